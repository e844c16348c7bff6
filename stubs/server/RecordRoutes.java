// Part of the backend stand-in (see BackendServer): the record screens. collectionRecord/
// selectCollectionRecordV22 pages the merchant's collections, newest first (the card trades booked
// by TradeRoutes, read-only, as card payments, then seed.json "records.collections" with each row's
// pay_method, card "1" if none), pageSize rows a page grouped into days with their T0/T1 totals; a
// page past the end is an empty array.
// collectionRecord/selectCollectionRecordDetailV22 (orderNo: the row's id, or its order_no) is one
// record's detail.
// merchant/querySettle pages the seed's settlements ("records.settlements") the same way and
// merchant/settleDetail (settleId) is one settlement's detail.
// Both lists apply the filter the app sends from RecordDateActivity before paging (an empty value
// filters nothing): the collections payMethod (the trade type: pay_method 1 card, 2 Alipay, 3 WeChat,
// 4 quick pay, 5 UnionPay QR), settlementMethod (0 T0, 1 T1), settleSatatus (settle_status), isZJX
// ("0"/"1"; "2" all) and sDate/eDate; the settlements settleType (settle_type: 1 T0, 3 T1, 2 withdrawal)
// and startTime/endTime; the dates are epoch ms, bounds included, against the trade's or settlement's time.
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.pageNumber;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RecordRoutes {
    static final String NO_RECORD = "记录不存在";
    private static final DateTimeFormatter SEED_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final BackendServer server;
    private final JsonObject cfg;

    RecordRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.seed.getAsJsonObject("records");
    }

    void register() {
        server.route("collectionRecord/selectCollectionRecordV22", r -> server.home.withMerchant(r, (m, q) -> collections(m.merchantNo, q)));
        server.route("collectionRecord/selectCollectionRecordDetailV22", r -> server.home.withMerchant(r, (m, q) -> collectionDetail(m.merchantNo, q)));
        server.route("merchant/querySettle", r -> server.home.withMerchant(r, (m, q) -> settlements(m.merchantNo, q)));
        server.route("merchant/settleDetail", r -> server.home.withMerchant(r, (m, q) -> settleDetail(m.merchantNo, q)));
    }

    /** One collection: the detail body, with "time" (LocalDateTime) kept aside for sorting. */
    static final class Rec {
        LocalDateTime time;
        JsonObject body = new JsonObject();
    }

    private static long ms(LocalDateTime t) {
        return t.atZone(ZONE).toInstant().toEpochMilli();
    }

    List<Rec> collectionsOf(String merchantNo) {
        List<Rec> all = new ArrayList<>();
        for (TradeRoutes.Trade t : server.trades.trades.values()) {
            if (!merchantNo.equals(t.merchantNo)) {
                continue;
            }
            Rec rec = new Rec();
            rec.time = t.time;
            JsonObject b = rec.body;
            b.addProperty("order_no", t.orderId);
            b.addProperty("trans_amount", t.amount);
            b.addProperty("merchant_fee", t.fee == null ? BigDecimal.ZERO : t.fee);
            // The record list reads "0" as T0 and "1" as T1; TradeRoutes books fastGetMoney "1" as T0.
            b.addProperty("settlement_method", "1".equals(t.settlement) ? "0" : "1");
            b.addProperty("account_no", t.cardNo);
            b.addProperty("bank_name", t.bankName);
            b.addProperty("isZJX", t.isZJX == null ? "0" : t.isZJX);
            b.addProperty("bx_type", t.bxType == null ? "" : t.bxType);
            b.addProperty("n_prm", t.insurance == null ? BigDecimal.ZERO : t.insurance);
            b.addProperty("acq_merchant_no", t.acqMerchantNo);
            b.addProperty("acq_merchant_name", t.acqMerchantName);
            b.addProperty("acq_terminal_no", t.acqTerminalNo);
            b.addProperty("acq_serial_no", t.serialNo);
            b.addProperty("acq_reference_no", t.referenceNo);
            b.addProperty("trans_status_n", "SUCCESS".equals(t.status) ? "交易成功" : "交易失败");
            all.add(rec);
        }
        JsonArray seeded = cfg.getAsJsonObject("collections").getAsJsonArray(merchantNo);
        if (seeded != null) {
            for (JsonElement e : seeded) {
                JsonObject s = e.getAsJsonObject();
                Rec rec = new Rec();
                rec.time = LocalDateTime.parse(BackendServer.str(s, "time"), SEED_TIME);
                JsonObject b = rec.body;
                b.addProperty("order_no", BackendServer.str(s, "order_no"));
                b.addProperty("trans_amount", new BigDecimal(BackendServer.str(s, "amount")));
                b.addProperty("merchant_fee", new BigDecimal(BackendServer.str(s, "fee")));
                b.addProperty("settlement_method", "T0".equals(BackendServer.str(s, "settle")) ? "0" : "1");
                b.addProperty("account_no", BackendServer.str(s, "card"));
                b.addProperty("bank_name", BackendServer.str(s, "bank"));
                b.addProperty("isZJX", "0");
                b.addProperty("pay_method", BackendServer.str(s, "pay_method", "1"));
                b.addProperty("trans_status_n", "交易成功");
                all.add(rec);
            }
        }
        all.sort(Comparator.comparing((Rec x) -> x.time).reversed());
        for (int i = 0; i < all.size(); i++) {
            JsonObject b = all.get(i).body;
            b.addProperty("id", all.size() - i);
            b.addProperty("trans_time", ms(all.get(i).time));
            if (!b.has("pay_method")) {
                b.addProperty("pay_method", "1");
            }
            b.addProperty("settle_status", 1);
            b.addProperty("settle_status_n", "已结算");
            b.addProperty("isGive", "0");
            b.addProperty("merchant_no", merchantNo);
            b.addProperty("trans_type_n", "消费");
        }
        return all;
    }

    /** An empty filter value takes every row. */
    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    /** Whether ms lies within the bounds from/to (epoch ms; an empty bound is open). */
    private static boolean within(long ms, String from, String to) {
        return (from.isEmpty() || ms >= Long.parseLong(from)) && (to.isEmpty() || ms <= Long.parseLong(to));
    }

    private BackendServer.Response collections(String merchantNo, BackendServer.Request q) {
        List<Rec> all = new ArrayList<>();
        String zjx = "2".equals(q.get("isZJX")) ? "" : q.get("isZJX");
        for (Rec rec : collectionsOf(merchantNo)) {
            JsonObject b = rec.body;
            if (matches(q.get("payMethod"), b.get("pay_method").getAsString())
                    && matches(q.get("settlementMethod"), b.get("settlement_method").getAsString())
                    && matches(q.get("settleSatatus"), b.get("settle_status").getAsString())
                    && matches(zjx, b.get("isZJX").getAsString())
                    && within(ms(rec.time), q.get("sDate"), q.get("eDate"))) {
                all.add(rec);
            }
        }
        int size = cfg.get("pageSize").getAsInt();
        int from = (pageNumber(q.get("p")) - 1) * size;
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (Rec rec : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JsonObject day = days.computeIfAbsent(rec.time.format(DAY), d -> {
                JsonObject o = new JsonObject();
                o.addProperty("trans_date", d);
                o.addProperty("t0Money", BigDecimal.ZERO);
                o.addProperty("t1Money", BigDecimal.ZERO);
                o.add("listCount", new JsonArray());
                return o;
            });
            JsonObject b = rec.body;
            String total = "0".equals(b.get("settlement_method").getAsString()) ? "t0Money" : "t1Money";
            day.addProperty(total, day.get(total).getAsBigDecimal().add(b.get("trans_amount").getAsBigDecimal()));
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "order_no", "trans_time", "trans_amount", "pay_method",
                    "settlement_method", "settle_status", "settle_status_n", "isZJX", "isGive"}) {
                row.addProperty(k, b.get(k).getAsString());
            }
            day.getAsJsonArray("listCount").add(row);
        }
        return BackendServer.ok(new ArrayList<>(days.values()));
    }

    private BackendServer.Response collectionDetail(String merchantNo, BackendServer.Request q) {
        for (Rec rec : collectionsOf(merchantNo)) {
            // RecordFragment sends the row's id as orderNo.
            if (rec.body.get("id").getAsString().equals(q.get("orderNo"))
                    || rec.body.get("order_no").getAsString().equals(q.get("orderNo"))) {
                JsonObject b = rec.body;
                b.addProperty("merchant_name", merchantName(merchantNo));
                b.addProperty("actual_fee", b.get("merchant_fee").getAsBigDecimal());
                b.addProperty("deduction_fee", BigDecimal.ZERO);
                if (!b.has("n_prm")) {
                    b.addProperty("n_prm", 0f);
                }
                return BackendServer.ok(b);
            }
        }
        return BackendServer.fail(NO_RECORD, "");
    }

    private String merchantName(String merchantNo) {
        for (Map.Entry<String, JsonElement> e : server.seed.getAsJsonObject("accounts").entrySet()) {
            JsonObject body = e.getValue().getAsJsonObject().getAsJsonObject("body");
            if (body != null && merchantNo.equals(BackendServer.str(body, "entity_id"))) {
                return BackendServer.str(body, "merchantName");
            }
        }
        return "";
    }

    private List<JsonObject> settlementsOf(String merchantNo) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray seeded = cfg.getAsJsonObject("settlements").getAsJsonArray(merchantNo);
        if (seeded != null) {
            seeded.forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    private BackendServer.Response settlements(String merchantNo, BackendServer.Request q) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : settlementsOf(merchantNo)) {
            if (matches(q.get("settleType"), BackendServer.str(s, "settle_type"))
                    && within(ms(LocalDateTime.parse(BackendServer.str(s, "time"), SEED_TIME)), q.get("startTime"), q.get("endTime"))) {
                all.add(s);
            }
        }
        int size = cfg.get("pageSize").getAsInt();
        int from = (pageNumber(q.get("p")) - 1) * size;
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject s : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            LocalDateTime t = LocalDateTime.parse(BackendServer.str(s, "time"), SEED_TIME);
            JsonObject day = days.computeIfAbsent(t.format(DAY), d -> {
                JsonObject o = new JsonObject();
                o.addProperty("trans_date", d);
                o.addProperty("money", BigDecimal.ZERO);
                o.add("listCount", new JsonArray());
                return o;
            });
            BigDecimal out = new BigDecimal(BackendServer.str(s, "amount")).subtract(new BigDecimal(BackendServer.str(s, "fee")));
            day.addProperty("money", day.get("money").getAsBigDecimal().add(out));
            JsonObject row = new JsonObject();
            row.addProperty("id", BackendServer.str(s, "id"));
            row.addProperty("pay_method", "1");
            row.addProperty("settle_type", BackendServer.str(s, "settle_type"));
            row.addProperty("create_time", ms(t));
            row.addProperty("out_amount", out);
            day.getAsJsonArray("listCount").add(row);
        }
        return BackendServer.ok(new ArrayList<>(days.values()));
    }

    private BackendServer.Response settleDetail(String merchantNo, BackendServer.Request q) {
        for (JsonObject s : settlementsOf(merchantNo)) {
            if (BackendServer.str(s, "id").equals(q.get("settleId"))) {
                BigDecimal amount = new BigDecimal(BackendServer.str(s, "amount"));
                BigDecimal fee = new BigDecimal(BackendServer.str(s, "fee"));
                String type = BackendServer.str(s, "settle_type");
                JsonObject account = server.seed.getAsJsonObject("settle").getAsJsonObject("accounts").getAsJsonObject(merchantNo);
                JsonObject b = new JsonObject();
                b.addProperty("in_acc_no", BackendServer.str(account, "account_no"));
                b.addProperty("bank_name", BackendServer.str(account, "bank_name"));
                b.addProperty("order_no", BackendServer.str(s, "order_no"));
                b.addProperty("create_time", ms(LocalDateTime.parse(BackendServer.str(s, "time"), SEED_TIME)));
                b.addProperty("settle_type", type);
                b.addProperty("settle_type_n", "1".equals(type) ? "T0" : "2".equals(type) ? "手动结算" : "T1");
                b.addProperty("settle_status", "已到账");
                b.addProperty("pay_method_n", "刷卡");
                b.addProperty("amount", amount);
                b.addProperty("actual_fee", fee);
                b.addProperty("out_amount", amount.subtract(fee));
                b.addProperty("fee_amount", fee);
                b.addProperty("verification_fee", BigDecimal.ZERO);
                b.addProperty("settle_fee", BigDecimal.ZERO);
                return BackendServer.ok(b);
            }
        }
        return BackendServer.fail(NO_RECORD, "");
    }
}
