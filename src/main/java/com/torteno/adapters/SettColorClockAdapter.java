/*
 * Offers eight clock styles as previews, each bitmap built by ClockUtils from the widget size, the
 * list position and the shared ItemWidget. Each holder sets its image height from the screen width
 * and the widget size when it is created. A tap reports the position to ColorStyleListener as the
 * chosen style.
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
import com.torteno.utils.ClockUtils;

public class SettColorClockAdapter extends RecyclerView.Adapter<SettColorClockAdapter.ColorClockHolder> {

  public final ColorStyleListener listener;
  public final ItemWidget itemWidget;


  public interface ColorStyleListener {
    void onItemSelected(int position);
  }

  public SettColorClockAdapter(ItemWidget itemWidget,
                               ColorStyleListener listener) {
    this.itemWidget = itemWidget;
    this.listener = listener;
  }

  @Override
  public ColorClockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ColorClockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_clock_style, parent, false));
  }

  @Override
  public void onBindViewHolder(ColorClockHolder holder, int position) {
    // The position serves as the style index, 0 to 7.
    holder.styleImage.setImageBitmap(ClockUtils.createClockBitmap(
        holder.styleImage.getContext(),
        itemWidget.getSize(),
        position,itemWidget));

  }

  @Override
  public int getItemCount() {
    return 8;
  }

  public class ColorClockHolder extends RecyclerView.ViewHolder {
    public ImageView styleImage;
    public ColorClockHolder(View itemView) {
      super(itemView);
      styleImage = itemView.findViewById(R.id.im_clock_style);
      int padding = (int) itemView.getResources().getDimension(R.dimen._5sdp);
      // Size is read once when the holder is created, not on each bind.
      final int size = itemWidget.getSize();
      final int screenwidth = itemView.getResources().getDisplayMetrics().widthPixels;
      int width;

      // Size 2 shows two wide previews per row scaled by 377/800, otherwise three per row.
      if (size == 2) {
        width = (screenwidth - padding * 4) / 2;
        // Multiplying before dividing keeps the ratio: with 1080 px and 10 px padding, (1080 - 40)
        // / 2 = 520, and 520 * 377 / 800 = 245; 377 / 800 alone would be 0 in integer maths.
        width = width* 377/800;
      } else {
        // Example: (1080 - 60) / 3 = 340 px.
        width = (screenwidth - padding * 6) / 3;
      }
      // The computed value sets the image height; the image width fills the parent.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          width
      );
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
