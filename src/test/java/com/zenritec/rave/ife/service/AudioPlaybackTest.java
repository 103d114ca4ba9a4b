/*
 * Drives the app under Robolectric through its screens: each test opens an album from the main
 * screen, taps play and then checks the service, its MediaPlayer (seen through ShadowMediaPlayer),
 * audio focus, the notification and the mini and expanded player fragments. The app's side and the
 * assertions share the AudioPlaybackState held by AppSession and the static
 * AudioPlayerService.running flag, whose falling marks the end of playback. StandInServer serves
 * the track and, through control calls, switches public announcements on and off. Setup order
 * matters: the media info and the create listener must be registered before anything plays, or the
 * first player is neither known nor captured.
 */
package com.zenritec.rave.ife.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenritec.rave.ife.Host;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.activity.DivXPlayerActivity;
import com.zenritec.rave.ife.activity.MainActivity;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.fragments.AudioOverlayFragment;
import com.zenritec.rave.ife.fragments.AudioPlayerMiniFragment;
import com.zenritec.rave.ife.models.AudioPlaybackState;
import com.zenritec.wamos.ife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Audio playback from a music album's details, through the service as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {
    /**
     * The track's URL; StandInServer.start() returns the port, so the URL is rebuilt before every
     * test.
     */
    private String track;
    /**
     * Shadow of the newest MediaPlayer the app created; the create listener overwrites it each
     * time, so assertions see the latest one.
     */
    private ShadowMediaPlayer player;

    @Before
    public void server() throws Exception {
        track = "http://127.0.0.1:" + StandInServer.start() + "/files/audio/tone.wav";
        // Registers a 60000 ms track with a 100 ms preparation delay. Tests that need tracks to
        // end re-register the same source with 1000 ms, which replaces this entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Runs for every MediaPlayer the app creates.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = shadow);
    }

    /** The passenger leaves: a DRM player still open releases its engine, whose events would reach the next test. */
    @After
    public void leave() {
        Host.close();
    }

    /**
     * The one AudioPlaybackState held by the AppSession singleton, read here next to what the UI
     * shows.
     */
    private static AudioPlaybackState state() {
        return AppSession.getInstance().getAudioPlaybackState();
    }

    /** From the main screen: Music, the album, its play button; until the first track plays. */
    private static void play(String album) throws Exception {
        // Each wait covers an asynchronous load: the track list must exist before its play button
        // can be found, and Take Off is the album's first track.
        Host.toMainScreen();
        Host.openCategory("Music", album);
        Host.click(album);
        Host.waitFor(() -> Host.top().findViewById(R.id.rw_details_track_list) != null, 10000);
        Host.click(Host.top().findViewById(R.id.rw_details_image_play));
        playing("Take Off");
    }

    private static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    private static void playing(String title) throws InterruptedException {
        // isPlaying is tested first so that getCurrentTrack is only read while a track is set. A
        // new title alone is not enough until that track also plays.
        Host.waitFor(() -> state().isPlaying() && title.equals(state().getCurrentTrack().title), 10000);
    }

    /** The player fragment in the holder (mini or expanded), or null. */
    private static Fragment in(int holder) {
        // The player fragments are children of the rw_main_fragment fragment, so its child manager
        // is searched. The cast fails if another activity is on top, and null comes back for an
        // empty holder.
        Fragment main = ((MainActivity) Host.top()).getSupportFragmentManager().findFragmentById(R.id.rw_main_fragment);
        return main.getChildFragmentManager().findFragmentById(holder);
    }

    private static View view(int holder, int id) {
        // Only for a holder known to hold a fragment with a view; an empty holder gives a
        // NullPointerException.
        return in(holder).getView().findViewById(id);
    }

    private static String text(int holder, int id) {
        return ((TextView) view(holder, id)).getText().toString();
    }

    @Test
    public void theAlbumPlaysUnderFocusWithANotificationBackToTheAppAndKeepsPlayingWhileBrowsing() throws Exception {
        play("Blue Skies");
        assertEquals(DataSource.toDataSource(track), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        AudioManager audio = audio();
        // A lasting focus request, not a transient one.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 55 is the id the service posts its notification under; the text joins the artist and the
        // track title.
        Notification n = shadowOf(nm).getNotification(55);
        assertEquals("The Cabin Crew - Take Off", shadowOf(n).getContentText().toString());
        // The content intent opens MainActivity;
        // theStateSurvivesThePlayersAndTheActivityBeingRecreated sends it.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Host.back(); // the expanded player folds into the mini player
        assertTrue(in(R.id.rw_audio_mini_fragment_holder) instanceof AudioPlayerMiniFragment);
        assertNull(in(R.id.rw_audio_normal_fragment_holder));
        // Browsing another category must leave the service and the mini player alone; only
        // starting a video stops them, as aVideoStopsTheAudio checks.
        Host.openCategory("Movies", "The Long Flight");
        assertEquals("Take Off", text(R.id.rw_audio_mini_fragment_holder, R.id.rw_aplayer_title));
        assertTrue(state().isPlaying() && player.isReallyPlaying());
    }

    @Test
    public void theMiniPlayerPausesSkipsAndExpandsIntoTheOverlayWithSeekVolumeShuffleAndRepeat() throws Exception {
        play("Blue Skies");
        Host.back();
        int mini = R.id.rw_audio_mini_fragment_holder;
        // The mini player's artist line joins the artist and the album name, while the
        // notification uses the track title.
        assertEquals("The Cabin Crew - Blue Skies", text(mini, R.id.rw_aplayer_artist));
        Host.click(view(mini, R.id.rw_aplayer_play_pause));
        // A pause must reach both the shared state and the shadow player.
        Host.waitFor(() -> state().isPaused() && player.getState() == ShadowMediaPlayer.State.PAUSED, 5000);
        Host.click(view(mini, R.id.rw_aplayer_play_pause));
        playing("Take Off");
        Host.click(view(mini, R.id.rw_aplayer_next));
        playing("Cruising Altitude");
        assertEquals("Cruising Altitude", text(mini, R.id.rw_aplayer_title));
        Host.click(view(mini, R.id.rw_aplayer_previous));
        playing("Take Off");
        Host.click(view(mini, R.id.rw_aplayer_title));
        int full = R.id.rw_audio_normal_fragment_holder;
        assertTrue(in(full) instanceof AudioOverlayFragment);
        // Positions count in seconds. After one second the overlay shows 0:01 played and 60 − 1 =
        // 59 seconds left of the 60000 ms track, and the seek bar's maximum is likewise 60.
        Host.waitFor(() -> state().getPosition() >= 1, 5000);
        assertEquals("0:01", text(full, R.id.rw_aplayer_time_current));
        assertEquals("0:59", text(full, R.id.rw_aplayer_time_left));
        assertEquals(60, ((SeekBar) view(full, R.id.rw_aplayer_seek_progress)).getMax());
        Host.click(view(full, R.id.rw_aplayer_seek_progress)); // to the middle
        Host.waitFor(() -> state().getPosition() >= 30, 5000);
        // The middle of a 60-step bar is about 30 s. A raw position under 35000 ms shows the seek
        // landed there rather than near the end, with room for the playback since.
        assertTrue(player.getCurrentPositionRaw() < 35000);
        assertFalse(view(full, R.id.rw_aplayer_volume_control).isShown());
        Host.click(view(full, R.id.rw_aplayer_volume_button));
        assertTrue(view(full, R.id.rw_aplayer_volume_control).isShown());
        AudioManager audio = audio();
        // The volume starts at 1 so that the tap in the middle must raise it; with the shadow's
        // default maximum of 15, the middle is about 7, above 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        Host.click(view(full, R.id.rw_aplayer_volume_bar)); // to the middle
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
        Host.click(view(full, R.id.rw_aplayer_shuffle_button));
        assertTrue(state().getShuffle() && view(full, R.id.rw_aplayer_shuffle_button).isSelected());
        // Pressing another button closes the open volume control.
        assertFalse(view(full, R.id.rw_aplayer_volume_control).isShown());
        // Repeat cycles through track, list and off; the button is selected in both repeat modes.
        View repeat = view(full, R.id.rw_aplayer_repeat_button);
        Host.click(repeat);
        assertTrue(state().repeatTrack && !state().repeatList && repeat.isSelected());
        Host.click(repeat);
        assertTrue(!state().repeatTrack && state().repeatList && repeat.isSelected());
        Host.click(repeat);
        assertTrue(!state().repeatTrack && !state().repeatList && !repeat.isSelected());
    }

    @Test
    public void theEndOfATrackMovesOnByTheRepeatModeAndTheEndOfTheAlbumStops() throws Exception {
        // Tracks of 1000 ms end within a second, so the album's end falls inside the waits.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(1000, 100));
        play("Blue Skies");
        int full = R.id.rw_audio_normal_fragment_holder;
        Host.click(view(full, R.id.rw_aplayer_repeat_button)); // repeat the track
        // With repeat-track on, the ended track is prepared again, and then Take Off plays once
        // more.
        Host.waitFor(() -> player.getState() == ShadowMediaPlayer.State.PREPARING, 5000);
        playing("Take Off");
        Host.click(view(full, R.id.rw_aplayer_repeat_button)); // repeat the album
        // After two more clicks repeat is off, so the album runs Take Off, Cruising Altitude,
        // Touch Down and stops.
        Host.click(view(full, R.id.rw_aplayer_repeat_button)); // off
        playing("Cruising Altitude");
        assertEquals("Cruising Altitude", text(full, R.id.rw_aplayer_title));
        playing("Touch Down");
        // After the last track the service ends, the current track is cleared and both player
        // holders are emptied.
        Host.waitFor(() -> !AudioPlayerService.running, 5000);
        assertNull(state().getCurrentTrack());
        assertNull(in(full));
        assertNull(in(R.id.rw_audio_mini_fragment_holder));
    }

    @Test
    public void shufflePlaysEachTrackOnceThenStops() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(1000, 100));
        play("Blue Skies");
        Host.click(view(R.id.rw_audio_normal_fragment_holder, R.id.rw_aplayer_shuffle_button));
        // The list starts with the track already playing. The wait's condition runs on every poll,
        // records each newly playing title once and returns only when the service has stopped.
        List<String> played = new ArrayList<>(Arrays.asList("Take Off"));
        Host.waitFor(() -> {
            String title = state().getCurrentTrack() == null ? "" : state().getCurrentTrack().title;
            if (state().isPlaying() && !title.equals(played.get(played.size() - 1))) played.add(title);
            return !AudioPlayerService.running;
        }, 10000);
        assertEquals(new HashSet<>(Arrays.asList("Take Off", "Cruising Altitude", "Touch Down")), new HashSet<>(played));
        // Three entries forming a set of three: no track came back after another had played.
        assertEquals(3, played.size());
    }

    @Test
    public void tracksThatCannotBeOpenedEndInTheErrorDialogAndStopTheService() throws Exception {
        // The shadow throws this IOException when the app sets this data source, so no track ever
        // plays. play() would wait in vain for Take Off, so its steps are repeated here without
        // that wait.
        ShadowMediaPlayer.addException(DataSource.toDataSource(track), new java.io.IOException("unreachable"));
        Host.toMainScreen();
        Host.openCategory("Music", "Blue Skies");
        Host.click("Blue Skies");
        Host.waitFor(() -> Host.top().findViewById(R.id.rw_details_track_list) != null, 10000);
        Host.click(Host.top().findViewById(R.id.rw_details_image_play));
        // The failure must both show the error dialog and stop the service.
        Host.waitFor(() -> Host.find("This audio cannot be played.") != null && !AudioPlayerService.running, 10000);
    }

    @Test
    public void aPublicAnnouncementPausesAndItsEndResumesButNotAPassengersPause() throws Exception {
        play("Blue Skies");
        // An announcement switched on must pause both the state and the shadow player.
        StandInServer.control("pa/on");
        Host.waitFor(() -> state().isPaused() && player.getState() == ShadowMediaPlayer.State.PAUSED, 10000);
        StandInServer.control("pa/off");
        // Its end resumes playback and removes the PA background view.
        Host.waitFor(() -> state().isPlaying() && player.isReallyPlaying() && Host.find(v -> v.getId() == R.id.rw_pa_background_view) == null, 10000);
        Host.click(view(R.id.rw_audio_normal_fragment_holder, R.id.rw_aplayer_play_pause));
        Host.waitFor(() -> state().isPaused(), 5000);
        StandInServer.control("pa/on");
        // The paOn flag confirms that each switch reached the app, since the playback state itself
        // must not change here.
        Host.waitFor(() -> AppSession.getInstance().paOn, 10000);
        StandInServer.control("pa/off");
        Host.waitFor(() -> !AppSession.getInstance().paOn, 10000);
        // The message shows both states if the announcement's end resumed a passenger's pause.
        assertTrue(state().currentState + " " + player.getState(), state().isPaused() && player.getState() == ShadowMediaPlayer.State.PAUSED);
    }

    @Test
    public void aVideoStopsTheAudio() throws Exception {
        play("Blue Skies");
        Host.back();
        Host.openCategory("Movies", "The Long Flight");
        Host.click("The Long Flight");
        Host.waitFor(() -> Host.find("Play") != null, 10000);
        Host.click("Play");
        // Opening the video player stops the service and releases the audio player; END is the
        // shadow's state after release.
        Host.waitFor(() -> Host.top() instanceof DivXPlayerActivity, 15000);
        assertFalse(AudioPlayerService.running);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void leavingTheAppStopsTheAudio() throws Exception {
        play("Blue Skies");
        for (int i = 0; i < 4; i++) Host.back(); // player, details, "press back again", leave
        assertNull(Host.top());
        assertFalse(AudioPlayerService.running);
    }

    @Test
    public void aTransientFocusLossPausesUntilTheFocusIsBackAndALastingLossStops() throws Exception {
        play("Blue Skies");
        AudioManager audio = audio();
        // The listener the service passed with its focus request; calling it directly plays the
        // system's part.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Host.waitFor(() -> state().isPaused() && player.getState() == ShadowMediaPlayer.State.PAUSED, 5000);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.waitFor(() -> state().isPlaying() && player.isReallyPlaying(), 5000);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A lasting loss stops the service, which abandons focus with the same listener it
        // requested it with.
        Host.waitFor(() -> !AudioPlayerService.running, 5000);
        assertSame(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void theStateSurvivesThePlayersAndTheActivityBeingRecreated() throws Exception {
        play("Blue Skies");
        int full = R.id.rw_audio_normal_fragment_holder, mini = R.id.rw_audio_mini_fragment_holder;
        // Shuffle on and one repeat press, which selects repeat-track.
        Host.click(view(full, R.id.rw_aplayer_shuffle_button));
        Host.click(view(full, R.id.rw_aplayer_repeat_button));
        Host.back();
        // Folding and expanding again builds a new overlay, which must show the same settings.
        Host.click(view(mini, R.id.rw_aplayer_title));
        assertTrue(view(full, R.id.rw_aplayer_shuffle_button).isSelected() && view(full, R.id.rw_aplayer_repeat_button).isSelected());
        assertEquals("Take Off", text(full, R.id.rw_aplayer_title));
        Host.close(); // the service plays on; its notification opens the app again
        assertTrue(AudioPlayerService.running);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's PendingIntent does what tapping it does, and it must open
        // MainActivity again.
        shadowOf(nm).getNotification(55).contentIntent.send();
        Host.follow();
        assertTrue(Host.top() instanceof MainActivity);
        // The recreated screen shows the mini player, not the expanded one, and its view appears
        // asynchronously.
        Host.waitFor(() -> in(mini) != null && in(mini).getView() != null, 5000);
        assertEquals("Take Off", text(mini, R.id.rw_aplayer_title));
        assertTrue(state().getShuffle() && state().repeatTrack && state().isPlaying());
    }
}
