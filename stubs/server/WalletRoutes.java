// Part of the backend stand-in (see BackendServer): the merchant's wallet withdrawals (settle/*).
// The balance is the merchant's unsettled money (HomeRoutes.Merchant.unsettled: seed "merchants",
// then what the booked card collections add, TradeRoutes), which store/queryIndexInfo (HomeRoutes)
// reports as serviceNum. settle/selectSettleMoney says whether anything can be withdrawn;
// settle/valdataSettle checks an amount against the balance and the limits of seed "wallet" (fee
// per withdrawal, minAmount, maxAmount: the amount received is the amount less the fee);
// settle/commitSettleMoney does the same checks with the pay password (RSA, as AccountRoutes checks
// it), takes the amount from the balance and records the withdrawal; settle/selectSettleInfo pages
// the merchant's withdrawals, newest first (seed "wallet.records" by merchant number, then the new
// ones; "wallet.pageSize").
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.money;
import static server.BackendServer.pageNumber;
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

final class WalletRoutes {
    static final String NOTHING = "暂无可提现金额";
    static final String BAD_AMOUNT = "请输入正确的提现金额";
    static final String NOT_ENOUGH = "余额不足";
    static final String NO_ARRIVAL = "提现到账金额需大于0元";
    static final String OVER_LIMIT = "超出单笔提现限额";
    /** The withdrawal's state in the records: "2" 结算中 (TXRecordAdapter). */
    static final String SETTLING = "2";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JsonObject cfg;
    private final BigDecimal fee;
    private final BigDecimal minAmount;
    private final BigDecimal maxAmount;
    private final int pageSize;
    /** Each merchant's withdrawals, oldest first. */
    private final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();

    WalletRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("wallet");
        fee = money(str(cfg, "fee", "0"));
        minAmount = money(str(cfg, "minAmount", "0.01"));
        maxAmount = money(str(cfg, "maxAmount", "50000"));
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
    }

    void register() {
        server.route("settle/selectSettleMoney", r -> server.home.withMerchant(r, (m, q) -> settleMoney(m)));
        server.route("settle/valdataSettle", r -> server.home.withMerchant(r, this::validate));
        server.route("settle/commitSettleMoney", r -> server.home.withMerchant(r, this::commit));
        server.route("settle/selectSettleInfo", r -> server.home.withMerchant(r, (m, q) -> list(m.merchantNo, q)));
    }

    private static BigDecimal balance(HomeRoutes.Merchant m) {
        synchronized (m) {
            return money(m.unsettled);
        }
    }

    /** Header only: fails when the balance is nothing, or less than the smallest withdrawal. */
    private BackendServer.Response settleMoney(HomeRoutes.Merchant m) {
        BigDecimal balance = balance(m);
        if (balance.signum() <= 0) {
            return BackendServer.fail(NOTHING, "");
        }
        if (balance.compareTo(minAmount) < 0) {
            return BackendServer.fail("可提现金额不足" + minAmount.toPlainString() + "元", "");
        }
        return BackendServer.ok(new JsonObject());
    }

    /** Why amount can't be withdrawn from balance, null when it can. */
    private String check(String amount, BigDecimal balance) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return BAD_AMOUNT;
        }
        if (value.signum() <= 0 || value.scale() > 2) {
            return BAD_AMOUNT;
        }
        if (value.compareTo(balance) > 0) {
            return NOT_ENOUGH;
        }
        if (value.compareTo(minAmount) < 0) {
            return "最小提现金额为" + minAmount.toPlainString() + "元";
        }
        if (value.compareTo(maxAmount) > 0) {
            return OVER_LIMIT;
        }
        if (value.compareTo(fee) <= 0) {
            return NO_ARRIVAL;
        }
        return null;
    }

    private JsonObject terms(BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", money(amount.toPlainString()).toPlainString());
        o.addProperty("fee", fee.toPlainString());
        o.addProperty("arrival_amount", amount.subtract(fee).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return o;
    }

    /** amount: whether it can be withdrawn; the body gives the fee and the amount received. */
    private BackendServer.Response validate(HomeRoutes.Merchant m, BackendServer.Request r) {
        String wrong = check(r.get("amount"), balance(m));
        return wrong != null ? BackendServer.fail(wrong, "") : BackendServer.ok(terms(new BigDecimal(r.get("amount"))));
    }

    /** amount, password (RSA): the withdrawal, taken from the balance and recorded as 结算中. */
    private BackendServer.Response commit(HomeRoutes.Merchant m, BackendServer.Request r) {
        LoginRoutes.Account account = server.login.byToken(r);
        if (!account.hasPayPassword()) {
            return BackendServer.fail(AccountRoutes.NO_PAY_PWD, "");
        }
        if (!account.checksPay(server.login.decrypt(r.get("password")))) {
            return BackendServer.fail(AccountRoutes.WRONG_PAY_PWD, "");
        }
        BigDecimal amount;
        synchronized (m) {
            String wrong = check(r.get("amount"), money(m.unsettled));
            if (wrong != null) {
                return BackendServer.fail(wrong, "");
            }
            amount = money(r.get("amount"));
            m.unsettled = money(m.unsettled).subtract(amount).toPlainString();
        }
        JsonObject record = terms(amount);
        record.addProperty("settle_amount", amount.toPlainString());
        record.addProperty("create_time", LocalDateTime.now(ZONE).format(TIME));
        record.addProperty("settle_status", SETTLING);
        record.addProperty("correction", "");
        List<JsonObject> list = records(m.merchantNo);
        synchronized (list) {
            list.add(record);
        }
        return BackendServer.ok(record);
    }

    private List<JsonObject> records(String merchantNo) {
        return records.computeIfAbsent(merchantNo, no -> {
            List<JsonObject> list = new ArrayList<>();
            JsonObject seeded = cfg.has("records") ? cfg.getAsJsonObject("records") : new JsonObject();
            if (seeded.has(no)) {
                for (JsonElement e : seeded.getAsJsonArray(no)) {
                    list.add(e.getAsJsonObject().deepCopy());
                }
            }
            return list;
        });
    }

    /** p (from 1): a page of the merchant's withdrawals, newest first, as body.content[]. */
    private BackendServer.Response list(String merchantNo, BackendServer.Request r) {
        int page = pageNumber(r.get("p"));
        JsonArray content = new JsonArray();
        List<JsonObject> list = records(merchantNo);
        synchronized (list) {
            for (int i = list.size() - 1 - (page - 1) * pageSize, n = 0; i >= 0 && n < pageSize; i--, n++) {
                content.add(list.get(i).deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        return BackendServer.ok(body);
    }
}
