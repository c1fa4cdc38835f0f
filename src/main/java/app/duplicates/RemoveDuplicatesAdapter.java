/*
 * Lists playlists as tappable cards for duplicate removal and holds the shared state that
 * RemoveDuplicatesTask reads and writes while it scans and deletes tracks. Binding sizes each
 * cover from itemWidth and fills in the title and track count. It flags playlists that are
 * collaborative or not owned by userId with a warning ribbon. Each tap gets a
 * PlaylistActionClickListener carrying the position, this adapter and the holder. deletePositions
 * sends one batch of positions to Spotify's delete endpoint and then stores the returned snapshot
 * ID both on the playlist object and in Realm.
 */
package app.duplicates;

import app.dispatch.ErrorMessageTask;
import app.shuffle.log.Logger;
import app.shuffle.log.PlaylistUpdateTransaction;
import models.Playlist2;
import app.shuffle.tasks.PlaylistActionClickListener;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zennetia.virtualshufflev2.R;

import ribbon.RibbonHeader;
import ribbon.RibbonTag;

public final class RemoveDuplicatesAdapter extends RecyclerView.Adapter {

    /**
     * Elements are cast to Playlist2 wherever they are read, so every entry must be a Playlist2.
     */
    public ArrayList playlists;
    public Context context;
    public String userId;
    /**
     * Side length in pixels that each card's square cover is derived from.
     */
    public int itemWidth;
    /**
     * Running playlist index assigned to scanned tracks across all pages. The task resets it to 0
     * before a scan and also advances it for items with no track object, so positions stay aligned
     * with the playlist.
     */
    public int trackPosition;
    /**
     * Count of duplicates found in the scan, reset to 0 by the task; if it stays 0, the task skips
     * the delete phase.
     */
    public int duplicateCount;
    /**
     * Set when the run must stop early, by the store step or by a 403 in deletePositions; the task
     * checks it after each store and each delete batch.
     */
    public boolean finished;
    /**
     * Reset to 0 by the task before the delete batches start.
     */
    public int pendingDeletes;

