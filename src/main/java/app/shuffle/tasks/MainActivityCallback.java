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

/**
 * The mode value picks the branch run() takes. The connection callbacks ignore it.
 */
public final class MainActivityCallback implements ConnectionListener, ConnectionCallback {
    public final int mode;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onConnected(ClientConnection clientConnection) {
        MainActivity mainActivity = this.activity;
        try {
            // The connection is stored before the auth step, so it stays set even if that step
            // throws.
            mainActivity.appRemote = clientConnection;
            Logger.logInfo("MainActivity Connected! Yay!");
            MainActivity.ensureSpotifyAuth(mainActivity);
        } catch (Exception e) {
            int i = MainActivity.UNSET_VALUE;
            mainActivity.handleError(e);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        MainActivity mainActivity = this.activity;
        // The dismiss has its own try, so a failed dismiss still lets shuffle be switched off and
        // the error reported.
        try {
            mainActivity.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        try {
            Logger.logInfo("Disable shuffle checkbox");
            if (throwable != null) {
                try {
                    Logger.logInfo(throwable.getMessage());
                } catch (Exception ignored) {
                }
            }
            if (throwable != null) {
                try {
                    // getCause() can be null. The resulting exception is swallowed here.
                    Logger.logInfo(throwable.getCause().getMessage());
                } catch (Exception ignored) {
                }
            }
            mainActivity.shuffleCheckBox.setChecked(false);
            // Shuffle is turned off and saved before the error is classified, so every failure
            // path leaves it disabled.
            mainActivity.prefsEditor.putBoolean("shuffleEnabled", false);
            mainActivity.prefsEditor.apply();
            Object[] formatArgs = new Object[1];
            int sdkInt = Build.VERSION.SDK_INT;
            formatArgs[0] = sdkInt;
            Logger.logInfoFormatted("Build.VERSION.SDK_INT: {0}", formatArgs);
            // ForegroundServiceStartNotAllowedException only exists from API 31. The version check
            // runs first, so the instanceof test only happens on devices that have the class.
            if (sdkInt < 31 || throwable == null || throwable.getCause() == null || !(throwable.getCause() instanceof ForegroundServiceStartNotAllowedException)) {
                if (throwable != null && (throwable instanceof NotInstalledException)) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Spotify is not installed", Toast.LENGTH_LONG).show();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Explicit user authorization is required to use Spotify")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "You must approve the request for the app to work", Toast.LENGTH_LONG).show();
                    mainActivity.shuffleCheckBox.setChecked(false);
                    // All preferences are cleared, not just the shuffle flag. commit() writes them
                    // synchronously before the activity finishes.
                    mainActivity.prefsEditor.clear();
                    mainActivity.prefsEditor.commit();
                    mainActivity.finish();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Result was not delivered on time")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Result was not delivered on time", Toast.LENGTH_LONG).show();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Could not authenticate within 60 s")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not authenticate within 60 seconds. Try again", Toast.LENGTH_LONG).show();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("The user must go to the Spotify and log-in")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Log into an account on the Spotify app", Toast.LENGTH_LONG).show();
                } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Spotify must be online to verify this authorization request")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Spotify must be online to verify this authorization request", Toast.LENGTH_LONG).show();
                } else if (throwable == null || throwable.getMessage() == null || !throwable.getMessage().contains("Unable to connect to Spotify service")) {
                    Logger.logInfo("Could not connect to Spotify");
                    Logger.logInfo("Show error message");
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not connect to Spotify", Toast.LENGTH_LONG).show();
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
                    AppUtils.logException(null, throwable);
                } else {
                    Toast.makeText(mainActivity.getApplicationContext(), "Unable to connect to Spotify service", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mainActivity.getApplicationContext(), "Error. Do not minimize when service is starting", Toast.LENGTH_LONG).show();
                Logger.logInfo("Throwable is of type ForegroundServiceStartNotAllowedException");
                Logger.logInfo("Stop functioning");
            }
        } catch (Exception e) {
            // Runs for an exception in the failure handling itself, not for throwable.
            AppUtils.logException(null, e);
            Logger.uploadLogsTo(mainActivity.getApplicationContext(), "https://service.example/api/logs");
        }
    }

    @Override
    public void run() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    // Only pollState 3 to 9 choose a screen, and 4 opens FindTracks. Any other
                    // value leaves screenClass null.
                    int pollState = mainActivity.pollState;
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
                    mainActivity.startActivity(new Intent(mainActivity, screenClass));
                    return;
                } catch (Exception e) {
                    int i2 = MainActivity.UNSET_VALUE;
                    mainActivity.handleError(e);
                    return;
                }
            case 1:
                Logger.logInfo("Checking if dialog is still appearing");
                // The current object is handed on as the task to run.
                AppUtils.runOnMainThread(new ClearCacheTransaction(20, this));
                return;
            case 3:
                try {
                    Logger.logInfo("Request notification permissions");
                    // The launch is skipped while the activity is finishing or before the launcher
                    // is set.
                    if (!mainActivity.isFinishing() && mainActivity.activityResultLauncher != null) {
                        mainActivity.activityResultLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    int i3 = MainActivity.UNSET_VALUE;
                    mainActivity.handleError(e);
                    return;
                }
            // Mode 2 and any value not listed fall through to initScreen.
            default:
                try {
                    int i4 = MainActivity.UNSET_VALUE;
                    mainActivity.initScreen();
                    return;
                } catch (Exception e) {
                    int i5 = MainActivity.UNSET_VALUE;
                    mainActivity.handleError(e);
                    return;
                }
        }
    }
}
