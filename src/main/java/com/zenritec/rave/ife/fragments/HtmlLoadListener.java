/*
 * Receives the article's HTML body and, if the fragment's text view exists and the body is
 * non-empty, posts a SetHtmlRunnable that renders it after a delay.
 */
package com.zenritec.rave.ife.fragments;

import android.os.Handler;
import android.text.TextUtils;

class HtmlLoadListener implements com.android.volley.Response.Listener<String> {
    final NewsTextDetailsFragment fragment;

    HtmlLoadListener(NewsTextDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        if ((fragment.textView != null) && !TextUtils.isEmpty(response)) {

            // The Handler binds to the looper of the calling thread, so the runnable later runs on
            // that same thread.
            Handler handler = new Handler();
            handler.postDelayed(new SetHtmlRunnable(this, response), fragment.getResources().getInteger(android.R.integer.config_mediumAnimTime)+100);
        }
    }
}
