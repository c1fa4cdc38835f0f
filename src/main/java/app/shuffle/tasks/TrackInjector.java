/*
 * Chooses and queues one random track from the collection the player reports as current, using the
 * local Realm database as a cache of track counts and per-position track IDs. A run reads the
 * player context from the shared handler and maps it to a playlist, artist, album or liked-songs
 * collection ID. It then loads that collection's size from a stored CollectionRecord, or fetches
 * it from the Spotify Web API and stores a record plus one PlaylistItem per position. In smart
 * shuffle mode the pick is drawn only from unplayed items, and the played flags are reset once
 * none remain. A track ID missing from the picked item is fetched by its offset and saved before
 * the track URI is sent to the remote player.
 */
package app.shuffle.tasks;

import static app.util.AppUtils.format;

import app.shuffle.log.Logger;
import app.shuffle.log.PlaylistUpdateTransaction;
import models.CollectionRecord;
import models.PlaylistItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

import io.realm.RealmQuery;

import org.json.JSONException;
import org.json.JSONObject;
import org.zennetia.virtualshufflev2.SpotifyHandler;

/**
 * Runnable that picks one random track from the collection Spotify is currently playing and queues
 * it. Most exits clear handler.working and call stopSelf() only if a stop was requested while this
 * ran. The unsupported-context and empty-collection exits hand off to finishWithNothingToQueue instead.
 */
public final class TrackInjector implements Runnable {

    /**
     * Shared state for the run: the realm, preferences, player context, remote connection and the
     * working and stopRequested flags are all read or written through this handler.
     */
    public final SpotifyHandler handler;

