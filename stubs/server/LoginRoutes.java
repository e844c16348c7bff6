// Part of the backend stand-in (see BackendServer): merchant accounts and their login. Accounts
// live in memory, the demo ones from seed.json ("accounts": phone -> password, optional
// loginLimit, and the login body); the password is kept as a salted SHA-256 hash and checked
// against the one the app sends RSA-encrypted under PubRoutes' loginPubkey (the pay password that
// AccountRoutes sets is kept the same way; seed "payPassword" gives one). A login hands out a
// random token (in header.errMsg, as the app reads it) that later requests send as "token".
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

final class LoginRoutes {
    static final String WRONG_LOGIN = "手机号或密码错误";
    static final String TOKEN_INVALID = "登录已失效，请重新登录";
    static final String PHONE_TAKEN = "该手机号已注册";
    static final String NO_ACCOUNT = "该手机号未注册";
    static final String CODE_FIRST = "请先验证手机验证码";
    static final String TYPE_REGIST = "100010";
    static final String TYPE_RESET = "100021";

    /**
     * A merchant account: its phone (which a change of phone moves), its password hash, its pay
     * password hash (null until set), its login body, its current token.
     */
    static final class Account {
        volatile String phone;
        final JsonObject body;
        final String loginLimit;
        private byte[] salt;
        private byte[] hash;
        private byte[] paySalt;
        private byte[] payHash;
        /** When a check (SMS code or old pay password) last allowed setting the pay password; 0 none. */
        volatile long payPwdGrant;
        volatile String token;

        Account(String phone, String password, JsonObject body, String loginLimit) {
            this.phone = phone;
            this.body = body;
            this.loginLimit = loginLimit;
            setPassword(password);
        }

        synchronized boolean checks(String password) {
            return password != null && MessageDigest.isEqual(hash, hash(salt, password));
        }

        /** A new login password (kept as a new salt and its hash). */
        synchronized void setPassword(String password) {
            salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            hash = hash(salt, password);
        }

        synchronized boolean hasPayPassword() {
            return payHash != null;
        }

        synchronized boolean checksPay(String password) {
            return password != null && payHash != null && MessageDigest.isEqual(payHash, hash(paySalt, password));
        }

        /** A new pay password; the login body then says pay_pwd true. */
        synchronized void setPayPassword(String password) {
            paySalt = new byte[16];
            new SecureRandom().nextBytes(paySalt);
            payHash = hash(paySalt, password);
            body.addProperty("pay_pwd", true);
        }

        String merchantNo() {
            return body.get("entity_id").getAsString();
        }
    }

    private final BackendServer server;
    private final PrivateKey loginKey;
    /** Accounts by phone. */
    final Map<String, Account> accounts = new ConcurrentHashMap<>();

    LoginRoutes(BackendServer server, PrivateKey loginKey) {
        this.server = server;
        this.loginKey = loginKey;
        JsonObject seeded = server.seed.getAsJsonObject("accounts");
        for (String phone : seeded.keySet()) {
            JsonObject a = seeded.getAsJsonObject(phone);
            Account account = addAccount(phone, a.get("password").getAsString(), a.getAsJsonObject("body").deepCopy(),
                    a.has("loginLimit") ? a.get("loginLimit").getAsString() : null);
            if (a.has("payPassword")) {
                account.setPayPassword(a.get("payPassword").getAsString());
            }
        }
    }

    void register() {
        server.route("mer/user/merLoginMbs.do", this::login);
        server.route("customServiceOnline/openEntrance", this::openEntrance);
        server.route("cjf/getAppFunctionModule", this::appFunctionModule);
        server.route("mer/user/merRegist.do", this::regist);
        server.route("mer/user/updatePwd.do", this::updatePwd);
    }

    Account addAccount(String phone, String password, JsonObject body, String loginLimit) {
        Account account = new Account(phone, password, body, loginLimit);
        accounts.put(phone, account);
        return account;
    }

