/*
 * Lists contacts for picking, with a name filter and a pin shown on contacts already chosen. The
 * full list is kept as given, while filteredItems is a separate copy rebuilt by filter; rows,
 * counts and click positions all refer to that copy. The chosen list is shared with the caller,
 * and the adapter only reads it to draw pins and to enforce the limit of six. It never adds to or
 * removes from that list itself.
 */
package com.torteno.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.custom.AvatarMessage;
import com.torteno.icon.item.ItemPaths;
import com.torteno.listener.ContactClick;

import java.util.ArrayList;

public class ChooseContactAdapter extends RecyclerView.Adapter<ChooseContactAdapter.ContactViewHolder> {

    /**
     * A copy of items taken at construction, so clearing it in filter leaves items intact.
     */
    public final ArrayList<ItemPaths> filteredItems;
    public final ArrayList<ItemPaths> selectedItems;
    /**
     * Kept by reference, not copied; contacts added to it later appear only after the next filter
     * call.
     */
    public final ArrayList<ItemPaths> items;
    public final OnContactSelectListener listener;

    public ChooseContactAdapter(ArrayList<ItemPaths> items,
                                ArrayList<ItemPaths> selectedItems,
                                OnContactSelectListener listener) {
        this.filteredItems = new ArrayList<>(items);
        this.items = items;
        this.selectedItems = selectedItems;
        this.listener = listener;
    }

    public ArrayList<ItemPaths> getFilteredItems() {
        return filteredItems;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(String text) {
        // Rebuilt from the full list on each call, so a new query never narrows an already
        // filtered list. Empty text restores every contact.
        filteredItems.clear();
        if (text.isEmpty()) {
            filteredItems.addAll(items);
        } else {
            for (ItemPaths item : items) {
                // Both the name and the text are lowercased, so case does not matter.
                if (item.opacity.toLowerCase().contains(text.toLowerCase())) {
                    filteredItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseContactAdapter.ContactViewHolder holder, int pos) {
        ItemPaths contact = filteredItems.get(pos);
        holder.nameView.setText(contact.opacity);
        holder.avatarView.setAvatar(contact.data, contact.opacity);
        boolean isSelected = false;
        // Contacts are matched by equal id, not by object identity, so a chosen entry held as a
        // different object with the same id still shows its pin.
        for (ItemPaths item : selectedItems) {
            if (item.id.equals(contact.id)) {
                isSelected = true;
                break;
            }
        }
        if (isSelected) {
            holder.pinView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the pin
            // shows.
            holder.pinView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public ChooseContactAdapter.ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false));
    }

    public interface OnContactSelectListener {
        void onContactSelected(int poss, ItemPaths paths);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final AvatarMessage avatarView;
        public final View pinView;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.im_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            pinView = itemView.findViewById(R.id.v_pin);
            itemView.setOnClickListener(new ContactClick(this, itemView));
        }

        public void onItemSelected(View v, View p) {
            // at most six contacts can be chosen
            if (selectedItems.size() == 6) {
                // The limit is checked before the listener, so with six chosen, every tap, even
                // one on a chosen contact, only shows the toast.
                Toast.makeText(v.getContext(), R.string.full_contact, Toast.LENGTH_SHORT).show();
            } else if (listener != null) {
                // The position is within the filtered list, so it can differ from the contact's
                // index in items; the contact itself is passed as well.
                listener.onContactSelected(getLayoutPosition(), filteredItems.get(getLayoutPosition()));
            }
        }
    }
}
