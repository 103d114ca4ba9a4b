/*
 * Text watcher that copies the e-mail field's text into a shared field after every edit.
 */
package com.zenritec.rave.ife.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps EmailRequestDialogFragment.emailAddress in step with the e-mail field.
 */
class EmailTextWatcher implements TextWatcher {
    final EmailRequestDialogFragment fragment;

    EmailTextWatcher(EmailRequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // emailAddress is static, so the last edit in any instance's field wins and the value
        // outlives the dialog.
        EmailRequestDialogFragment.emailAddress = s.toString();
    }
}
