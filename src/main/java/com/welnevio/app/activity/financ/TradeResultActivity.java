/*
 * Shows the outcome of a purchase, choosing between two order models by the PRD_TYPE extra. With
 * "2" it reads a BuyOrderProModel, shows name plus borrow number and amount, and hides the whole
 * return-time row. Any other value reads a BuyOrderModel and shows product name, total amount and
 * back-section time. In both branches a missing "model" extra closes the screen at once. The
 * confirm button starts MainActivity with an "id" extra of 2.
 */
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
    private BuyOrderModel buyOrderModel;
    private BuyOrderProModel buyOrderProModel;
    private View returnTimeDivider;
    private TextView tvReturnTimeLabel;

    @Override
    protected void initView() {
        tvTradeStatus = ((TextView) findViewById(R.id.tvTradeStatus));
        tvReturnTime = ((TextView) findViewById(R.id.tvReturnTime));
        tvInvestMoney = ((TextView) findViewById(R.id.tvInvestMoney));
        tvInvestProject = ((TextView) findViewById(R.id.tvInvestProject));
        tvReturnType = ((TextView) findViewById(R.id.tvReturnType));
        btnSure = ((TextView) findViewById(R.id.btnSure));
        // view3 and tv3 are the divider and label of the return-time row. They are always shown or
        // hidden together with tvReturnTime.
        returnTimeDivider = findViewById(R.id.view3);
        tvReturnTimeLabel = (TextView) findViewById(R.id.tv3);
    }

    @Override
    protected void initEvent() {
        btnSure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Calling equals on the literal means a missing PRD_TYPE (null) falls into the else branch
        // instead of throwing.
        if ("2".equals(getIntent().getStringExtra(ExtraConstrat.PRD_TYPE))) {
            buyOrderProModel = getIntent().getExtras().getParcelable("model");
            // finish() does not stop this method, so the return is what keeps the lines below from
            // running on a null model.
            if (buyOrderProModel == null) {
                finish();
                return;
            }
            mTitleBar.setTitleText("交易详情");

            //项目
            tvInvestProject.setText(buyOrderProModel.getTname()+" - "+buyOrderProModel.getBorrow_sn());

            //金额
            tvInvestMoney.setText(buyOrderProModel.getTender_account() + "元");

            // This order kind has no return time, so value, divider and label are all hidden to
            // avoid an empty row.
            tvReturnTime.setVisibility(View.GONE);
            returnTimeDivider.setVisibility(View.GONE);
            tvReturnTimeLabel.setVisibility(View.GONE);
        } else {
            buyOrderModel = getIntent().getExtras().getParcelable("model");
            if (buyOrderModel == null) {
                finish();
                return;
            }
            mTitleBar.setTitleText("交易详情");

            //项目
            tvInvestProject.setText(buyOrderModel.getProduct_name());

            //金额
            tvInvestMoney.setText(buyOrderModel.getTotal_amount() + "元");

            // The row is set visible explicitly, so it shows whatever its visibility is in the
            // layout.
            tvReturnTime.setVisibility(View.VISIBLE);
            returnTimeDivider.setVisibility(View.VISIBLE);
            tvReturnTimeLabel.setVisibility(View.VISIBLE);

            //回款时间
            tvReturnTime.setText(buyOrderModel.getBack_section_time());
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
                // This screen is not finished here; MainActivity is simply started on top with id
                // 2.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("id", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
