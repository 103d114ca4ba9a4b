package com.zenritec.rave.ife.service;

import a.a.a.h;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.b.a.a.d.b_2;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.application.BrandedAppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.MessagePrefix;
import com.zenritec.rave.ife.models.StompMessage;
import com.zenritec.rave.ife.request.ServerRequest;
import com.zenritec.rave.ife.utils.StompMessageParser;

import java.util.Arrays;

public class WebSocketService extends Service implements a.a.a.d.a_2 {
	private static final String TAG = WebSocketService.class.getSimpleName();
	public static final String ACTION_FLIGHT_INFO_CHANGED = TAG + ".action.flight.info.changed";
	public static final String ACTION_PA_STATE_CHANGED = TAG + ".action.pa.state.changed";
	public static final String ACTION_SERVICE_STATUS_CHANGED = TAG + ".action.service.status.changed";
	public static final String ACTION_DEACTIVATION_MESSAGE_RECEIVED = TAG + ".action.deactivation.message.received";
	public static final String EXTRA_PA_ANIMATE = TAG + ".extra.pa.animate";
	public static final String EXTRA_TIME_TO_DESTINATION = TAG + ".extra.time.to.destination";
	public static final String EXTRA_DISTANCE_TO_DESTINATION= TAG + ".extra.distance.to.destination";
	public static final String EXTRA_CITY_PAIR_DISTANCE = TAG + ".extra.city.pair.distance";

	a.a.a.e socket;
	private static final Handler handler = new Handler();
	private LocalBinder binder;
	private String uniqueId;

	private Runnable reconnectRunnable = new ReconnectTask(this);

	private Runnable restoreRunnable;
	private Runnable disconnectRunnable;

	private void onDeactivationMessage(int time) {
		b.a.a_2.c(MessagePrefix.CONNECTION.getPrefix() + "deactivation message received with countdown of " + time + " seconds");
		if (!AppSession.getInstance().configured) {
			b.a.a_2.c(MessagePrefix.CONNECTION.getPrefix() + "deactivation message was not yet presented to user. Notification will be posted.");
			AppSession.getInstance().configured = true;
			AppSession.getInstance().timeoutMs = time * 1000;

			Intent intent = new Intent(ACTION_DEACTIVATION_MESSAGE_RECEIVED);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		}
	}

