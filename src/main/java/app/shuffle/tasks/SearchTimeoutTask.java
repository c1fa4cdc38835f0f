/*
 * Has two unrelated uses, picked by constructor. The first builds a delayed search step for one of
 * five screens: modes 0 to 3 are CombinePlaylists, DeletePlaylists, ExportPlaylists and
 * FindTracks, and the default is RemoveDuplicates. run() compares the screen's searchCounter with
 * the snapshot this task holds and starts the search only if no later keystroke has moved the
 * counter. The second constructor takes a Realm Property, sets mode 5 and keeps column details
 * that only toString reads.
 */
package app.shuffle.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import io.realm.RealmFieldType;
import io.realm.internal.Property;

import org.zennetia.virtualshufflev2.CombinePlaylists;
import org.zennetia.virtualshufflev2.DeletePlaylists;
import org.zennetia.virtualshufflev2.ExportPlaylists;
import org.zennetia.virtualshufflev2.FindTracks;
import org.zennetia.virtualshufflev2.RemoveDuplicates;

import app.dispatch.ClearCacheTransaction;
import app.shuffle.log.ConnectionListener;
import app.shuffle.log.Logger;
import text.TextFormatter;

public final class SearchTimeoutTask implements ConnectionListener {
    public final int mode;

    /**
     * These fields are typed Object so both constructors can share them. text holds an Editable or
     * a RealmFieldType, payload a SearchWatcher or a column name, and counter a counter snapshot
     * or a column key.
     */
    public final Object text;
    public final Object payload;
    public final long counter;

    /**
     * counter is the screen's searchCounter as SearchWatcher read it, before SearchWatcher added
     * one.
     */
    public SearchTimeoutTask(TextWatcher watcher, long counter, Editable text, int mode) {
        this.mode = mode;
        this.payload = watcher;
        this.counter = counter;
        this.text = text;
    }

    /**
     * Column key, field type and linked object name go into counter, text and payload.
     */
    public SearchTimeoutTask(Property property) {
        this.mode = 5;
        long columnKey = property.getColumnKey();
        RealmFieldType columnType = property.getType();
        String columnName = property.getLinkedObjectName();
        this.counter = columnKey;
        this.text = columnType;
        this.payload = columnName;
    }

    // Only the task scheduled by the most recent keystroke goes on with the search.
    @Override
    public void run() {
        switch(this.mode) {
            case 0: {
                long previousCounter = this.counter;
                Logger.logInfo("previous counter value: " + previousCounter);
                SearchWatcher watcher = (SearchWatcher) this.payload;
                Logger.logInfo("current counter value: " + (((CombinePlaylists) watcher.target).searchCounter));
                // For example, the watcher reads 4, sets the counter to 5 and schedules this task
                // with 4. If nothing else arrives, 5 equals 4 + 1 and the search runs. Another
                // keystroke raises the counter to 6, so this task quits and the task holding 5
                // proceeds.
                if (((CombinePlaylists) watcher.target).searchCounter != previousCounter + 1) {
                    Logger.logInfo("Another timeout will process this request");
                    return;
                }
                ((CombinePlaylists) watcher.target).startSearch(((Editable) this.text).toString(), false);
                break;
            }
            case 1: {
                long previousCounter = this.counter;
                Logger.logInfo("previous counter value: " + previousCounter);
                SearchWatcher watcher = (SearchWatcher) this.payload;
                Logger.logInfo("current counter value: " + (((DeletePlaylists) watcher.target).searchCounter));
                if (((DeletePlaylists) watcher.target).searchCounter != previousCounter + 1) {
                    Logger.logInfo("Another timeout will process this request");
                    return;
                }
                ((DeletePlaylists) watcher.target).startSearch(((Editable) this.text).toString(), false);
                break;
            }
            case 2: {
                long previousCounter = this.counter;
                Logger.logInfo("previous counter value: " + previousCounter);
                SearchWatcher watcher = (SearchWatcher) this.payload;
                Logger.logInfo("current counter value: " + (((ExportPlaylists) watcher.target).searchCounter));
                if (((ExportPlaylists) watcher.target).searchCounter != previousCounter + 1) {
                    Logger.logInfo("Another timeout will process this request");
                    return;
                }
                ((ExportPlaylists) watcher.target).searchStatusText.setVisibility(View.VISIBLE);
                ((ExportPlaylists) watcher.target).searchStatusText.setText("Searching...");
                Logger.logInfo("Currently processing search request");
                Logger.logInfo("Current search value: " + ((Editable) this.text).toString());
                new Thread(new ClearCacheTransaction(12, this)).start();
                break;
            }
            case 3: {
                long previousCounter = this.counter;
                Logger.logInfo("previous counter value: " + previousCounter);
                SearchWatcher watcher = (SearchWatcher) this.payload;
                Logger.logInfo("current counter value: " + (((FindTracks) watcher.target).searchCounter));
                if (((FindTracks) watcher.target).searchCounter != previousCounter + 1) {
                    Logger.logInfo("Another timeout will process this request");
                    return;
                }
                ((FindTracks) watcher.target).searchStatusText.setVisibility(View.VISIBLE);
                ((FindTracks) watcher.target).searchStatusText.setText("Searching...");
                Logger.logInfo("Currently processing search request");
                Logger.logInfo("Current search value: " + ((Editable) this.text).toString());
                new Thread(new ClearCacheTransaction(17, this)).start();
                break;
            }
            // Mode 4 is the only value SearchWatcher passes that reaches this branch.
            default: {
                long previousCounter = this.counter;
                Logger.logInfo("previous counter value: " + previousCounter);
                SearchWatcher watcher = (SearchWatcher) this.payload;
                Logger.logInfo("current counter value: " + (((RemoveDuplicates) watcher.target).searchCounter));
                if (((RemoveDuplicates) watcher.target).searchCounter != previousCounter + 1) {
                    Logger.logInfo("Another timeout will process this request");
                    return;
                }
                ((RemoveDuplicates) watcher.target).searchStatusText.setVisibility(View.VISIBLE);
                ((RemoveDuplicates) watcher.target).searchStatusText.setText("Searching...");
                Logger.logInfo("Currently processing search request");
                Logger.logInfo("Current search value: " + ((Editable) this.text).toString());
                new Thread(new ClearCacheTransaction(22, this)).start();
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Only the column-details form has a custom text, and search tasks fall back to Object's
        // default.
        if (this.mode != 5) {
            return super.toString();
        }
        // Key and type are appended here, and TextFormatter.concat adds the linked object name and
        // the closing bracket.
        return TextFormatter.concat(new StringBuilder("ColumnDetails[").append(this.counter).append(", ")
                .append((RealmFieldType) this.text).append(", "), (String) this.payload, "]");
    }
}
