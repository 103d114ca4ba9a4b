package com.zenritec.rave.ife.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenritec.rave.ife.constants.MessagePrefix;

class ServerStatusErrorListener implements Response.ErrorListener {
	final WebSocketService service;

	ServerStatusErrorListener(WebSocketService service) {
		this.service = service;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		b.a.a_2.b(MessagePrefix.CONNECTION.getPrefix() + "ServerStatusRequest error: " + error.getMessage());
	}
}
