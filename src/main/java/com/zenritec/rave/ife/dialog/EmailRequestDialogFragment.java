/*
 * Asks the user for an email address. onCreateDialog builds a rave-styled dialog with a themed
 * title, an HTML description and a white EditText, and hands every edit of that field to an
 * EmailTextWatcher bound to this fragment. isValidEmail checks text against Android's email
 * address pattern. The two buttons use the listeners inherited from AlertDialogFragment, with the
 * Email cancel listeners as fallbacks.
 */
package com.zenritec.rave.ife.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public class EmailRequestDialogFragment extends AlertDialogFragment {

    /**
     * The simple class name, usable as the tag passed to show().
     */
    public final static String TAG = EmailRequestDialogFragment.class.getSimpleName();

    /**
     * Static, so a single value is shared by every instance and outlives any one dialog.
     */
    public static String emailAddress = null;

    public static boolean isValidEmail(CharSequence target) {
        return target != null  && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String description = getString(R.string.rw_email_request_dialog_description);
        String alertTitle = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_TITLE);
        String positiveButton = getString(R.string.rw_email_request_positive_button);
        String negativeButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_BUTTON_CLOSE);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.rw_AlertDialogRave));
        builder.setTitle(alertTitle == null ? "" : alertTitle);
        builder.setMessage(Html.fromHtml(description));
        // The field is created in code rather than inflated, and its 20-unit margins and padding
        // are raw pixels, not dp.
        EditText emailInput = new EditText(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(20, 0, 20, 0);
        emailInput.setLayoutParams(layoutParams);
        emailInput.setPadding(20, 20, 20, 20);
        emailInput.setHint(getString(R.string.rw_email_request_hint));
        // The email-address variation lets keyboards offer an email layout.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setBackgroundColor(Color.WHITE);
        emailInput.addTextChangedListener(new EmailTextWatcher(this));
        builder.setView(emailInput);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveButton, positiveListener);
        } else {
            builder.setPositiveButton(positiveButton, new EmailPositiveCancelListener(this));
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeButton, negativeListener);
        } else {
            builder.setNegativeButton(negativeButton, new EmailNegativeCancelListener(this));
        }
        return builder.create();
    }
}
