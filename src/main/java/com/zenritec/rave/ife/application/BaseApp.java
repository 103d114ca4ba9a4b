/*
 * Application subclass whose onCreate names the file log, creates and initialises the session
 * singleton, and then registers a receiver for connectivity broadcasts.
 */
package com.zenritec.rave.ife.application;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenritec.rave.ife.receiver.ConnectivityReceiver;

public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        com.toolkit.android.util.log.FileLog.name = "rave";

        // Runs before the receiver is registered, so the session already exists when broadcasts
        // can arrive.
        BrandedAppSession.initialize(getApplicationContext());
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
