package app.duplicates;

import Z.a0_2;

import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;
import com.skydoves.androidribbon.RibbonLayout;

/**
 * The constructor leaves these views null; the adapter assigns them after inflating.
 */
public final class PlaylistViewHolder3 extends a0_2 {

    public ANImageView cover;
    public TextView titleView;
    public TextView countView;
    public RibbonLayout ribbon;

    public PlaylistViewHolder3(View itemView) {
        super(itemView);
    }
}
