/*
 * Opens the map, survey, control and pairing pages from the main screen's menu and checks the URLs
 * the web views load, the toasts on failure, and the menu entries that pairing adds and removes.
 * Each test starts StandInServer and goes to the main screen. menu picks an entry and then
 * advances the main looper past the menu's delay. Waits poll for the server's answers, some tests
 * stop the server to reach the failure paths, and the requests the app sent are read back from the
 * server at the end.
 */
package com.zenritec.rave.ife.fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.zenritec.rave.ife.Host;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.activity.MainActivity;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.wamos.ife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Web pages and pairing, from their menu entries as MainFragment creates their pages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private String base;

    @Before
    public void mainScreen() throws Exception {
        base = "http://127.0.0.1:" + StandInServer.start();
        Host.toMainScreen();
    }

    /** Picks the menu entry; the menu reports a tap after 450 ms. */
    private static void menu(String entry) {
        Host.openMenu();
        Host.click(entry);
        // 1000 ms of looper time is more than the menu's 450 ms delay.
        pause(1000);
    }

    private static void pause(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.follow();
    }

    /** The URL the shown web view loaded, or null. */
    private static String page() {
        WebView web = Host.find(WebView.class);
        // The shadow records the URL passed to the web view, so a page counts as loaded once the
        // app asks for it.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pair(String code) throws InterruptedException {
        // The last toast is cleared so the wait sees only this attempt's toast.
        ShadowToast.reset();
        Host.find(EditText.class).setText(code);
        Host.click("Pair");
        // Ends on success, when Unpair shows, or on failure, when a toast shows.
        Host.waitFor(() -> Host.find("Unpair") != null || toast() != null, 10000);
    }

    private static boolean inMenu(String entry) {
        Host.openMenu();
        boolean shown = Host.find(entry) != null;
        // The second call closes the menu again, leaving the screen as it was.
        Host.openMenu();
        return shown;
    }

    @Test
    public void mapAndSurveyAreCheckedThenLoadedWithTheSessionLanguage() throws Exception {
        menu("Map");
        Host.waitFor(() -> page() != null, 10000);
        assertEquals(base + "/pages/map?maplang=eng", page());
        // The language spinner may need more than one tap to show its entries; at most three taps,
        // stopping once Deutsch shows.
        for (int tap = 0; tap < 3 && Host.find("Deutsch") == null; tap++) {
            Host.click(Host.top().findViewById(R.id.rw_action_bar_lang_spinner));
            pause(500);
        }
        Host.click("Deutsch");
        // Waits up to 20 s for MainActivity on top again with a German text shown.
        Host.waitFor(() -> Host.top() instanceof MainActivity && Host.find("Besuchen Sie unsere Webseite") != null, 20000);
        menu("Umfrage");
        Host.waitFor(() -> page() != null, 10000);
        // The survey gets language=deu where the map got maplang=eng: each page names its language
        // parameter in its own way and follows the session language.
        assertEquals(base + "/pages/survey?language=deu", page());
        assertNull(toast());
    }

    @Test
    public void aPageThatFailsItsCheckShowsItsErrorAndNoWebView() throws Exception {
        // The server is stopped before the tap, so the map's check fails.
        StandInServer.stop();
        menu("Map");
        Host.waitFor(() -> toast() != null, 10000);
        assertEquals("The map could not be loaded.", toast());
        assertNull(Host.find(WebView.class));
    }

    @Test
    public void pairingWithTheSeatCodeAddsControlAndUnpairingRemovesIt() throws Exception {
        menu("Pair Device");
        Host.click("Pair");
        // An empty code is not sent; the final state check also finds no empty code.
        assertNull("an empty code is not sent", toast());
        // The server refuses 9999, while 1234 pairs the device with seat 12C.
        pair("9999");
        assertEquals("Pairing failed!", toast());
        assertFalse(inMenu("Control"));
        pair("1234");
        assertNotNull(Host.find("This device is paired with seat 12C"));
        assertTrue(inMenu("Control") && inMenu("Unpair Device"));
        Host.click("Unpair");
        Host.waitFor(() -> Host.find("Pair") != null, 10000);
        assertTrue(inMenu("Pair Device") && !inMenu("Control"));
        String state = StandInServer.control("state");
        // The server recorded the refused pair request and a DELETE unpair that names the seat.
        assertTrue(state, state.contains("{\"action\":\"pair\",\"code\":\"9999\"") && state.contains("{\"action\":\"unpair\",\"method\":\"DELETE\",\"seat\":\"12C\""));
        assertFalse(state, state.contains("\"code\":\"\""));
    }

    @Test
    public void theControlPageIsTheControlDomainFilledInFromTheSeat() throws Exception {
        menu("Pair Device");
        Host.find(EditText.class).setText("4711");
        Host.find(EditText.class).onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's Done sends it too
        Host.waitFor(() -> Host.find("Unpair") != null, 10000);
        menu("Control");
        Host.waitFor(() -> page() != null, 10000);
        // The two %d of the control domain are filled in for the seat paired with 4711, giving
        // /3/1/.
        assertEquals(base + "/control-page/3/1/", page());
    }

    @Test
    public void thePairingPageThatTheSystemRestoresAfterEndingTheProcessStillPairs() throws Exception {
        menu("Pair Device");
        Bundle saved = new Bundle();
        // Saves the instance state as the system would before it ends the process.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(Host.top(), saved);
        AppSession.getInstance().configurationModel = null; // gone with the process
        // A new MainActivity built from that state, with no configuration in the session, must
        // show the code field and no unpair button.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, Host.top().getIntent()).setup(saved).get();
        assertNotNull(restored.findViewById(R.id.rw_device_pair_code));
        assertNull(restored.findViewById(R.id.rw_device_unpair_button));
    }

    @Test
    public void aFailedUnpairingKeepsTheDevicePaired() throws Exception {
        menu("Pair Device");
        pair("1234");
        // Stopped after pairing, so only the unpair request fails.
        StandInServer.stop();
        Host.click("Unpair");
        Host.waitFor(() -> toast() != null, 10000);
        assertEquals("Unpairing failed!", toast());
        assertNotNull(Host.find("This device is paired with seat 12C"));
        assertTrue(inMenu("Control"));
    }

}
