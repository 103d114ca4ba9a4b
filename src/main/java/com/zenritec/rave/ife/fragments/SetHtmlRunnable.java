/*
 * Runs on the handler posted by HtmlLoadListener: it converts the HTML body to styled text, puts
 * it in the fragment's body view and hides the body progress bar.
 */
package com.zenritec.rave.ife.fragments;

import android.text.Html;
import android.view.View;

class SetHtmlRunnable implements Runnable {
    final String html;
    final HtmlLoadListener listener;

    SetHtmlRunnable(HtmlLoadListener listener, String html) {
        this.listener = listener;
        this.html = html;
    }

    @Override
    public void run ( ) {
        listener.fragment.textView.setText(Html.fromHtml(html));
        listener.fragment.textProgress.setVisibility(View.GONE);
    }
}
