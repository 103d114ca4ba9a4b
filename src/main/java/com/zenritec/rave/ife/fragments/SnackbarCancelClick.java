/*
 * Handles the snackbar's Cancel action: it removes the action, swaps in the prepared cancelled
 * text, and cancels the download while keeping the snackbar visible.
 */
package com.zenritec.rave.ife.fragments;

import android.text.SpannableStringBuilder;
import android.view.View;

class SnackbarCancelClick implements View.OnClickListener {

    final EbookDetailsFragment owner;
    final SpannableStringBuilder cancelText;

    SnackbarCancelClick(EbookDetailsFragment owner, SpannableStringBuilder cancelText) {
        this.owner = owner;
        this.cancelText = cancelText;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens once the snackbar has been dismissed and its field cleared.
        if (owner.snackbar != null) {
            owner.snackbar.setAction("", null);
            owner.snackbar.setText(cancelText);
            owner.cancelDownload(false);
        }
    }
}
