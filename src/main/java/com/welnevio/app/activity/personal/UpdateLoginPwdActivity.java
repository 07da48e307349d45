/*
 * Changes the login password: the user types the current and the new password, each capped at
 * twenty characters, and a checkbox shows or masks the new one. On submit the inputs are checked
 * in a set order, UserNet.updateLoginPwd is called with both values, and the screen closes only
 * when the server returns status 1. A loading dialog covers the request and requestFinish
 * dismisses it.
 */
package com.welnevio.app.activity.personal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomEditTextView;
import com.utils.ToastUtil;
import com.utils.Validator;

/**
 * Acts as its own listener for both the visibility checkbox and the confirm button.
 */
public class UpdateLoginPwdActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    private CustomEditTextView etNewPwd,etPwd;
    private CheckBox cbSee;
    private Button btnSure;

    @Override
    protected void initView() {
        etNewPwd=(CustomEditTextView)findViewById(R.id.etNewPwd);
        etPwd=(CustomEditTextView)findViewById(R.id.etPwd);
        cbSee=(CheckBox)findViewById(R.id.cbSee);
        btnSure=(Button)findViewById(R.id.btnSure);
    }

    @Override
    protected void initEvent() {
        btnSure.setOnClickListener(this);
        cbSee.setOnCheckedChangeListener(this);

        // The current password gets the same twenty-character cap as the new one, so neither field
        // can hold more than twenty characters.
        etPwd.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 20) {
                    s.delete(20, s.length());
                }
            }
        });

        etNewPwd.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 20) {
                    // Drops every character after index 20; a 25-character paste keeps only its
                    // first twenty.
                    s.delete(20, s.length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        mTitleBar.setTitleText("修改登录密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_login_pwd;
    }

    /**
     * Only the new-password field is toggled; the current-password field keeps whatever
     * transformation its layout gives it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            // When unchecked, the field masks its characters; when checked,
            // HideReturnsTransformationMethod shows them as typed.
            etNewPwd.getEditText().setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
        } else {
            etNewPwd.getEditText().setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
        }
        // Puts the caret back at the end after the transformation changes, so further typing
        // appends.
        Editable etext = etNewPwd.getEditText().getText();
        etNewPwd.getEditText().setSelection(etext.length(), etext.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSure:
                final String strPwd=etPwd.getEdString();
                final String strNPwd=etNewPwd.getEdString();
                // Checks stop at the first failure: current password empty, then new password
                // empty, then Validator.isValidPassword on the new one. Only one message is shown
                // per tap.
                if(TextUtils.isEmpty(strPwd)){
                    ToastUtil.show(this,"请输入原密码");
                    return;
                }else if(TextUtils.isEmpty(strNPwd)){
                    ToastUtil.show(this,"请输入新密码");
                    return;
                }else if(!Validator.isValidPassword(strNPwd)) {
                    ToastUtil.show(this, "密码要设为6-20位数字、字母组合");
                    return;
                }

                showLoaddingDialog();
                UserNet.getInstance().updateLoginPwd(strPwd, strNPwd, new NetCallBackImp() {
                    @Override
                    public void paresOk(int statusCode, JsonObject response) {
                        // With any other status the screen stays open and the fields keep their
                        // text.
                        if(statusCode==1){
                            ToastUtil.show(mActivity,"登录密码设置成功");
                            finish();
                        }
                    }

                    @Override
                    public void requestFinish() {
                        dissmissLoaddingDialog();
                    }
                });
                break;
        }
    }
}
