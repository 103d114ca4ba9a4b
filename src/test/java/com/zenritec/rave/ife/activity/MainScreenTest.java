/*
 * Drives the main screen through the Host helper against StandInServer under Robolectric, checking
 * the slide menu, the category pages, the drop-downs, the outside links and the back key. The
 * @Before step launches the app, agrees to the terms if they show and waits up to 20 seconds for
 * MainActivity with its home-page link, so every test starts on the main screen. The accessors
 * main(), menu() and page() look up the top activity, the menu fragment and the content page again
 * on each call rather than keeping them, because a test can leave another activity or fragment in
 * their place. Most waits poll a condition with a timeout, and short fixed pauses let the menu and
 * pages settle.
 */
package com.zenritec.rave.ife.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenritec.rave.ife.Host;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.dialog.MessageDialogFragment;
import com.zenritec.rave.ife.fragments.*;
import com.zenritec.wamos.ife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** The main screen and browsing, from the README's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void mainScreen() throws Exception {
        StandInServer.start();
        // The terms screen shows only on a first launch, as StartTest checks, so the instanceof
        // test lets this setup work either way.
        if (Host.launch() instanceof TermsActivity) Host.click("Agree");
        // Both checks are needed, because MainActivity can be on top before the home page has
        // shown its link.
        Host.waitFor(() -> Host.top() instanceof MainActivity && Host.find("Visit our web site") != null, 20000);
    }

    private static MainActivity main() {
        return (MainActivity) Host.top();
    }

    private static SlideMenuFragment menu() {
        // Looked up by the holder id on every call, since the activity behind Host.top() can
        // change between calls.
        return (SlideMenuFragment) main().getSupportFragmentManager().findFragmentById(R.id.rw_slide_menu_fragment_holder);
    }

    private static Fragment page() {
        // The content page is nested: it sits in the child fragment manager of the fragment at
        // rw_main_fragment, so the activity's own manager would not find it.
        return main().getSupportFragmentManager().findFragmentById(R.id.rw_main_fragment)
                .getChildFragmentManager().findFragmentById(R.id.rw_content_fragment_holder);
    }

    private static void pause(long ms) throws InterruptedException {
        // Polls the uptime clock through Host.waitFor instead of sleeping. The limit is ms plus 10
        // seconds, so the clock condition ends the wait and not the timeout; for ms 300 the wait
        // ends at 300 ms with a limit of 10300.
        long end = SystemClock.uptimeMillis() + ms;
        Host.waitFor(() -> SystemClock.uptimeMillis() >= end, ms + 10000);
    }

    private static void menuButton() throws InterruptedException {
        // The button toggles the menu: one press opens it and a second press closes it, as the
        // first test asserts. The 300 ms pause lets the menu finish moving before callers read
        // isMenuOpen.
        Host.click(main().findViewById(R.id.rw_action_bar_menu_button_fl));
        pause(300);
    }

    /** Opens the menu by its button and picks the entry; waits for the page to show the text. */
    private static void open(String category, String shown) throws InterruptedException {
        menuButton();
        Host.click(category);
        // The wait needs both the closed menu and the page's text, so callers inspect page() only
        // after the pick was handled and the new page has loaded.
        Host.waitFor(() -> !menu().isMenuOpen() && Host.find(shown) != null, 10000);
    }

    /** Taps the drop-down and picks the item; under Robolectric a first tap now and then opens nothing, so it taps again. */
    private static void choose(int dropDown, String item) throws InterruptedException {
        // Taps at most three times and stops as soon as the item is found. The click on the item
        // happens after the loop either way.
        for (int tap = 0; tap < 3 && Host.find(item) == null; tap++) {
            Host.click(main().findViewById(dropDown));
            pause(500);
        }
        Host.click(item);
    }

    private static void swipeFromTheEdge() throws InterruptedException {
        View root = main().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The drag runs across the vertical middle of the window, at half its height.
        float y = root.getHeight() / 2f;
        float[] xs = {5, 40, 300, 600};
        // A full gesture goes to the decor view: down at x 5, moves to 40, 300 and 600 at 20 ms
        // steps, and up at 600 after 100 ms. A drag starting at the very edge is what the menu's
        // swipe opening depends on.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        pause(300);
    }

    @Test
    public void theMenuListsTheCategoriesWithThemedIconsOpensByButtonOrSwipeAndAPickShowsThePageAndClosesIt() throws Exception {
        // The menu starts closed, so the swipe path is checked before the button path.
        assertFalse(menu().isMenuOpen());
        swipeFromTheEdge();
        assertTrue("a swipe from the edge opens the menu", menu().isMenuOpen());
        ListView list = (ListView) menu().getView();
        // Only the first eight rows are checked. getChildAt returns null for a row that is not
        // laid out, so fewer than eight shown rows fail here.
        for (int i = 0; i < 8; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.rw_menu_item_image);
            assertTrue(i + " has its icon", icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null);
        }
        // Picking Movies must both close the menu and replace the content with an
        // EpisodeListFragment.
        Host.click("Movies");
        Host.waitFor(() -> Host.find("The Long Flight") != null, 10000);
        assertFalse(menu().isMenuOpen());
        assertTrue(page() instanceof EpisodeListFragment);
        menuButton();
        assertTrue(menu().isMenuOpen());
        menuButton();
        assertFalse(menu().isMenuOpen());
    }

    @Test
    public void theMenuIsLockedWhileAnAnnouncementShows() throws Exception {
        menuButton();
        StandInServer.control("pa/on");
        // The wait is on AppSession's paOn flag, so the checks below run only after the app has
        // taken in the announcement.
        Host.waitFor(() -> AppSession.getInstance().paOn, 10000);
        pause(500);
        assertFalse("the announcement closes the menu", menu().isMenuOpen());
        // Both ways of opening are tried while the announcement is on, and neither may open the
        // menu.
        menuButton();
        swipeFromTheEdge();
        assertFalse(menu().isMenuOpen());
        StandInServer.control("pa/off");
        Host.waitFor(() -> !AppSession.getInstance().paOn, 10000);
        // After the announcement ends the swipe works again, which shows the lock was lifted and
        // was not simply absent.
        swipeFromTheEdge();
        assertTrue(menu().isMenuOpen());
    }

    @Test
    public void theMenuIsLockedWhileTheDeactivationWarningShows() throws Exception {
        menuButton();
        // No command ends the warning; the later wait relies on isDeactivationShown turning false
        // by itself.
        StandInServer.control("deactivate?duration=3");
        Host.waitFor(() -> main().isDeactivationShown(), 10000);
        pause(500);
        assertFalse("the warning closes the menu", menu().isMenuOpen());
        swipeFromTheEdge();
        assertFalse(menu().isMenuOpen());
        Host.waitFor(() -> !main().isDeactivationShown(), 10000);
        swipeFromTheEdge();
        assertTrue(menu().isMenuOpen());
    }

    @Test
    public void theHomePageButtonAndThePortalEntryOpenTheirUrls() throws Exception {
        Host.click("Visit our web site");
        // Host.outside collects the intents sent out of the app in order: index 0 is the home-page
        // link and index 1 the portal entry below.
        assertTrue(Host.outside.get(0).getDataString().endsWith("/webclient/"));
        menuButton();
        Host.click("Back to the portal");
        // The pause gives the portal intent time to go out; the home page must stay in place
        // behind it.
        pause(600);
        Intent portal = Host.outside.get(1);
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertTrue(portal.getDataString(), portal.getDataString().endsWith("/portal/"));
        assertTrue("the home page stays", page() instanceof HomeLinkFragment);
    }

    @Test
    public void eachCategoryShowsItsCollectionInTheLayoutOfItsPageTypeWithThumbnails() throws Exception {
        // Each pick names a text that only the new page shows, so the following instanceof check
        // sees the new page and not the one before.
        open("Movies", "90 min");
        assertTrue(page() instanceof EpisodeListFragment);
        open("TV", "4 episodes");
        assertTrue(page() instanceof EpisodeListFragment);
        open("Music", "Night Flight Jazz");
        assertTrue(page() instanceof CollectionGridFragment);
        open("E-books", "Short Stories");
        assertTrue(page() instanceof CollectionListFragment);
        assertNotNull("the row's second line shows the artists", Host.find("Leo Skylight"));
        open("News", "Air Daily TV");
        assertTrue(page() instanceof NewsListFragment);
        // The thumbnail is loaded after the page shows, so its drawable is polled rather than
        // asserted at once.
        ImageView thumb = page().getView().findViewById(R.id.rw_collection_item_image);
        Host.waitFor(() -> thumb.getDrawable() != null, 10000);
    }

    @Test
    public void aPageThatCannotBeLoadedShowsTheError() throws Exception {
        // With the server stopped before the pick, the Music page cannot load. The wait needs
        // MainActivity still on top and holding a MessageDialogFragment.
        StandInServer.stop();
        menuButton();
        Host.click("Music");
        Host.waitFor(() -> Host.top() instanceof MainActivity && main().findFragment(MessageDialogFragment.class) != null, 20000);
        assertNotNull(Host.find("The entertainment service is not available at the moment. Please try again later."));
        // None of the collection's items may show after the failed load.
        assertNull(Host.find("Night Flight Jazz"));
    }

    @Test
    public void choosingAGenreLoadsThatGenresItems() throws Exception {
        open("Movies", "Cloud Nine");
        choose(R.id.rw_collection_filter_menu, "Comedy");
        // Each genre must both bring in its own item and remove the other genre's item, so a list
        // that only appended items would fail.
        Host.waitFor(() -> Host.find("Cloud Nine") != null && Host.find("The Long Flight") == null, 10000);
        choose(R.id.rw_collection_filter_menu, "Drama");
        Host.waitFor(() -> Host.find("The Long Flight") != null && Host.find("Cloud Nine") == null, 10000);
    }

    @Test
    public void aPressThatAScrollingParentCancelsLeavesTheDropDownsFree() throws Exception {
        open("Movies", "Cloud Nine");
        View language = main().findViewById(R.id.rw_action_bar_lang_spinner);
        int[] at = new int[2];
        language.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by a CANCEL 5 pixels inside the language spinner acts as a press that a
        // scrolling parent takes over. Afterwards the spinner's alpha must be exactly 1 and the
        // filter drop-down must still open.
        language.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        language.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, at[0] + 5, at[1] + 5, 0));
        assertEquals("not left dimmed", 1f, language.getAlpha(), 0f);
        choose(R.id.rw_collection_filter_menu, "Comedy");
        Host.waitFor(() -> Host.find("Cloud Nine") != null && Host.find("The Long Flight") == null, 10000);
    }

    @Test
    public void choosingAnotherLanguagePostsItAndRestartsInThatLanguage() throws Exception {
        choose(R.id.rw_action_bar_lang_spinner, "Deutsch");
        // Choosing Deutsch restarts into MainActivity. The German home link and the Filme menu
        // entry show the change took effect, and the server state must record the code deu.
        Host.waitFor(() -> Host.top() instanceof MainActivity && Host.find("Besuchen Sie unsere Webseite") != null, 20000);
        menuButton();
        assertNotNull(Host.find("Filme"));
        String state = StandInServer.control("state");
        assertTrue(state, state.contains("{\"language\":\"deu\""));
    }

    @Test
    public void backClosesTheDetailsFirstThenAsksAgainThenLeaves() throws Exception {
        open("Movies", "The Long Flight");
        Host.click("The Long Flight");
        Host.waitFor(() -> Host.find("A pilot's last transatlantic flight turns into a journey home.") != null, 10000);
        // The first back only closes the details; the one-second pause lets them go before the
        // check.
        Host.back();
        pause(1000);
        assertNull(Host.find("A pilot's last transatlantic flight turns into a journey home."));
        // With nothing left to close, back shows the exit toast instead of leaving.
        Host.back();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.5 seconds lets the time for a second press run out, so the next back only asks
        // again. The last back, pressed at once after it, finishes the activity and leaves nothing
        // on top.
        pause(2500);
        Host.back();
        assertTrue("two seconds passed: asked again", Host.top() instanceof MainActivity);
        Host.back();
        assertNull(Host.top());
    }
}
