/*
 * On a boot broadcast, reads START_ON_BOOT from the PREFS shared preferences, defaulting to false.
 * Only when it is true does it call SpotifyAuthHelper.ensureServiceRunning, passing an editor for
 * those preferences and a null third argument.
 */
package org.zennetia.virtualshufflev2;

import app.shuffle.log.Logger;

import app.shuffle.tasks.SpotifyAuthHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.logInfo("Received boot complete message");
        Logger.logInfo("Checking if we should start service or not");
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // The editor is created even when startOnBoot is false, though it is only handed on in the
        // true case.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean startOnBoot = sharedPreferences.getBoolean("START_ON_BOOT", false);
        Logger.logInfoFormatted("startOnBoot: {0}", startOnBoot);
        if (startOnBoot) {
            Logger.logInfo("If enabled, start service");
            SpotifyAuthHelper.ensureServiceRunning(editor, context, null);
        }
    }
}
