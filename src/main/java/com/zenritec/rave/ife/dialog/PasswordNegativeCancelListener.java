/*
 * Fallback negative-button handler for PasswordDialogFragment that cancels the dialog when the
 * button is pressed.
 */
package com.zenritec.rave.ife.dialog;

import android.content.DialogInterface;

class PasswordNegativeCancelListener  implements DialogInterface.OnClickListener {
    final PasswordDialogFragment fragment;

    PasswordNegativeCancelListener(PasswordDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
