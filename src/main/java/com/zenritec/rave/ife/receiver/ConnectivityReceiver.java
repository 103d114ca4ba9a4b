/*
 * Turns system connectivity-change broadcasts into an app-local online or offline broadcast. It
 * compares the current network availability with the flag cached in AppSession, stores any change,
 * and rebroadcasts through LocalBroadcastManager only when the app's package is in the foreground.
 * Nothing happens while no AppSession exists.
 */
package com.zenritec.rave.ife.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import timber.log.Timber;

import com.zenritec.rave.ife.application.AppSession;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectivityReceiver extends BroadcastReceiver {

    /** {@inheritDoc} */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            if (AppSession.getInstance() == null) {
                Timber.d("Active application not found. Ignoring receiver call.");
                return;
            }

            boolean currentConnectionState = AppSession.getInstance().isNetworkAvailable(context);

            Timber.i("action: android.net.conn.CONNECTIVITY_CHANGE received with status: "
                    + (currentConnectionState ? "connected" : "connection lost"));

            // An unchanged state returns early, so each transition is handled only once even when
            // the system repeats the broadcast.
            if (AppSession.getInstance().networkAvailable == currentConnectionState) {
                return;
            }

            // The flag is stored before the foreground check, so it follows the network even while
            // the app is in the background.
            AppSession.getInstance().networkAvailable = currentConnectionState;

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            String[] topPackage = null;

            // On API 21 and later the check reads foreground processes; below that it reads the
            // top activity of the most recent task.
            if (Build.VERSION.SDK_INT > 20) {
                topPackage = getRunningAppPackages(activityManager);
            } else {
                topPackage = getTopPackageName(activityManager);
            }

            boolean isTopActivity = false;
            if (topPackage != null) {
                // The loop does not stop at a match; any one matching package name sets the flag.
                for (String name : topPackage) {
                    if (name.equals(context.getApplicationContext().getPackageName())) {
                        isTopActivity = true;
                    }
                }
            }

            if (isTopActivity) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(AppSession.getInstance().networkAvailable
                                ? "com.zenritec.rave.ife.receiver.action.connection.online"
                                : "com.zenritec.rave.ife.receiver.action.connection.offline"));
            }
        }
    }

    private String[] getTopPackageName(ActivityManager activityManager) {
        String[] topPackageNames = new String[1];
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

        // getRunningTasks(1) returns at most one entry, and get(0) needs it to hold exactly one.
        ActivityManager.RunningTaskInfo info = runningTaskInfo.get(0);

        ComponentName componentName = info.topActivity;

        topPackageNames[0] = componentName.getPackageName();
        return topPackageNames;
    }

    private String[] getRunningAppPackages(ActivityManager activityManager) {
        Set<String> packages = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            // Only processes of foreground importance count; one process may list several
            // packages, and the set drops duplicates.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                packages.addAll(Arrays.asList(info.pkgList));
            }
        }

        // An empty set gives an empty array, which leaves isTopActivity false.
        return packages.toArray(new String[packages.size()]);
    }
}
