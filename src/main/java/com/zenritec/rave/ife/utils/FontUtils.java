/*
 * Loads asset fonts through a shared cache, applies them to text views and toasts, and appends
 * bold bullet separators. applyFont and showMessage both use loadTypeface, so a path that has
 * loaded once is reused from the cache.
 */
package com.zenritec.rave.ife.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.rave.ife.config.UrlConfig;

import java.util.Hashtable;

public class FontUtils {

    /**
     * Keyed by asset path. Failed loads are never stored, so they are retried on each call.
     */
    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface loadTypeface(String resource, Context context) {
        Typeface tf = typefaceCache.get(resource);
        if(tf == null){
            try{
                tf = Typeface.createFromAsset(context.getAssets(), resource);
                typefaceCache.put(resource, tf);
            }
            catch(Exception e){
                // Any load failure yields null, and applyFont then leaves the view's font as it
                // was.
                return null;
            }
        }
        return tf;
    }

    public static void appendSeparator(SpannableStringBuilder ssb) {
        final String bullet = " \u2022 ";
        final int start = ssb.length();
        ssb.append(bullet);
        final int end= ssb.length();
        // EXCLUSIVE_EXCLUSIVE bolds just the " • " range and keeps text appended later from
        // picking up the bold style.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyFont(TextView text, String typefacePath) {
        if(text != null){
            Typeface tf = FontUtils.loadTypeface(typefacePath, text.getContext());
            if(tf != null){
                text.setTypeface(tf);
            }
        }
    }

    public static void showMessage(String text , Context context) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View view = toast.getView();
        // Uses the standard message view inside the toast's own layout; applyFont ignores it if it
        // is null.
        TextView messageView = (TextView) view.findViewById(android.R.id.message);
        applyFont(messageView, UrlConfig.mediumFontFile);
        toast.show();
    }

}
