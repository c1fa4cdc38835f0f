/*
 * Runs one of several small jobs chosen by kind when it is posted as a Runnable, and the untyped
 * fields target, extra and payload hold whatever that job needs. The licence flow uses two kinds.
 * Kind 0 passes billing products to EmailSender.handleProducts. Kind 1 replaces the checking
 * dialog with the purchase and licence dialog. DialogCallback and ToastTask later read this same
 * instance: target as the MainActivity, payload as the PlayBillingClient and extra as the
 * ConnectionListener that runs once a licence is accepted. Other kinds run a Callable and hand its
 * result to a Handler, start an animation, apply a pending fragment Operation, or reschedule an
 * asset pack callback.
 */
package app.shuffle.log;

import app.dispatch.BillingCallback;
import app.dispatch.ErrorMessageTask;
import app.dispatch.ClearCacheTransaction;
import app.dispatch.TaggedHolder;

import app.duplicates.RemoveDuplicatesAdapter;

import app.archive.BundleAction;
import app.archive.CallbackHolder;
import app.archive.IntentHandler;
import app.archive.ServiceDelegate;

import app.shuffle.tasks.PlaylistFetchTask;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.fragments.Operation;

import text.TextFormatter;

import app.util.AppUtils;
import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.concurrent.Callable;
import androidx.core.util.Consumer;

import app.billing.EmailSender;
import app.billing.PlayBillingResult;

import app.view.AnimationHost;
import androidx.core.view.ViewCompat;

import app.actions.MainThreadAction;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

import org.zennetia.virtualshufflev2.MainActivity;
import org.zennetia.virtualshufflev2.R;
import org.zennetia.virtualshufflev2.RemoveDuplicates;

public final class BillingDispatchTask implements Runnable {
    public Object target;
    public Object extra;
    public Object payload;
    /**
     * Selects the branch in run and is fixed at construction, so an instance always does the same
     * job; every kind above 5 takes the default branch.
     */
    public final int kind;
    /**
     * Kind 3 instance with all three fields null; before run, the caller must assign target as a
     * Callable, extra as a Consumer and payload as a Handler, or the casts throw.
     */
    public BillingDispatchTask()
    {
        kind = 3;
    }
    /**
     * Kind 0: the list is cast to AbstractCollection here, so a List that does not extend it fails
     * at construction rather than in run.
     */
    public BillingDispatchTask(TaggedHolder taggedHolder, PlayBillingResult billingResult, List list)
    {
        kind = 0;
        this.payload = taggedHolder;
        this.target = billingResult;
        this.extra = (AbstractCollection) list;
    }
    /**
     * Generic form used for kind 2, where target is the ArrayList of playlists and extra the user
     * id; the caller's kind decides how run reads the fields.
     */
    public BillingDispatchTask(Object payload, ArrayList arrayList, Object extra, int kind)
    {
        this.kind = kind;
        this.payload = payload;
        this.target = arrayList;
        this.extra = extra;
    }
    /**
     * Kind 4: run posts billingCallback on the view's next animation frame and then starts the
     * animator.
     */
    public BillingDispatchTask(View view, AnimationHost callback, BillingCallback billingCallback , ValueAnimator valueAnimator)
    {
        kind = 4;
        this.target = view;
        this.extra = billingCallback;
        this.payload = valueAnimator;
    }

