/*
 * Hosts two KeepMoneyChildFragment pages in a ViewPager under two tab labels, passing its own
 * "order_type" argument on to both. initData builds the children with type 2 first and type 1
 * second, so page 0 shows type 2 and page 1 shows type 1. Label clicks move the pager, and
 * onPageSelected recolours the labels so a swipe and a click leave the same highlight:
 * tv_quality_pro pairs with page 0, tv_financ_plan with page 1. initView must run before initData,
 * which sets the pager's adapter.
 */
package com.welnevio.app.fragment.assets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.adapter.FragmentAdapter;
import com.welnevio.app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:持有中
 */
public class KeepMoneyFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static int KEEP = 1;
    public static int RETURN = 2;

    private TextView tv_financ_plan, tv_quality_pro;
    private ViewPager viewPager;

    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private int order_type;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main_financ_new2;
    }

    @Override
    public void initView() {
        tv_financ_plan = (TextView) mContentView.findViewById(R.id.tv_financ_plan);
        tv_quality_pro = (TextView) mContentView.findViewById(R.id.tv_quality_pro);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Registering this fragment keeps the label colours in step with swipes, not only with
        // clicks.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void initEvent() {
        tv_financ_plan.setOnClickListener(this);
        tv_quality_pro.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_financ_plan:
                tv_quality_pro.setTextColor(getResources().getColor(R.color.color_484848));
                tv_financ_plan.setTextColor(getResources().getColor(R.color.main_color));

                // Page 1 holds the child built with type 1.
                viewPager.setCurrentItem(1);

                break;
            case R.id.tv_quality_pro:
                tv_financ_plan.setTextColor(getResources().getColor(R.color.color_484848));
                tv_quality_pro.setTextColor(getResources().getColor(R.color.main_color));

                viewPager.setCurrentItem(0);

                break;
            default:
                break;
        }
    }


    @Override
    public void initData() {
        order_type = getArguments().getInt("order_type");
        // Counting down from 2 makes list index 0 the type 2 child and index 1 the type 1 child.
        for (int i = 2; i > 0; i--) {

            KeepMoneyChildFragment childFragment = new KeepMoneyChildFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("order_type", order_type);

            bundle.putInt("type", i);
            childFragment.setArguments(bundle);
            fragmentList.add(childFragment);
        }

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        fragmentAdapter.setFragmentList(fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
        // Same pairing as onClick: page 1 highlights tv_financ_plan, and any other page highlights
        // tv_quality_pro.
        if (position == 1) {
            tv_financ_plan.setTextColor(getResources().getColor(R.color.main_color));
            tv_quality_pro.setTextColor(getResources().getColor(R.color.color_484848));
        } else {
            tv_quality_pro.setTextColor(getResources().getColor(R.color.main_color));
            tv_financ_plan.setTextColor(getResources().getColor(R.color.color_484848));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
