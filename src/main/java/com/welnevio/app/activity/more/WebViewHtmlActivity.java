/*
 * Renders an HTML string passed in the "web_url" extra, using the "web_title" extra as the bar
 * title. initView applies the shared display settings. initData then hands the markup to
 * loadDataWithBaseURL, which loads it with no base address.
 */
package com.welnevio.app.activity.more;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;

//加载网页
public class WebViewHtmlActivity extends BaseActivity {

    private WebView vWebView;
    private String html;
    private String title;
    private String id;

    @Override
    protected void initView() {
        vWebView = (WebView) findViewById(R.id.vWebView);

        WebSettings ws = vWebView.getSettings();    //获取控制器对象
        ws.setJavaScriptEnabled(true);  //使用js功能
        ws.setSupportZoom(false);   //支持缩放，设为false
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setUseWideViewPort(true);    //使用viewport宽度
        ws.setLoadWithOverviewMode(true); //设置缩小模式
        vWebView.getSettings().setBuiltInZoomControls(false);    //不显示内置缩放控件
        vWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);    //滚动条无效果
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // Despite the key name, this value is page markup fed to loadDataWithBaseURL, not an
        // address.
        html = getIntent().getStringExtra("web_url");
        title = getIntent().getStringExtra("web_title");

        mTitleBar.setTitleText(title);
        loadDataWithBaseURL(html);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    //把传入的html内容加载到WebView中
    private void loadDataWithBaseURL(String html) {
        // Finds the same view as vWebView by id, so the settings from initView still apply; DOM
        // storage is turned on only here.
        WebView mWeb = (WebView) findViewById(R.id.vWebView);
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);//是否可执行Javascript
        settings.setDomStorageEnabled(true);
        mWeb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // A plain WebViewClient keeps links followed from the loaded markup inside this view.
        mWeb.setWebViewClient(new WebViewClient());

    }
}
