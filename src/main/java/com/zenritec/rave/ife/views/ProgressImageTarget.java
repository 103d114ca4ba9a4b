/*
 * Glide drawable target that shows a progress bar while an image loads into an ImageView and hides
 * it once the load succeeds or fails. An optional ImageLoadCallback hears each stage. The callback
 * is cleared after success or failure, so setCallback must be called again before every load that
 * should report.
 */
package com.zenritec.rave.ife.views;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ProgressImageTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {

    public interface ImageLoadCallback {
        void onLoadStarted();
        void onError();
        void onSuccess(Drawable resource);
    }

    private ImageLoadCallback callback;
    /**
     * May be null; each handler checks it before changing its visibility.
     */
    private ProgressBar progressBar;


    public ProgressImageTarget(ImageView imageView, ProgressBar progressBar) {
        super(imageView);
        this.progressBar = progressBar;
    }

    // Resource ready
    @Override
    public void onResourceReady(Drawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onSuccess(resource);
        }
        // Cleared so a later load on this target does not report to this callback unless
        // setCallback is called again.
        callback = null;
    }

    public void setCallback(ImageLoadCallback imageLoadCallback) {
        callback = imageLoadCallback;
    }

    // Load failed
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onError();
        }
        // Cleared for the same reason as after success.
        callback = null;

    }

    // Load started
    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Unlike the two finishing handlers, this keeps the callback, because success or failure
        // must still be reported.
        if (callback != null) {
            callback.onLoadStarted();
        }
    }

}
