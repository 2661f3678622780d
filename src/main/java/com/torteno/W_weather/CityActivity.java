/*
 * Lets the user pick a city from the bundled city.json asset and returns it to the caller.
 * onCreate creates the empty arrCity list and builds the search field and list. loadData then
 * shows a loading dialog and starts a CityLoader thread that parses the asset into arrCity. A
 * message to a Handler made on the main thread closes the dialog and gives the list to the
 * adapter. Typing filters the adapter with the lowercased text, and choosing a city finishes with
 * it as JSON in the "data" extra.
 */
package com.torteno.W_weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.torteno.R;
import com.torteno.W_weather.adapter.CityAdapter;
import com.torteno.W_weather.utils.ItemCity;
import com.torteno.dialogs.ContactDialog;
import com.torteno.utils.Global;
import com.torteno.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CityActivity extends AppCompatActivity implements CityAdapter.CityResult {


    public EditText edt;
    public View vDel;
    public CityAdapter cityAdapter;
    public ContactDialog loadingDialog;
    public ArrayList<ItemCity> arrCity;


    private void initView() {

        vDel = findViewById(R.id.im_del);
        vDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // search and hides this button.
                edt.setText("");
            }
        });

        edt = findViewById(R.id.edt_search);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                cityAdapter.search(s.toString().toLowerCase());

                if (s.length() == 0) {
                    vDel.setVisibility(View.GONE);
                } else {
                    vDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        RecyclerView rvTz = findViewById(R.id.rv_timezone);
        rvTz.setAdapter(cityAdapter = new CityAdapter(this));
        rvTz.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void loadData() {
        loadingDialog = new ContactDialog(this);
        loadingDialog.show();

        // Built on the thread that calls loadData (the main thread from onCreate), so
        // handleMessage runs there, and the adapter gets arrCity only after the worker has
        // finished filling it.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                cityAdapter.setData(arrCity);
                return true;
            }
        });
        new Thread(new CityLoader(this, handler)).start();
    }


    // Runs on a worker thread, then notifies the handler
    void loadCityData(Handler handler) {
        // An empty asset skips parsing, but the message is still sent, so the dialog closes and
        // the adapter gets an empty list.
        String data = Utils.readAssetText(this, "city.json");

        if (!data.isEmpty()) {
            ArrayList<ItemCity> cities = new Gson().fromJson(data, new TypeToken<ArrayList<ItemCity>>() {
            }.getType());

            // Fills arrCity from the worker thread; arrCity must exist before loadData starts that
            // thread, which the order in onCreate ensures.
            if (cities != null) arrCity.addAll(cities);
        }

        handler.sendEmptyMessage(1);
    }


    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        Global.mSetBar(this);

        arrCity = new ArrayList<>();

        initView();
        loadData();
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }


    @Override
    public void onResult(ItemCity item) {

        // The caller reads this JSON from the "data" extra; WeatherSetupActivity does so for
        // request 653.
        String data = new Gson().toJson(item);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("data", data);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

}
