/*
 * Deletes the app's log files when it receives a broadcast. It creates the shared Logger.logFilter
 * on first use, so listFiles picks only matching files from the files directory.
 */
package org.zennetia.virtualshufflev2;

import app.shuffle.log.LogFileFilter;
import app.shuffle.log.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class AppUpdatedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Logger.logFilter == null) {
            Logger.logFilter = new LogFileFilter(0);
        }
        for (String path : Logger.listLogFiles(context.getFilesDir().listFiles(Logger.logFilter))) {
            try {
                // A failure on one file is swallowed, so the loop still goes on to the rest.
                new File(path).delete();
            } catch (Exception ignored) {
            }
        }
    }
}
