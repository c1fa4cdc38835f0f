/*
 * Holder that PlaylistAdapter uses when its viewType is 0. Its four view fields stay null until
 * onCreateViewHolder assigns them after construction.
 */
package app.duplicates;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;
import com.skydoves.androidribbon.RibbonLayout;

public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
    public ANImageView coverImage;
    public RibbonLayout ribbonLayout;
    public TextView titleText;
    public TextView trackCountText;

    public PlaylistViewHolder(View view) {
        super(view);
    }
}
