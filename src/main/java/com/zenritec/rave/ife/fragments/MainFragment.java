/*
 * Hosts the main screen: an action bar, a content area, an overlay and two audio player holders
 * (mini and full), all managed as child fragments. The activity drives category changes through
 * onCategorySelected, which builds one content fragment per PageType; media picked in that content
 * opens a details overlay or starts audio playback. Back presses and close callbacks go through
 * closeFragments, which removes one layer per call. The categories array, selectedIndex and
 * pendingIndex are shared by these paths, and pendingIndex carries a deferred selection until
 * onResume. The host activity must implement MainFragmentListener, which onAttach enforces before
 * onCreate uses it.
 */
package com.zenritec.rave.ife.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import common.logging.Logger;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.PageType;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.AudioPlaybackState;
import com.zenritec.rave.ife.models.BaseMedia;
import com.zenritec.rave.ife.models.Category;
import com.zenritec.rave.ife.models.Language;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.service.AudioPlayerService;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.rave.ife.views.DropDownSpinner;
import com.zenritec.rave.ife.views.FlightDurationView;
import com.zenritec.rave.ife.views.LanguageDropDown;
import com.zenritec.wamos.ife.R;

/**
 * Implements the callback interfaces of its child fragments and views, so every child reports back
 * here and never to the activity directly.
 */
public class MainFragment extends BaseFragment implements View.OnTouchListener, CategoryFragment.CategoryListener, CollectionFragment.CollectionListener, MediaDetailsFragment.DetailsCallbacks, FlightDurationView.FlightDurationListener, LanguageDropDown.OnLanguageSelectedListener, AudioPlayerFragment.PlayerListener {
    /**
     * The host activity, set in onAttach. Most calls null-check it, but onCreate and onTouch do
     * not.
     */
    private MainFragmentListener listener;
    /**
     * Menu entries in display order, indexed by the same positions the activity passes to
     * onCategorySelected. setCategories replaces a null array with an empty one, so this field is
     * never null.
     */
    private Category[] categories = new Category[0];
    /**
     * Position of the category whose content fragment is showing. It starts at -1, meaning none is
     * shown yet.
     */
    private int selectedIndex = -1;
    private FrameLayout menuButtonHolder;
    private View miniPlayerHolder;
    private LanguageDropDown languageController;
    private ImageView backgroundImage;
    private FlightDurationView flightProgress;
    /**
     * Created when the fragment is constructed, so it posts to the looper of that thread. It is
     * used to delay the audio service start.
     */
    private Handler handler = new Handler();
    /**
     * Index to reopen on the next onResume(), or -1 when nothing is pending. It is set when a selection
     * is put off by the portal link or an open PDF.
     */
    private int pendingIndex = -1;
    /**
     * Bounds of the menu button in parent coordinates, captured on ACTION_DOWN and tested on
     * ACTION_UP.
     */
    private Rect touchBounds;

    /**
     * Clears pendingIndex before it selects, so a second onResume does not reopen the same
     * category. The category is reselected by type, so if two entries share a type, the first one
     * wins.
     */
    private void openPendingCategory() {
        if (pendingIndex != -1) {
            Category category = getCategory(pendingIndex);
            pendingIndex = -1;
            if (category != null) {
                selectCategoryOfType(category.getType());
            }
        }
    }

