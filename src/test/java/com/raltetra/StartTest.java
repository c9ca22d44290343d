/*
 * Robolectric tests of the launcher activity's choice between unpacking the dictionary database
 * and opening the main screen directly. Each test launches MainActivity and then checks several
 * things: whether the unpack drawable is shown, which activity was started, the settings.xml file
 * under the app's data path, and the DB version kept in the pref preferences, which is expected to
 * be 7 after a successful unpack.
 */
package com.raltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.MainActivity;
import com.raltetra.engamharicdictionary.Oxapp;
import com.raltetra.frag.AppConstants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qamus.somali.hindiso.R;

/** Job 1: the start, and its unpack-or-skip decision. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Treats a bottom compound drawable on textView2 (index 3, in left, top, right, bottom order)
     * as the sign that unpacking was shown.
     */
    private static boolean unpackShown(MainActivity landing) {
        return ((TextView) landing.findViewById(R.id.textView2)).getCompoundDrawables()[3] != null;
    }

    @Test
    public void firstLaunchUnpacksTheDatabaseAndOpensTheMainScreen() {
        MainActivity landing = AppHost.launch();
        assertTrue(unpackShown(landing));
        assertEquals(EngAmharic.class.getName(), AppHost.started().getComponent().getClassName());
        String data = Oxapp.getInstance().getDataPath();
        assertTrue(new File(data + "settings.xml").exists());
        assertFalse(new File(data + "assets").exists());
        assertTrue(Oxapp.getInstance().getDatabase().isOpen());
        SharedPreferences prefs = landing.getSharedPreferences("pref", Context.MODE_PRIVATE);
        assertEquals(7, prefs.getInt(AppConstants.DB_VERSION_KEY, -1));
    }

    @Test
    public void aFailedUnpackSaysSoAndTheNextLaunchUnpacksAgain() {
        // Making a directory at the database file's path makes the unpack fail; the test then
        // expects a toast, no started activity and no stored version.
        new File(Oxapp.getInstance().getDataPath() + "settings.xml").mkdirs();
        MainActivity landing = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(AppHost.started());
        SharedPreferences prefs = landing.getSharedPreferences("pref", Context.MODE_PRIVATE);
        assertEquals(-1, prefs.getInt(AppConstants.DB_VERSION_KEY, -1));
        // The next launch unpacks again.
        new File(Oxapp.getInstance().getDataPath() + "settings.xml").delete();
        AppHost.launch();
        assertEquals(7, prefs.getInt(AppConstants.DB_VERSION_KEY, -1));
    }

    @Test
    public void unpacksOnlyWhenTheFileIsMissingOrTheVersionDiffers() {
        MainActivity landing = AppHost.launch();
        AppHost.started();
        File db = new File(Oxapp.getInstance().getDataPath() + "settings.xml");
        // Setting the modified time to 0 marks the file, so a launch that rewrote it would leave a
        // later time.
        db.setLastModified(0);

        MainActivity same = AppHost.launch();
        assertFalse(unpackShown(same));
        assertEquals(0, db.lastModified());
        assertEquals(EngAmharic.class.getName(), AppHost.started().getComponent().getClassName());

        SharedPreferences prefs = landing.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Storing version 6 makes the stored version differ from the expected one, which is
        // expected to force a fresh unpack and store 7 again.
        prefs.edit().putInt(AppConstants.DB_VERSION_KEY, 6).commit();
        assertTrue(unpackShown(AppHost.launch()));
        assertTrue(db.lastModified() > 0);
        assertEquals(7, prefs.getInt(AppConstants.DB_VERSION_KEY, -1));
        assertNotNull(AppHost.started());

        db.delete();
        assertTrue(unpackShown(AppHost.launch()));
        assertTrue(db.exists());
    }
}
