// Part of the backend stand-in (see BackendServer): the VIP subscription (subscribeVip/*) and its
// browser payment (pay/*). subscribeVip/getActivityVipList lists the VIP types of seed "vip.types"
// (id, name, original_price, discount_price, is_recommend, corner_mark; days: how long one buys);
// subscribeVip/getUserSubscribeInfo gives the merchant's subscription (body.validity_end in ms, null
// when none or lapsed; seed "vip.subscriptions" by merchant number, "yyyy-MM-dd") and data.vipRemark.
// An order by WeChat or Alipay (subscribeVip/applyForVipSubscribeAliPay|WeChat) is paid in the
// phone's browser: pay/topay?vip_order_no= is the pay page, which pays it; pay/queryOrder then
// reports subscribe_status SUCCESS (INIT until paid). An order by card
// (subscribeVip/applyForVipSubscribeByCard, the merchant's own signed-in reader) opens a card order
// (TradeRoutes.Order) that the swipe pays through subscribeVip/commitForVipSubscribe, which runs the
// acquirer's checks of mer/merGather (TradeRoutes) on it; the VIP fee is the platform's money, so the
// merchant's takings stay as they were. Paying extends the subscription by the type's days (from its
// end while it runs). Every subscribeVip call and pay/queryOrder carries sign: MD5 of the non-empty
// fields but sign sorted by name as "k=v&...&key=" + the app's sign key (seed "vip.signKey").
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class VipRoutes {
    static final String BAD_SIGN = "签名校验失败";
    static final String NO_TYPE = "VIP优享类型不存在";
    static final String NO_ORDER = "订单不存在";
    static final String PAID = "支付成功";
    static final String UNPAID = "订单待支付";
    /** pay/queryOrder's subscribe_status. */
    static final String SUCCESS = "SUCCESS";
    static final String INIT = "INIT";

    /** A VIP order: its type and amount, how it is paid (WECHAT, ALIPAY, CARD), the card order's id. */
    static final class Order {
        final String orderNo, merchantNo, payType, orderId;
        final JsonObject type;
        final BigDecimal amount;
        volatile boolean paid;

        Order(String orderNo, String merchantNo, JsonObject type, BigDecimal amount, String payType, String orderId) {
            this.orderNo = orderNo;
            this.merchantNo = merchantNo;
            this.type = type;
            this.amount = amount;
            this.payType = payType;
            this.orderId = orderId;
        }
    }

    private final BackendServer server;
    private final JsonObject cfg;
    private final AtomicLong sequence = new AtomicLong();
    /** Orders by order_no. */
    final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Each merchant's subscription: the last day it runs. */
    final Map<String, LocalDate> subscriptions = new ConcurrentHashMap<>();

    VipRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("vip");
        if (cfg.has("subscriptions")) {
            for (Map.Entry<String, JsonElement> e : cfg.getAsJsonObject("subscriptions").entrySet()) {
                subscriptions.put(e.getKey(), LocalDate.parse(e.getValue().getAsString()));
            }
        }
    }

    void register() {
        server.route("subscribeVip/getUserSubscribeInfo", r -> signed(r, () -> withLogin(r, this::subscribeInfo)));
        server.route("subscribeVip/getActivityVipList", r -> signed(r, () -> withLogin(r, (m, q) -> BackendServer.ok(types()))));
        server.route("subscribeVip/applyForVipSubscribeAliPay", r -> signed(r, () -> server.home.withMerchant(r, (m, q) -> applyOnline(m, q, "ALIPAY"))));
        server.route("subscribeVip/applyForVipSubscribeWeChat", r -> signed(r, () -> server.home.withMerchant(r, (m, q) -> applyOnline(m, q, "WECHAT"))));
        server.route("subscribeVip/applyForVipSubscribeByCard", r -> signed(r, () -> server.home.withMerchant(r, this::applyByCard)));
        server.route("subscribeVip/commitForVipSubscribe", r -> signed(r, () -> server.home.withMerchant(r, this::commitByCard)));
        server.route("pay/topay", this::payPage);
        server.route("pay/queryOrder", r -> signed(r, () -> withLogin(r, this::queryOrder)));
    }

    private interface Call {
        BackendServer.Response run() throws Exception;
    }

    /** Runs the call when the request's sign is the app's, as Util.checkSign makes it. */
    private BackendServer.Response signed(BackendServer.Request r, Call call) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("key=").append(str(cfg, "signKey"));
        if (!BackendServer.md5(text.toString()).equalsIgnoreCase(r.get("sign"))) {
            return BackendServer.fail(BAD_SIGN, "");
        }
        return call.run();
    }

    /** For the calls that name no merchant (or as user_id): the merchant of the request's login. */
    private BackendServer.Response withLogin(BackendServer.Request r, HomeRoutes.MerchantRoute route) throws Exception {
        LoginRoutes.Account account = server.login.byToken(r);
        String merchantNo = account == null ? "" : account.merchantNo();
        if (merchantNo.isEmpty() || (!r.get("user_id").isEmpty() && !r.get("user_id").equals(merchantNo))) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        return route.handle(server.home.merchant(merchantNo), r);
    }

    private JsonArray types() {
        JsonArray list = new JsonArray();
        for (JsonElement e : cfg.getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.remove("days");
            list.add(t);
        }
        return list;
    }

    private JsonObject type(String id) {
        for (JsonElement e : cfg.getAsJsonArray("types")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The type's price: its discount price when it has one. */
    private static BigDecimal price(JsonObject type) {
        String discount = str(type, "discount_price");
        return new BigDecimal(discount.isEmpty() ? str(type, "original_price") : discount).setScale(2, RoundingMode.HALF_UP);
    }

    /** body: {validity_end (ms of the last day's end)} while the subscription runs, else null; data.vipRemark. */
    private BackendServer.Response subscribeInfo(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, "", ""));
        LocalDate end = subscriptions.get(m.merchantNo);
        if (end != null && !end.isBefore(LocalDate.now(ZONE))) {
            JsonObject body = new JsonObject();
            body.addProperty("validity_end", String.valueOf(end.atTime(23, 59, 59).atZone(ZONE).toInstant().toEpochMilli()));
            o.add("body", body);
        } else {
            o.add("body", JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.addProperty("vipRemark", str(cfg, "vipRemark"));
        o.add("data", data);
        return BackendServer.json(o);
    }

    private Order newOrder(HomeRoutes.Merchant m, JsonObject type, String payType, String orderId) {
        String orderNo = "VIP" + LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", sequence.incrementAndGet() % 10000);
        Order order = new Order(orderNo, m.merchantNo, type, price(type), payType, orderId);
        orders.put(orderNo, order);
        return order;
    }

    /** vip_type: an order paid in the browser; body {order_no, amount}. */
    private BackendServer.Response applyOnline(HomeRoutes.Merchant m, BackendServer.Request r, String payType) {
        JsonObject type = type(r.get("vip_type"));
        if (type == null) {
            return BackendServer.fail(NO_TYPE, "");
        }
        Order order = newOrder(m, type, payType, "");
        JsonObject body = new JsonObject();
        body.addProperty("order_no", order.orderNo);
        body.addProperty("amount", order.amount.toPlainString());
        return BackendServer.ok(body);
    }

    /**
     * sn (the merchant's reader), vip_type: an order paid by a swipe, with its card order;
     * body {orderId (the card order), order_no, amount, merchantNo, mobile}.
     */
    private BackendServer.Response applyByCard(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject type = type(r.get("vip_type"));
        if (type == null) {
            return BackendServer.fail(NO_TYPE, "");
        }
        DeviceRoutes.Terminal t = server.devices.terminal(r.get("sn"));
        if (t == null) {
            return BackendServer.fail(DeviceRoutes.UNKNOWN_SN, "");
        }
        if (!m.merchantNo.equals(t.merchantNo)) {
            return BackendServer.fail(TradeRoutes.NOT_OUR_TERMINAL, "");
        }
        String orderId = "V" + LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%05d", sequence.incrementAndGet() % 100000);
        Order order = newOrder(m, type, "CARD", orderId);
        server.trades.orders.put(orderId, new TradeRoutes.Order(orderId, m.merchantNo, order.amount, t.sn));
        JsonObject body = new JsonObject();
        body.addProperty("orderId", orderId);
        body.addProperty("order_no", order.orderNo);
        body.addProperty("amount", order.amount.toPlainString());
        body.addProperty("merchantNo", m.merchantNo);
        body.addProperty("mobile", server.login.byToken(r).phone);
        return BackendServer.ok(body);
    }

    /**
     * The swipe of a card order (mer/merGather's fields, vip_order_no): the acquirer's checks and
     * booking of TradeRoutes, then the subscription; the merchant's takings are left as they were.
     */
    private BackendServer.Response commitByCard(HomeRoutes.Merchant m, BackendServer.Request r) throws Exception {
        Order order = orders.get(r.get("vip_order_no"));
        if (order == null || !order.merchantNo.equals(m.merchantNo) || !"CARD".equals(order.payType)
                || !order.orderId.equals(r.get("orderNo"))) {
            return BackendServer.fail(NO_ORDER, "");
        }
        String todayMoney, unsettled;
        synchronized (m) {
            todayMoney = m.todayMoney;
            unsettled = m.unsettled;
        }
        BackendServer.Response swipe = server.trades.merGather(m, r);
        if (server.trades.trades.containsKey(order.orderId) && !order.paid) {
            synchronized (m) {
                m.todayMoney = todayMoney;
                m.unsettled = unsettled;
            }
            pay(order);
        }
        return swipe;
    }

    /** Pays the order once: the subscription runs the type's days longer. */
    private synchronized void pay(Order order) {
        if (order.paid) {
            return;
        }
        order.paid = true;
        LocalDate today = LocalDate.now(ZONE);
        LocalDate end = subscriptions.get(order.merchantNo);
        LocalDate from = end == null || end.isBefore(today) ? today.minusDays(1) : end;
        subscriptions.put(order.merchantNo, from.plusDays(Integer.parseInt(str(order.type, "days", "30"))));
    }

    /** The browser's pay page (vip_order_no): it pays the order and says so. */
    private BackendServer.Response payPage(BackendServer.Request r) {
        Order order = orders.get(r.get("vip_order_no"));
        if (order == null || "CARD".equals(order.payType)) {
            return PageRoutes.page(NO_ORDER, "请返回App重新下单");
        }
        pay(order);
        return PageRoutes.page(PAID, str(order.type, "name") + " ¥" + order.amount.toPlainString()
                + "（" + ("WECHAT".equals(order.payType) ? "微信" : "支付宝") + "），请返回App查看");
    }

    /** order_no: body {subscribe_status SUCCESS | INIT, result}. */
    private BackendServer.Response queryOrder(HomeRoutes.Merchant m, BackendServer.Request r) {
        Order order = orders.get(r.get("order_no"));
        if (order == null || !order.merchantNo.equals(m.merchantNo)) {
            return BackendServer.fail(NO_ORDER, "");
        }
        JsonObject body = new JsonObject();
        body.addProperty("subscribe_status", order.paid ? SUCCESS : INIT);
        body.addProperty("result", order.paid ? PAID : UNPAID);
        return BackendServer.ok(body);
    }
}
