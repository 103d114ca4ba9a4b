/*
 * Click handler that treats the positive button as cancel.
 */
package com.zenritec.rave.ife.dialog;

import android.content.DialogInterface;

/**
 * Default positive action in createDualButtonDialog for a null listener. Cancelling also runs any
 * cancel listener.
 */
final class DualButtonPositiveCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Same action as the negative default, so neither button does more than cancel.
        dialog.cancel();
    }
}
