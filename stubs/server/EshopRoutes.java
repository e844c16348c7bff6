// Part of the backend stand-in (see BackendServer): the older e-shop (shopping/*). Shops and their
// goods come from seed "eshop" (shops[]: id, merchantNo of the merchant who keeps it, phone,
// shopkeeper, shop_name, shop_address, goods[]: name, shop_price, goods_img a file this server
// serves; banners[]). shopping/searchShop finds shops by phone, shop name or shopkeeper;
// shopping/shopGoods lists a shop's goods, each at quantity 0 (for any login: the app sends its
// blank merchantNo there); shopping/shopShow gives the shop list and the banners at the top level,
// as ShoppingFragment reads them (it is hosted nowhere). shopping/goodsList pages
// the goods of the merchant's own shop; shopping/myOrder pages the merchant's orders: seed
// "eshop.orders" by merchant number and the orders mer/shopOrderShow has opened for the merchant
// (TradeRoutes.orders: its number, the time its number begins with, the login's phone as
// shopOrderShow reports it, the amount), newest first. Pages of "eshop.pageSize", p from 1.
package server;

import static server.BackendServer.ZONE;
import static server.BackendServer.pageNumber;
import static server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class EshopRoutes {
    static final String NO_SHOP = "店铺不存在";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final BackendServer server;
    private final JsonObject cfg;
    private final int pageSize;

    EshopRoutes(BackendServer server) {
        this.server = server;
        this.cfg = server.section("eshop");
        pageSize = Integer.parseInt(str(cfg, "pageSize", "10"));
    }

    void register() {
        server.route("shopping/searchShop", r -> server.home.withMerchant(r, (m, q) -> search(q.get("phoneOrName").trim())));
        server.route("shopping/shopGoods", r -> server.login.byToken(r) == null
                ? BackendServer.fail(LoginRoutes.TOKEN_INVALID, "") : goods(r.get("shopId")));
        server.route("shopping/shopShow", r -> server.home.withMerchant(r, (m, q) -> shopShow()));
        server.route("shopping/goodsList", r -> server.home.withMerchant(r, (m, q) -> goodsList(m.merchantNo, q)));
        server.route("shopping/myOrder", r -> server.home.withMerchant(r, this::myOrder));
    }

    private static String money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private List<JsonObject> shops() {
        List<JsonObject> list = new ArrayList<>();
        if (cfg.has("shops")) {
            for (JsonElement e : cfg.getAsJsonArray("shops")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A shop as the app's TradeShop reads it: id, phone, shopkeeper, shop_name, shop_address. */
    private static JsonObject shop(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "phone", "shopkeeper", "shop_name", "shop_address"}) {
            o.addProperty(k, str(s, k));
        }
        return o;
    }

    /** A good as GoodsInfo / GoodsManage read it: name, shop_price, amount (0), goods_img (URL). */
    private JsonObject good(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(g, "name"));
        o.addProperty("shop_price", money(str(g, "shop_price", "0")));
        o.addProperty("amount", 0);
        o.addProperty("goods_img", server.fileUrl(str(g, "goods_img")));
        return o;
    }

    /** phoneOrName: body.shoplist[], the shops whose phone, name or shopkeeper holds it (all when blank). */
    private BackendServer.Response search(String text) {
        JsonArray list = new JsonArray();
        for (JsonObject s : shops()) {
            if (text.isEmpty() || str(s, "phone").contains(text) || str(s, "shop_name").contains(text)
                    || str(s, "shopkeeper").contains(text)) {
                list.add(shop(s));
            }
        }
        JsonObject body = new JsonObject();
        body.add("shoplist", list);
        return BackendServer.ok(body);
    }

    /** shopId: body.shoplist.content[], the shop's goods. */
    private BackendServer.Response goods(String shopId) {
        for (JsonObject s : shops()) {
            if (str(s, "id").equals(shopId)) {
                JsonArray content = new JsonArray();
                for (JsonElement g : s.getAsJsonArray("goods")) {
                    content.add(good(g.getAsJsonObject()));
                }
                JsonObject shoplist = new JsonObject();
                shoplist.add("content", content);
                JsonObject body = new JsonObject();
                body.add("shoplist", shoplist);
                return BackendServer.ok(body);
            }
        }
        return BackendServer.fail(NO_SHOP, "");
    }

    /** The shops and banners at the top level, beside the header (no body). */
    private BackendServer.Response shopShow() {
        JsonArray list = new JsonArray();
        for (JsonObject s : shops()) {
            list.add(shop(s));
        }
        JsonArray banners = new JsonArray();
        if (cfg.has("banners")) {
            for (JsonElement e : cfg.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("banner_attachment", server.fileUrl(str(b, "banner_attachment")));
                banners.add(b);
            }
        }
        JsonObject o = new JsonObject();
        o.add("header", BackendServer.header(true, "", ""));
        o.add("shoplist", list);
        o.add("bannerList", banners);
        return BackendServer.json(o);
    }

    /** p: body{firstPage, lastPage, content[]}, a page of the rows. */
    private BackendServer.Response page(List<JsonObject> rows, BackendServer.Request r) {
        int page = pageNumber(r.get("p"));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * pageSize; i < rows.size() && i < page * pageSize; i++) {
            content.add(rows.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("firstPage", page == 1);
        body.addProperty("lastPage", page * pageSize >= rows.size());
        body.add("content", content);
        return BackendServer.ok(body);
    }

    /** The goods of the merchant's own shop (the shop whose merchantNo is the merchant's). */
    private BackendServer.Response goodsList(String merchantNo, BackendServer.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : shops()) {
            if (str(s, "merchantNo").equals(merchantNo)) {
                for (JsonElement g : s.getAsJsonArray("goods")) {
                    JsonObject o = good(g.getAsJsonObject());
                    o.remove("amount");
                    rows.add(o);
                }
            }
        }
        return page(rows, r);
    }

    /** The merchant's orders, newest first: order_no, create_time (ms), mobile_no, trans_amount. */
    private BackendServer.Response myOrder(HomeRoutes.Merchant m, BackendServer.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject seeded = cfg.has("orders") ? cfg.getAsJsonObject("orders") : new JsonObject();
        if (seeded.has(m.merchantNo)) {
            for (JsonElement e : seeded.getAsJsonArray(m.merchantNo)) {
                JsonObject s = e.getAsJsonObject();
                rows.add(order(str(s, "order_no"), LocalDateTime.parse(str(s, "create_time"), TIME),
                        str(s, "mobile_no"), new BigDecimal(str(s, "trans_amount"))));
            }
        }
        String phone = server.login.byToken(r).phone;
        for (TradeRoutes.Order o : server.trades.orders.values()) {
            if (o.merchantNo.equals(m.merchantNo)) {
                rows.add(order(o.orderId, LocalDateTime.parse(o.orderId.substring(0, 14), ORDER_TIME), phone, o.amount));
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return page(rows, r);
    }

    private static JsonObject order(String orderNo, LocalDateTime time, String mobile, BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("order_no", orderNo);
        o.addProperty("create_time", time.atZone(ZONE).toInstant().toEpochMilli());
        o.addProperty("mobile_no", mobile);
        o.addProperty("trans_amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return o;
    }
}