	private void pushFlightInfo(int timeToDestination, int distanceToDestination, int cityPairDistance) {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "pushFlightInfoMessage timeToDestination[" + timeToDestination + "]  distanceToDestination[" + distanceToDestination + "] cityPairDistance["+cityPairDistance+"]");
		Intent intent = new Intent(ACTION_FLIGHT_INFO_CHANGED);
		intent.putExtra(EXTRA_TIME_TO_DESTINATION, timeToDestination);
		intent.putExtra(EXTRA_DISTANCE_TO_DESTINATION, distanceToDestination);
		intent.putExtra(EXTRA_CITY_PAIR_DISTANCE, cityPairDistance);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	void handleServerStatus(boolean isEntertainmentOn, boolean isPaOn, boolean reset) {
		if (isEntertainmentOn != AppSession.getInstance().dismissible || isPaOn != AppSession.getInstance().clearOnReset || reset) {
			b.a.a_2.c(MessagePrefix.CONNECTION.getPrefix() + "PA status changed from " + AppSession.getInstance().clearOnReset + " to " + isPaOn);
			b.a.a_2.c(MessagePrefix.CONNECTION.getPrefix() + "Entertainment changed from " + AppSession.getInstance().dismissible + " to " + isEntertainmentOn);
			b.a.a_2.c(MessagePrefix.CONNECTION.getPrefix() + "PA status changed from " + reset);

			// acknowledge a newly started PA announcement to the server
			if (isPaOn && !AppSession.getInstance().clearOnReset && !reset) {
				final String acknowledge = buildAcknowledgeMessage();
				b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "acknowledge: " + acknowledge);
				socket.a(acknowledge);
			}

			if (isEntertainmentOn != AppSession.getInstance().dismissible || reset) {
				AppSession.getInstance().dismissible = isEntertainmentOn;
				if (!AppSession.getInstance().dismissible) {
					b.a.a_2.c(MessagePrefix.CONNECTION.getPrefix()
							+ "service is not available message received. We need to restart app and send user home page with repeat dialog.");
					Intent intent = new Intent(ACTION_SERVICE_STATUS_CHANGED);
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
				}
			}
			if (isPaOn != AppSession.getInstance().clearOnReset || reset) {
				AppSession.getInstance().clearOnReset = isPaOn;
				if (AppSession.getInstance().dismissible) {
					b.a.a_2.c(MessagePrefix.CONNECTION.getPrefix() + "PA status changed with " + AppSession.getInstance().clearOnReset);
					Intent intent = new Intent(ACTION_PA_STATE_CHANGED);
					intent.putExtra(EXTRA_PA_ANIMATE, reset ? false : true);
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
				}
			}
		}
	}

	final void restoreConnection() {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "trying to restore connection after 1 min delay");
		if (socket != null && !socket.a()) {
			socket.c();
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
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "buildAcknowledgeMessage, message = " + formatted);
		return formatted;
	}

	private void connect() {
		uniqueId = b_2.b(8);
		restoreRunnable = new RestoreTask(this);
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "service web socket connecting, mUnique = " + uniqueId);
		final String url = "ws://" + UrlConfig.serverHost + "/broadcast/" + b_2.a() + "/" + uniqueId + "/websocket";
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "web socket URL: " + url);
		try {
			socket.a(url, this);
		} catch (h e) {
			b.a.a_2.b(e, MessagePrefix.CONNECTION.getPrefix() + "Wev socket connection failed.");
		}
	}

	private void disconnect() {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "service web socket disconnecting, mUnique = " + uniqueId);
		if (socket != null && socket.a()) {
			socket.a(String.format("[\"UNSUBSCRIBE\\nid:%s-1\\n\\n\\u0000\"]", uniqueId));
			socket.a(String.format("[\"UNSUBSCRIBE\\nid:%s-2\\n\\n\\u0000\"]", uniqueId));
			if (AppSession.getInstance().offlineMode) {
				socket.a(String.format("[\"UNSUBSCRIBE\\nid:%s-3\\n\\n\\u0000\"]", uniqueId));
			}
			socket.a("[\"DISCONNECT\\n\\n\\u0000\"]");
			disconnectRunnable = new DisconnectTask(this);

			if (restoreRunnable != null) {
				handler.removeCallbacks(restoreRunnable);
			}
			restoreRunnable = null;
			handler.postDelayed(disconnectRunnable, 200);
		}
	}

	public void scheduleReconnect() {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "web socket reconnect");
		handler.postDelayed(reconnectRunnable, 1000);
	}

	@Override
	public void a(int errorCode, String reason) {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "service web socket closed (code[" + errorCode + "] and with reason[" + reason + "])");
		if (disconnectRunnable != null) {
			handler.removeCallbacks(disconnectRunnable);
			disconnectRunnable = null;
		}
	}

	@Override
	public void a(String text) {
		resetWatchdog();
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "onTextMessage called with message:\n" + text);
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
	public void a(byte[] data) {
		resetWatchdog();
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "onRawTextMessage called with message:\n" + Arrays.toString(data));
	}

	public String getServiceInterruptionTopic() {
		return AppSession.getInstance().configurationModel != null && !TextUtils.isEmpty(AppSession.getInstance().configurationModel.serviceInterruptionTopic) ? AppSession
				.getInstance().configurationModel.serviceInterruptionTopic : "/topic/status";
	}

	@Override
	public void b(byte[] data) {
		resetWatchdog();
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "onBinaryMessage called with message:\n" + Arrays.toString(data));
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
	public void e() {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "service web socket opened");
		if (socket.a()) {
			b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "service web socket opened and connected, mUnique = " + uniqueId + " App.app().getClientId() = "
					+ BrandedAppSession.getInstance().getClientId());
			socket.a(String.format("[\"SUBSCRIBE\\nid:%s-1\\ndestination:%s\\n\\n\\u0000\"]", uniqueId, getServiceInterruptionTopic()));
			socket.a(String.format("[\"SUBSCRIBE\\nid:%s-2\\ndestination:%s\\n\\n\\u0000\"]", uniqueId, getDeactivationTopic()));
			if (AppSession.getInstance().offlineMode) {
				socket.a(String.format("[\"SUBSCRIBE\\nid:%s-3\\ndestination:%s\\n\\n\\u0000\"]", uniqueId, getFlightInfoTopic()));
			}
			socket.a(String.format("[\"CONNECT\\naccept-version:1.0,1.1,1.2\\nheart-beat:25000,25000\\nhost:%s\\nlogin:%s\\npasscode:%s\\n\\n\\u0000\"]", UrlConfig.serverHost,
					BrandedAppSession.getInstance().getClientId(), BrandedAppSession.getInstance().getClientId()));
			resetWatchdog();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "service onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "web socket service has created");
		binder = new LocalBinder();
		socket = new a.a.a.e();
		if (AppSession.getInstance().updateNetworkStatus(getApplicationContext())) {
			String serviceUrl = null;
			try {
				serviceUrl = AppSession.getInstance().configurationModel.getServiceStatusUrl();
			} catch (NullPointerException e) {
			}
			if (!TextUtils.isEmpty(serviceUrl)) {
				final ServerRequest serverRequest = new ServerRequest(serviceUrl, new ServerStatusListener(this), new ServerStatusErrorListener(this));
				AppSession.getInstance().requestQueue.a(serverRequest);
			}
			// connect web socket
			if (!socket.a()) {
				connect();
			}
		} else {
			b.a.a_2.d(MessagePrefix.CONNECTION.getPrefix() + "No internet connection. Service will be stopped.");
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "web socket service will be destroyed soon");
		disconnect();
		handler.removeCallbacks(reconnectRunnable);
		if (restoreRunnable != null) {
			handler.removeCallbacks(restoreRunnable);
		}
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "service onRebind");
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "web socket service start called");
		if (AppSession.getInstance().updateNetworkStatus(getApplicationContext())) {
			if (!socket.a()) {
				connect();
			}
		} else {
			b.a.a_2.d(MessagePrefix.CONNECTION.getPrefix() + "No internet connection. Service will be stopped.");
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "web socket service has to be stopped, because application was killed by the user or system");
		super.onTaskRemoved(rootIntent);
		stopSelf();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "service onUnbind");
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		public WebSocketService getService() {
			return WebSocketService.this;
		}
	}
}
