/*
 * Exercises assorted small helpers under Robolectric, each test building real platform or library
 * objects, handing them to one helper and asserting what can be observed afterwards. The chip test
 * sends accessibility actions both through the platform node provider and straight to a
 * ChipAccessibilityHelper wrapped around a ChipVirtualViewHelper. The other tests cover service
 * binding to stopped packages, record reflection and constructor-free instantiation, ContentInfo
 * building, profile-install result logging, deferred callbacks, AppCompat tint lookups and two
 * formatting helpers. TaggedHolder and DeferredAction appear with differently shaped arguments
 * plus an integer, and each test checks only the behaviour of that combination. The only state
 * shared between tests is the static Made.made counter, which is reset before it is read.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ContentInfo;
import android.view.ContextThemeWrapper;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.FrameLayout;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.emoji2.text.EmojiCompat;
import androidx.profileinstaller.ProfileInstallReceiver;
import app.archive.ServiceBundle;
import app.archive.ServiceDelegate;
import app.billing.EmailSender;
import app.callbacks.PositionCallback;
import app.chip.accessibility.ChipAccessibilityHelper;
import app.compat.ContentInfoHolder;
import app.reflect.util.ReflectUtils;
import app.shuffle.log.ServiceProvider;
import app.shuffle.tasks.SearchTimeoutTask;
import app.util.SimpleNames;
import chiptouch.ChipVirtualViewHelper;
import com.google.android.material.chip.Chip;
import common.InstanceProvider;
import common.LazyProvider;
import connection.ConnectionTracker;
import io.realm.RealmFieldType;
import io.realm.internal.Property;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import reflect.NoRecordAccessor;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Two-component record used to check record detection, component order and the lookups for the
     * canonical constructor and the accessors.
     */
    public record Point(int x, String label) {}

    /**
     * Counts constructor runs in a static field, so a test can tell whether an instance was made
     * without calling the constructor: value is 7 only when the constructor ran, otherwise it
     * keeps the default 0.
     */
    public static class Made {
        public static int made;
        public final int value;

        public Made() {
            made++;
            value = 7;
        }
    }

    /**
     * Its constructor always throws, so the test can check how a failed reflective call is wrapped
     * and that the original exception is kept as the cause.
     */
    public static class Failing {
        public Failing() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void chipHelperClicksAndMovesFocus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Chip needs a MaterialComponents theme; wrapping the activity context supplies one
        // without changing the activity's own theme.
        Chip chip = new Chip(new ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light));
        List<String> clicks = new ArrayList<>();
        chip.setText("Rock");
        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(v -> clicks.add("close"));
        chip.setOnClickListener(v -> clicks.add("chip"));
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(chip);
        activity.setContentView(frame);
        // Idling the main looper lets layout run, so the chip has bounds and is attached before
        // its virtual views are queried.
        ShadowLooper.idleMainLooper();

        ChipVirtualViewHelper host = new ChipVirtualViewHelper(chip);
        ChipAccessibilityHelper helper = new ChipAccessibilityHelper(host);
        // The helper's target is used as the platform node provider, so the same actions can
        // arrive through the provider API or directly on the helper.
        AccessibilityNodeProvider provider = (AccessibilityNodeProvider) helper.target;
        // Action 16 is the platform click action. Virtual view 1 is clicked through the provider
        // and view 0 directly, and the recorded order "close" then "chip" shows that id 1 is the
        // close icon and id 0 the chip body.
        assertTrue(provider.performAction(1, 16, null));
        assertTrue(helper.onPerformAction(0, 16, null));
        assertEquals(Arrays.asList("close", "chip"), clicks);
        // An action the helper does not handle returns false instead of throwing.
        assertFalse(helper.onPerformAction(0, 4096, null));

        // Accessibility focus only while touch exploration is on; the same id twice changes nothing.
        assertFalse(helper.onPerformAction(1, 64, null));
        // The shadow AccessibilityManager has to be both enabled and in touch exploration before
        // the next focus request can succeed.
        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        assertTrue(helper.onPerformAction(1, 64, null));
        assertFalse(helper.onPerformAction(1, 64, null));
        // findFocus(2) asks for the accessibility-focused node, which is now virtual view 1.
        assertNotNull(provider.findFocus(2));
        // Clearing accessibility focus on view 0, which does not hold it, fails; clearing it on
        // view 1 succeeds and leaves no accessibility-focused node.
        assertFalse(helper.onPerformAction(0, 128, null));
        assertTrue(helper.onPerformAction(1, 128, null));
        assertNull(helper.findFocus(2));

        // Keyboard focus is requested and cleared through the host.
        assertTrue(helper.onPerformAction(0, 1, null));
        assertNotNull(helper.findFocus(1));
        // Clearing keyboard focus on view 0 leaves the helper with no input-focused node.
        assertTrue(helper.onPerformAction(0, 2, null));
        assertNull(helper.findFocus(1));
    }

    @Test
    public void connectionTrackerRefusesStoppedPackages() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs one package flagged FLAG_STOPPED and one without the flag, so that bind can be
        // checked against each application's stopped state.
        for (String pkg : new String[] {"com.example.stopped", "com.example.running"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = pkg.endsWith("stopped") ? ApplicationInfo.FLAG_STOPPED : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ServiceConnection conn = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) {}
            @Override public void onServiceDisconnected(ComponentName name) {}
        };
        ConnectionTracker tracker = new ConnectionTracker();
        Intent stopped = new Intent().setComponent(new ComponentName("com.example.stopped", "com.example.Svc"));
        // Binding to the stopped package returns false and never reaches the context, so the
        // shadow records no bound connection.
        assertFalse(tracker.bind(app, "t", stopped, conn, null));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        Intent running = new Intent().setComponent(new ComponentName("com.example.running", "com.example.Svc"));
        // The running package binds with a direct executor, and exactly one connection is
        // recorded.
        assertTrue(tracker.bind(app, "t", running, conn, Runnable::run));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        tracker.unbind(app, conn);
        // A second unbind of the same connection does not throw, and the recorded connections stay
        // empty.
        tracker.unbind(app, conn);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void recordsAndInstancesAreMadeByReflection() throws Exception {
        // ReflectUtils.helper supplies the record support: Point counts as a record and Made does
        // not, and component names come back in declaration order.
        EmailSender records = ReflectUtils.helper;
        assertTrue(records.isRecord(Point.class));
        assertFalse(records.isRecord(Made.class));
        assertArrayEquals(new String[] {"x", "label"}, records.getRecordComponentNames(Point.class));
        // The canonical constructor takes the components in order, int then String, and the
        // accessor found for the field label returns that component.
        Point p = (Point) records.getRecordConstructor(Point.class).newInstance(3, "a");
        assertEquals("a", records.getRecordAccessor(Point.class, Point.class.getDeclaredField("label")).invoke(p));
        // NoRecordAccessor reports false even for a real record class.
        assertFalse(new NoRecordAccessor().isRecord(Point.class));

        // The counter is static and keeps its value across tests in the same class, so it is
        // zeroed before being checked.
        Made.made = 0;
        // Given 4 and a Class, an instance is made without running the constructor: value stays 0
        // and made stays 0.
        Made bare = (Made) new TaggedHolder(4, Made.class).newInstance();
        assertEquals(0, bare.value);
        assertEquals(0, Made.made);
        // Given 5 and a Constructor, the constructor is invoked, so value is 7.
        assertEquals(7, ((Made) new TaggedHolder(5, Made.class.getConstructor()).newInstance()).value);
        try {
            new TaggedHolder(5, Failing.class.getConstructor()).newInstance();
            fail();
        } catch (RuntimeException e) {
            // The message uses the binary class name with the $ nested-class separator and an
            // empty parameter list, and the IllegalStateException thrown inside is kept as the
            // cause.
            assertEquals("Failed to invoke constructor 'app.dispatch.LibraryPiecesTest$Failing()' with no args", e.getMessage());
            assertEquals("boom", e.getCause().getMessage());
        }
    }

    @Test
    public void contentInfoIsBuiltAndRead() {
        ClipData clip = ClipData.newPlainText("label", "hello");
        // The builder starts from the clip and the source; flags, link URI and extras are added
        // before build.
        TaggedHolder builder = new TaggedHolder(clip, ContentInfo.SOURCE_CLIPBOARD);
        builder.setFlagsValue(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT);
        builder.setLinkUri(Uri.parse("https://example.org/a"));
        builder.addExtras(new Bundle());
        ContentInfoHolder built = builder.build();
        // The built holder's source is read back as a TaggedHolder around a platform ContentInfo,
        // so the getters show which values reached the platform object.
        TaggedHolder info = (TaggedHolder) built.source;
        assertSame(clip, info.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.getSource());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.getFlags());
        assertEquals("https://example.org/a", info.getContentInfo().getLinkUri().toString());
        assertNotNull(info.getContentInfo().getExtras());
        // toString puts the platform object's own text inside ContentInfoCompat{...}.
        assertTrue(info.toString().startsWith("ContentInfoCompat{ContentInfo{"));

        // Given 20, the target is a CountDownLatch, and a single onFailure brings its count to
        // zero.
        TaggedHolder latch = new TaggedHolder(20);
        latch.onFailure(new Exception());
        assertEquals(0, ((CountDownLatch) latch.target).getCount());
    }

    @Test
    public void profileInstallResultsAreLoggedAndReturned() {
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new ProfileInstallReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // Each broadcast is handed to a result wrapper for this receiver, which logs the
                // compressed-profile diagnostic and then reports the code from the intent together
                // with an IOException.
                TaggedHolder result = new TaggedHolder(3, this);
                result.logCompressedDiagnostic();
                result.onInstallResult(intent.getIntExtra("code", 0), new IOException("disk"));
            }
        }, new IntentFilter("test.PROFILE"), Context.RECEIVER_NOT_EXPORTED);
        // Holds the result code each ordered broadcast ends with, as seen by its final result
        // receiver.
        int[] codes = new int[2];
        for (int i = 0; i < 2; i++) {
            int slot = i;
            // Codes 1 and 7 are sent in turn. Targeting the app's own package lets the broadcast
            // reach a receiver registered as not exported.
            app.sendOrderedBroadcast(new Intent("test.PROFILE").setPackage(app.getPackageName()).putExtra("code", i == 0 ? 1 : 7), null,
                    new BroadcastReceiver() {
                        @Override public void onReceive(Context c, Intent in) { codes[slot] = getResultCode(); }
                    }, null, 0, null, null);
            // Idling after each send delivers the broadcast and its result receiver before the
            // next send begins.
            ShadowLooper.idleMainLooper();
        }
        assertArrayEquals(new int[] {1, 7}, codes);
        // Each broadcast logs the diagnostic and then its result, so entries 0 and 1 come from
        // code 1 and entries 2 and 3 from code 7. Success is logged at DEBUG, and the I/O error at
        // ERROR with the exception attached.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(0).msg);
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(1).msg);
        assertEquals(Log.DEBUG, logs.get(1).type);
        assertEquals("RESULT_IO_EXCEPTION", logs.get(3).msg);
        assertEquals(Log.ERROR, logs.get(3).type);
        assertEquals("disk", logs.get(3).throwable.getMessage());
    }

    @Test
    public void deferredCallbacksAndEmojiInitCallbacks() {
        List<Integer> seen = new ArrayList<>();
        // The first argument is the value that reaches the callback, so seen gets 4 and then 5;
        // with a null callback, value 6 adds nothing and nothing throws.
        new DeferredAction(4, 0, (IndexHandler) seen::add).run();
        new DeferredAction(5, 2, (PositionCallback) seen::add).run();
        new DeferredAction(6, 2, null).run();
        EmojiCompat.InitCallback callback = new EmojiCompat.InitCallback() {
            @Override public void onInitialized() { seen.add(-1); }
        };
        List<EmojiCompat.InitCallback> callbacks = new ArrayList<>(Arrays.asList(callback, callback));
        // The caller's list is cleared before run, yet both registrations still fire and -1 is
        // added twice.
        DeferredAction loaded = new DeferredAction(callbacks, 1, null);
        callbacks.clear();
        loaded.run();
        // With an exception the failure path runs. The callback only overrides onInitialized, so
        // nothing more is added.
        new DeferredAction(Arrays.asList(callback), 2, new Exception()).run();
        assertEquals(Arrays.asList(4, 5, -1, -1), seen);
    }

    @Test
    public void tintHooksAndServiceBundle() {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light);
        // Built with id arrays, the provider returns a tint list for an id found in them, such as
        // 9, and for the fixed id tested; 1234 appears nowhere and gives null.
        ServiceProvider hooks = new ServiceProvider(null, new int[] {7}, null, null, new int[] {8}, new int[] {9});
        assertNotNull(hooks.getTintColor(ctx, 2131165245));
        assertNotNull(hooks.getTintColor(ctx, 9));
        assertNull(hooks.getTintColor(ctx, 1234));
        // The checked-and-enabled colour of the returned tint must equal colorControlActivated,
        // read from the same themed context.
        int activated = androidx.appcompat.widget.ThemeUtils.getThemeAttrColor(ctx, androidx.appcompat.R.attr.colorControlActivated);
        assertEquals(activated, hooks.getTintColor(ctx, 2131165290).getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        // createColorStateList wraps a plain colour in a list whose default is that colour.
        assertEquals(Color.RED, ServiceProvider.createColorStateList(ctx, Color.RED).getDefaultColor());
        // The star drawable built from the medium star dimension has a layer carrying the platform
        // progress id.
        LayerDrawable stars = ServiceProvider.createProgressDrawable(ResourceManagerInternal.get(), ctx, androidx.appcompat.R.dimen.abc_star_medium);
        assertNotNull(stars.findDrawableByLayerId(android.R.id.progress));

        ServiceDelegate delegate = new ServiceDelegate();
        // Built from six providers, get returns a ServiceBundle: the third provider supplies the
        // delegate, and the second is kept as the encoder provider and only called later.
        ServiceBundle bundle = (ServiceBundle) new ServiceProvider(new LazyProvider(() -> null), (InstanceProvider) () -> "encoder",
                new LazyProvider(() -> delegate), new LazyProvider(() -> "events"), new LazyProvider(() -> null), new LazyProvider(() -> null)).get();
        assertSame(delegate, bundle.delegate);
        assertEquals("encoder", bundle.encoderProvider.get());
    }

    @Test
    public void columnDetailsAndSimpleNames() {
        // toString lists the column index, the field type and the linked name, in that order.
        assertEquals("ColumnDetails[3, STRING, Playlist]", new SearchTimeoutTask(new Property(3, RealmFieldType.STRING, "Playlist")).toString());
        // Only the text after the final dot is kept.
        assertEquals("c", SimpleNames.afterLastDot("a.b.c"));
    }
}
