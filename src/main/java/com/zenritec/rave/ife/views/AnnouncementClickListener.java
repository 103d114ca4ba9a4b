/*
 * Click listener bound to a PublicAnnouncement whose onClick does nothing, so clicks on its view
 * have no effect.
 */
package com.zenritec.rave.ife.views;

import android.view.View;

class AnnouncementClickListener implements View.OnClickListener {
    final PublicAnnouncement owner;

    AnnouncementClickListener(PublicAnnouncement announcement) {
        owner = announcement;
    }
    @Override
    public void onClick(View view) {
    }
}
