/*
 * Opens the widget's stored contacts. With exactly one contact it opens that contact by id and
 * finishes at once, with no list shown. Otherwise, including when there are none, it lists them
 * with ChooseContactAdapter and opens whichever row is tapped. A null contact list is treated as
 * empty.
 */
package com.torteno.W_contact;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.adapters.ChooseContactAdapter;
import com.torteno.base.BaseCompactActivity;
import com.torteno.icon.item.ItemPaths;
import com.torteno.utils.Utils;

import java.util.ArrayList;

public class ActivityShowContact extends BaseCompactActivity implements ChooseContactAdapter.OnContactSelectListener {


    @Override
    public void onContactSelected(int pos,ItemPaths item) {
        // A tap opens the contact by id and leaves this screen open.
        Utils.openContact(this,item.id);
    }

    
    public void onBackClick(View view) {
        onBackPressed();
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_contact);
        ArrayList<ItemPaths> contacts =itemWidget.getContacts();
        if (contacts == null)
            contacts = new ArrayList<>();
        if (contacts.size() == 1) {
            Utils.openContact(ActivityShowContact.this, contacts.get(0).id);
            finish();
        } else {
            // The empty second list means no row starts as picked, so the adapter serves only for
            // display and taps.
            ChooseContactAdapter adapter = new ChooseContactAdapter(contacts, new ArrayList(), this);
            RecyclerView contactRecyclerView = findViewById(R.id.rv_show_contact);
            contactRecyclerView.setHasFixedSize(true);
            contactRecyclerView.setAdapter(adapter);
            contactRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }
    }
}
