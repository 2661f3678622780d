/*
 * Base for the widget screens: onCreate reads the widget JSON from the data_item_widget extra and
 * the data_flag_change flag into itemWidget and isUpdate. After that itemWidget is never null,
 * because missing or empty JSON gives a new ItemWidget.
 */
package com.torteno.base;

import android.content.Intent;
import android.os.Bundle;

import com.torteno.item.ItemWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseCompactActivity extends BaseActivity {

  public ItemWidget itemWidget;
  public boolean isUpdate;

  private void initData() {
    Intent i = getIntent();
    if (i != null) {
      String item = i.getStringExtra("data_item_widget");
      isUpdate = i.getBooleanExtra("data_flag_change", false);
      if (item != null && !item.isEmpty()){
        Gson g = new Gson();
        itemWidget = g.fromJson(item, new CompactItemTypeToken().getType());
      }
    }
    if(itemWidget == null){
      itemWidget = new ItemWidget();
    }
  }
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initData();
  }

  public class CompactItemTypeToken extends TypeToken<ItemWidget> {
  }
}
