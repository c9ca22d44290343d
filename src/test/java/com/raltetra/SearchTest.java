/*
 * Robolectric tests that drive the main dictionary screen through its two search fields, the clear
 * button, list scrolling and the tabs, and that call WordList's paging and encoding methods
 * directly. Each test starts the app through AppHost. Where a test needs more data, it first adds
 * rows to the Dict table or words to the main database. Results that appear after the screen
 * updates are checked by handing AppHost.waitFor a condition rather than asserting at once.
 */
package com.raltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.Oxapp;
import com.raltetra.engamharicdictionary.Word;
import com.raltetra.frag.WordList;
import com.raltetra.frag.WordListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qamus.somali.hindiso.R;

/** Jobs 3, 4, 12 and 13: English and Amharic search, paging and clearing; the encoding rules. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Puts text into the EditText with id field, then waits until the shown rows equal rows
     * exactly and in order; an empty rows list waits for no results at all.
     */
    private static void search(EngAmharic main, int field, String text, List<String> rows) {
        ((EditText) main.findViewById(field)).setText(text);
        AppHost.waitFor(() -> AppHost.rows(main).equals(rows));
    }

    @Test
    public void englishSearchMatchesTheHeadwordPrefix() {
        EngAmharic main = AppHost.start();
        assertEquals("about [prep] ስለ", AppHost.rows(main).get(0));
        search(main, R.id.searchET, "wa", Arrays.asList("water [n] ውሃ"));
        // The leading parenthesis counts as part of the prefix, so only the (be)able headword is
        // expected; the apostrophe search below expects no rows.
        search(main, R.id.searchET, "(be", Arrays.asList("(be)able [adj] መቻል"));
        search(main, R.id.searchET, "don't", Arrays.asList());
    }

    @Test
    public void amharicSearchTypedWithTheKeyboardMatchesTheDefinition() {
        EngAmharic main = AppHost.start();
        EditText amharic = main.findViewById(R.id.ArabicEt);
        amharic.requestFocus();
        // Focus goes to the Amharic field first; the characters are then tapped on the keyboard
        // inside FrameLayout1 rather than set as text, and the test expects them to land in that
        // field.
        AppHost.type(main.findViewById(R.id.FrameLayout1), "ውሃ");
        assertEquals("ውሃ", amharic.getText().toString());
        AppHost.waitFor(() -> AppHost.rows(main).equals(Arrays.asList("water [n] ውሃ")));
        // A space is not in the character table, so a two-word Amharic phrase is not found.
        search(main, R.id.ArabicEt, "ትምህርት ቤት", Arrays.asList());
    }

    @Test
    public void clearEmptiesBothFieldsAndListsTheWordsInA() {
        EngAmharic main = AppHost.start();
        // The rows shown before any search are kept, because clearing is expected to bring back
        // this same list.
        List<String> start = AppHost.rows(main);
        search(main, R.id.searchET, "wa", Arrays.asList("water [n] ውሃ"));
        main.findViewById(R.id.clearIBtn).performClick();
        AppHost.waitFor(() -> AppHost.rows(main).equals(start));
        assertEquals("", ((EditText) main.findViewById(R.id.searchET)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.ArabicEt)).getText().toString());
    }

    /**
     * Inserts count rows straight into Dict with keywords built from prefix, index and (n); for
     * example, addWords("aa", 2, 0) adds aa0(n) and aa1(n), and fav goes into the Fav column.
     */
    private static void addWords(String prefix, int count, int fav) {
        SQLiteDatabase db = Oxapp.getInstance().getDatabase();
        for (int i = 0; i < count; i++) {
            db.execSQL("INSERT INTO Dict (KeyWord, Defnition, TTS, Fav, EngDefnition) VALUES (?, '0', '', ?, '')",
                    new Object[] {prefix + i + "(n)", fav});
        }
    }

    @Test
    public void scrollingToTheEndOfAHundredRowsLoadsTheNextRows() {
        EngAmharic main = AppHost.start();
        addWords("aa", 150, 0);
        ((EditText) main.findViewById(R.id.searchET)).setText("aa");
        // Of the 150 matching rows, only 100 are expected at first, with aa0(n) at the front.
        AppHost.waitFor(() -> AppHost.list(main).getAdapter().getItemCount() == 100);
        WordListAdapter adapter = (WordListAdapter) AppHost.list(main).getAdapter();
        assertEquals("aa0(n)", adapter.getEntry(0).keyWord);
        ((ListView) AppHost.list(main).getChildAt(0)).setSelection(99);
        // The window keeps 100 rows: 50 new ones at the end, 50 dropped from the front.
        AppHost.waitFor(() -> adapter.getEntry(99).keyWord.equals("aa149(n)"));
        assertEquals("aa50(n)", adapter.getEntry(0).keyWord);
        assertEquals(100, adapter.getItemCount());
    }

    @Test
    public void loadMoreWordsSlidesFavouritesAndHistory() {
        EngAmharic main = AppHost.start();
        addWords("fav", 250, 1);
        WordList list = (WordList) main.getFragmentManager().findFragmentById(R.id.wordlist_frag);
        // After changeLoadType(191), 200 of the 250 rows added with Fav 1 are expected; paging
        // from the id of entry 199 is then expected to return the 200 rows fav50(n) to fav249(n).
        list.changeLoadType(191);
        WordListAdapter adapter = (WordListAdapter) AppHost.list(main).getAdapter();
        AppHost.waitFor(() -> adapter.getItemCount() == 200);
        ArrayList<Word> more = list.loadMoreWords(adapter.getEntry(199).id);
        assertEquals(200, more.size());
        assertEquals("fav50(n)", more.get(0).keyWord);
        assertEquals("fav249(n)", more.get(199).keyWord);

        // Adds 120 words with ids 1000 to 1119 through insertWord.
        for (int i = 0; i < 120; i++) {
            Oxapp.getInstance().getMainDb().insertWord(word(1000 + i));
        }
        list.changeLoadType(202);
        AppHost.waitFor(() -> adapter.getItemCount() == 100 && adapter.getEntry(0).id == 1119);
        // This page is requested with entry 99's index, whereas the page above used an id.
        ArrayList<Word> older = list.loadMoreWords(adapter.getEntry(99).index);
        assertEquals(100, older.size());
        assertEquals(1099, older.get(0).id);
        assertEquals(1000, older.get(99).id);
    }

    @Test
    public void historyPagesAfterAShortFavouritesTab() {
        EngAmharic main = AppHost.start();
        for (int i = 0; i < 120; i++) {
            Oxapp.getInstance().getMainDb().insertWord(word(1000 + i));
        }
        // The favourites tab is opened and expected empty before history is shown, so that history
        // loads after a tab with no rows.
        main.findViewById(R.id.btn_favorite_tab).performClick();
        AppHost.waitFor(() -> AppHost.rows(main).isEmpty());
        main.findViewById(R.id.btn_history_tab).performClick();
        WordListAdapter adapter = (WordListAdapter) AppHost.list(main).getAdapter();
        AppHost.waitFor(() -> adapter.getItemCount() == 100);
        ListView rows = (ListView) AppHost.list(main).getChildAt(0);
        rows.setSelection(99);
        AppHost.waitFor(() -> adapter.getEntry(99).id == 1000);
        // The row that was at the end is still on screen.
        assertTrue(AppHost.rows(main).toString(), AppHost.rows(main).toString().contains("w1020 "));
    }

    /**
     * Builds a Word from an id; word(1005) has keyword w1005, definition 0 and favourite 0.
     */
    private static Word word(int id) {
        Word w = new Word();
        w.id = id;
        w.keyWord = "w" + id;
        w.definition = "0";
        w.favorite = 0;
        return w;
    }

    @Test
    public void keyIndicesAndDecodingFollowTheCharacterTable() {
        EngAmharic main = AppHost.start();
        // toKeyIndices gives each character's position in the character table, separated by
        // commas; a character outside the table, such as x or a space, leaves an empty field.
        assertEquals("183,99", WordList.toKeyIndices("ውሃ"));
        assertEquals("3,,0", WordList.toKeyIndices("መxሀ"));
        assertEquals("175,,141", WordList.toKeyIndices("ት ቤ"));
        WordListAdapter adapter = (WordListAdapter) AppHost.list(main).getAdapter();
        // decodeDescription turns comma-separated indices back into text; its second argument is
        // null here.
        assertEquals("ትምህርት ቤት", adapter.decodeDescription("175,168,165,170,175,251,141,175", null));
        assertTrue(Oxapp.getInstance().getEthiopicChars()[305] == null);
    }
}
