/*
 * Set on the deactivation background while it is shown; the empty onClick makes the background
 * clickable and swallows taps.
 */
package com.zenritec.rave.ife.views;

import android.view.View;

class DeactivationClickListener implements android.view.View.OnClickListener
{
    final Deactivation owner;

    DeactivationClickListener(Deactivation deactivation)
    {
        owner = deactivation;
    }

    @Override
    public void onClick(View v)
    {
      //consumes clicks on the background
    }
}
