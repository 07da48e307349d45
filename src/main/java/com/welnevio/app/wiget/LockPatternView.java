/*
 * Draws a 3×3 gesture grid and records the order in which the finger enters its cells.
 * onTouchEvent drives the state: DOWN starts a fresh pattern, MOVE adds cells through cellAt while
 * inProgress is set, and UP reports a copy of the pattern. clearPattern and CANCEL empty it. Every
 * touch ends in invalidate, and onDraw then paints the lines between chosen cells, a line to the
 * finger and each cell's ring. Layout comes only from the view's current size through cellSize,
 * centerX and centerY.
 */
package com.welnevio.app.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welnevio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 gesture grid. A touch on a cell starts a pattern, moving over further cells adds them and
 * lifting the finger reports the pattern to the OnPatternListener.
 */
public class LockPatternView extends View {

    /**
     * One point of the grid.
     */
    public static class Cell {
        private int row;
        private int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Each grid point has exactly one Cell, reused for every touch. Cell has no equals, so
     * pattern.contains works by identity on these shared instances.
     */
    private Cell[][] cells = new Cell[3][3];
    private List<Cell> pattern = new ArrayList<Cell>();
    /**
     * True only between DOWN and UP or CANCEL; MOVE events outside that span add nothing.
     */
    private boolean inProgress;
    /**
     * The latest touch point, kept for the line onDraw stretches from the last cell to the finger.
     */
    private float touchX, touchY;
    private OnPatternListener listener;
    private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cells[r][c] = new Cell(r, c);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(2 * density);
        normalPaint.setColor(Color.parseColor("#CCCCCC"));
        // This stroke width also sets the width of the connecting lines, which are drawn with the
        // same paint.
        selectedPaint.setStrokeWidth(4 * density);
        selectedPaint.setColor(getResources().getColor(R.color.main_color));
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /**
     * Side of one grid square: the grid is the largest square that fits, centred.
     */
    private float cellSize() {
        // For example, a 600×900 view has 200-pixel cells. centerX(0) is (600 − 600) / 2 + 100 =
        // 100, and centerY(0) is (900 − 600) / 2 + 100 = 250, so the spare height is split above
        // and below.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /**
     * The cell whose circle contains (x, y), or null.
     */
    private Cell cellAt(float x, float y) {
        // The hit radius is 30% of the cell, the same as the drawn ring. A point between circles
        // hits no cell, and a cell the finger jumps over between two MOVE events is not added.
        float radius = cellSize() * 0.3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return cells[r][c];
                }
            }
        }
        return null;
    }

    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // The contains check keeps each cell in the pattern at most once, whatever the path.
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (listener != null) {
                // The listener gets a copy, so later touches or clearPattern do not change the
                // list it was handed.
                listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN resets the pattern directly, so onPatternCleared is not called here; only
                // clearPattern, used for CANCEL, calls it.
                pattern.clear();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    // Lifting without having touched any cell reports nothing.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events that follow keep arriving
        // here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() * 0.3f;
        // Starts at 1 so each segment joins a cell to the one entered before it.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), selectedPaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, selectedPaint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (pattern.contains(cells[r][c])) {
                    // selectedPaint is never given a style in the constructor, so it is FILL here
                    // and draws the inner dot. It is switched to STROKE for the ring and back, so
                    // every selected cell starts with a fill.
                    canvas.drawCircle(centerX(c), centerY(r), radius * 0.4f, selectedPaint);
                    selectedPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(centerX(c), centerY(r), radius, selectedPaint);
                    selectedPaint.setStyle(Paint.Style.FILL);
                } else {
                    canvas.drawCircle(centerX(c), centerY(r), radius, normalPaint);
                }
            }
        }
    }
}
