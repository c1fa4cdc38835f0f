/*
 * Drives Material and AndroidX view behaviours through small dispatch objects, inside a
 * CoordinatorLayout that is set up as a fresh 1000×1600 content view before each test. child
 * attaches a view carrying a given behaviour and lets layout run. frames advances the main looper
 * in 16 ms steps until a condition holds, standing in for animation frames. Tests cover swipe
 * dismissal, side and bottom sheet states, list auto-scrolling, drag-helper settling and
 * RecyclerView smooth scrolling. Each test asserts again after calling frames, because frames
 * returns quietly once its step limit is reached.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.duplicates.PlaylistTask;
import app.shuffle.tasks.DispatchTask;
import app.ui.scroll.AutoScroller;
import com.google.android.material.behavior.SwipeDismissAccess;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewPiecesTest {
    private Activity activity;
    private CoordinatorLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new CoordinatorLayout(activity);
        activity.setContentView(parent, new ViewGroup.LayoutParams(1000, 1600));
    }

    /**
     * Idling after addView runs layout, so the behaviour has placed the view before a test reads
     * its position.
     */
    private View child(CoordinatorLayout.Behavior behavior, int width, int height) {
        View view = new TextView(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(width, height);
        params.setBehavior(behavior);
        parent.addView(view, params);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * At most 200 steps, about 3.2 s of looper time, so a condition that never comes true cannot
     * hang the test.
     */
    private static void frames(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void swipeDismissMovesTheViewAwayAndSettles() {
        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
        List<View> dismissed = new ArrayList<>();
        behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override public void onDismiss(View view) { dismissed.add(view); }
            @Override public void onDragStateChanged(int state) {}
        });
        View view = child(behavior, 300, 100);
        // With the default direction, the 300 px wide view ends at left 300 with alpha 0, and the
        // listener receives it.
        assertTrue(new TaggedHolder(30, behavior).dismissView(view));
        assertEquals(300, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0f);
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START);
        // With END_TO_START the second dismissal ends at left 0, and the listener has now seen
        // both dismissals.
        assertTrue(new TaggedHolder(30, behavior).dismissView(view));
        assertEquals(0, view.getLeft());
        assertEquals(2, dismissed.size());

        // The settle branch runs frame by frame until the drag helper stops, then tells the listener.
        long now = SystemClock.uptimeMillis();
        // A down event passed through interception makes the behaviour set up its drag helper,
        // which is then read through SwipeDismissAccess.
        behavior.onInterceptTouchEvent(parent, view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ViewDragHelper helper = SwipeDismissAccess.dragHelper(behavior);
        // smoothSlideViewTo returns true because the view has to move to left 600, and the helper
        // starts settling.
        assertTrue(helper.smoothSlideViewTo(view, 600, 0));
        // One run with true does not yet tell the listener; the dismissal is reported only after
        // later frames finish the settle at left 600.
        new DispatchTask(7, behavior, view, true).run();
        assertEquals(2, dismissed.size());
        frames(() -> dismissed.size() == 3);
        assertEquals(600, view.getLeft());
        assertEquals(3, dismissed.size());
    }

    @Test
    public void sideSheetStateIsSetAndMovingStatesAreRefused() {
        SideSheetBehavior<View> behavior = new SideSheetBehavior<>(activity, null);
        View sheet = child(behavior, 300, 1600);
        // Asking for HIDDEN on an attached sheet starts a settle, so the state only becomes HIDDEN
        // after frames run.
        assertTrue(new PlaylistTask(SideSheetBehavior.STATE_HIDDEN, 9, behavior).perform(sheet));
        frames(() -> behavior.getState() == SideSheetBehavior.STATE_HIDDEN);
        assertEquals(SideSheetBehavior.STATE_HIDDEN, behavior.getState());
        try {
            // The behaviour rejects DRAGGING with an IllegalArgumentException that names the
            // state.
            new PlaylistTask(SideSheetBehavior.STATE_DRAGGING, 9, behavior).perform(sheet);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("STATE_DRAGGING should not be set externally.", e.getMessage());
        }
        // A behaviour with no view takes the state at once, and a null view is accepted.
        SideSheetBehavior<View> detached = new SideSheetBehavior<>();
        assertTrue(new PlaylistTask(SideSheetBehavior.STATE_HIDDEN, 9, detached).perform(null));
        assertEquals(SideSheetBehavior.STATE_HIDDEN, detached.getState());
    }

    @Test
    public void bottomSheetSettlesToTheGivenState() {
        BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
        // With peek height 200 and a 1000 px tall child, the sheet starts out collapsed.
        behavior.setPeekHeight(200);
        View sheet = child(behavior, 1000, 1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
        // EXPANDED is reached through settling, so the state is checked only after frames run.
        new app.duplicates.DeferredAction(BottomSheetBehavior.STATE_EXPANDED, 2, behavior, sheet).run();
        frames(() -> behavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
    }

    @Test
    public void listAutoScrollsUntilStoppedAndDragHelperResets() {
        ListView list = new ListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) rows.add("row " + i);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list, new ViewGroup.LayoutParams(1000, 800));
        ShadowLooper.idleMainLooper();

        AutoScroller scroller = new AutoScroller(list);
        // The running, needsStart and sendCancel flags are set by hand, as a started scroll would
        // leave them, with a speed of 2 px per millisecond.
        scroller.state.pixelsPerMs = 2f;
        scroller.running = scroller.needsStart = scroller.sendCancel = true;
        // Runs with 28 scroll the list one step per frame until it can go no further and running
        // turns false.
        new ClearCacheTransaction(28, scroller).run();
        frames(() -> !scroller.running); // one step a frame until the list cannot go further
        assertFalse(list.canScrollList(1));
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        scroller.running = true;
        // A deadline 200 ms in the past with a 100 ms ramp means the ramp-down is already over, so
        // one run clears running and the list stays at position 0.
        scroller.state.deadline = SystemClock.uptimeMillis() - 200;
        scroller.state.duration = 100;
        new ClearCacheTransaction(28, scroller).run();
        assertFalse(scroller.running); // stop requested and ramped down
        assertEquals(0, list.getFirstVisiblePosition());

        ViewDragHelper helper = ViewDragHelper.create(parent, new ViewDragHelper.Callback() {
            @Override public boolean tryCaptureView(View child, int pointerId) { return true; }
        });
        View view = new View(activity);
        parent.addView(view, 100, 100);
        ShadowLooper.idleMainLooper();
        assertTrue(helper.smoothSlideViewTo(view, 500, 0));
        assertEquals(ViewDragHelper.STATE_SETTLING, helper.getViewDragState());
        // One run with 99 brings the helper back to STATE_IDLE immediately, without stepping
        // through frames.
        new ClearCacheTransaction(99, helper).run();
        assertEquals(ViewDragHelper.STATE_IDLE, helper.getViewDragState());
    }

    @Test
    public void recyclerSmoothScrollsToTheGivenPosition() {
        RecyclerView rv = new RecyclerView(activity);
        // Without a layout manager, smooth scrolling only logs the RecyclerView error.
        new DeferredAction(5, 9, rv).run();
        assertEquals("Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.", ShadowLog.getLogsForTag("RecyclerView").get(0).msg);

        LinearLayoutManager layout = new LinearLayoutManager(activity);
        rv.setLayoutManager(layout);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
                TextView row = new TextView(p.getContext());
                // Rows are 100 px tall in an 800 px list, so about eight are visible and position
                // 50 needs a real scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(1000, 100));
                return new RecyclerView.ViewHolder(row) {};
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            @Override public int getItemCount() { return 100; }
        });
        activity.setContentView(rv, new ViewGroup.LayoutParams(1000, 800));
        ShadowLooper.idleMainLooper();
        // After layout, the same call scrolls towards position 50 over several frames.
        new DeferredAction(50, 9, rv).run();
        frames(() -> layout.findLastVisibleItemPosition() >= 50);
        assertTrue(layout.findLastVisibleItemPosition() >= 50);
    }
}
