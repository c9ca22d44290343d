/*
 * Drives the details features through AppHost. show types a headword into the search field, waits
 * for the list to narrow to that single row, and taps it. On a phone the tests follow the started
 * intent into DetailsActivity, and under the tablet-width qualifier they read the in-place pane.
 * The checks cover the displayed fields, the English definition that arrives later, the Recent
 * table count, speech, share, clipboard and insertWord's return codes.
 */
package com.raltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetra.engamharicdictionary.DetailsActivity;
import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.Oxapp;
import com.raltetra.engamharicdictionary.Word;
import com.raltetra.engamharicdictionary.WordDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import qamus.somali.hindiso.R;

/** Jobs 6, 9 and 10: a word's details on a phone and in the two-pane layout; speak, share, copy. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * The search must leave exactly one row; otherwise waitFor fails once its twenty-second limit
     * passes.
     */
    static void show(EngAmharic main, String search) {
        main.findViewById(R.id.searchET).requestFocus();
        ((EditText) main.findViewById(R.id.searchET)).setText(search);
        // The startsWith check keeps a one-row list left over from an earlier search from passing
        // before this search has refreshed the list.
        AppHost.waitFor(() -> AppHost.rows(main).size() == 1 && AppHost.rows(main).get(0).startsWith(search));
        AppHost.row(main, 0).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Counts every row in Recent, which grows each time a word's details are opened.
     */
    static int recentCount() {
        Cursor c = Oxapp.getInstance().getDatabase().rawQuery("SELECT * FROM Recent", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void tappedRowOpensDetailsOnAPhone() {
        EngAmharic main = AppHost.start();
        show(main, "water");
        Intent intent = AppHost.started();
        // The intent carries the word as a string array; index 1 holds the headword with its type
        // in parentheses.
        assertEquals("water(n)", intent.getStringArrayExtra("currentWord")[1]);
        DetailsActivity details = AppHost.follow(DetailsActivity.class, intent);
        assertEquals("water", text(details, R.id.detailkwTV));
        assertEquals("[n]", text(details, R.id.detailTypeTV));
        assertEquals("ውሃ", text(details, R.id.detailTV));
        assertEquals("/ˈwɔːtə/", text(details, R.id.pronTV));
        // The English definition is filled later than the other fields, so it is polled rather
        // than asserted at once.
        AppHost.waitFor(() -> text(details, R.id.end_details_tv).contains("the clear liquid"));
        assertEquals(1, recentCount());

        details.findViewById(R.id.detailSpeakBtn).performClick();
        assertEquals("water", shadowOf(Oxapp.getInstance().getTts()).getLastSpokenText());
        details.findViewById(R.id.shareBtn).performClick();
        // Share goes through a chooser, so the started intent is the chooser and the real
        // ACTION_SEND intent rides in its EXTRA_INTENT.
        Intent share = AppHost.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Shared and copied text take the form headword(type) = Amharic.
        assertEquals("water(n) = ውሃ", share.getStringExtra(Intent.EXTRA_TEXT));
        details.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = details.getSystemService(ClipboardManager.class);
        assertEquals("water(n) = ውሃ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tappedRowFillsTheDetailsPaneOnATablet() {
        // The 800dp width selects the two-pane layout, where the details pane is part of the main
        // screen.
        EngAmharic main = AppHost.start();
        // Before a row is tapped the pane has no word: copy and share do nothing.
        main.findViewById(R.id.copyBtn).performClick();
        main.findViewById(R.id.shareBtn).performClick();
        // AppHost.start has already taken the launch intents off the queue, so null here means
        // neither button started anything.
        assertNull(AppHost.started());
        show(main, "house");
        // Tapping a row on a tablet starts no activity; the pane is filled in place.
        assertNull(AppHost.started());
        assertEquals("house", text(main, R.id.detailkwTV));
        assertEquals("ቤት", text(main, R.id.detailTV));
        AppHost.waitFor(() -> text(main, R.id.end_details_tv).contains("see also: home"));
        assertEquals(1, recentCount());
    }

    @Test
    public void rowSpeakerSpeaksTheHeadword() {
        EngAmharic main = AppHost.start();
        // The unfiltered list starts with "about", so row 0's speaker says that headword.
        AppHost.row(main, 0).findViewById(R.id.speakBtn).performClick();
        assertEquals("about", shadowOf(Oxapp.getInstance().getTts()).getLastSpokenText());
    }

    @Test
    public void englishDefinitionSegmentsRenderAsHtml() {
        EngAmharic main = AppHost.start();
        // Each case is a search term followed by fragments that the rendered English definition
        // must all contain.
        String[][] cases = {
            {"water", "noun", "➥the clear liquid that falls as rain", "•a glass of water", "IDIOMS", "• uncountable"},
            {"big", "[synonym]large", "[opposite]small"},
            {"(be)able", "💡HELP NOTE: followed by to and a verb"},
            {"peace", "• freedom from war and violence", "• a time of quiet and calm"},
        };
        for (String[] segments : cases) {
            show(main, segments[0]);
            // Each pass opens a fresh DetailsActivity from the intent that its own tap started.
            DetailsActivity details = AppHost.follow(DetailsActivity.class, AppHost.started());
            for (String segment : Arrays.asList(segments).subList(1, segments.length)) {
                AppHost.waitFor(() -> text(details, R.id.end_details_tv).contains(segment));
            }
        }
    }

    @Test
    public void aBeMarkerWithNothingAfterItAndATrailingHashShowEmpty() {
        EngAmharic main = AppHost.start();
        // Adds an entry whose headword is only the "(be)" marker and whose English text ends in a
        // hash, so the search returns both it and "(be)able".
        Oxapp.getInstance().getDatabase().execSQL(
                "INSERT INTO Dict (KeyWord, Defnition, TTS, Fav, EngDefnition) VALUES ('(be)', '175', '', 0, 'note#')");
        main.findViewById(R.id.searchET).requestFocus();
        ((EditText) main.findViewById(R.id.searchET)).setText("(be)");
        // The added entry shows with an empty headword and type, leaving two leading spaces in the
        // joined row text.
        AppHost.waitFor(() -> AppHost.rows(main).equals(Arrays.asList("(be)able [adj] መቻል", "  ት")));
        AppHost.row(main, 1).performClick();
        DetailsActivity details = AppHost.follow(DetailsActivity.class, AppHost.started());
        assertEquals("", text(details, R.id.detailkwTV));
        // Waiting for the progress bar to disappear means the definition has finished loading, so
        // the empty text below is the final result.
        AppHost.waitFor(() -> details.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("", text(details, R.id.end_details_tv));
    }

    @Test
    public void insertWordSkipsNullAndWordsAlreadyRecorded() {
        // Only the launch runs; no word list is needed for a direct database call.
        AppHost.launch();
        WordDatabase db = Oxapp.getInstance().getMainDb();
        Word word = new Word();
        word.id = 5;
        word.keyWord = "air(n)";
        word.definition = "15,22,170";
        // insertWord returns -2 for null and for a word already recorded, and a positive row id
        // for a new one, so Recent ends with a single row.
        assertEquals(-2, db.insertWord(null));
        assertTrue(db.insertWord(word) > 0);
        assertEquals(-2, db.insertWord(word));
        assertEquals(1, recentCount());
    }
}
