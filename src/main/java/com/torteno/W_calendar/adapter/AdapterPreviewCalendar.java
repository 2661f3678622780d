/*
 * Supplies a three-page preview list in which each page shows one bitmap. The bitmaps are held in
 * bm1, bm2 and bm3 and are filled from calendar events, contact items or weather data by the
 * update methods. getItemViewType makes the view type equal the position, so onCreateViewHolder
 * builds Holder1, Holder2 or Holder3 for positions 0, 1 and 2, and each holder sizes its image
 * from the screen width and records that height in a previewHeight field. notifyDataSetChanged
 * then makes onBindViewHolder redraw the pages, with a placeholder drawable wherever a bitmap is
 * null. Contact bitmaps are built on a background thread, and the refresh comes back through a
 * Handler.
 */
package com.torteno.W_calendar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torteno.Contactsmodule.UtilsContact;
import com.torteno.R;
import com.torteno.W_calendar.item.ItemEvent;
import com.torteno.W_calendar.utils.UtilsCalendar;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.utils.UtilsWeather;
import com.torteno.icon.item.ItemPaths;
import com.torteno.item.ItemWidget;

import java.util.ArrayList;

public class AdapterPreviewCalendar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One bitmap per page, for positions 0, 1 and 2; a null bitmap shows that page's placeholder.
     * The update methods overwrite all three together.
     */
    public Bitmap bm1;
    public Bitmap bm2;
    public Bitmap bm3;
    /**
     * Image heights in pixels, written by the matching holder's constructor and not by binding, so
     * they change only when holders are created.
     */
    public int previewHeight1;
    public int previewHeight2;
    public int previewHeight3;

    public class Holder1 extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder1(View view) {
            super(view);
            int width = view.getResources().getDisplayMetrics().widthPixels;
            // The square image is 40% of the screen width: a 1080 px screen gives 432, and a left
            // margin of (1080-432)/2 = 324 centres it.
            int si_w = width * 4 / 10;

            View rl = view.findViewById(R.id.rl);
            ViewGroup.LayoutParams lp = rl.getLayoutParams();
            int padding = (int) view.getResources().getDimension(R.dimen._15dp) * 2;
            // The container spans the screen minus _15dp on each side, and its height equals the
            // square image's side.
            lp.width = width - padding;
            lp.height = si_w;
            rl.setLayoutParams(lp);

            im = view.findViewById(R.id.im_preview);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(si_w, si_w);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((width - si_w) / 2, 0, 0, 0);

            // This is written from the constructor, so previewHeight1 stays 0 until a Holder1 has been
            // created.
            previewHeight1 = si_w;

            im.setLayoutParams(params);
        }
    }

    public class Holder2 extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder2(View view) {
            super(view);
            int width = view.getResources().getDisplayMetrics().widthPixels;
            im = view.findViewById(R.id.im_preview);
            // 80% of the width, with a height of si_w*377/800 in integer math: a 1080 px screen
            // gives 864 by 407 and a left margin of 108.
            int si_w = width * 8 / 10;
            int si_h = si_w * 377 / 800;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(si_w, si_h);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((width - si_w) / 2, 0, 0, 0);

            previewHeight2 = si_h;

            im.setLayoutParams(params);
        }
    }

    public class Holder3 extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder3(View view) {
            super(view);
            // Here the container loses _15dp only once, and the image margin is width/10 minus
            // that padding, so a 1080 px screen gives 108 minus the padding.
            int padding = (int) view.getResources().getDimension(R.dimen._15dp);
            int width = view.getResources().getDisplayMetrics().widthPixels;
            int si_w = width * 8 / 10;
            int left = width / 10;
            View rl = view.findViewById(R.id.rl);
            ViewGroup.LayoutParams lp = rl.getLayoutParams();
            lp.width = width - padding;
            lp.height = si_w;
            rl.setLayoutParams(lp);
            im = view.findViewById(R.id.im_preview);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(si_w, si_w);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(left - padding, 0, 0, 0);

            previewHeight3 = si_w;

            im.setLayoutParams(params);
        }
    }


    @Override
    public int getItemCount() {
        // Fixed at three pages, matching the three bitmaps and the three holder types.
        return 3;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Branches on view type, which equals position, so each cast meets the holder that
        // onCreateViewHolder built for that type.
        if (holder.getItemViewType() == 0) {
            Bitmap bmPreview = bm1;
            ImageView im = ((Holder1) holder).im;
            if (bmPreview == null) {
                im.setImageResource(R.drawable.im_photo_mark3);
                return;
            }
            im.setImageBitmap(bmPreview);
        } else if (holder.getItemViewType() == 1) {
            Bitmap bmPreview = bm2;
            ImageView im = ((Holder2) holder).im;
            if (bmPreview == null) {
                im.setImageResource(R.drawable.im_photo_mark2);
                return;
            }
            im.setImageBitmap(bmPreview);
        } else {
            Bitmap bmPreview = bm3;
            ImageView im = ((Holder3) holder).im;
            if (bmPreview == null) {
                im.setImageResource(R.drawable.im_photo_mark3);
                return;
            }
            im.setImageBitmap(bmPreview);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // All three types share one layout; only the holder constructors resize it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview, viewGroup, false);
        if (i == 0) {
            return new Holder1(itemView);
        }
        if (i == 1) {
            return new Holder2(itemView);
        }
        // Any type other than 0 or 1, which with three items means 2, gets Holder3.
        return new Holder3(itemView);
    }

    public void update(Context context, ItemWidget itemWidget) {
        // Events are read once, and the same list goes to all three renderers.
        ArrayList<ItemEvent> itemCalendars = UtilsCalendar.getAllCalendar(context);
        bm1 = UtilsCalendar.getBmCalendar1(context, itemCalendars , itemWidget);
        bm2 = UtilsCalendar.getBmCalendar2(context, itemCalendars, itemWidget);
        bm3 = UtilsCalendar.getBmCalendar3(context, itemCalendars, itemWidget);

        // Bitmaps are still replaced when itemWidget is null, but no refresh is requested, so the
        // pages show them only at their next bind.
        if (itemWidget == null) {
            return ;
        }
        notifyDataSetChanged();
    }

    public void updateContact(Context context, ItemWidget itemWidget) {
        // Refreshes with whatever bitmaps are already set; both arguments are ignored.
        notifyDataSetChanged();
    }

    public void updateContact(Context context , ArrayList<ItemPaths> arr_item, boolean isPeople) {
        // A Handler built without a Looper binds to the calling thread's Looper, so the caller
        // needs one, for example the main thread, and the refresh callback runs there.
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                AdapterPreviewCalendar.this.notifyDataSetChanged();
                return true;
            }
        });

        // The bitmaps are built off the calling thread; the adapter refreshes only when
        // loadContactBitmaps sends its message.
        Thread thread = new Thread(new CalenderRunnable(this, arr_item, context, isPeople, handler));
        thread.start();
    }

    public void loadContactBitmaps(ArrayList<ItemPaths> arr_item ,Context context, boolean isPeople, Handler handler){
        // An empty list gives a null item for the first page, while pages 2 and 3 still receive
        // the whole list.
        ItemPaths itemPaths = null;
        if (arr_item.size() > 0) {
            itemPaths = arr_item.get(0);
        }

        bm1 = UtilsContact.mGetContactFL(context, itemPaths, isPeople);
        bm2 = UtilsContact.mGetContactSL(context, arr_item, isPeople);
        bm3 = UtilsContact.mGetContactTL(context, arr_item, isPeople);
        // The callback ignores the message value; its arrival alone triggers the refresh.
        handler.sendEmptyMessage(1);
    }

    @Override
    public int getItemViewType(int i) {
        // Position doubles as view type: 0, 1 or 2.
        return i;
    }

    public void updateWeather(Context context, ItemWeather itemWeather) {
        // All three bitmaps are built synchronously on the calling thread from the same weather
        // item.
        bm1 = UtilsWeather.getBmWeather(context, itemWeather);
        bm2 = UtilsWeather.getBmWeather2(context, itemWeather);
        bm3 = UtilsWeather.getBmWeather3(context, itemWeather);
        notifyDataSetChanged();
    }
}
