/*
 * Hosts a web page for the bank card flow and lets that page drive the activity. initView builds
 * the page URL from the stored session id, the user's first bank id and the intent's "value"
 * amount. It also registers this activity as the JavaScript object "android", so the page can call
 * payback or forgetTransactionPwd. The title bar follows the page title. Both the title bar click
 * and the back key step back in web history only on one fixed page; everywhere else they close the
 * screen.
 */
package com.welnevio.app.activity.more;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.personal.ForgetTradePwdActivity;
import com.welnevio.app.net.BankCardNet;
import com.welnevio.app.util.UserHelper;
import com.utils.PrefManager;

public class BindCardWebViewActivity extends BaseActivity {
    private WebView BindCardWebView;
    private static final String TAG = "BindCardWebViewActivity";
    private String userBankId = "";

    @Override
    protected void initView() {

        // Only the first bank's id is used, and it is an empty string when the user has no banks.
        if (UserHelper.getUserInfoModel().getBanks().size()>0){
            userBankId = UserHelper.getUserInfoModel().getBanks().get(0).getId();
        }else {
            userBankId = "";
        }

        // Passed on as received, so it is null when the extra is absent.
        String payMoney = getIntent().getStringExtra("value");

        BindCardWebView = (WebView) findViewById(R.id.bindcard_webview);
        BindCardWebView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        BindCardWebView.setWebViewClient(new WebViewClient());//设置点击网页里面的链接还是在当前的webview里跳转
        //设置双击页面放大缩小
        BindCardWebView.getSettings().setSupportZoom(true);
        // The session id saved in preferences, or an empty string when none is stored.
        String mSID = PrefManager.getInstance().get().getString("sp_sid", "");
        BindCardWebView.loadUrl(BankCardNet.getInstance().getBank(mSID,userBankId,payMoney));
        //JS调用原生代码
        BindCardWebView.addJavascriptInterface(this,"android");
        WebChromeClient wvcc = new WebChromeClient() {

            //监听标题变化  设置当前标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the title bar text each time the page reports a new title.
                mTitleBar.setTitleText(title);
            }
        };
        BindCardWebView.setWebChromeClient(wvcc);

    }

    @Override
    protected void initEvent() {

        // Logs the URL the WebView reports when initEvent runs, right after initView started the
        // load.
        String nowUrl = BindCardWebView.getUrl();
        Log.d("======nowUrl",nowUrl);
        mTitleBar.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only when there is history and the current page equals the fixed
                // page; any other state closes the activity.
                if (BindCardWebView.canGoBack() && BindCardWebView.getUrl().equals("http://portal.example/appstatichtml/investment_licai.html")) {
                    BindCardWebView.goBack();// 返回前一个页面
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_card_web_view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Applies the same rule as the title bar. Other keys, and back on any other page, go to
        // the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && BindCardWebView.canGoBack() && BindCardWebView.getUrl().equals("http://portal.example/appstatichtml/investment_licai.html")) {

            BindCardWebView.goBack();// 返回前一个页面

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //JS调用原生代码
    @JavascriptInterface
    public void payback(String result){
        // "1" closes the screen without a result. "2" shows a toast, returns RESULT_OK with
        // data_return set to "2", and closes. Any other value is ignored.
        if (result.equals("1")){
            finish();
        }else if(result.equals("2")){
            Toast.makeText(BindCardWebViewActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("data_return", "2");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @JavascriptInterface
    public void forgetTransactionPwd(String s){
        // Opens the trade password reset screen through BaseActivity's class-based startActivity.
        startActivity(ForgetTradePwdActivity.class);
    }

}
