// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class AddressRoutes {
    private final BackendServer server;

    AddressRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
