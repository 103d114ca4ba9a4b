/*
 * Colors drawables with a single color filter and sets view backgrounds.
 */
package com.toolkit.android.util.graphics;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class DrawableTint {
    private DrawableTint() {
    }

    /**
     * Tints the drawable in place; mutate it first if its state is shared.
     */
    public static void tint(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colors with color, so shapes keep
        // their outline.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
