// Part of the backend stand-in (see BackendServer): the merchant's device orders and their payment.
// The orders live in ShopRoutes.orders (by order number, as the order screens read them, plus
// "merchantNo"); this class seeds its own there (seed "orders.list": unpaid ones made "ageMinutes"
// ago that close after "expire_hour", paid "paidMinutes" after they were made, shipped with
// logistics) and serves:
// cjtTer/terOrderQuery (orderStatus -1 all or one status, paged by "orders.pageSize", newest first),
// cjtTer/cjtOrderDetailById (the order with the seller "orders.saleMerName"/"saleMerPhone"),
// cjtTer/confirmReceipt (a shipped order done: status 3), cjtPay/queryOrder (service_order_no: the
// method may still be chosen until one was tried; trans_status 1 paying, 2 paid, 3 closed) and the
// browser's pay page cjtPay/topay (service_order_no, trans_type WX | ZFB), which pays the order.
// An unpaid order past its expiry is closed (status 4) whenever it is read (a list in any tab, a
// detail). No hmac is checked (the app signs with placeholder keys).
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
import java.util.Comparator;
import java.util.List;

final class OrderRoutes {
    static final String NO_ORDER = "订单不存在";
    static final String NOT_SHIPPED = "订单未发货";
    static final String CLOSED = "订单已关闭";
    static final String PAID = "支付成功";
    static final String UNPAID = "待支付";
    /** order_status: 0 to pay, 1 to ship, 2 shipped, 3 done, 4 closed. */
    static final int TO_PAY = 0, TO_SHIP = 1, SHIPPED = 2, DONE = 3, CLOSED_STATUS = 4;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JsonObject cfg;
    private final int pageSize;

    OrderRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("orders");
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
        LocalDateTime now = LocalDateTime.now(ZONE);
        if (cfg.has("list")) {
            for (JsonElement e : cfg.getAsJsonArray("list")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                LocalDateTime created = now.minusMinutes(o.remove("ageMinutes").getAsLong());
                o.addProperty("create_time", created.format(TIME));
                if (o.has("paidMinutes")) {
                    o.addProperty("trans_time", created.plusMinutes(o.remove("paidMinutes").getAsLong()).format(TIME));
                }
                BigDecimal price = new BigDecimal(o.get("price").getAsString());
                o.addProperty("total_price", price.multiply(new BigDecimal(o.get("num").getAsString()))
                        .setScale(2, RoundingMode.HALF_UP).toPlainString());
                String img = str(o, "main_img", "");
                if (!img.isEmpty() && !img.startsWith("http")) {
                    o.addProperty("main_img", server.fileUrl(img));
                }
                o.addProperty("mainImg0", str(o, "main_img", ""));
                server.shop.orders.put(o.get("order_no").getAsString(), o);
            }
        }
    }

    void register() {
        server.route("cjtTer/terOrderQuery", r -> server.home.withMerchant(r, this::list));
        server.route("cjtTer/cjtOrderDetailById", r -> server.home.withMerchant(r, this::detail));
        server.route("cjtTer/confirmReceipt", r -> server.home.withMerchant(r, this::confirmReceipt));
        server.route("cjtPay/queryOrder", r -> withLogin(r, this::queryOrder));
        server.route("cjtPay/topay", this::payPage);
    }

    /** orderStatus (-1 all), p: body {totalPages, content}. */
    private BackendServer.Response list(HomeRoutes.Merchant m, BackendServer.Request r) {
        int status = r.get("orderStatus").isEmpty() ? -1 : Integer.parseInt(r.get("orderStatus"));
        int page = r.get("p").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.get("p")));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : server.shop.orders.values()) {
            if (m.merchantNo.equals(str(o, "merchantNo", "")) && (status(o) == status || status == -1)) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparing((JsonObject o) -> str(o, "create_time", "")).reversed());
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(mine.size(), page * pageSize); i++) {
            content.add(mine.get(i).deepCopy());
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalPages", (mine.size() + pageSize - 1) / pageSize);
        body.add("content", content);
        return BackendServer.ok(body);
    }

    /** orderNo: the order with its seller. */
    private BackendServer.Response detail(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject o = order(m.merchantNo, r.get("orderNo"));
        if (o == null) {
            return BackendServer.fail(NO_ORDER, "");
        }
        JsonObject body = o.deepCopy();
        body.addProperty("order_status", status(o));
        body.addProperty("saleMerName", str(cfg, "saleMerName", ""));
        body.addProperty("saleMerPhone", str(cfg, "saleMerPhone", ""));
        return BackendServer.ok(body);
    }

    /** order_no: a shipped order received (done). */
    private BackendServer.Response confirmReceipt(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject o = order(m.merchantNo, r.get("order_no"));
        if (o == null) {
            return BackendServer.fail(NO_ORDER, "");
        }
        synchronized (o) {
            if (status(o) != SHIPPED) {
                return BackendServer.fail(NOT_SHIPPED, "");
            }
            o.addProperty("order_status", DONE);
        }
        return BackendServer.ok(new JsonObject());
    }

    /**
     * service_order_no: body {can_choose_trans_type (no method tried yet), trans_type, trans_amount,
     * trans_status 1 paying | 2 paid | 3 closed, result, trans_time}.
     */
    private BackendServer.Response queryOrder(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject o = order(m.merchantNo, r.get("service_order_no"));
        if (o == null) {
            return BackendServer.fail(NO_ORDER, "");
        }
        int status = status(o);
        String transType = str(o, "trans_type", "");
        String transStatus = status == TO_PAY ? "1" : status == CLOSED_STATUS ? "3" : "2";
        JsonObject body = new JsonObject();
        body.addProperty("can_choose_trans_type", status == TO_PAY && transType.isEmpty());
        body.addProperty("trans_type", transType);
        body.addProperty("trans_amount", str(o, "total_price", "0.00"));
        body.addProperty("trans_status", transStatus);
        body.addProperty("result", "1".equals(transStatus) ? UNPAID : "2".equals(transStatus) ? PAID : CLOSED);
        body.addProperty("trans_time", str(o, "trans_time", ""));
        return BackendServer.ok(body);
    }

    /** The browser's pay page (service_order_no, trans_type WX | ZFB): it pays the order and says so. */
    private BackendServer.Response payPage(BackendServer.Request r) {
        JsonObject o = server.shop.orders.get(r.get("service_order_no"));
        String type = r.get("trans_type");
        if (o == null || !("WX".equals(type) || "ZFB".equals(type))) {
            return PageRoutes.page(NO_ORDER, "请返回App重新下单");
        }
        if (status(o) == CLOSED_STATUS) {
            return PageRoutes.page(CLOSED, "请返回App重新下单");
        }
        paid(o.get("order_no").getAsString(), type);
        return PageRoutes.page(PAID, str(o, "goods_name", "") + " ¥" + str(o, "total_price", "")
                + "（" + ("WX".equals(type) ? "微信" : "支付宝") + "），请返回App查看");
    }

    /** Marks the order paid by this method (KJ, WX, ZFB) once: to ship, with its pay time. */
    void paid(String orderNo, String transType) {
        JsonObject o = server.shop.orders.get(orderNo);
        if (o == null) {
            return;
        }
        synchronized (o) {
            if (status(o) == TO_PAY) {
                o.addProperty("order_status", TO_SHIP);
                o.addProperty("trans_type", transType);
                o.addProperty("trans_time", LocalDateTime.now(ZONE).format(TIME));
            }
        }
    }

    /** The merchant's order with this number, or null. */
    private JsonObject order(String merchantNo, String orderNo) {
        JsonObject o = server.shop.orders.get(orderNo);
        return o != null && merchantNo.equals(str(o, "merchantNo", "")) ? o : null;
    }

    /** The order's status; an unpaid order past create_time + expire_hour is closed from then on. */
    private static int status(JsonObject o) {
        synchronized (o) {
            int status = o.get("order_status").getAsInt();
            String expire = str(o, "expire_hour", "");
            if (status == TO_PAY && !expire.isEmpty() && o.has("create_time")
                    && LocalDateTime.parse(o.get("create_time").getAsString(), TIME).plusHours(Long.parseLong(expire))
                    .isBefore(LocalDateTime.now(ZONE))) {
                o.addProperty("order_status", CLOSED_STATUS);
                status = CLOSED_STATUS;
            }
            return status;
        }
    }

    /** Runs the route for the merchant of the request's login (cjtPay/queryOrder names no merchant). */
    private BackendServer.Response withLogin(BackendServer.Request r, HomeRoutes.MerchantRoute route) throws Exception {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        return route.handle(server.home.merchant(account.merchantNo()), r);
    }
}
