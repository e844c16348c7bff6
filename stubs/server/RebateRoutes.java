// Part of the backend stand-in (see BackendServer): the super rebate's two records.
// coupon/giving_list (mer_no, page) pages the encouragement coupons given to the merchant (GetRecordAct:
// body {total_page, effective[], invalid[]}, each {cid, balance, cancel_verification_code, coupon_code,
// coupon_name, create_time, start_time, end_time, rem (used), face_value}); superFanClient/
// findCouponUsedDetail (merchantNo, page) pages what those coupons paid for (DeductionRecordAct: body
// {total_page, details[]{couponNo, cancelVerificationType, usedbalance, usedTime, tid, type}}). Both come
// from seed "rebate" by merchant number ("giving", "used"), "pageSize" rows a page; money as BigDecimal.
package server;

import static server.BackendServer.pageNumber;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class RebateRoutes {
    private final BackendServer server;
    private final JsonObject cfg;
    private final int pageSize;

    RebateRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("rebate");
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
    }

    void register() {
        server.route("coupon/giving_list", r -> server.home.withMerchant(r, (m, q) -> giving(m.merchantNo, q)));
        server.route("superFanClient/findCouponUsedDetail", r -> server.home.withMerchant(r, (m, q) -> used(m.merchantNo, q)));
    }

    /** The merchant's coupons given, effective and expired, each list paged alike. */
    private BackendServer.Response giving(String merchantNo, BackendServer.Request r) {
        JsonObject mine = section("giving").has(merchantNo) ? section("giving").getAsJsonObject(merchantNo) : new JsonObject();
        JsonArray effective = money(list(mine, "effective"), "balance", "rem", "face_value");
        JsonArray invalid = money(list(mine, "invalid"), "balance", "rem", "face_value");
        int page = pageNumber(r.get("page"));
        JsonObject body = new JsonObject();
        body.addProperty("total_page", Math.max(pages(effective), pages(invalid)));
        body.add("effective", slice(effective, page));
        body.add("invalid", slice(invalid, page));
        return BackendServer.ok(body);
    }

    /** What the merchant's coupons deducted, newest first as the seed lists them. */
    private BackendServer.Response used(String merchantNo, BackendServer.Request r) {
        JsonArray details = money(list(section("used"), merchantNo), "usedbalance");
        JsonObject body = new JsonObject();
        body.addProperty("total_page", pages(details));
        body.add("details", slice(details, pageNumber(r.get("page"))));
        return BackendServer.ok(body);
    }

    private JsonObject section(String name) {
        return cfg.has(name) ? cfg.getAsJsonObject(name) : new JsonObject();
    }

    private static JsonArray list(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** A copy of the rows with the named amounts as numbers of two decimals. */
    private static JsonArray money(JsonArray rows, String... names) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            for (String name : names) {
                row.addProperty(name, new BigDecimal(row.get(name).getAsString()).setScale(2, RoundingMode.HALF_UP));
            }
            out.add(row);
        }
        return out;
    }

    private int pages(JsonArray rows) {
        return (rows.size() + pageSize - 1) / pageSize;
    }

    private JsonArray slice(JsonArray rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(rows.size(), page * pageSize); i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
