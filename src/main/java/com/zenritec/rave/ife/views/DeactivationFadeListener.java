package com.zenritec.rave.ife.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zenritec.rave.ife.application.AppSession;

/**
 * After the show animation, schedules the automatic dismiss.
 */
class DeactivationFadeListener extends AnimatorListenerAdapter
{
    final Deactivation owner;

    DeactivationFadeListener(Deactivation deactivation)
    {
        super();
        owner = deactivation;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // The view's own postDelayed also holds the dismiss while the overlay is detached, when
        // getHandler() is null. The delay is the session's timeoutMs.
        owner.postDelayed(new DeactivationResetRunnable(this), AppSession.getInstance().timeoutMs);
    }
}
