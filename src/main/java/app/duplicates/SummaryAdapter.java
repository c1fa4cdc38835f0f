/*
 * Binds Track2 results to rows whose views are found by fixed layout and id numbers. Each row
 * shows a square cover image, the playlist name and the track name.
 */
package app.duplicates;

import models.Track2;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows Track2 items in the same row layout as ExportPlaylistsAdapter, with the same "LIKED_SONGS"
 * substitution.
 */
public final class SummaryAdapter extends RecyclerView.Adapter {

    /**
     * Must be assigned before the RecyclerView asks for a count, because getItemCount reads its
     * size.
     */
    public ArrayList<Track2> items;
    /**
     * The full cell width in pixels. The cover is drawn 20 px smaller.
     */
    public int imageWidth;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131427448, parent, false);
        SummaryViewHolder holder = new SummaryViewHolder(view);
        holder.coverImage = view.findViewById(2131231114);
        // Cover id plus one gives 2131231115, the title id ExportPlaylistsAdapter looks up.
        holder.titleText = view.findViewById(2131231114+1);
        // Despite its name, this view receives the track name in onBindViewHolder.
        holder.countText = view.findViewById(2131231080);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryViewHolder summaryViewHolder = (SummaryViewHolder) holder;
        String playlistName = items.get(position).getPlaylistName();
        String coverURL = items.get(position).getImageUrl();
        // Compared by equals, so getPlaylistName and getImageUrl must not return null.
        if(playlistName.equals("LIKED_SONGS"))
            playlistName = "Liked Songs";
        if(coverURL.equals("LIKED_SONGS"))
            coverURL = "https://images.example/liked-songs.jpg";
        // Same 20 px inset as ExportPlaylistsAdapter. An imageWidth of 300 gives a 280 px square.
        int imageSize = imageWidth - 20;
        summaryViewHolder.coverImage.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        summaryViewHolder.coverImage.setImageUrl(coverURL);
        // A default image is shown while the URL loads, and an error image is shown if the load
        // fails.
        summaryViewHolder.coverImage.setDefaultImageResId(2131165366);
        summaryViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        summaryViewHolder.coverImage.setErrorImageResId(2131165339);
        summaryViewHolder.titleText.setText(playlistName);
        String trackName = items.get(position).getName();
        summaryViewHolder.countText.setText(trackName);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
