// Part of the backend stand-in (see BackendServer): the device shop's catalogue and its orders
// (cjtTer/*). cjtTer/terList lists the devices of seed "shop.devices" (goods_id, goods_name, price,
// main_pic; a groupCode, when sent, keeps that category's); cjtTer/goodsDetail gives one device
// with its pictures (files this server serves), minimum quantity, colours, size and its two HTML
// blocks (goods_desc, desc_imgs, whose "files:NAME" pictures are served here); cjtTer/goOrder lets
// a merchant order; cjtTer/createGoodOrder checks the device, the quantity against its minimum, the
// price, the colour and size, the receiver, phone and address, then keeps the order to pay
// (status 0, closed after "shop.expireHour") in orders by its number, as the order screens read it
// (OrderRoutes serves the list, the detail and the payment from there). Seed "shop.groups" names
// the categories (group_code): the app asks for them nowhere. No hmac is checked (the app
// signs with placeholder keys).
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class ShopRoutes {
    static final String NO_GOODS = "商品不存在";
    static final String BAD_NUM = "购买数量有误";
    static final String BAD_PRICE = "商品价格已变动";
    static final String BAD_SPEC = "请选择正确的颜色和尺寸";
    static final String NO_RECEIVER = "请填写收货人信息";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final BackendServer server;
    private final JsonObject cfg;
    private final AtomicInteger seq = new AtomicInteger(1);
    /**
     * The device orders by order number, each as the app's order screens read it (the fields of
     * their models) plus "merchantNo": the ones created here and those OrderRoutes seeds.
     */
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    ShopRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("shop");
    }

    void register() {
        server.route("cjtTer/terList", r -> server.home.withMerchant(r, (m, q) -> list(q.get("groupCode"))));
        server.route("cjtTer/goodsDetail", r -> server.home.withMerchant(r, (m, q) -> detail(q.get("goodsId"))));
        server.route("cjtTer/goOrder", r -> server.home.withMerchant(r, (m, q) -> BackendServer.ok(new JsonObject())));
        server.route("cjtTer/createGoodOrder", r -> server.home.withMerchant(r, (m, q) -> create(m.merchantNo, q)));
    }

    private JsonArray devices() {
        return cfg.has("devices") ? cfg.getAsJsonArray("devices") : new JsonArray();
    }

    private JsonObject device(String goodsId) {
        for (JsonElement e : devices()) {
            if (str(e.getAsJsonObject(), "goods_id").equals(goodsId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The grid: every device, or a category's (groupCode). */
    private BackendServer.Response list(String groupCode) {
        JsonArray body = new JsonArray();
        for (JsonElement e : devices()) {
            JsonObject d = e.getAsJsonObject();
            if (groupCode == null || groupCode.isEmpty() || groupCode.equals(str(d, "group_code"))) {
                JsonObject o = new JsonObject();
                o.addProperty("goods_id", str(d, "goods_id"));
                o.addProperty("goods_name", str(d, "goods_name"));
                o.addProperty("price", money(str(d, "price")));
                o.addProperty("main_pic", server.fileUrl(d.getAsJsonArray("pics").get(0).getAsString()));
                body.add(o);
            }
        }
        return BackendServer.ok(body);
    }

    /** One device as MacTransDetInfo.BodyBean reads it. */
    private BackendServer.Response detail(String goodsId) {
        JsonObject d = device(goodsId);
        if (d == null) {
            return BackendServer.fail(NO_GOODS, "");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", str(d, "goods_id"));
        for (String k : new String[]{"goods_code", "hp_id", "goods_name", "goods_desc", "desc_imgs", "min_num", "size"}) {
            o.addProperty(k, str(d, k));
        }
        o.addProperty("desc_imgs", str(d, "desc_imgs").replace("files:", server.fileUrl(""))); // pictures this server serves
        o.addProperty("price", money(str(d, "price")));
        JsonArray pics = d.getAsJsonArray("pics");
        for (int i = 0; i < pics.size() && i < 3; i++) {
            o.addProperty("mainImg" + i, server.fileUrl(pics.get(i).getAsString()));
        }
        JsonArray colors = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("colors")) {
            JsonObject color = new JsonObject();
            color.addProperty("color", c.getAsString());
            colors.add(color);
        }
        o.add("color_list", colors);
        return BackendServer.ok(o);
    }

    /** The order to pay: checked as above; body.orderNo. */
    private BackendServer.Response create(String merchantNo, BackendServer.Request r) {
        JsonObject d = device(r.get("goodsId"));
        if (d == null || !str(d, "goods_code").equals(r.get("goodsCode"))) {
            return BackendServer.fail(NO_GOODS, "");
        }
        int num;
        try {
            num = Integer.parseInt(r.get("num").trim());
        } catch (NumberFormatException e) {
            return BackendServer.fail(BAD_NUM, "");
        }
        if (num < Integer.parseInt(str(d, "min_num", "1")) || num > 9999) {
            return BackendServer.fail("起订量为" + str(d, "min_num", "1"), "");
        }
        BigDecimal price = new BigDecimal(str(d, "price"));
        try {
            if (new BigDecimal(r.get("price")).compareTo(price) != 0) {
                return BackendServer.fail(BAD_PRICE, "");
            }
        } catch (NumberFormatException e) {
            return BackendServer.fail(BAD_PRICE, "");
        }
        boolean colorOk = false;
        for (JsonElement c : d.getAsJsonArray("colors")) {
            colorOk |= c.getAsString().equals(r.get("color"));
        }
        if ((d.getAsJsonArray("colors").size() > 0 && !colorOk) || !str(d, "size").equals(r.get("size"))) {
            return BackendServer.fail(BAD_SPEC, "");
        }
        if (r.get("receiver").trim().isEmpty() || r.get("receiverPhone").trim().isEmpty()
                || r.get("receiveAddress").trim().isEmpty()) {
            return BackendServer.fail(NO_RECEIVER, "");
        }
        LocalDateTime now = LocalDateTime.now(ZONE);
        String orderNo = "CJT" + now.format(NO) + String.format("%04d", seq.getAndIncrement());
        String img = server.fileUrl(d.getAsJsonArray("pics").get(0).getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("merchantNo", merchantNo);
        o.addProperty("order_no", orderNo);
        o.addProperty("order_status", OrderRoutes.TO_PAY);
        o.addProperty("goods_id", str(d, "goods_id"));
        o.addProperty("goods_code", str(d, "goods_code"));
        o.addProperty("goods_name", str(d, "goods_name"));
        o.addProperty("price", money(price.toPlainString()));
        o.addProperty("num", String.valueOf(num));
        o.addProperty("total_price", price.multiply(BigDecimal.valueOf(num)).setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("main_img", img);
        o.addProperty("mainImg0", img);
        o.addProperty("color", r.get("color"));
        o.addProperty("size", r.get("size"));
        o.addProperty("receiver", r.get("receiver").trim());
        o.addProperty("receiver_phone", r.get("receiverPhone").trim());
        o.addProperty("receive_address", r.get("receiveAddress").trim());
        o.addProperty("remark", r.get("remark"));
        o.addProperty("create_time", now.format(TIME));
        o.addProperty("expire_hour", str(cfg, "expireHour", "24"));
        o.addProperty("trans_type", "");
        o.addProperty("trans_time", "");
        o.addProperty("logistics_company", "");
        o.addProperty("logistics_order_no", "");
        o.addProperty("afterStatus", "0");
        orders.put(orderNo, o);
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", orderNo);
        return BackendServer.ok(body);
    }
}
