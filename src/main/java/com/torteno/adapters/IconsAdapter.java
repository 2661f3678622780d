/*
 * Shows loaded icons as a grid of round grey cells and hands the tapped icon's path list to the
 * listener. The constructor asks IconLoader for icons, and each batch it delivers is appended
 * through addIcons, which refreshes the whole grid. Binding draws each icon into its cell through
 * IconDrawables.
 */
package com.torteno.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.icon.IconLoader;
import com.torteno.icon.item.ItemIcon;
import com.torteno.icon.item.ItemPaths;
import com.torteno.utils.IconDrawables;

import java.nio.BufferOverflowException;
import java.util.ArrayList;

public class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.IconViewHolder> {
    public final ArrayList<ItemIcon> icons = new ArrayList();
    public final OnPathsSelectedListener listener;

    public IconsAdapter(Context context, OnPathsSelectedListener onPathsSelectedListener) {
        listener = onPathsSelectedListener;
        IconLoader.load(context, new IconLoader.IconCallback() {
            @Override
            public boolean onIconsLoaded(ArrayList<ItemIcon> arrayList) {
                // Batches are appended as given; nothing removes duplicates or clears icons added
                // earlier.
                addIcons(arrayList);
                return false;
            }
        });
    }

    public void addIcons(ArrayList<ItemIcon> arrayList) {
        // The row count comes straight from icons, so every append is followed by a full refresh.
        icons.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    @Override
    public void onBindViewHolder(IconViewHolder colorViewHolder, int i) {
        ItemIcon icon = icons.get(i);
        try {
            Drawable drawable = IconDrawables.createIconDrawable(colorViewHolder.colorView.getContext(), icon, 150);
            colorViewHolder.colorView.setImageDrawable(drawable);
        } catch (BufferOverflowException err) {
            // the icon could not be drawn; the recycled view is cleared, not left with another icon
            colorViewHolder.colorView.setImageDrawable(null);
        }
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new IconViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color, viewGroup, false));
    }

    public interface OnPathsSelectedListener {
        void onPathsSelected(ArrayList<ItemPaths> arrayList);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorView;

        public IconViewHolder(View view) {
            super(view);
            int dimension = (int) view.getResources().getDimension(R.dimen.pa_rv_icon);
            // Each cell plus a margin on both sides takes a sixth of the screen width. For
            // example, 1080 px with a 10 px dimension gives 180 - 20 = 160 px, so six cells fill a
            // row.
            int side = (view.getResources().getDisplayMetrics().widthPixels / 6) - (dimension * 2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(side, side);
            layoutParams.setMargins(dimension, dimension, dimension, dimension);
            CardView cardView = view.findViewById(R.id.cv);
            cardView.setLayoutParams(layoutParams);
            cardView.setCardBackgroundColor(Color.parseColor("#757575"));
            // A radius of half the side turns the square card into a circle.
            cardView.setRadius(side / 2);
            colorView = view.findViewById(R.id.v_color);
            // Padding of twice the margin keeps the icon inset from the circle's edge.
            int padding = dimension * 2;
            colorView.setPadding(padding, padding, padding, padding);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the paths list stored in the icon at the holder's current
                    // layout position.
                    listener.onPathsSelected(icons.get(getLayoutPosition()).paths);
                }
            });
        }
    }
}
