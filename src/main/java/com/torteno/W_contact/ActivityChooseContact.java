/*
 * Lets the user pick contacts: it shows every loaded contact in a searchable vertical list and the
 * current picks in a horizontal strip, then returns the picks as JSON. Picks arriving in the
 * "data_pos" extra seed selectedContacts, and the same list objects are handed to both adapters,
 * so loadContactData must run before initView. Tapping a row adds a contact unless its id is
 * already picked, and removing one from the strip refreshes its matching row in the full list.
 * Contacts arrive asynchronously through ChooseContactCallback into addLoadedContacts.
 */
package com.torteno.W_contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.adapters.ChooseContactAdapter;
import com.torteno.adapters.ContactsAdapter;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.base.BaseActivity;
import com.torteno.icon.item.ItemPaths;
import com.torteno.utils.ContactUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ActivityChooseContact extends BaseActivity implements ChooseContactAdapter.OnContactSelectListener, ContactsAdapter.OnRemoveListener {
    public ChooseContactAdapter chooseContactAdapter;
    /**
     * Clear-search button. Its visibility follows whether the search text is empty.
     */
    public View deleteButton;
    public EditText searchEditText;

    public RecyclerView chooseRecycler;
    public ContactsAdapter contactsAdapter;
    /**
     * Contacts currently picked, compared by id to catch duplicates. This list also feeds the
     * horizontal strip and is the result that onDone sends back.
     */
    public ArrayList<ItemPaths> selectedContacts;
    /**
     * Every contact received from the loader, in arrival order. It feeds the searchable list.
     */
    public ArrayList<ItemPaths> allContacts;

    private void initView() {
        // The done view ends the screen through onDone, which returns the picks.
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDone(view);
            }
        });
        this.deleteButton = findViewById(R.id.im_del);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires SearchTextWatcher, which hides this button and filters
                // with an empty query.
                searchEditText.setText("");
            }
        });
        this.searchEditText = findViewById(R.id.edt_search);
        this.searchEditText.addTextChangedListener(new SearchTextWatcher());

        // Both adapters get the lists built in loadContactData, which onCreate calls first. If
        // they were built earlier, they would receive null.
        chooseContactAdapter = new ChooseContactAdapter(allContacts, selectedContacts, this);
        RecyclerView contactRecyclerView = findViewById(R.id.rv_contact);
        contactRecyclerView.setHasFixedSize(true);
        contactRecyclerView.setAdapter(chooseContactAdapter);
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        contactsAdapter = new ContactsAdapter(selectedContacts, this);
        this.chooseRecycler = findViewById(R.id.rv_choose);
        this.chooseRecycler.setHasFixedSize(true);
        this.chooseRecycler.setAdapter(contactsAdapter);
        this.chooseRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @SuppressLint({"NotifyDataSetChanged"})
    private void loadContactData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing, null or empty extra leaves selectedContacts null here, and the check
            // below swaps in an empty list.
            String contactDataStr = intent.getStringExtra("data_pos");
            if (contactDataStr != null && !contactDataStr.isEmpty()) {
                this.selectedContacts = (new Gson()).fromJson(contactDataStr, new ChooseContactTypeToken(this).getType());
            }
        }
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }
        this.allContacts = new ArrayList<>();
        // The callback calls addLoadedContacts, which uses chooseContactAdapter. initView creates
        // that adapter after this method returns.
        ContactUtils.fetchContactsAsync(this, false, new ChooseContactCallback(this));
    }

    @Override
    public void onContactSelected(int pos, ItemPaths item) {
        // Matching is by id, not object identity, because preselected items are rebuilt from JSON
        // as new objects.
        for (ItemPaths contact : this.selectedContacts) {
            if (contact.id.equals(item.id)) {
                return;
            }
        }
        this.selectedContacts.add(item);
        // The new item is always appended, so the insert notice and the scroll both use the last
        // index.
        this.contactsAdapter.notifyItemInserted(this.selectedContacts.size() - 1);
        this.chooseRecycler.scrollToPosition(this.selectedContacts.size() - 1);
        // Redraws the tapped row in the full list after the pick.
        this.chooseContactAdapter.notifyItemChanged(pos);
    }

    @Override
    public void onRemove(int pos) {
        // The item is read before removal because its id is needed to find its row in the full
        // list.
        ItemPaths removedContact = this.selectedContacts.get(pos);
        this.selectedContacts.remove(pos);
        // Only the filtered rows are searched. If a search hides the removed contact, no row is
        // refreshed, and the first id match ends the loop.
        for (int i = 0; i < this.chooseContactAdapter.getFilteredItems().size(); i++) {
            if (this.chooseContactAdapter.getFilteredItems().get(i).id.equals(removedContact.id)) {
                this.chooseContactAdapter.notifyItemChanged(i);
                break;
            }
        }
        this.contactsAdapter.notifyItemRemoved(pos);
    }

    public void addLoadedContacts(ArrayList<ItemPaths> arrayList) {
        // Contacts that arrive after the activity is destroyed are dropped.
        if (!isDestroyed()) {
            allContacts.addAll(arrayList);
            this.chooseContactAdapter.filter("");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        loadContactData();
        initView();

        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
    }

    public void onDone(View view) 
    {
        Intent intent = new Intent();
        // An empty selection sends RESULT_OK with no "data_pos" extra, and the caller's
        // onChooseResult then keeps its preview.
        if (this.selectedContacts.size() > 0) {
            String selectedContactsJson = (new Gson()).toJson(this.selectedContacts);
            intent.putExtra("data_pos", selectedContactsJson);
        }
        setResult(RESULT_OK, intent);
        finish();
    }



    /**
     * Drives the search box: each edit toggles the clear button and passes the lowercased text to
     * the adapter's filter. For example, typing "Ann" filters with "ann".
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            deleteButton.setVisibility(charSequence.toString().isEmpty() ? View.GONE : View.VISIBLE);
            chooseContactAdapter.filter(charSequence.toString().toLowerCase());
        }
    }

    /**
     * Subclassing TypeToken keeps the generic type ArrayList<ItemPaths> at runtime, so Gson builds
     * ItemPaths elements instead of generic maps.
     */
    public class ChooseContactTypeToken extends TypeToken<ArrayList<ItemPaths>> {
        public ChooseContactTypeToken(ActivityChooseContact activityChooseContact) {
        }
    }
}
