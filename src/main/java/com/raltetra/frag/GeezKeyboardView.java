/*
 * Builds an on-screen keyboard as a vertical LinearLayout: a text field, a row for variant
 * suggestions, four key rows and an empty bottom row. Each character key shows one code point from
 * charCodes, and keyCodeById maps the key's generated view id back to that code point. onClick
 * uses that map to offer neighbouring code points as suggestions. Typing goes into the field given
 * to setTarget, or into the built-in inputField until then. Touching either field routes through
 * onInputTouched, which keeps the system keyboard hidden and shows this view. lastWasCharKey
 * carries state between clicks so that a suggestion tap can replace the character just typed.
 */
package com.raltetra.frag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import qamus.somali.hindiso.R;

public class GeezKeyboardView extends LinearLayout implements View.OnClickListener{
	LinearLayout.LayoutParams keyParams;
	LinearLayout.LayoutParams rowParams;
	Context context;
	EditText targetField;
	Typeface keyTypeface;
	EditText inputField;
	/**
	 * Maps each character key's view id to the code point it types; buildLayout fills it and
	 * onClick reads it.
	 */
	SparseIntArray keyCodeById;
	LinearLayout suggestionRow;
	LinearLayout bottomRow;
	/**
	 * One entry per character key, laid out eleven per row; the last entry is tagged "geeznum" and
	 * opens an eleven-button suggestion row instead of typing.
	 */
	Integer[] charCodes={4608,4616,4624,4632,4640,4648,4656,4664,4672,4704,4712,4720,4728,4736,4752,4760,4768,4776,4792,4808,4816,4824,4832,4840,4848,4864,4872,4896,4904,4912,4920,4928,4936,4944,4960,48};
	/**
	 * Source/target pairs, here and on the following lines: when the pressed key's code equals a
	 * source, the eighth suggestion shows the target code point instead of source+7.
	 */
	int altSourceCode=4776;int altTargetCode=4787;
	int tailSourceCode=4672;int tailTargetCode=4683;
	/**
	 * Last id handed out; getUID pre-increments, so the first id used is 100238.
	 */
	int uidCounter=100237;
	int finalSourceCode=4872;int finalTargetCode=4883;
	int lastSourceCode=4736;int lastTargetCode=4747;
	/**
	 * Labels of the special keys, also used as their tags. onClick matches them by index: 0 shows
	 * the system keyboard, 1 (the blank label) types a space, 2 deletes, 3 inserts a newline and 4
	 * hides this view.
	 */
	String[] specialKeyTags={"EN","          ","←","↩","⇓"};
	
