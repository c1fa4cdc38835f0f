/*
 * Tests the SpotifyHandler service against the loopback Web API and a fake Spotify app. Each test
 * stores tokens, clears the preferences and Realm, and maps only the Web API host, so the
 * service's licence check stops it. Where a test needs more, it installs the fake app's package,
 * starts it with a playing context, and runs SpotifyConnectionCallback by hand to carry on as if
 * the check had passed. Tests then change tracks through the fake app and wait on the handler's
 * connected, processingTrack and lastTrackUri fields and on the fake's queue. They check what was
 * queued, what Realm recorded and which notifications and preferences resulted.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import app.shuffle.tasks.SpotifyAuthHelper;
import app.shuffle.tasks.SpotifyConnectionCallback;

import com.spotify.music.SpotifyApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.RealmQuery;

import models.CollectionRecord;
import models.PlaylistItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.zennetia.stubs.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class SpotifyHandlerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private LoopbackServer server;
    private SpotifyApp spotify;
    /**
     * Set only by tests that build the service, hence the null check on teardown.
     */
    private ServiceController<SpotifyHandler> service;

    @Before
    public void signedIn() throws Exception {
        server = LoopbackServer.start();
        // Only the Web API is reachable: the service's licence check ends at "no internet" (stopSelf).
        System.setProperty(LoopbackServer.HOSTS_PROPERTY, "api.spotify.com=127.0.0.1:" + server.port());
        LoopbackServer.Tokens tokens = server.issueTokens();
        // clear() drops flags such as MODE, shuffleEnabled or START_ON_BOOT that an earlier test
        // may have set.
        prefs().edit().clear().putString("TOKEN", tokens.accessToken).putString("REFRESH_TOKEN", tokens.refreshToken)
                .putLong("SAVE_TIME", System.currentTimeMillis()).commit();
        SpotifyAuthHelper.getRealm().executeTransaction(realm -> realm.deleteAll());
    }

    @After
    public void stopServers() {
        // Not every test builds the service or starts the fake app, so both are checked before
        // shutdown.
        if (service != null) service.destroy();
        if (spotify != null) spotify.shutDown();
        server.stop();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("PREFS", 0);
    }

    private static void waitUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        // Same polling as in the screen tests, but the caller picks the limit and the sleep is 20
        // ms. A timeout ends in a failed assert.
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    private void spotifyPlaying(String type, String uri) {
        PackageInfo info = new PackageInfo();
        info.packageName = SpotifyApp.PACKAGE;
        // Registers a package under the Spotify package name with the shadow package manager, so
        // the service finds the app installed.
        shadowOf(context.getPackageManager()).installPackage(info);
        spotify = SpotifyApp.start();
        // The type and URI make up the context the fake reports as playing, which decides where
        // queued tracks come from.
        spotify.setContext(type, uri);
    }

    private static String notificationText(SpotifyHandler handler) {
        // Reads notification id 2; the result is null until one has been posted.
        Notification notification = shadowOf(handler.notificationManager).getNotification(2);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
    }

    /** Creates the service and waits until its licence check has refused it. */
    private SpotifyHandler refusedService() throws InterruptedException {
        // create() runs only onCreate, which starts the licence check; the test waits up to 15 s
        // for stopSelf.
        service = Robolectric.buildService(SpotifyHandler.class).create();
        SpotifyHandler handler = service.get();
        waitUntil(() -> shadowOf(handler).isStoppedBySelf(), 15);
        return handler;
    }

    /** Behind the check: runs the allowed continuation and waits for the connection to Spotify. */
    private SpotifyHandler shuffling() throws InterruptedException {
        SpotifyHandler handler = refusedService();
        // Runs the continuation that a passed check would run; connecting to the fake app may take
        // up to 10 s.
        new SpotifyConnectionCallback(handler, 1).run();
        waitUntil(() -> handler.connected, 10);
        return handler;
    }

    /** Waits until the service has handled the change to this track and the queue has this size. */
    private void handled(SpotifyHandler handler, String trackUri, int queued) throws InterruptedException {
        // All three must hold at once: the change was seen, its handling has ended, and the queue
        // has exactly the expected size.
        waitUntil(() -> trackUri.equals(handler.lastTrackUri) && !handler.processingTrack && spotify.queue.size() == queued, 10);
    }

    private void play(SpotifyHandler handler, String trackUri) throws InterruptedException {
        // Each handled change must add exactly one entry to the queue.
        int queued = spotify.queue.size();
        spotify.playTrack(trackUri);
        handled(handler, trackUri, queued + 1);
    }

    private String lastQueuedId() {
        // Strips the URI prefix so the result compares with the library's bare track ids. Throws
        // if nothing is queued.
        return spotify.queue.get(spotify.queue.size() - 1).replace("spotify:track:", "");
    }

    @Test
    public void aTrackChangeInAPlaylistQueuesATrackOfThatPlaylist() throws Exception {
        String playlist = server.library().playlistId("Morning Run");
        spotifyPlaying("playlist", "spotify:playlist:" + playlist);
        SpotifyHandler handler = shuffling();

        play(handler, "spotify:track:0SeedTrack000000000002");
        assertTrue(server.library().playlistTrackIds(playlist).contains(lastQueuedId()));
        // Handling the change leaves exactly one CollectionRecord for the playlist, and working
        // must be false again afterwards.
        assertEquals(1, SpotifyAuthHelper.getRealm().where(CollectionRecord.class).equalTo("objectID", playlist).count());
        assertFalse(handler.working);
    }

    @Test
    public void anErrorForASubscriptionTheClientDoesNotHoldIsPassedOver() throws Exception {
        String playlist = server.library().playlistId("Morning Run");
        spotifyPlaying("playlist", "spotify:playlist:" + playlist);
        SpotifyHandler handler = shuffling();
        // Spotify fails a subscribe request that has no record here, as a repeated error does.
        handler.remoteConnection.transport.onMessage("[8,32,999,{},\"wamp.error.not_authorized\"]");
        play(handler, "spotify:track:0SeedTrack000000000002");
        assertTrue(server.library().playlistTrackIds(playlist).contains(lastQueuedId()));
    }

    @Test
    public void smartShuffleQueuesEachTrackOnceBeforeAnyRepeats() throws Exception {
        String playlist = server.library().playlistId("Morning Run");
        List<String> tracks = server.library().playlistTrackIds(playlist);
        // MODE true turns on smart shuffle.
        prefs().edit().putBoolean("MODE", true).commit();
        spotifyPlaying("playlist", "spotify:playlist:" + playlist);
        SpotifyHandler handler = shuffling();

        play(handler, "spotify:track:0SeedTrack000000000002");
        List<String> heard = new ArrayList<>();
        // One draw per playlist track: record what was queued, then skip to it, and the queue must
        // come back to exactly one entry. With distinct tracks, n draws whose set equals the
        // playlist's means none repeated.
        for (int i = 0; i < tracks.size(); i++) {
            heard.add(lastQueuedId());
            handled(handler, spotify.skipToNext(), 1);
        }
        assertEquals(new HashSet<>(tracks), new HashSet<>(heard));
        // The first pick of the next round must still come from the playlist.
        assertTrue(tracks.contains(lastQueuedId()));
    }

    @Test
    public void smartShuffleEndsTheRoundOfAPlaylistHoldingATrackTwice() throws Exception {
        // Evening Chill: five slots, Saltwater Letters (3) in two of them, one slot without a track.
        // Five changes draw each slot once (the empty one queues nothing); the sixth starts a new round.
        String playlist = server.library().playlistId("Evening Chill");
        prefs().edit().putBoolean("MODE", true).commit();
        spotifyPlaying("playlist", "spotify:playlist:" + playlist);
        SpotifyHandler handler = shuffling();
        RealmQuery<PlaylistItem> played = SpotifyAuthHelper.getRealm().where(PlaylistItem.class)
                .equalTo("collectionID", playlist).equalTo("played", true);

        for (int i = 1; i <= 6; i++) {
            String uri = "spotify:track:0SeedTrack00000000000" + i;
            // playTrack is called directly rather than play, because the empty slot adds nothing
            // to the queue.
            spotify.playTrack(uri);
            waitUntil(() -> uri.equals(handler.lastTrackUri) && !handler.processingTrack, 10);
            if (i == 5) {
                // After five changes all five slots are marked played, and the sorted queue holds
                // four URIs, track 3 twice.
                assertEquals(5, played.count());
                List<String> heard = new ArrayList<>(spotify.queue);
                Collections.sort(heard);
                assertEquals(List.of("spotify:track:0SeedTrack000000000001", "spotify:track:0SeedTrack000000000002",
                        "spotify:track:0SeedTrack000000000003", "spotify:track:0SeedTrack000000000003"), heard);
            }
        }
        // The sixth change starts a new round, so the earlier played flags must have been cleared,
        // leaving at most two.
        assertTrue(played.count() <= 2);
    }

    @Test
    public void likedSongsAnAlbumAndAnArtistsTopTracksEachWork() throws Exception {
        spotifyPlaying("your_library_tracks", "spotify:user:" + server.library().userId() + ":collection");
        SpotifyHandler handler = shuffling();
        play(handler, "spotify:track:0SeedTrack000000000003");
        assertTrue(server.library().likedTrackIds().contains(lastQueuedId()));

        // The context is switched on the connected service with no reconnect; each change must
        // then draw from the new context.
        spotify.setContext("album", "spotify:album:0SeedAlbum000000000002");
        play(handler, "spotify:track:0SeedTrack000000000004");
        assertTrue(server.library().albumTrackIds("0SeedAlbum000000000002").contains(lastQueuedId()));

        spotify.setContext("artist", "spotify:artist:0SeedArtist00000000001");
        play(handler, "spotify:track:0SeedTrack000000000005");
        assertTrue(server.library().artistTopTrackIds("0SeedArtist00000000001").contains(lastQueuedId()));
    }

    @Test
    public void aContextThatIsNoCollectionQueuesNothing() throws Exception {
        spotifyPlaying("search", "spotify:search:lanterns");
        SpotifyHandler handler = shuffling();
        spotify.playTrack("spotify:track:0SeedTrack000000000001");
        // Neither a search context nor a show with an episode queues anything.
        handled(handler, "spotify:track:0SeedTrack000000000001", 0);

        spotify.setContext("show", "spotify:show:0SeedShow");
        spotify.playTrack("spotify:episode:0SeedEpisode");
        handled(handler, "spotify:episode:0SeedEpisode", 0);
        // Gives late background work time to queue something before the empty queue is asserted.
        Thread.sleep(300);
        assertTrue(spotify.queue.isEmpty());
    }

    @Test
    public void whenSpotifyShutsDownTheServiceConnectsAgain() throws Exception {
        spotifyPlaying("album", "spotify:album:0SeedAlbum000000000001");
        SpotifyHandler handler = shuffling();
        spotify.shutDown();
        // The service must notice the lost connection by itself.
        waitUntil(() -> !handler.connected, 10);

        spotifyPlaying("album", "spotify:album:0SeedAlbum000000000001");
        // A fresh fake app must be reconnected to without running the callback again.
        waitUntil(() -> handler.connected, 15);
        play(handler, "spotify:track:0SeedTrack000000000006");
        assertTrue(server.library().albumTrackIds("0SeedAlbum000000000001").contains(lastQueuedId()));
    }

    @Test
    public void withoutTheSpotifyAppTheServiceReportsItAndStops() throws Exception {
        SpotifyHandler handler = refusedService();
        // Set to true first, so a false read afterwards proves the service turned it off. The
        // default of true also makes a missing key fail.
        prefs().edit().putBoolean("shuffleEnabled", true).commit();
        new SpotifyConnectionCallback(handler, 1).run();
        waitUntil(() -> "Spotify is not installed".equals(notificationText(handler)), 10);
        assertFalse(handler.connected);
        assertFalse(prefs().getBoolean("shuffleEnabled", true));
    }

    @Test
    public void theTrialOverPathStopsTheServicePostsTheNoticeAndClosesTheScreens() throws Exception {
        prefs().edit().putBoolean("shuffleEnabled", true).putBoolean("START_ON_BOOT", true).commit();
        // Replaces the Web-API-only mapping, so the licence check gets an answer instead of ending
        // at "no internet".
        server.hostsProperty();
        SpotifyHandler handler = refusedService();

        assertEquals("Channel 1", shadowOf(handler).getLastForegroundNotification().getChannelId());
        assertEquals("Trial period is over. Purchase the app to continue using it", notificationText(handler));
        // A CLOSE_ACTIVITY broadcast must have gone out to close the screens.
        assertTrue(shadowOf(context).getBroadcastIntents().stream().anyMatch(i -> "CLOSE_ACTIVITY".equals(i.getAction())));
        assertFalse(prefs().getBoolean("shuffleEnabled", true));
        assertFalse(prefs().getBoolean("START_ON_BOOT", true));
        assertFalse(handler.connected);
    }

    @Test
    public void theBootBroadcastStartsTheServiceOnlyWhenStartOnBootIsSet() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Without START_ON_BOOT the boot broadcast starts nothing.
        assertNull(shadowOf(context).getNextStartedService());

        prefs().edit().putBoolean("START_ON_BOOT", true).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // getNextStartedService also removes the entry it returns, so only the start caused by the
        // second broadcast is seen here.
        assertEquals(SpotifyHandler.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }
}
