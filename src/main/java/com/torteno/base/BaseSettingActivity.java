/*
 * Shared settings screen where the user edits one widget and watches a live preview. Tabs built in
 * initView set key, the R.string id of the section being edited, and onTapItemClick shows the
 * matching adapter in one RecyclerView. Adapter callbacks write into itemWidget and call
 * updateImg, which renders the preview on a worker thread and posts the bitmap back. Choosing
 * one's own picture runs through a file chooser, then UCrop, then a saved JPEG. onApply returns
 * the widget as JSON to the caller.
 */
package com.torteno.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.adapters.AvatarAdapter;
import com.torteno.adapters.FontsAdapter;
import com.torteno.adapters.IconsAdapter;
import com.torteno.adapters.ItemBgAdapter;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.custom.ViewTab;
import com.torteno.dialogs.EditDialog;
import com.torteno.icon.item.ItemPaths;
import com.torteno.item.ItemBackground;
import com.torteno.utils.Global;
import com.torteno.utils.Utils;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class BaseSettingActivity extends BaseCompactActivity {
  public ImageView imShow;
  /**
   * R.string id of the current tab, 0 until initView selects the first tab; also names the folder
   * for cropped pictures and the colour entry in itemWidget.
   */
  public int key;
  public TextView tv_title, tv_content;

  public RecyclerView rv;
  public AvatarAdapter adapterAvatar;
  public ItemBgAdapter adapterBackground;
  public IconsAdapter adapterIcon;
  public FontsAdapter adapterFonts;


  /**
   * array_actions holds R.string ids for the tabs and must not be empty, since its first entry is
   * selected at once; a title of "null" in any letter case keeps the layout's title.
   */
  public void initView(int[] array_actions, String mTitle) {
    tv_title = findViewById(R.id.tv_title);
    tv_content = findViewById(R.id.tv_content);
    if (!mTitle.equalsIgnoreCase("null")) {
      tv_title.setText("" + mTitle);
    }
    imShow = findViewById(R.id.im_preview);

    RelativeLayout.LayoutParams rl;
    // Size 1 previews are square at two fifths of the screen width, e.g. 432 px on a 1080 px
    // screen; other sizes fill the parent with a margin of twice _15dp on each side.
    if (itemWidget.getSize() == 1) {
      int h = getResources().getDisplayMetrics().widthPixels * 2 / 5;
      rl = new RelativeLayout.LayoutParams(h, h);
    } else {
      rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
      int m = (int) getResources().getDimension(R.dimen._15dp);
      m *= 2;
      rl.setMargins(m, m, m, m);
    }
    rl.addRule(RelativeLayout.CENTER_IN_PARENT);
    imShow.setLayoutParams(rl);

    rv = findViewById(R.id.rv_color);
    ViewTab view_tab = findViewById(R.id.view_tab);
    view_tab.setTabs(array_actions, new ViewTab.TabListener() {
      @Override public void onTabSelected(int position) {
        onTapItemClick(position);
      }
    });
    // key starts at 0, so this call always switches to the first tab.
    onTapItemClick(array_actions[0]);

    updateImg();
  }

  /**
   * Only JPEG and PNG are offered; the pick comes back to onActivityResult under requestId.
   */
  private void pickImage(int requestId) {
    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE);
    String[] mimeTypes = {"image/jpeg", "image/png"};
    pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

    startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.app_name)),
            requestId);
    AppOpenManager.isAnyOtherFullAdShowing = true;
  }

  public int requestId;

  /**
   * On Android 10 and later the id is not kept in requestId; both paths open the picker.
   */
  private void requestPer(int id) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      pickImage(id);
    } else {
      requestId = id;
      pickImage(id);
    }
  }

  /**
   * Type 10 widgets always leave with the countdown enabled; AddWidgetActivity.onActivityResult
   * reads this JSON extra back.
   */
  public void returnResult() {
    if (itemWidget.getType() == 10) itemWidget.setCountdownEna(true);

    Intent intent = new Intent();
    Gson gson = new Gson();
    String json = gson.toJson(itemWidget);
    intent.putExtra("data_item_widget", json);

    setResult(RESULT_OK, intent);
    finish();
  }

  public boolean handleImageMessage(Message message) {
    Bitmap b = (Bitmap) message.obj;
    imShow.setImageBitmap(b);
    return true;
  }

  public void applyTitle(String t) {
    itemWidget.setTitle(t);
    updateImg();
  }

  /**
   * Runs on the UpdateImageTask thread; the message with what 1 carries the bitmap to
   * handleImageMessage on the handler's thread.
   */
  public void renderPreview(Handler handler) {
    Bitmap b = BaseProviderClass.getWidgetBitmap(this, itemWidget);
    Message message = new Message();
    message.what = 1;
    message.obj = b;
    handler.sendMessage(message);
  }


  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) return;

    String nameBg;
    // 301 comes from the background picker and 302 from the avatar picker; both go through UCrop
    // before anything is saved.
    if (requestCode == 302 || requestCode == 301) {
      try {
        File dir = new File(Utils.getAppDataDirectory(this) + "/" + getString(key) + "/");
        if (!dir.exists()) {
          dir.mkdirs();
        }

        nameBg = System.currentTimeMillis() + ".jpg";

        // Avatars and size-1 backgrounds crop 1:1 at most 512 px; size-2 backgrounds crop 800:377
        // at most 1087 px; other backgrounds crop 1:1 at most 1087 px.
        int w = 1, h = 1;
        int maxSize = 512;
        if (requestCode == 301) {
          if (itemWidget.getSize() == 2) {
            w = 800;
            h = 377;
          }
          if (itemWidget.getSize() != 1) {
            maxSize = 1087;
          }
        }
        Uri imageUri = data.getData();
        // UCrop writes the crop into the cache dir; the kept copy is made when UCrop.REQUEST_CROP
        // returns.
        UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), nameBg))).withAspectRatio(w, h).withMaxResultSize(maxSize, maxSize).start(this);
      } catch (Exception e) {
        Toast.makeText(this, getString(R.string.error_cant_open_image), Toast.LENGTH_SHORT).show();
      }
    } else {
      // Saves the cropped bitmap in the key folder, named from the key text, the widget size and
      // the time. It then goes to the background adapter and bgImage when key is bg_color,
      // otherwise to the avatar adapter and avatar; errors are only logged.
      if (requestCode == UCrop.REQUEST_CROP) {
        try {
          InputStream in = getContentResolver().openInputStream(UCrop.getOutput(data));
          Bitmap b = BitmapFactory.decodeStream(in, null, null);
          in.close();
          if (b != null) {
            String f = Utils.getAppDataDirectory(this) + "/" + getString(key) + "/";
            String bb = getString(key) + itemWidget.getSize()+"_" + System.currentTimeMillis() + ".jpg";
            Utils.saveBitmapAsJpeg(f + bb, b);
            if (key == R.string.bg_color) {
              adapterBackground.addCustomBackground(f + bb);
              itemWidget.setBgImage(f + bb);
            } else {
              adapterAvatar.addAvatar(f+bb);
              itemWidget.setAvatar(f + bb);
            }
            updateImg();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  public void onApply(View view) {
    returnResult();
  }

  /**
   * A null avatar starts the image picker with code 302.
   */
  public void onAvatar(String ava) {
    if (ava == null) {
      requestPer(302);
    } else {
      itemWidget.setAvatar(ava);
      updateImg();
    }
  }

  public void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * A null item starts the picker with code 301. For key color the colour is stored under the
   * bg_color name; keys other than color and bg_color store it under their own name.
   */
  public void onBackgroundResult(int pos, ItemBackground i) {
    if (i != null) {
      if (key == R.string.color) {
        itemWidget.putColor(getString(R.string.bg_color), i.getItemColorDefault().cS);
      } else if (key == R.string.bg_color) {
        // A picture takes priority over colours, and choosing a colour clears bgImage.
        if (i.getImage() != null && !i.getImage().isEmpty()) {
          itemWidget.setBgImage(i.getImage());
        } else {
          itemWidget.setBgImage(null);
          int cC = i.getItemColorDefault().cC;
          int cE = i.getItemColorDefault().cE;
          // When cC and cE are both -1 the background is a single colour. Otherwise the plain
          // colour is set to -1 and cS, cC and cE become the top, centre and bottom clock
          // background colours.
          if (cC == -1 && cE == -1) {
            itemWidget.putColor(getString(key), i.getItemColorDefault().cS);
          } else {
            itemWidget.putColor(getString(key), -1);
            itemWidget.setColorBgClockTop(i.getItemColorDefault().cS);
            itemWidget.setColorBgClockCen(cC);
            itemWidget.setColorBgClockBot(cE);
          }
        }
        updateImg();
        return;
      } else {
        itemWidget.putColor(getString(key), i.getItemColorDefault().cS);
      }
      updateImg();
    } else {
      requestPer(301);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Global.mSetBar(this);
    setContentView(R.layout.activity_widget_setting);
    FrameLayout mFlBanner = findViewById(R.id.mFlBanner);
    BannerNativeAdUtils.loadBannerAd(this,mFlBanner);
  }

  public void onEditClick(View view) {
    EditDialog d = new EditDialog(this, itemWidget.getTitleCountdown(), new EditDialog.OnTextConfirmListener() {
      @Override
      public void onTextConfirmed(String text) {
        applyTitle(text);
      }
    });
    d.show();
  }

  /**
   * key font sets the main font; any other key, such as font_2, sets the font of the day text.
   */
  public void onFont(String font) {
    if (key == R.string.font) {
      itemWidget.setFont(font);
    } else {
      itemWidget.setFontTvDay(font);
    }
    updateImg();
  }

  public void onResultIcon(ArrayList<ItemPaths> res) {
    itemWidget.setArrIcon(res);
    updateImg();
  }

  public void onTapItemClick(int id) {
    // Tapping the current tab again does nothing. One ItemBgAdapter serves both bg_color and the
    // colour tabs: whichever branch runs first creates it with its flag (false for bg_color, true
    // for the others), and later branches reuse it, switching between restoreFullList and
    // showDefaultList.
    if (key != id) {
      key = id;
      if (key == R.string.bg_color) {
        if (adapterBackground == null) {
          adapterBackground = new ItemBgAdapter(this, itemWidget.getSize(), false,
                  new ItemBgAdapter.OnBackgroundSelectedListener() {
                    @Override
                    public void onBackgroundSelected(int pos, ItemBackground item) {
                      onBackgroundResult(pos, item);
                    }
                  });
        }
        if (rv.getAdapter() != adapterBackground) {
          rv.setAdapter(adapterBackground);
          rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        }
        adapterBackground.restoreFullList();
      } else if (key == R.string.color || key == R.string.tv_color || key == R.string.today || key == R.string.other) {
        if (adapterBackground == null) {
          adapterBackground = new ItemBgAdapter(this, itemWidget.getSize(), true,
                  new ItemBgAdapter.OnBackgroundSelectedListener() {
                    @Override
                    public void onBackgroundSelected(int pos, ItemBackground item) {
                      onBackgroundResult(pos, item);
                    }
                  });
        }

        if (rv.getAdapter() != adapterBackground) {
          rv.setAdapter(adapterBackground);
          rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        }
        adapterBackground.showDefaultList();
        rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
      } else if (key == R.string.font || key == R.string.font_2) {
        if (adapterFonts == null) {
          adapterFonts = new FontsAdapter(this, "AG", new FontsAdapter.OnFontSelectedListener() {
            @Override
            public void onFontSelected(String font) {
              onFont(font);
            }
          });
        }
        rv.setAdapter(adapterFonts);
        rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
      } else if (key == R.string.avatar) {
        if (adapterAvatar == null) {
          adapterAvatar = new AvatarAdapter(this, new AvatarAdapter.OnAvatarSelectListener() {
            @Override
            public void onAvatarSelected(String item) {
              onAvatar(item);
            }
          });
        }

        rv.setAdapter(adapterAvatar);
        rv.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
      } else if (key == R.string.icon) {
        if (adapterIcon == null) {
          adapterIcon = new IconsAdapter(this, new IconsAdapter.OnPathsSelectedListener() {
            @Override
            public void onPathsSelected(ArrayList<ItemPaths> res) {
              onResultIcon(res);
            }
          });
        }

        rv.setAdapter(adapterIcon);
        rv.setLayoutManager(new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false));
      }

    }
  }

  /**
   * Each call starts a new thread. The Handler is bound to the calling thread's looper, so calls
   * from the main thread get the bitmap delivered there.
   */
  public void updateImg() {
    new Thread(new UpdateImageTask(this,
            new Handler(new Handler.Callback() {
              @Override
              public boolean handleMessage(Message message) {
                return handleImageMessage(message);
              }
            }))).
            start();
  }

}
