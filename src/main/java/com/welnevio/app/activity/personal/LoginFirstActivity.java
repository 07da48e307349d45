/*
 * First step of login or registration: the user enters a phone number, and the server decides
 * whether the flow goes on to login or to registration. The check button is enabled only while
 * exactly 11 characters are entered. The server's answer is handled in paresOther by error code:
 * 10014 opens LoginActivity, while 10018 or 10050 asks for a registration SMS code of type 1 and,
 * once that succeeds, opens RegisterActivity. Both next screens are started with request code
 * LR_SUC, and a matching result finishes this screen.
 */
package com.welnevio.app.activity.personal;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomEditTextView;

/**
 * 登录/注册第一步
 *
 */
public class LoginFirstActivity extends BaseActivity implements View.OnClickListener{

    private CustomEditTextView mPhoneNumber;
    private TextView mPhoneVail;
    /**
     * Used both as the request code for the next screen and as the result code that
     * onActivityResult expects back.
     */
    public static final int LR_SUC=2;
    @Override
    protected void initView() {
        mPhoneNumber = (CustomEditTextView) findViewById(R.id.mPhoneNumber);
        mPhoneVail = (TextView) findViewById(R.id.mPhoneVail);
        // The check button starts disabled, since the field is empty on entry.
        phoneVailEnable(false);
    }

    private void phoneVailEnable(boolean enable){
        mPhoneVail.setEnabled(enable);
        mPhoneVail.setClickable(enable);
    }

    @Override
    protected void initEvent() {
        mPhoneNumber.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String content) {
                // Enables the check only at exactly 11 characters; for example, 10 digits keep it
                // disabled and the 11th digit enables it.
                if(!TextUtils.isEmpty(content) && content.length() == 11){
                    phoneVailEnable(true);
                }else{
                    phoneVailEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input past 11 characters is trimmed back, so the length never stays above 11.
                if(editable.toString().length() > 11){
                    editable.delete(11,editable.length());
                }
            }
        });
        mPhoneVail.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleBar.setTitleText("登录/注册");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_first;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mPhoneVail:
                showLoaddingDialog();
                // The status reply is handled only in paresOther; a plain success callback is not
                // overridden here, so only the listed error codes move the flow forward.
                UserNet.getInstance().vailPhoneStatus(mPhoneNumber.getEdString(), new NetCallBackImp() {
                    @Override
                    public void requestFinish() {
                        dissmissLoaddingDialog();
                    }

                    @Override
                    public void paresOther(int errorCode, String msg) {
                        // 10018 and 10050 both lead to registration; any code not handled here
                        // goes to the base handling.
                        if(errorCode == 10018 || errorCode == 10050){
                            toRegist();
                        }else if(errorCode == 10014 ){//已存在
                            Intent intent = new Intent(mActivity,LoginActivity.class);
                            intent.putExtra(ExtraConstrat.PHONE,mPhoneNumber.getEdString());
                            // This screen finishes right after starting the login screen.
                            startActivityR(LR_SUC,intent);
                            mActivity.finish();
                        }else{
                            super.paresOther(errorCode, msg);
                        }
                    }
                });
                break;
        }
    }

    private void toRegist(){
        // A second loading dialog covers the code request that leads to registration.
        showLoaddingDialog();
        /**
         * 1是注册
         * 2是更改登录密码
         * 3是交易密码
         */
        UserNet.getInstance().getPhoneVailCode(mPhoneNumber.getEdString(),1, new NetCallBackImp() {
            @Override
            public void requestFinish() {
                dissmissLoaddingDialog();
            }

            @Override
            public void paresOk(int resultCode, JsonObject resultObj) {
                // RegisterActivity opens only after the registration code has been sent (result
                // code 1), and it receives the phone number through the PHONE extra.
                if(resultCode == 1 ){
                    Intent intent = new Intent(mActivity, RegisterActivity.class);
                    intent.putExtra(ExtraConstrat.PHONE,mPhoneNumber.getEdString());
                    startActivityR(LR_SUC,intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish runs before the default back handling.
        finish();
        super.onBackPressed();
    }

    /**
     * 注册or登录成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal LR_SUC (2) for this screen to close; other results are passed on
        // to the default handling unchanged.
        if(requestCode == LR_SUC && resultCode == LR_SUC){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
