/*
 * Text watcher that copies the password field's text into its fragment after every edit.
 */
package com.zenritec.rave.ife.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps PasswordDialogFragment.password in step with the password field.
 */
class PasswordTextWatcher implements TextWatcher {
    final PasswordDialogFragment fragment;

    PasswordTextWatcher(PasswordDialogFragment fragment) {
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
        // Unlike the e-mail watcher, this writes the instance field of the fragment it was built
        // with; setText on the field also triggers it.
        fragment.password = s.toString();
    }
}
