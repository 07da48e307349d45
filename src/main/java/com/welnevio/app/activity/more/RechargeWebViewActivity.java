/*
 * Hosts the recharge web page and reacts to what the page reports. initView builds the page URL
 * from the stored session id and the intent's "chargeMoney" amount. It also registers this
 * activity as "android", so the page can call payback or forgetTransactionPwd. payback decides
 * whether the screen closes quietly or closes with a result for the caller.
 */
package com.welnevio.app.activity.more;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.personal.ForgetTradePwdActivity;
import com.welnevio.app.net.BankCardNet;
import com.utils.PrefManager;

public class RechargeWebViewActivity extends BaseActivity {
    private WebView RechargeWebView;

    @Override
    protected void initView() {
        // Passed on as received, so it is null when the extra is absent.
        String buyMoney = getIntent().getStringExtra("chargeMoney");
        mTitleBar.setTitleText("充值");
        RechargeWebView = (WebView) findViewById(R.id.recharge_webview);
        RechargeWebView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        RechargeWebView.setWebViewClient(new WebViewClient());//设置点击网页里面的链接还是在当前的webview里跳转
        //设置双击页面放大缩小
        RechargeWebView.getSettings().setSupportZoom(true);
        // The session id saved in preferences, or an empty string when none is stored.
        String mSID = PrefManager.getInstance().get().getString("sp_sid", "");
        RechargeWebView.loadUrl(BankCardNet.getInstance().getRecharge(mSID,buyMoney));
        // Methods marked @JavascriptInterface become callable from the page under the name
        // "android".
        RechargeWebView.addJavascriptInterface(this,"android");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_webview;
    }

    @JavascriptInterface
    public void payback(String result){
        Log.d("H5充值界面","被执行！-- " + result);
        // "1" closes the screen without a result. "2" shows a toast, returns RESULT_OK with
        // data_return set to "2", and closes. Other values are only logged.
        if (result.equals("1")){
            finish();
        }else if(result.equals("2")){
            Toast.makeText(RechargeWebViewActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("data_return", "2");
            setResult(RESULT_OK, intent);
            finish();
            // Still runs, because finish schedules the close rather than ending this method.
            Log.d("H5充值成功","被执行！-- " + result);
        }
    }

    @JavascriptInterface
    public void forgetTransactionPwd(String s){
        // Opens the trade password reset screen through BaseActivity's class-based startActivity.
        startActivity(ForgetTradePwdActivity.class);
    }
}
