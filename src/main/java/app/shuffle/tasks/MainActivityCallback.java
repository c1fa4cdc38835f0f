/*
 * Receives the outcome of a remote connection attempt for MainActivity, and also runs as a task
 * chosen by mode. On success the connection is stored on the activity and Spotify authorization is
 * checked. On failure the shuffle setting is turned off and saved, and one toast chosen from the
 * error's type and message explains the cause. As a Runnable, mode selects one of four actions:
 * opening a tool screen from the activity's pollState, posting a check to the main thread, asking
 * for notification permission, or initializing the screen. Errors go to activity.handleError or to
 * the logs rather than being thrown.
 */
package app.shuffle.tasks;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import app.dispatch.ClearCacheTransaction;
import app.shuffle.errors.NotInstalledException;
import app.shuffle.log.ConnectionListener;
import app.shuffle.log.Logger;
import app.wamp.transport.ClientConnection;
import app.shuffle.remote.ConnectionCallback;

import app.util.AppUtils;

import org.zennetia.virtualshufflev2.CombinePlaylists;
import org.zennetia.virtualshufflev2.CreatePlaylistFromFavouriteSongs;
import org.zennetia.virtualshufflev2.DeletePlaylists;
import org.zennetia.virtualshufflev2.ExportPlaylists;
import org.zennetia.virtualshufflev2.FindTracks;
import org.zennetia.virtualshufflev2.ImportPlaylist;
import org.zennetia.virtualshufflev2.MainActivity;
import org.zennetia.virtualshufflev2.RemoveDuplicates;

