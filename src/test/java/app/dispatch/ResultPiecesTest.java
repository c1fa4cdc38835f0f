/*
 * Checks how results and notices are delivered: activity results pushed into an
 * ActivityResultRegistry, a typeface applied to a TextView, asset-pack completion broadcasts,
 * background task replies posted to the main thread, fragment operations and dialog dismissal.
 * Runnables from app.duplicates.DeferredAction and BillingDispatchTask take differently shaped
 * arguments plus a trailing integer; each test runs them directly and idles the main looper
 * whenever their work is posted. The registry test must launch first, because the overridden
 * onLaunch captures the request code that the result is later sent to.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.*;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.activity.result.*;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.*;
import app.archive.*;
import app.fragments.Operation;
import app.shuffle.log.BillingDispatchTask;
import app.shuffle.log.DismissHandler;
import com.google.android.play.core.assetpacks.AssetPackState;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResultPiecesTest {
    /**
     * A fresh folder for each test holds the asset-pack files that ModuleNotifier looks for.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Minimal fragment with a real view, so visibility and parent can be checked after an
     * operation.
     */
    public static class Page extends Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void activityResultsReachTheirCallback() {
        int[] launched = new int[1];
        // onLaunch only records the request code, so no activity starts and the test delivers the
        // result itself.
        ActivityResultRegistry registry = new ActivityResultRegistry() {
            @Override public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
                launched[0] = requestCode;
            }
        };
        List<Object> results = new ArrayList<>();
        // Launching stores the registry-generated request code in launched[0], and the later
        // result must use that code to reach results::add.
        registry.register("camera", new ActivityResultContracts.RequestPermission(), results::add).launch("android.permission.CAMERA");
        // With a SynchronousResult and 3, the result's value is handed to the callback registered
        // for the captured code, so results gets true without any intent round trip.
        new app.duplicates.DeferredAction(registry, launched[0], new ActivityResultContract.SynchronousResult<>(true), 3).run();
        assertEquals(Arrays.asList(true), results);

        Application app = RuntimeEnvironment.getApplication();
        // An immutable PendingIntent gives a real IntentSender for the sender contract.
        IntentSender sender = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE).getIntentSender();
        registry.register("sender", new ActivityResultContracts.StartIntentSenderForResult(), results::add).launch(new IntentSenderRequest.Builder(sender).build());
        IntentSender.SendIntentException failure = new IntentSender.SendIntentException("not sent");
        // Passing the send failure with 4 yields a cancelled ActivityResult, code 0, whose data
        // carries the contract's intent-sender action and the exception as a serializable extra.
        new app.duplicates.DeferredAction(registry, launched[0], failure, 4).run();
        ActivityResult sent = (ActivityResult) results.get(1);
        assertEquals(0, sent.getResultCode());
        assertEquals("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST", sent.getData().getAction());
        assertEquals("not sent", ((Exception) sent.getData().getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION")).getMessage());
    }

    @Test
    public void typefaceAndModuleNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TextView text = new TextView(app);
        // Applies MONOSPACE with BOLD; the typeface then set on the view reports the bold style.
        new app.duplicates.DeferredAction(text, Typeface.MONOSPACE, Typeface.BOLD).run();
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());

        File packs = tmp.newFolder("packs");
        // With no maps folder yet, the notice fails, one line is logged and no broadcast goes out.
        ModuleNotifier notifier = new ModuleNotifier(app, packs);
        new app.duplicates.DeferredAction(notifier, 3, "maps").run();
        assertEquals("notifyModuleCompleted failed", ShadowLog.getLogsForTag("ModuleNotifier").get(0).msg);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Once the pack folder holds a file, the same call broadcasts a session-state bundle with
        // session 3, status 4 and the pack name.
        new File(packs, "maps").mkdir();
        Files.write(new File(packs, "maps/tiles.bin").toPath(), new byte[] {1});
        new app.duplicates.DeferredAction(notifier, 3, "maps").run();
        Bundle state = shadowOf(app).getBroadcastIntents().get(0).getBundleExtra("com.google.android.play.core.assetpacks.receiver.EXTRA_SESSION_STATE");
        assertEquals(3, state.getInt("session_id"));
        assertEquals(4, state.getInt("status"));
        assertEquals(Arrays.asList("maps"), state.getStringArrayList("pack_names"));
    }

    @Test
    public void taskReplyFragmentStateAndPackSessionNotice() {
        List<Object> replies = new ArrayList<>();
        Handler main = new Handler(Looper.getMainLooper());
        // The callable's value is posted to the consumer on the main handler, and a throwing
        // callable posts null instead; both replies appear, in order, only after the looper idles.
        new BillingDispatchTask((Callable) () -> "done", (Consumer) replies::add, main, 3).run();
        new BillingDispatchTask((Callable) () -> { throw new IllegalStateException(); }, (Consumer) replies::add, main, 3).run();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("done", null), replies);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // This task starts the animator at once; the callback's Runnable adds "frame" only after
        // the main looper advances 20 ms.
        new BillingDispatchTask(activity.getWindow().getDecorView(), null, new BillingCallback(4, (Runnable) () -> replies.add("frame"), null, false), animator).run();
        assertTrue(animator.isStarted());
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("frame", replies.get(2));

        FrameLayout box = new FrameLayout(activity);
        box.setId(View.generateViewId());
        activity.setContentView(box);
        Page page = new Page();
        // commitNow attaches the page immediately, so its view exists before the operations run.
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), page).commitNow();
        ArrayList<Operation> waiting = new ArrayList<>();
        Operation hide = new Operation(page, Operation.State.GONE);
        waiting.add(hide);
        // Running the GONE operation takes it out of the waiting list and hides the fragment's
        // view.
        new BillingDispatchTask(waiting, hide, null, 5).run();
        assertTrue(waiting.isEmpty());
        assertEquals(View.GONE, page.getView().getVisibility());
        // After the REMOVED operation runs, the view is still a child of box.
        new BillingDispatchTask(waiting, new Operation(page, Operation.State.REMOVED), null, 5).run();
        assertSame(box, page.getView().getParent());

        int[] pings = new int[1];
        List<AssetPackState> told = new ArrayList<>();
        // Updates are posted to the main handler; the third argument supplies a callback that
        // counts pings.
        IntentHandler receiver = new IntentHandler(new ServiceDelegate(), main, () -> (app.archive.CallbackHolder) () -> pings[0]++);
        receiver.listeners.add(told::add);
        Bundle update = new Bundle();
        update.putInt("session_id", 7);
        update.putInt("status", 2);
        AssetPackState state = AssetPackState.b("maps", 2, 0, 10, 100, 0.1, 0);
        // The same update is delivered twice, but the listener sees the state only once and the
        // ping count ends at 1.
        new BillingDispatchTask(receiver, update, state, 9).run();
        new BillingDispatchTask(receiver, update, state, 9).run();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(state), told);
        assertEquals(1, pings[0]);
    }

    @Test
    public void dialogFragmentIsDismissedThroughItsDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment never = new DialogFragment();
        // A dialog fragment that was never shown has no dialog, and dismissing it with null does
        // not throw.
        new DismissHandler(9, never).onDismiss(null);
        DialogFragment shown = new DialogFragment();
        shown.show(activity.getSupportFragmentManager(), "notice");
        activity.getSupportFragmentManager().executePendingTransactions();
        // Dismissing with the shown fragment's own dialog removes the fragment from the manager
        // once the looper idles.
        new DismissHandler(9, shown).onDismiss(shown.getDialog());
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("notice"));
    }
}
