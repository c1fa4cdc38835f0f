/*
 * Packs many small callback roles into one class: kind picks the role, and target holds the object
 * that role works on. Most methods cast target to the type their role expects, so calling a method
 * meant for another role fails with ClassCastException. The roles include a ContentInfo wrapper
 * and its builder, a swipe-dismiss action and a profile-install result logger. Others handle a
 * file-import activity result, create no-argument instances, release a latch on task outcomes,
 * read entries from a decoded array, and dispatch billing results. One more role routes incoming
 * protocol messages, by type, to a set of clients.
 */
package app.dispatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import app.a11y.NodeProvider;
import app.a11y.NodeProviderWrapper;
import app.billing.EmailSender;
import app.codec.ArrayValue;
import app.codec.Decoder;
import app.codec.Value;
import app.compat.ContentInfoBuilder;
import app.compat.ContentInfoHolder;
import app.compat.ContentInfoSource;
import app.listeners.MessageListener;
import app.profile.InstallDiagnostics;
import app.profile.InstallResultCallback;
import com.google.gson.internal.UnsafeAllocator;
import app.reflect.InstanceFactory;
import app.reflect.util.ReflectUtils;
import app.shuffle.log.BillingDispatchTask;
import app.shuffle.log.ConnectionListener;
import app.shuffle.log.LicenseCheckTask;
import app.shuffle.log.LicenseUiTask;
import app.shuffle.log.Logger;
import com.google.android.material.behavior.SwipeDismissAccess;
import com.google.android.material.behavior.SwipeDismissBehavior.OnDismissListener;
import app.tasks.TaskCallback;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;
import app.util.UrlUtils;
import app.wamp.client.ClientHolder;
import app.wamp.client.EmptyRequest;
import app.wamp.client.ClientLog;
import app.wamp.client.ObjectRequest;
import app.wamp.client.Outcome;
import app.wamp.client.PendingResult;
import app.wamp.client.WampClientImpl;
import app.wamp.errors.ConversionException;
import app.wamp.events.DisconnectEvent;
import app.wamp.ids.RequestId;
import app.wamp.ids.SubscriptionId;
import session.Session;
import app.wamp.transport.ClientConnection;
import app.wamp.transport.ConnectionHandler;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.zennetia.virtualshufflev2.ImportPlaylist;
import org.zennetia.virtualshufflev2.MainActivity;

