// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class StarRoutes {
    private final BackendServer server;

    StarRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
