// Part of the backend stand-in (see BackendServer): a merchant's collection-service applications.
// Seed "services.applications": merchant number -> its applications, each a row of the service list
// (bp_id, bp_name, status "1"/"2" in review, "3" rejected, "4" approved, reexamine_status "2" a
// failed re-review, remark, ...) with the detail the review screen reads (fialCause, itemPhoto,
// merInfo, management, itemPrayer, rateList, quotaList). merchant/fialMerCombo (merchantNo, bpId)
// serves an application's detail; merchant/updateMerInfo (multipart, a file "n.jpg" per photo the
// app sends) takes the corrections of a rejected application: every rejected photo needs a new
// file, each edited field (account_name, account_no, zh_name, cnaps_no, id_card_no, zh_address,
// address) replaces its item's content, and the application goes back to review (status "1", no
// rejected items, no rejection reason, the remark of seed "services.resubmit");
// merchant/awayApplication withdraws an application that is not under re-review. rows(merchantNo)
// gives the list rows (for merchant/getProduct, HomeRoutes).
// A new service or an upgrade: merchant/onceMoreCombo (merchantNo, bpId, sn or pasmNo, isUpgraded
// "0" apply / "1" upgrade) gives the form of seed "services.form" (the items the operator chose
// to have entered again carry status "2"), status "0"; a product offered by seed "into.products"
// not yet applied for, or, upgrading, an approved application. merchant/onceMoreIntoPieces
// (multipart) takes it: each chosen item's field sent (id_card_no, account_no, address, ...),
// each chosen photo a file; applying adds the application in review (status "1", its name and
// remark from seed "services.products", or else "into.products"), upgrading clears the
// application's up_flag.
// merchant/upgradeProduct (merchantNo, jhCode or sn) upgrades the approved application whose
// up_flag is set and whose jh_code is jhCode (or, by sn, the first such one that relies on a reader).
package server;

