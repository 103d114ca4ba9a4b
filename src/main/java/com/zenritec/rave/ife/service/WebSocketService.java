package com.zenritec.rave.ife.service;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.toolkit.android.util.RandomId;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.application.BrandedAppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.MessagePrefix;
import com.zenritec.rave.ife.models.StompMessage;
import com.zenritec.rave.ife.request.ServerRequest;
import com.zenritec.rave.ife.utils.StompMessageParser;

import java.util.Arrays;

import timber.log.Timber;

public class WebSocketService extends Service implements WebSocket.ConnectionHandler {
	private static final String TAG = WebSocketService.class.getSimpleName();
	public static final String ACTION_FLIGHT_INFO_CHANGED = TAG + ".action.flight.info.changed";
	public static final String ACTION_PA_STATE_CHANGED = TAG + ".action.pa.state.changed";
	public static final String ACTION_SERVICE_STATUS_CHANGED = TAG + ".action.service.status.changed";
	public static final String ACTION_DEACTIVATION_MESSAGE_RECEIVED = TAG + ".action.deactivation.message.received";
	public static final String EXTRA_PA_ANIMATE = TAG + ".extra.pa.animate";
	public static final String EXTRA_TIME_TO_DESTINATION = TAG + ".extra.time.to.destination";
	public static final String EXTRA_DISTANCE_TO_DESTINATION= TAG + ".extra.distance.to.destination";
	public static final String EXTRA_CITY_PAIR_DISTANCE = TAG + ".extra.city.pair.distance";

	WebSocketConnection socket;
	private static final Handler handler = new Handler();
	private LocalBinder binder;
	private String uniqueId;

	private Runnable reconnectRunnable = new ReconnectTask(this);

	private Runnable restoreRunnable;
	private Runnable disconnectRunnable;

	private void onDeactivationMessage(int time) {
		Timber.i(MessagePrefix.CONNECTION.getPrefix() + "deactivation message received with countdown of " + time + " seconds");
		if (!AppSession.getInstance().deactivationActive) {
			Timber.i(MessagePrefix.CONNECTION.getPrefix() + "deactivation message was not yet presented to user. Notification will be posted.");
			AppSession.getInstance().deactivationActive = true;
			AppSession.getInstance().timeoutMs = time * 1000;
			// AnnouncementActivity.onStart counts the time already shown from here.
			AppSession.getInstance().startTime = System.nanoTime();

			Intent intent = new Intent(ACTION_DEACTIVATION_MESSAGE_RECEIVED);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		}
	}

