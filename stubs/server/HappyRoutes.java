// Part of the backend stand-in (see BackendServer): the happy-send activity and its unfreezing.
// activity/happySendActivity gives the shop tab its state (showHappySend, popUp "0" with the
// activation price: the happy-send dialog; once that is paid, activityNo "008"/"009" with status
// "1" and targetAmout: the happy-return dialog, seed "happy.returns" by merchant number, until a
// card trade of that amount is booked) and the happy-send page its progress (seed "happy.activity", the merchant's
// "happy.merchants" entry: status "2" under way, "3" reached (transTotal, the seed's plus the card
// trades booked since, up to targetAmout: the frozen price can be withdrawn), "4" withdrawn, "5"
// ended); a pending activation (seed merchants.NO.happySend, HomeRoutes) is "0" until paid.
// activity/happySendWithdrawals (serviceId = cashServiceId) gives the settlement card, the fee
// (serviceRate.singleMinAmount, seed "happy.fee") and the frozen amount, at status "3" only;
// settle/hlsCash (userId) withdraws it: the status becomes "4".
package server;

import static server.BackendServer.money;
import static server.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class HappyRoutes {
    static final String NOT_REACHED = "欢乐送任务未达成，暂不可提现";
    static final String NO_CARD = "未绑定结算卡";
    static final String UNDER_WAY = "2";
    static final String REACHED = "3";
    static final String WITHDRAWN = "4";

    private final BackendServer server;
    private final JsonObject cfg;
    /** The merchants whose frozen price has been withdrawn (settle/hlsCash). */
    private final Set<String> withdrawn = ConcurrentHashMap.newKeySet();

    HappyRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("happy");
    }

    void register() {
        server.route("activity/happySendActivity", r -> server.home.withMerchant(r, (m, q) -> BackendServer.ok(state(m.merchantNo))));
        server.route("activity/happySendWithdrawals", r -> server.home.withMerchant(r, (m, q) -> withdrawInfo(m, q)));
        server.route("settle/hlsCash", r -> server.home.withMerchant(r, (m, q) -> cash(m)));
    }

    private JsonObject section(String name, String merchantNo) {
        JsonObject all = cfg.has(name) ? cfg.getAsJsonObject(name) : new JsonObject();
        return all.has(merchantNo) ? all.getAsJsonObject(merchantNo) : null;
    }

    /**
     * The merchant's activity: its own pending activation (popUp "0" until the price is paid) or
     * the common one, then its happy-return offer, then its happy-send progress.
     */
    JsonObject state(String merchantNo) {
        JsonObject merchants = server.seed.getAsJsonObject("merchants");
        JsonObject own = merchants.has(merchantNo) ? merchants.getAsJsonObject(merchantNo) : new JsonObject();
        JsonObject body;
        boolean activated = true;
        if (own.has("happySend")) {
            body = own.getAsJsonObject("happySend").deepCopy();
            activated = server.trades.paid(merchantNo, money(body.get("price").getAsString()));
            if (activated) {
                body.addProperty("popUp", "1");
            }
        } else {
            body = server.seed.getAsJsonObject("home").getAsJsonObject("happySend").deepCopy();
        }
        JsonObject progress = section("merchants", merchantNo);
        if (progress == null || !activated) {
            return body;
        }
        JsonObject returns = section("returns", merchantNo);
        if (returns != null && !server.trades.paid(merchantNo, money(str(returns, "targetAmout")))) {
            for (Map.Entry<String, JsonElement> e : returns.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
            return body; // the offer until its amount is frozen by a card trade
        }
        JsonObject activity = cfg.getAsJsonObject("activity");
        for (Map.Entry<String, JsonElement> e : activity.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        BigDecimal target = money(str(activity, "targetAmout"));
        BigDecimal total = money(str(progress, "transTotal", "0"));
        BigDecimal price = money(str(progress, "price", body.get("price").getAsString()));
        BigDecimal frozen = returns == null ? price : money(str(returns, "targetAmout"));
        for (TradeRoutes.Trade t : server.trades.trades.values()) {
            if (t.merchantNo.equals(merchantNo) && "SUCCESS".equals(t.status)
                    && t.amount.compareTo(price) != 0 && t.amount.compareTo(frozen) != 0) {
                total = total.add(t.amount);
            }
        }
        String status = str(progress, "status", UNDER_WAY);
        if (UNDER_WAY.equals(status) && total.compareTo(target) >= 0) {
            status = REACHED;
        }
        if (withdrawn.contains(merchantNo)) {
            status = WITHDRAWN;
        }
        body.addProperty("status", status);
        body.addProperty("price", price.toPlainString());
        body.addProperty("transTotal", total.min(target).toPlainString());
        body.addProperty("reachProgressText", total.min(target).toPlainString() + "/" + target.toPlainString() + "元");
        return body;
    }

    private boolean reached(String merchantNo) {
        return REACHED.equals(str(state(merchantNo), "status"));
    }

    /** The settlement card, the fee and the frozen amount, for the activity's cashServiceId at status "3". */
    private BackendServer.Response withdrawInfo(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject activity = cfg.getAsJsonObject("activity");
        if (!reached(m.merchantNo) || !str(activity, "cashServiceId").equals(r.get("serviceId"))) {
            return BackendServer.fail(NOT_REACHED, "");
        }
        JsonObject merchants = server.seed.getAsJsonObject("merchants");
        JsonObject own = merchants.has(m.merchantNo) ? merchants.getAsJsonObject(m.merchantNo) : new JsonObject();
        if (!own.has("settleAccount")) {
            return BackendServer.fail(NO_CARD, "");
        }
        JsonObject card = own.getAsJsonObject("settleAccount");
        JsonObject body = new JsonObject();
        body.addProperty("bankName", str(card, "bank"));
        body.addProperty("bankNo", str(card, "accountNo"));
        JsonObject rate = new JsonObject();
        rate.addProperty("singleMinAmount", money(str(cfg, "fee", "0")));
        body.add("serviceRate", rate);
        body.addProperty("frozenAmout", str(state(m.merchantNo), "price"));
        return BackendServer.ok(body);
    }

    /** Header only: the frozen price withdrawn once, at status "3". */
    private BackendServer.Response cash(HomeRoutes.Merchant m) {
        synchronized (withdrawn) {
            if (!reached(m.merchantNo)) {
                return BackendServer.fail(NOT_REACHED, "");
            }
            withdrawn.add(m.merchantNo);
        }
        return BackendServer.ok(new JsonObject());
    }
}
