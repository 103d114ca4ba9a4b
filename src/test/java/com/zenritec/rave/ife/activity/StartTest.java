/*
 * Follows the app's start from launch through the terms and SplashActivity's checks into the main
 * screen. Commands sent through StandInServer.control set up each case: a password, a refused
 * configuration post, a server status, an app version, the API versions, or a stopped server.
 * agree() and mainScreen() wrap the usual launch and the wait for MainActivity's home link.
 * dialog() waits for a given dialog fragment on SplashActivity, so each test can assert which
 * prompt or error the start ends in.
 */
package com.zenritec.rave.ife.activity;

import android.content.Intent;
import android.widget.EditText;

import com.zenritec.rave.ife.Host;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.dialog.*;
import com.zenritec.rave.ife.utils.ThemeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;

/** The start, through the app as its manifest joins it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    private static void agree() {
        assertTrue(Host.launch() instanceof TermsActivity);
        Host.click("Agree");
    }

    private static void mainScreen() throws InterruptedException {
        Host.waitFor(() -> Host.top() instanceof MainActivity && Host.find("Visit our web site") != null, 20000);
    }

    private static <T> void dialog(Class<T> type) throws InterruptedException {
        // The fragment is looked up on SplashActivity, so the wait times out if another activity
        // has come to the top instead.
        Host.waitFor(() -> Host.top() instanceof SplashActivity && ((SplashActivity) Host.top()).findFragment(type) != null, 20000);
    }

    @Test
    public void firstStartShowsTheTermsThenTheMainScreenWithTheServersCategories() throws Exception {
        assertTrue(Host.launch() instanceof TermsActivity);
        // The first of the screen's texts must be the terms.
        assertTrue(Host.texts().get(0), Host.texts().get(0).startsWith("Terms and Conditions This in-flight"));
        Host.click("Agree");
        assertTrue(Host.top() instanceof SplashActivity);
        mainScreen();
        Host.openMenu();
        assertTrue(Host.texts().containsAll(Arrays.asList("Home", "Movies", "TV", "Music", "E-books", "News", "Map", "Survey")));
        String state = StandInServer.control("state");
        // The server state must record a language change to eng made by POST and a branding
        // download, and ThemeHelper must report the manifest as loaded.
        assertTrue(state, state.contains("\"language_changes\":[{\"language\":\"eng\"") && state.contains("\"method\":\"POST\""));
        assertTrue(state.contains("\"branding_downloads\":[{") && ThemeHelper.isManifestLoaded());
        AppSession session = AppSession.getInstance();
        // The theme directory holds the downloaded logo, and the movies branding names its header
        // icon.
        assertTrue(new File(session.getThemeDirectory(), "images/logo.png").isFile());
        assertEquals("images/header-movies.png", session.getBrandingView("movies").headerIcon);
    }

    @Test
    public void secondStartSkipsTheTerms() throws Exception {
        agree();
        mainScreen();
        // Closing leaves no activity. The second launch must not open TermsActivity, since the
        // terms were agreed in the first launch.
        Host.close();
        assertEquals(null, Host.top());
        assertFalse(Host.launch() instanceof TermsActivity);
        mainScreen();
    }

    @Test
    public void aWrongPasswordIsAskedAgainTheRightOneOpensTheMainScreen() throws Exception {
        StandInServer.control("password?value=secret");
        agree();
        dialog(PasswordDialogFragment.class);
        Host.find(EditText.class).setText("wrong");
        Host.click("Unlock");
        dialog(PasswordDialogFragment.class);
        // A new dialog with an empty field shows that the wrong password was refused, not that the
        // same dialog stayed open.
        assertEquals("asked again in a new dialog", "", Host.find(EditText.class).getText().toString());
        Host.find(EditText.class).setText("secret");
        Host.click("Unlock");
        mainScreen();
    }

    @Test
    public void aServerThatRefusesTheConfigurationPostGivesItByGet() throws Exception {
        StandInServer.control("config-post/off");
        agree();
        mainScreen();
        String state = StandInServer.control("state");
        // With the POST refused, the configuration must have been fetched by GET.
        assertTrue(state, state.contains("\"method\":\"GET\""));
    }

    @Test
    public void backDuringTheServerCheckLeavesTheAppForGood() throws Exception {
        agree();
        Host.back();
        // Waits up to 10 seconds for any activity to come back, with the timeout swallowed, and
        // then asserts that none did.
        try { Host.waitFor(() -> Host.top() != null, 10000); } catch (AssertionError quiet) { }
        assertNull(Host.top());
    }

    @Test
    public void aServerNotReadyShowsServiceUnavailableAndRetryStartsOver() throws Exception {
        StandInServer.control("status?value=NOT_READY");
        agree();
        dialog(ServiceUnavailableDialogFragment.class);
        assertNotNull(Host.find("The entertainment service is not available at the moment. Please try again later."));
        // Retry after the status turns READY must run the checks again and reach the main screen.
        StandInServer.control("status?value=READY");
        Host.click("Retry");
        mainScreen();
    }

    @Test
    public void aServerWithoutASupportedApiVersionShowsServiceUnavailable() throws Exception {
        StandInServer.control("versions?value=3.0");
        agree();
        dialog(ServiceUnavailableDialogFragment.class);
    }

    @Test
    public void aNewerVersionAsksForTheUpdateWhichOpensTheWebClient() throws Exception {
        StandInServer.control("version?value=2.1.0");
        agree();
        dialog(UpdateVersionDialogFragment.class);
        Host.click("Update");
        // The update goes out of the app as an ACTION_VIEW intent for the web client.
        Intent web = Host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().endsWith("/webclient/"));
    }

    @Test
    public void anUnreachableServerOrNoConnectionShowsItsDialogAndRetryFindsTheServerOnceItIsUp() throws Exception {
        StandInServer.stop();
        agree();
        dialog(ServiceUnavailableDialogFragment.class);
        // With the server still down and the network off, Retry leads to the no-connection dialog
        // instead of service unavailable.
        Host.network(false);
        Host.click("Retry");
        dialog(NoConnectionDialogFragment.class);
        Host.network(true); // closes the dialog and checks again: still no server
        dialog(ServiceUnavailableDialogFragment.class);
        // With the server back, Retry must finish the start.
        StandInServer.start();
        Host.click("Retry");
        mainScreen();
    }

    @Test
    public void aServerLostOnceFoundShowsServiceUnavailableWhenTheConnectionComesBack() throws Exception {
        StandInServer.control("status?value=NOT_READY");
        agree();
        dialog(ServiceUnavailableDialogFragment.class);
        // The server is found first and then lost, so the check made when the network returns ends
        // in service unavailable again.
        StandInServer.stop();
        Host.network(false);
        Host.network(true); // closes the dialog and asks the known server for its versions: it is gone
        dialog(ServiceUnavailableDialogFragment.class);
    }
}
