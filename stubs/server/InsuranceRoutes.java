// Part of the backend stand-in (see BackendServer): the capital insurance of a collection record.
// zjx/zjxTransOrderDetail (orderNo: the trade's order number) is the policy bought with one of the
// merchant's card trades (TradeRoutes.Trade with isZJX "1"): its number, status (the trade's
// bxType), insurer, premium (what the trade paid) and cover (the tier of seed
// home.gatherSwipe.zjxladder the amount falls in), its period from the trade's time, the service
// phone; the product's text from seed "insurance". The merchant is the token's (the app sends no
// merchant number); another merchant's or an uninsured order fails with NO_POLICY. The clause and
// claim pages the detail links to are zjx/zjxExplanation (PageRoutes).
package server;

import static server.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;

final class InsuranceRoutes {
    static final String NO_POLICY = "未查询到保单信息";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JsonObject cfg;

    InsuranceRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("insurance");
    }

    void register() {
        // The app sends no merchant number with it: the token's account is the merchant.
        server.route("zjx/zjxTransOrderDetail", r -> {
            LoginRoutes.Account account = server.login.byToken(r);
            return account == null ? BackendServer.fail(LoginRoutes.TOKEN_INVALID, "") : detail(account.merchantNo(), r.get("orderNo"));
        });
    }

    private BackendServer.Response detail(String merchantNo, String orderNo) {
        TradeRoutes.Trade t = server.trades.trades.get(orderNo);
        if (t == null || !merchantNo.equals(t.merchantNo) || !"1".equals(t.isZJX)) {
            return BackendServer.fail(NO_POLICY, "");
        }
        String unit = t.bxUnit == null || t.bxUnit.isEmpty() ? str(cfg, "unitName") : t.bxUnit;
        JsonObject b = new JsonObject();
        b.addProperty("order_no", t.orderId);
        b.addProperty("merchant_no", merchantNo);
        b.addProperty("bx_order_no", "SUCCESS".equals(t.bxType) ? str(cfg, "policyPrefix") + t.orderId : "");
        b.addProperty("third_order_no", t.orderId);
        b.addProperty("bx_type", t.bxType);
        b.addProperty("bx_unit", unit);
        b.addProperty("bx_unit_zh", unit);
        b.addProperty("proName", str(cfg, "product"));
        b.addProperty("prod_detail", str(cfg, "prodDetail"));
        b.addProperty("n_amt", t.amount);
        b.addProperty("n_prm", t.insurance == null ? BigDecimal.ZERO : t.insurance);
        b.addProperty("n_fee", cover(t.amount));
        b.addProperty("create_time", t.time.format(TIME));
        b.addProperty("t_time", t.time.format(TIME));
        b.addProperty("t_begin_time", t.time.format(TIME));
        b.addProperty("t_end_time", t.time.plusDays(Long.parseLong(str(cfg, "days", "30"))).format(TIME));
        b.addProperty("phone", str(cfg, "phone"));
        b.addProperty("is_give", "0");
        b.addProperty("send_order", "0");
        return BackendServer.ok(b);
    }

    /** The cover (safe_quota) of the ladder tier the amount falls in, 0 when none. */
    private BigDecimal cover(BigDecimal amount) {
        JsonObject swipe = server.seed.getAsJsonObject("home").getAsJsonObject("gatherSwipe");
        if (swipe != null && swipe.has("zjxladder")) {
            for (JsonElement e : swipe.getAsJsonArray("zjxladder")) {
                JsonObject tier = e.getAsJsonObject();
                BigDecimal max = new BigDecimal(str(tier, "max_num"));
                if (amount.compareTo(new BigDecimal(str(tier, "min_num"))) >= 0 && (max.signum() < 0 || amount.compareTo(max) < 0)) {
                    return new BigDecimal(str(tier, "safe_quota"));
                }
            }
        }
        return BigDecimal.ZERO;
    }
}
