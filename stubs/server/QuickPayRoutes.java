// Part of the backend stand-in (see BackendServer): quick pay by credit card without a reader, and
// the UnionPay quick pay of a goods order. The merchant's credit cards are those CardRoutes keeps
// (the ones with an expiry date); the quick-pay rates and amount limits, the banks' records of the
// cards' CVV2 (a card the bank has no record of takes any 3 digits) and the goods orders waiting
// to be paid come from seed.json ("quickPay"); the card's CVV2, expiry and reserved phone are
// checked as the bank would. Quick pay (shop tab 快捷收款):
// getServiceRate → checkPassage → preFastPay (the pay password, RSA-encrypted as at login, checked
// against the account's) creates an order and "sends" its 6-digit SMS code to the card's phone
// (printed to stdout like CodeRoutes' codes; the SMS button's card/newCreateMobileCode code to that
// phone serves too) → valFastPay checks the code (a wrong one refused, the order stays open) and
// the bank answers SUCCESS, or LOADING from seed "pendingFrom" on until queryFastPay asks again. A
// paid order adds to the merchant's takings. Goods orders (cjtTer/goodsPrePay, confirmGoodsPay):
// the hmac, amount and card are checked, an SMS code is sent, and the right code marks the order paid.
package server;

import static server.BackendServer.md5;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class QuickPayRoutes {
    static final String WRONG_GATHER_CODE = "收款码无效，请重新进入";
    static final String WRONG_RATE = "请选择收款费率";
    static final String NO_CARD = "请先绑定银行卡";
    static final String WRONG_CARD = "卡片信息有误，请核对CVV2及有效期";
    static final String WRONG_MOBILE = "预留手机号与银行卡不符";
    static final String NO_ORDER = "订单不存在";
    static final String ORDER_PAID = "订单已支付";
    static final String WRONG_HMAC = "签名校验失败";
    static final String WRONG_AMOUNT = "支付金额与订单金额不符";
    static final String HMAC_KEY = "HMAC_KEY_PLACEHOLDER";

    /** A quick-pay order (preFastPay) or a goods order's payment (goodsPrePay), with its SMS code. */
    static final class Payment {
        final String orderId;
        final String merchantNo;
        final BigDecimal amount;
        final CardRoutes.Card card;
        final String isZJX;
        String code;
        /** "" waiting for the code, then SUCCESS, LOADING (the bank answers later) or PAID. */
        volatile String status = "";

        Payment(String orderId, String merchantNo, BigDecimal amount, CardRoutes.Card card, String isZJX) {
            this.orderId = orderId;
            this.merchantNo = merchantNo;
            this.amount = amount;
            this.card = card;
            this.isZJX = isZJX;
        }
    }

    private final BackendServer server;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger serial = new AtomicInteger(1);
    /** Quick-pay orders by orderId. */
    final Map<String, Payment> quickOrders = new ConcurrentHashMap<>();
    /** Goods orders' current payment by the goods order number (serviceOrderNo). */
    final Map<String, Payment> goodsPayments = new ConcurrentHashMap<>();
    /** Goods orders paid: order number → trans_time. */
    final Map<String, String> goodsPaid = new ConcurrentHashMap<>();

    QuickPayRoutes(BackendServer server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("quickPay");
    }

    void register() {
        server.route("getServiceRate", r -> server.home.withMerchant(r, this::serviceRate));
        server.route("checkPassage", r -> server.home.withMerchant(r, this::checkPassage));
        server.route("creditCard/getMerCreditCard", r -> server.home.withMerchant(r, (m, q) -> BackendServer.ok(cardList(m.merchantNo))));
        server.route("preFastPay", r -> withLogin(r, this::preFastPay));
        server.route("preFastPayByFront", r -> server.home.withMerchant(r, this::preFastPayByFront));
        server.route("quickPay/front", this::frontPage);
        server.route("valFastPay", r -> server.home.withMerchant(r, this::valFastPay));
        server.route("queryFastPay", r -> withLogin(r, this::queryFastPay));
        server.route("cjtTer/goodsPrePay", r -> server.home.withMerchant(r, this::goodsPrePay));
        server.route("cjtTer/confirmGoodsPay", r -> server.home.withMerchant(r, this::confirmGoodsPay));
    }

    // ---------------------------------------------------------------- quick pay

    /** gatherCode: the quick-pay rates [{rateName, rateValue, rateRemark}]. */
    private BackendServer.Response serviceRate(HomeRoutes.Merchant m, BackendServer.Request r) {
        if (!gatherCode(m).equals(r.get("gatherCode"))) {
            return BackendServer.fail(WRONG_GATHER_CODE, "");
        }
        return BackendServer.ok(seed.get("rates"));
    }

    /** gatherCode, rateValue, amount: the channel for this rate when the amount is within its limits. */
    private BackendServer.Response checkPassage(HomeRoutes.Merchant m, BackendServer.Request r) {
        if (!gatherCode(m).equals(r.get("gatherCode"))) {
            return BackendServer.fail(WRONG_GATHER_CODE, "");
        }
        JsonObject rate = null;
        for (JsonElement e : seed.getAsJsonArray("rates")) {
            if (e.getAsJsonObject().get("rateValue").getAsString().equals(r.get("rateValue"))) {
                rate = e.getAsJsonObject();
            }
        }
        if (rate == null) {
            return BackendServer.fail(WRONG_RATE, "");
        }
        String limit = amountLimit(r.get("amount"));
        if (limit != null) {
            return BackendServer.fail(limit, "");
        }
        JsonObject body = new JsonObject();
        body.addProperty("channelCode", rate.get("channelCode").getAsString());
        return BackendServer.ok(body);
    }

    /**
     * gatherCode, amount, accountNo, expireDate, cvv, preMobile, payPwd (RSA), rateValue, isZJX:
     * a new order once the pay password and the card check; its SMS code goes to the card's phone.
     * The body is the order id.
     */
    private BackendServer.Response preFastPay(HomeRoutes.Merchant m, BackendServer.Request r) {
        LoginRoutes.Account account = server.login.byToken(r);
        if (!gatherCode(m).equals(r.get("gatherCode"))) {
            return BackendServer.fail(WRONG_GATHER_CODE, "");
        }
        if (!account.hasPayPassword()) {
            return BackendServer.fail(AccountRoutes.NO_PAY_PWD, "");
        }
        if (!account.checksPay(server.login.decrypt(r.get("payPwd")))) {
            return BackendServer.fail(AccountRoutes.WRONG_PAY_PWD, "");
        }
        String limit = amountLimit(r.get("amount"));
        if (limit != null) {
            return BackendServer.fail(limit, "");
        }
        CardRoutes.Card card = server.cards.card(m.merchantNo, r.get("accountNo"));
        String wrong = checkCard(card, r.get("expireDate"), r.get("cvv"), r.get("preMobile"));
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        String orderId = "QP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", serial.getAndIncrement());
        Payment p = new Payment(orderId, m.merchantNo, new BigDecimal(r.get("amount")).setScale(2, RoundingMode.HALF_UP), card, r.get("isZJX"));
        p.code = sendCode(card.mobile);
        quickOrders.put(orderId, p);
        return BackendServer.ok(orderId);
    }

    /**
     * The WF_ZQ channel (signing at the bank's own page): gatherCode, amount, accountNo, rateValue
     * → a new order and urlPay, the page where the card holder completes it.
     */
    private BackendServer.Response preFastPayByFront(HomeRoutes.Merchant m, BackendServer.Request r) {
        if (!gatherCode(m).equals(r.get("gatherCode"))) {
            return BackendServer.fail(WRONG_GATHER_CODE, "");
        }
        String limit = amountLimit(r.get("amount"));
        if (limit != null) {
            return BackendServer.fail(limit, "");
        }
        CardRoutes.Card card = server.cards.card(m.merchantNo, r.get("accountNo"));
        if (card == null) {
            return BackendServer.fail(NO_CARD, "");
        }
        String orderId = "QP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", serial.getAndIncrement());
        quickOrders.put(orderId, new Payment(orderId, m.merchantNo, new BigDecimal(r.get("amount")).setScale(2, RoundingMode.HALF_UP), card, "0"));
        JsonObject body = new JsonObject();
        body.addProperty("urlPay", "http://127.0.0.1:" + server.port() + "/core2/quickPay/front?orderId=" + orderId);
        return BackendServer.ok(body);
    }

    /** The bank's signing page of a WF_ZQ order: the order, card and amount. */
    private BackendServer.Response frontPage(BackendServer.Request r) {
        Payment p = quickOrders.get(r.get("orderId"));
        String text = p == null ? "订单不存在" : "订单号：" + p.orderId + "<br>银行卡：" + p.card.bankName + " 尾号"
                + p.card.accountNo.substring(p.card.accountNo.length() - 4) + "<br>金额：" + p.amount.toPlainString() + "元";
        byte[] page = ("<html><head><meta charset=\"utf-8\"><title>快捷签约支付</title></head><body>" + text
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        return new BackendServer.Response(p == null ? 404 : 200, "text/html; charset=utf-8", page);
    }

    /**
     * orderId, expireDate, cvv, yzm, preMobile: the order's SMS code (or the code the SMS button
     * had sent to the phone) checked; the bank's answer {trans_status, amount, bxType}.
     */
    private BackendServer.Response valFastPay(HomeRoutes.Merchant m, BackendServer.Request r) {
        Payment p = quickOrders.get(r.get("orderId"));
        if (p == null || !p.merchantNo.equals(m.merchantNo)) {
            return BackendServer.fail(NO_ORDER, "");
        }
        synchronized (p) {
            if (!p.status.isEmpty()) {
                return BackendServer.fail(ORDER_PAID, "");
            }
            String wrong = checkCard(p.card, r.get("expireDate"), r.get("cvv"), r.get("preMobile"));
            if (wrong != null) {
                return BackendServer.fail(wrong, "");
            }
            if (!codeMatches(p, r.get("preMobile"), r.get("yzm"))) {
                return BackendServer.fail(CodeRoutes.WRONG_CODE, "");
            }
            p.status = p.amount.compareTo(new BigDecimal(seed.get("pendingFrom").getAsString())) >= 0 ? "LOADING" : "SUCCESS";
            if ("SUCCESS".equals(p.status)) {
                credit(m, p.amount);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("trans_status", p.status);
        body.addProperty("amount", p.amount.toPlainString());
        body.addProperty("bxType", "1".equals(p.isZJX) ? "SUCCESS" : "");
        return BackendServer.ok(body);
    }

    /** orderNo: resultCode 0 paid, 3 still with the bank (a LOADING order is settled by this query), 2 failed. */
    private BackendServer.Response queryFastPay(HomeRoutes.Merchant m, BackendServer.Request r) {
        Payment p = quickOrders.get(r.get("orderNo"));
        if (p == null || !p.merchantNo.equals(m.merchantNo)) {
            return BackendServer.fail(NO_ORDER, "");
        }
        JsonObject body = new JsonObject();
        synchronized (p) {
            if ("LOADING".equals(p.status)) {
                p.status = "SUCCESS"; // the bank has answered since
                credit(m, p.amount);
            }
            body.addProperty("resultCode", "SUCCESS".equals(p.status) ? "0" : p.status.isEmpty() ? "3" : "2");
        }
        body.addProperty("amount", p.amount.toPlainString());
        body.addProperty("bxType", "1".equals(p.isZJX) ? "SUCCESS" : "");
        body.addProperty("resMsg", p.status.isEmpty() ? "交易未完成" : "");
        return BackendServer.ok(body);
    }

    // ---------------------------------------------------------------- goods orders (UnionPay quick pay)

    /**
     * serviceOrderNo, amount, accountNo, expireDate, cvv, mobile, hmac=MD5(orderNo+amount+key): the
     * card checked for an unpaid order of the merchant's, an SMS code sent; body {payOrderNo}.
     */
    private BackendServer.Response goodsPrePay(HomeRoutes.Merchant m, BackendServer.Request r) {
        String orderNo = r.get("serviceOrderNo");
        if (!md5(orderNo + r.get("amount") + HMAC_KEY).equalsIgnoreCase(r.get("hmac"))) {
            return BackendServer.fail(WRONG_HMAC, "");
        }
        JsonObject order = goodsOrder(m.merchantNo, orderNo);
        if (order == null) {
            return BackendServer.fail(NO_ORDER, "");
        }
        if (goodsPaid.containsKey(orderNo)) {
            return BackendServer.fail(ORDER_PAID, "");
        }
        BigDecimal amount = new BigDecimal(order.get("amount").getAsString());
        if (!r.get("amount").matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(r.get("amount")).compareTo(amount) != 0) {
            return BackendServer.fail(WRONG_AMOUNT, "");
        }
        CardRoutes.Card card = server.cards.card(m.merchantNo, r.get("accountNo"));
        String wrong = checkCard(card, r.get("expireDate"), r.get("cvv"), r.get("mobile"));
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        Payment p = new Payment("UP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", serial.getAndIncrement()), m.merchantNo, amount, card, "0");
        p.code = sendCode(card.mobile);
        goodsPayments.put(orderNo, p);
        JsonObject body = new JsonObject();
        body.addProperty("payOrderNo", p.orderId);
        return BackendServer.ok(body);
    }

    /**
     * serviceOrderNo, amount, cvv, expireDate, preMobile, yzm, hmac=MD5(orderNo+key): the code of
     * the order's last goodsPrePay checked; the order is paid; body {amount, trans_time}.
     */
    private BackendServer.Response confirmGoodsPay(HomeRoutes.Merchant m, BackendServer.Request r) {
        String orderNo = r.get("serviceOrderNo");
        if (!md5(orderNo + HMAC_KEY).equalsIgnoreCase(r.get("hmac"))) {
            return BackendServer.fail(WRONG_HMAC, "");
        }
        Payment p = goodsPayments.get(orderNo);
        if (p == null || !p.merchantNo.equals(m.merchantNo)) {
            return BackendServer.fail(NO_ORDER, "");
        }
        synchronized (p) {
            if (goodsPaid.containsKey(orderNo)) {
                return BackendServer.fail(ORDER_PAID, "");
            }
            String wrong = checkCard(p.card, r.get("expireDate"), r.get("cvv"), r.get("preMobile"));
            if (wrong != null) {
                return BackendServer.fail(wrong, "");
            }
            if (!p.code.equals(r.get("yzm"))) {
                return BackendServer.fail(CodeRoutes.WRONG_CODE, "");
            }
            p.status = "PAID";
            goodsPaid.put(orderNo, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            server.orders.paid(orderNo, "KJ");
        }
        JsonObject body = new JsonObject();
        body.addProperty("amount", p.amount.toPlainString());
        body.addProperty("trans_time", goodsPaid.get(orderNo));
        return BackendServer.ok(body);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Runs the route for the merchant of the request's login: preFastPay and queryFastPay name no
     * merchant (a merchantNo sent must be the login's).
     */
    private BackendServer.Response withLogin(BackendServer.Request r, HomeRoutes.MerchantRoute route) throws Exception {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null || (!r.get("merchantNo").isEmpty() && !account.merchantNo().equals(r.get("merchantNo")))) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        return route.handle(server.home.merchant(account.merchantNo()), r);
    }

    /** The merchant's collection code, as gather/getGatherCode hands it out. */
    private static String gatherCode(HomeRoutes.Merchant m) {
        return "GC" + Integer.toHexString(m.merchantNo.hashCode()).toUpperCase();
    }

    /** null when the amount is a money amount within the quick-pay limits, else the message. */
    private String amountLimit(String amount) {
        BigDecimal min = new BigDecimal(seed.get("minAmount").getAsString());
        BigDecimal max = new BigDecimal(seed.get("maxAmount").getAsString());
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).compareTo(min) < 0 || new BigDecimal(amount).compareTo(max) > 0) {
            return "单笔收款金额须在" + min.toPlainString() + "-" + max.toPlainString() + "元之间";
        }
        return null;
    }

    /** The merchant's credit cards (CardRoutes' cards with an expiry date) as the app reads them. */
    private JsonArray cardList(String merchantNo) {
        JsonArray out = new JsonArray();
        java.util.List<CardRoutes.Card> cards = server.cards.cards(merchantNo);
        synchronized (cards) {
            for (CardRoutes.Card c : cards) {
                if (c.effectiveDate != null && !c.effectiveDate.isEmpty()) {
                    out.add(c.toJson());
                }
            }
        }
        return out;
    }

    /**
     * null when the card is one of the merchant's credit cards and its expiry, CVV2 (the bank's
     * record, or any 3 digits when it has none) and reserved phone are right, else the message.
     */
    private String checkCard(CardRoutes.Card card, String expireDate, String cvv, String mobile) {
        if (card == null || card.effectiveDate == null || card.effectiveDate.isEmpty()) {
            return NO_CARD;
        }
        JsonObject bank = seed.getAsJsonObject("bankCards");
        boolean cvvRight = bank.has(card.accountNo) ? bank.getAsJsonObject(card.accountNo).get("cvv").getAsString().equals(cvv)
                : cvv.matches("\\d{3}");
        if (!card.effectiveDate.equals(expireDate) || !cvvRight) {
            return WRONG_CARD;
        }
        if (!card.mobile.equals(mobile)) {
            return WRONG_MOBILE;
        }
        return null;
    }

    /** The goods order of the merchant's with this number (seed quickPay.goodsOrders), or null. */
    private JsonObject goodsOrder(String merchantNo, String orderNo) {
        JsonObject orders = seed.getAsJsonObject("goodsOrders");
        JsonObject shopOrder = server.shop.orders.get(orderNo);
        if (!orders.has(orderNo) && shopOrder != null && merchantNo.equals(BackendServer.str(shopOrder, "merchantNo", ""))) {
            JsonObject o = shopOrder.deepCopy(); // a device order (ShopRoutes, OrderRoutes): its total price
            o.addProperty("amount", BackendServer.str(shopOrder, "total_price", "0"));
            return o;
        }
        if (!orders.has(orderNo) || !orders.getAsJsonObject(orderNo).get("merchantNo").getAsString().equals(merchantNo)) {
            return null;
        }
        return orders.getAsJsonObject(orderNo);
    }

    /** Whether the code is the order's, or one the SMS button had sent to the card's phone (type ""). */
    private boolean codeMatches(Payment p, String phone, String code) {
        return p.code.equals(code) || server.codes.check(phone, "", code) == null;
    }

    /** A new 6-digit code "sent" to the phone as the bank's message. */
    private String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        server.codes.lastSms = code;
        System.out.println("[SMS to " + phone + "] 您的快捷支付验证码为" + code + "，5分钟内有效，请勿泄露。");
        return code;
    }

    /** A paid collection adds to the merchant's takings of today. */
    private static void credit(HomeRoutes.Merchant m, BigDecimal amount) {
        synchronized (m) {
            m.todayMoney = new BigDecimal(m.todayMoney).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
    }
}
