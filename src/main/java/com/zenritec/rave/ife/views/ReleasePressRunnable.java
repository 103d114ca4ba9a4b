/*
 * Posted 200 ms after a dropdown press is released outside its view; when run, it clears that
 * view's pressed state.
 */
package com.zenritec.rave.ife.views;

import android.view.View;

class ReleasePressRunnable implements Runnable
{
    final View v;
    final DropDownSelector owner;

    ReleasePressRunnable(DropDownSelector selector, View v)
    {
        owner = selector;
        this.v = v;
    }

    @Override
    public void run()
    {
        v.setPressed(false);
    }
}
