/*
 * Lists time zones, keeping two lists. `arrTime` holds every entry and `arrFilter` holds the
 * entries shown. `setData` appends to both, and `search` rebuilds `arrFilter` from `arrTime`.
 * Binding and clicks both read `arrFilter`, so a click reports the row the user actually sees.
 */
package com.torteno.W_clock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_clock.item.ItemTimeShow;

import java.util.ArrayList;

public class AdapterTimezone extends RecyclerView.Adapter<AdapterTimezone.Holder> {
    public final ArrayList<ItemTimeShow> arrFilter;
    public final ArrayList<ItemTimeShow> arrTime;
    public final TimezoneResult timezoneResult;

    public AdapterTimezone(TimezoneResult timezoneResult) {
        this.timezoneResult = timezoneResult;
        this.arrFilter = new ArrayList<>();
        this.arrTime = new ArrayList<>();
    }

    /**
     * Matches a substring of the country name, zone name, `alpha3` or `shortname`, after
     * lowercasing each field. An empty query matches every item and restores the full list.
     */
    public void search(String s) {
        arrFilter.clear();

        for (ItemTimeShow time : arrTime) {
            if (time.nameCountry.toLowerCase().contains(s)
                    || time.name.toLowerCase().contains(s)
                    || time.alpha3.toLowerCase().contains(s)
                    || time.shortname.toLowerCase().contains(s)) {
                arrFilter.add(time);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so calling this twice lists every entry twice.
     */
    public void setData(ArrayList<ItemTimeShow> arr) {
        arrTime.addAll(arr);
        arrFilter.addAll(arr);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_world_clock, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        ItemTimeShow time = arrFilter.get(position);
        // Each row reads as the short name, a comma and the country name.
        holder.tv.setText(time.shortname + ", " + time.nameCountry);
    }

    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public TextView tv;

        public Holder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_time);
            // The index is resolved at click time, so the click follows the current filter.
            tv.setOnClickListener(v -> timezoneResult.onItemClick(arrFilter.get(getLayoutPosition())));
        }
    }

    public interface TimezoneResult {
        void onItemClick(ItemTimeShow item);
    }
}
