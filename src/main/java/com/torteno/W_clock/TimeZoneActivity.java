/*
 * Shows a searchable list of time zones, loaded from the `country.json` asset, and returns the
 * user's choice to the calling activity. The `pos` extra picks the mode. With 0, one tap returns a
 * single zone. With any other value, taps fill four clock slots, and Done checks and returns them.
 * `TimeZoneRunnable` runs `loadCountries` on a worker thread, which fills `arrTime` and then
 * signals a `Handler`. The handler's callback passes the list to `AdapterTimezone`. Search text
 * typed into `edt` narrows what the adapter shows.
 */
package com.torteno.W_clock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_clock.adapter.AdapterTimezone;
import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.W_clock.timezone.ItemCountry;
import com.torteno.W_clock.timezone.ItemTimeZone;
import com.torteno.W_clock.utils.UtilsClock;
import com.torteno.base.BaseActivity;
import com.torteno.custom.LayoutClock;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TimeZoneActivity extends BaseActivity {
    /**
     * Created only when `pos` is not 0; otherwise it stays null.
     */
    public LayoutClock[] clocks;
    public View vDel;
    public EditText edt;
    /**
     * Read from the `data_pos` extra, which defaults to 0 when absent; it decides single or multi
     * pick.
     */
    public int pos;
    public AdapterTimezone adapterTimezone;
    /**
     * Four slots that match `clocks` by index; a null entry means that clock is empty.
     */
    public ItemTimeShow[] show;
    public ArrayList<ItemTimeShow> arrTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timezone);
        pos = getIntent().getIntExtra("data_pos", 0);
        // `initView` must run first because the handler callback set up in `initData` uses
        // `adapterTimezone`.
        initView();
        initData();
    }

    private void initData() {
        show = new ItemTimeShow[4];
        arrTime = new ArrayList<>();
        // A `Handler` built here, on the main thread, is bound to the main looper, so the callback
        // runs on the UI thread after the worker sends its message.
        new Thread(new TimeZoneRunnable(this,new Handler(msg -> {
            adapterTimezone.setData(arrTime);
            return true;
        }))).start();
    }


    private void initView() {
        vDel = findViewById(R.id.im_del);
        vDel.setOnClickListener(v -> edt.setText(""));

        // In multi mode, the four clocks are wired up and the label changes; in single mode, the
        // bottom bar holding them is hidden.
        if (pos != 0) {
            ((TextView) findViewById(R.id.tv_cancel)).setText(R.string.done);
            clocks = new LayoutClock[4];
            int[] ides = {R.id.cl_1, R.id.cl_2, R.id.cl_3, R.id.cl_4};
            for (int i = 0; i < clocks.length; i++) {
                clocks[i] = findViewById(ides[i]);
                clocks[i].setRemoveClock(TimeZoneActivity.this::onRemove);
            }
        }else {
            findViewById(R.id.ll_bot).setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.rv_timezone);
        adapterTimezone = new AdapterTimezone(TimeZoneActivity.this::onItem);
        recyclerView.setAdapter(adapterTimezone);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));

        edt = findViewById(R.id.edt_search);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The text is lowercased here because the adapter lowercases only the item fields,
                // not the query.
                adapterTimezone.search(s.toString().toLowerCase());

                // The clear button shows only while there is text to clear.
                vDel.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }

    // pos 0: single pick, pos 10: at least one city, otherwise all four cities required
    public void onDoneClick(View view) {
        if (pos != 0) {
            // For any other non-zero `pos`, every slot must be filled. For example, if slot 2 is
            // null, a toast appears and the screen stays open.
            if (pos != 10) {
                boolean b = true;
                for (ItemTimeShow sh : show) {
                    if (sh == null) {
                        b = false;
                        break;
                    }
                }
                if (!b) {
                    Toast.makeText(this, getString(R.string.four_city), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // The whole array is serialized, so the result keeps the slot order.
                intent.putExtra("result_mul", new Gson().toJson(show));
                setResult(RESULT_OK, intent);
            } else {
                // Null slots are dropped, so slots [A, null, B, null] produce [A, B].
                ArrayList<ItemTimeShow> arr = new ArrayList<>();
                for (ItemTimeShow sh : show) {
                    if (sh != null) {
                        arr.add(sh);
                    }
                }

                if (arr.size() == 0) {
                    Toast.makeText(this, getString(R.string.one_city), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("result_mul", new Gson().toJson(arr));
                setResult(RESULT_OK, intent);
            }
        } else {
            // In single mode a choice is returned by `onItem`, so Done only cancels.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Runs on the worker thread. It sizes the buffer from `available()`, decodes the bytes with
     * the default charset and parses them as a list of countries. Each zone of each country
     * becomes one row, so a country with three zones gives three rows. On `IOException`, `json`
     * stays empty and nothing is added, but message 1 is still sent, so the adapter receives an
     * empty list.
     */
    public void loadCountries(Handler handler) {
        String json = "";
        try {
            InputStream is = getAssets().open("country.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ignored) {
        }
        if(!json.isEmpty()){
            ArrayList<ItemCountry> arrayList = new Gson().fromJson(json, new TypeToken<ArrayList<ItemCountry>>() {}.getType());
            if(arrayList!=null&&arrayList.size()>0){
                for (ItemCountry item : arrayList) {
                    for (ItemTimeZone timeZone : item.timezones) {
                        arrTime.add(new ItemTimeShow(item.alpha3, item.name, timeZone.name, timeZone.offset, timeZone.shortname));
                    }
                }
            }
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Finds the clock by identity and frees its slot, so the next tapped item fills that slot.
     */
    public void onRemove(View view) {
        for (int i = 0; i < clocks.length; i++) {
            if (view == clocks[i]) {
                show[i] = null;
            }
        }
    }

    /**
     * In multi mode the item goes into the first empty slot. For example, with slots [A, null, C,
     * null] it lands in index 1. When all four slots are full, the tap changes nothing.
     */
    public void onItem(ItemTimeShow item) {
        if (pos == 0) {
            Intent intent = new Intent();
            intent.putExtra("result_one", new Gson().toJson(item));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            for (int i = 0; i < show.length; i++) {
                if (show[i] == null) {
                    show[i] = item;
                    clocks[i].setBm(UtilsClock.getBmClock(this, true, item.alpha3, item.name));
                    break;
                }
            }
        }
    }
}

/**
 * Runs `loadCountries` off the main thread; the activity and handler are fixed at construction.
 */
final class TimeZoneRunnable implements Runnable{
    private final TimeZoneActivity activity;
    private final Handler handler;
    public TimeZoneRunnable(TimeZoneActivity activity,Handler handler){
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        activity.loadCountries(handler);
    }
}
