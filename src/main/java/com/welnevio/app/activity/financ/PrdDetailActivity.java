/*
 * Shows one product fetched by id and lets the user estimate income and start a purchase.
 * getPrdDetail runs on every onStart, fills the labels from the PrdModel it stores, seeds the
 * calculator dialog's amount and days fields and recomputes the estimate; both calculator fields
 * recompute on each edit through cacluIncome. The buy button runs the checks in toBuyNow: login
 * token, then a bound bank card, then a completed risk assessment. Confirming the risk dialog
 * opens a web assessment under request code 1. EventBus registration spans onCreate to onDestroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.activity.more.WebViewFengxianActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.event.UserEvent;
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

public class PrdDetailActivity  extends BaseActivity implements View.OnClickListener, TextWatcher{

	
	private LinearLayout lin_interesta_caclu;
	private View cacluDialogView;
	private CustomDialog customDialog;
	private TextView tv_buynow;
	private PrdModel prdModel;
	private String pId;
	private TextView tv_income_rates;
	
	private TextView vsafe_protect;
	private TextView vBuyProtc;
	private TextView vMore;
	private TextView vFengxian;
	
	private EditText et_caclu_days;
	private EditText et_caclu_money;
	private TextView vEstimIncome;
	
	private TextView vBuyDays;
	private TextView vRemainMoney;
	
	private TextView vMaxPrice;
	private TextView vMinMney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy, so the default bus drops this activity when it
		// is destroyed.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		lin_interesta_caclu = (LinearLayout) findViewById(R.id.lin_interesta_caclu);
		tv_buynow = (TextView) findViewById(R.id.tv_buynow);
		vsafe_protect = (TextView) findViewById(R.id.vsafe_protect);
		vBuyProtc = (TextView) findViewById(R.id.vBuyProtc);
		vMore = (TextView) findViewById(R.id.vMore);
		vFengxian = (TextView) findViewById(R.id.vFengxian);
		vMaxPrice = (TextView) findViewById(R.id.vMaxPrice);
		vMinMney = (TextView) findViewById(R.id.vMinMney);
		vRemainMoney = (TextView) findViewById(R.id.vRemainMoney);
		vBuyDays = (TextView) findViewById(R.id.vBuyDays);
		tv_income_rates = (TextView) findViewById(R.id.tv_income_rates);
		// The calculator and risk dialogs are inflated with no parent, so their inner views
		// (vEstimIncome, et_caclu_days, et_caclu_money, vSure) are looked up on the inflated view
		// rather than through the activity's findViewById.
		cacluDialogView = inflater.inflate(R.layout.dialog_interets_caclu, null);
		customDialog = new CustomDialog(this, cacluDialogView);
		vEstimIncome = (TextView) cacluDialogView.findViewById(R.id.vEstimIncome);
		vBuyProtc = (TextView) findViewById(R.id.vBuyProtc);
		et_caclu_days = (EditText) cacluDialogView.findViewById(R.id.et_caclu_days);
		et_caclu_money = (EditText) cacluDialogView.findViewById(R.id.et_caclu_money);
		dialogView_fengxian = inflater.inflate(R.layout.dialog_fengxian, null);
		tv_sure_fengxian = (TextView) dialogView_fengxian.findViewById(R.id.vSure);
		customDialog_fengxian = new CustomDialog(this, dialogView_fengxian);
	}

	@Override
	protected void initEvent() {
		lin_interesta_caclu.setOnClickListener(this);
		tv_buynow.setOnClickListener(this);
		tv_sure_fengxian.setOnClickListener(this);
		et_caclu_days.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				cacluIncome();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Caps the days field at 3 characters, e.g. typing "1234" leaves "123". The delete
				// fires the watcher again, so onTextChanged recomputes with the trimmed value.
				if (s.toString().length()>3) {  
					s.delete(3, s.length());  
				}  			
			}
		});
		// The activity itself watches the amount field; its own afterTextChanged caps that field
		// at 7 characters.
		et_caclu_money.addTextChangedListener(this);
		vsafe_protect.setOnClickListener(this);
		vMore.setOnClickListener(this);
		vBuyProtc.setOnClickListener(this);
		vFengxian.setOnClickListener(this);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Refetches every time the activity returns to the foreground, e.g. after the purchase or
		// risk screens close; pId must already have been read by initData.
		getPrdDetail();
	}

	@Override
	protected void initData() {
		pId = getIntent().getStringExtra(ExtraConstrat.PRD_ID);
	}
	
	/**
	 * Loads the product for pId; the loading dialog appears only while isFirstLoad is set, that is
	 * on the first fetch or after reLoadData.
	 */
	private void getPrdDetail(){
		if(isFirstLoad){
			showLoaddingDialog();
		}
		PrdNet.getInstance().getPrdDetailData(pId, new NetCallBackImp(){
			@Override
			public void requestFinish() {
				dissmissLoaddingDialog();
				// Clearing isFirstLoad here keeps later onStart and refresh fetches from showing
				// the loading dialog.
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
				// prdModel is assigned before the setText calls below because each setText fires
				// the text watchers, and cacluIncome does nothing while prdModel is null.
				prdModel = gson.fromJson(data, PrdModel.class);
				// annual_gains is multiplied by 100 for display, e.g. 0.085 becomes 8.5 before
				// formatting.
				tv_income_rates.setText(NumUntils.formatDoubleData(2, prdModel.getAnnual_gains()*100)+"");
				vRemainMoney.setText(NumUntils.dataComma(NumUntils.formatDoubleData(prdModel.getRemaining_investment_amount())+"")+"元");
				vBuyDays.setText(prdModel.getDay_number()+"天");
				mTitleBar.setTitleText(prdModel.getName());
				et_caclu_money.setText("10000");
				et_caclu_days.setText(prdModel.getDay_number());
				// buy_max_amount arrives as a string and is parsed as a float, then truncated to
				// int. Zero or below shows 不限, e.g. "50000.00" gives "50000元" and "0" gives 不限.
				int maxAmount = (int) Float.parseFloat(prdModel.getBuy_max_amount());
				vMaxPrice.setText(maxAmount > 0 ? maxAmount + "元" : "不限");
				vMinMney.setText(NumUntils.formatDoubleData(Float.parseFloat(prdModel.getBuy_min_amount()))+"元");
				cacluIncome();
			}
		});
	}
	
	/**
	 * Empty handler: UserEvent posts, including the one toBuyNow sends when logged out, reach this
	 * activity without effect.
	 */
	public void onEventMainThread(UserEvent userEvent){
		
	}

	@Override
	public void reLoadData() {
		isFirstLoad = true;
		onRefresh();
	}

	@Override
	public void onRefresh() {
		getPrdDetail();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_prd_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vsafe_protect:
				Intent intenta = new Intent(mActivity, WebViewActivity.class);
				intenta.putExtra("web_url", Config.H5_SAFETY_PROTECT);
				intenta.putExtra("web_title", "安全保障");
				startActivity(intenta);
				break;
			case R.id.vMore:
				// 更多介绍
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("web_url", Config.H5_PRD_MORE);
				intent.putExtra("web_title", "更多介绍");
				startActivity(intent);
				break;
			case R.id.vBuyProtc:
				// 客户投资服务协议
				Intent intentp = new Intent(mActivity, WebViewActivity.class);
				intentp.putExtra("web_url", Config.H5_PLAN_BUY_PROTCOL);
				intentp.putExtra("web_title", "客户投资服务协议");
				startActivity(intentp);
				break;
			case R.id.vFengxian:
				// 风险说明
				Intent intentf = new Intent(mActivity, WebViewActivity.class);
				intentf.putExtra("web_url", Config.H5_fengxian);
				intentf.putExtra("web_title", "风险说明");
				startActivity(intentf);
				break;
		case R.id.lin_interesta_caclu:
			// 收益计算器
			customDialog.show();
			break;
		case R.id.tv_buynow:
			toBuyNow();
			break;
		case R.id.vCancel:
			// 取消
			customDialog_fengxian.dismiss();
			break;
		case R.id.vSure:
			Intent intentv = new Intent(this, WebViewFengxianActivity.class);
			// The risk URL is built from the stored "sp_sid" value, falling back to an empty
			// string. Request code 1 is matched in onActivityResult.
			intentv.putExtra("web_url", BankCardNet.getInstance().getRiskUrl(PrefManager.getInstance().get().getString("sp_sid", "")));
            Log.d("======riskurl", BankCardNet.getInstance().getRiskUrl(PrefManager.getInstance().get().getString("sp_sid","")));
			intentv.putExtra("web_title", "风险评估");
			intentv.putExtra("type_fx", "1");
			startActivityForResult(intentv, 1);
			customDialog_fengxian.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 立即购买：未登录则去登录，未绑卡则去绑卡，未做风险评估则弹出评估框
	 */
	private void toBuyNow(){
			if(UserHelper.hasToken()){
				// The stored user-info JSON is parsed again on each tap, so a bank card or risk
				// result saved elsewhere is seen without reloading this page.
				String userInfo = PrefManager.getInstance().get().getString("u_userinfo", "");
				UserInfoModel userInfoModel = gson.fromJson(userInfo, UserInfoModel.class);
				if(userInfoModel.getBanks().size() <= 0){
					startActivity(BindCardWebViewActivity.class);
				}else{
					Log.d("=====risk", userInfoModel.getRisk());
					if(userInfoModel.getRisk().equals("0")){
						// 未评测过风险 弹出风险评估
						customDialog_fengxian.show();
					}else{
						// 已经评测过风险 跳转购买页面
						Bundle bundle = new Bundle();
						Intent intent = new Intent(mActivity, SubmitPayActivity.class);
						// Hands over the prdModel from the most recent successful getPrdDetail,
						// with product type "1".
						bundle.putParcelable("prd_model", prdModel);
						bundle.putString(ExtraConstrat.PRD_TYPE, "1");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}else{
				// Without a token this only posts UserEvent(2) on the default bus; this activity's
				// own handler ignores it.
				EventBus.getDefault().post(new UserEvent(2));
			}
	}
	
	
	//  风险问卷dialog
	private CustomDialog customDialog_fengxian;
	private View dialogView_fengxian;
	private TextView tv_sure_fengxian;
	private TextView tv_cancle_fengxian;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("=====result", "====requestCode===" + requestCode + "====resultCode===" + resultCode);
		switch (requestCode) {
		case 1:
			// Only a successful assessment triggers the user-info fetch; the callback itself just
			// logs the risk read through UserHelper together with the response.
			if(resultCode == RESULT_OK){
				// 重新获取用户数据
				UserNet.getInstance().getUserInfo(new NetCallBackImp(){

					@Override
					public void pareOk(JsonElement data) {
						Log.d("=====getRisk", UserHelper.getUserInfoModel().getRisk() + "========"+ data.toString());
					}

					@Override
					public void requestFinish() {
						
					}
					
				});
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		cacluIncome();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Caps the amount at 7 characters, e.g. "12345678" becomes "1234567". As with the days
		// field, the trim re-enters onTextChanged and recomputes.
		if (s.toString().length()>7) {  
			s.delete(7, s.length());  
		}  
	}

	/**
	 * Uses simple interest on a 365-day year, e.g. annual_gains 0.08, amount 10000 and 30 days
	 * give 0.08*10000/365*30 ≈ 65.75. If either field is empty it shows 0元; while prdModel is
	 * still null nothing is written.
	 */
	private void cacluIncome(){
		if(prdModel != null){
			if(TextUtils.isEmpty(et_caclu_money.getText().toString()) || TextUtils.isEmpty(et_caclu_days.getText().toString())){
				vEstimIncome.setText("0元");
			}else{
				float money = Float.parseFloat(et_caclu_money.getText().toString());
				int days = Integer.parseInt(et_caclu_days.getText().toString());
				float income = (prdModel.getAnnual_gains()*money)/365 *days;
				vEstimIncome.setText(NumUntils.formatDoubleData(2, income) + "");
			}
		}
	}
}
