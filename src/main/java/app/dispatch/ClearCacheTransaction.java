/*
 * Bundles many small, unrelated jobs into one Runnable: the action id picks a branch of run(), and
 * data carries that branch's input, cast to the type the branch expects. The Realm jobs (ids 7,
 * 10, 12, 13, 15, 17, 22 and 23) fill a screen's in-memory list with unmanaged copies of query
 * results, then post follow-up tasks through AppUtils.runOnMainThread. Id 17 posts a new id 16
 * instance with itself as data, so the refresh can reach the same search task and screen. Other
 * ids show empty layouts, toasts, snackbars or dialogs, start billing or client connections, and
 * drive an auto-scroll loop (id 28) that reposts itself each animation frame until it stops.
 */
package app.dispatch;

import app.shuffle.tasks.SpotifyAuthHelper;
import app.shuffle.tasks.DeleteListUpdate;
import app.shuffle.tasks.ExportFilterUpdate;
import app.shuffle.tasks.ExportListUpdate;
import app.shuffle.tasks.FindTracksClickListener;
import app.shuffle.tasks.FindTracksResultTask;
import app.shuffle.tasks.MainActivityCallback;
import app.shuffle.tasks.RemoveDuplicatesUiTask;
import app.shuffle.tasks.RemoveDuplicatesStatusTask;
import app.shuffle.tasks.CombineClickListener;
import app.shuffle.tasks.SearchTimeoutTask;
import app.shuffle.tasks.SearchWatcher;
import app.shuffle.tasks.UiUpdateTask;
import app.shuffle.tasks.DatabaseCleaner;
import app.shuffle.tasks.SpotifyConnectionCallback;
import app.shuffle.tasks.DialogClickListener;
import app.shuffle.tasks.ConfirmClickListener;
import app.shuffle.tasks.DeletePlaylistClickListener;

import app.shuffle.log.BillingDispatchTask;
import app.shuffle.log.ServiceProvider;
import app.shuffle.log.PurchaseChecker;
import app.shuffle.log.Logger;
import app.shuffle.log.ConnectionListener;

import app.billing.BillingResults;
import app.billing.PlayBillingClient;
import app.billing.PlayBillingResult;
import app.billing.ProductDetailsQuery;
import app.billing.ResponseCode;

import app.duplicates.ExportPlaylistViewHolder;
import app.duplicates.RemoveDuplicatesViewHolder;

import models.Playlist;
import models.Track2;
import models.Playlist2;

import app.wamp.transport.ClientConnection;

import com.google.android.material.snackbar.Snackbar;
import app.session.SessionLogger;
import app.ui.scroll.AutoScroller;
import app.ui.scroll.ScrollerState;
import androidx.customview.widget.ViewDragHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.util.AppUtils;

import io.realm.Case;
import io.realm.RealmResults;
import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.ArrayList;

import org.zennetia.virtualshufflev2.CombinePlaylists;
import org.zennetia.virtualshufflev2.ConfirmDeletion;
import org.zennetia.virtualshufflev2.DeletePlaylists;
import org.zennetia.virtualshufflev2.ExportPlaylists;
import org.zennetia.virtualshufflev2.FindTracks;
import org.zennetia.virtualshufflev2.ImportPlaylist;
import org.zennetia.virtualshufflev2.MainActivity;
import org.zennetia.virtualshufflev2.RemoveDuplicates;
import org.zennetia.virtualshufflev2.SpotifyHandler;

/**
 * Carries only its two final fields, so running one instance twice repeats the same job; id 28 is
 * the one branch that reposts its own instance and relies on the mutable AutoScroller it carries.
 */
public final class ClearCacheTransaction implements Runnable {
    /**
     * Selects the switch branch in run(); ids 0 to 28 each have a branch, and any other value
     * reaches the default, which treats data as a ViewDragHelper.
     */
    public final int action;
    /**
     * Job input whose runtime type is fixed by action; a mismatch shows up as a ClassCastException
     * only when run() casts it.
     */
    public final Object data;

