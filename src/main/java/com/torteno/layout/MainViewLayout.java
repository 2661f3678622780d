/*
 * Lays out up to three `LayoutMode` cells side by side as one horizontal row. `setData` fills the
 * cells from the items it is given and hides the ones it has no item for. Clicks on all three
 * cells come back to this row, which passes the cell's type to the `RowClickListener` set through
 * `setRowClickResult`.
 */
package com.torteno.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torteno.custom.LayoutMode;
import com.torteno.item.ItemMain;

public class MainViewLayout extends LinearLayout implements View.OnClickListener {
    public final LayoutMode modeOne;
    public final LayoutMode modeTwo;
    public final LayoutMode modeThree;
    public RowClickListener rowClickListener;

    public MainViewLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Padding is 2% of the screen width, with integer division: a 1080 px wide screen gives
        // 2160 / 100 = 21 px on every side.
        final int padding       = ((getResources().getDisplayMetrics().widthPixels * 2) / 100);
        setPadding(padding, padding, padding, padding);
        modeOne = new LayoutMode(context);
        // Zero width with weight 1 on all three cells splits the row's width into equal thirds.
        addView(
                modeOne,
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1
                )
        );
        modeTwo = new LayoutMode(context);
        addView(
                modeTwo,
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1
                )
        );
        modeThree = new LayoutMode(context);
        addView(
                modeThree,
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1
                )
        );
        modeOne.setOnClickListener(this);
        modeTwo.setOnClickListener(this);
        modeThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LayoutMode mode = ((LayoutMode) view);
        // Only a positive type is passed on, so a cell with type 0 or less ignores clicks.
        // `setRowClickResult` must be called before such a click.
        if(mode.getType() > 0)
            rowClickListener.onRowClick(mode.getType());
    }

    /**
     * With one item, cells two and three are hidden; with two, only cell three is hidden.
     * INVISIBLE keeps each hidden cell's space, so the filled cells stay one third wide.
     */
    public void setData(ItemMain... itemMains) {
        if (itemMains.length>0) {
            modeOne.setItemMain(itemMains[0]);
        }
        if (itemMains.length>1) {
            modeTwo.setItemMain(itemMains[1]);
        } else {
            modeTwo.setVisibility(View.INVISIBLE);
            modeThree.setVisibility(View.INVISIBLE);
        }
        if (itemMains.length>2) {
            modeThree.setItemMain(itemMains[2]);
        } else {
            modeThree.setVisibility(View.INVISIBLE);
        }
    }

    public void setRowClickResult(RowClickListener rowClickListener) {
        this.rowClickListener = rowClickListener;
    }
}
