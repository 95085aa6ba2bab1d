/*
 * Plays the app from the command line. The "taps" system property lists button id names or "wait",
 * separated by commas. After each step the test prints the text and the shown captions, then saves
 * the final screen to target/screen.png. Its static helpers host, pass and typeOut also serve
 * MainActivityTest, and host must run before the activity is built.
 */
package blue.myapplication;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import blue.klplus.shark.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app in Robolectric, its host: see the README. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity);
        // With no property, the split gives one empty string, so nothing is tapped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.equals("wait")) {
                // 8000 ms matches the app's 8 s automatic move.
                pass(8000);
            } else if (!tap.isEmpty()) {
                View button = activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
                if (button.getVisibility() != View.VISIBLE) {
                    System.out.println("(" + tap + " is not shown)");
                    continue;
                }
                button.performClick();
            }
            System.out.println("> " + tap);
            show(activity);
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap; NATIVE graphics mode makes the drawing
        // real.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The phone's decoder knows every sound, and frames come as the clock reaches them. */
    static void host() {
        // An empty MediaInfo for every source lets any sound prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A paused choreographer delivers frames only as the looper's clock advances.
        ShadowChoreographer.setPaused(true);
    }

    /** Lets time pass in 10 ms steps, so that the app's 20 ms and 70 ms ticks run on time. */
    static void pass(int millis) {
        // Rounds up to whole steps: pass(25) runs three steps, 30 ms in all.
        for (int i = 0; i < millis; i += 10)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Lets the text be typed out and the buttons be laid out. */
    static void typeOut(MainActivity activity) {
        // Waits at least 100 ms, then keeps waiting while textAnimation holds work; the last 100
        // ms lets layout finish.
        do {
            pass(100);
        } while (!activity.textAnimation.isEmpty());
        pass(100);
    }

    static void show(MainActivity activity) {
        typeOut(activity);
        System.out.println(((TextView) activity.findViewById(R.id.textView)).getText());
        for (int id : new int[] {R.id.button, R.id.button2}) {
            Button button = activity.findViewById(id);
            if (button.getVisibility() == View.VISIBLE)
                System.out.println("[" + button.getText() + "]");
        }
    }
}
