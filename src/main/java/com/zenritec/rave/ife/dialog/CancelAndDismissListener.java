/*
 * Handles the negative button for AlertDialogFragment by cancelling the fragment's dialog and
 * reporting the negative choice once. It shares the dismissed flag with the fragment's onCancel,
 * so only one of the two calls back.
 */
package com.zenritec.rave.ife.dialog;

import android.content.DialogInterface;

class CancelAndDismissListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    CancelAndDismissListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.getDialog() != null) {
            fragment.getDialog().cancel();
        }
        if (fragment.listener != null && !fragment.dismissed) {
            fragment.dismissed = true;
            fragment.listener.onDialogNegativeClick(fragment);
        }
    }
}
