/*
 * Shows three fixed preview rows of a quote widget, each a different shape, and only the first is
 * clickable. The position is the view type, so onCreateViewHolder builds FirstLayout, SecondLayout
 * or ThirdLayout for rows 0, 1 and 2, and onBindViewHolder casts back by that same type.
 * updatePreviews renders all three bitmaps from an ItemWidget and refreshes; until it runs, the
 * bitmaps are null. Each holder writes its preview height into the adapter when it is constructed.
 */
package com.torteno.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.item.ItemWidget;
import com.torteno.utils.QuoteUtils;

public class QuoteAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bitmaps for rows 0, 1 and 2, which updatePreviews replaces together.
     */
    public Bitmap firstBitmap;
    public Bitmap secondBitmap;
    public Bitmap thirdBitmap;
    public final SetOnclick mOnClickListener;
    /**
     * Preview heights in pixels, written by the holder constructors; each stays 0 until the holder
     * for its row has been created.
     */
    public int previewHeight1;
    public int previewHeight2;
    public int previewHeight3;

    public interface SetOnclick {
        void onItemClick();
    }

    public class FirstLayout extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FirstLayout(View view) {
            super(view);
            int margin = (int) view.getResources().getDimension(R.dimen._15dp);
            int width = view.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.rl).getLayoutParams();
            // The container spans the screen width minus one margin on each side.
            layoutParams.width = width - (margin * 2);
            view.findViewById(R.id.rl).setLayoutParams(layoutParams);
            imageView = view.findViewById(R.id.im_preview);
            // The preview is 40% of the screen width and centred horizontally through its left
            // margin: at 1080 px it is 432 px square with a 324 px margin.
            int size = width * 4 / 10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((width - size) / 2, 0, 0, 0);
            previewHeight1 = size;
            imageView.setLayoutParams(params);
            // Only this first preview forwards taps to the listener.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onItemClick();
                }
            });
        }
    }

    public class SecondLayout extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SecondLayout(View view) {
            super(view);
            int width = view.getResources().getDisplayMetrics().widthPixels, height;
            this.imageView = view.findViewById(R.id.im_preview);
            // 80% of the screen wide with a height of 377/800 of that: 1080 px gives 864 x 407.
            width = width * 8 / 10;
            height = (width * 377) / 800;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewHeight2 = height;
            this.imageView.setLayoutParams(layoutParams);
        }
    }

    public class ThirdLayout extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ThirdLayout(View view) {
            super(view);
            int margin = (int) view.getResources().getDimension(R.dimen._15dp);
            int width = view.getResources().getDisplayMetrics().widthPixels;
            // A square 80% of the screen width, e.g. 864 px at 1080; the container gets the same
            // height, and the left margin is a tenth of the width minus the margin.
            int size = width * 8 / 10;
            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.rl).getLayoutParams();
            // Unlike FirstLayout, this container loses a single margin, not two.
            layoutParams.width = width - margin;
            layoutParams.height = size;
            view.findViewById(R.id.rl).setLayoutParams(layoutParams);
            imageView = view.findViewById(R.id.im_preview);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // With 1080 px and a 30 px margin, the left margin is 108 - 30 = 78 px.
            params.setMargins(width / 10 - margin, 0, 0, 0);
            previewHeight3 = size;
            imageView.setLayoutParams(params);
        }
    }

    public QuoteAdpater(SetOnclick setOnclick) {
        mOnClickListener = setOnclick;
    }

    public void updatePreviews(Context context, ItemWidget itemWidget) {
        // Every call makes three separate QuoteUtils renders, one per row, and then all rows
        // rebind.
        firstBitmap = QuoteUtils.createQuoteBitmap512(context, itemWidget);
        secondBitmap = QuoteUtils.createWideQuoteBitmap(context, itemWidget);
        thirdBitmap = QuoteUtils.createQuoteBitmap800(context, itemWidget);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at three, whether or not the bitmaps exist yet.
        return 3;
    }

    @Override
    public int getItemViewType(int i) {
        // Using the position as the view type gives each row its own holder class, and
        // RecyclerView only reuses a holder for rows of the same type.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder.getItemViewType() == 0) {
            ((FirstLayout) holder).imageView.setImageBitmap(firstBitmap);
        } else if (holder.getItemViewType() == 1) {
            // Only row 1 has a drawable fallback for a null bitmap; rows 0 and 2 are simply given
            // the null bitmap.
            if (secondBitmap == null) {
                ((SecondLayout) holder).imageView.setImageResource(R.drawable.home_quote_size_2);
                return;
            }
            ((SecondLayout) holder).imageView.setImageBitmap(secondBitmap);
        } else {
            ((ThirdLayout) holder).imageView.setImageBitmap(thirdBitmap);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        // Any type other than 0 or 1 gets a ThirdLayout. All three inflate the same item_preview
        // layout and differ only in sizing.
        if (i == 0) {
            holder = new FirstLayout(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview, viewGroup, false));
        } else if (i == 1) {
            holder = new SecondLayout(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview, viewGroup, false));
        } else {
            holder = new ThirdLayout(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview, viewGroup, false));
        }
        return holder;
    }
}
