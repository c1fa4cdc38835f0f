package app.duplicates;

import models.Playlist;
import models.Playlist2;

import text.TextFormatter;

import app.dispatch.DeferredAction;
import app.shuffle.tasks.PlaylistClickListener;

import accessibility.ViewCommand;

import sheets.SheetStateRunnable;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Realm transaction or side sheet state command; {@code kind} selects the realm work.
 */
public final class PlaylistTask implements Realm.Transaction, ViewCommand {
    public final int kind;
    public final int position;
    public final Object target;

    /**
     * Kinds 0 and 1 copy the selected flag of the adapter item at position onto the stored
     * Playlist with the same id. Any other kind needs a String id in target and stores position as
     * the track count of that Playlist2.
     */
    @Override // io.realm.Realm.Transaction
    public void execute(Realm realm) {
        switch (this.kind) {
            case 0: {
                PlaylistClickListener listener = (PlaylistClickListener) ((DeferredAction) this.target).payload;
                RealmQuery query = realm.where(Playlist.class);
                List items = ((PlaylistAdapter) listener.target).items;
                // position must still be valid in the adapter list when this runs.
                query.equalTo("id", ((Playlist) items.get(this.position)).getId());
                ((Playlist) query.findFirst()).setSelected(((Playlist) ((PlaylistAdapter) listener.target).items.get(this.position)).isSelected());
                return;
            }
            case 1: {
                PlaylistClickListener listener = (PlaylistClickListener) ((DeferredAction) this.target).payload;
                RealmQuery query = realm.where(Playlist.class);
                List items = ((PlaylistAdapter) listener.target).items;
                query.equalTo("id", ((Playlist) items.get(this.position)).getId());
                ((Playlist) query.findFirst()).setSelected(((Playlist) ((PlaylistAdapter) listener.target).items.get(this.position)).isSelected());
                return;
            }
            default: {
                RealmQuery query = realm.where(Playlist2.class);
                // For this kind, target must be the playlist id, not a listener.
                query.equalTo("id", (String) this.target);
                ((Playlist2) query.findFirst()).setTrackCount(this.position);
                return;
            }
        }
    }

    /**
     * Here position is the requested sheet state and target is the SideSheetBehavior. States 1 and
     * 2 are rejected with an exception.
     */
    @Override // accessibility.ViewCommand
    public boolean perform(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        int state = this.position;
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException(TextFormatter.concat(new StringBuilder("STATE_"), state == 1 ? "DRAGGING" : "SETTLING",
                    " should not be set externally."));
        }
        // With no view, the state is handed to setState directly.
        if (view == null) {
            sideSheetBehavior.setState(state);
        } else {
            SheetStateRunnable stateRunnable = new SheetStateRunnable(state, 0, sideSheetBehavior);
            ViewParent parent = view.getParent();
            // While a layout is pending on an attached view, the change is posted so it runs after
            // layout. Otherwise it runs at once.
            if (parent == null || !parent.isLayoutRequested() || !view.isAttachedToWindow()) {
                stateRunnable.run();
            } else {
                view.post(stateRunnable);
            }
        }
        return true;
    }

    /**
     * The argument order is (position, kind, target), which differs from the field order.
     */
    public PlaylistTask(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }
}
