/*
 * Shows the chosen contacts as avatars, each with a remove button whose tap reports the row
 * position to a listener. The list is used as given, not copied, so the caller's changes appear
 * once the adapter is notified.
 */
package com.torteno.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.custom.AvatarMessage;
import com.torteno.icon.item.ItemPaths;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    public final ArrayList<ItemPaths> items;
    public final OnRemoveListener listener;

    public ContactsAdapter(ArrayList<ItemPaths> items, OnRemoveListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactsAdapter.ContactViewHolder holder, int position) {
        // Each avatar is drawn from the contact's data and opacity fields.
        holder.avatarView.setAvatar(items.get(position).data, items.get(position).opacity);
    }

    @NonNull
    @Override
    public ContactsAdapter.ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact_choose, parent, false));
    }

    public interface OnRemoveListener {
        void onRemove(int pos);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public AvatarMessage avatarView;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.im_avatar);
            // Avatar text size scales with the screen at 9% of its width, e.g. 97.2 for 1080 px.
            avatarView.setTextSize(itemView.getResources().getDisplayMetrics().widthPixels * 9f / 100f);
            itemView.findViewById(R.id.im_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called without a null check, so a listener must be supplied; the position is
                    // the row as currently laid out.
                    listener.onRemove(getLayoutPosition());
                }
            });
        }
    }
}
