/*
 * Holds one summary row's cover image, playlist title and track-name views for SummaryAdapter.
 */
package app.duplicates;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;

/**
 * Same three views as ExportPlaylistViewHolder, filled in by SummaryAdapter.
 */
public final class SummaryViewHolder extends RecyclerView.ViewHolder {

    public ANImageView coverImage;
    public TextView titleText;
    public TextView countText;

    /**
     * The three fields remain null until SummaryAdapter.onCreateViewHolder assigns them.
     */
    public SummaryViewHolder(View itemView) {
        super(itemView);
    }
}
