// Stand-in for BaseSliderView of the AndroidImageSlider library (com.daimajia.slider), written from its callers.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One slide of a SliderLayout: keeps the image URL and the click listener; subclasses build the
 * slide's view in getView().
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private String mUrl;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;

    /**
     * The context is ignored here, while the library keeps it.
     */
    protected BaseSliderView(Context context) {
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public abstract View getView();

    /**
     * Wires a click on v to the listener. With a non-null target only the scale type is applied;
     * loading the image is left to the subclass (a null target: nothing is loaded here).
     */
    protected void bindEventAndShow(View v, ImageView target) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        // This stub loads nothing and only sets FIT_XY on the target. The library loads the URL
        // into the target with Picasso and applies fit() for Fit.
        if (target != null && mScaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
