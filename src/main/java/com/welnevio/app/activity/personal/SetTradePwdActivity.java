/*
 * Sets the trade password from two input fields that must match and be exactly six characters
 * long, then submits it with UserNet.setTradePwd. The integer extra "trade_pwd", read in initData,
 * decides what happens after a successful save. When it is 0, the intent that opened this screen
 * is reused, given more extras and sent on to FilledBackInfoActivity; otherwise the screen just
 * closes.
 */
package com.welnevio.app.activity.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.assets.FilledBackInfoActivity;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.utils.ToastUtil;

public class SetTradePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etRepwd,etPwd;
    private Button btnSure;
    /**
     * Read only after a status of 1 comes back; it selects between opening the next page and
     * simply closing.
     */
    private int update_pwd;

    @Override
    protected void initView() {
        etRepwd=(EditText)findViewById(R.id.etRePwd);
        etPwd=(EditText)findViewById(R.id.etPwd);
        btnSure=(Button)findViewById(R.id.btnSure);
    }

    @Override
    protected void initEvent() {
        btnSure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleBar.setTitleText("设置交易密码");
        //update_pwd = 0：设置成功之后需要跳到提现信息页面，其他值设置成功后直接返回
        update_pwd = getIntent().getIntExtra("trade_pwd",0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_trade_pwd;
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnSure:
                    // Declared final because the network callback below reads it and forwards it
                    // as an extra.
                    final String pwd = etPwd.getText().toString();
                    String repwd = etRepwd.getText().toString();
                    // The check covers only emptiness and a length of exactly six; characters of
                    // any kind pass it.
                    if (!TextUtils.isEmpty(pwd) && pwd.length() == 6){
                        if (pwd.equals(repwd)){
                            showLoaddingDialog();
                            UserNet.getInstance().setTradePwd(pwd, new NetCallBackImp() {
                                @Override
                                public void paresOk(int statusCode, JsonObject response) {
                                    // Any status other than 1 leaves the screen open with the
                                    // inputs unchanged.
                                    if(statusCode==1){
                                        if(update_pwd==0){
                                            //提现要设置交易密码
                                            Intent intent = getIntent();
                                            // Starting from getIntent() keeps every extra this
                                            // screen received and adds the password under
                                            // "order_type" and 2 under "cash_optype" for
                                            // FilledBackInfoActivity.
                                            intent.putExtra("order_type",pwd);
                                            intent.putExtra("cash_optype",2);
                                            intent.setClass(mActivity, FilledBackInfoActivity.class);
                                            startActivity(intent);
                                        }

                                        // Runs for every value of update_pwd once the save
                                        // succeeds, so this screen never stays on the back stack
                                        // after success.
                                        finish();
                                    }
                                }

                                @Override
                                public void requestFinish() {
                                    dissmissLoaddingDialog();
                                }
                            });
                        }else{
                            ToastUtil.show(mActivity,"请输入相同的确认密码！");
                        }
                    }else{
                        ToastUtil.show(mActivity,"请输入6位数字密码！");
                    }
                    break;
            }
    }
}
