package com.torteno.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertController;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torteno.R;
import com.torteno.item.ItemBackground;
import com.torteno.item.ItemColorDefault;
import com.torteno.utils.ClockUtils;
import com.torteno.utils.Utils;

import d.b.k.h_2;
import d.x.t;

import e.c.a.d_2;
import e.c.a.g_2;
import e.c.a.i_2;
import e.c.a.k.c_2;

import java.io.File;
import java.util.ArrayList;

/**
 * Backs the background picker. displayedItems is what the grid shows and is refilled from
 * fullItems or defaultItems. Null entries are placeholder slots: position 0 always opens the
 * colour picker, and a null at position 1 shows the add button.
 */
public class ItemBgAdapter extends RecyclerView.Adapter<ItemBgAdapter.ItemBgViewHolder> {
    public final ArrayList<ItemBackground> defaultItems;
    public final ArrayList<ItemBackground> displayedItems;
    public final ArrayList<ItemBackground> fullItems;
    public final OnBackgroundSelectedListener listener;

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int i, ItemBackground itemBackground);
    }

    public class ItemBgViewHolder extends RecyclerView.ViewHolder {
        public final ImageView colorView;

        public ItemBgViewHolder(View view) {
            super(view);
            int dimension = (int) view.getResources().getDimension(R.dimen.pa_rv);
            // Five columns: a fifth of the screen width minus the margin on each side, e.g. 1080 /
            // 5 - 2 * 12 = 192 px. A radius of half the side makes the card round.
            int i = (view.getResources().getDisplayMetrics().widthPixels / 5) - (dimension * 2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i, i);
            layoutParams.setMargins(dimension, dimension, dimension, dimension);
            view.findViewById(R.id.cv).setLayoutParams(layoutParams);
            ((CardView) view.findViewById(R.id.cv)).setRadius((float) (i / 2));
            colorView = view.findViewById(R.id.v_color);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
        }

        public void onItemClicked(View view) {
            int layoutPosition = getLayoutPosition();
            // Position 0 is never a real item; it opens the colour picker dialog and returns
            // before the listener is called.
            if (layoutPosition == 0) {
                Context context = colorView.getContext();
                c_2 builder = new c_2(context);
                builder.a.a.f = colorView.getContext().getString(R.string.choose_color);
                e.c.a.l.c_2 renderer = t.L(e.c.a.c_2.b.FLOWER);
                builder.c.setRenderer(renderer);
                builder.c.setDensity(12);
                Spanned fromHtml = Html.fromHtml("<font color=#1492E6>OK</font>");
                e.c.a.k.a colorListener = new e.c.a.k.a() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, Integer[] numArr) {
                        onColorPicked(dialogInterface, i, numArr);
                    }
                };
                h_2.a dialogBuilder = builder.a;
                e.c.a.k.b positiveListener = new e.c.a.k.b(builder, colorListener);
                AlertController.b positiveParams = dialogBuilder.a;
                positiveParams.h = fromHtml;
                positiveParams.i = positiveListener;
                // The cancel button has an empty handler; pressing it only closes the dialog.
                Spanned fromHtml2 = Html.fromHtml("<font color=#171717>CANCEL</font>");
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                };
                AlertController.b negativeParams = builder.a.a;
                negativeParams.j = fromHtml2;
                negativeParams.k = cancelListener;
                Context dialogContext = negativeParams.a;

                // set up the picker view with the builder's initial colors
                e.c.a.c_2 pickerView = builder.c;
                Integer[] initialColors = builder.p;
                int startOffset = builder.c(initialColors);
                pickerView.j_2 = initialColors;
                pickerView.k = startOffset;
                // The start colour is the initial colour at the builder's chosen index; a null
                // there falls back to -1, opaque white.
                Integer startColor = initialColors[startOffset];
                pickerView.c(startColor == null ? -1 : startColor, true);
                builder.c.setShowBorder(builder.j);
                // When enabled, each slider is added to the builder's layout, linked to the picker
                // view and seeded with the initial colour; all parts share the same border flag.
                if (builder.h) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                            c_2.a(dialogContext, g_2.default_slider_height));
                    builder.d = new e.c.a.m.c_2(dialogContext);
                    builder.d.setLayoutParams(params);
                    builder.b.addView(builder.d);
                    builder.c.setLightnessSlider(builder.d);
                    builder.d.setColor(builder.b(builder.p));
                    builder.d.setShowBorder(builder.j);
                }
                if (builder.i) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                            c_2.a(dialogContext, g_2.default_slider_height));
                    builder.e_4 = new e.c.a.m.b(dialogContext);
                    builder.e_4.setLayoutParams(params);
                    builder.b.addView(builder.e_4);
                    builder.c.setAlphaSlider(builder.e_4);
                    builder.e_4.setColor(builder.b(builder.p));
                    builder.e_4.setShowBorder(builder.j);
                }
                boolean colorEditEnabled = builder.k;
                int i = 0;
                if (colorEditEnabled) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    builder.f = (EditText) View.inflate(dialogContext, i_2.color_edit, null);
                    builder.f.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    builder.f.setSingleLine();
                    // Visibility 8 is GONE and 0 is VISIBLE.
                    builder.f.setVisibility(8);
                    // The length limit is 9 characters when the alpha slider is on and 7
                    // otherwise.
                    int maxLength = builder.i ? 9 : 7;
                    builder.f.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    builder.b.addView(builder.f, params);
                    builder.f.setText(t.H(builder.b(builder.p), builder.i));
                    builder.c.setColorEdit(builder.f);
                }
                if (builder.l) {
                    builder.g = (LinearLayout) View.inflate(dialogContext, i_2.color_preview, null);
                    builder.g.setVisibility(8);
                    builder.b.addView(builder.g);
                    if (builder.p.length != 0) {
                        int index = 0;
                        while (true) {
                            Integer[] colors = builder.p;
                            // Swatches stop at the end of the colours, after builder.m of them, or
                            // at the first null colour, whichever comes first.
                            if (index >= colors.length || index >= builder.m || colors[index] == null) {
                                break;
                            }
                            LinearLayout layout = (LinearLayout) View.inflate(dialogContext, i_2.color_selector, null);
                            ((ImageView) layout.findViewById(e.c.a.h_2.image_preview))
                                    .setImageDrawable(new ColorDrawable(builder.p[index].intValue()));
                            builder.g.addView(layout);
                            index++;
                        }
                    } else {
                        ((ImageView) View.inflate(dialogContext, i_2.color_selector, null)).setImageDrawable(new ColorDrawable(-1));
                    }
                    builder.g.setVisibility(0);
                    e.c.a.c_2 previewPickerView = builder.c;
                    LinearLayout preview = builder.g;
                    Integer selectedIndex = builder.c(builder.p);
                    if (preview != null) {
                        previewPickerView.H = preview;
                        // A missing selected index falls back to 0. The swatch at that index gets
                        // a white background, and every swatch is tagged with its own index.
                        if (selectedIndex == null) {
                            selectedIndex = 0;
                        }
                        int childCount = preview.getChildCount();
                        if (childCount != 0 && preview.getVisibility() == 0) {
                            // Reuses i, which is still 0 from its declaration above.
                            for (; i < childCount; i++) {
                                View childAt = preview.getChildAt(i);
                                if (childAt instanceof LinearLayout) {
                                    LinearLayout layout = (LinearLayout) childAt;
                                    if (i == selectedIndex.intValue()) {
                                        layout.setBackgroundColor(-1);
                                    }
                                    ImageView previewImage = (ImageView) layout.findViewById(e.c.a.h_2.image_preview);
                                    previewImage.setClickable(true);
                                    previewImage.setTag(Integer.valueOf(i));
                                    previewImage.setOnClickListener(new d_2(previewPickerView));
                                }
                            }
                        }
                    }
                }
                builder.a.a().show();
                return;
            }
            // In the full list position 1 holds null, so the listener receives null for that row.
            listener.onBackgroundSelected(layoutPosition, ItemBgAdapter.this.displayedItems.get(layoutPosition));
        }

        public void onColorPicked(DialogInterface dialogInterface, int i, Integer[] numArr) {
            // i is taken as the picked colour; 0 is ignored, so fully transparent is never
            // reported. The pick is reported at position 0 as a plain colour with no image.
            if (i != 0) {
                listener.onBackgroundSelected(0, new ItemBackground(new ItemColorDefault(i), null));
            }
        }
    }

    /**
     * i selects which saved files in the bg_color folder are listed: only names containing the
     * bg_color string followed by i. When z is true, displayedItems gets no placeholder, no saved
     * files and no built-in defaults, only the colorNumberList colours.
     */
    public ItemBgAdapter(Context context, int i, boolean z, OnBackgroundSelectedListener onBackgroundSelectedListener) {
        this.listener = onBackgroundSelectedListener;
        fullItems = new ArrayList();
        defaultItems = new ArrayList();
        displayedItems = new ArrayList();
        // fullItems starts with two null slots, defaultItems and displayedItems with at most one,
        // so the lists differ in length; the swap methods compare lengths.
        fullItems.add(null);
        fullItems.add(null);
        defaultItems.add(null);
        if (!z) {
            displayedItems.add(null);
            File file = new File(Utils.getAppDataDirectory(context) + "/" + context.getString(R.string.bg_color));
            if (!file.exists()) {
                // On first run the folder is only created; listFiles can return null, which is
                // checked.
                file.mkdirs();
            } else {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File file2 : listFiles) {
                        if (file2.getName().contains(context.getString(R.string.bg_color) + i)) {
                            ItemBackground itemBackground = new ItemBackground(null, file2.getPath());
                            fullItems.add(itemBackground);
                            displayedItems.add(itemBackground);
                        }
                    }
                }
            }
            for (ItemColorDefault itemColorDefault : ClockUtils.getDefaultColorList()) {
                ItemBackground itemBackground2 = new ItemBackground(itemColorDefault, null);
                fullItems.add(itemBackground2);
                displayedItems.add(itemBackground2);
            }
        }
        // Each colour gets three separate ItemBackground objects, one per list, whereas saved
        // files and built-in defaults share one object between fullItems and displayedItems.
        for (int itemColorDefault2 : context.getResources().getIntArray(R.array.colorNumberList)) {
            fullItems.add(new ItemBackground(new ItemColorDefault(itemColorDefault2), null));
            defaultItems.add(new ItemBackground(new ItemColorDefault(itemColorDefault2), null));
            displayedItems.add(new ItemBackground(new ItemColorDefault(itemColorDefault2), null));
        }
    }

    /**
     * Inserts at index 2 of both lists, behind fullItems' two leading slots; both lists need at
     * least two entries.
     */
    public void addCustomBackground(String str) {
        ItemBackground itemBackground = new ItemBackground(null, str);
        displayedItems.add(2, itemBackground);
        fullItems.add(2, itemBackground);
        notifyDataSetChanged();
    }

    public void restoreFullList() {
        // Lists are compared by size alone; a displayed list the same length as fullItems counts
        // as already full and is left as it is.
        if (displayedItems.size() != fullItems.size()) {
            displayedItems.clear();
            displayedItems.addAll(fullItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    public void showDefaultList() {
        // Same size-only check: a displayed list of default length is not refilled.
        if (displayedItems.size() != defaultItems.size()) {
            displayedItems.clear();
            displayedItems.addAll(defaultItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ItemBgViewHolder colorViewHolder, int i) {
        ItemBackground imageBackground = displayedItems.get(i);
        // Every branch resets the background or image because holders are recycled and may still
        // show the previous row.
        if (i == 0) {
            colorViewHolder.colorView.setBackgroundColor(0);
            colorViewHolder.colorView.setImageResource(R.drawable.ic_color);
        } else if (i != 1 || displayedItems.get(i) != null) {
            if (imageBackground.getImage() != null) {
                colorViewHolder.colorView.setBackgroundColor(0);
                Glide.with(colorViewHolder.colorView.getContext()).load(imageBackground.getImage()).into(colorViewHolder.colorView);
                return;
            } else if (imageBackground.getItemColorDefault().cC == -1 && imageBackground.getItemColorDefault().cE == -1) {
                colorViewHolder.colorView.setImageResource(0);
                colorViewHolder.colorView.setBackgroundColor(imageBackground.getItemColorDefault().cS);
            } else {
                colorViewHolder.colorView.setBackgroundColor(0);
                Drawable createGradientDrawable = Utils.createGradientDrawable(imageBackground.getItemColorDefault().cS, imageBackground.getItemColorDefault().cC, imageBackground.getItemColorDefault().cE);
                colorViewHolder.colorView.setImageDrawable(createGradientDrawable);
            }
        } else {
            colorViewHolder.colorView.setBackgroundColor(0);
            colorViewHolder.colorView.setImageResource(R.drawable.ic_add_avatar);
        }
    }

    @Override
    public ItemBgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemBgViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color, viewGroup, false));
    }
}
