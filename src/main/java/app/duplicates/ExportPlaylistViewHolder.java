/*
 * The constructor only hands the row view to RecyclerView.ViewHolder. The three view fields stay
 * null until onCreateViewHolder assigns them, so nothing reads them before that.
 */
package app.duplicates;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;

/**
 * Holds the cover, title and track-count views of one playlist row. ExportPlaylistsAdapter fills them
 * in.
 */
public final class ExportPlaylistViewHolder extends RecyclerView.ViewHolder {

    public ANImageView coverImage;
    public TextView titleText;
    public TextView countText;

    public ExportPlaylistViewHolder(View itemView) {
        super(itemView);
    }
}
