/*
 * Fallback negative-button handler for EmailRequestDialogFragment that cancels the dialog when the
 * button is pressed.
 */
package com.zenritec.rave.ife.dialog;

import android.content.DialogInterface;

class EmailNegativeCancelListener implements DialogInterface.OnClickListener {
    final EmailRequestDialogFragment fragment;

    EmailNegativeCancelListener(EmailRequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
