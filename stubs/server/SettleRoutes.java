// Part of the backend stand-in (see BackendServer): a merchant's settlement account and its change
// (更换结算卡). The accounts by merchant number come from seed "settle.accounts" ({account_no, name,
// id_card_no, bank_name, cnaps_no}), then what a change keeps. card/showSettlementAccount gives the
// merchant's account (body {account_no, name, id_card_no}). card/updateSettlementAccount takes the
// new card: multipart `cardPic` (the card's photo) with type 100060 and `data`, the fields
// "k=v&…&sign=MD5(fields)" in RSA blocks under the login key (PubRoutes), Base64, joined by
// "&data=" (AllUtils.setReqParam): cardNo, mobileNo, merchantNo, verifyCode, idCred, name, bankName,
// zhAddress, cnapsNo, cardAccountNo, picName, channelCode, newVersion. It checks the sign and the
// login's merchant, a debit card of a known bank (BIN table of CardRoutes), the holder's name and ID
// number equal to the account's, the branch (cnapsNo and bankName one of the card's bank's branches,
// seed "into.branches"), the photo (cardPic a picture; picName, when sent, one the account uploaded
// through upload/image), and last the SMS code sent to mobileNo with type 100060 (CodeRoutes); then
// the new card is the account's, and the merchant's settleCard (HomeRoutes) is its number.
package server;

import static server.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class SettleRoutes {
    static final String TYPE_CHANGE_CARD = "100060";
    static final String NO_ACCOUNT = "未查询到结算账户信息";
    static final String BAD_DATA = "数据校验失败，请重试";
    static final String BAD_PHONE = "请输入正确的手机号";
    static final String NOT_HOLDER = "新结算卡须为原开户人（姓名、身份证号一致）的借记卡";
    static final String NO_PHOTO = "请拍银行卡正面照片";
    static final String CHANGED = "结算卡更换成功";

    private final BackendServer server;
    /** Settlement accounts by merchant number: {account_no, name, id_card_no, bank_name, cnaps_no}. */
    final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();

    SettleRoutes(BackendServer server) {
        this.server = server;
        JsonObject seeded = server.seed.getAsJsonObject("settle").getAsJsonObject("accounts");
        for (String merchantNo : seeded.keySet()) {
            accounts.put(merchantNo, seeded.getAsJsonObject(merchantNo).deepCopy());
        }
    }

    void register() {
        server.route("card/showSettlementAccount", r -> server.home.withMerchant(r, (m, q) -> show(m.merchantNo)));
        server.route("card/updateSettlementAccount", this::update);
    }

    /** body {account_no, name, id_card_no}: the merchant's settlement account. */
    private BackendServer.Response show(String merchantNo) {
        JsonObject a = accounts.get(merchantNo);
        if (a == null) {
            return BackendServer.fail(NO_ACCOUNT, "");
        }
        JsonObject body = new JsonObject();
        for (String k : new String[] {"account_no", "name", "id_card_no"}) {
            body.addProperty(k, str(a, k));
        }
        return BackendServer.ok(body);
    }

    /** type 100060, data (see the top), multipart cardPic: the merchant's new settlement card. */
    private BackendServer.Response update(BackendServer.Request r) throws Exception {
        LoginRoutes.Account login = server.login.byToken(r);
        if (login == null) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        Map<String, String> f = server.login.decodeData(r.get("data"));
        if (f == null || !TYPE_CHANGE_CARD.equals(r.get("type"))) {
            return BackendServer.fail(BAD_DATA, "");
        }
        String merchantNo = f.getOrDefault("merchantNo", "");
        if (!login.merchantNo().equals(merchantNo)) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        JsonObject account = accounts.get(merchantNo);
        if (account == null) {
            return BackendServer.fail(NO_ACCOUNT, "");
        }
        String cardNo = f.getOrDefault("cardNo", "");
        JsonObject bin = cardNo.matches("\\d{14,19}") ? server.cards.bin(cardNo) : null;
        if (bin == null || !CardRoutes.DEBIT.equals(str(bin, "cardType"))) {
            return BackendServer.fail(OnboardRoutes.NOT_DEBIT, "");
        }
        if (!str(account, "name").equals(f.get("name")) || !str(account, "id_card_no").equalsIgnoreCase(f.getOrDefault("idCred", ""))) {
            return BackendServer.fail(NOT_HOLDER, "");
        }
        if (!isBranch(str(bin, "bankName"), f.getOrDefault("cnapsNo", ""), f.getOrDefault("bankName", ""))) {
            return BackendServer.fail(OnboardRoutes.BAD_BRANCH, "");
        }
        byte[] photo = r.files.get("cardPic");
        String picName = f.getOrDefault("picName", "");
        OnboardRoutes.Application uploads = server.onboard.applications.get(login.phone);
        if (photo == null || ImageIO.read(new ByteArrayInputStream(photo)) == null
                || (!picName.isEmpty() && (uploads == null || !uploads.pictures.containsKey(picName)))) {
            return BackendServer.fail(NO_PHOTO, "");
        }
        String mobile = f.getOrDefault("mobileNo", "");
        if (!mobile.matches("1\\d{10}")) {
            return BackendServer.fail(BAD_PHONE, "");
        }
        String wrong = server.codes.check(mobile, TYPE_CHANGE_CARD, f.getOrDefault("verifyCode", ""));
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        JsonObject changed = account.deepCopy();
        changed.addProperty("account_no", cardNo);
        changed.addProperty("bank_name", f.get("bankName"));
        changed.addProperty("cnaps_no", f.get("cnapsNo"));
        changed.addProperty("mobile", mobile);
        accounts.put(merchantNo, changed);
        server.home.merchant(merchantNo).settleCard = cardNo;
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, CHANGED, ""));
        o.addProperty("body", "");
        return BackendServer.json(o);
    }

    /** Whether cnapsNo is a branch of this bank (seed "into.branches") with this name. */
    private boolean isBranch(String bank, String cnapsNo, String branchName) {
        JsonObject cities = server.seed.getAsJsonObject("into").getAsJsonObject("branches").getAsJsonObject(bank);
        for (String city : cities == null ? new java.util.HashSet<String>() : cities.keySet()) {
            for (JsonElement b : cities.getAsJsonArray(city)) {
                JsonObject branch = b.getAsJsonObject();
                if (cnapsNo.equals(str(branch, "cnaps_no")) && branchName.equals(str(branch, "bank_name"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
