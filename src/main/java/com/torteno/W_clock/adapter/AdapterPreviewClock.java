/*
 * Shows three clock previews in a `RecyclerView` and passes the tapped position to an `ItemClick`.
 * `setBmShow` stores a bitmap for one preview and rebinds all three. A preview whose bitmap is
 * still null shows a placeholder drawable. Each holder sizes its image from the screen width when
 * it is created.
 */
package com.torteno.W_clock.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;

/**
 * Three fixed previews. Each position is its own view type, so position 0, 1 and 2 always map to
 * Holder1, Holder2 and Holder3. previewHeight1, previewHeight2 and previewHeight3 record the image heights, set only once each holder
 * has been created.
 */
public class AdapterPreviewClock extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int previewHeight1, previewHeight2, previewHeight3;
    /**
     * Null means the matching position shows its placeholder drawable.
     */
    public Bitmap bm1, bm2, bm3;
    public final ItemClick itemClick;

    public AdapterPreviewClock(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type stops holders from being reused across positions, so
        // each holder class is bound only to its own slot.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false);
        if (viewType == 0) {
            return new Holder1(view);
        } else if (viewType == 1) {
            return new Holder2(view);
        } else {
            return new Holder3(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 0) {
            if (bm1 == null) {
                ((Holder1) holder).im.setImageResource(R.drawable.im_clock_mark3);
            } else {
                ((Holder1) holder).im.setImageBitmap(bm1);
            }
        } else if (holder.getItemViewType() == 1) {
            if (bm2 == null) {
                ((Holder2) holder).im.setImageResource(R.drawable.im_clock_mark3);
            } else {
                ((Holder2) holder).im.setImageBitmap(bm2);
            }
        } else {
            if (bm3 == null) {
                ((Holder3) holder).im.setImageResource(R.drawable.im_clock_mark2);
            } else {
                ((Holder3) holder).im.setImageBitmap(bm3);
            }
        }
    }

    /**
     * A `size` of 1 sets position 0 and 2 sets position 1; any other value, including 0 or 3, sets
     * position 2.
     */
    public void setBmShow(Bitmap bm, int size) {
        if (size == 1) {
            bm1 = bm;
        } else if (size == 2) {
            bm2 = bm;
        } else {
            bm3 = bm;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public class Holder1 extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder1(View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_preview);
            // The image is a square 40% of the screen width, so on a 1080 px screen it is 432 px.
            int width = itemView.getResources().getDisplayMetrics().widthPixels * 4 / 10;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The start margin is 30% of the width (324 px on 1080 px). The end margin is the same
            // minus 15dp, so the square sits slightly right of centre.
            int margin_end = itemView.getResources().getDisplayMetrics().widthPixels * 3 / 10 - (int) itemView.getResources().getDimension(R.dimen._15dp);
            layoutParams.setMargins(itemView.getResources().getDisplayMetrics().widthPixels * 3 / 10, 0, margin_end, 0);
            previewHeight1 = width;
            im.setLayoutParams(layoutParams);
            im.setOnClickListener(v -> {
                if (itemClick != null) {
                    // `getLayoutPosition` is always 0 here because this holder only ever shows
                    // position 0.
                    itemClick.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public class Holder2 extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder2(View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_preview);
            int width = itemView.getResources().getDisplayMetrics().widthPixels * 4 / 10;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            // Same 432 px square on a 1080 px screen, but centred by the parent instead of by
            // margins.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewHeight2 = width;
            im.setLayoutParams(layoutParams);
            im.setOnClickListener(v -> {
                if (itemClick != null) {
                    itemClick.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public class Holder3 extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder3(View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_preview);
            // The width is 80% of the screen and the height is `wid * 377 / 800` with integer
            // division. On 1080 px this gives 864 px wide and 407 px high.
            int wid = itemView.getResources().getDisplayMetrics().widthPixels * 8 / 10;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wid, wid * 377 / 800);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewHeight3 = wid * 377 / 800;
            im.setLayoutParams(layoutParams);
            im.setOnClickListener(v -> {
                if (itemClick != null) {
                    itemClick.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    /**
     * Receives 0, 1 or 2 for the tapped preview.
     */
    public interface ItemClick {
        void onItemClick(int pos);
    }
}
