/*
 * Fallback positive-button handler for PasswordDialogFragment that cancels the dialog when the
 * button is pressed.
 */
package com.zenritec.rave.ife.dialog;

import android.content.DialogInterface;

class PasswordPositiveCancelListener implements DialogInterface.OnClickListener {
    final PasswordDialogFragment fragment;

    PasswordPositiveCancelListener(PasswordDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
