// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class OrderRoutes {
    private final BackendServer server;

    OrderRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
