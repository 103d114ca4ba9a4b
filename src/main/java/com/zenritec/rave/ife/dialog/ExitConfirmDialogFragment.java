/*
 * Asks the user to confirm exiting with a two-button dialog whose title, message and Yes/No labels
 * come from theme strings. Through the listeners inherited from AlertDialogFragment, Yes goes to
 * the host's onDialogPositiveClick on each press, and No goes to onDialogNegativeClick at most
 * once.
 */
package com.zenritec.rave.ife.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;

public class ExitConfirmDialogFragment extends AlertDialogFragment {

    public ExitConfirmDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_TITLE);
        String message = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_CONFIRM_EXIT);
        String positiveButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_BUTTON_YES);
        String negativeButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_BUTTON_NO);
        return createDualButtonDialog(getActivity(), title, message, positiveButton, negativeButton,
                positiveListener,
                negativeListener);
    }
}
