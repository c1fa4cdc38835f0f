/*
 * Reports a licence check result on the UI thread, reaching the activity and the follow-up
 * listener through the chain ReviewResultTask, DialogCallback, BillingDispatchTask.
 */
package app.shuffle.log;

import android.widget.Toast;

import app.billing.EmailSender;

import org.zennetia.virtualshufflev2.MainActivity;

public final class ToastTask implements Runnable {
    public final ReviewResultTask owner;
    public final int kind;
    public ToastTask(ReviewResultTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Only a valid licence closes the dialog; a long toast then shows, and the
                // BillingDispatchTask's extra runs as the ConnectionListener that continues the
                // app.
                EmailSender.licenseDialog.dismiss();
                ReviewResultTask task = owner;
                MainActivity s = (MainActivity) task.owner.owner.target;
                int n = 1;
                Toast toast = Toast.makeText(s, (CharSequence)"Valid License", (int)n);
                toast.show();
                ConnectionListener operationToContinueIfUserIsAllowedToUseApp = (ConnectionListener)task.owner.owner.extra;
                operationToContinueIfUserIsAllowedToUseApp.run();
                break;
            }
            default: {
                ReviewResultTask task = owner;
                MainActivity s = (MainActivity) task.owner.owner.target;
                int n = 1;
                // The dialog DialogCallback showed again stays open, so another key can be
                // entered.
                Toast toast = Toast.makeText(s,(CharSequence)"Invalid License", (int)n);
                toast.show();
                break;
            }
        }
    }
}
