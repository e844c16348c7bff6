// Part of the backend stand-in (see BackendServer): what the home screen and its shop tab ask for
// once a merchant is logged in. What an operator enters (notices, carousel notices, banners, the
// life tab's menu entry, the floating service button, popups, the sign-in reward, the service
// phone) comes from seed.json ("home"); each merchant's figures start from seed.json ("merchants",
// by merchant number; a merchant not listed starts at zero) and live in memory: the bonus that a
// daily sign-in credits, today's sign-ins, the red packet, the insurance answer. Requests name the
// merchant as merchantNo, merNo or mer_no and carry the login token; the two must belong together.
// Also the VIP tab's member page (signed with the merchant's vipScoreKey), the mini program its
// link opens (seed "home.miniPrograms") and the pages deep links' numbers stand for ("home.realUrls").
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.md5;
import static server.BackendServer.pageNumber;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class HomeRoutes {
    static final String SIGN_LIMIT = "今日签到次数已用完，明天再来吧";
    static final String RED_BAG_TAKEN = "红包已领取";
    static final String NO_RED_BAG = "暂无可领取的红包";
    static final int PAGE_SIZE = 10;

    /** One merchant's figures and what it has done, shared by all its logins (owner and cashiers). */
    static final class Merchant {
        final String merchantNo;
        BigDecimal bonus;
        String todayMoney;
        String unsettled;
        String settleCard;
        String superCodeSn;
        String profitBalance;
        JsonArray profits;
        LocalDate signDay;
        int signedToday;
        int signedEver;
        /** When each sign-in was made, oldest first (the giving list's sign-in gifts, RebateRoutes). */
        final List<LocalDateTime> signIns = new ArrayList<>();
        boolean redBagOpened;
        /** The answer to the insurance gift popup: "" none yet, "1" accepted, "0" declined. */
        String giveSwitch = "";
        /** The capital-loss guarantee on every collection (zjx/everyTimes), as zjx/status reports it. */
        volatile boolean everyTimes;
        /** The menus the merchant has tapped (user/clickMenu menuCode), whose alert is then off. */
        final java.util.Set<String> clickedMenus = ConcurrentHashMap.newKeySet();

        Merchant(String merchantNo, JsonObject seed) {
            this.merchantNo = merchantNo;
            bonus = new BigDecimal(str(seed, "bonus", "0")).setScale(2, RoundingMode.HALF_UP);
            todayMoney = str(seed, "todayMoney", "0.00");
            unsettled = str(seed, "unsettled", "0.00");
            settleCard = str(seed, "settleCard", "");
            superCodeSn = str(seed, "superCodeSn", "");
            profitBalance = str(seed, "profitBalance", "0.00");
            profits = seed.has("profits") ? seed.getAsJsonArray("profits").deepCopy() : new JsonArray();
            everyTimes = Boolean.parseBoolean(str(seed, "everyTimes", "false"));
        }

        /** Sign-ins made today (the count starts again each day). */
        int signedToday() {
            LocalDate today = LocalDate.now(ZONE);
            if (!today.equals(signDay)) {
                signDay = today;
                signedToday = 0;
            }
            return signedToday;
        }
    }

    private final BackendServer server;
    private final JsonObject home;
    private final Map<String, Merchant> merchants = new ConcurrentHashMap<>();

    HomeRoutes(BackendServer server) {
        this.server = server;
        this.home = server.seed.getAsJsonObject("home");
    }

    /**
     * The capital-loss status the merchant has: zjxStatus of the seed with the merchant's everyTimes,
     * and alert (the card screen's first-time dialog, which offers to insure every collection) also
     * on once the merchant has bought the insurance with a collection, until zjx/alert records that
     * the dialog was shown or the merchant insures every collection.
     */
    JsonObject zjxStatus(Merchant m) {
        JsonObject body = home.getAsJsonObject("zjxStatus").deepCopy();
        body.addProperty("everyTimes", m.everyTimes);
        if (!m.everyTimes && server.trades.insured(m.merchantNo) && !server.trades.zjxAlerts.containsKey(m.merchantNo)) {
            body.addProperty("alert", true);
        }
        return body;
    }

    void register() {
        server.route("coupon/bonusCount", r -> withMerchant(r, this::bonusCount));
        server.route("coupon/sign", r -> withMerchant(r, this::sign));
        server.route("user/userCenter", r -> withMerchant(r, this::userCenter));
        server.route("popUp/navigationMenu", this::navigationMenu);
        server.route("merchant/carouselNotice", r -> withMerchant(r, this::carouselNotice));
        server.route("merchant/getMerchantNotice", r -> withMerchant(r, this::merchantNotice));
        server.route("popUp/getSuspendConfig", r -> withMerchant(r, this::suspendConfig));
        server.route("merchant/loginPopUp", r -> withMerchant(r, this::loginPopUp));
        server.route("store/queryIndexInfo", r -> withMerchant(r, this::indexInfo));
        server.route("gather/gatherUserable", r -> withMerchant(r, (m, q) -> BackendServer.ok(home.get("gatherUserable"))));
        server.route("cloudPay/cloudPayProfitNew", r -> withMerchant(r, this::cloudPayProfit));
        server.route("activity/signinReturn", r -> withMerchant(r, this::signinReturn));
        server.route("merchant/getMerStatus", r -> withMerchant(r, this::merStatus));
        server.route("merchant/getProduct", r -> withMerchant(r, this::products));
        server.route("popUp/popUpAlert", r -> withMerchant(r, (m, q) -> BackendServer.ok(home.get("popUpAlert"))));
        server.route("popUp/popupVipAlert", r -> withMerchant(r, this::popupVipAlert));
        server.route("popUp/openRedBag", r -> withMerchant(r, this::openRedBag));
        server.route("zjx/givePopup", r -> withMerchant(r, this::givePopup));
        server.route("zjx/giveSwitch", r -> withMerchant(r, this::giveSwitch));
        server.route("merchant/checkSuperCodeSn", r -> withMerchant(r, this::checkSuperCodeSn));
        server.route("merchant/contactInformation", r -> contactInformation());
        server.route("zjx/status", r -> withMerchant(r, (m, q) -> BackendServer.ok(zjxStatus(m))));
        server.route("creditCard/getWarnCreditCard", r -> withMerchant(r, (m, q) -> BackendServer.ok(home.get("warnCreditCard"))));
        server.route("gather/getGatherCode", r -> withMerchant(r, this::gatherCode));
        server.route("kfcenter/index.html", r -> html("客户服务中心", "客服电话：" + home.get("servicePhone").getAsString()
                + "<br>" + home.get("serviceHours").getAsString()));
        server.route("pages", r -> html(r.path.substring(r.path.lastIndexOf('/') + 1), "欢迎使用"));
        server.route("th/leaguerinfo", this::vipPage);
        server.route("mini/getMiniParam", this::miniParam);
        server.route("popUp/getRealUrl", r -> withMerchant(r, this::realUrl));
    }

    /**
     * The VIP tab's member page on the VIP host (th/leaguerinfo). businessNo names the merchant,
     * data is the JSON {mobilePhone, teamId} of its logged-in owner, and sign is
     * MD5("businessNo=" + businessNo + "&data=" + data + "&timestamp=" + timestamp + key) in 32
     * lower-case hex digits, key being the merchant's vipScoreKey from its login. A wrong or
     * missing sign, or a merchant unknown here, gets a page saying so (403). The page links to the
     * member mini program (vipPage.miniLink, relative), the service phone (tel:) and the rights page.
     */
    private BackendServer.Response vipPage(BackendServer.Request r) throws Exception {
        JsonObject cfg = home.getAsJsonObject("vipPage");
        String businessNo = r.get("businessNo");
        LoginRoutes.Account account = null;
        for (LoginRoutes.Account a : server.login.accounts.values()) {
            if (!businessNo.isEmpty() && businessNo.equals(str(a.body, "businessNo", ""))) {
                account = a;
            }
        }
        String key = account == null ? "" : str(account.body, "vipScoreKey", "");
        String expected = md5("businessNo=" + businessNo + "&data=" + r.get("data") + "&timestamp=" + r.get("timestamp") + key);
        if (account == null || key.isEmpty() || r.get("timestamp").isEmpty()
                || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), r.get("sign").getBytes(StandardCharsets.UTF_8))) {
            return html(403, cfg.get("title").getAsString(), "签名校验失败，请返回重新进入");
        }
        String phone;
        try {
            phone = JsonParser.parseString(r.get("data")).getAsJsonObject().get("mobilePhone").getAsString();
        } catch (RuntimeException e) {
            phone = "";
        }
        if (!phone.equals(account.phone)) {
            return html(403, cfg.get("title").getAsString(), "会员信息与登录账号不一致");
        }
        String servicePhone = home.get("servicePhone").getAsString();
        return html(cfg.get("title").getAsString(), account.body.get("merchantName").getAsString()
                + "<br>" + cfg.get("levelName").getAsString() + "　积分 " + cfg.get("points").getAsString()
                + "<br><a href=\"" + cfg.get("miniLink").getAsString() + "\">" + cfg.get("miniText").getAsString() + "</a>"
                + "<br><a href=\"tel:" + servicePhone + "\">客服电话 " + servicePhone + "</a>"
                + "<br><a href=\"" + pageUrl(cfg.get("rightsPage").getAsString()) + "\">" + cfg.get("rightsText").getAsString() + "</a>");
    }

    /**
     * The WeChat mini program the app opens for miniType (seed miniPrograms): body{ghId, pageUrl}.
     * mobile must be the logged-in user's.
     */
    private BackendServer.Response miniParam(BackendServer.Request r) {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        JsonObject minis = home.getAsJsonObject("miniPrograms");
        if (!minis.has(r.get("miniType"))) {
            return BackendServer.fail("暂不支持该小程序", "");
        }
        if (!account.phone.equals(r.get("mobile"))) {
            return BackendServer.fail("手机号与登录账号不一致", "");
        }
        return BackendServer.ok(minis.get(r.get("miniType")));
    }

    /**
     * The page a deep link's number (data) stands for (seed realUrls): body{type, url}; type "1"
     * is a page the app opens (url on this server), other types are not pages. An unknown number
     * fails.
     */
    private BackendServer.Response realUrl(Merchant m, BackendServer.Request r) {
        JsonObject urls = home.getAsJsonObject("realUrls");
        if (!urls.has(r.get("data"))) {
            return BackendServer.fail("链接已失效", "");
        }
        JsonObject body = urls.getAsJsonObject(r.get("data")).deepCopy();
        String url = body.get("url").getAsString();
        if (!url.isEmpty() && !url.startsWith("http")) {
            body.addProperty("url", pageUrl(url));
        }
        return BackendServer.ok(body);
    }

    /**
     * The merchant's collection code for a collection (source 1 card, 2 quick, 3 scan, 4 super
     * card): the code, the host of the scan page (this server), and whether the user has a pay
     * password (pay_pwd 1) or not (0).
     */
    private BackendServer.Response gatherCode(Merchant m, BackendServer.Request r) {
        LoginRoutes.Account account = server.login.byToken(r);
        JsonObject body = new JsonObject();
        body.addProperty("merchantNo", m.merchantNo);
        body.addProperty("merchantName", account.body.get("merchantName").getAsString());
        body.addProperty("mobilephone", account.phone);
        body.addProperty("ip", "127.0.0.1:" + server.port());
        body.addProperty("gatherCode", "GC" + Integer.toHexString(m.merchantNo.hashCode()).toUpperCase());
        body.addProperty("pay_pwd", account.body.get("pay_pwd").getAsBoolean() ? 1 : 0);
        body.addProperty("settleMent", "0");
        body.addProperty("t0_turn_t1", "0");
        body.addProperty("msg", "");
        if (!"2".equals(r.get("source")) && !"3".equals(r.get("source"))) {
            // a card collection: settlement (T0/T1), capital insurance ladder, acquiring choice
            for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("gatherSwipe").entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return BackendServer.ok(body);
    }

    /** A page this server serves to the app's web views (life tab, service center). */
    String pageUrl(String name) {
        return "http://127.0.0.1:" + server.port() + "/pages/" + name;
    }

    /** The merchant's state (created from the seed on first use). */
    Merchant merchant(String merchantNo) {
        return merchants.computeIfAbsent(merchantNo, no -> {
            JsonObject seeded = server.seed.getAsJsonObject("merchants");
            return new Merchant(no, seeded.has(no) ? seeded.getAsJsonObject(no) : new JsonObject());
        });
    }

    /**
     * An operator publishes a notice: it heads the notice list (merchant/getMerchantNotice) from
     * now on, valid for a year; noticeType "0" text, "1" picture, showStatus "0" list only, "1"
     * pops up once, "2" once a day. Returns its id.
     */
    String publishNotice(String title, String content, String noticeType, String showStatus) {
        JsonArray notices = home.getAsJsonArray("notices");
        int id = 100;
        for (JsonElement e : notices) {
            id = Math.max(id, Integer.parseInt(e.getAsJsonObject().get("nt_id").getAsString()) + 1);
        }
        long now = System.currentTimeMillis();
        JsonObject n = new JsonObject();
        n.addProperty("nt_id", String.valueOf(id));
        n.addProperty("title", title);
        n.addProperty("title_img", "");
        n.addProperty("content", content);
        n.addProperty("link", "");
        n.addProperty("show_status", showStatus);
        n.addProperty("notice_type", noticeType);
        n.addProperty("message_img", "1".equals(noticeType) ? "notice-" + id + ".png" : "");
        n.addProperty("valid_begin_time", now - 60_000L);
        n.addProperty("valid_end_time", now + 365L * 86_400_000L);
        n.addProperty("issued_time", now);
        n.addProperty("create_time", now);
        notices.add(n);
        return String.valueOf(id);
    }

    // ---------------------------------------------------------------- routes

    interface MerchantRoute {
        BackendServer.Response handle(Merchant m, BackendServer.Request r) throws Exception;
    }

    /**
     * Runs the route for the merchant the request names (merchantNo, merNo or mer_no), when the
     * request's token is that merchant's login; otherwise the login has lapsed.
     */
    BackendServer.Response withMerchant(BackendServer.Request r, MerchantRoute route) throws Exception {
        LoginRoutes.Account account = server.login.byToken(r);
        String named = firstOf(r, "merchantNo", "merNo", "mer_no");
        if (account == null || !account.merchantNo().equals(named)) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        return route.handle(merchant(named), r);
    }

    /**
     * The "my" tab's menu flags from the seed: xhlfMenuStatus (the limited-time entry shown) and
     * xhlfLightStatus (its alert), the alert off once the merchant has tapped the entry.
     */
    private BackendServer.Response userCenter(Merchant m, BackendServer.Request r) {
        JsonObject body = home.getAsJsonObject("userCenter").deepCopy();
        if (m.clickedMenus.contains("xhlf")) {
            body.addProperty("xhlfLightStatus", "0");
        }
        return BackendServer.ok(body);
    }

    /** body.money: the merchant's bonus (what sign-ins have credited). */
    private BackendServer.Response bonusCount(Merchant m, BackendServer.Request r) {
        JsonObject body = new JsonObject();
        synchronized (m) {
            body.addProperty("money", m.bonus);
        }
        return BackendServer.ok(body);
    }

    /**
     * The daily sign-in: up to signIn.perDay a day, each crediting signIn.money to the bonus.
     * body: money (credited), remaining (sign-ins left today), bonus (the new total).
     */
    private BackendServer.Response sign(Merchant m, BackendServer.Request r) {
        JsonObject cfg = home.getAsJsonObject("signIn");
        int perDay = cfg.get("perDay").getAsInt();
        BigDecimal money = new BigDecimal(cfg.get("money").getAsString());
        JsonObject body = new JsonObject();
        synchronized (m) {
            int done = m.signedToday();
            if (done >= perDay) {
                return BackendServer.fail(SIGN_LIMIT, "");
            }
            m.signedToday = done + 1;
            m.signedEver++;
            m.signIns.add(LocalDateTime.now(ZONE));
            m.bonus = m.bonus.add(money).setScale(2, RoundingMode.HALF_UP);
            body.addProperty("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
            body.addProperty("remaining", perDay - m.signedToday);
            body.addProperty("bonus", m.bonus.toPlainString());
        }
        return BackendServer.ok(body);
    }

    /**
     * Whether the sign-in reward runs ("1"), its amount, validity in days, whether the merchant
     * has never signed in (first_sign_in 1), the sign-ins left today, and the ad shown with it.
     */
    private BackendServer.Response signinReturn(Merchant m, BackendServer.Request r) {
        JsonObject cfg = home.getAsJsonObject("signIn");
        JsonObject body = new JsonObject();
        body.addProperty("signinReturn", "1");
        body.addProperty("money", cfg.get("money").getAsString());
        body.addProperty("effective_day", cfg.get("effective_day").getAsString());
        synchronized (m) {
            body.addProperty("first_sign_in", m.signedEver == 0 ? 1 : 0);
            body.addProperty("remaining", Math.max(0, cfg.get("perDay").getAsInt() - m.signedToday()));
        }
        JsonObject ad = cfg.getAsJsonObject("advertising").deepCopy();
        if (ad.has("payload")) {
            JsonObject payload = ad.getAsJsonObject("payload");
            payload.addProperty("imageUrl", server.fileUrl(payload.get("imageUrl").getAsString()));
        }
        body.add("advertising", ad);
        return BackendServer.ok(body);
    }

    /** The life tab's menu entry: body[]{menuStatus, menuImg, menuClickImg, isRecommended, menuName, menuLink}. */
    private BackendServer.Response navigationMenu(BackendServer.Request r) {
        if (server.login.byToken(r) == null) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("navigationMenu")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("menuImg", server.fileUrl(item.get("menuImg").getAsString()));
            item.addProperty("menuClickImg", server.fileUrl(item.get("menuClickImg").getAsString()));
            item.addProperty("menuLink", pageUrl(item.get("menuLink").getAsString()));
            out.add(item);
        }
        return BackendServer.ok(out);
    }

    /** The notices scrolling at the top of the shop tab: body.totalElements, content[]{nt_id, title, link}. */
    private BackendServer.Response carouselNotice(Merchant m, BackendServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : home.getAsJsonArray("carouselNotices")) {
            all.add(e.getAsJsonObject());
        }
        return BackendServer.ok(page(all, r.get("p")));
    }

    /**
     * The merchant's notices, newest first, ten a page (p from 1); show_Status and noticeType, when
     * sent, keep only the notices with that show_status / notice_type. body.totalElements counts
     * all that match; content[] is the page.
     */
    private BackendServer.Response merchantNotice(Merchant m, BackendServer.Request r) {
        String showStatus = r.get("show_Status");
        String noticeType = r.get("noticeType");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : home.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if ((showStatus.isEmpty() || showStatus.equals(n.get("show_status").getAsString()))
                    && (noticeType.isEmpty() || noticeType.equals(n.get("notice_type").getAsString()))) {
                JsonObject copy = n.deepCopy();
                String img = copy.get("message_img").getAsString();
                if (!img.isEmpty() && !img.startsWith("http")) {
                    copy.addProperty("message_img", server.fileUrl(img));
                }
                all.add(copy);
            }
        }
        all.sort((a, b) -> Long.compare(b.get("issued_time").getAsLong(), a.get("issued_time").getAsLong()));
        return BackendServer.ok(page(all, r.get("p")));
    }

    private static JsonObject page(List<JsonObject> all, String p) {
        int page = pageNumber(p);
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            content.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalElements", all.size());
        body.addProperty("totalPages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        body.addProperty("number", page);
        body.add("content", content);
        return body;
    }

    /** The floating service button: on which tabs ("1" shop, "2" VIP), its icon and its page. */
    private BackendServer.Response suspendConfig(Merchant m, BackendServer.Request r) {
        JsonObject cfg = home.getAsJsonObject("suspendConfig");
        JsonObject body = new JsonObject();
        body.addProperty("suspendPostion", cfg.get("suspendPostion").getAsString());
        body.addProperty("suspendImg", server.fileUrl(cfg.get("suspendImg").getAsString()));
        body.addProperty("suspendUrl", "http://127.0.0.1:" + server.port() + "/core2/" + cfg.get("suspendUrl").getAsString());
        return BackendServer.ok(body);
    }

    /** After login: showTips "1" and a message when the merchant has no bound settlement card. */
    private BackendServer.Response loginPopUp(Merchant m, BackendServer.Request r) {
        JsonObject body = new JsonObject();
        boolean noCard = m.settleCard.isEmpty();
        body.addProperty("showTips", noCard ? "1" : "0");
        body.addProperty("showTipsMsg", noCard ? home.get("bindCardTip").getAsString() : "");
        return BackendServer.ok(body);
    }

    /** The shop tab's figures: serviceNum (not yet settled), money (today's takings), bannerList[]. */
    private BackendServer.Response indexInfo(Merchant m, BackendServer.Request r) {
        JsonObject body = new JsonObject();
        synchronized (m) {
            body.addProperty("serviceNum", m.unsettled);
            body.addProperty("money", m.todayMoney);
        }
        JsonArray banners = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("banner_attachment", server.fileUrl(b.get("banner_attachment").getAsString()));
            banners.add(b);
        }
        body.add("bannerList", banners);
        return BackendServer.ok(body);
    }

    /** The merchant's cloud-pay profit: body.balance and list[]{profit_source, create_time, merchant_profit}. */
    private BackendServer.Response cloudPayProfit(Merchant m, BackendServer.Request r) {
        JsonObject body = new JsonObject();
        synchronized (m) {
            body.addProperty("balance", m.profitBalance);
            body.add("list", m.profits.deepCopy());
        }
        return BackendServer.ok(body);
    }

    /** body.status: the merchant's onboarding status ("4" done) from its login; vipYxShow; luckCount. */
    private BackendServer.Response merStatus(Merchant m, BackendServer.Request r) {
        LoginRoutes.Account account = server.login.byToken(r);
        JsonObject login = account.body;
        JsonObject body = new JsonObject();
        body.addProperty("status", str(login, "merStatus", "0"));
        server.onboard.seen(account);
        body.addProperty("vipYxShow", str(login, "vipYxShow", "no"));
        body.addProperty("luckCount", "0");
        return BackendServer.ok(body);
    }

    /** The service products (seed "home.products") and the merchant's applications (ServiceRoutes), one page: body.content, firstPage, lastPage. */
    private BackendServer.Response products(Merchant m, BackendServer.Request r) {
        JsonObject body = new JsonObject();
        JsonArray content = home.has("products") ? home.getAsJsonArray("products").deepCopy() : new JsonArray();
        content.addAll(server.services.rows(m.merchantNo));
        body.add("content", content);
        body.addProperty("firstPage", r.get("p") == null || "1".equals(r.get("p")));
        body.addProperty("lastPage", true);
        return BackendServer.ok(body);
    }

    /** body.popupVip[]{isAlert, imgUrl, alertUrl}: the member-activity popups, images on this server. */
    private BackendServer.Response popupVipAlert(Merchant m, BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("popupVip")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (p.has("imgUrl")) {
                p.addProperty("imgUrl", server.fileUrl(p.get("imgUrl").getAsString()));
            }
            list.add(p);
        }
        JsonObject body = new JsonObject();
        body.add("popupVip", list);
        return BackendServer.ok(body);
    }

    /** Opens the red packet once (when one is on offer): body.redBagAmount, redBagDetail. */
    private BackendServer.Response openRedBag(Merchant m, BackendServer.Request r) {
        JsonObject alert = home.getAsJsonObject("popUpAlert").getAsJsonObject("vipRedBag");
        if (!"1".equals(alert.get("isAlert").getAsString())) {
            return BackendServer.fail(NO_RED_BAG, "");
        }
        synchronized (m) {
            if (m.redBagOpened) {
                return BackendServer.fail(RED_BAG_TAKEN, "");
            }
            m.redBagOpened = true;
        }
        return BackendServer.ok(home.get("redBag"));
    }

    /**
     * Whether to offer the insurance gift: body.isGivePop and givePopDetail{giveCount, giveType,
     * canClose}; once the merchant has answered (giveSwitch) it is not offered again. Offered where
     * the seed's isGivePop says, and on the card screen (popupP 2) also to a merchant who has
     * bought the insurance with a collection.
     */
    private BackendServer.Response givePopup(Merchant m, BackendServer.Request r) {
        JsonObject cfg = home.getAsJsonObject("givePopup");
        boolean offer = (cfg.get("isGivePop").getAsBoolean() || ("2".equals(r.get("popupP")) && server.trades.insured(m.merchantNo)))
                && m.giveSwitch.isEmpty();
        JsonObject body = new JsonObject();
        body.addProperty("isGivePop", offer);
        if (offer) {
            JsonObject detail = new JsonObject();
            detail.addProperty("giveCount", cfg.get("giveCount").getAsString());
            detail.addProperty("giveType", cfg.get("giveType").getAsString());
            detail.addProperty("canClose", cfg.get("canClose").getAsString());
            body.add("givePopDetail", detail);
        }
        return BackendServer.ok(body);
    }

    /** The merchant's answer to the insurance gift: oper "1" accept, "0" decline. */
    private BackendServer.Response giveSwitch(Merchant m, BackendServer.Request r) {
        String oper = r.get("oper");
        if (!"0".equals(oper) && !"1".equals(oper)) {
            return BackendServer.fail("参数错误", "");
        }
        m.giveSwitch = oper;
        return BackendServer.ok(new JsonObject());
    }

    /** Succeeds when the merchant has a reader (super code) bound; else the message to apply for one. */
    private BackendServer.Response checkSuperCodeSn(Merchant m, BackendServer.Request r) {
        if (m.superCodeSn.isEmpty()) {
            return BackendServer.fail(home.get("noSuperCode").getAsString(), "");
        }
        JsonObject body = new JsonObject();
        body.addProperty("sn", m.superCodeSn);
        return BackendServer.ok(body);
    }

    /** body.Information: the service phone number. */
    private BackendServer.Response contactInformation() {
        JsonObject body = new JsonObject();
        body.addProperty("Information", home.get("servicePhone").getAsString());
        return BackendServer.ok(body);
    }

    private static BackendServer.Response html(String title, String text) {
        return html(200, title, text);
    }

    private static BackendServer.Response html(int status, String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        return new BackendServer.Response(status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String firstOf(BackendServer.Request r, String... names) {
        for (String n : names) {
            if (!r.get(n).isEmpty()) {
                return r.get(n);
            }
        }
        return "";
    }
}