	private void pushFlightInfo(int timeToDestination, int distanceToDestination, int cityPairDistance) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "pushFlightInfoMessage timeToDestination[" + timeToDestination + "]  distanceToDestination[" + distanceToDestination + "] cityPairDistance["+cityPairDistance+"]");
		Intent intent = new Intent(ACTION_FLIGHT_INFO_CHANGED);
		intent.putExtra(EXTRA_TIME_TO_DESTINATION, timeToDestination);
		intent.putExtra(EXTRA_DISTANCE_TO_DESTINATION, distanceToDestination);
		intent.putExtra(EXTRA_CITY_PAIR_DISTANCE, cityPairDistance);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	void handleServerStatus(boolean isEntertainmentOn, boolean isPaOn, boolean reset) {
		if (isEntertainmentOn != AppSession.getInstance().entertainmentOn || isPaOn != AppSession.getInstance().paOn || reset) {
			Timber.i(MessagePrefix.CONNECTION.getPrefix() + "PA status changed from " + AppSession.getInstance().paOn + " to " + isPaOn);
			Timber.i(MessagePrefix.CONNECTION.getPrefix() + "Entertainment changed from " + AppSession.getInstance().entertainmentOn + " to " + isEntertainmentOn);
			Timber.i(MessagePrefix.CONNECTION.getPrefix() + "PA status changed from " + reset);

			// acknowledge a newly started PA announcement to the server
			if (isPaOn && !AppSession.getInstance().paOn && !reset) {
				final String acknowledge = buildAcknowledgeMessage();
				Timber.d(MessagePrefix.CONNECTION.getPrefix() + "acknowledge: " + acknowledge);
				socket.sendTextMessage(acknowledge);
			}

			if (isEntertainmentOn != AppSession.getInstance().entertainmentOn || reset) {
				AppSession.getInstance().entertainmentOn = isEntertainmentOn;
				if (!AppSession.getInstance().entertainmentOn) {
					Timber.i(MessagePrefix.CONNECTION.getPrefix()
							+ "service is not available message received. We need to restart app and send user home page with repeat dialog.");
					Intent intent = new Intent(ACTION_SERVICE_STATUS_CHANGED);
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
				}
			}
			if (isPaOn != AppSession.getInstance().paOn || reset) {
				AppSession.getInstance().paOn = isPaOn;
				if (AppSession.getInstance().entertainmentOn) {
					Timber.i(MessagePrefix.CONNECTION.getPrefix() + "PA status changed with " + AppSession.getInstance().paOn);
					Intent intent = new Intent(ACTION_PA_STATE_CHANGED);
					intent.putExtra(EXTRA_PA_ANIMATE, reset ? false : true);
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
				}
			}
		}
	}

	final void restoreConnection() {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "trying to restore connection after 1 min delay");
		if (socket != null && !socket.isConnected()) {
			socket.reconnect();
		}
	}

	private void resetWatchdog() {
		if (restoreRunnable != null) {
			handler.removeCallbacks(restoreRunnable);
			handler.postDelayed(restoreRunnable, 61000);
		}
	}

	/**
	 * Builds the STOMP SEND frame that confirms receipt of a PA announcement.
	 */
	private static String buildAcknowledgeMessage() {
		long time_ms = System.currentTimeMillis();
		String opaqueUserId = AppSession.getInstance().getOpaqueUserId();
		int contentLength = String.valueOf(time_ms).length() + (opaqueUserId != null ? opaqueUserId.length() : 0) + 42;
		String formatted = String.format("[\"SEND\\ndestination:/pa/receipt\\ncontent-type:application/json\\ncontent-length:%s\\n\\n{\\\"opaque_user_id\\\":\\\"%s\\\", \\\"time_ms_received\\\":%s}\\u0000\"]",
				contentLength, opaqueUserId, time_ms);
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "buildAcknowledgeMessage, message = " + formatted);
		return formatted;
	}

	private void connect() {
		uniqueId = RandomId.create(8);
		restoreRunnable = new RestoreTask(this);
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "service web socket connecting, mUnique = " + uniqueId);
		final String url = "ws://" + UrlConfig.serverHost + "/broadcast/" + RandomId.serverId() + "/" + uniqueId + "/websocket";
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "web socket URL: " + url);
		try {
			socket.connect(url, this);
		} catch (WebSocketException e) {
			Timber.d(e, MessagePrefix.CONNECTION.getPrefix() + "Wev socket connection failed.");
		}
	}

	private void disconnect() {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "service web socket disconnecting, mUnique = " + uniqueId);
		if (socket != null && socket.isConnected()) {
			socket.sendTextMessage(String.format("[\"UNSUBSCRIBE\\nid:%s-1\\n\\n\\u0000\"]", uniqueId));
			socket.sendTextMessage(String.format("[\"UNSUBSCRIBE\\nid:%s-2\\n\\n\\u0000\"]", uniqueId));
			if (AppSession.getInstance().offlineMode) {
				socket.sendTextMessage(String.format("[\"UNSUBSCRIBE\\nid:%s-3\\n\\n\\u0000\"]", uniqueId));
			}
			socket.sendTextMessage("[\"DISCONNECT\\n\\n\\u0000\"]");
			disconnectRunnable = new DisconnectTask(this);

			if (restoreRunnable != null) {
				handler.removeCallbacks(restoreRunnable);
			}
			restoreRunnable = null;
			handler.postDelayed(disconnectRunnable, 200);
		}
	}

	public void scheduleReconnect() {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "web socket reconnect");
		handler.postDelayed(reconnectRunnable, 1000);
	}

	@Override
	public void onClose(int errorCode, String reason) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "service web socket closed (code[" + errorCode + "] and with reason[" + reason + "])");
		if (disconnectRunnable != null) {
			handler.removeCallbacks(disconnectRunnable);
			disconnectRunnable = null;
		}
	}

	@Override
	public void onTextMessage(String text) {
		resetWatchdog();
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "onTextMessage called with message:\n" + text);
		if (text.length() == 1 || (!TextUtils.isEmpty(text) && text.startsWith("c["))) {
			// ignore single-character frames and frames starting with "c["
			return;
		}

		StompMessage message = StompMessageParser.parseStompMessage(text);
		if ("MESSAGE".equals(message.command) && message.body != null) {
			if (getServiceInterruptionTopic().equals(message.destination)) {
				handleServerStatus(message.body.isEntertainmentOn(), message.body.pa_interrupt(), false);
			} else if (getDeactivationTopic().equals(message.destination)) {
				onDeactivationMessage(message.body.duration);
			} else if (getFlightInfoTopic().equals(message.destination)) {
				pushFlightInfo(message.body.timeToDestination, message.body.distanceToDestination, message.body.cityPairDistance);
			}
		}
	}

	@Override
	public void onRawTextMessage(byte[] data) {
		resetWatchdog();
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "onRawTextMessage called with message:\n" + Arrays.toString(data));
	}

	public String getServiceInterruptionTopic() {
		return AppSession.getInstance().configurationModel != null && !TextUtils.isEmpty(AppSession.getInstance().configurationModel.serviceInterruptionTopic) ? AppSession
				.getInstance().configurationModel.serviceInterruptionTopic : "/topic/status";
	}

	@Override
	public void onBinaryMessage(byte[] data) {
		resetWatchdog();
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "onBinaryMessage called with message:\n" + Arrays.toString(data));
	}

	public String getDeactivationTopic() {
		return AppSession.getInstance().configurationModel != null && !TextUtils.isEmpty(AppSession.getInstance().configurationModel.deactivationTopic) ? AppSession.getInstance().configurationModel.deactivationTopic
				: "/topic/deactivate";
	}

	public String getFlightInfoTopic() {
		return AppSession.getInstance().configurationModel != null && !TextUtils.isEmpty(AppSession.getInstance().configurationModel.flightInfoTopic) ? AppSession.getInstance().configurationModel.flightInfoTopic
				: "/topic/flightinfo";
	}

	@Override
	public void onOpen() {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "service web socket opened");
		if (socket.isConnected()) {
			Timber.d(MessagePrefix.CONNECTION.getPrefix() + "service web socket opened and connected, mUnique = " + uniqueId + " App.app().getClientId() = "
					+ BrandedAppSession.getInstance().getOpaqueUserId());
			socket.sendTextMessage(String.format("[\"SUBSCRIBE\\nid:%s-1\\ndestination:%s\\n\\n\\u0000\"]", uniqueId, getServiceInterruptionTopic()));
			socket.sendTextMessage(String.format("[\"SUBSCRIBE\\nid:%s-2\\ndestination:%s\\n\\n\\u0000\"]", uniqueId, getDeactivationTopic()));
			if (AppSession.getInstance().offlineMode) {
				socket.sendTextMessage(String.format("[\"SUBSCRIBE\\nid:%s-3\\ndestination:%s\\n\\n\\u0000\"]", uniqueId, getFlightInfoTopic()));
			}
			socket.sendTextMessage(String.format("[\"CONNECT\\naccept-version:1.0,1.1,1.2\\nheart-beat:25000,25000\\nhost:%s\\nlogin:%s\\npasscode:%s\\n\\n\\u0000\"]", UrlConfig.serverHost,
					BrandedAppSession.getInstance().getOpaqueUserId(), BrandedAppSession.getInstance().getOpaqueUserId()));
			resetWatchdog();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "service onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "web socket service has created");
		binder = new LocalBinder();
		socket = new WebSocketConnection();
		if (AppSession.getInstance().updateNetworkStatus(getApplicationContext())) {
			String serviceUrl = null;
			try {
				serviceUrl = AppSession.getInstance().configurationModel.getServiceStatusUrl();
			} catch (NullPointerException e) {
			}
			if (!TextUtils.isEmpty(serviceUrl)) {
				final ServerRequest serverRequest = new ServerRequest(serviceUrl, new ServerStatusListener(this), new ServerStatusErrorListener(this));
				AppSession.getInstance().requestQueue.add(serverRequest);
			}
			// connect web socket
			if (!socket.isConnected()) {
				connect();
			}
		} else {
			Timber.w(MessagePrefix.CONNECTION.getPrefix() + "No internet connection. Service will be stopped.");
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "web socket service will be destroyed soon");
		disconnect();
		handler.removeCallbacks(reconnectRunnable);
		if (restoreRunnable != null) {
			handler.removeCallbacks(restoreRunnable);
		}
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "service onRebind");
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "web socket service start called");
		if (AppSession.getInstance().updateNetworkStatus(getApplicationContext())) {
			if (!socket.isConnected()) {
				connect();
			}
		} else {
			Timber.w(MessagePrefix.CONNECTION.getPrefix() + "No internet connection. Service will be stopped.");
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "web socket service has to be stopped, because application was killed by the user or system");
		super.onTaskRemoved(rootIntent);
		stopSelf();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "service onUnbind");
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		public WebSocketService getService() {
			return WebSocketService.this;
		}
	}
}
