/*
 * Walks the user through changing the trade PIN in three steps on one six-digit PasswordInputView:
 * the current PIN is checked with the server, then a new PIN is entered, then entered again. The
 * view's tag holds the current step (stepPwd, stepNewPwd or stepReNewPwd). Each time the sixth
 * digit is typed, afterTextChanged branches on that tag, then moves the tag, clears the field and
 * recolours the step captions, circles and progress bars. When the repeat matches, updatePwd sends
 * the old and new PIN through UserNet and finishes the screen on rt 1. paresOther drops the flow
 * back to the first step.
 */
package com.welnevio.app.activity.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.netutil.NetCallback;
import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.OrderNet;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomDialog;
import com.welnevio.app.wiget.PasswordInputView;
import com.utils.ToastUtil;

import java.util.Map;

/**
 * 修改交易密码
 */
public class UpdateTradePwdActivity extends BaseActivity {

    /**
     * 忘记密码
     */
    private TextView vForgetPwd;

    /**
     * 原交易密码圆点
     */
    private ImageView iv_cir_one;

    /**
     * 新密码圆点
     */
    private ImageView iv_cir_two;

    /**
     * 再次输入密码圆点
     */
    private ImageView iv_cir_three;

    /**
     * 第一个进度条
     */
    private ImageView iv_pro_one;

    /**
     * 第二个进度条
     */
    private ImageView iv_pro_two;

    /**
     * 第三个进度条
     */
    private ImageView iv_pro_three;

    /**
     * 第四个进度条
     */
    private ImageView iv_pro_four;

    /**
     * Step captions for the three stages; the active one is drawn in color_484848 and finished or
     * pending ones in color_999999.
     */
    private TextView tv_one, tv_two, tv_three;

    /**
     * 提示信息
     */
    private TextView pwdTip;

    /**
     * One six-digit input reused for all three steps; its tag carries the current step.
     */
    private PasswordInputView passwordInputView;

    private TextView dg_tv_sure;
    private TextView dg_tv_one;
    private TextView dg_tv_two;

    private View dialogView;
    private CustomDialog customDialog;

    /**
     * tradePwd is the PIN accepted by checkPwd and is sent again as the old PIN in updatePwd;
     * newTradePwd and reNewTradePwd hold the two entries of the new PIN so they can be compared.
     */
    private String tradePwd;
    private String newTradePwd;
    private String reNewTradePwd;

    /**
     * Step codes stored as the input's tag; only their equality is tested, with values 1 to 3.
     */
    private int stepPwd = 1;
    private int stepNewPwd = 2;
    private int stepReNewPwd = 3;

    @Override
    protected void initView() {

        vForgetPwd = (TextView) findViewById(R.id.vForgetPwd);

        iv_cir_one = (ImageView) findViewById(R.id.iv_cir_one);
        iv_cir_two = (ImageView) findViewById(R.id.iv_cir_two);
        iv_cir_three = (ImageView) findViewById(R.id.iv_cir_three);

        iv_pro_one = (ImageView) findViewById(R.id.iv_pro_one);
        iv_pro_two = (ImageView) findViewById(R.id.iv_pro_two);
        iv_pro_three = (ImageView) findViewById(R.id.iv_pro_three);
        iv_pro_four = (ImageView) findViewById(R.id.iv_pro_four);

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);

