/*
 * Issues GET requests to fixed Config endpoints through the shared BaseNetUtil; each reply goes to
 * the caller's NetCallback, and no state is kept beyond the singleton.
 */
package com.welnevio.app.net;

import com.android.volley.netutil.BaseNetUtil;
import com.android.volley.netutil.NetCallback;
import com.welnevio.app.common.Config;

public class InitNet {
    private static InitNet instance;

    /**
     * Public, so getInstance is not the only way to get an instance; the class holds no fields, so
     * separate instances behave the same.
     */
    public InitNet() {
    }

    public static synchronized InitNet getInstance() {
        if (instance == null) {
            instance = new InitNet();
        }
        return instance;
    }

    public void getHTTPParam(NetCallback callBackImp) {
        BaseNetUtil.getInstance().get(Config.URL_GET_HTTP_PARAM, callBackImp);
    }

    public void getBanckList(NetCallback callBackImp) {
        BaseNetUtil.getInstance().get(Config.URL_GET_BANCKLIST, callBackImp);
    }
    public void getVersion(NetCallback callBackImp) {
        BaseNetUtil.getInstance().get(Config.URL_GETVERSION, callBackImp);
    }

    public void getHomeAll(NetCallback callBackImp) {
        // Appends the path segments version_type/2 to the index URL.
        BaseNetUtil.getInstance().get(Config.URL_GETINDEX_DATA + "version_type/" + "2", callBackImp);
    }

    public void getHomeNotice(NetCallback callBackImp) {
        BaseNetUtil.getInstance().get(Config.URL_HOME_NOTICE, callBackImp);
    }
}
