// Stand-in for the API server's database: in-memory state of the stand-in server (no persistence).
package com.welnevio.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the stand-in server: users by mobile, with their cards, coupons, orders and
 * transaction records, and the SMS codes sent. ApiServer calls the handlers while holding this
 * object's lock. Classes whose fields carry JSON key names can be written out with Gson as they are.
 */
public class Store {

    /** Largest single withdrawal the bank takes (withdraw_max_amount). */
    public static final BigDecimal WITHDRAW_MAX = new BigDecimal("50000");

    public static class User {
        public String id;
        public String mobile;
        public String pwd;
        /** Empty while no trade password is set. */
        public String tradePwd = "";
        /** Issued at login/register, or null. */
        public String token;
        public String nick = "";
        public String headImg = "";
        public BigDecimal balance = BigDecimal.ZERO;
        /** "0" not assessed, "1".."4" the assessed level. */
        public String risk = "0";
        public int unreadBulletins;
        public final List<Card> banks = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Transaction> transactions = new ArrayList<>();
    }

    /** Bound bank card; field names are the JSON keys of banks[]. */
    public static class Card {
        public String id;
        public String bank_id;
        public String bank_name;
        public String bank_card_number;
        public String bank_logo_path = "";
        public String bank_province = "";
        public String bank_city = "";
        public String bank_branch = "";
        public String bank_location = "";
        public String certified_status = "2";
        public String limit_desc = "";
        public String card_name;
        public String id_card;
        public String mobile;
    }

    /** Cash coupon; status "1"/"2" usable, "3" used, "4" expired. */
    public static class Coupon {
        public String id;
        public String status = "1";
        public String name;
        public BigDecimal limit_amount;
        public String limit_day;
        public String expire_time;
        public BigDecimal amount;
    }

    /** Purchase order; order_type 1 holding, 2 returned; type 1 plan, 2 project. */
    public static class Order {
        public String id;
        public String order_sn;
        public String product_id;
        public String product_name;
        public int type;
        public int order_type = 1;
        public BigDecimal total_amount;
        public BigDecimal gains_amount = BigDecimal.ZERO;
        public BigDecimal actual_gains_amount = BigDecimal.ZERO;
    }

    /** Transaction record; order_type 1 buy, 2 recharge, 3 return, 4 withdrawal. */
    public static class Transaction {
        public int order_type;
        public String status;
        public String transaction_type;
        public BigDecimal transaction_amount;
        public String transaction_time;
        public String order_sn;
        public String financing_type = "1";
        public BigDecimal account_balance;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Notices published (ProductApi); a new user has read none of them. */
    public int bulletins;
    /** "mobile#sms_type" → the last code sent. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private int lastId = 1000;

    public String nextId() {
        return String.valueOf(++lastId);
    }

    public User userByToken(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** Sends (keeps and prints) a new random 6-digit code. */
    public String newSmsCode(String mobile, String smsType) {
        String code = ApiServer.randomText("0123456789", 6);
        smsCodes.put(mobile + "#" + smsType, code);
        System.out.println("SMS to " + mobile + " (sms_type " + smsType + "): " + code);
        return code;
    }

    /** The last code sent to the phone for this sms_type, or null. */
    public synchronized String smsCode(String mobile, int smsType) {
        return smsCodes.get(mobile + "#" + smsType);
    }

    /** True when code is the one sent for mobile and smsType; a matching code is used up. */
    public boolean useSmsCode(String mobile, String smsType, String code) {
        String key = mobile + "#" + smsType;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }
}
