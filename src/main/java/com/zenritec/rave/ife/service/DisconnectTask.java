/*
 * Runnable that closes the service's socket; disconnect() posts it 200 ms after sending the
 * UNSUBSCRIBE and DISCONNECT frames, and onClose cancels it if it is still pending.
 */
package com.zenritec.rave.ife.service;

class DisconnectTask implements Runnable {
	final WebSocketService service;

	DisconnectTask(WebSocketService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.socket.disconnect();
	}
}
