/*
 * Shows three fixed previews of a clock widget, one each for a square, a wide and a large layout,
 * and reports which one is tapped. Each position is its own view type, so position 0 gets a
 * Holder1, 1 a Holder2 and 2 a Holder3, and each holder sizes its preview from the screen width.
 * The preview bitmaps are either rendered from an ItemWidget in loadPreviews or handed in through
 * setPreviews, and while a bitmap is null its row shows a bundled drawable. Each holder also
 * writes the preview height it computed into the adapter's matching previewHeight field.
 */
package com.torteno.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.item.ItemWidget;
import com.torteno.utils.ColorClockUtils;

public class ColorClockAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final OnPreviewClickListener listener;

    /**
     * Null until loadPreviews or setPreviews runs; onBindViewHolder falls back to a drawable for
     * each null bitmap.
     */
    public Bitmap previewBitmap1;
    public Bitmap previewBitmap2;
    public Bitmap previewBitmap3;

    /**
     * Set only when the matching holder is built, so each stays 0 until the list has created that
     * row.
     */
    public int previewHeight1;
    public int previewHeight2;
    public int previewHeight3;

    public ColorClockAdpater(OnPreviewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Renders all three sizes on the calling thread before rebinding; the results replace any
     * earlier bitmaps.
     */
    public void loadPreviews(Context context, ItemWidget widget) {
        this.previewBitmap1 = ColorClockUtils.renderSquareWidget(context, widget);
        this.previewBitmap2 = ColorClockUtils.renderWideWidget(context, widget);
        this.previewBitmap3 = ColorClockUtils.renderLargeWidget(context, widget);
        notifyDataSetChanged();
    }

    public void setPreviews(Bitmap previewBitmap1, Bitmap previewBitmap2, Bitmap previewBitmap3) {
        this.previewBitmap1 = previewBitmap1;
        this.previewBitmap2 = previewBitmap2;
        this.previewBitmap3 = previewBitmap3;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Fixed at three, one per preview size.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type stops a row from being recycled into another row's
        // holder class, which the casts in onBindViewHolder rely on.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type equals the row position here, so each cast matches the holder class
        // onCreateViewHolder made for that type.
        if (holder.getItemViewType() == 0) {
            if (previewBitmap1 != null) {
                ((Holder1) holder).previewView.setImageBitmap(previewBitmap1);
            } else {
                ((Holder1) holder).previewView.setImageResource(R.drawable.im_clock_mark3);
            }
        } else if (holder.getItemViewType() == 1) {
            if (previewBitmap2 != null) {
                ((Holder2) holder).previewView.setImageBitmap(previewBitmap2);
            } else {
                ((Holder2) holder).previewView.setImageResource(R.drawable.im_clock_mark2);
            }
        } else {
            // Any type above 1, in practice 2, lands here, as it does in onCreateViewHolder.
            if (previewBitmap3 != null) {
                ((Holder3) holder).previewView.setImageBitmap(previewBitmap3);
            } else {
                ((Holder3) holder).previewView.setImageResource(R.drawable.im_clock_mark3);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preview, parent, false);
        if (viewType == 0) {
            return new Holder1(itemView);
        } else if (viewType == 1) {
            return new Holder2(itemView);
        } else return new Holder3(itemView);
    }

    public interface OnPreviewClickListener {
        void onItemClick(int position);
    }

    public class Holder1 extends RecyclerView.ViewHolder {

        public ImageView previewView;

        public Holder1(@NonNull View itemView) {
            super(itemView);
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            // The preview is a square 40% of the screen width; e.g. 1080 px gives 432 px.
            int height = width * 4 / 10;
            View relativeLayout = itemView.findViewById(R.id.rl);
            android.view.ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
            // The container spans the screen width minus a 15dp margin on each side.
            params.width = width - (int) itemView.getResources().getDimension(R.dimen._15dp) * 2;
            params.height = height;
            relativeLayout.setLayoutParams(params);
            previewView = itemView.findViewById(R.id.im_preview);
            previewHeight1 = height;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, height);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // A left margin of (width - height) / 2 centres the square against the full screen
            // width; with 1080 px that is 324 px.
            layoutParams.setMargins((width - height) / 2, 0, 0, 0);
            previewView.setLayoutParams(layoutParams);
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener is optional; the reported layout position, 0 to 2, tells
                        // which preview size was tapped.
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public class Holder2 extends RecyclerView.ViewHolder {

        public ImageView previewView;

        public Holder2(@NonNull View itemView) {
            super(itemView);
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            previewView = itemView.findViewById(R.id.im_preview);
            // The preview is 80% of the screen width, with its height at 377/800 of that. For 1080
            // px this gives 864 by 407 px, as integer division rounds 325728 / 800 down.
            width = width * 8 / 10;
            int height = width * 377 / 800;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewHeight2 = height;
            previewView.setLayoutParams(layoutParams);
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public class Holder3 extends RecyclerView.ViewHolder {

        public ImageView previewView;

        public Holder3(@NonNull View itemView) {
            super(itemView);
            int margin = (int) itemView.getResources().getDimension(R.dimen._15dp);
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            // The preview is a square 80% of the screen width, e.g. 864 px for 1080 px, inside a
            // container as wide as the screen less one margin.
            int height = width * 8 / 10;
            View relativeLayout = itemView.findViewById(R.id.rl);
            android.view.ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
            params.width = width - margin;
            params.height = height;
            relativeLayout.setLayoutParams(params);
            previewView = itemView.findViewById(R.id.im_preview);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, height);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The left margin is a tenth of the screen width minus the margin, e.g. 108 px less
            // the 15dp value for 1080 px.
            layoutParams.setMargins(width / 10 - margin, 0, 0, 0);
            previewHeight3 = height;
            previewView.setLayoutParams(layoutParams);
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
