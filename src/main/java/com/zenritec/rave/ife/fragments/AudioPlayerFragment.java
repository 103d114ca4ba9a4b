/*
 * Shows the current track of the audio playback state held by the app session, and turns button
 * presses into pause, resume and track-change requests to the audio player service. onCreateView
 * binds the views. onViewCreated loads the poster and creates the broadcast receiver only when the
 * state has media. onResume attaches the button touch listeners, registers the receiver for five
 * local broadcast actions and refreshes the display, and onPause undoes both. The service's
 * broadcasts come back through PlaybackReceiver as track, play-state, seek and progress updates.
 * Subclasses supply the layout id and the progress display.
 */
package com.zenritec.rave.ife.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.AudioPlaybackState;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.service.AudioPlayerService;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.views.ProgressImageTarget;
import com.zenritec.wamos.ife.R;
import common.logging.Logger;

/**
 * Base class for the audio player detail fragments.
 */
@SuppressWarnings("FieldCanBeLocal")
public abstract class AudioPlayerFragment
    extends MediaDetailsFragment
    implements View.OnClickListener, ProgressImageTarget.ImageLoadCallback
{
    /**
     * Stays null when onViewCreated finds no media, and then onResume and onPause skip registering
     * and unregistering it.
     */
    private PlaybackReceiver receiver;
    protected PlayerListener playerListener;

    public interface PlayerListener {
        void onExpandPlayer();
    }

    public void setListener(PlayerListener listener) {
        playerListener = listener;
    }

    protected ProgressBar imageProgress;
    protected TextView titleView;
    protected TextView artistView;
    protected ImageView previousButton;
    protected ImageView playPauseButton;
    protected ImageView nextButton;

    protected ImageView posterImage;
    protected ImageView posterMirror;

    /**
     * Filled on ACTION_DOWN in parent coordinates; ACTION_UP checks the release point against them
     * to decide whether the press counts.
     */
    private Rect previousBounds;
    private Rect playPauseBounds;
    private Rect nextBounds;

    // handles the play/pause button
    private void togglePlayPause() {
        Logger.debug("Pressed play or pause button!");
        // When the state reports neither paused nor playing, a press changes nothing.
        if (getPlaybackState().isPaused()) {
            startPlayback();
        } else if (getPlaybackState().isPlaying()) {
            pausePlayback();
        }
    }

    // handles the next button
    private void playNext() {
        Logger.debug("Pressed next button!");

        // setNextTrack reports whether the state moved to another track; the service is told only
        // then, but the buttons are refreshed either way.
        if (getPlaybackState().setNextTrack()) {
            AudioPlayerService.requestTrackChanged(getActivity().getApplicationContext());
        }

        updateButtons();
    }

    // handles the previous button
    private void playPrevious() {
        Logger.debug("Pressed previous button!");

        // Same rule as playNext, moving backwards.
        if (getPlaybackState().setPrevTrack()) {
            AudioPlayerService.requestTrackChanged(getActivity().getApplicationContext());
        }

        updateButtons();
    }

    private void onPlayFinished() {
        // callback is inherited from the parent fragment; when none is set, a finished play is
        // ignored here.
        if (callback != null) {
            callback.onFinish();
        }
    }

    protected void onSeekComplete() {
        // Clears the seeking flag on the shared state once the service reports the seek is done;
        // onResume also clears it.
        getPlaybackState().isSeeking = false;
    }

    protected void onTrackChanged() {
        updateTrackInfo();
    }

    protected void updateButtons() {
        // Enabled state and opacity follow whether the shared state has a next or previous track,
        // so at the first or last track the matching button is off and shown at half opacity.
        if (getPlaybackState().hasNextTrack()) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        }

        if (getPlaybackState().hasPrevTrack()) {
            previousButton.setEnabled(true);
            previousButton.setAlpha(1.0f);
        } else {
            previousButton.setEnabled(false);
            previousButton.setAlpha(0.5f);
        }
    }

    protected void pausePlayback() {
        AudioPlayerService.requestPause(getActivity().getApplicationContext());
    }

    protected void startPlayback() {
        AudioPlayerService.requestResume(getActivity().getApplicationContext());
    }

    /**
     * Image-loader start and error need no action; only onSuccess uses a result.
     */
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onError() {
    }

    protected void onPlayerStateChanged() {
        updatePlayState();
    }

    protected AudioPlaybackState getPlaybackState() {
        // Each read goes through the app session singleton, so fragments and the service share one
        // playback state object.
        return AppSession.getInstance().getAudioPlaybackState();
    }

    @Override
    protected int getMirrorHeight() {
        // The reflection height comes from a dimension resource, converted to whole pixels.
        return getResources().getDimensionPixelSize(R.dimen.rw_details_audio_image_mirror_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedState)
    {
        // getLayoutId() supplies the layout resource id for the subclass.
        View view = inflater.inflate(getLayoutId(), container, false);

        ThemeHelper.applyBackground(view, UiResource.AUDIO_OVERLAY_BG);

        // The inherited media field is filled from the shared playback state.
        media = AppSession.getInstance().getAudioPlaybackState().media;

        imageProgress = (ProgressBar) view.findViewById(R.id.rw_aplayer_image_progress);

        titleView = (TextView) view.findViewById(R.id.rw_aplayer_title);
        FontUtils.applyFont(titleView, UrlConfig.regularFontFile);

        artistView = (TextView) view.findViewById(R.id.rw_aplayer_artist);
        FontUtils.applyFont(artistView, UrlConfig.regularFontFile);

        previousButton = (ImageView) view.findViewById(R.id.rw_aplayer_previous);

        playPauseButton = (ImageView) view.findViewById(R.id.rw_aplayer_play_pause);

        nextButton = (ImageView) view.findViewById(R.id.rw_aplayer_next);

        posterImage = (ImageView) view.findViewById(R.id.rw_aplayer_image);
        posterMirror = (ImageView) view.findViewById(R.id.rw_aplayer_image_mirror);

        return view;
    }

    protected abstract int getLayoutId();

    /**
     * The image loader calls this when the poster arrives; the mirror view gets a reflection of
     * it, skipped if the drawable is null or the layout has no mirror view.
     */
    @Override
    public void onSuccess(Drawable drawable) {
        if (drawable != null && posterMirror != null) {
            applyReflection(drawable, posterMirror);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);

        // Without media, no poster loads and receiver stays null, so this fragment hears no
        // playback broadcasts.
        AudioPlaybackState playbackState = getPlaybackState();
        if (playbackState != null && playbackState.media != null) {
            String poster = playbackState.media.getPosterUrl();
            if (!TextUtils.isEmpty(poster)) {
                // Passing this as the callback is what lets onSuccess draw the reflection once the
                // image is in.
                ImageLoader.load(poster, posterImage, imageProgress, this);
            }

            receiver = new PlaybackReceiver();
        }
    }

    /**
     * Called for each POST_PROGRESS broadcast while the fragment is resumed.
     */
    protected abstract void updateProgress();

    protected void updatePlayState() {
        // The button is selected while paused, so its drawable can show a different state from
        // playing.
        playPauseButton.setSelected(getPlaybackState().isPaused());
    }

    protected void updateTrackInfo() {
        Media media = getPlaybackState().media;
        MediaAsset track = getPlaybackState().getCurrentTrack();

        // With no current track, title and subtitle keep their old text, but play state and
        // buttons are still refreshed below.
        if (track != null) {
            if (!TextUtils.isEmpty(track.title)) {
                titleView.setText(Html.fromHtml(track.title));
            }

            // determine the correct subtitle
            String subtitleText;
            // Track artists win over the media's artists, and the media title is appended.
            // Example: track artists "A", media title "B" gives "A - B"; empty track artists,
            // media artists "C" and empty title gives "C"; both artist fields empty and title "B"
            // gives "B".
            if (TextUtils.isEmpty(track.artists)) {
                subtitleText = media.artists;
            } else {
                subtitleText = track.artists;
            }

            // concatenate album if not empty
            if (!TextUtils.isEmpty(media.title)) {
                subtitleText = TextUtils.isEmpty(subtitleText) ? media.title : subtitleText + " - " + media.title;
            }

            // set subtitle if it is non-empty
            if (!TextUtils.isEmpty(subtitleText)) {
                // The text is parsed as HTML, so entities and tags are rendered rather than shown
                // raw; an empty subtitle leaves the previous text in place.
                artistView.setText(Html.fromHtml(subtitleText));
            }
        }

        updatePlayState();
        updateButtons();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The three player buttons count as consumed; other views and other actions get the
        // parent's result.
        boolean consumed = true;

        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.rw_aplayer_previous:
                        previousButton.setAlpha(0.5f);

                        // Bounds use the view's position in its parent, so ACTION_UP adds the
                        // view's left and top to the touch point, which is relative to the view.
                        // Example: bounds (100, 40, 160, 100), release at x 20, y 70 gives (120,
                        // 110), below the bottom edge, so nothing plays.
                        previousBounds = new Rect(
                                v.getLeft(), v.getTop(),
                                v.getRight(), v.getBottom());
                        break;

                    case R.id.rw_aplayer_play_pause:
                        playPauseButton.setAlpha(0.5f);

                        playPauseBounds = new Rect(
                                v.getLeft(), v.getTop(),
                                v.getRight(), v.getBottom());
                        break;

                    case R.id.rw_aplayer_next:
                        nextButton.setAlpha(0.5f);

                        nextBounds = new Rect(
                                v.getLeft(), v.getTop(),
                                v.getRight(), v.getBottom());
                        break;

                    default:
                        consumed = super.onTouch(v, event);
                        break;
                }

                break;

            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.rw_aplayer_previous:
                        previousButton.setAlpha(1.0f);

                        // Null bounds mean no ACTION_DOWN was recorded, and the release still
                        // counts as a press.
                        if (previousBounds == null ||
                                previousBounds.contains(v.getLeft() + (int)event.getX(),
                                                        v.getTop() + (int)event.getY()))
                        {
                            playPrevious();
                        }
                        break;

                    case R.id.rw_aplayer_play_pause:
                        playPauseButton.setAlpha(1.0f);

                        if (playPauseBounds == null ||
                                playPauseBounds.contains(v.getLeft() + (int)event.getX(),
                                                         v.getTop() + (int)event.getY()))
                        {
                            togglePlayPause();
                        }
                        break;

                    case R.id.rw_aplayer_next:
                        nextButton.setAlpha(1.0f);

                        if (nextBounds == null ||
                                nextBounds.contains(v.getLeft() + (int)event.getX(),
                                                    v.getTop() + (int)event.getY()))
                        {
                            playNext();
                        }
                        break;

                    default:
                        consumed = super.onTouch(v, event);
                        break;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled press restores the dimmed button without acting.
                previousButton.setAlpha(1.0f);
                playPauseButton.setAlpha(1.0f);
                nextButton.setAlpha(1.0f);
                // The cancel also goes to the parent, for whichever view received it.
                consumed = super.onTouch(v, event);
                break;

            default:
                consumed = super.onTouch(v, event);
                break;
        }

        return consumed;
    }

    @Override
    public void onResume() {
        super.onResume();

        // register button touch listeners
        previousButton.setOnTouchListener(this);
        playPauseButton.setOnTouchListener(this);
        nextButton.setOnTouchListener(this);

        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            // These five actions match the cases in PlaybackReceiver; an action added here without
            // a case there reaches the empty default and is ignored.
            filter.addAction("com.zenritec.wamos.ife.services.action.PLAY_FINISHED");
            filter.addAction("com.zenritec.wamos.ife.services.action.POST_PROGRESS");
            filter.addAction("com.zenritec.wamos.ife.services.action.PLAYER_TRACK_CHANGED");
            filter.addAction("com.zenritec.wamos.ife.services.action.PLAYER_STATE_CHANGED");
            filter.addAction("com.zenritec.wamos.ife.services.action.PLAYER_SEEK_COMPLETE");

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }

        // initialize state
        getPlaybackState().isSeeking = false;
        // Broadcasts sent while paused were not received, so track info, play state and buttons
        // are redrawn from the shared state.
        updateTrackInfo();
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister button touch listeners
        previousButton.setOnTouchListener(null);
        playPauseButton.setOnTouchListener(null);
        nextButton.setOnTouchListener(null);

        // unregister playback intents
        if (receiver != null) {
            // Mirrors the non-null check in onResume, so an unregistration happens only when a
            // registration could have.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so these handlers can change views
     * directly.
     */
    private class PlaybackReceiver
            extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.zenritec.wamos.ife.services.action.PLAY_FINISHED":
                    onPlayFinished();
                    break;

                case "com.zenritec.wamos.ife.services.action.PLAYER_TRACK_CHANGED":
                    onTrackChanged();
                    break;

                case "com.zenritec.wamos.ife.services.action.PLAYER_STATE_CHANGED":
                    onPlayerStateChanged();
                    break;

                case "com.zenritec.wamos.ife.services.action.PLAYER_SEEK_COMPLETE":
                    onSeekComplete();
                    break;

                case "com.zenritec.wamos.ife.services.action.POST_PROGRESS":
                    updateProgress();
                    break;

                default:
                    break;
            }
        }
    }
}
