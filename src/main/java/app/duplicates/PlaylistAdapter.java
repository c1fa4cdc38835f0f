/*
 * RecyclerView adapter that shows Playlist items with a cover image, name, track count and, for
 * selected playlists, a rotated "Selected" ribbon. The viewType passed to the constructor, not
 * RecyclerView's per-item view type, fixes the holder class for the whole list: 0 uses
 * PlaylistViewHolder and any other value uses PlaylistRowHolder, both inflated from the same
 * layout. onCreateViewHolder looks up the child views once. onBindViewHolder fills them for each
 * position and attaches a PlaylistClickListener built with this adapter and mode 1 or 2. The
 * adapter keeps the list it was given and reads it on every bind, so changes made to that list
 * appear on the next rebind.
 */
package app.duplicates;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import models.Playlist;

import ribbon.RibbonHeader;
import ribbon.RibbonTag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.shuffle.tasks.PlaylistClickListener;

import app.util.AppUtils;
import com.skydoves.androidribbon.RibbonLayout;

import java.util.ArrayList;

public final class PlaylistAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction: 0 selects the PlaylistViewHolder branch in every method, and any
     * other value selects the PlaylistRowHolder branch.
     */
    public final int viewType;
    public final Context context;
    /**
     * Untyped list that each bind casts to Playlist entry by entry, so it must hold only Playlist
     * objects.
     */
    public final ArrayList items;
    /**
     * Cell edge in pixels. The cover is drawn 20 pixels smaller on each axis, so 300 gives a 280
     * by 280 cover.
     */
    public final int imageSize;
    public final Button button;

    public PlaylistAdapter(Context context, ArrayList items, int imageSize, Button button, int viewType) {
        super();
        this.viewType = viewType;
        this.context = context;
        this.items = items;
        this.imageSize = imageSize;
        this.button = button;
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        // Both view types report the full list size, because the default label shares the case 0
        // branch.
        switch (this.viewType) {
            default:
            case 0:
                return this.items.size();
        }
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0: {
                PlaylistViewHolder playlistView = (PlaylistViewHolder) holder;
                String coverUrl = ((Playlist) this.items.get(position)).getImageUrl();
                // A LIKED_SONGS marker in place of a URL is swapped for a fixed image address
                // before loading. Only this mode does that swap.
                if (coverUrl.equals("LIKED_SONGS")) {
                    coverUrl = "https://cdn.example/images/liked-songs.jpg";
                }
                // The layout params are replaced on every bind, so a recycled holder still gets a
                // cover sized from imageSize.
                playlistView.coverImage.setLayoutParams(new FrameLayout.LayoutParams(this.imageSize - 20, this.imageSize - 20));
                playlistView.coverImage.setImageUrl(coverUrl);
                // One placeholder is shown while the image loads and a separate error image if the
                // load fails.
                playlistView.coverImage.setDefaultImageResId(2131165366);
                playlistView.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The cover uses the bind position. The name, count and selection below read the
                // item at the holder's adapter position.
                int adapterPosition = playlistView.getAdapterPosition();
                playlistView.coverImage.setErrorImageResId(2131165339);
                String title = ((Playlist) this.items.get(adapterPosition)).getName();
                playlistView.titleText.setText(title);
                // a track count of -1 means the count is not known, as in the row layout
                playlistView.trackCountText.setText(((Playlist) this.items.get(adapterPosition)).getTrackCount() != -1
                        ? ((Playlist) this.items.get(adapterPosition)).getTrackCount() + " tracks"
                        : "Unknown number of tracks");
                // Selected playlists get a "Selected" ribbon, others an empty header in its place.
                if (((Playlist) this.items.get(adapterPosition)).isSelected()) {
                    AppUtils.requireContext(context);
                    // The ribbon color resource differs from the one used in the other mode.
                    int color = ContextCompat.getColor(context, 2131034146);
                    RibbonTag ribbonView = new RibbonTag(context);
                    ribbonView.setRibbonDrawable(null);
                    ribbonView.setRibbonBackgroundColor(color);
                    ribbonView.setRibbonRadius(10.0f);
                    ribbonView.setRibbonRotation(45);
                    ribbonView.setPaddingLeft(200.0f);
                    ribbonView.setPaddingTop(5.0f);
                    ribbonView.setPaddingRight(200.0f);
                    ribbonView.setPaddingBottom(5.0f);
                    ribbonView.setText("Selected");
                    ribbonView.setTextSize(30.0f);
                    ribbonView.setTextColor(Color.WHITE);
                    // Bold is applied on top of the current typeface.
                    ribbonView.setTypeface(ribbonView.getTypeface(), Typeface.BOLD);
                    ribbonView.apply();
                    RibbonHeader header = new RibbonHeader(context);
                    header.setRibbon(ribbonView);
                    RibbonLayout ribbonLayout = playlistView.ribbonLayout;
                    ribbonLayout.setRibbonHeader(header);
                    ribbonLayout.setRibbonHeaderAlign(Gravity.RIGHT);
                } else {
                    // Unselected items get an empty header, so a recycled holder does not keep the
                    // ribbon from an earlier selected item.
                    playlistView.ribbonLayout.setRibbonHeader(new RibbonHeader(this.context));
                }
                // A fresh listener is attached on every bind, carrying this adapter, mode 1 and
                // the holder. Row binds pass mode 2 with a PlaylistRowHolder.
                playlistView.itemView.setOnClickListener(new PlaylistClickListener(this, 1, playlistView));
                return;
            }
            // Same steps as the first branch, but with no LIKED_SONGS swap, a different ribbon
            // color resource and listener mode 2.
            default: {
                PlaylistRowHolder rowView = (PlaylistRowHolder) holder;
                String coverUrl = ((Playlist) this.items.get(position)).getImageUrl();
                rowView.coverImage.setLayoutParams(new FrameLayout.LayoutParams(this.imageSize - 20, this.imageSize - 20));
                rowView.coverImage.setImageUrl(coverUrl);
                rowView.coverImage.setDefaultImageResId(2131165366);
                rowView.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int rowPosition = rowView.getAdapterPosition();
                rowView.coverImage.setErrorImageResId(2131165339);
                String title = ((Playlist) this.items.get(rowPosition)).getName();
                rowView.titleText.setText(title);
                // a track count of -1 means the count is not known
                String trackCount = ((Playlist) this.items.get(rowPosition)).getTrackCount() != -1
                        ? ((Playlist) this.items.get(rowPosition)).getTrackCount() + " tracks"
                        : "Unknown number of tracks";
                rowView.trackCountText.setText(trackCount);
                if (((Playlist) this.items.get(rowPosition)).isSelected()) {
                    AppUtils.requireContext(context);
                    int color = ContextCompat.getColor(context, 2131034888);
                    RibbonTag ribbonView = new RibbonTag(context);
                    ribbonView.setRibbonDrawable(null);
                    ribbonView.setRibbonBackgroundColor(color);
                    ribbonView.setRibbonRadius(10.0f);
                    ribbonView.setRibbonRotation(45);
                    ribbonView.setPaddingLeft(200.0f);
                    ribbonView.setPaddingTop(5.0f);
                    ribbonView.setPaddingRight(200.0f);
                    ribbonView.setPaddingBottom(5.0f);
                    ribbonView.setText("Selected");
                    ribbonView.setTextSize(30.0f);
                    ribbonView.setTextColor(Color.WHITE);
                    ribbonView.setTypeface(ribbonView.getTypeface(), Typeface.BOLD);
                    ribbonView.apply();
                    RibbonHeader header = new RibbonHeader(context);
                    header.setRibbon(ribbonView);
                    RibbonLayout ribbonLayout = rowView.ribbonLayout;
                    ribbonLayout.setRibbonHeader(header);
                    ribbonLayout.setRibbonHeaderAlign(Gravity.RIGHT);
                } else {
                    rowView.ribbonLayout.setRibbonHeader(new RibbonHeader(this.context));
                }
                rowView.itemView.setOnClickListener(new PlaylistClickListener(this, 2, rowView));
                return;
            }
        }
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        switch (this.viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(2131427448, parent, false);
                PlaylistViewHolder playlistView = new PlaylistViewHolder(view);
                // Child views are found once here, so binding only has to set their contents.
                playlistView.coverImage = view.findViewById(2131231114);
                playlistView.titleText = view.findViewById(2131231115);
                playlistView.trackCountText = view.findViewById(2131231080);
                playlistView.ribbonLayout = view.findViewById(2131231137);
                return playlistView;
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(2131427448, parent, false);
                PlaylistRowHolder rowView = new PlaylistRowHolder(view);
                rowView.coverImage = view.findViewById(2131231114);
                rowView.titleText = view.findViewById(2131231115);
                rowView.trackCountText = view.findViewById(2131231080);
                rowView.ribbonLayout = view.findViewById(2131231137);
                return rowView;
            }
        }
    }
}
