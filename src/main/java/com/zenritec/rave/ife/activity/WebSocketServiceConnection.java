/*
 * Keeps the announcement activity's service field in step with the binding: connection stores the
 * service taken from its local binder, and disconnection sets the field back to null.
 */
package com.zenritec.rave.ife.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenritec.rave.ife.service.WebSocketService;
import common.logging.Logger;

class WebSocketServiceConnection implements ServiceConnection {
    final AnnouncementActivity activity;

    WebSocketServiceConnection(AnnouncementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast expects the binder to be WebSocketService's LocalBinder; the activity checks
        // webSocketService for null before scheduling a reconnect.
        activity.webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
        Logger.verbose("onServiceConnected, mWebSocketService = " + activity.webSocketService);

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Android calls this when the connection to the running service is lost; with the field
        // cleared, the activity skips reconnect scheduling until a new connection arrives.
        activity.webSocketService = null;
        Logger.verbose("onServiceDisconnected, mWebSocketService is now null");

    }
}
