/*
 * Exercises the GeezKeyboardView in the main screen's overlay frame. AppHost.button presses tagged
 * keys and untagged suggestion buttons, and suggestions reads the keyboard's second child row as
 * one string. Tests check what each press writes into the Amharic field, which suggestions a key
 * offers, edits at the cursor, and how hiding, showing and switching to the system keyboard change
 * visibility.
 */
package com.raltetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.raltetra.engamharicdictionary.EngAmharic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qamus.somali.hindiso.R;

/** Job 5: the Ge'ez keyboard over the Amharic field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private static String suggestions(View keyboard) {
        // The suggestion row is taken as the keyboard's child 1, with every child a Button; any
        // other layout makes the casts fail.
        ViewGroup row = (ViewGroup) ((ViewGroup) keyboard).getChildAt(1);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(((Button) row.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void keysTypeIntoTheAmharicField() {
        EngAmharic main = AppHost.start();
        EditText field = main.findViewById(R.id.ArabicEt);
        // Focus goes to the Amharic field so the keyboard's presses land there.
        field.requestFocus();
        View keyboard = ((ViewGroup) main.findViewById(R.id.FrameLayout1)).getChildAt(0);

        AppHost.button(keyboard, "ሀ", true).performClick();
        // A consonant key fills the row with its eight forms, starting with the key's own
        // character.
        assertEquals("ሀሁሂሃሄህሆሇ", suggestions(keyboard));
        AppHost.button(keyboard, "ሁ", false).performClick();
        assertEquals("ሁ", field.getText().toString());
        // A second tap on a suggestion adds instead of replacing.
        AppHost.button(keyboard, "ሂ", false).performClick();
        assertEquals("ሁሂ", field.getText().toString());

        // The wide blank key types a space and "↩" a newline; "←" then deletes the one character
        // before the cursor.
        AppHost.button(keyboard, "          ", true).performClick();
        AppHost.button(keyboard, "↩", true).performClick();
        assertEquals("ሁሂ \n", field.getText().toString());
        AppHost.button(keyboard, "←", true).performClick();
        assertEquals("ሁሂ ", field.getText().toString());

        AppHost.button(keyboard, "0", true).performClick();
        // The number key swaps the suggestions for the ten digits and a colon.
        assertEquals("0123456789:", suggestions(keyboard));

        // "⇓" hides the keyboard as INVISIBLE, and a touch on the field brings it back.
        AppHost.button(keyboard, "⇓", true).performClick();
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // "EN" hides the Ge'ez keyboard and opens the system soft keyboard instead.
        AppHost.button(keyboard, "EN", true).performClick();
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        InputMethodManager input = main.getSystemService(InputMethodManager.class);
        assertEquals(true, shadowOf(input).isSoftInputVisible());
    }

    @Test
    public void eighthSuggestionExceptionsAndEditsAtTheCursor() {
        EngAmharic main = AppHost.start();
        EditText field = main.findViewById(R.id.ArabicEt);
        View keyboard = ((ViewGroup) main.findViewById(R.id.FrameLayout1)).getChildAt(0);
        // substring(7) takes everything from the eighth suggestion on, so each check also proves
        // that the row holds exactly eight single characters.
        String[][] eighth = {{"ከ", "ኳ"}, {"ቀ", "ቋ"}, {"ገ", "ጓ"}, {"ኀ", "ኋ"}, {"በ", "ቧ"}};
        for (String[] key : eighth) {
            AppHost.button(keyboard, key[0], true).performClick();
            assertEquals(key[1], suggestions(keyboard).substring(7));
        }
        field.setText("ሀለ");
        // With the cursor at 0 there is nothing before it, so backspace leaves the text unchanged.
        field.setSelection(0);
        AppHost.button(keyboard, "←", true).performClick();
        assertEquals("ሀለ", field.getText().toString());

        // A suggestion after a key replaces the character before the cursor, if there is one.
        AppHost.button(keyboard, "መ", true).performClick();
        // The key press made the text "መሀለ"; with the cursor back at 0 the suggestion has no
        // character to replace, so it is inserted, giving "ሙመሀለ".
        field.setSelection(0);
        AppHost.button(keyboard, "ሙ", false).performClick();
        assertEquals("ሙመሀለ", field.getText().toString());
        // A digit after the number key is added after the character before it.
        field.setText("");
        AppHost.button(keyboard, "ለ", true).performClick();
        AppHost.button(keyboard, "0", true).performClick();
        AppHost.button(keyboard, "3", false).performClick();
        // The "ለ" key inserts ለ, so the digit lands after it, giving "ለ3".
        assertEquals("ለ3", field.getText().toString());
    }
}
