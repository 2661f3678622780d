package com.torteno.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One clock slot of the time zone picker: shows the clock bitmap and, while a clock is shown, a
 * remove badge in the top corner. Removing empties the slot and hands this view to the listener.
 */
public class LayoutClock extends FrameLayout {
    private final ImageView imClock;
    private final TextView tvRemove;
    private View.OnClickListener removeClock;

    public LayoutClock(Context context) {
        this(context, null);
    }

    public LayoutClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xFFE8EAED);
        imClock = new ImageView(context);
        imClock.setBackground(bg);
        imClock.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lpClock = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpClock.setMargins(pad, pad, pad, pad);
        addView(imClock, lpClock);

        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(0xFFE53935);
        tvRemove = new TextView(context);
        tvRemove.setText("\u00D7");
        tvRemove.setTextColor(Color.WHITE);
        tvRemove.setTextSize(14);
        tvRemove.setGravity(Gravity.CENTER);
        tvRemove.setBackground(badge);
        tvRemove.setVisibility(View.GONE);
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        addView(tvRemove, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        tvRemove.setOnClickListener(v -> {
            setBm(null);
            if (removeClock != null) removeClock.onClick(LayoutClock.this);
        });
    }

    public void setRemoveClock(View.OnClickListener removeClock) {
        this.removeClock = removeClock;
    }

    public void setBm(Bitmap bm) {
        imClock.setImageBitmap(bm);
        tvRemove.setVisibility(bm == null ? View.GONE : View.VISIBLE);
    }
}
