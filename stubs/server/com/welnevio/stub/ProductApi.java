// Stand-in for the product, notice and report endpoints of the app's API server
// and for its risk questionnaire pages.
package com.welnevio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The catalogue of plans (type "1") and projects (type "2") with their tenders, the home page ads,
 * the notices with each user's read marks and the monthly reports, plus the risk questionnaire
 * served under /appstatichtml/ whose form sets the risk level of the session's user.
 */
public class ProductApi {

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    /** A plan or project; field names are the JSON keys of PrdModel. */
    public static class Product {
        public String id;
        public String type;
        public String name;
        public String day_number;
        public BigDecimal annual_gains;
        public BigDecimal remaining_investment_amount;
        public BigDecimal buy_min_amount;
        public BigDecimal buy_max_amount;
        public BigDecimal account_mult = BigDecimal.ZERO;
        public BigDecimal borrow_account;
        public int borrow_account_scale;
        /** "1" selling, "2" full/repaying, "3" ended. */
        public String status = "1";
        public String is_coupon = "1";
        public String borrow_name = "";
        public String borrow_way_name = "";
        public String borrow_sn = "";
        public String borrow_type = "";
        public String payment = "到期还本付息";
        public String safe = "风险准备金保障";
        public int buy_count;
        transient String des = "";
        /** Newest first. */
        public transient final List<Tender> tenders = new ArrayList<>();
    }

    /** One purchase of a product as Index/getBorrowList lists it. */
    public static class Tender {
        public String mobile;
        public String tender_account;
        public String tender_time;
        public String borrow_id;
        public String create_time;
    }

    private static class Bulletin {
        String id;
        String title;
        String create_time;
        String content;
    }

    private final Store store;
    private final ApiServer server;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final List<JsonObject> ads = new ArrayList<>();
    /** Newest first. */
    private final List<Bulletin> bulletins = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<Store.User, Set<String>> readBulletins = new HashMap<>();

    private ProductApi(ApiServer server) {
        this.server = server;
        this.store = server.store();
        Product p = plan("新手专享7天", "7", "0.10", "100000", "100", "10000");
        p.is_coupon = "0";
        take(p, "13512340001", new BigDecimal("40000"));
        p = plan("月月盈30天", "30", "0.065", "500000", "100", "50000");
        take(p, "13612340002", new BigDecimal("100000"));
        take(p, "13712340003", new BigDecimal("80000"));
        p = plan("季季盈90天", "90", "0.075", "1000000", "1000", "0");
        take(p, "13812340004", new BigDecimal("200000"));
        p = plan("半年盈180天", "180", "0.085", "300000", "1000", "100000");
        take(p, "13912340005", new BigDecimal("300000"));

        p = project("车辆周转借款", "车贷", "JK20180105", "60", "0.09", "200000", "100", "100");
        take(p, "15012340006", new BigDecimal("50000"));
        take(p, "15112340007", new BigDecimal("30000"));
        project("个人信用借款", "信用贷", "JK20180112", "15", "0.07", "50000", "50", "50");
        p = project("经营周转借款", "经营贷", "JK20180108", "120", "0.105", "500000", "1000", "1000");
        p.buy_max_amount = new BigDecimal("200000");
        p.is_coupon = "0";
        take(p, "15212340008", new BigDecimal("450000"));
        p = project("消费分期借款", "消费贷", "JK20171220", "30", "0.08", "100000", "100", "100");
        take(p, "15312340009", new BigDecimal("100000"));
        p = project("房产抵押借款", "房贷", "JK20170801", "180", "0.11", "800000", "1000", "1000");
        take(p, "15512340010", new BigDecimal("800000"));
        p.status = "3";
        // more projects than one page (pagesize 10) holds
        project("店铺装修借款", "经营贷", "JK20180115", "45", "0.085", "80000", "100", "100");
        project("子女教育借款", "消费贷", "JK20180116", "90", "0.078", "60000", "100", "100");
        project("农机购置借款", "经营贷", "JK20180117", "150", "0.095", "150000", "1000", "1000");
        project("二手车购车借款", "车贷", "JK20180118", "75", "0.088", "120000", "100", "100");
        project("医疗分期借款", "消费贷", "JK20180119", "30", "0.072", "40000", "50", "50");
        project("门店扩张借款", "经营贷", "JK20180120", "100", "0.098", "300000", "1000", "1000");
        project("货车周转借款", "车贷", "JK20180121", "60", "0.082", "90000", "100", "100");

        ads.add(obj("img_path", "https://lender.example/upload/ad_novice.jpg", "url", "https://lender.example/appstatichtml/novice.html", "title", "新手礼包"));
        ads.add(obj("img_path", "https://lender.example/upload/ad_safety.jpg", "url", "https://lender.example/appstatichtml/security.html", "title", "安全保障"));
        ads.add(obj("img_path", "https://lender.example/upload/ad_invite.jpg", "url", "https://lender.example/appstatichtml/invite.html", "title", "邀请好友"));
        bulletin("2018-01-15 10:00:00", "春节期间充值提现安排，请提前规划资金", "<p>春节期间（2月15日至2月21日）充值正常，提现将于2月22日起依次到账。</p>");
        bulletin("2018-01-08 09:30:00", "系统升级公告，升级期间暂停服务", "<p>1月10日 00:00-06:00 系统升级，期间暂停充值、提现与投资。</p>");
        bulletin("2018-01-02 15:00:00", "新手专享计划上线，年化10%", "<p>新注册用户可购买新手专享7天计划，单笔最高1万元。</p>");
        // a report each month, each announced by a notice on the 1st of the next month: more than a page of both
        for (YearMonth m = YearMonth.of(2017, 12); !m.isBefore(YearMonth.of(2016, 7)); m = m.minusMonths(1)) {
            String title = m.getYear() + "年" + m.getMonthValue() + "月运营报告";
            String url = "https://lender.example/appstatichtml/report_" + m.format(MONTH) + ".html";
            reports.add(obj("title", title, "img_path", "https://lender.example/upload/report_" + m.format(MONTH) + ".jpg", "url", url));
            bulletin(m.plusMonths(1).atDay(1) + " 09:00:00", title + "已发布", "<p>" + title + "已发布，<a href='" + url + "'>点击查看</a>。</p>");
        }
    }

