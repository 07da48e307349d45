// Stand-in for SliderLayout of the AndroidImageSlider library (com.daimajia.slider), written from its callers
// (HomeFragment); setPtrClassicFrameLayout, setIsCanDrag and notifyDataSetChanged are this app's own additions.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Ad slider: a ViewPager showing the added slides, a dot indicator and an optional auto cycle.
 * A horizontal drag on it switches the list's pull-to-refresh layout off until the finger lifts.
 */
public class SliderLayout extends RelativeLayout {

    /**
     * Only Default exists here, while the library's Transformer enum also offers many animated
     * presets such as Accordion and ZoomOut.
     */
    public enum Transformer {
        Default
    }

    /**
     * Only Center_Bottom exists here, while the library also offers other places such as
     * Right_Bottom and Left_Top.
     */
    public enum PresetIndicators {
        Center_Bottom
    }

    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private final ViewPager mViewPager;
    private final PagerIndicator mIndicator;
    private final Handler mCycleHandler = new Handler();
    private final int mTouchSlop;
    private long mDuration = 4000;
    private boolean mCanDrag = true;
    private PtrClassicFrameLayout mPtrLayout;
    private float mDownX;
    private float mDownY;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (mSliders.size() > 0) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
            }
            mCycleHandler.postDelayed(this, mDuration);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mSliders.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Slides are rebuilt after every change, so no old page is kept.
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return mCanDrag && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mCanDrag && super.onTouchEvent(ev);
            }
        };
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new PagerIndicator(context);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.invalidate();
            }
        });
        addView(mIndicator);
        setPresetIndicator(PresetIndicators.Center_Bottom);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        mSliders.add(slider);
        notifyDataSetChanged();
    }

    public void removeAllSliders() {
        mSliders.clear();
        notifyDataSetChanged();
    }

    public void setPresetTransformer(Transformer transformer) {
        switch (transformer) {
            case Default:
                mViewPager.setPageTransformer(false, null);
                break;
        }
    }

    public void setPresetIndicator(PresetIndicators preset) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (preset) {
            case Center_Bottom:
                lp.addRule(CENTER_HORIZONTAL);
                lp.addRule(ALIGN_PARENT_BOTTOM);
                break;
        }
        mIndicator.setLayoutParams(lp);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public PagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    /**
     * false: the pager ignores touches, only the auto cycle turns the pages.
     */
    public void setIsCanDrag(boolean canDrag) {
        mCanDrag = canDrag;
    }

    public void setPtrClassicFrameLayout(PtrClassicFrameLayout ptrLayout) {
        mPtrLayout = ptrLayout;
    }

    /**
     * Restarts the cycle: the next page comes duration ms from now, then every duration ms.
     */
    public void startAutoCycle() {
        mCycleHandler.removeCallbacks(mCycleTask);
        mCycleHandler.postDelayed(mCycleTask, mDuration);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        mIndicator.requestLayout();
        mIndicator.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPtrLayout != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - mDownX);
                    if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                        mPtrLayout.setEnabled(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mPtrLayout.setEnabled(true);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Row of dots, one per slide; the dot of the current page is opaque.
     */
    public class PagerIndicator extends View {
        /**
         * Dot colours and sizes are fixed here, while the library's PagerIndicator is its own
         * LinearLayout class with settable dot drawables.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mRadius;
        private final float mSpacing;

        PagerIndicator(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            mRadius = 3 * density;
            mSpacing = 12 * density;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(resolveSize((int) (mSliders.size() * mSpacing), widthMeasureSpec),
                    resolveSize((int) (mSpacing * 2), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < mSliders.size(); i++) {
                mPaint.setColor(i == mViewPager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
                canvas.drawCircle(mSpacing * i + mSpacing / 2, mSpacing, mRadius, mPaint);
            }
        }
    }
}
