/*
 * One Robolectric test that opens the translate tab, types three space-separated Amharic words on
 * the on-screen keyboard and checks the rows of translationLv.
 */
package com.raltetra;

import static org.junit.Assert.assertEquals;

import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.TranslationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qamus.somali.hindiso.R;

/** Job 11: the translate tab's screen. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void typedAmharicWordsAreShownOverTheirEnglishHeadwords() {
        EngAmharic main = AppHost.start();
        main.findViewById(R.id.btn_translate_tab).performClick();
        TranslationActivity translate = AppHost.follow(TranslationActivity.class, AppHost.started());
        AppHost.type(translate.findViewById(R.id.keyboardFrame), "ውሃ ቤት ሙ");
        Adapter rows = ((ListView) translate.findViewById(R.id.translationLv)).getAdapter();
        assertEquals(3, rows.getCount());
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each row's text is expected to be the typed word, a newline and its English
            // headword; the third word has no headword, so its text ends after the newline.
            shown[i] = ((TextView) rows.getView(i, null, null)).getText().toString();
        }
        assertEquals("ውሃ\nwater(n)", shown[0]);
        assertEquals("ቤት\nhouse(n)", shown[1]);
        assertEquals("ሙ\n", shown[2]);
    }
}
