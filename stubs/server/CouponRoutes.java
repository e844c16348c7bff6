// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class CouponRoutes {
    private final BackendServer server;

    CouponRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
