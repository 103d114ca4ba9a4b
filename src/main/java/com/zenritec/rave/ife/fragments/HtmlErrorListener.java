package com.zenritec.rave.ife.fragments;

/**
 * Failure callback for the HTML request; it only logs the error message.
 */
class HtmlErrorListener implements com.a.a.s.a_2 {
    final NewsTextDetailsFragment fragment;

    HtmlErrorListener(NewsTextDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.a.a.x error) {
        b.a.a_2.d("html content wasn't loaded correctly: " + error.getMessage());
    }
}
