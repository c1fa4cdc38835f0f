package app.duplicates;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;

/**
 * Holds the cover, title and track-count views of one playlist row. PlaylistAdapter2 fills them
 * in.
 */
public final class PlaylistViewHolder2 extends RecyclerView.ViewHolder {

    public ANImageView coverImage;
    public TextView titleText;
    public TextView countText;

    public PlaylistViewHolder2(View itemView) {
        super(itemView);
    }
}
