/*
 * Shows a web page with its own title bar, and whenever the user leaves, refreshes user info
 * through UserNet before closing. The back key and the title-bar back icon both close from
 * requestFinish once the request ends. Page script can instead call payback on the "android"
 * object, which refreshes and closes only when the request reaches pareOk. The URL and title come
 * from the "web_url" and "web_title" extras.
 */
package com.welnevio.app.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;

public class WebViewTitleActivity extends Activity {

    private WebView vWebView;
    private TextView tvTitle;
    private String url;
    private String title;
    private String id;
    private ImageView iv_title_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_title);

        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // super is not called and the screen closes only from the callback, so each further back
        // press before the request ends starts another request.
        UserNet.getInstance().getUserInfo(new NetCallBackImp() {
            @Override
            public void requestFinish() {
                finish();
            }
        });

    }

    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        // Mirrors onBackPressed, so the icon and the back key both refresh user info before
        // closing.
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserNet.getInstance().getUserInfo(new NetCallBackImp() {
                    @Override
                    public void requestFinish() {
                        finish();
                    }
                });
            }
        });
        vWebView = (WebView) findViewById(R.id.vWebView);

        WebSettings ws = vWebView.getSettings();    //获取控制器对象
        ws.setJavaScriptEnabled(true);  //使用js功能
        ws.setSupportZoom(false);   //支持缩放，设为false
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setUseWideViewPort(true);    //使用viewport宽度
        ws.setLoadWithOverviewMode(true); //设置缩小模式
        vWebView.getSettings().setBuiltInZoomControls(false);    //不显示内置缩放控件
        vWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条无效果
    }

    protected void initData() {
        url = getIntent().getStringExtra("web_url");
        title = getIntent().getStringExtra("web_title");

        tvTitle.setText(title);
        vWebView.loadUrl(url);
        // Exposes JsInteration to page script as the object "android", for example
        // android.payback("7").
        vWebView.addJavascriptInterface(new JsInteration(), "android");

        //链接在当前WebView内打开
        vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps all navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    //当网页调用js交互方法时,系统执行本地方法
    public class JsInteration {
        @JavascriptInterface
        public void payback(String id) {
            UserNet.getInstance().getUserInfo(new NetCallBackImp() {
                @Override
                public void requestFinish() {

                }
                @Override
                public void pareOk(JsonElement data) {
                    Log.d("======paybackBalanc", "" + UserHelper.getUserInfoModel().getAccount_balance());
                    finish();
                }
            });
            // Guarded against a null model. This line runs right after the request is started, so
            // it logs whatever balance the model holds at that moment.
            if (UserHelper.getUserInfoModel() != null)
                Log.d("======paybackBalanc22", "" + UserHelper.getUserInfoModel().getAccount_balance());
            Log.d("====","====payback" + id);
        }
    }
}
