/*
 * Runs the purchase-confirmation screen for one product: the user enters an amount, a coupon and
 * the account balance are applied, and the screen then either places the order or first sends the
 * user to top up the shortfall. initView reads the product and its type from the intent, and
 * initData loads the user and the coupon list; initView must run first because initData reads
 * prdModel. Each amount edit runs getBestCoupon and then cacluPayMoney, which writes the shortfall
 * into vNeedPay. On submit, that displayed shortfall decides between toRecharge and
 * createPrdOrder. The result of the recharge or bind-card page arrives in onActivityResult under
 * request code 1.
 */
package com.welnevio.app.activity.financ;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.assets.CashCouponActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.activity.more.RechargeWebViewActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.manage.ImageLoaderManager;
import com.welnevio.app.model.financ.PrdModel;
import com.welnevio.app.model.order.BuyOrderModel;
import com.welnevio.app.model.order.BuyOrderProModel;
import com.welnevio.app.model.user.BanckInfoModel;
import com.welnevio.app.model.user.CouponModel;
import com.welnevio.app.model.user.UserCouponListModel;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.OrderNet;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomDialog;
import com.welnevio.app.wiget.CustomEditTextView;
import com.welnevio.app.wiget.ToggleButton;
import com.utils.NumUntils;
import com.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单-确认支付
 */
public class SubmitPayActivity extends BaseActivity implements View.OnClickListener {
	private TextView vSubmit;// 支付
	private ImageView vBankImg;
	private TextView vBankName;
	private TextView vNeedPay;// 需要支付的金额
	private ToggleButton vToggleB;
	private TextView vIncomRate;
	private TextView vTips;
	private CustomEditTextView vBuyMoney;
	private TextView vCoupUseDesc;

	private TextView tv_surp_canbuy;// 剩余可投资

	private TextView vBanckCard;
	private TextView vUseAccountTv;// 使用账户余额
	private RelativeLayout vUserAssets;
	private LinearLayout vLinNeedPay;// 需要支付的金额的布局
	private View dialogView;
	private CustomDialog customDialog;
	
	private TextView vDialogPhone;// 验证码发送的手机号码
	private LinearLayout layout_bank;
	/** 短信验证码 */
	private EditText vMsmCode;
	private TextView vSend; // 验证码重发
	private TextView vCancel; // 验证码取消按钮
	private TextView vSure; // 验证码确认按钮
	private PrdModel prdModel;
	/**
	 * Product type from the intent; "2" places orders in a single call with a multiple-of-mult
	 * rule, and "4" hides balance, coupons and bank card and sends the user to bind a card.
	 */
	private String type;
	/**
	 * Coupons are off only when this equals "0"; null or any other value lets getBestCoupon pick
	 * one.
	 */
	private String couponAble;
	private RelativeLayout vLinCoup;// 优惠券显示的线性布局
	private BanckInfoModel banckModel;
	private LinearLayout vBanckMLin;// 选中银行卡显示的线性布局 点击弹出弹框的其中之一控制
	/**
	 * Step size that type "2" amounts must be a multiple of; 0 turns the check off.
	 */
	private float mult;
	/**
	 * Seconds left before the code can be resent; msmTimeOp counts it down and resets it at 0.
	 */
	private int smsVailTime = Config.SMS_VAIL_TIME;

	/**
	 * Filled once by getCouponList and scanned by getBestCoupon; stays empty until the response
	 * arrives, so early edits find no coupon.
	 */
	private List<CouponModel> couponList = new ArrayList<>();
	/**
	 * Coupon currently applied, or null; its amount is subtracted in cacluPayMoney and its id goes
	 * with every order request.
	 */
	private CouponModel userCouponMode;
	private UserInfoModel userInfoModel;
	/**
	 * Mirrors the balance toggle; when true the account balance is spent before the card is
	 * charged.
	 */
	private boolean tbSelect;
	/**
	 * Last recharge amount as text, passed to the recharge page and saved under "chargeMoney".
	 */
	private String needPay;
	private String whetherBind;
	private String chargeOrderId;// 申请支付验证码的订单ID，重发时再用

