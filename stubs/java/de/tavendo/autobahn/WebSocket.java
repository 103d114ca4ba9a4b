// Stand-in for the Autobahn Android WebSocket client (not served); only what WebSocketService uses.
package de.tavendo.autobahn;

public interface WebSocket {

    interface ConnectionHandler {

        void onOpen();

        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);
    }
}
