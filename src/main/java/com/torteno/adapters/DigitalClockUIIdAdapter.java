/*
 * Lists watch face layouts, each row inflated from the layout the UiProvider gives for its
 * position, with a card shown around the chosen one. The adapter holds the chosen index. A tap
 * stores it, reports it to the provider and rebinds all rows so only that row shows the card.
 */
package com.torteno.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.google.android.material.card.MaterialCardView;

public class DigitalClockUIIdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UiProvider provider;
    /**
     * -1 means nothing is chosen; setSelectedPosition stores a value without rebinding.
     */
    public int selectedPosition = - 1;
    public DigitalClockUIIdAdapter(UiProvider itemProvider) {
        this.provider = itemProvider;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type lets onCreateViewHolder ask the provider for that
        // row's own layout. It also keeps a holder from being reused at another position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((UiViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UiViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(provider.getLayoutRes(viewType), parent, false));
    }

    public interface UiProvider {
        void onUiSelected(int id);
        int getCount();
        int getLayoutRes(int position);
    }

    public class UiViewHolder extends RecyclerView.ViewHolder {

        public MaterialCardView materialCardView;

        public UiViewHolder(View v) {
            super(v);
            materialCardView = v.findViewById(R.id.img_watch_ui_choice);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be NO_POSITION (-1) during pending updates; such a
                    // tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedPosition = getAdapterPosition();
                    provider.onUiSelected(selectedPosition);
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(int position) {
            // INVISIBLE keeps the card's space, so rows don't change size when the choice moves.
            int visibility = position == selectedPosition ? View.VISIBLE : View.INVISIBLE;
            materialCardView.setVisibility(visibility);
        }
    }
}
