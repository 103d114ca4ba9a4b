package com.zenritec.rave.ife.utils;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.e_2;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.views.ProgressImageTarget;

public class ImageLoader {
    /**
     * Unchecked cast: the generic argument Z is not verified at runtime.
     */
    private static <Z> com.bumptech.glide.g.b.g<Z> asTarget(ProgressImageTarget target) {
        @SuppressWarnings("unchecked")
        com.bumptech.glide.g.b.g<Z> ret = (com.bumptech.glide.g.b.g<Z>) target;
        return ret;
    }

    /**
     * -1 means no placeholder.
     */
    public static ProgressImageTarget load(String url, ImageView view, ProgressBar progressBar) {
        return loadWithPlaceholder(url, view, progressBar, -1, null);
    }

    /**
     * A null listener leaves the target without a callback. The returned target is the one the
     * request was bound to.
     */
    public static ProgressImageTarget loadWithPlaceholder(String url, ImageView view, ProgressBar progressBar, int placeholderRes, ProgressImageTarget.ImageLoadCallback listener) {
        ProgressImageTarget progressImageTarget = new ProgressImageTarget(view, progressBar);
        if (listener != null) {
            progressImageTarget.setCallback(listener);
        }
        com.bumptech.glide.g.b.g viewTarget = asTarget(progressImageTarget);

        com.bumptech.glide.a_2 requestBuilder = e_2.b(AppSession.getInstance().getContext()).a(url);
        requestBuilder.a(android.R.anim.fade_in);

        // -1 is the "no placeholder" marker, so a real resource id of -1 cannot be used.
        if (placeholderRes != -1) {
            requestBuilder.b(placeholderRes);
        }
        // Unlike loadDirectWithPlaceholder, this calls a() on the builder before binding the
        // target.
        requestBuilder.a().a(viewTarget);

        return progressImageTarget;
    }

    public static ProgressImageTarget loadWithListener(String url, ImageView view, ProgressBar progressBar, ProgressImageTarget.ImageLoadCallback listener) {
        return loadWithPlaceholder(url, view, progressBar, -1, listener);
    }

    /**
     * Same as loadWithPlaceholder except the builder binds the target directly, without the extra
     * a() call.
     */
    public static ProgressImageTarget loadDirectWithPlaceholder(String url, ImageView view, ProgressBar progressBar, int placeholderRes, ProgressImageTarget.ImageLoadCallback listener) {
        ProgressImageTarget progressImageTarget = new ProgressImageTarget(view, progressBar);
        if (listener != null) {
            progressImageTarget.setCallback(listener);
        }
        com.bumptech.glide.g.b.g viewTarget = asTarget(progressImageTarget);

        com.bumptech.glide.a_2 requestBuilder = e_2.b(AppSession.getInstance().getContext()).a(url);
        requestBuilder.a(android.R.anim.fade_in);

        if (placeholderRes != -1) {
            requestBuilder.b(placeholderRes);
        }
        requestBuilder.a(viewTarget);

        return progressImageTarget;
    }

    public static ProgressImageTarget loadDirectWithListener(String url, ImageView view, ProgressBar progressBar, ProgressImageTarget.ImageLoadCallback listener) {
        return loadDirectWithPlaceholder(url, view, progressBar, -1, listener);
    }
}
