/*
 * Robolectric shadow that replaces Toast.makeText: it builds the toast through ShadowToast, then
 * gives it a plain TextView as its view.
 */
package com.zenritec.rave.ife;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The host's text toast has its message view, as Android gives apps that target API 27 (robolectric.properties). */
@Implements(Toast.class)
public class TextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        // Code that looks up android.R.id.message in the toast's view finds this TextView.
        message.setId(android.R.id.message);
        toast.setView(message);
        return toast;
    }
}
