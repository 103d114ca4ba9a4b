/*
 * Screen base class that ties app-wide concerns to the activity lifecycle. onStart registers a
 * local receiver for the two connection actions and onStop removes it. Dialogs are added through
 * the support fragment manager and found again by tag. The error helpers all lead into
 * showErrorDialog(String), and restart and reset relaunch SplashActivity in a fresh task.
 * Subclasses override the empty hooks for connectivity, main-screen visibility and clicks.
 */
package com.zenritec.rave.ife.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.dialog.AlertDialogFragment;
import com.zenritec.rave.ife.dialog.ExitConfirmDialogFragment;
import com.zenritec.rave.ife.dialog.MessageDialogFragment;
import com.zenritec.rave.ife.dialog.NoConnectionDialogFragment;
import com.zenritec.rave.ife.service.AudioPlayerService;
import common.logging.Logger;

/**
 * Base of the app's screens. It hands ConnectivityReceiver's online/offline broadcasts to
 * onConnected/onDisconnected while started, and shows the AlertDialogFragments, each tagged with
 * its class's simple name so findFragment can look it up.
 */
public class BaseActivity extends FragmentActivity implements AlertDialogFragment.NoticeDialogListener {

    /**
     * These must match what the sender broadcasts, since the receiver is filtered on exactly these
     * two actions.
     */
    private static final String ACTION_ONLINE = "com.zenritec.rave.ife.receiver.action.connection.online";
    private static final String ACTION_OFFLINE = "com.zenritec.rave.ife.receiver.action.connection.offline";

    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than online, which under the filter can only be offline, goes to
            // onDisconnected; the flags passed are constants, not read from the intent.
            if (ACTION_ONLINE.equals(intent.getAction())) {
                onConnected(true);
            } else {
                onDisconnected(false);
            }
        }
    };

    /**
     * The connection is back: a no-connection dialog still shown is closed.
     */
    protected void onConnected(boolean isNetworkAvailable) {
        NoConnectionDialogFragment dialog = findFragment(NoConnectionDialogFragment.class);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Empty hook for subclasses; no dialog is opened here.
     */
    protected void onDisconnected(boolean isNetworkAvailable) {
    }

    /**
     * Empty hooks for subclasses.
     */
    public void onMainShown() {
    }

    public void onMainHidden() {
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The no-connection dialog's positive button leads to the Wi-Fi settings.
        if (dialog instanceof NoConnectionDialogFragment) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    /**
     * Returns the fragment shown under the simple name of the class, or null.
     */
    public <T> T findFragment(Class<T> fragmentClass) {
        // A fragment of another class under that tag makes cast throw ClassCastException; a
        // missing tag gives null, which cast passes through.
        return fragmentClass.cast(getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()));
    }

    /**
     * The player's exit confirmation is shown (its callers hide and show that dialog).
     */
    public boolean isDialogShown() {
        // Only the exit confirmation counts; other dialogs being shown do not make this true.
        return findFragment(ExitConfirmDialogFragment.class) != null;
    }

    /**
     * Shows a new dialog of the class unless one is already shown. Pending transactions run first,
     * so a dialog dismissed just before does not count as shown.
     */
    public void showDialogFragment(Class<? extends AlertDialogFragment> dialogClass) {
        try {
            getSupportFragmentManager().executePendingTransactions();
            if (findFragment(dialogClass) == null) {
                // newInstance needs a public no-argument constructor; any failure, including an
                // IllegalStateException from show after state is saved, is logged instead of
                // thrown.
                dialogClass.newInstance().show(getSupportFragmentManager(), dialogClass.getSimpleName());
            }
        } catch (Exception e) {
            Logger.error(e, "cannot show " + dialogClass.getSimpleName());
        }
    }

    /**
     * A null or empty message shows the service-not-available text.
     */
    public void showErrorDialog(String message) {
        // Unlike showDialogFragment this checks for no existing dialog, so repeated errors add one
        // dialog per call.
        MessageDialogFragment.newInstance(message).show(getSupportFragmentManager(), MessageDialogFragment.TAG);
    }

    /**
     * A page or item that could not be loaded: the service-not-available dialog.
     */
    public void showErrorDialog() {
        showErrorDialog(null);
    }

    public void showErrorMessage(String message) {
        // showErrorMessage and showError are aliases of showErrorDialog(String).
        showErrorDialog(message);
    }

    public void showError(String message) {
        showErrorDialog(message);
    }

    /**
     * Starts the app again from SplashActivity in a fresh task.
     */
    public void restartApplication() {
        // CLEAR_TASK with NEW_TASK removes every activity of the task before SplashActivity
        // starts; finish ends this one too.
        startActivity(new Intent(this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * Clears the session, so the server and configuration are loaded again, and restarts.
     */
    public void resetApplication() {
        // The session is cleared first, so the restarted SplashActivity sees no old server or
        // configuration.
        AppSession.getInstance().resetAll();
        restartApplication();
    }

    /**
     * Clicks that no subclass handles do nothing.
     */
    public void onClick(View v) {
    }

    protected boolean isAudioPlaying() {
        return AudioPlayerService.running;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ACTION_ONLINE);
        filter.addAction(ACTION_OFFLINE);
        // Registered with the application context's LocalBroadcastManager; onStop must unregister
        // this same instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(connectionReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Pairs with onStart, so each started period has exactly one registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(connectionReceiver);
        super.onStop();
    }
}