import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ServiceRoutes {
    static final String NO_APPLICATION = "未找到该服务申请";
    static final String NOT_REJECTED = "该申请不在审核失败状态";
    static final String NO_PHOTO = "请重新上传被拒绝的照片";
    static final String NO_CANCEL = "该申请正在复审，不能取消";
    static final String APPLIED = "该服务已申请";
    static final String NOT_OFFERED = "未查询到可申请的服务产品";
    static final String NO_UPGRADE = "该服务暂无可升级版本";
    static final String INCOMPLETE = "请填写完整的申请资料";
    /** The detail members of an application; the others make its list row. */
    private static final String[] DETAIL = {"fialCause", "itemPhoto", "merInfo", "management", "itemPrayer", "rateList", "quotaList"};
    /** Edited field -> the mri_id of its item (itemPrayer; "address" is management's item 7). */
    private static final Map<String, String> FIELDS = new LinkedHashMap<>();

    static {
        FIELDS.put("account_name", "2");
        FIELDS.put("account_no", "3");
        FIELDS.put("zh_name", "4");
        FIELDS.put("cnaps_no", "5");
        FIELDS.put("id_card_no", "6");
        FIELDS.put("zh_address", "15");
        FIELDS.put("address", "7");
    }

    private final BackendServer server;
    /** merchant number -> bp_id -> the application (the seed's object, then what the app changed). */
    final Map<String, Map<String, JsonObject>> applications = new ConcurrentHashMap<>();
    /** merchant number + "/" + bp_id -> the files the last correction carried. */
    final Map<String, Map<String, byte[]>> uploads = new ConcurrentHashMap<>();

    ServiceRoutes(BackendServer server) {
        this.server = server;
        JsonObject seeded = server.seed.getAsJsonObject("services").getAsJsonObject("applications");
        for (String merchantNo : seeded.keySet()) {
            Map<String, JsonObject> byId = new ConcurrentHashMap<>();
            for (JsonElement e : seeded.getAsJsonArray(merchantNo)) {
                byId.put(str(e.getAsJsonObject(), "bp_id"), e.getAsJsonObject().deepCopy());
            }
            applications.put(merchantNo, byId);
        }
    }

    void register() {
        server.route("merchant/fialMerCombo", r -> server.home.withMerchant(r, (m, q) -> detail(m.merchantNo, q)));
        server.route("merchant/updateMerInfo", r -> server.home.withMerchant(r, (m, q) -> correct(m.merchantNo, q)));
        server.route("merchant/awayApplication", r -> server.home.withMerchant(r, (m, q) -> cancel(m.merchantNo, q)));
        server.route("merchant/onceMoreCombo", r -> server.home.withMerchant(r, (m, q) -> form(m.merchantNo, q)));
        server.route("merchant/onceMoreIntoPieces", r -> server.home.withMerchant(r, (m, q) -> apply(m.merchantNo, q)));
        server.route("merchant/upgradeProduct", r -> server.home.withMerchant(r, (m, q) -> upgrade(m.merchantNo, q)));
    }

    /** The merchant's applications as rows of the service list (ContentBean), detail left out. */
    JsonArray rows(String merchantNo) {
        JsonArray rows = new JsonArray();
        for (JsonObject a : applications.getOrDefault(merchantNo, new ConcurrentHashMap<>()).values()) {
            JsonObject row = a.deepCopy();
            for (String name : DETAIL) {
                row.remove(name);
            }
            rows.add(row);
        }
        return rows;
    }

    /** The application, or null. */
    JsonObject application(String merchantNo, String bpId) {
        return applications.getOrDefault(merchantNo, new ConcurrentHashMap<>()).get(bpId);
    }

    private BackendServer.Response detail(String merchantNo, BackendServer.Request r) {
        JsonObject a = application(merchantNo, r.get("bpId"));
        if (a == null) {
            return BackendServer.fail(NO_APPLICATION, "");
        }
        JsonObject body = new JsonObject();
        synchronized (a) {
            for (String name : DETAIL) {
                body.add(name, a.has(name) ? a.get(name).deepCopy() : new JsonArray());
            }
            body.addProperty("fialCause", str(a, "fialCause"));
            body.addProperty("remark", str(a, "remark"));
            body.addProperty("status", "0");
        }
        return BackendServer.ok(body);
    }

    private static boolean rejected(JsonObject a) {
        return "3".equals(str(a, "status")) || "4".equals(str(a, "status")) && "2".equals(str(a, "reexamine_status"));
    }

    private BackendServer.Response correct(String merchantNo, BackendServer.Request r) {
        JsonObject a = application(merchantNo, r.get("bpId"));
        if (a == null) {
            return BackendServer.fail(NO_APPLICATION, "");
        }
        synchronized (a) {
            if (!rejected(a)) {
                return BackendServer.fail(NOT_REJECTED, "");
            }
            int rejectedPhotos = 0;
            for (JsonElement e : a.getAsJsonArray("itemPhoto")) {
                rejectedPhotos += "2".equals(str(e.getAsJsonObject(), "status")) ? 1 : 0;
            }
            long files = r.files.values().stream().filter(b -> b != null && b.length > 0).count();
            if (files < rejectedPhotos) {
                return BackendServer.fail(NO_PHOTO, "");
            }
            for (Map.Entry<String, String> f : FIELDS.entrySet()) {
                if (r.params.containsKey(f.getKey())) {
                    for (JsonElement e : a.getAsJsonArray("address".equals(f.getKey()) ? "management" : "itemPrayer")) {
                        if (f.getValue().equals(str(e.getAsJsonObject(), "mri_id"))) {
                            e.getAsJsonObject().addProperty("content", r.get(f.getKey()));
                        }
                    }
                }
            }
            for (String list : new String[]{"itemPhoto", "itemPrayer", "management"}) {
                for (JsonElement e : a.getAsJsonArray(list)) {
                    if ("2".equals(str(e.getAsJsonObject(), "status"))) {
                        e.getAsJsonObject().addProperty("status", "1");
                    }
                }
            }
            a.addProperty("status", "1");
            a.addProperty("reexamine_status", "");
            a.addProperty("fialCause", "");
            a.addProperty("remark", str(services().getAsJsonObject("resubmit"), "remark"));
            uploads.put(merchantNo + "/" + r.get("bpId"), new LinkedHashMap<>(r.files));
        }
        return BackendServer.ok(new JsonObject());
    }

    private BackendServer.Response cancel(String merchantNo, BackendServer.Request r) {
        JsonObject a = application(merchantNo, r.get("bpId"));
        if (a == null) {
            return BackendServer.fail(NO_APPLICATION, "");
        }
        if ("2".equals(str(a, "reexamine_status"))) {
            return BackendServer.fail(NO_CANCEL, "");
        }
        applications.get(merchantNo).remove(r.get("bpId"));
        return BackendServer.ok(new JsonObject());
    }

    private JsonObject services() {
        return server.seed.getAsJsonObject("services");
    }

    /** Why the application for bpId cannot be made (apply) or upgraded (isUpgraded "1"), or null. */
    private String refusal(String merchantNo, BackendServer.Request r) {
        JsonObject a = application(merchantNo, r.get("bpId"));
        if ("1".equals(r.get("isUpgraded"))) {
            return a == null ? NO_APPLICATION : "4".equals(str(a, "status")) && !str(a, "up_flag").isEmpty() ? null : NO_UPGRADE;
        }
        if (a != null) {
            return APPLIED;
        }
        return server.seed.getAsJsonObject("into").getAsJsonObject("products").has(r.get("bpId")) ? null : NOT_OFFERED;
    }

    /** body: the form (seed "services.form"), remark, status "0". */
    private BackendServer.Response form(String merchantNo, BackendServer.Request r) {
        String refused = refusal(merchantNo, r);
        if (refused != null) {
            return BackendServer.fail(refused, "");
        }
        JsonObject body = services().getAsJsonObject("form").deepCopy();
        body.addProperty("remark", "1".equals(r.get("isUpgraded")) ? "请核对资料后提交升级" : "请补充标红的资料后提交申请");
        body.addProperty("fialCause", "");
        body.addProperty("status", "0");
        return BackendServer.ok(body);
    }

    /** The form's chosen items: each needs its field (or, a photo, a file); the form with them entered. */
    private BackendServer.Response apply(String merchantNo, BackendServer.Request r) {
        String refused = refusal(merchantNo, r);
        if (refused != null) {
            return BackendServer.fail(refused, "");
        }
        JsonObject form = services().getAsJsonObject("form").deepCopy();
        long photos = 0;
        for (JsonElement e : form.getAsJsonArray("itemPhoto")) {
            photos += "2".equals(str(e.getAsJsonObject(), "status")) ? 1 : 0;
        }
        if (r.files.values().stream().filter(b -> b != null && b.length > 0).count() < photos) {
            return BackendServer.fail(NO_PHOTO, "");
        }
        for (Map.Entry<String, String> f : FIELDS.entrySet()) {
            for (JsonElement e : form.getAsJsonArray("address".equals(f.getKey()) ? "management" : "itemPrayer")) {
                JsonObject item = e.getAsJsonObject();
                if (f.getValue().equals(str(item, "mri_id")) && "2".equals(str(item, "status"))) {
                    if (r.get(f.getKey()).isEmpty()) {
                        return BackendServer.fail(INCOMPLETE, "");
                    }
                    item.addProperty("content", r.get(f.getKey()));
                }
            }
        }
        for (String list : new String[]{"itemPhoto", "itemPrayer", "management"}) {
            for (JsonElement e : form.getAsJsonArray(list)) {
                e.getAsJsonObject().addProperty("status", "1");
            }
        }
        if ("1".equals(r.get("isUpgraded"))) {
            JsonObject a = application(merchantNo, r.get("bpId"));
            synchronized (a) {
                upgraded(a);
            }
        } else {
            JsonObject listed = services().getAsJsonObject("products").has(r.get("bpId")) ? services().getAsJsonObject("products")
                    : server.seed.getAsJsonObject("into").getAsJsonObject("products");
            JsonObject product = listed.getAsJsonObject(r.get("bpId"));
            JsonObject a = form;
            a.addProperty("bp_id", Integer.parseInt(r.get("bpId")));
            a.addProperty("bp_name", str(product, "bp_name"));
            a.addProperty("status", "1");
            for (String name : new String[]{"reexamine_status", "up_flag", "jh_code", "using_flag", "link", "fialCause"}) {
                a.addProperty(name, "");
            }
            a.addProperty("rely_hardware", r.get("sn").isEmpty() ? "0" : "1");
            a.addProperty("remark", str(product, "remark"));
            applications.computeIfAbsent(merchantNo, k -> new ConcurrentHashMap<>()).put(r.get("bpId"), a);
        }
        uploads.put(merchantNo + "/" + r.get("bpId"), new LinkedHashMap<>(r.files));
        return BackendServer.ok(new JsonObject());
    }

    private void upgraded(JsonObject a) {
        a.addProperty("up_flag", "");
        a.addProperty("remark", str(services().getAsJsonObject("upgrade"), "remark"));
    }

    /** jhCode: the application with that activation code; sn: the first upgradable one that relies on a reader. */
    private BackendServer.Response upgrade(String merchantNo, BackendServer.Request r) {
        for (JsonObject a : applications.getOrDefault(merchantNo, new ConcurrentHashMap<>()).values()) {
            synchronized (a) {
                boolean chosen = r.get("jhCode").isEmpty() ? !r.get("sn").isEmpty() && "1".equals(str(a, "rely_hardware"))
                        : r.get("jhCode").equals(str(a, "jh_code"));
                if (chosen && "4".equals(str(a, "status")) && !str(a, "up_flag").isEmpty()) {
                    upgraded(a);
                    return BackendServer.ok(new JsonObject());
                }
            }
        }
        return BackendServer.fail(NO_UPGRADE, "");
    }
}
