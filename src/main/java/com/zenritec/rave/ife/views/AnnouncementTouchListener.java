/*
 * Touch listener bound to a PublicAnnouncement that consumes every touch event on its view.
 */
package com.zenritec.rave.ife.views;

import android.view.MotionEvent;
import android.view.View;

class AnnouncementTouchListener implements View.OnTouchListener {
    final PublicAnnouncement owner;

    AnnouncementTouchListener(PublicAnnouncement announcement) {
        owner = announcement;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true stops the view's own touch handling, so its click listeners never fire.
        return true;
    }
}
