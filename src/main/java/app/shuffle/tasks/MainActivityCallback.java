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

    public MainActivityCallback(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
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
    public void onFailure(Throwable th) {
        MainActivity mainActivity = this.activity;
        // The dismiss has its own try, so a failed dismiss still lets shuffle be switched off and
        // the error reported.
        try {
            mainActivity.progressDialog.dismiss();
        } catch (Exception unused) {
        }
        try {
            Logger.logInfo("Disable shuffle checkbox");
            if (th != null) {
                try {
                    Logger.logInfo(th.getMessage());
                } catch (Exception unused2) {
                }
            }
            if (th != null) {
                try {
                    // getCause() can be null. The resulting exception is swallowed here.
                    Logger.logInfo(th.getCause().getMessage());
                } catch (Exception unused3) {
                }
            }
            mainActivity.shuffleCheckBox.setChecked(false);
            // Shuffle is turned off and saved before the error is classified, so every failure
            // path leaves it disabled.
            mainActivity.prefsEditor.putBoolean("shuffleEnabled", false);
            mainActivity.prefsEditor.apply();
            Object[] objArr = new Object[1];
            int i = Build.VERSION.SDK_INT;
            objArr[0] = i;
            Logger.logInfoFormatted("Build.VERSION.SDK_INT: {0}", objArr);
            // ForegroundServiceStartNotAllowedException only exists from API 31. The version check
            // runs first, so the instanceof test only happens on devices that have the class.
            if (i < 31 || th == null || th.getCause() == null || !(th.getCause() instanceof ForegroundServiceStartNotAllowedException)) {
                if (th != null && (th instanceof NotInstalledException)) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Spotify is not installed", Toast.LENGTH_LONG).show();
                } else if (th != null && th.getMessage() != null && th.getMessage().contains("Explicit user authorization is required to use Spotify")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "You must approve the request for the app to work", Toast.LENGTH_LONG).show();
                    mainActivity.shuffleCheckBox.setChecked(false);
                    // All preferences are cleared, not just the shuffle flag. commit() writes them
                    // synchronously before the activity finishes.
                    mainActivity.prefsEditor.clear();
                    mainActivity.prefsEditor.commit();
                    mainActivity.finish();
                } else if (th != null && th.getMessage() != null && th.getMessage().contains("Result was not delivered on time")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Result was not delivered on time", Toast.LENGTH_LONG).show();
                } else if (th != null && th.getMessage() != null && th.getMessage().contains("Could not authenticate within 60 s")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not authenticate within 60 seconds. Try again", Toast.LENGTH_LONG).show();
                } else if (th != null && th.getMessage() != null && th.getMessage().contains("The user must go to the Spotify and log-in")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Log into an account on the Spotify app", Toast.LENGTH_LONG).show();
                } else if (th != null && th.getMessage() != null && th.getMessage().contains("Spotify must be online to verify this authorization request")) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Spotify must be online to verify this authorization request", Toast.LENGTH_LONG).show();
                } else if (th == null || th.getMessage() == null || !th.getMessage().contains("Unable to connect to Spotify service")) {
                    Logger.logInfo("Could not connect to Spotify");
                    Logger.logInfo("Show error message");
                    Toast.makeText(mainActivity.getApplicationContext(), "Could not connect to Spotify", Toast.LENGTH_LONG).show();
                    if (th != null) {
                        try {
                            // An exact match returns early, so neither logError nor AppUtils.logException is
                            // reached. A null message throws here, the exception is swallowed, and
                            // the code goes on.
                            if (th.getMessage().equals("Could not connect to Spotify")) {
                                return;
                            }
                        } catch (Exception unused4) {
                        }
                    }
                    if (th != null) {
                        try {
                            Logger.logError(th.getMessage());
                        } catch (Exception unused5) {
                        }
                    }
                    AppUtils.logException(null, th);
                } else {
                    Toast.makeText(mainActivity.getApplicationContext(), "Unable to connect to Spotify service", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mainActivity.getApplicationContext(), "Error. Do not minimize when service is starting", Toast.LENGTH_LONG).show();
                Logger.logInfo("Throwable is of type ForegroundServiceStartNotAllowedException");
                Logger.logInfo("Stop functioning");
            }
        } catch (Exception e) {
            // Runs for an exception in the failure handling itself, not for th.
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
                    // value leaves cls null.
                    int i = mainActivity.pollState;
                    Class cls = null;
                    if (i == 3) {
                        cls = RemoveDuplicates.class;
                    } else if (i != 4) {
                        if (i == 5) {
                            cls = ExportPlaylists.class;
                        } else if (i == 6) {
                            cls = ImportPlaylist.class;
                        } else if (i == 7) {
                            cls = CombinePlaylists.class;
                        } else if (i == 8) {
                            cls = DeletePlaylists.class;
                        } else if (i == 9) {
                            cls = CreatePlaylistFromFavouriteSongs.class;
                        }
                    } else {
                        cls = FindTracks.class;
                    }
                    mainActivity.startActivity(new Intent(mainActivity, cls));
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
                } catch (Exception e2) {
                    int i3 = MainActivity.UNSET_VALUE;
                    mainActivity.handleError(e2);
                    return;
                }
            // Mode 2 and any value not listed fall through to initScreen.
            default:
                try {
                    int i4 = MainActivity.UNSET_VALUE;
                    mainActivity.initScreen();
                    return;
                } catch (Exception e3) {
                    int i5 = MainActivity.UNSET_VALUE;
                    mainActivity.handleError(e3);
                    return;
                }
        }
    }
}
