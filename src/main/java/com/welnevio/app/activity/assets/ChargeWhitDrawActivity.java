/*
 * Runs two money flows against the user's first bank card, chosen by the "cash_optype" extra. For
 * a recharge (1), the amount is checked and a charge order is created; its order_id is prepaid,
 * which shows an SMS-code dialog with a resend countdown, and confirming the code completes the
 * payment. For a withdrawal, the amount is checked against the balance and a 2 yuan minimum, and
 * the trade password comes from the "order_type" extra or a password dialog. That password submits
 * a withdrawal order and then opens WithdrawalActivity. A single Handler and Runnable drive the
 * resend countdown, which stops when the dialog is dismissed.
 */
package com.welnevio.app.activity.assets;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.personal.ForgetTradePwdActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.event.UserEvent;
import com.welnevio.app.manage.ImageLoaderManager;
import com.welnevio.app.model.user.BanckInfoModel;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.OrderNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomDialog;
import com.welnevio.app.wiget.CustomEditTextView;
import com.welnevio.app.wiget.PasswordInputView;
import com.utils.NumUntils;
import com.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class ChargeWhitDrawActivity extends BaseActivity implements View.OnClickListener {
    private TextView vBankName;
    private TextView vBankCardId;
    private TextView vCashableMoney;
    private ImageView vBanckIcon;
    private CustomEditTextView mMoney;
    private TextView vNext;
    private TextView vSend;
    private TextView vForgetPwd;
    private PasswordInputView vTradePwd;
    private TextView vCancel;
    private TextView vSure;
    private TextView vDialogPhone;
    private EditText vMsmCode;
    private TextView vDrawCashMoney;
    private TextView vChargeTip;
    private TextView vMaxDrawtip;
    private CustomDialog customDialog;
    private View dialogView;
    private View dialogViewPwd;
    /**
     * Seconds left before the SMS code can be resent. It counts down from Config.SMS_VAIL_TIME and
     * is reset to that value when it reaches zero.
     */
    private int smsVailTime = Config.SMS_VAIL_TIME;
    private Handler msmTimeOpHandler = new Handler();
    /**
     * A value of 1 selects the recharge flow and SMS dialog, and any other value selects the
     * withdrawal flow and password dialog. The available balance text is only filled in when the
     * value is 2.
     */
    private int opType;
    private UserInfoModel userInfoModel;
    private BanckInfoModel banckInfoModel;
    /**
     * In withdrawal mode this is read from the "order_type" extra. When it is non-empty, onClick
     * submits with it directly and never shows the password dialog.
     */
    private String tradePwd;
    private String useAbleMoney;

    @Override
    protected void initView() {
        vBankName = (TextView) findViewById(R.id.vBankName);
        vBankCardId = (TextView) findViewById(R.id.vBankCardId);
        vCashableMoney = (TextView) findViewById(R.id.vCashableMoney);
        vChargeTip = (TextView) findViewById(R.id.vChargeTip);
        vNext = (TextView) findViewById(R.id.vNext);
        vBanckIcon = (ImageView) findViewById(R.id.vBanckIcon);
        mMoney = (CustomEditTextView) findViewById(R.id.mMoney);
        dialogView = inflater.inflate(R.layout.dialog_send_msm, null);
        dialogViewPwd = inflater.inflate(R.layout.dialog_input_tradepwd, null);
        vTradePwd = (PasswordInputView) dialogViewPwd.findViewById(R.id.vTradePwd);
        vDrawCashMoney = (TextView) dialogViewPwd.findViewById(R.id.vDrawCashMoney);
        vForgetPwd = (TextView) dialogViewPwd.findViewById(R.id.vForgetPwd);
        vMaxDrawtip = (TextView) findViewById(R.id.vMaxDrawtip);
        vDialogPhone = (TextView) dialogView.findViewById(R.id.vDialogPhone);
        vMsmCode = (EditText) dialogView.findViewById(R.id.vMsmCode);
        vSend = (TextView) dialogView.findViewById(R.id.vSend);
        vCancel = (TextView) dialogView.findViewById(R.id.vCancel);
        vSure = (TextView) dialogView.findViewById(R.id.vSure);
    }

    @Override
    protected void initEvent() {
        opType = getIntent().getIntExtra("cash_optype", 0);
        if (opType == 1) {
            customDialog = new CustomDialog(this, dialogView);
        } else {
            customDialog = new CustomDialog(this, dialogViewPwd);
            mMoney.getEditText().setHint("请输入金额，2元起提");
        }
        vSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending starts a new charge order through toRecharge, which on success prepays
                // and restarts the countdown. This path checks only that the field is non-empty,
                // not the 2 yuan minimum.
                if (TextUtils.isEmpty(mMoney.getEdString())) {
                    ToastUtil.show(mActivity, "请输充值金额！");
                } else {
                    float chargeMoney = Float.parseFloat(mMoney.getEdString());
                    toRecharge(chargeMoney);
                }
            }
        });
        mMoney.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {
                if (opType == 1) {
                    // Rejects a third decimal by dropping the last character. For example,
                    // "12.345" gives ".345", which is 4 characters long, so the field becomes
                    // "12.34".
                    if (text.contains(".") && text.substring(text.indexOf("."), text.length()).length() > 3) {
                        text = text.substring(0, text.length() - 1);
                        mMoney.getEditText().setText(text);
                        ToastUtil.show(mActivity, "最多可输入两位小数");
                    }
                } else {
                    if (text.contains(".") && text.substring(text.indexOf("."), text.length()).length() > 3) {
                        text = text.substring(0, text.length() - 1);
                        mMoney.getEditText().setText(text);
                        ToastUtil.show(mActivity, "提现最多可输入两位小数");
                    }

                    // A lone "." is not yet a number.
                    if (!TextUtils.isEmpty(text) && !".".equals(text)) {
                        float inputMoney = Float.parseFloat(text);
                        // The tip appears when the amount exceeds the bank's single withdrawal
                        // limit. The limit is shown in units of ten thousand, so a limit of 50000
                        // reads as "5.00".
                        if (inputMoney > userInfoModel.getWithdraw_max_amount()) {
                            vMaxDrawtip.setVisibility(View.VISIBLE);
                            vMaxDrawtip.setText("因银行对单笔提现限制" + NumUntils.formatDoubleData(2, userInfoModel.getWithdraw_max_amount() / 10000f) + "万，系统会将您的提现拆成多笔提现订单！");
                        } else {
                            vMaxDrawtip.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the amount field at 9 characters.
                if (s.toString().length() > 9) {
                    s.delete(9, s.length());
                }
            }
        });
        vMsmCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the SMS code at 6 characters.
                if (s.toString().length() > 6) {
                    s.delete(6, s.length());
                }
            }
        });
        vNext.setOnClickListener(this);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        vSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSurePay();
            }
        });
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog stops a running resend countdown.
                msmTimeOpHandler.removeCallbacks(msmTimeOpRunnable);
            }
        });
        vForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ForgetTradePwdActivity.class);
            }
        });
    }

    /**
     * Called once a second through msmTimeOpRunnable. Each tick updates the "N秒后重发" label and
     * reposts itself. At zero it resets the counter and re-enables the send button instead of
     * reposting.
     */
    private void msmTimeOp() {
        smsVailTime--;
        if (smsVailTime == 0) {
            smsVailTime = Config.SMS_VAIL_TIME;
            vSend.setText("重新发送");
            vSend.setEnabled(true);
            vSend.setClickable(true);
        } else {
            vSend.setText(smsVailTime + "秒后重发");
            msmTimeOpHandler.postDelayed(msmTimeOpRunnable, 1000);
        }
    }

    @Override
    protected void initData() {
        try {
            userInfoModel = UserHelper.getUserInfoModel();
            if (userInfoModel == null)
                return;

        } catch (Exception e) {
        }
        // Masks the mobile number by keeping the first four characters and everything from index 7
        // on. An 11-digit number therefore shows 4 digits, four stars and its last 4 digits.
        vDialogPhone.setText(userInfoModel.getMobile().substring(0, 4) + "****" + userInfoModel.getMobile().substring(7, userInfoModel.getMobile().length()));
        // Both flows always use the first bank in the user's list.
        banckInfoModel = userInfoModel.getBanks().get(0);
        useAbleMoney = getIntent().getStringExtra("cash_money");
        if (banckInfoModel == null) {
            ToastUtil.show(mActivity, "网络或服务器异常！");
            finish();
        } else {
            vTradePwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The withdrawal is submitted as soon as six characters are typed. Clearing
                    // the field after a failure leaves zero characters, so it does not submit
                    // again.
                    if (s.length() >= 6) {
                        toDrawCash(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            if (opType == 1) {
                mTitleBar.setTitleText("充值");
                vChargeTip.setVisibility(View.VISIBLE);
                vChargeTip.setText(banckInfoModel.getLimit_desc());
                customDialog = new CustomDialog(this, dialogView);
            } else {
                mTitleBar.setTitleText("提现");
                vCashableMoney.setVisibility(View.VISIBLE);
                customDialog = new CustomDialog(this, dialogViewPwd);
                tradePwd = getIntent().getStringExtra("order_type");
            }
            vBankName.setText(banckInfoModel.getBank_name());
            // Only numbers longer than 6 characters show a tail. For example, a card ending in
            // 1234 shows "(尾号1234)".
            if (banckInfoModel.getBank_card_number().length() > 6) {
                int length = banckInfoModel.getBank_card_number().length();
                vBankCardId.setText("(尾号" + banckInfoModel.getBank_card_number().substring(length - 4, length) + ")");
            } else {
                vBankCardId.setText("");
            }
            ImageLoaderManager.getInstance().disPlayImage(vBanckIcon, banckInfoModel.getBank_logo_path());
            if (opType == 2)
                vCashableMoney.setText(Html.fromHtml(getString(R.string.candraw_money, NumUntils.formatDoubleData(2, userInfoModel.getAccount_balance()))));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vNext:
                if (opType == 1) {
                    // An empty field or a lone "." is rejected before parsing.
                    if (TextUtils.isEmpty(mMoney.getEdString()) || ".".equals(mMoney.getEdString())) {
                        ToastUtil.show(mActivity, "请输充值金额！");
                    } else {
                        float chargeMoney = Float.parseFloat(mMoney.getEdString());
                        if (chargeMoney < 2) {
                            ToastUtil.show(mActivity, "最低充值金额2元");
                        } else {
                            toRecharge(chargeMoney);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(mMoney.getEdString()) || ".".equals(mMoney.getEdString())) {
                        ToastUtil.show(mActivity, "请输入提现金额！");
                    } else {
                        final double drawMoney = Double.parseDouble(mMoney.getEdString());
                        // The balance ceiling is checked before the 2 yuan minimum. For example,
                        // with a balance of 1.50, entering 1 reports the balance error.
                        if (drawMoney > userInfoModel.getAccount_balance()) {
                            ToastUtil.show(mActivity, "提现金额超出可提现余额！");
                        } else if (drawMoney < 2) {
                            ToastUtil.show(mActivity, "提现金额不能小于2元！");
                        } else {
                            if (TextUtils.isEmpty(tradePwd)) {
                                // The dialog shows the amount with three decimals, for example 100
                                // becomes "100.000", although the order itself is sent with two.
                                vDrawCashMoney.setText(Html.fromHtml(getString(R.string.draw_money, NumUntils.formatDoubleData(3, drawMoney))));
                                customDialog.show();
                            } else {
                                toDrawCash(tradePwd);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void toDrawCash(String tradePwd) {
        // The amount is parsed again from the field at submit time, not taken from the value
        // checked in onClick. It is sent with two plain decimals, exact for any amount the field
        // takes.
        final double drawMoney = Double.parseDouble(mMoney.getEdString());
        showLoaddingDialog();
        OrderNet.getInstance().createDrawCashOrder(banckInfoModel.getId(), NumUntils.formatDoubleData(2, drawMoney), tradePwd, new NetCallBackImp() {
            @Override
            public void paresOk(int statusCode, JsonObject response) {
                // Only status 1 dismisses the dialog, but every paresOk call moves on to
                // WithdrawalActivity and closes this screen.
                if (statusCode == 1) {
                    customDialog.dismiss();
                }
                Intent intent = new Intent(mActivity, WithdrawalActivity.class);
                // The amount is handed on as a float, not a double.
                intent.putExtra("money", (float) drawMoney);
                startActivity(intent);
                finish();
            }

            @Override
            public void paresOther(int code, String message) {
                super.paresOther(code, message);
                // Clearing the password field lets the user type it again, which resubmits.
                vTradePwd.setText("");
            }

            @Override
            public void requestFinish() {
                dissmissLoaddingDialog();
            }
        });
    }

    private void toRecharge(float needChargeMoney) {
        showLoaddingDialog();
        // The amount is sent as a float turned into a string, so 100 becomes "100.0".
        OrderNet.getInstance().createChargeOrder(userInfoModel.getBanks().get(0).getId(), needChargeMoney + "", new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {
                // The flow continues only when the response object carries order_id. Otherwise the
                // request ends with just the loading dialog closed.
                if (data.isJsonObject()) {
                    JsonObject jsonObject = data.getAsJsonObject();
                    if (jsonObject.has("order_id")) {
                        String orderId = jsonObject.get("order_id").getAsString();
                        prePay(orderId);
                    }
                }
            }

            @Override
            public void requestFinish() {
                dissmissLoaddingDialog();
            }
        });
    }

    private void prePay(String orderId) {
        showLoaddingDialog();
        OrderNet.getInstance().prePayChargeOrder(orderId, new NetCallBackImp() {
            @Override
            public void paresOk(int statusCode, JsonObject response) {
                // Only status 1 disables resend, starts the one-second countdown and opens the SMS
                // dialog.
                if (statusCode == 1) {
                    vSend.setEnabled(false);
                    vSend.setClickable(false);
                    msmTimeOpHandler.postDelayed(msmTimeOpRunnable, 1000);
                    customDialog.show();
                }
            }

            @Override
            public void requestFinish() {
                dissmissLoaddingDialog();
            }
        });
    }

    private void toSurePay() {
        String msmCode = vMsmCode.getText().toString();
        if (TextUtils.isEmpty(msmCode)) {
            ToastUtil.show(mActivity, "请输入验证码！");
        } else {
            // The code dialog closes before the request, so the countdown stops through the
            // dismiss listener.
            customDialog.dismiss();
            showLoaddingDialog();
            OrderNet.getInstance().surePayChargOrder(msmCode, new NetCallBackImp() {
                @Override
                public void paresOk(int statusCode, JsonObject response) {
                    // UserEvent(1) is posted on the default EventBus for any subscribers before
                    // the screen closes.
                    EventBus.getDefault().post(new UserEvent(1));
                    finish();
                }

                @Override
                public void requestFinish() {
                    dissmissLoaddingDialog();
                }
            });
        }
    }

    /**
     * Posted by prePay and by msmTimeOp itself, and removed when the dialog is dismissed.
     */
    Runnable msmTimeOpRunnable = new Runnable() {
        @Override
        public void run() {
            msmTimeOp();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_whit_draw;
    }
}
