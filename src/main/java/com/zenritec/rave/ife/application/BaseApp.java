package com.zenritec.rave.ife.application;

import android.app.Application;

public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before BrandedAppSession.initialize, so it already holds "rave" while the
        // session starts.
        com.toolkit.android.util.log.FileLog.name = "rave";

        BrandedAppSession.initialize(getApplicationContext());
    }
}
