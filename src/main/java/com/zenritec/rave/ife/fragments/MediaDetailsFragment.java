/*
 * Shared base for media detail pages: it binds the themed background and close button, handles
 * close-button touches, draws mirrored image reflections and drives playback. requestPlayback
 * sends an ApiCallbacks token request. Its listeners clear the loading flag and either report an
 * error or call launchPlayer, which builds the player intent and hands it to startPlayer.
 * startPlayer keeps reposting itself through the handler while the audio holder is occupied. The
 * current asset in AppSession and the static pendingTitle carry a playback over to
 * resumePendingPlayback.
 */
package com.zenritec.rave.ife.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenritec.rave.ife.activity.AnnouncementActivity;
import com.zenritec.rave.ife.activity.DivXPlayerActivity;
import com.zenritec.rave.ife.activity.NativePlayerActivity;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.BaseMedia;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.TokenModel;
import com.zenritec.rave.ife.service.AudioPlayerService;
import com.zenritec.rave.ife.utils.ApiCallbacks;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;
import common.logging.Logger;

/**
 * Base for detail pages. It owns the close button, the background and the playback flow, which
 * fetches a token before launching the player. Touch listeners are attached in onResume() and removed in
 * onPause(). The callback is cleared and a pending player start cancelled in onDestroy().
 */
