/*
 * Covers the main screen's title, backdrop and keyboard overlay, remote content timing across
 * pause and resume, the about screen's rate button, back handling, and ad requests and placement.
 * A class-level setup installs a process-wide https handler that answers one host with a fixed XML
 * document and refuses every other host, optionally holding the reply until a latch passed through
 * system properties opens. Ad behaviour is observed through log entries under the "AMH" tag and
 * WordListAdapter's flagged entries.
 */
package com.raltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.Oxapp;
import com.raltetra.engamharicdictionary.WhoIs;
import com.raltetra.engamharicdictionary.Word;
import com.raltetra.frag.GeezKeyboardView;
import com.raltetra.frag.WordListAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import qamus.somali.hindiso.R;

/** Jobs 2, 14, 15 and 16: the main screen, about, back and ads on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** Serves the backdrop content that the app fetches, here on this machine. */
    @BeforeClass
    public static void serveRemoteContent() {
        // URL accepts a stream handler factory only once per JVM, so a system property marks it as
        // set and later runs skip the call.
        if (System.getProperties().putIfAbsent("content.served", "yes") != null) {
            return;
        }
        // Returning null for other protocols leaves the default handlers in place; only https is
        // served here.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Every other host fails with an IOException, as if there were no network.
                if (!url.getHost().equals("drive.google.com")) {
                    throw new IOException("no network here");
                }
                // connect and disconnect do nothing because the reply is built in memory.
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        // When a test has put a latch under "content.gate", the reply waits until
                        // the latch is counted down; without one it returns at once.
                        Object gate = System.getProperties().get("content.gate");
                        try {
                            if (gate != null) {
                                ((CountDownLatch) gate).await();
                            }
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        // The body gives an image URI pointing at one of the app's own drawables
                        // and a caption, so the backdrop and title can be checked offline.
                        return new ByteArrayInputStream(("<content><img>android.resource://qamus.somali.hindiso/"
                                + R.drawable.omo_1 + "</img><text>Remote caption</text></content>").getBytes());
                    }
                };
            }
        });
    }

    @Test
    public void mainScreenShowsToolbarBackdropRemoteContentAndKeyboard() {
        EngAmharic main = AppHost.start();
        assertEquals("English Amharic Dictionary", main.getActionBar().getTitle());
        ImageView backdrop = main.findViewById(R.id.backdrop);
        // The backdrop and caption are loaded after the screen appears, so both are polled.
        AppHost.waitFor(() -> backdrop.getDrawable() != null);
        TextView title = main.findViewById(R.id.title_tv);
        AppHost.waitFor(() -> title.getText().toString().equals("Remote caption"));
        FrameLayout overlay = main.findViewById(R.id.FrameLayout1);
        assertTrue(overlay.getChildAt(0) instanceof GeezKeyboardView);
        // The overlay stays hidden until the Amharic field gains focus.
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // The remote content stays three minutes, then the slideshow goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
        assertEquals("Remote caption", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(title.getText().toString().contains("Acme"));
    }

    @Test
    public void contentArrivingWhilePausedStartsNoSlideshowUntilResumed() {
        // The latch holds the remote reply until the screen has been paused.
        CountDownLatch gate = new CountDownLatch(1);
        System.getProperties().put("content.gate", gate);
        try {
            AppHost.launch();
            // The controller is kept so the test can pause and resume this screen.
            ActivityController<EngAmharic> screen = Robolectric.buildActivity(EngAmharic.class, AppHost.started()).setup();
            TextView title = screen.get().findViewById(R.id.title_tv);
            screen.pause();
            // The reply is released only after the pause, so the content arrives while the screen
            // is paused.
            gate.countDown();
            AppHost.waitFor(() -> title.getText().toString().equals("Remote caption"));
            // Four minutes while paused go past the three-minute mark, yet no slide replaces the
            // caption.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertEquals("Remote caption", title.getText().toString());
            screen.resume();
            // idle() runs only pending work without moving the clock, so the slide must appear as
            // soon as the screen resumes.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(title.getText().toString().contains("Acme"));
        } finally {
            // The handler is process-wide, so the latch is removed even on failure to keep later
            // fetches from blocking.
            System.getProperties().remove("content.gate");
        }
    }

    @Test
    public void aboutShowsTheVersionAndRateOpensTheStorePage() {
        EngAmharic main = AppHost.start();
        shadowOf(main).clickMenuItem(R.id.action_about);
        WhoIs about = AppHost.follow(WhoIs.class, AppHost.started());
        assertTrue(((TextView) about.findViewById(R.id.makerTV)).getText().toString().contains("v7.0"));
        about.findViewById(R.id.ratemeBTn).performClick();
        Intent store = AppHost.started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=qamus.somali.hindiso"), store.getData());

        // With no browser, the store app's own address is opened instead.
        Uri market = Uri.parse("market://details?id=qamus.somali.hindiso");
        // With activity checking on, starting an intent that no activity resolves fails; only the
        // market address is registered, so the app falls back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        about.findViewById(R.id.ratemeBTn).performClick();
        assertEquals(market, AppHost.started().getData());
    }

    @Test
    public void backHidesTheKeyboardFirstThenLeaves() {
        EngAmharic main = AppHost.start();
        FrameLayout overlay = main.findViewById(R.id.FrameLayout1);
        // Focusing the Amharic field shows the overlay.
        main.findViewById(R.id.ArabicEt).requestFocus();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The first back press only hides the overlay; the second finishes the screen.
        main.onBackPressed();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noFillLeavesTheListWithoutAdsAndKeepsRetrying() {
        EngAmharic main = AppHost.start();
        // Two minutes of idling must produce at least two ad requests, meaning the app keeps
        // asking after a failed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(ShadowLog.getLogsForTag("AMH").size() >= 2);
        WordListAdapter adapter = (WordListAdapter) AppHost.list(main).getAdapter();
        // No entry is flagged, so no ad row was placed in the list.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertFalse(adapter.getEntry(i).flagged);
        }
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.raltetra.engamharicdictionary")
    public void nextAdAsksForAdsAtMostOnceInTenSeconds() {
        AppHost.launch();
        // Ten seconds of idling let the launch's own ad request happen before the baseline count
        // is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int requests = ShadowLog.getLogsForTag("AMH").size();
        // The first nextAd logs one new request.
        Oxapp.getInstance().nextAd();
        shadowOf(Looper.getMainLooper()).idle();
        int afterFirst = ShadowLog.getLogsForTag("AMH").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds later, the second call is inside the ten-second window and logs nothing.
        Oxapp.getInstance().nextAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(afterFirst, ShadowLog.getLogsForTag("AMH").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After six more seconds, ten in all since the first call, the third call logs one
        // request.
        Oxapp.getInstance().nextAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(afterFirst + 1, ShadowLog.getLogsForTag("AMH").size());
        assertEquals(requests + 1, afterFirst);
    }

    /**
     * Builds the given number of empty Word objects, enough to fill an adapter.
     */
    private static ArrayList<Word> words(int count) {
        ArrayList<Word> words = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            words.add(new Word());
        }
        return words;
    }

    @Test
    public void adRowTakesSlotThreeOrTheEnd() {
        EngAmharic main = AppHost.start();
        View ad = new View(main);
        WordListAdapter five = new WordListAdapter(main, words(5));
        // With five words the ad takes slot 3 and the count rises to 6; a second placeAd reuses
        // that slot, so the count stays 6.
        assertEquals(3, five.placeAd(ad));
        assertTrue(five.getEntry(3).flagged);
        assertEquals(6, five.getItemCount());
        assertEquals(3, five.placeAd(new View(main)));
        assertEquals(6, five.getItemCount());
        five.removeAdEntry();
        assertEquals(5, five.getItemCount());

        WordListAdapter four = new WordListAdapter(main, words(4));
        // With four words slot 3 still exists, so the ad goes there and the count becomes 5.
        assertEquals(3, four.placeAd(ad));
        assertTrue(four.getEntry(3).flagged);
        assertEquals(5, four.getItemCount());

        WordListAdapter three = new WordListAdapter(main, words(3));
        // With three words slot 3 is the end of the list.
        assertEquals(3, three.placeAd(ad));
        assertTrue(three.getEntry(3).flagged);
        // Growing the list to five keeps the ad at slot 3, for six entries.
        three.updateEntries(words(5));
        assertTrue(three.getEntry(3).flagged);
        assertEquals(6, three.getItemCount());
        // Shrinking to two moves the ad to the end, index 2; removing it leaves two unflagged
        // words.
        three.updateEntries(words(2));
        assertTrue(three.getEntry(2).flagged);
        three.removeAdEntry();
        assertEquals(Arrays.asList(false, false), Arrays.asList(three.getEntry(0).flagged, three.getEntry(1).flagged));
        assertEquals(2, three.getItemCount());
    }
}
