/*
 * Wraps the title bar views of an activity. The constructor looks them up by id in the activity's
 * current content, so it must run after setContentView, or the lookups return null and wiring the
 * left icon throws. The left icon calls onBackPressed by default, and the other methods toggle
 * visibility, set text or image, or replace click handlers.
 */
package com.welnevio.app.wiget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.app.R;

public class TitleBar {
	private Activity mActivity;
	private TextView mTitleRightTv;
	private TextView mTitleTv;
	private ImageView mTitleLeftIv;
	private LinearLayout lin_title_container;//标题栏
	private ImageView mRightIv;

	public TitleBar(Activity mActivity) {
		this.mActivity = mActivity;
		// initView must run first, because initEvent uses mTitleLeftIv.
		initView();
		initEvent();
	}

	private void initEvent() {
		mTitleLeftIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The default back action. setOnClick replaces it, since a view keeps only one
				// click listener.
				mActivity.onBackPressed();

			}
		});

	}

	private void initView() {
		mTitleRightTv = (TextView) mActivity.findViewById(R.id.tv_title_right);
		mTitleTv = (TextView) mActivity.findViewById(R.id.tv_title);
		mTitleLeftIv = (ImageView) mActivity.findViewById(R.id.iv_title_left);
		lin_title_container = (LinearLayout) mActivity.findViewById(R.id.lin_title_container);
		mRightIv = (ImageView) mActivity.findViewById(R.id.img_title_right);
	}

	/**
	 * 设置标题栏隐藏
	 * 
	 * @param isHidden
	 */
	public void isHiddenTitleBar(boolean isHidden) {
		if (isHidden) {
			// GONE also frees the space the bar takes in the layout, unlike INVISIBLE.
			lin_title_container.setVisibility(View.GONE);
		} else {
			lin_title_container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置左边图片隐藏
	 * 
	 * @param isHidden
	 */
	public void isHiddenLeftImageView(boolean isHidden) {
		if (isHidden) {
			mTitleLeftIv.setVisibility(View.GONE);
		} else {
			mTitleLeftIv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题栏文字
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		mTitleTv.setText(title);
	}

	/**
	 * 设置标题栏右侧文字
	 * 
	 * @param text
	 */
	public void setTitleRightText(String text) {
		mTitleRightTv.setText(text);
	}

	/**
	 * 设置右侧文字显示
	 * 
	 * @param isShow
	 */
	public void isShowRightText(boolean isShow) {
		// Unlike the isHidden methods, true here means show.
		if (isShow) {
			mTitleRightTv.setVisibility(View.VISIBLE);
		} else {
			mTitleRightTv.setVisibility(View.GONE);
		}
	}

	public void isHiddenRightImageView(boolean isHidden) {
		if (isHidden){
			mRightIv.setVisibility(View.GONE);
		}else{
			mRightIv.setVisibility(View.VISIBLE);
		}
	}
	public void setRightImg(int img){
		mRightIv.setImageResource(img);
	}

	/**
	 * This handler applies only to the right image. Tapping the right text does not trigger it.
	 */
	public void setRightImgListener(View.OnClickListener listener) {
		mRightIv.setOnClickListener(listener);
	}

	/**
	 * 设置左侧的点击事件
	 * 
	 * @param listener
	 */
	public void setOnClick(View.OnClickListener listener) {
		// Replaces the default onBackPressed handler set in initEvent.
		mTitleLeftIv.setOnClickListener(listener);
	}

}
