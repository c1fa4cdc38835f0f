/*
 * Handles taps on the combine-playlists screen: a listener built with kind 0 opens the
 * ConfirmCombination screen, and one with any other kind starts a background search load for the
 * activity it was given.
 */
package app.shuffle.tasks;

import android.content.Intent;
import android.view.View;

import app.dispatch.ClearCacheTransaction;
import app.shuffle.log.Logger;

import org.zennetia.virtualshufflev2.CombinePlaylists;
import org.zennetia.virtualshufflev2.ConfirmCombination;

public final class CombineClickListener implements View.OnClickListener {

    public final int kind;

    public final CombinePlaylists activity;

    public CombineClickListener(CombinePlaylists combinePlaylists, int kind) {

        this.kind = kind;

        this.activity = combinePlaylists;

    }

    @Override
    public final void onClick(View view) {

        switch (this.kind) {

            case 0:

                Logger.logInfo("Going to next page");

                this.activity.startActivity(new Intent(this.activity, ConfirmCombination.class));

                return;

            default:

                // The button is disabled and relabelled and the trimmed search text is stored on
                // the activity before the ClearCacheTransaction thread starts; nothing in this
                // listener re-enables the button.
                this.activity.loadMoreButton.setEnabled(false);

                this.activity.loadMoreButton.setText("Loading...");

                this.activity.searchQuery = this.activity.searchInput.getText().toString().trim();

                ClearCacheTransaction taskRunner = new ClearCacheTransaction(7, this);

                new Thread(taskRunner).start();

        }

    }

}
