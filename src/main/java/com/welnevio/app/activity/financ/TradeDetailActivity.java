/*
 * Shows one transaction record passed in under the "model" extra as an OrderItemModel. initView
 * binds the labels. initData turns the record's numeric order type into a status caption; for type
 * 4 the caption also depends on the record's status. It then fills in the project, amount, time
 * and order number. The available-balance row is filled only when the financing type is "1";
 * otherwise the row and its divider are hidden. No click handlers are wired, so btnSure does
 * nothing here.
 */
package com.welnevio.app.activity.financ;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.model.order.OrderItemModel;
import com.utils.NumUntils;

/**
 * 交易详情 标的/交易详情
 */
public class TradeDetailActivity extends BaseActivity {

    private TextView tvTradeStatus;
    private TextView tvReturnTime;
    private TextView tvInvestMoney;
    private TextView tvInvestProject;
    private TextView btnSure;
    private TextView tvReturnType;
    private OrderItemModel orderItemModel;
    private TextView vUserAbleMoney;
    private LinearLayout layoutBalance;
    private View view6;

    @Override
    protected void initView() {
        tvTradeStatus = ((TextView) findViewById(R.id.tvTradeStatus));
        tvReturnTime = ((TextView) findViewById(R.id.tvReturnTime));
        tvTradeStatus = ((TextView) findViewById(R.id.tvTradeStatus));
        tvInvestMoney = ((TextView) findViewById(R.id.tvInvestMoney));
        vUserAbleMoney = ((TextView) findViewById(R.id.vUserAbleMoney));
        tvInvestProject = ((TextView) findViewById(R.id.tvInvestProject));
        tvReturnType = ((TextView) findViewById(R.id.tvReturnType));
        btnSure = ((TextView) findViewById(R.id.btnSure));
        layoutBalance = (LinearLayout) findViewById(R.id.layout_balance);
        view6 = findViewById(R.id.view6);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        // Requires the launching intent to carry extras with a "model" parcelable. If there are no
        // extras, getExtras() returns null and this line throws.
        orderItemModel = getIntent().getExtras().getParcelable("model");
        mTitleBar.setTitleText("交易详情");
        // The order type arrives as a string and is parsed. A non-numeric value throws
        // NumberFormatException. Types 1, 2 and 3 show purchase, top-up and repayment success.
        switch (Integer.parseInt(orderItemModel.getOrder_type())) {
            case 1:
                tvTradeStatus.setText("购买成功");
                break;
            case 2:
                tvTradeStatus.setText("充值成功");
                break;
            case 3:
                tvTradeStatus.setText("回款成功");
                break;
            case 4:
                // For withdrawals, status "1" shows the pending caption and "9" shows success. Any
                // other status leaves the caption the layout already had.
                if (orderItemModel.getStatus().equals("1")) {
                    tvTradeStatus.setText("提现申请中");
                } else if (orderItemModel.getStatus().equals("9")) {
                    tvTradeStatus.setText("提现成功");
                }
                break;
            default:
                break;
        }
        //项目
        tvInvestProject.setText(orderItemModel.getTransaction_type());
        //金额
        tvInvestMoney.setText(orderItemModel.getTransaction_amount() + "元");
        //交易时间
        tvReturnTime.setText(orderItemModel.getTransaction_time());
        //订单号
        tvReturnType.setText(orderItemModel.getOrder_sn());
        //可用金额
        if (orderItemModel.getFinancing_type().equals("1")) {
            // The balance string is parsed as a double and passed with 2 to
            // NumUntils.formatDoubleData, and the yuan suffix is appended. A non-numeric balance
            // throws here.
            vUserAbleMoney.setText(NumUntils.formatDoubleData(2, Double.parseDouble(orderItemModel.getAccount_balance())) + "元");
        } else {
            // The balance row and view6 are hidden together, so no stray divider is left where the
            // row used to be.
            layoutBalance.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

}
