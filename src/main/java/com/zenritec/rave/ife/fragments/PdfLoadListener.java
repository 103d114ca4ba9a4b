/*
 * Volley success callback for the PDF request; it ignores the Boolean result and starts the
 * DownloadManager download of the same URL.
 */
package com.zenritec.rave.ife.fragments;

class PdfLoadListener implements com.android.volley.Response.Listener<Boolean> {

    final EbookDetailsFragment owner;
    final String pdfUrl;

    PdfLoadListener(EbookDetailsFragment owner, String pdfUrl) {
        this.owner = owner;
        this.pdfUrl = pdfUrl;
    }

    @Override
    public void onResponse(Boolean response) {
        owner.startDownload(pdfUrl);
    }
}