public class TaggedHolder
        implements InstanceFactory, ConnectionListener, ActivityResultCallback,
        ContentInfoSource, ContentInfoBuilder, InstallResultCallback, InstallDiagnostics,
        NodeProvider, TaskCallback, MessageListener {
    // kind selects the role this instance plays; target holds the object for that role.
    public final int kind;
    /**
     * Not final. Constructors that are given a target store it directly, but the kind-only
     * constructor leaves it null for every kind except 15, 20 and 22, so those holders need it
     * assigned before use.
     */
    public Object target;

    public TaggedHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Creates the target for three kinds. Kind 15 gets an accessibility node provider wrapper that
     * points back at this holder, kind 20 a latch with count 1 that onSuccess or onFailure opens,
     * and kind 22 the client set that dispatchMessage walks.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 15:
                this.target = new NodeProviderWrapper(this);
                return;
            case 20:
                this.target = new CountDownLatch(1);
                return;
            case 22:
                // A set backed by a ConcurrentHashMap lets clients be added or removed while
                // dispatchMessage iterates, without ConcurrentModificationException; like the map,
                // it rejects null elements.
                this.target = Collections.newSetFromMap(new ConcurrentHashMap());
                return;
            default:
                return;
        }
    }

    /**
     * Kind 24 holds an emoji2 EmojiTextViewHelper for the given TextView; kind 23 below does the
     * same with EmojiEditTextHelper for an EditText.
     */
    public TaggedHolder(TextView textView) {
        this.kind = 24;
        this.target = new EmojiTextViewHelper(textView);
    }

    public TaggedHolder(EditText editText) {
        this.kind = 23;
        this.target = new EmojiEditTextHelper(editText);
    }

    public TaggedHolder(ContentInfo contentInfo) {
        this.kind = 14;
        // getClass() dereferences the argument, so a null ContentInfo throws NullPointerException
        // here rather than later in getClip, getFlags or getSource.
        contentInfo.getClass();
        this.target = contentInfo;
    }

    public TaggedHolder(ClipData clipData, int source) {
        this.kind = 13;
        // Kind 13 holds a ContentInfo.Builder; addExtras, setLinkUri, setFlagsValue and build all
        // cast target to it.
        this.target = new ContentInfo.Builder(clipData, source);
    }

    /**
     * getClip, getFlags, getSource and getContentInfo all expect a kind-14 holder whose target is
     * the platform ContentInfo.
     */
    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public boolean dismissView(View v) {
        int offset;
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        // The view is moved and faded only when canSwipeDismissView(v) is true; otherwise false reports that
        // nothing was dismissed.
        if (swipeDismissBehavior.canSwipeDismissView(v)) {
            boolean rtl = v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int direction = SwipeDismissAccess.swipeDirection(swipeDismissBehavior);
            // The view slides off by its full width. With direction 0 in a right-to-left layout, or 1
            // in a left-to-right one, it moves left, so a 300-pixel view shifts by -300. Every
            // other case moves it right by +300.
            if ((direction == 0 && rtl) || (direction == 1 && !rtl)) {
                offset = -v.getWidth();
            } else {
                offset = v.getWidth();
            }
            v.offsetLeftAndRight(offset);
            v.setAlpha(0.0f);
            // The listener is told only after the offset and zero alpha are applied, so it sees
            // the view already moved off; a behavior with no listener still returns true.
            OnDismissListener listener = swipeDismissBehavior.getListener();
            if (listener != null) {
                listener.onDismiss(v);
            }
            return true;
        }
        return false;
    }

    @Override
    public ContentInfoHolder build() {
        // Builds the platform ContentInfo and wraps it in a new kind-14 holder, then in a
        // ContentInfoHolder, so getters on the result read the built object rather than this
        // builder.
        return new ContentInfoHolder(new TaggedHolder(((ContentInfo.Builder) this.target).build()));
    }

    /**
     * Codes 6, 7 and 8 are logged as errors with the second argument cast to Throwable, so a
     * caller reporting them must pass a Throwable or null. Codes 1 to 5, 10 and 11 are logged at
     * debug level by name, and any other code, such as 9, logs an empty message. Every code, known
     * or not, is then stored on the receiver through setResultCode.
     */
    @Override
    public void onInstallResult(int result, Serializable serializable) {
        String message = "";
        if (result != 6 && result != 7) {
            if (result != 8) {
                switch (result) {
                    case 1:
                        message = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        message = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        message = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    default:
                        switch (result) {
                            case 10:
                                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                                break;
                            case 11:
                                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                                break;
                        }
                }
                Log.d("ProfileInstaller", message);
            } else {
                message = "RESULT_PARSE_EXCEPTION";
                Log.e("ProfileInstaller", message, (Throwable) serializable);
            }
        } else {
            if (result == 6) {
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            } else {
                message = "RESULT_IO_EXCEPTION";
            }
            Log.e("ProfileInstaller", message, (Throwable) serializable);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(result);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public void logCompressedDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    /**
     * Kind 11 hands the result to a background task. Every other kind treats target as an
     * ImportPlaylist and reads the picked file from the result.
     */
    @Override
    public void onActivityResult(Object result) {
        switch (this.kind) {
            case 11:
                ActivityResult activityResult = (ActivityResult) result;
                // ErrorMessageTask receives this holder, the code 10 and the result, and runs on a
                // new thread rather than the calling one.
                new Thread(new ErrorMessageTask(this, 10, activityResult)).start();
                return;
            default:
                // Any code other than RESULT_OK, including cancel, leaves the stored
                // file and hint text unchanged.
                if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    Logger.logInfo("If a file is selected");
                    Intent intent = ((ActivityResult) result).getData();
                    Uri fileUri = intent.getData();
                    ImportPlaylist importPlaylist = (ImportPlaylist) this.target;
                    // The URI is stored before the name lookup, so it stays recorded even if
                    // querying the content resolver throws.
                    importPlaylist.fileUri = fileUri;
                    Logger.logInfo("Store reference to the file");
                    // The query on the same URI yields a cursor whose first row carries the file's
                    // display name in the _display_name column; only that value is read before the
                    // cursor is closed.
                    Cursor cursor = importPlaylist.getContentResolver().query(intent.getData(), null, null, null, null);
                    cursor.moveToFirst();
                    String fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    cursor.close();
                    Logger.logInfo("fileName: " + fileName);
                    Logger.logInfo("Put name of file in text view");
                    importPlaylist.hintText.setText(fileName);
                } else {
                    Logger.logInfo("If no file is selected, do nothing");
                }
        }
    }

    /**
     * addExtras, setLinkUri and setFlagsValue each set one property on the kind-13
     * ContentInfo.Builder and return nothing, so they may be called in any order before build().
     */
    @Override
    public void addExtras(Bundle bundle) {
        ((ContentInfo.Builder) this.target).setExtras(bundle);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder) this.target).setLinkUri(uri);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    /**
     * Kind 4 allocates an instance of the target Class through Gson's UnsafeAllocator, which skips
     * constructors; every other kind invokes the target Constructor with no arguments. Each
     * failure is rethrown as RuntimeException naming the class or constructor.
     */
    @Override
    public Object newInstance() {
        switch (this.kind) {
            case 4:
                Class cls = (Class) this.target;
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            default:
                Constructor constructor = (Constructor) this.target;
                try {
                    // Constructor.newInstance treats a null argument array as zero arguments, so
                    // only a no-argument constructor succeeds here.
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectUtils.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // The cause is passed on instead of the wrapper, so the stack trace shows the
                    // exception the constructor itself threw.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectUtils.describe(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    EmailSender emailSender = ReflectUtils.helper;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
        }
    }

    /**
     * Success and failure both count the latch down from 1 to 0, so a thread waiting on a kind-20
     * holder wakes on either outcome; neither the result nor the exception is kept.
     */
    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void onSuccess(Object result) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void setFlagsValue(int flags) {
        ((ContentInfo.Builder) this.target).setFlags(flags);
    }

    /**
     * As a node provider this holder exposes no virtual views: it returns no node info and no
     * focused node, and onPerformAction reports every action as unhandled.
     */
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocus(int focus) {
        return null;
    }

    /**
     * Reads the element at index from the ArrayValue in target's primary field and wraps it, with
     * the Decoder from the secondary field, in a new kind-15 BillingCallback. The event branch of
     * dispatchMessage reads that result back with the decoder in primary and the value in
     * secondary.
     */
    public BillingCallback getHolderAt(int index) {
        BillingCallback fields = (BillingCallback)this.target;
        BillingCallback result;
        try {
            ArrayValue dataArray = (ArrayValue)fields.primary;
            Decoder decoder = (Decoder)fields.secondary;
            Value element = (Value)dataArray.items.get(index);
            result = new BillingCallback(15, decoder, element, false);
        } catch (RuntimeException e) {
            // Any RuntimeException yields null instead of throwing: a wrong cast, a missing array
            // or an index past the end, such as index 3 of a three-element array. Callers must
            // allow for a null holder.
            result = null;
        }
        return result;
    }

    @Override
    public void run() {
        // Kind 7 finishes the activity held by the LicenseUiTask's checker; any other kind assumes
        // target is a BillingDispatchTask and finishes the MainActivity it targets.
        switch (this.kind) {
            case 7:
                ((LicenseUiTask)this.target).checker.activity.finish();
                return;
            default:
                ((MainActivity)((BillingDispatchTask)this.target).target).finish();
        }
    }

    /**
     * Does the same lookup as getHolderAt but returns the element as a string, with null for an
     * out-of-range index or any other RuntimeException; dispatchMessage uses it for reason and
     * error strings.
     */
    public String getStringAt(int index) {
        BillingCallback fields = (BillingCallback)this.target;
        String result;
        try {
            ArrayValue dataArray = (ArrayValue)fields.primary;
            Value element = (Value)dataArray.items.get(index);
            result = element.asString();
        } catch (RuntimeException e) {
            result = null;
        }
        return result;
    }

    public void invokeCallbacks(app.billing.PlayBillingResult resultParam, List callbacksList) {
        LicenseCheckTask task = (LicenseCheckTask)this.target;
        Activity activity = task.activity;
        // Without an activity the callbacks are delivered at once on the calling thread through
        // EmailSender.deliver; with one, delivery is posted to that activity's UI thread as a
        // BillingDispatchTask.
        if (activity == null) {
            EmailSender.deliver(resultParam, callbacksList, task.service);
        } else {
            activity.runOnUiThread(new BillingDispatchTask(this, resultParam, callbacksList));
        }
    }

    /**
     * Only kind 14 prints as ContentInfoCompat{...} around the wrapped object; every other kind
     * uses Object's default form.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 14:
                return "ContentInfoCompat{" + this.target + "}";
            default:
                return super.toString();
        }
    }

    public boolean onPerformAction(int virtualViewId, int action, Bundle args) {
        return false;
    }

    public void setUri(String uriString) {
        // A null URI string becomes an empty string, so the Uri constructor is never given null.
        com.spotify.protocol.types.Uri trackUri = new com.spotify.protocol.types.Uri(uriString != null ? uriString : "");
        BillingCallback callback = (BillingCallback)this.target;
        callback.handleUri(trackUri);
    }

    // Hands an incoming message to every registered client, chosen by the message type in field 0.
    public void dispatchMessage(TaggedHolder msg) {
        // this must be a kind-22 holder whose target is the client set, and msg's target a
        // BillingCallback read with getInt. Each branch repeats its work once per registered
        // client, against that client's own request registry, and any message type not listed is
        // ignored.
        BillingCallback fields = (BillingCallback)msg.target;
        int what = fields.getInt(0);
        // For type 2 the pending call is looked up under the client's current requestId, not an id
        // from the message, and the holder at field 2 is handed to it as the response.
        if (what == 2) {
            Iterator iter = ((Set)this.target).iterator();
            while (iter.hasNext()) {
                ClientHolder client = (ClientHolder)iter.next();
                ((BillingCallback)msg.target).getInt(1);
                BillingCallback details = msg.getHolderAt(2);
                WampClientImpl wamp = client.client;
                EmptyRequest call = (EmptyRequest)((ConcurrentHashMap)wamp.requestRegistry.calls).get(wamp.requestId);
                // The entry is removed before the call is answered, so a later message for the
                // same id finds nothing to answer.
                if (call != null) {
                    ((ConcurrentHashMap)wamp.requestRegistry.calls).remove(wamp.requestId);
                    call.handleResponse(details);
                }
            }
        } else if (what == 3) {
            // Type 3 finds the call the same way but fails it with an error built from the details
            // at field 1 and the reason string at field 2.
            Iterator iter = ((Set)this.target).iterator();
            while (iter.hasNext()) {
                ClientHolder client = (ClientHolder)iter.next();
                BillingCallback details = msg.getHolderAt(1);
                String reason = msg.getStringAt(2);
                WampClientImpl wamp = client.client;
                EmptyRequest call = (EmptyRequest)((ConcurrentHashMap)wamp.requestRegistry.calls).get(wamp.requestId);
                if (call != null) {
                    ((ConcurrentHashMap)wamp.requestRegistry.calls).remove(wamp.requestId);
                    call.result.fail(WampClientImpl.toErrorResult(client.client, details, reason));
                }
            }
        } else if (what == 6) {
            Iterator iter = ((Set)this.target).iterator();
            while (iter.hasNext()) {
                ClientHolder client = (ClientHolder)iter.next();
                msg.getHolderAt(1);
                String reason = msg.getStringAt(2);
                client.getClass();
                // Only this reason acts. A client with a connection handler has its connection
                // marked inactive, its transport stopped and its scheduler cancelled, and then a
                // DisconnectEvent is sent. Other reasons, and clients without a handler, are left
                // alone.
                if ("wamp.error.system_shutdown".equals(reason)) {
                    ConnectionHandler handler = client.client.handler;
                    if (handler != null) {
                        ClientConnection conn = handler.connection;
                        conn.active = false;
                        conn.transport.stop();
                        conn.scheduler.cancel();
                        handler.listener.onEvent(new DisconnectEvent());
                    }
                }
            }
        } else if (what == 8) {
            Iterator iter = ((Set)this.target).iterator();
            while (iter.hasNext()) {
                fields = (BillingCallback)msg.target;
                // For type 8, field 1 names the request type the error answers, field 2 its
                // request number, field 3 the details and field 4 the error URI. Request type 32
                // fails a pending subscription and 48 a pending call; 34 only reads its fields,
                // and any other type is skipped.
                int requestType = fields.getInt(1);
                ClientHolder client = (ClientHolder)iter.next();
                fields = (BillingCallback)msg.target;
                if (requestType == 32) {
                    int requestNumber = fields.getInt(2);
                    RequestId requestId = new RequestId(requestNumber);
                    BillingCallback details = msg.getHolderAt(3);
                    String errorUri = msg.getStringAt(4);
                    WampClientImpl wamp = client.client;
                    ObjectRequest subscription = (ObjectRequest)((ConcurrentHashMap)wamp.requestRegistry.subscriptions).get(requestId);
                    PendingResult result = subscription != null ? subscription.result : null;
                    // The subscription is removed from the registry before its result fails, so a
                    // later message for the same request id finds nothing.
                    if (result != null) {
                        ((ConcurrentHashMap)wamp.requestRegistry.subscriptions).remove(requestId);
                        result.fail(WampClientImpl.toErrorResult(wamp, details, errorUri));
                    }
                    continue;
                }
                if (requestType == 34) {
                    fields.getInt(2);
                    msg.getHolderAt(3);
                    msg.getStringAt(4);
                    continue;
                }
                if (requestType != 48) {
                    continue;
                }
                // The call branch mirrors the subscription branch and uses the request id from the
                // message, unlike types 2 and 3, which use the client's current requestId.
                int requestNumber = fields.getInt(2);
                RequestId requestId = new RequestId(requestNumber);
                BillingCallback details = msg.getHolderAt(3);
                String errorUri = msg.getStringAt(4);
                WampClientImpl wamp = client.client;
                EmptyRequest call = (EmptyRequest)((ConcurrentHashMap)wamp.requestRegistry.calls).get(requestId);
                if (call != null) {
                    ((ConcurrentHashMap)wamp.requestRegistry.calls).remove(requestId);
                    call.result.fail(WampClientImpl.toErrorResult(wamp, details, errorUri));
                }
            }
        } else if (what == 33) {
            // Type 33 records that the subscription id in field 2 belongs to the request number in
            // field 1, so later type-36 events can find the subscription through that mapping.
            Iterator iter = ((Set)this.target).iterator();
            while (iter.hasNext()) {
                ClientHolder client = (ClientHolder)iter.next();
                fields = (BillingCallback)msg.target;
                int requestNumber = fields.getInt(1);
                RequestId requestId = new RequestId(requestNumber);
                fields = (BillingCallback)msg.target;
                int subscriptionNumber = fields.getInt(2);
                SubscriptionId subscriptionId = new SubscriptionId(subscriptionNumber);
                WampClientImpl wamp = client.client;
                // The mapping is stored before the record check, so it is kept even when no
                // subscription record exists; that case is only logged and reported to ClientLog's
                // listener.
                Session registry = wamp.requestRegistry;
                ((ConcurrentHashMap)registry.subscriptionIds).put(subscriptionId, requestId);
                ObjectRequest record = (ObjectRequest)((ConcurrentHashMap)registry.subscriptions).get(requestId);
                if (record == null) {
                    ClientLog.log("Cannot find a subscription record for [" + requestId + "]");
                    ClientLog.listener.onEvent();
                }
                // The mapping just stored is read back, and the subscription it leads to, or null,
                // is passed to UrlUtils.consume.
                RequestId storedRequestId = (RequestId)((ConcurrentHashMap)registry.subscriptionIds).get(subscriptionId);
                ObjectRequest sub = null;
                if (storedRequestId != null) {
                    sub = (ObjectRequest)((ConcurrentHashMap)registry.subscriptions).get(storedRequestId);
                }
                UrlUtils.consume(sub);
            }
        } else if (what == 36) {
            // Type 36 delivers an event: the subscription id in field 1 leads through
            // subscriptionIds to the subscription record, and the holder at field 5 carries the
            // event data. An id with no mapping or no record is dropped.
            Iterator iter = ((Set)this.target).iterator();
            while (iter.hasNext()) {
                ClientHolder client = (ClientHolder)iter.next();
                fields = (BillingCallback)msg.target;
                int subscriptionNumber = fields.getInt(1);
                SubscriptionId subscriptionId = new SubscriptionId(subscriptionNumber);
                fields = (BillingCallback)msg.target;
                fields.getInt(2);
                BillingCallback eventData = msg.getHolderAt(5);
                Session registry = client.client.requestRegistry;
                RequestId requestId = (RequestId)((ConcurrentHashMap)registry.subscriptionIds).get(subscriptionId);
                ObjectRequest subscription = requestId != null ? (ObjectRequest)((ConcurrentHashMap)registry.subscriptions).get(requestId) : null;
                if (subscription != null) {
                    PendingResult pending = subscription.result;
                    try {
                        Class cls = (Class)subscription.type;
                        Object value;
                        try {
                            // decode turns the value into the subscription's target class, and any
                            // RuntimeException there is wrapped as ConversionException, which the
                            // outer catch then turns into a failure of the pending result.
                            Decoder decoder = (Decoder)eventData.primary;
                            Value data = (Value)eventData.secondary;
                            value = decoder.decode(data, cls);
                        } catch (RuntimeException e) {
                            throw new ConversionException(e);
                        }
                        // A decoded value completes the pending result as an Outcome with code 1.
                        // The record is not removed, so it stays registered and receives later
                        // events too.
                        Outcome payload = new Outcome(1, value);
                        pending.complete(payload);
                    } catch (Exception e) {
                        pending.fail(e);
                    }
                }
            }
        } else if (what == 50) {
            // Type 50 answers a call: the request id comes from field 1 and the reply holder from
            // field 3. The call is removed from the registry before handleResponse receives the
            // reply, so a repeated reply finds nothing.
            Iterator iter = ((Set)this.target).iterator();
            while (iter.hasNext()) {
                ClientHolder client = (ClientHolder)iter.next();
                fields = (BillingCallback)msg.target;
                int callId = fields.getInt(1);
                RequestId requestId = new RequestId(callId);
                msg.getHolderAt(2);
                BillingCallback reply = msg.getHolderAt(3);
                msg.getHolderAt(4);
                WampClientImpl wamp = client.client;
                EmptyRequest call = (EmptyRequest)((ConcurrentHashMap)wamp.requestRegistry.calls).get(requestId);
                if (call != null) {
                    ((ConcurrentHashMap)wamp.requestRegistry.calls).remove(requestId);
                    call.handleResponse(reply);
                }
            }
        }
    }
}
