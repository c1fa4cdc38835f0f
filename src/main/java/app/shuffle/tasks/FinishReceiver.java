/*
 * Broadcast receiver that finishes the Activity held in target when a broadcast arrives; only kind
 * 0 acts, so a receiver built with any other kind ignores every broadcast.
 */
package app.shuffle.tasks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its screen when the app asks its screens to close.
 */
public final class FinishReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public FinishReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.kind == 0) {
            ((Activity) this.target).finish();
        }
    }
}
