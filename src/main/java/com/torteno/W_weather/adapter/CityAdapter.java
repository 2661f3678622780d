package com.torteno.W_weather.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_weather.utils.ItemCity;

import java.util.ArrayList;

/**
 * City list of CityActivity: arrCity holds every city and arrFilter the ones shown.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.Holder> {
    public final ArrayList<ItemCity> arrFilter = new ArrayList<>();
    public final ArrayList<ItemCity> arrCity = new ArrayList<>();
    public final CityResult cityResult;

    public CityAdapter(CityResult cityResult) {
        this.cityResult = cityResult;
    }

    /**
     * s must already be lowercase; an empty query shows every city.
     */
    public void search(String s) {
        arrFilter.clear();
        for (ItemCity city : arrCity) {
            if (city.getName() != null && city.getName().toLowerCase().contains(s)) {
                arrFilter.add(city);
            }
        }
        notifyDataSetChanged();
    }

    public void setData(ArrayList<ItemCity> arr) {
        arrCity.clear();
        arrCity.addAll(arr);
        arrFilter.clear();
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
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemCity city = arrFilter.get(position);
        String country = city.getCountry();
        holder.tv.setText(country == null || country.isEmpty() ? city.getName() : city.getName() + ", " + country);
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
            tv.setOnClickListener(v -> cityResult.onResult(arrFilter.get(getLayoutPosition())));
        }
    }

    public interface CityResult {
        void onResult(ItemCity item);
    }
}
