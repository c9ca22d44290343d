/*
 * Checks the Dict table's Fav column and the Recent history through the main screen's tabs and
 * rows. fav reads the stored flag for a headword, star reads the drawable resource an ImageButton
 * was built from, and historyOf opens each given word's details in turn before switching to the
 * history tab. Each test compares the visible rows, the star icon and the database after starring,
 * unstarring, deleting or clearing.
 */
package com.raltetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageButton;

import com.raltetra.engamharicdictionary.DetailsActivity;
import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.Oxapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import qamus.somali.hindiso.R;

/** Jobs 7 and 8: favourites and history. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesHistoryTest {

    /**
     * longForQuery takes the first column of the first row; a headword with no row makes the query
     * throw rather than return 0.
     */
    private static int fav(String keyWord) {
        return (int) DatabaseUtils.longForQuery(Oxapp.getInstance().getDatabase(),
                "SELECT Fav FROM Dict WHERE KeyWord = ?", new String[] {keyWord});
    }

    private static int star(View button) {
        // The resource id is compared against ic_star_selected to tell a filled star from an empty
        // one.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starredWordsAreListedUntilUnstarred() {
        EngAmharic main = AppHost.start();
        // Row 1 of the unfiltered list is "after(prep)", and its row star sets Fav to 1.
        AppHost.row(main, 1).findViewById(R.id.fav_list_btn1).performClick();
        assertEquals(1, fav("after(prep)"));
        main.findViewById(R.id.btn_favorite_tab).performClick();
        // The favourites tab lists only words with Fav set.
        AppHost.waitFor(() -> AppHost.rows(main).equals(Arrays.asList("after [prep] በኋላ")));
        assertEquals(R.drawable.ic_star_selected, star(AppHost.row(main, 0).findViewById(R.id.fav_list_btn1)));
        // Unstarring from the favourites tab both clears Fav and drops the row from that list.
        AppHost.row(main, 0).findViewById(R.id.fav_list_btn1).performClick();
        AppHost.waitFor(() -> AppHost.rows(main).isEmpty());
        assertEquals(0, fav("after(prep)"));

        DetailsTest.show(main, "air");
        DetailsActivity details = AppHost.follow(DetailsActivity.class, AppHost.started());
        // The star on the details screen toggles the same Fav column.
        details.findViewById(R.id.fav_details_btn).performClick();
        assertEquals(1, fav("air(n)"));
        assertEquals(R.drawable.ic_star_selected, star(details.findViewById(R.id.fav_details_btn)));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aStarToggledInOnePaneShowsInTheOther() {
        EngAmharic main = AppHost.start();
        DetailsTest.show(main, "water");
        // Starring the shown word from its list row also updates the star in the details pane
        // beside it.
        AppHost.row(main, 0).findViewById(R.id.fav_list_btn1).performClick();
        assertEquals(R.drawable.ic_star_selected, star(main.findViewById(R.id.fav_details_btn)));
        main.findViewById(R.id.btn_favorite_tab).performClick();
        AppHost.waitFor(() -> AppHost.rows(main).equals(Arrays.asList("water [n] ውሃ")));
        // Unstarring from the pane removes the word from the open favourites list as well.
        main.findViewById(R.id.fav_details_btn).performClick();
        AppHost.waitFor(() -> AppHost.rows(main).isEmpty());
        assertEquals(0, fav("water(n)"));
    }

    /**
     * Opening each word's details records it in Recent, so the history tab lists these words.
     */
    private static EngAmharic historyOf(String... words) {
        EngAmharic main = AppHost.start();
        for (String word : words) {
            DetailsTest.show(main, word);
            AppHost.follow(DetailsActivity.class, AppHost.started());
        }
        main.findViewById(R.id.btn_history_tab).performClick();
        return main;
    }

    @Test
    public void historyListsNewestFirstAndDeletesARow() {
        EngAmharic main = historyOf("dog", "cat", "sun");
        // History lists the newest first: sun was opened last, so it leads.
        AppHost.waitFor(() -> AppHost.rows(main).equals(Arrays.asList("sun [n] ፀሐይ", "cat [n] ድመት", "dog [n] ውሻ")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        // On the history tab the same row button deletes that history entry rather than starring
        // it, leaving two Recent rows.
        AppHost.row(main, 1).findViewById(R.id.fav_list_btn1).performClick();
        AppHost.waitFor(() -> AppHost.rows(main).equals(Arrays.asList("sun [n] ፀሐይ", "dog [n] ውሻ")));
        assertEquals(2, DetailsTest.recentCount());
    }

    @Test
    public void longPressDeletesOneOrAllHistory() {
        EngAmharic main = historyOf("dog", "cat", "sun");
        AppHost.waitFor(() -> AppHost.rows(main).size() == 3);
        // The long-press dialog's first item deletes only the pressed row.
        AppHost.row(main, 0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AppHost.waitFor(() -> AppHost.rows(main).equals(Arrays.asList("cat [n] ድመት", "dog [n] ውሻ")));
        AppHost.row(main, 0).performLongClick();
        // The second item clears the whole history, leaving Recent empty.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.waitFor(() -> AppHost.rows(main).isEmpty());
        assertEquals(0, DetailsTest.recentCount());
    }

    @Test
    public void fabBarClearsAllHistory() {
        EngAmharic main = historyOf("dog", "cat");
        AppHost.waitFor(() -> AppHost.rows(main).size() == 2);
        // The fab shows a bar found here by its message text.
        main.findViewById(R.id.fab).performClick();
        View screen = main.getWindow().getDecorView();
        ArrayList<View> bar = new ArrayList<>();
        screen.findViewsWithText(bar, "Tir wixii hore", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, bar.size());
        // The bar's button is untagged, so AppHost.button finds it with key set to false.
        AppHost.button(screen, "  haye  ", false).performClick();
        AppHost.waitFor(() -> AppHost.rows(main).equals(Collections.emptyList()));
        assertEquals(0, DetailsTest.recentCount());
        // After the history is cleared, the bar and its button are gone from the screen.
        assertEquals(null, AppHost.button(screen, "  haye  ", false));
    }
}
