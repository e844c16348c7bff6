// Part of the backend stand-in (see BackendServer): the public data every launch asks for, and
// the files the server hands out (ad images, the app's update package).
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class PubRoutes {
    private final BackendServer server;
    /** The login key pair: the app encrypts passwords under the public half (loginPubkey). */
    final KeyPair loginKeys;
    final String loginPubkey;

    PubRoutes(BackendServer server) {
        this.server = server;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            loginKeys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        loginPubkey = Base64.getEncoder().encodeToString(loginKeys.getPublic().getEncoded());
    }

    void register() {
        server.route("pub/merPubData.do", r -> pubData());
        server.route("files", r -> file(r.path.substring(r.path.lastIndexOf('/') + 1)));
        server.route("core2/files", r -> file(r.path.substring(r.path.lastIndexOf('/') + 1)));
        server.route("advAuth/adQuery", r -> adQuery(r.get("code")));
        server.route("ad/click", r -> adClick(r.get("id")));
    }

    /**
     * Versions and update fields from the seed, the login key, and the host map and pinned hosts,
     * AES-encrypted under the first 16 characters of the login key as the app decrypts them.
     */
    private BackendServer.Response pubData() throws Exception {
        JsonObject pub = server.seed.getAsJsonObject("pub");
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, "", ""));
        for (String k : pub.keySet()) {
            if (!k.equals("hostMap") && !k.equals("hostCert")) {
                o.add(k, pub.get(k));
            }
        }
        o.addProperty("downloadUrl", server.fileUrl("app-update.apk"));
        o.addProperty("loginPubkey", loginPubkey);
        String aesKey = loginPubkey.substring(0, 16);
        o.addProperty("hostMap", aesEcb(pub.get("hostMap").toString(), aesKey));
        o.addProperty("hostCert", aesEcb(pub.get("hostCert").toString(), aesKey));
        return BackendServer.json(o);
    }

    /**
     * The ad of an ad slot (the code), from the seed: {"status","msg","data":{type, img, link,
     * title, effNumber, timeNumber}}, its image and link made absolute on this server.
     */
    private BackendServer.Response adQuery(String code) {
        JsonObject ads = server.seed.getAsJsonObject("ads");
        JsonObject o = new JsonObject();
        o.addProperty("status", ads.has(code));
        o.addProperty("msg", ads.has(code) ? "" : "暂无广告");
        if (ads.has(code)) {
            JsonObject ad = ads.getAsJsonObject(code).deepCopy();
            ad.addProperty("img", server.fileUrl(ad.get("img").getAsString()));
            ad.addProperty("link", "http://127.0.0.1:" + server.port() + "/ad/click?id=" + ad.get("link").getAsString());
            o.add("data", ad);
        }
        return BackendServer.json(o);
    }

    /** A tap on an ad: the page it leads to, from the seed. */
    private BackendServer.Response adClick(String id) {
        JsonObject pages = server.seed.getAsJsonObject("adPages");
        JsonObject o = new JsonObject();
        o.addProperty("status", pages.has(id));
        o.addProperty("msg", pages.has(id) ? "" : "广告已下线");
        if (pages.has(id)) {
            o.add("data", pages.get(id));
        }
        return BackendServer.json(o);
    }

    /** AES/ECB/PKCS5Padding under the key's UTF-8 bytes, Base64. */
    static String aesEcb(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A served file: a PNG of one colour for images (the colour from the name; 64 x 64 for names
     * starting with "icon", 720 x 300 for "banner", else 360 x 640), a reader's firmware image, else
     * bytes.
     */
    private BackendServer.Response file(String name) throws Exception {
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            int w = name.startsWith("icon") ? 64 : name.startsWith("home-banner") || name.startsWith("banner") ? 720 : 360;
            int h = name.startsWith("icon") ? 64 : name.startsWith("home-banner") || name.startsWith("banner") ? 300 : 640;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.drawString(name.startsWith("icon") ? "" : name, 20, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new BackendServer.Response(200, "image/png", out.toByteArray());
        }
        if (name.startsWith("firmware-") && name.endsWith(".bin")) {
            // a reader's firmware image, firmware-FAMILY-VERSION.bin: its head line names the
            // family and version and carries the CRC-32 of the code (40 KB) that follows
            String[] fv = name.substring(9, name.length() - 4).split("-");
            byte[] code = new byte[40 * 1024];
            new java.util.Random(name.hashCode()).nextBytes(code);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(code);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(("FIRMWARE " + fv[0] + " " + fv[1] + " " + Long.toHexString(crc.getValue()) + "\n").getBytes(StandardCharsets.US_ASCII));
            out.write(code);
            return new BackendServer.Response(200, "application/octet-stream", out.toByteArray());
        }
        byte[] bytes = ("package " + name).getBytes(StandardCharsets.UTF_8);
        return new BackendServer.Response(200, "application/octet-stream", bytes);
    }
}
