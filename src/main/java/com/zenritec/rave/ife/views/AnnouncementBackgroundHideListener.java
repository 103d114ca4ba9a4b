/*
 * Animator listener that, when the animation it is attached to ends, sets the owning
 * announcement's background view to GONE so it no longer takes space or touches.
 */
package com.zenritec.rave.ife.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class AnnouncementBackgroundHideListener extends AnimatorListenerAdapter {

    /**
     * The announcement whose background view is hidden, set once by the constructor.
     */
    final PublicAnnouncement owner;

    AnnouncementBackgroundHideListener(PublicAnnouncement announcement) {
        owner = announcement;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hidden only at the end so the background stays visible while it animates. A cancel also
        // arrives here.
        owner.backgroundView.setVisibility(View.GONE);
    }
}
