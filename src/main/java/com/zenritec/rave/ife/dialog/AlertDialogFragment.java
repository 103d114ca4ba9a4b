/*
 * Builds themed alert dialogs for a host activity, which must implement NoticeDialogListener or
 * onAttach throws. Two static factories create AlertDialogs in the rw_AlertDialogRave style, and
 * subclasses call them or a builder from onCreateDialog, passing the inherited positiveListener
 * and negativeListener fields. A positive press goes to the host's onDialogPositiveClick. A
 * negative press or a cancel goes to onDialogNegativeClick at most once, guarded by the dismissed
 * flag that this class shares with CancelAndDismissListener. The fragment is retained and not
 * cancelable, and onStart applies custom fonts to the dialog's title, message and buttons.
 */
package com.zenritec.rave.ife.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;

import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.wamos.ife.R;

/**
 * 提示弹出框
 *
 *
 */
public class AlertDialogFragment extends android.support.v4.app.DialogFragment {

    // The activity that creates an instance of this dialog fragment must
    // implement this interface in order to receive event callbacks.
    // Each method passes the DialogFragment in case the host needs to query it.
    /**
     * 自定义弹出监听接口
     */
    public interface NoticeDialogListener {
        /**
         * Called by PositiveClickListener on every press of the positive button, with this
         * fragment as the argument.
         */
        public void onDialogPositiveClick(android.support.v4.app.DialogFragment dialog);

        /**
         * Called at most once per fragment, by CancelAndDismissListener or onCancel, whichever
         * finds dismissed still false first.
         */
        public void onDialogNegativeClick(android.support.v4.app.DialogFragment dialog);
    }

    /**
     * Set when the negative callback fires; once true, neither onCancel nor
     * CancelAndDismissListener sends that callback again.
     */
    protected boolean dismissed = false;

    /**
     * Built with this fragment as its target; subclasses hand it to their builders, and it
     * forwards each press to the host.
     */
    DialogInterface.OnClickListener positiveListener = new PositiveClickListener(this);

    /**
     * Cancels the fragment's dialog and reports the negative choice to the host once.
     */
    DialogInterface.OnClickListener negativeListener = new CancelAndDismissListener(this);

    public static AlertDialog createSingleButtonDialog(Context context,
                                                       String title, String message, String buttonTitle,
                                                       DialogInterface.OnClickListener listener) {
        // Wrapping the context applies the rw_AlertDialogRave style to the dialog built here.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context,
                        R.style.rw_AlertDialogRave));
        // A null title is replaced by an empty string.
        builder.setTitle(title == null ? "" : title);
        // Not cancelable, so the back key and an outside touch leave the dialog open; only the
        // button closes it.
        builder.setCancelable(false);
        // The message is set as plain text, unlike the two-button factory, which parses it as
        // HTML.
        builder.setMessage(message);

        if (listener != null) {
            builder.setPositiveButton(buttonTitle, listener);
        } else {
            // With no listener, the button only cancels the dialog.
            builder.setPositiveButton(buttonTitle, new CancelOnClickListener());
        }
        return builder.create();
    }

    public static AlertDialog createDualButtonDialog(Context context,
                                                     String title, String message, String positiveTitle,
                                                     String negativeTitle, DialogInterface.OnClickListener positiveListener,
                                                     DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context,
                        R.style.rw_AlertDialogRave));
        builder.setTitle(title == null ? "" : title);
        // Markup in the message is rendered, so "<b>Exit</b>" appears as bold "Exit".
        builder.setMessage(Html.fromHtml(message));
        if (positiveListener != null) {
            builder.setPositiveButton(positiveTitle, positiveListener);
        } else {
            builder.setPositiveButton(positiveTitle, new DualButtonPositiveCancelListener());
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeTitle, negativeListener);
        } else {
            builder.setNegativeButton(negativeTitle, new DualButtonNegativeCancelListener());
        }
        return builder.create();
    }

    /**
     * Use this instance of the interface to deliver action events.
     */
    NoticeDialogListener listener;

    // Instantiates the NoticeDialogListener from the host activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the
            // host
            listener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back key and outside touch do not cancel. Retaining the instance keeps dismissed and the
        // listener fields across activity recreation, and onAttach rebinds listener to the new
        // host.
        setCancelable(false);
        setRetainInstance(true);
    }

    @Override
    public void show(android.support.v4.app.FragmentManager manager, String tag) {
        // super.show commits a fragment transaction, which throws IllegalStateException once the
        // host has saved its state; the dialog is then simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // Ignored so that a failed show does not crash the caller
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // By onStart the dialog exists, so its title, message and button views can be looked up.
        // getDialog() is null when the fragment is not shown as a dialog.
        if (this.getDialog() != null) {
            TextView dialogTitle = (TextView) this.getDialog().findViewById(
                    android.R.id.title);
            FontUtils.applyFont(dialogTitle, UrlConfig.regularFontFile);

            TextView dialogMessage = (TextView) this.getDialog().findViewById(
                    android.R.id.message);
            FontUtils.applyFont(dialogMessage, UrlConfig.lightFontFile);

            // button1 is the positive button and button2 the negative one. A dialog may lack
            // either, so each is null-checked before its font and its 18sp size are set.
            Button dialogButton1 = (Button) this.getDialog().findViewById(
                    android.R.id.button1);
            if (dialogButton1 != null) {
                FontUtils.applyFont(dialogButton1, UrlConfig.regularFontFile);
                dialogButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            Button dialogButton2 = (Button) this.getDialog().findViewById(
                    android.R.id.button2);
            if (dialogButton2 != null) {
                FontUtils.applyFont(dialogButton2, UrlConfig.regularFontFile);
                dialogButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dismiss listener is cleared before the superclass call, so a dismiss raised during
        // super.onDestroyView() reaches no listener.
        if (this.getDialog() != null && getRetainInstance()) {
            // DialogFragment is itself the dialog's dismiss listener. For a retained instance,
            // clearing it keeps the fragment from dismissing itself while only its view is being
            // rebuilt.
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the dialog is cancelled, for example by dialog.cancel() in
        // CancelAndDismissListener. With no host attached, nothing is reported and dismissed stays
        // false.
        if (listener != null && !dismissed) {
            dismissed = true;
            listener.onDialogNegativeClick(AlertDialogFragment.this);
        }
    }
}
