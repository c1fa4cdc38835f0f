package app.duplicates;

import Z.a0_2;

import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;

/**
 * Same three views as PlaylistViewHolder2, filled in by SummaryAdapter.
 */
public final class SummaryViewHolder extends a0_2 {

    public ANImageView coverImage;
    public TextView titleText;
    public TextView countText;

    public SummaryViewHolder(View itemView) {
        super(itemView);
    }
}
