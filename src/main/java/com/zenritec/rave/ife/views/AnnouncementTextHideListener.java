/*
 * Animator listener that, once its animation has ended, sets the owning announcement's text view
 * to GONE, taking it out of layout.
 */
package com.zenritec.rave.ife.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class AnnouncementTextHideListener extends AnimatorListenerAdapter {
    /**
     * The announcement whose text view is hidden, fixed at construction.
     */
    final PublicAnnouncement owner;

    AnnouncementTextHideListener(PublicAnnouncement announcement) {
        owner = announcement;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        // Hidden only at the end so the text stays visible while it animates. A cancel also
        // arrives here.
        owner.textView.setVisibility(View.GONE);
    }
}
