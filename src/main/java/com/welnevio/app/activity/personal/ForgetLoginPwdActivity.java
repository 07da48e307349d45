/*
 * Runs the "forgot login password" screen: the user asks for an SMS code for a phone number, then
 * submits that number, a new password and the code to reset the login password. The phone field is
 * prefilled from the PHONE extra, which LoginActivity passes when its "forgot password" link is
 * tapped. Both buttons go through one onClick, and each tap reads all three fields fresh. The send
 * tap starts a countdown on tvSend right away and sends a request of type 2. The submit tap checks
 * each field in turn, then posts the reset and closes the screen when the result code is 1.
 */
package com.welnevio.app.activity.personal;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomEditTextView;
import com.welnevio.app.wiget.TimeUtil;
import com.utils.ToastUtil;
import com.utils.Validator;

/**
 * 忘记登录密码
 */
public class ForgetLoginPwdActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Prefilled in initData, but the user can still edit it; both requests use whatever this field
     * holds at the moment of the tap.
     */
    private CustomEditTextView etTel;
    private CustomEditTextView etAuthCode;
    private CustomEditTextView etPwd;
    /**
     * A new countdown is created on each successful send tap and replaces the previous reference.
     */
    private TimeUtil helper;
    private TextView tvSend;
    private Button btnSure;
    /**
     * Taken from the intent extra only to prefill etTel; the requests never read this field.
     */
    private String phone;
    private View viewLine;
    @Override
    protected void initView() {
        etTel = (CustomEditTextView) findViewById(R.id.etTel);
        etAuthCode = (CustomEditTextView) findViewById(R.id.etAuthCode);
        etPwd = (CustomEditTextView)findViewById(R.id.etPwd);
        viewLine = findViewById(R.id.viewLine);
        tvSend = (TextView) findViewById(R.id.tvSend);
        btnSure = (Button) findViewById(R.id.btnSure);
    }

    @Override
    protected void initEvent() {
        tvSend.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        etPwd.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String content) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the new password at 20 characters: pasting 25 characters trims the text
                // back to the first 20, so the submit check never sees anything longer.
                if(editable.toString().length() > 20){
                    editable.delete(20,editable.length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra(ExtraConstrat.PHONE);
        // If the extra is missing, phone is null and the field starts out empty.
        etTel.getEditText().setText(phone);
        mTitleBar.setTitleText("忘记登录密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_login_pwd;
    }



    @Override
    public void onClick(View view) {
        String tel = etTel.getEdString();
        String pwd = etPwd.getEdString();
        String authCode= etAuthCode.getEdString();
        switch (view.getId()){
            case R.id.tvSend://发送验证码
                if(TextUtils.isEmpty(tel)){
                    ToastUtil.show(mActivity, "请输入手机号！");
                }else {
                    // The loading dialog stays up until requestFinish in the callback below
                    // dismisses it.
                    showLoaddingDialog();
                    //倒计时
                    helper = new TimeUtil(mActivity,tvSend,Config.SMS_VAIL_TIME, 1);
                    // The countdown starts as soon as a non-empty phone is entered, without
                    // waiting for the server reply, and viewLine stays visible while it runs.
                    helper.start();
                    viewLine.setVisibility(View.VISIBLE);
                    // When the countdown ends, tvSend gets back its "send again" text, main color
                    // and border background, and viewLine is hidden again.
                    helper.setOnFinishListener(new TimeUtil.OnFinishListener() {
                        @Override
                        public void finish() {
                            tvSend.setText(R.string.repeat_send);
                            tvSend.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                            tvSend.setBackgroundResource(R.drawable.border_send_authcode);
                            viewLine.setVisibility(View.GONE);
                        }
                    });

                    /**
                     * 1是注册
                     * 2是更改登录密码
                     * 3是交易密码
                     */
                    UserNet.getInstance().getPhoneVailCode(tel, 2, new NetCallBackImp() {
                        @Override
                        public void requestFinish() {
                            dissmissLoaddingDialog();
                        }

                        @Override
                        public void paresOk(int statusCode, JsonObject resultObj) {
                            // Only status 1 shows the success toast; any other status does nothing
                            // in this override.
                            if(statusCode == 1 ){
								ToastUtil.show(mActivity,"发送成功！");
                            }
                        }
                    });
                }
                break;
            case R.id.btnSure://提交
                // Checks run in a fixed order and stop at the first failure: phone, empty
                // password, password format (6 to 20 letters and digits), then verification code.
                if(TextUtils.isEmpty(tel)){
                    ToastUtil.show(mActivity,"请输入手机号！");
                }else if(TextUtils.isEmpty(pwd)){
                    ToastUtil.show(mActivity,"请输入新密码");
                }else if(!Validator.isValidPassword(pwd)){
                    ToastUtil.show(mActivity,"密码要设为6-20位数字、字母组合");
                }else if(TextUtils.isEmpty(authCode)){
                    ToastUtil.show(mActivity,"请输入验证码");
                }else{
                    showLoaddingDialog();
                    // Type "2" marks this as a login password reset, the same type used when the
                    // code was requested above.
                    UserNet.getInstance().forgetLoginPwd(tel, pwd, authCode, "2", new NetCallBackImp() {
                        @Override
                        public void paresOk(int resultCode, JsonObject resultObj) {
                            if(resultCode == 1){
								ToastUtil.show(mActivity,"修改成功！");
                                // The screen closes only on result code 1; any other code leaves
                                // the entered values in place so the user can retry.
                                finish();
                            }
                        }

                        @Override
                        public void requestFinish() {
                            dissmissLoaddingDialog();
                        }
                    });
                }
                break;
        }
    }
}
