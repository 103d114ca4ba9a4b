package com.zenritec.rave.ife.fragments;

/**
 * Starts the download once the HEAD request succeeds; the Boolean response is not read.
 */
class PdfLoadListener implements com.a.a.s.b_2<Boolean> {

    final EbookDetailsFragment owner;
    final String pdfUrl;

    PdfLoadListener(EbookDetailsFragment owner, String pdfUrl) {
        this.owner = owner;
        this.pdfUrl = pdfUrl;
    }

    @Override
    public void a(Boolean response) {
        owner.startDownload(pdfUrl);
    }
}
