/*
 * Performs the UI-thread steps of LicenseCheckTask, chosen by kind: lock touch input, show the
 * checking dialog, release both and run onAllowed, or show the no-internet message. The progress
 * dialog lives in EmailSender.progressDialog, so kinds 2, 3 and 4 rely on kind 1 having run first.
 */
package app.shuffle.log;

import android.app.ProgressDialog;

import app.billing.EmailSender;

import app.dispatch.TaggedHolder;

import app.util.AppUtils;

import org.zennetia.virtualshufflev2.MainActivity;
import org.zennetia.virtualshufflev2.R;

public final class LicenseUiTask implements Runnable {
    public final LicenseCheckTask checker;
    public final int kind;
    public LicenseUiTask(LicenseCheckTask checker, int kind)
    {
        this.kind = kind;
        this.checker = checker;
    }
    @Override
    public final void run()
    {
        switch (kind) {
            case 0: {
                // Lock screen
                MainActivity baseActivity = checker.activity;
                // Sets flag 16 in both value and mask; kinds 2, 3 and 4 and BillingDispatchTask
                // kind 1 clear the same flag.
                baseActivity.getWindow().setFlags(16, 16);
                break;
            }
            case 1: {
                MainActivity baseActivity;
                // Show dialog saying that we are checking if the app is allowed
                baseActivity = checker.activity;
                String string;
                string = baseActivity.getResources().getString(R.string.checking_free_period_on_server);
                ProgressDialog progressDialog;
                progressDialog = new ProgressDialog(baseActivity);
                progressDialog.setMessage(string);
                // Not cancelable, so the user cannot back out while the server check runs.
                progressDialog.setCancelable(false);
                progressDialog.setInverseBackgroundForced(false);
                progressDialog.show();
                // Kept in a static so other tasks, such as BillingDispatchTask kind 1, can dismiss
                // it.
                EmailSender.progressDialog = progressDialog;
                break;
            }
            case 2: {
                // Allow the user to use the screen
                MainActivity baseActivity = checker.activity;
                baseActivity.getWindow().clearFlags(16);

                // Dismiss dialog
                EmailSender.progressDialog.dismiss();

                LicenseCheckTask operationToContinueIfUserIsAllowedToUseApp = checker;
                // Kind 2 follows the free-usage answer; the default branch, posted as kind 4 after
                // a running trial, does exactly the same steps.
                operationToContinueIfUserIsAllowedToUseApp.onAllowed.run();
                break;
            }
            case 3: {
                Logger.logInfo("Removing dialog. Showing new dialog asking the user to access the internet");
                // Remove dialog
                EmailSender.progressDialog.dismiss();

                // Allow the user to use the screen
                MainActivity baseActivity = checker.activity;
                // The lock is cleared before the message appears, so the user can touch the new
                // dialog.
                baseActivity.getWindow().clearFlags(16);

                // Show dialog asking the user to access the internet
                TaggedHolder onClick = new TaggedHolder(7, this);
                baseActivity = checker.activity;
                String string1 = baseActivity.getResources().getString(R.string.free_period_expired_no_internet_access_text);
                String string2 = "";
                // Shown with a holder built from this task as its click action.
                AppUtils.showMessageDialog(baseActivity, string1, string2, true, onClick);
                break;
            }
            default: {
                // Allow the user to use the screen
                MainActivity baseActivity = checker.activity;
                baseActivity.getWindow().clearFlags(16);

                // Dismiss dialog
                EmailSender.progressDialog.dismiss();

                LicenseCheckTask operationToContinueIfUserIsAllowedToUseApp = checker;
                operationToContinueIfUserIsAllowedToUseApp.onAllowed.run();
                break;
            }
        }
    }
}
