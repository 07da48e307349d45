/*
 * A list of help topics in which each public method taking a View handles one entry's click. Each
 * handler opens WebViewActivity with two extras: "web_url", a fixed help page, and "web_title",
 * the title that screen should show. initData only sets this screen's title, and the other hooks
 * are empty.
 */
package com.welnevio.app.activity.more;

import android.content.Intent;
import android.view.View;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;

/**
 * 常见问题;
 *
 */
public class NormalRequstActivity extends BaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData()
    {
        mTitleBar.setTitleText("常见问题");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_normal_requst;
    }

    /**
     * Opens the security help page.
     */
    public void safe(View view) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("web_url", "http://portal.example/appstatichtml/que_security.html");
        intent.putExtra("web_title","安全保障");
        startActivity(intent);
    }

    /**
     * Opens the help page on registration and card binding.
     */
    public void bindCard(View view) {

        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("web_url", "http://portal.example/appstatichtml/que_reg.html");
        intent.putExtra("web_title","注册绑卡");

        startActivity(intent);
    }

    /**
     * Opens the help page on recharging and cash withdrawal.
     */
    public void chargeDrawcash(View view) {

        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("web_url", "http://portal.example/appstatichtml/que_recharge.html");
        intent.putExtra("web_title","充值提现");

        startActivity(intent);
    }

    /**
     * Opens the help page on cash coupons.
     */
    public void coupon(View view) {


        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("web_url", "http://portal.example/appstatichtml/que_money.html");
        intent.putExtra("web_title","现金抵用券");
        startActivity(intent);
    }

    /**
     * Opens the about page.
     */
    public void aboutUs(View view) {

        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("web_url", "http://portal.example/appstatichtml/que_about.html");
        intent.putExtra("web_title","关于示例平台");
        startActivity(intent);
    }
}
