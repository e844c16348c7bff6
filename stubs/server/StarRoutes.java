// Part of the backend stand-in (see BackendServer): the super-push merchant's star merchants, the
// merchants it referred (level "one") and the ones they referred (level "two"), from seed "stars" by
// merchant number, each with its phone, create time, status and subsidy. A status is 0 待完善资料
// (CHECK_IN), 1 审核通过 (CREATE), 2 bound with a subsidy paid, 3 bound with none; merStatus 4 asks
// for both bound ones. cjt/cjtMerCount? gives a level's counts with the first page of each list;
// cjt/cjtMerList? pages one status of a level; superPushClient/merList pages the approved
// ("createlist") and the incomplete ("checkInList") merchants of a level ("one", "two", else both),
// filtered by phone and create day (timeBegin/timeEnd "yyyy-MM-dd"). Pages hold "stars.pageSize".
package server;

import static server.BackendServer.pageNumber;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class StarRoutes {
    static final String BAD_STATUS = "商户状态有误";

    private final BackendServer server;
    private final JsonObject stars;
    private final int pageSize;

    StarRoutes(BackendServer server) {
        this.server = server;
        this.stars = server.section("stars");
        pageSize = Integer.parseInt(str(stars, "pageSize", "10"));
    }

    void register() {
        server.route("cjt/cjtMerCount", r -> server.home.withMerchant(r, (m, q) -> count(m.merchantNo, q)));
        server.route("cjt/cjtMerList", r -> server.home.withMerchant(r, (m, q) -> list(m.merchantNo, q)));
        server.route("superPushClient/merList", r -> server.home.withMerchant(r, (m, q) -> merList(m.merchantNo, q)));
    }

    /** The referred merchants of a level ("one", "two"; anything else: both). */
    List<JsonObject> merchants(String merchantNo, String level) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject mine = stars.has(merchantNo) ? stars.getAsJsonObject(merchantNo) : new JsonObject();
        for (String l : new String[]{"one", "two"}) {
            if ((level.equals("one") || level.equals("two")) && !level.equals(l) || !mine.has(l)) {
                continue;
            }
            for (JsonElement e : mine.getAsJsonArray(l)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    /** Whether a merchant is in the cjt list merStatus asks for (4: both bound ones). */
    private static Predicate<JsonObject> cjtStatus(int merStatus) {
        return merStatus == 4 ? o -> status(o) >= 2 : o -> status(o) == merStatus;
    }

    private static List<JsonObject> filter(List<JsonObject> all, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private int pages(int size) {
        return Math.max(1, (size + pageSize - 1) / pageSize);
    }

    /** A cjt list row: {createTime, mobilephone, merStatus}. */
    private JsonArray cjtRows(List<JsonObject> list, int page) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * pageSize; i < list.size() && i < page * pageSize; i++) {
            JsonObject o = list.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("createTime", str(o, "createTime"));
            row.addProperty("mobilephone", str(o, "phone"));
            row.addProperty("merStatus", String.valueOf(status(o)));
            rows.add(row);
        }
        return rows;
    }

    /** level: the counts by status, with the first page of the incomplete, approved and bound lists. */
    private BackendServer.Response count(String merchantNo, BackendServer.Request r) {
        List<JsonObject> all = merchants(merchantNo, r.get("level"));
        List<JsonObject> checkIn = filter(all, cjtStatus(0));
        List<JsonObject> create = filter(all, cjtStatus(1));
        List<JsonObject> binding = filter(all, cjtStatus(4));
        JsonObject body = new JsonObject();
        body.addProperty("checkInCount", checkIn.size());
        body.addProperty("createCount", create.size());
        body.addProperty("bindingCount", binding.size());
        body.addProperty("profitCount", filter(all, cjtStatus(2)).size());
        body.addProperty("noProfitCount", filter(all, cjtStatus(3)).size());
        body.add("checkInCountList", cjtRows(checkIn, 1));
        body.add("createCountList", cjtRows(create, 1));
        body.add("bindingCountList", cjtRows(binding, 1));
        return BackendServer.ok(body);
    }

    /** level, merStatus 0..4, pageNum: a page of that status, with totalPages. */
    private BackendServer.Response list(String merchantNo, BackendServer.Request r) {
        int merStatus;
        try {
            merStatus = Integer.parseInt(r.get("merStatus").trim());
        } catch (NumberFormatException e) {
            merStatus = -1;
        }
        if (merStatus < 0 || merStatus > 4) {
            return BackendServer.fail(BAD_STATUS, "");
        }
        List<JsonObject> list = filter(merchants(merchantNo, r.get("level")), cjtStatus(merStatus));
        JsonObject body = new JsonObject();
        body.addProperty("totalPages", pages(list.size()));
        body.add("merchantList", cjtRows(list, pageNumber(r.get("pageNum").trim())));
        return BackendServer.ok(body);
    }

    /** A merList row: {createTime, merNo, merStatus CREATE|CHECK_IN, phone, merchantName, subsidy, notSubSidy}. */
    private JsonArray merRows(List<JsonObject> list, int page) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * pageSize; i < list.size() && i < page * pageSize; i++) {
            JsonObject o = list.get(i);
            BigDecimal subsidy = new BigDecimal(str(o, "subsidy", "0")).setScale(2, RoundingMode.HALF_UP);
            JsonObject row = new JsonObject();
            row.addProperty("createTime", str(o, "createTime"));
            row.addProperty("merNo", str(o, "merNo"));
            row.addProperty("merStatus", status(o) == 0 ? "CHECK_IN" : "CREATE");
            row.addProperty("phone", str(o, "phone"));
            row.addProperty("merchantName", str(o, "merchantName"));
            row.addProperty("subsidy", subsidy.toPlainString());
            row.addProperty("notSubSidy", status(o) == 3 ? "1" : "0");
            rows.add(row);
        }
        return rows;
    }

    /** mobilephone, timeBegin, timeEnd, level, pageNum, merStatus (CREATE|CHECK_IN, else both). */
    private BackendServer.Response merList(String merchantNo, BackendServer.Request r) {
        String phone = r.get("mobilephone").trim();
        String begin = r.get("timeBegin").trim();
        String end = r.get("timeEnd").trim();
        String wanted = r.get("merStatus").trim();
        List<JsonObject> all = filter(merchants(merchantNo, r.get("level")), o -> {
            String day = str(o, "createTime").substring(0, 10);
            return str(o, "phone").contains(phone)
                    && (begin.isEmpty() || day.compareTo(begin) >= 0)
                    && (end.isEmpty() || day.compareTo(end) <= 0);
        });
        List<JsonObject> create = wanted.equals("CHECK_IN") ? new ArrayList<>() : filter(all, o -> status(o) >= 1);
        List<JsonObject> checkIn = wanted.equals("CREATE") ? new ArrayList<>() : filter(all, o -> status(o) == 0);
        int page = pageNumber(r.get("pageNum").trim());
        JsonObject data = new JsonObject();
        data.addProperty("tatalPages", Math.max(pages(create.size()), pages(checkIn.size())));
        data.add("createlist", merRows(create, page));
        data.add("checkInList", merRows(checkIn, page));
        JsonObject body = new JsonObject();
        body.add("data", data);
        return BackendServer.ok(body);
    }
}
