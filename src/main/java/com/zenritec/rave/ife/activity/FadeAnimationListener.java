/*
 * Animation callback for fading one player control, sharing the activity's locked flag with the
 * touch listeners.
 */
package com.zenritec.rave.ife.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * A fade-out locks the controls while it runs and hides the control when it ends; a fade-in only
 * animates.
 */
class FadeAnimationListener implements Animation.AnimationListener {
    final BasePlayerActivity activity;
    final boolean showing;
    final View control;

    FadeAnimationListener(BasePlayerActivity activity, boolean showing, View control) {
        this.activity = activity;
        this.showing = showing;
        this.control = control;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (!showing) {
            // While locked, ProgressTouchListener and VolumeTouchListener consume touches, so a
            // control cannot be used mid-fade.
            activity.locked = true;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!showing) {
            // INVISIBLE keeps the control's layout space so nothing around it shifts; the lock is
            // released only after it is hidden.
            control.setVisibility(View.INVISIBLE);
            activity.locked = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
