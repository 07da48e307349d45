/*
 * Lets the user replace the bank card bound to the account: holder name, ID number, card number,
 * reserved phone and bank. initView prefills every field from the first card in the cached user
 * info and seeds bank_id and bank_name from it. SelectBankActivity can replace the bank through a
 * static listener. Confirming checks that each field is filled, shows a loading dialog and sends
 * everything with saveBindBanckCard. On success the cash_optype extra decides the next screen
 * (recharge, trade-password setup or withdrawal) before this one closes.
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
import com.welnevio.app.model.user.BanckInfoModel;
import com.welnevio.app.model.user.BanckModel;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomEditTextView;
import com.utils.ToastUtil;

/**
 * 修改开户银行卡信息
 */
public class ModifyBankCardInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout vSelectBank;
    private TextView vBanckNum;
    private TextView vUserProtcol;
    private TextView vSure;
    private CustomEditTextView vBankUser;
    private CustomEditTextView vUserIdCard;
    private CustomEditTextView vBankCardId;
    private CustomEditTextView vBankLiftPhone;
    /**
     * Last bank picked in SelectBankActivity, null until a pick arrives.
     */
    private BanckModel banckModel;
    /**
     * From cash_optype: 1 continues to recharge and 2 to withdrawal after a successful save, and
     * other values only close the screen.
     */
    private int opType;
    private String bank_id;
    /**
     * Cached user snapshot read once in initView. Its first card prefills the form, and its
     * trade-password flag is checked after saving.
     */
    private UserInfoModel userInfoModel;
    private String bank_name;

    @Override
    protected void initView() {
        mTitleBar.setTitleText("更改银行卡");
        vSelectBank = (LinearLayout) findViewById(R.id.vSelectBank);
        vUserProtcol = (TextView) findViewById(R.id.vUserProtcol);
        vBanckNum = (TextView) findViewById(R.id.vBanckNum);
        vSure = (TextView) findViewById(R.id.vSure);
        vBankUser = (CustomEditTextView) findViewById(R.id.vBankUser);
        vUserIdCard = (CustomEditTextView) findViewById(R.id.vUserIdCard);
        vBankCardId = (CustomEditTextView) findViewById(R.id.vBankCardId);
        vBankLiftPhone = (CustomEditTextView) findViewById(R.id.vBankLiftPhone);
        //默认加载
        userInfoModel = UserHelper.getUserInfoModel();
        vBankUser.getEditText().setText(userInfoModel.getBanks().get(0).getCard_name());
        vBankCardId.getEditText().setText(userInfoModel.getBanks().get(0).getBank_card_number());
        vBankLiftPhone.getEditText().setText(userInfoModel.getBanks().get(0).getMobile());
        vUserIdCard.getEditText().setText(userInfoModel.getBanks().get(0).getId_card());
        //银行卡名称
        vBanckNum.setText(userInfoModel.getBanks().get(0).getBank_name());

        // bank_id and bank_name start from the stored card when it has them, else empty until a
        // bank is picked (banckModel is still null here). The picker callback overwrites both.
        bank_id = (userInfoModel.getBanks().get(0).getBank_id().isEmpty() ? "" : userInfoModel.getBanks().get(0).getBank_id());
        bank_name = (userInfoModel.getBanks().get(0).getBank_name().isEmpty() ? "" : userInfoModel.getBanks().get(0).getBank_name());
    }

    @Override
    protected void initEvent() {
        vSelectBank.setOnClickListener(this);
        vSure.setOnClickListener(this);
        //持卡人 限制9个字
        vBankUser.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }

            // The textChange hooks are left empty; only afterTextChanged enforces each length
            // limit.
            @Override
            public void afterTextChanged(Editable s) {
                // Trims in place by deleting from index 9 to the end, so a ten-character name
                // loses its last character and the first nine stay.
                if (s.toString().length() > 9) {
                    s.delete(9, s.length());
                }
            }
        });
        //身份证号码  限制20
        vUserIdCard.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the ID number at 20 characters the same way, keeping the first 20.
                if (s.toString().length() > 20) {
                    s.delete(20, s.length());
                }
            }
        });
        //银行卡号
        vBankCardId.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The card number is capped at 20 characters, keeping the leading digits.
                if (s.toString().length() > 20) {
                    s.delete(20, s.length());
                }
            }
        });
        //手机号
        vBankLiftPhone.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
            @Override
            public void textChange(String text) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the phone at 11 characters: pasting 12 digits keeps the first 11.
                if (s.toString().length() > 11) {
                    s.delete(11, s.length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        opType = getIntent().getIntExtra("cash_optype", 0);
        // 用户协议
        vUserProtcol.setText(Html.fromHtml(getString(R.string.protcol)));
    }

    // 用户协议
    public void userProtcol(View view) {
        // Opens the agreement in WebViewActivity, passing the page as web_url and its title as
        // web_title. The View parameter matches the signature of a layout onClick handler.
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("web_url", Config.URL_USER_PROTCOL);
        intent.putExtra("web_title", "用户协议");
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_bank_card;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vSelectBank:
                // The listener is set on SelectBankActivity's static field before that screen
                // starts, and the choice comes back in bankListener.returnBank.
                SelectBankActivity.getBankListener = bankListener;
                startActivity(SelectBankActivity.class);
                break;
            case R.id.vSure:
                if (userInfoModel.getBanks().get(0).getBank_name() == null) {
                    ToastUtil.show(mActivity, "请选择银行！");
                    return;
                }
                // Fields are checked in screen order, and the first empty one stops the save with
                // its own toast.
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
                // The dialog opened here is closed in requestFinish, which runs once the request
                // has ended.
                showLoaddingDialog();
                // Sends the typed values with bank_id and bank_name, which come from the stored
                // card unless a bank was picked on this screen.
                UserNet.getInstance().saveBindBanckCard(cardId, idCard, leftPhone, bankUser, bank_id, bank_name,new NetCallBackImp() {
                    @Override
                    public void paresOk(int statusCode, JsonObject response) {
                        // Only statusCode 1 counts as success, and any follow-up screen is started
                        // before this one finishes.
                        if (statusCode == 1) {
                            ToastUtil.show(mActivity, "更改成功！");
                            if (opType == 1) {
                                Intent intent = new Intent(mActivity, RechargeWebViewActivity.class);
                                intent.putExtra("cash_optype", 1);
                                startActivity(intent);
                            }
                            // For withdrawal, an account whose trade-password flag is 0 is sent to
                            // set one first. Otherwise it goes to the web page with cash_optype 2.
                            if (opType == 2) {
                                //提现
                                if (userInfoModel.getIs_transaction_pwd() == 0) {
                                    //设置交易密码
                                    startActivity(SetTradePwdActivity.class);
                                } else {
                                    Intent intent = new Intent(mActivity, RechargeWebViewActivity.class);
                                    intent.putExtra("cash_optype", 2);
                                    startActivity(intent);
                                }
                            }
                            // Runs in every success case, including opType values other than 1 and
                            // 2, which only close the screen.
                            mActivity.finish();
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

    //选择银行的回调接口
    private SelectBankActivity.GetBankListener bankListener = new SelectBankActivity.GetBankListener() {
        @Override
        public void returnBank(BanckModel pickedBank) {
            // Keeps the picked bank and shows its name in place of the stored one.
            banckModel = pickedBank;
            vBanckNum.setText(banckModel.getName());
            //保存时提交所选银行
            bank_id = banckModel.getId();
            bank_name = banckModel.getName();
        }
    };
}
