/*
 * Shows a web page whose address and starting title come from the "web_url" and "web_title" intent
 * extras. The WebView is set up for JavaScript, a single-column layout fitted to the viewport, and
 * no zooming. initView must run before initData, because initData loads into the WebView that
 * initView finds. Once the page reports its own title, the chrome client overwrites the title bar
 * with it.
 */
package com.welnevio.app.activity.more;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;

//加载网页
public class WebViewActivity extends BaseActivity {

    private WebView vWebView;
    private String url;
    private String title;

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
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Replaces the title passed in the extra, so once the page has loaded the bar
                // shows the page's own title rather than the caller's.
                mTitleBar.setTitleText(pageTitle);
            }
        };
        vWebView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("web_url");
        title = getIntent().getStringExtra("web_title");

        mTitleBar.setTitleText(title);
        vWebView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

}
