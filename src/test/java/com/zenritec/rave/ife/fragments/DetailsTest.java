/*
 * Drives the details pages of movies, series, albums, e-books and news through the Host helper and
 * checks what they show, which players and readers they open, and what they report to
 * StandInServer. Before each test the server starts and the audio track gets its media info in
 * ShadowMediaPlayer. Views are found by text or id in the top activity. Server answers come
 * asynchronously, so the checks poll with timeouts, and some tests stop the server partway through
 * to reach the error paths. The download of a PDF is completed by hand through the shadowed
 * DownloadManager and a broadcast, and the @After closes the host.
 */
package com.zenritec.rave.ife.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.rave.ife.Host;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.activity.BasePlayerActivity;
import com.zenritec.rave.ife.activity.MainActivity;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.dialog.MessageDialogFragment;
import com.zenritec.rave.ife.models.AudioPlaybackState;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.wamos.ife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The details pages, opened from a collection item on the main screen as a passenger does, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Server root with the port that start returned; the expected URLs are built from it.
     */
    private String base;

    @Before
    public void server() throws Exception {
        base = "http://127.0.0.1:" + StandInServer.start();
        String track = base + "/files/audio/tone.wav";
        // ShadowMediaPlayer plays only sources that it has media info for: here a 60000 ms
        // duration with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    /** The passenger leaves: a DRM player still open releases its engine, whose events would reach the next test. */
    @After
    public void leave() {
        Host.close();
    }

    /** From the launcher to the category's collection, then a tap on the item; waits for a text of its details. */
    private static void open(String category, String item, String shown) throws Exception {
        Host.toMainScreen();
        Host.openCategory(category, item);
        Host.click((View) Host.find(item).getParent()); // the item's cell
        // A null text skips the wait.
        if (shown != null) Host.waitFor(() -> Host.find(shown) != null, 10000);
    }

    private static <T extends View> T view(int id) {
        // Searches the top activity only, so views in an activity underneath are not found.
        return Host.top().findViewById(id);
    }

    /** The views in the row that shows the text. */
    private static <T extends View> T inRow(String text, int id) {
        // Walks up from the view that shows the text to the nearest ancestor that holds the id, so
        // the button returned belongs to that text's row and not to another track.
        View v = Host.find(text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    private static <T> T details(Class<T> type) {
        // Searches one level down, among the child fragments of each fragment of the top activity,
        // where the overlay pages live; returns the first match of the type, or null.
        for (Fragment f : ((FragmentActivity) Host.top()).getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c);
        return null;
    }

    private static MainFragment main() {
        // Null when that id holds no fragment.
        return (MainFragment) ((FragmentActivity) Host.top()).getSupportFragmentManager().findFragmentById(R.id.rw_main_fragment);
    }

    /** Shows the page in the main screen's overlay, where the details pages show. */
    private static void overlay(Fragment page) {
        // commitNow replaces the page at once rather than on a later pass of the main loop, and
        // the idle then runs what the new page posted before the test looks at it.
        main().getChildFragmentManager().beginTransaction().replace(R.id.rw_overlay_fragment_holder, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        Host.follow();
    }

    private static Media media(String type, String title) {
        Media media = new Media();
        media.type = type;
        media.title = title;
        return media;
    }

    /** Waits for the video player the token flow starts and returns what it was asked to play. */
    private static Intent player() throws InterruptedException {
        // The player is a new activity, so the wait is on the type of the top activity; its intent
        // carries the movie id and the trailer flag.
        Host.waitFor(() -> Host.top() instanceof BasePlayerActivity, 10000);
        return Host.top().getIntent();
    }

    /** What the app sent to the stand-in. */
    private static String state() {
        try {
            // Rethrown as the unchecked AssertionError so that callers need no throws clause.
            return StandInServer.control("state");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the season in the drop-down once its popup shows. */
    private static void season(String season) throws InterruptedException {
        Host.click(view(R.id.rw_details_season_menu));
        // The popup shows asynchronously, so the season's text is awaited before the tap.
        Host.waitFor(() -> Host.find(season) != null, 5000);
        Host.click(season);
    }

    private static void read(String email) {
        Host.click(view(R.id.rw_details_read_button));
        // The e-mail goes into the EditText that the Read button brings up.
        Host.find(EditText.class).setText(email);
        Host.click("Send");
    }

    @Test
    public void movieShowsItsDetailsInTheThemesColours() throws Exception {
        open("Movies", "The Long Flight", "Ada Wright");
        // The message is the list of shown texts, which shows what was on the screen when the
        // check fails.
        assertTrue(Host.texts().toString(), Host.texts().containsAll(Arrays.asList("2014 • 90 min • PG", "Drama",
                "A pilot's last transatlantic flight turns into a journey home.", "Tom Flyer, Mia Cloud", "Play", "Trailer")));
        // The mirror only gets its drawable after the image has loaded, so it is awaited before
        // the colours are read.
        Host.waitFor(() -> ((ImageView) view(R.id.rw_details_image_mirror)).getDrawable() != null, 10000); // the reflection
        // Title, synopsis and background colours are compared as ARGB ints.
        assertEquals(0xFFFFFFFF, ((TextView) view(R.id.rw_details_title)).getCurrentTextColor());
        assertEquals(0xFFAAAAAA, ((TextView) view(R.id.rw_details_synopsis)).getCurrentTextColor());
        assertEquals(0xFF000000, ((ColorDrawable) ((ImageView) view(R.id.rw_details_background)).getDrawable()).getColor());
    }

    @Test
    public void seriesListsTheSeasonsEpisodesReloadsAnotherSeasonAndPlaysItsTrailer() throws Exception {
        open("TV", "Cabin Crew", "Boarding");
        assertTrue(Host.texts().toString(), Host.texts().containsAll(Arrays.asList("Season 1", "Boarding", "25 min", "Turbulence", "26 min")));
        season("Season 2");
        // A season's episodes come from the server, so the first new title is awaited before the
        // rest is checked.
        Host.waitFor(() -> Host.find("Red-Eye") != null, 10000);
        assertTrue(Host.texts().toString(), Host.texts().containsAll(Arrays.asList("27 min", "Landing", "24 min")));
        // The first season's episodes are replaced, not added to.
        assertNull(Host.find("Boarding"));
        Host.click("Trailer");
        Intent trailer = player();
        // The trailer starts the player with the trailer asset's id and the trailer flag set.
        assertEquals("a201t", trailer.getStringExtra("KEY_INTENT_MOVIE_ID"));
        assertTrue(trailer.getBooleanExtra("KEY_INTENT_IS_TRAILER", false));
    }

    @Test
    public void aSeasonThatCannotBeLoadedShowsTheErrorAndKeepsThePageWithItsEpisodes() throws Exception {
        open("TV", "Cabin Crew", "Boarding");
        // With the server stopped, the season request fails.
        StandInServer.stop();
        season("Season 2");
        // The error shows as a MessageDialogFragment on MainActivity.
        Host.waitFor(() -> ((MainActivity) Host.top()).findFragment(MessageDialogFragment.class) != null, 10000);
        assertNotNull(Host.find("The entertainment service is not available at the moment. Please try again later."));
        // The series page stays open and keeps the episodes it already showed.
        assertNotNull(details(SeriesDetailsFragment.class));
        assertNotNull(Host.find("Boarding"));
    }

    @Test
    public void albumTrackTapPlaysItInTheAudioPlayerAndTapsOnItPauseAndResume() throws Exception {
        open("Music", "Blue Skies", "Cruising Altitude");
        assertTrue(Host.texts().toString(), Host.texts().containsAll(Arrays.asList("The Cabin Crew", "1", "Take Off", "0:03", "Touch Down")));
        Host.waitFor(() -> ((ImageView) view(R.id.rw_details_image)).getDrawable() != null, 10000);
        // The state object is taken once; the waits below read its live values.
        AudioPlaybackState state = AppSession.getInstance().getAudioPlaybackState();
        Host.click(inRow("Cruising Altitude", R.id.rw_track_item_play_button));
        // Playing opens the audio player, whose heading names artist and album.
        Host.waitFor(() -> state.isPlaying() && Host.find("The Cabin Crew - Blue Skies") != null, 10000);
        assertEquals("Cruising Altitude", state.getCurrentTrack().title);
        Host.back(); // the player folds to its mini bar, the list is seen again
        Host.click(inRow("Cruising Altitude", R.id.rw_track_item_play_button));
        // A second tap on the playing track pauses it and clears the button's selected state; a
        // third tap resumes it and selects the button again.
        Host.waitFor(() -> !state.isPlaying() && !inRow("Cruising Altitude", R.id.rw_track_item_play_button).isSelected(), 5000);
        Host.click(inRow("Cruising Altitude", R.id.rw_track_item_play_button));
        Host.waitFor(() -> state.isPlaying() && inRow("Cruising Altitude", R.id.rw_track_item_play_button).isSelected(), 5000);
    }

    @Test
    public void pdfBookAsksTheEmailThenDownloadsThePdfAndOpensItWhenTheDownloadCompletes() throws Exception {
        open("E-books", "Cabin Guide", "2 pages");
        read("ann@example.com");
        // An accepted address starts the download with a notice.
        assertNotNull(Host.find("Download started"));
        EbookDetailsFragment book = details(EbookDetailsFragment.class);
        DownloadManager dm = (DownloadManager) Host.top().getSystemService(Context.DOWNLOAD_SERVICE);
        Host.waitFor(() -> shadowOf(dm).getRequestCount() == 1, 5000); // after the HEAD check
        // the system downloads the file and tells the app
        DownloadManager.Request request = shadowOf(dm).getRequest(book.downloadId);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/guide.pdf"));
        File pdf = new File(Host.top().getCacheDir(), "guide.pdf");
        // The shadow fetches nothing, so the file is copied from the request's URI into the cache
        // directory here.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, pdf.toPath());
        }
        // Destination and status are set before the broadcast, which carries only the id.
        request.setDestinationUri(Uri.fromFile(pdf));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Host.top().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, book.downloadId));
        // The first intent that left the app must view the PDF file.
        Host.waitFor(() -> !Host.outside.isEmpty(), 5000);
        assertEquals("application/pdf", Host.outside.get(0).getType());
        assertEquals(pdf.getPath(), Host.outside.get(0).getData().getPath());
        // The download notice is gone once the file opens.
        assertNull(Host.find("Download started"));
    }

    @Test
    public void pdfThatTheHeadCheckCannotReachShowsThePdfError() throws Exception {
        open("E-books", "Cabin Guide", "2 pages");
        // With the server stopped the HEAD check fails, so no download is queued and a toast shows
        // the error.
        StandInServer.stop();
        read("ann@example.com");
        Host.waitFor(() -> "This publication cannot be opened.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(0, shadowOf((DownloadManager) Host.top().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void htmlBookOpensItsNormalizedUrlInTheReaderReportingStartAndStopAndTheEmailIsAskedUntilValidThenNotAgain() throws Exception {
        open("E-books", "Short Stories", "1 pages");
        // An invalid address gets a toast and leaves the field in place, so it is refilled and
        // sent again.
        read("not an address");
        assertEquals("Please enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
        Host.find(EditText.class).setText("ann@example.com");
        Host.click("Send");
        Host.waitFor(() -> Host.find(WebView.class) != null && shadowOf(Host.find(WebView.class)).getLastLoadedUrl() != null, 5000);
        // The reader loads the chapter under the server root with the session language eng as a
        // query parameter.
        assertEquals(base + "/pages/ebook-chapter?language=eng", shadowOf(Host.find(WebView.class)).getLastLoadedUrl());
        Host.click(view(R.id.rw_web_view_close_button_ereader));
        // Waits for the state 5 report after the close, then checks that the earlier report with
        // state 1 and time 0 is there as well.
        Host.waitFor(() -> state().contains("\"asset_id\":\"a402\",\"state\":5"), 5000);
        assertTrue(state().contains("\"asset_id\":\"a402\",\"state\":1,\"time\":0"));
        assertNull(Host.find(WebView.class));
        assertNotNull(Host.find("Stories to read between take-off and landing."));
        Host.click(view(R.id.rw_details_read_button)); // asked once
        assertNull(Host.find(EditText.class));
        Host.waitFor(() -> Host.find(WebView.class) != null, 5000);
    }

    @Test
    public void pagesMadeWithoutMediaShowAndPlayOnTheVideoPageReportsTheError() throws Exception {
        Host.toMainScreen();
        // A page created without arguments must still build its view.
        overlay(new AudioDetailsFragment());
        assertNotNull(details(AudioDetailsFragment.class).getView());
        overlay(new VideoDetailsFragment());
        // Play on a video page with no media shows the video error instead of starting a player.
        Host.click(view(R.id.rw_details_play_button));
        Host.waitFor(() -> Host.find("This video cannot be played.") != null, 5000);
    }

    @Test
    public void anAlbumWithoutTracksShowsItsPageAndAMediaOfATypeWithoutPageShowsNone() throws Exception {
        Host.toMainScreen();
        Media album = media("AUDIO", "Quiet Hour");
        // An empty asset array, not null, is the album without tracks.
        album.assets = new MediaAsset[0];
        main().onMediaSelected(album);
        Host.waitFor(() -> Host.find("Quiet Hour") != null, 5000);
        // A GAME media has no details page, so the album page stays shown.
        main().onMediaSelected(media("GAME", "Chess"));
        Host.follow();
        assertNull(Host.find("Chess"));
        assertNotNull(Host.find("Quiet Hour"));
    }

    @Test
    public void leavingTheAppWhileAMoviesStartWaitsForTheOpenAudioPlayerStartsNoPlayer() throws Exception {
        open("Music", "Blue Skies", "Cruising Altitude");
        Host.click(inRow("Cruising Altitude", R.id.rw_track_item_play_button));
        Host.waitFor(() -> AppSession.getInstance().getAudioPlaybackState().isPlaying(), 10000);
        Host.back(); // the player folds to its mini bar
        Host.openCategory("Movies", "The Long Flight");
        Host.click((View) Host.find("The Long Flight").getParent());
        Host.waitFor(() -> Host.find("Ada Wright") != null, 10000);
        View play = view(R.id.rw_details_play_button);
        Host.click(view(R.id.rw_audio_mini_fragment_holder)); // the player opens over the page
        // Play is pressed with a raw down and up 50 ms apart sent to the button itself, since the
        // audio player now lies over the page.
        long t = SystemClock.uptimeMillis(); // Play, tapped just before
        play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        play.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent[] stop = new Intent[1]; // the token is in and the music is asked to stop: the start waits while its player is open
        // The stop intent is kept in a one-element array, because a lambda cannot assign a local
        // variable.
        StandInServer.waitFor(() -> (stop[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null, 5000);
        // Half a second of main-loop time passes while the movie start waits on the open player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The app closes before the service stops, so the waiting start comes due in a closed app.
        Host.close();
        RuntimeEnvironment.getApplication().stopService(stop[0]); // the music stops only now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.follow();
        // No activity is left, so no video player was started.
        assertNull(Host.top());
    }

    @Test
    public void newsArticleShowsItsTextImageAndCreditsTogglesSizeAndThemeAndClosesToTheList() throws Exception {
        open("News", "New terminal opens", "Nina Runway • Air Daily");
        TextView text = view(R.id.rw_details_text);
        // The article text comes from the server, so its start is awaited.
        Host.waitFor(() -> text.getText().toString().startsWith("The new terminal opened on Monday"), 10000);
        assertTrue(Host.texts().toString(), Host.texts().containsAll(Arrays.asList("2018-03-05 • Travel", "The new terminal")));
        Host.waitFor(() -> ((ImageView) view(R.id.rw_details_image)).getDrawable() != null, 10000);
        float size = text.getTextSize();
        Host.click("Size");
        // Size enlarges the text by a factor of 1.2, within half a pixel: 30 px becomes 36 px.
        assertEquals(size * 1.2f, text.getTextSize(), 0.5f);
        int colour = text.getCurrentTextColor();
        Host.click("Theme");
        // Theme switches the text colour.
        assertNotEquals(colour, text.getCurrentTextColor());
        // Closing removes the article page and shows the list again, with the list's other item
        // visible.
        Host.click(view(R.id.rw_details_close_button));
        assertNull(details(NewsTextDetailsFragment.class));
        assertNull(Host.find("Nina Runway • Air Daily"));
        assertNotNull(Host.find("Air Daily TV"));
    }
}
