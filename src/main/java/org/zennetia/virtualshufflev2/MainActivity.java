/*
 * Main screen. onCreate prepares the preferences, Realm and a receiver for the CLOSE_ACTIVITY
 * broadcast, then starts LicenseCheckTask on its own thread with MainActivityCallback kind 2.
 * initScreen restores the shuffle and smart-shuffle switches and binds the tool buttons. Tools and
 * account changes go through signIn, which opens the consent page, blocks on TokenPollTask and
 * then reads pollState and lastResponse. These two fields are volatile because worker threads and
 * the UI thread both use them. openTool also uses pollState to remember which tool to open, so
 * signIn overwrites it and the tool is stored again after a successful sign-in.
 */
package org.zennetia.virtualshufflev2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.billing.EmailSender;
import app.shuffle.log.ClickHandler;
import app.shuffle.log.LicenseCheckTask;
import app.shuffle.log.Logger;
import app.shuffle.tasks.FinishReceiver;
import app.shuffle.tasks.MainActivityCallback;
import app.shuffle.tasks.ResultToastTask;
import app.shuffle.tasks.SpotifyAuthHelper;
import app.shuffle.tasks.TokenPollTask;
import app.wamp.transport.ClientConnection;

import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import io.realm.Realm;

import java.text.MessageFormat;
import java.util.UUID;

import org.json.JSONObject;

import ui.BaseActivity;

/**
 * The app's start: the licence check runs first with the screen locked; only when it allows use
 * does initScreen wire the shuffle switch, the tools and the menu.
 */
public class MainActivity extends BaseActivity {

    /**
     * Value of pollState before a tool or a sign-in has set it.
     */
    public static final int UNSET_VALUE = -1;

    /**
     * The three endpoints below are passed to LicenseCheckTask in onCreate.
     */
    public static final String FREE_USAGE_URL = "https://service.example/api/free_usage";
    public static final String TRIAL_URL = "https://service.example/api/trial";
    public static final String PURCHASE_URL = "https://service.example/api/purchase";
    /**
     * Sent as the client_id in the consent url and passed to ClientConnection.connect.
     */
    public static final String clientId = "virtual-shuffle-v2";

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public CheckBox shuffleCheckBox;
    public CompoundButton smartShuffleSwitch;
    public ProgressDialog progressDialog;
    /**
     * Written by openTool on the UI thread and read by signIn on a worker thread after the poll.
     */
    public volatile int pollState = UNSET_VALUE;
    public volatile ANResponse lastResponse;
    public ClientConnection appRemote;
    public ActivityResultLauncher<String> activityResultLauncher;
    public Realm realm;
    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired.
     */
    public final FinishReceiver closeReceiver = new FinishReceiver(0, this);

    /** The tool buttons; button i opens the screen of pollState i + 3 (see MainActivityCallback 0). */
    private static final int[] TOOL_BUTTONS = {R.id.removeDuplicatesButton, R.id.findTracksButton, R.id.exportPlaylistsButton,
            R.id.importPlaylistButton, R.id.combinePlaylistsButton, R.id.deletePlaylistsButton, R.id.favouriteSongsPlaylistButton};

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before any of the logging calls below run.
        AppUtils.logDir = getFilesDir();
        // Realm must be initialised before any Realm instance is opened.
        Realm.init(getApplicationContext());
        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Static field, so every later EmailSender use sees these preferences.
        EmailSender.preferences = prefs;
        setContentView(R.layout.activity_main);
        shuffleCheckBox = findViewById(R.id.shuffleCheckBox);
        smartShuffleSwitch = findViewById(R.id.smartShuffleSwitch);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Starting the shuffle service...");
        // Back and outside touches cannot cancel it, so only code can dismiss it.
        progressDialog.setCancelable(false);
        // The result is only logged. The launcher is registered here because registration has to
        // happen before the activity starts.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                granted -> Logger.logInfo("Notification permission granted: " + granted));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED exists from Android 13 and keeps other apps from reaching this
            // receiver.
            registerReceiver(closeReceiver, new IntentFilter("CLOSE_ACTIVITY"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, new IntentFilter("CLOSE_ACTIVITY"));
        }
        Logger.logInfo("Check if the app may be used");
        // The check runs on its own thread, and its result returns through MainActivityCallback
        // kind 2.
        new Thread(new LicenseCheckTask(this, FREE_USAGE_URL, new MainActivityCallback(this, 2), null, TRIAL_URL, PURCHASE_URL, null)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; a receiver left registered would keep this
        // activity referenced.
        unregisterReceiver(closeReceiver);
    }