    /** Registers the endpoints and the risk pages; returns the catalogue for OrderApi. */
    public static ProductApi install(ApiServer server) {
        ProductApi api = new ProductApi(server);
        server.register("Index/getIndexData", api::getIndexData);
        server.register("Index/getProductList", api::getProductList);
        server.register("Index/getProductDetail", api::getProductDetail);
        server.register("Index/getBorrowDes", api::getBorrowDes);
        server.register("Index/getBorrowList", api::getBorrowList);
        server.register("Index/getMonthlyReportList", call -> ApiServer.Reply.ok(list(page(api.reports, call))));
        server.register("Index/getBulletinList", api::getBulletinList);
        server.register("Index/getBulletinDetail", api::getBulletinDetail);
        server.httpServer().createContext("/appstatichtml/", api::riskPage);
        return api;
    }

    /** The product with this id, or null. */
    public Product product(String id) {
        return products.get(id);
    }

    /** Books a purchase: lowers the remaining amount, marks a sold-out project full and records the tender. */
    public void take(Product p, String mobile, BigDecimal amount) {
        p.remaining_investment_amount = p.remaining_investment_amount.subtract(amount);
        p.borrow_account_scale = p.borrow_account.subtract(p.remaining_investment_amount).multiply(new BigDecimal(100))
                .divide(p.borrow_account, 0, RoundingMode.DOWN).intValue();
        if (p.remaining_investment_amount.signum() <= 0) {
            p.status = "2";
        }
        p.buy_count++;
        Tender t = new Tender();
        t.mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        t.tender_account = amount.setScale(2).toPlainString();
        t.tender_time = now();
        t.create_time = t.tender_time;
        t.borrow_id = p.id;
        p.tenders.add(0, t);
    }

    /** The rows p/pagesize of the call select; the whole list when no pagesize was sent. */
    static <T> List<T> page(List<T> all, ApiServer.Call call) {
        String size = call.param("pagesize");
        if (size == null || size.isEmpty()) {
            return all;
        }
        int n = Integer.parseInt(size);
        String p = call.param("p");
        int from = Math.min(all.size(), (Math.max(1, p == null || p.isEmpty() ? 1 : Integer.parseInt(p)) - 1) * n);
        return all.subList(from, Math.min(all.size(), from + n));
    }

