// The web pages the app's web screens open (their hosts can't be had): plain HTML, a title, a line
// of text and the links a job needs. Pages of the *.example hosts reach this server through the
// runner's proxy setting; core2 pages through the app's core_url.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class PageRoutes {
    /** The new-activity reward's rules page, the address activity/newActivityReward sends. */
    static final String REWARD_RULES = "https://www.payportal.example/activity/newActivityRules.html";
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
        // the shop tab's 扫码收款 (on the host gather/getGatherCode names): the merchant keys in the
        // amount (a form back to this page on the pay host), then 扫一扫 (the customer's payment code)
        // or the collection QR (微信 / 支付宝) for the customer to scan, each with that amount
        server.route("gather/gatherProcess", r -> {
            String code = r.get("gatherCode");
            String merchant = r.get("merchantName").isEmpty() ? "收款码 " + code : "商户：" + r.get("merchantName");
            java.math.BigDecimal amount;
            try {
                amount = BackendServer.money(r.get("amount"));
            } catch (NumberFormatException e) {
                amount = java.math.BigDecimal.ZERO;
            }
            if (amount.signum() <= 0) {
                return page("扫码收款", merchant + "，" + (r.get("amount").isEmpty() ? "请输入收款金额" : "收款金额有误，请重新输入"),
                        "<form action=\"https://pay.payportal.example/gather/gatherProcess\"><input type=\"hidden\" name=\"gatherCode\" value=\""
                                + code + "\">收款金额 <input name=\"amount\"> 元 <input type=\"submit\" value=\"确定\"></form>");
            }
            String pay = "https://pay.payportal.example/gather/pay?gatherCode=" + code + "&client=client&payName=";
            return page("扫码收款", merchant + "，收款金额：" + amount + "元，扫描顾客的付款码，或请顾客扫描收款码",
                    link("扫一扫", "https://pay.payportal.example/gather/scan?gatherCode=" + code + "&amount=" + amount + "&consumeType=payment"),
                    link("微信收款码", pay + "%E5%BE%AE%E4%BF%A1&amount=" + amount),
                    link("支付宝收款码", pay + "%E6%94%AF%E4%BB%98%E5%AE%9D&amount=" + amount));
        });
        // the my tab's 帮助中心 (core2 explanation): questions and answers, and the service phone
        server.route("explanation", r -> {
            String phone = BackendServer.str(server.section("home"), "servicePhone");
            return page("帮助中心", "一、如何开通收款：登录后按提示完成商户进件，审核通过即可收款。"
                            + "二、到账时间：T1 结算次个工作日到账，T0 结算当日到账。"
                            + "三、刷卡失败：请检查机具电量与蓝牙连接，重新签到后再试。"
                            + "四、修改结算卡：在“我的-结算卡”中提交新卡，审核后生效。",
                    link("联系客服 " + phone, "tel:" + phone));
        });
        // the my tab's 绑定公众号: the official account's QR to keep (long press) and scan in WeChat
        server.route("qrCode/wallet/publicAddress.html", r -> page("绑定公众号",
                "微信扫描下方二维码关注公众号，在公众号中登录商户账号完成绑定，即可接收收款到账通知",
                "<img src=\"http://www.payportal.example/files/publicAddress.png\" alt=\"公众号二维码\">",
                link("打开微信", "weixin://dl/officialaccounts")));
        // the new-activity reward's 活动规则: the seed's rules of the activity
        server.route("activity/newActivityRules.html", r -> page("活动规则",
                BackendServer.str(server.seed.getAsJsonObject("account").getAsJsonObject("newActivityReward"), "activeRules")));
        // the happy-send page's 《欢乐送活动用户协议》: the activity's terms from seed "happy"
        server.route("happysend/agreement.html", r -> {
            JsonObject happy = server.section("happy");
            JsonObject activity = happy.getAsJsonObject("activity");
            return page("欢乐送活动用户协议", "一、活动期限：" + BackendServer.str(activity, "startTime") + " 至 "
                    + BackendServer.str(activity, "endTime") + "。二、参与方式：商户开通欢乐送并支付激活金额，激活金额在活动期内冻结。"
                    + "三、返还条件：" + BackendServer.str(activity, "activitiesText") + "。四、提现：每笔手续费 "
                    + BackendServer.str(happy, "fee") + " 元；活动期满未达标的，冻结金额不予返还。"
                    + "五、商户以虚假交易套取活动资金的，平台有权取消其活动资格。");
        });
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
