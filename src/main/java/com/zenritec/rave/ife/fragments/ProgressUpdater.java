/*
 * Polls download progress: each run refreshes the snackbar, then reposts the fragment's
 * progressTask one second later until dismissDownloadSnackbar removes it.
 */
package com.zenritec.rave.ife.fragments;

import android.text.format.DateUtils;

class ProgressUpdater implements Runnable {

    final EbookDetailsFragment details;

    ProgressUpdater(EbookDetailsFragment details) {
        this.details = details;
    }

    @Override
    public void run() {
        details.updateDownloadProgress();
        details.progressHandler.postDelayed(details.progressTask, DateUtils.SECOND_IN_MILLIS);
    }
}
