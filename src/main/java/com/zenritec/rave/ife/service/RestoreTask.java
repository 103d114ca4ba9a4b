/*
 * Watchdog action: it calls restoreConnection() when no message has reset the 61-second timer.
 */
package com.zenritec.rave.ife.service;

class RestoreTask implements Runnable {
	final WebSocketService service;

	RestoreTask(WebSocketService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.restoreConnection();
	}
}
