// Stand-in for the Autobahn Android WebSocket client (not served); only what WebSocketService uses.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
