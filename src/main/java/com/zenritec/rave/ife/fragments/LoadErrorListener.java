/*
 * A Volley error listener for the web page probe: it logs the fragment's url with the error
 * message, then has the fragment show its error.
 */
package com.zenritec.rave.ife.fragments;

import common.logging.Logger;

class LoadErrorListener implements com.android.volley.Response.ErrorListener {

    final WebViewFragment fragment;

    LoadErrorListener(WebViewFragment webViewFragment) {
        fragment = webViewFragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Logger.debug("mUrl[" + fragment.url + "] could not be loaded. Error: " + error.getMessage());
        fragment.showError();
    }
}
