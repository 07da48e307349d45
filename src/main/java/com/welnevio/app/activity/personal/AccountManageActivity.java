/*
 * Lets the signed-in user view a masked phone number and avatar, change the login or trade
 * password, sign out, and switch a gesture password on or off. One password dialog serves two
 * actions, turning the gesture lock off and changing the gesture. A tag set on the dialog view
 * before it is shown tells these apart, and the tag is read back when Sure or Cancel is pressed.
 * Gesture settings live in PrefManager under keys prefixed with the phone number, so each account
 * keeps its own.
 */
package com.welnevio.app.activity.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.gesturepwd.GestureEditActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.manage.ImageLoaderManager;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomDialog;
import com.welnevio.app.wiget.ToggleButton;
import com.utils.PrefManager;
import com.utils.ToastUtil;

/**
 * 账户管理
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivIcon;
    protected RelativeLayout rlIcon;
    private TextView tvBindPhone;
    private TextView tvUpdateLoginPwd;
    private TextView tvUpdateTradePwd;
    private TextView vPhone;
    private Button btnLoginOut;
    private TextView vmultGest;

    private ToggleButton vToggleB;
    private View vmultGestline;
    private TextView vDialoTitle;
    private EditText vLoginPwd;
    private TextView vSure;
    private TextView vCancel;
    private CustomDialog customDialog;
    /**
     * Its tag, "Toggleop" or "setgestop", records which action opened the dialog; onClick reads it
     * after the password check or a cancel.
     */
    private View dialogView;
    /**
     * Read in initData and used as the prefix of the per-account gesture keys, for example
     * "13812345678isopen_getpwds".
     */
    private String phoneNum;

    @Override
    protected void initView() {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        rlIcon = (RelativeLayout) findViewById(R.id.rlIcon);
        tvBindPhone = (TextView) findViewById(R.id.tvBindPhone);
        tvUpdateLoginPwd = (TextView) findViewById(R.id.tvUpdateLoginPwd);
        tvUpdateTradePwd = (TextView) findViewById(R.id.tvUpdateTradePwd);
        vPhone = (TextView) findViewById(R.id.vPhone);
        vmultGest = (TextView) findViewById(R.id.vmultGest);
        btnLoginOut = (Button) findViewById(R.id.btnLoginOut);

        vToggleB = (ToggleButton) findViewById(R.id.vToggleB);
        vmultGestline = findViewById(R.id.vmultGestline);

        // The dialog is built once and reused for both actions, and nothing here clears vLoginPwd,
        // so the last typed text remains.
        dialogView = inflater.inflate(R.layout.dialog_vail_loginpwd, null);
        customDialog = new CustomDialog(this, dialogView);
        vDialoTitle = (TextView) dialogView.findViewById(R.id.vDialoTitle);
        vLoginPwd = (EditText) dialogView.findViewById(R.id.vLoginPwd);
        vSure = (TextView) dialogView.findViewById(R.id.vSure);
        vCancel = (TextView) dialogView.findViewById(R.id.vCancel);

        // Outside taps cannot close the dialog, so it is normally left through Sure or Cancel,
        // which settle the switch state.
        customDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void initEvent() {
        rlIcon.setOnClickListener(this);
        tvUpdateTradePwd.setOnClickListener(this);
        tvUpdateLoginPwd.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        vmultGest.setOnClickListener(this);
        vCancel.setOnClickListener(this);
        vSure.setOnClickListener(this);

        vToggleB.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Turning the switch on: if no gesture is stored for this phone, the gesture
                // editor opens; otherwise the stored gesture is re-enabled and OP_TIME is set to
                // now. Either way the change-gesture row appears at once.
                if (on) {
                    String gest = PrefManager.getInstance().get().getString(phoneNum + "getspwds", "");
                    if (TextUtils.isEmpty(gest)) {
                        Intent intent = new Intent(mActivity, GestureEditActivity.class);
                        startActivity(intent);
                    } else {
                        PrefManager.getInstance().setLong("OP_TIME", System.currentTimeMillis());
                        PrefManager.getInstance().setBoolean(phoneNum + "isopen_getpwds", true);
                    }
                    vmultGest.setVisibility(View.VISIBLE);
                    vmultGestline.setVisibility(View.VISIBLE);
                } else {//打开对话框输入密码
                    // Turning the switch off needs the login password, so the switch is put back
                    // on straight away and goes off only after the check in the Sure handler
                    // passes.
                    vToggleB.setToggleOn();
                    customDialog.show();
                    dialogView.setTag("Toggleop");
                }
            }
        });
    }

    @Override
    protected void initData() {

        mTitleBar.setTitleText("账户管理");
        //头像显示逻辑
        if (!UserHelper.getUserInfoModel().getHead_img_name().isEmpty()) {
            ImageLoaderManager.getInstance().disPlayImage(ivIcon, UserHelper.getUserInfoModel().getHead_img_name());
        }

        phoneNum = mSP.get().getString("u_phone", "");
        // Masks the middle four digits: "13812345678" becomes "138****5678", with indices 3 to 6
        // replaced. Shorter numbers leave vPhone and the dialog title unset.
        if (phoneNum.length() >= 11) {
            StringBuilder stringBuilder = new StringBuilder(phoneNum);
            stringBuilder.replace(3, 7, "****");
            vPhone.setText(stringBuilder.toString());
            vDialoTitle.setText(stringBuilder.toString() + "用户");
        }
        //手势开关
        boolean isOpenGest = PrefManager.getInstance().get().getBoolean(phoneNum + "isopen_getpwds", false);
        if (isOpenGest) {
            vToggleB.setToggleOn();
            vmultGest.setVisibility(View.VISIBLE);
            vmultGestline.setVisibility(View.VISIBLE);
        } else {
            vToggleB.setToggleOff();
            vmultGest.setVisibility(View.GONE);
            vmultGestline.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked in onStart rather than initData, so the label is re-read each time the screen
        // comes back, such as after setting a trade password.
        if (UserHelper.getUserInfoModel().getIs_transaction_pwd() == 0) {
            tvUpdateTradePwd.setText("设置交易密码");
        } else {
            tvUpdateTradePwd.setText("修改交易密码");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_manage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUpdateLoginPwd:
                startActivity(UpdateLoginPwdActivity.class);
                break;
            case R.id.tvUpdateTradePwd:
                //未绑定的
                if (UserHelper.getUserInfoModel().getBanks().size() <= 0) {
                    Intent intent = new Intent(this, BindCardWebViewActivity.class);
                    intent.putExtra("cash_optype", 2);
                    intent.putExtra("trade_pwd", 2);
                    startActivity(intent);
                    break;
                }
                if (UserHelper.getUserInfoModel().getIs_transaction_pwd() == 0) {
                    Intent intent = new Intent(this, SetTradePwdActivity.class);
                    intent.putExtra("trade_pwd", 2);
                    startActivity(intent);
                } else {
                    startActivity(UpdateTradePwdActivity.class);
                }

                break;
            case R.id.vmultGest://自定义对话框更改手势
                customDialog.show();
                // Changing the gesture also needs the login password first; this tag sends Sure's
                // success path to the gesture editor in update mode.
                dialogView.setTag("setgestop");
                break;
            case R.id.btnLoginOut:
                MainActivity.loginOutAccount(mActivity);
                ToastUtil.show(mActivity, "已退出该账号！");
                finish();
                break;
            case R.id.vSure://对话框确定
                String loginPwd = vLoginPwd.getText().toString();
                // An empty password is rejected here with a toast, and no request is sent.
                if (TextUtils.isEmpty(loginPwd)) {
                    ToastUtil.show(mActivity, "请输入登录密码！");
                    return;
                }
                // The loading dialog is shown before the request and dismissed in requestFinish. A
                // rejected password reaches paresOther, whose message is shown as a toast while
                // the password dialog stays open.
                showLoaddingDialog();
                UserNet.getInstance().userVailLoginPwd(loginPwd, new NetCallBackImp() {
                    @Override
                    public void pareOk(JsonElement data) {
                        customDialog.dismiss();
                        // After a successful check with the "Toggleop" tag, the lock is switched
                        // off and its flag saved as false; any other tag opens GestureEditActivity
                        // with Update set to true.
                        if ("Toggleop".equals(dialogView.getTag().toString())) {//手势密码的开关，密码验证通过后
                            vToggleB.setToggleOff();
                            vmultGest.setVisibility(View.GONE);
                            vmultGestline.setVisibility(View.GONE);
                            PrefManager.getInstance().setBoolean(phoneNum + "isopen_getpwds", false);
                        } else {
                            Intent intent = new Intent(mActivity, GestureEditActivity.class);
                            intent.putExtra("Update", true);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void requestFinish() {
                        dissmissLoaddingDialog();
                    }

                    @Override
                    public void paresOther(int code, String message) {
                        ToastUtil.show(mActivity, message);
                    }
                });
                break;
            case R.id.vCancel:
                customDialog.dismiss();
                // Cancelling the switch-off leaves the lock on and its row visible; cancelling a
                // gesture change just closes the dialog.
                if ("Toggleop".equals(dialogView.getTag().toString())) {
                    vToggleB.setToggleOn();
                    vmultGest.setVisibility(View.VISIBLE);
                    vmultGestline.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen only when the password dialog is not showing.
        if (!customDialog.isShowing()) {
            super.onBackPressed();
        }
    }
}
