package com.raltetra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import qamus.somali.hindiso.R;

/** Does Android's part for the app: launches it as the launcher does and lets its work run. */
public final class AppHost {

    private AppHost() {
    }

    /** Lets the main thread and the app's background tasks run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches MainActivity from the launcher and lets it run until it starts the next screen. */
    public static MainActivity launch() {
        MainActivity landing = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return landing;
    }

    /** The intent that the app started last, taken off the queue. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that an app's intent names, as Android would. */
    public static <T extends Activity> T follow(Class<T> type, Intent intent) {
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app from its launch to its main screen with the word list shown. */
    public static EngAmharic start() {
        launch();
        EngAmharic main = follow(EngAmharic.class, started());
        waitFor(() -> rows(main).size() > 0);
        return main;
    }

    /** The word rows that the main screen's list shows: headword, [type] and Amharic. */
    public static List<String> rows(Activity activity) {
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.wordListTV)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView word = row.findViewById(R.id.kwordtv);
            if (word != null) {
                rows.add(word.getText() + " " + ((TextView) row.findViewById(R.id.typeTv)).getText()
                        + " " + ((TextView) row.findViewById(R.id.disctv)).getText());
            }
        }
        return rows;
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.wordListTV);
    }

    /** The row view at this place on screen. */
    public static View row(Activity activity, int index) {
        return ((ViewGroup) list(activity).getChildAt(0)).getChildAt(index);
    }

    /** The first button under root showing the text: a key (tagged) or a suggestion (untagged). */
    public static Button button(View root, String text, boolean key) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)
                && (root.getTag() != null) == key) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types Ge'ez text as a user does: the consonant's key, then its vowel form's suggestion. */
    public static void type(View keyboard, String text) {
        for (char c : text.toCharArray()) {
            if (c == ' ') {
                button(keyboard, "          ", true).performClick();
            } else {
                button(keyboard, String.valueOf((char) (c & ~7)), true).performClick();
            }
            if ((c & 7) != 0) {
                button(keyboard, String.valueOf(c), false).performClick();
            }
            long typed = System.currentTimeMillis();
            waitFor(() -> System.currentTimeMillis() > typed + 50);
        }
    }
}
