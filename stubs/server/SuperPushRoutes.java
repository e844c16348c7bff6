// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class SuperPushRoutes {
    private final BackendServer server;

    SuperPushRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
