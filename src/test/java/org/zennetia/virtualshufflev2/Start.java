/*
 * Boots one screen of the app under Robolectric and reports what it shows. Order matters:
 * LoopbackServer is started and tokens are committed to the "PREFS" preferences before the
 * activity is built. The main looper is then driven for about five seconds. After that, the window
 * and any showing dialog are drawn into one 1080x1920 bitmap, and print dumps the visible texts of
 * both view trees.
 */
package org.zennetia.virtualshufflev2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.zennetia.stubs.LoopbackServer;

/**
 * Starts the app here, with Robolectric as its host (not a test: surefire runs it only when named):
 * mvn -B test -Dtest=Start -Dscreen=FindTracks
 * It starts the stand-in servers on the seed library, signs the seed user in, opens the screen
 * (MainActivity unless -Dscreen names another), runs the main looper, prints the texts on the
 * screen and saves a screenshot as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        server.hostsProperty();
        LoopbackServer.Tokens tokens = server.issueTokens();
        Context context = RuntimeEnvironment.getApplication();
        // commit, unlike apply, writes synchronously, so the tokens are stored before the activity
        // reads them.
        context.getSharedPreferences("PREFS", 0).edit().putString("TOKEN", tokens.accessToken)
                .putString("REFRESH_TOKEN", tokens.refreshToken).putLong("SAVE_TIME", System.currentTimeMillis()).commit();

        String screen = System.getProperty("screen", "MainActivity");
        // -Dscreen=FindTracks loads org.zennetia.virtualshufflev2.FindTracks; a name that is not
        // an Activity class in this package throws.
        Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Each round advances the paused main looper by 100 ms and runs what is due, while the
        // real sleep lets background threads finish and post their results back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Fixed size, so the drawing does not depend on the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Only the most recently created dialog counts; this is null when none exists.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog is 960 wide and at most 1920 tall. Translating by 60 centres it in 1080
            // (60 + 960 + 60) with its top at 400, so any part of it beyond 1520 in height is cut
            // off.
            window.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, 960, window.getMeasuredHeight());
            canvas.translate(60, 400);
            window.draw(canvas);
        }
        File file = new File("target/screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + screen + " (" + activity.getTitle() + ")");
        print(root);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first, in child order, printing every non-empty TextView (buttons included); a view
     * that is not VISIBLE is skipped along with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
