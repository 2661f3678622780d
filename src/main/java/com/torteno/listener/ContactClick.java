package com.torteno.listener;

import android.view.View;

import com.torteno.adapters.ChooseContactAdapter;

/**
 * Hands a click on a contact row back to its view holder.
 */
public final class ContactClick implements View.OnClickListener {
  public final ChooseContactAdapter.ContactViewHolder holder;
  public final View itemView;

  public ContactClick(ChooseContactAdapter.ContactViewHolder holder, View itemView) {
    this.holder = holder;
    this.itemView = itemView;
  }

  @Override
  public void onClick(View v) {
    holder.onItemSelected(v, itemView);
  }
}
