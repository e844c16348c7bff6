// Part of the backend stand-in (see BackendServer): a merchant's bank cards and terminals outside the
// card-reader sign-in. Credit cards (creditCard/*): the cards each merchant has added (seed
// "cards.creditCards" by merchant number, then what the app adds, updates and deletes), their bank
// named from a BIN table (seed "cards.bins": the longest matching prefix gives bankName, cardType,
// bankCode), and a repayment reminder (warn_status true when the repayment day is at most warnDay
// days away). Terminals: merchant/boundTerminal lists the terminals DeviceRoutes keeps as bound to
// the merchant (server.devices.terminals), for one service (seed "cards.services": bpId -> the
// terminals' bp_name) or all; terminalApply/addTerminalApply takes an application for a terminal,
// checking the SMS code sent with type 100040 (CodeRoutes), and terminalApply/terminalApplyRecord
// pages the merchant's applications, newest first (seed "cards.applyRecords", "cards.pageSize").
// merchant/riskAreaList serves the region tree of the area pickers (seed "cards.areas").
package server;

import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CardRoutes {
    static final String TYPE_APPLY_TERMINAL = "100040";
    static final String BAD_CARD_NO = "请输入正确的卡号";
    static final String UNKNOWN_BIN = "暂不支持该银行卡";
    static final String BAD_PHONE = "请输入正确手机号";
    static final String BAD_DATE = "有效期必须为4为数字";
    static final String BAD_WARN = "请选择还款日期和提前天数";
    static final String CARD_TAKEN = "该卡已绑定";
    static final String NO_CARD = "未找到该卡";
    static final String NO_ADDRESS = "请输入地址";
    static final String DEBIT = "借记卡";

    /** One bank card a merchant has added. */
    static final class Card {
        final String accountNo;
        final String bankName;
        final String bankCode;
        final String cardType;
        volatile String mobile;
        /** MMYY, "" for a debit card. */
        volatile String effectiveDate;
        volatile boolean warn;
        /** The day of the month the card is repaid (1-31), 0 none; and the days before it to warn. */
        volatile int repaymentDay;
        volatile int warnDay;

        Card(String accountNo, String bankName, String bankCode, String cardType) {
            this.accountNo = accountNo;
            this.bankName = bankName;
            this.bankCode = bankCode;
            this.cardType = cardType;
        }

        /** The form creditCard/getAllCreditCard lists. */
        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("account_no", accountNo);
            o.addProperty("bank_name", bankName);
            o.addProperty("bank_code", bankCode);
            o.addProperty("mobile", mobile);
            o.addProperty("effective_date", effectiveDate);
            o.addProperty("warn_switch", warn ? "1" : "0");
            if (warn) {
                o.addProperty("repayment_date", "每月" + repaymentDay + "日");
                o.addProperty("warn_day", String.valueOf(warnDay));
            }
            o.addProperty("warn_status", warn && daysToRepayment(LocalDate.now()) <= warnDay);
            return o;
        }

        /** Days from today to the next repayment day (the month's last day when it is shorter). */
        int daysToRepayment(LocalDate today) {
            LocalDate due = today.withDayOfMonth(Math.min(repaymentDay, today.lengthOfMonth()));
            if (due.isBefore(today)) {
                LocalDate next = today.plusMonths(1);
                due = next.withDayOfMonth(Math.min(repaymentDay, next.lengthOfMonth()));
            }
            return (int) (due.toEpochDay() - today.toEpochDay());
        }
    }

    private final BackendServer server;
    private final JsonObject cfg;
    /** Cards by merchant number, in the order added. */
    final Map<String, List<Card>> cards = new ConcurrentHashMap<>();
    /** Terminal applications by merchant number, oldest first. */
    final Map<String, List<JsonObject>> applications = new ConcurrentHashMap<>();

    CardRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.seed.getAsJsonObject("cards");
        JsonObject seeded = cfg.getAsJsonObject("creditCards");
        for (String merchantNo : seeded.keySet()) {
            for (JsonElement e : seeded.getAsJsonArray(merchantNo)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject bin = bin(str(c, "accountNo"));
                Card card = new Card(str(c, "accountNo"), str(bin, "bankName"), str(bin, "bankCode"), str(bin, "cardType"));
                card.mobile = str(c, "mobile");
                card.effectiveDate = str(c, "effectiveDate");
                card.warn = "1".equals(str(c, "warnSwitch"));
                card.repaymentDay = card.warn ? Integer.parseInt(str(c, "repaymentDate")) : 0;
                card.warnDay = card.warn ? Integer.parseInt(str(c, "warnDay")) : 0;
                cards(merchantNo).add(card);
            }
        }
        JsonObject records = cfg.getAsJsonObject("applyRecords");
        for (String merchantNo : records.keySet()) {
            for (JsonElement e : records.getAsJsonArray(merchantNo)) {
                applications(merchantNo).add(e.getAsJsonObject());
            }
        }
    }

    void register() {
        server.route("creditCard/getAllCreditCard", r -> server.home.withMerchant(r, (m, q) -> allCards(m.merchantNo)));
        server.route("creditCard/getBankName", this::bankName);
        server.route("creditCard/addCreditCard", r -> server.home.withMerchant(r, (m, q) -> addCard(m.merchantNo, q)));
        server.route("creditCard/updateCreditCard", r -> server.home.withMerchant(r, (m, q) -> updateCard(m.merchantNo, q)));
        server.route("creditCard/deleteCreditCard", r -> server.home.withMerchant(r, (m, q) -> deleteCard(m.merchantNo, q)));
        server.route("merchant/boundTerminal", r -> server.home.withMerchant(r, (m, q) -> boundTerminals(m.merchantNo, q)));
        server.route("terminalApply/addTerminalApply", r -> server.home.withMerchant(r, (m, q) -> apply(m.merchantNo, q)));
        server.route("terminalApply/terminalApplyRecord", r -> server.home.withMerchant(r, (m, q) -> applyRecords(m.merchantNo, q)));
        server.route("merchant/riskAreaList", r -> BackendServer.ok(cfg.get("areas")));
    }

    /** The merchant's cards (a live list; synchronize on it). */
    List<Card> cards(String merchantNo) {
        return cards.computeIfAbsent(merchantNo, k -> new ArrayList<>());
    }

    private List<JsonObject> applications(String merchantNo) {
        return applications.computeIfAbsent(merchantNo, k -> new ArrayList<>());
    }

    /** The merchant's card with that number, or null. */
    Card card(String merchantNo, String accountNo) {
        List<Card> list = cards(merchantNo);
        synchronized (list) {
            for (Card c : list) {
                if (c.accountNo.equals(accountNo)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The BIN table's entry with the longest prefix of the card number, or null. */
    JsonObject bin(String accountNo) {
        JsonObject bins = cfg.getAsJsonObject("bins");
        String best = null;
        for (String prefix : bins.keySet()) {
            if (accountNo.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : bins.getAsJsonObject(best);
    }

    /** body: [{account_no, bank_name, bank_code, mobile, effective_date, warn_switch, repayment_date, warn_day, warn_status}]. */
    private BackendServer.Response allCards(String merchantNo) {
        JsonArray body = new JsonArray();
        List<Card> list = cards(merchantNo);
        synchronized (list) {
            for (Card c : list) {
                body.add(c.toJson());
            }
        }
        return BackendServer.ok(body);
    }

    /** accountNo → body {bankName, cardType, bankCode} by BIN; a number too short or not in the table is refused. */
    private BackendServer.Response bankName(BackendServer.Request r) {
        String no = r.get("accountNo").trim();
        if (!no.matches("\\d{14,19}")) {
            return BackendServer.fail(BAD_CARD_NO, "");
        }
        JsonObject bin = bin(no);
        return bin == null ? BackendServer.fail(UNKNOWN_BIN, "") : BackendServer.ok(bin);
    }

    /**
     * accountNo, mobile, and for a credit card effectiveDate (MMYY) and warnSwitch (with "1":
     * repaymentDate 1-31 and warnDay 1-20): the card added to the merchant's cards.
     */
    private BackendServer.Response addCard(String merchantNo, BackendServer.Request r) {
        String no = r.get("accountNo").trim();
        if (!no.matches("\\d{14,19}")) {
            return BackendServer.fail(BAD_CARD_NO, "");
        }
        JsonObject bin = bin(no);
        if (bin == null) {
            return BackendServer.fail(UNKNOWN_BIN, "");
        }
        if (!r.get("mobile").matches("1\\d{10}")) {
            return BackendServer.fail(BAD_PHONE, "");
        }
        Card card = new Card(no, str(bin, "bankName"), str(bin, "bankCode"), str(bin, "cardType"));
        card.mobile = r.get("mobile");
        card.effectiveDate = "";
        if (!DEBIT.equals(card.cardType)) {
            if (!r.get("effectiveDate").matches("(0[1-9]|1[0-2])\\d\\d")) {
                return BackendServer.fail(BAD_DATE, "");
            }
            card.effectiveDate = r.get("effectiveDate");
            String wrong = setWarn(card, r);
            if (wrong != null) {
                return BackendServer.fail(wrong, "");
            }
        }
        List<Card> list = cards(merchantNo);
        synchronized (list) {
            for (Card c : list) {
                if (c.accountNo.equals(no)) {
                    return BackendServer.fail(CARD_TAKEN, "");
                }
            }
            list.add(card);
        }
        return okMessage("添加成功");
    }

    /** accountNo, warnSwitch (with "1": repaymentDate, warnDay): the card's repayment reminder changed. */
    private BackendServer.Response updateCard(String merchantNo, BackendServer.Request r) {
        Card card = card(merchantNo, r.get("accountNo"));
        if (card == null) {
            return BackendServer.fail(NO_CARD, "");
        }
        String wrong = setWarn(card, r);
        return wrong != null ? BackendServer.fail(wrong, "") : okMessage("修改成功");
    }

    /** accountNo: the card removed from the merchant's cards. */
    private BackendServer.Response deleteCard(String merchantNo, BackendServer.Request r) {
        Card card = card(merchantNo, r.get("accountNo"));
        if (card == null) {
            return BackendServer.fail(NO_CARD, "");
        }
        List<Card> list = cards(merchantNo);
        synchronized (list) {
            list.remove(card);
        }
        return okMessage("解绑成功");
    }

    /** Sets the reminder from warnSwitch, repaymentDate, warnDay; the message when they are wrong. */
    private static String setWarn(Card card, BackendServer.Request r) {
        if (!"1".equals(r.get("warnSwitch"))) {
            synchronized (card) {
                card.warn = false;
                card.repaymentDay = 0;
                card.warnDay = 0;
            }
            return null;
        }
        int day = digits(r.get("repaymentDate")), before = digits(r.get("warnDay"));
        if (day < 1 || day > 31 || before < 1 || before > 20) {
            return BAD_WARN;
        }
        synchronized (card) {
            card.warn = true;
            card.repaymentDay = day;
            card.warnDay = before;
        }
        return null;
    }

    /** bpId → body.terList[{image_url, type_name, sn}]: the merchant's terminals of that service (all for an unknown one). */
    private BackendServer.Response boundTerminals(String merchantNo, BackendServer.Request r) {
        JsonObject services = cfg.getAsJsonObject("services");
        String bpName = services.has(r.get("bpId")) ? services.get(r.get("bpId")).getAsString() : null;
        JsonArray list = new JsonArray();
        for (DeviceRoutes.Terminal t : server.devices.terminals.values()) {
            if (t.merchantNo.equals(merchantNo) && (bpName == null || bpName.equals(t.bpName))) {
                JsonObject o = new JsonObject();
                o.addProperty("image_url", "");
                o.addProperty("type_name", t.typeName);
                o.addProperty("sn", t.sn);
                list.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.add("terList", list);
        return BackendServer.ok(body);
    }

    /**
     * code (the SMS code sent to mobile with type 100040), mobile, productType, address: a new
     * application (status "0" waiting) in the merchant's records.
     */
    private BackendServer.Response apply(String merchantNo, BackendServer.Request r) {
        if (!r.get("mobile").matches("1\\d{10}")) {
            return BackendServer.fail(BAD_PHONE, "");
        }
        String wrong = server.codes.check(r.get("mobile"), TYPE_APPLY_TERMINAL, r.get("code"));
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        if (r.get("address").trim().isEmpty()) {
            return BackendServer.fail(NO_ADDRESS, "");
        }
        LoginRoutes.Account account = server.login.byToken(r);
        JsonObject types = cfg.getAsJsonObject("productTypes");
        JsonObject o = new JsonObject();
        o.addProperty("merchant_name", account.body.has("merchantName") ? account.body.get("merchantName").getAsString() : "");
        o.addProperty("merchant_no", merchantNo);
        o.addProperty("mobilephone", r.get("mobile"));
        o.addProperty("agent_name", str(cfg, "agentName"));
        o.addProperty("status", "0");
        o.addProperty("hp_name", types.has(r.get("productType")) ? types.get(r.get("productType")).getAsString() : r.get("productType"));
        o.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        o.addProperty("address", r.get("address").trim());
        o.addProperty("remark", "");
        List<JsonObject> list = applications(merchantNo);
        synchronized (list) {
            list.add(o);
        }
        return okMessage("申请已提交");
    }

    /** p (from 1) → body {content[…], firstPage, lastPage}: one page of the applications, newest first. */
    private BackendServer.Response applyRecords(String merchantNo, BackendServer.Request r) {
        int page = Math.max(1, digits(r.get("p")));
        int size = cfg.get("pageSize").getAsInt();
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> list = applications(merchantNo);
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                all.add(list.get(i));
            }
        }
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            content.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        body.addProperty("firstPage", page == 1);
        body.addProperty("lastPage", page * size >= all.size());
        return BackendServer.ok(body);
    }

    /** Success with a message the app toasts (header.errMsg) and an empty body. */
    private static BackendServer.Response okMessage(String message) {
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, message, ""));
        o.addProperty("body", "");
        return BackendServer.json(o);
    }

    /** The number in s (digits only, "15日" reads 15), or 0. */
    private static int digits(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.isEmpty() || d.length() > 6 ? 0 : Integer.parseInt(d);
    }
}
