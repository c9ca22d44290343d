package com.raltetra.engamharicdictionary;

import android.app.Activity;
import android.os.Bundle;

import qamus.somali.hindiso.R;

/**
 * Details screen on a phone. Its DetailsFrag shows the current word held by Oxapp.
 */
public class DetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
	}
}
