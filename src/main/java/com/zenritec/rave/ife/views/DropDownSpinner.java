/*
 * A Spinner whose only added behaviour is re-declaring onDetachedFromWindow as public, so
 * DropDownSelector.detach can call it directly. The override just delegates to Spinner, and the
 * five constructors pass their arguments straight through.
 */
package com.zenritec.rave.ife.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class DropDownSpinner extends Spinner {

    public DropDownSpinner(Context context) {
        super(context);
    }

    public DropDownSpinner(Context context, int mode) {
        super(context, mode);
    }

    public DropDownSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DropDownSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
