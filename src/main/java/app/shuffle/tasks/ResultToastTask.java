/*
 * Runs one of several follow-ups on MainActivity, chosen by code. Most cases close the progress
 * dialog and show a result toast, one sends the logs, and two run a database transaction. Each
 * case catches its own exception and passes it to activity.handleError, so run itself does not
 * throw.
 */
package app.shuffle.tasks;

import android.widget.Toast;

import app.dispatch.ErrorMessageTask;
import app.shuffle.log.Logger;

import app.util.AppUtils;

import org.zennetia.virtualshufflev2.MainActivity;

public final class ResultToastTask implements Runnable {
    /**
     * Code values map as follows: 0 denied, 1 accepted, 2 and 5 only dismiss the dialog, 3 no
     * internet, 4 Spotify busy, 6 timeout, 7 send logs, 8 DatabaseCleaner(6), and 9 or any other
     * value DatabaseCleaner(7).
     */
    public final int code;
    public final MainActivity activity;

    public ResultToastTask(MainActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0:
                try {
                    // If dismiss throws, the toast and the checkbox reset are skipped and
                    // handleError runs instead.
                    activity.progressDialog.dismiss();
                    Logger.logInfo("Show a toast saying that the request was denied");
                    Toast.makeText(activity.getApplicationContext(), "Request was denied", Toast.LENGTH_LONG).show();
                    Logger.logInfo("Switch the shuffle checkbox to an off state");
                    // The checkbox is unchecked before updateShuffleState is called, so that call
                    // sees it off.
                    activity.shuffleCheckBox.setChecked(false);
                    activity.updateShuffleState();
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            case 1:
                try {
                    Logger.logInfo("Show a toast saying that the request was accepted");
                    // Unlike the other toast cases, this one leaves the progress dialog open.
                    Toast.makeText(activity.getApplicationContext(), "Request was accepted", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            case 2:
                try {
                    activity.progressDialog.dismiss();
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            case 3:
                try {
                    activity.progressDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), "No internet access", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            case 4:
                try {
                    activity.progressDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), "Spotify cannot handle the request right now", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            case 5:
                try {
                    activity.progressDialog.dismiss();
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            case 6:
                try {
                    activity.progressDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), "Request timed out", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            case 7:
                try {
                    // sendLogs returns a boolean that picks one of two messages. The send runs on
                    // whatever thread runs this task, and only showing the message is posted to
                    // the main thread, through ErrorMessageTask with 12.
                    String message = Logger.sendLogs(activity.getApplicationContext(), "https://service.example/api/logs", true) ? "Successfully sent logs" : "Send failed. Requires latest version of app and internet access.";
                    AppUtils.runOnMainThread(
                            new ErrorMessageTask(this, 12, message)
                    );
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            case 8:
                try {
                    // Uses the realm from SpotifyAuthHelper without storing it, unlike the default
                    // case.
                    SpotifyAuthHelper.getRealm().executeTransaction(new DatabaseCleaner(6));
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
            default:
                try {
                    // The realm is stored on activity.realm before the transaction, so the
                    // activity keeps it afterward.
                    activity.realm = SpotifyAuthHelper.getRealm();
                    activity.realm.executeTransaction(new DatabaseCleaner(7));
                } catch (Exception e) {
                    activity.handleError(e);
                    return;
                }
                return;
        }
    }
}
