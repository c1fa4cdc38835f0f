/*
 * Row holder of the remove-duplicates list: cover image, title, track count and a ribbon badge.
 * They are public fields that the code binding the row reads and sets directly.
 */
package app.duplicates;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;
import com.skydoves.androidribbon.RibbonLayout;

/**
 * The constructor leaves these views null; the adapter assigns them after inflating.
 */
public final class RemoveDuplicatesViewHolder extends RecyclerView.ViewHolder {

    public ANImageView cover;
    public TextView titleView;
    public TextView countView;
    public RibbonLayout ribbon;

    public RemoveDuplicatesViewHolder(View itemView) {
        super(itemView);
    }
}
