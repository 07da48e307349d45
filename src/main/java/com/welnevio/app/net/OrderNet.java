/*
 * Sends order, recharge, withdrawal and password requests through the shared BaseNetUtil, and each
 * result goes to the supplied NetCallback. Most methods POST a fresh HashMap of form fields to a
 * Config URL; the getBuyOrderList overload taking order_type and type instead puts its values into
 * GET path segments. Nothing is validated or kept between calls.
 */
package com.welnevio.app.net;

import com.android.volley.netutil.BaseNetUtil;
import com.android.volley.netutil.NetCallback;
import com.welnevio.app.common.Config;

import java.util.HashMap;
import java.util.Map;

public class OrderNet {
    private static OrderNet instance;

    public OrderNet() {
    }

    public static synchronized OrderNet getInstance() {

        if (instance == null) {
            instance = new OrderNet();
        }
        return instance;
    }
    /**
     *下单
     * @param total_amount
     * @param product_id
     * @param uc_id
     * @param netCallback
     */
    public void createPrdOrder(String total_amount, String product_id, String uc_id, NetCallback netCallback) {
        // A new map per call, so concurrent requests never share parameters.
        Map<String, String> param = new HashMap<>();
        param.put("total_amount", total_amount);
        param.put("product_id", product_id);
        param.put("uc_id", uc_id);
        BaseNetUtil.getInstance().post(Config.URL_ADD_PRDORDER, param, netCallback);
    }

    public void surePrdOrder(String id,NetCallback netCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("id",id);
        BaseNetUtil.getInstance().post(Config.URL_CONFIR_ORDER, param, netCallback);
    }

    public void getBuyOrderList(String order_type, String type, int p, int pagesize,NetCallback netCallback) {
        // GET variant: getBuyOrderList("1", "2", 3, 10, cb) requests URL_GETBUY_ORDER_PRO +
        // "order_type/1/type/2/p/3/pagesize/10", with the values placed in the path as given.
        BaseNetUtil.getInstance().get(Config.URL_GETBUY_ORDER_PRO+"order_type/"+order_type+"/type/"+type +"/p/"+p+"/pagesize/"+pagesize, netCallback);
    }

    public void surePrdOrderPro(String id, String bid, String acconut, String uc_id, NetCallback netCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("bid", bid);
        // The acconut argument is sent under the key account.
        param.put("account", acconut);
        param.put("uc_id", uc_id);
        BaseNetUtil.getInstance().post(Config.URL_CONFIR_ORDER_Pro, param, netCallback);
    }



    public void getBuyOrderList(String type, int p, int pagesize,NetCallback netCallback) {
        Map<String, String> param = new HashMap<>();
        // POST variant: the type argument is sent as order_type, and p and pagesize become Strings
        // through "" + p, so p = 3 is sent as "3".
        param.put("order_type",type);
        param.put("p",""+p);
        param.put("pagesize",""+pagesize);
        BaseNetUtil.getInstance().post(Config.URL_GETBUY_ORDER, param, netCallback);
    }

    public void getTradeRecord(String type, int p, int pagesize,NetCallback netCallback) {
        // Same three form fields as the POST getBuyOrderList, sent to URL_TRADE_RECORDE instead.
        Map<String, String> param = new HashMap<>();
        param.put("order_type",type);
        param.put("p",""+p);
        param.put("pagesize",""+pagesize);
        BaseNetUtil.getInstance().post(Config.URL_TRADE_RECORDE, param, netCallback);
    }

    public void createChargeOrder(String bankId, String money,NetCallback netCallback) {
        Map<String, String> param = new HashMap<>();
        // bankId and money are sent as bank_card_id and amount.
        param.put("bank_card_id",bankId);
        param.put("amount", money);
        BaseNetUtil.getInstance().post(Config.URL_CREATE_CHARGEMORDER, param, netCallback);
    }

    public void prePayChargeOrder(String id,NetCallback netCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("id",id);
        BaseNetUtil.getInstance().post(Config.URL_PREPAY_CHARGEORDER, param, netCallback);
    }

    public void surePayChargOrder(String msmCode,NetCallback netCallback) {
        Map<String, String> param = new HashMap<>();
        // Sends only sms_code; this request carries no order id.
        param.put("sms_code",msmCode);
        BaseNetUtil.getInstance().post(Config.URL_SURE_PAY, param, netCallback);
    }
   public void createDrawCashOrder(String bank_card_id,String amount,String pwd,NetCallback netCallback) {
        Map<String, String> param = new HashMap<>();
       param.put("bank_card_id",bank_card_id);
       param.put("amount",amount);
       // The pwd value goes into the form as received, together with the card id and amount.
       param.put("pwd",pwd);
        BaseNetUtil.getInstance().post(Config.URL_DRAWCASH, param, netCallback);
    }

    public void checkPwd(String pwd,NetCallback netCallback) {
        Map<String, String> param = new HashMap<>();
        // Posts pwd alone to URL_CHECK_PWD; the outcome arrives only through the callback.
        param.put("pwd",pwd);
        BaseNetUtil.getInstance().post(Config.URL_CHECK_PWD, param, netCallback);
    }

}
