/*
 * Shows the confirmation screen after a withdrawal request. initView binds the views, initData
 * reads the float extra "money" (0 when absent) into drawMoney and writes it into tvSuccess, and
 * initEvent wires only tvFinish, whose click closes the screen. getNextWorkday separately builds a
 * "month-day 星期X" label for the next business day in the GMT+8 zone, keeping the parts in the
 * mYear, mMonth, mDay and mWay fields.
 */
package com.welnevio.app.activity.assets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.utils.NumUntils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 已提交提现申请的页面
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv;
	private TextView tvBank;
	private TextView tvBankTime;
	private TextView tvFinish;
	private TextView tvOver;
	private TextView tvOverTime;
	private TextView tvSuccess;
	private String mYear; 
	private String mMonth; 
	private String mDay;
	private String mWay;
	private float drawMoney;  // 提现金额
	@Override
	protected void initView() {
		iv = (ImageView) findViewById(R.id.iv);
		tvSuccess = (TextView) findViewById(R.id.tvSuccess);
		tvBank = (TextView) findViewById(R.id.tvBank);
		tvBankTime = (TextView) findViewById(R.id.tvBankTime);
		tvOver = (TextView) findViewById(R.id.tvOver);
		tvOverTime = (TextView) findViewById(R.id.tvOverTime);
		tvFinish = (TextView) findViewById(R.id.tvFinish);
	} 

	/**
	 * 获取明天的日期（东八区），若明天是周六或周日则顺延到周一
	 * @return "月-日  星期X"
	 */
	public String getNextWorkday() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Starts from tomorrow; Calendar.DAY_OF_WEEK then yields 1 for Sunday through 7 for
		// Saturday, which the branches below map to Chinese weekday names.
		c.add(Calendar.DAY_OF_MONTH, 1);
		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取年份
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取日期号码
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		// A Sunday moves one day ahead and a Saturday (7) two days ahead, so both land on Monday.
		// Month and day are read again because the shift can cross a month end, e.g. a Saturday on
		// day 30 of a 31-day month becomes day 1 of the next month.
		if("1".equals(mWay)){
			c.add(Calendar.DAY_OF_MONTH, 1);
			mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
			mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取日期号码
			mWay = "一";
		}else if("2".equals(mWay)){
			mWay = "一";
		}else if("3".equals(mWay)){
			mWay = "二";
		}else if("4".equals(mWay)){
			mWay = "三";
		}else if("5".equals(mWay)){
			mWay = "四";                                                                                                                                                                           
		}else if("6".equals(mWay)){
			mWay = "五";
		}else if("7".equals(mWay)){
			c.add(Calendar.DAY_OF_MONTH, 2);
			mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
			mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取日期号码
			mWay = "一";
		}
		// Month and day are not zero-padded, e.g. month 3 and day 7 give "3-7  星期一" with two
		// spaces before 星期.
		return mMonth + "-" + mDay + "  星期" + mWay;
	}
	@Override
	protected void initEvent() {
		tvFinish.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		drawMoney = getIntent().getFloatExtra("money", 0.0f);
		mTitleBar.setTitleText("已提交提现申请");
		// drawMoney passes through NumUntils.formatDoubleData(2, ...) before the 元 suffix is
		// added.
		tvSuccess.setText("申请提现" + NumUntils.formatDoubleData(2,drawMoney) + "元");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_withdrawal;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFinish:
			mActivity.finish();
			break;
		default:
			break;
		}
	}
}
