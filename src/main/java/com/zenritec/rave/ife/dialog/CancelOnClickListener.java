/*
 * Handles a button by cancelling its dialog; createSingleButtonDialog uses it when no listener is
 * given.
 */
package com.zenritec.rave.ife.dialog;

import android.content.DialogInterface;

final class CancelOnClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
