/*
 * Builds a word-by-word Amharic-to-English lookup that is rebuilt on every text change. onCreate
 * attaches a GeezKeyboardView to the input field and registers the activity as its TextWatcher.
 * afterTextChanged then queries the shared Oxapp database once per typed word and replaces the
 * list adapter with two parallel arrays.
 */
package com.raltetra.engamharicdictionary;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.raltetra.frag.AppConstants;
import com.raltetra.frag.GeezKeyboardView;
import com.raltetra.frag.TranslationAdapter;
import com.raltetra.frag.WordList;

import qamus.somali.hindiso.R;

/**
 * Translate screen. Amharic typed with the Ge'ez keyboard is split at spaces; each word is looked
 * up as the Amharic search does and shown over the English headword of its first match.
 */
public class TranslationActivity extends Activity implements TextWatcher {
	private ListView resultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translation);
		EditText input = (EditText) findViewById(R.id.translateEt);
		resultList = (ListView) findViewById(R.id.translationLv);
		// The keyboard writes into the input field, so each key press fires the watcher below.
		GeezKeyboardView geezKeyboardView = new GeezKeyboardView(this);
		geezKeyboardView.setTarget(input);
		((FrameLayout) findViewById(R.id.keyboardFrame)).addView(geezKeyboardView);
		input.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable text) {
		String typed = text.toString().trim();
		// Without the empty check, an empty field would split into one empty word and run a query
		// for it.
		String[] words = typed.isEmpty() ? new String[0] : typed.split(" +");
		String[] english = new String[words.length];
		for (int i = 0; i < words.length; i++) {
			// Each word runs a prefix LIKE on its key-index form, so any longer entry that starts
			// with it also matches; the cursor is closed before the next query.
			Cursor c = Oxapp.getInstance().getDatabase().rawQuery("SELECT KeyWord FROM "
					+ AppConstants.DICT_TABLE + " WHERE Defnition like ? LIMIT 1",
					new String[] { WordList.toKeyIndices(words[i]) + "%" });
			// No match stores an empty string, so index i of both arrays still names the same
			// word.
			english[i] = c.moveToFirst() ? c.getString(0) : "";
			c.close();
		}
		// The whole list is rebuilt on each change, with no reuse of the previous adapter.
		resultList.setAdapter(new TranslationAdapter(this, words, english));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
