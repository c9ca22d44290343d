/*
 * Supplies list rows for items, showing each entry with its English line beneath when englishItems
 * is given; englishItems must then be at least as long as items.
 */
package com.raltetra.frag;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class TranslationAdapter extends BaseAdapter{
Context context;
String[] items;
String[]englishItems;
	public TranslationAdapter(Context con,String[]Items,String[]Eng) {
		context=con;
		items=Items;
		englishItems=Eng;
	}

		 

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		// A new TextView is built for every row; convertView is never reused.
		TextView mText=new TextView(context); 
		 
		mText.setTextSize(22);
		if(englishItems!=null){
			mText.setText(items[pos]+"\n"+englishItems[pos]); 
		}else{
		mText.setText(items[pos]);}
		mText.setTextColor(Color.BLACK);
		mText.setPadding(15, 16, 5,16);
		return mText;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int arg0) {
		return items[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		// The item id is simply the position.
		return arg0;
	}

}
