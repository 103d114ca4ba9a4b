/*
 * Volley error callback for the PDF request in openReader; any error just hands the URL to the
 * fragment's showPdfError toast.
 */
package com.zenritec.rave.ife.fragments;

class PdfErrorListener implements com.android.volley.Response.ErrorListener {

    final EbookDetailsFragment owner;
    final String pdfUrl;

    PdfErrorListener(EbookDetailsFragment owner, String pdfUrl) {
        this.owner = owner;
        this.pdfUrl = pdfUrl;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        owner.showPdfError(pdfUrl);
    }
}