public class MediaDetailsFragment extends android.support.v4.app.Fragment implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Used only to post and cancel the delayed player start.
     */
    private Handler handler = new Handler();
    /**
     * A single instance, so onDestroy can remove every posted retry with one call.
     */
    private final Runnable startPlayerRunnable = new PlayerStartRunnable(this);
    protected BaseMedia media;
    protected DetailsCallbacks callback;
    protected ImageButton closeButton;
    private String backgroundUrl;
    /**
     * Set while a token request is pending; requestPlayback ignores calls until a listener clears
     * it.
     */
    protected boolean loading;
    /**
     * Static, so it is shared by all detail pages and outlives this instance;
     * resumePendingPlayback reads it.
     */
    private static String pendingTitle;
    /**
     * Built by launchPlayer and read by each startPlayer attempt, including delayed retries.
     */
    private Intent playerIntent;
    /**
     * Close button bounds in parent coordinates, captured on ACTION_DOWN and tested on ACTION_UP.
     */
    private Rect touchBounds;
    protected int primaryTextColor, secondaryTextColor;

    /**
     * Empty hooks that subclasses may override; nothing in this class calls them.
     */
    public void onBeforeShow() {
    }

    public void onAfterShow() {
    }

    public void onHide() {
    }

    /**
     * Once the callback is unset or cleared in onDestroy(), a close is dropped silently.
     */
    private void dispatchClose() {
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * The height of the reflection strip in pixels. It is 0 when getActivity() is null.
     */
    protected int getMirrorHeight() {
        return getActivity() != null ? getResources().getDimensionPixelSize(
                R.dimen.rw_details_image_mirror_height) : 0;
    }

    /**
     * The drawable must be a GlideBitmapDrawable or the cast throws, and getMirrorHeight() must be
     * positive and no larger than the bitmap's height, since Bitmap.createBitmap cuts the strip
     * from the bottom rows.
     */
    protected void applyReflection(Drawable drawable, ImageView imageView) {
        // Mirror the bottom of the image and fade it out with a gradient
        Matrix matrix = new Matrix();
        // A y scale of -1 flips the copied rows upside down.
        matrix.preScale(1, -1);
        Bitmap originalImage = ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) drawable).getBitmap();
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        int reflectionHeight = getMirrorHeight();

        // Takes the bottom reflectionHeight rows; with a 400 px image and an 80 px strip that is
        // rows 320 to 399, flipped so row 399 comes first.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height - reflectionHeight, width, reflectionHeight, matrix, false);

        // A new ARGB_8888 bitmap has an alpha channel for the fade to cut into.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, reflectionHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(reflectionImage, 0, 0, null);


        Paint defaultPaint = new Paint();
        defaultPaint.setShader(new LinearGradient(0, 0, 0, reflectionHeight, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        // DST_IN keeps the reflection's pixels with their alpha scaled by the gradient's: about
        // 44% (0x70 of 0xFF) at the top, fading to fully transparent at the bottom.
        defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width, reflectionHeight, defaultPaint);

        // The image view shows only the faded strip, not the original image.
        imageView.setImageBitmap(bitmapWithReflection);
    }

    protected void setupBackground(View root) {
        ImageView background = (ImageView) root.findViewById(R.id.rw_details_background);

        // Reads backgroundUrl, so setBackgroundUrl must be called before onViewCreated to take
        // effect here.
        ThemeHelper.setDetailPageBackground(background, backgroundUrl);
        // A clickable root consumes taps, so they do not reach views behind the page.
        root.setClickable(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBackground(view);

        closeButton = (ImageButton) view
                .findViewById(R.id.rw_details_close_button);
        // Needs closeButton found just above; before that updateCloseButton does nothing.
        updateCloseButton();
    }

    public void setCallback(DetailsCallbacks callback) {
        this.callback = callback;
    }

    public void setMedia(BaseMedia media) {
        this.media = media;
    }

    protected void requestPlayback(final MediaAsset mediaAsset, final String title, final String episode, final String season) {
        // A request made while one is pending is dropped with no callback.
        if (!loading) {
            if (mediaAsset == null) {
                Logger.debug("MediaAsset for MKV doesn't exist for the item");
                // Reports the error without setting loading, so a new attempt is still accepted.
                notifyPlaybackError();
            } else {
                loading = true;
                // Stored before the request so resumePendingPlayback can find the asset later.
                AppSession.getInstance().setCurrentAsset(mediaAsset);

                // Only a non-episode asset is remembered for resuming playback
                if (episode == null) {
                    pendingTitle = title;
                } else {
                    pendingTitle = null;
                }

                Logger.info(String.format("Trying to get URL for media asset: %s episode: %s series: %s", mediaAsset.assetId, episode, season));
                // On success TokenReceivedListener clears loading and calls launchPlayer; on
                // failure PlaybackFailureListener clears it and calls notifyPlaybackError.
                ApiCallbacks.requestPlayback(
                        mediaAsset,
                        new TokenReceivedListener(this, mediaAsset, title, episode, season),
                        new PlaybackFailureListener(this)
                );
            }
        }
    }

    /**
     * Nothing happens when getActivity() is null. Server, title, episode and season are added only when
     * present. The episode flag tests only for null, so an empty episode still counts as an
     * episode.
     */
    protected void launchPlayer(TokenModel token, boolean isTrailer,
                                String movieTitle, String mediaId, String episode, String season) {
        if (getActivity() != null) {
            // The audio service stop is requested before the player is started.
            AudioPlayerService.requestStop(getActivity().getApplicationContext());

            // A token without a playlist link is the stream's URL, which Android's player plays.
            playerIntent = new Intent(getActivity(),
                    token.getServerUrl() != null ? DivXPlayerActivity.class : NativePlayerActivity.class);
            playerIntent.putExtra("KEY_INTENT_MOVIE_ID", mediaId);
            playerIntent.putExtra("KEY_INTENT_MOVIE_TOKEN", token.token);
            playerIntent.putExtra("KEY_INTENT_MOVIE_TICKET", token.ticket);

            if (token.getServerUrl() != null) {
                playerIntent.putExtra("KEY_INTENT_MOVIE_SERVER", token.getServerUrl());
            }

            if (!TextUtils.isEmpty(movieTitle)) {
                playerIntent.putExtra("KEY_INTENT_MOVIE_TITLE",
                        movieTitle);
            }
            if (!TextUtils.isEmpty(episode)) {
                playerIntent.putExtra("KEY_INTENT_MOVIE_EPISODE", episode);
            }
            if (!TextUtils.isEmpty(season)) {
                playerIntent.putExtra("KEY_INTENT_MOVIE_SEASON", season);
            }
            playerIntent.putExtra("KEY_INTENT_IS_TRAILER", isTrailer);
            playerIntent.putExtra("KEY_INTENT_IS_EPISODE", episode != null);
            // The player may not start at once; startPlayer waits while the audio holder is
            // occupied.
            startPlayer();

        }
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    /**
     * Does nothing before onViewCreated has found the button.
     */
    protected void updateCloseButton() {
        if (closeButton != null) {
            closeButton.setImageDrawable(ThemeHelper.resolveDrawable(getActivity(),
                    UiResource.DETAILS_CLOSE_BUTTON));
        }
    }

    /**
     * Closing goes through onTouch; this click handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * While the audio holder still has a fragment, this retries every 100 ms until the page is
     * destroyed. The player is started with request code 5.
     */
    protected void startPlayer() {
        // Without a fragment manager the lookup yields null, and the player starts at once.
        android.support.v4.app.Fragment audioFragment = getFragmentManager() != null ? getFragmentManager().findFragmentById(R.id.rw_audio_normal_fragment_holder) : null;

        // Retry shortly while a fragment is still shown in the audio holder
        if (audioFragment != null) {
            // Reposts the same runnable; onDestroy removes any still pending.
            handler.postDelayed(startPlayerRunnable, 100);
        } else {
            // A news video page closes itself through the callback and removes itself before the
            // player launches.
            if (this instanceof NewsVideoDetailsFragment) {
                callback.onClose();
                getFragmentManager().beginTransaction().remove(this).commit();
            }
            // Needs an attached activity; the intent is the one launchPlayer last built.
            getActivity().startActivityForResult(playerIntent, 5);
        }
    }

    /**
     * The host activity must be an AnnouncementActivity, or the cast throws.
     */
    protected void notifyPlaybackError() {
        ((AnnouncementActivity) getActivity()).onPlaybackError();
    }

    /**
     * Restarts a remembered non-episode playback only when pendingTitle is set and the current
     * asset's runtime is exactly "99:99:99"; otherwise the current asset is cleared, and
     * pendingTitle is cleared or already null.
     */
    public void resumePendingPlayback() {
        if (pendingTitle != null) {
            MediaAsset asset = AppSession.getInstance().getCurrentAsset();
            if (asset != null && "99:99:99".equals(asset.runtime)) {
                // Passing a null episode keeps pendingTitle set to the same title.
                requestPlayback(asset, pendingTitle, null, null);
            } else {
                AppSession.getInstance().setCurrentAsset(null);
                pendingTitle = null;
            }
        } else {
            AppSession.getInstance().setCurrentAsset(null);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.rw_details_close_button) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    closeButton.setAlpha(0.5f);
                    // getLeft() and the other edges are in the parent's coordinates.
                    touchBounds = new Rect(view.getLeft(), view.getTop(),
                            view.getRight(), view.getBottom());
                    return true;
                case MotionEvent.ACTION_UP:
                    closeButton.setAlpha(1.0f);
                    // Close only when the touch is released inside the button
                    if (touchBounds == null
                            || touchBounds.contains(view.getLeft()
                            + (int) motionEvent.getX(), view.getTop()
                            + (int) motionEvent.getY())) {
                        // getX and getY are relative to the view, so adding left and top puts the
                        // release point in the bounds' coordinates; with bounds (20,10,60,50), a
                        // release at x=45, y=5 maps to (65,15), outside, so no close. With no DOWN
                        // seen, touchBounds is null and the release closes.
                        dispatchClose();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    closeButton.setAlpha(1.0f);
                    return true;
            }
        }
        // Touches on other views, including getView(), are not consumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (closeButton != null) {
            // Listeners are attached only while the page is resumed.
            closeButton.setOnTouchListener(this);
        }
        if (getView() != null) {
            getView().setOnTouchListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (closeButton != null) {
            closeButton.setOnTouchListener(null);
        }
        if (getView() != null) {
            getView().setOnTouchListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, dispatchClose does nothing and no retry starts the player.
        callback = null;
        handler.removeCallbacks(startPlayerRunnable);
    }

    /**
     * Set through setCallback; in this class only onClose is called, on a close release and from
     * startPlayer for news videos.
     */
    public interface DetailsCallbacks {
        public void onReady();

        public void onMediaSelected(Media media, int index);

        public void onClose();

        public void onFinish();

        public void onLoadError();
    }
}
