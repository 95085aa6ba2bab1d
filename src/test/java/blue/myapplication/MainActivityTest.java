/*
 * Drives MainActivity in Robolectric through its story states, checking what a user would see and
 * hear. Each test seeds the saved state in the "label" preferences, builds the activity and waits
 * until its text is typed out. It then taps buttons or runs the paused clock with Play.pass, and
 * checks text, captions, saved state, music, pictures, started links, ads and timers.
 */
package blue.myapplication;

import static blue.myapplication.Play.pass;
import static blue.myapplication.Play.typeOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import blue.klplus.shark.Manifest;
import blue.klplus.shark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startHost() {
        // Runs before every test: any sound can be prepared, and frames move only while pass or
        // typeOut runs the main looper.
        Play.host();
    }

    private void start(int savedState) {
        // commit writes at once, so the activity built next opens on this state; start(4) opens on
        // the Buy caption.
        RuntimeEnvironment.getApplication().getSharedPreferences("label", Context.MODE_PRIVATE).edit().putInt("aState", savedState).commit();
        launch();
    }

    /** Starts the app as Android does and lets its text be typed out. */
    private void launch() {
        // setup takes the activity through create, start, resume and visible, and a second launch
        // builds a new activity over the same preferences.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        typeOut(activity);
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    /** The caption of a shown button, or null when it is hidden. */
    private String caption(int id) {
        // INVISIBLE and GONE both give null.
        return view(id).getVisibility() == View.VISIBLE ? view(id).getText().toString() : null;
    }

    private void tap(int id) {
        view(id).performClick();
    }

    private int savedState() {
        return activity.getSharedPreferences("label", Context.MODE_PRIVATE).getInt("aState", -1);
    }

    private int picture() {
        return shadowOf(((ImageView) activity.findViewById(R.id.image11)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsStateZeroWithFontMusicAndBanner() {
        // Robolectric gives each test fresh preferences, so nothing is saved and the app opens on
        // state zero.
        launch();
        assertEquals("Hello. A shark circles your little boat.", view(R.id.textView).getText().toString());
        assertEquals("Dive", caption(R.id.button));
        assertEquals("Row away", caption(R.id.button2));
        assertNotEquals(Typeface.DEFAULT, view(R.id.textView).getTypeface());
        assertTrue(activity.mPlayer.isPlaying() && activity.mPlayer.isLooping());
        assertEquals(R.raw.sad, shadowOf(activity.mPlayer).getSourceResId());
        assertEquals("Ad", view(R.id.adView).getText().toString());
        assertEquals("blue.klplus.shark.permission.C2D_MESSAGE", Manifest.permission.C2D_MESSAGE);
        // After destroy the shadow must report the music player as END.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mPlayer).getState());
    }

    @Test
    public void tappingAButtonGoesToItsTargetAndSavesIt() {
        start(0);
        tap(R.id.button2);
        // The target is saved on the tap itself, before any time passes.
        assertEquals(2, savedState());
        typeOut(activity);
        assertEquals("You row to the shore, where a sign points to the aquarium.", view(R.id.textView).getText().toString());
        assertNull(caption(R.id.button));
        assertNull(caption(R.id.button2));
    }

    @Test
    public void field8ShowsContinueOnceTyped() {
        start(0);
        tap(R.id.button);
        // Three seconds in, the "..." caption is still hidden; it appears only once the text is
        // fully typed.
        pass(3000);
        assertNull(caption(R.id.button));
        typeOut(activity);
        assertEquals("...", caption(R.id.button));
        assertNull(caption(R.id.button2));
        tap(R.id.button);
        assertEquals(3, savedState());
    }

    @Test
    public void field7OpensTheLinkAt4sThenMovesOnAt8s() {
        start(0);
        tap(R.id.button2);
        // The link opens between 3.9 s and 4.1 s after the tap, stopping the music but keeping
        // state 2.
        pass(3900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        pass(200);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/aquarium", link.getDataString());
        assertFalse(activity.mPlayer.isPlaying());
        assertEquals(2, activity.aState);
        // At 8.2 s after the tap, the app has moved on to state 3.
        pass(4100);
        assertEquals(3, savedState());
    }

    @Test
    public void buyCaptionStopsTheMove() {
        start(4);
        assertEquals("Buy", caption(R.id.button));
        assertNull(caption(R.id.button2));
        // With a Buy caption, 9 s pass without a move, longer than state 2's 8 s.
        pass(9000);
        assertEquals(4, activity.aState);
    }

    @Test
    public void buttonStartsMusicAgainAfterTheLinkStoppedIt() {
        start(2);
        // By 8.2 s, state 2's link has already stopped the music.
        pass(8200);
        assertFalse(activity.mPlayer.isPlaying());
        tap(R.id.button);
        assertTrue(activity.mPlayer.isPlaying());
    }

    @Test
    public void startingAgainShowsTheStateSavedLast() {
        start(0);
        tap(R.id.button);
        launch();
        assertEquals("You dive into the cold sea and the shark swims beside you.", view(R.id.textView).getText().toString());
    }

    @Test
    public void stateShowsItsPictureOrAdsAndPlaysItsSound() {
        start(0);
        // State 0 has a picture but no sound; the next state shows the ads picture and plays
        // wave_splash.
        assertEquals(R.drawable.shark_sea, picture());
        assertNull(activity.mSoundEffect);
        tap(R.id.button);
        assertEquals(R.drawable.ads, picture());
        assertTrue(activity.mSoundEffect.isPlaying());
        assertEquals(R.raw.wave_splash, shadowOf(activity.mSoundEffect).getSourceResId());
    }

    @Test
    public void arabicPlaceholderIsTakenOut() {
        start(3);
        // The expected text keeps its trailing space.
        assertEquals("القرش صديقك ", view(R.id.textView).getText().toString());
    }

    @Test
    public void pictureDriftsAndButton2IsPinnedRight() {
        start(0);
        View image = activity.findViewById(R.id.image11);
        // Tracks the picture's highest and lowest Y over 4 s in 20 ms steps: it must drift through
        // 100 px, give or take 2.
        float highest = image.getY(), lowest = highest;
        for (int i = 0; i < 200; i++) {
            pass(20);
            highest = Math.min(highest, image.getY());
            lowest = Math.max(lowest, image.getY());
        }
        assertEquals(100, lowest - highest, 2);
        View b2 = activity.findViewById(R.id.button2);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, b2.getX() + b2.getWidth(), 0.5);
        controller.destroy();
        // After destroy the drift stops, so Y is exactly unchanged 100 ms later.
        highest = image.getY();
        pass(100);
        assertEquals(highest, image.getY(), 0);
    }

    @Test
    public void interstitialIsShownAt1msAndTheNextLoaded() throws InterruptedException {
        // Snapshot of the threads already alive, so that only timers started by the activity are
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start(0);
        // The real sleep lets the timer thread fire, and pass(10) runs what it posted; the stub
        // interstitial closes at once, logging onAdClosed.
        Thread.sleep(200);
        pass(10);
        assertEquals("onAdClosed", ShadowLog.getLogsForTag("Ads").get(0).msg);
        controller.destroy();
        // java.util.Timer names its threads Timer-N, and each new one must end within 1 s of
        // destroy.
        for (Thread timer : Thread.getAllStackTraces().keySet())
            if (!before.contains(timer) && timer.getName().startsWith("Timer-")) {
                timer.join(1000);
                assertFalse(timer.isAlive());
            }
    }

    @Test
    public void everyStateParsesAndNamesResourcesThatExist() {
        jsonMain json = new jsonMain();
        assertEquals("shark_sea", json.clearImageName("Shark-Sea.png"));
        assertEquals("wave_splash", json.clearMp3Name("Wave-Splash.MP3"));
        assertEquals("ads", json.clearImageName("ads"));
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int state = 0;
        try {
            // Counts up from 0 until getContact throws, which must happen at 6. Fields 4, 5, 7 and
            // 8 must be integers, and a non-empty field 16 or 14 must clean to an existing
            // drawable or raw resource.
            for (;; state++) {
                String[] fields = json.getContact(state);
                for (int i : new int[] {4, 5, 7, 8})
                    Integer.parseInt(fields[i]);
                assertTrue(fields[16].isEmpty() || res.getIdentifier(json.clearImageName(fields[16]), "drawable", "blue.klplus.shark") != 0);
                assertTrue(fields[14].isEmpty() || res.getIdentifier(json.clearMp3Name(fields[14]), "raw", "blue.klplus.shark") != 0);
            }
        } catch (IllegalArgumentException end) {
            assertEquals(6, state);
        }
    }
}
