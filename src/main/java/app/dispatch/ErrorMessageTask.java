/*
 * Runs one of many small jobs, chosen by kind in run(): notices for failed loads and refused
 * changes, filling the playlist screens' lists once their playlists arrive, writing the export
 * file, handling a failed Spotify connection in the shuffle service, uploading logs, handing a
 * result to a consumer, showing a toast, and ending a Play query that timed out. payload and extra
 * are plain Objects whose real type depends on kind. run() casts them, so a task built with the
 * wrong pair fails with ClassCastException. Kinds that show dialogs or toasts or set adapters
 * touch views and belong on the main thread. Kinds 10 and 14 block, and run on their own thread.
 */
package app.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import models.PlaylistEntry;

import app.duplicates.PlaylistAdapter;
import app.duplicates.ExportPlaylistsAdapter;
import app.shuffle.log.DismissHandler;
import app.shuffle.tasks.ConfirmCombinationTask;
import app.shuffle.tasks.DialogClickListener;
import app.shuffle.tasks.ExportPlaylistsTask;
import app.shuffle.tasks.ExportResultNotifier;
import app.shuffle.tasks.PlaylistFetcher;
import app.shuffle.tasks.PlaylistLoader;
import app.shuffle.tasks.SpotifyConnectionCallback;
import app.shuffle.errors.NotInstalledException;
import app.shuffle.log.Logger;
import app.billing.BillingResults;
import app.billing.EmailSender;
import app.billing.PlayBillingClient;
import app.billing.ResponseCode;
import app.shuffle.log.PurchaseChecker;
import app.shuffle.tasks.ResultToastTask;
import app.shuffle.tasks.SpotifyAuthHelper;

import app.util.AppUtils;

import org.zennetia.virtualshufflev2.CombinePlaylists;
import org.zennetia.virtualshufflev2.ConfirmCombination;
import org.zennetia.virtualshufflev2.ConfirmDeletion;
import org.zennetia.virtualshufflev2.DeletePlaylists;
import org.zennetia.virtualshufflev2.ExportPlaylists;
import org.zennetia.virtualshufflev2.SpotifyHandler;

/**
 * A small job posted to a thread or the main looper; {@code kind} says which.
 */
public class ErrorMessageTask implements Runnable {

    public final int kind;
    public final Object payload;
    public final Object extra;
    public final boolean flag;

    /**
     * The argument order differs from the main constructor; flag is always false here.
     */
    public ErrorMessageTask(Object payload, int kind, Object extra) {
        this(kind, payload, extra, false);
    }

    /**
     * flag is read only by kind 2, which passes it on to Logger.sendLogs.
     */
    public ErrorMessageTask(int kind, Object payload, Object extra, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
        this.flag = flag;
    }

    /**
     * The first page of ExportPlaylists (kind 11); the user id is not needed by its adapter.
     */
    public ErrorMessageTask(Object payload, ArrayList list, String userId) {
        this(11, payload, list, false);
    }

