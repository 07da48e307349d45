/*
 * Draws an on/off switch that reports the new state to OnToggleChanged after a tap. performClick
 * flips toggleOn, repaints and notifies the listener. setToggleOn and setToggleOff change the
 * state silently for code-driven updates. onMeasure gives a default size, and onDraw derives the
 * track and knob from the current width and height.
 */
package com.welnevio.app.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welnevio.app.R;

/**
 * On/off switch drawn as a track with a round knob: main colour with the knob on the right when
 * on, grey with the knob on the left when off. It starts off; a tap flips it and reports the new
 * state to OnToggleChanged.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private boolean toggleOn;
    private OnToggleChanged listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable is what lets a tap reach performClick, where the state changes.
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /**
     * Turns the switch on without calling the listener.
     */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    /**
     * Turns the switch off without calling the listener.
     */
    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener and super.performClick run, so both see the new
        // value.
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
        return super.performClick();
    }

    /**
     * 50×30 dp unless the layout fixes the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the default when the layout wraps content, fits it within an AT_MOST
        // limit and takes an exact size as given. At density 2 the default is 100×60 pixels.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The track ends are semicircles of half the height. For example, with h = 60 at density
        // 2, the knob has radius 30 − 4 = 26 and is centred at x = 30 when off or w − 30 when on.
        float radius = h / 2;
        paint.setColor(toggleOn ? getResources().getColor(R.color.main_color) : Color.parseColor("#CCCCCC"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toggleOn ? w - radius : radius, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
