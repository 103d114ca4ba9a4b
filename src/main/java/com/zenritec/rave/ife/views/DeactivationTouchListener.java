/*
 * Returns true for every touch on the deactivation background, so the events stop there and views
 * beneath the overlay receive none.
 */
package com.zenritec.rave.ife.views;

import android.view.MotionEvent;
import android.view.View;

class DeactivationTouchListener implements android.view.View.OnTouchListener
{
    final Deactivation owner;

    DeactivationTouchListener(Deactivation deactivation)
    {
        owner = deactivation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
       //prevent user interaction on background
        return true;
    }
}