    /**
     * Returns true only when an ebook reader was open and has now been hidden. Any other overlay
     * is left for closeFragments to remove.
     */
    private boolean closeOverlayIfShowing() {
        android.support.v4.app.Fragment fragment = getChildFragmentManager().findFragmentById(R.id.rw_overlay_fragment_holder);
        if (fragment != null) {
            if (fragment instanceof EbookDetailsFragment) {
                EbookDetailsFragment ebookDetails = (EbookDetailsFragment) fragment;
                if (ebookDetails.isShowing()) {
                    ebookDetails.hideReader();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A click on the flight progress overlay jumps to the first map category, if the menu has one.
     */
    @Override
    public void onOverlayClicked() {
        selectCategoryOfType(PageType.MAP_WEB_VIEW);
    }

    /**
     * Returns true when a full player or an overlay was present and one layer was closed.
     * Otherwise it returns false, so the caller can apply its own back behaviour.
     */
    public boolean handleBackPressed() {
        if (hasOverlayOrAudio()) {
            closeFragments();
            return true;
        }
        return false;
    }

    /**
     * Looks up the full-size player only, so it has no effect while just the mini player is shown.
     * resumeAudio and stopAudio use the same lookup.
     */
    public void pauseAudio() {
        AudioPlayerFragment audioPlayer = (AudioOverlayFragment) getChildFragmentManager().findFragmentById(R.id.rw_audio_normal_fragment_holder);
        if (audioPlayer != null) {
            audioPlayer.onBeforeShow();
        }
    }

    public void resumeAudio() {
        AudioPlayerFragment audioPlayer = (AudioOverlayFragment) getChildFragmentManager().findFragmentById(R.id.rw_audio_normal_fragment_holder);
        if (audioPlayer != null) {
            audioPlayer.onAfterShow();
        }
    }

    public void stopAudio() {
        AudioPlayerFragment audioPlayer = (AudioOverlayFragment) getChildFragmentManager().findFragmentById(R.id.rw_audio_normal_fragment_holder);
        if (audioPlayer != null) {
            audioPlayer.onHide();
        }
    }

    /**
     * Tells the details overlay to continue playback that it had put on hold. Nothing happens when
     * no overlay is present.
     */
    public void onOverlayAction() {
        MediaDetailsFragment detailsFragment = (MediaDetailsFragment) getChildFragmentManager().findFragmentById(com.zenritec.wamos.ife.R.id.rw_overlay_fragment_holder);
        if (detailsFragment != null) {
            detailsFragment.resumePendingPlayback();
        }
    }

    /**
     * Forwards email submission only when the overlay is an ebook details page.
     */
    public void finishOverlay() {
        android.support.v4.app.Fragment fragment = getChildFragmentManager().findFragmentById(com.zenritec.wamos.ife.R.id.rw_overlay_fragment_holder);
        if (fragment != null && fragment instanceof EbookDetailsFragment) {
            EbookDetailsFragment ebookDetails = (EbookDetailsFragment) fragment;
            ebookDetails.onEmailSubmitted();
        }
    }

    /**
     * True when either the full player or any overlay fragment is attached. onCategorySelected
     * uses this to rebuild content even when the position is unchanged.
     */
    private boolean hasOverlayOrAudio() {
        android.support.v4.app.Fragment fragment = getChildFragmentManager().findFragmentById(R.id.rw_overlay_fragment_holder);
        return hasNormalAudioFragment() || fragment != null;
    }

    private boolean hasNormalAudioFragment() {
        android.support.v4.app.Fragment fragment = getChildFragmentManager().findFragmentById(com.zenritec.wamos.ife.R.id.rw_audio_normal_fragment_holder);
        return fragment != null;
    }

    /**
     * If the audio service is already running when the view is rebuilt, for example after the
     * retained fragment gets a new view, the mini player is restored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.rw_fragment_main, container, false);
        backgroundImage = (ImageView) frame.findViewById(R.id.rw_main_background);
        miniPlayerHolder = frame.findViewById(R.id.rw_audio_mini_fragment_holder);
        setupActionBar(frame);
        if (AudioPlayerService.running) {
            showAudioFragment(true);
        }
        return frame;
    }

    /**
     * Reloads the menu for the current pairing state and then selects the unpairing page. If no
     * configuration model exists, the old categories are kept and the selection is still tried
     * against them.
     */
    @Override
    public void onLoadStarted() {
        Logger.log("onDevicePaired, App.configurationModel = " + AppSession.getInstance().configurationModel);
        Category[] newCollection;
        if (AppSession.getInstance().configurationModel != null) {
            newCollection = AppSession.getInstance().configurationModel.getMenuItemsAccordingToPairing();
            this.setCategories(newCollection);
            if (listener != null) {
                listener.updateCategories(newCollection);
            }
        }
        selectPairingCategory(PageType.DEVICE_UNPAIRING);
    }

    /**
     * Does nothing outside offline mode, because flightProgress is only created there.
     */
    public void updateFlightProgress(int departedAtSec, int arrivalAtSec, int durationSec) {
        if (flightProgress != null) {
            flightProgress.update(departedAtSec, arrivalAtSec, durationSec);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (MainFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MainFragmentListener.");
        }
    }

    /**
     * The retained instance keeps categories, selectedIndex and pendingIndex across configuration
     * changes, while views are rebuilt in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
        if (AppSession.getInstance().configurationModel != null) {
            this.setCategories(AppSession.getInstance().configurationModel.getMenuItemsAccordingToPairing());
        }
        // listener has no null check here, so onAttach(Activity) must already have set it.
        listener.onFragmentReady();
    }

    /**
     * Colours the bar and wires the language dropdown, logo, menu icon and optional flight
     * progress. The dropdown is hidden when only one language exists. Otherwise its width comes
     * from the icon-only or full-width dimension, chosen by a resource boolean.
     */
    public void setupActionBar(View frame) {
        frame.findViewById(R.id.rw_main_action_bar).setBackgroundColor(ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_ACTION_BAR_BACKGROUND));
        final ImageView menuButton = (ImageView) frame.findViewById(R.id.rw_action_bar_menu_button);
        menuButtonHolder = (FrameLayout) frame.findViewById(R.id.rw_action_bar_menu_button_fl);

        DropDownSpinner dropDown = (DropDownSpinner) frame.findViewById(R.id.rw_action_bar_lang_spinner);
        languageController = new LanguageDropDown(getActivity(), dropDown);
        languageController.setDimOnPress(true);
        if (AppSession.getInstance().configurationModel != null) {
            languageController.setItems(AppSession.getInstance().configurationModel.availableLanguages, AppSession.getInstance().language);
        }
        if (languageController.hasSingleItem()) {
            dropDown.setVisibility(View.GONE);
        } else {
            boolean shouldUseIcon = getResources().getBoolean(R.bool.rw_show_lang_as_icon);
            ViewGroup.LayoutParams params = dropDown.getLayoutParams();
            if (shouldUseIcon) {
                params.width = getResources().getDimensionPixelSize(R.dimen.rw_action_bar_lang_width_icon_only);
            } else {
                params.width = getResources().getDimensionPixelSize(R.dimen.rw_action_bar_lang_width);
            }
            dropDown.setLayoutParams(params);
            languageController.setUseIconMode(shouldUseIcon);
            if (AppSession.getInstance().configurationModel != null) {
                languageController.setItems(AppSession.getInstance().configurationModel.availableLanguages, AppSession.getInstance().language);
            }
        }

        ThemeHelper.setImageFromKey((ImageView) frame.findViewById(R.id.rw_action_bar_logo), UiResource.ACTION_BAR_LOGO);
        ThemeHelper.setImageFromKey(menuButton, UiResource.NAV_ACTION_BAR_ICON);

        if (AppSession.getInstance().offlineMode) {
            flightProgress = new FlightDurationView(frame.findViewById(R.id.rw_action_bar_flight_progress), getActivity());
        }
    }

    /**
     * Stops at the first category of the given type and asks the activity to select its position.
     * It does not call onCategorySelected itself. If no entry matches, nothing happens.
     */
    public void selectCategoryOfType(PageType pageType) {
        for (int i = 0; i < getCategories().length; i++) {
            Category item = getCategory(i);
            if (item != null && pageType.equals(item.getType())) {
                if (listener != null) {
                    listener.selectCategoryAt(i);
                }
                break;
            }
        }
    }

    /**
     * Same search as selectCategoryOfType, used after pairing changes to land on the pairing or
     * unpairing page.
     */
    private void selectPairingCategory(PageType page) {
        for (int i = 0; i < getCategories().length; i++) {
            Category item = getCategory(i);
            if (item != null && page.equals(item.getType())) {
                if (listener != null) {
                    listener.selectCategoryAt(i);
                }
                break;
            }
        }
    }

    /**
     * Replaces whatever the container holds. commitAllowingStateLoss lets this run after the
     * activity has saved its state, at the cost that the change may not be restored with that
     * state.
     */
    private void showFragmentIn(android.support.v4.app.Fragment fragment, int containerViewId, boolean shouldAddTransition) {
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (shouldAddTransition) {
            transaction.setCustomAnimations(R.anim.rw_slide_in_from_bottom_to_top, R.anim.rw_slide_out_from_top_to_bottom);
        }
        transaction.replace(containerViewId, fragment).commitAllowingStateLoss();
    }

    /**
     * Stores the new track, pauses any current playback, zeroes the progress for the new track,
     * and swaps the mini player for the full player. The service start is delayed by the system
     * medium animation time plus 400 ms, so it begins after the slide-in animation.
     */
    @Override
    public void onMediaSelected(Media track, int trackIndex) {
        AudioPlaybackState state = AppSession.getInstance().getAudioPlaybackState();
        state.setNewMedia(track, trackIndex);
        if (state.isPlaying()) {
            AudioPlayerService.requestPause(getActivity().getApplicationContext());
        }
        state.updateProgress(state.getCurrentTrack().assetId, 0, 0);
        removeAudioFragment(true);
        showAudioFragment(false);
        handler.postDelayed(new AudioServiceStarter(this), getResources().getInteger(android.R.integer.config_mediumAnimTime) + 400);
    }

    /**
     * The mini holder gets the details background colour only when the mini player is shown. Both
     * variants share this fragment as listener and callback.
     */
    private void showAudioFragment(boolean miniMode) {
        AudioPlayerFragment audioPlayer;
        int resId;
        if (miniMode) {
            audioPlayer = new AudioPlayerMiniFragment();
            resId = R.id.rw_audio_mini_fragment_holder;
            miniPlayerHolder.setBackgroundColor(getResources().getColor(com.zenritec.wamos.ife.R.color.rw_details_background));
        } else {
            audioPlayer = new AudioOverlayFragment();
            resId = R.id.rw_audio_normal_fragment_holder;
        }
        audioPlayer.setListener(this);
        audioPlayer.setCallback(this);
        showFragmentIn(audioPlayer, resId, true);
    }

    /**
     * Returns whether a fragment was in the chosen holder and a removal was committed.
     */
    private boolean removeAudioFragment(boolean miniMode) {
        return removeFragment(miniMode ? R.id.rw_audio_mini_fragment_holder : R.id.rw_audio_normal_fragment_holder, true);
    }

    /**
     * Slide animations are used for both entering and leaving, matching showFragmentIn.
     */
    private boolean removeFragment(int resId, boolean shouldAddTransition) {
        android.support.v4.app.FragmentManager fragmentManager = getChildFragmentManager();
        android.support.v4.app.Fragment fragment = fragmentManager.findFragmentById(resId);
        if (fragment != null) {
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (shouldAddTransition) {
                transaction.setCustomAnimations(R.anim.rw_slide_in_from_bottom_to_top, R.anim.rw_slide_out_from_top_to_bottom);
            }
            transaction.remove(fragment).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onCategoryChanged(Category item) {
        ThemeHelper.setGuidePageBackground(backgroundImage, item);
    }

    /**
     * Applies the selection when no language is set yet, when the selection or its GUI language is
     * null, or when the GUI language differs. For example, with "en" current, picking "en" again
     * does nothing, while "de" updates the session and notifies the activity.
     */
    @Override
    public void onLanguageSelected(Language selectedLang) {
        if (AppSession.getInstance().language == null || selectedLang == null
                || selectedLang.guiLanguage == null || !selectedLang.guiLanguage.equals(AppSession.getInstance().language.guiLanguage)) {
            Logger.log("New current language = " + selectedLang);
            AppSession.getInstance().language = selectedLang;
            this.listener.onLanguageChanged();
        }
    }

    @Override
    public void onMediaSelected(BaseMedia item) {
        MediaDetailsFragment fragment = createMediaFragment(item);
        // A media type without a details page shows nothing.
        if (fragment != null) {
            showOverlay(fragment);
        }
    }

    /**
     * Maps the media type string to a details page, and an unknown type yields null. ARTICLE items
     * with a movie asset get the video news page, otherwise the text one. The media, background
     * and callback are set only if a category exists at selectedIndex.
     */
    private MediaDetailsFragment createMediaFragment(BaseMedia selected) {
        MediaDetailsFragment fragment = null;
        switch (selected.type) {
            case "VIDEO":
                fragment = new VideoDetailsFragment();
                break;
            case "SingleEpisode":
            case "BoxedEpisode":
                fragment = new SeriesDetailsFragment();
                break;
            case "AUDIO":
                fragment = new AudioDetailsFragment();
                break;
            case "PUBLICATION":
                fragment = new EbookDetailsFragment();
                break;
            case "ARTICLE":
                Media media = (Media) selected;
                if (media.getMovieAsset() != null) {
                    fragment = new NewsVideoDetailsFragment();
                } else {
                    fragment = new NewsTextDetailsFragment();
                }
                break;
        }

        Category category = getCategory(selectedIndex);
        if (fragment != null && category != null) {
            fragment.setMedia(selected);
            fragment.setBackgroundUrl(category.view);
            fragment.setCallback(this);
        }
        return fragment;
    }

    private void showContentFragment(android.support.v4.app.Fragment fragment) {
        showFragmentIn(fragment, R.id.rw_content_fragment_holder, false);
    }

    private void showOverlay(android.support.v4.app.Fragment fragment) {
        showFragmentIn(fragment, R.id.rw_overlay_fragment_holder, true);
    }

    /**
     * Closes one layer per call. The full player is collapsed first. If there was none, an open
     * ebook reader is hidden. Only when neither happened is the overlay removed and the collection
     * selection cleared, so repeated back presses peel the screen layer by layer.
     */
    private void closeFragments() {
        boolean playerCollapsed = hideNormalAudio();
        boolean overlayClosed = closeOverlayIfShowing();
        if (!playerCollapsed && !overlayClosed) {
            removeOverlay();
            resetContentSelection();
        }
    }

    /**
     * Clears the highlighted item so that the closed overlay is not shown as still selected.
     */
    private void resetContentSelection() {
        android.support.v4.app.Fragment fragment = getChildFragmentManager().findFragmentById(R.id.rw_content_fragment_holder);
        if (fragment != null && fragment instanceof CollectionFragment) {
            ((CollectionFragment)fragment).resetSelection();
        }
    }

    private boolean removeOverlay() {
        return removeFragment(R.id.rw_overlay_fragment_holder, true);
    }

    /**
     * Content load end and load error both tell the activity to hide its section indicator.
     */
    @Override
    public void onLoadFinished() {
        if (listener != null) {
            listener.onSectionHidden();
        }
    }

    /**
     * Ready and close from a child both close one layer, the same as a back press.
     */
    @Override
    public void onReady() {
        closeFragments();
    }

    @Override
    public void onClose() {
        closeFragments();
    }

    @Override
    public void onLoadError() {
        if (listener != null) {
            listener.onSectionHidden();
        }
    }

    /**
     * Expanding swaps the mini player for the full overlay player in one step.
     */
    @Override
    public void onExpandPlayer() {
        removeAudioFragment(true);
        showAudioFragment(false);
    }

    /**
     * Removes both player variants, whichever is present.
     */
    @Override
    public void onFinish() {
        removeAudioFragment(true);
        removeAudioFragment(false);
    }

    /**
     * Dims the menu button on press and restores it on release or cancel. A release fires the menu
     * callback only if it lands inside the bounds captured on press. Example: bounds
     * (100,20)-(160,80) and a release at local (30,70) give (130,90), which is outside, so no
     * click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.rw_action_bar_menu_button_fl) {
                    v.setAlpha(0.5f);
                    touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v.getId() == R.id.rw_action_bar_menu_button_fl) {
                    v.setAlpha(1f);
                    // A cancelled gesture is no tap.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) return true;
                    if (touchBounds != null) {
                        // getX and getY are relative to the view, so its left and top are added to
                        // compare in the parent coordinates of touchBounds.
                        int x = v.getLeft() + (int) event.getX();
                        int y = v.getTop() + (int) event.getY();
                        if (!touchBounds.contains(x, y)) return true;
                    }
                    listener.onMenuButtonClicked();
                    return true;
                }
        }
        return false;
    }

    /**
     * Listeners are attached only while resumed and detached in onPause. Player fragments left
     * over after the service stopped are removed before any deferred category reopens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (flightProgress != null) {
            flightProgress.setListener(this);
            flightProgress.refresh();
        }
        menuButtonHolder.setOnTouchListener(this);
        languageController.setListener(this);

        if(!AudioPlayerService.running) {
            removeAudioFragment(true);
            removeAudioFragment(false);
        }
        openPendingCategory();
    }

    /**
     * Detaches the touch and language listeners so that no callbacks arrive while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (flightProgress != null) {
            flightProgress.setListener(this);
            flightProgress.clearOverlayClick();
        }
        menuButtonHolder.setOnTouchListener(null);
        languageController.clearListener();
    }

    /**
     * The selection is put off while a PDF is open, keeping the current index for onResume.
     * Otherwise content is rebuilt when the position changes or something covers it. For example,
     * with selectedIndex 2, selecting 2 again with no overlay or full player does nothing, while
     * selecting 3 collapses audio, removes the overlay and shows category 3.
     */
    public void onCategorySelected(int pos) {
        Category item = getCategory(pos);
        // The portal does not change selectedIndex. The current index is kept so that it is
        // reopened on the next onResume(). The link opens only when the portal button is enabled.
        if (item != null && item.getType() == PageType.PORTAL) {
            Logger.log("open portal");
            pendingIndex = selectedIndex;
            if (AppSession.getInstance().backToPortalButton.shouldShowLinkButton()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSession.getInstance().backToPortalButton.url)));
            }
            return;
        }

        android.support.v4.app.Fragment fragment = getChildFragmentManager().findFragmentById(R.id.rw_overlay_fragment_holder);
        if (fragment != null && fragment instanceof EbookDetailsFragment && ((EbookDetailsFragment)fragment).isPdfOpened()) {
            pendingIndex = selectedIndex;
            return;
        }

        if (selectedIndex != pos || this.hasOverlayOrAudio()) {
            hideNormalAudio();
            removeOverlay();
            selectedIndex = pos;
            if (item != null) {
                showContentFragment(createFragmentForCategory(item));
            }
        }
    }

    /**
     * If the full player is showing, the mini player is shown before the full one is removed, so
     * playback keeps a visible control. Returns whether the full player was removed.
     */
    private boolean hideNormalAudio() {
        if (hasNormalAudioFragment()) {
            showAudioFragment(true);
        }
        return removeAudioFragment(false);
    }

    public Category[] getCategories() {
        return categories;
    }

    /**
     * A null array becomes empty, so loops over getCategories never meet null.
     */
    public void setCategories(Category[] categories) {
        Logger.log("Updating categories = " + (categories != null ? categories.length : "null"));
        if (categories == null) {
            this.categories = new Category[0];
        } else {
            this.categories = categories;
        }
    }

    /**
     * Builds the content fragment for a page type, and unlisted types get the home link page.
     * Collection pages also report media picks here through the collection listener.
     */
    private android.support.v4.app.Fragment createFragmentForCategory(Category category) {
        PageType pageType = category.getType();
        CategoryFragment fragment;

        switch (pageType) {
            case VIDEO:
            case TV:
                fragment = new EpisodeListFragment();
                break;
            case AUDIO:
                fragment = new CollectionGridFragment();
                break;
            case SURVEY_WEB_VIEW:
                fragment = new SurveyFragment();
                break;
            case CONTROL_WEB_VIEW:
                fragment = new DeviceControlFragment();
                break;
            case MAP_WEB_VIEW:
                fragment = new MapFragment();
                break;
            case EREADER:
                fragment = new CollectionListFragment();
                break;
            case DEVICE_PAIRING:
                fragment = PairDeviceFragment.newInstance(true);
                break;
            case DEVICE_UNPAIRING:
                fragment = PairDeviceFragment.newInstance(false);
                break;
            case NEWS:
                fragment = new NewsListFragment();
                break;
            default:
                fragment = new HomeLinkFragment();
                break;
        }
        if (fragment instanceof CollectionFragment) {
            ((CollectionFragment)fragment).setCollectionListener((CollectionFragment.CollectionListener)this);
        }
        fragment.setCategory(category);
        fragment.setListener(this);
        return fragment;
    }

    /**
     * Returns null when there are no categories. Otherwise pos must be between 0 and length - 1,
     * because it indexes the array directly.
     */
    private Category getCategory(int pos) {
        if (categories == null || categories.length == 0) {
            return null;
        }
        return categories[pos];
    }

    /**
     * Mirrors onLoadStarted: the menu is rebuilt for the new pairing state, and then the pairing
     * page is selected.
     */
    @Override
    public void onDeviceUnpaired() {
        Category[] newCollection;
        if (AppSession.getInstance().configurationModel != null) {
            newCollection = AppSession.getInstance().configurationModel.getMenuItemsAccordingToPairing();
            this.setCategories(newCollection);
            if (listener != null) {
                listener.updateCategories(newCollection);
            }
        }
        selectPairingCategory(PageType.DEVICE_PAIRING);
    }

    /**
     * A child reporting itself ready tells the activity to show its section indicator.
     */
    @Override
    public void onFragmentReady() {
        if (listener != null) {
            listener.onSectionShown();
        }
    }

    /**
     * Must be implemented by the host activity. It owns category selection, the menu button and
     * the section indicators.
     */
    public interface MainFragmentListener {
        void selectCategoryAt(int i);
        void updateCategories(Category[] newCollection);
        void onFragmentReady();
        void onMenuButtonClicked();
        void onSectionShown();
        void onSectionHidden();
        void onLanguageChanged();
    }
}
