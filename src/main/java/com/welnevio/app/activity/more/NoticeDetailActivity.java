/*
 * An activity whose only behaviour is setting the title bar text in initData; its view and event
 * hooks are empty.
 */
package com.welnevio.app.activity.more;

import com.welnevio.app.activity.BaseActivity;

/**
 * 公告
 *
 */
public class NoticeDetailActivity extends BaseActivity
{

	@Override
	protected void initView()
	{
	}

	@Override
	protected void initEvent()
	{

	}

	@Override
	protected void initData()
	{
		mTitleBar.setTitleText("公告");

	}

	@Override
	public int getLayoutId()
	{
		return 0;
	}


}
