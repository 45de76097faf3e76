// Starts the stand-ins for the app's REST backend and Socket.IO chat server, which can't be had
// here, on 127.0.0.1: the backend on system property standin.api.port (default 8090), the chat on
// standin.chat.port (default 3002). Chat messages of a live video are kept as its chat history.
package standin;

public final class StandIns {

    public final Backend backend;
    public final ChatServer chat;

    private StandIns(Backend backend, ChatServer chat) {
        this.backend = backend;
        this.chat = chat.onMessage(backend::liveChat);
    }

    /** Starts both; a port of 0 takes a free one (as tests do). */
    public static StandIns start(int apiPort, int chatPort) {
        Backend backend = Backend.start(apiPort);
        return new StandIns(backend, ChatServer.start(chatPort));
    }

    public void stop() {
        chat.stop();
        backend.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        StandIns s = start(Integer.getInteger("standin.api.port", 8090), Integer.getInteger("standin.chat.port", 3002));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Backend stand-in: " + s.backend.getUrl() + "  (app setting tapspott.api.url)");
        System.out.println("Chat stand-in:    " + s.chat.getUrl() + "  (app setting tapspott.chat.url)");
        System.out.println("Seed login: owner@example.com / owner123. Stop with Ctrl-C.");
        Thread.currentThread().join();
    }
}
