/*
 * Shared setup for the playlist screen tests. Before each test it starts a fresh loopback server,
 * stores new tokens as a signed-in user and empties the Realm store; after each test it stops the
 * server. The static helpers drive Robolectric's paused main looper: waitUntil polls a condition
 * while idling it, type moves the clock over a search debounce, and texts and rowTitles read what
 * is on screen.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shuffle.tasks.SpotifyAuthHelper;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zennetia.stubs.LoopbackServer;

/** The playlist screens' tests: the seed library on the loopback server, a signed-in user, an empty store. */
public abstract class ScreensTestBase {
    protected LoopbackServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = LoopbackServer.start();
        server.hostsProperty();
        LoopbackServer.Tokens tokens = server.issueTokens();
        // SAVE_TIME is set to now so the tokens count as fresh. commit writes at once, before any
        // activity reads them.
        context.getSharedPreferences("PREFS", 0).edit().putString("TOKEN", tokens.accessToken)
                .putString("REFRESH_TOKEN", tokens.refreshToken).putLong("SAVE_TIME", System.currentTimeMillis()).commit();
        // pendingResultMessage is static, so without this reset a message from one test would
        // carry into the next.
        SpotifyAuthHelper.getRealm().executeTransaction(Realm::deleteAll);
        SpotifyAuthHelper.pendingResultMessage = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and lets worker threads go on) until done, for at most 10 s. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Idling runs callbacks that worker threads have posted, and the 10 ms sleep gives those
        // threads time to run. The final idle and assert make a timeout fail the test instead of
        // returning quietly.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** Types into a search box and lets exactly its one-second debounce pass. */
    protected static void type(TextView input, String text) {
        input.setText(text);
        // The paused looper fires the debounce only when its clock moves; 1000 ms covers exactly
        // one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Every text on the activity's window, Snackbars included. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so text in hidden views is
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The titles of a playlist list's rows, in order, once the screen is drawn. */
    protected static List<String> rowTitles(RecyclerView list) {
        // Idles first so that pending adapter changes and layout are applied. Only the rows laid
        // out as children are counted, not every adapter item.
        ShadowLooper.idleMainLooper();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
