/*
 * Starts Glide image loads into a ProgressImageTarget built around an ImageView and a ProgressBar,
 * and returns that target to the caller. Every public method ends in one of two builders:
 * loadWithPlaceholder, which center-crops, or loadDirectWithPlaceholder, which does not. Both load
 * through the session's context with a fade-in animation and an optional placeholder, where -1
 * means none.
 */
package com.zenritec.rave.ife.utils;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.views.ProgressImageTarget;

public class ImageLoader {
    /**
     * Unchecked cast that lets one ProgressImageTarget stand in as a Glide Target of whatever
     * resource type the builder expects.
     */
    private static <Z> com.bumptech.glide.request.target.Target<Z> asTarget(ProgressImageTarget target) {
        @SuppressWarnings("unchecked")
        com.bumptech.glide.request.target.Target<Z> ret = (com.bumptech.glide.request.target.Target<Z>) target;
        return ret;
    }

    public static ProgressImageTarget loadImage(String url, ImageView view, ProgressBar progressBar) {
        // Center-cropped load with no placeholder and no callback.
        return loadWithPlaceholder(url, view, progressBar, -1, null);
    }

    public static ProgressImageTarget loadWithPlaceholder(String url, ImageView view, ProgressBar progressBar, int placeholderRes, ProgressImageTarget.ImageLoadCallback listener) {
        ProgressImageTarget progressImageTarget = new ProgressImageTarget(view, progressBar);
        // Without a listener, the target keeps the callback it was created with.
        if (listener != null) {
            progressImageTarget.setCallback(listener);
        }
        com.bumptech.glide.request.target.Target viewTarget = asTarget(progressImageTarget);

        com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(AppSession.getInstance().getContext()).load(url);
        requestBuilder.animate(android.R.anim.fade_in);

        // -1 is the no-placeholder value; any other int is passed on as a drawable resource id.
        if (placeholderRes != -1) {
            requestBuilder.placeholder(placeholderRes);
        }
        // Unlike loadDirectWithPlaceholder, this calls centerCrop() on the builder before binding the
        // target.
        requestBuilder.centerCrop().into(viewTarget);

        // Returned so the caller holds the same object that is bound to the request.
        return progressImageTarget;
    }

    /**
     * Center-cropped load with a callback but no placeholder.
     */
    public static ProgressImageTarget load(String url, ImageView view, ProgressBar progressBar, ProgressImageTarget.ImageLoadCallback listener) {
        return loadWithPlaceholder(url, view, progressBar, -1, listener);
    }

    /**
     * Same as loadWithPlaceholder except the builder binds the target directly, without the extra
     * centerCrop() call.
     */
    public static ProgressImageTarget loadDirectWithPlaceholder(String url, ImageView view, ProgressBar progressBar, int placeholderRes, ProgressImageTarget.ImageLoadCallback listener) {
        ProgressImageTarget progressImageTarget = new ProgressImageTarget(view, progressBar);
        if (listener != null) {
            progressImageTarget.setCallback(listener);
        }
        com.bumptech.glide.request.target.Target viewTarget = asTarget(progressImageTarget);

        com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(AppSession.getInstance().getContext()).load(url);
        requestBuilder.animate(android.R.anim.fade_in);

        if (placeholderRes != -1) {
            requestBuilder.placeholder(placeholderRes);
        }
        // No transformation is added here, so the builder does not crop the image.
        requestBuilder.into(viewTarget);

        return progressImageTarget;
    }

    public static ProgressImageTarget loadDirectWithListener(String url, ImageView view, ProgressBar progressBar, ProgressImageTarget.ImageLoadCallback listener) {
        // Like load, but through the uncropped path.
        return loadDirectWithPlaceholder(url, view, progressBar, -1, listener);
    }
}
