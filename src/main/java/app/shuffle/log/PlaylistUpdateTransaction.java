/*
 * Realm.Transaction whose execute body runs inside a write the caller starts. kind fixes which
 * write happens, and owner and arg change type with it. Kind 2 clears the played flag of a
 * collection's items, and kind 3 stores a playlist's new snapshot id. Any other kind writes
 * nothing, so the transaction commits empty.
 */
package app.shuffle.log;

import app.shuffle.tasks.CombinePlaylistsTask;
import app.shuffle.tasks.CombineResultTask;

import app.util.AppUtils;

import io.realm.Realm;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import models.Playlist2;
import models.PlaylistEntry;
import models.PlaylistItem;

import org.zennetia.virtualshufflev2.ConfirmCombination;

/**
 * Realm transaction body; kind picks the write. Kind 1 stores one PlaylistEntry of a combine run
 * (owner is the CombinePlaylistsTask), and a track id already stored is dropped as a duplicate.
 */
public final class PlaylistUpdateTransaction implements Realm.Transaction {
    /**
     * The CombinePlaylistsTask for kind 1 and the Playlist2 for kind 3; kind 2 ignores it.
     */
    public final Object owner;
    public final int kind;
    /**
     * The PlaylistEntry for kind 1, the collection id for kind 2, and the new snapshot id for kind
     * 3.
     */
    public final Object arg;

    public PlaylistUpdateTransaction(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void execute(Realm realm) {
        switch (this.kind) {
            case 1: {
                CombinePlaylistsTask task = (CombinePlaylistsTask) this.owner;
                try {
                    realm.insert((PlaylistEntry) this.arg);
                } catch (RealmPrimaryKeyConstraintException e) {
                    Logger.logInfo("Duplicate");
                } catch (Exception e) {
                    Logger.logError("Error occurred while storing a playlist track");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(((ConfirmCombination) task.listener.holder.activity).getApplicationContext());
                    AppUtils.runOnMainThread(new CombineResultTask(task, 5));
                    // CombinePlaylistsTask checks this after the transaction and stops.
                    ((ConfirmCombination) task.listener.holder.activity).isSubmitting = true;
                }
                return;
            }
            case 2: {
                // Smart shuffle has played every track of this collection: all count as unplayed again.
                realm.where(PlaylistItem.class).equalTo("collectionID", (String) this.arg).equalTo("played", Boolean.TRUE).findAll().setBoolean("played", false);
                return;
            }
            case 3: {
                // Remove duplicates: the playlist's snapshot after a removal batch.
                realm.where(Playlist2.class).equalTo("id", ((Playlist2) this.owner).getId()).findFirst().setSnapshotId((String) this.arg);
                return;
            }
            default: {
            }
        }
    }
}
