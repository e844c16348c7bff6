// Part of the backend stand-in (see BackendServer): QR payments, the merchant scanning a customer's
// WeChat or Alipay payment code (gather/salePosPayment: an order numbered by this server, charged
// to the code's wallet) and the app polling its status (gpay/queryOrder: found by this server's
// order number or by the app's orderId; pending for the first polls, then SUCCESS). Every payment
// is kept per merchant. Seed "qr": the number of pending polls, and payment codes whose wallet
// declines (code -> message).
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class QrRoutes {
    private final BackendServer server;
    /** The payments by this server's order number and by the app's orderId. */
    private final Map<String, Payment> orders = new ConcurrentHashMap<>();
    private final Map<String, List<Payment>> byMerchant = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    /** A QR payment: a customer's code charged for the merchant. */
    static final class Payment {
        final String orderNo;
        final String orderId;
        final String merchantNo;
        final String payType;
        final String qrCode;
        final BigDecimal amount;
        volatile String status = "PROCESSING";
        volatile int polls;

        Payment(String orderNo, String orderId, String merchantNo, String payType, String qrCode, BigDecimal amount) {
            this.orderNo = orderNo;
            this.orderId = orderId;
            this.merchantNo = merchantNo;
            this.payType = payType;
            this.qrCode = qrCode;
            this.amount = amount;
        }
    }

    QrRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("gather/salePosPayment", r -> server.home.withMerchant(r, this::salePosPayment));
        server.route("gpay/queryOrder", r -> server.home.withMerchant(r, this::queryOrder));
    }

    /** The merchant's QR payments, oldest first. */
    List<Payment> payments(String merchantNo) {
        List<Payment> list = byMerchant.get(merchantNo);
        return list == null ? new ArrayList<Payment>() : new ArrayList<>(list);
    }

    private JsonObject seed() {
        return server.section("qr");
    }

    /**
     * A customer's payment code charged: the code must be a wallet's (WeChat: 18 digits from 10-15,
     * payType wx; Alipay: 16-24 digits from 25-30, payType zfb), the amount (launch-URL amount)
     * above zero, the app's orderId new. A seeded declining code fails with its message.
     */
    private BackendServer.Response salePosPayment(HomeRoutes.Merchant m, BackendServer.Request r) {
        String code = r.get("qrCode");
        String payType = r.get("payType");
        String orderId = r.get("orderId");
        boolean wx = code.matches("1[0-5]\\d{16}");
        boolean zfb = code.matches("(2[5-9]|30)\\d{14,22}");
        if (!wx && !zfb) {
            return saleFailed("付款码无效，请顾客刷新付款码后重试", "Q001");
        }
        if (!(wx ? "wx" : "zfb").equals(payType)) {
            return saleFailed("付款码与支付方式不符", "Q002");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return saleFailed("收款金额有误", "Q003");
        }
        if (orderId.isEmpty() || orders.containsKey(orderId)) {
            return saleFailed("订单号重复", "Q004");
        }
        JsonObject declined = seed().has("declined") ? seed().getAsJsonObject("declined") : new JsonObject();
        if (declined.has(code)) {
            return saleFailed(declined.get(code).getAsString(), "Q005");
        }
        String orderNo = "QR" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%06d", sequence.incrementAndGet());
        Payment p = new Payment(orderNo, orderId, m.merchantNo, payType, code, amount.setScale(2, BigDecimal.ROUND_HALF_UP));
        orders.put(orderNo, p);
        orders.put(orderId, p);
        byMerchant.computeIfAbsent(m.merchantNo, k -> new ArrayList<Payment>()).add(p);
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", orderNo);
        body.addProperty("isHandle", "");
        body.addProperty("code", "");
        return BackendServer.ok(body);
    }

    /**
     * A refused charge: the header's message, and the body the app reads on any answer (isHandle
     * not "handle": the message is the result).
     */
    private static BackendServer.Response saleFailed(String errMsg, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("isHandle", "");
        body.addProperty("code", "");
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(false, errMsg, error));
        o.add("body", body);
        return BackendServer.json(o);
    }

    /**
     * The payment's status: PROCESSING for the first polls (seed qr.pendingPolls, default 1), then
     * SUCCESS; only the merchant's own orders.
     */
    private BackendServer.Response queryOrder(HomeRoutes.Merchant m, BackendServer.Request r) {
        Payment p = orders.get(r.get("orderNo"));
        if (p == null || !p.merchantNo.equals(m.merchantNo)) {
            return BackendServer.fail("订单不存在", "Q101");
        }
        int pending = seed().has("pendingPolls") ? seed().get("pendingPolls").getAsInt() : 1;
        synchronized (p) {
            if (p.polls++ >= pending && "PROCESSING".equals(p.status)) {
                p.status = "SUCCESS";
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", p.orderNo);
        body.addProperty("amount", p.amount.toPlainString());
        body.addProperty("payType", p.payType);
        body.addProperty("isZJX", "0");
        body.addProperty("isGive", "0");
        body.addProperty("trade_status", p.status);
        return BackendServer.ok(body);
    }
}
