/*
 * Reconnects the service's socket when it exists but is not connected; scheduleReconnect() posts
 * it once after one second.
 */
package com.zenritec.rave.ife.service;

class ReconnectTask implements Runnable {

	final WebSocketService service;

	ReconnectTask(WebSocketService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.socket != null && !service.socket.isConnected()) {
			service.socket.reconnect();
		}
	}
}
