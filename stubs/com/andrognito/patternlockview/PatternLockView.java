/*
 * Stand-in for the pattern-drawing widget com.andrognito.patternlockview.PatternLockView, which no
 * registry serves. It lays out a dotCount x dotCount grid of dots over its size, picks the dots
 * that a finger passes over, each once and in order, draws them and the path, and reports the
 * pattern to its listeners. Only the members that the app calls are here.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public interface AspectRatio {
        int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    public interface PatternViewMode {
        int CORRECT = 0;
    }

    /** One dot of the grid, by row and column. */
    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Dot && ((Dot) other).row == row && ((Dot) other).column == column;
        }

        @Override
        public int hashCode() {
            return row * 31 + column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3;
    private int dotNormalSize;
    private int dotSelectedSize;
    private int pathWidth;
    private int correctStateColor = Color.BLACK;
    private boolean inputEnabled = true;
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    /**
     * The pattern attributes in the layout XML are not read here, so the dot count stays 3 and the
     * sizes and path width stay 0 until the setters run, unlike the library, whose constructor
     * takes them from attrs.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        invalidate();
    }

    public void setDotNormalSize(int dotNormalSize) {
        this.dotNormalSize = dotNormalSize;
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        this.dotSelectedSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        this.pathWidth = pathWidth;
        invalidate();
    }

    public void setCorrectStateColor(int correctStateColor) {
        this.correctStateColor = correctStateColor;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    // The dots keep the grid's size and the path is always shown, so these settings have no
    // effect here.
    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public void setViewMode(int viewMode) {
    }

    public void setDotAnimationDuration(int duration) {
    }

    public void setPathEndAnimationDuration(int duration) {
    }

    public void setInStealthMode(boolean inStealthMode) {
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
    }

    private float centerX(int column) {
        return (column + 0.5f) * getWidth() / dotCount;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / dotCount;
    }

    /** The dot whose centre lies within a third of a cell of (x, y), or null. */
    private Dot dotAt(float x, float y) {
        int column = (int) (x * dotCount / getWidth());
        int row = (int) (y * dotCount / getHeight());
        float reach = Math.min(getWidth(), getHeight()) / (3f * dotCount);
        if (x < 0 || y < 0 || column >= dotCount || row >= dotCount
                || Math.hypot(x - centerX(column), y - centerY(row)) > reach) {
            return null;
        }
        return new Dot(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) {
                    pattern.clear();
                    for (PatternLockViewListener listener : listeners) {
                        listener.onCleared();
                    }
                }
                drawing = true;
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                // The touch-down point may already be on a dot, as a move would be.
            case MotionEvent.ACTION_MOVE:
                fingerX = event.getX();
                fingerY = event.getY();
                Dot dot = dotAt(fingerX, fingerY);
                // Only a dot the finger lands on is added; a dot skipped over between two picked
                // dots is not filled in, unlike the library, which adds it to the pattern.
                if (drawing && dot != null && !pattern.contains(dot)) {
                    pattern.add(dot);
                    for (PatternLockViewListener listener : listeners) {
                        listener.onProgress(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(correctStateColor);
        paint.setStrokeWidth(pathWidth);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), paint);
        }
        if (drawing && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), fingerX, fingerY, paint);
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean selected = pattern.contains(new Dot(row, column));
                paint.setColor(selected ? correctStateColor : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row),
                        (selected ? dotSelectedSize : dotNormalSize) / 2f, paint);
            }
        }
    }
}