        pwdTip = (TextView) findViewById(R.id.pwdTip);

        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView);
        // Starts at the first step, because afterTextChanged reads this tag on the very first
        // six-digit entry.
        passwordInputView.setTag(stepPwd);

        dialogView = inflater.inflate(R.layout.dialog_trade_pwd_one,
                null);
        customDialog = new CustomDialog(this, dialogView);
        dg_tv_sure = (TextView) dialogView.findViewById(R.id.vSure);
        dg_tv_one = (TextView) dialogView.findViewById(R.id.tv_meg);
        dg_tv_two = (TextView) dialogView.findViewById(R.id.tv_meg_two);

        dg_tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                customDialog.dismiss();
            }
        });

        vForgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the forget-PIN screen and finishes this one, so backing out of that screen
                // does not return here.
                startActivity(ForgetTradePwdActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {

        passwordInputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Acts only when the sixth digit is entered; the setText("") calls below also
                // trigger this callback, but with length 0 they do nothing.
                if (s.length() == 6) {

                    // The tag is stored as an Integer and read back through toString, so it must
                    // only ever be set from stepPwd, stepNewPwd or stepReNewPwd.
                    if (Integer.parseInt(passwordInputView.getTag().toString()) == stepPwd) {

                        tradePwd = s.toString();

                        // The typed PIN is verified on the server, and the flow advances to step
                        // two only from the reply.
                        OrderNet.getInstance().checkPwd(tradePwd,
                                new NetCallback() {

                                    @Override
                                    public void parseOk(JsonObject response,
                                            Map<String, String> headers, int tag) {

                                        // A reply without rt changes nothing and leaves the six
                                        // digits in the field.
                                        if (response.has("rt")) {

                                            int rt = response.get("rt")
                                                    .getAsInt();

                                            // rt 1 means the PIN was accepted: step one greys out,
                                            // step two is highlighted, the first two bars and the
                                            // second circle fill, and the forget-PIN link is
                                            // hidden.
                                            if (rt == 1) {

                                                tv_one.setTextColor(getResources().getColor(
                                                        R.color.color_999999));
                                                tv_two.setTextColor(getResources().getColor(
                                                        R.color.color_484848));

                                                iv_pro_one
                                                        .setImageResource(R.drawable.icon_pro_main);
                                                iv_pro_two
                                                        .setImageResource(R.drawable.icon_pro_main);

                                                iv_cir_two
                                                        .setImageResource(R.drawable.icon_circle_main);

                                                pwdTip.setText("设置新的交易密码");

                                                passwordInputView
                                                        .setTag(stepNewPwd);

                                                passwordInputView
                                                        .setText("");

                                                vForgetPwd
                                                        .setVisibility(View.GONE);
                                            }
                                            else
                                                if (rt == 20004) {

                                                    // rt 20004 gets its own toast and every other code
                                                    // gets a different one, but both clear the field and
                                                    // restore the first step.
                                                    ToastUtil.show(mActivity,
                                                            "原始密码有误");
                                                    pwdTip.setText("输入原交易密码");
                                                    passwordInputView
                                                            .setText("");
                                                    passwordInputView
                                                            .setTag(stepPwd);
                                                }
                                                else {
                                                    ToastUtil.show(
                                                            mActivity,
                                                            "请求过于频繁,请稍后再试");
                                                    pwdTip.setText("输入原交易密码");
                                                    passwordInputView
                                                            .setText("");
                                                    passwordInputView
                                                            .setTag(stepPwd);
                                                }
                                        }
                                    }

                                    @Override
                                    public void handleError(VolleyError error,
                                            String url) {
                                        // A network failure clears the field but leaves the tag at
                                        // stepPwd, so the user retypes the current PIN.
                                        ToastUtil.show(mActivity,
                                                "\u7f51\u7edc\u6216\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                                        passwordInputView.setText("");
                                    }
                                });
                    }

                    // Second step: the new PIN is stored, step three is highlighted, the last two
                    // bars and the third circle fill, and the field is cleared for the repeat.
                    if (Integer.parseInt(passwordInputView.getTag().toString()) == stepNewPwd) {

                        tv_one.setTextColor(getResources().getColor(
                                R.color.color_999999));
                        tv_two.setTextColor(getResources().getColor(
                                R.color.color_999999));
                        tv_three.setTextColor(getResources().getColor(
                                R.color.color_484848));

                        iv_pro_three.setImageResource(R.drawable.icon_pro_main);
                        iv_pro_four.setImageResource(R.drawable.icon_pro_main);

                        iv_cir_three
                                .setImageResource(R.drawable.icon_circle_main);

                        pwdTip.setText("确认新的交易密码");

                        newTradePwd = s.toString();

                        // The else below keeps this same call from treating the just-typed new PIN
                        // as the repeat once the tag has moved to stepReNewPwd.
                        passwordInputView.setTag(stepReNewPwd);

                        passwordInputView.setText("");
                    }
                    else
                        if (Integer
                                .parseInt(passwordInputView.getTag().toString()) == stepReNewPwd) {

                            reNewTradePwd = s.toString();

                            // A mismatch undoes step three's highlighting and returns to step two,
                            // so both new entries must be typed again, while the accepted old PIN
                            // is kept.
                            if (!reNewTradePwd.equals(newTradePwd)) {

                                ToastUtil
                                        .show(mActivity, "两次输入密码不一致");
                                pwdTip.setText("设置新的交易密码");
                                tv_one.setTextColor(getResources().getColor(
                                        R.color.color_999999));
                                tv_two.setTextColor(getResources().getColor(
                                        R.color.color_484848));
                                tv_three.setTextColor(getResources().getColor(
                                        R.color.color_999999));

                                iv_pro_three
                                        .setImageResource(R.drawable.icon_pro_gray);
                                iv_pro_four
                                        .setImageResource(R.drawable.icon_pro_gray);

                                iv_cir_three
                                        .setImageResource(R.drawable.icon_circle_gray);

                                passwordInputView.setTag(stepNewPwd);

                                passwordInputView.setText("");
                            }
                            else {

                                // On a match, the new PIN is sent together with the old one
                                // verified in step one.
                                updatePwd();
                            }
                        }
                }
            }
        });
    }

    private void updatePwd() {

        // The loading dialog stays up until requestFinish dismisses it.
        showLoaddingDialog();

        // reNewTradePwd equals newTradePwd here, because updatePwd is only reached after the two
        // matched.
        UserNet.getInstance().updateTradePwd(tradePwd, reNewTradePwd,
                new NetCallBackImp() {

                    @Override
                    public void paresOk(int rt, JsonObject response) {
                        // Only rt 1 counts as a successful change.
                        if (rt == 1) {

                            ToastUtil.show(mActivity, "修改成功！");

                            finish();
                        }
                    }
                    
                    @Override
                    public void paresOther(int code, String msg) {
                    	// After the base handling, the input returns to the first step, so the old
                    	// PIN has to be checked again before another attempt.
                    	super.paresOther(code, msg);
                    	 pwdTip.setText("输入原交易密码");
                         passwordInputView.setText("");
                         passwordInputView.setTag(stepPwd);
                    }

                    @Override
                    public void requestFinish() {
                        dissmissLoaddingDialog();
                    }
                });
    }

    @Override
    protected void initData() {

        mTitleBar.setTitleText("修改交易密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_trade_pwd;
    }
}
