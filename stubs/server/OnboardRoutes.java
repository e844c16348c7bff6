// Part of the backend stand-in (see BackendServer): a merchant's onboarding (进件), kept per account.
// merchant/getMerProduct lists the service products a registration mode offers, paged (seed
// "into.pageSize"): a reader's serial (seed "into.devices": sn -> bp ids), a scanned code's
// pasmNo (seed "into.codes", and the ones the simple mode issues), or the simple mode's new
// pasmNo; merchant/getRequire gives a product's required items (seed "into.require": bp_type -> the
// photo items); autoCheck/getAutoMbpChannel the liveness and OCR channels (seed "into.channel");
// upload/image keeps each picture the account uploads under a new name; the settlement card is
// checked by the BIN table of CardRoutes (debit cards only), its branches come from seed
// "into.branches" (bank -> city -> branches), merchant/BaseInfoCheck checks the ID number's check
// digit, the card and the branch; industryMcc/getList and merchant/mcc serve seed "into.industries";
// merchant/licenseCheck checks the licence's 18-character unified social credit code;
// api/getLinkToken hands the liveness screen a new token; merchant/checkActivitySwitch answers seed
// "into.hackSwitch"; merchant/hack passes a liveness picture like one the account uploaded (the
// holder's face); merchant/regAgeScope takes holders of 18 to 70; merchant/checkMerName refuses another account's
// merchant name; merchant/merInfoAdd takes the application (every picture it names uploaded by the
// account) and gives the account its merchant number, in review (merStatus "1"), and its settlement card; merchant/updateMerchant
// sends it back to review. The operator approves (merStatus "4") with approve(phone), or, with seed
// "into.approveAtOnce", once the app has seen the application in review.
package server;

