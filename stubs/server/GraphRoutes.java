// Part of the backend stand-in (see BackendServer): the super-push statistics, cumulative profit and
// total trades (cjt/*; each also sends an hmac, not checked). The entries come from seed "graphs"
// by merchant number: "profits" ({time, type recommend|activity|posTrade|noCardTrade, amount, trade,
// phone}: what the merchants a merchant brought in earned it) and "trades" ({time, type posTrade|
// noCardTrade, amount, phone}: their trades), plus the merchant's own card trades TradeRoutes
// booked (posTrade, with the account's phone).
// cjt/merchantProfitGraph (profitType all|recommend|activity|trade, the last being both trade
// types; weekType thisWeek|lastWeek, or beginTime/endTime "yyyy-MM-dd" from the filter, which must
// lie in one month, start not after end) gives the week's (or range's) profit per day (profitGraph
// {X "MM-dd", Y}) and the months with entries, newest first (perMonthProfitList {count,
// count_month "yyyy-MM", totalProfitAmount}); a range is echoed as beginTime/endTime, a week gives
// them empty. cjt/perDayProfitDetail (profitType, pageNum, dateTime "yyyy-MM" or beginTime+endTime)
// pages the entries, newest first ("graphs.pageSize" a page). cjt/merchantTransGraph (profitType ""
// all, noCardTrade, posTrade; weekType or beginTime/endTime as above) gives the amounts per day in
// totalTrade/noCardTrade/posTrade {x, y} and the months (perMonthTradeList {createTime, count,
// totalAmount}); cjt/perMonthTradeDetail (dateTime "yyyy-MM" or beginTime+endTime, profitType,
// pageNum) pages one row per day and trade type, newest first; cjt/perDayTradeDetail (dateTime
// "yyyy-MM-dd", profitType) is that day's trades of the type. cjt/profitExplain (type) is the
// page each profit tab's 收益说明 opens (seed "graphs.urls").
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.pageNumber;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class GraphRoutes {
    static final String CROSS_MONTH = "不能跨月份查询";
    static final String START_AFTER_END = "交易开始时间不能大于结束时间";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    private static final DateTimeFormatter AXIS = DateTimeFormatter.ofPattern("MM-dd");

    /** One profit or trade entry. */
    private static final class Entry {
        LocalDateTime time;
        String type;
        BigDecimal amount;
        BigDecimal trade;
        String phone;
    }

    /** The days asked for, [from, to]; ranged when the filter gave them (echoed back). */
    private static final class Span {
        LocalDate from, to;
        boolean ranged;
    }

    private final BackendServer server;
    private final JsonObject cfg;
    private final int pageSize;

    GraphRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("graphs");
        pageSize = Integer.parseInt(str(cfg, "pageSize", "5"));
    }

    void register() {
        server.route("cjt/merchantProfitGraph", r -> server.home.withMerchant(r, this::profitGraph));
        server.route("cjt/perDayProfitDetail", r -> server.home.withMerchant(r, this::profitDetail));
        server.route("cjt/merchantTransGraph", r -> server.home.withMerchant(r, this::tradeGraph));
        server.route("cjt/perMonthTradeDetail", r -> server.home.withMerchant(r, this::monthTrades));
        server.route("cjt/perDayTradeDetail", r -> server.home.withMerchant(r, this::dayTrades));
        server.route("cjt/profitExplain", r -> explain(r.get("type")));
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private List<Entry> seeded(String merchantNo, String section) {
        List<Entry> list = new ArrayList<>();
        JsonObject merchants = cfg.has("merchants") ? cfg.getAsJsonObject("merchants") : new JsonObject();
        JsonObject mine = merchants.has(merchantNo) ? merchants.getAsJsonObject(merchantNo) : new JsonObject();
        if (mine.has(section)) {
            for (JsonElement e : mine.getAsJsonArray(section)) {
                JsonObject s = e.getAsJsonObject();
                Entry en = new Entry();
                en.time = LocalDateTime.parse(str(s, "time"), TIME);
                en.type = str(s, "type");
                en.amount = money(new BigDecimal(str(s, "amount", "0")));
                en.trade = money(new BigDecimal(str(s, "trade", "0")));
                en.phone = str(s, "phone");
                list.add(en);
            }
        }
        return list;
    }

    private List<Entry> profits(HomeRoutes.Merchant m) {
        return seeded(m.merchantNo, "profits");
    }

    /** The seed's trades and the merchant's own booked card trades. */
    private List<Entry> trades(HomeRoutes.Merchant m, BackendServer.Request r) {
        List<Entry> list = seeded(m.merchantNo, "trades");
        LoginRoutes.Account account = server.login.byToken(r);
        for (TradeRoutes.Trade t : server.trades.trades.values()) {
            if (m.merchantNo.equals(t.merchantNo) && "SUCCESS".equals(t.status) && t.time != null) {
                Entry en = new Entry();
                en.time = t.time;
                en.type = "posTrade";
                en.amount = money(t.amount);
                en.trade = en.amount;
                en.phone = account == null ? "" : account.phone;
                list.add(en);
            }
        }
        return list;
    }

    /** The super-push tab's 累计收益 and 总交易额 (SuperPushRoutes): all the merchant's profits, all its trades. */
    BigDecimal totalProfit(HomeRoutes.Merchant m) {
        return sum(profits(m));
    }

    BigDecimal totalTrade(HomeRoutes.Merchant m, BackendServer.Request r) {
        return sum(trades(m, r));
    }

    private static Predicate<Entry> profitType(String type) {
        if (type.isEmpty() || "all".equals(type)) {
            return e -> true;
        }
        if ("trade".equals(type)) {
            return e -> "posTrade".equals(e.type) || "noCardTrade".equals(e.type);
        }
        return e -> type.equals(e.type);
    }

    /** The entries of the request's profitType, in their order. */
    private static List<Entry> ofType(List<Entry> entries, BackendServer.Request r) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries) {
            if (profitType(r.get("profitType")).test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * The filter's range (beginTime/endTime, one month, start not after end), else the week of
     * weekType (this week's Monday to Sunday; lastWeek the one before). Null with why in wrong[0].
     */
    private static Span span(BackendServer.Request r, String[] wrong) {
        Span s = new Span();
        String begin = r.get("beginTime"), end = r.get("endTime");
        if (!begin.isEmpty() && !end.isEmpty()) {
            s.from = LocalDate.parse(begin, DAY);
            s.to = LocalDate.parse(end, DAY);
            s.ranged = true;
            if (!YearMonth.from(s.from).equals(YearMonth.from(s.to))) {
                wrong[0] = CROSS_MONTH;
                return null;
            }
            if (s.from.isAfter(s.to)) {
                wrong[0] = START_AFTER_END;
                return null;
            }
            return s;
        }
        LocalDate monday = LocalDate.now(ZONE).with(DayOfWeek.MONDAY);
        s.from = "lastWeek".equals(r.get("weekType")) ? monday.minusWeeks(1) : monday;
        s.to = s.from.plusDays(6);
        return s;
    }

    private static boolean within(Entry e, LocalDate from, LocalDate to) {
        LocalDate d = e.time.toLocalDate();
        return !d.isBefore(from) && !d.isAfter(to);
    }

    /** The amounts per day of the span, {keyX: "MM-dd", keyY: amount}. */
    private static JsonArray perDay(List<Entry> entries, Span s, String keyX, String keyY) {
        JsonArray graph = new JsonArray();
        for (LocalDate d = s.from; !d.isAfter(s.to); d = d.plusDays(1)) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Entry e : entries) {
                if (e.time.toLocalDate().equals(d)) {
                    sum = sum.add(e.amount);
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty(keyX, d.format(AXIS));
            p.addProperty(keyY, money(sum));
            graph.add(p);
        }
        return graph;
    }

    /** The entries by month ("yyyy-MM"), newest month first; in a month, newest first. */
    private static Map<String, List<Entry>> byMonth(List<Entry> entries) {
        entries.sort(Comparator.comparing((Entry e) -> e.time).reversed());
        Map<String, List<Entry>> months = new LinkedHashMap<>();
        for (Entry e : entries) {
            months.computeIfAbsent(e.time.format(MONTH), k -> new ArrayList<>()).add(e);
        }
        return months;
    }

    private static BigDecimal sum(List<Entry> entries) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Entry e : entries) {
            sum = sum.add(e.amount);
        }
        return money(sum);
    }

    /**
     * The entries a detail request names: of its profitType, in the filter's range
     * (beginTime/endTime) or a month (dateTime).
     */
    private static List<Entry> asked(List<Entry> entries, BackendServer.Request r) {
        List<Entry> out = new ArrayList<>();
        String begin = r.get("beginTime"), end = r.get("endTime"), month = r.get("dateTime");
        for (Entry e : entries) {
            boolean in = !begin.isEmpty() && !end.isEmpty()
                    ? within(e, LocalDate.parse(begin, DAY), LocalDate.parse(end, DAY))
                    : e.time.format(MONTH).equals(month);
            if (in && profitType(r.get("profitType")).test(e)) {
                out.add(e);
            }
        }
        out.sort(Comparator.comparing((Entry e) -> e.time).reversed());
        return out;
    }

    private int totalPages(int rows) {
        return Math.max(1, (rows + pageSize - 1) / pageSize);
    }

    // ---------------------------------------------------------------- profit

    private BackendServer.Response profitGraph(HomeRoutes.Merchant m, BackendServer.Request r) {
        String[] wrong = new String[1];
        Span s = span(r, wrong);
        if (s == null) {
            return BackendServer.fail(wrong[0], "");
        }
        List<Entry> entries = ofType(profits(m), r);
        JsonObject body = new JsonObject();
        body.addProperty("beginTime", s.ranged ? s.from.format(DAY) : "");
        body.addProperty("endTime", s.ranged ? s.to.format(DAY) : "");
        JsonObject urls = cfg.has("urls") ? cfg.getAsJsonObject("urls") : new JsonObject();
        for (String key : new String[]{"totalProfitUrl", "recommendProfitUrl", "activitySubsidyUrl", "tradeProfitUrl"}) {
            body.addProperty(key, str(urls, key));
        }
        body.add("profitGraph", perDay(entries, s, "X", "Y"));
        JsonArray months = new JsonArray();
        if (s.ranged) {
            entries.removeIf(e -> !within(e, s.from, s.to));
        }
        for (Map.Entry<String, List<Entry>> month : byMonth(entries).entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("count", month.getValue().size());
            g.addProperty("count_month", month.getKey());
            g.addProperty("totalProfitAmount", sum(month.getValue()).toPlainString());
            months.add(g);
        }
        body.add("perMonthProfitList", months);
        return BackendServer.ok(body);
    }

    private BackendServer.Response profitDetail(HomeRoutes.Merchant m, BackendServer.Request r) {
        List<Entry> rows = asked(profits(m), r);
        int page = pageNumber(r.get("pageNum"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < rows.size() && i < page * pageSize; i++) {
            Entry e = rows.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("profitAmount", e.amount.toPlainString());
            o.addProperty("rechargeTime", e.time.format(TIME));
            o.addProperty("mobilephone", e.phone);
            o.addProperty("profitType", e.type);
            o.addProperty("tradeAmount", "recommend".equals(e.type) || "activity".equals(e.type) ? "" : e.trade.toPlainString());
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalPages", totalPages(rows.size()));
        body.add("monthProfitList", list);
        return BackendServer.ok(body);
    }

    // ---------------------------------------------------------------- trades

    private BackendServer.Response tradeGraph(HomeRoutes.Merchant m, BackendServer.Request r) {
        String[] wrong = new String[1];
        Span s = span(r, wrong);
        if (s == null) {
            return BackendServer.fail(wrong[0], "");
        }
        List<Entry> entries = ofType(trades(m, r), r);
        JsonObject body = new JsonObject();
        body.addProperty("beginTime", s.ranged ? s.from.format(DAY) : "");
        body.addProperty("endTime", s.ranged ? s.to.format(DAY) : "");
        body.add("totalTrade", perDay(entries, s, "x", "y"));
        List<Entry> noCard = new ArrayList<>(), pos = new ArrayList<>();
        for (Entry e : entries) {
            ("posTrade".equals(e.type) ? pos : noCard).add(e);
        }
        body.add("noCardTrade", perDay(noCard, s, "x", "y"));
        body.add("posTrade", perDay(pos, s, "x", "y"));
        if (s.ranged) {
            entries.removeIf(e -> !within(e, s.from, s.to));
        }
        JsonArray months = new JsonArray();
        for (Map.Entry<String, List<Entry>> month : byMonth(entries).entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("createTime", month.getKey());
            g.addProperty("count", String.valueOf(month.getValue().size()));
            g.addProperty("totalAmount", sum(month.getValue()).toPlainString());
            months.add(g);
        }
        body.add("perMonthTradeList", months);
        return BackendServer.ok(body);
    }

    private BackendServer.Response monthTrades(HomeRoutes.Merchant m, BackendServer.Request r) {
        // One row per day and trade type, newest day first, no-card before card.
        Map<String, List<Entry>> rows = new LinkedHashMap<>();
        for (Entry e : asked(trades(m, r), r)) {
            rows.computeIfAbsent(e.time.format(DAY) + "/" + e.type, k -> new ArrayList<>()).add(e);
        }
        List<String> keys = new ArrayList<>(rows.keySet());
        keys.sort(Comparator.comparing((String k) -> k.substring(0, 10)).reversed().thenComparing(k -> k.substring(11)));
        int page = pageNumber(r.get("pageNum"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < keys.size() && i < page * pageSize; i++) {
            List<Entry> day = rows.get(keys.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("createTime", keys.get(i).substring(0, 10));
            o.addProperty("profitType", day.get(0).type);
            o.addProperty("count", String.valueOf(day.size()));
            o.addProperty("totalAmount", sum(day).toPlainString());
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalPages", totalPages(keys.size()));
        body.add("monthTradeList", list);
        return BackendServer.ok(body);
    }

    private BackendServer.Response dayTrades(HomeRoutes.Merchant m, BackendServer.Request r) {
        String day = r.get("dateTime");
        List<Entry> rows = new ArrayList<>();
        for (Entry e : trades(m, r)) {
            if (e.time.format(DAY).equals(day) && profitType(r.get("profitType")).test(e)) {
                rows.add(e);
            }
        }
        rows.sort(Comparator.comparing((Entry e) -> e.time).reversed());
        JsonArray body = new JsonArray();
        for (Entry e : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("profitType", e.type);
            o.addProperty("profitFromAmount", e.amount.toPlainString());
            o.addProperty("createTime", e.time.format(TIME));
            o.addProperty("mobilephone", e.phone);
            body.add(o);
        }
        return BackendServer.ok(body);
    }

    /** The explanation page of a profit type (total, recommend, activity, trade). */
    private BackendServer.Response explain(String type) {
        String title = "recommend".equals(type) ? "推荐奖励说明" : "activity".equals(type) ? "活动补贴说明"
                : "trade".equals(type) ? "交易分润说明" : "累计收益说明";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>收益按自然日统计，次日到账。</p></body></html>";
        return new BackendServer.Response(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
