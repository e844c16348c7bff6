// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class HappyRoutes {
    private final BackendServer server;

    HappyRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
