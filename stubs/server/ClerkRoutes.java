// Part of the backend stand-in (see BackendServer): a merchant's clerks (store/*) and a clerk's
// collection records. A clerk is a login account (LoginRoutes.accounts) whose body says manage "2"
// and whose entity_id is its merchant's number (the seed's 13800000002 is the demo merchant's
// first). store/getStorAllInfo lists the merchant's clerks; store/insertInfo adds one (userName,
// mobile, password RSA-encrypted under the login key as at login: a new account, user_id from
// seed "clerks.nextUserId"); store/updateInfo changes a clerk's name and phone (and password when
// sent), logging it out; store/delInfo removes the account. Only the merchant itself (not a
// clerk) manages its clerks, and a phone already registered is refused.
// collectionRecord/selectCollectionRecordStore pages a clerk's collection records (seed
// "clerks.records" by user_id; "clerks.pageSize"); a clerk sees only its own.
package server;

import static server.BackendServer.pageNumber;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ClerkRoutes {
    static final String NO_NAME = "请输入店员姓名";
    static final String WRONG_PHONE = "请输入正确的手机号";
    static final String NO_PASSWORD = "请设置店员登录密码";
    static final String NO_CLERK = "该店员不存在";
    static final String NOT_OWNER = "店员无权管理店员";
    /** A clerk's login body: manage "2" (the cashier's screen). */
    static final String CLERK = "2";

    private final BackendServer server;
    private final JsonObject cfg;
    private final int pageSize;
    private int nextUserId;

    ClerkRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("clerks");
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
        nextUserId = Integer.parseInt(str(cfg, "nextUserId", "20231001"));
    }

    void register() {
        server.route("store/getStorAllInfo", r -> server.home.withMerchant(r, (m, q) -> list(m.merchantNo)));
        server.route("store/insertInfo", r -> server.home.withMerchant(r, (m, q) -> owner(q, () -> add(m, q))));
        server.route("store/updateInfo", r -> server.home.withMerchant(r, (m, q) -> owner(q, () -> update(m.merchantNo, q))));
        server.route("store/delInfo", r -> server.home.withMerchant(r, (m, q) -> owner(q, () -> delete(m.merchantNo, q))));
        server.route("collectionRecord/selectCollectionRecordStore", r -> server.home.withMerchant(r, (m, q) -> records(q)));
    }

    private interface Action {
        BackendServer.Response run() throws Exception;
    }

    /** Runs the action when the request's login is the merchant's own, not one of its clerks. */
    private BackendServer.Response owner(BackendServer.Request r, Action action) throws Exception {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null || CLERK.equals(str(account.body, "manage"))) {
            return BackendServer.fail(NOT_OWNER, "");
        }
        return action.run();
    }

    /** The merchant's clerk accounts, by user id. */
    private List<LoginRoutes.Account> clerks(String merchantNo) {
        List<LoginRoutes.Account> list = new ArrayList<>();
        for (LoginRoutes.Account a : server.login.accounts.values()) {
            if (CLERK.equals(str(a.body, "manage")) && merchantNo.equals(a.merchantNo())) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing(a -> str(a.body, "user_id")));
        return list;
    }

    private LoginRoutes.Account clerk(String merchantNo, String userId) {
        for (LoginRoutes.Account a : clerks(merchantNo)) {
            if (!userId.isEmpty() && userId.equals(str(a.body, "user_id"))) {
                return a;
            }
        }
        return null;
    }

    /** body.content[{user_name, mobilephone, user_id}], all on one page. */
    private BackendServer.Response list(String merchantNo) {
        JsonArray content = new JsonArray();
        for (LoginRoutes.Account a : clerks(merchantNo)) {
            JsonObject row = new JsonObject();
            row.addProperty("user_name", str(a.body, "user_name"));
            row.addProperty("mobilephone", a.phone);
            row.addProperty("user_id", str(a.body, "user_id"));
            content.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        body.addProperty("firstPage", true);
        body.addProperty("lastPage", true);
        return BackendServer.ok(body);
    }

    /** Why the name and phone can't be a clerk's, null when they can. */
    private static String checkFields(String name, String phone) {
        if (name.trim().isEmpty()) {
            return NO_NAME;
        }
        if (!phone.matches("1\\d{10}")) {
            return WRONG_PHONE;
        }
        return null;
    }

    /** userName, mobile, password (RSA): a new clerk account of the merchant. */
    private BackendServer.Response add(HomeRoutes.Merchant m, BackendServer.Request r) {
        String name = r.get("userName").trim();
        String phone = r.get("mobile");
        String wrong = checkFields(name, phone);
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        String password = server.login.decrypt(r.get("password"));
        if (password == null || password.isEmpty()) {
            return BackendServer.fail(NO_PASSWORD, "");
        }
        LoginRoutes.Account owner = server.login.byToken(r);
        synchronized (server.login.accounts) {
            if (server.login.accounts.containsKey(phone)) {
                return BackendServer.fail(LoginRoutes.PHONE_TAKEN, "");
            }
            JsonObject body = new JsonObject();
            body.addProperty("user_id", newUserId());
            body.addProperty("user_name", name);
            body.addProperty("merchantName", str(owner.body, "merchantName"));
            body.addProperty("mobilephone", phone);
            body.addProperty("entity_id", m.merchantNo);
            body.addProperty("merStatus", str(owner.body, "merStatus"));
            body.addProperty("bp_type", str(owner.body, "bp_type"));
            body.addProperty("manage", CLERK);
            body.addProperty("pay_pwd", false);
            server.login.addAccount(phone, password, body, null);
        }
        return BackendServer.ok(new JsonObject());
    }

    /** The next user id (seed "clerks.nextUserId" on) that no account has yet. */
    private String newUserId() {
        while (true) {
            String id = "U" + nextUserId++;
            boolean used = false;
            for (LoginRoutes.Account a : server.login.accounts.values()) {
                used |= id.equals(str(a.body, "user_id"));
            }
            if (!used) {
                return id;
            }
        }
    }

    /** userId, userName, mobile[, password (RSA)]: the clerk's new name, phone and password. */
    private BackendServer.Response update(String merchantNo, BackendServer.Request r) {
        String name = r.get("userName").trim();
        String phone = r.get("mobile");
        String wrong = checkFields(name, phone);
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        String password = null;
        if (!r.get("password").isEmpty()) {
            password = server.login.decrypt(r.get("password"));
            if (password == null || password.isEmpty()) {
                return BackendServer.fail(NO_PASSWORD, "");
            }
        }
        synchronized (server.login.accounts) {
            LoginRoutes.Account a = clerk(merchantNo, r.get("userId"));
            if (a == null) {
                return BackendServer.fail(NO_CLERK, "");
            }
            if (!phone.equals(a.phone)) {
                if (server.login.accounts.putIfAbsent(phone, a) != null) {
                    return BackendServer.fail(LoginRoutes.PHONE_TAKEN, "");
                }
                server.login.accounts.remove(a.phone, a);
                a.phone = phone;
                a.body.addProperty("mobilephone", phone);
                a.token = null;
            }
            a.body.addProperty("user_name", name);
            if (password != null) {
                a.setPassword(password);
                a.token = null;
            }
        }
        return BackendServer.ok(new JsonObject());
    }

    /** userId: the clerk's account is removed (its login with it). */
    private BackendServer.Response delete(String merchantNo, BackendServer.Request r) {
        synchronized (server.login.accounts) {
            LoginRoutes.Account a = clerk(merchantNo, r.get("userId"));
            if (a == null) {
                return BackendServer.fail(NO_CLERK, "");
            }
            server.login.accounts.remove(a.phone, a);
            a.token = null;
        }
        return BackendServer.ok(new JsonObject());
    }

    /**
     * userId, p: body{content[{amount, trans_time, status_name}], totalPages, firstPage, lastPage},
     * newest first. A clerk asks only for its own records.
     */
    private BackendServer.Response records(BackendServer.Request r) {
        LoginRoutes.Account account = server.login.byToken(r);
        String userId = r.get("userId");
        if (CLERK.equals(str(account.body, "manage")) && !userId.equals(str(account.body, "user_id"))) {
            return BackendServer.fail(NOT_OWNER, "");
        }
        List<JsonObject> rows = new ArrayList<>();
        JsonObject seeded = cfg.has("records") ? cfg.getAsJsonObject("records") : new JsonObject();
        if (seeded.has(userId)) {
            for (JsonElement e : seeded.getAsJsonArray(userId)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("amount", new BigDecimal(str(row, "amount", "0")).setScale(2, RoundingMode.HALF_UP).toPlainString());
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "trans_time")).reversed());
        int page = pageNumber(r.get("p"));
        int totalPages = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(rows.size(), page * pageSize); i++) {
            content.add(rows.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        body.addProperty("totalPages", totalPages);
        body.addProperty("firstPage", page == 1);
        body.addProperty("lastPage", page >= totalPages);
        return BackendServer.ok(body);
    }
}
