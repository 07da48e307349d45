package com.welnevio.app.activity;

import android.content.Intent;
import android.os.Handler;

import com.welnevio.app.R;
import com.welnevio.app.common.Config;
import com.welnevio.app.service.BackgroundService;

public class SpalashActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void initView() {
        mTitleBar.isHiddenTitleBar(true);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public boolean needVailGestPwd() {
        return false;
    }

    /**
     * Starts BackgroundService with command 2.
     */
    @Override
    protected void initData() {
        Intent intent = new Intent(this, BackgroundService.class);
        intent.putExtra("command", Config.BACKGROUND_GETCONFIG);
        startService(intent);
        // After 3000 ms, "isfirst" true opens MainActivity, and false or missing opens the guide.
        // The splash then finishes so back cannot return to it. Leaving the splash earlier
        // drops the delay (onDestroy).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean guideSeen = mSP.get().getBoolean("isfirst", false);
                if (guideSeen) {
                    startActivity(MainActivity.class);
                } else {
                    startActivity(GuidActivity.class);
                }
                mActivity.finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_spalash;
    }
}
