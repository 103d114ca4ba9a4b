package com.zenritec.rave.ife.activity;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenritec.rave.ife.Host;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.dialog.NoConnectionDialogFragment;
import com.zenritec.rave.ife.dialog.ServiceUnavailableDialogFragment;
import com.zenritec.wamos.ife.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the crew sends through the cabin server's WebSocket, and the network going and coming, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CabinMessagesTest {
    /**
     * Texts the tests look for; find matches them whole, ignoring case.
     */
    private static final String PA = "Public announcement in progress";
    private static final String DEACTIVATION = "The entertainment system will be switched off soon.";

    @Before
    public void server() throws Exception {
        // Before each test: starts or reuses the server, resets it and rewrites the config the app
        // reads at launch.
        StandInServer.start();
    }

    /** The passenger leaves: a DRM player still open releases its engine, whose events would reach the next test. */
    @After
    public void leave() {
        Host.close();
    }

    private static void mainScreen() throws Exception {
        Host.toMainScreen();
        // The main screen alone is not enough: crew messages reach the app only once its socket is
        // connected.
        Host.waitFor(() -> socket() != null, 10000);
    }

    private static JSONObject state() {
        try {
            // Failures become AssertionError, so state can be used inside waitFor's lambdas, which
            // cannot throw checked exceptions.
            return new JSONObject(StandInServer.control("state"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app's WebSocket as the stand-in sees it once the app has sent CONNECT, or null. */
    private static JSONObject socket() {
        JSONArray sockets = state().optJSONArray("websockets");
        // Only the last entry is looked at, so an older session left in the list does not count.
        JSONObject s = sockets == null || sockets.length() == 0 ? null : sockets.optJSONObject(sockets.length() - 1);
        return s != null && s.optBoolean("connected") ? s : null;
    }

    /** Lets the stand-in's frames reach the app, without moving its clock. */
    private static void settle() throws InterruptedException {
        // Real time for the server's frames to arrive; idle then runs what they posted without
        // moving the looper's clock, unlike later.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Host.follow();
    }

    private static void later(long ms) {
        // Moves the app's clock by ms, running every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.follow();
    }

    @Test
    public void theSocketSubscribesToTheCrewsTopicsAndTheWatchdogReconnectsAfterTheServerWasDown() throws Exception {
        mainScreen();
        JSONObject s = socket();
        // The path's last two segments vary, so only their presence is checked.
        assertTrue(s.getString("path"), s.getString("path").matches("/api/broadcast/[^/]+/[^/]+/websocket"));
        // JSON escapes slashes as \/; unescaping lets the topics be matched as plain paths.
        String topics = s.getJSONObject("subscriptions").toString().replace("\\/", "/");
        assertTrue(topics, topics.contains("/topic/status") && topics.contains("/topic/deactivate") && topics.contains("/topic/flightinfo"));
        // The restart keeps the port, so the app's config still points at the server, but the new
        // process knows no socket.
        StandInServer.stop();
        StandInServer.start();
        settle();
        // 30 000 + 31 500 = 61 500 ms of app time, just past the 61 s the assertion names, so the
        // reconnect must come only after the second step.
        later(30000);
        assertNull("not yet: the watchdog waits 61 s from the last frame", socket());
        later(31500);
        Host.waitFor(() -> socket() != null, 5000);
        // The reconnected socket subscribes to exactly the same topics as before.
        assertEquals(topics, socket().getJSONObject("subscriptions").toString().replace("\\/", "/"));
    }

    @Test
    public void anAnnouncementCoversTheScreenLocksTheMenuAndIsReceiptedUntilItEnds() throws Exception {
        mainScreen();
        StandInServer.control("pa/on");
        Host.waitFor(() -> Host.find(PA) != null, 5000);
        Host.openMenu();
        // The menu tap lands on the announcement overlay, so no category shows.
        assertNull("the overlay takes the tap", Host.find("Movies"));
        Host.waitFor(() -> state().optJSONArray("pa_receipts").length() == 1, 5000);
        JSONObject receipt = state().getJSONArray("pa_receipts").getJSONObject(0).getJSONObject("body");
        // The receipt carries this session's opaque user id.
        assertEquals(AppSession.getInstance().getOpaqueUserId(), receipt.getString("opaque_user_id"));
        StandInServer.control("pa/off");
        Host.waitFor(() -> Host.find(PA) == null, 5000);
        Host.openMenu();
        assertNotNull(Host.find("Movies"));
        // Ending the announcement adds no second receipt.
        assertEquals(1, state().getJSONArray("pa_receipts").length());
    }

    @Test
    public void anAnnouncementAlreadyOnWhenTheAppStartsIsShownWithoutAReceipt() throws Exception {
        // Switched on before launch, so the app finds the announcement already running while it
        // connects.
        StandInServer.control("pa/on");
        mainScreen();
        Host.waitFor(() -> Host.find(PA) != null, 5000);
        // Gives a late receipt time to arrive before the count is checked.
        settle();
        assertEquals(0, state().getJSONArray("pa_receipts").length());
    }

    @Test
    public void entertainmentOffRestartsToTheSplashDialogAndRetryGoesOnOnceItIsBack() throws Exception {
        mainScreen();
        StandInServer.control("service/off");
        // The app leaves the main screen for SplashActivity and shows the service-unavailable
        // dialog there.
        Host.waitFor(() -> Host.top() instanceof SplashActivity && ((SplashActivity) Host.top()).findFragment(ServiceUnavailableDialogFragment.class) != null, 10000);
        // Service comes back before Retry, so the retry succeeds and the app goes on to the main
        // screen.
        StandInServer.control("service/on");
        Host.click("Retry");
        Host.waitFor(() -> Host.top() instanceof MainActivity && Host.find("Visit our web site") != null, 20000);
    }

    @Test
    public void theDeactivationWarningShowsForItsDurationOnceThenEnds() throws Exception {
        mainScreen();
        StandInServer.control("deactivate?duration=2");
        Host.waitFor(() -> Host.find(DEACTIVATION) != null, 5000);
        // A second warning while the first shows must not replace it: timeoutMs stays at the first
        // one's 2000 ms.
        StandInServer.control("deactivate?duration=60");
        settle();
        assertEquals(2000, AppSession.getInstance().timeoutMs);
        // 1.5 s in, the 2 s warning still shows; at 3.5 s it is gone and the session flag cleared.
        later(1500);
        assertNotNull(Host.find(DEACTIVATION));
        later(2000);
        assertNull(Host.find(DEACTIVATION));
        assertFalse(AppSession.getInstance().deactivationActive);
    }

    @Test
    public void theDeactivationWarningLosesOnlyItsShownTimeWhenTheAppIsOpenedAgainTwice() throws Exception {
        mainScreen();
        // Wall time from sending, to bound how much of the 60 s the relaunches may use.
        long sent = System.nanoTime();
        StandInServer.control("deactivate?duration=60");
        Host.waitFor(() -> Host.find(DEACTIVATION) != null, 5000);
        Thread.sleep(1000);
        Host.launch(); // the passenger goes to the home screen and opens the app again
        // A second relaunch must not deduct the time shown a second time.
        Host.launch();
        assertNotNull(Host.find(DEACTIVATION));
        int shown = (int) ((System.nanoTime() - sent) / 1000000L);
        // If 1300 ms passed since sending, timeoutMs must be at least 58 700, so only the elapsed
        // time came off the 60 s.
        assertTrue(AppSession.getInstance().timeoutMs + " after " + shown + " ms", AppSession.getInstance().timeoutMs >= 60000 - shown);
    }

    @Test
    public void leavingWhileTheDeactivationWarningSlidesInKeepsItForTheNextScreen() throws Exception {
        mainScreen();
        ShadowChoreographer.setPaused(true); // frames come with the clock, so the slide-in takes its 400 ms
        StandInServer.control("deactivate?duration=60");
        settle();
        // With frames paused, settle finds the warning still sliding in.
        assertNotNull(Host.find(DEACTIVATION));
        Host.close(); // the passenger leaves before the slide-in's end
        // The clock passes the 400 ms slide-in after the activity is gone; the warning must stay
        // marked active for the next screen.
        later(1000);
        assertTrue(AppSession.getInstance().deactivationActive);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void flightInfoSetsTheTimeAndTheFlownPartOfTheRoute() throws Exception {
        mainScreen();
        StandInServer.control("flight?time=5400&distance=1000&total=5000&auto=false");
        // 5400 s is shown as 1:30:00.
        Host.waitFor(() -> Host.find("1:30:00") != null, 5000);
        TextView time = Host.top().findViewById(R.id.rw_flight_duration_text);
        assertEquals("1:30:00", time.getText().toString());
        SeekBar route = Host.top().findViewById(R.id.rw_flight_duration_seek_bar_bottom);
        assertEquals(5000, route.getMax());
        // With total 5000 and distance 1000, max is 5000 and progress 4000 = 5000 - 1000.
        assertEquals(4000, route.getProgress());
    }

    @Test
    public void aLostNetworkShowsItsDialogAndItsReturnReconnectsTheSocket() throws Exception {
        mainScreen();
        Host.network(false);
        // network(false) broadcasts the loss and idles, so the dialog is already there.
        assertNotNull(((MainActivity) Host.top()).findFragment(NoConnectionDialogFragment.class));
        StandInServer.stop();
        // Restarting while offline drops the app's old socket, so only a reconnect can satisfy the
        // final wait.
        StandInServer.start();
        settle();
        Host.network(true);
        // The connectivity broadcast alone closes the dialog.
        assertNull(((MainActivity) Host.top()).findFragment(NoConnectionDialogFragment.class));
        Host.waitFor(() -> socket() != null, 5000); // long before the watchdog's 61 s
    }
}
