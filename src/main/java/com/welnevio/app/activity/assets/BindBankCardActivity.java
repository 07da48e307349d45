/*
 * Collects a bank choice and four text fields to bind a bank card, then submits them through
 * UserNet. The bank comes back from SelectBankActivity through a static listener. Each text field
 * is cut to a fixed length as the user types. On confirm the fields are checked in order, and the
 * first missing one stops the request with a toast. On a success status, the "cash_optype" extra
 * picks the next screen, either the recharge page or setting a trade password first, and this
 * screen then finishes.
 */
package com.welnevio.app.activity.assets;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.financ.SelectBankActivity;
import com.welnevio.app.activity.more.RechargeWebViewActivity;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.activity.personal.SetTradePwdActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.model.user.BanckModel;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomEditTextView;
import com.utils.ToastUtil;

public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout vSelectBank;
    private TextView vSure, vUserProtcol;
    private CustomEditTextView vBankUser, vUserIdCard, vBankCardId, vBankLiftPhone;
    private TextView vSend, vSmsTimeTv;
    private LinearLayout vSmsTimeLin;
    private UserInfoModel userInfoModel;
    private int opType;
    private BanckModel banckModel;
    private TextView vBanckNum;
    /**
     * Stored in SelectBankActivity's static field just before that screen opens. Its callback sets
     * banckModel, which later gates submission.
     */
    private SelectBankActivity.GetBankListener bankListener = new SelectBankActivity.GetBankListener() {
        @Override
        public void returnBank(BanckModel pickedBank) {
            banckModel = pickedBank;
            vBanckNum.setText(banckModel.getName());
        }
    };
    private int smsVailTime = 15;

    @Override
    protected void initView() {
        mTitleBar.setTitleText("绑定银行卡");
        vSelectBank = (LinearLayout) findViewById(R.id.vSelectBank);
        vUserProtcol = (TextView) findViewById(R.id.vUserProtcol);
        vBanckNum = (TextView) findViewById(R.id.vBanckNum);
        vSure = (TextView) findViewById(R.id.vSure);
        vBankUser = (CustomEditTextView) findViewById(R.id.vBankUser);
        vUserIdCard = (CustomEditTextView) findViewById(R.id.vUserIdCard);
        vBankCardId = (CustomEditTextView) findViewById(R.id.vBankCardId);
        vBankLiftPhone = (CustomEditTextView) findViewById(R.id.vBankLiftPhone);
        vSmsTimeLin = (LinearLayout) findViewById(R.id.lin_smstime);
    }

    @Override
    protected void initEvent() {
        vSelectBank.setOnClickListener(this);
        vSure.setOnClickListener(this);
        vBankUser.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the holder name at 9 characters; pasting 12 runs delete(9, 12), leaving 9.
                // The delete fires this callback again, but the length is then 9, so it does not
                // loop.
                if (s.toString().length() > 9) s.delete(9, s.length());
            }
        });

        vUserIdCard.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ID number is capped at 20 characters.
                if (s.toString().length() > 20) s.delete(20, s.length());
            }
        });

        vBankCardId.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Card number is capped at 20 characters.
                if (s.toString().length() > 20) s.delete(20, s.length());
            }
        });
        vBankLiftPhone.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reserved phone is capped at 11 characters.
                if (s.toString().length() > 11) s.delete(11, s.length());
            }
        });
    }

    @Override
    protected void initData() {
        userInfoModel = UserHelper.getUserInfoModel();
        // Defaults to 0. With 0, or any value but 1 or 2, a successful bind only shows a toast and
        // finishes.
        opType = getIntent().getIntExtra("cash_optype", 0);
        vUserProtcol.setText(Html.fromHtml(getString(R.string.protcol)));
    }

    /**
     * 用户协议
     *
     * @param view
     */
    public void userProtcol(View view) {
        // Opens the in-app web view with the protocol URL and a title, passed as extras.
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("web_url", Config.URL_USER_PROTCOL);
        intent.putExtra("web_title", "用户协议");
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vSelectBank:
                // Set before starting the picker so the picker can hand the chosen bank back to
                // this screen.
                SelectBankActivity.getBankListener = bankListener;
                startActivity(SelectBankActivity.class);
                break;
            case R.id.vSure:
                // Checks run in order: bank, holder, ID number, card number, phone. The first
                // empty one shows a toast and returns before any request is made.
                if (banckModel == null) {
                    ToastUtil.show(mActivity, "请选择银行！");
                    return;
                }
                String bankUser = vBankUser.getEdString();
                if (TextUtils.isEmpty(bankUser)) {
                    ToastUtil.show(mActivity, "请填写持卡人！");
                    return;
                }

                String idCard = vUserIdCard.getEdString();
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtil.show(mActivity, "请填写身份证号码！");
                    return;
                }
                String cardId = vBankCardId.getEdString();
                if (TextUtils.isEmpty(cardId)) {
                    ToastUtil.show(mActivity, "请填写银行卡号！");
                    return;
                }
                String leftPhone = vBankLiftPhone.getEdString();
                if (TextUtils.isEmpty(leftPhone)) {
                    ToastUtil.show(mActivity, "请填写银行预留手机号！");
                    return;
                }

                // The dialog opened here is closed in requestFinish.
                showLoaddingDialog();
                UserNet.getInstance().saveBindBanckCard(cardId, idCard, leftPhone, bankUser, banckModel.getId(), banckModel.getName(), new NetCallBackImp() {
                    @Override
                    public void requestFinish() {
                        dissmissLoaddingDialog();
                    }

                    @Override
                    public void paresOk(int statusCode, JsonObject response) {
                        // Only status 1 is handled. Any other status leaves the form open with no
                        // message from this class.
                        if (statusCode == 1) {
                            ToastUtil.show(mActivity, "绑定成功！");
                            if (opType == 1) {
                                Intent intent = new Intent(mActivity, RechargeWebViewActivity.class);
                                intent.putExtra("cash_optype", 1);
                                startActivity(intent);
                            }
                            if (opType == 2) {
                                // Uses the user model read in initData. 0 means no trade password
                                // yet, so the user is sent to set one, and the incoming
                                // "trade_pwd" extra is passed on.
                                if (userInfoModel.getIs_transaction_pwd() == 0) {//是否设置过交易密码
                                    int update_pwd = getIntent().getIntExtra("trade_pwd", 0);
                                    Intent intent = new Intent(BindBankCardActivity.this, SetTradePwdActivity.class);
                                    intent.putExtra("trade_pwd", update_pwd);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mActivity, RechargeWebViewActivity.class);
                                    intent.putExtra("cash_optype", 2);
                                    startActivity(intent);
                                }
                            }
                            // Runs after any follow-up screen has started, so back from that
                            // screen skips this form.
                            mActivity.finish();
                        }
                    }
                });
                break;
        }
    }
}