    /** The account whose token the request carries, or null. */
    Account byToken(BackendServer.Request r) {
        String token = r.get("token");
        for (Account a : accounts.values()) {
            if (!token.isEmpty() && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    /** mobile + RSA-encrypted password: the token in header.errMsg and the merchant's body. */
    private BackendServer.Response login(BackendServer.Request r) {
        Account account = accounts.get(r.get("mobile"));
        String password = decrypt(r.get("password"));
        if (account == null || password == null || !account.checks(password)) {
            return BackendServer.fail(WRONG_LOGIN, "");
        }
        if (account.loginLimit != null) {
            return BackendServer.fail(account.loginLimit, "422");
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, account.token, ""));
        o.add("body", account.body);
        return BackendServer.json(o);
    }

    /**
     * mobile, code (verify's ticket), RSA-encrypted password: a new merchant account; the body
     * its phone and user id.
     */
    private BackendServer.Response regist(BackendServer.Request r) {
        String phone = r.get("mobile");
        String password = decrypt(r.get("password"));
        if (accounts.containsKey(phone)) {
            return BackendServer.fail(PHONE_TAKEN, "");
        }
        if (!server.codes.useTicket(phone, TYPE_REGIST, r.get("code"))) {
            return BackendServer.fail(CODE_FIRST, "");
        }
        if (password == null) {
            return BackendServer.fail(WRONG_LOGIN, "");
        }
        String n = String.format("%09d", accounts.size() + 100);
        JsonObject body = server.seed.getAsJsonObject("accounts").getAsJsonObject("13800000000")
                .getAsJsonObject("body").deepCopy();
        body.addProperty("user_id", "U" + n);
        body.addProperty("user_name", phone);
        body.addProperty("mobilephone", phone);
        body.addProperty("merchantName", "");
        body.addProperty("entity_id", "M880" + n);
        body.addProperty("businessNo", "B880" + n);
        body.addProperty("merStatus", "0");
        addAccount(phone, password, body, null);
        JsonObject out = new JsonObject();
        out.addProperty("mobilephone", phone);
        out.addProperty("user_id", body.get("user_id").getAsString());
        return BackendServer.ok(out);
    }

    /** mobile, code (verify's ticket), RSA-encrypted password: the account's new password. */
    private BackendServer.Response updatePwd(BackendServer.Request r) {
        Account account = accounts.get(r.get("mobile"));
        String password = decrypt(r.get("password"));
        if (account == null) {
            return BackendServer.fail(NO_ACCOUNT, "");
        }
        if (!server.codes.useTicket(account.phone, TYPE_RESET, r.get("code"))) {
            return BackendServer.fail(CODE_FIRST, "");
        }
        if (password == null) {
            return BackendServer.fail(WRONG_LOGIN, "");
        }
        account.setPassword(password);
        account.token = null;
        return BackendServer.ok(new JsonObject());
    }

    /** Whether the online customer service entrance is open to the logged-in merchant. */
    private BackendServer.Response openEntrance(BackendServer.Request r) {
        Account account = byToken(r);
        if (account == null || !account.merchantNo().equals(r.get("merchantNo"))) {
            return BackendServer.fail(TOKEN_INVALID, "");
        }
        return BackendServer.ok(new JsonObject());
    }

    /** The menu the home screens show, from the seed (body.activity[]{function_code, is_show}). */
    private BackendServer.Response appFunctionModule(BackendServer.Request r) {
        if (byToken(r) == null) {
            return BackendServer.fail(TOKEN_INVALID, "");
        }
        return BackendServer.ok(server.seed.getAsJsonObject("menu"));
    }

    /** RSA/ECB/PKCS1Padding, Base64, under the login key; null when it can't be decrypted. */
    String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, loginKey);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The fields of an RSA/Base64 data parameter (blocks joined by "&data=", as AllUtils.setReqParam
     * sends them; verifyUser's, updateSettlementAccount's), or null when a block doesn't decrypt or
     * the sign (MD5 of the fields) is wrong.
     */
    Map<String, String> decodeData(String data) {
        StringBuilder text = new StringBuilder();
        for (String chunk : data.isEmpty() ? new String[0] : data.split("&data=")) {
            String part;
            try {
                part = decrypt(new String(Base64.getMimeDecoder().decode(chunk), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                part = null;
            }
            if (part == null) {
                return null;
            }
            text.append(part);
        }
        int sign = text.lastIndexOf("&sign=");
        if (sign < 0 || !BackendServer.md5(text.substring(0, sign)).equalsIgnoreCase(text.substring(sign + 6))) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.substring(0, sign).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return md.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
