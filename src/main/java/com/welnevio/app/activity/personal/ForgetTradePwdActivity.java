/*
 * Runs the "recover trade password" screen, where the user supplies name, ID number, a new
 * 6-character trade password and an SMS code. The phone number is not entered here; it is read
 * from preferences under "u_phone", which LoginActivity writes after a successful login. Each of
 * the four fields has a text watcher that enables btnSure once all four are non-empty and disables
 * it when that field is cleared. Sending the code needs name, ID and a full-length password, and
 * the countdown starts only after the server accepts the send. Submitting rechecks the password
 * length and then calls updatePwd, which reuses the login-password reset request with type "3".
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
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomDialog;
import com.welnevio.app.wiget.CustomEditTextView;
import com.welnevio.app.wiget.TimeUtil;
import com.utils.PrefManager;
import com.utils.ToastUtil;

/**
 * 忘记交易密码
 */
public class ForgetTradePwdActivity extends BaseActivity implements View.OnClickListener {
    private CustomEditTextView etName;
    private CustomEditTextView etAuthCode;
    /**
     * etID is capped at 18 characters and et_pwd at 6 by their text watchers.
     */
    private CustomEditTextView etID, et_pwd;
    private TimeUtil helper;
    private TextView tvSend, dg_tv_sure, dg_tv_two, dg_tv_one;
    private Button btnSure;
    /**
     * tell comes from preferences in initData; authCode is written on every onClick so that
     * updatePwd can read it later.
     */
    private String tell, authCode;
    private View viewLine, dialogView;
    /**
     * Built in initView together with its three text views; its confirm view only dismisses it.
     */
    private CustomDialog customDialog;




    @Override
    protected void initView() {
        etName = (CustomEditTextView) findViewById(R.id.etName);
        etAuthCode = (CustomEditTextView) findViewById(R.id.etAuthCode);
        etID = (CustomEditTextView) findViewById(R.id.etID);
        et_pwd = (CustomEditTextView) findViewById(R.id.et_pwd);
        viewLine = findViewById(R.id.viewLine);
        tvSend = (TextView) findViewById(R.id.tvSend);
        btnSure = (Button) findViewById(R.id.btnSure);
        //弹框
        dialogView = inflater.inflate(R.layout.dialog_trade_pwd_one, null);
        customDialog = new CustomDialog(ForgetTradePwdActivity.this, dialogView);
        dg_tv_sure = (TextView) dialogView.findViewById(R.id.vSure);
        dg_tv_one = (TextView) dialogView.findViewById(R.id.tv_meg);
        dg_tv_two = (TextView) dialogView.findViewById(R.id.tv_meg_two);
        dg_tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
    }