	/**
	 * Registered on CashCouponActivity just before that page opens. A coupon picked there
	 * overrides the automatic choice, but only until the next amount edit, because getBestCoupon
	 * clears it again.
	 */
	public CashCouponActivity.SelectCouponListener selectCouponListener=new CashCouponActivity.SelectCouponListener() {
        @Override
        public void getCoupon(CouponModel couponModel) {
            userCouponMode=couponModel;
            // Label reads as "spend limit, minus amount", e.g. limit 1000 and amount 30 give
            // 满1000减30.
            vCoupUseDesc.setText("满"+userCouponMode.getLimit_amount()+"减"+userCouponMode.getAmount());
            cacluPayMoney();
        }
    };

	@Override
	protected void initView() {
		vSubmit = (TextView) findViewById(R.id.vSubmit);
		vBankImg = (ImageView) findViewById(R.id.vBankImg);
		vBankName = (TextView) findViewById(R.id.vBankName);
		vNeedPay = (TextView) findViewById(R.id.vNeedPay);
		vToggleB = (ToggleButton) findViewById(R.id.vToggleB);
		vIncomRate = (TextView) findViewById(R.id.vIncomRate);
		vTips = (TextView) findViewById(R.id.vTips);
		vCoupUseDesc = (TextView) findViewById(R.id.vCoupUseDesc);
		tv_surp_canbuy = (TextView) findViewById(R.id.tv_surp_canbuy);// 剩余可投资
		vBanckCard = (TextView) findViewById(R.id.vBanckCard);
		vUseAccountTv = (TextView) findViewById(R.id.vUseAccountTv);
		vUserAssets = (RelativeLayout) findViewById(R.id.vUserAssets);

		// 发送验证码布局
		dialogView = inflater.inflate(R.layout.dialog_send_msm, null);
		customDialog = new CustomDialog(this, dialogView);
		vDialogPhone = (TextView) dialogView.findViewById(R.id.vDialogPhone);
		vLinCoup = (RelativeLayout) findViewById(R.id.vLinCoup);
		vLinNeedPay = (LinearLayout) findViewById(R.id.vLinNeedPay);
		vBanckMLin = (LinearLayout) findViewById(R.id.vBanckMLin);
		vMsmCode = (EditText) dialogView.findViewById(R.id.vMsmCode);
		vSend = (TextView) dialogView.findViewById(R.id.vSend);
		vCancel = (TextView) dialogView.findViewById(R.id.vCancel);
		vSure = (TextView) dialogView.findViewById(R.id.vSure);

		vBuyMoney = (CustomEditTextView) findViewById(R.id.vBuyMoney);
		layout_bank = (LinearLayout) findViewById(R.id.layout_bank);

		prdModel = getIntent().getExtras().getParcelable("prd_model");
		type = getIntent().getStringExtra(ExtraConstrat.PRD_TYPE);
		couponAble = getIntent().getStringExtra("coupon_able");
		// Read here so the multiple check in onClick does not need the product again.
		mult = prdModel.getAccount_mult();

		Log.d("是否绑卡的判断", "type: " + type);

	}

