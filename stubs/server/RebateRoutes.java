// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class RebateRoutes {
    private final BackendServer server;

    RebateRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
