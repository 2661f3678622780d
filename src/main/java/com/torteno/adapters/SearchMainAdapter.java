/*
 * Shows a list of options as a name and a thumbnail, and lets a text query reorder that list so
 * matching options move to the top. The constructor points the full list and the displayed list at
 * the same list. The Filter from getFilter builds a new ordering from the full list, and
 * publishResults swaps it in and redraws. Binding, counting and taps all read the displayed list,
 * so a tap reports the option at its reordered place.
 */
package com.torteno.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.item.ItemMain;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SearchMainAdapter extends RecyclerView.Adapter<SearchMainAdapter.MyViewHolder> implements Filterable {
    public Context context;
    public List<ItemMain> optionList = new ArrayList<>();
    /**
     * Scratch copy of the full list, reused by every filtering pass and refilled from optionList
     * at its start, so the non-matching items can be collected from it.
     */
    public List<ItemMain> mTempList = new ArrayList<>();

    public OptionSelectListener listener;
    public List<ItemMain> optionListFiltered = new ArrayList<>();

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions index the displayed list, not optionList, so after a query each row shows the
        // reordered item.
        ItemMain option = optionListFiltered.get(position);
        holder.name.setText(option.getText());
        // getImage is handed to Glide, which loads it into the thumbnail.
        Glide.with(context).asDrawable().load(option.getImage()).into(holder.thumbnail);
    }


    public SearchMainAdapter(Context context, List<ItemMain> optionList, OptionSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.optionList = optionList;
        // Both fields refer to one list until a non-empty query publishes a new one; an empty
        // query publishes optionList itself again.
        this.optionListFiltered = optionList;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                mTempList.clear();
                mTempList.addAll(optionList);
                
                String charString = charSequence.toString();
                // Built apart from optionListFiltered, which the list reads until publishResults.
                List<ItemMain> results;
                if (charString.isEmpty()) {
                    results = optionList;
                } else {
                    // Matching items come first, followed by all the others.
                    List<ItemMain> filteredList = new ArrayList<>();
                    for (ItemMain row : optionList) {
                        // getText is used as a string resource id, and both the text and the query
                        // are lowercased, so this is a case-insensitive substring test: the query
                        // "CLO" matches "Analog Clock".
                        if (context.getResources().getString(row.getText()).toLowerCase().contains(charString.toLowerCase())) {
                            // Removing each match from the copy leaves mTempList holding only the
                            // non-matching items, still in their original order.
                            mTempList.remove(row);
                            filteredList.add(row);
                        }
                    }

                    results = filteredList;
                    results.addAll(mTempList);
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list with the new ordering; notifyDataSetChanged then
                // rebinds every visible row.
                optionListFiltered = (ArrayList<ItemMain>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null displayed list counts as zero rows.
        if (optionListFiltered == null)
            return 0;
        else
            return optionListFiltered.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_option, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;
        public RelativeLayout mRlLayout;


        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            mRlLayout = itemView.findViewById(R.id.mRlLayout);
            // The whole row layout is the tap target.
            mRlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) while an update is pending: the tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onOptionSelected(optionListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface OptionSelectListener {
        void onOptionSelected(ItemMain item);
    }
}
