// Part of the backend stand-in (see BackendServer): a merchant's business info, as the my tab's
// 商家地址 screens show and change it. Per merchant: the business address (province, city, district
// of the area pickers' region tree, seed "cards.areas", and a detail), the scope (the acquiring
// merchant type, one of seed "business.types") and the name (the login account's body
// "merchantName", so merchant/checkMerName sees a new one). The seed "business.merchants" gives a
// merchant's address and type by merchant number ("business.default" for the others). Each field
// may be changed seed "business.changesAllowed" times: mer/getMerAddrAndType reports isUpdate,
// isUpdateType, isUpdateName "1" while a change is left, else "0" with the tip (tip, tipType,
// tipName) that the app toasts; and the explain texts and the switches that show the scope and
// name rows. mer/updateMerAddr takes address "P-C-D-detail" and answers the merchant's type for the
// scope step; a new region lets the following mer/updateMerType with isTimes "0" go uncounted,
// isTimes "1" counts as the scope's own change. mer/updateMerName takes a name of at least 4
// Chinese characters that differs from the current one and no other merchant's account holds.
package server;

import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BusinessRoutes {
    static final String BAD_REGION = "请选择正确的所在地区";
    static final String NO_DETAIL = "请输入详细地址";
    static final String NO_TYPE = "请选择经营范围";
    static final String BAD_NAME = "商户名称须为4个以上汉字";
    static final String SAME_NAME = "请修改商户名称";

    /** One merchant's business info and the changes made to it. */
    static final class Business {
        volatile String province;
        volatile String city;
        volatile String district;
        volatile String detail;
        volatile String typeNo;
        volatile String typeName;
        int addressChanges;
        int typeChanges;
        int nameChanges;
        /** The region changed and the scope step after it is still to come (isTimes "0"). */
        boolean typeAfterRegion;
    }

    private final BackendServer server;
    private final JsonObject cfg;
    final Map<String, Business> businesses = new ConcurrentHashMap<>();

    BusinessRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.seed.getAsJsonObject("business");
    }

    void register() {
        server.route("mer/getMerAddrAndType", r -> server.home.withMerchant(r, (m, q) -> info(m.merchantNo, q)));
        server.route("mer/updateMerAddr", r -> server.home.withMerchant(r, (m, q) -> updateAddress(m.merchantNo, q)));
        server.route("mer/getMerType", r -> server.home.withMerchant(r, (m, q) -> BackendServer.ok(cfg.get("types"))));
        server.route("mer/updateMerType", r -> server.home.withMerchant(r, (m, q) -> updateType(m.merchantNo, q)));
        server.route("mer/updateMerName", r -> server.home.withMerchant(r, (m, q) -> updateName(m.merchantNo, q)));
    }

    /** The merchant's business info, from the seed at first. */
    Business business(String merchantNo) {
        return businesses.computeIfAbsent(merchantNo, no -> {
            JsonObject seeded = cfg.getAsJsonObject("merchants").getAsJsonObject(no);
            JsonObject s = seeded != null ? seeded : cfg.getAsJsonObject("default");
            Business b = new Business();
            b.province = str(s, "province");
            b.city = str(s, "city");
            b.district = str(s, "district");
            b.detail = str(s, "detailAddress");
            b.typeNo = str(s, "acqMerchantTypeNo");
            b.typeName = str(s, "acqMerchantTypeName");
            return b;
        });
    }

    private int allowed(String field) {
        return cfg.getAsJsonObject("changesAllowed").get(field).getAsInt();
    }

    private BackendServer.Response info(String merchantNo, BackendServer.Request r) {
        Business b = business(merchantNo);
        LoginRoutes.Account account = server.login.byToken(r);
        JsonObject body = new JsonObject();
        synchronized (b) {
            body.addProperty("merchantName", str(account.body, "merchantName"));
            body.addProperty("province", b.province);
            body.addProperty("city", b.city);
            body.addProperty("district", b.district);
            body.addProperty("detailAddress", b.detail);
            body.addProperty("acqMerchantTypeName", b.typeName);
            body.addProperty("acqMerchantTypeNo", b.typeNo);
            flag(body, "isUpdate", "tip", b.addressChanges < allowed("address"));
            flag(body, "isUpdateType", "tipType", b.typeChanges < allowed("type"));
            flag(body, "isUpdateName", "tipName", b.nameChanges < allowed("name"));
        }
        for (String k : new String[] {"explainMsg", "explainTypeMsg", "explainNameMsg", "updateSwitch", "nameUpdateSwitch"}) {
            body.addProperty(k, str(cfg, k));
        }
        return BackendServer.ok(body);
    }

    /** The flag "1" (and no tip) while a change is left, else "0" and the seed's tip. */
    private void flag(JsonObject body, String flag, String tip, boolean left) {
        body.addProperty(flag, left ? "1" : "0");
        body.addProperty(tip, left ? "" : str(cfg, tip));
    }

    /** address "P-C-D-detail": a region of the area tree and a detail (which may hold "-"). */
    private BackendServer.Response updateAddress(String merchantNo, BackendServer.Request r) {
        String[] parts = r.get("address").split("-", 4);
        if (parts.length < 4 || !inAreas(parts[0], parts[1], parts[2])) {
            return BackendServer.fail(BAD_REGION, "");
        }
        if (parts[3].trim().isEmpty()) {
            return BackendServer.fail(NO_DETAIL, "");
        }
        Business b = business(merchantNo);
        JsonObject body = new JsonObject();
        synchronized (b) {
            if (b.addressChanges >= allowed("address")) {
                return BackendServer.fail(str(cfg, "tip"), "");
            }
            boolean newRegion = !(parts[0].equals(b.province) && parts[1].equals(b.city) && parts[2].equals(b.district));
            b.province = parts[0];
            b.city = parts[1];
            b.district = parts[2];
            b.detail = parts[3].trim();
            b.addressChanges++;
            b.typeAfterRegion = newRegion;
            body.addProperty("acqMerchantTypeName", b.typeName);
            body.addProperty("acqMerchantTypeNo", b.typeNo);
        }
        return BackendServer.ok(body);
    }

    private boolean inAreas(String province, String city, String district) {
        JsonObject p = named(server.seed.getAsJsonObject("cards").getAsJsonArray("areas"), province);
        JsonObject c = p == null ? null : named(p.getAsJsonArray("children"), city);
        return c != null && named(c.getAsJsonArray("children"), district) != null;
    }

    private static JsonObject named(JsonArray list, String name) {
        if (list != null) {
            for (JsonElement e : list) {
                if (name.equals(str(e.getAsJsonObject(), "name"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** acqMerchantTypeNo of the type list; isTimes "0" only right after a new region, else counted. */
    private BackendServer.Response updateType(String merchantNo, BackendServer.Request r) {
        JsonObject type = null;
        for (JsonElement e : cfg.getAsJsonArray("types")) {
            if (r.get("acqMerchantTypeNo").equals(str(e.getAsJsonObject(), "acqMerchantTypeNo"))) {
                type = e.getAsJsonObject();
            }
        }
        if (type == null) {
            return BackendServer.fail(NO_TYPE, "");
        }
        Business b = business(merchantNo);
        synchronized (b) {
            boolean free = "0".equals(r.get("isTimes")) && b.typeAfterRegion;
            if (!free && b.typeChanges >= allowed("type")) {
                return BackendServer.fail(str(cfg, "tipType"), "");
            }
            if (!free) {
                b.typeChanges++;
            }
            b.typeAfterRegion = false;
            b.typeNo = str(type, "acqMerchantTypeNo");
            b.typeName = str(type, "acqMerchantTypeName");
        }
        return BackendServer.ok(new JsonObject());
    }

    /** A new name for the merchant: on every account of the merchant (owner and clerks). */
    private BackendServer.Response updateName(String merchantNo, BackendServer.Request r) {
        String name = r.get("merchantName").trim();
        if (!name.matches("[\u4e00-\u9fa5]{4,}")) {
            return BackendServer.fail(BAD_NAME, "");
        }
        LoginRoutes.Account me = server.login.byToken(r);
        if (name.equals(str(me.body, "merchantName"))) {
            return BackendServer.fail(SAME_NAME, "");
        }
        for (LoginRoutes.Account other : server.login.accounts.values()) {
            if (!merchantNo.equals(str(other.body, "entity_id")) && name.equals(str(other.body, "merchantName"))) {
                return BackendServer.fail(OnboardRoutes.NAME_TAKEN, "");
            }
        }
        Business b = business(merchantNo);
        synchronized (b) {
            if (b.nameChanges >= allowed("name")) {
                return BackendServer.fail(str(cfg, "tipName"), "");
            }
            b.nameChanges++;
            for (LoginRoutes.Account a : server.login.accounts.values()) {
                if (merchantNo.equals(str(a.body, "entity_id"))) {
                    synchronized (a.body) {
                        a.body.addProperty("merchantName", name);
                    }
                }
            }
        }
        return BackendServer.ok(new JsonObject());
    }
}
