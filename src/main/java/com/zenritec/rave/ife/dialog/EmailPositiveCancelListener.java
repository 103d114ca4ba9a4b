/*
 * Fallback positive-button handler for EmailRequestDialogFragment that cancels the dialog when the
 * button is pressed.
 */
package com.zenritec.rave.ife.dialog;

import android.content.DialogInterface;

class EmailPositiveCancelListener implements DialogInterface.OnClickListener {
    final EmailRequestDialogFragment fragment;

    EmailPositiveCancelListener(EmailRequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
