/*
 * Lets the user draw a lock pattern twice to set or change the gesture password. The listener
 * installed in setUpViews runs a two-step flow held in mIsFirstInput and mFirstPassword. A valid
 * first drawing is remembered. A matching second drawing is saved through PrefManager under keys
 * prefixed with the stored "u_phone". A mismatch or a too-short drawing restarts from step one.
 * The "Update" extra picks a change flow (back allowed, skip link hidden, screen stays open after
 * success) or a first-time setup (no back arrow, back key ignored, skip closes the screen, success
 * closes it).
 */
package com.welnevio.app.activity.gesturepwd;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.wiget.LockPatternUtils;
import com.welnevio.app.wiget.LockPatternView;
import com.utils.PrefManager;
import com.utils.ToastUtil;

import java.util.List;

/**
 * 修改手势密码界面和设置手势密码界面GestureEditActivity
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	private TextView mTextTip;
	private LockPatternView vLockPattern;
	private FrameLayout mGestureContainer;
	private String mParamPhoneNumber;
	private int mParamIntentCode;
	private String mParamSetUpcode = null;
	private boolean mIsFirstInput = true;
	private String mFirstPassword = null;
	private String mConfirmPassword = null;
	private boolean isUpdate;
	private TextView vSkip;

	@Override
	protected void initView() {
		vLockPattern = (LockPatternView) findViewById(R.id.vLockPattern);
		// isUpdate must be read before setUpViews, because that method hides the skip link based
		// on it.
		isUpdate = getIntent().getBooleanExtra("Update", false);
		setUpViews();
		setUpListeners();
		mTitleBar.setTitleText("设置手势密码");
		if (!isUpdate) {
			mTitleBar.isHiddenLeftImageView(true);
		}
	}

	@Override
	protected void initEvent() {
		// vSkip is assigned in setUpViews, so this throws unless initView has already run.
		// Skipping just closes the screen and saves nothing.
		vSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * This base-class hook returns false for this screen.
	 */
	@Override
	public boolean needVailGestPwd() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_gesture_edit;
	}

	private void setUpViews() {
		mTextTip = (TextView) findViewById(R.id.text_tip);
		vSkip = (TextView) findViewById(R.id.vSkip);
		vSkip.setText("暂不设置，进入理财>");
		if (isUpdate) {
			// INVISIBLE rather than GONE keeps the link's space in the layout, so the rest of the
			// screen does not shift in the change flow.
			vSkip.setVisibility(View.INVISIBLE);
		}
		mTextTip.setText("请设置手势密码");
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		vLockPattern.setOnPatternListener(new LockPatternView.OnPatternListener() {

			public void onPatternStart() {

			}

			@Override
			public void onPatternCleared() {

			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// The drawn cells are turned into a string by LockPatternUtils. That string is
				// used for both the length check and the equality checks below.
				String mCurrentPassword = LockPatternUtils.patternToString(pattern);
				// A too-short drawing resets the whole flow, even during the confirmation step, so
				// the user must draw the first pattern again.
				if (!isInputPassValidate(mCurrentPassword)) {
					vLockPattern.clearPattern();
					ToastUtil.show(mActivity, "最少链接4个点, 请重新设置");
					mIsFirstInput = true;
					mFirstPassword = null;
					mTextTip.setText("请设置手势密码");
				} else if (mIsFirstInput) {//刚开始  第一次输入
					vLockPattern.clearPattern();
					mFirstPassword = mCurrentPassword;
					updateCodeList(mCurrentPassword);
					mTextTip.setText("请再次设置手势密码");
					mIsFirstInput = false;
				} else if (mCurrentPassword.equals(mFirstPassword)) {
					//密码相同
					vLockPattern.clearPattern();
					Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					// The pattern is stored under phone + "getspwds" and the enabled flag under
					// phone + "isopen_getpwds". With u_phone "X" the keys are "Xgetspwds" and
					// "Xisopen_getpwds". GestureVerifyActivity reads the same phone-prefixed key
					// to check drawings. OP_TIME is set to the current time.
					String phone = PrefManager.getInstance().get().getString("u_phone", "");
					PrefManager.getInstance().setString(phone + "getspwds", mCurrentPassword);
					PrefManager.getInstance().setBoolean(phone + "isopen_getpwds", true);
					PrefManager.getInstance().setLong("OP_TIME", System.currentTimeMillis());
					// In the change flow the screen stays open after success, and the user leaves
					// with back. The state is not reset, so another matching drawing saves again.
					if (!isUpdate) {
						mActivity.finish();
					}
				} else {
					//密码不相同
					vLockPattern.clearPattern();
					ToastUtil.show(mActivity, "与上一次设置不一致，请重新设置");
					mTextTip.setText("请设置手势密码");
					mIsFirstInput = true;
					mFirstPassword = null;
				}
			}

		});
		updateCodeList("");
	}

	private void setUpListeners() {
	}

	private void updateCodeList(String inputCode) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * A drawing is valid only if its string is non-empty and at least 12 characters long. Anything
	 * shorter goes to the reset branch.
	 */
	private boolean isInputPassValidate(String inputPassword) {
		return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 12;
	}

	@Override
	public void onBackPressed() {
		// Outside the change flow the back key is swallowed, so first-time setup can only be left
		// by completing it or by skipping.
		if (isUpdate) {
			super.onBackPressed();
		}
	}

}
