// Part of the backend stand-in (see BackendServer): each merchant's receiving addresses for the
// device orders (cjtTer/*Address*). cjtTer/queryAddress lists them in the order they were added
// (the app puts the default first itself); cjtTer/addAddress and cjtTer/updateAdress (the app's
// spelling) check the receiver, the phone, the region and the detail as the form does, and a new
// default takes the flag from the others; cjtTer/deleteAddress removes one by adId. A merchant's
// first address is its default. Seed "addresses": the addresses by merchant number. No hmac is
// checked (the app signs these paths with different keys).
package server;

import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AddressRoutes {
    static final String NOT_FOUND = "收货地址不存在";
    private final BackendServer server;
    /** Each merchant's addresses, as the app reads them (AddressInfo.BodyBean), oldest first. */
    final Map<String, List<JsonObject>> addresses = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    AddressRoutes(BackendServer server) {
        this.server = server;
        JsonObject cfg = server.section("addresses");
        for (Map.Entry<String, JsonElement> e : cfg.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement a : e.getValue().getAsJsonArray()) {
                JsonObject o = a.getAsJsonObject().deepCopy();
                o.addProperty("id", nextId.getAndIncrement());
                fill(o);
                list.add(o);
            }
            addresses.put(e.getKey(), list);
        }
    }

    void register() {
        server.route("cjtTer/queryAddress", r -> server.home.withMerchant(r, (m, q) -> list(m.merchantNo)));
        server.route("cjtTer/addAddress", r -> server.home.withMerchant(r, (m, q) -> save(m.merchantNo, q, null)));
        server.route("cjtTer/updateAdress", r -> server.home.withMerchant(r, (m, q) -> save(m.merchantNo, q, q.get("adId"))));
        server.route("cjtTer/deleteAddress", r -> server.home.withMerchant(r, (m, q) -> delete(m.merchantNo, q.get("adId"))));
    }

    private List<JsonObject> of(String merchantNo) {
        return addresses.computeIfAbsent(merchantNo, k -> new ArrayList<>());
    }

    /** "address": the region and the detail in one line, as the order form shows it. */
    private static void fill(JsonObject o) {
        o.addProperty("address", str(o, "address_province") + str(o, "address_city") + str(o, "address_county")
                + str(o, "address_detail"));
    }

    private BackendServer.Response list(String merchantNo) {
        JsonArray body = new JsonArray();
        List<JsonObject> list = of(merchantNo);
        synchronized (list) {
            list.forEach(a -> body.add(a.deepCopy()));
        }
        return BackendServer.ok(body);
    }

    /** Why the form can't be saved, null when it can. */
    private static String check(BackendServer.Request r) {
        if (r.get("receiver").trim().isEmpty()) {
            return "请输入收货人姓名";
        }
        if (!r.get("receiverPhone").matches("1\\d{10}")) {
            return "请输入正确的联系电话";
        }
        if (r.get("addressProvince").isEmpty() || r.get("addressCity").isEmpty()) {
            return "请选择所在地区";
        }
        if (r.get("addressDetail").trim().isEmpty()) {
            return "请输入详细地址";
        }
        return null;
    }

    /** Adds an address (adId null) or updates the one adId names. */
    private BackendServer.Response save(String merchantNo, BackendServer.Request r, String adId) {
        String why = check(r);
        if (why != null) {
            return BackendServer.fail(why, "");
        }
        List<JsonObject> list = of(merchantNo);
        synchronized (list) {
            JsonObject a = adId == null ? new JsonObject() : find(list, adId);
            if (a == null) {
                return BackendServer.fail(NOT_FOUND, "");
            }
            boolean isDefault = "1".equals(r.get("isDefault")) || list.isEmpty();
            if (adId == null) {
                a.addProperty("id", nextId.getAndIncrement());
                list.add(a);
            }
            a.addProperty("receiver", r.get("receiver").trim());
            a.addProperty("receiver_phone", r.get("receiverPhone"));
            a.addProperty("address_province", r.get("addressProvince"));
            a.addProperty("address_city", r.get("addressCity"));
            a.addProperty("address_county", r.get("addressCounty"));
            a.addProperty("address_detail", r.get("addressDetail").trim());
            fill(a);
            if (isDefault) {
                list.forEach(o -> o.addProperty("is_default", 0));
            }
            a.addProperty("is_default", isDefault ? 1 : 0);
        }
        return BackendServer.ok(new JsonObject());
    }

    private BackendServer.Response delete(String merchantNo, String adId) {
        List<JsonObject> list = of(merchantNo);
        synchronized (list) {
            JsonObject a = find(list, adId);
            if (a == null) {
                return BackendServer.fail(NOT_FOUND, "");
            }
            list.remove(a);
            if (a.get("is_default").getAsInt() == 1 && !list.isEmpty()) {
                list.get(0).addProperty("is_default", 1);
            }
        }
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject find(List<JsonObject> list, String adId) {
        for (JsonObject a : list) {
            if (a.get("id").getAsString().equals(adId)) {
                return a;
            }
        }
        return null;
    }
}
