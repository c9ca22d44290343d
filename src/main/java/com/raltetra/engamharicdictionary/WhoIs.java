/*
 * About screen that shows the app's version name and opens its store listing from a rate button.
 */
package com.raltetra.engamharicdictionary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import qamus.somali.hindiso.R;

public class WhoIs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_who_is);
		TextView who = (TextView) findViewById(R.id.makerTV);
		// Shown in place of the version name if the package lookup below fails.
		String ver = "6.+";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		who.setText("Developed by: Alex Doe\nv" + ver + "\n©2015 Example Apps");
		
		Button rate = (Button)findViewById(R.id.ratemeBTn);
		rate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStorePage(getPackageName());
			}
		});
		
		
	}
	
	protected void openStorePage(String packageName) {
	    // A plain web address, so ACTION_VIEW lets any app that handles such links open the
	    // listing, whether that is the store app or a browser.
	    Uri url = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
	    try {
	    	startActivity(new Intent(Intent.ACTION_VIEW, url));
	    } catch (ActivityNotFoundException e) {
	    	// With no browser, the store app opens the listing by its own address.
	    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	    }
	}
}
