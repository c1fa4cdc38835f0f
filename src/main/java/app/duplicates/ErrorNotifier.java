package app.duplicates;

import messages.MessageBar;

/**
 * Kind 0 is a general failure, kind 1 means the server is down, and any other kind means track
 * lookup failed. Every kind dismisses the owner's dialog and shows a message.
 */
public final class ErrorNotifier implements Runnable {
    public final int kind;
    public final ExportPlaylistTask owner;

    public ErrorNotifier(ExportPlaylistTask task, int kind) {
        this.kind = kind;
        this.owner = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.dialog.dismiss();
                MessageBar.make(((PlaylistScreen) this.owner.state.target).rootView, "Something went wrong").show();
                return;
            case 1:
                MessageBar.make(((PlaylistScreen) this.owner.state.target).rootView, "Spotify's server is currently down").show();
                this.owner.dialog.dismiss();
                return;
            default:
                MessageBar.make(((PlaylistScreen) this.owner.state.target).rootView, "Could not get track information").show();
                this.owner.dialog.dismiss();
                return;
        }
    }
}
