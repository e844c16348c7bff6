// Part of the backend stand-in (see BackendServer): the account settings of the "my" tab. The
// login password is checked and changed (the app sends it RSA-encrypted under PubRoutes'
// loginPubkey, as at login; the account keeps a salted hash of the plain text, so the login then
// checks the new one), the account moves to a new phone proven by an SMS code (type 100030), the
// pay password (6 digits, RSA-encrypted too, kept hashed) is set after an SMS code to the own phone
// (type 100050) or the old pay password, the capital-loss guarantee is switched, feedback (with
// its photo) is kept in memory, and the settlement account is served from seed.json ("merchants"
// settleAccount). The limited-time activity (activity/newActivityReward) is the seed's
// ("account.newActivityReward": reward, target, rules; its dates counted from the day this server
// starts, startedDaysAgo and days) with the merchant's progress: what it collected within the
// dates, as its collection records list it (RecordRoutes). Its rules are a page (PageRoutes).
package server;

import static server.BackendServer.ZONE;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AccountRoutes {
    static final String WRONG_PWD = "原密码输入错误";
    static final String PWD_RULE = "密码须为4-20位字母和数字组合";
    static final String SAME_PWD = "新密码不能与原密码相同";
    static final String WRONG_PHONE = "不是正确的手机号";
    static final String SAME_PHONE = "新手机号不能与原手机号相同";
    static final String NO_PAY_PWD = "您尚未设置交易密码";
    static final String WRONG_PAY_PWD = "交易密码错误";
    static final String PAY_PWD_RULE = "交易密码须为6位数字";
    static final String PAY_PWD_SET = "交易密码设置成功";
    static final String CHECK_FIRST = "请先完成身份验证";
    static final String NO_ZJX = "暂未开通资金保障服务";
    static final String NO_SETTLE_CARD = "您尚未绑定结算卡";
    static final String WRONG_TYPE = "请选择问题反馈类型";
    static final String NO_CONTENT = "请输入反馈内容";
    static final String TYPE_CHANGE_PHONE = "100030";
    static final String TYPE_PAY_PWD = "100050";
    /** How long a passed check allows setting the pay password. */
    static final long PAY_GRANT_MS = 10 * 60 * 1000;
    /** At most this many characters of feedback. */
    static final int MAX_CONTENT = 500;

    private static final String LOGIN_PWD = "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$";
    private static final String PHONE = "^1\\d{10}$";

    private final BackendServer server;
    private final JsonObject seed;
    /** The new-activity reward's first day: startedDaysAgo before the day this server starts. */
    private final LocalDate rewardStart;
    final List<BackendServer.Feedback> feedbacks = Collections.synchronizedList(new ArrayList<>());

    AccountRoutes(BackendServer server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("account");
        rewardStart = LocalDate.now(ZONE).minusDays(seed.getAsJsonObject("newActivityReward").get("startedDaysAgo").getAsLong());
    }

    void register() {
        server.route("userUpdateController/userValidationPwd", r -> withAccount(r, this::validationPwd));
        server.route("userCtrl/modifyPwd", r -> withAccount(r, this::modifyPwd));
        server.route("userUpdateController/userUpdateMobilephone", r -> withAccount(r, this::updateMobilephone));
        server.route("userUpdateController/validationCode", r -> withAccount(r, this::validationCode));
        server.route("userUpdateController/userValidationPayPwd", r -> withAccount(r, this::validationPayPwd));
        server.route("userUpdateController/commitPayPwd", r -> withAccount(r, this::commitPayPwd));
        server.route("userUpdateController/queryFeedbackProblemType", this::feedbackTypes);
        server.route("userUpdateController/addUserFeedback", this::addFeedback);
        server.route("zjx/everyTimes", r -> server.home.withMerchant(r, this::everyTimes));
        server.route("merchant/merAccInfo", r -> server.home.withMerchant(r, this::merAccInfo));
        server.route("user/clickMenu", r -> server.home.withMerchant(r, this::clickMenu));
        server.route("activity/newActivityReward", r -> server.home.withMerchant(r, this::newActivityReward));
    }

    private interface AccountRoute {
        BackendServer.Response handle(LoginRoutes.Account a, BackendServer.Request r) throws Exception;
    }

    /** Runs the route for the logged-in account when "mobile" is its phone; else the login has lapsed. */
    private BackendServer.Response withAccount(BackendServer.Request r, AccountRoute route) throws Exception {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null || !account.phone.equals(r.get("mobile"))) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        return route.handle(account, r);
    }

    /** password (RSA): whether it is the account's login password. */
    private BackendServer.Response validationPwd(LoginRoutes.Account a, BackendServer.Request r) {
        if (!a.checks(server.login.decrypt(r.get("password")))) {
            return BackendServer.fail(WRONG_PWD, "");
        }
        return BackendServer.ok(new JsonObject());
    }

    /** oldPWD, password (both RSA): the login password changes when the old one checks. */
    private BackendServer.Response modifyPwd(LoginRoutes.Account a, BackendServer.Request r) {
        String old = server.login.decrypt(r.get("oldPWD"));
        String password = server.login.decrypt(r.get("password"));
        if (!a.checks(old)) {
            return BackendServer.fail(WRONG_PWD, "");
        }
        if (password == null || !password.matches(LOGIN_PWD)) {
            return BackendServer.fail(PWD_RULE, "");
        }
        if (password.equals(old)) {
            return BackendServer.fail(SAME_PWD, "");
        }
        a.setPassword(password);
        return BackendServer.ok(new JsonObject());
    }

    /**
     * code, merchantNo, mobile, newMobile, pwd (RSA login password): the account moves to the new
     * phone once the password checks and the code is the one sent to the new phone (type 100030).
     * Its login ends; the next login is with the new phone.
     */
    private BackendServer.Response updateMobilephone(LoginRoutes.Account a, BackendServer.Request r) {
        String newPhone = r.get("newMobile");
        if (!a.merchantNo().equals(r.get("merchantNo"))) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        if (!a.checks(server.login.decrypt(r.get("pwd")))) {
            return BackendServer.fail(WRONG_PWD, "");
        }
        if (!newPhone.matches(PHONE)) {
            return BackendServer.fail(WRONG_PHONE, "");
        }
        if (newPhone.equals(a.phone)) {
            return BackendServer.fail(SAME_PHONE, "");
        }
        if (server.login.accounts.containsKey(newPhone)) {
            return BackendServer.fail(LoginRoutes.PHONE_TAKEN, "");
        }
        String wrong = server.codes.check(newPhone, TYPE_CHANGE_PHONE, r.get("code"));
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        synchronized (server.login.accounts) {
            if (server.login.accounts.putIfAbsent(newPhone, a) != null) {
                return BackendServer.fail(LoginRoutes.PHONE_TAKEN, "");
            }
            server.login.accounts.remove(a.phone, a);
            if (a.phone.equals(a.body.has("user_name") ? a.body.get("user_name").getAsString() : "")) {
                a.body.addProperty("user_name", newPhone);
            }
            a.body.addProperty("mobilephone", newPhone);
            a.phone = newPhone;
            a.token = null;
        }
        return BackendServer.ok(new JsonObject());
    }

    /** code: the SMS code sent to the account's own phone for the pay password (type 100050). */
    private BackendServer.Response validationCode(LoginRoutes.Account a, BackendServer.Request r) {
        String wrong = server.codes.check(a.phone, TYPE_PAY_PWD, r.get("code"));
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        a.payPwdGrant = System.currentTimeMillis();
        return BackendServer.ok(new JsonObject());
    }

    /** password (RSA): whether it is the account's pay password. */
    private BackendServer.Response validationPayPwd(LoginRoutes.Account a, BackendServer.Request r) {
        if (!a.hasPayPassword()) {
            return BackendServer.fail(NO_PAY_PWD, "");
        }
        if (!a.checksPay(server.login.decrypt(r.get("password")))) {
            return BackendServer.fail(WRONG_PAY_PWD, "");
        }
        a.payPwdGrant = System.currentTimeMillis();
        return BackendServer.ok(new JsonObject());
    }

    /**
     * password (RSA, 6 digits): the new pay password, once validationCode or validationPayPwd has
     * passed (within PAY_GRANT_MS; one use). The message is shown as a toast.
     */
    private BackendServer.Response commitPayPwd(LoginRoutes.Account a, BackendServer.Request r) {
        String password = server.login.decrypt(r.get("password"));
        if (password == null || !password.matches("\\d{6}")) {
            return BackendServer.fail(PAY_PWD_RULE, "");
        }
        synchronized (a) {
            if (a.payPwdGrant == 0 || System.currentTimeMillis() - a.payPwdGrant > PAY_GRANT_MS) {
                return BackendServer.fail(CHECK_FIRST, "");
            }
            a.payPwdGrant = 0;
        }
        a.setPayPassword(password);
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, PAY_PWD_SET, ""));
        o.add("body", new JsonObject());
        return BackendServer.json(o);
    }

    /** The feedback types: body[]{type_name, problem_type}. */
    private BackendServer.Response feedbackTypes(BackendServer.Request r) {
        if (server.login.byToken(r) == null) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        return BackendServer.ok(seed.get("feedbackTypes"));
    }

    /** multipart userId, problemType, content and optionally the file "feedback": kept in memory. */
    private BackendServer.Response addFeedback(BackendServer.Request r) {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null || !account.body.get("user_id").getAsString().equals(r.get("userId"))) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        String typeName = null;
        for (JsonElement e : seed.getAsJsonArray("feedbackTypes")) {
            if (e.getAsJsonObject().get("problem_type").getAsString().equals(r.get("problemType"))) {
                typeName = e.getAsJsonObject().get("type_name").getAsString();
            }
        }
        if (typeName == null) {
            return BackendServer.fail(WRONG_TYPE, "");
        }
        String content = r.get("content").trim();
        if (content.isEmpty()) {
            return BackendServer.fail(NO_CONTENT, "");
        }
        if (content.length() > MAX_CONTENT) {
            return BackendServer.fail("反馈内容不能超过" + MAX_CONTENT + "字", "");
        }
        feedbacks.add(new BackendServer.Feedback(r.get("userId"), account.merchantNo(), account.phone,
                r.get("problemType"), typeName, content, r.files.get("feedback")));
        return BackendServer.ok(new JsonObject());
    }

    /**
     * merNo, oper "1" on / "0" off, source: the merchant's capital-loss guarantee, which zjx/status
     * then reports as everyTimes. The message is shown as a toast.
     */
    private BackendServer.Response everyTimes(HomeRoutes.Merchant m, BackendServer.Request r) {
        String oper = r.get("oper");
        if (!"0".equals(oper) && !"1".equals(oper)) {
            return BackendServer.fail("参数错误", "");
        }
        if (!server.home.zjxStatus(m).get("status").getAsBoolean()) {
            return BackendServer.fail(NO_ZJX, "");
        }
        m.everyTimes = "1".equals(oper);
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, m.everyTimes ? "资金保障服务已开启" : "资金保障服务已关闭", ""));
        o.add("body", new JsonObject());
        return BackendServer.json(o);
    }

    /**
     * The merchant's settlement account as items body.itemPrayer[]{mri_id, item_name, content,
     * status "1" approved}: 1 account type, 2 name, 3 account number, 15 bank area, 4 branch,
     * 5 branch code.
     */
    private BackendServer.Response merAccInfo(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject merchants = server.seed.getAsJsonObject("merchants");
        JsonObject seeded = merchants.has(m.merchantNo) ? merchants.getAsJsonObject(m.merchantNo) : new JsonObject();
        if (m.settleCard.isEmpty() || !seeded.has("settleAccount")) {
            return BackendServer.fail(NO_SETTLE_CARD, "");
        }
        JsonObject acc = seeded.getAsJsonObject("settleAccount");
        JsonArray items = new JsonArray();
        items.add(item("1", "账户类型", acc.get("accountType").getAsString()));
        items.add(item("2", "开户名", acc.get("name").getAsString()));
        items.add(item("3", "结算账号", acc.get("accountNo").getAsString()));
        items.add(item("15", "开户地区", acc.get("area").getAsString()));
        items.add(item("4", "开户支行", acc.get("bank").getAsString()));
        items.add(item("5", "联行号", acc.get("cnapsNo").getAsString()));
        JsonObject body = new JsonObject();
        body.addProperty("status", "4");
        body.add("itemPrayer", items);
        return BackendServer.ok(body);
    }

    private static JsonObject item(String id, String name, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("mri_id", id);
        o.addProperty("item_name", name);
        o.addProperty("content", content);
        o.addProperty("status", "1");
        return o;
    }

    /** merchantNo, menuCode: the tap is noted and the menu's alert is off from then on. */
    private BackendServer.Response clickMenu(HomeRoutes.Merchant m, BackendServer.Request r) {
        if (r.get("menuCode").isEmpty()) {
            return BackendServer.fail("参数错误", "");
        }
        m.clickedMenus.add(r.get("menuCode"));
        return BackendServer.ok(new JsonObject());
    }

    /**
     * The new-activity reward with the merchant's progress: totalAmount, its collections from
     * rewardStartTime to rewardEndTime (both days included, days in all); activeRules, the rules
     * page's address; proportion, that of targetAmount
     * (0-100); activityTargetStatus 1 reached, 2 missed once the activity is over, else 0; the
     * reward not credited yet (rewardAccountStatus 0).
     */
    private BackendServer.Response newActivityReward(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject body = seed.getAsJsonObject("newActivityReward").deepCopy();
        body.remove("startedDaysAgo");
        LocalDate start = rewardStart;
        LocalDate end = start.plusDays(body.remove("days").getAsLong() - 1);
        body.addProperty("rewardStartTime", start.toString());
        body.addProperty("rewardEndTime", end.toString());
        body.addProperty("activeRules", PageRoutes.REWARD_RULES);
        BigDecimal total = BigDecimal.ZERO;
        for (RecordRoutes.Rec rec : server.records.collectionsOf(m.merchantNo)) {
            LocalDate day = rec.time.toLocalDate();
            if (!day.isBefore(start) && !day.isAfter(end)) {
                total = total.add(rec.body.get("trans_amount").getAsBigDecimal());
            }
        }
        BigDecimal target = new BigDecimal(body.get("targetAmount").getAsString());
        boolean reached = total.compareTo(target) >= 0;
        body.addProperty("totalAmount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        body.addProperty("proportion", reached ? 100 : total.multiply(BigDecimal.valueOf(100)).divide(target, 0, RoundingMode.DOWN).intValue());
        body.addProperty("activityTargetStatus", reached ? "1" : LocalDate.now(ZONE).isAfter(end) ? "2" : "0");
        body.addProperty("rewardAccountStatus", "0");
        return BackendServer.ok(body);
    }
}
