/*
 * Shows trade records as five TradeRecordFragment pages in a ViewPager, each given order_type 0 to
 * 4. A RadioGroup of tabs is kept in step with the pager in both directions: checking a tab moves
 * the pager, and swiping checks the tab whose position in the group matches the page.
 */
package com.welnevio.app.activity.assets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.adapter.FragmentAdapter;
import com.welnevio.app.fragment.assets.TradeRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 */
public class TradeRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private RadioGroup rgTitle;
    private ViewPager viewPager;

    @Override
    protected void initView() {
        rgTitle = (RadioGroup) findViewById(R.id.rgTitle);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rgTitle.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // Keeps up to three pages on each side of the current one alive, so switching between the
        // five tabs seldom recreates a fragment.
        viewPager.setOffscreenPageLimit(3);
        mTitleBar.setTitleText("交易记录");

        // Page index equals order_type and must follow the tab order used in onCheckedChanged:
        // all, buy, charge, redeem, withdrawal.
        for (int i = 0; i < 5; i++) {
            TradeRecordFragment recordFragment = new TradeRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("order_type", i);
            recordFragment.setArguments(bundle);
            fragmentList.add(recordFragment);
        }
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setFragmentList(fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // Opens on page 1, the buy tab; the page change reaches onPageSelected, which checks the
        // matching radio button.
        viewPager.setCurrentItem(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_record;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbAll:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbBuy:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbCharge:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rbRedeem:
                viewPager.setCurrentItem(3);
                break;
            case R.id.rbWithdrawal:
                viewPager.setCurrentItem(4);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Depends on the radio buttons being the group's children in page order. Checking one
        // fires onCheckedChanged, which asks for the page already shown, so the round trip ends
        // there.
        viewPager.setCurrentItem(position);
        ((RadioButton) rgTitle.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
