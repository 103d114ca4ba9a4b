/*
 * A compact audio player bar that reuses the parent player's view setup but supplies its own
 * layout, text colours and button icons. onCreateView lets the superclass build the views, then
 * recolours the title and artist and picks tablet or phone icons. updatePlayState later swaps the
 * play/pause icon from the playback state. A tap on the poster, title or artist asks the player
 * listener to expand the player, and those listeners exist only between onResume and onPause.
 */
package com.zenritec.rave.ife.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

/**
 * Audio Mini Player
 * Mini bar for audio playing.
 *
 */

public class AudioPlayerMiniFragment extends AudioPlayerFragment {

    /**
     * Replaces the full player's layout with the mini bar layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.rw_fragment_audio_player_mini;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass call must come first, because the inherited title, artist and button
        // fields used below are only touched after it returns.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        primaryTextColor = ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_AUDIO_PLAYING_PRIMARY_TEXT_COLOR);
        titleView.setTextColor(primaryTextColor);
        secondaryTextColor = ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_AUDIO_PLAYING_SECONDARY_TEXT_COLOR);
        artistView.setTextColor(secondaryTextColor);

        UiResource nextIcon, prevIcon, playIcon, pauseIcon;

        // Tablets get the _MINI icon variants and phones get the regular bar icons;
        // updatePlayState makes the same choice, so the two branches must be changed together.
        if (AppSession.getInstance().isTablet()) {
            nextIcon = UiResource.AUDIO_PLAYING_BAR_NEXT_BUTTON_MINI;
            prevIcon = UiResource.AUDIO_PLAYING_BAR_PREV_BUTTON_MINI;
            playIcon = UiResource.AUDIO_PLAYING_BAR_PLAY_BUTTON_MINI;
            pauseIcon = UiResource.AUDIO_PLAYING_BAR_PAUSE_BUTTON_MINI;
        } else {
            nextIcon = UiResource.AUDIO_PLAYING_BAR_NEXT_BUTTON;
            prevIcon = UiResource.AUDIO_PLAYING_BAR_PREV_BUTTON;
            playIcon = UiResource.AUDIO_PLAYING_BAR_PLAY_BUTTON;
            pauseIcon = UiResource.AUDIO_PLAYING_BAR_PAUSE_BUTTON;
        }

        nextButton.setImageDrawable(ThemeHelper.resolveDrawable(getActivity(), nextIcon));
        previousButton.setImageDrawable(ThemeHelper.resolveDrawable(getActivity(), prevIcon));
        // The button starts with a state list built from both icons, and each later
        // updatePlayState call replaces it with a single plain drawable.
        playPauseButton.setImageDrawable(ThemeHelper.createStateListDrawable(getActivity(), pauseIcon, playIcon));

        return v;
    }

    @Override
    protected void setupBackground(View root) {
        ImageView backgroundView = (ImageView) root.findViewById(R.id.rw_details_background);
        ThemeHelper.setupAudioMiniBackground(backgroundView);
        // A clickable root takes the touches that land on the bar, so they do not reach the views
        // underneath it.
        root.setClickable(true);
    }

    @Override
    protected void updateProgress() {} // No-op in the mini player

    @Override
    protected void updatePlayState() {
        UiResource iconResource;
        if (AppSession.getInstance().isTablet()) {
            // The icon shows the action a tap would take: when paused it shows play, and when
            // playing it shows pause.
            iconResource = getPlaybackState().isPaused() ?
                    UiResource.AUDIO_PLAYING_BAR_PLAY_BUTTON_MINI : UiResource.AUDIO_PLAYING_BAR_PAUSE_BUTTON_MINI;
        } else {
            iconResource = getPlaybackState().isPaused() ?
                    UiResource.AUDIO_PLAYING_BAR_PLAY_BUTTON : UiResource.AUDIO_PLAYING_BAR_PAUSE_BUTTON;
        }

        playPauseButton.setImageDrawable(ThemeHelper.resolveDrawable(getActivity(), iconResource));
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own clicks first; only the poster, title and artist add the
        // expand request, and the listener may be null.
        super.onClick(v);
        if (v.getId() == R.id.rw_aplayer_image ||
                v.getId() == R.id.rw_aplayer_title ||
                v.getId() == R.id.rw_aplayer_artist) {
            if (playerListener != null) playerListener.onExpandPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause(), so both lists must name the same views.
        posterImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        artistView.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // These three views must match the ones registered in onResume, so no view keeps a
        // listener after pause.
        posterImage.setOnClickListener(null);
        titleView.setOnClickListener(null);
        artistView.setOnClickListener(null);
    }
}
