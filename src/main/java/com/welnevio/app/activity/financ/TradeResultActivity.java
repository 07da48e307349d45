package com.welnevio.app.activity.financ;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.model.order.BuyOrderModel;
import com.welnevio.app.model.order.BuyOrderProModel;

/**
 * 交易结果 标的/交易结果
 */
public class TradeResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTradeStatus;
    private TextView tvReturnTime;
    private TextView tvInvestMoney;
    private TextView tvInvestProject;
    private TextView btnSure;
    private TextView tvReturnType;
    private BuyOrderModel prdModel;
    private BuyOrderProModel prdModel2;
    private View view3;
    private TextView tv3;

    @Override
    protected void initView() {
        tvTradeStatus = ((TextView) findViewById(R.id.tvTradeStatus));
        tvReturnTime = ((TextView) findViewById(R.id.tvReturnTime));
        tvInvestMoney = ((TextView) findViewById(R.id.tvInvestMoney));
        tvInvestProject = ((TextView) findViewById(R.id.tvInvestProject));
        tvReturnType = ((TextView) findViewById(R.id.tvReturnType));
        btnSure = ((TextView) findViewById(R.id.btnSure));
        view3 = findViewById(R.id.view3);
        tv3 = (TextView) findViewById(R.id.tv3);
    }

    @Override
    protected void initEvent() {
        btnSure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if ("2".equals(getIntent().getStringExtra(ExtraConstrat.PRD_TYPE))) {
            prdModel2 = getIntent().getExtras().getParcelable("model");
            if (prdModel2 == null) {
                finish();
                return;
            }
            mTitleBar.setTitleText("交易详情");

            //项目
            tvInvestProject.setText(prdModel2.getTname()+" - "+prdModel2.getBorrow_sn());

            //金额
            tvInvestMoney.setText(prdModel2.getTender_account() + "元");

            tvReturnTime.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
        } else {
            prdModel = getIntent().getExtras().getParcelable("model");
            if (prdModel == null) {
                finish();
                return;
            }
            mTitleBar.setTitleText("交易详情");

            //项目
            tvInvestProject.setText(prdModel.getProduct_name());

            //金额
            tvInvestMoney.setText(prdModel.getTotal_amount() + "元");

            tvReturnTime.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);

            //回款时间
            tvReturnTime.setText(prdModel.getBack_section_time());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSure:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("id", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
