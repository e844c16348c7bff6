// The web pages the app's web screens open (their hosts can't be had): plain HTML, a title, a line
// of text and the links a job needs. Pages of the *.example hosts reach this server through the
// runner's proxy setting; core2 pages through the app's core_url.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class PageRoutes {
    private final BackendServer server;

    PageRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("wallet-agreement", r -> page("隐私政策", "本政策说明我们如何收集和使用您的信息。"));
        server.route("zjx/zjxExplanation", r -> page("资金安全保障服务协议",
                "exType=" + r.get("exType") + (r.get("name").isEmpty() ? "" : "，承保单位：" + r.get("name"))));
        server.route("activity", r -> page(title(r.path, "活动"), "活动详情",
                link("联系客服", "tel:4008000000"), link("下载APP", "http://download.payportal.example/files/loan.apk")));
        server.route("h5/product", r -> {
            JsonObject product = server.seed.getAsJsonObject("into").getAsJsonObject("products").getAsJsonObject(r.get("bpId"));
            return product == null ? page("服务产品", "未找到该服务产品")
                    : page(BackendServer.str(product, "bp_name"), BackendServer.str(product, "remark"));
        });
        server.route("h5/guide", r -> page("收款码使用说明与常见问题解答", "一、如何收款；二、到账时间；三、常见问题。"));
        server.route("h5/links", r -> page("网页链接", "点下面的链接",
                link("下载APP", "http://download.payportal.example/files/loan.apk"),
                link("分享", "https://www.payportal.example/albezaWxFenXiang?" + Base64.getEncoder().encodeToString(
                        ("{\"shareType\":\"1\",\"imageUrl\":\"https://www.payportal.example/files/share.png\","
                                + "\"shareUrl\":\"https://www.payportal.example/activity/invite.html\","
                                + "\"shareTitle\":\"邀请有礼\",\"shareDesc\":\"邀请商户得奖励\"}").getBytes(StandardCharsets.UTF_8))),
                link("打开微信", "weixin://dl/business/?t=abc"),
                link("关闭", "https://www.payportal.example/h5/closePayment"),
                link("微信收款", "https://pay.payportal.example/h5/pay?no=1&client=client&payName=%E5%BE%AE%E4%BF%A1&amount=12.00"),
                link("扫码付款", "https://pay.payportal.example/h5/scan?no=2&consumeType=payment"),
                link("客服电话", "tel:4008000000")));
        // a page to share: the WeChat share link (its picture on http, which the stand-in serves),
        // a goods page (cjtShare?) and its save-picture link (cjtshare/)
        server.route("h5/share", r -> page("分享有礼", "邀请商户开通收款，双方得奖励",
                link("分享给好友", "https://www.payportal.example/albezaWxFenXiang?" + Base64.getEncoder().encodeToString(
                        ("{\"shareType\":\"2\",\"imageUrl\":\"http://www.payportal.example/files/share.png\","
                                + "\"shareUrl\":\"https://www.payportal.example/activity/invite.html\","
                                + "\"shareTitle\":\"邀请有礼\",\"shareDesc\":\"邀请商户得奖励\"}").getBytes(StandardCharsets.UTF_8))),
                link("商品详情", "http://www.payportal.example/h5/cjtShare?goodsId=8"),
                link("保存分享图", "http://www.payportal.example/h5/cjtshare/save")));
        // the goods page; with operType=saveImage its share picture
        server.route("cjtShare", r -> r.get("operType").equals("saveImage") ? png(360, 640, 0xE8604C)
                : page("商品详情", "goodsId=" + r.get("goodsId")));
        // a page with a picture the user can keep (long press on it)
        server.route("h5/poster", r -> page("收款海报", "长按图片保存到相册",
                "<img src=\"http://www.payportal.example/files/poster.png\" alt=\"收款海报\">"));
        // the cashier page of a scan payment: the amount the merchant keyed in, and the link that
        // opens the scanner for the customer's payment code (the h5/links one carries no amount)
        server.route("h5/qrpay", r -> page("扫码收款", "收款金额：25.00元，请扫描顾客的微信或支付宝付款码",
                link("扫一扫", "https://pay.payportal.example/h5/scan?no=3&amount=25.00&consumeType=payment")));
    }

    /** A PNG of one colour. */
    private static BackendServer.Response png(int w, int h, int rgb) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new BackendServer.Response(200, "image/png", out.toByteArray());
    }

    /** The page's title: the file's name ("rate" for .../rate.html), or the default for an index. */
    private static String title(String path, String def) {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
        return name.isEmpty() || name.equals("index") ? def : name;
    }

    private static String link(String text, String href) {
        return "<a href=\"" + href + "\">" + text + "</a>";
    }

    static BackendServer.Response page(String title, String text, String... links) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3><p>").append(text).append("</p>");
        for (String l : links) {
            html.append("<p>").append(l).append("</p>");
        }
        html.append("</body></html>");
        return new BackendServer.Response(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
