/*
 * Shows a one-line ticker whose text slides upward when it changes. The constructor registers the
 * view as its own factory, so the switcher fills itself with two identical single-line TextViews
 * from makeView. It also builds the shared slide animations. Callers call next() and then setText
 * for each tick. The switcher alternates between its two children, so the old line leaves through
 * outUp while the new one enters through inUp.
 */
package com.welnevio.app.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line text ticker: after next(), each setText slides the old line up and out and the new
 * line up from below.
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Animation inUp;
    private Animation outUp;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView at once to create the two children that setText alternates
        // between, so the factory must exist before it is set.
        setFactory(this);
        // Y goes from 1 to 0 of the view's own height, so the new line starts one line below and
        // rises into place over 500 ms.
        inUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        inUp.setDuration(500);
        // Y goes from 0 to -1 of its own height, so the old line leaves upward at the same speed
        // the new one enters.
        outUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        outUp.setDuration(500);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#484848"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Each child fills the switcher, so both lines overlap exactly and only the translation
        // separates them.
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Arms the slide-up animations, so the following setText (which switches to the next child)
     * scrolls the new text in. It does not switch by itself: the caller's setText right after
     * does, and a second switch here would swap the children twice per tick.
     */
    public void next() {
        // The identity checks mean repeated ticks do not reassign the same animation objects each
        // time.
        if (getInAnimation() != inUp) {
            setInAnimation(inUp);
        }
        if (getOutAnimation() != outUp) {
            setOutAnimation(outUp);
        }
    }
}
