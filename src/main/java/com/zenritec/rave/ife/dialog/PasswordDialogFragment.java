/*
 * Asks for a password in a rave-styled dialog whose input field comes from the
 * rw_view_password_dialog layout. onCreate gets the input method manager and a
 * PasswordTextWatcher, and onCreateDialog builds the dialog and keeps the field. onResume attaches
 * the watcher and this fragment as the field's focus listener and requests focus; onPause detaches
 * both. Each focus change posts a ShowKeyboardRunnable, which shows or hides the soft keyboard.
 * The buttons use the inherited listeners, with the Password cancel listeners as fallbacks.
 */
package com.zenritec.rave.ife.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public class PasswordDialogFragment extends AlertDialogFragment implements View.OnFocusChangeListener {

    public final static String TAG = PasswordDialogFragment.class.getSimpleName();

    public String password;
    InputMethodManager inputMethodManager;

    //EditText input fields
    private EditText inputField;
    /**
     * Created once per instance in onCreate, so onResume and onPause add and remove the same
     * object.
     */
    private TextWatcher textWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read later by ShowKeyboardRunnable. onDestroy() sets it back to null.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        textWatcher = new PasswordTextWatcher(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String description = getString(R.string.rw_password_protection_dialog_description);
        String alertTitle = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_TITLE);
        String positiveButton = getString(R.string.rw_password_protection_positive_button);
        String negativeButton = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DIALOG_BUTTON_CLOSE);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.rw_AlertDialogRave));
        builder.setTitle(alertTitle == null ? "" : alertTitle);
        builder.setMessage(Html.fromHtml(description));
        // Inflated with a null parent, so the root's layout params from XML are not applied; the
        // builder's setView places the view.
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.rw_view_password_dialog, null, false);
        // inputField is assigned only here, so onResume() and onPause() treat it as possibly null.
        inputField = (EditText) linearLayout.findViewById(R.id.rw_input_field);
        inputField.setHint(getString(R.string.rw_password_protection_hint));
        builder.setView(linearLayout);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveButton, positiveListener);
        } else {
            builder.setPositiveButton(positiveButton, new PasswordPositiveCancelListener(this));
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeButton, negativeListener);
        } else {
            builder.setNegativeButton(negativeButton, new PasswordNegativeCancelListener(this));
        }
        return builder.create();
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // The keyboard call runs on a later pass of the view's message queue rather than inside
        // the focus callback.
        v.post(new ShowKeyboardRunnable(this, hasFocus, v));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inputField != null) {
            if (textWatcher != null) {
                inputField.addTextChangedListener(textWatcher);
            }
            inputField.setOnFocusChangeListener(this);
            // When the field gains focus this way, onFocusChange posts the keyboard request, so
            // the keyboard opens as the dialog resumes.
            inputField.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inputField != null) {
            if (textWatcher != null) {
                // Removing the same watcher instance added in onResume() keeps repeated onResume()/onPause() cycles
                // from stacking duplicate watchers.
                inputField.removeTextChangedListener(textWatcher);
            }
            // Clearing the focus listener stops keyboard runnables from being posted while the
            // fragment is paused.
            inputField.setOnFocusChangeListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the input method manager and watcher created in onCreate.
        inputMethodManager = null;
        textWatcher = null;
    }
}
