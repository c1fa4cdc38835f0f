// Stand-in for the user library behind Spotify's Web API (used by LoopbackServer): one user,
// tracks with artists and albums, liked songs, playlists (owner, collaborative flag, images,
// snapshot ids and the entries of every snapshot), top tracks per time range, albums and artists.
// Loaded from a seed (seed.json beside this file) and changed only through the rules below.
package org.zennetia.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SpotifyLibrary {

    public static final String API = "https://api.spotify.com/v1";

    /** Thrown for a request Spotify would refuse; LoopbackServer answers it as an error object. */
    public static final class ApiError extends RuntimeException {
        public final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Track {
        String id, name, albumId;
        List<String> artistIds = new ArrayList<>();
        int durationMs;
    }

    static final class Album {
        String id, name;
        List<String> artistIds = new ArrayList<>();
        List<String> images = new ArrayList<>();
    }

    /** One entry of a playlist or of the liked songs; snapshots share the entry objects. */
    static final class Entry {
        final String trackId;
        final String addedAt;

        Entry(String trackId, String addedAt) {
            this.trackId = trackId;
            this.addedAt = addedAt;
        }
    }

    static final class Playlist {
        String id, name, ownerId, ownerName, description = "", snapshotId;
        boolean collaborative, isPublic = true;
        List<String> images = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        Map<String, List<Entry>> snapshots = new HashMap<>();
    }

    final String userId;
    final String userName;
    final Map<String, Track> tracks = new LinkedHashMap<>();
    final Map<String, String> artists = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Playlist> playlists = new LinkedHashMap<>();
    /** The user's playlist list (owned and followed), newest first. */
    final List<String> followed = new ArrayList<>();
    final List<Entry> liked = new ArrayList<>();
    final Map<String, List<String>> top = new HashMap<>();

    public SpotifyLibrary(JSONObject seed) throws JSONException {
        JSONObject user = seed.getJSONObject("user");
        userId = user.getString("id");
        userName = user.optString("display_name", userId);
        JSONArray list = seed.optJSONArray("artists");
        for (int i = 0; list != null && i < list.length(); i++) {
            artists.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("name"));
        }
        list = seed.optJSONArray("albums");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Album album = new Album();
            album.id = o.getString("id");
            album.name = o.getString("name");
            album.artistIds = strings(o.optJSONArray("artists"));
            album.images = strings(o.optJSONArray("images"));
            albums.put(album.id, album);
        }
        list = seed.optJSONArray("tracks");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Track track = new Track();
            track.id = o.getString("id");
            track.name = o.getString("name");
            track.artistIds = strings(o.optJSONArray("artists"));
            track.albumId = o.getString("album");
            track.durationMs = o.optInt("duration_ms", 200000);
            tracks.put(track.id, track);
        }
        for (String id : strings(seed.optJSONArray("liked"))) {
            liked.add(new Entry(known(id), "2024-01-01T00:00:00Z"));
        }
        list = seed.optJSONArray("playlists");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            JSONObject owner = o.optJSONObject("owner");
            Playlist playlist = newPlaylist(o.getString("id"), o.getString("name"),
                    owner == null ? userId : owner.getString("id"),
                    owner == null ? userName : owner.optString("display_name", owner.getString("id")));
            playlist.collaborative = o.optBoolean("collaborative", false);
            playlist.images = strings(o.optJSONArray("images"));
            JSONArray ids = o.optJSONArray("tracks");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                // A JSON null stands for an item whose track is no longer available.
                playlist.entries.add(new Entry(ids.isNull(j) ? null : known(ids.getString(j)), "2024-01-01T00:00:00Z"));
            }
            newSnapshot(playlist);
            followed.add(playlist.id);
        }
        JSONObject ranges = seed.optJSONObject("top_tracks");
        for (String range : new String[]{"short_term", "medium_term", "long_term"}) {
            List<String> ids = new ArrayList<>();
            for (String id : strings(ranges == null ? null : ranges.optJSONArray(range))) {
                ids.add(known(id));
            }
            top.put(range, ids);
        }
    }

    private String known(String trackId) {
        if (!tracks.containsKey(trackId)) {
            throw new IllegalArgumentException("Seed names an unknown track: " + trackId);
        }
        return trackId;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    static String newId() {
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder id = new StringBuilder();
        java.util.Random random = new java.util.Random();
        for (int i = 0; i < 22; i++) {
            id.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return id.toString();
    }

    private Playlist newPlaylist(String id, String name, String ownerId, String ownerName) {
        Playlist playlist = new Playlist();
        playlist.id = id;
        playlist.name = name;
        playlist.ownerId = ownerId;
        playlist.ownerName = ownerName;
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
    public synchronized String createPlaylist(String forUserId, String name, boolean collaborative, boolean isPublic) {
        if (!userId.equals(forUserId)) {
            throw new ApiError(403, "You cannot create a playlist for another user.");
        }
        if (name == null || name.isEmpty()) {
            throw new ApiError(400, "Missing required field: name");
        }
        Playlist playlist = newPlaylist(newId(), name, userId, userName);
        playlist.collaborative = collaborative;
        playlist.isPublic = isPublic;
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
            if (uri == null || !uri.startsWith("spotify:track:")) {
                throw new ApiError(400, "Invalid track uri: " + uri);
            }
            String id = uri.substring("spotify:track:".length());
            if (!tracks.containsKey(id)) {
                throw new ApiError(400, "Payload contains a non-existing ID");
            }
            added.add(new Entry(id, java.time.Instant.now().toString()));
        }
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

    public synchronized String playlistName(String playlistId) {
        return playlist(playlistId).name;
    }

    public synchronized String snapshotId(String playlistId) {
        return playlist(playlistId).snapshotId;
    }

    /** Track ids of a playlist in order; null for an item without a track. */
    public synchronized List<String> playlistTrackIds(String playlistId) {
        List<String> ids = new ArrayList<>();
        for (Entry entry : playlist(playlistId).entries) {
            ids.add(entry.trackId);
        }
        return ids;
    }

    public synchronized List<String> likedTrackIds() {
        List<String> ids = new ArrayList<>();
        for (Entry entry : liked) {
            ids.add(entry.trackId);
        }
        return ids;
    }

    public synchronized List<String> topTrackIds(String timeRange) {
        return new ArrayList<>(top.get(timeRange));
    }

    public synchronized String trackName(String trackId) {
        Track track = tracks.get(trackId);
        return track == null ? null : track.name;
    }

    /** Adds a track (artists and album must exist); for tests that need a larger library. */
    public synchronized String addTrack(String name, String artistId, String albumId) {
        if (!artists.containsKey(artistId) || !albums.containsKey(albumId)) {
            throw new IllegalArgumentException("Unknown artist or album");
        }
        Track track = new Track();
        track.id = newId();
        track.name = name;
        track.artistIds.add(artistId);
        track.albumId = albumId;
        tracks.put(track.id, track);
        return track.id;
    }

    public synchronized void like(String trackId) {
        liked.add(0, new Entry(known(trackId), java.time.Instant.now().toString()));
    }

    // ---- JSON as the Web API answers it ----

    JSONObject userJson() throws JSONException {
        return new JSONObject().put("id", userId).put("display_name", userName)
                .put("type", "user").put("uri", "spotify:user:" + userId)
                .put("href", API + "/users/" + userId);
    }

    private JSONArray images(List<String> urls) throws JSONException {
        JSONArray array = new JSONArray();
        for (String url : urls) {
            array.put(new JSONObject().put("url", url).put("height", 640).put("width", 640));
        }
        return array;
    }

    private JSONArray artistsJson(List<String> ids) throws JSONException {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            array.put(artistJson(id));
        }
        return array;
    }

    JSONObject artistJson(String id) throws JSONException {
        if (!artists.containsKey(id)) {
            throw new ApiError(404, "Not found.");
        }
        return new JSONObject().put("id", id).put("name", artists.get(id)).put("type", "artist")
                .put("uri", "spotify:artist:" + id).put("href", API + "/artists/" + id);
    }

    /** A track object; without its album when simplified (as inside an album). */
    JSONObject trackJson(String id, boolean simplified) throws JSONException {
        Track track = tracks.get(id);
        JSONObject json = new JSONObject().put("id", id).put("name", track.name).put("type", "track")
                .put("uri", "spotify:track:" + id).put("href", API + "/tracks/" + id)
                .put("duration_ms", track.durationMs).put("is_local", false)
                .put("artists", artistsJson(track.artistIds));
        if (!simplified) {
            json.put("album", albumJson(track.albumId, true));
        }
        return json;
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

    JSONObject albumJson(String id, boolean simplified) throws JSONException {
        Album album = albums.get(id);
        if (album == null) {
            throw new ApiError(404, "Not found.");
        }
        JSONObject json = new JSONObject().put("id", id).put("name", album.name).put("type", "album")
                .put("album_type", "album").put("uri", "spotify:album:" + id).put("href", API + "/albums/" + id)
                .put("images", images(album.images)).put("artists", artistsJson(album.artistIds))
                .put("total_tracks", albumTrackIds(id).size());
        return json;
    }

    public List<String> artistTopTrackIds(String artistId) throws JSONException {
        artistJson(artistId);
        List<String> ids = new ArrayList<>();
        for (Track track : tracks.values()) {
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
        for (Entry entry : playlist.entries) {
            if (entry.trackId != null) {
                return images(albums.get(tracks.get(entry.trackId).albumId).images);
            }
        }
        return new JSONArray();
    }

    /** A playlist object; its "tracks" is {href, total} when simplified (as in lists). */
    JSONObject playlistJson(Playlist playlist, boolean simplified) throws JSONException {
        JSONObject json = new JSONObject().put("id", playlist.id).put("name", playlist.name)
                .put("description", playlist.description).put("type", "playlist")
                .put("uri", "spotify:playlist:" + playlist.id).put("href", API + "/playlists/" + playlist.id)
                .put("collaborative", playlist.collaborative).put("public", playlist.isPublic)
                .put("snapshot_id", playlist.snapshotId).put("images", playlistImages(playlist))
                .put("owner", new JSONObject().put("id", playlist.ownerId).put("display_name", playlist.ownerName)
                        .put("type", "user").put("uri", "spotify:user:" + playlist.ownerId));
        if (simplified) {
            json.put("tracks", new JSONObject().put("href", API + "/playlists/" + playlist.id + "/tracks")
                    .put("total", playlist.entries.size()));
        }
        return json;
    }

    /** A playlist or liked-songs item: {added_at, track} with a JSON null track when it is gone. */
    JSONObject itemJson(Entry entry) throws JSONException {
        return new JSONObject().put("added_at", entry.addedAt).put("is_local", false)
                .put("track", entry.trackId == null ? JSONObject.NULL : trackJson(entry.trackId, false));
    }
}
