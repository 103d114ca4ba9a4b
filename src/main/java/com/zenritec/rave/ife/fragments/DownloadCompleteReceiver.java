/*
 * Receives download-complete broadcasts for the ebook fragment, looks up the finished download's
 * row, and either opens the saved file or reports the failure.
 */
package com.zenritec.rave.ife.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Handles the completion of the current download only: a successful one opens the PDF file,
 * any other ends with the PDF error.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {

    final EbookDetailsFragment details;

    DownloadCompleteReceiver(EbookDetailsFragment details) {
        this.details = details;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an id yields -1; any id other than the fragment's current one is
        // ignored.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != details.downloadId) {
            return;
        }
        Cursor cur = details.downloadManager.query(new DownloadManager.Query().setFilterById(id));
        // A removed (cancelled) entry has no row, so nothing is shown.
        if (cur.moveToFirst()) {
            // The complete broadcast is sent for failed downloads too, so the status decides
            // between opening the file and showing the error.
            if (cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                // COLUMN_LOCAL_URI holds a URI; getPath turns it into a file path.
                details.openPdfExternally(Uri.parse(cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
            } else {
                // The error gets the download's source URI, not the local one.
                details.showPdfError(cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_URI)));
            }
        }
        cur.close();
    }
}
