/*
 * Shows the signed-in user's asset summary and routes taps to the recharge, withdrawal, bank card,
 * coupon, record and login screens. The figures come from user-info JSON cached under u_userinfo,
 * parsed into a UserInfoModel that the click handlers then reuse. A pull-to-refresh, or a resume
 * while a token exists, requests fresh user info; on success it posts UserEvent(1), and the
 * EventBus handler re-renders from the cache. Event type 4 blanks the figures and shows the
 * not-logged-in overlay. A show/hide choice for the amounts is kept in the mStatus preferences so
 * that it survives restarts.
 */
package com.welnevio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.assets.BuyMoneyListActivity;
import com.welnevio.app.activity.assets.CashCouponActivity;
import com.welnevio.app.activity.assets.ChargeWhitDrawActivity;
import com.welnevio.app.activity.assets.FilledBackInfoActivity;
import com.welnevio.app.activity.assets.MyBankCardsActivity;
import com.welnevio.app.activity.assets.TradeRecordActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.activity.more.RechargeWebViewActivity;
import com.welnevio.app.activity.personal.LoginActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.activity.personal.SetTradePwdActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.event.UserEvent;
import com.welnevio.app.model.user.BanckInfoModel;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.utils.NumUntils;
import com.utils.PrefManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * 资产
 */
