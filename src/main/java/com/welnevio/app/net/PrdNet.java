/*
 * Requests product lists, product details, borrow records and monthly reports through the shared
 * BaseNetUtil. Queries are appended to Config URLs as name/value path segments and sent with GET,
 * except getMonthlyReport, which POSTs form fields.
 */
package com.welnevio.app.net;

import com.android.volley.netutil.BaseNetUtil;
import com.android.volley.netutil.NetCallback;
import com.welnevio.app.common.Config;

import java.util.HashMap;
import java.util.Map;

public class PrdNet {
    private static PrdNet instance;

    public PrdNet() {
    }

    public static synchronized PrdNet getInstance() {

        if (instance == null) {
            instance = new PrdNet();
        }
        return instance;
    }

    public void getIndexData(NetCallback callBackImp) {
        BaseNetUtil.getInstance().get(Config.URL_GETINDEX_DATA, callBackImp);
    }

    public void getPrdListData(NetCallback callBackImp) {
        BaseNetUtil.getInstance().get(Config.URL_PRDLIST_DATA, callBackImp);
    }
    public void getPrdListData(String type,String  order_type,int p,int pageSize,NetCallback callBackImp) {
        // getPrdListData("1", "2", 1, 20, cb) requests URL_PRDLIST_DATA +
        // "type/1/order_type/2/p/1/pagesize/20".
        BaseNetUtil.getInstance().get(Config.URL_PRDLIST_DATA+"type/"+type+"/order_type/"+order_type+"/p/"+p+"/pagesize/"+pageSize, callBackImp);
    }
    public void getPrdDetailData(String id, NetCallback mCallBackImp) {
        BaseNetUtil.getInstance().get(Config.URL_GER_PRDDETAIL+"id/"+id, mCallBackImp);
    }

    public void getPrdDetailData(String id,String type, NetCallback mCallBackImp) {
        // Adds /type/ after the id, so id 7 and type 2 give URL_GER_PRDDETAIL + "id/7/type/2".
        BaseNetUtil.getInstance().get(Config.URL_GER_PRDDETAIL+"id/"+id+"/type/"+type, mCallBackImp);
    }

    public void getPrdProjetdescribeData(String id, NetCallback mCallBackImp) {
        // Uses the H5_GER_PROJECT_DETAIL base instead of a URL_ constant, but still fetches it as
        // a GET whose reply goes to the callback.
        BaseNetUtil.getInstance().get(Config.H5_GER_PROJECT_DETAIL+"id/"+id, mCallBackImp);
    }

    public void getBorrowRecordData(String id,int p,int pageSize, NetCallback mCallBackImp) {
        BaseNetUtil.getInstance().get(Config.URL_BORROW_RECORD+"id/"+id+"/p/"+p+"/pagesize/"+pageSize, mCallBackImp);
    }
    //月报
    public void getMonthlyReport(int p,int pageSize,NetCallback callBackImp) {
        Map<String, String> param = new HashMap<>();
        // p and pageSize travel as the form fields p and pagesize, converted to Strings.
        param.put("p",""+p);
        param.put("pagesize",""+pageSize);
        BaseNetUtil.getInstance().post(Config.URL_getMonthlyReportList, param, callBackImp);
    }


}
