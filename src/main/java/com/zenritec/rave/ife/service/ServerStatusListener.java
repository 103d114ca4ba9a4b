/*
 * Volley success callback for the server status request made in WebSocketService.onCreate; it logs
 * the reported status and forwards the entertainment and PA flags to handleServerStatus.
 */
package com.zenritec.rave.ife.service;

import com.android.volley.Response;
import com.zenritec.rave.ife.constants.MessagePrefix;

import timber.log.Timber;
import com.zenritec.rave.ife.models.Server;

class ServerStatusListener implements Response.Listener<Server> {
	final WebSocketService service;

	ServerStatusListener(WebSocketService service) {
		this.service = service;
	}

	@Override
	public void onResponse(Server response) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "ServerStatusRequest with status: " + response.status.name() + " and pa status: " + response.pa_interrupt);
		// Passing reset=true rewrites both session flags even when they are unchanged and skips
		// the PA acknowledge frame. It also sends the PA intent without animation whenever
		// entertainment is on.
		service.handleServerStatus(response.isEntertainmentOn(), response.pa_interrupt(), true);
	}
}
