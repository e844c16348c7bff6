// Part of the backend stand-in (see BackendServer): the super-push tab (cjt/*). cjt/cjtIndex gives
// the tab's banners and profit notices (seed "home.superPush"), its figures from the merchant's own
// data (totalProfit and totalTrade: its cumulative profit and total trades, GraphRoutes;
// totalMerchantNum: its star merchants of both levels, StarRoutes), the share, save, strategy and
// rules pages for this merchant, whether it is a super-push user (isCJTMerchant "1" for the merchant
// numbers in seed "superPush.cjtMerchants", else "0") and its super-push balance (seed
// "superPush.balances" by merchant number, "0.00" for one not listed; kept in memory). cjt/happySendWithdrawals gives the
// withdrawal terms: the bank card (seed "superPush.bank" by merchant number), the smallest
// withdrawal (singleMinAmount, also as serviceRate.singleMinAmount); cjt/superPushCash (amount)
// checks an amount against the balance and that smallest withdrawal and takes it from the balance.
package server;

import static server.BackendServer.money;
import static server.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SuperPushRoutes {
    static final String BAD_AMOUNT = "请输入正确的提现金额";
    static final String NOT_ENOUGH = "余额不足";
    static final String NO_CARD = "暂无提现银行卡";
    static final String NOT_CJT = "您不是超级推用户";

    private final BackendServer server;
    private final JsonObject cfg;
    private final BigDecimal minAmount;
    /** Each merchant's super-push balance. */
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();

    SuperPushRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("superPush");
        minAmount = money(str(cfg, "minAmount", "0.01"));
    }

    void register() {
        server.route("cjt/cjtIndex", r -> server.home.withMerchant(r, this::index));
        server.route("cjt/happySendWithdrawals", r -> server.home.withMerchant(r, (m, q) -> terms(m.merchantNo)));
        server.route("cjt/superPushCash", r -> server.home.withMerchant(r, (m, q) -> cash(m.merchantNo, q.get("amount"))));
    }

    private BigDecimal balance(String merchantNo) {
        return balances.computeIfAbsent(merchantNo, no -> {
            JsonObject seeded = cfg.has("balances") ? cfg.getAsJsonObject("balances") : new JsonObject();
            return money(str(seeded, no, "0.00"));
        });
    }

    private boolean isCjt(String merchantNo) {
        if (cfg.has("cjtMerchants")) {
            for (JsonElement e : cfg.getAsJsonArray("cjtMerchants")) {
                if (e.getAsString().equals(merchantNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The tab's banners (seed "home.superPush"), this merchant's figures, balance, links and CJT flag. */
    private BackendServer.Response index(HomeRoutes.Merchant m, BackendServer.Request r) {
        String merchantNo = m.merchantNo;
        JsonObject body = server.seed.getAsJsonObject("home").getAsJsonObject("superPush").deepCopy();
        body.addProperty("totalProfit", server.graphs.totalProfit(m).toPlainString());
        body.addProperty("totalTrade", server.graphs.totalTrade(m, r).toPlainString());
        body.addProperty("totalMerchantNum", String.valueOf(server.stars.merchants(merchantNo, "").size()));
        for (JsonElement b : body.getAsJsonArray("bannerList")) {
            JsonObject banner = b.getAsJsonObject();
            banner.addProperty("banner_attachment", server.fileUrl(banner.get("banner_attachment").getAsString()));
            banner.addProperty("banner_link", server.home.pageUrl(banner.get("banner_link").getAsString()));
        }
        body.addProperty("isCJTMerchant", isCjt(merchantNo) ? "1" : "0");
        body.addProperty("balance", balance(merchantNo).toPlainString());
        body.addProperty("profitDescUrl", server.home.pageUrl("profitDesc"));
        body.addProperty("rulesUrl", server.home.pageUrl("rules"));
        body.addProperty("shareUrl", server.home.pageUrl("share?merchantNo=" + merchantNo));
        body.addProperty("saveUrl", server.home.pageUrl("save?merchantNo=" + merchantNo));
        return BackendServer.ok(body);
    }

    private JsonObject bank(String merchantNo) {
        JsonObject o = cfg.has("bank") ? cfg.getAsJsonObject("bank") : new JsonObject();
        return o.has(merchantNo) ? o.getAsJsonObject(merchantNo) : null;
    }

    /** The bank card and the smallest withdrawal; a merchant that is no super-push user has none. */
    private BackendServer.Response terms(String merchantNo) {
        JsonObject bank = bank(merchantNo);
        if (!isCjt(merchantNo)) {
            return BackendServer.fail(NOT_CJT, "");
        }
        if (bank == null) {
            return BackendServer.fail(NO_CARD, "");
        }
        JsonObject body = bank.deepCopy();
        body.addProperty("singleMinAmount", minAmount);
        JsonObject rate = new JsonObject();
        rate.addProperty("singleMinAmount", minAmount);
        body.add("serviceRate", rate);
        return BackendServer.ok(body);
    }

    /** amount: the withdrawal, taken from the super-push balance. Header only. */
    private BackendServer.Response cash(String merchantNo, String amount) {
        if (!isCjt(merchantNo)) {
            return BackendServer.fail(NOT_CJT, "");
        }
        if (bank(merchantNo) == null) {
            return BackendServer.fail(NO_CARD, "");
        }
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return BackendServer.fail(BAD_AMOUNT, "");
        }
        if (value.signum() <= 0 || value.scale() > 2) {
            return BackendServer.fail(BAD_AMOUNT, "");
        }
        if (value.compareTo(minAmount) < 0) {
            return BackendServer.fail("最小提现金额为" + minAmount.toPlainString() + "元", "");
        }
        synchronized (balances) {
            BigDecimal balance = balance(merchantNo);
            if (value.compareTo(balance) > 0) {
                return BackendServer.fail(NOT_ENOUGH, "");
            }
            balances.put(merchantNo, balance.subtract(value).setScale(2, RoundingMode.HALF_UP));
        }
        return BackendServer.ok(new JsonObject());
    }
}
