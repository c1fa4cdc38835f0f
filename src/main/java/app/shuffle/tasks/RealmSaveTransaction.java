/*
 * Inserts one Playlist2 inside a Realm transaction, and kind decides whether an insert failure
 * escapes.
 */
package app.shuffle.tasks;

import io.realm.Realm;

import models.Playlist2;

public final class RealmSaveTransaction implements Realm.Transaction {
   public final int kind;
   public final Playlist2 playlist;

   public RealmSaveTransaction(final Playlist2 playlist, final int kind) {
      this.kind = kind;
      this.playlist = playlist;
   }

   @Override
   public final void execute(final Realm realm) {
      switch(this.kind) {
      case 0:
         realm.insert(this.playlist);
         return;
      case 1:
         realm.insert(this.playlist);
         return;
      // For kinds 0 and 1, an insert exception leaves execute and reaches the caller's
      // executeTransaction. Any other kind swallows it.
      default:
         try {
            realm.insert(playlist);
         } catch (Exception ignored) {
            // a failed save is ignored here
         }
      }

   }
}
