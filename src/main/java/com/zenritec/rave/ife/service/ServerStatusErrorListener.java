/*
 * Volley error callback for the server status request made in WebSocketService.onCreate. It only
 * logs the error message, so the session's entertainment and PA flags stay as they were.
 */
package com.zenritec.rave.ife.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenritec.rave.ife.constants.MessagePrefix;

import timber.log.Timber;

class ServerStatusErrorListener implements Response.ErrorListener {
	final WebSocketService service;

	ServerStatusErrorListener(WebSocketService service) {
		this.service = service;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Timber.d(MessagePrefix.CONNECTION.getPrefix() + "ServerStatusRequest error: " + error.getMessage());
	}
}
