/*
 * Shows one investment product's details, loaded through PrdNet by the id and type taken from the
 * launching Intent, and sends the user on to purchase, risk assessment, agreement, description and
 * record screens. initData reads the extras, initView binds the page and inflates two dialogs (an
 * income estimator and a risk prompt), and initEvent wires the clicks and text watchers. The
 * detail request runs on every onStart, so the page reloads whenever it comes back into view. The
 * parsed PrdModel is kept in prdModel and read by the estimator and the buy flow, so both depend
 * on a response having arrived. The activity is subscribed to EventBus for its whole life and
 * posts a UserEvent when a user without a token tries to buy.
 */
package com.welnevio.app.activity.financ;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.activity.more.WebViewFengxianActivity;
import com.welnevio.app.activity.more.WebViewHtmlActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.event.UserEvent;
import com.welnevio.app.model.financ.BorrowDesModel;
import com.welnevio.app.model.financ.PrdModel;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.net.BankCardNet;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.PrdNet;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomDialog;
import com.utils.NumUntils;
import com.utils.PrefManager;

import de.greenrobot.event.EventBus;

/**
 * The activity is its own click listener for the page and dialog buttons, and its own TextWatcher
 * for the estimator's money field; the days field uses a separate anonymous watcher.
 */
public class PrdProjectDetailActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    //点击估算收益dialog
    private View cacluDialogView;
    private CustomDialog customDialog;

    /**
     * Days typed into the estimator; capped at three characters (at most 999) and pre-filled with
     * the product's day count on each load.
     */
    private EditText et_caclu_days;

    /**
     * Principal typed into the estimator; capped at seven characters (at most 9999999) and
     * pre-filled with 10000 on each load.
     */
    private EditText et_caclu_money;

    private TextView tv_income_rates; // 年化收益率

    private LinearLayout lin_interesta_caclu;
    //预估收益
    private TextView vEstimIncome;
    private TextView tv_buynow;
    private TextView vsafe_protect ,vBuyProtc,vFengxian,vMore;
    private TextView vMaxPrice,vMinMney,vRemainMoney,vBuyDays;
    private TextView vRepaymentMethod;
    private TextView mSafe; //安全保障规则
    private TextView borrow_type;
    private TextView borrow_sn;
    /**
     * Last parsed detail response; stays null until the first pareOk, and cacluIncome checks it
     * before computing.
     */
    private PrdModel prdModel;
    /**
     * Product id and type from the Intent extras; both are sent with every detail request, and pId
     * alone is used for the description request and the record list.
     */
    private String pId;
    private String pType;
    private LinearLayout ll_interesta; // 已满额和过期项目的显示项
    private TextView tv_interesta; // 显示项目的状态以及其它操作项
    private TextView mIncomeTates; // 年化收益： 部分改变的字体颜色
    private TextView tv_percent; // % 的提示颜色
    private ImageView iv_bright_left; // 左边亮一点的进度条
    private ImageView iv_bright_right; // 右边暗一点的进度条


    //风险评估的dialog
    private View dialogView_fengxian;
    /**
     * Risk prompt shown by toBuyNow when the cached user's risk value is "0"; its vSure button
     * opens the assessment page.
     */
    private CustomDialog customDialog_fengxian;
    private TextView tv_sure_fengxian,tv_cancle_fengxian;
    private TextView tv_sign1, tv_sign2, tv_sign3, tv_sign4;  // iv_bright_right 上的文字改变，募集中改变颜色
    private ImageView iv_end_sign; // 左下角“已结束”的图片
    private ImageView iv_repayment_sign; // 左下角“还款中”的图片
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the subscription covers the activity's
        // whole life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView() {


        lin_interesta_caclu=(LinearLayout) findViewById(R.id.lin_interesta_caclu);
        tv_buynow=(TextView) findViewById(R.id.tv_buynow);
        //安全保障
        vsafe_protect=(TextView) findViewById(R.id.vsafe_protect);
        //客户投资服务协议，风险说明，更多项目纪录
        vBuyProtc=(TextView) findViewById(R.id.vBuyProtc);
        vFengxian=(TextView) findViewById(R.id.vFengxian);
        vMore=(TextView) findViewById(R.id.vMore);
        //借款额度，起投金额，剩余可投，资金期限
        vMaxPrice=(TextView) findViewById(R.id.vMaxPrice);
        vMinMney=(TextView) findViewById(R.id.vMinMney);
        vRemainMoney=(TextView) findViewById(R.id.vRemainMoney);
        vBuyDays=(TextView) findViewById(R.id.vBuyDays);
        tv_income_rates=(TextView) findViewById(R.id.tv_income_rates);


        //还款方式
        vRepaymentMethod=(TextView) findViewById(R.id.vRepaymentMethod);
        //本息保障
        mSafe=(TextView) findViewById(R.id.mSafe);
        //标的类型
        borrow_type=(TextView) findViewById(R.id.borrow_type);

        //标的ID
        borrow_sn=(TextView) findViewById(R.id.borrow_sn);
        ll_interesta = (LinearLayout) findViewById(R.id.ll_interesta);
        // 已满额和过期项目的显示项
        tv_interesta = (TextView) findViewById(R.id.tv_interesta);
        // 显示项目的状态以及其它操作项
        mIncomeTates = (TextView) findViewById(R.id.mIncomeTates);
        // 年化收益： 部分改变的字体颜色
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        // % 的提示颜色
        iv_bright_left = (ImageView) findViewById(R.id.iv_bright_left);
        // 左边亮一点的进度条
        iv_bright_right = (ImageView) findViewById(R.id.iv_bright_right);
        // 右边暗一点的进度条

        tv_sign1 = (TextView) findViewById(R.id.tv_sign1);
        tv_sign2 = (TextView) findViewById(R.id.tv_sign2);
        tv_sign3 = (TextView) findViewById(R.id.tv_sign3);
        tv_sign4 = (TextView) findViewById(R.id.tv_sign4);

        iv_end_sign = (ImageView) findViewById(R.id.iv_end_sign);
        // 左下角“已结束”的图片
        iv_repayment_sign = (ImageView) findViewById(R.id.iv_repayment_sign);
        // 左下角“还款中”的图片




        //获取收益估算对话框
        cacluDialogView=inflater.inflate(R.layout.dialog_interets_caclu,null);


        // The estimator's fields are looked up in cacluDialogView rather than the activity layout,
        // because they live in the inflated dialog view.
        customDialog=new CustomDialog(PrdProjectDetailActivity.this,cacluDialogView);


        vEstimIncome=(TextView)cacluDialogView.findViewById(R.id.vEstimIncome);


        et_caclu_days=(EditText) cacluDialogView.findViewById(R.id.et_caclu_days);

        et_caclu_money=(EditText) cacluDialogView.findViewById(R.id.et_caclu_money);




         //交易确认（如果risk为0，则弹出风险评估对话框）

        //获取“风险评估”对话框
        dialogView_fengxian=inflater.inflate(R.layout.dialog_fengxian,null);

        // Only the confirm button of the risk dialog gets a listener; its id vSure is what onClick
        // switches on.
        tv_sure_fengxian=(TextView) dialogView_fengxian.findViewById(R.id.vSure);
        customDialog_fengxian=new CustomDialog(this,dialogView_fengxian);






    }

    @Override
    protected void initEvent() {
        //收益估算 对话框显示事件
        lin_interesta_caclu.setOnClickListener(this);
        //立即投资按钮跳转
        tv_buynow.setOnClickListener(this);


        // Each keystroke recomputes the estimate, then afterTextChanged trims the text to three
        // characters, and that deletion fires onTextChanged again. Example: typing a fourth digit
        // after "365" first estimates with 3650 days, then the trim back to "365" recomputes with
        // 365.
        et_caclu_days.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //金额计算
                cacluIncome();

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 3) {
                    s.delete(3, s.length());
                }
            }
        });

        // The money field uses the activity's own watcher, which recomputes on each change and
        // trims to seven characters.
        et_caclu_money.addTextChangedListener(this);


        //安全保障
        vsafe_protect.setOnClickListener(this);
        //更多
        vMore.setOnClickListener(this);
        //客户投资服务协议
        vBuyProtc.setOnClickListener(this);
        //自定义风险dialog中的“确定”
        tv_sure_fengxian.setOnClickListener(this);
        //风险说明
        vFengxian.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every onStart, not only the first, so the remaining amount and status are
        // fetched again after returning from any screen opened here.
        getPrdDetail();
    }



    @Override
    protected void initData() {
        // Missing extras leave pId or pType null, and they are passed unchanged to the requests.
        pId = getIntent().getStringExtra(ExtraConstrat.PRD_ID);
        pType = getIntent().getStringExtra(ExtraConstrat.PRD_TYPE);
    }

    private void getPrdDetail() {
        // isFirstLoad is cleared in requestFinish, so the blocking loading dialog appears only on
        // the first request or after reLoadData sets the flag again; later refreshes load without
        // it.
        if (isFirstLoad) {
            showLoaddingDialog();
        }
        Log.d("======pid", pId + "==" + pType);

        //获取产品详情
        PrdNet.getInstance().getPrdDetailData(pId, pType, new NetCallBackImp() {
            @Override
            public void requestFinish() {
                dissmissLoaddingDialog();
                isFirstLoad = false;
                // Called on both success and failure, so pull-to-refresh state ends however the
                // request finishes.
                refreshComplete();
            }

            @Override
            public void paresOther(int code, String message) {
                super.paresOther(code, message);
                refreshComplete();
                // A non-OK response shows the error layout over the page; the next successful
                // pareOk hides it again.
                showNetErrorLayout();

            }

            @Override
            public void pareOk(JsonElement data) {






                hiddenNetErrorLayout();
                dissmissLoaddingDialog();


                // prdModel is assigned before any setText below, because setting the estimator
                // fields fires their watchers, and cacluIncome does nothing while prdModel is
                // null.
                prdModel = gson.fromJson(data, PrdModel.class);

                Log.d("======datadetail", data.toString());
                Log.d("======datadetailid", prdModel.getId().toString());

                //  年化收益
                tv_income_rates.setText(""+NumUntils.formatDoubleData(2,prdModel.getAnnual_gains() * 100));

                //  剩余额度 vRemainMoney
            vRemainMoney.setText(NumUntils.dataComma(""+NumUntils.formatDoubleData(prdModel.getRemaining_investment_amount()))+"元");
                //  资金期限 vBuyDays
                vBuyDays.setText(prdModel.getDay_number()+"天");


                //  标的名称    mTitleBar  titlebar上的显示

                mTitleBar.setTitleText(prdModel.getName());






                //Edit中输入金额输入值
                et_caclu_money.setText("10000");
                // Together with the 10000 set just above, this resets the estimator on every load
                // and discards what the user typed; each setText fires a watcher that recomputes
                // the estimate.
                et_caclu_days.setText(prdModel.getDay_number());

                int mMaxPrict = (int) Float.parseFloat(prdModel.getBuy_max_amount());




                //起投金额
                vMinMney.setText(NumUntils.formatDoubleData(Float.parseFloat(prdModel.getBuy_min_amount())) + "元");

                //标的借款额度

                vMaxPrice.setText(NumUntils.dataComma(""+NumUntils.formatDoubleData(prdModel.getBorrow_account()))+"元");

                // 还款方式
                vRepaymentMethod.setText(prdModel.getPayment());;
                // 本息保障
                mSafe.setText(prdModel.getSafe());
                // 标的类型
                borrow_type.setText(prdModel.getBorrow_type());
                //标的Id
                borrow_sn.setText("-" + prdModel.getBorrow_sn());
                // Statuses "2" and "3" both grey out the rate, percent sign, links and progress
                // bar and show ll_interesta; "2" then shows the repayment badge, while "3" shows
                // the ended badge and sets the ended text. Any other status leaves the layout as
                // inflated.
                if (prdModel.getStatus().equals("2")) {
                    ll_interesta.setVisibility(View.VISIBLE);
                    mIncomeTates.setTextColor(getResources().getColor(R.color.color_969696));
                    // 年化收益改变颜色
                    tv_income_rates.setTextColor(getResources().getColor(R.color.color_969696));
                    // 年化收益改变颜色
                    vsafe_protect.setTextColor(getResources().getColor(R.color.color_969696));//安全保障
                    vMore.setTextColor(getResources().getColor(R.color.color_969696));//更多
                    vBuyProtc.setTextColor(getResources().getColor(R.color.color_969696)); //客户投资服务协议
                    vFengxian.setTextColor(getResources().getColor(R.color.color_969696)); //风险说明

                    tv_percent.setTextColor(getResources().getColor(R.color.color_969696));
                    // % 改变颜色

                    iv_bright_left.setBackgroundResource(R.drawable.icon_dark_left);
                    //左边亮一点的进度条前景
                    iv_bright_right.setBackgroundResource(R.drawable.icon_dark_right);
                    //右边暗一点的进度条背景

                    tv_sign1.setBackgroundColor(getResources().getColor(R.color.color_969696));
                    tv_sign2.setBackgroundColor(getResources().getColor(R.color.color_969696));
                    tv_sign3.setBackgroundColor(getResources().getColor(R.color.color_969696));
                    tv_sign4.setBackgroundColor(getResources().getColor(R.color.color_969696));

                    iv_repayment_sign.setVisibility(View.VISIBLE);
                    // 进度条最左侧的状态显示
                } else if(prdModel.getStatus().equals("3")){
                    //已结束
                    ll_interesta.setVisibility(View.VISIBLE);
                    tv_interesta.setText("已结束，查看其它理财项目");
                    // 下面显示“已结束，查看其它理财项目”
                    mIncomeTates.setTextColor(getResources().getColor(R.color.color_969696));
                    // 年化收益改变颜色
                    tv_income_rates.setTextColor(getResources().getColor(R.color.color_969696));
                    // 年化收益改变颜色
                    vsafe_protect.setTextColor(getResources().getColor(R.color.color_969696));
                   //安全保障
                    vMore.setTextColor(getResources().getColor(R.color.color_969696));
                    //更多
                    vBuyProtc.setTextColor(getResources().getColor(R.color.color_969696));
                    //客户投资服务协议
                    tv_percent.setTextColor(getResources().getColor(R.color.color_969696));
                    // % 改变颜色
                    vFengxian.setTextColor(getResources().getColor(R.color.color_969696));
                    //风险说明

                    iv_bright_left.setBackgroundResource(R.drawable.icon_dark_left);
                    //左边亮一点的进度条前景
                    iv_bright_right.setBackgroundResource(R.drawable.icon_dark_right);
                    //右边暗一点的进度条背景

                    tv_sign1.setBackgroundColor(getResources().getColor(R.color.color_969696));
                    tv_sign2.setBackgroundColor(getResources().getColor(R.color.color_969696));
                    tv_sign3.setBackgroundColor(getResources().getColor(R.color.color_969696));
                    tv_sign4.setBackgroundColor(getResources().getColor(R.color.color_969696));

                    iv_end_sign.setVisibility(View.VISIBLE);
                }



               // Recomputes the estimate from the final field values and the freshly parsed annual
               // gains.
               cacluIncome();

            }
        });
    }

    /**
     * The only onEvent-named method, the naming the de.greenrobot EventBus uses to find subscriber
     * methods when register() runs in onCreate; it ignores every event.
     */
    public void onEventMainThread(UserEvent userEvent) {
    }


    @Override
    public void reLoadData() {
        // Turns the loading dialog back on before requesting again, which a plain onRefresh does
        // not.
        isFirstLoad = true;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getPrdDetail();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prd_project_detail;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens the assessment page with request code 1, which onActivityResult handles; the
            // URL is built from the session id saved under "sp_sid", or from an empty string when
            // none is saved.
            case R.id.vSure://对话框里的“确定”
              //跳转到风险评估页面
                Intent intentv = new Intent(this, WebViewFengxianActivity.class);
                intentv.putExtra("web_url", BankCardNet.getInstance().getRiskUrl(PrefManager.getInstance().get().getString("sp_sid", "")));
                intentv.putExtra("web_title", "风险评估");
                intentv.putExtra("type_fx","1");
                startActivityForResult(intentv, 1);
                customDialog_fengxian.dismiss();
              break;

            case R.id.vsafe_protect://安全保障
                // Fetches the product description on each tap and opens its borrow_des value in
                // WebViewHtmlActivity under the web_url extra. The callbacks dismiss the loading
                // dialog, though none is shown here, and a failure shows the error layout over the
                // detail page.
                PrdNet.getInstance().getPrdProjetdescribeData(pId, new NetCallBackImp() {
                    @Override
                    public void requestFinish() {
                        dissmissLoaddingDialog();
                        isFirstLoad = false;
                        refreshComplete();
                    }

                    @Override
                    public void paresOther(int code, String message) {
                        super.paresOther(code, message);
                        refreshComplete();
                        showNetErrorLayout();
                    }

                    @Override
                    public void pareOk(JsonElement data) {
                        hiddenNetErrorLayout();
                        dissmissLoaddingDialog();


                        //页面跳转
                        BorrowDesModel bean = gson.fromJson(data, BorrowDesModel.class);
                        //获取web_url的值
                        String borrowDes = bean.getBorrow_des();

                        Intent intenta=new Intent(mActivity, WebViewHtmlActivity.class);
                        intenta.putExtra("web_url",borrowDes);
                        intenta.putExtra("web_title","产品详细说明");
                        startActivity(intenta);
                    }
                });
                break;
            case R.id.vMore://更多借款纪录

                // The record list gets only the product id.
                Intent intent = new Intent(mActivity, BorrowListRecord.class);
                intent.putExtra(ExtraConstrat.PRD_ID, pId);
                startActivity(intent);
                break;

            case R.id.vBuyProtc://客户投资服务协议
                Intent intentp=new Intent(mActivity, WebViewActivity.class);
                intentp.putExtra("web_url", Config.H5_BUY_PROTCOL);
                intentp.putExtra("web_title","客户投资服务协议");
                startActivity(intentp);
                break;

            case R.id.vFengxian://风险说明：
                Intent intentf=new Intent(mActivity, WebViewActivity.class);
                intentf.putExtra("web_url",Config.H5_fengxian);
                intentf.putExtra("web_title","风险说明");
                startActivity(intentf);

                break;

            case R.id.lin_interesta_caclu://点击显示收益估算对话框
                customDialog.show();
                break;
            case R.id.tv_buynow://立即购买（立即投资）
                toBuyNow();

                break;
            case R.id.vCancel://弹出框里的取消按钮
                customDialog_fengxian.dismiss();
                break;
        }
    }

    /**
     * For a logged-in user, decides from the user info cached as JSON under "u_userinfo", not from
     * a fresh request: with no bank cards it opens SubmitPayActivity with type "4"; with cards but
     * risk "0" it shows the risk prompt; otherwise it opens SubmitPayActivity with type "2" and
     * the product's coupon flag. Without a token it only posts UserEvent(2) and leaves the
     * reaction to subscribers.
     */
    private void toBuyNow() {
        if (UserHelper.hasToken()) {
            String userInfo = PrefManager.getInstance().get().getString("u_userinfo", "");
            UserInfoModel userInfoModel = gson.fromJson(userInfo, UserInfoModel.class);
            if (userInfoModel.getBanks().size() <= 0) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mActivity, SubmitPayActivity.class);
                bundle.putParcelable("prd_model", prdModel);
                bundle.putString(ExtraConstrat.PRD_TYPE, "4");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Only the exact string "0" triggers the prompt; any other value goes straight to
                // payment.
                if (userInfoModel.getRisk().equals("0")) {
                    //未做风险评估，弹出风险评估对话框
                    customDialog_fengxian.show();

                } else {

                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mActivity, SubmitPayActivity.class);
                    bundle.putParcelable("prd_model", prdModel);
                    bundle.putString(ExtraConstrat.PRD_TYPE, "2");
                    bundle.putString("coupon_able",   prdModel.getIs_coupon());//是否可以使用优惠券
                    Log.d("优惠券是否可用 =====", "toBuyNow: "+prdModel.getIs_coupon());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }

        } else {
            EventBus.getDefault().post(new UserEvent(2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, from the assessment page, is handled; on RESULT_OK the user info is
        // requested again, and the callback only logs the risk value read through UserHelper.
        switch (requestCode) {
            case 1:

                if (resultCode == RESULT_OK) {

                    //从风险评估页面返回，再次获取用户信息

                    UserNet.getInstance().getUserInfo(new NetCallBackImp() {
                        @Override
                        public void requestFinish() {

                        }

                        @Override
                        public void pareOk(JsonElement data) {
                            Log.d("=====getRisk", UserHelper.getUserInfoModel().getRisk());
                        }
                    });

                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        cacluIncome();
    }

    /**
     * 收益估算dialog金额计算
     */
    private void cacluIncome() {
        // Does nothing until the first detail response sets prdModel, so watcher events before
        // that leave vEstimIncome unchanged.
        if (prdModel != null) {

            if (!TextUtils.isEmpty(et_caclu_money.getText()
                    .toString())
                    && ! TextUtils.isEmpty(et_caclu_days.getText().toString())) {
                float money =Float.parseFloat(et_caclu_money.getText().toString());

                int days  = Integer.parseInt(et_caclu_days.getText().toString());
                // Simple interest over a 365-day year in float arithmetic. Example: gains 0.08,
                // money 10000, days 30 gives 800 / 365 × 30 ≈ 65.75, shown through
                // formatDoubleData with the argument 2.
                float income = prdModel.getAnnual_gains() * money / 365 * days;

                vEstimIncome.setText(""+NumUntils.formatDoubleData(2, income));


            } else {


                // Either field empty shows "0元", while the computed branch shows the bare number
                // without the unit.
                vEstimIncome.setText("0元");
            }


        }
    }



    @Override
    public void afterTextChanged(Editable s) {
        // Deleting the tail fires onTextChanged again, so the estimate ends up computed from the
        // shortened seven-character value.
        if (s.toString().length() > 7) {
            s.delete(7, s.length());
        }
    }




}