public final class MainActivityCallback implements ConnectionListener, ConnectionCallback {
    /**
     * Selects the branch of run. Modes 0, 1 and 3 have their own cases, while 2 and every other
     * value fall to the default, which calls initScreen.
     */
    public final int mode;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onConnected(ClientConnection clientConnection) {
        try {
            // The connection is stored before ensureSpotifyAuth runs, and an exception from either
            // step goes to handleError instead of the caller.
            activity.appRemote = clientConnection;
            Logger.logInfo("MainActivity Connected! Yay!");
            MainActivity.ensureSpotifyAuth(activity);
        } catch (Exception e) {
            activity.handleError(e);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Dismissed first and on its own, so a null or already closed dialog cannot stop the rest
        // of the failure handling.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        try {
            Logger.logInfo("Disable shuffle checkbox");
            // Each log call is wrapped separately, so a failure to read or log one message cannot
            // skip the checkbox and preference updates below.
            if (throwable != null) {
                try {
                    Logger.logInfo(throwable.getMessage());
                } catch (Exception ignored) {
                }
            }
            if (throwable != null) {
                try {
                    // getCause() may be null; the resulting NullPointerException is swallowed, so
                    // only a cause that exists has its message logged.
                    Logger.logInfo(throwable.getCause().getMessage());
                } catch (Exception ignored) {
                }
            }
            // Before any branching, shuffle is unchecked and shuffleEnabled is saved as false,
            // whatever the error was.
            activity.shuffleCheckBox.setChecked(false);
            activity.prefsEditor.putBoolean("shuffleEnabled", false);
            activity.prefsEditor.apply();
            Object[] formatArgs = new Object[1];
            int sdkInt = Build.VERSION.SDK_INT;
            formatArgs[0] = sdkInt;
            Logger.logInfoFormatted("Build.VERSION.SDK_INT: {0}", formatArgs);
            // The foreground-service branch is taken only on API 31 (S) or later when the cause is
            // a ForegroundServiceStartNotAllowedException. The SDK check comes first, so on older
            // versions the instanceof test against that API 31 class is never evaluated.
            if (sdkInt < Build.VERSION_CODES.S || throwable == null || throwable.getCause() == null || !(throwable.getCause() instanceof ForegroundServiceStartNotAllowedException)) {
                // Checks run in order and the first match wins. A NotInstalledException is
                // recognised by its type before any message is read.
                if (throwable != null && (throwable instanceof NotInstalledException)) {
                    Toast.makeText(activity.getApplicationContext(), "Spotify is not installed", Toast.LENGTH_LONG).show();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Explicit user authorization is required to use Spotify")) {
                    Toast.makeText(activity.getApplicationContext(), "You must approve the request for the app to work", Toast.LENGTH_LONG).show();
                    activity.shuffleCheckBox.setChecked(false);
                    // Denied authorization wipes every preference, not just shuffleEnabled, with a
                    // synchronous commit, and then closes the activity.
                    activity.prefsEditor.clear();
                    activity.prefsEditor.commit();
                    activity.finish();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Result was not delivered on time")) {
                    Toast.makeText(activity.getApplicationContext(), "Result was not delivered on time", Toast.LENGTH_LONG).show();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Could not authenticate within 60 s")) {
                    Toast.makeText(activity.getApplicationContext(), "Could not authenticate within 60 seconds. Try again", Toast.LENGTH_LONG).show();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("The user must go to the Spotify and log-in")) {
                    Toast.makeText(activity.getApplicationContext(), "Log into an account on the Spotify app", Toast.LENGTH_LONG).show();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Spotify must be online to verify this authorization request")) {
                    Toast.makeText(activity.getApplicationContext(), "Spotify must be online to verify this authorization request", Toast.LENGTH_LONG).show();
                } else if (throwable == null || throwable.getMessage() == null || !throwable.getMessage().contains("Unable to connect to Spotify service")) {
                    Logger.logInfo("Could not connect to Spotify");
                    Logger.logInfo("Show error message");
                    Toast.makeText(activity.getApplicationContext(), "Could not connect to Spotify", Toast.LENGTH_LONG).show();
                    if (throwable != null) {
                        try {
                            // An exact match returns early, so neither logError nor AppUtils.logException is
                            // reached. A null message throws here, the exception is swallowed, and
                            // the code goes on.
                            if (throwable.getMessage().equals("Could not connect to Spotify")) {
                                return;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (throwable != null) {
                        try {
                            Logger.logError(throwable.getMessage());
                        } catch (Exception ignored) {
                        }
                    }
                    // Called even when throwable is null.
                    AppUtils.logException(null, throwable);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Unable to connect to Spotify service", Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached only for the API 31+ foreground-service cause; unlike the generic path,
                // nothing is passed to AppUtils.logException.
                Toast.makeText(activity.getApplicationContext(), "Error. Do not minimize when service is starting", Toast.LENGTH_LONG).show();
                Logger.logInfo("Throwable is of type ForegroundServiceStartNotAllowedException");
                Logger.logInfo("Stop functioning");
            }
        } catch (Exception e) {
            // Runs for an exception in the failure handling itself, not for throwable.
            AppUtils.logException(null, e);
            // The log upload happens only here, never for any kind of connection failure.
            Logger.uploadLogsTo(activity.getApplicationContext(), "https://service.example/api/logs");
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                try {
                    // Only pollState 3 to 9 choose a screen, and 4 opens FindTracks. Any other
                    // value leaves screenClass null.
                    int pollState = activity.pollState;
                    Class screenClass = null;
                    if (pollState == 3) {
                        screenClass = RemoveDuplicates.class;
                    } else if (pollState != 4) {
                        if (pollState == 5) {
                            screenClass = ExportPlaylists.class;
                        } else if (pollState == 6) {
                            screenClass = ImportPlaylist.class;
                        } else if (pollState == 7) {
                            screenClass = CombinePlaylists.class;
                        } else if (pollState == 8) {
                            screenClass = DeletePlaylists.class;
                        } else if (pollState == 9) {
                            screenClass = CreatePlaylistFromFavouriteSongs.class;
                        }
                    } else {
                        screenClass = FindTracks.class;
                    }
                    activity.startActivity(new Intent(activity, screenClass));
                    return;
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
            case 1:
                Logger.logInfo("Checking if dialog is still appearing");
                // Hands this callback and 20 to ClearCacheTransaction and posts it to the main
                // thread, instead of checking the dialog here.
                AppUtils.runOnMainThread(new ClearCacheTransaction(20, this));
                return;
            case 3:
                try {
                    Logger.logInfo("Request notification permissions");
                    // If the activity is finishing or no launcher is set, the request is skipped
                    // and the task returns without doing anything.
                    if (!activity.isFinishing() && activity.activityResultLauncher != null) {
                        activity.activityResultLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
            default:
                try {
                    activity.initScreen();
                    return;
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
        }
    }
}
