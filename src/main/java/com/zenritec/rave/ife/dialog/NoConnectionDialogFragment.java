/*
 * Reports a missing connection with a two-button dialog built from theme strings: a dedicated
 * no-connection positive label and Close. Through the inherited listeners, the positive press
 * reaches the host's onDialogPositiveClick, and Close reaches onDialogNegativeClick at most once.
 */
package com.zenritec.rave.ife.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;

public class NoConnectionDialogFragment extends AlertDialogFragment {

    public NoConnectionDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_TITLE);
        String message = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_NO_CONNECTION_DESCRIPTION);
        String positiveButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_NO_CONNECTION_POSITIVE_BUTTON);
        String negativeButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_BUTTON_CLOSE);
        return createDualButtonDialog(getActivity(), title,
                message, positiveButton, negativeButton,
                positiveListener,
                negativeListener);
    }
}
