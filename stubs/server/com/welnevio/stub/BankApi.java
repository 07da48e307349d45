// Stand-in for the bank-card, withdrawal and recharge parts of the app's API server and for its bind-card/recharge
// web pages under HTTP_BANK.
package com.welnevio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Bank list, binding/changing the card, its branch, withdrawals, the SMS recharge (Pay/prePay +
 * Pay/confirmPay) and the pages {@code bankBase() + "Index/index?JDT_SID=..."}: the bind-card form
 * (posts to Index/bindCard) and the recharge form (posts to Index/pay), acting for the session's
 * user. Recharge orders are those of Order/createRechargeOrder, completed with
 * {@link OrderApi#completeRecharge(Store, String)}.
 */
public class BankApi {

    /** id, name, limit_desc of the banks a card can be bound to. */
    private static final String[][] BANKS = {
            {"1", "中国工商银行", "单笔5万元，单日5万元"},
            {"2", "中国建设银行", "单笔5万元，单日10万元"},
            {"3", "中国农业银行", "单笔2万元，单日5万元"},
            {"4", "招商银行", "单笔5万元，单日5万元"},
    };
    /** sms_type of the recharge code (Store.smsCode(mobile, 4)). */
    private static final String SMS_RECHARGE = "4";

    private final ApiServer server;
    private final Store store;
    /** user → order_sn of the recharge whose code Pay/prePay sent. */
    private final Map<Store.User, String> prepaid = new HashMap<>();

    private BankApi(ApiServer server) {
        this.server = server;
        this.store = server.store();
    }

    public static BankApi install(ApiServer server) {
        BankApi api = new BankApi(server);
        server.register("Index/getBankList", api::getBankList);
        server.register("User/saveBankInfo", call -> api.saveCard(call.user, call.params));
        server.register("User/editBankCardBranch", api::editBankCardBranch);
        server.register("Order/createWithdrawOrder", api::createWithdrawOrder);
        server.register("Pay/prePay", api::prePay);
        server.register("Pay/confirmPay", api::confirmPay);
        server.httpServer().createContext("/v2.0/Pay/", api::page);
        return api;
    }

    /** What the bind-card form does for the session's user; null when bound, else the refusal msg. */
    public String bindCard(String sid, String cardName, String idCard, String cardNumber, String bankId, String mobile) {
        Map<String, String> form = new HashMap<>();
        form.put("card_name", cardName);
        form.put("id_card", idCard);
        form.put("bank_card_number", cardNumber);
        form.put("bank_id", bankId);
        form.put("mobile", mobile);
        synchronized (store) {
            return refusal(act(sid, "bindCard", form));
        }
    }

    /**
     * What the recharge form does for the session's user: pays the pending recharge orderSn, or
     * without one credits amount. Null when paid, else the refusal msg.
     */
    public String payRecharge(String sid, String orderSn, String amount) {
        Map<String, String> form = new HashMap<>();
        form.put("order_sn", orderSn);
        form.put("pay_money", amount);
        synchronized (store) {
            return refusal(act(sid, "pay", form));
        }
    }

    private static String refusal(ApiServer.Reply reply) {
        return reply.rt == 1 ? null : reply.msg;
    }

    private ApiServer.Reply getBankList(ApiServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] b : BANKS) {
            JsonObject bank = new JsonObject();
            bank.addProperty("id", b[0]);
            bank.addProperty("name", b[1]);
            bank.addProperty("limit_desc", b[2]);
            bank.addProperty("logo_path", "");
            list.add(bank);
        }
        return ApiServer.Reply.ok(list);
    }

    /** Binds the card, or replaces the bound one (its branch details then have to be filled in again). */
    private ApiServer.Reply saveCard(Store.User user, Map<String, String> p) {
        for (String key : new String[] {"card_name", "id_card", "bank_card_number", "bank_id", "mobile"}) {
            if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                return ApiServer.Reply.fail(20010, "请填写完整的银行卡信息");
            }
        }
        String[] bank = null;
        for (String[] b : BANKS) {
            bank = b[0].equals(p.get("bank_id")) ? b : bank;
        }
        if (bank == null) {
            return ApiServer.Reply.fail(20011, "请选择银行");
        }
        Store.Card card = new Store.Card();
        card.id = user.banks.isEmpty() ? store.nextId() : user.banks.get(0).id;
        card.bank_id = bank[0];
        card.bank_name = bank[1];
        card.limit_desc = bank[2];
        card.bank_card_number = p.get("bank_card_number").trim();
        card.card_name = p.get("card_name").trim();
        card.id_card = p.get("id_card").trim();
        card.mobile = p.get("mobile").trim();
        if (user.banks.isEmpty()) {
            user.banks.add(card);
        } else {
            user.banks.set(0, card);
        }
        return ApiServer.Reply.ok(AccountApi.uInfoData(user));
    }

    private ApiServer.Reply editBankCardBranch(ApiServer.Call call) {
        Store.Card card = card(call.user, call.param("id"));
        if (card == null) {
            return ApiServer.Reply.fail(20012, "银行卡不存在");
        }
        String province = call.param("province");
        String city = call.param("city");
        String branch = call.param("branch");
        if (province == null || province.isEmpty() || city == null || city.isEmpty() || branch == null || branch.isEmpty()) {
            return ApiServer.Reply.fail(20013, "请填写完整的开户行信息");
        }
        card.bank_province = province;
        card.bank_city = city;
        card.bank_branch = branch;
        card.bank_location = province + city;
        return ApiServer.Reply.ok(AccountApi.uInfoData(call.user));
    }

    /** Debits the balance into withdraw records ("1" applying), one per WITHDRAW_MAX part. */
    private ApiServer.Reply createWithdrawOrder(ApiServer.Call call) {
        Store.User u = call.user;
        if (card(u, call.param("bank_card_id")) == null) {
            return ApiServer.Reply.fail(20012, "银行卡不存在");
        }
        if (u.tradePwd.isEmpty() || !u.tradePwd.equals(call.param("pwd"))) {
            return ApiServer.Reply.fail(20004, "交易密码错误");
        }
        BigDecimal amount = amount(call.param("amount"));
        if (amount == null || amount.compareTo(new BigDecimal(2)) < 0) {
            return ApiServer.Reply.fail(20007, "提现金额不能小于2元");
        }
        if (amount.compareTo(u.balance) > 0) {
            return ApiServer.Reply.fail(20006, "提现金额超出可提现余额");
        }
        for (BigDecimal left = amount; left.signum() > 0; left = left.subtract(Store.WITHDRAW_MAX)) {
            BigDecimal part = left.min(Store.WITHDRAW_MAX);
            u.balance = u.balance.subtract(part);
            record(u, 4, "1", "提现", part, "W");
        }
        return ApiServer.Reply.ok(AccountApi.uInfoData(u));
    }

    /** Sends the code for the user's pending recharge id (an order_id of Order/createRechargeOrder). */
    private ApiServer.Reply prePay(ApiServer.Call call) {
        if (pendingRecharge(call.user, call.param("id")) == null) {
            return ApiServer.Reply.fail(30001, "充值订单不存在");
        }
        prepaid.put(call.user, call.param("id"));
        store.newSmsCode(call.user.mobile, SMS_RECHARGE);
        return ApiServer.Reply.ok();
    }

    /** Pays the recharge Pay/prePay sent the code for. */
    private ApiServer.Reply confirmPay(ApiServer.Call call) {
        String sn = prepaid.get(call.user);
        if (sn == null || pendingRecharge(call.user, sn) == null) {
            return ApiServer.Reply.fail(30002, "请先获取验证码");
        }
        if (!store.useSmsCode(call.user.mobile, SMS_RECHARGE, call.param("sms_code"))) {
            return ApiServer.Reply.fail(10003, "验证码错误");
        }
        prepaid.remove(call.user);
        OrderApi.completeRecharge(store, sn);
        return ApiServer.Reply.ok(AccountApi.uInfoData(call.user));
    }

    /** The user's card with this id, or null. */
    private static Store.Card card(Store.User u, String id) {
        for (Store.Card c : u.banks) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The user's pending recharge with this order_sn, or with null the newest one; null if none. */
    private static Store.Transaction pendingRecharge(Store.User u, String orderSn) {
        for (int i = u.transactions.size() - 1; i >= 0; i--) {
            Store.Transaction t = u.transactions.get(i);
            if (t.order_type == 2 && "1".equals(t.status) && (orderSn == null || t.order_sn.equals(orderSn))) {
                return t;
            }
        }
        return null;
    }

    /** The amount in whole cents when it is a positive number, else null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text).setScale(2, RoundingMode.DOWN);
            return a.signum() > 0 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void record(Store.User u, int orderType, String status, String what, BigDecimal amount, String prefix) {
        OrderApi.record(u, orderType, status, what, amount, prefix + ProductApi.now().replaceAll("\\D", "") + store.nextId());
    }

    /** The form POSTs of the pages, for the session's user; called with the store locked. */
    private ApiServer.Reply act(String sid, String action, Map<String, String> form) {
        Store.User u = server.userBySid(sid);
        if (u == null) {
            return ApiServer.Reply.fail(10007, "请先登录");
        }
        if (action.equals("bindCard")) {
            return saveCard(u, form);
        }
        if (u.banks.isEmpty()) {
            return ApiServer.Reply.fail(10020, "请先绑定银行卡");
        }
        String sn = form.get("order_sn");
        if (sn != null && !sn.isEmpty()) {
            if (pendingRecharge(u, sn) == null) {
                return ApiServer.Reply.fail(30001, "充值订单不存在");
            }
            OrderApi.completeRecharge(store, sn);
            return ApiServer.Reply.ok();
        }
        BigDecimal amount = amount(form.get("pay_money"));
        if (amount == null) {
            return ApiServer.Reply.fail(30003, "充值金额有误");
        }
        u.balance = u.balance.add(amount);
        record(u, 2, "9", "账户充值", amount, "R");
        return ApiServer.Reply.ok();
    }

    /**
     * GET Index/index: the bind-card form when the URL carries user_bank_id (BankCardNet.getBank) or
     * the user has no card, else the recharge form. POST Index/bindCard and Index/pay: the forms'
     * effect; on success a page calling android.payback("2"), or after binding with a pay_money the
     * recharge form. Refusals answer 400 with the msg.
     */
    private void page(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String action = ex.getRequestURI().getPath().replaceFirst("^/v2\\.0/Pay/Index/", "");
        String sid = p.get("JDT_SID");
        String html;
        int status = 200;
        synchronized (store) {
            Store.User u = server.userBySid(sid);
            if (u == null) {
                html = page("提示", "<p>请先登录</p>");
                status = 400;
            } else if (action.equals("index")) {
                html = p.containsKey("user_bank_id") || u.banks.isEmpty() ? bindForm(sid, p.get("pay_money")) : payForm(u, sid, p.get("pay_money"));
            } else {
                ApiServer.Reply reply = ex.getRequestMethod().equals("POST") && (action.equals("bindCard") || action.equals("pay"))
                        ? act(sid, action, p) : ApiServer.Reply.fail(10404, "页面不存在");
                if (reply.rt != 1) {
                    html = page("提示", "<p>" + esc(reply.msg) + "</p><button onclick=\"history.back()\">返回</button>");
                    status = 400;
                } else if (action.equals("bindCard") && amount(p.get("pay_money")) != null) {
                    html = payForm(u, sid, p.get("pay_money"));
                } else {
                    html = page("成功", "<p>" + (action.equals("pay") ? "充值成功" : "绑卡成功")
                            + "</p><script>if (window.android) android.payback(\"2\");</script>");
                }
            }
        }
        ApiServer.send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private String bindForm(String sid, String payMoney) {
        StringBuilder banks = new StringBuilder();
        for (String[] b : BANKS) {
            banks.append("<option value=\"").append(b[0]).append("\">").append(b[1]).append("</option>");
        }
        return page("绑定银行卡", "<form method=\"post\" action=\"bindCard?JDT_SID=" + esc(sid) + "\">"
                + "<p>持卡人 <input name=\"card_name\"></p><p>身份证号 <input name=\"id_card\"></p>"
                + "<p>银行卡号 <input name=\"bank_card_number\"></p><p>银行 <select name=\"bank_id\">" + banks + "</select></p>"
                + "<p>预留手机号 <input name=\"mobile\"></p>"
                + "<input type=\"hidden\" name=\"pay_money\" value=\"" + esc(payMoney) + "\">"
                + "<button type=\"submit\">绑定</button> <button type=\"button\" onclick=\"android.payback('1')\">取消</button></form>");
    }

    /** Pays the newest pending recharge order when there is one, else the amount given (editable). */
    private String payForm(Store.User u, String sid, String payMoney) {
        Store.Card card = u.banks.get(0);
        Store.Transaction order = pendingRecharge(u, null);
        String tail = card.bank_card_number.substring(Math.max(0, card.bank_card_number.length() - 4));
        String amountField = order != null
                ? order.transaction_amount.toPlainString() + " 元<input type=\"hidden\" name=\"order_sn\" value=\"" + esc(order.order_sn) + "\">"
                : "<input name=\"pay_money\" value=\"" + (amount(payMoney) == null ? "" : esc(payMoney)) + "\"> 元";
        return page("充值", "<form method=\"post\" action=\"pay?JDT_SID=" + esc(sid) + "\">"
                + "<p>" + esc(card.bank_name) + "（尾号" + esc(tail) + "）</p><p>充值金额 " + amountField + "</p>"
                + "<button type=\"submit\">确认充值</button> <button type=\"button\" onclick=\"android.payback('1')\">取消</button></form>");
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + content + "</body></html>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