    public BillingDispatchTask(Object target, Object extra, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Remove pending dialog
                TaggedHolder removePendingDialog = (TaggedHolder)payload;
                // The holder's target must be the LicenseCheckTask that started the purchase
                // check, since its activity is what handleProducts receives.
                MainActivity mainActivity = ((LicenseCheckTask)removePendingDialog.target).activity;
                PlayBillingResult sam = ((PlayBillingResult)target);
                EmailSender.handleProducts(sam, (List) extra, mainActivity);
                break;
            }
            case 1: {
                Logger.logInfo("Allow screen touch");
                MainActivity mainActivity = (MainActivity) target;
                // Clears flag 16, the same window flag that LicenseUiTask kind 0 set while the
                // licence check ran.
                mainActivity.getWindow().clearFlags(16);
                Logger.logInfo("Remove working dialog");
                // Dismiss failures are swallowed, for example when no checking dialog was ever
                // shown, so the purchase dialog still opens.
                try {
                    EmailSender.progressDialog.dismiss();
                } catch (Exception ignored) {
                }
                // One holder is shared by both buttons, and the two callbacks are kept in
                // EmailSender statics so DialogCallback can re-show this dialog with the same
                // actions.
                TaggedHolder removePendingDialog = new TaggedHolder(9, this);
                EmailSender.licenseAction = new DialogCallback(this, removePendingDialog, 0);
                EmailSender.purchaseAction = new DialogCallback(this, removePendingDialog, 1);
                EmailSender.licenseView = mainActivity.getLayoutInflater().inflate(R.layout.paypal_note_and_licence, null);
                try {
                    EmailSender.licenseDialog = AppUtils.showPurchaseDialog(mainActivity, mainActivity.getResources().getString(R.string.in_app_purchase_string), EmailSender.licenseView, EmailSender.purchaseAction, removePendingDialog,
                            mainActivity.getResources().getString(R.string.cancel_string), EmailSender.licenseAction);
                } catch (Exception ignored) {
                    // If inflating or showing the dialog throws, a ClearCacheTransaction of kind 3
                    // bound to this task is posted on the UI thread instead.
                    mainActivity.runOnUiThread(new ClearCacheTransaction(3, this));
                }
                break;
            }
            case 2:
            {
                PlaylistFetchTask fetchPlaylistsFromSpotifyAfterTimeout = (PlaylistFetchTask)payload;
                RemoveDuplicates removeDuplicates = fetchPlaylistsFromSpotifyAfterTimeout.activity;
                int REQUEST_PLAYLIST_FROM_SPOTIFY = RemoveDuplicates.REQUEST_PLAYLIST_FROM_SPOTIFY;
                ClearCacheTransaction e = new ClearCacheTransaction(21, removeDuplicates);
                AppUtils.runOnMainThread(e);

                // Each playlist item is as wide as the whole container; getMeasuredWidth gives 0
                // if the container has not been measured yet.
                int screenWidth = removeDuplicates.playlistContainer.getMeasuredWidth();
                int itemWidth = screenWidth;

                // Add playlists into playlist recycler view
                RemoveDuplicatesAdapter adapterServ = new RemoveDuplicatesAdapter();
                adapterServ.finished = false;
                adapterServ.context = removeDuplicates;
                adapterServ.playlists = (ArrayList) target;
                adapterServ.itemWidth = itemWidth;
                adapterServ.userId = (String) extra;
                removeDuplicates.playlistAdapter = adapterServ;

                removeDuplicates.playlistRecyclerView.setAdapter(removeDuplicates.playlistAdapter);

                // If "Get more playlist" button should appear
                Logger.logInfo("Check if get more playlists button should appear");
                RemoveDuplicates.checkGetMorePlaylistsButton(removeDuplicates);
                break;
            }
            case 3: {
                Object returnValueOrNull;
                try {
                    Callable task = (Callable) target;
                    // Runs the Callable on the current thread; any exception becomes a null
                    // result, so the consumer is still notified and cannot tell a failure from a
                    // call that returned null.
                    returnValueOrNull = task.call();
                } catch (Exception ignored) {
                    returnValueOrNull = null;
                }

                Consumer resultHolder = (Consumer) extra;

                ErrorMessageTask notifyTaskResultReceived = new ErrorMessageTask(16, resultHolder, returnValueOrNull, false);

                Handler handler = (Handler) payload;
                // The notifying task is posted to the Handler, so delivery happens on that
                // handler's thread, not the one that ran the Callable.
                handler.post(notifyTaskResultReceived);
                break;
            }
            case 4: {
                BillingCallback onClick = (BillingCallback) extra;
                // The callback is queued for the next animation frame before the animator starts.
                ViewCompat.postOnAnimation((View) target, onClick);
                ((ValueAnimator) payload).start();
                break;
            }
            case 5: {
                ArrayList<Operation> consumeAll = (ArrayList<Operation>) target;
                Operation removeObject = (Operation) extra;
                // Removing the operation first, and applying it only while it is still pending,
                // means a second run or a run after the list was drained does nothing.
                if (consumeAll.contains(removeObject))
                {
                    consumeAll.remove(removeObject);
                    TextFormatter.applyState(removeObject.fragment.getView(), removeObject.finalState);
                }
                break;
            }
            default: {
                // Default kind: target is an IntentHandler, extra the Bundle sent through its
                // delegate, and payload the AssetPackState to reschedule with.
                IntentHandler scheduleNextCallback = (IntentHandler)target;
                ServiceDelegate remoteMethodCallback = scheduleNextCallback.delegate;
                Bundle bundle = (Bundle) extra;
                // The BundleAction result must be a non-null Boolean, because unboxing null
                // throws; only true reposts a MainThreadAction and dispatches the callback source.
                boolean isReschedule = (Boolean) remoteMethodCallback.execute(new BundleAction(remoteMethodCallback, bundle, 1));
                if (isReschedule) {
                    AssetPackState task = (AssetPackState) payload;
                    MainThreadAction rescheduleNow = new MainThreadAction(scheduleNextCallback, 14, task);
                    scheduleNextCallback.handler.post(rescheduleNow);
                    ((CallbackHolder) scheduleNextCallback.callbackSource.get()).dispatch();
                }
            }
        }
    }
}
