/*
 * Shows a loading dialog with a spinning image. The constructor loads the rotation and inflates
 * the layout, and onCreate attaches that layout. show starts the spin before the window appears,
 * and dismiss clears it before the window closes.
 */
package com.welnevio.app.wiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.welnevio.app.R;

/**
 * Dialog
 * 
 */
public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener {

	private Context mContext;

	/** 内容控件 */
	private View contentView;

	/** 加载图片 */
	private ImageView vLoadingImg;

	/** 加载动画 */
	private Animation loadingAnimation;

	public LoadingDialog(Context context) {
		// Uses the app's loading dialog theme when no theme is given.
		this(context, R.style.loadding_dialog);
	}
	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		// 动画事件
		loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotato_loading);
		// A linear interpolator keeps the rotation speed constant, with no easing at the start or
		// end of each turn.
		loadingAnimation.setInterpolator(new LinearInterpolator());
		// The view is inflated here rather than in onCreate, so vLoadingImg already exists when
		// show first starts the animation.
		contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_loading, null);
		vLoadingImg = (ImageView) contentView.findViewById(R.id.vLoadingImg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		// The listener does nothing. Stopping the animation happens in the dismiss override.
		setOnDismissListener(this);
	}

	@Override
	public void show() {
		if (loadingAnimation != null) {
			vLoadingImg.startAnimation(loadingAnimation);
		}
		super.show();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void dismiss() {
		// The animation is cleared only if show has started it.
		if(loadingAnimation.hasStarted()){
			vLoadingImg.clearAnimation();
		}
		super.dismiss();
	}
	
}
