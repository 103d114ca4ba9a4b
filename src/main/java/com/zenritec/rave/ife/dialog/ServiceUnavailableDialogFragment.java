/*
 * Tells the user the service is unavailable with a two-button dialog built from theme strings: the
 * service-not-available message, a dedicated positive label and Close. Through the listeners
 * inherited from AlertDialogFragment, the positive choice reaches the host on every press, and
 * Close reaches onDialogNegativeClick at most once.
 */
package com.zenritec.rave.ife.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;

public class ServiceUnavailableDialogFragment extends AlertDialogFragment {


    /**
     * The simple class name, usable as the tag passed to show().
     */
    public final static String TAG = ServiceUnavailableDialogFragment.class.getSimpleName();

    public ServiceUnavailableDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_SERVICE_NOT_AVAILABLE);
        String title = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_TITLE);
        String positiveButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_SERVICE_NOT_AVAILABLE_POS);
        String negativeButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_BUTTON_CLOSE);
        return createDualButtonDialog(getActivity(), title,
                message,
                positiveButton,
                negativeButton,
                positiveListener,
                negativeListener);
    }
}
