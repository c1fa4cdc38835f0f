/*
 * Realm row for each playlist-and-track pair with no primary key, so a track that appears in three
 * playlists is stored as three rows.
 */
package models;

import io.realm.RealmObject;

/**
 * A stored track of Find Tracks, one row per playlist that holds it (Liked Songs included); name is
 * the track name followed by its artists.
 */
public class Track2 extends RealmObject {
    private String playlistId;

    private String playlistName;

    private String trackId;

    private String name;

    private String imageUrl;

    public Track2() {
    }

    /**
     * The arguments run playlist first, then track: playlistId, playlistName, trackId, name and
     * imageUrl.
     */
    public Track2(String playlistId, String playlistName, String trackId, String name, String imageUrl) {
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.trackId = trackId;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    /**
     * Lets a result show which playlist holds the track.
     */
    public String getPlaylistName() {
        return playlistName;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