    @Override
    protected void initEvent() {
        tvSend.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        // When this field becomes non-empty, the button is enabled only if all four fields are
        // filled; when it is emptied, the button is disabled; in every other case the button keeps
        // its current state.
        etName.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String content) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (!TextUtils.isEmpty(etID.getEdString()) && !TextUtils.isEmpty(etName.getEdString()) && !TextUtils.isEmpty(etAuthCode.getEdString()) && !TextUtils.isEmpty(et_pwd.getEdString())) {
                        btnSure.setEnabled(true);
                    }
                } else {
                    btnSure.setEnabled(false);
                }
            }


        });
        // Same enable rule as the name field, with an 18-character cap applied first.
        etID.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String content) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing a 19th character deletes it again, so the ID never goes past 18
                // characters; the cap is applied before the enable check, so the check sees the
                // trimmed text.
                if (editable.toString().length() > 18) {
                    editable.delete(18, editable.length());
                }
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (!TextUtils.isEmpty(etID.getEdString()) && !TextUtils.isEmpty(etName.getEdString()) && !TextUtils.isEmpty(etAuthCode.getEdString()) && !TextUtils.isEmpty(et_pwd.getEdString())) {
                        btnSure.setEnabled(true);
                    }
                } else {
                    btnSure.setEnabled(false);
                }
            }


        });
        // Same enable rule as the other fields, with no length cap.
        etAuthCode.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String content) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (!TextUtils.isEmpty(etID.getEdString()) && !TextUtils.isEmpty(etName.getEdString()) && !TextUtils.isEmpty(etAuthCode.getEdString()) && !TextUtils.isEmpty(et_pwd.getEdString())) {
                        btnSure.setEnabled(true);
                    }
                } else {
                    btnSure.setEnabled(false);
                }
            }


        });
        // Same enable rule, with a cap of 6 characters applied first.
        et_pwd.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String content) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A seventh character is removed as soon as it is typed, so together with the "<
                // 6" checks in onClick the password must be exactly 6 characters long.
                if (editable.toString().length() > 6) {
                    editable.delete(6, editable.length());
                }
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (!TextUtils.isEmpty(etID.getEdString()) && !TextUtils.isEmpty(etName.getEdString()) && !TextUtils.isEmpty(etAuthCode.getEdString()) && !TextUtils.isEmpty(et_pwd.getEdString())) {
                        btnSure.setEnabled(true);
                    }
                } else {
                    btnSure.setEnabled(false);
                }
            }


        });

    }

    @Override
    protected void initData() {
        mTitleBar.setTitleText("找回交易密码");
        // If no login has ever stored "u_phone", tell stays at the empty default and both requests
        // are sent with it.
        tell = PrefManager.getInstance().get().getString("u_phone", "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_trade_pwd;
    }

    @Override
    public void onClick(View view) {
        String name = etName.getEdString();
        String idCard = etID.getEdString();
        // Stored in a field rather than a local so that updatePwd sees the code entered at the
        // moment of the tap.
        authCode = etAuthCode.getEdString();
        switch (view.getId()) {
            case R.id.tvSend://发送验证码
                // Name and ID are checked first, then the password length, and only then is the
                // code requested; for example, a 5-character password stops the send with the
                // "must be 6 digits" toast.
                if (name.isEmpty() || idCard.isEmpty()) {
                    ToastUtil.show(this, "姓名或身份不能为空");
                } else {
                    if (et_pwd.getEdString().length() < 6) {
                        ToastUtil.show(this, "密码应为6位数");
                    } else {
                        /**
                         * 1是注册
                         * 2是更改登录密码
                         * 3是交易密码
                         */
                        UserNet.getInstance().getPhoneVailCode(tell, 3, name, idCard, new NetCallBackImp() {
                            @Override
                            public void requestFinish() {
                                dissmissLoaddingDialog();
                            }

                            @Override
                            public void paresOk(int statusCode, JsonObject resultObj) {
                                // The countdown and the success toast happen only when the server
                                // returns status 1, so a failed send starts no countdown.
                                if (statusCode == 1) {
                                    //倒计时
                                    helper = new TimeUtil(mActivity, tvSend, Config.SMS_VAIL_TIME, 1);
                                    helper.start();
                                    viewLine.setVisibility(View.VISIBLE);
                                    helper.setOnFinishListener(new TimeUtil.OnFinishListener() {
                                        @Override
                                        public void finish() {
                                            tvSend.setText(R.string.repeat_send);
                                            tvSend.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                                            tvSend.setBackgroundResource(R.drawable.border_send_authcode);
                                            viewLine.setVisibility(View.GONE);
                                        }
                                    });
                                    ToastUtil.show(mActivity, "发送成功！");
                                }
                            }
                        });

                    }
                }
                break;
            case R.id.btnSure://提交
                // btnSure is enabled only while all four fields are filled; the password can have
                // been shortened since the code was sent, so its length is checked again.
                if (et_pwd.getEdString().length() < 6) {
                    ToastUtil.show(this, "密码应为6位数");
                } else {
                    updatePwd();
                }
                break;
        }
    }

    /**
     * Posts the recovery through the same reset request as the login password, with the phone from
     * preferences, the current password field, the code saved in onClick and type "3" for the
     * trade password.
     */
    private void updatePwd() {
        showLoaddingDialog();
        UserNet.getInstance().forgetLoginPwd(tell, et_pwd.getEdString(), authCode, "3", new NetCallBackImp() {
            @Override
            public void paresOk(int resultCode, JsonObject resultObj) {
                if (resultCode == 1) {
                    ToastUtil.show(mActivity, "修改成功！");
                    // The screen closes only on result code 1.
                    finish();
                }
            }

            @Override
            public void paresOther(int errorCode, String msg) {
                // Non-success codes are handed to the base callback without any extra handling
                // here.
                super.paresOther(errorCode, msg);
            }

            @Override
            public void requestFinish() {
                // Dismisses the loading dialog shown at the start of updatePwd.
                dissmissLoaddingDialog();
            }
        });
    }


}
