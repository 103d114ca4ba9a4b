/*
 * Plays items from a details page through the Host helper against StandInServer, checking the
 * token request, the player screens and their controls, and the player states the server records.
 * Each test goes to the main screen and opens an item with details(), then play() presses a button
 * and waits until the DRM player activity is on top with its current time past 00:00. states()
 * reads the recorded posts through control("state") and flattens them into strings such as "1
 * a101" or "9 a101 deu", which waitState and the assertions compare. The last two tests register
 * media info with Robolectric's ShadowMediaPlayer so Android's own player can play a stream from
 * the server.
 */
package com.zenritec.rave.ife.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.rave.ife.Host;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.dialog.MessageDialogFragment;
import com.zenritec.wamos.ife.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Video playback from a details page's Play, against the server and the DRM player stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    /** The passenger leaves: a DRM player still open releases its engine, whose events would reach the next test. */
    @After
    public void leave() {
        Host.close();
    }

    private static void details(String category, String item) throws Exception {
        Host.toMainScreen();
        Host.openCategory(category, item);
        Host.click(item);
        // Any of three conditions ends the wait: a Play button on a details page, an episode row's
        // play button on a TV page, or another activity on top.
        Host.waitFor(() -> Host.find("Play") != null || Host.find(v -> v.getId() == R.id.rw_episode_item_play_button) != null
                || !(Host.top() instanceof MainActivity), 10000); // a news video plays at once
    }

    /** Presses the button and waits until the DRM player plays (its time is past 00:00). */
    private static DivXPlayerActivity play(View button) throws Exception {
        Host.click(button);
        // A time past 00:00 shows that playback has moved on, not only that the activity opened.
        Host.waitFor(() -> Host.top() instanceof DivXPlayerActivity && !"00:00".equals(text(R.id.rw_time_current)), 15000);
        return (DivXPlayerActivity) Host.top();
    }

    private static String text(int id) {
        // Reads from whatever activity is on top, so callers must first make sure the player is
        // there.
        return ((TextView) Host.top().findViewById(id)).getText().toString();
    }

    /** The player states the server received, as "state asset language". */
    private static List<String> states() throws Exception {
        JSONArray posts = new JSONObject(StandInServer.control("state")).getJSONArray("player_states");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i);
            // Each post becomes its state and asset id, plus its language when that is not null.
            // For example state 9, asset a101 and language deu give "9 a101 deu".
            out.add(p.getInt("state") + " " + p.getString("asset_id") + (p.isNull("language") ? "" : " " + p.getString("language")));
        }
        return out;
    }

    private static void waitState(String state) throws Exception {
        // states() throws checked exceptions, which this lambda cannot pass on, so they are
        // rethrown as AssertionError and fail the wait.
        Host.waitFor(() -> { try { return states().contains(state); } catch (Exception e) { throw new AssertionError(e); } }, 10000);
    }

    /** The row showing the text in the list. */
    private static View row(int list, String text) {
        ViewGroup l = Host.top().findViewById(list);
        for (int i = 0; i < l.getChildCount(); i++) {
            // Matches the rw_menu_item_title text of each child the list has laid out; rows that
            // are not laid out are not searched.
            if (text.equals(((TextView) l.getChildAt(i).findViewById(R.id.rw_menu_item_title)).getText().toString())) return l.getChildAt(i);
        }
        throw new AssertionError(text + " not in the list");
    }

    @Test
    public void playFetchesTheTokenAndTheDrmPlayerPlaysShowingTimeAndProgress() throws Exception {
        details("Movies", "The Long Flight");
        DivXPlayerActivity player = play(Host.find("Play"));
        // The first recorded token must be for asset a101, and its ticket must reach the player in
        // the KEY_INTENT_MOVIE_TICKET extra.
        JSONObject token = new JSONObject(StandInServer.control("state")).getJSONArray("tokens").getJSONObject(0);
        assertEquals("a101", token.getString("asset_id"));
        assertEquals(token.getString("ticket"), player.getIntent().getStringExtra("KEY_INTENT_MOVIE_TICKET"));
        assertTrue(player.movieServer.endsWith("/api/playlist/a101/dcf"));
        assertEquals("The Long Flight", text(R.id.rw_title));
        assertEquals("1:30:00", text(R.id.rw_time));
        assertTrue(player.progressSeekBar.getProgress() > 0);
        waitState("1 a101");
    }

    @Test
    public void aTokenErrorShowsThePlaybackErrorDialogThatKeepsItsMessageWhenTheAppIsRestored() throws Exception {
        details("Movies", "Cloud Nine");
        // The server is stopped after the details have loaded, so the token request fails while
        // MainActivity still shows.
        StandInServer.stop();
        Host.click("Play");
        Host.waitFor(() -> Host.find("This video cannot be played.") != null, 10000);
        assertTrue(Host.top() instanceof MainActivity);
        Bundle saved = new Bundle();
        // Saving the state and building a new MainActivity from it checks that the restored dialog
        // keeps its message. The controller is torn down at the end so the extra activity does not
        // stay behind.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(Host.top(), saved);
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup(saved);
        MessageDialogFragment dialog = restored.get().findFragment(MessageDialogFragment.class);
        assertEquals("This video cannot be played.", ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
        restored.pause().stop().destroy();
    }

    @Test
    public void controlsPauseSeekSetTheVolumeHideAndComeBackOnATap() throws Exception {
        details("Movies", "The Long Flight");
        DivXPlayerActivity player = play(Host.find("Play"));
        // The pause button toggles: the first press pauses and the second resumes.
        Host.click(player.pauseButton);
        assertFalse(player.isPlaying());
        Host.click(player.pauseButton);
        assertTrue(player.isPlaying());
        // A tap at half the bar's width seeks to about the middle, about 45:00 of 1:30:00, so the
        // time text starts with 4.
        Host.tap(player.progressSeekBar, 0.5f);
        Host.waitFor(() -> text(R.id.rw_time_current).startsWith("4"), 5000); // about 45:00 of 1:30:00
        Host.click(player.volumeButton);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // A tap at the far end of the volume bar must set the music stream to its maximum.
        Host.tap(player.volumeSeekBar, 1f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The bottom bar hides by itself after some time, and a tap on the background area shows
        // it again.
        Host.waitFor(() -> player.bottomBar.getVisibility() != View.VISIBLE, 10000);
        Host.click(player.backgroundArea);
        assertEquals(View.VISIBLE, player.bottomBar.getVisibility());
    }

    @Test
    public void choosingATrackSwitchesItReportsItsLanguageAndSubtitlesShowTheirCues() throws Exception {
        details("Movies", "The Long Flight");
        DivXPlayerActivity player = play(Host.find("Play"));
        Host.click(player.selectionButton);
        // Subtitles and audio are chosen from separate lists in the selection panel. The subtitle
        // pick must lead to a "9 a101 deu" post and cues tagged [deu]; the audio pick must lead to
        // "8 a101 deu" and switch the engine's current audio track.
        Host.click(row(R.id.rw_subtitles_list, "Deutsch"));
        waitState("9 a101 deu");
        Host.waitFor(() -> text(R.id.rw_subtitle_view).startsWith("[deu]"), 5000);
        Host.click(row(R.id.rw_languages_list, "Deutsch"));
        waitState("8 a101 deu");
        assertEquals("deu", player.player.getAudioTrackLanguage(player.player.getCurrentAudioTrack()));
    }

    @Test
    public void statesArePostedStartedHeartbeatPausedResumedCompleteStopped() throws Exception {
        details("Movies", "Cloud Nine");
        // Lowering playerHeartbeatDuration to 1 lets three "2 a102t" posts arrive within the
        // 10-second wait.
        AppSession.getInstance().configurationModel.playerHeartbeatDuration = 1;
        DivXPlayerActivity player = play(Host.find("Trailer"));
        Host.waitFor(() -> { try { return states().stream().filter("2 a102t"::equals).count() >= 3; } catch (Exception e) { throw new AssertionError(e); } }, 10000);
        Host.click(player.pauseButton);
        long beats = states().stream().filter("2 a102t"::equals).count();
        // A wait on a condition that is never true, with its AssertionError swallowed, serves as a
        // 2.5-second pause. No new "2 a102t" post may arrive while paused.
        try { Host.waitFor(() -> false, 2500); } catch (AssertionError quiet) { }
        assertEquals("no heartbeat while paused", beats, states().stream().filter("2 a102t"::equals).count());
        Host.click(player.pauseButton);
        // Seeking to the end lets the trailer complete, and the player closes itself.
        Host.tap(player.progressSeekBar, 1f);
        Host.waitFor(() -> player.isDestroyed(), 10000);
        waitState("5 a102t");
        // Drops the heartbeat entries and folds repeated "3 a102t" entries into one, so the
        // comparison does not depend on timing. For example "1 a102t,2 a102t,4 a102t,3 a102t,3
        // a102t," becomes "1 a102t,4 a102t,3 a102t,".
        String states = String.join(",", states()).replace("2 a102t,", "").replaceAll("(3 a102t,)+", "3 a102t,");
        assertEquals("pause, resume, the seek's pause and resume", "1 a102t,4 a102t,3 a102t,4 a102t,3 a102t,4 a102t,7 a102t,5 a102t", states);
        // Playing the completed trailer again must start near the beginning.
        play(Host.find("Trailer"));
        assertTrue("a complete trailer starts over", text(R.id.rw_time_current).startsWith("00:0"));
    }

    @Test
    public void anEpisodeGoesOnIntoTheNextOneOfTheSeason() throws Exception {
        details("TV", "Cabin Crew");
        DivXPlayerActivity player = play(Host.find(v -> v.getId() == R.id.rw_episode_item_play_button));
        assertTrue(text(R.id.rw_title), text(R.id.rw_title).endsWith("Boarding"));
        // Seeking to the end of the first episode must go on into the next one in the same player
        // activity, with "7 a2101" and then "1 a2102" posted.
        Host.tap(player.progressSeekBar, 1f);
        waitState("7 a2101");
        Host.waitFor(() -> text(R.id.rw_title).endsWith("Turbulence") && player.isPlaying(), 10000);
        waitState("1 a2102");
        assertSame(player, Host.top());
    }

    @Test
    public void aMovieLeftHalfwayResumesWhereItWasLeftATrailerStartsOver() throws Exception {
        details("Movies", "The Long Flight");
        for (String button : new String[] {"Play", "Trailer"}) {
            DivXPlayerActivity player = play(Host.find(button));
            Host.tap(player.progressSeekBar, 0.5f);
            // Waiting for the position to pass a third of the duration ensures the seek took
            // effect before leaving. The same seek, back and Yes are done for the feature and the
            // trailer, and only the feature resumes near 45:00 afterwards.
            Host.waitFor(() -> player.player.getCurrentPosition() > player.player.getDuration() / 3, 5000);
            Host.back();
            Host.click("Yes");
            assertTrue(Host.top() instanceof MainActivity);
        }
        play(Host.find("Play"));
        assertTrue(text(R.id.rw_time_current), text(R.id.rw_time_current).startsWith("4")); // about 45:00 of 1:30:00
        Host.back();
        Host.click("Yes");
        play(Host.find("Trailer"));
        assertTrue(text(R.id.rw_time_current), text(R.id.rw_time_current).startsWith("00:0"));
    }

    @Test
    public void theTrackPanelOpensWhileTheNextEpisodeIsOnItsWay() throws Exception {
        // start() returns the server's port, which is kept so a plain ServerSocket can take that
        // port once the server stops.
        int port = StandInServer.start();
        details("TV", "Cabin Crew");
        DivXPlayerActivity player = play(Host.find(v -> v.getId() == R.id.rw_episode_item_play_button));
        StandInServer.stop();
        try (ServerSocket slow = new ServerSocket(port)) { // a server slow to answer: the next episode's token takes a while
            Host.tap(player.progressSeekBar, 1f);
            Host.waitFor(() -> player.player == null, 10000); // the episode ended and released its engine
            Host.click(player.backgroundArea); // the controls come back
            Host.click(player.selectionButton);
            // The track list must show its entries while the next episode's token is still
            // pending; the try block keeps the socket open for the whole check.
            Host.waitFor(() -> Host.find("Deutsch") != null, 2000);
        }
    }

    @Test
    public void anEngineErrorClosesThePlayer() throws Exception {
        details("Movies", "Cloud Nine");
        List<android.app.Activity> created = new ArrayList<>();
        Host.top().getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(android.app.Activity a, android.os.Bundle b) { // the player gets no playlist
                created.add(a);
                // The server is stopped as soon as any activity is created, here the player. The
                // list keeps that activity so the test can check its type and its end.
                try { StandInServer.stop(); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
            public void onActivityStarted(android.app.Activity a) { }
            public void onActivityResumed(android.app.Activity a) { }
            public void onActivityPaused(android.app.Activity a) { }
            public void onActivityStopped(android.app.Activity a) { }
            public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) { }
            public void onActivityDestroyed(android.app.Activity a) { }
        });
        Host.click("Play");
        // The player must destroy itself and leave MainActivity on top.
        Host.waitFor(() -> !created.isEmpty() && created.get(0).isDestroyed(), 15000);
        assertTrue(created.get(0) instanceof DivXPlayerActivity);
        assertTrue(Host.top() instanceof MainActivity);
    }

    @Test
    public void leavingThePlayerAsksToConfirmNoPlaysOnYesLeaves() throws Exception {
        details("Movies", "Cloud Nine");
        DivXPlayerActivity player = play(Host.find("Play"));
        // Back pauses the player and asks to confirm, and No resumes it. The close button takes
        // the same route, and Yes returns to MainActivity, after which a "5 a102" post must
        // arrive.
        Host.back();
        assertNotNull(Host.find("Do you want to exit?"));
        assertFalse(player.isPlaying());
        Host.click("No");
        assertTrue(player.isPlaying());
        Host.click(player.closeButton);
        Host.click("Yes");
        assertTrue(Host.top() instanceof MainActivity);
        waitState("5 a102");
    }

    @Test
    public void aSurfaceBackBeforeThePauseMakesNoSecondPlayer() throws Exception {
        String url = "http://127.0.0.1:" + StandInServer.start() + "/files/audio/tone.wav";
        // The media info gives the server's tone URL a duration of 3000 ms and a preparation delay
        // of 100 ms, so Robolectric's shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 100));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, so the count at the end shows whether the surface
        // round trip built a second one.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
        details("News", "Airshow highlights");
        Host.waitFor(() -> Host.top() instanceof NativePlayerActivity && "00:01".equals(text(R.id.rw_time_current)), 15000);
        NativePlayerActivity player = (NativePlayerActivity) Host.top();
        player.surfaceDestroyed(player.surfaceHolder); // the release waits for onPause
        player.surfaceCreated(player.surfaceHolder);
        // Only the one player from the start may exist after the surface is destroyed and created
        // again.
        assertEquals(1, players.size());
    }

    @Test
    public void aTokenWithoutPlaylistIsAStreamThatAndroidsPlayerPlays() throws Exception {
        String url = "http://127.0.0.1:" + StandInServer.start() + "/files/audio/tone.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 100));
        details("News", "Airshow highlights");
        // The news item's token has no playlist, so NativePlayerActivity opens. Its total time of
        // 00:03 matches the 3000 ms registered above, and it closes itself when the clip ends.
        Host.waitFor(() -> Host.top() instanceof NativePlayerActivity && "00:01".equals(text(R.id.rw_time_current)), 15000);
        assertEquals("00:03", text(R.id.rw_time));
        NativePlayerActivity player = (NativePlayerActivity) Host.top();
        Host.waitFor(() -> player.isDestroyed(), 10000);
    }
}