    /** The licence check allowed use: unlock the screen and wire it. */
    public void initScreen() {
        getWindow().clearFlags(16);
        // EmailSender's shared dialog may never have been created, hence the null check.
        if (EmailSender.progressDialog != null) {
            EmailSender.progressDialog.dismiss();
        }
        // Restores the saved state; if it is checked, the service is started when it is not
        // already running.
        shuffleCheckBox.setChecked(prefs.getBoolean("shuffleEnabled", false));
        if (shuffleCheckBox.isChecked()) {
            SpotifyAuthHelper.ensureServiceRunning(prefsEditor, this, null);
        }
        // This is a click listener, not a change listener, so the setChecked call above does not
        // trigger updateShuffleState.
        shuffleCheckBox.setOnClickListener(v -> updateShuffleState());
        smartShuffleSwitch.setChecked(prefs.getBoolean("MODE", false));
        // The listener is attached after setChecked, so restoring the saved value does not write
        // it back.
        smartShuffleSwitch.setOnCheckedChangeListener((button, on) -> prefsEditor.putBoolean("MODE", on).apply());
        for (int i = 0; i < TOOL_BUTTONS.length; i++) {
            // A fresh local value per pass lets the lambda capture it; for example, the third
            // button (i = 2) opens tool 5.
            int tool = i + 3;
            findViewById(TOOL_BUTTONS[i]).setOnClickListener(v -> openTool(tool));
        }
        // The notification permission exists only from API 33, so older versions skip the prompt.
        if (Build.VERSION.SDK_INT >= 33 && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            // This dialog only explains; pressing Ok hands control to ClickHandler kind 3, which
            // wraps MainActivityCallback kind 3.
            new AlertDialog.Builder(this).setTitle("Notifications")
                    .setMessage("The shuffle service shows a notification while it runs. Allow notifications?")
                    .setPositiveButton("Ok", new ClickHandler(3, new MainActivityCallback(this, 3))).show();
        }
    }

    /** Opens a tool; without a Spotify account the user signs in first. */
    void openTool(int tool) {
        // Stored first so that MainActivityCallback kind 0 can read which tool to open.
        pollState = tool;
        // A stored token counts as signed in; its validity is not checked here.
        if (prefs.getString("TOKEN", null) != null) {
            new MainActivityCallback(this, 0).run();
            return;
        }
        // signIn blocks while it polls, so it runs on its own thread.
        new Thread(() -> {
            if (signIn(this)) {
                // signIn reuses pollState for the poll outcome, with 0 meaning success. For tool 5
                // the field goes from 5 to 0, so it is set back to 5 before the callback reads it.
                pollState = tool;
                runOnUiThread(new MainActivityCallback(this, 0));
            }
        }).start();
    }

    /** Saves the shuffle switch; on: connect to Spotify and start the service, off: stop it. */
    public void updateShuffleState() {
        boolean on = shuffleCheckBox.isChecked();
        // Saved first, so the choice is kept even if connecting fails.
        prefsEditor.putBoolean("shuffleEnabled", on).apply();
        if (on) {
            progressDialog.show();
            // MainActivityCallback kind 1 is scheduled with a delay of 30 before the connection
            // attempt starts.
            AppUtils.runOnMainThreadDelayed(new MainActivityCallback(this, 1), 30);
            // The connection result arrives on MainActivityCallback kind 2, the same kind the
            // licence check uses.
            ClientConnection.connect(this, clientId, SpotifyAuthHelper.callbackUrl, new MainActivityCallback(this, 2));
        } else {
            // Turning shuffle off also clears START_ON_BOOT.
            prefsEditor.putBoolean("START_ON_BOOT", false).apply();
            if (AppUtils.isShuffleServiceRunning(this)) {
                // The stop request is sent as a startService intent with ACTION_STOP, and only
                // while the service runs, so a stopped service is not started just to be stopped.
                startService(new Intent(this, SpotifyHandler.class).setAction(SpotifyHandler.ACTION_STOP));
            }
        }
    }

