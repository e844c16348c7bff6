// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class EshopRoutes {
    private final BackendServer server;

    EshopRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