    @Override
    public void run() {
        // An unknown kind falls through to default and does nothing.
        switch (kind) {
            case 3:
            case 7:
            case 9: {
                // A failed first load (payload is the screen, extra the text): the notice closes
                // the screen when it goes away.
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) payload);
                builder.setTitle("Notice");
                builder.setMessage((String) extra);
                // The button listener is given the kind, and the dismiss handler gets this task.
                // Dismissing the notice in any way then reaches DismissHandler 4.
                builder.setPositiveButton("Ok", new DialogClickListener(kind));
                builder.setOnDismissListener(new DismissHandler(4, this));
                builder.show();
                break;
            }
            case 4: {
                // The ClearCacheTransaction 6 step runs first, before the new adapter replaces the
                // old list.
                CombinePlaylists combinePlaylists = ((PlaylistFetcher) payload).activity;
                new ClearCacheTransaction(6, combinePlaylists).run();
                // getMeasuredWidth is 0 until the frame has been laid out, so the adapter gets a
                // real width only after layout. The combine screens pass 0 as the last argument
                // and the deletion screens pass 1.
                combinePlaylists.playlistAdapter = new PlaylistAdapter(combinePlaylists, (ArrayList) extra, combinePlaylists.progressFrame.getMeasuredWidth(), combinePlaylists.combineButton, 0);
                combinePlaylists.playlistRecycler.setAdapter(combinePlaylists.playlistAdapter);
                CombinePlaylists.updateLoadMoreButton(combinePlaylists);
                break;
            }
            case 5: {
                ConfirmCombination confirmCombination = ((ConfirmCombinationTask) payload).activity;
                // Same as kind 4 but for the confirm screen: no pre-step and no load-more update.
                confirmCombination.playlistAdapter = new PlaylistAdapter(confirmCombination, (ArrayList) extra, confirmCombination.progressFrame.getMeasuredWidth(), confirmCombination.confirmButton, 0);
                confirmCombination.playlistRecycler.setAdapter(confirmCombination.playlistAdapter);
                break;
            }
            case 6: {
                // Here payload is a ClearCacheTransaction whose data is the deletion screen, not a
                // task holding an activity field.
                ConfirmDeletion confirmDeletion = (ConfirmDeletion) ((ClearCacheTransaction) payload).data;
                confirmDeletion.playlistAdapter = new PlaylistAdapter(confirmDeletion, (ArrayList) extra, confirmDeletion.progressFrame.getMeasuredWidth(), confirmDeletion.deleteButton, 1);
                confirmDeletion.playlistRecycler.setAdapter(confirmDeletion.playlistAdapter);
                break;
            }
            case 8: {
                DeletePlaylists deletePlaylists = ((PlaylistLoader) payload).activity;
                new ClearCacheTransaction(9, deletePlaylists).run();
                // The width comes from the content frame on this screen, which differs from the
                // progress frame used on the combine screens.
                deletePlaylists.playlistAdapter = new PlaylistAdapter(deletePlaylists, (ArrayList) extra, deletePlaylists.contentFrame.getMeasuredWidth(), deletePlaylists.deleteButton, 1);
                deletePlaylists.playlistList.setAdapter(deletePlaylists.playlistAdapter);
                DeletePlaylists.updateLoadMoreVisibility(deletePlaylists);
                break;
            }
            case 10: {
                // The export file chosen on the create-document screen (payload the TaggedHolder
                // 11 of ExportPlaylists, extra the ActivityResult; runs on its own thread): the
                // stored track ids in playlist order, one a line.
                ExportPlaylists exportPlaylists = (ExportPlaylists) ((TaggedHolder) payload).target;
                ActivityResult result = (ActivityResult) extra;
                // A cancelled picker or a result with no document URI writes nothing and reports
                // outcome 2.
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null) {
                    AppUtils.runOnMainThread(new ExportResultNotifier(this, 2));
                    break;
                }
                // try-with-resources closes the stream on both the success and the error path. An
                // exception from opening or writing lands in the catch and reports outcome 1.
                try (OutputStream out = exportPlaylists.getContentResolver().openOutputStream(result.getData().getData())) {
                    // Reads every stored entry sorted by position, ascending, so the file lists
                    // tracks in playlist order.
                    for (PlaylistEntry entry : SpotifyAuthHelper.getRealm().where(PlaylistEntry.class).sort("position").findAll()) {
                        String line = entry.getTrackId();
                        // Both a real null and the literal text "null" are skipped. For example,
                        // ids "a", null, "b" write "a\nb\n".
                        if (line == null || line.equals("null")) {
                            continue;
                        }
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                    // Reported only after every line is written; ExportResultNotifier runs on the
                    // main thread, so it can touch the UI.
                    AppUtils.runOnMainThread(new ExportResultNotifier(this, 0));
                } catch (Exception e) {
                    Logger.logError("Error occurred while writing the export file");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(exportPlaylists.getApplicationContext());
                    // Logs are uploaded before the failure is reported, and the partly written
                    // file is left as it is.
                    AppUtils.runOnMainThread(new ExportResultNotifier(this, 1));
                }
                break;
            }
            case 11: {
                ExportPlaylists exportPlaylists = ((ExportPlaylistsTask) payload).activity;
                new ClearCacheTransaction(11, exportPlaylists).run();
                // The adapter's fields are set one by one rather than through a constructor, so
                // all four must be set before setAdapter.
                ExportPlaylistsAdapter adapter = new ExportPlaylistsAdapter();
                adapter.context = exportPlaylists;
                adapter.playlists = (ArrayList) extra;
                // The scroll view's measured width becomes the image width, and it is 0 if layout
                // has not run yet.
                adapter.imageWidth = exportPlaylists.scrollView.getMeasuredWidth();
                adapter.launcher = exportPlaylists.exportLauncher;
                exportPlaylists.playlistAdapter = adapter;
                exportPlaylists.playlistList.setAdapter(adapter);
                ExportPlaylists.updateLoadMoreVisibility(exportPlaylists);
                break;
            }
            case 17: {
                // Spotify refused a duplicate removal (payload the progress dialog, extra the
                // context).
                ((AlertDialog) payload).dismiss();
                // The progress dialog is dismissed first so the notice does not appear behind it.
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) extra);
                builder.setTitle("Notice");
                builder.setMessage("You lack authorization to change this playlist. Click the menu button (3 dots), then click 'Change Spotify Account' to re-authenticate your Spotify account");
                builder.setPositiveButton("Ok", new DialogClickListener(kind));
                builder.show();
                break;
            }
            case 14: {
                // The shuffle service could not connect to Spotify or lost it (payload is its
                // SpotifyConnectionCallback, extra the error; runs on its own thread).
                SpotifyHandler handler = ((SpotifyConnectionCallback) payload).handler;
                Throwable error = (Throwable) extra;
                // Marked disconnected at once, before the wait below, so other code does not treat
                // the link as up during the retry delay.
                handler.connected = false;
                Logger.logInfo("Could not connect to Spotify: " + error.getMessage());
                String message = null;
                // Errors are told apart by class or by substrings of the message; a null message
                // skips the text checks.
                if (error instanceof NotInstalledException) {
                    message = "Spotify is not installed";
                } else if (error.getMessage() != null && error.getMessage().contains("Explicit user authorization is required to use Spotify")) {
                    message = "You must approve the request for the app to work";
                } else if (error.getMessage() != null && error.getMessage().contains("The user must go to the Spotify and log-in")) {
                    message = "Log into an account on the Spotify app";
                }
                // For the three known causes, no retry is made.
                if (message != null) {
                    // Nothing to retry: tell the user and stop shuffling.
                    EmailSender.sendNotification(message, handler, handler.contentIntent, handler.notificationManager);
                    // Turning shuffleEnabled off is saved before stopSelf, so the service does not
                    // come back enabled.
                    handler.preferencesEditor.putBoolean("shuffleEnabled", false);
                    handler.preferencesEditor.apply();
                    handler.stopSelf();
                    break;
                }
                try {
                    // Blocks this worker thread for five seconds before retrying.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // An interrupt ends the task with no retry.
                    break;
                }
                // A stop requested during the wait cancels the retry; otherwise
                // ClearCacheTransaction 24 is posted to the main thread with this task.
                if (!handler.stopRequested) {
                    AppUtils.runOnMainThread(new ClearCacheTransaction(24, this));
                }
                break;
            }
            case 2:
                // Log upload on its own thread (payload the context, extra the server address).
                Logger.sendLogs((Context) payload, (String) extra, flag);
                // Runs on the calling thread; the existing note expects that to be a worker
                // thread.
                break;
            case 16:
                // A task's result handed to its consumer (BillingDispatchTask 3 posts this).
                ((androidx.core.util.Consumer) payload).accept(extra);
                break;
            case 12:
                // Uses the application context, so the toast does not keep the activity alive and
                // still shows if the activity finishes.
                Toast.makeText(((ResultToastTask) payload).activity.getApplicationContext(), (String) extra, Toast.LENGTH_LONG).show();
                break;
            case 21:
            case 22: {
                // The Play query took too long: it counts as no purchases / no products.
                ((PlayBillingClient) payload).logger.log(BillingResults.record(24, kind == 21 ? 9 : 7, ResponseCode.SERVICE_TIMEOUT));
                // Kind 21 is the purchase query and kind 22 the product query; each is finished
                // with an empty list, as if Play had returned nothing.
                if (kind == 21) {
                    ((PurchaseChecker) extra).checkPurchases(new ArrayList());
                } else {
                    ((BillingCallback) extra).onResult(new ArrayList());
                }
                break;
            }
            // Other kinds, including those handled by other task classes, do nothing here.
            default:
                break;
        }
    }
}
