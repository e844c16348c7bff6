// Part of the backend stand-in (see BackendServer): the voucher packs a merchant buys by card and
// the merchant's vouchers. rechargeReturn/rechargeCouponList lists the packs on sale (seed
// "recharge.packs": the deduct packs, couponCode 3, unless couponCode=6 asks for the encourage packs),
// each with its stock (coupon_sellout "0" once sold out); coupon/checkCouponNum says whether a pack
// can still be bought; mer/czfOrderShow opens the pack's order (an order of TradeRoutes, so the
// card path pays it as any other, through mer/czfPayment, which TradeRoutes routes here around its
// mer/merGather): once paid, the merchant gets the pack's voucher (face value count_recharge +
// gift_recharge, valid effective_days) and the stock drops by one. The merchant's vouchers are the
// seed's "coupons" (TradeRoutes uses them in card trades), the ones used before (seed
// "recharge.used", with the trade that used them) and the ones bought here: coupon/couponListHeader
// counts them by state, coupon/couponList pages them (status 1 unused, 2 used, 3 expired),
// coupon/availableCouponNum counts the unused ones of a type, rechargeReturn/rechargeCount sums the
// unused deduct vouchers. rechargeReturn/getCoupons pages the purchases (seed "recharge.purchases",
// then the new ones), rechargeReturn/getUsedCoupons the deductions (seed "recharge.sales", then the
// trades that used a deduct voucher).
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.money;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class CouponRoutes {
    static final String SOLD_OUT = "该抵用金已售罄";
    static final String NO_PACK = "活动不存在";
    static final String WRONG_AMOUNT = "订单金额有误";
    static final String NO_CZF_ORDER = "订单不存在";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A pack's order (mer/czfOrderShow), paid through the card path. */
    private static final class CzfOrder {
        final String czfOrderId, orderId, merchantNo;
        final JsonObject pack;
        volatile boolean paid;

        CzfOrder(String czfOrderId, String orderId, String merchantNo, JsonObject pack) {
            this.czfOrderId = czfOrderId;
            this.orderId = orderId;
            this.merchantNo = merchantNo;
            this.pack = pack;
        }
    }

    private final BackendServer server;
    private final JsonObject cfg;
    private final int pageSize;
    private final AtomicLong sequence = new AtomicLong();
    /** Stock left, by pack id. */
    private final Map<String, Integer> stock = new ConcurrentHashMap<>();
    private final Map<String, CzfOrder> czfOrders = new ConcurrentHashMap<>();
    /** The vouchers bought, by merchant (the couponList row, with "type"). */
    private final Map<String, List<JsonObject>> bought = new ConcurrentHashMap<>();
    /** The purchases made here, by merchant (the getCoupons row). */
    private final Map<String, List<JsonObject>> purchases = new ConcurrentHashMap<>();

    CouponRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("recharge");
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
        for (JsonObject p : seedList(cfg, "packs")) {
            stock.put(str(p, "id"), Integer.parseInt(str(p, "stock", "0")));
        }
    }

    void register() {
        server.route("rechargeReturn/rechargeCouponList", r -> server.home.withMerchant(r, (m, q) -> packs(q)));
        server.route("rechargeReturn/rechargeCount", r -> server.home.withMerchant(r, (m, q) -> rechargeCount(m)));
        server.route("coupon/availableCouponNum", r -> server.home.withMerchant(r, (m, q) -> available(m, q)));
        server.route("coupon/checkCouponNum", r -> server.home.withMerchant(r, (m, q) -> checkCouponNum(q)));
        server.route("mer/czfOrderShow", r -> server.home.withMerchant(r, this::czfOrderShow));
        server.route("rechargeReturn/getCoupons", r -> server.home.withMerchant(r, (m, q) -> getCoupons(m, q)));
        server.route("rechargeReturn/getUsedCoupons", r -> server.home.withMerchant(r, (m, q) -> usedCoupons(m, q)));
        server.route("coupon/couponListHeader", r -> server.home.withMerchant(r, (m, q) -> header(m, q)));
        server.route("coupon/couponList", r -> server.home.withMerchant(r, (m, q) -> couponList(m, q)));
    }

    private static List<JsonObject> seedList(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(name)) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private List<JsonObject> seedOf(String section, String merchantNo) {
        return seedList(cfg.has(section) ? cfg.getAsJsonObject(section) : null, merchantNo);
    }

    private JsonObject pack(String id) {
        for (JsonObject p : seedList(cfg, "packs")) {
            if (str(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the packs

    /** mer_no[, couponCode (3 deduct, the default; 6 encourage)]: body[] the packs as Recharge reads them. */
    private BackendServer.Response packs(BackendServer.Request r) {
        String code = r.get("couponCode").isEmpty() ? "3" : r.get("couponCode");
        JsonArray body = new JsonArray();
        for (JsonObject p : seedList(cfg, "packs")) {
            if (str(p, "activetiy_code").equals(code)) {
                JsonObject o = p.deepCopy();
                o.remove("stock");
                o.addProperty("coupon_sellout", stock.get(str(p, "id")) > 0 ? "1" : "0");
                body.add(o);
            }
        }
        return BackendServer.ok(body);
    }

    /** merchantNo, activityEntityId: header only; fails when the pack is unknown or sold out. */
    private BackendServer.Response checkCouponNum(BackendServer.Request r) {
        JsonObject p = pack(r.get("activityEntityId"));
        if (p == null) {
            return BackendServer.fail(NO_PACK, "");
        }
        if (stock.get(str(p, "id")) <= 0) {
            return BackendServer.fail(SOLD_OUT, "");
        }
        return BackendServer.ok(new JsonObject());
    }

    /**
     * amount (the pack's price), sn (the reader, bound to the merchant when sent), activityEntityId:
     * a new order of TradeRoutes for the price and its pack order. body: amount, accountName,
     * merchantNo, orderId, czfOrderId, mobile (ShopOrderModel).
     */
    private BackendServer.Response czfOrderShow(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject p = pack(r.get("activityEntityId"));
        if (p == null) {
            return BackendServer.fail(NO_PACK, "");
        }
        if (stock.get(str(p, "id")) <= 0) {
            return BackendServer.fail(SOLD_OUT, "");
        }
        BigDecimal amount;
        try {
            amount = money(r.get("amount"));
        } catch (NumberFormatException e) {
            return BackendServer.fail(WRONG_AMOUNT, "");
        }
        if (amount.compareTo(money(str(p, "coupon_amount"))) != 0) {
            return BackendServer.fail(WRONG_AMOUNT, "");
        }
        String sn = r.get("sn");
        BackendServer.Response refused = server.trades.foreignTerminal(m, sn);
        if (refused != null) {
            return refused;
        }
        String stamp = LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        String seq = String.format("%04d", sequence.incrementAndGet() % 10000);
        String orderId = stamp + "80" + seq;
        String czfOrderId = "CZF" + stamp + seq;
        server.trades.orders.put(orderId, new TradeRoutes.Order(orderId, m.merchantNo, amount, sn));
        czfOrders.put(czfOrderId, new CzfOrder(czfOrderId, orderId, m.merchantNo, p));
        LoginRoutes.Account account = server.login.byToken(r);
        JsonObject body = new JsonObject();
        body.addProperty("amount", amount.toPlainString());
        body.addProperty("accountName", str(account.body, "merchantName"));
        body.addProperty("merchantNo", m.merchantNo);
        body.addProperty("orderId", orderId);
        body.addProperty("czfOrderId", czfOrderId);
        body.addProperty("mobile", account.phone);
        return BackendServer.ok(body);
    }

    /**
     * mer/czfPayment: orderNo and czfOrderNo must be one pack order of the merchant; gather is
     * TradeRoutes' mer/merGather on the request (all its checks, the trade booked). When it
     * succeeds the merchant gets the pack's voucher.
     */
    BackendServer.Response czfPayment(BackendServer.Request r, Callable<BackendServer.Response> gather) throws Exception {
        CzfOrder o = czfOrders.get(r.get("czfOrderNo"));
        if (o == null || !o.orderId.equals(r.get("orderNo")) || o.paid) {
            return BackendServer.fail(NO_CZF_ORDER, "");
        }
        BackendServer.Response res = gather.call();
        JsonObject answer = JsonParser.parseString(new String(res.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (answer.getAsJsonObject("header").get("succeed").getAsBoolean()) {
            give(o);
        }
        return res;
    }

    private synchronized void give(CzfOrder o) {
        if (o.paid) {
            return;
        }
        o.paid = true;
        JsonObject p = o.pack;
        stock.merge(str(p, "id"), -1, Integer::sum);
        BigDecimal face = money(str(p, "count_recharge")).add(money(str(p, "gift_recharge")));
        LocalDateTime now = LocalDateTime.now(ZONE);
        LocalDateTime end = now.plusDays(Long.parseLong(str(p, "effective_days")));
        boolean encourage = "6".equals(str(p, "activetiy_code"));
        String entry = str(p, "coupon_entry_type");
        String name = encourage ? ("1".equals(entry) ? "鼓励金" : "鼓励券") : ("1".equals(entry) ? "抵用金" : "抵用券");
        JsonObject c = new JsonObject();
        c.addProperty("couponNo", (encourage ? "GL" : "DY") + o.czfOrderId.substring(3));
        c.addProperty("type", encourage ? "6" : "3");
        c.addProperty("couponEntryType", entry);
        c.addProperty("couponName", name);
        c.addProperty("balance", face.toPlainString());
        c.addProperty("faceValue", face.toPlainString());
        c.addProperty("usedCount", "0.00");
        c.addProperty("createTime", String.valueOf(now.atZone(ZONE).toInstant().toEpochMilli()));
        c.addProperty("endTime", String.valueOf(end.atZone(ZONE).toInstant().toEpochMilli()));
        c.addProperty("orderNo", o.orderId);
        bought.computeIfAbsent(o.merchantNo, k -> new ArrayList<>()).add(c);
        JsonObject bill = new JsonObject();
        bill.addProperty("couponName", str(p, "coupon_name"));
        bill.addProperty("balance", face);
        bill.addProperty("faceValue", face);
        bill.addProperty("usedCount", "0.00");
        bill.addProperty("startTime", now.format(TIME));
        bill.addProperty("endTime", end.format(TIME));
        purchases.computeIfAbsent(o.merchantNo, k -> new ArrayList<>()).add(0, bill);
    }

    // ---------------------------------------------------------------- the merchant's vouchers

    /** 1 unused, 2 used, 3 expired. */
    private String state(JsonObject c) {
        if (c.has("tid") || server.trades.usedCoupons.contains(str(c, "couponNo"))) {
            return "2";
        }
        return Long.parseLong(str(c, "endTime")) > System.currentTimeMillis() ? "1" : "3";
    }

    /** The merchant's vouchers of a type: the seed's, those used before, those bought. */
    private List<JsonObject> vouchers(String merchantNo, String type) {
        List<JsonObject> all = new ArrayList<>();
        JsonObject seeded = server.seed.getAsJsonObject("coupons");
        all.addAll(seedList(seeded, merchantNo));
        all.addAll(seedOf("used", merchantNo));
        all.addAll(bought.getOrDefault(merchantNo, new ArrayList<>()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) {
            if (str(c, "type").equals(type)) {
                out.add(c);
            }
        }
        return out;
    }

    /** A voucher as CouponInfo.ListBean reads it, used ones with the trade that used them. */
    private JsonObject row(JsonObject c, String state) {
        JsonObject o = c.deepCopy();
        String type = str(c, "type");
        o.remove("type");
        o.addProperty("couponCode", type);
        BigDecimal face = money(str(c, "faceValue", str(c, "balance")));
        BigDecimal balance = money(str(c, "balance"));
        if ("2".equals(state) && !c.has("tid")) {
            for (TradeRoutes.Trade t : server.trades.trades.values()) {
                if (str(c, "couponNo").equals(t.deductCouponNo) || str(c, "couponNo").equals(t.encourageCouponNo)) {
                    BigDecimal used = str(c, "couponNo").equals(t.deductCouponNo) ? t.deductionFee : t.verificationFee;
                    balance = balance.subtract(used);
                    o.addProperty("orderNo", t.orderId);
                    o.addProperty("tid", t.orderId);
                    o.addProperty("usedTime", t.time.format(TIME));
                }
            }
        }
        BigDecimal usedCount = face.subtract(balance);
        o.addProperty("faceValue", face.toPlainString());
        o.addProperty("balance", balance.toPlainString());
        o.addProperty("usedCount", usedCount.toPlainString());
        o.addProperty("scoreFaceValue", face.toPlainString());
        o.addProperty("scoreUsedCount", usedCount.toPlainString());
        o.addProperty("scoreBalance", balance.toPlainString());
        o.addProperty("cancelVerificationCode", str(c, "couponNo"));
        return o;
    }

    /** The encourage vouchers bought here, oldest first, as row() gives them, with their "state" (1 unused). */
    List<JsonObject> boughtEncourage(String merchantNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : bought.getOrDefault(merchantNo, new ArrayList<>())) {
            if ("6".equals(str(c, "type"))) {
                JsonObject o = row(c, state(c));
                o.addProperty("state", state(c));
                out.add(o);
            }
        }
        return out;
    }

    /** merNo, type: body.count, the unused vouchers of that type. */
    private BackendServer.Response available(HomeRoutes.Merchant m, BackendServer.Request r) {
        int count = 0;
        for (JsonObject c : vouchers(m.merchantNo, r.get("type"))) {
            if ("1".equals(state(c))) {
                count++;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", String.valueOf(count));
        return BackendServer.ok(body);
    }

    /** mer_no: body.money, the unused deduct vouchers' balance in whole yuan. */
    private BackendServer.Response rechargeCount(HomeRoutes.Merchant m) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : vouchers(m.merchantNo, "3")) {
            if ("1".equals(state(c))) {
                sum = sum.add(money(str(c, "balance")));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("money", sum.setScale(0, RoundingMode.DOWN).intValue());
        return BackendServer.ok(body);
    }

    /** merNo, type: body{notUsed, used, expire} (GulijinActivity's tab counts). */
    private BackendServer.Response header(HomeRoutes.Merchant m, BackendServer.Request r) {
        int[] n = new int[4];
        for (JsonObject c : vouchers(m.merchantNo, r.get("type"))) {
            n[Integer.parseInt(state(c))]++;
        }
        JsonObject body = new JsonObject();
        body.addProperty("notUsed", n[1]);
        body.addProperty("used", n[2]);
        body.addProperty("expire", n[3]);
        return BackendServer.ok(body);
    }

    /** merNo, type, status (1/2/3), limit, page (from 1): body{list[], totalPage}. */
    private BackendServer.Response couponList(HomeRoutes.Merchant m, BackendServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : vouchers(m.merchantNo, r.get("type"))) {
            String state = state(c);
            if (state.equals(r.get("status"))) {
                all.add(row(c, state));
            }
        }
        int limit = Math.max(1, parseInt(r.get("limit"), pageSize));
        return BackendServer.ok(page(all, "list", "totalPage", limit, parseInt(r.get("page"), 1)));
    }

    private static JsonObject page(List<JsonObject> all, String listKey, String totalKey, int limit, int page) {
        JsonArray list = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * limit; i < Math.min(all.size(), Math.max(1, page) * limit); i++) {
            list.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add(listKey, list);
        body.addProperty(totalKey, Math.max(1, (all.size() + limit - 1) / limit));
        return body;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- records

    /**
     * merchantNo, page: the packs bought, newest first: body{avaiCoupons[], disCoupons[] (used up
     * or expired), total_page}, each {couponName, balance, faceValue, usedCount, startTime, endTime}.
     */
    private BackendServer.Response getCoupons(HomeRoutes.Merchant m, BackendServer.Request r) {
        List<JsonObject> all = new ArrayList<>(purchases.getOrDefault(m.merchantNo, new ArrayList<>()));
        all.addAll(seedOf("purchases", m.merchantNo));
        int page = parseInt(r.get("page"), 1);
        JsonObject paged = page(all, "list", "total_page", pageSize, page);
        JsonArray avai = new JsonArray(), dis = new JsonArray();
        String now = LocalDateTime.now(ZONE).format(TIME);
        for (JsonElement e : paged.getAsJsonArray("list")) {
            JsonObject c = e.getAsJsonObject();
            boolean usable = money(str(c, "balance")).signum() > 0 && str(c, "endTime").compareTo(now) > 0;
            (usable ? avai : dis).add(c);
        }
        JsonObject body = new JsonObject();
        body.add("avaiCoupons", avai);
        body.add("disCoupons", dis);
        body.add("total_page", paged.get("total_page"));
        return BackendServer.ok(body);
    }

    /**
     * merchantNo, page: the deductions, newest first: body.list[]{couponStatus ("4" expired, else a
     * trade's fee deducted), verificationFee, createTime}: the trades that used a deduct voucher,
     * then seed "recharge.sales".
     */
    private BackendServer.Response usedCoupons(HomeRoutes.Merchant m, BackendServer.Request r) {
        List<TradeRoutes.Trade> trades = new ArrayList<>();
        for (TradeRoutes.Trade t : server.trades.trades.values()) {
            if (t.merchantNo.equals(m.merchantNo) && t.deductCouponNo != null && !t.deductCouponNo.isEmpty()) {
                trades.add(t);
            }
        }
        trades.sort((a, b) -> b.time.compareTo(a.time));
        List<JsonObject> all = new ArrayList<>();
        for (TradeRoutes.Trade t : trades) {
            JsonObject o = new JsonObject();
            o.addProperty("couponStatus", "2");
            o.addProperty("verificationFee", t.deductionFee.toPlainString());
            o.addProperty("createTime", t.time.format(TIME));
            all.add(o);
        }
        all.addAll(seedOf("sales", m.merchantNo));
        return BackendServer.ok(page(all, "list", "totalPage", pageSize, parseInt(r.get("page"), 1)));
    }
}
