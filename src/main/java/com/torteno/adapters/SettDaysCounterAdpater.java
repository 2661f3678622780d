/*
 * Offers twelve days counter styles as previews rendered by DaysCounterUtils from the widget size,
 * the position and the shared ItemWidget. Each holder fixes its image height from the screen width
 * and the widget size when it is created. A tap reports the position to DaysCounterStyleListener,
 * which is the same index used as the style when the preview was rendered.
 */
package com.torteno.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.item.ItemWidget;
import com.torteno.utils.DaysCounterUtils;

public class SettDaysCounterAdpater extends RecyclerView.Adapter<SettDaysCounterAdpater.DaysCounterHolder> {
    public final DaysCounterStyleListener listener;
    /**
     * Read both when binding and when creating holders, so the size in effect when a holder is
     * made decides its height.
     */
    public final ItemWidget itemWidget;

    public interface DaysCounterStyleListener {
        void onItemSelected(int position);
    }

    public SettDaysCounterAdpater(ItemWidget itemWidget, DaysCounterStyleListener listener) {
        this.listener = listener;
        this.itemWidget = itemWidget;
    }

    @Override
    public DaysCounterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DaysCounterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_clock_style, parent, false));
    }

    @Override
    public void onBindViewHolder(DaysCounterHolder holder, int position) {
        // The position is the style index; with the fixed count of 12, these are styles 0 to 11.
        holder.styleImage.setImageBitmap(DaysCounterUtils.renderWidget
                (holder.styleImage.getContext(), itemWidget.getSize(), position,itemWidget));
    }

    @Override
    public int getItemCount() {
        return 12;
    }

    public class DaysCounterHolder extends RecyclerView.ViewHolder {
        public ImageView styleImage;

        public DaysCounterHolder(View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(R.id.im_clock_style);
            // The dimension is converted to pixels and truncated to int; it serves as both margin
            // and gap.
            int padding = (int) itemView.getResources().getDimension(R.dimen._5sdp);
            final int size = itemWidget.getSize();
            final int screenwidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int width;

            // Size 2 shows two wide previews per row scaled by 377/800, otherwise three per row.
            if (size == 2) {
                width = (screenwidth - padding * 4) / 2;
                // Example with a 1080 px screen and 10 px padding: (1080 - 40) / 2 = 520, then 520
                // * 377 / 800 = 245 px. The multiplication comes first because 377 / 800 is 0 in
                // integer maths.
                width = width* 377/800;
            } else {
                // Same example: (1080 - 60) / 3 = 340 px, leaving room for two margins in each of
                // three cells.
                width = (screenwidth - padding * 6) / 3;
            }


            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    width
            );
            // Only left and right margins, matching the padding subtracted from the screen width
            // above.
            layoutParams.setMargins(padding, 0, padding, 0);
            styleImage.setLayoutParams(layoutParams);
            styleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(getLayoutPosition());

                }
            });
        }
    }
}
