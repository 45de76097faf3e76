// Stand-in for the app's Socket.IO chat server, which can't be had here. It speaks the protocol of
// socket.io-client 1.0.0 (netty-socketio) on 127.0.0.1: "update sender" joins the room named in its
// payload, and "message" is relayed to the other members of the sender's room.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ChatServer {

    private final SocketIOServer server;
    private final int port;
    private volatile Consumer<Map<String, Object>> listener;

    private ChatServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        server = new SocketIOServer(config);
        server.addEventListener("update sender", Object.class, (client, data, ack) -> {
            String room = room(data);
            if (room != null) client.joinRoom(room);
        });
        server.addEventListener("message", Object.class, (client, data, ack) -> {
            if (!(data instanceof Map)) return;   // the app reads every message as a JSON object
            @SuppressWarnings("unchecked") Map<String, Object> msg = (Map<String, Object>) data;
            for (String room : rooms(client, room(msg)))
                server.getRoomOperations(room).sendEvent("message", client, msg);
            Consumer<Map<String, Object>> l = listener;
            if (l != null) l.accept(msg);
        });
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static ChatServer start(int port) {
        ChatServer chat = new ChatServer(port == 0 ? freePort() : port);
        chat.server.start();
        return chat;
    }

    /** Called with each relayed message (e.g. to keep a live video's chat history in the Backend). */
    public ChatServer onMessage(Consumer<Map<String, Object>> listener) {
        this.listener = listener;
        return this;
    }

    public int getPort() { return port; }

    public String getUrl() { return "http://127.0.0.1:" + port; }

    public void stop() { server.stop(); }

    private static String room(Object data) {
        Object room = data instanceof Map ? ((Map<?, ?>) data).get("room") : null;
        return room == null || room.toString().isEmpty() ? null : room.toString();
    }

    /** The room the message names, else every room the sender joined (viewers' messages name none). */
    private static Collection<String> rooms(SocketIOClient client, String named) {
        if (named != null) return Collections.singleton(named);
        List<String> joined = new ArrayList<>(client.getAllRooms());
        joined.remove("");
        return joined;
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
