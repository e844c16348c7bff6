// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class AfterSaleRoutes {
    private final BackendServer server;

    AfterSaleRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
