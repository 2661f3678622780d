/*
 * Shows a fixed set of options as a vertical list in a RecyclerView and narrows it by text search.
 * onCreateView inflates the layout and keeps the context and list view, then mSetMainOption builds
 * the options and wires the adapter with this fragment as its selection listener. Selecting an
 * option forwards its type number to MainActivity's mGetNextAct. search hands the query to the
 * adapter's filter and has no effect until the view has been created.
 */
package com.torteno.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.MainActivity;
import com.torteno.R;
import com.torteno.adapters.SearchMainAdapter;
import com.torteno.item.ItemMain;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements SearchMainAdapter.OptionSelectListener {
    public RecyclerView mRecyclerView;
    public Context mContext;
    public SearchMainAdapter searchMainAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search,
                container, false);
        // Must be set before mSetMainOption runs, because the adapter and the layout manager both
        // receive this context.
        mContext = getContext();
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);

        mSetMainOption();
        return rootView;
    }

    private void mSetMainOption() {
        ArrayList<ItemMain> mArrayList = mGetItemList();
        searchMainAdapter = new SearchMainAdapter(mContext, mArrayList, this);

        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(searchMainAdapter);
    }

    /**
     * The list shows in add order, not type order. The first constructor argument is the type that
     * onOptionSelected forwards, so moving a line changes only where the option appears, not the
     * number passed on.
     */
    private ArrayList<ItemMain> mGetItemList() {
        ArrayList<ItemMain> mArrLItemMains = new ArrayList<>();
        mArrLItemMains.add(new ItemMain(8, R.string.weather, getResources().getDrawable(R.drawable.im_weather)));
        mArrLItemMains.add(new ItemMain(13, R.string.contact, getResources().getDrawable(R.drawable.im_contact)));
        mArrLItemMains.add(new ItemMain(9, R.string.color_clock, getResources().getDrawable(R.drawable.im_clock_color)));
        mArrLItemMains.add(new ItemMain(4, R.string.photo_widget, getResources().getDrawable(R.drawable.im_photo)));
        mArrLItemMains.add(new ItemMain(3, R.string.calendar_widget, getResources().getDrawable(R.drawable.im_calendar)));
        mArrLItemMains.add(new ItemMain(2, R.string.battery_widget, getResources().getDrawable(R.drawable.im_pin)));
        mArrLItemMains.add(new ItemMain(5, R.string.note, getResources().getDrawable(R.drawable.im_note)));
        mArrLItemMains.add(new ItemMain(6, R.string.quotes_widget, getResources().getDrawable(R.drawable.home_quote_size_3)));
        mArrLItemMains.add(new ItemMain(1, R.string.world_clock, getResources().getDrawable(R.drawable.im_clock)));
        mArrLItemMains.add(new ItemMain(7, R.string.digital_clock, getResources().getDrawable(R.drawable.home_digital_clock)));
        mArrLItemMains.add(new ItemMain(10, R.string.count_down, getResources().getDrawable(R.drawable.im_countdown)));
        mArrLItemMains.add(new ItemMain(11, R.string.day_counter, getResources().getDrawable(R.drawable.im_days_counter)));
        mArrLItemMains.add(new ItemMain(12, R.string.analog_clock, getResources().getDrawable(R.drawable.im_analog_clock)));
        return mArrLItemMains;
    }

    @Override
    public void onOptionSelected(ItemMain option) {
        MainActivity.getInstance().mGetNextAct(option.getType());
    }

    public void search(final String query, boolean submit) {
        // Before onCreateView the adapter does not exist yet, so early queries are dropped rather
        // than queued.
        if (searchMainAdapter != null) {
            // Android's Filter does its work on a background thread and publishes results
            // afterwards, so the list changes after this call returns.
            searchMainAdapter.getFilter().filter(query);
        }
    }
}
