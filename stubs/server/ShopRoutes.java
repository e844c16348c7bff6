// Part of the backend stand-in (see BackendServer): (to be written).
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ShopRoutes {
    private final BackendServer server;
    /**
     * The device orders by order number, each as the app's order screens read it (the fields of
     * their models) plus "merchantNo": the ones created here and those OrderRoutes seeds.
     */
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    ShopRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