	public GeezKeyboardView(Context con) {
		super(con);
		context=con;
		buildLayout();
	}
	public void setOnClickListener(OnClickListener arg0) {
		super.setOnClickListener(arg0);
	
		
	}
	/**
	 * Hook for clicks on the keyboard background; it is empty here, so subclasses may override it.
	 */
	protected void onBackgroundClick(){
	}
	public void buildLayout(){
		setBackgroundColor(0xFF000000);
		setPadding(0, 0, 0, 2);
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackgroundClick();
			}
		});
		// Wrap width with weight 1 lets the keys in a row share the leftover width; every row gets
		// the same height from the key_height dimension.
		keyParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,1);
		rowParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.key_height));
		keyTypeface=Typeface.createFromAsset(context.getAssets(), "NYALA.TTF"); 
		keyParams.setMargins(0,1, 1, 0);
		bottomRow=new LinearLayout(context);
		bottomRow.setOrientation(HORIZONTAL);
		keyCodeById=new SparseIntArray();
		suggestionRow=new LinearLayout(context);
		suggestionRow.setPadding(1, 2, 1, 2);
		setOrientation(VERTICAL);
		inputField=new EditText(context);
		inputField.setTypeface(keyTypeface);
		inputField.setPadding(5, 5, 5, 5);
		inputField.setTextSize(18);
		inputField.setClickable(true);
		// Returning true consumes the touch, so the field never opens the system keyboard itself;
		// onInputTouched forwards the event for cursor placement.
		inputField.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				onInputTouched((EditText)v, arg1);
				return true;
			}
		});
		addView(inputField, rowParams);
		
		addView(suggestionRow, rowParams);
		int amount=11;
		//this is for the rows and buttons for the main buttons and other auxiliary controls
		for(int i=0;i<4;i++){  
			//addresses each row
			LinearLayout row=new LinearLayout(context);
			row.setId(getUID());
			row.setPadding(1, 0, 0, 0);
			for(int x=0;x<amount;x++){ 
				{
			// Keys are numbered row by row: with 36 codes, rows 0–2 take indexes 0–32 and row 3
			// takes 33–35, after which index 36 is past the end.
			int codeIndex=amount*i+x; 
			if(codeIndex<charCodes.length){ 
				Button mbut=new Button(context); 
			int newID=this.getUID();
			mbut.setId(newID);  
			
			mbut.setTypeface(keyTypeface, Typeface.BOLD); 
			mbut.setText(String.valueOf(Character.toChars(charCodes[codeIndex])));
			keyCodeById.put(newID, charCodes[codeIndex]);
			mbut.setBackgroundResource(R.drawable.keyboardbtn);
			mbut.setTextColor(Color.WHITE);
			
			if(codeIndex==charCodes.length-1){
				mbut.setTag("geeznum"); 
			}else{
			 
			mbut.setTag("main"); 
			}
			mbut.setOnClickListener(this);
			row.addView(mbut, keyParams);
			
			}else{ 
			// The first index past charCodes appends all five special keys to the same row, and
			// the break then ends that row, so only the last row carries them.
			for(int z=0;z<specialKeyTags.length;z++){
				Button mbut=new Button(context); 
				int newID=this.getUID();
				mbut.setId(newID); 
				mbut.setText(specialKeyTags[z]);
				
				mbut.setBackgroundResource(R.drawable.hot_keyboardbtn);
				mbut.setTextColor(Color.WHITE);
				mbut.setTag(specialKeyTags[z]);
				mbut.setTypeface(keyTypeface);
				mbut.setOnClickListener(this);
				row.addView(mbut, keyParams);
			}
			break;
			
			}}
			
			}
			addView(row, rowParams);
		}
		
		
		addView(bottomRow);
		
	}
	protected void onInputTouched(EditText arg0,MotionEvent event){
		// Forwarding the event lets the field move its cursor, since the touch listener consumed
		// it.
		arg0.onTouchEvent(event); 
		InputMethodManager inputManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any open system keyboard so that only this view takes input.
		inputManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
		arg0.setCursorVisible(true);
		setVisibility(VISIBLE);
		
	}
	public void setTarget(View target){
		// The cast throws ClassCastException unless target is an EditText. After this call onClick
		// types into target, and the built-in inputField is hidden.
		targetField=(EditText)target;
		targetField.setTypeface(keyTypeface);
		targetField.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				onInputTouched((EditText) arg0,arg1);
				return true;
			}
		});
		inputField.setVisibility(GONE);
		
		
	}
	public int getUID(){
		
		// Ids rise by one per call; each row and each button takes one.
		return ++uidCounter;
	}
	@Override
	public void onClick(View arg0) {
		EditText field;
		// targetField takes precedence once setTarget has run.
		if(targetField!=null)
			
			field=targetField;
		else 
			field=inputField;
		// Tags are compared by identity. This matches because each button's tag is the same String
		// object set in buildLayout, either the literal or a specialKeyTags element.
		if(arg0.getTag()=="main"){
			
			field.getText().insert(field.getSelectionStart(), ((Button)arg0).getText().toString());
			// Tells the next suggestion tap to replace the character just inserted.
			lastWasCharKey=1;
			suggestionRow.removeAllViews();
			// Offers the pressed code point and the seven after it. For example, key 4776 gives
			// 4776..4782 and, as its eighth button, 4787 instead of 4783.
			for(int i=0;i<8;i++){ 
				Button cbut=new Button(context); 
				cbut.setTypeface(keyTypeface, Typeface.BOLD); 
				cbut.setText(String.valueOf(Character.toChars(keyCodeById.get(arg0.getId())+i)));
				if(i==7&&(keyCodeById.get(arg0.getId())==altSourceCode)){ 
					cbut.setText(String.valueOf(Character.toChars(altTargetCode)));
				}
				if(i==7&&(keyCodeById.get(arg0.getId())==tailSourceCode)){ 
					cbut.setText(String.valueOf(Character.toChars(tailTargetCode)));
				}
				if(i==7&&(keyCodeById.get(arg0.getId())==finalSourceCode)){ 
					cbut.setText(String.valueOf(Character.toChars(finalTargetCode)));
				}
				if(i==7&&(keyCodeById.get(arg0.getId())==lastSourceCode)){ 
					cbut.setText(String.valueOf(Character.toChars(lastTargetCode)));
				}
				cbut.setBackgroundResource(R.drawable.hot_keyboardbtn);
				cbut.setTextColor(Color.WHITE);
				cbut.setOnClickListener(this);
				suggestionRow.addView(cbut,keyParams);
			}
		}else if(arg0.getTag()=="geeznum"){
 
			lastWasCharKey=0;
			suggestionRow.removeAllViews();
			// Eleven suggestions: the key's code point and the ten after it. This key types
			// nothing itself.
			for(int i=0;i<11;i++){ 
				Button cbut=new Button(context); 
				cbut.setTypeface(keyTypeface,Typeface.BOLD);
				cbut.setText(String.valueOf(Character.toChars(keyCodeById.get(arg0.getId())+i)));
				 
				cbut.setBackgroundResource(R.drawable.hot_keyboardbtn);
				cbut.setTextColor(Color.WHITE);
				cbut.setOnClickListener(this);
				suggestionRow.addView(cbut,keyParams); 
			}
			
			
		}else if(arg0.getTag()==specialKeyTags[1]){
			
			field.getText().insert(field.getSelectionStart(), " ");
			lastWasCharKey=0;
		}else if(arg0.getTag()==specialKeyTags[2]){
			CharSequence temp=field.getText().toString();
			if(temp.length()>0){  
				int start=field.getSelectionStart();
				int end=field.getSelectionEnd();
				// Removes the character before the cursor together with any selection. At position
				// 0 nothing changes, and lastWasCharKey keeps its value.
				if(start>0){
					field.getText().replace(start-1, end, "");
					lastWasCharKey=0;
				}
				}
			
		}else if(arg0.getTag()==specialKeyTags[3]){
			
			field.getText().insert(field.getSelectionStart(), "\n");
			lastWasCharKey=0;
		}else if(arg0.getTag()==specialKeyTags[4]){
			// INVISIBLE hides the keys but keeps their space in the layout.
			setVisibility(INVISIBLE);
			
			
		}else if(arg0.getTag()==specialKeyTags[0]){
			setVisibility(INVISIBLE);
			InputMethodManager inputManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hands input for the same field to the system keyboard.
			inputManager.showSoftInput(field, 0);
			
			
		}else{
			// Suggestion buttons carry no tag and end up here. Right after a character key, the
			// character before the cursor, if any, is swapped for the variant; a second tap only
			// inserts.
			CharSequence temp=field.getText().toString();
			if(lastWasCharKey==1&&(temp.length()>0)&&field.getSelectionStart()>0){
				int start=field.getSelectionStart();
				int end=field.getSelectionEnd();
				field.getText().replace(start-1, end, "");
				
			}
			field.getText().insert(field.getSelectionStart(), ((Button)arg0).getText().toString());
			lastWasCharKey=0;
		}
	}
	/**
	 * 1 right after a character key, 0 after any other key that edits text.
	 */
	private int lastWasCharKey=0;
	
}
