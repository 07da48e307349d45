/*
 * Draws a numeric password field as six boxes with one dot per digit entered, in place of the
 * text. The constructor limits input to six numeric password characters and hides the cursor.
 * onDraw paints the frame, five dividers and a dot for each character currently held.
 */
package com.welnevio.app.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password field drawn as six boxes with a dot for each digit typed.
 */
public class PasswordInputView extends EditText {

    private static final int LENGTH = 6;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text at six characters or fewer, so onDraw never places a
        // dot past the last box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The cursor is hidden because onDraw never calls super, so the real text and cursor
        // position are never shown.
        setCursorVisible(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setColor(Color.BLACK);
    }

    /**
     * Draws the boxes and dots instead of the text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float boxWidth = w / LENGTH;
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(0, 0, w, h, borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, h, borderPaint);
        }
        // For example, a 600×100 view has 100-pixel boxes and a 12.5-pixel dot radius, with dots
        // centred at x = 50, 150 and so on, halfway down.
        float dotRadius = Math.min(boxWidth, h) / 8;
        for (int i = 0; i < getText().length(); i++) {
            canvas.drawCircle(boxWidth * (i + 0.5f), h / 2, dotRadius, dotPaint);
        }
    }
}
