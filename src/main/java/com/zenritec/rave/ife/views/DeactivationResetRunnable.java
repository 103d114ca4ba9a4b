package com.zenritec.rave.ife.views;

import com.zenritec.rave.ife.application.AppSession;

class DeactivationResetRunnable implements Runnable
{
    final DeactivationFadeListener fadeListener;

    DeactivationResetRunnable(DeactivationFadeListener deactivationfadelistener)
    {
        fadeListener = deactivationfadelistener;
    }

    @Override
    public void run()
    {
        // The message is dismissed first, and only then is the session marked as having no deactivation warning.
        fadeListener.owner.dismiss();
        AppSession.getInstance().deactivationActive = false;
    }
}
