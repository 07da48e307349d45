/*
 * Registration screen that finishes signing up a phone number which arrives as an intent extra:
 * the user types the SMS code and a login password and submits both with the phone to UserNet. A
 * one-second Handler countdown shared by initData, msmTimeOp and the resend handler keeps the
 * resend link hidden until the counter runs out. initView must run before initEvent and initData,
 * because both use the views it looks up. A successful registration saves the phone in
 * preferences, opens gesture-password setup and closes this screen.
 */
package com.welnevio.app.activity.personal;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.gesturepwd.GestureEditActivity;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomEditTextView;
import com.utils.PrefManager;
import com.utils.ToastUtil;

/**
 * @ClassName: RegisterActivity 
 * @Description: 注册页面，用于注册时填写短信验证码和登录密码并注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private CustomEditTextView mMsmCode;

	private CustomEditTextView mLoginPwd;
	private TextView mRegisterBt;


	private CheckBox mSeePwdCb;
	private CheckBox mCbProtocal;
	private TextView mPhoneNumTv;

	/**
	 * Phone number passed in under ExtraConstrat.PHONE; it is displayed, used to request codes and
	 * sent with the registration, and it may be null.
	 */
	private String phone;

	/**
	 * Seconds left in the resend countdown; msmTimeOp sets it back to Config.SMS_VAIL_TIME when it
	 * reaches zero, so the next countdown starts from the full value.
	 */
	private int smsVailTime = Config.SMS_VAIL_TIME;
	/**
	 * Posts msmTimeOpRunnable once a second; onDestroy removes any pending post.
	 */
	private Handler msmTimeOpHandler = new Handler();
	private LinearLayout vSmsTimeLin;
	private TextView vSmsTimeTv, vSend;


	@Override
	protected void initView() {
		
		mMsmCode = (CustomEditTextView) findViewById(R.id.mMsmCode);
		mLoginPwd = (CustomEditTextView) findViewById(R.id.mLoginPwd);
		mRegisterBt = (TextView) findViewById(R.id.mRegisterBt);
		mPhoneNumTv = (TextView) findViewById(R.id.mPhoneNumTv);

		mSeePwdCb = (CheckBox) findViewById(R.id.cb_See);
		mCbProtocal = (CheckBox) findViewById(R.id.cb_protcol);

		vSmsTimeLin = (LinearLayout) findViewById(R.id.lin_smstime);
		vSmsTimeTv = (TextView) findViewById(R.id.tv_smstime);
		vSend = (TextView) findViewById(R.id.tvSend);
		// Shows the starting value right away, because the first decrement happens only one second
		// after initData posts the runnable.
		vSmsTimeTv.setText(smsVailTime+"秒后重发");
	}

	@Override
	protected void initEvent() {
		vSend.setOnClickListener(this);
		mRegisterBt.setOnClickListener(this);
		mSeePwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Switching the input type between visible and hidden password lets the same field
				// show or mask the text.
				if (isChecked) {
					mLoginPwd.getEditText().setInputType(
							InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mLoginPwd.getEditText().setInputType(
							InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				// Moves the caret back to the end after the input type changes, so typing carries
				// on after the existing characters.
				Editable etext = mLoginPwd.getEditText().getText();
				mLoginPwd.getEditText().setSelection(etext.length(),
						etext.length());
			}
		});
		mCbProtocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title and URL extras are what WebViewActivity is given in order to show the
				// user agreement.
				Intent intent = new Intent(mActivity,WebViewActivity.class);
				intent.putExtra("web_url",Config.URL_USER_PROTCOL);
				intent.putExtra("web_title","用户协议");
				startActivity(intent);
			}
		});

		mMsmCode.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
			@Override
			public void textChange(String text) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Caps the SMS code at six characters; pasting "1234567" leaves "123456".
				if (s.toString().length() > 6) {
					s.delete(6, s.length());
				}

			}
		});


		mLoginPwd.setmTextChangeListener(new CustomEditTextView.TextChangeListener() {
			@Override
			public void textChange(String text) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the login password at twenty characters by cutting off everything after
				// index 20.
				if (s.toString().length() > 20) {
					s.delete(20, s.length());
				}

			}
		});
	}

	/**
	 * One shared instance, so that postDelayed and removeCallbacks act on the same object.
	 */
	Runnable msmTimeOpRunnable = new Runnable() {
		@Override
		public void run() {
			msmTimeOp();
		}
	};

	/**
	 * Each tick lowers the counter by one and then either posts the next tick or ends the
	 * countdown. With a start value of 3, the ticks show 2, then 1, and the third tick hits 0,
	 * resets the counter and swaps the timer for the resend link.
	 */
	private void msmTimeOp(){
		smsVailTime--;
		// The reset happens before the resend link appears, so the countdown started by a later
		// send begins from the full value.
		if(smsVailTime == 0){
			smsVailTime = Config.SMS_VAIL_TIME;
			vSmsTimeLin.setVisibility(View.GONE);
			vSend.setVisibility(View.VISIBLE);
		}else{
			vSmsTimeTv.setText(smsVailTime+"秒后重发");
			msmTimeOpHandler.postDelayed(msmTimeOpRunnable,1000);
		}
	}

	@Override
	protected void initData() {
		phone = getIntent().getStringExtra(ExtraConstrat.PHONE);
		mTitleBar.setTitleText("注册");

		mCbProtocal.setText(Html.fromHtml(getString(R.string.protcol)));

		// Groups an 11-digit number as 3-4-4: "12345678901" becomes "123 45678901" after the first
		// insert, then an insert at index 12-4=8 gives "123 4567 8901". Numbers shorter than 11
		// digits, or null, are shown as they are.
		if(phone!=null&&phone.length()>=11){
			StringBuilder stringBuilder = new StringBuilder(phone);
			stringBuilder.insert(3, " ");
			stringBuilder.insert(stringBuilder.length() - 4, " ");
			mPhoneNumTv.setText(stringBuilder.toString());
		}else{
			mPhoneNumTv.setText(phone);
		}
		// Starts the countdown as soon as the screen opens, without a new send request on this
		// screen.
		msmTimeOpHandler.postDelayed(msmTimeOpRunnable,1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending tick so the runnable cannot update views after the activity is gone.
		msmTimeOpHandler.removeCallbacks(msmTimeOpRunnable);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tvSend:
				showLoaddingDialog();
				// The second argument is a request-type code passed to getPhoneVailCode as it
				// stands.
				UserNet.getInstance().getPhoneVailCode(phone, 1, new NetCallBackImp() {
					@Override
					public void requestFinish() {
						dissmissLoaddingDialog();
					}

					@Override
					public void paresOk(int statusCode, JsonObject response) {
						// Only a status of 1 restarts the countdown; with any other status the
						// resend link stays visible and the user can try again.
						if(statusCode==1) {
							ToastUtil.show(mActivity,"发送成功！");
							vSmsTimeTv.setText(smsVailTime+"秒后重发");
							vSmsTimeLin.setVisibility(View.VISIBLE);
							vSend.setVisibility(View.GONE);
							msmTimeOpHandler.postDelayed(msmTimeOpRunnable, 1000);
						}

					}
				});
				break;
			case R.id.mRegisterBt:
				String msmcode = mMsmCode.getEdString();
				String pwd = mLoginPwd.getEdString();
				// The code is checked first, so if both fields are empty only the SMS-code prompt
				// appears.
				if(TextUtils.isEmpty(msmcode)){
					ToastUtil.show(mActivity,"请输入短信验证码");
					return;
				}else if(TextUtils.isEmpty(pwd)){
					ToastUtil.show(mActivity,"请输入登录密码");
					return;
				}

				showLoaddingDialog();
				UserNet.getInstance().userRegist(phone, msmcode, pwd, new NetCallBackImp() {
					@Override
					public void requestFinish() {
						dissmissLoaddingDialog();
					}

					@Override
					public void pareOk(JsonElement data) {
						// The same phone is stored under both "u_phone" and "current_phone", so
						// code that reads either key sees the new account.
						PrefManager.getInstance().setString("u_phone",phone);
						ToastUtil.show(mActivity,"注册成功！");
						PrefManager.getInstance().setString("current_phone",phone);

						//注册成功后记录操作时间
						PrefManager.getInstance().setLong("OP_TIME", System.currentTimeMillis());
						// finish() removes this screen, so pressing Back from gesture setup does
						// not return to registration.
						Intent intent = new Intent(mActivity,GestureEditActivity.class);
						startActivity(intent);
						finish();
					}
				});
				break;
		}
	}
}
