/*
 * Base for fragments that share one shell layout. It inflates fragment_base_layout, inserts the
 * subclass's own layout into it, wires pull-to-refresh and the reload button, then calls initView,
 * initEvent and initData in that order. Subclasses supply the layout id and override onRefresh and
 * reLoadData, and refreshComplete ends the pull animation once their work is done. Helpers for
 * Gson, loading dialogs and starting activities work through the host activity.
 */
package com.welnevio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.utils.PrefManager;
import com.wiget.CustomPtrHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseFragment extends Fragment {
    public View mContentView;
    /**
     * getGson rebuilds this field if a subclass sets it to null.
     */
    public Gson gson = new GsonBuilder().create();
    private RelativeLayout mContentLayout;
    public boolean isFirstLoad;
    private RelativeLayout vFragmentNetErrLayout;
    private TextView vBaseReLoads;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    private PrefManager mSP=PrefManager.getInstance();
    private static final String TAG="BaseFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This root is what findViewById and the pull-to-refresh lookup search, so the subclass
        // layout is added beneath it before initView runs.
        mContentView = inflater.inflate(R.layout.fragment_base_layout, container, false);
        Log.d(TAG,"当前fragment界面处于 ----- "+getClass().getSimpleName());
        mContentLayout = (RelativeLayout) mContentView.findViewById(R.id.vFragmentLayout);
        vBaseReLoads=(TextView) mContentView.findViewById(R.id.vBaseReLoads);
        vFragmentNetErrLayout=(RelativeLayout) mContentView.findViewById(R.id.vFragmentNetErrLayout);
        // Inflated without a parent, so its root layout attributes are ignored and replaced by the
        // MATCH_PARENT params below.
        View view = LayoutInflater.from(getActivity()).inflate(getContentViewLayoutId(), null);
        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        view.setLayoutParams(lpContent);
        // Removes whatever the base layout placed in vFragmentLayout, so the subclass layout is
        // the only child, at index 0.
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, 0);
        isFirstLoad=true;

        vBaseReLoads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reLoadData();
            }
        });

        // The lookup runs after insertion, so swipe_container may come from either the base layout
        // or the subclass layout. The refresh handler is ready before the subclass hooks run.
        initClassicFrameLayout();
        // The order matters: initEvent attaches listeners to views that initView has bound.
        initView();
        initEvent();
        initData();
        return mContentView;
    }

    /**
     * 重新加载数据
     *
     */

    public void reLoadData(){

    }
    /*
    * 显示网络异常
    * */
    public void showNetErrLayout(){
        // Requires onCreateView to have run, since the layout field is bound there.
        vFragmentNetErrLayout.setVisibility(View.VISIBLE);
    }

    /*
      * 隐藏网络异常
      * */
    public void hiddenNetErrLayout(){
        vFragmentNetErrLayout.setVisibility(View.GONE);
    }

    /**
     * 获取布局Id
     *
     * @return id
     */
    public abstract int getContentViewLayoutId();

    /**
     * 初始化 View
     */
    public abstract void initView();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * 加载数据
     */
    public abstract void initData();

    /**
     * Works only after onCreateView has set mContentView. Ids outside this fragment's layout give
     * null.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * 获取Gson对象
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * 显示加载框
     */
    public void showLoaddingDialog() {
        ((BaseActivity)getActivity()).showLoaddingDialog();
    }

    /**
     * 取消加载框
     */
    public void dissmissLoaddingDialog() {
        ((BaseActivity)getActivity()).dissmissLoaddingDialog();
    }

    /**
     * 初始化下拉刷新控件
     */
    public void initClassicFrameLayout() {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) mContentView.findViewById(R.id.swipe_container);
        // The widget is optional. Layouts without swipe_container get no pull-to-refresh, and
        // refreshComplete then does nothing.
        if (mPtrClassicFrameLayout != null) {
            final CustomPtrHeader header = new CustomPtrHeader(getContext());//自定义的头部
            mPtrClassicFrameLayout.setHeaderView(header);
            mPtrClassicFrameLayout.addPtrUIHandler(header);
            mPtrClassicFrameLayout.setPinContent(false);//头部是否固定。false代表不固定。
            mPtrClassicFrameLayout.disableWhenHorizontalMove(true);//当水平移动时不触发视图的改变 true代表 水平移动时不触发视图
            // A completed pull calls onRefresh. The header stays shown until the subclass calls
            // refreshComplete.
            mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh();
                }
            });
        }
    }
    /**
     * Does nothing by default; subclasses override it to load data and then call refreshComplete.
     */
    public void onRefresh() {
    }
    /**
     * 停止下拉刷新
     */
    public void refreshComplete() {
        // Checking isRefreshing makes a call after a load that was not started by a pull, or a
        // second call, do nothing.
        if (mPtrClassicFrameLayout != null && mPtrClassicFrameLayout.isRefreshing()) {
            mPtrClassicFrameLayout.refreshComplete();//在常规刷新时使头部消失
        }
    }

    /**
     * 跳转到新的界面
     */
    public void startActivity(Class mClass){
        // Starts the screen through the host activity with no extras, so the fragment must be
        // attached for getActivity() to return it.
        Intent intent=new Intent(getActivity(),mClass);
        getActivity().startActivity(intent);
    }


}
