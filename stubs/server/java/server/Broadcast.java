// Stand-in for the cabin content server: the broadcast WebSocket, STOMP frames inside SockJS-style "o", "h", a["..."] messages.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;

public final class Broadcast {
    private final ObjectMapper json;
    private final CabinServer cabin;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final AtomicLong messageIds = new AtomicLong();

    Broadcast(ObjectMapper json, CabinServer cabin) {
        this.json = json;
        this.cabin = cabin;
    }

    Conn open(String path) { return new Conn(path); }

    /** Sends a MESSAGE frame to every subscription of the destination; returns how many got it. */
    int publish(String destination, Object body) {
        int n = 0;
        for (Conn c : conns) n += c.deliver(destination, body);
        return n;
    }

    void heartbeat() { conns.forEach(c -> c.send("h")); }

    void closeAll() { conns.forEach(c -> { conns.remove(c); c.getSession().close(); }); }

    List<Map<String, Object>> snapshot() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Conn c : conns) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("path", c.path);
            m.put("connected", c.connected);
            synchronized (c.subscriptions) {
                m.put("subscriptions", new LinkedHashMap<>(c.subscriptions));
            }
            list.add(m);
        }
        return list;
    }

    static Map<String, String> headers(String... kv) {
        Map<String, String> h = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) h.put(kv[i], kv[i + 1]);
        return h;
    }

    public final class Conn extends Session.Listener.AbstractAutoDemanding {
        final String path;
        final Map<String, String> subscriptions = new LinkedHashMap<>(); // STOMP subscription id -> destination
        volatile boolean connected;

        Conn(String path) { this.path = path; }

        @Override
        public void onWebSocketOpen(Session session) {
            super.onWebSocketOpen(session);
            conns.add(this);
            send("o");
        }

        @Override
        public void onWebSocketText(String message) {
            try {
                JsonNode frames = message.startsWith("[") ? json.readTree(message) : json.createArrayNode().add(message);
                for (JsonNode f : frames) frame(f.asText());
            } catch (Exception e) {
                cabin.log("stomp_frames", Map.of("error", String.valueOf(e.getMessage()), "text", message));
            }
        }

        @Override
        public void onWebSocketClose(int status, String reason, Callback callback) {
            conns.remove(this);
            callback.succeed();
        }

        @Override
        public void onWebSocketError(Throwable cause) { conns.remove(this); }

        synchronized void send(String text) {
            Session s = getSession();
            if (s != null && s.isOpen()) s.sendText(text, Callback.NOOP);
        }

        /** One STOMP frame as a SockJS message: a["COMMAND\nheader:value\n\nbody\u0000"] with JSON escapes. */
        void sendFrame(String command, Map<String, String> headers, String body) {
            StringBuilder f = new StringBuilder(command).append('\n');
            headers.forEach((k, v) -> f.append(k).append(':').append(v).append('\n'));
            f.append('\n').append(body).append('\0');
            try {
                send("a" + json.writeValueAsString(new String[] {f.toString()}));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        int deliver(String destination, Object body) {
            List<String> ids = new ArrayList<>();
            synchronized (subscriptions) {
                subscriptions.forEach((id, d) -> { if (d.equals(destination)) ids.add(id); });
            }
            for (String id : ids) {
                try {
                    String text = json.writeValueAsString(body);
                    sendFrame("MESSAGE", headers("destination", destination, "content-type", "application/json", "subscription", id,
                        "message-id", String.valueOf(messageIds.incrementAndGet()), "content-length", String.valueOf(text.length())), text);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return ids.size();
        }

        private void frame(String raw) {
            int nul = raw.indexOf('\0');
            String f = (nul >= 0 ? raw.substring(0, nul) : raw).replaceFirst("^[\\r\\n]+", "");
            if (f.isEmpty()) return; // STOMP heart-beat
            int sep = f.indexOf("\n\n");
            String[] lines = (sep < 0 ? f : f.substring(0, sep)).split("\r?\n");
            String body = sep < 0 ? "" : f.substring(sep + 2);
            String command = lines[0].trim();
            Map<String, String> h = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) h.putIfAbsent(lines[i].substring(0, c), lines[i].substring(c + 1));
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("command", command);
            entry.put("headers", h);
            entry.put("path", path);
            entry.put("time_ms", System.currentTimeMillis());
            cabin.log("stomp_frames", entry);
            switch (command) {
                case "CONNECT" -> {
                    connected = true;
                    sendFrame("CONNECTED", headers("version", "1.2", "heart-beat", "0,0"), "");
                    cabin.connected(this);
                }
                case "SUBSCRIBE" -> { synchronized (subscriptions) { subscriptions.put(h.getOrDefault("id", h.get("destination")), h.get("destination")); } }
                case "UNSUBSCRIBE" -> { synchronized (subscriptions) { subscriptions.remove(h.get("id")); } }
                case "SEND" -> cabin.received(h.get("destination"), body);
                case "DISCONNECT" -> connected = false;
                default -> sendFrame("ERROR", headers("message", "unknown command " + command), "");
            }
        }
    }
}
