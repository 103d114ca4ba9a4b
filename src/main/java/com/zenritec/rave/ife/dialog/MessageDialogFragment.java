/*
 * Shows a single message with one OK button. newInstance stores the message in the fragment
 * arguments. onCreateDialog reads it back, uses the service-not-available theme string when it is
 * null or empty, and passes the title, message and OK label to createSingleButtonDialog. OK is
 * forwarded to the host through the inherited positive listener.
 */
package com.zenritec.rave.ife.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;

public class MessageDialogFragment extends AlertDialogFragment {

    public final static String TAG = MessageDialogFragment.class.getSimpleName();
    /**
     * Holds the argument value, read again each time onCreateDialog runs.
     */
    private String message;

    /**
     * The message is held in the arguments, so a recreated fragment shows it too. When it is null
     * or empty, the service-not-available theme string is shown instead.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        messageDialogFragment.setArguments(arguments);
        return messageDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Instances must come from newInstance, which sets the arguments read here.
        this.message = getArguments().getString("message");
        String message = TextUtils.isEmpty(this.message) ?
                ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_SERVICE_NOT_AVAILABLE) : this.message;
        String title = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_TITLE);
        String button = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_BUTTON_OK);
        return createSingleButtonDialog(getActivity(), title, message, button, positiveListener);
    }
}
