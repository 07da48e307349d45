/*
 * Shows two KeepMoneyFragment lists in a ViewPager; they differ only in their "order_type"
 * argument, KEEP or RETURN. The RadioGroup and pager stay in step both ways: checking a radio
 * moves the pager, and selecting a page clicks the matching radio. The shared title bar is hidden,
 * and a back icon in the layout closes the screen.
 */
package com.welnevio.app.activity.assets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.adapter.FragmentAdapter;
import com.welnevio.app.fragment.assets.KeepMoneyFragment;

import java.util.ArrayList;
import java.util.List;

public class BuyMoneyListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private RadioGroup vBuymoneyChoice;
    private ViewPager mViewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ImageView icon_back;

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        vBuymoneyChoice = (RadioGroup) findViewById(R.id.vBuymoneyChoice);
        icon_back = (ImageView) findViewById(R.id.icon_back);
    }

    @Override
    protected void initEvent() {
        vBuymoneyChoice.setOnCheckedChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        ((RadioButton) vBuymoneyChoice.getChildAt(0)).performClick();
        mTitleBar.isHiddenTitleBar(true);
        KeepMoneyFragment keepMoneyFragment = new KeepMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", KeepMoneyFragment.KEEP);
        keepMoneyFragment.setArguments(bundle);
        fragmentList.add(keepMoneyFragment);
        KeepMoneyFragment returnMoneyFragment = new KeepMoneyFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("order_type", KeepMoneyFragment.RETURN);
        returnMoneyFragment.setArguments(bundle1);
        fragmentList.add(returnMoneyFragment);
        // List order sets page index: KEEP is page 0 and RETURN is page 1, matching the radio ids
        // in onCheckedChanged.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setFragmentList(fragmentList);
        mViewPager.setAdapter(fragmentAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_money_list;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the pager where it is.
        switch (checkedId) {
            case R.id.vkeeping:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.vBackMony:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton) vBuymoneyChoice.getChildAt(position)).performClick();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
