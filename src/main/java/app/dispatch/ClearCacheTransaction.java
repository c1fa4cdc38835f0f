package app.dispatch;

import app.shuffle.tasks.Database;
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

import app.duplicates.PlaylistViewHolder2;
import app.duplicates.PlaylistViewHolder3;

import app.shuffle.model.Playlist;
import app.shuffle.model.Track2;
import app.shuffle.model.Playlist2;

import app.connection.ClientConnection;

import app.ui.MessageBar;
import app.session.SessionLogger;
import app.ui.scroll.AutoScroller;
import app.ui.scroll.ScrollerState;
import app.ui.helpers.ViewHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.I_2;

import io.realm.J_2;
import io.realm.RealmQuery;
import io.realm.r_2;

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
                g0.a_2 billingClient = (g0.a_2) serviceProvider.queueProvider;
                ConnectionListener connectionListener = (ConnectionListener) serviceProvider.eventMillis;
                Boolean bool = Boolean.TRUE;
                Logger.logInfo("productType: ".concat("subs"));
                Logger.logInfo("subscription: " + bool);
                PurchaseChecker purchaseChecker = new PurchaseChecker(connectionListener, (SpotifyConnectionCallback) serviceProvider.uptimeMillis, billingClient, (String) serviceProvider.transportName, (MainActivity) serviceProvider.encoderProvider, (SpotifyHandler) serviceProvider.autoMetadata);
                // Every early exit in this case hands purchaseChecker a result, so the checker
                // gets a callback even when no query is made.
                if (!billingClient.a()) {
                    billingClient.f.L(g0.o_2.b(2, 9, g0.q_2.j));
                    purchaseChecker.onPurchasesResult(com.google.android.gms.internal.play_billing.i_2.e);
                    return;
                } else if (TextUtils.isEmpty("subs")) {
                    com.google.android.gms.internal.play_billing.p_2.e("BillingClient", "Please provide a valid product type.");
                    billingClient.f.L(g0.o_2.b(50, 9, g0.q_2.e));
                    purchaseChecker.onPurchasesResult(com.google.android.gms.internal.play_billing.i_2.e);
                    return;
                } else if (billingClient.e(new g0.j_2(billingClient, "subs", purchaseChecker, 1), 30000L, new ErrorMessageTask(21, billingClient, purchaseChecker, false), billingClient.b()) == null) {
                    g0.d_2 createResult = billingClient.d();
                    billingClient.f.L(g0.o_2.b(25, 9, createResult));
                    purchaseChecker.onPurchasesResult(com.google.android.gms.internal.play_billing.i_2.e);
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
                    r_2 realm = Database.getRealm();
                    J_2 playlists;
                    // An empty query loads all playlists. The query field must be non-null because
                    // length() is called on it.
                    if (combineClickListener.playlists.searchQuery.length() > 0) {
                        RealmQuery query = realm.A(Playlist.class);
                        query.a(combineClickListener.playlists.searchQuery);
                        playlists = query.g();
                    } else {
                        playlists = realm.A(Playlist.class).g();
                    }
                    // Starts at the number of items already loaded and takes at most pageSize
                    // more. New items go to a separate list that is only added after the loop, so
                    // the size() in the bound stays fixed. With 20 loaded, pageSize 20 and 35
                    // results, indexes 20 to 34 are taken, which is 15 items.
                    for (int size = combineClickListener.playlists.loadedPlaylists.size(); size < playlists.size() && size < combineClickListener.playlists.loadedPlaylists.size() + combineClickListener.playlists.pageSize; size++) {
                        arrayList.add((Playlist) playlists.get(size));
                    }
                    combineClickListener.playlists.loadedPlaylists.addAll(realm.w(arrayList));
                    I_2.M(new UiUpdateTask(this, 0));
                    return;
                } catch (Exception e) {
                    Logger.logError("Error occurred");
                    I_2.j(null, e);
                    Logger.uploadLogs(combineClickListener.playlists.getApplicationContext());
                    return;
                } finally {
                    // This runs after the success return and after the catch, so the update with
                    // id 1 is always posted, and on success it comes after the id 0 update.
                    I_2.M(new UiUpdateTask(this, 1));
                }
            case 8:
                ConfirmDeletion confirmDeletion = (ConfirmDeletion) this.data;
                try {
                    r_2 realm2 = Database.getRealm();
                    Logger.logInfo("Show all playlists");
                    RealmQuery query2 = realm2.A(Playlist.class);
                    query2.e("selected", Boolean.TRUE);
                    J_2 selectedResults = query2.g();
                    confirmDeletion.selectedPlaylists = new ArrayList<>();
                    for (int i = 0; i < selectedResults.size(); i++) {
                        confirmDeletion.selectedPlaylists.add((Playlist) selectedResults.get(i));
                    }
                    // The list built in the loop is replaced by the result of realm2.w before it
                    // is passed on to the UI task.
                    confirmDeletion.selectedPlaylists = realm2.w(confirmDeletion.selectedPlaylists);
                    I_2.M(new ErrorMessageTask(this, 6, confirmDeletion.selectedPlaylists));
                    return;
                } catch (Exception e2) {
                    Logger.logError("Error occurred in Confirm deletion page");
                    I_2.j(null, e2);
                    Logger.uploadLogs(confirmDeletion.getApplicationContext());
                    // Unlike the paging cases, this error path also shows a message to the user.
                    MessageBar.make(confirmDeletion.progressFrame, "Something went wrong").show();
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
                    r_2 realm3 = Database.getRealm();
                    J_2 playlists2;
                    if (deletePlaylistClickListener.playlists.searchQuery.length() > 0) {
                        RealmQuery query3 = realm3.A(Playlist.class);
                        query3.a(deletePlaylistClickListener.playlists.searchQuery);
                        playlists2 = query3.g();
                    } else {
                        playlists2 = realm3.A(Playlist.class).g();
                    }
                    for (int size2 = deletePlaylistClickListener.playlists.loadedPlaylists.size(); size2 < playlists2.size() && size2 < deletePlaylistClickListener.playlists.loadedPlaylists.size() + deletePlaylistClickListener.playlists.pageSize; size2++) {
                        arrayList2.add((Playlist) playlists2.get(size2));
                    }
                    deletePlaylistClickListener.playlists.loadedPlaylists.addAll(realm3.w(arrayList2));
                    I_2.M(new DeleteListUpdate(this, 0));
                    return;
                } catch (Exception e3) {
                    Logger.logError("Error occurred");
                    I_2.j(null, e3);
                    Logger.uploadLogs(deletePlaylistClickListener.playlists.getApplicationContext());
                    return;
                } finally {
                    I_2.M(new DeleteListUpdate(this, 1));
                }
            case 11:
                ExportPlaylists exportPlaylists = (ExportPlaylists) this.data;
                exportPlaylists.loadingLayout.setVisibility(8);
                exportPlaylists.statusText.setVisibility(8);
                exportPlaylists.emptyLayout.setVisibility(0);
                return;
            case 12:
                r_2 realm4 = Database.getRealm();
                SearchTimeoutTask searchTimeoutTask = (SearchTimeoutTask) this.data;
                J_2 exportResults;
                // Trimming means a whitespace-only entry is treated as empty and lists every
                // Playlist2.
                if (((Editable) searchTimeoutTask.text).toString().trim().length() > 0) {
                    RealmQuery query4 = realm4.A(Playlist2.class);
                    query4.a(((Editable) searchTimeoutTask.text).toString().trim());
                    exportResults = query4.g();
                    // The filter update is posted before the list is refilled. Id 0 marks a
                    // filtered search and id 1 an unfiltered one. Id 2 follows once the list holds
                    // the new results.
                    I_2.M(new ExportFilterUpdate(this, 0));
                } else {
                    exportResults = realm4.A(Playlist2.class).g();
                    I_2.M(new ExportFilterUpdate(this, 1));
                }
                ((ExportPlaylists) ((SearchWatcher) searchTimeoutTask.payload).target).playlists.clear();
                ArrayList arrayList3 = new ArrayList();
                // The first page after a new search is capped at 10 items, independent of
                // pageSize. Later pages come from the pageSize loop.
                for (int i2 = 0; i2 < exportResults.size() && i2 < 10; i2++) {
                    arrayList3.add((Playlist2) exportResults.get(i2));
                }
                ((ExportPlaylists) ((SearchWatcher) searchTimeoutTask.payload).target).playlists.addAll(realm4.w(arrayList3));
                I_2.M(new ExportFilterUpdate(this, 2));
                return;
            case 13:
                ConfirmClickListener confirmClickListener = (ConfirmClickListener) this.data;
                try {
                    Logger.logInfo("search: " + ((ExportPlaylists) confirmClickListener.host).searchQuery);
                    ArrayList arrayList4 = new ArrayList();
                    r_2 realm5 = Database.getRealm();
                    J_2 playlists3;
                    if (((ExportPlaylists) confirmClickListener.host).searchQuery.length() > 0) {
                        RealmQuery query5 = realm5.A(Playlist2.class);
                        query5.a(((ExportPlaylists) confirmClickListener.host).searchQuery);
                        playlists3 = query5.g();
                    } else {
                        playlists3 = realm5.A(Playlist2.class).g();
                    }
                    for (int size3 = ((ExportPlaylists) confirmClickListener.host).playlists.size(); size3 < playlists3.size() && size3 < ((ExportPlaylists) confirmClickListener.host).playlists.size() + ((ExportPlaylists) confirmClickListener.host).pageSize; size3++) {
                        arrayList4.add((Playlist2) playlists3.get(size3));
                    }
                    ((ExportPlaylists) confirmClickListener.host).playlists.addAll(realm5.w(arrayList4));
                    I_2.M(new ExportListUpdate(this, 0));
                    return;
                } catch (Exception e4) {
                    Logger.logError("Error occurred");
                    I_2.j(null, e4);
                    Logger.uploadLogs(((ExportPlaylists) confirmClickListener.host).getApplicationContext());
                    return;
                } finally {
                    I_2.M(new ExportListUpdate(this, 1));
                }
            case 14:
                FindTracksClickListener findTracksClickListener = (FindTracksClickListener) this.data;
                try {
                    Logger.logInfo("Remove all data of this person");
                    // The DatabaseCleaner transaction runs before reloadData, so the reload reads
                    // the data after that transaction.
                    Database.getRealm().x(new DatabaseCleaner(5));
                    FindTracks.reloadData(findTracksClickListener.tracks);
                    return;
                } catch (Exception e5) {
                    Logger.logError("Error occurred while reloading data");
                    I_2.j(null, e5);
                    Logger.uploadLogs(findTracksClickListener.tracks.getApplicationContext());
                    return;
                }
            case 15:
                FindTracksClickListener findTracksClickListener2 = (FindTracksClickListener) this.data;
                try {
                    Logger.logInfo("search: " + findTracksClickListener2.tracks.currentSearchQuery);
                    ArrayList arrayList5 = new ArrayList();
                    r_2 realm6 = Database.getRealm();
                    // With an empty query nothing is loaded and the id 0 update is skipped, but
                    // the finally block still posts id 1.
                    if (findTracksClickListener2.tracks.currentSearchQuery.length() > 0) {
                        RealmQuery query6 = realm6.A(Track2.class);
                        query6.a(findTracksClickListener2.tracks.currentSearchQuery);
                        J_2 trackResults = query6.g();
                        for (int size4 = findTracksClickListener2.tracks.tracks.size(); size4 < trackResults.size() && size4 < findTracksClickListener2.tracks.tracks.size() + findTracksClickListener2.tracks.pageSize; size4++) {
                            arrayList5.add((Track2) trackResults.get(size4));
                        }
                        findTracksClickListener2.tracks.tracks.addAll(realm6.w(arrayList5));
                        I_2.M(new FindTracksResultTask(this, 0));
                    }
                    return;
                } catch (Exception e6) {
                    Logger.logError("Error occurred");
                    I_2.j(null, e6);
                    Logger.uploadLogs(findTracksClickListener2.tracks.getApplicationContext());
                    return;
                } finally {
                    I_2.M(new FindTracksResultTask(this, 1));
                }
            case 16:
                // The data here is the transaction built by case 17, and its own data is the
                // SearchTimeoutTask.
                ClearCacheTransaction clearCacheTransaction = (ClearCacheTransaction) this.data;
                FindTracks.showResults((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) clearCacheTransaction.data).payload).target);
                ((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) clearCacheTransaction.data).payload).target).trackAdapter.c();
                ((FindTracks) ((SearchWatcher) ((SearchTimeoutTask) clearCacheTransaction.data).payload).target).searchStatusText.setVisibility(8);
                return;
            case 17:
                r_2 realm7 = Database.getRealm();
                SearchTimeoutTask searchTimeoutTask2 = (SearchTimeoutTask) this.data;
                ((FindTracks) ((SearchWatcher) searchTimeoutTask2.payload).target).tracks.clear();
                Editable searchText = (Editable) searchTimeoutTask2.text;
                if (searchText.toString().trim().length() > 0) {
                    RealmQuery query7 = realm7.A(Track2.class);
                    query7.a(searchText.toString().trim());
                    J_2 trackResults2 = query7.g();
                    ArrayList arrayList6 = new ArrayList();
                    for (int i3 = 0; i3 < trackResults2.size() && i3 < 10; i3++) {
                        arrayList6.add((Track2) trackResults2.get(i3));
                    }
                    ((FindTracks) ((SearchWatcher) searchTimeoutTask2.payload).target).tracks.addAll(realm7.w(arrayList6));
                }
                // Posts action 16 wrapping this transaction. Case 16 therefore reaches the
                // SearchTimeoutTask through data.data.
                I_2.M(new ClearCacheTransaction(16, this));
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
                        I_2.j(null, e7);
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
                r_2 realm8 = Database.getRealm();
                SearchTimeoutTask searchTimeoutTask3 = (SearchTimeoutTask) this.data;
                J_2 duplicateResults;
                if (((Editable) searchTimeoutTask3.text).toString().trim().length() > 0) {
                    RealmQuery query8 = realm8.A(Playlist2.class);
                    query8.a(((Editable) searchTimeoutTask3.text).toString().trim());
                    duplicateResults = query8.g();
                    I_2.M(new RemoveDuplicatesUiTask(this, 0));
                } else {
                    duplicateResults = realm8.A(Playlist2.class).g();
                    I_2.M(new RemoveDuplicatesUiTask(this, 1));
                }
                ((RemoveDuplicates) ((SearchWatcher) searchTimeoutTask3.payload).target).loadedItems.clear();
                ArrayList arrayList7 = new ArrayList();
                for (int i4 = 0; i4 < duplicateResults.size() && i4 < 10; i4++) {
                    arrayList7.add((Playlist2) duplicateResults.get(i4));
                }
                ((RemoveDuplicates) ((SearchWatcher) searchTimeoutTask3.payload).target).loadedItems.addAll(realm8.w(arrayList7));
                I_2.M(new RemoveDuplicatesUiTask(this, 2));
                return;
            case 23:
                ConfirmClickListener confirmClickListener2 = (ConfirmClickListener) this.data;
                try {
                    Logger.logInfo("search: " + ((RemoveDuplicates) confirmClickListener2.host).searchQuery);
                    ArrayList arrayList8 = new ArrayList();
                    r_2 realm9 = Database.getRealm();
                    J_2 playlists4;
                    if (((RemoveDuplicates) confirmClickListener2.host).searchQuery.length() > 0) {
                        RealmQuery query9 = realm9.A(Playlist2.class);
                        query9.a(((RemoveDuplicates) confirmClickListener2.host).searchQuery);
                        playlists4 = query9.g();
                    } else {
                        playlists4 = realm9.A(Playlist2.class).g();
                    }
                    for (int size5 = ((RemoveDuplicates) confirmClickListener2.host).loadedItems.size(); size5 < playlists4.size() && size5 < ((RemoveDuplicates) confirmClickListener2.host).loadedItems.size() + ((RemoveDuplicates) confirmClickListener2.host).pageSize; size5++) {
                        arrayList8.add((Playlist2) playlists4.get(size5));
                    }
                    ((RemoveDuplicates) confirmClickListener2.host).loadedItems.addAll(realm9.w(arrayList8));
                    I_2.M(new RemoveDuplicatesStatusTask(this, 0));
                    return;
                } catch (Exception e8) {
                    Logger.logError("Error occurred");
                    I_2.j(null, e8);
                    Logger.uploadLogs(((RemoveDuplicates) confirmClickListener2.host).getApplicationContext());
                    return;
                } finally {
                    I_2.M(new RemoveDuplicatesStatusTask(this, 1));
                }
            case 24:
                ErrorMessageTask errorMessageTask = (ErrorMessageTask) this.data;
                // Cases 24 and 25 make the same connect call. Case 24 reaches the handler through
                // the connection callback, while case 25 receives it directly.
                ClientConnection.connect(((SpotifyConnectionCallback) errorMessageTask.connectionCallback).handler.getApplicationContext(), ((SpotifyConnectionCallback) errorMessageTask.connectionCallback).handler.clientId, ((SpotifyConnectionCallback) errorMessageTask.connectionCallback).handler.redirectUri);
                return;
            case 25:
                SpotifyHandler spotifyHandler = (SpotifyHandler) this.data;
                ClientConnection.connect(spotifyHandler.getApplicationContext(), spotifyHandler.clientId, spotifyHandler.redirectUri);
                return;
            case 26:
                MessageBar.make(((PlaylistViewHolder2) this.data).itemView, "Something went wrong. Please try again later").show();
                return;
            case 27:
                MessageBar.make(((PlaylistViewHolder3) this.data).itemView, "Something went wrong. Please try again later").show();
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
                ((ViewHelper) this.data).setState(0);
                return;
        }
    }
}