import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class OnboardRoutes {
    static final String NO_PRODUCT = "未查询到可申请的服务产品";
    static final String NO_FILE = "请选择上传的图片";
    static final String NOT_DEBIT = "结算卡须为借记卡";
    static final String BAD_ID = "身份证号有误";
    static final String BAD_BRANCH = "请选择开户支行";
    static final String BAD_LICENSE = "营业执照信息有误，请核对";
    static final String BAD_AGE = "身份证持有人年龄须在18至70周岁之间";
    static final String NAME_TAKEN = "该商户名称已被使用";
    static final String NO_PICTURE = "请上传完整的资料照片";
    static final String INCOMPLETE = "请填写完整的进件资料";
    static final String SUBMITTED = "资料已提交，请等待审核";
    /** merchant/hack: how far (mean colour levels) a face's thumbnail may be from an uploaded picture's. */
    static final int FACE_MATCH = 32;

    /** What one account has sent while onboarding: its product and the pictures it uploaded. */
    static final class Application {
        volatile String bpId = "";
        volatile String snOrPasmNo = "";
        final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
        volatile JsonObject baseInfo;
        volatile JsonObject license;
        /** What merchant/merInfoAdd or updateMerchant last took. */
        volatile JsonObject submitted;
    }

    private final BackendServer server;
    private final JsonObject cfg;
    private final AtomicInteger serial = new AtomicInteger(1000);
    /** Applications by phone. */
    final Map<String, Application> applications = new ConcurrentHashMap<>();
    /** pasmNo -> bp ids: the seeded codes and the ones the simple mode issued. */
    private final Map<String, JsonArray> codes = new ConcurrentHashMap<>();

    OnboardRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.seed.getAsJsonObject("into");
        JsonObject seeded = cfg.getAsJsonObject("codes");
        for (String code : seeded.keySet()) {
            codes.put(code, seeded.getAsJsonArray(code));
        }
    }

    void register() {
        server.route("merchant/getMerProduct", r -> withAccount(r, this::products));
        server.route("merchant/getRequire", r -> withAccount(r, this::require));
        server.route("autoCheck/getAutoMbpChannel", r -> withAccount(r, (a, q) -> BackendServer.ok(cfg.get("channel"))));
        server.route("upload/image", r -> withAccount(r, this::upload));
        server.route("merchant/checkSettleAccountNo", r -> withAccount(r, this::checkCard));
        server.route("merchant/getBankAndCnap", r -> withAccount(r, this::branches));
        server.route("merchant/BaseInfoCheck", r -> withAccount(r, this::baseInfo));
        server.route("industryMcc/getList", r -> withAccount(r, (a, q) -> BackendServer.ok(cfg.get("industries"))));
        server.route("merchant/mcc", r -> BackendServer.ok(cfg.get("industries")));
        server.route("merchant/licenseCheck", r -> withAccount(r, this::license));
        server.route("api/getLinkToken", r -> {
            JsonObject body = new JsonObject();
            body.addProperty("token", java.util.UUID.randomUUID().toString());
            return BackendServer.ok(body);
        });
        server.route("merchant/checkActivitySwitch", r -> withAccount(r, (a, q) -> {
            JsonObject body = new JsonObject();
            body.addProperty("switch", str(cfg, "hackSwitch"));
            return BackendServer.ok(body);
        }));
        server.route("merchant/hack", r -> withAccount(r, this::hack));
        server.route("v2/sdk/hackness/liveness_hack_detect", this::cloudHack);
        server.route("merchant/regAgeScope", r -> withAccount(r, this::ageScope));
        server.route("merchant/checkMerName", r -> withAccount(r, this::merName));
        server.route("merchant/merInfoAdd", r -> withAccount(r, this::submit));
        server.route("merchant/updateMerchant", r -> withAccount(r, this::submit));
    }

    /**
     * Multipart livenessResult: body.hackFalg "1" when it is a picture of the holder, else "0". The
     * face is compared with the pictures the account uploaded for its application (the ID card, the
     * photo holding it), each as a 16x16 colour thumbnail: it is the holder's when one of them differs
     * from it by at most FACE_MATCH levels a colour on average. An account that uploaded none (the
     * legacy form sends its pictures with the application) has none to compare with.
     */
    private BackendServer.Response hack(Application a, BackendServer.Request r) throws Exception {
        byte[] picture = r.files.get("livenessResult");
        int[] face = picture == null ? null : thumbnail(picture);
        boolean holder = face != null && (a.pictures.isEmpty() || a.pictures.values().stream().anyMatch(p -> {
            int[] other = thumbnail(p);
            return other != null && difference(face, other) <= FACE_MATCH;
        }));
        JsonObject body = new JsonObject();
        body.addProperty("hackFalg", holder ? "1" : "0");
        return BackendServer.ok(body);
    }

    /** The picture's 16x16 thumbnail, the mean red, green and blue of each cell; null when it is no picture. */
    private static int[] thumbnail(byte[] picture) {
        java.awt.image.BufferedImage img;
        try {
            img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
        } catch (java.io.IOException e) {
            return null;
        }
        if (img == null) {
            return null;
        }
        long[] sum = new long[16 * 16 * 3];
        int[] count = new int[16 * 16];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int cell = y * 16 / img.getHeight() * 16 + x * 16 / img.getWidth();
                int rgb = img.getRGB(x, y);
                sum[cell * 3] += rgb >> 16 & 0xff;
                sum[cell * 3 + 1] += rgb >> 8 & 0xff;
                sum[cell * 3 + 2] += rgb & 0xff;
                count[cell]++;
            }
        }
        int[] out = new int[sum.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = count[i / 3] == 0 ? 0 : (int) (sum[i] / count[i / 3]);
        }
        return out;
    }

    /** The mean difference of two thumbnails, in colour levels (0 to 255). */
    private static double difference(int[] a, int[] b) {
        long d = 0;
        for (int i = 0; i < a.length; i++) {
            d += Math.abs(a[i] - b[i]);
        }
        return (double) d / a.length;
    }

    /**
     * The liveness vendor's cloud check (cloudapi.linkface.cn, not the app's backend, served here as
     * its stand-in): liveness_encrypt_data, the data file the liveness stand-in wrote, passes
     * (code "0000" with data) when it is a picture.
     */
    private BackendServer.Response cloudHack(BackendServer.Request r) throws Exception {
        byte[] data = r.files.get("liveness_encrypt_data");
        boolean image = data != null && javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data)) != null;
        JsonObject out = new JsonObject();
        out.addProperty("code", image ? "0000" : "4001");
        out.addProperty("message", image ? "ok" : "活体数据无效");
        if (image) {
            JsonObject result = new JsonObject();
            result.addProperty("passed", true);
            out.add("data", result);
        }
        return new BackendServer.Response(200, "application/json;charset=UTF-8", out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** id_card_no: a valid number whose holder is 18 to 70 years old today. */
    private BackendServer.Response ageScope(Application a, BackendServer.Request r) {
        String id = r.get("id_card_no");
        if (!validId(id)) {
            return BackendServer.fail(BAD_ID, "");
        }
        java.time.LocalDate born = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        long age = java.time.temporal.ChronoUnit.YEARS.between(born, java.time.LocalDate.now());
        return age < 18 || age > 70 ? BackendServer.fail(BAD_AGE, "") : BackendServer.ok(new JsonObject());
    }

    /** merchantName: refused when another merchant's account has it. */
    private BackendServer.Response merName(Application a, BackendServer.Request r) {
        LoginRoutes.Account me = server.login.byToken(r);
        for (LoginRoutes.Account other : server.login.accounts.values()) {
            boolean sameMerchant = other == me || !me.merchantNo().isEmpty() && me.merchantNo().equals(other.merchantNo());
            if (!sameMerchant && r.get("merchantName").equals(str(other.body, "merchantName", ""))) {
                return BackendServer.fail(NAME_TAKEN, "");
            }
        }
        return BackendServer.ok(new JsonObject());
    }

    /**
     * The application (merInfoAdd's picAttachment or updateMerchant's attachment: the account's
     * uploaded pictures, comma-separated; or the pictures sent with it as files): the account gets a merchant number if it had none, its
     * merchant name, and merStatus "1"; body {merchantNo, authCode}.
     */
    private BackendServer.Response submit(Application a, BackendServer.Request r) {
        r.files.forEach(a.pictures::put);
        String names = r.params.containsKey("picAttachment") ? r.get("picAttachment") : r.get("attachment");
        for (String name : names.isEmpty() ? new String[0] : names.split(",")) {
            if (!a.pictures.containsKey(name)) {
                return BackendServer.fail(NO_PICTURE, "");
            }
        }
        if (names.isEmpty() && r.files.isEmpty()) {
            return BackendServer.fail(NO_PICTURE, "");
        }
        for (String k : new String[] {"merchantName", "id_card_no", "account_no", "account_name", "bpId"}) {
            if (r.get(k).trim().isEmpty()) {
                return BackendServer.fail(INCOMPLETE, "");
            }
        }
        LoginRoutes.Account account = server.login.byToken(r);
        JsonObject submitted = new JsonObject();
        r.params.forEach(submitted::addProperty);
        a.submitted = submitted;
        synchronized (account.body) {
            if (str(account.body, "entity_id", "").isEmpty()) {
                account.body.addProperty("entity_id", "M88" + String.format("%010d", serial.incrementAndGet()));
            }
            account.body.addProperty("merchantName", r.get("merchantName"));
            account.body.addProperty("merStatus", "1");
        }
        server.home.merchant(account.merchantNo()).settleCard = r.get("account_no");
        JsonObject out = new JsonObject();
        out.add("header", BackendServer.header(true, SUBMITTED, ""));
        JsonObject body = new JsonObject();
        body.addProperty("merchantNo", account.merchantNo());
        body.addProperty("authCode", str(account.body, "authCode", ""));
        out.add("body", body);
        return new BackendServer.Response(200, "application/json;charset=UTF-8", out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The operator approves the account's application: merStatus "4". */
    void approve(String phone) {
        server.login.accounts.get(phone).body.addProperty("merStatus", "4");
    }

    /** The app has seen the account's status: with seed "into.approveAtOnce" an application in review is approved. */
    void seen(LoginRoutes.Account account) {
        if ("1".equals(str(account.body, "merStatus", "")) && cfg.get("approveAtOnce").getAsBoolean()) {
            approve(account.phone);
        }
    }

    interface AccountRoute {
        BackendServer.Response handle(Application application, BackendServer.Request r) throws Exception;
    }

    /** The route for the account whose token the request carries; without one the login has lapsed. */
    private BackendServer.Response withAccount(BackendServer.Request r, AccountRoute route) throws Exception {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        return route.handle(applications.computeIfAbsent(account.phone, p -> new Application()), r);
    }

    /**
     * simpleInlet: body.pasmNo, a new code offering seed "into.simple"; else sn or pasmNo, bpType
     * ("0" all, else that type), p (from 1): body {res {content [{bp_id, bp_type}], firstPage,
     * lastPage}, agentNo, parentNode}.
     */
    private BackendServer.Response products(Application a, BackendServer.Request r) {
        if (!r.get("simpleInlet").isEmpty()) {
            String pasmNo = "SP" + serial.incrementAndGet();
            codes.put(pasmNo, cfg.getAsJsonArray("simple"));
            JsonObject body = new JsonObject();
            body.addProperty("pasmNo", pasmNo);
            return BackendServer.ok(body);
        }
        JsonArray ids = !r.get("sn").isEmpty() ? cfg.getAsJsonObject("devices").getAsJsonArray(r.get("sn")) : codes.get(r.get("pasmNo"));
        if (ids == null) {
            return BackendServer.fail(NO_PRODUCT, "");
        }
        JsonArray offered = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject product = cfg.getAsJsonObject("products").getAsJsonObject(id.getAsString());
            if (r.get("bpType").isEmpty() || "0".equals(r.get("bpType")) || r.get("bpType").equals(str(product, "bp_type"))) {
                JsonObject row = product.deepCopy();
                row.addProperty("bp_id", id.getAsString());
                offered.add(row);
            }
        }
        int size = cfg.get("pageSize").getAsInt();
        int page = r.get("p").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("p"))) : 1;
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(offered.size(), page * size); i++) {
            content.add(offered.get(i));
        }
        JsonObject res = new JsonObject();
        res.add("content", content);
        res.addProperty("firstPage", page == 1);
        res.addProperty("lastPage", page * size >= offered.size());
        JsonObject body = new JsonObject();
        body.add("res", res);
        body.addProperty("agentNo", str(cfg, "agentNo"));
        body.addProperty("parentNode", str(cfg, "parentNode"));
        return BackendServer.ok(body);
    }

    /** agentNo, bpId: body {ariList, prayerList}, the product's required items; the product is the account's choice. */
    private BackendServer.Response require(Application a, BackendServer.Request r) {
        JsonObject product = cfg.getAsJsonObject("products").getAsJsonObject(r.get("bpId"));
        JsonArray items = product == null ? null : cfg.getAsJsonObject("require").getAsJsonArray(str(product, "bp_type"));
        if (items == null) {
            return BackendServer.fail(NO_PRODUCT, "");
        }
        a.bpId = r.get("bpId");
        JsonObject body = new JsonObject();
        body.add("ariList", items);
        body.add("prayerList", new JsonArray());
        return BackendServer.ok(body);
    }

    /**
     * Multipart file "file": kept under a new name, which is the body; with ocr or ocrChannelCode
     * (the server-side OCR channels) body {fileName}, nothing read from the picture.
     */
    private BackendServer.Response upload(Application a, BackendServer.Request r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return BackendServer.fail(NO_FILE, "");
        }
        String name = "IMG" + serial.incrementAndGet() + ".jpg";
        a.pictures.put(name, file);
        if (r.get("ocr").isEmpty() && r.get("ocrChannelCode").isEmpty()) {
            return BackendServer.ok(name);
        }
        JsonObject body = new JsonObject();
        body.addProperty("fileName", name);
        return BackendServer.ok(body);
    }

    /** settleAccountNo: body = the bank's name; a card of no known bank or a credit card is refused. */
    private BackendServer.Response checkCard(Application a, BackendServer.Request r) {
        JsonObject bin = debitBin(r.get("settleAccountNo"));
        return bin == null ? BackendServer.fail(NOT_DEBIT, "") : BackendServer.ok(str(bin, "bankName"));
    }

    private JsonObject debitBin(String accountNo) {
        if (!accountNo.matches("\\d{14,19}")) {
            return null;
        }
        JsonObject bin = server.cards.bin(accountNo);
        return bin != null && CardRoutes.DEBIT.equals(str(bin, "cardType")) ? bin : null;
    }

    /** cityName, account_no: body [{bank_name, cnaps_no}], the card's bank's branches in that city. */
    private BackendServer.Response branches(Application a, BackendServer.Request r) {
        JsonObject bin = debitBin(r.get("account_no"));
        if (bin == null) {
            return BackendServer.fail(NOT_DEBIT, "");
        }
        return BackendServer.ok(branchesOf(str(bin, "bankName"), r.get("cityName")));
    }

    private JsonArray branchesOf(String bank, String city) {
        JsonObject cities = cfg.getAsJsonObject("branches").getAsJsonObject(bank);
        JsonArray out = new JsonArray();
        if (cities != null && !city.isEmpty()) {
            for (String c : cities.keySet()) {
                if (c.startsWith(city)) {
                    out.addAll(cities.getAsJsonArray(c));
                }
            }
        }
        return out;
    }

    /**
     * mobilephone, account_no, id_card_no, account_name, cnaps_no: the ID number's check digit, a
     * debit card, a branch of the card's bank; kept as the application's base information.
     */
    private BackendServer.Response baseInfo(Application a, BackendServer.Request r) {
        if (!validId(r.get("id_card_no")) || r.get("account_name").trim().isEmpty()) {
            return BackendServer.fail(BAD_ID, "");
        }
        JsonObject bin = debitBin(r.get("account_no"));
        if (bin == null) {
            return BackendServer.fail(NOT_DEBIT, "");
        }
        JsonObject cities = cfg.getAsJsonObject("branches").getAsJsonObject(str(bin, "bankName"));
        boolean branch = false;
        for (String city : cities == null ? new java.util.HashSet<String>() : cities.keySet()) {
            for (JsonElement b : cities.getAsJsonArray(city)) {
                branch |= r.get("cnaps_no").equals(str(b.getAsJsonObject(), "cnaps_no"));
            }
        }
        if (!branch) {
            return BackendServer.fail(BAD_BRANCH, "");
        }
        JsonObject info = new JsonObject();
        for (String k : new String[] {"account_no", "id_card_no", "account_name", "cnaps_no"}) {
            info.addProperty(k, r.get(k));
        }
        a.baseInfo = info;
        return BackendServer.ok(new JsonObject());
    }

    /** The 18-digit resident ID number's ISO 7064 MOD 11-2 check character. */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** licenseName, licenseNo (18 characters of the unified social credit code), licenseArea, lawyer. */
    private BackendServer.Response license(Application a, BackendServer.Request r) {
        if (r.get("licenseName").trim().isEmpty() || !r.get("licenseNo").matches("[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}")) {
            return BackendServer.fail(BAD_LICENSE, "");
        }
        JsonObject license = new JsonObject();
        for (String k : new String[] {"licenseName", "licenseNo", "licenseArea", "lawyer"}) {
            license.addProperty(k, r.get(k));
        }
        a.license = license;
        return BackendServer.ok(new JsonObject());
    }
}
