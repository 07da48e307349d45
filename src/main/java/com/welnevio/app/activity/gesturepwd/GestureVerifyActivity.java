/*
 * Checks a drawn lock pattern against the gesture password saved by GestureEditActivity, allowing
 * five attempts. userGestPwd is loaded once in initView from the phone-prefixed preference key. A
 * match refreshes OP_TIME and closes the screen. A miss lowers inputTimes, and at zero toLogin
 * logs the account out and opens a login screen. The skip link opens a dialog whose confirm button
 * also calls toLogin. Outside the update flow, back needs a second press within two seconds before
 * an exit broadcast is sent.
 */
package com.welnevio.app.activity.gesturepwd;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.personal.LoginActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.wiget.CustomDialog;
import com.welnevio.app.wiget.LockPatternUtils;
import com.welnevio.app.wiget.LockPatternView;
import com.utils.PrefManager;
import com.utils.ToastUtil;

import java.util.List;

/**
 * 验证手势密码界面GestureVerifyActivity
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	private TextView mTextTip;
	private LockPatternView vLockPattern;
	private FrameLayout mGestureContainer;
	private boolean isUpdate;
	private TextView vSkip;
	private CustomDialog customDialog;
	private View dialogView;
	private TextView vSure;
	private TextView vCancel;
	private String userGestPwd;
	//剩余可输入次数
	private int inputTimes = 5;

	@Override
	public boolean needVailGestPwd() {
		return false;
	}

	@Override
	protected void initView() {
		isUpdate = getIntent().getBooleanExtra("Update", false);
		mTitleBar.setTitleText("验证手势密码");
		// The dialog layout is inflated with no parent. Its buttons are therefore looked up on
		// dialogView rather than on the activity.
		dialogView = inflater.inflate(R.layout.dialog_forget_gester, null);
		vLockPattern = (LockPatternView) findViewById(R.id.vLockPattern);
		customDialog = new CustomDialog(this, dialogView);
		vSure = (TextView) dialogView.findViewById(R.id.vSure);
		vCancel = (TextView) dialogView.findViewById(R.id.vCancel);
		mTitleBar.isHiddenLeftImageView(true);

		// The stored pattern is read once when the view is built. It uses the same "u_phone" +
		// "getspwds" key that GestureEditActivity writes, so a later change is not seen by this
		// instance.
		String phone = PrefManager.getInstance().get().getString("u_phone", "");
		userGestPwd = PrefManager.getInstance().get().getString(phone + "getspwds", "");
		setUpViews();
		setUpListeners();
	}

	@Override
	protected void initEvent() {
		// This relies on vSkip having been found in setUpViews during initView. The skip link only
		// asks for confirmation; the dialog's confirm button does the logout.
		vSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				customDialog.show();
			}
		});
		vSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toLogin();
			}
		});
		vCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_gesture_edit;
	}

	private void setUpViews() {
		mTextTip = (TextView) findViewById(R.id.text_tip);
		vSkip = (TextView) findViewById(R.id.vSkip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		vLockPattern.setOnPatternListener(new LockPatternView.OnPatternListener() {

			public void onPatternStart() {

			}

			public void onPatternCleared() {

			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				String mCurrentPassword = LockPatternUtils.patternToString(pattern);

				// Comparison is an exact string match against the stored value. No length check is
				// applied to the drawing here.
				if (mCurrentPassword.equals(userGestPwd)) {
					Toast.makeText(GestureVerifyActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
					PrefManager.getInstance().setLong("OP_TIME", System.currentTimeMillis());
					mActivity.finish();
				}else {
					// Starting from 5, the first miss leaves 4 and the tip reports 4 tries left.
					// The fifth miss reaches 0 and calls toLogin instead of updating the tip.
					inputTimes--;
					if (inputTimes==0) {
						toLogin();
					}else {
						mTextTip.setText("手势密码错误，还能输入"+inputTimes+"次");
					}
				}
				// The pattern is cleared after every attempt, including right after finish() or
				// toLogin().
				vLockPattern.clearPattern();
			}

		});
		
		
	}
	/**
	 * 去登录
	 */
	private void toLogin() {
		// The account is logged out first. The login screen is then chosen by "current_phone":
		// empty goes to LoginFirstActivity, otherwise LoginActivity gets the phone as an extra.
		// Both paths finish this screen.
		MainActivity.loginOutAccount(mActivity);
		String phone=PrefManager.getInstance().get().getString("current_phone", "");
		if (TextUtils.isEmpty(phone)) {
			startActivity(LoginFirstActivity.class);
			finish();
			
		}else {
			Intent intent=new Intent(mActivity,LoginActivity.class);
			intent.putExtra(ExtraConstrat.PHONE, phone);
			startActivity(intent);
			finish();
		}
	}

	private void setUpListeners() {
	}

	private void updateCodeList(String inputCode) {
	}

	@Override
	public void onClick(View v) {
	}

	private boolean isInputPassValidate(String inputPassword) {
		return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
	}

	@Override
	public void onBackPressed() {
		// In the update flow back behaves normally. Otherwise it never just closes this screen.
		if (isUpdate) {
			super.onBackPressed();
		}else {
			//再按一次退出程序
			if (!isExit) {
				ToastUtil.show(this, "再按一次退出应用！");
				isExit = true;
				new CountDownTimer(2000, 1000) {
					public void onTick(long millisUntilFinished) {
					}
		
					public void onFinish() {
						isExit = false;
					}
				}.start();
			} else {
				//退出程序
				Intent mIntent = new Intent("EXIT_APP");
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(mIntent);
			}
		}
	}
	/**
	 * Shared between successive back presses and the timer callback, and starts false so the first
	 * press only warns.
	 */
	private boolean isExit = false;

}
