/*
 * Runs the main screen, which pairs a left sliding category menu with the main fragment and passes
 * events between them and the announcement base class. A menu selection goes to the main fragment
 * through onItemSelected, and the fragment's own selection is mirrored back into the menu through
 * selectCategoryAt. Announcement, visibility and dialog callbacks pause, stop or resume the
 * fragment's audio, and they lock or unlock edge swiping of the menu. Leaving the screen takes two
 * unhandled back presses in a row. The second press stops the audio service and resets the
 * session.
 */
package com.zenritec.rave.ife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.dialog.EmailRequestDialogFragment;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.fragments.MainFragment;
import com.zenritec.rave.ife.fragments.SlideMenuFragment;
import com.zenritec.rave.ife.models.Category;
import com.zenritec.rave.ife.service.AudioPlayerService;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public class MainActivity extends AnnouncementActivity implements
        MainFragment.MainFragmentListener, SlideMenuFragment.SlideMenuCallbacks {

    private SlideMenuFragment slideMenuFragment;
    private MainFragment mainFragment;
    /**
     * Set true by the first back press the main fragment does not handle; backPressRunnable is
     * posted 2000 ms later, and a second press while this is still true takes the exit path.
     */
    boolean backPressedOnce;
    private Handler handler = new Handler();
    private Runnable backPressRunnable;
    /**
     * The menu layout is set at 38 before the fragment lookup at 40, because the menu fragment
     * holder only exists in that layout.
     */
    private void setupSlidingMenu() {
        SlidingMenu slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // TOUCHMODE_MARGIN lets the menu be dragged open only from the screen edge, and the
        // visibility and announcement callbacks switch it between this and TOUCHMODE_NONE.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.rw_slide_menu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.rw_slide_menu_shadow);
        slidingMenu.setBehindWidthRes(R.dimen.rw_sliding_menu_width);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.rw_view_sliding_menu);
        slidingMenu.setBackgroundColor(ThemeHelper.resolveThemeColor(this, UiResource.COLOR_MENU_ITEM_NORMAL));
        slideMenuFragment = (SlideMenuFragment) getSupportFragmentManager().findFragmentById(R.id.rw_slide_menu_fragment_holder);
        // Pairing-dependent menu items are pushed only once a configuration model exists; onCreate
        // calls updateCategories again right after this method, so its list replaces these.
        if (AppSession.getInstance().configurationModel != null) {
            updateCategories(AppSession.getInstance().configurationModel.getMenuItemsAccordingToPairing());
        }
        slideMenuFragment.setSlidingMenu(slidingMenu);
    }

    /**
     * While the main content is shown, the menu is closed and edge swiping is disabled, so the
     * menu cannot be dragged over it.
     */
    @Override
    public void onMainShown() {
        super.onMainShown();
        if (mainFragment != null) mainFragment.resumeAudio();
        if (slideMenuFragment != null) {
            if (slideMenuFragment.isMenuOpen())
                slideMenuFragment.hideMenu();
            slideMenuFragment.setTouchMode(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    @Override
    public void onMainHidden() {
        super.onMainHidden();
        if (mainFragment != null) mainFragment.stopAudio();
        if (slideMenuFragment != null) {
            // Edge swiping comes back only when entertainment is on and no announcement is
            // running; otherwise the touch mode stays as it was.
            if (AppSession.getInstance().entertainmentOn &&
                    !AppSession.getInstance().paOn)
                slideMenuFragment.setTouchMode(SlidingMenu.TOUCHMODE_MARGIN);
        }
    }

    @Override
    public void selectCategoryAt(int position) {
        if (slideMenuFragment != null) slideMenuFragment.setSelectedPosition(position, false);
    }

    @Override
    protected void onDistanceUpdate(int oldDistance, int newDistance, int traveledDistance) {
        super.onDistanceUpdate(oldDistance, newDistance, traveledDistance);
        if (mainFragment != null) mainFragment.updateFlightProgress(oldDistance, newDistance, traveledDistance);
    }

    /**
     * Only a positive click in the email request dialog finishes the main fragment's overlay;
     * other dialogs reach only the superclass.
     */
    @Override
    public void onDialogPositiveClick(android.support.v4.app.DialogFragment fragment) {
        super.onDialogPositiveClick(fragment);

        if (fragment instanceof EmailRequestDialogFragment && mainFragment != null) {
            mainFragment.finishOverlay();
        }
    }

    @Override
    public void updateCategories(Category[] categories) {
        // No null check here, so this depends on setupSlidingMenu having found slideMenuFragment
        // first.
        slideMenuFragment.setCategories(categories);
    }

    @Override
    public void onItemSelected(int index) {
        if (mainFragment != null) mainFragment.onCategorySelected(index);
    }

    @Override
    public void onFragmentReady() {
    }

    @Override
    public void onPublicAnnouncementStateChanged(boolean show) {
        super.onPublicAnnouncementStateChanged(show);
        // Audio is paused on every state change, both when an announcement starts and when it
        // ends.
        if (mainFragment != null) mainFragment.pauseAudio();
        if (AppSession.getInstance().paOn) {
            if (slideMenuFragment.isMenuOpen())
                slideMenuFragment.hideMenu();
            slideMenuFragment.setTouchMode(SlidingMenu.TOUCHMODE_NONE);
        } else {
            // When the announcement ends, edge swiping returns only if canLeaveScreen allows it;
            // otherwise the menu stays locked.
            if (canLeaveScreen()) {
                slideMenuFragment.setTouchMode(SlidingMenu.TOUCHMODE_MARGIN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with RESULT_OK is consumed here; any other result, including 5 with
        // a cancel, goes to the superclass.
        if (requestCode == 5 && resultCode == RESULT_OK ) {
            if (mainFragment != null) mainFragment.onOverlayAction();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When leaving is not allowed, the press is swallowed entirely, and the main fragment gets
        // the next chance to handle it.
        if (!canLeaveScreen()) return;

        if (mainFragment == null || !mainFragment.handleBackPressed()) {
            // this implementation handles double click of back button:
            // first back press shows toast and waits for second back press.
            // second back press closes app
            if(!backPressedOnce) {
                FontUtils.showMessage(ThemeHelper.getThemeString(getApplicationContext(), UiResource.STR_PRESS_BACK_AGAIN), getApplicationContext());
                backPressedOnce = true;
                // The same runnable built in onCreate is reused for every first press, delayed by
                // 2000 ms.
                handler.postDelayed(backPressRunnable, 2000);
            } else {
                // make sure the audio player service is stopped
                AudioPlayerService.requestStop(getApplicationContext());

                // The session is reset and a password is requested again before the activity
                // finishes through the superclass.
                AppSession.getInstance().resetAll();
                AppSession.getInstance().askForPassword = true;
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rw_activity_main);
        // The menu must be set up before the categories are loaded at 158, because
        // updateCategories writes to slideMenuFragment.
        setupSlidingMenu();
        mainFragment = (MainFragment) getSupportFragmentManager()
                .findFragmentById(R.id.rw_main_fragment);

        // This replaces any categories set from the configuration model inside setupSlidingMenu.
        updateCategories(mainFragment.getCategories());

        backPressRunnable = new ClearFlagTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMenuButtonClicked() {
        // The button does nothing during an announcement. Otherwise it toggles the menu only when
        // entertainment is on and a configuration model is loaded.
        if (AppSession.getInstance().paOn) return;
        if (AppSession.getInstance().entertainmentOn &&
                AppSession.getInstance().configurationModel != null) {
            if (slideMenuFragment.isMenuOpen()) {
                slideMenuFragment.hideMenu();
            } else {
                slideMenuFragment.showMenu();
            }
        }

    }

    @Override
    public void onSectionShown() {
        // Showing a section selects the first menu entry before any error dialog appears.
        slideMenuFragment.setSelectedPosition(0, false);

        showErrorDialog();
    }

    @Override
    public void onSectionHidden() {
        showErrorDialog();
    }

    @Override
    public void onLanguageChanged() {
        resetApplication();
    }
}
