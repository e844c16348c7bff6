// Part of the backend stand-in (see BackendServer): the merchant's cloud-pay profit purse, its
// withdrawals and its bill (cloudPay/*). The balance is HomeRoutes.Merchant.profitBalance (seed
// "merchants", reported by cloudPay/cloudPayProfitNew, HomeRoutes). cloudPay/happySendWithdrawals
// gives the withdrawal terms of seed "profit": the bank card (bankName, bankNo by merchant number),
// the smallest and largest withdrawal (singleMinAmount, singleCountAmount) and the fee per
// withdrawal (serviceRate.singleMinAmount, seed "rate"); cloudPay/cloudCash (settleAmount) checks
// an amount against the balance and those terms (the amount received is the amount less the fee),
// takes it from the balance and records it as an OUT row; cloudPay/cloudPayProfitDetailNew
// (operType IN or OUT, pageNum from 1) pages the merchant's IN rows (seed "profit.in") or OUT rows
// (seed "profit.out", then the new withdrawals), newest first, as body.MerchantProfit[] with
// body.nextPage (0 on the last page).
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.money;
import static server.BackendServer.pageNumber;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ProfitRoutes {
    static final String BAD_AMOUNT = "请输入正确的提现金额";
    static final String NOT_ENOUGH = "余额不足";
    static final String NO_ARRIVAL = "提现到账金额需大于0元";
    static final String OVER_LIMIT = "超出服务限额";
    static final String NO_CARD = "暂无提现银行卡";
    static final String SUBMITTED = "提现申请已提交";
    /** An OUT row's source. */
    static final String WITHDRAWAL = "提现";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JsonObject cfg;
    private final BigDecimal fee;
    private final BigDecimal minAmount;
    private final BigDecimal maxAmount;
    private final int pageSize;
    /** Each merchant's OUT rows, oldest first. */
    private final Map<String, List<JsonObject>> outs = new ConcurrentHashMap<>();

    ProfitRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("profit");
        fee = money(str(cfg, "rate", "0"));
        minAmount = money(str(cfg, "minAmount", "0.01"));
        maxAmount = money(str(cfg, "maxAmount", "50000"));
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
    }

    void register() {
        server.route("cloudPay/happySendWithdrawals", r -> server.home.withMerchant(r, (m, q) -> terms(m.merchantNo)));
        server.route("cloudPay/cloudCash", r -> server.home.withMerchant(r, this::cash));
        server.route("cloudPay/cloudPayProfitDetailNew", r -> server.home.withMerchant(r, this::detail));
    }

    private JsonObject seeded(String section, String merchantNo) {
        JsonObject o = cfg.has(section) ? cfg.getAsJsonObject(section) : new JsonObject();
        return o.has(merchantNo) && o.get(merchantNo).isJsonObject() ? o.getAsJsonObject(merchantNo) : null;
    }

    private List<JsonObject> rows(String section, String merchantNo) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject o = cfg.has(section) ? cfg.getAsJsonObject(section) : new JsonObject();
        if (o.has(merchantNo)) {
            for (JsonElement e : o.getAsJsonArray(merchantNo)) {
                list.add(e.getAsJsonObject().deepCopy());
            }
        }
        return list;
    }

    /** The bank card, the limits and the fee (serviceRate.singleMinAmount). */
    private BackendServer.Response terms(String merchantNo) {
        JsonObject bank = seeded("bank", merchantNo);
        if (bank == null) {
            return BackendServer.fail(NO_CARD, "");
        }
        JsonObject body = bank.deepCopy();
        body.addProperty("singleMinAmount", minAmount);
        body.addProperty("singleCountAmount", maxAmount);
        JsonObject rate = new JsonObject();
        rate.addProperty("singleMinAmount", fee);
        body.add("serviceRate", rate);
        return BackendServer.ok(body);
    }

    /** Why amount can't be withdrawn from balance, null when it can (the app's order of checks). */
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
        if (value.compareTo(fee) <= 0) {
            return NO_ARRIVAL;
        }
        if (value.compareTo(minAmount) < 0) {
            return "最小提现金额为" + minAmount.toPlainString() + "元";
        }
        if (value.compareTo(maxAmount) > 0) {
            return OVER_LIMIT;
        }
        return null;
    }

    /** settleAmount: the withdrawal, taken from the profit balance and kept as an OUT row. */
    private BackendServer.Response cash(HomeRoutes.Merchant m, BackendServer.Request r) {
        if (seeded("bank", m.merchantNo) == null) {
            return BackendServer.fail(NO_CARD, "");
        }
        BigDecimal amount;
        synchronized (m) {
            String wrong = check(r.get("settleAmount"), money(m.profitBalance));
            if (wrong != null) {
                return BackendServer.fail(wrong, "");
            }
            amount = money(r.get("settleAmount"));
            m.profitBalance = money(m.profitBalance).subtract(amount).toPlainString();
        }
        JsonObject row = new JsonObject();
        row.addProperty("profit_source", WITHDRAWAL);
        row.addProperty("create_time", LocalDateTime.now(ZONE).format(TIME));
        row.addProperty("amount", amount.toPlainString());
        List<JsonObject> list = outs(m.merchantNo);
        synchronized (list) {
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, SUBMITTED, ""));
        o.add("body", row.deepCopy());
        return BackendServer.json(o);
    }

    private List<JsonObject> outs(String merchantNo) {
        return outs.computeIfAbsent(merchantNo, no -> {
            List<JsonObject> list = rows("out", no);
            list.sort((a, b) -> str(a, "create_time", "").compareTo(str(b, "create_time", "")));
            return list;
        });
    }

    /** operType IN or OUT, pageNum (from 1): a page of rows, newest first. */
    private BackendServer.Response detail(HomeRoutes.Merchant m, BackendServer.Request r) {
        int page = pageNumber(r.get("pageNum"));
        List<JsonObject> all;
        if ("OUT".equals(r.get("operType"))) {
            List<JsonObject> list = outs(m.merchantNo);
            synchronized (list) {
                all = new ArrayList<>(list);
            }
        } else if ("IN".equals(r.get("operType"))) {
            all = rows("in", m.merchantNo);
            all.sort((a, b) -> str(a, "create_time", "").compareTo(str(b, "create_time", "")));
        } else {
            return BackendServer.fail("operType只能为IN或OUT", "");
        }
        JsonArray content = new JsonArray();
        int from = all.size() - 1 - (page - 1) * pageSize;
        for (int i = from, n = 0; i >= 0 && n < pageSize; i--, n++) {
            content.add(all.get(i).deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("MerchantProfit", content);
        body.addProperty("nextPage", from - pageSize >= 0 ? page + 1 : 0);
        return BackendServer.ok(body);
    }
}