public class AssetFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout tv_assets_charge,mWithdrwaCash;
    private TextView vToLogin,  vTotoalAssets, vUserGains, vUserAbleMoney,
           vBuyingMoney, vCouponNum, vBankCardStatu;
    private RelativeLayout rl_buymony, mCashCoupon, mMyBankCards,rl_trade_record,vNologinV;
    private UserInfoModel userInfoModel;
    private ImageView ivEyes;
    /**
     * Mirrors the "status" flag in the mStatus preferences: true shows real amounts, false shows
     * asterisks. It is reloaded from preferences on every initViewData call.
     */
    private boolean isOpen=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers before the base class builds the view; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * This layout is placed inside BaseFragment's shell layout by its onCreateView.
     */
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main_assets;
    }

    /**
     * EventBus calls this on the main thread for each posted UserEvent, so it may touch views
     * directly. Type 1 re-reads the cached user info, and type 4 clears the figures and shows the
     * login overlay. Any other type is ignored.
     */
    public void onEventMainThread(UserEvent userEvent) {//在主线程执行
        if (userEvent != null) {
            if (userEvent.getType() == 1) {
                initViewData();
            }
            if (userEvent.getType() == 4) {
                vTotoalAssets.setText("");
                vUserGains.setText("");
                vUserAbleMoney.setText("");
                vBuyingMoney.setText("");
                vCouponNum.setText("");
                vBankCardStatu.setText("");
                vNologinV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds every widget used later. It must run before initEvent, which BaseFragment ensures by
     * calling the two in that order.
     */
    @Override
    public void initView() {
        tv_assets_charge = (LinearLayout) mContentView.findViewById(R.id.tv_assets_charge);
        vToLogin = (TextView) mContentView.findViewById(R.id.vToLogin);
        mWithdrwaCash = (LinearLayout) mContentView.findViewById(R.id.mWithdrwaCash);
        vTotoalAssets = (TextView) mContentView.findViewById(R.id.vTotoalAssets);
        vUserGains = (TextView) mContentView.findViewById(R.id.vUserGains);
        vUserAbleMoney = (TextView) mContentView.findViewById(R.id.vUserAbleMoney);
        vBuyingMoney = (TextView) mContentView.findViewById(R.id.vBuyingMoney);//正在投资的金额
        vCouponNum = (TextView) mContentView.findViewById(R.id.vCouponNum);
        vBankCardStatu = (TextView) mContentView.findViewById(R.id.vBankCardStatu);//绑定的银行卡信息
        rl_buymony = (RelativeLayout) mContentView.findViewById(R.id.rl_buymony);
        mCashCoupon = (RelativeLayout) mContentView.findViewById(R.id.mCashCoupon);
        mMyBankCards = (RelativeLayout) mContentView.findViewById(R.id.mMyBankCards);
        rl_trade_record = (RelativeLayout) mContentView.findViewById(R.id.rl_trade_record);
        vNologinV = (RelativeLayout) mContentView.findViewById(R.id.vNologinV);
        ivEyes= (ImageView) mContentView.findViewById(R.id.iv_eyes);
    }

    @Override
    public void onRefresh() {
        // requestFinish ends the pull-to-refresh animation. pareOk does not render the data
        // itself; it posts UserEvent(1), so each registered subscriber, this fragment included,
        // re-reads the cached user info.
        UserNet.getInstance().getUserInfo(new NetCallBackImp() {
            @Override
            public void requestFinish() {
                AssetFragment.this.refreshComplete();
            }

            @Override
            public void pareOk(JsonElement data) {
                EventBus.getDefault().post(new UserEvent(1));
            }
        });
    }

    /**
     * Every tappable widget shares this fragment's onClick, which dispatches on the view id.
     */
    @Override
    public void initEvent() {
        tv_assets_charge.setOnClickListener(this);
        mWithdrwaCash.setOnClickListener(this);
        rl_buymony.setOnClickListener(this);
        mMyBankCards.setOnClickListener(this);
        mCashCoupon.setOnClickListener(this);
        rl_trade_record.setOnClickListener(this);
        vToLogin.setOnClickListener(this);
        ivEyes.setOnClickListener(this);
    }

    /**
     * Nothing loads here; data arrives through onResume and onHiddenChanged instead.
     */
    @Override
    public void initData() {

    }

    /**
     * Fires when a fragment transaction shows or hides this fragment. On show it re-renders from
     * the cache only, with no network request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (UserHelper.hasToken()) {
                initViewData();
            } else {
                vNologinV.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onResume() {
        // With a token, the network refresh starts and the cached figures are drawn at once, so
        // the old values appear until UserEvent(1) arrives. Without a token, only the login
        // overlay is made visible.
        if (UserHelper.hasToken()) {
            onRefresh();
            Log.d("======re", "onResume");
            initViewData();
        } else {
            vNologinV.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * Renders from the cache, not the network. Example: with status false in mStatus, the four
     * amount views read "****" and the eye icon is icon_close, while the coupon and bank labels
     * still show real values.
     */
    private void initViewData() {
        SharedPreferences spf = getActivity().getSharedPreferences("mStatus", Context.MODE_PRIVATE);
         // Defaults to true, so amounts are shown when no choice has been saved yet.
         isOpen=spf.getBoolean("status",true);
        vNologinV.setVisibility(View.GONE);
        // An empty string means there is no cached info. The overlay then stays visible and
        // userInfoModel keeps whatever it held before, possibly null.
        String userInfoStr = PrefManager.getInstance().get().getString("u_userinfo", "");//获取用户信息
        if (TextUtils.isEmpty(userInfoStr)) {
            vNologinV.setVisibility(View.VISIBLE);
        } else {
            // Stored in a field rather than a local because onClick reuses it for the eye toggle
            // and for choosing which screen to open.
            userInfoModel = getGson().fromJson(userInfoStr, UserInfoModel.class);
            if (isOpen){
                ivEyes.setBackgroundResource(R.drawable.icon_open);
                vUserGains.setText("" + NumUntils.formatDoubleData(1, userInfoModel.getTotal_gains_amount()));
                vTotoalAssets.setText("" + NumUntils.formatDoubleData(1, userInfoModel.getTotal_assets()));//总资产
                vUserAbleMoney.setText("" + NumUntils.formatDoubleData(1, userInfoModel.getAccount_balance()));//可投资的金额
                vBuyingMoney.setText("" + NumUntils.formatDoubleData(1, userInfoModel.getTotal_finance()));//正在投资的金额
            }else {
                ivEyes.setBackgroundResource(R.drawable.icon_close);
                vTotoalAssets.setText("****");
                vUserGains.setText("****");
                vUserAbleMoney.setText("****");
                vBuyingMoney.setText("****");
            }

            // Example: a total_coupon of 3 shows "3张可用", while 0 or less clears the label.
            if(userInfoModel.getTotal_coupon()>0){
                vCouponNum.setText(userInfoModel.getTotal_coupon() + "张可用");
            }else{
                vCouponNum.setText("");
            }
            // Only the first bank in the list decides the label, and an empty list clears it. The
            // parsed JSON is expected to contain a banks list.
            if (userInfoModel.getBanks().size() > 0) {
                // A certified_status of anything other than "1", including null, selects the first
                // label. Only exactly "1" selects the second.
                if(!"1".equals(userInfoModel.getBanks().get(0).getCertified_status())){//认证与否
                    vBankCardStatu.setText("已认证");
                }else{
                    vBankCardStatu.setText("未认证");
                }
            }else{
                vBankCardStatu.setText("");
            }
            vNologinV.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView, so that the default EventBus no longer delivers
        // events to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips isOpen, redraws the four amounts and saves the new flag with apply(), which
            // writes in the background. The next initViewData reads the same choice. Showing the
            // amounts again reads userInfoModel, so it relies on initViewData having parsed it
            // first.
            case R.id.iv_eyes:
                SharedPreferences spf=getActivity().getSharedPreferences("mStatus",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit= spf.edit();
                if(isOpen){
                    ivEyes.setBackgroundResource(R.drawable.icon_close);
                    vTotoalAssets.setText("****");
                    vUserGains.setText("****");
                    vUserAbleMoney.setText("****");
                    vBuyingMoney.setText("****");
                    isOpen=false;
                    edit.putBoolean("status",isOpen );
                    edit.apply();

                }else {
                    ivEyes.setBackgroundResource(R.drawable.icon_open);
                    vUserGains.setText("" + NumUntils.formatDoubleData(1, userInfoModel.getTotal_gains_amount()));
                    vTotoalAssets.setText("" + NumUntils.formatDoubleData(1, userInfoModel.getTotal_assets()));//总资产
                    vUserAbleMoney.setText("" + NumUntils.formatDoubleData(1, userInfoModel.getAccount_balance()));//可投资的金额
                    vBuyingMoney.setText("" + NumUntils.formatDoubleData(1, userInfoModel.getTotal_finance()));//正在投资的金额
                    isOpen = true;
                    edit.putBoolean("status",isOpen);
                    edit.apply();
                }
                break;
            // With a bound card, the first card goes to the recharge page; otherwise the bind-card
            // page opens. cash_optype is 1 from here and 2 from the withdrawal case. Nothing
            // happens while userInfoModel is null.
            case R.id.tv_assets_charge://充值
                if (userInfoModel != null) {
                    if (userInfoModel.getBanks().size() > 0) {
                        Intent intent = new Intent(getActivity(), RechargeWebViewActivity.class);
                        intent.putExtra("bank_model", userInfoModel.getBanks().get(0));
                        intent.putExtra("cash_optype", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), BindCardWebViewActivity.class);
                        intent.putExtra("cash_optype", 1);
                        startActivity(intent);
                    }
                }
                break;
            // Chooses among four screens in this order. No bound card opens bind-card. An
            // is_transaction_pwd of 0 opens trade-password setup. A first card with city, province
            // and branch all non-empty opens the withdrawal page. Anything else opens the
            // bank-info form. Each card-based screen receives the first card, cash_optype 2 and
            // the balance as a string.
            case R.id.mWithdrwaCash://提现
                if (userInfoModel != null) {
                    if (userInfoModel.getBanks().size() > 0) {
                        if (userInfoModel.getIs_transaction_pwd() == 0) {//未设置交易密码  is_transaction_pwd 是否有支付密码
                            Intent intent = new Intent(getActivity(), SetTradePwdActivity.class);
                            intent.putExtra("bank_model", userInfoModel.getBanks().get(0));
                            intent.putExtra("cash_optype", 2);
                            intent.putExtra("cash_money", "" + userInfoModel.getAccount_balance());
                            startActivity(intent);
                        } else {//是否已填写开户行信息(市级，省级，支行)
                            // TextUtils.isEmpty treats null and "" alike, so any missing field
                            // sends the user to the form that fills in bank info.
                            if (!TextUtils.isEmpty(userInfoModel.getBanks().get(0).getBank_city()) &&
                                    !TextUtils.isEmpty(userInfoModel.getBanks().get(0).getBank_province()) &&
                                    !TextUtils.isEmpty(userInfoModel.getBanks().get(0).getBank_branch())) {
                                Intent intent = new Intent(getActivity(), ChargeWhitDrawActivity.class);
                                intent.putExtra("bank_model", userInfoModel.getBanks().get(0));
                                intent.putExtra("cash_optype", 2);
                                intent.putExtra("cash_money", "" + userInfoModel.getAccount_balance());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), FilledBackInfoActivity.class);
                                intent.putExtra("bank_model", userInfoModel.getBanks().get(0));
                                intent.putExtra("cash_optype", 2);
                                intent.putExtra("cash_money", "" + userInfoModel.getAccount_balance());
                                startActivity(intent);
                            }
                        }
                    } else {//如果没绑定银行卡，先绑定
                        Intent intent = new Intent(getActivity(), BindCardWebViewActivity.class);
                        intent.putExtra("cash_optype", 2);
                        startActivity(intent);
                    }
                }
                break;
            // These entries use BaseFragment.startActivity(Class), which opens the screen with no
            // extras.
            case R.id.rl_buymony://投资明细
                startActivity(BuyMoneyListActivity.class);
                break;
            case R.id.rl_trade_record://交易记录
                startActivity(TradeRecordActivity.class);
                break;
            case R.id.mCashCoupon://代金卷
                startActivity(CashCouponActivity.class);
                break;
            case R.id.mMyBankCards://我的银行卡
                // The card list opens only when at least one card is bound; otherwise the
                // bind-card page opens.
                if (userInfoModel.getBanks().size() > 0) {
                    startActivity(MyBankCardsActivity.class);
                }else {
                    startActivity(BindCardWebViewActivity.class);
                }
                break;

            case R.id.vToLogin://跳到登录界面
                // A stored current_phone skips the first-login screen and is passed to the login
                // page under ExtraConstrat.PHONE. An empty or missing value opens
                // LoginFirstActivity instead.
                String phone = PrefManager.getInstance().get().getString("current_phone", "");
                if (TextUtils.isEmpty(phone)) {
                    startActivity(LoginFirstActivity.class);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra(ExtraConstrat.PHONE, phone);
                    startActivity(intent);
                }
                break;
        }
    }

}
