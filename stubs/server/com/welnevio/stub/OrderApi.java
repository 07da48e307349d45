// Stand-in for the coupon, purchase, recharge-order and record endpoints of the app's API server.
package com.welnevio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purchases of plans (createBuyOrder + confirmBuy) and projects (tender) paid from the balance with
 * an optional coupon, recharge orders that the pay pages complete through
 * {@link #completeRecharge(Store, String)}, the user's coupons, holdings and transaction records.
 * Holdings whose back_section_time has come are paid back when the lists are read.
 */
public class OrderApi {

    private static final Gson GSON = new Gson();

    /** A purchase order with the further BuyOrderModel fields the holding screens read. */
    public static class Purchase extends Store.Order {
        public String name;
        public String tname;
        public String borrow_sn;
        public String product_annual_gains;
        public String pay_time;
        public String product_day_number;
        public String interest_start_date;
        public String interest_end_date;
        public String back_section_time;
        public String back_section_mode;
        public String actual_ransom_amount = "0.00";
    }

    /** An order made by createBuyOrder and not yet confirmed. */
    private static class Pending {
        Store.User user;
        String productId;
        String amount;
        String couponId;
    }

    private final Store store;
    private final ProductApi catalogue;
    private final Map<String, Pending> pending = new HashMap<>();

    private OrderApi(Store store, ProductApi catalogue) {
        this.store = store;
        this.catalogue = catalogue;
    }

    public static void install(ApiServer server, ProductApi catalogue) {
        OrderApi api = new OrderApi(server.store(), catalogue);
        server.register("User/getCouponList", api::getCouponList);
        server.register("Order/createBuyOrder", api::createBuyOrder);
        server.register("Order/confirmBuy", api::confirmBuy);
        server.register("Order/tender", api::tender);
        server.register("Order/createRechargeOrder", api::createRechargeOrder);
        server.register("Order/getInvestmentAmount", api::getInvestmentAmount);
        server.register("Order/getTransactionRecordList", api::getTransactionRecordList);
    }

    /**
     * Completes the pending recharge order orderSn (the order_id of Order/createRechargeOrder):
     * credits its amount to the balance and turns it into a finished recharge record. Returns that
     * record, or null when no pending recharge has this order_sn.
     */
    public static Store.Transaction completeRecharge(Store store, String orderSn) {
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                for (Store.Transaction t : u.transactions) {
                    if (t.order_type == 2 && "1".equals(t.status) && t.order_sn.equals(orderSn)) {
                        u.balance = u.balance.add(t.transaction_amount);
                        t.status = "9";
                        t.transaction_time = ProductApi.now();
                        t.account_balance = u.balance;
                        return t;
                    }
                }
            }
            return null;
        }
    }

    static Store.Transaction record(Store.User u, int orderType, String status, String what, BigDecimal amount, String sn) {
        Store.Transaction t = new Store.Transaction();
        t.order_type = orderType;
        t.status = status;
        t.transaction_type = what;
        t.transaction_amount = amount;
        t.transaction_time = ProductApi.now();
        t.order_sn = sn;
        t.account_balance = u.balance;
        u.transactions.add(t);
        return t;
    }

    private String sn(String prefix) {
        return prefix + ProductApi.now().replaceAll("\\D", "") + store.nextId();
    }

    /**
     * Pays back the holdings whose back_section_time has come: principal and gains go to the
     * balance. Run before the user's figures or lists are answered.
     */
    static void settle(Store.User u) {
        String today = LocalDate.now().toString();
        for (Store.Order o : u.orders) {
            if (!(o instanceof Purchase)) {
                continue;
            }
            Purchase p = (Purchase) o;
            if (p.order_type == 1 && p.back_section_time.compareTo(today) <= 0) {
                p.order_type = 2;
                p.actual_gains_amount = p.gains_amount;
                p.actual_ransom_amount = p.total_amount.toPlainString();
                u.balance = u.balance.add(p.total_amount).add(p.gains_amount);
                record(u, 3, "9", "回款-" + p.name, p.total_amount.add(p.gains_amount), p.order_sn);
            }
        }
    }

    /** The user's coupon with this id, or null. */
    private static Store.Coupon coupon(Store.User u, String id) {
        for (Store.Coupon c : u.coupons) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Marks the coupons past their expire_time expired ("4"). */
    static void expire(Store.User u) {
        String today = LocalDate.now().toString();
        for (Store.Coupon c : u.coupons) {
            if ((c.status.equals("1") || c.status.equals("2")) && c.expire_time.compareTo(today) < 0) {
                c.status = "4";
            }
        }
    }

    /**
     * True when a coupon id was sent (not empty or "0") for a product that takes coupons; one sent
     * for a product with is_coupon "0" is left unused.
     */
    private static boolean takesCoupon(ProductApi.Product p, String couponId) {
        return couponId != null && !couponId.isEmpty() && !couponId.equals("0") && !p.is_coupon.equals("0");
    }

    /**
     * Checks a purchase of amount on the product with the coupon id (none when empty or "0");
     * returns the refusal, or null when the purchase can be made.
     */
    private ApiServer.Reply check(Store.User u, String productId, String amountText, String couponId) {
        ProductApi.Product p = catalogue.product(productId);
        if (p == null) {
            return ApiServer.Reply.fail(40001, "产品不存在");
        }
        if (!p.status.equals("1") || p.remaining_investment_amount.signum() <= 0) {
            return ApiServer.Reply.fail(40002, "该产品已售罄或已结束");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText);
        } catch (RuntimeException e) {
            return ApiServer.Reply.fail(40003, "投资金额有误");
        }
        if (amount.signum() <= 0) {
            return ApiServer.Reply.fail(40003, "投资金额有误");
        }
        if (amount.compareTo(p.remaining_investment_amount) > 0) {
            return ApiServer.Reply.fail(40006, "投资金额不能大于剩余可投资！");
        }
        if (amount.compareTo(p.buy_min_amount) < 0) {
            return ApiServer.Reply.fail(40004, "购买不能低于起购金额！");
        }
        if (p.buy_max_amount.signum() > 0 && amount.compareTo(p.buy_max_amount) > 0) {
            return ApiServer.Reply.fail(40005, "购买金额不能超过购买上限！");
        }
        if (p.account_mult.signum() > 0 && amount.remainder(p.account_mult).signum() != 0) {
            return ApiServer.Reply.fail(40007, "投资金额应为" + p.account_mult.toPlainString() + "的倍数");
        }
        BigDecimal pay = amount;
        if (takesCoupon(p, couponId)) {
            expire(u);
            Store.Coupon c = coupon(u, couponId);
            if (c == null || !(c.status.equals("1") || c.status.equals("2"))) {
                return ApiServer.Reply.fail(40009, "抵用券不可用");
            }
            if (amount.compareTo(c.limit_amount) < 0 || Integer.parseInt(p.day_number) < Integer.parseInt(c.limit_day)) {
                return ApiServer.Reply.fail(40009, "未满足抵用券使用条件");
            }
            pay = amount.subtract(c.amount).max(BigDecimal.ZERO);
        }
        if (pay.compareTo(u.balance) > 0) {
            return ApiServer.Reply.fail(40008, "账户余额不足，请先充值");
        }
        return null;
    }

    /** Makes a purchase check() accepted: debits the balance, books it on the product, uses the coupon, records order and transaction. */
    private Purchase buy(Store.User u, String productId, String amountText, String couponId) {
        ProductApi.Product p = catalogue.product(productId);
        BigDecimal amount = new BigDecimal(amountText).setScale(2, RoundingMode.DOWN);
        Store.Coupon c = takesCoupon(p, couponId) ? coupon(u, couponId) : null;
        BigDecimal pay = c == null ? amount : amount.subtract(c.amount).max(BigDecimal.ZERO);
        if (c != null) {
            c.status = "3";
        }
        u.balance = u.balance.subtract(pay);
        catalogue.take(p, u.mobile, amount);
        Purchase o = new Purchase();
        o.id = store.nextId();
        o.order_sn = sn("B");
        o.product_id = p.id;
        o.product_name = p.name;
        o.name = p.name;
        o.tname = p.borrow_way_name;
        o.borrow_sn = p.borrow_sn;
        o.type = Integer.parseInt(p.type);
        o.total_amount = amount;
        o.product_annual_gains = p.annual_gains.toPlainString();
        o.pay_time = ProductApi.now();
        o.product_day_number = p.day_number;
        LocalDate start = LocalDate.now().plusDays(1);
        o.interest_start_date = start.toString();
        o.interest_end_date = start.plusDays(Integer.parseInt(p.day_number)).toString();
        o.back_section_time = o.interest_end_date;
        o.back_section_mode = p.payment;
        o.gains_amount = amount.multiply(p.annual_gains).multiply(new BigDecimal(p.day_number))
                .divide(new BigDecimal(365), 2, RoundingMode.DOWN);
        u.orders.add(o);
        record(u, 1, "9", "购买-" + p.name, pay, o.order_sn);
        return o;
    }

    /** status 0 (or none) all, 1/2 usable, 3 used, 4 expired; amount/day keep the coupons usable on such a purchase. */
    private ApiServer.Reply getCouponList(ApiServer.Call call) {
        expire(call.user);
        String status = call.param("status");
        String amount = call.param("amount");
        String day = call.param("day");
        List<Store.Coupon> rows = new ArrayList<>();
        for (Store.Coupon c : call.user.coupons) {
            boolean usable = c.status.equals("1") || c.status.equals("2");
            if ((status == null || status.equals("0") || status.isEmpty()
                    || (status.equals("1") || status.equals("2") ? usable : c.status.equals(status)))
                    && (amount == null || amount.isEmpty() || c.limit_amount.compareTo(new BigDecimal(amount)) <= 0)
                    && (day == null || day.isEmpty() || Integer.parseInt(c.limit_day) <= Integer.parseInt(day))) {
                rows.add(c);
            }
        }
        return ApiServer.Reply.ok(ProductApi.list(ProductApi.page(rows, call)));
    }

    private ApiServer.Reply createBuyOrder(ApiServer.Call call) {
        ApiServer.Reply refusal = check(call.user, call.param("product_id"), call.param("total_amount"), call.param("uc_id"));
        if (refusal != null) {
            return refusal;
        }
        Pending order = new Pending();
        order.user = call.user;
        order.productId = call.param("product_id");
        order.amount = call.param("total_amount");
        order.couponId = call.param("uc_id");
        String id = store.nextId();
        pending.put(id, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        return ApiServer.Reply.ok(data);
    }

    /** Pays the order made by createBuyOrder, checking it again against the current state. */
    private ApiServer.Reply confirmBuy(ApiServer.Call call) {
        Pending order = pending.get(call.param("id"));
        if (order == null || order.user != call.user) {
            return ApiServer.Reply.fail(40010, "订单不存在");
        }
        ApiServer.Reply refusal = check(call.user, order.productId, order.amount, order.couponId);
        if (refusal != null) {
            return refusal;
        }
        pending.remove(call.param("id"));
        JsonObject data = new JsonObject();
        data.add("orderInfo", GSON.toJsonTree(buy(call.user, order.productId, order.amount, order.couponId)));
        return ApiServer.Reply.ok(data);
    }

    /** Project purchase in one step; id is the user's id, bid the project, uc_id "0" for none. */
    private ApiServer.Reply tender(ApiServer.Call call) {
        if (!call.user.id.equals(call.param("id"))) {
            return ApiServer.Reply.fail(40011, "用户信息不符");
        }
        ProductApi.Product p = catalogue.product(call.param("bid"));
        if (p == null || !p.type.equals("2")) {
            return ApiServer.Reply.fail(40001, "产品不存在");
        }
        ApiServer.Reply refusal = check(call.user, p.id, call.param("account"), call.param("uc_id"));
        if (refusal != null) {
            return refusal;
        }
        Purchase o = buy(call.user, p.id, call.param("account"), call.param("uc_id"));
        JsonObject info = new JsonObject();
        info.addProperty("borrow_name", p.borrow_name);
        info.addProperty("tender_account", o.total_amount);
        info.addProperty("borrow_sn", p.borrow_sn);
        info.addProperty("tname", p.borrow_way_name);
        JsonObject data = new JsonObject();
        data.add("borrowInfo", info);
        return ApiServer.Reply.ok(data);
    }

    /** Records a pending recharge (order_type 2, status "1") on one of the user's cards; order_id is its order_sn. */
    private ApiServer.Reply createRechargeOrder(ApiServer.Call call) {
        boolean ownCard = false;
        for (Store.Card card : call.user.banks) {
            ownCard |= card.id.equals(call.param("bank_card_id"));
        }
        if (!ownCard) {
            return ApiServer.Reply.fail(40013, "银行卡不存在");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.param("amount")).setScale(2, RoundingMode.DOWN);
        } catch (RuntimeException e) {
            return ApiServer.Reply.fail(40003, "充值金额有误");
        }
        if (amount.signum() <= 0) {
            return ApiServer.Reply.fail(40003, "充值金额有误");
        }
        Store.Transaction t = record(call.user, 2, "1", "账户充值", amount, sn("R"));
        JsonObject data = new JsonObject();
        data.addProperty("order_id", t.order_sn);
        return ApiServer.Reply.ok(data);
    }

    /** order_type 1 holding / 2 paid back, type 1 plan / 2 project; newest first. */
    private ApiServer.Reply getInvestmentAmount(ApiServer.Call call) {
        settle(call.user);
        List<Store.Order> rows = new ArrayList<>();
        for (int i = call.user.orders.size() - 1; i >= 0; i--) {
            Store.Order o = call.user.orders.get(i);
            if (String.valueOf(o.order_type).equals(call.param("order_type")) && String.valueOf(o.type).equals(call.param("type"))) {
                rows.add(o);
            }
        }
        return ApiServer.Reply.ok(ProductApi.list(ProductApi.page(rows, call)));
    }

    /** order_type "" all, 1 buy, 2 recharge, 3 return, 4 withdrawal; newest first, pending recharges left out. */
    private ApiServer.Reply getTransactionRecordList(ApiServer.Call call) {
        settle(call.user);
        String type = call.param("order_type");
        List<Store.Transaction> rows = new ArrayList<>();
        for (int i = call.user.transactions.size() - 1; i >= 0; i--) {
            Store.Transaction t = call.user.transactions.get(i);
            if ((type == null || type.isEmpty() || String.valueOf(t.order_type).equals(type))
                    && !(t.order_type == 2 && "1".equals(t.status))) {
                rows.add(t);
            }
        }
        return ApiServer.Reply.ok(ProductApi.list(ProductApi.page(rows, call)));
    }
}