    @Override
    public final int getItemCount() {
        return this.playlists.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemoveDuplicatesViewHolder viewHolder = (RemoveDuplicatesViewHolder) holder;
        // Cover is a square 20 pixels narrower than itemWidth, so an itemWidth of 300 gives a
        // 280x280 cover.
        viewHolder.cover.setLayoutParams(new FrameLayout.LayoutParams(this.itemWidth - 20, this.itemWidth - 20));
        String url = ((Playlist2) this.playlists.get(position)).getImageUrl();
        viewHolder.cover.setImageUrl(url);
        viewHolder.cover.setDefaultImageResId(R.drawable.ic_playlist_placeholder);
        viewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int adapterPosition = viewHolder.getAdapterPosition();
        viewHolder.cover.setErrorImageResId(R.drawable.ic_playlist_error);
        String name = ((Playlist2) this.playlists.get(adapterPosition)).getName();
        viewHolder.titleView.setText(name);
        // A count of 12 is shown as "12 tracks".
        String numberOfTracks = ((Playlist2) this.playlists.get(adapterPosition)).getTrackCount() + " tracks";
        viewHolder.countView.setText(numberOfTracks);
        // Mark playlists that are collaborative or whose owner isn't the current user
        if (((Playlist2) this.playlists.get(adapterPosition)).isCollaborative() ||
            !this.userId.equals(((Playlist2) this.playlists.get(adapterPosition)).getOwnerId())
        ) {
            // Throws a NullPointerException with the message "context" if no context was set,
            // before any ribbon view is built from it.
            Objects.requireNonNull(context, "context");
            AppUtils.requireContext(context);
            int ribbonColor = ContextCompat.getColor(context, R.color.warning);
            RibbonTag ribbonView = new RibbonTag(context);
            ribbonView.setRibbonDrawable(null);
            ribbonView.setRibbonBackgroundColor(ribbonColor);
            ribbonView.setRibbonRadius(10.0f);
            // A 45-degree rotation with wide side padding gives the diagonal corner band look.
            ribbonView.setRibbonRotation(45);
            ribbonView.setPaddingLeft(200f);
            ribbonView.setPaddingTop(5f);
            ribbonView.setPaddingRight(200f);
            ribbonView.setPaddingBottom(5f);
            ribbonView.setText("Ø");
            ribbonView.setTextSize(30f);
            ribbonView.setTextColor(Color.WHITE);
            ribbonView.setTypeface(ribbonView.getTypeface(), Typeface.BOLD);
            ribbonView.apply();
            RibbonHeader ribbonHeader = new RibbonHeader(context);
            ribbonHeader.setRibbon(ribbonView);
            viewHolder.ribbon.setRibbonHeader(ribbonHeader);
            viewHolder.ribbon.setRibbonHeaderAlign(Gravity.RIGHT);
        } else {
            // Sets an empty header so a recycled holder does not keep the warning ribbon from an
            // earlier binding.
            viewHolder.ribbon.setRibbonHeader(new RibbonHeader(this.context));
        }
        // RemoveDuplicatesTask casts this listener's target to RemoveDuplicatesAdapter and its
        // extra to RemoveDuplicatesViewHolder, so both must stay as passed here.
        PlaylistActionClickListener clickListener = new PlaylistActionClickListener(adapterPosition, 2, this, viewHolder);
        // Clicks run RemoveDuplicatesTask, which reads the position, this adapter and the holder
        // back from the listener.
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.playlist, parent, false);
        RemoveDuplicatesViewHolder viewHolder = new RemoveDuplicatesViewHolder(view);
        // The child views are looked up once here and cached in the holder, so binding does no
        // lookups.
        viewHolder.cover = view.findViewById(R.id.cover);
        viewHolder.titleView = view.findViewById(R.id.title);
        viewHolder.countView = view.findViewById(R.id.track_count);
        viewHolder.ribbon = view.findViewById(R.id.ribbon);
        return viewHolder;
    }

    /**
     * Sends a delete request for positionsArray to Spotify. If it is accepted, stores
     * the new snapshot ID on the playlist object and in the database.
     */
    public static void deletePositions(
            RemoveDuplicatesAdapter adapter,
            Playlist2 playlist,
            String accessToken,
            JSONArray positionsArray,
            Realm multithreadRealm,
            AlertDialog dialog,
            Context context
    ) throws Exception {
        String snapshotID = playlist.getSnapshotId();
        Logger.logInfo("snapshotID: " + snapshotID);
        String playlistID = playlist.getId();
        String playlistTracksURL = "https://api.spotify.com/v1/playlists/" + playlistID + "/tracks";
        //Create the JSONObject object that will be added to the DELETE request body
        JSONObject postBody = new JSONObject();
        //Add the positions to delete to the post body
        postBody.put("positions", positionsArray);
        // The snapshot ID ties the positions to one playlist version, so indexes from an earlier
        // scan are applied to the state they were read from.
        postBody.put("snapshot_id", snapshotID);

        //Make request to Spotify to delete the tracks at these positions
        ANResponse response = AndroidNetworking.delete(playlistTracksURL)
            .addHeaders("Authorization", "Bearer " + accessToken)
            .addJSONObjectBody(postBody)
            .build()
            .executeForJSONObject();
        Logger.logInfo("code: " + response.getOkHttpResponse().code());
        // Only a 200 counts as success; any other code goes to the 403 or error branch below.
        if (response.getOkHttpResponse().code() == 200) {
            JSONObject result = (JSONObject) response.getResult();
            Logger.logInfo("result:");
            Logger.logFields(result);
            //Get the new snapshot ID
            Logger.logInfo("Updating the playlist object");
            // The new snapshot replaces the old one on the shared object, so the task's next batch
            // is sent against the playlist as it stands after this delete.
            snapshotID = result.getString("snapshot_id");
            playlist.setSnapshotId(snapshotID);
            // Persists the new snapshot ID in the Realm copy too, so the database matches the
            // playlist object.
            multithreadRealm.executeTransaction(new PlaylistUpdateTransaction(playlist, 3, snapshotID));

        } else {
            // A 403 shows a re-authentication prompt and sets finished, so the caller stops there.
            // Any other non-200 code throws, ending the task in its outer catch.
            if (response.getOkHttpResponse().code() == 403) {
                Logger.logInfo("403 was received. Asking user to re-authenticate");
                // The prompt is posted to the main thread because this method runs inside the
                // background task.
                AppUtils.runOnMainThread(new ErrorMessageTask(17, dialog, context, false));
                adapter.finished = true;
            } else {
                Logger.logError("Error occurred while trying to delete tracks on Spotify");
                AppUtils.logException(null, response.getError());
                throw new Exception("Could not delete tracks from playlist");
            }
        }
    }
}
