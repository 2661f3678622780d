/*
 * Offers twelve day-count widget styles as previews, each bitmap built by CountDaysWidgets from
 * the widget size, the list position and the shared ItemWidget. Holders reuse the clock style item
 * layout and size their image from the screen width when they are created. A tap passes the
 * position to CountDownStyleListener as the chosen style.
 */
package com.torteno.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torteno.CountDaysUtils.CountDaysWidgets;
import com.torteno.R;
import com.torteno.item.ItemWidget;

public class SettCountDownAdapter extends RecyclerView.Adapter<SettCountDownAdapter.CountDownHolder>  {
    public final CountDownStyleListener listener;
    /**
     * Settings shared by all previews; its size drives both the rendering and the preview height.
     */
    public final ItemWidget itemWidget;


  public interface CountDownStyleListener {
    void onItemSelected(int position);
  }


    public SettCountDownAdapter(ItemWidget itemWidget, CountDownStyleListener listener) {
        this.listener = listener;
        this.itemWidget = itemWidget;
    }

    @Override
    public CountDownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountDownHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_clock_style, parent, false));
    }

    @Override
    public void onBindViewHolder(CountDownHolder holder, int position) {
        // The position is passed as the style index, so the twelve rows are styles 0 to 11.
        holder.styleImage.setImageBitmap(CountDaysWidgets.renderWidgetBitmap
                (holder.styleImage.getContext(),itemWidget.getSize(),position,itemWidget));
    }

    @Override
    public int getItemCount() {
        return 12;
    }

    public class CountDownHolder extends RecyclerView.ViewHolder {
        public ImageView styleImage;
        public CountDownHolder(View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(R.id.im_clock_style);
            int padding = (int) itemView.getResources().getDimension(R.dimen._5sdp);
            // Read when the holder is created; holders already built keep their height.
            final int size = itemWidget.getSize();
            final int screenwidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int width;
            // Size 2 shows two wide previews per row scaled by 377/800, otherwise three per row.
            if (size == 2) {
                width = (screenwidth - padding * 4) / 2;
                // Multiply first so integer division keeps the ratio: 520 * 377 / 800 = 245,
                // whereas 377 / 800 alone would be 0.
                width = width* 377/800;
            } else {
                width = (screenwidth - padding * 6) / 3;
            }

            // width becomes the image height here; the image spans the full parent width, with
            // side margins only.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    width
            );
            layoutParams.setMargins(padding, 0, padding, 0);
            styleImage.setLayoutParams(layoutParams);
            styleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the laid-out position, which matches the style index used when
                    // binding.
                    listener.onItemSelected(getLayoutPosition());

                }
            });
        }
    }
}
