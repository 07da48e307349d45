/*
 * Shows the finance tab of the main screen as a ViewPager of FinancChildFragment pages whose
 * number, order and labels depend on a stored mode. initView finds the views and reads the mode
 * from preferences. initData then builds the pages and shows either a two-tab header (modes 3 and
 * 4) or a single title (modes 1 and 2). In the two-tab modes the header and pager are kept in
 * step: a tab click moves the pager, and onPageSelected recolours the tabs to match the page,
 * including after a swipe.
 */
package com.welnevio.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.adapter.FragmentAdapter;
import com.welnevio.app.fragment.financ.FinancChildFragment;
import com.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面的理财
 */
public class FinancFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "FinancFragment";
    private TextView tv_quality_pro;
    private TextView tv_financ_plan;
    private LinearLayout layoutFinanc;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    /**
     * Pages are built anew in initData, which runs again whenever the view is recreated.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private View ll_main_financ;
    private View ass_title;
    private TextView tv_title;
    /**
     * Layout mode read in initView. 1 and 2 give one page under a plain title. 3 and 4 give two
     * pages with the tab labels swapped. Any other value leaves the pager without pages, and no
     * header visibility is set.
     */
    private int fin_model;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main_financ_new;
    }

    @Override
    public void initView() {
        tv_quality_pro = (TextView) mContentView.findViewById(R.id.tv_quality_pro);
        tv_financ_plan = (TextView) mContentView.findViewById(R.id.tv_financ_plan);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);
        layoutFinanc = (LinearLayout) findViewById(R.id.layout_financ);
        ll_main_financ = findViewById(R.id.ll_main_financ);
        ass_title = findViewById(R.id.ass_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Read once per initView with a default of 3, so a changed preference takes effect only
        // when the view is set up again.
        fin_model = PrefManager.getInstance().get().getInt("financial_mode",3);
        Log.d("======model","===="+fin_model);
    }

    @Override
    public void initEvent() {
        tv_quality_pro.setOnClickListener(this);
        tv_financ_plan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The clicked tab is highlighted with white text on bg_circle, and the other tab is reset
        // to grey text with no background (resource 0). The target page depends on the mode
        // because the page order is fixed by initData: page 0 carries order_type 2 and page 1
        // carries order_type 1. In mode 3, tv_financ_plan goes to page 1. In mode 4,
        // tv_financ_plan goes to page 0. In modes 1 and 2 clicks change nothing.
        switch (id) {
            case R.id.tv_financ_plan:
                //理财计划
                if (fin_model==3){
                    layoutFinanc.setVisibility(View.GONE);
                    tv_quality_pro.setBackgroundResource(0);
                    tv_quality_pro.setTextColor(this.getResources().getColor(R.color.color_484848));
                    tv_financ_plan.setTextColor(this.getResources().getColor(R.color.white));
                    tv_financ_plan.setBackgroundResource(R.drawable.bg_circle);
                    viewPager.setCurrentItem(1);
                }else if (fin_model==4){
                    layoutFinanc.setVisibility(View.GONE);
                    tv_quality_pro.setBackgroundResource(0);
                    tv_quality_pro.setTextColor(this.getResources().getColor(R.color.color_484848));
                    tv_financ_plan.setTextColor(this.getResources().getColor(R.color.white));
                    tv_financ_plan.setBackgroundResource(R.drawable.bg_circle);
                    viewPager.setCurrentItem(0);
                }

                break;
            case R.id.tv_quality_pro:
                //优质项目
                if (fin_model==3){
                    layoutFinanc.setVisibility(View.GONE);
                    tv_financ_plan.setBackgroundResource(0);
                    tv_financ_plan.setTextColor(this.getResources().getColor(R.color.color_484848));
                    tv_quality_pro.setBackgroundResource(R.drawable.bg_circle);
                    tv_quality_pro.setTextColor(this.getResources().getColor(R.color.white));
                    viewPager.setCurrentItem(0);
                }else if (fin_model==4){
                    layoutFinanc.setVisibility(View.GONE);
                    tv_financ_plan.setBackgroundResource(0);
                    tv_financ_plan.setTextColor(this.getResources().getColor(R.color.color_484848));
                    tv_quality_pro.setBackgroundResource(R.drawable.bg_circle);
                    tv_quality_pro.setTextColor(this.getResources().getColor(R.color.white));
                    viewPager.setCurrentItem(1);
                }

                break;
        }
    }

    /**
     * Uses fin_model and the views found in initView, so it must run after initView.
     */
    @Override
    public void initData() {
        // Emptied first so that building again replaces the pages instead of appending a second
        // set.
        fragmentList.clear();
        if (fin_model == 3 || fin_model == 4) {
            // Counts down from 2 to 1, so page 0 gets order_type 2 and page 1 gets order_type 1.
            // The click and page-selection handlers depend on this order.
            for (int i = 2; i > 0; i--) {
                FinancChildFragment allFragment = new FinancChildFragment();
                Bundle args = new Bundle();
                args.putInt("order_type", i);
                allFragment.setArguments(args);
                fragmentList.add(allFragment);
            }
        } else if (fin_model == 1) {
            FinancChildFragment allFragment = new FinancChildFragment();
            Bundle args = new Bundle();
            args.putInt("order_type", 1);
            allFragment.setArguments(args);
            fragmentList.add(allFragment);
        } else if (fin_model == 2) {
            FinancChildFragment allFragment = new FinancChildFragment();
            Bundle args = new Bundle();
            args.putInt("order_type", 2);
            allFragment.setArguments(args);
            fragmentList.add(allFragment);
        }
        // A new adapter on the child fragment manager is attached on every call, so the pager
        // always shows the list just built.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        fragmentAdapter.setFragmentList(fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // Mode 3 labels tv_financ_plan 理财计划 and opens on page 1 (order_type 1), the same page that
        // tab's click selects.
        if (fin_model == 3) {
            ll_main_financ.setVisibility(View.VISIBLE);
            ass_title.setVisibility(View.GONE);
            //当系统设置为理财计划在上时
            tv_financ_plan.setText("理财计划");
            tv_quality_pro.setText("优质项目");
            viewPager.setCurrentItem(1);
        } else if (fin_model == 4) {
            ll_main_financ.setVisibility(View.VISIBLE);
            ass_title.setVisibility(View.GONE);
            //当系统设置为理财计划在下时
            tv_financ_plan.setText("优质项目");
            tv_quality_pro.setText("理财计划");
            viewPager.setCurrentItem(0);
        } else if (fin_model == 1) {
            ass_title.setVisibility(View.VISIBLE);
            ll_main_financ.setVisibility(View.GONE);
            //理财类型为理财计划
            tv_title.setText("理财计划");

            viewPager.setCurrentItem(0);
        } else if (fin_model == 2) {
            ass_title.setVisibility(View.VISIBLE);
            ll_main_financ.setVisibility(View.GONE);
            //理财类型为优质项目
            tv_title.setText("优质项目");
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    /**
     * Runs on both swipes and programmatic page changes, so the tab highlight follows the visible
     * page even when no tab was clicked.
     */
    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
        // In mode 3, tv_financ_plan is highlighted for page 1 and tv_quality_pro for page 0,
        // mirroring the pages their clicks select.
        if (fin_model == 3) {
            if (position == 1) {
                layoutFinanc.setVisibility(View.GONE);
                tv_financ_plan.setBackgroundResource(R.drawable.bg_circle);
                tv_financ_plan.setTextColor(this.getResources().getColor(R.color.white));
                tv_quality_pro.setTextColor(this.getResources().getColor(R.color.color_484848));
                tv_quality_pro.setBackgroundResource(0);
            } else {
                layoutFinanc.setVisibility(View.GONE);
                tv_quality_pro.setTextColor(this.getResources().getColor(R.color.white));
                tv_quality_pro.setBackgroundResource(R.drawable.bg_circle);
                tv_financ_plan.setTextColor(this.getResources().getColor(R.color.color_484848));
                tv_financ_plan.setBackgroundResource(0);
            }
        } else if (fin_model == 4) {
            // In mode 4 the mapping is reversed: page 0 highlights tv_financ_plan and page 1
            // highlights tv_quality_pro. In modes 1 and 2 there are no tabs, so the method leaves
            // the header as it is.
            if (position == 0) {
                layoutFinanc.setVisibility(View.GONE);
                tv_financ_plan.setBackgroundResource(R.drawable.bg_circle);
                tv_financ_plan.setTextColor(this.getResources().getColor(R.color.white));
                tv_quality_pro.setTextColor(this.getResources().getColor(R.color.color_484848));
                tv_quality_pro.setBackgroundResource(0);
            } else {
                layoutFinanc.setVisibility(View.GONE);
                tv_quality_pro.setTextColor(this.getResources().getColor(R.color.white));
                tv_quality_pro.setBackgroundResource(R.drawable.bg_circle);
                tv_financ_plan.setTextColor(this.getResources().getColor(R.color.color_484848));
                tv_financ_plan.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
