/*
 * When the bar's slide-out ends, this removes the message bar from layout and clears the owner's
 * visible flag, so isVisible turns false only at that point.
 */
package com.zenritec.rave.ife.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TextHideListener extends AnimatorListenerAdapter
{
    final Deactivation owner;

    TextHideListener(Deactivation deactivation)
    {
        super();
        owner = deactivation;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        owner.textView.setVisibility(View.GONE);
        owner.visible = false;
    }
}
