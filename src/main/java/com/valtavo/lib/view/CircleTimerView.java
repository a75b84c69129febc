/*
 * Ring that shows the session time left as an arc: a full ring is one hour or more. Below ten
 * minutes it asks its OnePlusAnimator, once a minute, to pulse the "+1 hour" button.
 */
package com.valtavo.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleTimerView extends View {
    public static final long FULL_MILLIS = 60 * 60 * 1000L;
    public static final long LOW_MILLIS = 10 * 60 * 1000L;

    public interface OnePlusAnimator {
        void animateOnePlus();
    }

    public OnePlusAnimator onePlusAnimator;
    public long timeLeft;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CircleTimerView(Context context) {
        this(context, null);
    }

    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#D3D3D3"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#4FBBFF"));
    }

    public void setOnePlusAnimator(OnePlusAnimator animator) {
        this.onePlusAnimator = animator;
    }

    public void setTimeLeft(long millis) {
        boolean newMinute = millis / 60000L != timeLeft / 60000L;
        timeLeft = Math.max(0, millis);
        if (newMinute && millis > 0 && millis < LOW_MILLIS && onePlusAnimator != null) {
            onePlusAnimator.animateOnePlus();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        canvas.drawArc(bounds, -90, 360f * Math.min(timeLeft, FULL_MILLIS) / FULL_MILLIS, false, arcPaint);
    }
}
