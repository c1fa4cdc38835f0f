// Stand-in for the user library behind Spotify's Web API (used by LoopbackServer): one user,
// tracks with artists and albums, liked songs, playlists (owner, collaborative flag, images,
// snapshot ids and the entries of every snapshot), top tracks per time range, albums and artists.
// Loaded from a seed (seed.json beside this file) and changed only through the rules below.
// Objects carry their id and name and the fields the app reads.
package org.zennetia.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class SpotifyLibrary {

    /** Thrown for a request Spotify would refuse; LoopbackServer answers it as an error object. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Track {
        String id, name, albumId;
        List<String> artistIds = new ArrayList<>();
    }

    static final class Album {
        String name;
        List<String> images = new ArrayList<>();
    }

    /** One entry of a playlist or of the liked songs; snapshots share the entry objects. */
    static final class Entry {
        final String trackId;

        Entry(String trackId) {
            this.trackId = trackId;
        }
    }

    static final class Playlist {
        String id, name, ownerId, snapshotId;
        boolean collaborative;
        List<String> images = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        Map<String, List<Entry>> snapshots = new HashMap<>();
    }

    final String userId;
    final Map<String, Track> tracks = new LinkedHashMap<>();
    final Map<String, String> artists = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Playlist> playlists = new LinkedHashMap<>();
    /** The user's playlist list (owned and followed), newest first. */
    final List<String> followed = new ArrayList<>();
    final List<Entry> liked = new ArrayList<>();
    final Map<String, List<String>> top = new HashMap<>();

    public SpotifyLibrary(JSONObject seed) throws JSONException {
        userId = seed.getJSONObject("user").getString("id");
        JSONArray list = seed.getJSONArray("artists");
        for (int i = 0; i < list.length(); i++) {
            artists.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("name"));
        }
        list = seed.getJSONArray("albums");
        for (int i = 0; i < list.length(); i++) {
            JSONObject seedAlbum = list.getJSONObject(i);
            Album album = new Album();
            album.name = seedAlbum.getString("name");
            album.images = strings(seedAlbum.getJSONArray("images"));
            albums.put(seedAlbum.getString("id"), album);
        }
        list = seed.getJSONArray("tracks");
        for (int i = 0; i < list.length(); i++) {
            JSONObject seedTrack = list.getJSONObject(i);
            Track track = new Track();
            track.id = seedTrack.getString("id");
            track.name = seedTrack.getString("name");
            track.artistIds = strings(seedTrack.getJSONArray("artists"));
            track.albumId = seedTrack.getString("album");
            tracks.put(track.id, track);
        }
        for (String id : strings(seed.getJSONArray("liked"))) {
            liked.add(new Entry(id));
        }
        list = seed.getJSONArray("playlists");
        for (int i = 0; i < list.length(); i++) {
            JSONObject seedPlaylist = list.getJSONObject(i);
            Playlist playlist = newPlaylist(seedPlaylist.getString("id"), seedPlaylist.getString("name"), seedPlaylist.getString("owner"));
            playlist.collaborative = seedPlaylist.getBoolean("collaborative");
            playlist.images = strings(seedPlaylist.getJSONArray("images"));
            JSONArray ids = seedPlaylist.getJSONArray("tracks");
            for (int j = 0; j < ids.length(); j++) {
                // A JSON null stands for an item whose track is no longer available.
                playlist.entries.add(new Entry(ids.isNull(j) ? null : ids.getString(j)));
            }
            newSnapshot(playlist);
            followed.add(playlist.id);
        }
        JSONObject ranges = seed.getJSONObject("top_tracks");
        for (String range : ranges.keySet()) {
            top.put(range, strings(ranges.getJSONArray(range)));
        }
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    private static String newId() {
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder id = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 22; i++) {
            id.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return id.toString();
    }

    private Playlist newPlaylist(String id, String name, String ownerId) {
        Playlist playlist = new Playlist();
        playlist.id = id;
        playlist.name = name;
        playlist.ownerId = ownerId;
        playlists.put(id, playlist);
        return playlist;
    }

    private static void newSnapshot(Playlist playlist) {
        playlist.snapshotId = UUID.randomUUID().toString().replace("-", "");
        playlist.snapshots.put(playlist.snapshotId, new ArrayList<>(playlist.entries));
    }

    Playlist playlist(String id) {
        Playlist playlist = playlists.get(id);
        if (playlist == null) {
            throw new ApiError(404, "Not found.");
        }
        return playlist;
    }

    private void checkCanEdit(Playlist playlist) {
        if (!playlist.ownerId.equals(userId) && !playlist.collaborative) {
            throw new ApiError(403, "You cannot change a playlist you don't own.");
        }
    }

    // ---- changes (the Web API's write endpoints) ----

    /** POST /v1/users/{id}/playlists: a new, empty playlist owned by the user, first in the list. */
    public synchronized String createPlaylist(String forUserId, String name) {
        // Only the name is read here. The Web API's create request can also set public,
        // collaborative and description, which this stub ignores, so a playlist made this way is
        // never collaborative.
        if (!userId.equals(forUserId)) {
            throw new ApiError(403, "You cannot create a playlist for another user.");
        }
        if (name == null || name.isEmpty()) {
            throw new ApiError(400, "Missing required field: name");
        }
        Playlist playlist = newPlaylist(newId(), name, userId);
        newSnapshot(playlist);
        followed.add(0, playlist.id);
        return playlist.id;
    }

    /** POST /v1/playlists/{id}/tracks: appends up to 100 "spotify:track:" URIs; the new snapshot id. */
    public synchronized String addTracks(String playlistId, List<String> uris) {
        Playlist playlist = playlist(playlistId);
        checkCanEdit(playlist);
        if (uris.isEmpty() || uris.size() > 100) {
            throw new ApiError(400, "You can add a maximum of 100 tracks per request.");
        }
        List<Entry> added = new ArrayList<>();
        for (String uri : uris) {
            // Only track URIs pass here. The Web API's add-items request also takes
            // spotify:episode: URIs, which this stub rejects with a 400.
            if (uri == null || !uri.startsWith("spotify:track:")) {
                throw new ApiError(400, "Invalid track uri: " + uri);
            }
            String id = uri.substring("spotify:track:".length());
            if (!tracks.containsKey(id)) {
                throw new ApiError(400, "Payload contains a non-existing ID");
            }
            added.add(new Entry(id));
        }
        // New entries always go on the end. The Web API also takes an optional position to insert
        // at, which this stub has no argument for.
        playlist.entries.addAll(added);
        newSnapshot(playlist);
        return playlist.snapshotId;
    }

    /**
     * DELETE /v1/playlists/{id}/tracks {positions, snapshot_id}: the positions count in the
     * playlist as it was at that snapshot (the current one when none is given); the entries found
     * there are taken out of the current playlist. Returns the new snapshot id.
     */
    public synchronized String removePositions(String playlistId, List<Integer> positions, String snapshotId) {
        Playlist playlist = playlist(playlistId);
        checkCanEdit(playlist);
        List<Entry> version = snapshotId == null ? playlist.entries : playlist.snapshots.get(snapshotId);
        if (version == null) {
            throw new ApiError(400, "Invalid snapshot id");
        }
        if (positions.isEmpty() || positions.size() > 100) {
            throw new ApiError(400, "Could not remove tracks, please check parameters.");
        }
        List<Entry> removed = new ArrayList<>();
        for (int position : positions) {
            if (position < 0 || position >= version.size()) {
                throw new ApiError(400, "Could not remove tracks, please check parameters.");
            }
            removed.add(version.get(position));
        }
        for (Entry entry : removed) {
            for (int i = 0; i < playlist.entries.size(); i++) {
                if (playlist.entries.get(i) == entry) {
                    playlist.entries.remove(i);
                    break;
                }
            }
        }
        newSnapshot(playlist);
        return playlist.snapshotId;
    }

    /** DELETE /v1/playlists/{id}/followers: the playlist leaves the user's list (it still exists). */
    public synchronized void unfollow(String playlistId) {
        playlist(playlistId);
        followed.remove(playlistId);
    }

    // ---- state for tests ----

    public synchronized String userId() {
        return userId;
    }

    /** Ids of the playlists in the user's list, in the order /v1/me/playlists gives them. */
    public synchronized List<String> playlistIds() {
        return new ArrayList<>(followed);
    }

    /** The id of the playlist in the user's list with this name, or null. */
    public synchronized String playlistId(String name) {
        for (String id : followed) {
            if (playlists.get(id).name.equals(name)) {
                return id;
            }
        }
        return null;
    }

    /** Track ids of a playlist in order; null for an item without a track. */
    public synchronized List<String> playlistTrackIds(String playlistId) {
        return trackIds(playlist(playlistId).entries);
    }

    public synchronized List<String> likedTrackIds() {
        return trackIds(liked);
    }

    private static List<String> trackIds(List<Entry> entries) {
        List<String> ids = new ArrayList<>();
        for (Entry entry : entries) {
            ids.add(entry.trackId);
        }
        return ids;
    }

    public synchronized List<String> topTrackIds(String timeRange) {
        return new ArrayList<>(top.get(timeRange));
    }

    /** Adds a track (artist and album must exist); for tests that need a larger library. */
    public synchronized String addTrack(String name, String artistId, String albumId) {
        Track track = new Track();
        track.id = newId();
        track.name = name;
        track.artistIds.add(artistId);
        track.albumId = albumId;
        tracks.put(track.id, track);
        return track.id;
    }

    public synchronized void like(String trackId) {
        liked.add(0, new Entry(trackId));
    }

    // ---- JSON as the Web API answers it ----

    JSONObject userJson() throws JSONException {
        return new JSONObject().put("id", userId);
    }

    private JSONArray images(List<String> urls) throws JSONException {
        JSONArray array = new JSONArray();
        for (String url : urls) {
            array.put(new JSONObject().put("url", url));
        }
        return array;
    }

    private JSONObject artistJson(String id) throws JSONException {
        if (!artists.containsKey(id)) {
            throw new ApiError(404, "Not found.");
        }
        return new JSONObject().put("id", id).put("name", artists.get(id));
    }

    JSONObject trackJson(String id) throws JSONException {
        Track track = tracks.get(id);
        JSONArray artistsJson = new JSONArray();
        for (String artistId : track.artistIds) {
            artistsJson.put(artistJson(artistId));
        }
        return new JSONObject().put("id", id).put("name", track.name).put("artists", artistsJson);
    }

    public List<String> albumTrackIds(String albumId) {
        List<String> ids = new ArrayList<>();
        for (Track track : tracks.values()) {
            if (track.albumId.equals(albumId)) {
                ids.add(track.id);
            }
        }
        return ids;
    }

    JSONObject albumJson(String id) throws JSONException {
        Album album = albums.get(id);
        if (album == null) {
            throw new ApiError(404, "Not found.");
        }
        return new JSONObject().put("id", id).put("name", album.name).put("total_tracks", albumTrackIds(id).size());
    }

    public List<String> artistTopTrackIds(String artistId) throws JSONException {
        artistJson(artistId);
        List<String> ids = new ArrayList<>();
        for (Track track : tracks.values()) {
            // The Web API orders an artist's top tracks by popularity and needs a market. This
            // stub takes the first ten tracks of the artist in the order the library holds them:
            // seed order, then tracks from addTrack.
            if (track.artistIds.contains(artistId) && ids.size() < 10) {
                ids.add(track.id);
            }
        }
        return ids;
    }

    /** The playlist's own images, else its first track's album cover (Spotify's generated cover), else none. */
    JSONArray playlistImages(Playlist playlist) throws JSONException {
        if (!playlist.images.isEmpty()) {
            return images(playlist.images);
        }
        // Spotify's generated cover is a mosaic of several album covers once a playlist has enough
        // distinct albums. This stub always uses only the album images of the first entry that
        // still has a track.
        for (Entry entry : playlist.entries) {
            if (entry.trackId != null) {
                return images(albums.get(tracks.get(entry.trackId).albumId).images);
            }
        }
        return new JSONArray();
    }

    /** A playlist object as in lists: its "tracks" is {total}. */
    JSONObject playlistJson(Playlist playlist) throws JSONException {
        return new JSONObject().put("id", playlist.id).put("name", playlist.name)
                .put("collaborative", playlist.collaborative).put("snapshot_id", playlist.snapshotId)
                .put("images", playlistImages(playlist))
                .put("owner", new JSONObject().put("id", playlist.ownerId))
                .put("tracks", new JSONObject().put("total", playlist.entries.size()));
    }

    /** A playlist or liked-songs item: {track}, with a JSON null track when it is gone. */
    JSONObject itemJson(Entry entry) throws JSONException {
        return new JSONObject().put("track", entry.trackId == null ? JSONObject.NULL : trackJson(entry.trackId));
    }
}