    /** Connected to Spotify: make sure the user is signed in, then start the shuffle service. */
    public static void ensureSpotifyAuth(MainActivity activity) throws Exception {
        // Getting a token and signing in can block, so both run on a worker thread.
        new Thread(() -> {
            String token = null;
            try {
                // A failure here is logged and then treated like a missing token.
                token = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
            } catch (Exception e) {
                Logger.logInfo(e.getMessage());
            }
            // A missing token leads to sign-in; if sign-in also fails, the service is not started.
            if (token == null && !signIn(activity)) {
                return;
            }
            // Switches back to the main thread to make sure the service runs, passing the progress
            // dialog along.
            activity.runOnUiThread(() -> SpotifyAuthHelper.ensureServiceRunning(activity.prefsEditor, activity, activity.progressDialog));
        }).start();
    }

    /**
     * Signs in through the app's server (runs on a worker thread): the browser shows Spotify's
     * consent page, the server is polled for the tokens. True once they are stored.
     */
    static boolean signIn(MainActivity activity) {
        try {
            // A random state value ties the consent page to this sign-in; the same id is given to
            // TokenPollTask.
            String id = UUID.randomUUID().toString();
            // The redirect uri is encoded so that it fits inside the query string; the scope list
            // is fixed text.
            String url = MessageFormat.format("https://accounts.spotify.com/authorize?client_id={0}&response_type=code&redirect_uri={1}&state={2}"
                    + "&scope=user-library-read%20user-top-read%20playlist-read-private%20playlist-modify-public%20playlist-modify-private",
                    clientId, Uri.encode(SpotifyAuthHelper.callbackUrl), id);
            // Opens the consent page in a browser as a new task.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Blocks until polling ends; the outcome is read from pollState and lastResponse.
            new TokenPollTask(activity, id).run();
            switch (activity.pollState) {
                case 0: {
                    // getString throws if accessToken or refreshToken is missing, and the catch
                    // below turns that into toast kind 2.
                    JSONObject tokens = (JSONObject) activity.lastResponse.getResult();
                    activity.prefsEditor.putString("TOKEN", tokens.getString("accessToken"));
                    activity.prefsEditor.putString("REFRESH_TOKEN", tokens.getString("refreshToken"));
                    // Records when the tokens were stored.
                    activity.prefsEditor.putLong("SAVE_TIME", System.currentTimeMillis());
                    activity.prefsEditor.apply();
                    activity.runOnUiThread(new ResultToastTask(activity, 1));
                    return true;
                }
                case 1: {
                    // A missing HTTP response, such as after a network failure, counts as code 0.
                    int code = activity.lastResponse.getOkHttpResponse() == null ? 0 : activity.lastResponse.getOkHttpResponse().code();
                    // Codes map to toasts as follows: 0 gives 3; 400, 401 and 403 give 0; 500 and
                    // above give 4; anything else gives 5. For example, 404 gives 5 and 503 gives
                    // 4.
                    activity.runOnUiThread(new ResultToastTask(activity, code == 0 ? 3 : code == 400 || code == 401 || code == 403 ? 0 : code >= 500 ? 4 : 5));
                    return false;
                }
                case 2:
                    activity.runOnUiThread(new ResultToastTask(activity, 6));
                    return false;
                // Any other pollState, including a tool number the poll left unchanged, returns
                // false without a toast.
                default:
                    return false;
            }
        } catch (Exception e) {
            // The error is logged and uploaded before the generic toast kind 2 is shown.
            activity.handleError(e);
            activity.runOnUiThread(new ResultToastTask(activity, 2));
            return false;
        }
    }

    public void handleError(Exception e) {
        // Writes a marker line, logs the exception through AppUtils, then uploads the logs.
        Logger.logError("Error occurred in main screen");
        AppUtils.logException(null, e);
        Logger.uploadLogs(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.send_logs) {
            // Kind 7 runs on a new thread, while kind 8 runs directly on the main thread.
            new Thread(new ResultToastTask(this, 7)).start();
        } else if (id == R.id.clear_cache) {
            new ResultToastTask(this, 8).run();
        } else if (id == R.id.change_account) {
            // Both tokens are removed first, so openTool treats the user as signed out even if the
            // new sign-in fails.
            prefsEditor.remove("TOKEN").remove("REFRESH_TOKEN").apply();
            new Thread(() -> {
                if (signIn(this)) {
                    runOnUiThread(new ResultToastTask(this, 9));
                }
            }).start();
        } else if (id == R.id.about) {
            startActivity(new Intent(this, About.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
