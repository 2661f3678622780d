package com.torteno.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteno.item.ItemMain;

/**
 * One cell of a MainViewLayout row: an ItemMain's picture above its title. getType is the
 * ItemMain's type, or 0 while no item is set.
 */
public class LayoutMode extends LinearLayout {
    private final ImageView imMode;
    private final TextView tvMode;
    private int type;

    public LayoutMode(Context context) {
        this(context, null);
    }

    public LayoutMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        imMode = new ImageView(context);
        imMode.setAdjustViewBounds(true);
        addView(imMode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvMode = new TextView(context);
        tvMode.setGravity(Gravity.CENTER);
        tvMode.setPadding(0, pad, 0, 0);
        addView(tvMode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemMain(ItemMain itemMain) {
        type = itemMain.getType();
        imMode.setImageDrawable(itemMain.getImage());
        tvMode.setText(itemMain.getText());
        setVisibility(VISIBLE);
    }

    public int getType() {
        return type;
    }
}
