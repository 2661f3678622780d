/*
 * attachToRecyclerView stores the list, subscribes to its adapter's data changes and adds a scroll
 * listener. All three only call invalidate, so every change ends in onDraw. onDraw reads the item
 * count from the list's current adapter, asks currentPage which laid-out child is nearest the
 * centre, and draws the dots as one centred row. Nothing is drawn before attachment or when there
 * are fewer than two items.
 */
package com.torteno.library.ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of page dots for a horizontal RecyclerView pager: one dot per adapter item, the page
 * whose centre is nearest the list's centre drawn larger and darker. Redrawn on every scroll and
 * adapter change.
 */
public class ScrollingPagerIndicator extends View {
    private static final int DOT_COLOR = 0x55000000;
    private static final int DOT_SELECTED_COLOR = 0xFF1492E6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> adapter;
    /**
     * Inserts, removes and full changes only schedule a redraw; the count is read again in onDraw.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            invalidate();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            invalidate();
        }
    };

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Unsubscribes from the adapter of an earlier attach, so that adapter no longer triggers
        // redraws.
        if (adapter != null) adapter.unregisterAdapterDataObserver(dataObserver);
        adapter = recyclerView.getAdapter();
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        // Each scroll step redraws, so the highlighted dot follows the child nearest the centre
        // while the user drags.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    /** The adapter position of the child whose centre is nearest the list's centre, or 0. */
    private int currentPage() {
        int page = 0;
        float best = Float.MAX_VALUE;
        // The centre in the list's own coordinates, the same space as each child's left and right.
        float center = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            float d = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            int pos = recyclerView.getChildAdapterPosition(child);
            // Children without an adapter position are skipped, and the strict < keeps the earlier
            // child when two are equally near.
            if (d < best && pos != RecyclerView.NO_POSITION) {
                best = d;
                page = pos;
            }
        }
        // Stays 0 when no child qualifies, for example before the first layout.
        return page;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 12 dp plus padding; the width takes what the parent offers through
        // getDefaultSize.
        int h = (int) (12 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        // A single page needs no indicator, so 0 or 1 items draw nothing.
        if (count < 2) return;
        float d = getResources().getDisplayMetrics().density;
        // At density 2 these are 6, 9 and 28 px, so even the 18 px selected dot keeps a gap to its
        // neighbours.
        float radius = 3 * d, selectedRadius = 4.5f * d, spacing = 14 * d;
        int current = currentPage();
        // The vertical centre of the padded area.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The leftmost centre that puts the row in the middle: 5 dots 14 dp apart span 56 dp
        // between the outer centres, so x starts at width/2 − 28 dp.
        float x = getWidth() / 2f - spacing * (count - 1) / 2f;
        for (int i = 0; i < count; i++, x += spacing) {
            paint.setColor(i == current ? DOT_SELECTED_COLOR : DOT_COLOR);
            canvas.drawCircle(x, cy, i == current ? selectedRadius : radius, paint);
        }
    }
}
