/*
 * A Volley listener for the web page probe that, on any response, builds or restores the
 * fragment's web view with the bundle saved when the probe was sent.
 */
package com.zenritec.rave.ife.fragments;

import android.os.Bundle;

class RestoreStateListener implements com.android.volley.Response.Listener<Boolean> {

    final WebViewFragment fragment;
    final Bundle savedState;

    RestoreStateListener(WebViewFragment webViewFragment, Bundle savedInstanceState) {
        fragment = webViewFragment;
        savedState = savedInstanceState;
    }

    @Override
    public void onResponse(Boolean available) {
            fragment.setupWebView(savedState);
    }
}
