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
 * A Runnable whose behaviour is chosen by an action id. The data object is cast to the type the
 * chosen branch expects, so pairing an id with the wrong kind of data fails with a
 * ClassCastException at run time.
 */
public final class ClearCacheTransaction implements Runnable {
    public final int action;
    public final Object data;

    /**
     * The action must be one of the ids handled in run(), and obj must be of the type that branch
     * casts data to.
     */
    public ClearCacheTransaction(int i, Object obj) {
        this.action = i;
        this.data = obj;
    }

    /**
     * Always uses action 2. The dispatch context is not stored.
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
                SessionLogger sessionLogger = ((SessionConnection) ((TaggedHolder) this.data).target).sessionLogger;
                sessionLogger.log(sessionLogger.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 2:
                throw null;
            case 3:
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText((MainActivity) ((BillingDispatchTask) this.data).target, "Failed to show Billing Window", 1).show();
                return;
            case 4:
                ServiceProvider serviceProvider = (ServiceProvider) this.data;
                PlayBillingClient billingClient = (PlayBillingClient) serviceProvider.queueProvider;
                ConnectionListener connectionListener = (ConnectionListener) serviceProvider.eventMillis;
                Boolean bool = Boolean.TRUE;
                Logger.logInfo("productType: ".concat("subs"));
                Logger.logInfo("subscription: " + bool);
                PurchaseChecker purchaseChecker = new PurchaseChecker(connectionListener, (SpotifyConnectionCallback) serviceProvider.uptimeMillis, billingClient, (String) serviceProvider.transportName, (MainActivity) serviceProvider.encoderProvider, (SpotifyHandler) serviceProvider.autoMetadata);
                // Every early exit in this case hands purchaseChecker a result, so the checker
                // gets a callback even when no query is made.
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
                // 8 is View.GONE and 0 is View.VISIBLE. Cases 9, 11 and 21 use the same pattern to
                // show the empty layout.
                combinePlaylists.headerLayout.setVisibility(8);
                combinePlaylists.emptyText.setVisibility(8);
                combinePlaylists.footerLayout.setVisibility(0);
                return;
            case 7:
                CombineClickListener combineClickListener = (CombineClickListener) this.data;
                try {
                    Logger.logInfo("search: " + combineClickListener.playlists.searchQuery);
                    ArrayList arrayList = new ArrayList();
                    Realm realm = SpotifyAuthHelper.getRealm();
                    RealmResults playlists;
                    // An empty query loads all playlists. The query field must be non-null because
                    // length() is called on it.
                    if (combineClickListener.playlists.searchQuery.length() > 0) {
                        RealmQuery query = realm.where(Playlist.class);
                        query.contains("name", combineClickListener.playlists.searchQuery, Case.INSENSITIVE);
                        playlists = query.findAll();
                    } else {
                        playlists = realm.where(Playlist.class).findAll();
                    }
                    // Starts at the number of items already loaded and takes at most pageSize
                    // more. New items go to a separate list that is only added after the loop, so
                    // the size() in the bound stays fixed. With 20 loaded, pageSize 20 and 35
                    // results, indexes 20 to 34 are taken, which is 15 items.
                    for (int size = combineClickListener.playlists.loadedPlaylists.size(); size < playlists.size() && size < combineClickListener.playlists.loadedPlaylists.size() + combineClickListener.playlists.pageSize; size++) {
                        arrayList.add((Playlist) playlists.get(size));
                    }
                    combineClickListener.playlists.loadedPlaylists.addAll(realm.copyFromRealm(arrayList));
                    AppUtils.runOnMainThread(new UiUpdateTask(this, 0));
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(combineClickListener.playlists.getApplicationContext());
                    return;
                } finally {
                    // This runs after the success return and after the catch, so the update with
                    // id 1 is always posted, and on success it comes after the id 0 update.
                    AppUtils.runOnMainThread(new UiUpdateTask(this, 1));
                }
            case 8:
                ConfirmDeletion confirmDeletion = (ConfirmDeletion) this.data;
                try {
                    Realm realm2 = SpotifyAuthHelper.getRealm();
                    Logger.logInfo("Show all playlists");
                    RealmQuery query2 = realm2.where(Playlist.class);
                    query2.equalTo("selected", Boolean.TRUE);
                    RealmResults selectedResults = query2.findAll();
                    confirmDeletion.selectedPlaylists = new ArrayList<>();
                    for (int i = 0; i < selectedResults.size(); i++) {
                        confirmDeletion.selectedPlaylists.add((Playlist) selectedResults.get(i));
                    }
                    // The list built in the loop is replaced by the result of realm2.copyFromRealm
                    // before it is passed on to the UI task.
                    confirmDeletion.selectedPlaylists = (ArrayList) realm2.copyFromRealm(confirmDeletion.selectedPlaylists);
                    AppUtils.runOnMainThread(new ErrorMessageTask(this, 6, confirmDeletion.selectedPlaylists));
                    return;
                } catch (Exception e2) {
                    Logger.logError("Error occurred in Confirm deletion page");
                    AppUtils.logException(null, e2);
                    Logger.uploadLogs(confirmDeletion.getApplicationContext());
                    // Unlike the paging cases, this error path also shows a message to the user.
                    Snackbar.make(confirmDeletion.progressFrame, "Something went wrong", Snackbar.LENGTH_LONG).show();
                    return;
                }
            case 9:
                DeletePlaylists deletePlaylists = (DeletePlaylists) this.data;
                deletePlaylists.loadingLayout.setVisibility(8);
                deletePlaylists.statusText.setVisibility(8);
                deletePlaylists.emptyLayout.setVisibility(0);
                return;
            case 10:
                DeletePlaylistClickListener deletePlaylistClickListener = (DeletePlaylistClickListener) this.data;
                try {
                    Logger.logInfo("search: " + deletePlaylistClickListener.playlists.searchQuery);
                    ArrayList arrayList2 = new ArrayList();
                    Realm realm3 = SpotifyAuthHelper.getRealm();
                    RealmResults playlists2;
                    if (deletePlaylistClickListener.playlists.searchQuery.length() > 0) {
                        RealmQuery query3 = realm3.where(Playlist.class);
                        query3.contains("name", deletePlaylistClickListener.playlists.searchQuery, Case.INSENSITIVE);
                        playlists2 = query3.findAll();
                    } else {
                        playlists2 = realm3.where(Playlist.class).findAll();
                    }
                    for (int size2 = deletePlaylistClickListener.playlists.loadedPlaylists.size(); size2 < playlists2.size() && size2 < deletePlaylistClickListener.playlists.loadedPlaylists.size() + deletePlaylistClickListener.playlists.pageSize; size2++) {
                        arrayList2.add((Playlist) playlists2.get(size2));
                    }
                    deletePlaylistClickListener.playlists.loadedPlaylists.addAll(realm3.copyFromRealm(arrayList2));
                    AppUtils.runOnMainThread(new DeleteListUpdate(this, 0));
                    return;
                } catch (Exception e3) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e3);
                    Logger.uploadLogs(deletePlaylistClickListener.playlists.getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new DeleteListUpdate(this, 1));
                }
            case 11:
                ExportPlaylists exportPlaylists = (ExportPlaylists) this.data;
                exportPlaylists.loadingLayout.setVisibility(8);
                exportPlaylists.statusText.setVisibility(8);
                exportPlaylists.emptyLayout.setVisibility(0);
                return;
            case 12:
                Realm realm4 = SpotifyAuthHelper.getRealm();
                SearchTimeoutTask searchTimeoutTask = (SearchTimeoutTask) this.data;
                RealmResults exportResults;
                // Trimming means a whitespace-only entry is treated as empty and lists every
                // Playlist2.
                if (((Editable) searchTimeoutTask.text).toString().trim().length() > 0) {
                    RealmQuery query4 = realm4.where(Playlist2.class);
                    query4.contains("name", ((Editable) searchTimeoutTask.text).toString().trim(), Case.INSENSITIVE);
                    exportResults = query4.findAll();
                    // The filter update is posted before the list is refilled. Id 0 marks a
                    // filtered search and id 1 an unfiltered one. Id 2 follows once the list holds
                    // the new results.
                    AppUtils.runOnMainThread(new ExportFilterUpdate(this, 0));
                } else {
                    exportResults = realm4.where(Playlist2.class).findAll();
                    AppUtils.runOnMainThread(new ExportFilterUpdate(this, 1));
                }
                ((ExportPlaylists) ((SearchWatcher) searchTimeoutTask.payload).target).playlists.clear();
                ArrayList arrayList3 = new ArrayList();
                // The first page after a new search is capped at 10 items, independent of
                // pageSize. Later pages come from the pageSize loop.
                for (int i2 = 0; i2 < exportResults.size() && i2 < 10; i2++) {
                    arrayList3.add((Playlist2) exportResults.get(i2));
                }
                ((ExportPlaylists) ((SearchWatcher) searchTimeoutTask.payload).target).playlists.addAll(realm4.copyFromRealm(arrayList3));
                AppUtils.runOnMainThread(new ExportFilterUpdate(this, 2));
                return;
            case 13:
                ConfirmClickListener confirmClickListener = (ConfirmClickListener) this.data;
                try {
                    Logger.logInfo("search: " + ((ExportPlaylists) confirmClickListener.activity).searchQuery);
                    ArrayList arrayList4 = new ArrayList();
                    Realm realm5 = SpotifyAuthHelper.getRealm();
                    RealmResults playlists3;
                    if (((ExportPlaylists) confirmClickListener.activity).searchQuery.length() > 0) {
                        RealmQuery query5 = realm5.where(Playlist2.class);
                        query5.contains("name", ((ExportPlaylists) confirmClickListener.activity).searchQuery, Case.INSENSITIVE);
                        playlists3 = query5.findAll();
                    } else {
                        playlists3 = realm5.where(Playlist2.class).findAll();
                    }
                    for (int size3 = ((ExportPlaylists) confirmClickListener.activity).playlists.size(); size3 < playlists3.size() && size3 < ((ExportPlaylists) confirmClickListener.activity).playlists.size() + ((ExportPlaylists) confirmClickListener.activity).pageSize; size3++) {
                        arrayList4.add((Playlist2) playlists3.get(size3));
                    }
                    ((ExportPlaylists) confirmClickListener.activity).playlists.addAll(realm5.copyFromRealm(arrayList4));
                    AppUtils.runOnMainThread(new ExportListUpdate(this, 0));
                    return;
                } catch (Exception e4) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e4);
                    Logger.uploadLogs(((ExportPlaylists) confirmClickListener.activity).getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new ExportListUpdate(this, 1));
                }
            case 14:
                FindTracksClickListener findTracksClickListener = (FindTracksClickListener) this.data;
                try {
                    Logger.logInfo("Remove all data of this person");
                    // The DatabaseCleaner transaction runs before reloadData, so the reload reads
                    // the data after that transaction.
                    SpotifyAuthHelper.getRealm().executeTransaction(new DatabaseCleaner(5));
                    FindTracks.loadStoredTracksOrFetch(findTracksClickListener.tracks);
                    return;
                } catch (Exception e5) {
                    Logger.logError("Error occurred while reloading data");
                    AppUtils.logException(null, e5);
                    Logger.uploadLogs(findTracksClickListener.tracks.getApplicationContext());
                    return;
                }
            case 15:
                FindTracksClickListener findTracksClickListener2 = (FindTracksClickListener) this.data;
                try {
                    Logger.logInfo("search: " + findTracksClickListener2.tracks.currentSearchQuery);
                    ArrayList arrayList5 = new ArrayList();
                    Realm realm6 = SpotifyAuthHelper.getRealm();
                    // With an empty query nothing is loaded and the id 0 update is skipped, but
                    // the finally block still posts id 1.
                    if (findTracksClickListener2.tracks.currentSearchQuery.length() > 0) {
                        RealmQuery query6 = realm6.where(Track2.class);
                        query6.contains("name", findTracksClickListener2.tracks.currentSearchQuery, Case.INSENSITIVE);
                        RealmResults trackResults = query6.findAll();
                        for (int size4 = findTracksClickListener2.tracks.tracks.size(); size4 < trackResults.size() && size4 < findTracksClickListener2.tracks.tracks.size() + findTracksClickListener2.tracks.pageSize; size4++) {
                            arrayList5.add((Track2) trackResults.get(size4));
                        }
                        findTracksClickListener2.tracks.tracks.addAll(realm6.copyFromRealm(arrayList5));
                        AppUtils.runOnMainThread(new FindTracksResultTask(this, 0));
                    }
                    return;
                } catch (Exception e6) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e6);
                    Logger.uploadLogs(findTracksClickListener2.tracks.getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new FindTracksResultTask(this, 1));
                }
            case 16:
                // The data here is the transaction built by case 17, and its own data is the
                // SearchTimeoutTask.
                ClearCacheTransaction clearCacheTransaction = (ClearCacheTransaction) this.data;
                FindTracks.updateSearchResults((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) clearCacheTransaction.data).payload).target);
                ((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) clearCacheTransaction.data).payload).target).trackAdapter.notifyDataSetChanged();
                ((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) clearCacheTransaction.data).payload).target).searchStatusText.setVisibility(8);
                return;
            case 17:
                Realm realm7 = SpotifyAuthHelper.getRealm();
                SearchTimeoutTask searchTimeoutTask2 = (SearchTimeoutTask) this.data;
                ((FindTracks) ((SearchWatcher) searchTimeoutTask2.payload).target).tracks.clear();
                Editable searchText = (Editable) searchTimeoutTask2.text;
                if (searchText.toString().trim().length() > 0) {
                    RealmQuery query7 = realm7.where(Track2.class);
                    query7.contains("name", searchText.toString().trim(), Case.INSENSITIVE);
                    RealmResults trackResults2 = query7.findAll();
                    ArrayList arrayList6 = new ArrayList();
                    for (int i3 = 0; i3 < trackResults2.size() && i3 < 10; i3++) {
                        arrayList6.add((Track2) trackResults2.get(i3));
                    }
                    ((FindTracks) ((SearchWatcher) searchTimeoutTask2.payload).target).tracks.addAll(realm7.copyFromRealm(arrayList6));
                }
                // Posts action 16 wrapping this transaction. Case 16 therefore reaches the
                // SearchTimeoutTask through data.data.
                AppUtils.runOnMainThread(new ClearCacheTransaction(16, this));
                return;
            case 18:
                // Data must be a Context for this toast.
                Toast.makeText((Context) this.data, "Something went wrong", 1).show();
                return;
            case 19:
                ImportPlaylist importPlaylist = (ImportPlaylist) this.data;
                importPlaylist.mainLayout.setVisibility(8);
                importPlaylist.messageText.setVisibility(0);
                importPlaylist.messageText.setText("This app needs permission to access your external storage so it can receive the file to import.");
                return;
            case 20:
                MainActivityCallback mainActivityCallback = (MainActivityCallback) this.data;
                try {
                    Logger.logInfo("messageDialog != null: " + (mainActivityCallback.activity.progressDialog != null));
                    Logger.logInfo("messageDialog.isShowing(): " + (mainActivityCallback.activity.progressDialog != null && mainActivityCallback.activity.progressDialog.isShowing()));
                    if (mainActivityCallback.activity.progressDialog != null && mainActivityCallback.activity.progressDialog.isShowing()) {
                        Logger.logInfo("The message dialog should not take so long");
                        Logger.logInfo("Close the dialog");
                        try {
                            // A failed dismiss is ignored so the notice dialog below is still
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
                } catch (Exception e7) {
                    // An exception whose message contains both "Unable to add window" and "is your
                    // activity running" is dropped silently. Any other exception, including one
                    // with a null message, is logged and the logs are uploaded.
                    if (e7.getMessage() == null || !e7.getMessage().contains("Unable to add window") || !e7.getMessage().contains("is your activity running")) {
                        Logger.logError("Error occurred while trying to check if the dialog is still appearing");
                        AppUtils.logException(null, e7);
                        Logger.uploadLogs(mainActivityCallback.activity.getApplicationContext());
                        return;
                    }
                    return;
                }
            case 21:
                RemoveDuplicates removeDuplicates = (RemoveDuplicates) this.data;
                removeDuplicates.loadingLayout.setVisibility(8);
                removeDuplicates.statusText.setVisibility(8);
                removeDuplicates.emptyLayout.setVisibility(0);
                return;
            case 22:
                Realm realm8 = SpotifyAuthHelper.getRealm();
                SearchTimeoutTask searchTimeoutTask3 = (SearchTimeoutTask) this.data;
                RealmResults duplicateResults;
                if (((Editable) searchTimeoutTask3.text).toString().trim().length() > 0) {
                    RealmQuery query8 = realm8.where(Playlist2.class);
                    query8.contains("name", ((Editable) searchTimeoutTask3.text).toString().trim(), Case.INSENSITIVE);
                    duplicateResults = query8.findAll();
                    AppUtils.runOnMainThread(new RemoveDuplicatesUiTask(this, 0));
                } else {
                    duplicateResults = realm8.where(Playlist2.class).findAll();
                    AppUtils.runOnMainThread(new RemoveDuplicatesUiTask(this, 1));
                }
                ((RemoveDuplicates) ((SearchWatcher) searchTimeoutTask3.payload).target).loadedItems.clear();
                ArrayList arrayList7 = new ArrayList();
                for (int i4 = 0; i4 < duplicateResults.size() && i4 < 10; i4++) {
                    arrayList7.add((Playlist2) duplicateResults.get(i4));
                }
                ((RemoveDuplicates) ((SearchWatcher) searchTimeoutTask3.payload).target).loadedItems.addAll(realm8.copyFromRealm(arrayList7));
                AppUtils.runOnMainThread(new RemoveDuplicatesUiTask(this, 2));
                return;
            case 23:
                ConfirmClickListener confirmClickListener2 = (ConfirmClickListener) this.data;
                try {
                    Logger.logInfo("search: " + ((RemoveDuplicates) confirmClickListener2.activity).searchQuery);
                    ArrayList arrayList8 = new ArrayList();
                    Realm realm9 = SpotifyAuthHelper.getRealm();
                    RealmResults playlists4;
                    if (((RemoveDuplicates) confirmClickListener2.activity).searchQuery.length() > 0) {
                        RealmQuery query9 = realm9.where(Playlist2.class);
                        query9.contains("name", ((RemoveDuplicates) confirmClickListener2.activity).searchQuery, Case.INSENSITIVE);
                        playlists4 = query9.findAll();
                    } else {
                        playlists4 = realm9.where(Playlist2.class).findAll();
                    }
                    for (int size5 = ((RemoveDuplicates) confirmClickListener2.activity).loadedItems.size(); size5 < playlists4.size() && size5 < ((RemoveDuplicates) confirmClickListener2.activity).loadedItems.size() + ((RemoveDuplicates) confirmClickListener2.activity).pageSize; size5++) {
                        arrayList8.add((Playlist2) playlists4.get(size5));
                    }
                    ((RemoveDuplicates) confirmClickListener2.activity).loadedItems.addAll(realm9.copyFromRealm(arrayList8));
                    AppUtils.runOnMainThread(new RemoveDuplicatesStatusTask(this, 0));
                    return;
                } catch (Exception e8) {
                    Logger.logError("Error occurred");
                    AppUtils.logException(null, e8);
                    Logger.uploadLogs(((RemoveDuplicates) confirmClickListener2.activity).getApplicationContext());
                    return;
                } finally {
                    AppUtils.runOnMainThread(new RemoveDuplicatesStatusTask(this, 1));
                }
            case 24:
                ErrorMessageTask errorMessageTask = (ErrorMessageTask) this.data;
                // Cases 24 and 25 make the same connect call. Case 24 reaches the handler through
                // the connection callback, while case 25 receives it directly.
                ClientConnection.connect(((SpotifyConnectionCallback) errorMessageTask.payload).handler.getApplicationContext(), ((SpotifyConnectionCallback) errorMessageTask.payload).handler.clientId, ((SpotifyConnectionCallback) errorMessageTask.payload).handler.redirectUri, (SpotifyConnectionCallback) errorMessageTask.payload);
                return;
            case 25:
                SpotifyHandler spotifyHandler = (SpotifyHandler) this.data;
                ClientConnection.connect(spotifyHandler.getApplicationContext(), spotifyHandler.clientId, spotifyHandler.redirectUri, new SpotifyConnectionCallback(spotifyHandler, 0));
                return;
            case 26:
                Snackbar.make(((ExportPlaylistViewHolder) this.data).itemView, "Something went wrong. Please try again later", Snackbar.LENGTH_LONG).show();
                return;
            case 27:
                Snackbar.make(((RemoveDuplicatesViewHolder) this.data).itemView, "Something went wrong. Please try again later", Snackbar.LENGTH_LONG).show();
                return;
            case 28:
                AutoScroller autoScroller = (AutoScroller) this.data;
                // Returning without reposting ends the per-frame loop. Something else must set
                // running and post this task again to resume.
                if (!autoScroller.running) {
                    return;
                }
                // The first frame after a start records the start and last times. A deadline of -1
                // means no stop has been requested yet.
                if (autoScroller.needsStart) {
                    autoScroller.needsStart = false;
                    ScrollerState scrollerState = autoScroller.state;
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    scrollerState.startTime = currentAnimationTimeMillis;
                    scrollerState.deadline = -1L;
                    scrollerState.lastTime = currentAnimationTimeMillis;
                    scrollerState.scale = 0.5f;
                }
                // Scrolling stops once a set deadline plus duration has passed, or as soon as the
                // list cannot scroll further.
                if ((autoScroller.state.deadline > 0 && AnimationUtils.currentAnimationTimeMillis() > autoScroller.state.deadline + autoScroller.state.duration) || !autoScroller.canScroll()) {
                    autoScroller.running = false;
                    return;
                }
                // A single ACTION_CANCEL event (action 3) is sent once, so the view drops any
                // touch sequence in progress before the list moves under it.
                if (autoScroller.sendCancel) {
                    autoScroller.sendCancel = false;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                    autoScroller.view.onTouchEvent(obtain);
                    obtain.recycle();
                }
                ScrollerState scrollerState2 = autoScroller.state;
                // A lastTime of 0 means the start step above never ran for this state.
                if (scrollerState2.lastTime == 0) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                float interpolate = autoScroller.state.interpolate(currentAnimationTimeMillis2);
                long elapsed = currentAnimationTimeMillis2 - autoScroller.state.lastTime;
                autoScroller.state.lastTime = currentAnimationTimeMillis2;
                // The factor 4v - 4v² is 0 at v = 0 and v = 1 and peaks at 1.0 when v = 0.5, so
                // the speed eases in and out. For example, 16 ms elapsed, v = 0.25 and pixelsPerMs
                // = 2 give 16 * 0.75 * 2 = 24 px. The int cast truncates toward zero.
                autoScroller.list.scrollListBy((int) (elapsed * ((interpolate * 4.0f) + ((-4.0f) * interpolate * interpolate)) * autoScroller.state.pixelsPerMs));
                // Reposts itself for the next animation frame. The loop continues until one of the
                // stop checks above returns early.
                autoScroller.view.postOnAnimation(this);
                return;
            default:
                ((ViewDragHelper) this.data).abort();
                return;
        }
    }
}
