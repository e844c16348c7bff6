// Part of the backend stand-in (see BackendServer): the codes that prove a phone. A picture code
// (4 characters, kept per key, drawn into a PNG), an SMS code (6 digits, kept per phone and type,
// printed to stdout as the message the phone would get) and its check, which hands out a one-time
// ticket that registration and the password reset then send as "code" (AccountRoutes checks the
// codes for a change of phone and for the pay password directly).
package server;

import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class CodeRoutes {
    static final String WRONG_CODE = "验证码错误";
    static final String STALE_CODE = "验证码已失效，请重新获取";
    static final String WRONG_PIC_CODE = "图形验证码错误";
    /** How long an SMS code is good for. */
    static final long SMS_TTL_MS = 5 * 60 * 1000;

    private static final String PIC_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** Picture codes by key. */
    private final Map<String, String> picCodes = new ConcurrentHashMap<>();
    /** SMS codes by phone + "/" + type: the code and when it was sent. */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** Tickets of verified codes by phone + "/" + type. */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    volatile String lastSms;
    volatile String lastCaptcha;

    CodeRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("card/createPicCode", this::picCode);
        server.route("card/newCreateMobileCode", this::smsCode);
        server.route("mer/user/verifyMobileCode.do", this::verify);
    }

    /** key: a new 4-character code for the key, drawn into a PNG. */
    private BackendServer.Response picCode(BackendServer.Request r) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(PIC_CHARS.charAt(random.nextInt(PIC_CHARS.length())));
        }
        picCodes.put(r.get("key"), code.toString());
        lastCaptcha = code.toString();
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 27, 34 + random.nextInt(8) - 4);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new BackendServer.Response(200, "image/png", png.toByteArray());
    }

    /**
     * mobile_no, type, and when sent, key + pic_code: a new 6-digit code "sent" to the phone; for a
     * change of phone (100030) only to a phone no account has.
     */
    private BackendServer.Response smsCode(BackendServer.Request r) {
        if (!r.get("key").isEmpty() || !r.get("pic_code").isEmpty()) {
            String pic = picCodes.get(r.get("key"));
            if (pic == null || !pic.equalsIgnoreCase(r.get("pic_code"))) {
                return BackendServer.fail(WRONG_PIC_CODE, "");
            }
        }
        if (AccountRoutes.TYPE_CHANGE_PHONE.equals(r.get("type")) && server.login.accounts.containsKey(r.get("mobile_no"))) {
            return BackendServer.fail(LoginRoutes.PHONE_TAKEN, "");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(r.get("mobile_no") + "/" + r.get("type"), new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastSms = code;
        System.out.println("[SMS to " + r.get("mobile_no") + "] 您的验证码为" + code + "，5分钟内有效，请勿泄露。");
        return BackendServer.ok(new JsonPrimitive(""));
    }

    /** mobile, code, type: the SMS code checked once; the body a ticket for the next step. */
    private BackendServer.Response verify(BackendServer.Request r) {
        String wrong = check(r.get("mobile"), r.get("type"), r.get("code"));
        if (wrong != null) {
            return BackendServer.fail(wrong, "");
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(r.get("mobile") + "/" + r.get("type"), ticket);
        return BackendServer.ok(ticket);
    }

    /**
     * Checks the SMS code last sent to the phone for this type, and uses it up when it matches:
     * null when it does, else the message to show (wrong, or older than SMS_TTL_MS).
     */
    String check(String phone, String type, String code) {
        String key = phone + "/" + type;
        String[] sent = smsCodes.get(key);
        if (sent == null || code.isEmpty() || !sent[0].equals(code)) {
            return WRONG_CODE;
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_TTL_MS) {
            smsCodes.remove(key);
            return STALE_CODE;
        }
        smsCodes.remove(key, sent);
        return null;
    }

    /** Whether the ticket is the one verify gave for this phone and type; a ticket serves once. */
    boolean useTicket(String phone, String type, String ticket) {
        return !ticket.isEmpty() && tickets.remove(phone + "/" + type, ticket);
    }
}
