/*
 * Shows a single notice. initView configures the WebView to fit content to the screen width and
 * shows a placeholder title. initData reads the notice id from the intent's "noti_id" extra and
 * fetches the notice. On success the title bar takes the notice's title and the WebView renders
 * the content as HTML.
 */
package com.welnevio.app.activity.more;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.model.user.AnnoucDetailModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;

public class NoticDetailActivity extends BaseActivity {
    private WebView vNoticDetail;
    private String id;

    @Override
    protected void initView() {
        vNoticDetail= (WebView) findViewById(R.id.tvDetail);

        // A placeholder title, kept until pareOk replaces it with the notice title.
        mTitleBar.setTitleText("加载中...");
        WebSettings ws = vNoticDetail.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);  //设置是否支持变焦
        // Single-column layout, wide viewport and overview mode together fit the content to the
        // screen width.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置单列布局防止横向不适配
        ws.setUseWideViewPort(true); //将图片调整到适合webView的大小
        ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        vNoticDetail.getSettings().setBuiltInZoomControls(false);//设置是否出现缩放工具
        vNoticDetail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//屏幕滚动样式

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // Passed as received, so it is null when the extra is absent.
        id=getIntent().getStringExtra("noti_id");
        showLoaddingDialog();
        UserNet.getInstance().getNoticId(id, new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {
                AnnoucDetailModel model=gson.fromJson(data, AnnoucDetailModel.class);
                mTitleBar.setTitleText(model.getTitle());
                // The content is an HTML string from the server, loaded with no base URL, so
                // relative links in it have nothing to resolve against.
                vNoticDetail.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
            }

            @Override
            public void requestFinish() {
                // Called when the request ends, so the dialog closes whether the request succeeded
                // or failed.
                dissmissLoaddingDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notic_detail;
    }
}
