/*
 * Lists watch colour thumbnails and marks the chosen one with a choice icon. A ColorProvider
 * supplies the number of colours and each colour's asset path, and is told which index was tapped,
 * while the adapter keeps the chosen index itself. A tap updates selectedPosition, informs the
 * provider, then rebinds every row so that only the new choice shows the icon.
 */
package com.torteno.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torteno.R;

public class DigitalClockColorIdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ColorProvider provider;
    /**
     * -1 means nothing is chosen, since no row position is negative.
     */
    public int selectedPosition = - 1;
    public DigitalClockColorIdAdapter(ColorProvider itemProvider) {
        this.provider = itemProvider;
    }

    /**
     * Only stores the index; rows already on screen keep their icon until rebound, for example by
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ColorViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_watch_color_item, parent, false));
    }

    public interface ColorProvider {
        void onColorSelected(int id);
        String getColorPath(int id);
        int getCount();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView choiceIcon;
        public ImageView thumbnailView;

        public ColorViewHolder(View v) {
            super(v);
            choiceIcon = v.findViewById(R.id.img_watch_color_ic_choice);
            thumbnailView = v.findViewById(R.id.img_watch_color_thumbnail);
            v.setOnClickListener(new ViewClickListener(this));
        }

        public void bind(int position) {
            Uri uri = Uri.parse("file:///android_asset/watch/" + provider.getColorPath(position));
            // GONE rather than INVISIBLE, so unchosen rows take no space for the icon.
            choiceIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            Glide.with(thumbnailView).load(uri).into(thumbnailView);
        }

        public void onItemClicked(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while updates are pending; such a tap is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPosition = getAdapterPosition();
            provider.onColorSelected(selectedPosition);
            // Rebinding all rows also clears the icon from the previously chosen row.
            notifyDataSetChanged();
        }

        public final class ViewClickListener implements View.OnClickListener {
            public final ColorViewHolder holder;

            public ViewClickListener(final ColorViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public final void onClick(final View v) {
                holder.onItemClicked(v);
            }
        }
    }
}
