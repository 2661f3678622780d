/*
 * Offers fifteen analog clock styles as a three-column grid of square previews. AnalogClockUtils
 * renders each bitmap from the grid position and the shared ItemWidget. A tap sends the tapped
 * position to AnalogStyleListener, which is the same index used as the style when rendering.
 */
package com.torteno.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.item.ItemWidget;
import com.torteno.utils.AnalogClockUtils;

public class SettAnalogClockAdapter extends RecyclerView.Adapter<SettAnalogClockAdapter.AnalogClockHolder> {
   public final AnalogStyleListener listener;
   /**
    * Settings of the widget being edited; passed unchanged to every preview render.
    */
   public final ItemWidget itemWidget;
    public SettAnalogClockAdapter(ItemWidget itemWidget,AnalogStyleListener listener){
        this.listener = listener;
        this.itemWidget = itemWidget;
    }

    @Override
    public SettAnalogClockAdapter.AnalogClockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnalogClockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style, parent, false));
    }

    @Override
    public void onBindViewHolder(SettAnalogClockAdapter.AnalogClockHolder holder, int position) {
        // The adapter position doubles as the style index, so each of the previews shows a
        // different style.
        holder.styleImage.setImageBitmap(AnalogClockUtils.renderClock(holder.styleImage.getContext(),
               position ,itemWidget));

    }

    @Override
    public int getItemCount() {
        // Fixed count, so preview positions run from 0 to 14.
        return 15;
    }

    public class AnalogClockHolder extends RecyclerView.ViewHolder {
        public ImageView styleImage;
        public AnalogClockHolder(View itemView) {
            super(itemView);
            // Three square cells per row, each with the icon padding on every side.
            int padding = (int) itemView.getResources().getDimension(R.dimen.pa_rv_icon);
            // Example: on a 1080 px wide screen with 10 px padding, each card is 360 - 20 = 340 px
            // square; with 10 px margins on both sides, three cells take exactly 1080 px.
            int screenwidth =itemView.getResources().getDisplayMetrics().widthPixels/3 - padding*2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    screenwidth,
                    screenwidth
            );
            layoutParams.setMargins(padding,padding,padding,padding);
            CardView cv = itemView.findViewById(R.id.cv);
            cv.setLayoutParams(layoutParams);
            cv.setCardBackgroundColor(Color.parseColor("#aaaaaa"));
            styleImage = itemView.findViewById(R.id.v_color);
            styleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The laid-out position is the style index rendered in that cell.
                    listener.onItemSelected(getLayoutPosition());
                }
            });
        }
    }
    public interface AnalogStyleListener {
        void onItemSelected(int position);
    }
}
