/*
 * Carries out a deferred keyboard action for a focus change in PasswordDialogFragment. With focus,
 * it asks the fragment's input method manager to show the soft keyboard for the view; without
 * focus, it hides the keyboard from the view's window.
 */
package com.zenritec.rave.ife.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final PasswordDialogFragment fragment;
    final boolean hasFocus;
    final View view;


    ShowKeyboardRunnable(PasswordDialogFragment fragment, boolean hasFocus, View view) {
        this.fragment = fragment;
        this.hasFocus = hasFocus;
        this.view = view;
    }

    @Override
    public void run() {
        if (hasFocus) {
            fragment.inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            fragment.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
