/*
 * Reports that a locally stored asset pack has finished. It checks that the pack's sub-folder
 * under packsDir holds files, then sends a session-update broadcast with status 4 and the pack's
 * name. The broadcast is limited to this app's own package, so only receivers in the app get it.
 * The nested Logger writes error lines under a fixed tag.
 */
package app.archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import modules.ModuleException;

/** Local asset packs in a folder (one sub-folder a pack): reports a pack's session as completed. */
public final class ModuleNotifier {
    public static final Logger logger = new Logger("ModuleNotifier");

    public final Context context;
    public final File packsDir;

    public ModuleNotifier(Context context, File packsDir) {
        this.context = context;
        this.packsDir = packsDir;
    }

    /** Broadcasts the COMPLETED (4) session state of pack; throws when it has no local files. */
    public void notifyModuleCompleted(String pack, int session) throws ModuleException {
        File[] files = new File(packsDir, pack).listFiles();
        // listFiles returns null when the path is not a readable directory, so a missing folder
        // and an empty one both end in the same ModuleException.
        if (files == null || files.length == 0) {
            throw new ModuleException("No local files for asset pack " + pack + " in " + packsDir);
        }
        ArrayList<String> packNames = new ArrayList<>();
        packNames.add(pack);
        Bundle state = new Bundle();
        state.putInt("session_id", session);
        state.putInt("status", 4);
        state.putStringArrayList("pack_names", packNames);
        // The bundle uses the same keys BundleAction reads: session_id and status. A receiver in
        // this app that feeds it through the delegate therefore records the session as status 4.
        context.sendBroadcast(new Intent("com.google.android.play.core.assetpacks.receiver.ACTION_SESSION_UPDATE")
                .setPackage(context.getPackageName())
                .putExtra("com.google.android.play.core.assetpacks.receiver.EXTRA_SESSION_STATE", state));
    }

    /** Error log with an optional Throwable as the last argument. */
    public static final class Logger {
        public final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void error(String message, Object... args) {
            // Only a Throwable in the last position is used, as the logged stack trace. The other
            // args are not put into the message, so error("x %s", t) logs "x %s" with t's trace.
            Throwable cause = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
            Log.e(tag, message, cause);
        }
    }
}
