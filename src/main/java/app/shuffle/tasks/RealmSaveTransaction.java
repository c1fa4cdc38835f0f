package app.shuffle.tasks;

import io.realm.q_2;
import io.realm.r_2;

import models.Playlist2;

/**
 * Kinds 0 and 1 behave the same, and an exception from the save reaches the caller. Any other kind
 * swallows it.
 */
public final class RealmSaveTransaction implements q_2 {
   public final int kind;
   public final Playlist2 playlist;

   public RealmSaveTransaction(final Playlist2 playlist, final int kind) {
      this.kind = kind;
      this.playlist = playlist;
   }

   @Override
   public final void d(final r_2 realm) {
      switch(this.kind) {
      case 0:
         realm.z(this.playlist);
         return;
      case 1:
         realm.z(this.playlist);
         return;
      default:
         final Playlist2 playlist = this.playlist;
         try {
            realm.z(playlist);
         } catch (Exception ignored) {
            // a failed save is ignored here
         }
      }

   }
}
