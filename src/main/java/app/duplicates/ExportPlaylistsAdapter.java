/*
 * RecyclerView adapter that turns each Playlist2 in playlists into one row. onCreateViewHolder
 * inflates the row and caches its three views in an ExportPlaylistViewHolder. onBindViewHolder
 * sizes and loads the cover, sets the texts, and attaches a click listener carrying the row index,
 * this adapter and the holder. The public fields are state shared with whoever holds the adapter
 * through that listener.
 */
package app.duplicates;

import models.Playlist2;
import app.shuffle.tasks.PlaylistActionClickListener;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Lists playlists to export. ExportPlaylistTask reads and writes stopRequested and trackPosition
 * while it stores tracks.
 */
public final class ExportPlaylistsAdapter extends RecyclerView.Adapter {

    public ArrayList<Playlist2> playlists;
    public Context context;
    public boolean stopRequested;
    public int trackPosition;
    /**
     * Row width in pixels from which every bind derives the cover side. A value of 20 or less
     * gives zero or negative sizes; for example, 19 yields -1, which LayoutParams treats as
     * MATCH_PARENT.
     */
    public int imageWidth;
    public androidx.activity.result.ActivityResultLauncher<android.content.Intent> launcher;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout parameters are resolved.
        View view = inflater.inflate(2131427448, parent, false);

        ExportPlaylistViewHolder holder = new ExportPlaylistViewHolder(view);
        // Views are looked up once here and reused on every later bind of this holder.
        holder.coverImage = view.findViewById(2131231114);
        holder.titleText = view.findViewById(2131231115);
        holder.countText = view.findViewById(2131231080);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExportPlaylistViewHolder playlistViewHolder = (ExportPlaylistViewHolder) holder;
        // Square cover 20 px narrower than imageWidth. For example, 300 gives 280 × 280.
        int imageSize = imageWidth - 20;
        playlistViewHolder.coverImage.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));

        // getImageUrl must not return null, since equals is called on the result.
        String imageURL = playlists.get(position).getImageUrl();
        // "LIKED_SONGS" marks the liked songs entry, which is shown with a fixed image instead.
        if(imageURL.equals("LIKED_SONGS"))
            imageURL = "https://images.example/liked-songs.jpg";
        playlistViewHolder.coverImage.setImageUrl(imageURL);
        playlistViewHolder.coverImage.setDefaultImageResId(2131165366);
        playlistViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int index = playlistViewHolder.getAdapterPosition();
        playlistViewHolder.coverImage.setErrorImageResId(2131165339);

        String playlistName = playlists.get(index).getName();
        playlistViewHolder.titleText.setText(playlistName);
        String tracksNumberText = playlists.get(index).getTrackCount() + " tracks";
        playlistViewHolder.countText.setText(tracksNumberText);

        // ExportPlaylistTask expects a listener's target to be an ExportPlaylistsAdapter and its extra a
        // ExportPlaylistViewHolder.
        PlaylistActionClickListener listener = new PlaylistActionClickListener(index, 1, this, playlistViewHolder);
        // A new listener replaces the old one on each bind, so a recycled row never keeps the
        // index of the playlist it showed before.
        playlistViewHolder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // playlists must be set before the list is shown. A null list throws here.
        return playlists.size();
    }
}
