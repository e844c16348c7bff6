// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class VipRoutes {
    private final BackendServer server;

    VipRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
