/*
 * Hides the owning Deactivation's background by setting it GONE once the fade-out animation
 * started by Deactivation's animated hide has finished.
 */
package com.zenritec.rave.ife.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class BackgroundHideListener extends AnimatorListenerAdapter
{
    final Deactivation owner;

    BackgroundHideListener(Deactivation deactivation)
    {
        super();
        owner = deactivation;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        owner.backgroundView.setVisibility(View.GONE);
    }
}
