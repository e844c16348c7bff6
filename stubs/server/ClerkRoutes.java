// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class ClerkRoutes {
    private final BackendServer server;

    ClerkRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