	@Override
	protected void initEvent() {
		vSubmit.setOnClickListener(this);
		vCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		vSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prePay(chargeOrderId);
			}
		});
		vSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                  toSurePay();
			}
		});
		// Closing the dialog, including the close in toSurePay, stops the pending countdown tick.
		// smsVailTime is not reset here, so a later countdown continues from the value where it
		// stopped.
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				msmTimeOpHandler.removeCallbacks(msmTimeOpRunnable);
			}
		});
		// On each edit: an empty field counts as 0 and shows "0.00"; the best coupon is chosen for
		// the new amount; then the amount is clamped to the remaining investable sum. Example:
		// with 5000 remaining, typing 6000 puts the formatted 5000 back, shows a toast and moves
		// the cursor to the end.
		vBuyMoney.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
			@Override
			public void textChange(String s) {
				vSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_btn));
				float buyMoney = 0;
				if (TextUtils.isEmpty(s)) {
					vNeedPay.setText("0.00");
				} else {
					buyMoney = Float.parseFloat(s);
				}
				// false keeps getBestCoupon from overwriting the field with the coupon's limit.
				getBestCoupon(buyMoney,false);
                if(buyMoney>prdModel.getRemaining_investment_amount()){
                	vBuyMoney.getEditText().setText(""+ NumUntils.formatDoubleData(prdModel.getRemaining_investment_amount()));
                	ToastUtil.show(mActivity, "投资金额不能大于剩余可投资！");
                	Editable etext = vBuyMoney.getEditText().getText();
                	vBuyMoney.getEditText().setSelection(etext.length(),etext.length());
                }else{
                	cacluPayMoney();
                }

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The toggle's state is recorded even when the field is empty, but the recalculation is
		// skipped then.
		vToggleB.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				tbSelect = on;
				if (!TextUtils.isEmpty(vBuyMoney.getEdString())) {
					cacluPayMoney();
				}
			}
		});
		vLinCoup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// A static hook, so the coupon page can report its choice back to this
					// instance.
					CashCouponActivity.selectCouponListener=selectCouponListener;
			        Intent intent = new Intent(mActivity,CashCouponActivity.class);
			        intent.putExtra("cupid", userCouponMode == null ? "" : userCouponMode.getId());
			        intent.putExtra("prddays", prdModel.getDay_number());
					intent.putExtra("money",vBuyMoney.getEdString());
			        intent.putExtra("cash_optype",1);
			        mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Works out the card shortfall. payMoney is the amount minus the coupon. With the balance
	 * toggle on, only the part above the balance is needed; with it off, all of payMoney is
	 * needed. Example: 1000 entered, a coupon of 30 and a balance of 500 give 970. With the toggle
	 * on, 470.00 is shown; with it off, 970.00. onClick later parses vNeedPay, so what is shown
	 * here must stay a plain number.
	 */
	public void cacluPayMoney() {
		double inputMoney = Double.parseDouble(TextUtils.isEmpty(vBuyMoney.getEdString()) ? "0" : vBuyMoney.getEdString());
		double payMoney = inputMoney - (userCouponMode == null ? 0 : Double.parseDouble(userCouponMode.getAmount()));
		double needPayMoney = 0;
		if (tbSelect) {
			if (payMoney > userInfoModel.getAccount_balance()) {
				// For type "4", vNeedPay is left unchanged and needPayMoney stays 0.
				if(!"4".equals(type)){
					vTips.setVisibility(View.VISIBLE);
					vBanckMLin.setVisibility(View.VISIBLE);
					needPayMoney = payMoney - userInfoModel.getAccount_balance();
					vNeedPay.setText(NumUntils.formatDoubleData(2, needPayMoney));
				}else{
					vTips.setVisibility(View.GONE);
				}
			} else {
				needPayMoney = 0;
				vTips.setVisibility(View.GONE);
                vBanckMLin.setVisibility(View.GONE);
				vNeedPay.setText("0");
			}
		} else {
			needPayMoney = payMoney;
			if(!"4".equals(type)){
				vTips.setVisibility(View.VISIBLE);
				vBanckMLin.setVisibility(View.VISIBLE);
				vNeedPay.setText(payMoney > 0 ? NumUntils.formatDoubleData(2, payMoney) : "0.00");
			}else{
				vTips.setVisibility(View.GONE);
			}
		}
		/** 使用账户余额如果是零的话，vBanckMLin提示布局将会一直显示 */
		if (userInfoModel.getAccount_balance() <= 0) {
			vBanckMLin.setVisibility(View.VISIBLE);
			if(!"4".equals(type)){
				vTips.setVisibility(View.VISIBLE);
			}else{
				vTips.setVisibility(View.GONE);
			}
		}
		// The need-pay line is changed only while the bank row is shown, and is visible only when
		// something is owed.
		if (vBanckMLin.getVisibility() == View.VISIBLE) {
			if (needPayMoney != 0) {
				vLinNeedPay.setVisibility(View.VISIBLE);
			} else {
				vLinNeedPay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An empty code only shows a toast and keeps the dialog open. Otherwise the dialog closes, the
	 * charge is confirmed with the code, and a status of 1 goes on to place the product order with
	 * the amount now in the field.
	 */
	private void toSurePay() {
		String msmCode = vMsmCode.getText().toString();
		if (TextUtils.isEmpty(msmCode)) {
			ToastUtil.show(mActivity, "请输入验证码！");

		} else {
			customDialog.dismiss();
			showLoaddingDialog();
			OrderNet.getInstance().surePayChargOrder(msmCode, new NetCallBackImp() {
				@Override
				public void paresOk(int statusCode, JsonObject response) {
					if (statusCode == 1) {
						float buyMoney = Float.parseFloat(vBuyMoney.getEdString());
						createPrdOrder(buyMoney);
					}
				}

				@Override
				public void requestFinish() {
					dissmissLoaddingDialog();
				}
			});
		}
	}

	/**
	 * Created with the activity, so ticks run on the thread that builds it.
	 */
	private Handler msmTimeOpHandler = new Handler();
	Runnable msmTimeOpRunnable = new Runnable() {
		@Override
		public void run() {
			msmTimeOp();
		}
	};

	/**
	 * One countdown tick, which reposts itself every second until the count reaches 0. At 0 the
	 * count resets and the resend button is enabled again. Example: from 2 the label becomes
	 * "1秒后重发", and the next tick shows "重新发送".
	 */
	private void msmTimeOp() {
		smsVailTime--;
		if (smsVailTime == 0) {
			smsVailTime = Config.SMS_VAIL_TIME;
			vSend.setText("重新发送");
			vSend.setEnabled(true);
			vSend.setClickable(true);
		} else {
			vSend.setText(smsVailTime + "秒后重发");
			msmTimeOpHandler.postDelayed(msmTimeOpRunnable, 1000);
		}
	}

	@Override
	protected void initData() {
		if (prdModel == null) {
			finish();
		} else {
			// Asynchronous, so the screen fills in below before any coupon is known.
			getCouponList();//优惠券
			// The yield is stored as a fraction, e.g. 0.085 shows as "8.50%".
			vIncomRate.setText(NumUntils.formatDoubleData(2, prdModel.getAnnual_gains() * 100) + "%");// 当前标的的的年化收益率
			tv_surp_canbuy.setText(""+NumUntils.dataComma(NumUntils.formatDoubleData(prdModel.getRemaining_investment_amount())));//剩余可投资
			mTitleBar.setTitleText(prdModel.getName());// 标题
			// Any failure leaves userInfoModel null, which closes the screen just below.
			try {
				userInfoModel = UserHelper.getUserInfoModel();// 获取用户数据
			} catch (Exception e) {
			}
			if (userInfoModel == null){
				finish();
				return;
			}
			if (userInfoModel.getAccount_balance() > 0) {
				vUserAssets.setVisibility(View.VISIBLE);
			} else {
				vUserAssets.setVisibility(View.GONE);
				vBanckMLin.setVisibility(View.VISIBLE);
				if(!"4".equals(type)){
					vTips.setVisibility(View.VISIBLE);
				}else{
					vTips.setVisibility(View.GONE);
				}
			}
			vBuyMoney.getEditText().setHint(NumUntils.formatDoubleData(Float.parseFloat(prdModel.getBuy_min_amount()))
					+ "元起投，不限购买");
			// Only the first card is used, here and in toRecharge.
			banckModel = userInfoModel.getBanks().size() > 0 ? userInfoModel.getBanks().get(0) : null;// 第一张银行卡
			// Masks the phone, keeping characters 0–3 and everything from index 7 on; an
			// 11-character number shows four characters, ****, then the last four.
			vDialogPhone.setText(userInfoModel.getMobile().substring(0, 4) + "****" + userInfoModel.getMobile().substring(7, userInfoModel.getMobile().length()));

			// Shows the card's last four digits in parentheses, or "()" when there is no card.
			vBanckCard.setText("("+(banckModel==null?"":banckModel.getBank_card_number().substring(banckModel.getBank_card_number().length()-4, banckModel.getBank_card_number().length()))+")");
			
			vBankName.setText(userInfoModel.getBanks().size()>0?userInfoModel.getBanks().get(0).getBank_name():"");//银行名称 
			ImageLoaderManager.getInstance().disPlayImage(vBankImg, userInfoModel.getBanks().size()>0?userInfoModel.getBanks().get(0).getBank_logo_path():"");//银行logo
			vUseAccountTv.setText("使用账户余额  " + NumUntils.formatDoubleData(2,userInfoModel.getAccount_balance())
					+ "元");

			// tbSelect is set to true right after, so balance use starts enabled whatever the
			// click did to the flag.
			vToggleB.performClick();
			vTips.setText(banckModel==null?"":banckModel.getLimit_desc());
			tbSelect=true;

			//如果是新用户
			if("4".equals(type)){
				vUserAssets.setVisibility(View.GONE);
				vTips.setVisibility(View.GONE);
				vLinCoup.setVisibility(View.GONE);
				layout_bank.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 获取优惠券列表
	 */
	private void getCouponList() {
		showLoaddingDialog();
		UserNet.getInstance().getCouponList("", prdModel.getDay_number(), 1, "", "", new NetCallBackImp() {
			@Override
			public void pareOk(JsonElement data) {
				// Appends rather than replaces; that holds because this is requested once, from
				// initData.
				couponList.addAll(gson.fromJson(data, UserCouponListModel.class).getList());
			}

			@Override
			public void requestFinish() {
				dissmissLoaddingDialog();
			}
		});
	}

	/**
	 * 筛选最优惠券
	 * 
	 * @param buyMoney
	 */
	private void getBestCoupon(float buyMoney,boolean isInitCoupon) {
		// Cleared first, so every change to the amount replaces any coupon picked by hand with the
		// best match. Among coupons whose limit is at most buyMoney, the one with the largest
		// amount wins, and the first one seen wins a tie; none for the new-user type "4" or a
		// product that takes no coupons (coupon_able "0"). Example: for 1000 with (500, 10), (1000,
		// 30) and (2000, 50) it picks 30.
		userCouponMode = null;
		for (CouponModel coupon : couponList) {
			if (!"4".equals(type) && !"0".equals(couponAble) && buyMoney >= Float.parseFloat(coupon.getLimit_amount())) {
				if (userCouponMode == null) {
					userCouponMode = coupon;
				} else {
					if (Float.parseFloat(coupon.getAmount()) > Float.parseFloat(userCouponMode.getAmount())) {
						userCouponMode = coupon;
					}
				}
			}
		}
		// A coupon can be found only when type is not "4" and coupons are allowed, so the checks
		// below always pass when it exists.
		if (userCouponMode == null) {

			vLinCoup.setVisibility(View.GONE);
		} else {
			// The text-change listener passes false, so the typed amount is never replaced there.
			if (isInitCoupon) {
				vBuyMoney.getEditText().setText(userCouponMode.getLimit_amount());
				Editable etext = vBuyMoney.getEditText().getText();
				vBuyMoney.getEditText().setSelection(etext.length(),etext.length());
			}
			if(!"4".equals(type)){
            
			  if(!"0".equals(couponAble)){
			     vLinCoup.setVisibility(View.VISIBLE);
			     vCoupUseDesc.setText("满" + userCouponMode.getLimit_amount() + "减" + userCouponMode.getAmount());
			  }
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_submit_pay;
	}

	@Override
	public void onClick(View v) {
		// Checks the amount against the product limits, in order: a per-purchase maximum (ignored
		// when it is 0 or below), the minimum, then for type "2" the multiple rule. Example: with
		// mult 100, 1050 leaves 50 and is rejected.
		switch (v.getId()) {
		case R.id.vSubmit:
				if (!TextUtils.isEmpty(vBuyMoney.getEdString())) {// 投资金额不能为空
					float buyMoney = Float.parseFloat(vBuyMoney.getEdString());
					// 判断投资金额是否超过单笔投资上限
					if (Float.parseFloat(prdModel.getBuy_max_amount()) > 0
							&& buyMoney > Float.parseFloat(prdModel.getBuy_max_amount())) {
						ToastUtil.show(mActivity, "购买金额不能超过购买上限！");
						return;
					}
					// 判断投资是否低于起购金额
					if (buyMoney < Float.parseFloat(prdModel.getBuy_min_amount())) {
						ToastUtil.show(mActivity, "购买不能低于起购金额！");
						return;
					}

					if("2".equals(type)){
						if (mult != 0 && (buyMoney % mult != 0)) {
							ToastUtil.show(mActivity, "投资金额应为" + mult + "的倍数");
							return;
						}
					}else if("4".equals(type)){
						//跳转绑卡充值
						Log.d("未绑卡新用户测试传值","chargeMoney = "+vBuyMoney.getEdString());
						Intent intent=new Intent(this,BindCardWebViewActivity.class);
                        intent.putExtra("value",vBuyMoney.getEdString());
						startActivityForResult(intent,1);
					}

					// The choice is driven by the displayed shortfall: above 0 means top up that
					// much first, otherwise order at once.
					if(!TextUtils.isEmpty(vNeedPay.getText().toString())){
						float needChargeMoney = Float.parseFloat(vNeedPay.getText().toString());
						if (needChargeMoney > 0) {
								toRecharge(needChargeMoney);
						} else {
							createPrdOrder(buyMoney);
						}
					}

				}
			break;
		}
	}

	/**
	 * 充值
	 * 
	 * @param needChargeMoney
	 */
	private void toRecharge(final float needChargeMoney) {
		// Needs at least one bank card, because the first card pays. needPay is built from the
		// float, so 470 becomes "470.0". On success the recharge page opens with request code 1,
		// which onActivityResult handles.
		showLoaddingDialog();
		needPay=""+needChargeMoney;
		OrderNet.getInstance().createChargeOrder(userInfoModel.getBanks().get(0).getId(), "" + needChargeMoney,
				new NetCallBackImp() {
					@Override
					public void pareOk(JsonElement data) {
						Intent intent = new Intent(SubmitPayActivity.this, RechargeWebViewActivity.class);
						intent.putExtra("bank_model", userInfoModel.getBanks().get(0));
						intent.putExtra("cash_optype", 1);
						intent.putExtra("chargeMoney",needPay);
						startActivityForResult(intent, 1);
                        //存入共享首选项
						SharedPreferences sharedPreferences=getSharedPreferences("saveMoney",MODE_PRIVATE);
						SharedPreferences.Editor editor=sharedPreferences.edit();
						editor.putString("chargeMoney",needPay);
						editor.apply();

					}

					@Override
					public void requestFinish() {
						dissmissLoaddingDialog();
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 1 serves both the bind-card page and the recharge page. For type "2" a
			// purchase is placed only on RESULT_OK, and the method always returns there. Any other
			// type, also only on RESULT_OK, creates and confirms an order with the current amount
			// and coupon.
			case 1:
				Log.d("0000000000000000", "onActivityResult: "+type);
				if(type.equals("2")){
					if(resultCode==Activity.RESULT_OK){
						// Forwarded as the result page's type extra, whereas createPrdOrder always
						// passes "2".
						final String returnData=data.getStringExtra("data_return");
						Log.d("充值成功后跳回购买页", "onActivityResult: =="+returnData);
						showLoaddingDialog();
						OrderNet.getInstance().surePrdOrderPro(userInfoModel.getId(),prdModel.getId(),""+vBuyMoney.getEdString(),userCouponMode == null ? "0" : userCouponMode.getId(),
								new NetCallBackImp() {
									@Override
									public void pareOk(JsonElement data) {
										BuyOrderProModel buyOrderModel = null;
										if (data.isJsonObject()) {
											JsonObject jsonObject = data.getAsJsonObject();
											if (jsonObject.has("borrowInfo")) {
												buyOrderModel = gson.fromJson(jsonObject.get("borrowInfo"),
														BuyOrderProModel.class);

											}
										}
										Intent intent = new Intent(mActivity, TradeResultActivity.class);
										Bundle bundle = new Bundle();
										bundle.putParcelable("model", buyOrderModel);
										bundle.putString(ExtraConstrat.PRD_TYPE,returnData);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									}

									@Override
									public void requestFinish() {
										dissmissLoaddingDialog();
									}
								});

					}
					return;
				}
				// A cancelled or failed page returns without any order.
				if(resultCode!=Activity.RESULT_OK){
					break;
				}
				showLoaddingDialog();
				// The same two-step create-then-confirm flow as in createPrdOrder, but with the
				// field's text as the amount. It also runs for type "4", which createPrdOrder
				// skips.
				OrderNet.getInstance().createPrdOrder("" + vBuyMoney.getEdString(), prdModel.getId(),
						userCouponMode == null ? "" : userCouponMode.getId(), new NetCallBackImp() {
							@Override
							public void pareOk(JsonElement data) {
								String oId = data.getAsJsonObject().get("order_id").getAsString();
								if (!TextUtils.isEmpty(oId)) {
									sureOrder(oId);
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

	/**
	 * 申请支付验证码
	 *
	 * @param orderId
	 */
	private void prePay(String orderId) {
		// Stored so the dialog's resend button can request a code for the same charge order.
		chargeOrderId = orderId;
		showLoaddingDialog();
		OrderNet.getInstance().prePayChargeOrder(orderId, new NetCallBackImp() {
			@Override
			public void paresOk(int statusCode, JsonObject response) {
				// Only a status of 1 locks the resend button, starts the countdown and shows the
				// dialog.
				if (statusCode == 1) {
					vSend.setEnabled(false);
					vSend.setClickable(false);
					msmTimeOpHandler.postDelayed(msmTimeOpRunnable, 1000);
					customDialog.show();
				}
			}

			@Override
			public void requestFinish() {
				dissmissLoaddingDialog();
			}
		});
	}

	/**
	 * Type "2" places and confirms in one call, sending coupon id "0" when there is none, and
	 * opens the result page as type "2". Other types, except "4", create the order, take its
	 * order_id and confirm it through sureOrder. Type "4" does nothing here. The float amount is
	 * sent as text, e.g. "1000.0".
	 */
	private void createPrdOrder(float buyMoney) {
		if ("2".equals(type)) {
			showLoaddingDialog();
			OrderNet.getInstance().surePrdOrderPro(userInfoModel.getId(),prdModel.getId(),""+buyMoney,userCouponMode == null ? "0" : userCouponMode.getId(),
					new NetCallBackImp() {
						@Override
						public void pareOk(JsonElement data) {
							BuyOrderProModel buyOrderModel = null;
							if (data.isJsonObject()) {
								JsonObject jsonObject = data.getAsJsonObject();
								if (jsonObject.has("borrowInfo")) {
									buyOrderModel = gson.fromJson(jsonObject.get("borrowInfo"),
											BuyOrderProModel.class);

								}
							}
							Intent intent = new Intent(mActivity, TradeResultActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("model", buyOrderModel);
							bundle.putString(ExtraConstrat.PRD_TYPE, "2");
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}

						@Override
						public void requestFinish() {
							dissmissLoaddingDialog();
						}
					});
		} else if (!"4".equals(type)) {
			showLoaddingDialog();
			OrderNet.getInstance().createPrdOrder("" + buyMoney, prdModel.getId(),
					userCouponMode == null ? "" : userCouponMode.getId(), new NetCallBackImp() {
						@Override
						public void pareOk(JsonElement data) {
							String oId = data.getAsJsonObject().get("order_id").getAsString();
							// An empty order_id stops the flow with no message.
							if (!TextUtils.isEmpty(oId)) {
								sureOrder(oId);
							}
						}

						@Override
						public void requestFinish() {
							dissmissLoaddingDialog();
						}
					});
		}
	}

	/**
	 * 确认产品购买订单
	 * 
	 * @param id
	 *            订单ID
	 */
	private void sureOrder(String id) {
		// Confirms a created order and opens the result page as type "1", then closes this screen.
		// The model is null when the response has no orderInfo.
		showLoaddingDialog();
		OrderNet.getInstance().surePrdOrder(id, new NetCallBackImp() {
			@Override
			public void pareOk(JsonElement data) {
				BuyOrderModel buyOrderModel = null;
				if (data.isJsonObject()) {
					JsonObject jsonObject = data.getAsJsonObject();
					if (jsonObject.has("orderInfo")) {
						buyOrderModel = gson.fromJson(jsonObject.get("orderInfo"),
								BuyOrderModel.class);

					}
				}
				Intent intent = new Intent(mActivity, TradeResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("model", buyOrderModel);
				bundle.putString(ExtraConstrat.PRD_TYPE, "1");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}

			@Override
			public void requestFinish() {
				dissmissLoaddingDialog();
			}
		});
	}
}
