/*
 * Lets the user put a configured widget on the home screen, or save changes to one that is already
 * placed. The widget comes from BaseCompactActivity as itemWidget. A new widget goes through a
 * launcher pin request, and its success broadcast reaches the receiver registered in onCreate.
 * That receiver stores the assigned id, appends the widget to the list kept by Global, draws it
 * and finishes. A widget that already has an id is saved or replaced in that list directly;
 * isStartRequest and timeCheck let onResume close the screen right after a pin request.
 */
package com.torteno.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torteno.R;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.item.ItemWidget;
import com.torteno.provider.ProviderOne;
import com.torteno.provider.ProviderThr;
import com.torteno.provider.ProviderTwo;
import com.torteno.utils.Global;
import com.torteno.utils.OnWeatherAct;
import com.torteno.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AddWidgetActivity extends BaseCompactActivity implements OnWeatherAct {

  /**
   * Set to true only by the receiver after a pinned widget is stored; being static, it outlives
   * this activity instance.
   */
  public static boolean isWidgetAdded = false;
  public boolean isStartRequest;
  /**
   * Time of the last onPause in milliseconds; it is 0 before the first pause, so the first
   * onResume never falls inside the window.
   */
  public long timeCheck;
  /**
   * Handles the callback broadcast that requestPinAppWidget sends from onAddWidget.
   */
  public final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      // Missing extras leave the id invalid and lead to the error toast.
      int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
      if (extras != null) {
        mAppWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
      }
      if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        // The id read from the broadcast is stored on itemWidget so later updates can find this
        // entry by id.
        itemWidget.setIdWidget(mAppWidgetId);
        ArrayList<ItemWidget> list = Global.getWidgetList(AddWidgetActivity.this);
        list.add(itemWidget);
        Global.saveWidgetList(AddWidgetActivity.this, list);
        BaseProviderClass.startBitmapThread(context, AppWidgetManager.getInstance(AddWidgetActivity.this), itemWidget);
        Toast.makeText(context, context.getString(R.string.widget_added), Toast.LENGTH_SHORT).show();
        isWidgetAdded = true;
        finish();
      } else Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }
  };

  /**
   * Hook run after onActivityResult replaces itemWidget; it has no body in this class.
   */
  public void updateAdapter() {

  }

  private void finishRequest() {
    isStartRequest = false;
    finish();
  }

  /**
   * Takes back an edited widget from a screen started with request code 1, from the same
   * data_item_widget JSON extra that BaseSettingActivity.returnResult writes; other codes,
   * cancelled results, empty JSON or a null parse leave itemWidget unchanged.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (requestCode == 1) {
        if (data != null) {
          String item = data.getStringExtra("data_item_widget");
          if (item != null && !item.isEmpty()) {
            Gson g = new Gson();
            ItemWidget i = g.fromJson(item, new AddWidgetTypeToken().getType());
            if (i != null) {
              itemWidget = i;
              updateAdapter();
            }
          }
        }
      }
    }
  }

  /**
   * An invalid id means the widget is not on the home screen yet, so it is pinned; otherwise it is
   * saved and the screen closes.
   */
  public void onAddWidget(View view) {
    if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
      /**OREO **/
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        AppWidgetManager mAppWidgetManager =
                this.getSystemService(AppWidgetManager.class);
        ComponentName myProvider = null;
        // Type 1 uses ProviderTwo only for size 3, else ProviderOne; other types map size 1, 2 and
        // anything else to ProviderOne, ProviderTwo and ProviderThr. Example: type 4 with size 3
        // gives ProviderThr.
        if (itemWidget.getType() == 1) {
          if (itemWidget.getSize() == 3) {
            myProvider = new ComponentName(this, ProviderTwo.class);
          } else
            myProvider = new ComponentName(this, ProviderOne.class);
        } else {
          if (itemWidget.getSize() == 1) {
            myProvider = new ComponentName(this, ProviderOne.class);
          } else if (itemWidget.getSize() == 2) {
            myProvider = new ComponentName(this, ProviderTwo.class);
          } else myProvider = new ComponentName(this, ProviderThr.class);
        }

        if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {
          isStartRequest = true;
          Intent pinnedWidgetCallbackIntent = new Intent();
          pinnedWidgetCallbackIntent.setAction("action_added");
          pinnedWidgetCallbackIntent.setPackage(getPackageName());
          // Mutable on Android 12 and later so the system can add EXTRA_APPWIDGET_ID to this
          // broadcast; the package and action route it to the receiver registered in onCreate.
          PendingIntent successCallback = PendingIntent.getBroadcast(this, 0,
                  pinnedWidgetCallbackIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
          mAppWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
        } else {
          Toast.makeText(this, getString(R.string.error_widget_pinning_not_supported_by_launcher), Toast.LENGTH_SHORT).show();
        }
      } else {
        // Pinning needs Android 8.0, so older versions just close the screen.
        finishRequest();
      }
    } else {
      if (!isUpdate) {
        // The widget already has an id, so it is appended and its JSON is returned to the caller.
        ArrayList<ItemWidget> res = Global.getWidgetList(this);
        res.add(itemWidget);
        Global.saveWidgetList(this, res);
        Intent returnIntent = new Intent();
        Gson gson = new Gson();
        String json = gson.toJson(itemWidget);
        returnIntent.putExtra("data_item_widget", json);
        setResult(RESULT_OK, returnIntent);
      } else {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        BaseProviderClass.startBitmapThread(this, appWidgetManager, itemWidget);
        // Removes the first stored entry with the same id and appends the edited one, so an update
        // moves the entry to the end. The break stops the for-each loop right after the removal,
        // before it can fail on the changed list.
        ArrayList<ItemWidget> res = Global.getWidgetList(this);
        for (ItemWidget s : res) {
          if (s.getIdWidget() == itemWidget.getIdWidget()) {
            res.remove(s);
            break;
          }
        }
        res.add(itemWidget);
        Global.saveWidgetList(this, res);
        Toast.makeText(this, getString(R.string.widget_changed), Toast.LENGTH_SHORT).show();
      }

      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // While an existing widget is being edited, back does nothing.
    if (!isUpdate) super.onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Global.mSetBar(this);
    // Registered for the whole life of the activity and unregistered in onDestroy; not exported,
    // so only this app's broadcasts reach it.
    registerReceiver(receiver, new IntentFilter("action_added"),
            Context.RECEIVER_NOT_EXPORTED);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(receiver);
  }

  @Override
  public void onPause() {
    super.onPause();
    timeCheck = System.currentTimeMillis();
  }

  @Override
  public void onResume() {
    super.onResume();
    long t = System.currentTimeMillis();
    // A pending pin request is closed when this resume comes no more than 195 ms after the last
    // pause. Example: paused at 1000 and resumed at 1150 gives 150, so the screen finishes.
    if (t - timeCheck <= 195 && isStartRequest) {
      finishRequest();
    }
    // Registers this activity as the OnWeatherAct listener on every resume; onWidgetResult then
    // finishes it.
    Utils.scheduleWeatherCallback(this, this);
  }

  @Override
  public void onWidgetResult() {
    finish();
  }

  /**
   * Subclass so that Gson gets the ItemWidget type at runtime.
   */
  public class AddWidgetTypeToken extends TypeToken<ItemWidget> {
  }
}
