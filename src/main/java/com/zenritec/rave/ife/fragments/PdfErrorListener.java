package com.zenritec.rave.ife.fragments;

/**
 * Shows the PDF error toast for this URL when the HEAD request fails.
 */
class PdfErrorListener implements com.a.a.s.a_2 {

    final EbookDetailsFragment owner;
    final String pdfUrl;

    PdfErrorListener(EbookDetailsFragment owner, String pdfUrl) {
        this.owner = owner;
        this.pdfUrl = pdfUrl;
    }

    @Override
    public void a(com.a.a.x error) {
        owner.showPdfError(pdfUrl);
    }
}
