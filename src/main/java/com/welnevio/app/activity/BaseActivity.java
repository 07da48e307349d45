/*
 * Gives each subclass screen a shared frame: activity_base is set first, and the subclass layout
 * from getLayoutId is inflated into rl_base_content. onCreate then runs the base setup (layout,
 * optional pull-to-refresh, retry button) before the subclass hooks initView, initEvent and
 * initData, in that order. onStart may send the user to the gesture-password screen, using the
 * phone number, a per-phone flag and an "OP_TIME" timestamp kept in PrefManager. Subclasses get a
 * loading dialog, a network-error overlay with a retry hook, refresh hooks and an "EXIT_APP" local
 * broadcast that finishes the screen.
 */
package com.welnevio.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevio.app.R;
import com.welnevio.app.activity.gesturepwd.GestureVerifyActivity;
import com.welnevio.app.wiget.LoadingDialog;
import com.welnevio.app.wiget.TitleBar;
import com.utils.PrefManager;
import com.wiget.CustomPtrHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Runs after the base layout and the subclass layout are in place, so findViewById finds the
     * subclass views here.
     */
    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    public abstract int getLayoutId();

    /**
     * Set to true in onCreate; nothing in this class reads it.
     */
    public boolean isFirstLoad;

    public LayoutInflater inflater;
    public FragmentActivity mActivity;
    public Gson gson = new GsonBuilder().create();
    public PrefManager mSP = PrefManager.getInstance();
    public TitleBar mTitleBar;
    /**
     * Created in onCreate, so the show and dismiss helpers do nothing before that point.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initLayout, which looks up rl_base_content and the error overlay in
        // this layout.
        setContentView(R.layout.activity_base);
        Log.d(TAG, "当前界面处于 ----- " + getClass().getSimpleName());
        inflater = LayoutInflater.from(this);
        mActivity = this;
        mTitleBar = new TitleBar(this);
        loadingDialog = new LoadingDialog(mActivity);
        isFirstLoad = true;

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("EXIT_APP");
        // Any local broadcast with action "EXIT_APP" finishes this instance. It is registered once
        // per onCreate and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);

        // initLayout must run first: initBaseEvent uses vBaseReLoads, which it finds, and
        // swipe_container can only be found once the subclass view is attached.
        initLayout();
        initClassicFrameLayout();
        initBaseView();
        initBaseEvent();
        initBaseData();

        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String phone = PrefManager.getInstance().get().getString("u_phone", "");
        // The flag key is built from the stored phone, so each account on the device has its own
        // gesture setting.
        boolean isOpenGest = PrefManager.getInstance().get().getBoolean(phone + "isopen_getpwds", false);
        if (!TextUtils.isEmpty(phone) && isOpenGest && needVailGestPwd()) {
            // With the default of 0, the first qualifying start always passes the 600000 ms check
            // (1000 * 60 * 10), because now minus 0 is far larger, so the verify screen opens.
            long spTime = PrefManager.getInstance().get().getLong("OP_TIME", 0);
            // ask for the gesture password again after ten minutes away
            if ((System.currentTimeMillis() - spTime) > (1000 * 60 * 10)) {

                startActivity(GestureVerifyActivity.class);
            }
            // Written on every start that passes the outer check, whether or not the verify screen
            // opened. The ten minutes therefore count from the previous qualifying start of any
            // screen.
            PrefManager.getInstance().setLong("OP_TIME", System.currentTimeMillis());
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Subclasses return false to skip the gesture check in onStart, as the guide screen does.
     */
    public boolean needVailGestPwd() {
        return true;
    }

    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    /**
     * swipe_container is optional. If a layout lacks it, the field stays null, and refreshComplete
     * and the refresh hooks do nothing.
     */
    public void initClassicFrameLayout() {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        if (mPtrClassicFrameLayout != null) {
            CustomPtrHeader header = new CustomPtrHeader(this);
            mPtrClassicFrameLayout.setHeaderView(header);
            mPtrClassicFrameLayout.addPtrUIHandler(header);
            mPtrClassicFrameLayout.setPinContent(false);
            mPtrClassicFrameLayout.disableWhenHorizontalMove(true);
            mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // The default onRefresh is empty. A subclass that overrides it must call
                    // refreshComplete when loading ends, or the header stays in its refreshing
                    // state.
                    onRefresh();
                }
            });
        }
    }

    public void onRefresh() {
    }

    public void refreshComplete() {
        // The isRefreshing check lets a screen call this after any load, including one not started
        // by a pull.
        if (mPtrClassicFrameLayout != null && mPtrClassicFrameLayout.isRefreshing()) {
            mPtrClassicFrameLayout.refreshComplete();
        }
    }

    public void showLoaddingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void dissmissLoaddingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private RelativeLayout mContentLayout;


    protected void initLayout() {
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_base_content);
        vNetErrorRl = (RelativeLayout) findViewById(R.id.vNetErrorRl);
        vBaseReLoads = (TextView) findViewById(R.id.vBaseReLoads);
        // The view is inflated with no parent, so its own root layout params are dropped and
        // replaced below, MATCH_PARENT for both sizes.
        View contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);

        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lpContent);

        // Clears the container so it holds exactly the one inflated content view.
        mContentLayout.removeAllViews();
        mContentLayout.addView(contentView);
    }

    private RelativeLayout vNetErrorRl;
    private TextView vBaseReLoads;


    public void showNetErrorLayout() {
        // Relies on initLayout having found the overlay. Calling it before onCreate throws a
        // NullPointerException.
        vNetErrorRl.setVisibility(View.VISIBLE);
    }

    public void hiddenNetErrorLayout() {
        vNetErrorRl.setVisibility(View.GONE);
    }

    private void initBaseView() {

    }

    /**
     * Called by the overlay's retry button; a subclass overrides it to reload after a network
     * error.
     */
    public void reLoadData() {

    }

    private void initBaseEvent() {
        vBaseReLoads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadData();
            }
        });
    }

    private void initBaseData() {

    }

    @Override
    public void onBackPressed() {
        // Finishes directly; mActivity is this same instance.
        mActivity.finish();
    }

    public void startActivity(Class mClass) {
        Intent intent = new Intent(this, mClass);
        startActivity(intent);
    }

    /**
     * Takes the request code first, the reverse of the startActivityForResult argument order.
     */
    public void startActivityR(int rqcode, Intent intent) {
        startActivityForResult(intent, rqcode);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EXIT_APP")) {
                mActivity.finish();
            }
        }
    };
}
