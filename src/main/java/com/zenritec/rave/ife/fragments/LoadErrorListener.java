package com.zenritec.rave.ife.fragments;

import logging.Logger;

/**
 * Failure listener for the head probe. It logs the url and shows the error, and no WebView is set
 * up.
 */
class LoadErrorListener implements com.a.a.s.a_2 {

    final WebViewFragment fragment;

    LoadErrorListener(WebViewFragment webViewFragment) {
        fragment = webViewFragment;
    }

    @Override
    public void a(com.a.a.x error) {
        Logger.d("mUrl[" + fragment.url + "] could not be loaded. Error: " + error.getMessage());
        fragment.showError();
    }
}
