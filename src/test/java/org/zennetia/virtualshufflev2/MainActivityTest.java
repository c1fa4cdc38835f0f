/*
 * Tests the main screen against LoopbackServer, started before and stopped after each test, which
 * answers the licence, sign-in, token and log calls and records each request as "METHOD path".
 * Every start runs a licence check that locks the window, queries the server and ends at the
 * purchase dialog; behindTheCheck gets past it by dismissing the dialog and running
 * MainActivityCallback directly. Sign-in state lives in the PREFS preferences under TOKEN,
 * REFRESH_TOKEN and SAVE_TIME, which signedIn writes directly. Owned billing purchases are set
 * through a static method and are cleared after each test.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;

import app.billing.EmailSender;
import app.billing.PlayBillingClient;
import app.shuffle.tasks.MainActivityCallback;
import app.shuffle.tasks.SpotifyAuthHelper;

import com.android.billingclient.api.Purchase;
import com.spotify.music.SpotifyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import models.Playlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.zennetia.stubs.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LoopbackServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        server = LoopbackServer.start();
        server.hostsProperty();
    }

    @After
    public void stopServers() {
        // Purchases set through this static method outlive the test, so they are reset before the
        // server stops.
        PlayBillingClient.setOwnedPurchases(new ArrayList<>());
        server.stop();
    }

    /**
     * Polls every 20 ms and idles the main looper before each check so posted callbacks run; with
     * 10 seconds that is about 500 tries before it fails with "timed out".
     */
    private static void waitUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    private static boolean purchaseDialogShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is recognised by its title, since another dialog may be the latest one.
        return dialog != null && dialog.isShowing() && "Purchase the app".equals(shadowOf(dialog).getTitle().toString());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("PREFS", 0);
    }

    /** Opens the main screen, waits for the licence check to end at the purchase dialog, and runs the allowed continuation. */
    private MainActivity behindTheCheck() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds covers the server round trips the licence check makes.
        waitUntil(MainActivityTest::purchaseDialogShown, 10);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // MainActivityCallback with argument 2 is run by hand and the looper idled, which lets the
        // remaining tests use the screen past the purchase dialog.
        new MainActivityCallback(activity, 2).run();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void signedIn() {
        LoopbackServer.Tokens tokens = server.issueTokens();
        // SAVE_TIME set to now makes the stored token count as fresh, so it is used without a
        // refresh.
        prefs().edit().putString("TOKEN", tokens.accessToken).putString("REFRESH_TOKEN", tokens.refreshToken)
                .putLong("SAVE_TIME", System.currentTimeMillis()).commit();
    }

    @Test
    public void freshStartLocksTheScreenAsksTheServersAndEndsAtThePurchaseDialog() throws Exception {
        // Only create is called, and the loop below runs the main looper one task at a time and
        // samples the window flags after each task. This lets the test see FLAG_NOT_TOUCHABLE set
        // while the check runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        boolean locked = false;
        for (long end = System.currentTimeMillis() + 10000; !purchaseDialogShown() && System.currentTimeMillis() < end; ) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(20);
            }
            locked |= (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
        }
        assertTrue(locked);
        assertTrue(purchaseDialogShown());
        // Once the purchase dialog is up, the flag is cleared again and the progress dialog is
        // hidden.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(EmailSender.progressDialog.isShowing());
        // Both the free-usage query and a trial query are made before the dialog appears.
        assertTrue(server.requests().contains("GET /api/free_usage"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /api/trial/")));

        // While the purchase dialog is up, the tool button starts nothing and the shuffle box
        // stores no shuffleEnabled.
        activity.findViewById(R.id.findTracksButton).performClick();
        activity.findViewById(R.id.shuffleCheckBox).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs().getBoolean("shuffleEnabled", false));

        // A licence key entered there is sent to the server, refused, and the dialog comes back.
        ((EditText) EmailSender.licenseView.findViewById(R.id.licence_key_text_box)).setText("KEY-123");
        // The neutral button submits the key. It is saved as LICENSE even though the server
        // refuses it, and the purchase dialog comes back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> "Invalid License".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertTrue(server.requests().contains("GET /api/google_review/KEY-123"));
        assertEquals("KEY-123", prefs().getString("LICENSE", null));
        assertTrue(purchaseDialogShown());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Cancel closes the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the cancel handler run and finish the activity.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlayPurchaseTheServerDoesNotVerifyStillEndsAtThePurchaseDialog() throws Exception {
        // The purchase token tok-1 is sent to the server's purchase check; since the server does
        // not verify it, premium stays false and the purchase dialog still appears.
        PlayBillingClient.setOwnedPurchases(Collections.singletonList(
                new Purchase("{\"purchaseToken\":\"tok-1\",\"purchaseState\":1}", "sig")));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(MainActivityTest::purchaseDialogShown, 10);
        assertTrue(server.requests().contains("GET /api/purchase/tok-1"));
        assertFalse(EmailSender.premium);
    }

    @Test
    public void withoutInternetTheCheckTellsSoAndClosesTheApp() throws Exception {
        // With the server stopped every request fails, which the check reports with the
        // no-internet message; pressing its button closes the app.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.getString(R.string.free_period_expired_no_internet_access_text)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10);
        assertFalse(EmailSender.progressDialog.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void behindTheCheckAToolButtonOpensItsScreen() throws Exception {
        signedIn();
        MainActivity activity = behindTheCheck();
        activity.findViewById(R.id.deletePlaylistsButton).performClick();
        // The intent is only recorded, so the target screen is checked by its component's class
        // name.
        assertEquals(DeletePlaylists.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInPollsTheServerUntilItHandsOutTokensAndStoresThem() throws Exception {
        // Without a sign-in, the tool button opens the browser on a URI whose state parameter is
        // the id the app then polls with GET /api/token/<id>.
        MainActivity activity = behindTheCheck();
        activity.findViewById(R.id.findTracksButton).performClick();
        Intent[] browser = new Intent[1];
        waitUntil(() -> (browser[0] = shadowOf(activity).getNextStartedActivity()) != null, 5);
        String id = Uri.parse(browser[0].getDataString()).getQueryParameter("state");
        waitUntil(() -> server.requests().contains("GET /api/token/" + id), 5);
        // Tokens are handed out only after approval, so at least two token requests are expected:
        // one before approval and one after.
        server.approveSignIns();
        waitUntil(() -> prefs().getString("TOKEN", null) != null, 10);

        LoopbackServer.Tokens tokens = server.signInTokens(id);
        assertEquals(tokens.accessToken, prefs().getString("TOKEN", null));
        assertEquals(tokens.refreshToken, prefs().getString("REFRESH_TOKEN", null));
        assertTrue(server.requests().stream().filter(r -> r.equals("GET /api/token/" + id)).count() >= 2);
        Intent[] tool = new Intent[1];
        // After sign-in the screen goes on to the tool first asked for, FindTracks, and a toast
        // says the request was accepted.
        waitUntil(() -> (tool[0] = shadowOf(activity).getNextStartedActivity()) != null, 5);
        assertEquals(FindTracks.class.getName(), tool[0].getComponent().getClassName());
        assertEquals("Request was accepted", ShadowToast.getTextOfLatestToast());
    }

    private void spotifyInstalled() {
        PackageInfo spotify = new PackageInfo();
        // Registering a package named SpotifyApp.PACKAGE makes it visible to the package manager
        // before SpotifyApp.start is called.
        spotify.packageName = SpotifyApp.PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(spotify);
        SpotifyApp.start();
    }

    @Test
    public void theShuffleSwitchConnectsToSpotifyAndStartsTheServiceAndOffSavesIt() throws Exception {
        signedIn();
        spotifyInstalled();
        MainActivity activity = behindTheCheck();
        activity.shuffleCheckBox.performClick();
        // The progress dialog shows at once and closes after the service starts; turning shuffle
        // on stores both shuffleEnabled and START_ON_BOOT, and turning it off clears both.
        assertTrue(activity.progressDialog.isShowing());
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedService()) != null, 10);
        assertEquals(SpotifyHandler.class.getName(), started[0].getComponent().getClassName());
        assertNotNull(activity.appRemote);
        assertTrue(prefs().getBoolean("shuffleEnabled", false) && prefs().getBoolean("START_ON_BOOT", false));
        assertFalse(activity.progressDialog.isShowing());

        activity.shuffleCheckBox.performClick();
        assertFalse(prefs().getBoolean("shuffleEnabled", true) || prefs().getBoolean("START_ON_BOOT", true));
    }

    @Test
    public void aDeniedSignInUnchecksTheShuffleSwitch() throws Exception {
        spotifyInstalled();
        server.denySignIns();
        MainActivity activity = behindTheCheck();

        activity.shuffleCheckBox.performClick();
        // shuffleEnabled is stored as soon as the box is ticked, before sign-in ends. The denial
        // then unticks the box, clears the preference and leaves no TOKEN; 15 seconds allows for
        // the sign-in polling.
        assertTrue(prefs().getBoolean("shuffleEnabled", false));
        waitUntil(() -> "Request was denied".equals(ShadowToast.getTextOfLatestToast()), 15);
        assertFalse(activity.shuffleCheckBox.isChecked());
        assertFalse(prefs().getBoolean("shuffleEnabled", true));
        assertFalse(activity.progressDialog.isShowing());
        assertNull(prefs().getString("TOKEN", null));
    }

    @Test
    public void aStaleTokenIsRefreshedAndARevokedOneAsksForANewSignIn() throws Exception {
        signedIn();
        // SAVE_TIME set to 0 marks the token as stale, so getValidToken refreshes it, returns a
        // new token and stores it under TOKEN.
        prefs().edit().putLong("SAVE_TIME", 0).commit();
        String old = prefs().getString("TOKEN", null);
        String fresh = SpotifyAuthHelper.getValidToken(prefs(), prefs().edit(), context, null, null);
        assertNotNull(fresh);
        assertFalse(fresh.equals(old));
        assertEquals(fresh, prefs().getString("TOKEN", null));

        // With a refresh token the server refuses, getValidToken throws a message asking to
        // re-authenticate, removes TOKEN and turns START_ON_BOOT off.
        prefs().edit().putLong("SAVE_TIME", 0).putString("REFRESH_TOKEN", "revoked").putBoolean("START_ON_BOOT", true).commit();
        try {
            SpotifyAuthHelper.getValidToken(prefs(), prefs().edit(), context, null, null);
            // AssertionError is an Error, not an Exception, so the catch below does not swallow it
            // and the test fails if no exception is thrown.
            throw new AssertionError("no exception");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("re-authenticate"));
        }
        assertNull(prefs().getString("TOKEN", null));
        assertFalse(prefs().getBoolean("START_ON_BOOT", true));
    }

    @Test
    public void sendLogsUploadsAZipOfTheLogFiles() throws Exception {
        MainActivity activity = behindTheCheck();
        shadowOf(activity).clickMenuItem(R.id.send_logs);
        waitUntil(() -> "Successfully sent logs".equals(ShadowToast.getTextOfLatestToast()), 10);
        // The first upload goes to /api/logs as a form with user_initiated set to true and the
        // app's package name, and its zip holds app.log.
        LoopbackServer.LogUpload upload = server.logUploads().get(0);
        assertEquals("/api/logs", upload.path);
        assertEquals("true", upload.fields.get("user_initiated"));
        assertEquals(context.getPackageName(), upload.fields.get("app"));
        assertTrue(upload.zipEntryNames().contains("app.log"));
    }

    @Test
    public void clearCacheEmptiesTheStore() throws Exception {
        MainActivity activity = behindTheCheck();
        // A Playlist is inserted so the store is not empty; the count after clear_cache is read
        // with no wait, so the clearing must be done by the time the click returns.
        SpotifyAuthHelper.getRealm().executeTransaction(realm -> realm.insert(new Playlist()));
        assertTrue(SpotifyAuthHelper.getRealm().where(Playlist.class).count() > 0);
        shadowOf(activity).clickMenuItem(R.id.clear_cache);
        assertEquals(0, SpotifyAuthHelper.getRealm().where(Playlist.class).count());
    }

    @Test
    public void theAppUpdatedBroadcastDeletesTheLogFiles() throws Exception {
        File log = new File(context.getFilesDir(), "app.log");
        File other = new File(context.getFilesDir(), "keep.txt");
        assertTrue(log.createNewFile() && other.createNewFile());
        // The package-replaced broadcast is limited to this app's package. After it runs, app.log
        // is deleted while keep.txt in the same folder is kept.
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertFalse(log.exists());
        assertTrue(other.exists());
    }
}
