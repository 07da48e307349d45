/*
 * Runs the password step of login for a phone number handed over in the PHONE extra
 * (LoginFirstActivity passes it when the number already exists). On success it stores the phone
 * and the login time in preferences. It then either opens gesture-password setup, when none is
 * saved for this phone, or simply closes. It also shows a head image left in a "headImg"
 * preferences file and then clears that file. Links lead back to the first login/registration step
 * or on to the forgot-password screen.
 */
package com.welnevio.app.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.gesturepwd.GestureEditActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.manage.ImageLoaderManager;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomEditTextView;
import com.utils.PrefManager;
import com.utils.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView vPhoneTv;
    private TextView vRegisterBt;
    private CustomEditTextView mLoginPwd;
    private TextView tvForgetPwd,tvRegister;
    /**
     * Read only from the intent; it is shown on screen and sent with the login request, so the
     * user cannot change the number here.
     */
    private String phone;
    private ImageView iv_head_img;

    @Override
    protected void initView() {
        vPhoneTv = (TextView) findViewById(R.id.vPhoneTv);
        vRegisterBt = (TextView) findViewById(R.id.vRegisterBt);
        mLoginPwd = (CustomEditTextView) findViewById(R.id.mLoginPwd);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        iv_head_img = (ImageView) findViewById(R.id.iv_head_img);

    }

    @Override
    protected void initEvent() {
        // The image path saved under "img" is displayed once, and then the whole "headImg" file is
        // cleared, so later openings read only the default value.
        SharedPreferences spf = getSharedPreferences("headImg", Context.MODE_PRIVATE);
        String headImg = spf.getString("img", "");
        ImageLoaderManager.getInstance().disPlayImage(iv_head_img, headImg);
        SharedPreferences.Editor editor = spf.edit();
        editor.clear();
        // commit writes the cleared preferences synchronously before the listeners are set up.
        editor.commit();
        vRegisterBt.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        mLoginPwd.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String content) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password is capped at 20 characters; longer input is trimmed back to the
                // first 20.
                if(editable.toString().length() > 20){
                    editable.delete(20,editable.length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra(ExtraConstrat.PHONE);
        mTitleBar.setTitleText("登录");
        vPhoneTv.setText(phone);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vRegisterBt:
                String pwd = mLoginPwd.getEdString();
                if (TextUtils.isEmpty(pwd)) {
					ToastUtil.show(mActivity,"请输入登录密码！");
                } else {
                    showLoaddingDialog();
                    // Only an empty password is rejected here; any format checking is left to the
                    // server.
                    UserNet.getInstance().userLogin(phone, pwd, new NetCallBackImp(){
                        @Override
                        public void pareOk(JsonElement resultObj) {
                            // "u_phone" is the number ForgetTradePwdActivity later reads as its
                            // target phone.
                            PrefManager.getInstance().setString("u_phone",phone);
                            ToastUtil.show(mActivity,"登录成功！");
                            PrefManager.getInstance().setString("current_phone", phone);
                            // Records the login time in milliseconds under "OP_TIME".
                            PrefManager.getInstance().setLong("OP_TIME",System.currentTimeMillis());
                            // Gesture passwords are stored per phone under the phone number
                            // followed by "getspwds", so each number that logs in is checked
                            // separately.
                            String userGestPwd= PrefManager.getInstance().get().getString(phone+"getspwds", "");
                            if(TextUtils.isEmpty(userGestPwd)){//手势密码不存在
                                Intent intents = new Intent(mActivity,GestureEditActivity.class);
                                startActivity(intents);
                                // Both branches finish this screen; the only difference is whether
                                // gesture setup is opened first.
                                mActivity.finish();
                            }else {
                                mActivity.finish();
                            }
                        }

                        @Override
                        public void requestFinish() {
                            dissmissLoaddingDialog();
                        }
                    });
                }
                break;
            case R.id.tvRegister://返回注册
                // Going back to the first step finishes this screen instead of keeping it on the
                // back stack.
                Intent intents = new Intent(mActivity,LoginFirstActivity.class);
				startActivity(intents);
				mActivity.finish();
                break;
            case R.id.tvForgetPwd:
                Intent intent = new Intent(mActivity, ForgetLoginPwdActivity.class);
                // Passes the same phone along so the forgot-password screen opens already filled
                // in.
                intent.putExtra(ExtraConstrat.PHONE,phone);
                startActivity(intent);
                break;
        }
    }
}
