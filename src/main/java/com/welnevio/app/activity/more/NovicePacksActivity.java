/*
 * Loads a fixed promotional web page with JavaScript on and exposes this activity to it as
 * "android". When the page calls payback with "3", the result depends on whether UserHelper
 * reports a token. With a token the user sees a toast; without one the login screen opens. Any
 * other value does nothing.
 */
package com.welnevio.app.activity.more;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.util.UserHelper;
import com.utils.ToastUtil;

public class NovicePacksActivity extends BaseActivity {
    private WebView novicePacks;
    private UserInfoModel userInfoModel;

    @Override
    protected void initView() {
        mTitleBar.setTitleText("新手礼包");
        novicePacks = (WebView) findViewById(R.id.novice_packs_webview);
        // JavaScript must be on for the page to reach payback.
        novicePacks.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        novicePacks.setWebViewClient(new WebViewClient());//设置点击网页里面的链接还是在当前的webview里跳转
        novicePacks.getSettings().setSupportZoom(true);//设置双击页面放大缩小
        novicePacks.loadUrl("http://portal.example/appstatichtml/novice.html");
        // Registered after loadUrl; only methods marked @JavascriptInterface are reachable from
        // the page.
        novicePacks.addJavascriptInterface(this,"android");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_novice_packs;
    }
    @JavascriptInterface
    public void payback(String s){
        userInfoModel = UserHelper.getUserInfoModel();
        if (s.equals("3")){
            Log.d("新手界面","被执行！ ");
            // A token decides the branch: with one the user sees a toast, and without one the
            // login screen opens.
            if (UserHelper.hasToken()){
                ToastUtil.show(NovicePacksActivity.this,"已领取");
            }else {
                Intent intent = new Intent(mActivity, LoginFirstActivity.class);
                startActivity(intent);
            }
        }
    }
}