    /** {"list": rows}. */
    static JsonObject list(List<?> rows) {
        JsonArray array = new JsonArray();
        for (Object row : rows) {
            array.add(GSON.toJsonTree(row));
        }
        JsonObject data = new JsonObject();
        data.add("list", array);
        return data;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private Product plan(String name, String days, String rate, String total, String min, String max) {
        Product p = new Product();
        p.id = String.valueOf(products.size() + 1);
        p.type = "1";
        p.name = name;
        p.day_number = days;
        p.annual_gains = new BigDecimal(rate);
        p.borrow_account = new BigDecimal(total);
        p.remaining_investment_amount = p.borrow_account;
        p.buy_min_amount = new BigDecimal(min);
        p.buy_max_amount = new BigDecimal(max);
        p.des = "<p>" + name + "：资金分散投向平台优质借款项目，到期自动退出，本息一次回到账户余额。</p>";
        products.put(p.id, p);
        return p;
    }

    private Product project(String borrowName, String way, String sn, String days, String rate, String total, String min, String mult) {
        Product p = plan(way + "-" + sn, days, rate, total, min, "0");
        p.type = "2";
        p.borrow_name = borrowName;
        p.borrow_way_name = way;
        p.borrow_sn = sn;
        p.borrow_type = way.equals("房贷") ? "抵押借款" : "信用借款";
        p.account_mult = new BigDecimal(mult);
        p.des = "<p>借款用途：" + borrowName + "。借款人已通过平台实名认证、征信及还款能力审核。</p>";
        return p;
    }

    private void bulletin(String time, String title, String content) {
        Bulletin b = new Bulletin();
        b.id = String.valueOf(bulletins.size() + 1);
        b.create_time = time;
        b.title = title;
        b.content = content;
        bulletins.add(b);
        store.bulletins = bulletins.size();
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The read marks of a logged-in caller, whose unread count is brought up to date. */
    private Set<String> readBy(Store.User user) {
        if (user == null) {
            return new HashSet<>();
        }
        Set<String> read = readBulletins.computeIfAbsent(user, u -> new HashSet<>());
        user.unreadBulletins = bulletins.size() - read.size();
        return read;
    }

    private ApiServer.Reply getIndexData(ApiServer.Call call) {
        readBy(call.user);
        JsonArray adList = new JsonArray();
        ads.forEach(adList::add);
        JsonArray bulletinList = new JsonArray();
        for (Bulletin b : bulletins.subList(0, Math.min(3, bulletins.size()))) { // the ticker's three newest
            bulletinList.add(obj("id", b.id, "title", b.title));
        }
        JsonArray productList = new JsonArray();
        for (Product p : products.values()) {
            if (p.status.equals("1") && p.remaining_investment_amount.signum() > 0) {
                productList.add(GSON.toJsonTree(p));
            }
        }
        JsonObject data = new JsonObject();
        data.add("rollAdsList", adList);
        data.add("bulletinList", bulletinList);
        data.add("productList", productList);
        return ApiServer.Reply.ok(data);
    }

    /** order_type: 0 catalogue order, 1/2 rate ascending/descending, 3/4 term ascending/descending. */
    private ApiServer.Reply getProductList(ApiServer.Call call) {
        String type = call.param("type");
        List<Product> rows = new ArrayList<>();
        for (Product p : products.values()) {
            if (type == null || p.type.equals(type)) {
                rows.add(p);
            }
        }
        String sort = call.param("order_type");
        Comparator<Product> byRate = Comparator.comparing(p -> p.annual_gains);
        Comparator<Product> byTerm = Comparator.comparingInt(p -> Integer.parseInt(p.day_number));
        if ("1".equals(sort)) {
            rows.sort(byRate);
        } else if ("2".equals(sort)) {
            rows.sort(byRate.reversed());
        } else if ("3".equals(sort)) {
            rows.sort(byTerm);
        } else if ("4".equals(sort)) {
            rows.sort(byTerm.reversed());
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", type == null ? 0 : Integer.parseInt(type));
        data.add("product", GSON.toJsonTree(page(rows, call)));
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply getProductDetail(ApiServer.Call call) {
        Product p = products.get(call.param("id"));
        if (p == null) {
            return ApiServer.Reply.fail(40001, "产品不存在");
        }
        return ApiServer.Reply.ok(GSON.toJsonTree(p));
    }

    /** The project's description page, written from its fields. */
    private ApiServer.Reply getBorrowDes(ApiServer.Call call) {
        Product p = products.get(call.param("id"));
        if (p == null) {
            return ApiServer.Reply.fail(40001, "产品不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", p.id);
        data.addProperty("borrow_des", "<h3>" + p.borrow_name + "（" + p.borrow_sn + "）</h3>"
                + "<p>借款金额：" + p.borrow_account.toPlainString() + "元</p><p>借款期限：" + p.day_number + "天</p>"
                + "<p>年化收益：" + p.annual_gains.movePointRight(2).stripTrailingZeros().toPlainString() + "%</p>"
                + "<p>还款方式：" + p.payment + "</p><p>借款类型：" + p.borrow_type + "</p><p>本息保障：" + p.safe + "</p>" + p.des);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply getBorrowList(ApiServer.Call call) {
        Product p = products.get(call.param("id"));
        if (p == null) {
            return ApiServer.Reply.fail(40001, "产品不存在");
        }
        List<Tender> rows = page(p.tenders, call);
        int size = call.param("pagesize") == null ? Math.max(1, p.tenders.size()) : Integer.parseInt(call.param("pagesize"));
        JsonObject data = list(rows);
        data.addProperty("p", call.param("p") == null ? 1 : Integer.parseInt(call.param("p")));
        data.addProperty("pagesize", size);
        data.addProperty("count", String.valueOf(p.tenders.size()));
        data.addProperty("id", Integer.parseInt(p.id));
        data.addProperty("maxp", (p.tenders.size() + size - 1) / size);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply getBulletinList(ApiServer.Call call) {
        Set<String> read = readBy(call.user);
        List<JsonObject> rows = new ArrayList<>();
        for (Bulletin b : page(bulletins, call)) {
            rows.add(obj("id", b.id, "title", b.title, "create_time", b.create_time, "is_read", read.contains(b.id) ? "1" : "0"));
        }
        return ApiServer.Reply.ok(list(rows));
    }

    private ApiServer.Reply getBulletinDetail(ApiServer.Call call) {
        for (Bulletin b : bulletins) {
            if (b.id.equals(call.param("id"))) {
                Set<String> read = readBy(call.user);
                read.add(b.id);
                if (call.user != null) {
                    call.user.unreadBulletins = bulletins.size() - read.size();
                }
                return ApiServer.Reply.ok(obj("title", b.title, "content", b.content));
            }
        }
        return ApiServer.Reply.fail(40012, "公告不存在");
    }

    /**
     * risk.html: the questionnaire; its form posts to /appstatichtml/risk, which scores the answers and
     * stores the level as the risk of the user signed in on JDT_SID; risked.html: that user's level.
     */
    private void riskPage(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String sid = form.get("JDT_SID");
        String path = ex.getRequestURI().getPath();
        String html;
        synchronized (store) {
            Store.User user = server.userBySid(sid);
            if (!path.endsWith("/risk.html") && !path.endsWith("/risked.html") && !path.endsWith("/risk")) {
                html = null;
            } else if (user == null) {
                html = "<p>请先登录后再进行风险评估</p>";
            } else if (path.endsWith("/risk") && ex.getRequestMethod().equals("POST")) {
                int score = 0;
                for (int q = 1; q <= QUESTIONS.length; q++) {
                    String a = form.get("q" + q);
                    score += a == null || !a.matches("[1-4]") ? -100 : Integer.parseInt(a);
                }
                if (score < 0) {
                    html = questionnaire(sid, "<p style='color:red'>请完成全部题目</p>");
                } else {
                    user.risk = String.valueOf(score <= 8 ? 1 : score <= 12 ? 2 : score <= 16 ? 3 : 4);
                    html = result(sid, user.risk);
                }
            } else if (path.endsWith("/risked.html")) {
                html = result(sid, user.risk);
            } else {
                html = questionnaire(sid, "");
            }
        }
        byte[] bytes = (html == null ? "not found"
                : "<!DOCTYPE html><html><head><meta charset='utf-8'><title>风险评估</title></head><body>" + html + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ApiServer.send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", bytes);
    }

    private static final String[][] QUESTIONS = {
            {"您的年龄是？", "60岁以上", "46-60岁", "31-45岁", "30岁以下"},
            {"您的投资经验是？", "没有", "1年以下", "1-5年", "5年以上"},
            {"可用于投资的资金占家庭资产的比例？", "10%以下", "10%-25%", "25%-50%", "50%以上"},
            {"您能承受的最大投资亏损是？", "不能亏损", "10%以内", "10%-30%", "30%以上"},
            {"您的投资目标是？", "保本保值", "稳定收益", "较高收益", "高收益"},
    };

    private static final String[] LEVELS = {"未评估", "保守型", "稳健型", "平衡型", "激进型"};

    private static String questionnaire(String sid, String message) {
        StringBuilder html = new StringBuilder("<h3>风险承受能力评估</h3>").append(message)
                .append("<form method='post' action='/appstatichtml/risk'><input type='hidden' name='JDT_SID' value='").append(sid).append("'>");
        for (int q = 0; q < QUESTIONS.length; q++) {
            html.append("<p>").append(q + 1).append(". ").append(QUESTIONS[q][0]).append("</p>");
            for (int a = 1; a < QUESTIONS[q].length; a++) {
                html.append("<label><input type='radio' name='q").append(q + 1).append("' value='").append(a).append("'>")
                        .append(QUESTIONS[q][a]).append("</label><br>");
            }
        }
        return html.append("<button type='submit'>提交</button></form>").toString();
    }

    private static String result(String sid, String risk) {
        return "<h3>您的风险承受能力：" + LEVELS[Integer.parseInt(risk)] + "</h3>"
                + "<p><a href='/appstatichtml/risk.html?JDT_SID=" + sid + "'>重新评估</a></p>"
                + "<button onclick='window.android && android.jumpapp()'>完成</button>";
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }
}
