package com.zenritec.rave.ife.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.toolkit.android.util.time.TimeFormat;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.application.BrandedAppSession;
import com.zenritec.rave.ife.dialog.NoConnectionDialogFragment;
import com.zenritec.rave.ife.service.WebSocketService;
import com.zenritec.rave.ife.views.Deactivation;
import com.zenritec.rave.ife.views.DropDownSelector;
import com.zenritec.rave.ife.views.PublicAnnouncement;
import com.zenritec.wamos.ife.R;
import common.logging.Logger;

/**
 * Base screen that reacts to public announcements, deactivation warnings and connectivity. It
 * reads AppSession.paOn as the public announcement state.
 */
public class AnnouncementActivity extends BaseActivity implements View.OnClickListener, Deactivation.DeactivationListener {

    /**
     * Local receiver for {@link WebSocketService} broadcasts.
     */
    private ServiceEventReceiver serviceReceiver;
    /**
     * Dispatches {@link WebSocketService} events to this activity.
     */
    private class ServiceEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.verbose(this + " and action: " + action + " received");
            if (WebSocketService.ACTION_PA_STATE_CHANGED.equals(action)) {
                // Only the animate flag travels in the intent; onPublicAnnouncementStateChanged
                // reads the on/off state from AppSession.
                boolean animate = intent.getBooleanExtra(WebSocketService.EXTRA_PA_ANIMATE, false);
                onPublicAnnouncementStateChanged(animate);
            } else if ("com.zenritec.wamos.ife.services.action.CONTENT_ERROR".equals(action)) {
                showAudioPlaybackError();
            } else if (WebSocketService.ACTION_DEACTIVATION_MESSAGE_RECEIVED.equals(action)) {
                // The deactivation message is ignored unless the deactivation warning is active.
                if (AppSession.getInstance().deactivationActive) {
                    showDeactivationView();
                }
            } else if (WebSocketService.ACTION_SERVICE_STATUS_CHANGED.equals(action)) {
                restartApplication();
            } else if (WebSocketService.ACTION_FLIGHT_INFO_CHANGED.equals(action)){
                // A missing extra arrives as -1.
                int timeToDestination = intent.getIntExtra(WebSocketService.EXTRA_TIME_TO_DESTINATION, -1);
                int distanceToDestination = intent.getIntExtra(WebSocketService.EXTRA_DISTANCE_TO_DESTINATION, -1);
                int cityPairDistance = intent.getIntExtra(WebSocketService.EXTRA_CITY_PAIR_DISTANCE, -1);
                onDistanceUpdate(timeToDestination, distanceToDestination, cityPairDistance);
            }
        }
    }
    //VIEWS
    /**
     * Full-screen public announcement view.
     */
    private PublicAnnouncement mPaView;
    /**
     * WebSocketService helper
     */
    private ServiceConnection serviceConnection = new WebSocketServiceConnection(this);
    /**
     * WebSocketService
     */
    WebSocketService webSocketService;
    /**
     * View for device deactivation warning.
     */
    private Deactivation mDeactivationView;

    /**
     * Shows an error dialog for failed audio playback, unless a public announcement is on.
     */
    protected void showAudioPlaybackError() {
        // Audio errors are suppressed while BrandedAppSession reports an announcement; video
        // errors are not.
        if (!BrandedAppSession.getInstance().paOn) {
            showErrorDialog(getString(R.string.rw_audio_playback_error_dialog_message));
        }
    }

    /**
     * Shows an error dialog for failed video playback.
     */
    public void onPlaybackError() {
        showErrorDialog(getString(R.string.rw_video_playback_error_dialog_message));
    }

    /**
     * Shows deactivation warning.
     */
    public void showDeactivationView() {
        Logger.debug("Deactivation view should be shown");

        //Look the view up only once
        if (mDeactivationView == null) {
            mDeactivationView = (Deactivation) findViewById(R.id.rw_deactivation_view);
        }
        if (mDeactivationView != null) {
            if (!mDeactivationView.isVisible()) {
                mDeactivationView.show();
            }
        }
    }

    @Override
    public void onShowRequested() {
        // Closes any open drop-down before the deactivation view is shown.
        if (DropDownSelector.activeSpinner != null) {
            DropDownSelector.activeSpinner.detach();
        }
        onMainShown();
    }

    @Override
    public void onHidden() {
        onMainHidden();
    }

    /**
     * Queries whether deactivation warning is shown.
     * @return flag
     */
    public boolean isDeactivationShown(){
        return mDeactivationView != null && mDeactivationView.isVisible();
    }

    /**
     * Queries whether user should be allowed to leave this screen.
     * @return true if user can leave immediately
     */
    public boolean canLeaveScreen() {
        // A never-looked-up deactivation view counts as not shown, so it does not block leaving.
        return AppSession.getInstance().entertainmentOn &&
                !AppSession.getInstance().paOn &&
                (mDeactivationView == null || !mDeactivationView.isVisible());
    }

    /**
     * Only logs here; any value may be -1 when the broadcast lacked that extra.
     */
    protected void onDistanceUpdate(int timeToDestination, int distanceToDestination, int cityPairDistance) {
        Logger.debug("timeToDestination(" + timeToDestination + "[" + TimeFormat.format(timeToDestination * 1000L) + "]) distanceToDestination(" + distanceToDestination + ")"
                + "cityPairDistance(" + cityPairDistance + ")");

    }

    @Override
    protected void onConnected(boolean isNetworkAvailable) {
        super.onConnected(isNetworkAvailable);
        Logger.debug("Device came online");

        // A reconnect is scheduled only once the service connection has delivered the service.
        if (webSocketService != null) {
            Logger.debug("online: mWebSocketService reconnect");
            webSocketService.scheduleReconnect();
        }
        // Re-applies the current announcement state without animation after coming online.
        onPublicAnnouncementStateChanged(false);
    }

    @Override
    protected void onDisconnected(boolean isNetworkAvailable) {
        Logger.debug("Device is offline");

        showDialogFragment(NoConnectionDialogFragment.class);
    }

    public void onPublicAnnouncementStateChanged(boolean animate) {
        Logger.debug("onPublicAnnouncementStateChanged, new state is " + (AppSession.getInstance().paOn ? "on" : "off"));
        // While an announcement is on, any open drop-down is closed before the overlay appears.
        if (AppSession.getInstance().paOn) {
            if (DropDownSelector.activeSpinner != null) {
                DropDownSelector.activeSpinner.detach();
            }
            showPublicAnnouncement(animate);
        } else {
            hidePublicAnnouncement(animate);
        }
    }

    /**
     * Shows full-screen public announcement.
     * @param animate select whether fade in animation should be used
     */
    @SuppressWarnings("UnusedParameters")
    public void showPublicAnnouncement(boolean animate) {
        Logger.debug("showPublicAnnouncement, animate = " + animate + ", mPaView = " + mPaView);
        // The view is looked up once; if the layout has no such view, nothing is shown.
        if (mPaView == null) {
            mPaView = (PublicAnnouncement) findViewById(R.id.rw_pa_view);
        }

        if (mPaView != null) {
            mPaView.show(animate);
        }
    }

    /**
     * Hides full-screen public announcement.
     * @param animate select whether fade out animation should be used
     */
    @SuppressWarnings("UnusedParameters")
    public void hidePublicAnnouncement(boolean animate) {
        Logger.debug("hidePublicAnnouncement, animate = " + animate + ", mPaView = " + mPaView);
        // mPaView is only assigned in showPublicAnnouncement, so hiding before any show does
        // nothing.
        if (mPaView != null) {
            mPaView.hide(animate);
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing if public announcement or deactivation is in progress
        if (canLeaveScreen()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Show the deactivation warning again for the remaining part of its timeout
        if (AppSession.getInstance().deactivationActive) {
            // Elapsed time since AppSession.startTime in ms, e.g. 3,000,000,000 ns gives 3000.
            int period = (int) ((System.nanoTime() - AppSession.getInstance().startTime) / 1000000L);
            // Once the timeout has passed, the warning is dropped for good by clearing deactivationActive.
            if (period > AppSession.getInstance().timeoutMs) {
                AppSession.getInstance().deactivationActive = false;
            } else {
                // Otherwise the warning shows for the rest, e.g. timeoutMs 10000 with 3000 elapsed
                // leaves 7000.
                AppSession.getInstance().timeoutMs -= period;
                // The next start counts from now, so no time is taken off twice.
                AppSession.getInstance().startTime = System.nanoTime();
                showDeactivationView();
            }
        }

        Logger.debug("onStart, receiver = " + serviceReceiver);
        // Registering and unregistering here pairs with onStop, which nulls the receiver, so each
        // start registers a fresh one.
        if (serviceReceiver == null) {
            serviceReceiver = new ServiceEventReceiver();
        }

        Logger.debug("onStart, receiver was created, or already exist, receiver = " + serviceReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WebSocketService.ACTION_PA_STATE_CHANGED);
        filter.addAction(WebSocketService.ACTION_DEACTIVATION_MESSAGE_RECEIVED);
        filter.addAction(WebSocketService.ACTION_SERVICE_STATUS_CHANGED);
        filter.addAction(WebSocketService.ACTION_FLIGHT_INFO_CHANGED);
        filter.addAction("com.zenritec.wamos.ife.services.action.CONTENT_ERROR");
        LocalBroadcastManager.getInstance(getApplicationContext())
             .registerReceiver(serviceReceiver, filter);

        final Intent intent = new Intent(this, WebSocketService.class);
        // Binding in onStart pairs with unbinding in onStop; WebSocketServiceConnection fills in
        // webSocketService.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        Logger.debug("onStop, unbinding serviceConnection");
        // Unbinds the binding made in onStart, whether or not the service was delivered.
        unbindService(serviceConnection);
        if (serviceReceiver != null) {
            Logger.debug("onStop, unregisterReceiver");
            LocalBroadcastManager.getInstance(getApplicationContext())
                 .unregisterReceiver(serviceReceiver);
            serviceReceiver = null;
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Regaining focus re-applies the announcement state, so a change missed while
            // unfocused still shows.
            onPublicAnnouncementStateChanged(false);
        }
    }
}
