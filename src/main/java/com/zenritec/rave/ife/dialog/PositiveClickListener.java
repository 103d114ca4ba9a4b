package com.zenritec.rave.ife.dialog;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    PositiveClickListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // listener stays null until onAttach(Activity) assigns it, and clicks before that do nothing.
        if (fragment.listener != null) {
            fragment.listener.onDialogPositiveClick(fragment);
        }
    }
}
