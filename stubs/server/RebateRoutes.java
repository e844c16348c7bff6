// Part of the backend stand-in (see BackendServer): the super rebate's two records.
// coupon/giving_list (mer_no, page) pages the encouragement coupons given to the merchant (GetRecordAct:
// body {total_page, effective[], invalid[]}, each {cid, balance, cancel_verification_code, coupon_code,
// coupon_name, create_time, start_time, end_time, rem (used), face_value}): the gifts of its daily
// sign-ins (HomeRoutes; seed "home.signIn" money, valid effective_day days) and the encourage packs it
// bought by card (CouponRoutes, what its trades used taken off), newest first, then the seed's
// ("rebate.giving" by merchant number); superFanClient/findCouponUsedDetail (merchantNo, page) pages
// what those coupons paid for (DeductionRecordAct: body {total_page, details[]{couponNo,
// cancelVerificationType, usedbalance, usedTime, tid, type}}, seed "rebate.used"). "pageSize" rows a
// page; money as BigDecimal.
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.pageNumber;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class RebateRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JsonObject cfg;
    private final int pageSize;

    RebateRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("rebate");
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
    }

    void register() {
        server.route("coupon/giving_list", r -> server.home.withMerchant(r, this::giving));
        server.route("superFanClient/findCouponUsedDetail", r -> server.home.withMerchant(r, (m, q) -> used(m.merchantNo, q)));
    }

    /** The merchant's coupons given, effective and expired (or used), each list paged alike. */
    private BackendServer.Response giving(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject mine = section("giving").has(m.merchantNo) ? section("giving").getAsJsonObject(m.merchantNo) : new JsonObject();
        JsonObject signIn = server.seed.getAsJsonObject("home").getAsJsonObject("signIn");
        List<LocalDateTime> signIns;
        synchronized (m) {
            signIns = new ArrayList<>(m.signIns);
        }
        LocalDateTime now = LocalDateTime.now(ZONE);
        List<JsonObject> given = new ArrayList<>();
        for (LocalDateTime t : signIns) {
            LocalDateTime end = t.toLocalDate().plusDays(Long.parseLong(str(signIn, "effective_day"))).atTime(23, 59, 59);
            given.add(gift("2", "签到送鼓励金", t, end, str(signIn, "money"), "0", !end.isBefore(now)));
        }
        for (JsonObject c : server.coupons.boughtEncourage(m.merchantNo)) {
            String face = new BigDecimal(str(c, "faceValue")).stripTrailingZeros().toPlainString();
            given.add(gift("6", "购买" + str(c, "couponName") + face + "元", time(c, "createTime"), time(c, "endTime"),
                    str(c, "faceValue"), str(c, "usedCount"), "1".equals(str(c, "state"))));
        }
        given.sort(Comparator.comparing(g -> str(g, "create_time")));
        JsonArray effective = new JsonArray(), invalid = new JsonArray();
        for (int i = given.size() - 1; i >= 0; i--) {
            JsonObject g = given.get(i);
            g.addProperty("cid", 1000 + i + 1);
            (g.remove("effective").getAsBoolean() ? effective : invalid).add(g);
        }
        effective.addAll(list(mine, "effective"));
        invalid.addAll(list(mine, "invalid"));
        effective = money(effective, "balance", "rem", "face_value");
        invalid = money(invalid, "balance", "rem", "face_value");
        int page = pageNumber(r.get("page"));
        JsonObject body = new JsonObject();
        body.addProperty("total_page", Math.max(pages(effective), pages(invalid)));
        body.add("effective", slice(effective, page));
        body.add("invalid", slice(invalid, page));
        return BackendServer.ok(body);
    }

    /** A giving-list row (the cid is set later), with "effective" whether it can still be used. */
    private static JsonObject gift(String code, String name, LocalDateTime start, LocalDateTime end, String face,
                                   String used, boolean effective) {
        JsonObject g = new JsonObject();
        g.addProperty("balance", new BigDecimal(face).subtract(new BigDecimal(used)).toPlainString());
        g.addProperty("cancel_verification_code", "2");
        g.addProperty("coupon_code", code);
        g.addProperty("coupon_name", name);
        g.addProperty("create_time", start.format(TIME));
        g.addProperty("start_time", start.format(TIME));
        g.addProperty("end_time", end.format(TIME));
        g.addProperty("rem", used);
        g.addProperty("face_value", face);
        g.addProperty("effective", effective);
        return g;
    }

    /** A voucher's time in milliseconds (CouponRoutes) as a local time. */
    private static LocalDateTime time(JsonObject c, String name) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(str(c, name))), ZONE);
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
