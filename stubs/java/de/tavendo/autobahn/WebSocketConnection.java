// Stand-in for the Autobahn Android WebSocket client (not served): it hands on to Java-WebSocket's
// WebSocketClient and, as Autobahn does, delivers the handler's callbacks on the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocketClient client;
    private String wsUri;
    private WebSocket.ConnectionHandler wsHandler;

    public void connect(String wsUri, WebSocket.ConnectionHandler wsHandler) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        try {
            client = new Client(new URI(wsUri), wsHandler);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        this.wsUri = wsUri;
        this.wsHandler = wsHandler;
        client.connect();
    }

    /**
     * Connects again to the last URI, unless connected or never connected.
     */
    public boolean reconnect() {
        if (isConnected() || wsUri == null) {
            return false;
        }
        try {
            connect(wsUri, wsHandler);
            return true;
        } catch (WebSocketException e) {
            return false;
        }
    }

    public void sendTextMessage(String payload) {
        if (isConnected()) {
            client.send(payload);
        }
    }

    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    private class Client extends WebSocketClient {
        private final WebSocket.ConnectionHandler wsHandler;

        Client(URI uri, WebSocket.ConnectionHandler wsHandler) {
            super(uri);
            this.wsHandler = wsHandler;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            handler.post(wsHandler::onOpen);
        }

        @Override
        public void onMessage(final String message) {
            handler.post(() -> wsHandler.onTextMessage(message));
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            final byte[] payload = new byte[bytes.remaining()];
            bytes.get(payload);
            handler.post(() -> wsHandler.onBinaryMessage(payload));
        }

        @Override
        public void onClose(final int code, final String reason, boolean remote) {
            handler.post(() -> wsHandler.onClose(code, reason));
        }

        @Override
        public void onError(Exception ex) {
            // Java-WebSocket follows an error with onClose, which reports it.
        }
    }
}
