/*
 * Offers a version update with a two-button dialog whose title, message, update label and Close
 * label come from theme strings. Through the listeners inherited from AlertDialogFragment, the
 * update choice reaches the host's onDialogPositiveClick, and Close reaches onDialogNegativeClick
 * at most once.
 */
package com.zenritec.rave.ife.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;

public class UpdateVersionDialogFragment extends AlertDialogFragment {

    public UpdateVersionDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_TITLE);
        String message = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_UPDATE_VERSION);

        String positiveButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_UPDATE_VERSION_POS);
        String negativeButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_BUTTON_CLOSE);
        return createDualButtonDialog(getActivity(), title, message,
                positiveButton,
                negativeButton,
                positiveListener,
                negativeListener);
    }
}
