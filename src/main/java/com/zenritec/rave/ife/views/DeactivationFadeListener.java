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
        // getHandler() is null when the view is detached, so this relies on the overlay still
        // being attached. The delay is the session's timeoutMs.
        owner.getHandler().postDelayed(new DeactivationResetRunnable(this), AppSession.getInstance().timeoutMs);
    }
}
