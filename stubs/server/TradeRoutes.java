// Part of the backend stand-in (see BackendServer): card collection at a Bluetooth reader, with the
// acquirer's work done for real. mer/shopOrderShow opens an order (its amount, the merchant's
// settlement card and the coupons it may use), mer/billNo hands out the numeric bill number the
// app's hmac is keyed with, card/auth looks the swiped card up in seed.json ("testCards": the bank
// by BIN prefix, PIN and holder by PAN; a card flagged mustValidate needs its holder proven with
// card/verifyMobileCode + card/verifyUser first), riskhandle/risk120 answers "no face check" (a
// failure other than F002, on which the app goes on to the signature screen). mer/merGather checks
// the order, the bill number and the hmac, finds the reader's terminal (DeviceRoutes: bound to the
// merchant and signed in), verifies the reader's MAC (the families of SimulatedPayManger), decrypts
// track 2 under the track key and the ISO-0 PIN block under the PIN key and checks them against the
// card, then books the trade in memory (fee, coupons, insurance, acquiring merchant) and adds it to
// the merchant's figures on the home screen. mer/signUpload keeps the signature PNG of a trade.
// Coupons ("coupons", by merchant), acquiring merchants and their regions ("acquiring") and the fee
// rate ("trade") come from seed.json; what is used (coupons, daily quotas) is kept in memory.
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.md5;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.reader.SimulatedReader;

final class TradeRoutes {
    static final String WRONG_AMOUNT = "请输入正确金额";
    static final String NO_ORDER = "订单不存在";
    static final String ORDER_PAID = "订单已支付，请勿重复提交";
    static final String AMOUNT_MISMATCH = "交易金额与订单不符";
    static final String BAD_BILL_NO = "清算订单号无效，请重新下单";
    static final String BAD_HMAC = "交易数据校验失败";
    static final String NOT_OUR_TERMINAL = "该机具未绑定当前商户";
    static final String NOT_SIGNED_IN = "机具未签到，请重新连接机具";
    static final String BAD_MAC = "交易报文MAC校验失败";
    static final String BAD_TRACK = "磁道信息有误，请重新刷卡";
    static final String TRACK_MISMATCH = "磁道信息与卡号不符";
    static final String UNKNOWN_CARD = "暂不支持该卡，请更换银行卡";
    static final String INVALID_CARD = "无效卡号，请更换银行卡";
    static final String WRONG_PIN = "密码错误";
    static final String VERIFY_FIRST = "请先完成持卡人身份认证";
    static final String VERIFY_FAILED = "持卡人信息验证失败，请核对后重试";
    static final String NO_SWIPE = "请重新刷卡";
    static final String COUPON_GONE = "所选优惠券已使用或已过期";
    static final String NO_ACQ_MERCHANT = "收款商户不存在";
    static final String NO_QUOTA = "今日自选商户额度已用完";
    static final String NO_FACE_CHECK = "无需人脸认证";
    static final String BAD_SIGN = "签名图片有误，请重新签名";
    /** ISO 8583 response code 55, incorrect PIN. */
    static final String ERR_PIN = "55";
    /** risk120: an error other than F002, on which the app goes on to the signature screen. */
    static final String ERR_NO_FACE_CHECK = "F001";
    static final String ERR_RISK_STOP = "F002";
    static final String TYPE_HOLDER = "100031";
    private static final DateTimeFormatter NUMBER_TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");
    private static final DateTimeFormatter SHOW_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An order opened by mer/shopOrderShow, paid at most once. */
    static final class Order {
        final String orderId;
        final String merchantNo;
        final BigDecimal amount;
        final String sn;
        volatile boolean paid;

        Order(String orderId, String merchantNo, BigDecimal amount, String sn) {
            this.orderId = orderId;
            this.merchantNo = merchantNo;
            this.amount = amount;
            this.sn = sn;
        }
    }

    /** A booked card collection. */
    static final class Trade {
        String orderId, merchantNo, billNo, divNo, cardNo, cardType, bankName, holder;
        BigDecimal amount, fee, deductionFee, verificationFee, insurance;
        String deductCouponNo, encourageCouponNo, isZJX, bxUnit, bxType, settlement;
        String acqMerchantNo, acqMerchantName, acqTerminalNo, serialNo, referenceNo;
        LocalDateTime time;
        String status = "SUCCESS";
        /** The signature PNG (mer/signUpload), null until uploaded. */
        volatile byte[] signature;
    }

    private final BackendServer server;
    private final JsonObject cfg;
    private final JsonObject cards;
    private final JsonObject acquiring;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong sequence = new AtomicLong();
    /** Orders by orderId. */
    final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Unused bill numbers and the merchant each was given to. */
    private final Map<String, String> billNos = new ConcurrentHashMap<>();
    /** Booked trades by orderId. */
    final Map<String, Trade> trades = new ConcurrentHashMap<>();
    /** The coupons used, by couponNo. */
    final Set<String> usedCoupons = ConcurrentHashMap.newKeySet();
    /** The card last put through card/auth by each merchant (PAN). */
    private final Map<String, String> swipedCards = new ConcurrentHashMap<>();
    /** merchantNo + "/" + PAN of the card holders proven since the card's last card/auth. */
    private final Set<String> verifiedHolders = ConcurrentHashMap.newKeySet();
    /** Holder SMS codes by phone: the code and when it was sent. */
    private final Map<String, String[]> holderCodes = new ConcurrentHashMap<>();
    /** Amounts collected today through each acquiring merchant. */
    private final Map<String, BigDecimal> quotaUsed = new ConcurrentHashMap<>();
    private volatile LocalDate quotaDay = LocalDate.now(ZONE);
    /** When each merchant was last shown the capital-loss guarantee's first-time dialog (zjx/alert). */
    final Map<String, String> zjxAlerts = new ConcurrentHashMap<>();

    TradeRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.seed.getAsJsonObject("trade");
        this.cards = server.seed.getAsJsonObject("testCards");
        this.acquiring = server.seed.getAsJsonObject("acquiring");
    }

    void register() {
        server.route("mer/shopOrderShow", r -> server.home.withMerchant(r, this::shopOrderShow));
        server.route("mer/billNo", r -> server.home.withMerchant(r, this::billNo));
        server.route("card/auth", r -> server.home.withMerchant(r, this::cardAuth));
        server.route("riskhandle/risk120", r -> server.home.withMerchant(r, this::risk120));
        server.route("card/verifyMobileCode", r -> withLogin(r, this::holderCode));
        server.route("card/verifyUser", r -> withLogin(r, this::verifyUser));
        server.route("mer/merGather", r -> server.home.withMerchant(r, this::merGather));
        server.route("mer/czfPayment", r -> server.coupons.czfPayment(r, () -> server.home.withMerchant(r, this::merGather)));
        server.route("mer/signUpload", this::signUpload);
        server.route("coupon/couponOrderList", r -> server.home.withMerchant(r, this::couponOrderList));
        server.route("mer/getMerRouteArea", r -> server.home.withMerchant(r, this::merRouteArea));
        server.route("mer/getZxMerArea", r -> server.home.withMerchant(r, this::zxMerArea));
        server.route("mer/getAcqMerchatTypeList.do", r -> server.home.withMerchant(r,
                (m, q) -> BackendServer.ok(acqTypes(defaultGroup(m)))));
        server.route("mer/getYSAcqMerchatTypeList", r -> server.home.withMerchant(r,
                (m, q) -> BackendServer.ok(acqTypes(q.get("groupCode")))));
        server.route("zjx/alert", r -> server.home.withMerchant(r, this::zjxAlert));
        server.route("superFanClient/transOrderCouponInfo", r -> server.home.withMerchant(r, this::orderCouponInfo));
        server.route("popUp/showPlannedSpeed", r -> server.home.withMerchant(r, this::showPlannedSpeed));
        server.route("popUp/plannedSpeedPage", this::plannedSpeedPage);
    }

    // ---------------------------------------------------------------- the order

    /** The refusal of an order on the reader sn (empty: none) when it is unknown or not the merchant's, else null. */
    BackendServer.Response foreignTerminal(HomeRoutes.Merchant m, String sn) {
        if (sn.isEmpty()) {
            return null;
        }
        DeviceRoutes.Terminal t = server.devices.terminal(sn);
        if (t == null) {
            return BackendServer.fail(DeviceRoutes.UNKNOWN_SN, "");
        }
        return m.merchantNo.equals(t.merchantNo) ? null : BackendServer.fail(NOT_OUR_TERMINAL, "");
    }

    /**
     * amount, sn (the reader; when sent it must be a terminal bound to the merchant): a new order.
     * body: amount, accountName (the merchant's name), merchantNo, orderId, mobile, name and cardNo
     * (the settlement account's holder and masked card), and the coupons offered: the merchant's
     * largest unused deduct coupon (type 3) and encourage coupon (type 6) as deductCouponNo /
     * encourageCouponNo with their texts deduct / encourage ("" when none), overVerification.
     */
    private BackendServer.Response shopOrderShow(HomeRoutes.Merchant m, BackendServer.Request r) {
        BigDecimal amount = amount(r.get("amount"));
        if (amount == null) {
            return BackendServer.fail(WRONG_AMOUNT, "");
        }
        String sn = r.get("sn");
        BackendServer.Response refused = foreignTerminal(m, sn);
        if (refused != null) {
            return refused;
        }
        String orderId = LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%06d", sequence.incrementAndGet() % 1000000);
        orders.put(orderId, new Order(orderId, m.merchantNo, amount, sn));
        LoginRoutes.Account account = server.login.byToken(r);
        JsonObject settle = settleAccount(m.merchantNo);
        JsonObject body = new JsonObject();
        body.addProperty("amount", amount.toPlainString());
        body.addProperty("accountName", str(account.body, "merchantName"));
        body.addProperty("merchantNo", m.merchantNo);
        body.addProperty("orderId", orderId);
        body.addProperty("mobile", account.phone);
        body.addProperty("name", str(settle, "name"));
        body.addProperty("cardNo", m.settleCard);
        JsonObject deduct = bestCoupon(m.merchantNo, "3");
        JsonObject encourage = bestCoupon(m.merchantNo, "6");
        body.addProperty("deduct", deduct == null ? "" : "已选择" + str(deduct, "couponName") + str(deduct, "balance") + "元");
        body.addProperty("deductCouponNo", deduct == null ? "" : str(deduct, "couponNo"));
        body.addProperty("encourage", encourage == null ? "" : "已选择" + str(encourage, "couponName") + str(encourage, "balance") + "元");
        body.addProperty("encourageCouponNo", encourage == null ? "" : str(encourage, "couponNo"));
        body.addProperty("overVerification", "暂无");
        return BackendServer.ok(body);
    }

    /** userName: body.orderId, a new numeric bill number (16 digits) kept for mer/merGather. */
    private BackendServer.Response billNo(HomeRoutes.Merchant m, BackendServer.Request r) {
        String billNo = LocalDateTime.now(ZONE).format(NUMBER_TIME) + String.format("%04d", sequence.incrementAndGet() % 10000);
        billNos.put(billNo, m.merchantNo);
        JsonObject body = new JsonObject();
        body.addProperty("orderId", billNo);
        return BackendServer.ok(body);
    }

    // ---------------------------------------------------------------- the card

    /**
     * The reader's card data, amount, cardNo, isIccard: body.cardBin{cardType 借记卡/贷记卡, cardNo
     * (masked), bankName} from the BIN table, and mustValidate: whether the card is one whose
     * holder must be proven for this trade (seed testCards.cards mustValidate). A card of no known
     * BIN is refused.
     */
    private BackendServer.Response cardAuth(HomeRoutes.Merchant m, BackendServer.Request r) {
        String pan = r.get("cardNo").trim();
        JsonObject bin = bin(pan);
        if (!pan.matches("\\d{13,19}") || bin == null) {
            return BackendServer.fail(UNKNOWN_CARD, "");
        }
        JsonObject card = card(pan);
        swipedCards.put(m.merchantNo, pan);
        verifiedHolders.remove(m.merchantNo + "/" + pan);
        JsonObject cardBin = new JsonObject();
        cardBin.addProperty("cardType", str(bin, "cardType"));
        cardBin.addProperty("cardNo", mask(pan));
        cardBin.addProperty("bankName", str(bin, "bankName"));
        JsonObject body = new JsonObject();
        body.add("cardBin", cardBin);
        body.addProperty("mustValidate", card != null && card.has("mustValidate") && card.get("mustValidate").getAsBoolean());
        return BackendServer.ok(body);
    }

    /**
     * divNo: the face check before signing. No merchant here is put through one, so the answer is
     * a failure with error F001 (the app then goes on to the signature screen, SignActivity; a
     * success without autoMbpChannel would show "人脸认证失败" and stop). F002 (the app stops with
     * the message) when the reader is not the merchant's.
     */
    private BackendServer.Response risk120(HomeRoutes.Merchant m, BackendServer.Request r) {
        DeviceRoutes.Terminal t = server.devices.terminal(r.get("divNo"));
        if (t == null || !m.merchantNo.equals(t.merchantNo)) {
            return BackendServer.fail(NOT_OUR_TERMINAL, ERR_RISK_STOP);
        }
        return BackendServer.fail(NO_FACE_CHECK, ERR_NO_FACE_CHECK);
    }

    private interface LoginRoute {
        BackendServer.Response handle(LoginRoutes.Account a, BackendServer.Request r) throws Exception;
    }

    /**
     * Runs the route for the login of the token (these requests carry no merchantNo of their own,
     * or one that must then be the login's).
     */
    private BackendServer.Response withLogin(BackendServer.Request r, LoginRoute route) throws Exception {
        LoginRoutes.Account account = server.login.byToken(r);
        if (account == null || (!r.get("merchantNo").isEmpty() && !r.get("merchantNo").equals(account.merchantNo()))) {
            return BackendServer.fail(LoginRoutes.TOKEN_INVALID, "");
        }
        return route.handle(account, r);
    }

    /**
     * cardNo (as card/auth masked it), mobile, type 100031, smsType sms/vsms: a 6-digit code "sent"
     * to the phone (printed, as CodeRoutes does) for the holder check of the card last swiped.
     */
    private BackendServer.Response holderCode(LoginRoutes.Account a, BackendServer.Request r) {
        String pan = swipedCards.get(a.merchantNo());
        if (pan == null || !matchesCard(r.get("cardNo"), pan)) {
            return BackendServer.fail(NO_SWIPE, "");
        }
        if (!r.get("mobile").matches("^1\\d{10}$")) {
            return BackendServer.fail(AccountRoutes.WRONG_PHONE, "");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        holderCodes.put(r.get("mobile"), new String[]{code, String.valueOf(System.currentTimeMillis())});
        server.codes.lastSms = code;
        System.out.println("[SMS to " + r.get("mobile") + "] 您正在进行银行卡尾号" + pan.substring(pan.length() - 4)
                + "的交易认证，验证码为" + code + "，5分钟内有效，请勿泄露。");
        return BackendServer.ok(new JsonObject());
    }

    /**
     * data: "k=v&...&sign=MD5(k=v&...)" in chunks of 117 characters, each RSA-encrypted under the
     * login public key (Base64) and Base64-encoded again, joined by "&data=" (AllUtils.setReqParam);
     * the fields cardNo, mobileNo, merchantNo, orderNo, bizName, verifyCode, idCred, name. The code
     * must be the one sent to mobileNo, and name, ID number and phone those the card's bank holds.
     */
    private BackendServer.Response verifyUser(LoginRoutes.Account a, BackendServer.Request r) {
        Map<String, String> f = server.login.decodeData(r.get("data"));
        if (f == null) {
            return BackendServer.fail(BAD_HMAC, "");
        }
        String pan = swipedCards.get(a.merchantNo());
        if (!a.merchantNo().equals(f.get("merchantNo")) || pan == null || !matchesCard(f.getOrDefault("cardNo", ""), pan)) {
            return BackendServer.fail(NO_SWIPE, "");
        }
        String phone = f.getOrDefault("mobileNo", "");
        String[] sent = holderCodes.get(phone);
        if (sent == null || !sent[0].equals(f.get("verifyCode"))) {
            return BackendServer.fail(CodeRoutes.WRONG_CODE, "");
        }
        holderCodes.remove(phone, sent);
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CodeRoutes.SMS_TTL_MS) {
            return BackendServer.fail(CodeRoutes.STALE_CODE, "");
        }
        JsonObject card = card(pan);
        if (card == null || !str(card, "holder").equals(f.get("name")) || !str(card, "idNo").equalsIgnoreCase(f.getOrDefault("idCred", ""))
                || !str(card, "mobile").equals(phone)) {
            return BackendServer.fail(VERIFY_FAILED, "");
        }
        verifiedHolders.add(a.merchantNo() + "/" + pan);
        return BackendServer.ok(new JsonObject());
    }


    // ---------------------------------------------------------------- the collection

    /**
     * The collection (InputPwdActivity.swipeCardApi): orderNo, amount, billNo, hmac, the reader's
     * card data (cardNo, divNo, terminalNo, trackMsg, cardPwd, transTime, mbsSeqNo, transMac,
     * diviDevice, ...), fastGetMoney, isZJX, bxUnit, deductCouponNo, encourageCouponNo,
     * acqMerchantType/acqMerchantNo or superGather. Checked in this order: the order (the
     * merchant's, unpaid, same amount); the bill number (given to the merchant, unused); hmac =
     * MD5(phone + amount + trackMsg + (billNo + 20181818)), phone being the login's; the terminal
     * divNo (bound to the merchant, signed in); for the SimulatedPayManger families (seed
     * trade.macDeviceNames, by diviDevice) transMac = X9.19 MAC under the MAC key over the 16
     * bytes of MD5(divNo + trackMsg + cardPwd + md5 + transTime + mbsSeqNo), where md5 is what the
     * app passes into swiperCard as "md5": SwipeHintActivity passes the amount, so the server uses
     * the amount sent here (the other families' MACs are their vendors' and not checked); track 2
     * decrypted under the track key must carry cardNo (a terminal signed in on the YS channel has
     * no track key: not checked); the card must be in the test cards, its holder proven when it
     * needs that; the PIN block decrypted under the PIN key must hold its PIN. Then the coupons and
     * the acquiring merchant's daily quota. body: the trade as SwipeTradeModel reads it.
     */
    BackendServer.Response merGather(HomeRoutes.Merchant m, BackendServer.Request r) throws Exception {
        Order order = orders.get(r.get("orderNo"));
        if (order == null || !order.merchantNo.equals(m.merchantNo)) {
            return BackendServer.fail(NO_ORDER, "");
        }
        if (order.paid) {
            return BackendServer.fail(ORDER_PAID, "");
        }
        BigDecimal amount = amount(r.get("amount"));
        if (amount == null || amount.compareTo(order.amount) != 0) {
            return BackendServer.fail(AMOUNT_MISMATCH, "");
        }
        String billNo = r.get("billNo");
        if (!m.merchantNo.equals(billNos.get(billNo))) {
            return BackendServer.fail(BAD_BILL_NO, "");
        }
        String phone = server.login.byToken(r).phone;
        String trackMsg = r.get("trackMsg");
        if (!md5(phone + r.get("amount") + trackMsg + (Long.parseLong(billNo) + 20181818)).equalsIgnoreCase(r.get("hmac"))) {
            return BackendServer.fail(BAD_HMAC, "");
        }
        String divNo = r.get("divNo");
        DeviceRoutes.Terminal t = server.devices.terminal(divNo);
        if (t == null) {
            return BackendServer.fail(DeviceRoutes.UNKNOWN_SN, "");
        }
        if (!m.merchantNo.equals(t.merchantNo)) {
            return BackendServer.fail(NOT_OUR_TERMINAL, "");
        }
        byte[] pinKey = t.pinKey, macKey = t.macKey, tdk = t.tdk;
        if (pinKey == null || macKey == null) {
            return BackendServer.fail(NOT_SIGNED_IN, "");
        }
        String cardPwd = r.get("cardPwd");
        if (macChecked(r.get("diviDevice"))) {
            String macData = divNo + trackMsg + cardPwd + r.get("amount") + r.get("transTime") + r.get("mbsSeqNo");
            if (!retailMac(macKey, SimulatedReader.hex(md5(macData))).equalsIgnoreCase(r.get("transMac"))) {
                return BackendServer.fail(BAD_MAC, "");
            }
        }
        String pan = r.get("cardNo");
        if (tdk != null) {
            String track = decryptTrack(tdk, trackMsg);
            if (track == null) {
                return BackendServer.fail(BAD_TRACK, "");
            }
            if (!track.split("=")[0].equals(pan)) {
                return BackendServer.fail(TRACK_MISMATCH, "");
            }
        }
        JsonObject card = card(pan);
        JsonObject bin = bin(pan);
        if (card == null || bin == null) {
            return BackendServer.fail(INVALID_CARD, "");
        }
        if (card.has("mustValidate") && card.get("mustValidate").getAsBoolean()
                && !verifiedHolders.contains(m.merchantNo + "/" + pan)) {
            return BackendServer.fail(VERIFY_FIRST, "");
        }
        if (!str(card, "pin").equals(pin(pinKey, cardPwd, pan))) {
            return BackendServer.fail(WRONG_PIN, ERR_PIN);
        }

        synchronized (this) {
            if (order.paid) {
                return BackendServer.fail(ORDER_PAID, "");
            }
            if (billNos.get(billNo) == null) {
                return BackendServer.fail(BAD_BILL_NO, "");
            }
            JsonObject deduct = usableCoupon(m.merchantNo, r.get("deductCouponNo"), "3");
            JsonObject encourage = usableCoupon(m.merchantNo, r.get("encourageCouponNo"), "6");
            if ((!r.get("deductCouponNo").isEmpty() && deduct == null) || (!r.get("encourageCouponNo").isEmpty() && encourage == null)) {
                return BackendServer.fail(COUPON_GONE, "");
            }
            // the acquiring merchant: the one chosen (its quota and price), else one of the
            // merchant's region with quota left, at random
            JsonObject acq = null;
            String chosen = r.get("acqMerchantNo");
            BigDecimal price = BigDecimal.ZERO;
            if (!chosen.isEmpty() && !"0".equals(chosen)) {
                acq = acqMerchant(chosen);
                if (acq == null) {
                    return BackendServer.fail(NO_ACQ_MERCHANT, "");
                }
                if (quotaLeft(acq).compareTo(amount) < 0) {
                    return BackendServer.fail(NO_QUOTA, "");
                }
                price = new BigDecimal(str(acq, "price"));
            } else {
                List<JsonObject> open = new ArrayList<>();
                for (JsonObject a : groupMerchants(defaultGroup(m))) {
                    if (quotaLeft(a).compareTo(amount) >= 0) {
                        open.add(a);
                    }
                }
                acq = open.isEmpty() ? null : open.get(random.nextInt(open.size()));
            }

            Trade trade = new Trade();
            trade.orderId = order.orderId;
            trade.merchantNo = m.merchantNo;
            trade.billNo = billNo;
            trade.divNo = divNo;
            trade.cardNo = mask(pan);
            trade.cardType = str(bin, "cardType");
            trade.bankName = str(bin, "bankName");
            trade.holder = str(card, "holder");
            trade.amount = amount;
            BigDecimal fee = amount.multiply(new BigDecimal(str(cfg, "feeRate"))).setScale(2, RoundingMode.HALF_UP).add(price);
            trade.deductionFee = deduct == null ? BigDecimal.ZERO.setScale(2) : new BigDecimal(str(deduct, "balance")).min(fee);
            trade.verificationFee = encourage == null ? BigDecimal.ZERO.setScale(2)
                    : new BigDecimal(str(encourage, "balance")).min(fee.subtract(trade.deductionFee));
            trade.fee = fee.subtract(trade.deductionFee).subtract(trade.verificationFee);
            trade.deductCouponNo = deduct == null ? "" : r.get("deductCouponNo");
            trade.encourageCouponNo = encourage == null ? "" : r.get("encourageCouponNo");
            trade.isZJX = "1".equals(r.get("isZJX")) ? "1" : "0";
            trade.bxUnit = r.get("bxUnit");
            trade.insurance = "1".equals(trade.isZJX) ? insurancePrice(amount) : null;
            trade.bxType = "1".equals(trade.isZJX) ? (trade.insurance != null ? "SUCCESS" : "FAILED") : "";
            trade.settlement = r.get("fastGetMoney");
            trade.acqMerchantNo = acq == null ? m.merchantNo : str(acq, "acqMerchantNo");
            trade.acqMerchantName = acq == null ? str(server.login.byToken(r).body, "merchantName") : str(acq, "acqMerchantName");
            trade.acqTerminalNo = acq == null ? r.get("terminalNo") : str(acq, "terminalNo");
            trade.serialNo = String.format("%06d", sequence.incrementAndGet() % 1000000);
            trade.referenceNo = LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("HHmmss")) + trade.serialNo;
            trade.time = LocalDateTime.now(ZONE);

            order.paid = true;
            billNos.remove(billNo);
            verifiedHolders.remove(m.merchantNo + "/" + pan);
            if (deduct != null) {
                usedCoupons.add(trade.deductCouponNo);
            }
            if (encourage != null) {
                usedCoupons.add(trade.encourageCouponNo);
            }
            if (acq != null) {
                quotaUsed.merge(trade.acqMerchantNo, amount, BigDecimal::add);
            }
            trades.put(trade.orderId, trade);
            synchronized (m) {
                BigDecimal net = amount.subtract(trade.fee).subtract(trade.insurance == null ? BigDecimal.ZERO : trade.insurance);
                m.todayMoney = new BigDecimal(m.todayMoney).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
                m.unsettled = new BigDecimal(m.unsettled).add(net).setScale(2, RoundingMode.HALF_UP).toPlainString();
            }
            return BackendServer.ok(ticket(trade, r));
        }
    }

    /** The trade as SwipeTradeModel.BodyEntity reads it. */
    private JsonObject ticket(Trade t, BackendServer.Request r) {
        JsonObject b = new JsonObject();
        b.addProperty("divNo", t.divNo);
        b.addProperty("terminalNo", r.get("terminalNo"));
        b.addProperty("amount", t.amount);
        b.addProperty("bjournal", t.serialNo);
        b.addProperty("batchNo", "000001");
        b.addProperty("transTime", t.time.format(SHOW_TIME));
        b.addProperty("posMid", t.divNo);
        b.addProperty("acqMerchantName", t.acqMerchantName);
        b.addProperty("orderId", t.orderId);
        b.addProperty("fee", t.fee.toPlainString());
        b.addProperty("acqMerchantNo", t.acqMerchantNo);
        b.addProperty("userName", t.holder);
        b.addProperty("acqReferenceNo", t.referenceNo);
        b.addProperty("cardNo", t.cardNo);
        b.addProperty("acqBatchNo", "000001");
        b.addProperty("serialNo", t.serialNo);
        b.addProperty("transType", "消费");
        b.addProperty("acqTerminalNo", t.acqTerminalNo);
        b.addProperty("acqSerialNo", t.serialNo);
        b.addProperty("acqEnname", "");
        b.addProperty("bxType", t.bxType);
        b.addProperty("isBxWarn", "FAILED".equals(t.bxType) ? "1" : "0");
        b.addProperty("bxUnit", t.bxUnit);
        b.addProperty("unionpayMerNo", t.acqMerchantNo);
        b.addProperty("cardType", t.cardType);
        b.addProperty("isZJX", t.isZJX);
        b.addProperty("special", "0");
        return b;
    }

    /**
     * multipart, no login fields: the signature PNG in a file field named by the trade's orderId
     * (its file named orderId.png). An unknown order or a file that is no PNG fails; the app shows
     * header.error in its retry dialog, so error carries the text too.
     */
    private BackendServer.Response signUpload(BackendServer.Request r) {
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            Trade t = trades.get(e.getKey());
            if (t == null) {
                return BackendServer.fail(NO_ORDER, NO_ORDER);
            }
            byte[] png = e.getValue();
            if (png.length < 8 || !Arrays.equals(Arrays.copyOf(png, 8),
                    new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'})) {
                return BackendServer.fail(BAD_SIGN, BAD_SIGN);
            }
            t.signature = png;
            return BackendServer.ok(new JsonObject());
        }
        return BackendServer.fail(BAD_SIGN, BAD_SIGN);
    }

    // ---------------------------------------------------------------- coupons

    /**
     * merNo, type (3 deduct, 6 encourage), page (from 1), limit: the merchant's unused coupons of
     * that type not yet expired, body.list[]{couponNo, balance, couponName, couponEntryType,
     * createTime, endTime (ms)} and totalPage.
     */
    private BackendServer.Response couponOrderList(HomeRoutes.Merchant m, BackendServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : coupons(m.merchantNo)) {
            if (c.get("type").getAsString().equals(r.get("type")) && usable(c)) {
                JsonObject o = c.deepCopy();
                o.remove("type");
                all.add(o);
            }
        }
        int limit = Math.max(1, parseInt(r.get("limit"), 10));
        int page = Math.max(1, parseInt(r.get("page"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            list.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.addProperty("totalPage", Math.max(1, (all.size() + limit - 1) / limit));
        return BackendServer.ok(body);
    }

    private List<JsonObject> coupons(String merchantNo) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject all = server.seed.getAsJsonObject("coupons");
        if (all.has(merchantNo)) {
            for (JsonElement e : all.getAsJsonArray(merchantNo)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private boolean usable(JsonObject c) {
        return !usedCoupons.contains(c.get("couponNo").getAsString()) && c.get("endTime").getAsLong() > System.currentTimeMillis();
    }

    /** The merchant's usable coupon of that number and type, or null ("" too). */
    private JsonObject usableCoupon(String merchantNo, String couponNo, String type) {
        for (JsonObject c : coupons(merchantNo)) {
            if (c.get("couponNo").getAsString().equals(couponNo) && c.get("type").getAsString().equals(type) && usable(c)) {
                return c;
            }
        }
        return null;
    }

    /** The merchant's usable coupon of that type with the largest balance, or null. */
    private JsonObject bestCoupon(String merchantNo, String type) {
        JsonObject best = null;
        for (JsonObject c : coupons(merchantNo)) {
            if (c.get("type").getAsString().equals(type) && usable(c) && (best == null
                    || new BigDecimal(str(c, "balance")).compareTo(new BigDecimal(str(best, "balance"))) > 0)) {
                best = c;
            }
        }
        return best;
    }

    /**
     * merchantNo, orderNo: the discounts of a booked trade: deductionFee (deduct coupon),
     * verificationFee (encourage coupon), deductionMerFee, settlement_method (fastGetMoney).
     */
    private BackendServer.Response orderCouponInfo(HomeRoutes.Merchant m, BackendServer.Request r) {
        Trade t = trades.get(r.get("orderNo"));
        if (t == null || !t.merchantNo.equals(m.merchantNo)) {
            return BackendServer.fail(NO_ORDER, "");
        }
        JsonObject body = new JsonObject();
        body.addProperty("deductionFee", t.deductionFee.toPlainString());
        body.addProperty("verificationFee", t.verificationFee.toPlainString());
        body.addProperty("deductionMerFee", "0.00");
        body.addProperty("settlement_method", t.settlement.isEmpty() ? "0" : t.settlement);
        return BackendServer.ok(body);
    }

    // ---------------------------------------------------------------- acquiring merchants

    /**
     * The merchant's region for choosing an acquiring merchant: body{groupCode, provinceFlag, city}
     * (seed acquiring.merchants), or [] when it has none (no choice offered).
     */
    private BackendServer.Response merRouteArea(HomeRoutes.Merchant m, BackendServer.Request r) {
        String group = defaultGroup(m);
        if (group.isEmpty()) {
            return BackendServer.ok(new JsonArray());
        }
        JsonObject body = new JsonObject();
        body.addProperty("groupCode", group);
        body.addProperty("provinceFlag", str(acquiring, "provinceFlag"));
        body.addProperty("city", str(acquiring.getAsJsonObject("groups").getAsJsonObject(group), "city"));
        return BackendServer.ok(body);
    }

    /** The regions to choose from: body[]{groupCity, groupCode}. */
    private BackendServer.Response zxMerArea(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : acquiring.getAsJsonObject("groups").entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("groupCity", str(e.getValue().getAsJsonObject(), "city"));
            o.addProperty("groupCode", e.getKey());
            list.add(o);
        }
        return BackendServer.ok(list);
    }

    private String defaultGroup(HomeRoutes.Merchant m) {
        JsonObject merchants = acquiring.getAsJsonObject("merchants");
        return merchants.has(m.merchantNo) ? merchants.get(m.merchantNo).getAsString() : "";
    }

    /**
     * The region's merchant categories: [{sys_name, sys_value, data[{acqMerchantNo,
     * acqMerchantName, dayQuota (what is left today), price}]}]; [] for an unknown region.
     */
    private JsonArray acqTypes(String group) {
        JsonArray out = new JsonArray();
        JsonObject groups = acquiring.getAsJsonObject("groups");
        if (!groups.has(group)) {
            return out;
        }
        for (JsonElement e : groups.getAsJsonObject(group).getAsJsonArray("types")) {
            JsonObject type = e.getAsJsonObject();
            JsonArray data = new JsonArray();
            for (JsonElement a : type.getAsJsonArray("merchants")) {
                JsonObject acq = a.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("acqMerchantNo", str(acq, "acqMerchantNo"));
                o.addProperty("acqMerchantName", str(acq, "acqMerchantName"));
                o.addProperty("dayQuota", quotaLeft(acq).toPlainString());
                o.addProperty("price", str(acq, "price"));
                data.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("sys_name", str(type, "sys_name"));
            o.addProperty("sys_value", str(type, "sys_value"));
            o.add("data", data);
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> groupMerchants(String group) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject groups = acquiring.getAsJsonObject("groups");
        if (groups.has(group)) {
            for (JsonElement e : groups.getAsJsonObject(group).getAsJsonArray("types")) {
                for (JsonElement a : e.getAsJsonObject().getAsJsonArray("merchants")) {
                    out.add(a.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private JsonObject acqMerchant(String acqMerchantNo) {
        for (String group : acquiring.getAsJsonObject("groups").keySet()) {
            for (JsonObject a : groupMerchants(group)) {
                if (str(a, "acqMerchantNo").equals(acqMerchantNo)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The acquiring merchant's daily quota less what it has taken today. */
    private BigDecimal quotaLeft(JsonObject acq) {
        LocalDate today = LocalDate.now(ZONE);
        if (!today.equals(quotaDay)) {
            quotaDay = today;
            quotaUsed.clear();
        }
        BigDecimal used = quotaUsed.getOrDefault(str(acq, "acqMerchantNo"), BigDecimal.ZERO);
        return new BigDecimal(str(acq, "dayQuota")).subtract(used).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    // ---------------------------------------------------------------- insurance, pages

    /** merNo, time, source: the first-time dialog of the capital-loss guarantee was shown. */
    private BackendServer.Response zjxAlert(HomeRoutes.Merchant m, BackendServer.Request r) {
        zjxAlerts.put(m.merchantNo, r.get("time"));
        return BackendServer.ok(new JsonObject());
    }

    /** Whether the merchant has a collection booked with the capital insurance bought. */
    /** Whether the merchant has a booked trade of this amount (e.g. an activation's price). */
    boolean paid(String merchantNo, BigDecimal amount) {
        for (Trade t : trades.values()) {
            if (t.merchantNo.equals(merchantNo) && t.amount.compareTo(amount) == 0) {
                return true;
            }
        }
        return false;
    }

    boolean insured(String merchantNo) {
        for (Trade t : trades.values()) {
            if (t.merchantNo.equals(merchantNo) && "1".equals(t.isZJX) && t.insurance != null) {
                return true;
            }
        }
        return false;
    }

    /** The insurance price of the ladder tier the amount falls in (seed home.gatherSwipe.zjxladder), or null. */
    private BigDecimal insurancePrice(BigDecimal amount) {
        JsonObject home = server.seed.getAsJsonObject("home");
        if (!home.has("gatherSwipe") || !home.getAsJsonObject("gatherSwipe").has("zjxladder")) {
            return null;
        }
        for (JsonElement e : home.getAsJsonObject("gatherSwipe").getAsJsonArray("zjxladder")) {
            JsonObject tier = e.getAsJsonObject();
            BigDecimal max = new BigDecimal(str(tier, "max_num"));
            if (amount.compareTo(new BigDecimal(str(tier, "min_num"))) >= 0 && (max.signum() < 0 || amount.compareTo(max) < 0)) {
                return new BigDecimal(str(tier, "price"));
            }
        }
        return null;
    }

    /** body.plannedSpeedUrl: the page of the settlement progress of the merchant's last trade. */
    private BackendServer.Response showPlannedSpeed(HomeRoutes.Merchant m, BackendServer.Request r) {
        JsonObject body = new JsonObject();
        body.addProperty("plannedSpeedUrl", server.coreUrl() + "popUp/plannedSpeedPage?merchantNo=" + m.merchantNo);
        return BackendServer.ok(body);
    }

    /** merchantNo: the settlement progress of the merchant's last trade, as a page. */
    private BackendServer.Response plannedSpeedPage(BackendServer.Request r) {
        Trade last = null;
        for (Trade t : trades.values()) {
            if (t.merchantNo.equals(r.get("merchantNo")) && (last == null || t.time.isAfter(last.time))) {
                last = t;
            }
        }
        if (last == null) {
            return PageRoutes.page("到账进度", "暂无交易");
        }
        boolean t0 = "1".equals(last.settlement);
        return PageRoutes.page("到账进度", "订单号 " + last.orderId + "，交易金额 ¥" + last.amount.toPlainString()
                        + "，手续费 ¥" + last.fee.toPlainString(),
                "交易成功　" + last.time.format(SHOW_TIME),
                "清算中",
                t0 ? "预计今日到账" : "预计下一个工作日到账");
    }

    // ---------------------------------------------------------------- card crypto

    /** Whether the reader family's MAC is checked: the SimulatedPayManger families, by diviDevice. */
    private boolean macChecked(String diviDevice) {
        for (JsonElement e : cfg.getAsJsonArray("macDeviceNames")) {
            if (e.getAsString().equals(diviDevice)) {
                return true;
            }
        }
        return false;
    }

    /** Track 2 decrypted under the track key (BCD, 'D' for '=', F padding), or null. */
    private static String decryptTrack(byte[] tdk, String trackMsg) {
        if (trackMsg.isEmpty() || trackMsg.length() % 16 != 0 || !trackMsg.matches("[0-9A-Fa-f]+")) {
            return null;
        }
        String bcd = SimulatedReader.hex(SimulatedReader.des3(tdk, SimulatedReader.hex(trackMsg), Cipher.DECRYPT_MODE));
        String track = bcd.replaceAll("F+$", "");
        return track.matches("\\d{13,19}D\\d+") ? track.replace('D', '=') : null;
    }

    /** The PIN in an ISO 9564 format 0 block encrypted under the PIN key, or null. */
    private static String pin(byte[] pinKey, String cardPwd, String pan) {
        if (cardPwd.length() != 16 || !cardPwd.matches("[0-9A-Fa-f]+") || pan.length() < 13) {
            return null;
        }
        byte[] block = SimulatedReader.des3(pinKey, SimulatedReader.hex(cardPwd), Cipher.DECRYPT_MODE);
        String digits = pan.substring(0, pan.length() - 1);
        byte[] panBlock = SimulatedReader.hex("0000" + digits.substring(digits.length() - 12));
        for (int i = 0; i < 8; i++) {
            block[i] ^= panBlock[i];
        }
        String clear = SimulatedReader.hex(block);
        int length = Character.digit(clear.charAt(1), 16);
        if (clear.charAt(0) != '0' || length < 4 || length > 12 || !clear.substring(2 + length).matches("F*")) {
            return null;
        }
        return clear.substring(2, 2 + length);
    }

    /** ANSI X9.19 retail MAC (hex) of the data, zero-padded, under the 16-byte MAC key. */
    static String retailMac(byte[] key, byte[] data) throws Exception {
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        Cipher left = Cipher.getInstance("DES/ECB/NoPadding");
        left.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"));
        byte[] v = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                v[j] ^= padded[i + j];
            }
            v = left.doFinal(v);
        }
        Cipher right = Cipher.getInstance("DES/ECB/NoPadding");
        right.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key, 8, 16), "DES"));
        return SimulatedReader.hex(left.doFinal(right.doFinal(v)));
    }

    // ---------------------------------------------------------------- helpers

    /** The test card of that PAN (seed testCards.cards), or null. */
    private JsonObject card(String pan) {
        JsonObject all = cards.getAsJsonObject("cards");
        return all.has(pan) ? all.getAsJsonObject(pan) : null;
    }

    /** The BIN entry with the longest prefix of the PAN (seed testCards.bins), or null. */
    private JsonObject bin(String pan) {
        JsonObject best = null;
        for (JsonElement e : cards.getAsJsonArray("bins")) {
            JsonObject b = e.getAsJsonObject();
            String prefix = str(b, "prefix");
            if (pan.startsWith(prefix) && (best == null || prefix.length() > str(best, "prefix").length())) {
                best = b;
            }
        }
        return best;
    }

    /** A card number as the backend shows it: "6222 **** **** 4569". */
    static String mask(String pan) {
        return pan.substring(0, 4) + " **** **** " + pan.substring(pan.length() - 4);
    }

    /** Whether a card number the app sends back (masked, or in full) is that PAN. */
    private static boolean matchesCard(String sent, String pan) {
        return sent.equals(pan) || sent.equals(mask(pan));
    }

    private JsonObject settleAccount(String merchantNo) {
        JsonObject merchants = server.seed.getAsJsonObject("merchants");
        JsonObject seeded = merchants.has(merchantNo) ? merchants.getAsJsonObject(merchantNo) : new JsonObject();
        return seeded.has("settleAccount") ? seeded.getAsJsonObject("settleAccount") : new JsonObject();
    }

    /** A positive amount of at most 2 decimals, scaled to fen, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a.setScale(2, RoundingMode.UNNECESSARY) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
