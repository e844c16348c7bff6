// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class GraphRoutes {
    private final BackendServer server;

    GraphRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