    public TrackInjector(SpotifyHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {

        // One try wraps the whole run, so any exception not handled by an inner branch lands in
        // the catch at the end, which still clears handler.working.
        try {

            // Get realm instance
            Logger.logInfo("Connect to database");
            // The instance is stored on the handler, not in a local, and every later query and
            // transaction in this run goes through handler.realm.
            handler.realm = SpotifyAuthHelper.getRealm();

            // Accessing data from preferences
            boolean isSmartShuffleOn = handler.preferences.getBoolean("MODE", false);

            Logger.logInfo("Wait for half a second to get newest playlist type");
            try {
                // The pause comes before playerContextType and playerContextUri are read so they reflect
                // the newest playlist. An interrupt is only logged and the run carries on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.logError("Error occurred while waiting for half a second");
                Logger.logException(e);
            }

            // Accessing type and URI
            String playlistType = handler.playerContextType;
            String playlistURI = handler.playerContextUri;

            Logger.logInfo("Check what collection we are working from");
            Logger.logInfoFormatted("type: {0}", playlistType);
            Logger.logInfoFormatted("uri: {0}", playlistURI);

            // The null check on the URI must stay first, because every other URI test calls
            // contains or equals on it. Matching contexts are not errors; they end through
            // finishWithNothingToQueue without reaching the error or stop path.
            if (playlistURI == null || playlistURI.contains(":folder:") || playlistURI.equals("spotify:internal:local-files") || playlistURI.equals("spotify:content-feed") || playlistURI.contains("spotify:prerelease") || playlistURI.equals("spotify:local-files") || playlistType.equals("your_library_podcast_episodes") || playlistType.equals("endless_feed") || playlistType.equals("unknown") || playlistType.equals("advertisement") || playlistType.equals("track") || playlistType.equals("search") || playlistType.equals("suggested_track") || playlistType.equals("home") || playlistType.equals("music_autoplay") || playlistURI.contains("spotify:search") || playlistURI.contains("spotify:show") || playlistURI.contains("spotify:station") || playlistURI.contains("spotify:episode")) {
                SpotifyHandler.finishWithNothingToQueue(handler);
                return;
            }

            // A play_queue context does not name its source type, so the type is inferred from the
            // URI. The tests run in order and the first match wins; a URI containing none of the
            // four markers falls to the else branch.
            if (playlistType.equals("play_queue")) {
                if (playlistURI.contains(handler.playlistTypeName)) {
                    // playlist
                    playlistType = handler.playlistTypeName;
                } else if (playlistURI.contains("artist")) {
                    // artist
                    playlistType = "artist";
                } else if (playlistURI.contains("album")) {
                    // album
                    playlistType = "album";
                } else if (playlistURI.contains("collection")) {
                    // collection/ liked songs
                    playlistType = "collection";
                } else {
                    // A queue URI that is a single track or is blank is treated as having nothing
                    // to queue. Any other unrecognised URI is logged and reported as a new
                    // collection type.
                    if (playlistURI.contains("spotify:track:") || playlistURI.trim().length() == 0) {
                        SpotifyHandler.finishWithNothingToQueue(handler);
                        return;
                    }
                    // Unknown queue sources are reported with both type and URI and the logs are
                    // sent. The run then ends through the usual working and stopRequested exit
                    // rather than through finishWithNothingToQueue.
                    Logger.logErrorFormatted("Collection Type: {0}", playlistType);
                    Logger.logErrorFormatted("Collection URI: {0}", playlistURI);
                    Logger.logError("A new collection type just appeared");
                    Logger.sendLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
                    handler.working = false;
                    if (handler.stopRequested) {
                        handler.stopSelf();
                    }
                    return;
                }
            } else if (playlistType.equals("your_library_tracks") || (playlistURI.contains("spotify:user") && playlistURI.contains("collection"))) {
                // Liked songs
                playlistType = "collection";
            }

            // These log the type after the play_queue and liked-songs rewrites, so they can differ
            // from the values logged before the mapping.
            Logger.logInfoFormatted("type: {0}", playlistType);
            Logger.logInfoFormatted("uri: {0}", playlistURI);

            CollectionRecord collectionRecord;
            RealmQuery<CollectionRecord> collectionRecordRealmQuery;

            // store the ID of the collection
            String thisCollectionID;
            // The database key is the URI with its known prefix removed. For example,
            // "spotify:album:xyz" becomes "xyz". For liked songs both the user prefix and the
            // collection suffix are stripped, so "spotify:user:bob:collection" becomes "bob". A
            // type that matches none of the four cases is reported like an unknown queue source.
            if (playlistType.equals(handler.playlistTypeName)) {
                thisCollectionID = playlistURI.replaceAll("spotify:playlist:", "");
            } else if (playlistType.equals("artist")) {
                thisCollectionID = playlistURI.replaceAll("spotify:artist:", "");
            } else if (playlistType.equals("album")) {
                thisCollectionID = playlistURI.replaceAll("spotify:album:", "");
            } else if (playlistType.equals("collection")) {
                thisCollectionID = playlistURI.replaceAll("spotify:user:", "");
                thisCollectionID = thisCollectionID.replaceAll(":collection", "");
            } else {
                Logger.logErrorFormatted("Collection Type: {0}", playlistType);
                Logger.logErrorFormatted("Collection URI: {0}", playlistURI);
                Logger.logError("A new collection type just appeared");
                Logger.sendLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
                handler.working = false;
                if (handler.stopRequested) {
                    handler.stopSelf();
                }
                return;
            }

            Logger.logInfo("Check if we know the number of tracks in this collection");
            // A CollectionRecord keyed by the stripped ID means the size is already known. That
            // case skips the token request, every network call and the placeholder fill, and
            // reuses the stored count.
            collectionRecordRealmQuery = handler.realm.where(CollectionRecord.class);
            collectionRecordRealmQuery.equalTo("objectID", thisCollectionID);
            collectionRecord = collectionRecordRealmQuery.findFirst();

            int collectionTrackCount = 0;
            if (collectionRecord == null) {
                Logger.logInfo("No");
                Logger.logInfo("Get the total number of tracks in this collection");

                // Get access token
                String accessToken = SpotifyAuthHelper.getValidToken(handler.preferences, handler.preferencesEditor, handler.getApplicationContext(), handler.contentIntent, handler.notificationManager);
                // With no usable token the service is stopped directly, whatever stopRequested
                // holds, and handler.working is not cleared on this path.
                if (accessToken == null) {
                    handler.stopSelf();
                    return;
                }

                // Each of the four branches sets collectionTrackCount from a different response
                // shape. A failed request ends the run without sending logs, while a response
                // missing the expected field is logged and the logs are sent.
                if (playlistType.equals(handler.playlistTypeName)) {
                    Logger.logInfo("Getting details about the number of tracks in this playlist");

                    // do a get request
                    JSONObject json;
                    // The fields filter asks the playlist endpoint for tracks.total only, so the
                    // response carries just the count.
                    ANResponse<JSONObject> response = AndroidNetworking.get(format("https://api.spotify.com/v1/playlists/{0}?market=ES&fields=tracks(total)", thisCollectionID))
                            .addHeaders("Authorization", format("{0} {1}", "Bearer", accessToken))
                            .build()
                            .executeForJSONObject();
                    Logger.logInfoFormatted("response.isSuccess(): {0}", response.isSuccess());
                    Logger.logFields(response.getResult());
                    // Any exception while reading the HTTP status code is swallowed, so this
                    // diagnostic logging never aborts the run.
                    try {
                        Logger.logInfoFormatted("code: {0}", response.getOkHttpResponse().code());
                    } catch (Exception ignored) {
                    }

                    if (response.isSuccess()) {
                        json = response.getResult();
                        try {
                            collectionTrackCount = json.getJSONObject("tracks").getInt("total");
                            Logger.logInfoFormatted("Total number of tracks in this playlist: {0}", collectionTrackCount);
                        } catch (JSONException jsonException) {
                            Logger.logError("Could not get the total number of tracks");
                            Logger.logException(jsonException);
                            Logger.sendLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    } else {
                        // request failed
                        handler.working = false;
                        if (handler.stopRequested) {
                            handler.stopSelf();
                        }
                        return;
                    }
                } else if (playlistType.equals("collection")) {
                    Logger.logInfo("Getting details about the number of tracks in this collection");

                    // do a get request
                    JSONObject json;
                    // With limit=1 the saved-tracks endpoint returns at most one item, and its
                    // top-level total field gives the full count of liked songs.
                    ANResponse<JSONObject> response = AndroidNetworking.get("https://api.spotify.com/v1/me/tracks?market=ES&limit=1&offset=0")
                            .addHeaders("Authorization", format("{0} {1}", "Bearer", accessToken))
                            .build()
                            .executeForJSONObject();
                    Logger.logInfoFormatted("response.isSuccess(): {0}", response.isSuccess());
                    Logger.logFields(response.getResult());
                    try {
                        Logger.logInfoFormatted("code: {0}", response.getOkHttpResponse().code());
                    } catch (Exception ignored) {
                    }

                    if (response.isSuccess()) {
                        json = response.getResult();
                        try {
                            collectionTrackCount = json.getInt("total"); // the length
                            Logger.logInfoFormatted("Total number of tracks in this collection: {0}", collectionTrackCount);

                            // An empty liked-songs collection exits here, before any
                            // CollectionRecord is stored. Empty playlists or albums still get a
                            // record with zero tracks and exit at the later zero check.
                            if (collectionTrackCount == 0) {
                                Logger.logInfo("If there are 0 tracks in this collection, stop working");
                                SpotifyHandler.finishWithNothingToQueue(handler);
                                return;
                            }
                        } catch (JSONException jsonException) {
                            Logger.logError("Could not get the total number of tracks");
                            Logger.logException(jsonException);
                            Logger.sendLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    } else {
                        handler.working = false;
                        // request failed
                        if (handler.stopRequested) {
                            handler.stopSelf();
                        }
                        return;
                    }
                } else if (playlistType.equals("album")) {
                    Logger.logInfo("Getting details about the number of tracks in this album");

                    // do a get request
                    JSONObject json;
                    // The full album object is requested, and its total_tracks field is the count.
                    ANResponse<JSONObject> response = AndroidNetworking.get(format("https://api.spotify.com/v1/albums/{0}?market=ES", thisCollectionID))
                            .addHeaders("Authorization", format("{0} {1}", "Bearer", accessToken))
                            .build()
                            .executeForJSONObject();
                    Logger.logInfoFormatted("response.isSuccess(): {0}", response.isSuccess());
                    Logger.logFields(response.getResult());
                    try {
                        Logger.logInfoFormatted("code: {0}", response.getOkHttpResponse().code());
                    } catch (Exception ignored) {
                    }

                    if (response.isSuccess()) {
                        json = response.getResult();
                        try {
                            collectionTrackCount = json.getInt("total_tracks");
                            Logger.logInfoFormatted("Total number of tracks in this album: {0}", collectionTrackCount);
                        } catch (JSONException jsonException) {
                            Logger.logError("Could not get the total number of tracks");
                            Logger.logException(jsonException);
                            Logger.sendLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    } else {
                        handler.working = false;
                        // request failed
                        if (handler.stopRequested) {
                            handler.stopSelf();
                        }
                        return;
                    }
                } else if (playlistType.equals("artist")) {
                    Logger.logInfo("Making request to get details about this artist's top tracks");

                    // do a get request
                    JSONObject json;
                    // For artists the collection is the top-tracks list, so the count is the
                    // length of its tracks array rather than a total field.
                    ANResponse<JSONObject> response = AndroidNetworking.get(format("https://api.spotify.com/v1/artists/{0}/top-tracks?market=ES", thisCollectionID))
                            .addHeaders("Authorization", format("{0} {1}", "Bearer", accessToken))
                            .build()
                            .executeForJSONObject();
                    Logger.logInfoFormatted("response.isSuccess(): {0}", response.isSuccess());
                    Logger.logFields(response.getResult());
                    try {
                        Logger.logInfoFormatted("code: {0}", response.getOkHttpResponse().code());
                    } catch (Exception ignored) {
                    }

                    if (response.isSuccess()) {
                        json = response.getResult();
                        try {
                            collectionTrackCount = json.getJSONArray("tracks").length();
                            Logger.logInfoFormatted("Total number of tracks in this artists top tracks: {0}", collectionTrackCount);
                        } catch (JSONException jsonException) {
                            Logger.logError("Could not get the total number of tracks for this artist");
                            Logger.logException(jsonException);
                            Logger.sendLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    } else {
                        // request failed
                        handler.working = false;
                        if (handler.stopRequested) {
                            handler.stopSelf();
                        }
                        return;
                    }

                    // Artist items are stored with their real IDs straight away, using the array
                    // index as the offset. That is why the later placeholder fill skips artists. A
                    // JSONException thrown by getJSONArray in the loop condition is outside the
                    // inner try and reaches the outer catch.
                    Logger.logInfo("Fill data about this artists tracks in database");
                    // store the top tracks here
                    for (int index = 0; index < response.getResult().getJSONArray("tracks").length(); index++) {
                        try {
                            json = response.getResult().getJSONArray("tracks").getJSONObject(index);
                            String trackID = json.getString("id");

                            // store item
                            PlaylistItem trackItem = new PlaylistItem(index, trackID, thisCollectionID);

                            // save item
                            handler.realm.executeTransaction(new InsertItemTransaction(trackItem, 0));
                        } catch (JSONException ignored) {
                            // A single bad entry is logged with its index and the logs are
                            // uploaded. The loop then continues, so the other top tracks are still
                            // stored.
                            Logger.logErrorFormatted("Error occurred while trying to get artist top track with index: {0}", index);
                            Logger.uploadLogsTo(handler.getApplicationContext(), "https://logs.example/api/logs");
                        }
                    }
                }

                Logger.logInfo("Save number of tracks in database");
                // create record
                collectionRecord = new CollectionRecord(collectionTrackCount, playlistType, thisCollectionID);
                try {
                    // If the record cannot be saved, the run ends here, before any placeholders
                    // are inserted for this collection.
                    handler.realm.executeTransaction(new CollectionTransaction(1, collectionRecord));
                } catch (Exception e) {
                    handler.working = false;
                    if (handler.stopRequested) {
                        handler.stopSelf();
                    }
                    return;
                }

                // For playlists, albums and liked songs, one item with a null ID is inserted per
                // offset. A count of 3 gives offsets 0, 1 and 2. Each ID is filled in later, the
                // first time that offset is picked. A failed insert is ignored so the remaining
                // offsets are still created.
                if (!playlistType.equals("artist")) {
                    Logger.logInfo("Fill tracks with null values in the database");
                    // fill tracks with null
                    for (int index = 0; index < collectionTrackCount; index++) {
                        // create a empty item
                        PlaylistItem item = new PlaylistItem(index, null, thisCollectionID);
                        try {
                            handler.realm.executeTransaction(new InsertItemTransaction(item, 1));
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                // The stored count is used as is; nothing is fetched again, even if the collection
                // has changed since the record was written.
                collectionTrackCount = collectionRecord.getNumberOfTracks();
            }

            // This catches zero counts from playlists, albums and artists, and from stored
            // records. It prevents a random pick over an empty range.
            if (collectionTrackCount == 0) {
                SpotifyHandler.finishWithNothingToQueue(handler);
                return;
            }

            int numberOfTracksThatHaveNotBeenPlayed = 0;

            Logger.logInfo("Check if it's normal or smart shuffle");
            Logger.logInfoFormatted("smartShuffle: {0}", isSmartShuffleOn);
            // In smart mode the pick range becomes the number of unplayed items in this
            // collection. When that number is zero, the PlaylistUpdateTransaction runs and the
            // full count is kept as the range. Otherwise the range shrinks to the unplayed count;
            // with 50 tracks and 12 unplayed, the pick falls in 0 to 11.
            if (isSmartShuffleOn) {
                Logger.logInfo("If smart shuffle, get the number of tracks that haven't been played");
                RealmQuery<PlaylistItem> itemRealmQuery = handler.realm.where(PlaylistItem.class);
                itemRealmQuery.equalTo("collectionID", thisCollectionID);
                itemRealmQuery.and();
                itemRealmQuery.equalTo("played", false);
                numberOfTracksThatHaveNotBeenPlayed = (int) itemRealmQuery.count();

                Logger.logInfoFormatted("numberOfTracksThatHaveNotBeenPlayed: {0}", numberOfTracksThatHaveNotBeenPlayed);

                if (numberOfTracksThatHaveNotBeenPlayed == 0) {
                    // all tracks have been played
                    // -> remove played true from all tracks
                    Logger.logInfo("If 0, remove played true from all tracks in this collection");
                    handler.realm.executeTransaction(new PlaylistUpdateTransaction(this, 2, thisCollectionID));

                    // now there are more than 0 tracks
                    Logger.logInfo("Then total number of tracks can be used");
                } else { // there are more than 0 tracks that haven't been played yet
                    Logger.logInfo("Store number of tracks that haven't been played as total number of tracks");
                    collectionTrackCount = numberOfTracksThatHaveNotBeenPlayed;
                }
            }

            Logger.logInfo("Get a random number from 0 to total number of tracks - 1");
            int randomNumber;
            // Math.random() is in [0, 1), so the truncated product falls between 0 and the count
            // minus 1. With a count of 10 and a draw of 0.73, 7.3 truncates to 7.
            randomNumber = (int) (Math.random() * collectionTrackCount + 0);
            Logger.logInfoFormatted("randomNumber: {0}", randomNumber);

            PlaylistItem track;

            Logger.logInfo("Check if that track exists");
            // Normal mode looks the item up by its stored offset, and findFirst gives null when no
            // item has that offset. Smart mode instead uses the number as a position within the
            // current list of unplayed items.
            if (!isSmartShuffleOn) { // all songs

                RealmQuery<PlaylistItem> itemRealmQuery = handler.realm.where(PlaylistItem.class);
                itemRealmQuery.equalTo("collectionID", thisCollectionID);
                itemRealmQuery.and();
                itemRealmQuery.equalTo("offset", randomNumber);
                track = itemRealmQuery.findFirst();

            } else { // only unplayed songs

                RealmQuery<PlaylistItem> itemRealmQuery = handler.realm.where(PlaylistItem.class);
                itemRealmQuery.equalTo("collectionID", thisCollectionID);
                itemRealmQuery.and();
                itemRealmQuery.equalTo("played", false);
                track = itemRealmQuery.findAll().get(randomNumber);
            }

            String trackID;

            // no item at that index
            try {
                // A null track makes getID throw, and that exception is used as the missing-item
                // signal. The DatabaseCleaner transaction then runs on a freshly obtained realm
                // and the service is stopped whatever stopRequested holds. handler.working is not
                // cleared on this path.
                Logger.logInfoFormatted("track.getID(): {0}", track.getID());
            } catch (NullPointerException nullPointerException) {
                Logger.logInfo("Stop working");
                // remove cache
                Logger.logInfo("Clear cache");
                SpotifyAuthHelper.getRealm().executeTransaction(new DatabaseCleaner(6));
                Logger.logInfo("Stop service");
                handler.stopSelf();
                return;
            }

            // get the tracks ID
            if (track.getID() == null || track.getID().equals("")) { // there is no track id, get it from server

                // get the position of the track in the playlist
                int offset = track.getOffset();
                Logger.logInfoFormatted("offset: {0}", offset);

                // A null or empty ID means the item is still a placeholder, so the single track at
                // the item's own offset is fetched. In smart mode that offset comes from the item,
                // not from randomNumber.
                Logger.logInfo("If not, get information about that track and save in database");
                Logger.logInfoFormatted("thisCollectionType: {0}", playlistType);

                JSONObject json;
                // get tracks from server
                ANResponse<JSONObject> response;

                // get access token
                String accessToken = SpotifyAuthHelper.getValidToken(handler.preferences, handler.preferencesEditor, handler.getApplicationContext(), handler.contentIntent, handler.notificationManager);
                // A token is requested here too, because a cached CollectionRecord skips the
                // earlier token request. A null token again stops the service directly.
                if (accessToken == null) {
                    handler.stopSelf();
                    return;
                }

                if (playlistType.equals(handler.playlistTypeName)) {
                    Logger.logInfo("Trying to get track details of a playlist");
                    // With limit=1 and the item's offset, the response holds at most one entry.
                    // The fields filter reduces it to that entry's track ID.
                    response = AndroidNetworking.get(format("https://api.spotify.com/v1/playlists/{0}/tracks?market=ES&fields=items(track(id))&limit=1&offset=" + offset, thisCollectionID))
                            .addHeaders("Authorization", format("{0} {1}", "Bearer", accessToken))
                            .build()
                            .executeForJSONObject();
                    Logger.logInfoFormatted("response.isSuccess(): {0}", response.isSuccess());
                    Logger.logFields(response.getResult());
                    try {
                        Logger.logInfoFormatted("code: {0}", response.getOkHttpResponse().code());
                    } catch (Exception ignored) {
                    }

                    if (response.isSuccess()) {
                        json = response.getResult();
                        try {
                            // Playlist entries wrap the track, so the ID sits under
                            // items[0].track.id. If it is missing, handlePlaylistTrackError gets
                            // the collection ID and random number before working is cleared.
                            trackID = json.getJSONArray("items").getJSONObject(0).getJSONObject("track").getString("id");
                            Logger.logInfoFormatted("trackID: {0}", trackID);
                        } catch (JSONException jsonException) {
                            SpotifyHandler.handlePlaylistTrackError(handler, isSmartShuffleOn, thisCollectionID, randomNumber);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    } else {
                        Logger.logInfo("Could not get track details in a playlist");
                        // A failed track-detail request ends through finishWithNothingToQueue,
                        // unlike a failed count request, which only clears working.
                        SpotifyHandler.finishWithNothingToQueue(handler);
                        return;
                    }
                } else if (playlistType.equals("collection")) {
                    Logger.logInfo("Trying to get track details of a collection");
                    response = AndroidNetworking.get("https://api.spotify.com/v1/me/tracks?market=ES&limit=1&offset=" + offset)
                            .addHeaders("Authorization", format("{0} {1}", "Bearer", accessToken))
                            .build()
                            .executeForJSONObject();
                    Logger.logInfoFormatted("response.isSuccess(): {0}", response.isSuccess());
                    Logger.logFields(response.getResult());
                    try {
                        Logger.logInfoFormatted("code: {0}", response.getOkHttpResponse().code());
                    } catch (Exception ignored) {
                    }

                    if (response.isSuccess()) {
                        json = response.getResult();
                        try {
                            // Saved-track entries wrap the track in the same way as playlist
                            // entries. A parse failure goes to handleCollectionTrackError with the
                            // same arguments.
                            trackID = json.getJSONArray("items").getJSONObject(0).getJSONObject("track").getString("id");
                            Logger.logInfoFormatted("trackID: {0}", trackID);
                        } catch (JSONException jsonException) {
                            SpotifyHandler.handleCollectionTrackError(handler, isSmartShuffleOn, thisCollectionID, randomNumber);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    } else {
                        Logger.logInfo("Could not get track details in a collection");
                        SpotifyHandler.finishWithNothingToQueue(handler);
                        return;
                    }
                } else if (playlistType.equals("album")) {
                    Logger.logInfo("Trying to get track details of a album");
                    response = AndroidNetworking.get(format("https://api.spotify.com/v1/albums/{0}/tracks?market=ES&limit=1&offset=" + offset, thisCollectionID))
                            .addHeaders("Authorization", format("{0} {1}", "Bearer", accessToken))
                            .build()
                            .executeForJSONObject();
                    Logger.logInfoFormatted("response.isSuccess(): {0}", response.isSuccess());
                    Logger.logFields(response.getResult());
                    try {
                        Logger.logInfoFormatted("code: {0}", response.getOkHttpResponse().code());
                    } catch (Exception ignored) {
                    }

                    if (response.isSuccess()) {
                        json = response.getResult();
                        try {
                            // Album-track entries are track objects themselves, so the ID is read
                            // straight from items[0] with no nested track field.
                            trackID = json.getJSONArray("items").getJSONObject(0).getString("id");
                            Logger.logInfoFormatted("trackID: {0}", trackID);
                        } catch (JSONException jsonException) {
                            Logger.logError("Could not get the track ID of this album track");
                            Logger.logException(jsonException);
                            Logger.sendLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    } else {
                        Logger.logInfo("Could not get track details in an album");
                        SpotifyHandler.finishWithNothingToQueue(handler);
                        return;
                    }
                } else {
                    // Types other than playlist, collection and album reach the save below with a
                    // null ID. After the CollectionItemTransaction below saves the result, trackID
                    // is what gets queued.
                    trackID = null;
                }

                // save track ID
                handler.realm.executeTransaction(new CollectionItemTransaction(this, thisCollectionID, track, trackID));
            } else { // already have track id saved in the database
                // A stored ID needs no token and no network call.
                trackID = track.getID();
            }

            Logger.logInfo("Tell Spotify to play that track next");

            Logger.logInfo("Check if this is normal or smart shuffle");
            Logger.logInfoFormatted("Smart Shuffle: {0}", isSmartShuffleOn);

            Logger.logInfo("Check if Spotify is connected");
            Logger.logInfoFormatted("mSpotifyAppRemote.isConnected(): {0}", handler.remoteConnection.active);
            // recordQueuedTrack runs before setUri, and only while the remote connection is
            // active. When it is inactive, any fetched ID has already been saved but nothing is
            // queued, and the run still ends normally below.
            if (handler.remoteConnection.active) {
                SpotifyHandler.recordQueuedTrack(handler, isSmartShuffleOn, thisCollectionID, trackID);
                Logger.logInfo("Tell Spotify to queue that track next");
                handler.remoteConnection.player.setUri(format("spotify:track:{0}", trackID));
            }

            Logger.logInfo("Mark working as false");
            // This is the normal end of a run. working is cleared before the stopRequested check,
            // so a stop that was requested while this ran is carried out now.
            handler.working = false;
            if (handler.stopRequested) {
                handler.stopSelf();
            }
        } catch (Exception e) {
            // An IllegalStateException is logged only as information and no logs are sent. Every
            // other exception is logged and the logs are sent. Both cases then clear working and
            // carry out a pending stop.
            if (e instanceof IllegalStateException) {
                Logger.logInfo("Database might have been cleared while app was running");
            } else {
                Logger.logError("Error occurred in thread trying to inject tracks");
                Logger.logException(e);
                Logger.sendLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
            }
            handler.working = false;
            if (handler.stopRequested) {
                handler.stopSelf();
            }
        }
    }
}
