/*
 * A text watcher for the search fields of five screens, where the mode picks the activity that
 * target is cast to. Only afterTextChanged acts. It adds one to that screen's searchCounter and
 * schedules a SearchTimeoutTask on the main thread, passing the counter value read before the
 * increment. The shared searchCounter lets the delayed task tell whether newer typing has
 * happened. beforeTextChanged and onTextChanged do nothing in any mode.
 */
package app.shuffle.tasks;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

import org.zennetia.virtualshufflev2.CombinePlaylists;
import org.zennetia.virtualshufflev2.DeletePlaylists;
import org.zennetia.virtualshufflev2.ExportPlaylists;
import org.zennetia.virtualshufflev2.FindTracks;
import org.zennetia.virtualshufflev2.RemoveDuplicates;

import ui.BaseActivity;
import app.shuffle.log.Logger;

public final class SearchWatcher implements TextWatcher {
    /**
     * The mode must match the target's class: 0 for CombinePlaylists, 1 for DeletePlaylists, 2 for
     * ExportPlaylists, 3 for FindTracks, anything else for RemoveDuplicates.
     */
    public final int mode;
    public final BaseActivity target;

    public SearchWatcher(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    // Bumps the activity's search counter and schedules a delayed search for this text.
    @Override
    public final void afterTextChanged(Editable newText) {
        switch(this.mode) {
            case 0: {
                // This cast sits outside the try, so a target of the wrong class throws out of
                // afterTextChanged instead of being logged.
                CombinePlaylists combinePlaylists = (CombinePlaylists) this.target;
                try {
                    Logger.logInfo("New search value: " + newText.toString());
                    // The old value is kept so the scheduled task can later check that the counter
                    // has moved by exactly one. For example, a read of 7 leaves the counter at 8
                    // and the task holding 7.
                    long counter = combinePlaylists.searchCounter;
                    combinePlaylists.searchCounter = 1L + counter;
                    Logger.logInfo("current counter value: " + counter);
                    // The task's mode equals this watcher's mode so it casts target to the same
                    // screen, and 1.0F is the delay handed to AppUtils.
                    AppUtils.runOnMainThreadDelayed(new SearchTimeoutTask(this, counter, newText, 0), 1.0F);
                } catch (Exception e) {
                    Logger.logError("Error occurred while searching for playlists by name");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(combinePlaylists.getApplicationContext());
                }
                return;
            }
            case 1: {
                DeletePlaylists deletePlaylists = (DeletePlaylists) this.target;
                try {
                    Logger.logInfo("New search value: " + newText.toString());
                    long counter = deletePlaylists.searchCounter;
                    deletePlaylists.searchCounter = 1L + counter;
                    Logger.logInfo("current counter value: " + counter);
                    AppUtils.runOnMainThreadDelayed(new SearchTimeoutTask(this, counter, newText, 1), 1.0F);
                } catch (Exception e) {
                    Logger.logError("Error occurred while searching for playlists by name");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(deletePlaylists.getApplicationContext());
                }
                return;
            }
            case 2: {
                ExportPlaylists exportPlaylists = (ExportPlaylists) this.target;
                try {
                    Logger.logInfo("New search value: " + newText.toString());
                    long counter = exportPlaylists.searchCounter;
                    exportPlaylists.searchCounter = 1L + counter;
                    Logger.logInfo("current counter value: " + counter);
                    AppUtils.runOnMainThreadDelayed(new SearchTimeoutTask(this, counter, newText, 2), 1.0F);
                } catch (Exception e) {
                    Logger.logError("Error occurred while searching for playlists by name");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(exportPlaylists.getApplicationContext());
                }
                return;
            }
            case 3: {
                FindTracks findTracks = (FindTracks) this.target;
                try {
                    Logger.logInfo("New search value: " + newText.toString());
                    long counter = findTracks.searchCounter;
                    findTracks.searchCounter = 1L + counter;
                    Logger.logInfo("current counter value: " + counter);
                    AppUtils.runOnMainThreadDelayed(new SearchTimeoutTask(this, counter, newText, 3), 1.0F);
                } catch (Exception e) {
                    Logger.logError("Error occurred while searching for playlists by name");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(findTracks.getApplicationContext());
                }
                return;
            }
            // Any mode other than 0 to 3 lands here, and the task always gets mode 4 so it also
            // treats target as RemoveDuplicates.
            default: {
                RemoveDuplicates removeDuplicates = (RemoveDuplicates) this.target;
                try {
                    Logger.logInfo("New search value: " + newText.toString());
                    long counter = removeDuplicates.searchCounter;
                    removeDuplicates.searchCounter = 1L + counter;
                    Logger.logInfo("current counter value: " + counter);
                    // Same pattern as the other screens: snapshot, increment, then a delayed
                    // check.
                    AppUtils.runOnMainThreadDelayed(new SearchTimeoutTask(this, counter, newText, 4), 1.0F);
                } catch (Exception e) {
                    Logger.logError("Error occurred while searching for playlists by name");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(removeDuplicates.getApplicationContext());
                }
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        // This hook has no work in any mode, because all work waits for afterTextChanged.
        switch(this.mode) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // No mode reacts to each character change, so searching starts only from afterTextChanged.
        switch(this.mode) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
