// Stand-in for the account endpoints of the app's API server.
package com.welnevio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Account endpoints: phone check, SMS codes, register, login, password resets, user info and the
 * login/trade password endpoints under User/.
 */
public class AccountApi {

    private static final Gson GSON = new Gson();

    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    public static void install(ApiServer server) {
        AccountApi api = new AccountApi(server.store());
        server.register("Index/checkMobileIsReg", api::checkMobileIsReg);
        server.register("Index/getMobileVerifyCode", api::getMobileVerifyCode);
        server.register("Index/register", api::register);
        server.register("Index/login", api::login);
        server.register("Index/resetPwd", api::resetPwd);
        server.register("User/getUserInfo", call -> {
            OrderApi.settle(call.user);
            return ApiServer.Reply.ok(uInfoData(call.user));
        });
        server.register("User/checkPwd", api::checkPwd);
        server.register("User/editPwd", api::editPwd);
        server.register("User/setTransactionPwd", api::setTransactionPwd);
        server.register("User/checkTransactionPwd", api::checkTransactionPwd);
        server.register("User/editTransactionPwd", api::editTransactionPwd);
    }

    /** The uInfo object, figures derived from the user's balance, orders and coupons. */
    public static JsonObject uInfo(Store.User u) {
        BigDecimal finance = BigDecimal.ZERO;
        BigDecimal gains = BigDecimal.ZERO;
        for (Store.Order o : u.orders) {
            if (o.order_type == 1) {
                finance = finance.add(o.total_amount);
            } else {
                gains = gains.add(o.actual_gains_amount);
            }
        }
        int usableCoupons = 0;
        OrderApi.expire(u);
        for (Store.Coupon c : u.coupons) {
            if (c.status.equals("1") || c.status.equals("2")) {
                usableCoupons++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", u.id);
        info.addProperty("mobile", u.mobile);
        info.addProperty("nick", u.nick);
        info.addProperty("true_name", u.banks.isEmpty() ? "" : u.banks.get(0).card_name);
        info.addProperty("head_img_name", u.headImg);
        info.addProperty("total_assets", u.balance.add(finance));
        info.addProperty("total_finance", finance);
        info.addProperty("account_balance", u.balance);
        info.addProperty("total_gains_amount", gains);
        info.addProperty("withdraw_max_amount", Store.WITHDRAW_MAX);
        info.addProperty("default_bank_card_id", u.banks.isEmpty() ? "0" : u.banks.get(0).id);
        info.addProperty("total_coupon", usableCoupons);
        info.addProperty("unread_bulletin_number", u.unreadBulletins);
        info.addProperty("is_transaction_pwd", u.tradePwd.isEmpty() ? 0 : 1);
        info.addProperty("risk", u.risk);
        info.add("banks", GSON.toJsonTree(u.banks));
        info.addProperty("login_token", u.token);
        return info;
    }

    /** {"uInfo": uInfo(u)}, the data of the replies that refresh the app's cached user. */
    public static JsonObject uInfoData(Store.User u) {
        JsonObject data = new JsonObject();
        data.add("uInfo", uInfo(u));
        return data;
    }

    private ApiServer.Reply checkMobileIsReg(ApiServer.Call call) {
        if (store.users.containsKey(call.param("mobile"))) {
            return ApiServer.Reply.fail(10014, "该手机号已注册");
        }
        return ApiServer.Reply.fail(10018, "该手机号未注册");
    }

    /**
     * sms_type 1 register (phone not yet registered), 2 login password, 3 trade password (card_name
     * and id_card must match the bound card).
     */
    private ApiServer.Reply getMobileVerifyCode(ApiServer.Call call) {
        String mobile = call.param("mobile");
        String type = call.param("sms_type");
        Store.User user = store.users.get(mobile);
        if ("1".equals(type)) {
            if (user != null) {
                return ApiServer.Reply.fail(10014, "该手机号已注册");
            }
        } else if ("2".equals(type) || "3".equals(type)) {
            if (user == null) {
                return ApiServer.Reply.fail(10018, "该手机号未注册");
            }
            if ("3".equals(type)) {
                if (user.banks.isEmpty()) {
                    return ApiServer.Reply.fail(10020, "请先绑定银行卡");
                }
                Store.Card card = user.banks.get(0);
                if (!card.card_name.equals(call.param("card_name")) || !card.id_card.equals(call.param("id_card"))) {
                    return ApiServer.Reply.fail(10021, "姓名或身份证号与绑定银行卡不符");
                }
            }
        } else {
            return ApiServer.Reply.fail(10019, "短信类型有误");
        }
        store.newSmsCode(mobile, type);
        return ApiServer.Reply.ok();
    }

    /** Creates the user with three new-user coupons and logs it in. */
    private ApiServer.Reply register(ApiServer.Call call) {
        String mobile = call.param("mobile");
        if (store.users.containsKey(mobile)) {
            return ApiServer.Reply.fail(10014, "该手机号已注册");
        }
        if (!store.useSmsCode(mobile, "1", call.param("verify_code"))) {
            return ApiServer.Reply.fail(10003, "验证码错误");
        }
        Store.User user = new Store.User();
        user.id = store.nextId();
        user.mobile = mobile;
        user.pwd = call.param("pwd");
        user.token = ApiServer.randomText("0123456789abcdef", 32);
        user.unreadBulletins = store.bulletins;
        addCoupon(user, "10", "1000", "30");
        addCoupon(user, "20", "3000", "60");
        addCoupon(user, "50", "10000", "90");
        store.users.put(mobile, user);
        return ApiServer.Reply.ok(uInfoData(user));
    }

    private void addCoupon(Store.User user, String amount, String limitAmount, String limitDay) {
        Store.Coupon c = new Store.Coupon();
        c.id = store.nextId();
        c.name = "新手现金抵用券";
        c.amount = new BigDecimal(amount);
        c.limit_amount = new BigDecimal(limitAmount);
        c.limit_day = limitDay;
        c.expire_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        user.coupons.add(c);
    }

    /** With pwd: password login, a new token. Without: accepted only with the user's current token. */
    private ApiServer.Reply login(ApiServer.Call call) {
        Store.User user = store.users.get(call.param("mobile"));
        if (user == null) {
            return ApiServer.Reply.fail(10018, "该手机号未注册");
        }
        String pwd = call.param("pwd");
        if (pwd == null) {
            if (user.token == null || !user.token.equals(call.token)) {
                return ApiServer.Reply.fail(10008, "登录已失效，请重新登录");
            }
        } else if (!pwd.equals(user.pwd)) {
            return ApiServer.Reply.fail(10002, "登录密码错误");
        } else {
            user.token = ApiServer.randomText("0123456789abcdef", 32);
        }
        return ApiServer.Reply.ok(uInfoData(user));
    }

    /** sms_type 2 sets the login password, 3 the trade password; the code must be the one sent for that type. */
    private ApiServer.Reply resetPwd(ApiServer.Call call) {
        String mobile = call.param("mobile");
        String type = call.param("sms_type");
        Store.User user = store.users.get(mobile);
        if (user == null) {
            return ApiServer.Reply.fail(10018, "该手机号未注册");
        }
        if (!"2".equals(type) && !"3".equals(type)) {
            return ApiServer.Reply.fail(10019, "短信类型有误");
        }
        if (!store.useSmsCode(mobile, type, call.param("verify_code"))) {
            return ApiServer.Reply.fail(10003, "验证码错误");
        }
        if ("2".equals(type)) {
            user.pwd = call.param("pwd");
        } else {
            user.tradePwd = call.param("pwd");
        }
        return ApiServer.Reply.ok();
    }

    private ApiServer.Reply checkPwd(ApiServer.Call call) {
        if (!call.user.pwd.equals(call.param("pwd"))) {
            return ApiServer.Reply.fail(10002, "登录密码错误");
        }
        return ApiServer.Reply.ok();
    }

    private ApiServer.Reply editPwd(ApiServer.Call call) {
        if (!call.user.pwd.equals(call.param("pwd"))) {
            return ApiServer.Reply.fail(10004, "原密码错误");
        }
        call.user.pwd = call.param("npwd");
        return ApiServer.Reply.ok();
    }

    private ApiServer.Reply setTransactionPwd(ApiServer.Call call) {
        if (!call.user.tradePwd.isEmpty()) {
            return ApiServer.Reply.fail(20005, "交易密码已设置");
        }
        call.user.tradePwd = call.param("pwd");
        return ApiServer.Reply.ok(uInfoData(call.user));
    }

    private ApiServer.Reply checkTransactionPwd(ApiServer.Call call) {
        if (call.user.tradePwd.isEmpty() || !call.user.tradePwd.equals(call.param("pwd"))) {
            return ApiServer.Reply.fail(20004, "原始密码有误");
        }
        return ApiServer.Reply.ok();
    }

    private ApiServer.Reply editTransactionPwd(ApiServer.Call call) {
        if (call.user.tradePwd.isEmpty() || !call.user.tradePwd.equals(call.param("pwd"))) {
            return ApiServer.Reply.fail(20004, "原始密码有误");
        }
        call.user.tradePwd = call.param("npwd");
        return ApiServer.Reply.ok();
    }
}
