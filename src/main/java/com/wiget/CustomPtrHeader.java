/*
 * Serves as the header of a pull-to-refresh layout, a padded centred TextView that changes its
 * text in response to PtrUIHandler callbacks from the PtrFrameLayout. Reset and prepare show the
 * pull prompt, begin and complete show their own messages, and position changes while pulling
 * switch between the pull and release prompts.
 */
package com.wiget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header built in code: one centred line of text telling the refresh state.
 */
public class CustomPtrHeader extends TextView implements PtrUIHandler {

    public CustomPtrHeader(Context context) {
        super(context);
        // The padding is 15 dp above and below, for example 45 pixels at density 3, and sets the
        // header's height around the text.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // While pulling, the text tells whether letting go now starts a refresh.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
            // The text switches once the pull reaches the frame's refresh offset and switches back
            // if the finger moves up again.
            setText(indicator.getCurrentPosY() >= frame.getOffsetToRefresh() ? "释放刷新" : "下拉刷新");
        }
    }
}
