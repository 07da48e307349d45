/*
 * Shows one purchase order passed in as the Parcelable extra model. It displays the amount, term,
 * annual yield, payment and interest dates, and earnings. initView binds the views and initData
 * fills them once from the order; nothing can be edited and no events are handled.
 */
package com.welnevio.app.activity.assets;

import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.model.order.BuyOrderModel;
import com.utils.NumUntils;

/**
 * 购买详情页面
 */
public class FinancBuyDetailActivity extends BaseActivity {
    private TextView vBuyMoney;
    private TextView vYearIncom;
    private TextView vTotoalIncom;
    private TextView vBuyDays;
    private TextView vBuyTime;
    private TextView incomtype;
    private TextView vStartCaclu;
    private TextView vBackMonyTime;
    private TextView vEndTime;
    private BuyOrderModel orderModel;


    @Override
    protected void initView() {
        vBuyMoney = (TextView) findViewById(R.id.vBuyMoney);
        vYearIncom = (TextView) findViewById(R.id.vYearIncom);
        vTotoalIncom = (TextView) findViewById(R.id.vTotoalIncom);
        vBuyDays = (TextView) findViewById(R.id.vBuyDays);
        vBuyTime = (TextView) findViewById(R.id.vBuyTime);
        incomtype = (TextView) findViewById(R.id.incomtype);
        vStartCaclu = (TextView) findViewById(R.id.vStartCaclu);
        vBackMonyTime = (TextView) findViewById(R.id.vBackMonyTime);
        vEndTime = (TextView) findViewById(R.id.vEndTime);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // The caller must put a BuyOrderModel under the key model, and its name becomes the title.
        orderModel = getIntent().getExtras().getParcelable("model");
        mTitleBar.setTitleText(orderModel.getName());
        //天
        vBuyDays.setText(orderModel.getProduct_day_number() + "天");
        //年化收益 %
        vYearIncom.setText(NumUntils.formatDoubleData(2, Float.parseFloat(orderModel.getProduct_annual_gains()) * 100) + "%");
        //购买金额
        vBuyMoney.setText(orderModel.getTotal_amount());
        //打款时间
        vBuyTime.setText(orderModel.getPay_time());
        //起息日期
        vStartCaclu.setText(orderModel.getInterest_start_date());
        //止息日期
        vEndTime.setText(orderModel.getInterest_end_date());
        //回款日期
        vBackMonyTime.setText(orderModel.getBack_section_time());
        // Type 2 orders show the actual earnings and every other type shows the expected earnings,
        // with the incomtype label changed to match.
        if (orderModel.getType() == 2) {
            //实际收益
            incomtype.setText("实际收益");
            vTotoalIncom.setText("" + NumUntils.formatDoubleData(2, orderModel.getActual_gains_amount()));
        } else {
            incomtype.setText("预计收益");
            vTotoalIncom.setText("" + NumUntils.formatDoubleData(2, orderModel.getGains_amount()));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_financ_buy_detail;
    }
}
