/*
 * Sizes itself in onMeasure to 48 by 28 dp plus padding, unless the parent forces a size. It
 * paints everything itself in onDraw from the current isChecked state, because the constructor
 * removes the background and button drawables. setChecked is overridden so that any state change,
 * whether from a click or from code, schedules that repaint.
 */
package com.torteno.library.customswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb, blue with the thumb at the end when
 * checked, grey with the thumb at the start when not. A click toggles it (CompoundButton).
 */
public class SwitchButton extends CompoundButton {
    private static final int TRACK_ON = 0xFF1492E6;
    private static final int TRACK_OFF = 0xFFBDBDBD;
    private static final int THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setBackground(null);
        setButtonDrawable(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // onDraw reads isChecked, so without this the new state would not appear until some other
        // redraw.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        int w = (int) (48 * d) + getPaddingLeft() + getPaddingRight();
        int h = (int) (28 * d) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight();
        // The track height is capped relative to its width: a 100 by 80 px content area gives h =
        // min(80, 100 / 1.7 ≈ 58.8) = 58.8.
        float h = Math.min(getHeight() - top - getPaddingBottom(), w / 1.7f);
        // The unused vertical space is split evenly, so in that example (80 − 58.8) / 2 ≈ 10.6 px
        // goes above the track.
        top += (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        track.set(left, top, left + w, top + h);
        paint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(track, h / 2f, h / 2f, paint);
        // The radius is 0.4·h, which leaves a ring 0.1·h wide of track colour around the thumb.
        float r = h / 2f - h * 0.1f;
        // The centre sits h/2 from the track's end, so the thumb is concentric with the rounded
        // cap drawn with corner radius h/2.
        float cx = isChecked() ? track.right - h / 2f : track.left + h / 2f;
        paint.setColor(THUMB);
        canvas.drawCircle(cx, track.centerY(), r, paint);
    }
}
