/*
 * Puts several small callbacks into one class, and the mode chosen at construction selects the
 * behaviour. As a Realm transaction it clears one or more tables. As an event dispatcher it
 * forwards an event to a single callback method. As a transform it reads delivery contexts out of
 * a SQLite database and ignores the mode.
 */
package app.shuffle.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import io.realm.RealmQuery;

import java.util.ArrayList;

import builders.ContextBuilder;
import transport.DeliveryContext;
import events.Event;
import events.EventCallback;
import events.EventDispatcher;
import functions.Transform;
import models.DuplicateEntry;
import models.Playlist;
import models.Playlist2;
import models.PlaylistEntry;
import models.Track2;
import priority.Priorities;
import eventstore.StoreFunction;
import app.shuffle.log.Logger;

/**
 * One class serves several callback roles; mode picks the behaviour. execute() uses 0 to 9 plus a
 * default, and dispatch() uses 13 to 16 plus a default.
 */
public final class DatabaseCleaner implements io.realm.Realm.Transaction, EventDispatcher, StoreFunction, Transform {
    /**
     * The mode is fixed per instance. Each method reads only its own range, so a value outside
     * that range falls to that method's default branch.
     */
    public final int mode;

    public DatabaseCleaner(int mode) {
        this.mode = mode;
    }

    @Override
    public void dispatch(EventCallback callback, Event event) {
        switch(this.mode) {
            case 13: {
                callback.onAdded(event);
                return;
            }
            case 14: {
                callback.onChanged(event);
                return;
            }
            case 15: {
                callback.onRemoved(event);
                return;
            }
            case 16: {
                callback.onCleared();
                return;
            }
            // Any mode other than 13 to 16, including the execute modes 0 to 9, ends here and
            // calls onReset.
            default: {
                callback.onReset();
            }
        }
    }

    @Override
    public Object apply(Object database) {
        // The join with events keeps only contexts that have at least one event, and distinct
        // stops a context with many events from appearing more than once.
        Cursor cursor = ((SQLiteDatabase) database).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList contexts = new ArrayList();
            while(cursor.moveToNext()) {
                ContextBuilder builder = DeliveryContext.builder();
                builder.setBackendName(cursor.getString(1));
                builder.priority = Priorities.fromValue(cursor.getInt(2));
                String extras = cursor.getString(3);
                // Extras are stored as Base64 text. A null column stays null instead of being
                // decoded.
                builder.extras = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                contexts.add(builder.build());
            }

            return contexts;
        }
        finally {
            cursor.close();
        }
    }

    @Override
    public void execute(io.realm.Realm realm) {
        switch(this.mode) {
            case 0: {
                // Modes 0 and 3 do the same thing, deleting every Playlist row.
                realm.where(Playlist.class).findAll().deleteAllFromRealm();
                break;
            }
            case 1: {
                realm.where(PlaylistEntry.class).findAll().deleteAllFromRealm();
                break;
            }
            case 2: {
                Logger.logInfo("Remove the playlists from the database");
                // Unlike 0 and 3, this removes only the playlists the user marked selected.
                RealmQuery query = realm.where(Playlist.class);
                query.equalTo("selected", Boolean.valueOf(true));
                query.findAll().deleteAllFromRealm();
                break;
            }
            case 3: {
                realm.where(Playlist.class).findAll().deleteAllFromRealm();
                break;
            }
            case 4: {
                realm.where(Playlist2.class).findAll().deleteAllFromRealm();
                break;
            }
            case 5: {
                realm.where(Track2.class).findAll().deleteAllFromRealm();
                break;
            }
            case 6: {
                // Modes 6 and 7 both empty every table in this Realm, not just the playlist
                // models.
                realm.deleteAll();
                break;
            }
            case 7: {
                realm.deleteAll();
                break;
            }
            case 8: {
                realm.where(Playlist2.class).findAll().deleteAllFromRealm();
                break;
            }
            case 9: {
                realm.where(PlaylistEntry.class).findAll().deleteAllFromRealm();
                break;
            }
            // Reached by mode 10 or any value above 9, and it clears both PlaylistEntry and
            // DuplicateEntry in the same transaction.
            default: {
                realm.where(PlaylistEntry.class).findAll().deleteAllFromRealm();
                realm.where(DuplicateEntry.class).findAll().deleteAllFromRealm();
            }
        }
    }
}