    /**
     * The action must be one of the ids handled in run(), and data must be of the type that branch
     * casts data to.
     */
    public ClearCacheTransaction(int action, Object data) {
        this.action = action;
        this.data = data;
    }

    /**
     * Fixes the action at 2 and keeps only the payload as data; the DispatchContext argument is
     * not stored.
     */
    public ClearCacheTransaction(DispatchContext dispatchContext, DispatchPayload dispatchPayload) {
        this.action = 2;
        this.data = dispatchPayload;
    }

    // Runs the task selected by the action id given at construction.
    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((SessionConnection) this.data).onTransportDisconnect();
                return;
            case 1:
                // The data is a holder whose target is the session connection; only that
                // connection's logger is used, and the message is prefixed with the logger's
                // runtime class name.
                SessionLogger sessionLogger = ((SessionConnection) ((TaggedHolder) this.data).target).sessionLogger;
                sessionLogger.log(sessionLogger.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 2:
                throw null;
            case 3:
                // A length of 1 equals Toast.LENGTH_LONG; the context is the MainActivity carried
                // as the billing dispatch task's target.
                Toast.makeText((MainActivity) ((BillingDispatchTask) this.data).target, "Failed to show Billing Window", 1).show();
                return;
            case 4:
                // The casts below, not the provider's field names, show what each field holds:
                // billing client, connection listener, connection callback, product string,
                // activity and handler.
                ServiceProvider serviceProvider = (ServiceProvider) this.data;
                PlayBillingClient billingClient = (PlayBillingClient) serviceProvider.queueProvider;
                ConnectionListener connectionListener = (ConnectionListener) serviceProvider.eventMillis;
                Boolean bool = Boolean.TRUE;
                Logger.logInfo("productType: ".concat("subs"));
                Logger.logInfo("subscription: " + bool);
                // The checker is built before any branch, so each failure branch can hand it an
                // empty purchase list; on the success path the result is left to the submitted
                // query.
                PurchaseChecker purchaseChecker = new PurchaseChecker(connectionListener, (SpotifyConnectionCallback) serviceProvider.uptimeMillis, billingClient, (String) serviceProvider.transportName, (MainActivity) serviceProvider.encoderProvider, (SpotifyHandler) serviceProvider.autoMetadata);
                // Each of the three failure branches logs a BillingResults record and then reports
                // an empty list, so the checker still gets a call even when no query is sent.
                if (!billingClient.isReady()) {
                    billingClient.logger.log(BillingResults.record(2, 9, ResponseCode.SERVICE_DISCONNECTED));
                    purchaseChecker.checkPurchases(new ArrayList());
                    return;
                } else if (TextUtils.isEmpty("subs")) {
                    android.util.Log.w("BillingClient", "Please provide a valid product type.");
                    billingClient.logger.log(BillingResults.record(50, 9, ResponseCode.DEVELOPER_ERROR));
                    purchaseChecker.checkPurchases(new ArrayList());
                    return;
                } else if (billingClient.submit(new ProductDetailsQuery(billingClient, "subs", purchaseChecker, 1), 30000L, new ErrorMessageTask(21, billingClient, purchaseChecker, false), billingClient.handler()) == null) {
                    PlayBillingResult createResult = billingClient.connectionResult();
                    billingClient.logger.log(BillingResults.record(25, 9, createResult));
                    purchaseChecker.checkPurchases(new ArrayList());
                    return;
                } else {
                    return;
                }
            case 5:
                ((ConnectionListener) this.data).run();
                return;
            case 6:
                CombinePlaylists combinePlaylists = (CombinePlaylists) this.data;
                // Cases 9, 11 and 21 use the same pattern to show the empty layout.
                combinePlaylists.headerLayout.setVisibility(View.GONE);
                combinePlaylists.emptyText.setVisibility(View.GONE);
                combinePlaylists.footerLayout.setVisibility(View.VISIBLE);
                return;
            case 7:
                // Loads the next page of playlists for the combine screen, filtering by name
                // without regard to case when a search is set and otherwise taking every playlist.
                CombineClickListener combineClickListener = (CombineClickListener) this.data;
                try {
                    Logger.logInfo("search: " + combineClickListener.activity.searchQuery);
                    ArrayList combinePage = new ArrayList();
                    Realm combineRealm = SpotifyAuthHelper.getRealm();
                    RealmResults combineResults;
                    // length() > 0 treats only the exact empty string as no search; unlike the
                    // search-box branches, this query is not trimmed, so spaces alone still
                    // filter.
                    if (combineClickListener.activity.searchQuery.length() > 0) {
                        RealmQuery combineQuery = combineRealm.where(Playlist.class);
                        combineQuery.contains("name", combineClickListener.activity.searchQuery, Case.INSENSITIVE);
                        combineResults = combineQuery.findAll();
                    } else {
                        combineResults = combineRealm.where(Playlist.class).findAll();
                    }
                    // Starts at the count already loaded and stops after pageSize items or at the
                    // end of the results. With 20 loaded, pageSize 10 and 25 matches, indices 20
                    // to 24 are added. The bound re-reads the list size each pass, but that size
                    // does not change because items go into combinePage.
                    for (int i = combineClickListener.activity.loadedPlaylists.size(); i < combineResults.size() && i < combineClickListener.activity.loadedPlaylists.size() + combineClickListener.activity.pageSize; i++) {
                        combinePage.add((Playlist) combineResults.get(i));
                    }
                    // copyFromRealm returns unmanaged objects, so the loaded list can be used
                    // without this Realm instance.
                    combineClickListener.activity.loadedPlaylists.addAll(combineRealm.copyFromRealm(combinePage));
                    // Update 0 is posted only on success; the finally block posts update 1 on
                    // every exit, success or failure.
                    AppUtils.runOnMainThread(new UiUpdateTask(this, 0));
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(combineClickListener.activity.getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new UiUpdateTask(this, 1));
                }
            case 8:
                // Collects every playlist whose selected flag is true and hands the detached list
                // to an ErrorMessageTask with id 6 on the main thread.
                ConfirmDeletion confirmDeletion = (ConfirmDeletion) this.data;
                try {
                    Realm confirmRealm = SpotifyAuthHelper.getRealm();
                    Logger.logInfo("Show all playlists");
                    RealmQuery selectedQuery = confirmRealm.where(Playlist.class);
                    selectedQuery.equalTo("selected", Boolean.TRUE);
                    RealmResults selectedResults = selectedQuery.findAll();
                    confirmDeletion.selectedPlaylists = new ArrayList<>();
                    for (int i = 0; i < selectedResults.size(); i++) {
                        confirmDeletion.selectedPlaylists.add((Playlist) selectedResults.get(i));
                    }
                    // The list built in the loop is replaced by the result of confirmRealm.copyFromRealm
                    // before it is passed on to the UI task.
                    confirmDeletion.selectedPlaylists = (ArrayList) confirmRealm.copyFromRealm(confirmDeletion.selectedPlaylists);
                    AppUtils.runOnMainThread(new ErrorMessageTask(this, 6, confirmDeletion.selectedPlaylists));
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred in Confirm deletion page");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(confirmDeletion.getApplicationContext());
                    // Unlike the paging branches, this failure is also shown to the user in a
                    // snackbar anchored on the progress frame.
                    Snackbar.make(confirmDeletion.progressFrame, "Something went wrong", Snackbar.LENGTH_LONG).show();
                    return;
                }
            case 9:
                DeletePlaylists deletePlaylists = (DeletePlaylists) this.data;
                deletePlaylists.loadingLayout.setVisibility(View.GONE);
                deletePlaylists.statusText.setVisibility(View.GONE);
                deletePlaylists.emptyLayout.setVisibility(View.VISIBLE);
                return;
            case 10:
                // Follows the same paging rule as id 7 for the delete screen: start at the loaded
                // count and take at most pageSize more.
                DeletePlaylistClickListener deletePlaylistClickListener = (DeletePlaylistClickListener) this.data;
                try {
                    Logger.logInfo("search: " + deletePlaylistClickListener.activity.searchQuery);
                    ArrayList deletePage = new ArrayList();
                    Realm deleteRealm = SpotifyAuthHelper.getRealm();
                    RealmResults deleteResults;
                    if (deletePlaylistClickListener.activity.searchQuery.length() > 0) {
                        RealmQuery deleteQuery = deleteRealm.where(Playlist.class);
                        deleteQuery.contains("name", deletePlaylistClickListener.activity.searchQuery, Case.INSENSITIVE);
                        deleteResults = deleteQuery.findAll();
                    } else {
                        deleteResults = deleteRealm.where(Playlist.class).findAll();
                    }
                    for (int i = deletePlaylistClickListener.activity.loadedPlaylists.size(); i < deleteResults.size() && i < deletePlaylistClickListener.activity.loadedPlaylists.size() + deletePlaylistClickListener.activity.pageSize; i++) {
                        deletePage.add((Playlist) deleteResults.get(i));
                    }
                    deletePlaylistClickListener.activity.loadedPlaylists.addAll(deleteRealm.copyFromRealm(deletePage));
                    // DeleteListUpdate 0 follows a successful load; the finally block posts
                    // DeleteListUpdate 1 on every exit.
                    AppUtils.runOnMainThread(new DeleteListUpdate(this, 0));
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(deletePlaylistClickListener.activity.getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new DeleteListUpdate(this, 1));
                }
            case 11:
                ExportPlaylists exportPlaylists = (ExportPlaylists) this.data;
                exportPlaylists.loadingLayout.setVisibility(View.GONE);
                exportPlaylists.statusText.setVisibility(View.GONE);
                exportPlaylists.emptyLayout.setVisibility(View.VISIBLE);
                return;
            case 12:
                // Reruns the export screen's search from the start; the text is trimmed, so a box
                // holding only spaces counts as empty and shows every Playlist2 row.
                Realm exportSearchRealm = SpotifyAuthHelper.getRealm();
                SearchTimeoutTask exportSearchTask = (SearchTimeoutTask) this.data;
                RealmResults exportSearchResults;
                if (((Editable) exportSearchTask.text).toString().trim().length() > 0) {
                    RealmQuery exportSearchQuery = exportSearchRealm.where(Playlist2.class);
                    exportSearchQuery.contains("name", ((Editable) exportSearchTask.text).toString().trim(), Case.INSENSITIVE);
                    exportSearchResults = exportSearchQuery.findAll();
                    // Filter update 0 is posted for a non-empty search and 1 for an empty one,
                    // before the list is rebuilt; update 2 follows once the first page is in
                    // place.
                    AppUtils.runOnMainThread(new ExportFilterUpdate(this, 0));
                } else {
                    exportSearchResults = exportSearchRealm.where(Playlist2.class).findAll();
                    AppUtils.runOnMainThread(new ExportFilterUpdate(this, 1));
                }
                ((ExportPlaylists) ((SearchWatcher) exportSearchTask.payload).target).playlists.clear();
                ArrayList exportFirstPage = new ArrayList();
                for (int i = 0; i < exportSearchResults.size() && i < 10; i++) {
                    exportFirstPage.add((Playlist2) exportSearchResults.get(i));
                }
                ((ExportPlaylists) ((SearchWatcher) exportSearchTask.payload).target).playlists.addAll(exportSearchRealm.copyFromRealm(exportFirstPage));
                AppUtils.runOnMainThread(new ExportFilterUpdate(this, 2));
                return;
            case 13:
                // Paging for the export screen; the listener's activity is cast to
                // ExportPlaylists, so this id may only carry listeners from that screen.
                ConfirmClickListener exportClickListener = (ConfirmClickListener) this.data;
                try {
                    Logger.logInfo("search: " + ((ExportPlaylists) exportClickListener.activity).searchQuery);
                    ArrayList exportPage = new ArrayList();
                    Realm exportRealm = SpotifyAuthHelper.getRealm();
                    RealmResults exportResults;
                    if (((ExportPlaylists) exportClickListener.activity).searchQuery.length() > 0) {
                        RealmQuery exportQuery = exportRealm.where(Playlist2.class);
                        exportQuery.contains("name", ((ExportPlaylists) exportClickListener.activity).searchQuery, Case.INSENSITIVE);
                        exportResults = exportQuery.findAll();
                    } else {
                        exportResults = exportRealm.where(Playlist2.class).findAll();
                    }
                    // With 10 loaded after a fresh search, pageSize 10 and 14 matches, indices 10
                    // to 13 are added, and the next call adds none because the start index equals
                    // the result count.
                    for (int i = ((ExportPlaylists) exportClickListener.activity).playlists.size(); i < exportResults.size() && i < ((ExportPlaylists) exportClickListener.activity).playlists.size() + ((ExportPlaylists) exportClickListener.activity).pageSize; i++) {
                        exportPage.add((Playlist2) exportResults.get(i));
                    }
                    ((ExportPlaylists) exportClickListener.activity).playlists.addAll(exportRealm.copyFromRealm(exportPage));
                    AppUtils.runOnMainThread(new ExportListUpdate(this, 0));
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(((ExportPlaylists) exportClickListener.activity).getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new ExportListUpdate(this, 1));
                }
            case 14:
                FindTracksClickListener findTracksClickListener = (FindTracksClickListener) this.data;
                try {
                    Logger.logInfo("Remove all data of this person");
                    // Deletes stored data in one Realm transaction through DatabaseCleaner(5) and
                    // then reloads tracks for the screen; if the transaction throws, the reload is
                    // skipped and the error is logged and uploaded.
                    SpotifyAuthHelper.getRealm().executeTransaction(new DatabaseCleaner(5));
                    FindTracks.loadStoredTracksOrFetch(findTracksClickListener.activity);
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred while reloading data");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(findTracksClickListener.activity.getApplicationContext());
                    return;
                }
            case 15:
                FindTracksClickListener findTracksClickListener2 = (FindTracksClickListener) this.data;
                try {
                    Logger.logInfo("search: " + findTracksClickListener2.activity.currentSearchQuery);
                    ArrayList trackPage = new ArrayList();
                    Realm trackRealm = SpotifyAuthHelper.getRealm();
                    // An empty search adds nothing and posts no result task, yet the finally block
                    // still posts FindTracksResultTask 1.
                    if (findTracksClickListener2.activity.currentSearchQuery.length() > 0) {
                        RealmQuery trackQuery = trackRealm.where(Track2.class);
                        trackQuery.contains("name", findTracksClickListener2.activity.currentSearchQuery, Case.INSENSITIVE);
                        RealmResults trackResults = trackQuery.findAll();
                        // Pages over tracks the same way the playlist branches do: from the
                        // current track count up to pageSize more.
                        for (int i = findTracksClickListener2.activity.tracks.size(); i < trackResults.size() && i < findTracksClickListener2.activity.tracks.size() + findTracksClickListener2.activity.pageSize; i++) {
                            trackPage.add((Track2) trackResults.get(i));
                        }
                        findTracksClickListener2.activity.tracks.addAll(trackRealm.copyFromRealm(trackPage));
                        AppUtils.runOnMainThread(new FindTracksResultTask(this, 0));
                    }
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(findTracksClickListener2.activity.getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new FindTracksResultTask(this, 1));
                }
            case 16:
                // The data here is an id 17 transaction; the FindTracks screen is reached through
                // its search task's payload target, and the branch refreshes results, redraws the
                // adapter and hides the search status text.
                ClearCacheTransaction searchTransaction = (ClearCacheTransaction) this.data;
                FindTracks.updateSearchResults((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) searchTransaction.data).payload).target);
                ((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) searchTransaction.data).payload).target).trackAdapter.notifyDataSetChanged();
                ((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) searchTransaction.data).payload).target).searchStatusText.setVisibility(View.GONE);
                return;
            case 17:
                // Rebuilds the track search from scratch: the list is cleared first, so a blank
                // query leaves it empty instead of listing all tracks, unlike ids 12 and 22.
                Realm trackSearchRealm = SpotifyAuthHelper.getRealm();
                SearchTimeoutTask trackSearchTask = (SearchTimeoutTask) this.data;
                ((FindTracks) ((SearchWatcher) trackSearchTask.payload).target).tracks.clear();
                Editable searchText = (Editable) trackSearchTask.text;
                if (searchText.toString().trim().length() > 0) {
                    RealmQuery trackSearchQuery = trackSearchRealm.where(Track2.class);
                    trackSearchQuery.contains("name", searchText.toString().trim(), Case.INSENSITIVE);
                    RealmResults trackSearchResults = trackSearchQuery.findAll();
                    ArrayList trackFirstPage = new ArrayList();
                    // Only the first 10 matches are loaded; id 15 continues paging from the list's
                    // size.
                    for (int i = 0; i < trackSearchResults.size() && i < 10; i++) {
                        trackFirstPage.add((Track2) trackSearchResults.get(i));
                    }
                    ((FindTracks) ((SearchWatcher) trackSearchTask.payload).target).tracks.addAll(trackSearchRealm.copyFromRealm(trackFirstPage));
                }
                // Passes itself as data so id 16 can reach the same search task and screen.
                AppUtils.runOnMainThread(new ClearCacheTransaction(16, this));
                return;
            case 18:
                Toast.makeText((Context) this.data, "Something went wrong", Toast.LENGTH_LONG).show();
                return;
            case 19:
                ImportPlaylist importPlaylist = (ImportPlaylist) this.data;
                importPlaylist.mainLayout.setVisibility(View.GONE);
                importPlaylist.messageText.setVisibility(View.VISIBLE);
                importPlaylist.messageText.setText("This app needs permission to access your external storage so it can receive the file to import.");
                return;
            case 20:
                MainActivityCallback mainActivityCallback = (MainActivityCallback) this.data;
                try {
                    // Checks whether the progress dialog is still showing when this job runs; if
                    // it is, the dialog is dismissed and a notice dialog takes its place.
                    Logger.logInfo("messageDialog != null: " + (mainActivityCallback.activity.progressDialog != null));
                    Logger.logInfo("messageDialog.isShowing(): " + (mainActivityCallback.activity.progressDialog != null && mainActivityCallback.activity.progressDialog.isShowing()));
                    if (mainActivityCallback.activity.progressDialog != null && mainActivityCallback.activity.progressDialog.isShowing()) {
                        Logger.logInfo("The message dialog should not take so long");
                        Logger.logInfo("Close the dialog");
                        try {
                            // A failed dismiss is ignored so the notice can still be built and
                            // shown.
                            mainActivityCallback.activity.progressDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        Logger.logInfo("Show a new dialog explaining that it should not take so long to start the service");
                        Logger.logInfo("Tell the user to send logs");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityCallback.activity);
                        builder.setTitle("Notice");
                        builder.setMessage("It should not take up to 2 minutes to start the service. This only occurs on Android Version 14.\nThis is a bug in the Spotify App Remote that's being used to connect to Spotify. We have made Spotify aware of the issue and await a fix on their end.\nAs this is not a bug with this app, there is nothing I can do about it.");
                        builder.setPositiveButton("Ok", new DialogClickListener(4));
                        builder.create().show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // An exception whose message contains both the add-window text and the
                    // activity-running text is dropped without logging; any other, including one
                    // with no message, is logged and uploaded.
                    if (e.getMessage() == null || !e.getMessage().contains("Unable to add window") || !e.getMessage().contains("is your activity running")) {
                        Logger.logError("Error occurred while trying to check if the dialog is still appearing");
                        AppUtils.logException(null, e);
                        Logger.uploadLogs(mainActivityCallback.activity.getApplicationContext());
                        return;
                    }
                    return;
                }
            case 21:
                RemoveDuplicates removeDuplicates = (RemoveDuplicates) this.data;
                removeDuplicates.loadingLayout.setVisibility(View.GONE);
                removeDuplicates.statusText.setVisibility(View.GONE);
                removeDuplicates.emptyLayout.setVisibility(View.VISIBLE);
                return;
            case 22:
                // Performs the same search rebuild as id 12 on the remove-duplicates screen's
                // loadedItems, with RemoveDuplicatesUiTask ids 0, 1 and 2 in the same roles.
                Realm duplicatesSearchRealm = SpotifyAuthHelper.getRealm();
                SearchTimeoutTask duplicatesSearchTask = (SearchTimeoutTask) this.data;
                RealmResults duplicatesSearchResults;
                if (((Editable) duplicatesSearchTask.text).toString().trim().length() > 0) {
                    RealmQuery duplicatesSearchQuery = duplicatesSearchRealm.where(Playlist2.class);
                    duplicatesSearchQuery.contains("name", ((Editable) duplicatesSearchTask.text).toString().trim(), Case.INSENSITIVE);
                    duplicatesSearchResults = duplicatesSearchQuery.findAll();
                    AppUtils.runOnMainThread(new RemoveDuplicatesUiTask(this, 0));
                } else {
                    duplicatesSearchResults = duplicatesSearchRealm.where(Playlist2.class).findAll();
                    AppUtils.runOnMainThread(new RemoveDuplicatesUiTask(this, 1));
                }
                ((RemoveDuplicates) ((SearchWatcher) duplicatesSearchTask.payload).target).loadedItems.clear();
                ArrayList duplicatesFirstPage = new ArrayList();
                for (int i = 0; i < duplicatesSearchResults.size() && i < 10; i++) {
                    duplicatesFirstPage.add((Playlist2) duplicatesSearchResults.get(i));
                }
                ((RemoveDuplicates) ((SearchWatcher) duplicatesSearchTask.payload).target).loadedItems.addAll(duplicatesSearchRealm.copyFromRealm(duplicatesFirstPage));
                AppUtils.runOnMainThread(new RemoveDuplicatesUiTask(this, 2));
                return;
            case 23:
                // Paging for the remove-duplicates screen, continuing from loadedItems.size() in
                // steps of pageSize; the listener's activity must be a RemoveDuplicates.
                ConfirmClickListener duplicatesClickListener = (ConfirmClickListener) this.data;
                try {
                    Logger.logInfo("search: " + ((RemoveDuplicates) duplicatesClickListener.activity).searchQuery);
                    ArrayList duplicatesPage = new ArrayList();
                    Realm duplicatesRealm = SpotifyAuthHelper.getRealm();
                    RealmResults duplicatesResults;
                    if (((RemoveDuplicates) duplicatesClickListener.activity).searchQuery.length() > 0) {
                        RealmQuery duplicatesQuery = duplicatesRealm.where(Playlist2.class);
                        duplicatesQuery.contains("name", ((RemoveDuplicates) duplicatesClickListener.activity).searchQuery, Case.INSENSITIVE);
                        duplicatesResults = duplicatesQuery.findAll();
                    } else {
                        duplicatesResults = duplicatesRealm.where(Playlist2.class).findAll();
                    }
                    for (int i = ((RemoveDuplicates) duplicatesClickListener.activity).loadedItems.size(); i < duplicatesResults.size() && i < ((RemoveDuplicates) duplicatesClickListener.activity).loadedItems.size() + ((RemoveDuplicates) duplicatesClickListener.activity).pageSize; i++) {
                        duplicatesPage.add((Playlist2) duplicatesResults.get(i));
                    }
                    ((RemoveDuplicates) duplicatesClickListener.activity).loadedItems.addAll(duplicatesRealm.copyFromRealm(duplicatesPage));
                    AppUtils.runOnMainThread(new RemoveDuplicatesStatusTask(this, 0));
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(((RemoveDuplicates) duplicatesClickListener.activity).getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new RemoveDuplicatesStatusTask(this, 1));
                }
            case 24:
                ErrorMessageTask errorMessageTask = (ErrorMessageTask) this.data;
                // Connects with the context, client id and redirect URI of the handler held by the
                // payload's callback, and passes that same callback to connect.
                ClientConnection.connect(((SpotifyConnectionCallback) errorMessageTask.payload).handler.getApplicationContext(), ((SpotifyConnectionCallback) errorMessageTask.payload).handler.clientId, ((SpotifyConnectionCallback) errorMessageTask.payload).handler.redirectUri, (SpotifyConnectionCallback) errorMessageTask.payload);
                return;
            case 25:
                SpotifyHandler spotifyHandler = (SpotifyHandler) this.data;
                // Each run creates a new connection callback with id 0 for this handler.
                ClientConnection.connect(spotifyHandler.getApplicationContext(), spotifyHandler.clientId, spotifyHandler.redirectUri, new SpotifyConnectionCallback(spotifyHandler, 0));
                return;
            case 26:
                Snackbar.make(((ExportPlaylistViewHolder) this.data).itemView, "Something went wrong. Please try again later", Snackbar.LENGTH_LONG).show();
                return;
            case 27:
                Snackbar.make(((RemoveDuplicatesViewHolder) this.data).itemView, "Something went wrong. Please try again later", Snackbar.LENGTH_LONG).show();
                return;
            case 28:
                // Computes one frame of auto-scroll and reposts itself with postOnAnimation, so
                // the loop continues until running becomes false.
                AutoScroller autoScroller = (AutoScroller) this.data;
                if (!autoScroller.running) {
                    return;
                }
                if (autoScroller.needsStart) {
                    // On the first frame after a start, timing is reset, scale is set to 0.5, and
                    // the deadline is set to -1 so the timeout check below is skipped.
                    autoScroller.needsStart = false;
                    ScrollerState scrollerState = autoScroller.state;
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    scrollerState.startTime = now;
                    scrollerState.deadline = -1L;
                    scrollerState.lastTime = now;
                    scrollerState.scale = 0.5f;
                }
                // Stops when a positive deadline plus duration has passed or the list can no
                // longer scroll; with deadline 1000 and duration 500, the loop ends on the first
                // frame after time 1500.
                if ((autoScroller.state.deadline > 0 && AnimationUtils.currentAnimationTimeMillis() > autoScroller.state.deadline + autoScroller.state.duration) || !autoScroller.canScroll()) {
                    autoScroller.running = false;
                    return;
                }
                // A single ACTION_CANCEL is sent to the view, and the event is recycled
                // afterwards, so a touch gesture in progress is cancelled.
                if (autoScroller.sendCancel) {
                    autoScroller.sendCancel = false;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    autoScroller.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (autoScroller.state.lastTime == 0) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long frameTime = AnimationUtils.currentAnimationTimeMillis();
                float progress = autoScroller.state.interpolate(frameTime);
                long elapsed = frameTime - autoScroller.state.lastTime;
                autoScroller.state.lastTime = frameTime;
                // For p between 0 and 1, the factor 4p − 4p² is 0 at both ends and peaks at 1 when
                // p is 0.5. With 16 ms elapsed, p = 0.5 and pixelsPerMs 0.5, the list scrolls 16 ×
                // 1 × 0.5 = 8 pixels. The int cast drops any fraction toward zero.
                autoScroller.list.scrollListBy((int) (elapsed * ((progress * 4.0f) + ((-4.0f) * progress * progress)) * autoScroller.state.pixelsPerMs));
                autoScroller.view.postOnAnimation(this);
                return;
            default:
                ((ViewDragHelper) this.data).abort();
                return;
        }
    }
}
