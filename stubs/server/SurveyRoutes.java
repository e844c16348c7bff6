// Part of the backend stand-in (see BackendServer): survey orders ("调单", surveyOrder/*), the
// acquirer's questions about a merchant's trades that the merchant answers. surveyOrder/
// selectSearchParams gives the filter's and the reply's choices (seed "surveys.searchParams":
// replyStatus, dealStatus, payMethod, transStatus, replyResult, each [{sys_name, sys_value}]);
// surveyOrder/querySurveyOrder pages a merchant's orders, newest first, filtered by order or trade
// number, reference number, card number (a part of it), reply, deal, pay and trade status, and the
// days of creation and of the reply deadline (yyyy-MM-dd, both ends included); surveyOrder/
// selectSurveyOrderDetail gives one with its attachments (seed "pics": the pictures served by
// PubRoutes' files, the other files here at surveyFiles/NAME), its latest reply and whether it may
// be answered (no reply yet and not handled) or its reply changed (replied, not handled);
// surveyOrder/submitSurveyRelay (multipart, the fields in the query, files "0.jpg".."5.ext") checks
// and stores a reply: the order is "1" 已回复 and its deal status "1" 处理中 again;
// surveyOrder/selectReplyRecord lists its replies, newest first. The app sends these GETs with no
// token, by merchant_no; the submission carries the login's token, which must be merchant_no's.
// merchant/areaList serves the region tree of the city picker (seed "cards.areas", as
// merchant/riskAreaList in CardRoutes). Seed "surveys.orders": the orders by merchant number, each
// with its earlier replies ("replies").
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class SurveyRoutes {
    static final String NO_ORDER = "调单不存在";
    static final String CLOSED = "该调单已处理，不能回复";
    static final String NO_RESULT = "请选择回复结果";
    static final String NO_NAME = "请填写商户姓名";
    static final String NO_CITY = "请选择省市";
    static final String NO_ADDRESS = "请填写真实交易地址";
    static final String BAD_PHONE = "请填写有效的商户电话";
    static final String BAD_HOLDER_PHONE = "请填写有效的持卡人电话";
    static final String NO_REMARK = "请填写回复说明";
    static final String TOO_MANY = "相片最多能上传6张";
    /** Reply status: "0" 未回复, "1" 已回复; deal status: "1" 处理中, "2" 已处理 (seed choices). */
    static final String REPLIED = "1";
    static final String IN_PROCESS = "1";
    static final String HANDLED = "2";
    private static final Pattern PHONE = Pattern.compile("1[0-9]{10}");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    private final JsonObject params;
    private final int pageSize;
    /** Each merchant's orders by order_no. */
    private final Map<String, Map<String, JsonObject>> orders = new ConcurrentHashMap<>();
    /** The files of the replies by their served names. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    SurveyRoutes(BackendServer server) {
        this.server = server;
        JsonObject cfg = server.section("surveys");
        params = cfg.has("searchParams") ? cfg.getAsJsonObject("searchParams") : new JsonObject();
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
        if (cfg.has("orders")) {
            for (Map.Entry<String, JsonElement> e : cfg.getAsJsonObject("orders").entrySet()) {
                for (JsonElement o : e.getValue().getAsJsonArray()) {
                    JsonObject order = o.getAsJsonObject().deepCopy();
                    if (!order.has("replies")) {
                        order.add("replies", new JsonArray());
                    }
                    of(e.getKey()).put(str(order, "order_no"), order);
                }
            }
        }
    }

    void register() {
        server.route("surveyOrder/selectSearchParams", r -> BackendServer.ok(params));
        server.route("surveyOrder/querySurveyOrder", this::query);
        server.route("surveyOrder/selectSurveyOrderDetail", this::detail);
        server.route("surveyOrder/selectReplyRecord", r -> server.home.withMerchant(r, this::records));
        server.route("surveyOrder/submitSurveyRelay", this::submit);
        server.route("merchant/areaList", r -> BackendServer.ok(server.seed.getAsJsonObject("cards").get("areas")));
        server.route("surveyFiles", r -> file(r.path.substring(r.path.lastIndexOf('/') + 1)));
    }

    private Map<String, JsonObject> of(String merchantNo) {
        return orders.computeIfAbsent(merchantNo, k -> new ConcurrentHashMap<>());
    }

    /** The name of a choice (sys_value) in one of the seed's lists, "" when unknown. */
    private String name(String list, String value) {
        if (params.has(list)) {
            for (JsonElement c : params.getAsJsonArray(list)) {
                if (!value.isEmpty() && value.equals(str(c.getAsJsonObject(), "sys_value"))) {
                    return str(c.getAsJsonObject(), "sys_name");
                }
            }
        }
        return "";
    }

    private static String replyStatus(JsonObject order) {
        return order.getAsJsonArray("replies").size() > 0 ? REPLIED : "0";
    }

    /** The order's row as the list reads it (and the detail's first part adds to). */
    private JsonObject row(JsonObject order) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"order_no", "trans_order_no", "order_type_code_name", "acq_reference_no",
                "merchant_no", "trans_account_no", "create_time", "reply_end_time"}) {
            o.addProperty(k, str(order, k));
        }
        o.addProperty("reply_status_name", name("replyStatus", replyStatus(order)));
        o.addProperty("deal_status_name", name("dealStatus", str(order, "deal_status")));
        o.addProperty("trans_status_name", name("transStatus", str(order, "trans_status")));
        return o;
    }

    private static boolean inDays(String time, String from, String to) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private boolean matches(JsonObject order, BackendServer.Request r) {
        String no = r.get("order_no").trim();
        String card = r.get("trans_account_no").trim();
        return (no.isEmpty() || no.equals(str(order, "order_no")) || no.equals(str(order, "trans_order_no")))
                && (r.get("acq_reference_no").trim().isEmpty() || r.get("acq_reference_no").trim().equals(str(order, "acq_reference_no")))
                && (card.isEmpty() || str(order, "trans_account_no").contains(card))
                && (r.get("reply_status").isEmpty() || r.get("reply_status").equals(replyStatus(order)))
                && (r.get("deal_status").isEmpty() || r.get("deal_status").equals(str(order, "deal_status")))
                && (r.get("pay_method").isEmpty() || r.get("pay_method").equals(str(order, "pay_method")))
                && (r.get("trans_status").isEmpty() || r.get("trans_status").equals(str(order, "trans_status")))
                && inDays(str(order, "create_time"), r.get("start_create_time"), r.get("end_create_time"))
                && inDays(str(order, "reply_end_time"), r.get("start_reply_time"), r.get("end_reply_time"));
    }

    /** merchant_no, the filter, page_no (from 1), page_size: body is the page's rows. */
    private BackendServer.Response query(BackendServer.Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : of(r.get("merchant_no")).values()) {
            synchronized (order) {
                if (matches(order, r)) {
                    JsonObject row = row(order);
                    row.addProperty("merchant_no", r.get("merchant_no"));
                    found.add(row);
                }
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "create_time")).reversed());
        int page = Math.max(1, parse(r.get("page_no"), 1));
        int size = Math.max(1, parse(r.get("page_size"), pageSize));
        JsonArray body = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            body.add(found.get(i));
        }
        return BackendServer.ok(body);
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String money(String s) {
        return new BigDecimal(s.isEmpty() ? "0" : s).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String url(String file) {
        return file.matches(".*\\.(png|jpg)") ? server.fileUrl(file)
                : "http://127.0.0.1:" + server.port() + "/surveyFiles/" + file;
    }

    private JsonArray pics(JsonObject o) {
        JsonArray out = new JsonArray();
        if (o.has("pics")) {
            for (JsonElement p : o.getAsJsonArray("pics")) {
                JsonObject pic = new JsonObject();
                pic.addProperty("url", url(str(p.getAsJsonObject(), "file")));
                pic.addProperty("name", str(p.getAsJsonObject(), "name"));
                out.add(pic);
            }
        }
        return out;
    }

    /** A reply as the detail and the records read it. */
    private JsonObject reply(JsonObject stored) {
        JsonObject o = stored.deepCopy();
        o.remove("pics");
        o.addProperty("reply_result_name", name("replyResult", str(stored, "reply_result")));
        o.add("picsList", pics(stored));
        return o;
    }

    /** merchant_no, order_no: the order, its attachments, its latest reply and what may be done. */
    private BackendServer.Response detail(BackendServer.Request r) {
        JsonObject order = of(r.get("merchant_no")).get(r.get("order_no"));
        if (order == null) {
            return BackendServer.fail(NO_ORDER, "");
        }
        JsonObject body = new JsonObject();
        synchronized (order) {
            JsonObject d = row(order);
            d.addProperty("merchant_no", r.get("merchant_no"));
            d.addProperty("order_service_code_name", str(order, "order_service_code_name"));
            d.addProperty("trans_amount", money(str(order, "trans_amount")));
            d.addProperty("amount", money(str(order, "amount")));
            d.addProperty("agent_name", str(order, "agent_name", "阿尔贝服务商"));
            d.addProperty("pay_method_name", name("payMethod", str(order, "pay_method")));
            d.addProperty("reply_status", replyStatus(order));
            d.addProperty("deal_status", str(order, "deal_status"));
            d.addProperty("deal_remark", str(order, "deal_remark"));
            d.add("picsList", pics(order));
            body.add("surveyOrderDetail", d);
            JsonArray replies = order.getAsJsonArray("replies");
            boolean handled = HANDLED.equals(str(order, "deal_status"));
            body.addProperty("showInsertReplyButton", replies.size() == 0 && !handled);
            body.addProperty("showUpdateReplyButton", replies.size() > 0 && !handled);
            body.addProperty("reply_record_count", replies.size());
            if (replies.size() > 0) {
                body.add("replyDetail", reply(replies.get(replies.size() - 1).getAsJsonObject()));
            }
        }
        return BackendServer.ok(body);
    }

    /** orderNo: the order's replies, newest first. */
    private BackendServer.Response records(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject order = of(m.merchantNo).get(r.get("orderNo"));
        if (order == null) {
            return BackendServer.fail(NO_ORDER, "");
        }
        JsonArray body = new JsonArray();
        synchronized (order) {
            JsonArray replies = order.getAsJsonArray("replies");
            for (int i = replies.size() - 1; i >= 0; i--) {
                body.add(reply(replies.get(i).getAsJsonObject()));
            }
        }
        return BackendServer.ok(body);
    }

    /**
     * Why the reply can't be taken, in the app's order of checks, null when it can; the cardholder's
     * phone, which the app does not check, must be a mobile number when given.
     */
    private String check(BackendServer.Request r) {
        return name("replyResult", r.get("reply_result")).isEmpty() ? NO_RESULT
                : r.get("mer_name").trim().isEmpty() ? NO_NAME
                : r.get("province").trim().isEmpty() || r.get("city").trim().isEmpty() ? NO_CITY
                : r.get("trans_address").trim().isEmpty() ? NO_ADDRESS
                : !PHONE.matcher(r.get("mer_mobile")).matches() ? BAD_PHONE
                : !r.get("card_person_mobile").isEmpty() && !PHONE.matcher(r.get("card_person_mobile")).matches() ? BAD_HOLDER_PHONE
                : r.get("reply_remark").trim().isEmpty() ? NO_REMARK
                : r.files.size() > 6 ? TOO_MANY : null;
    }

    /** The reply (query fields, files 0.jpg..): stored on the order, which is 已回复 and 处理中. */
    private BackendServer.Response submit(BackendServer.Request r) {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null || !account.merchantNo().equals(r.get("merchant_no"))) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        JsonObject order = of(r.get("merchant_no")).get(r.get("order_no"));
        if (order == null) {
            return BackendServer.fail(NO_ORDER, "");
        }
        String why = check(r);
        if (why != null) {
            return BackendServer.fail(why, "");
        }
        synchronized (order) {
            if (HANDLED.equals(str(order, "deal_status"))) {
                return BackendServer.fail(CLOSED, "");
            }
            JsonArray replies = order.getAsJsonArray("replies");
            JsonObject reply = new JsonObject();
            for (String k : new String[]{"reply_result", "mer_name", "card_person_name", "card_person_mobile", "real_name",
                    "province", "city", "trans_address", "mer_mobile", "reply_remark"}) {
                reply.addProperty(k, r.get(k).trim());
            }
            reply.addProperty("create_time", LocalDateTime.now(ZONE).format(TIME));
            JsonArray pics = new JsonArray();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String served = str(order, "order_no") + "-r" + (replies.size() + 1) + "-" + f.getKey();
                files.put(served, f.getValue());
                JsonObject pic = new JsonObject();
                pic.addProperty("file", served);
                pic.addProperty("name", served);
                pics.add(pic);
            }
            reply.add("pics", pics);
            replies.add(reply);
            order.addProperty("deal_status", IN_PROCESS);
        }
        return BackendServer.ok(new JsonObject());
    }

    /** A reply's file as sent, or a seeded attachment: a short document in the file's kind. */
    private BackendServer.Response file(String name) {
        byte[] sent = files.get(name);
        if (sent != null) {
            return new BackendServer.Response(200, name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", sent);
        }
        if (name.endsWith(".pdf")) {
            String text = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                    + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n"
                    + "trailer<</Root 1 0 R>>\n%%EOF\n";
            return new BackendServer.Response(200, "application/pdf", text.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        }
        return new BackendServer.Response(404, "text/plain", new byte[0]);
    }
}
