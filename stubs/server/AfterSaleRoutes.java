// Part of the backend stand-in (see BackendServer): after-sale requests on the device orders
// (cjtTer/*Sale*). cjtTer/querySaleType lists the types (seed "afterSale.types"); cjtTer/commitSaleOrder
// (multipart, photos "0.jpg".."2.jpg") applies for one on a merchant's order in ShopRoutes.orders
// (cjtOrderNo) that is shipped (order_status 2) and has none open (afterStatus "1"), with a known
// type and a remark of at most 200 characters, up to three photos kept and served at
// cjtTer/saleImg/NAME; the request is "0" 待处理, and the order's afterStatus "0" while it is open.
// The same path with id and deal_desc is the handler's answer: the request is "2" 已处理.
// cjtTer/queryAfterSalePage pages the merchant's requests, newest first ("afterSale.pageSize");
// cjtTer/queryAfterSaleDetail gives one by afterSaleId; cjtTer/cancelSaleOrder cancels an open one
// ("0" or "1") to "3" 已取消, and the order may be applied for again. Seed "afterSale.records": the
// earlier requests by merchant number (main_img a served file's name). No hmac is checked (the app
// signs these paths with different keys).
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AfterSaleRoutes {
    static final String NO_ORDER = "订单不存在";
    static final String NOT_ALLOWED = "该订单暂不能申请售后";
    static final String BAD_TYPE = "请选择售后类型";
    static final String NO_REMARK = "请填写售后说明";
    static final String TOO_LONG = "售后说明不能超过200字";
    static final String TOO_MANY = "最多上传3张图片";
    static final String NOT_FOUND = "售后申请不存在";
    static final String CLOSED = "该售后申请已处理，不能取消";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JsonArray types;
    private final int pageSize;
    /** Each merchant's requests, oldest first, as the app's list and detail read them. */
    final Map<String, List<JsonObject>> requests = new ConcurrentHashMap<>();
    /** The photos sent with the requests by their served names. */
    final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    AfterSaleRoutes(BackendServer server) {
        this.server = server;
        JsonObject cfg = server.section("afterSale");
        types = cfg.has("types") ? cfg.getAsJsonArray("types") : new JsonArray();
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
        if (cfg.has("records")) {
            for (Map.Entry<String, JsonElement> e : cfg.getAsJsonObject("records").entrySet()) {
                for (JsonElement rec : e.getValue().getAsJsonArray()) {
                    JsonObject o = rec.getAsJsonObject().deepCopy();
                    int id = nextId.getAndIncrement();
                    o.addProperty("after_sale_id", String.valueOf(id));
                    o.addProperty("merchantNo", e.getKey());
                    o.addProperty("main_img", server.fileUrl(str(o, "main_img")));
                    requests.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(o);
                }
            }
        }
    }

    void register() {
        server.route("cjtTer/querySaleType", r -> server.home.withMerchant(r, (m, q) -> BackendServer.ok(types)));
        server.route("cjtTer/commitSaleOrder", r -> server.home.withMerchant(r, this::commit));
        server.route("cjtTer/queryAfterSalePage", r -> server.home.withMerchant(r, (m, q) -> page(m.merchantNo, q)));
        server.route("cjtTer/queryAfterSaleDetail", r -> server.home.withMerchant(r, (m, q) -> detail(m.merchantNo, q)));
        server.route("cjtTer/cancelSaleOrder", r -> server.home.withMerchant(r, (m, q) -> cancel(m.merchantNo, q)));
        server.route("core2/cjtTer/saleImg", r -> {
            byte[] photo = photos.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return photo == null ? new BackendServer.Response(404, "text/plain", new byte[0])
                    : new BackendServer.Response(200, "image/jpeg", photo);
        });
    }

    private List<JsonObject> of(String merchantNo) {
        return requests.computeIfAbsent(merchantNo, k -> new ArrayList<>());
    }

    private String typeName(String value) {
        for (JsonElement t : types) {
            if (str(t.getAsJsonObject(), "sys_value").equals(value)) {
                return str(t.getAsJsonObject(), "sys_name");
            }
        }
        return null;
    }

    private BackendServer.Response commit(HomeRoutes.Merchant m, BackendServer.Request r) {
        if (!r.get("id").isEmpty()) {
            return deal(m.merchantNo, r);
        }
        JsonObject order = server.shop.orders.get(r.get("cjtOrderNo"));
        if (order == null || !m.merchantNo.equals(str(order, "merchantNo"))) {
            return BackendServer.fail(NO_ORDER, "");
        }
        String type = typeName(r.get("saleTypeValue"));
        String remark = r.get("applyRemark").trim();
        String why = type == null ? BAD_TYPE : remark.isEmpty() ? NO_REMARK : remark.length() > 200 ? TOO_LONG
                : r.files.size() > 3 ? TOO_MANY : null;
        if (why != null) {
            return BackendServer.fail(why, "");
        }
        List<JsonObject> list = of(m.merchantNo);
        synchronized (list) {
            synchronized (order) {
                if (!"2".equals(str(order, "order_status")) || !"1".equals(str(order, "afterStatus", "1"))) {
                    return BackendServer.fail(NOT_ALLOWED, "");
                }
                order.addProperty("afterStatus", "0");
            }
            int id = nextId.getAndIncrement();
            JsonObject a = new JsonObject();
            a.addProperty("after_sale_id", String.valueOf(id));
            a.addProperty("after_sale_order_no", "SH" + LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id);
            a.addProperty("service_order_no", str(a, "after_sale_order_no"));
            a.addProperty("order_no", str(order, "order_no", r.get("cjtOrderNo")));
            a.addProperty("cjt_order_id", str(order, "id", String.valueOf(id)));
            a.addProperty("merchantNo", m.merchantNo);
            a.addProperty("status", "0");
            a.addProperty("goods_name", str(order, "goods_name"));
            a.addProperty("price", new BigDecimal(str(order, "price", "0")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            a.addProperty("num", str(order, "num", "1"));
            String img = str(order, "main_img", str(order, "mainImg0"));
            a.addProperty("main_img", img.startsWith("http") ? img : server.fileUrl(img));
            a.addProperty("after_sale_type", type);
            a.addProperty("apply_remark", remark);
            a.addProperty("create_time", LocalDateTime.now(ZONE).format(TIME));
            int i = 0;
            for (byte[] photo : r.files.values()) {
                String name = "AS" + id + "-" + i + ".jpg";
                photos.put(name, photo);
                a.addProperty("apply_img" + i++, server.coreUrl() + "cjtTer/saleImg/" + name);
            }
            list.add(a);
        }
        return BackendServer.ok(new JsonObject());
    }

    /** The handler's answer to a request (by its order's cjt_order_id): deal_desc and photos, "2". */
    private BackendServer.Response deal(String merchantNo, BackendServer.Request r) {
        List<JsonObject> list = of(merchantNo);
        synchronized (list) {
            for (JsonObject a : list) {
                if (str(a, "cjt_order_id").equals(r.get("id")) && isOpen(a)) {
                    a.addProperty("status", "2");
                    a.addProperty("deal_remark", r.get("deal_desc"));
                    a.addProperty("deal_time", LocalDateTime.now(ZONE).format(TIME));
                    int i = 0;
                    for (byte[] photo : r.files.values()) {
                        String name = "AS" + str(a, "after_sale_id") + "-d" + i + ".jpg";
                        photos.put(name, photo);
                        a.addProperty("deal_img" + i++, server.coreUrl() + "cjtTer/saleImg/" + name);
                    }
                    return BackendServer.ok(new JsonObject());
                }
            }
        }
        return BackendServer.fail(NOT_FOUND, "");
    }

    private static boolean isOpen(JsonObject a) {
        return "0".equals(str(a, "status")) || "1".equals(str(a, "status"));
    }

    /** body{totalPages, content}: page p (from 1) of the requests, newest first. */
    private BackendServer.Response page(String merchantNo, BackendServer.Request r) {
        List<JsonObject> list = of(merchantNo);
        int p = r.get("p").isEmpty() ? 1 : Integer.parseInt(r.get("p"));
        JsonArray content = new JsonArray();
        int total;
        synchronized (list) {
            total = list.size();
            for (int i = total - 1 - (p - 1) * pageSize, n = 0; i >= 0 && n < pageSize; i--, n++) {
                content.add(list.get(i).deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalPages", (total + pageSize - 1) / pageSize);
        body.add("content", content);
        return BackendServer.ok(body);
    }

    private JsonObject find(String merchantNo, String afterSaleId) {
        for (JsonObject a : of(merchantNo)) {
            if (str(a, "after_sale_id").equals(afterSaleId)) {
                return a;
            }
        }
        return null;
    }

    private BackendServer.Response detail(String merchantNo, BackendServer.Request r) {
        List<JsonObject> list = of(merchantNo);
        synchronized (list) {
            JsonObject a = find(merchantNo, r.get("afterSaleId"));
            return a == null ? BackendServer.fail(NOT_FOUND, "") : BackendServer.ok(a.deepCopy());
        }
    }

    private BackendServer.Response cancel(String merchantNo, BackendServer.Request r) {
        List<JsonObject> list = of(merchantNo);
        synchronized (list) {
            JsonObject a = find(merchantNo, r.get("afterSaleId"));
            if (a == null) {
                return BackendServer.fail(NOT_FOUND, "");
            }
            if (!isOpen(a)) {
                return BackendServer.fail(CLOSED, "");
            }
            a.addProperty("status", "3");
            JsonObject order = server.shop.orders.get(str(a, "order_no"));
            if (order != null) {
                synchronized (order) {
                    order.addProperty("afterStatus", "1");
                }
            }
        }
        return BackendServer.ok(new JsonObject());
    }
}
