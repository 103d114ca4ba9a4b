/*
 * Logs a warning with the Volley error message when the article HTML request fails; the body text
 * and its progress bar are left untouched.
 */
package com.zenritec.rave.ife.fragments;

class HtmlErrorListener implements com.android.volley.Response.ErrorListener {
    final NewsTextDetailsFragment fragment;

    HtmlErrorListener(NewsTextDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        timber.log.Timber.w("html content wasn't loaded correctly: " + error.getMessage());
    }
}
