/*
 * Offers background choices as a grid of circles: a colour-picker slot at position 0, then saved
 * background images, built-in default colours and a resource colour list. Of the three lists, only
 * displayedItems drives the grid; showDefaultList and restoreFullList replace its contents with
 * defaultItems or fullItems. A tap at position 0 opens a colour dialog, and the chosen colour is
 * reported as a new plain colour at position 0. A tap anywhere else reports the displayed item
 * with its position.
 */
package com.torteno.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torteno.R;
import com.torteno.item.ItemBackground;
import com.torteno.item.ItemColorDefault;
import com.torteno.utils.ClockUtils;
import com.torteno.utils.Utils;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.util.ArrayList;

public class ItemBgAdapter extends RecyclerView.Adapter<ItemBgAdapter.ItemBgViewHolder> {
    /**
     * Holds the picker slot plus the colorNumberList colours; this is the short list that
     * showDefaultList shows.
     */
    public final ArrayList<ItemBackground> defaultItems;
    /**
     * The list the grid actually shows; the two swap methods replace its contents wholesale.
     */
    public final ArrayList<ItemBackground> displayedItems;
    /**
     * Its null at position 1 binds as the add icon, and custom backgrounds are inserted right
     * after it.
     */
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
            // Five cells per row: each cell with its margins takes a fifth of the width. For
            // example, 1080 px and a 10 px dimension give 216 - 20 = 196 px, and the 98 px radius
            // makes the cell round.
            int side = (view.getResources().getDisplayMetrics().widthPixels / 5) - (dimension * 2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(side, side);
            layoutParams.setMargins(dimension, dimension, dimension, dimension);
            view.findViewById(R.id.cv).setLayoutParams(layoutParams);
            ((CardView) view.findViewById(R.id.cv)).setRadius(side / 2);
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
            // Position 0 always binds as the picker icon, so a tap there opens the dialog instead
            // of reporting an item.
            if (layoutPosition == 0) {
                Context context = colorView.getContext();
                Spanned okText = Html.fromHtml("<font color=#1492E6>OK</font>");
                ColorPickerClickListener colorListener = new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                        onColorPicked(dialogInterface, color, allColors);
                    }
                };
                Spanned cancelText = Html.fromHtml("<font color=#171717>CANCEL</font>");
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                };
                // The dialog uses a flower wheel with density 12. OK sends the chosen colour to
                // onColorPicked, while the cancel listener is empty, so dismissing the dialog
                // changes nothing.
                ColorPickerDialogBuilder.with(context).setTitle(context.getString(R.string.choose_color))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setPositiveButton(okText, colorListener)
                        .setNegativeButton(cancelText, cancelListener).build().show();
                return;
            }
            // Any other position reports the shown item; when fullItems is displayed, position 1
            // holds null, so that tap passes a null background.
            listener.onBackgroundSelected(layoutPosition, ItemBgAdapter.this.displayedItems.get(layoutPosition));
        }

        public void onColorPicked(DialogInterface dialogInterface, int color, Integer[] allColors) {
            // A colour of 0 is ignored, so fully transparent is never
            // reported. The pick is reported at position 0 as a plain colour with no image.
            if (color != 0) {
                listener.onBackgroundSelected(0, new ItemBackground(new ItemColorDefault(color), null));
            }
        }
    }

    /**
     * size selects which saved files in the bg_color folder are listed: only names containing the
     * bg_color string followed by size. With colorsOnly, displayedItems gets no saved files and no
     * built-in defaults, only the placeholder and the colorNumberList colours.
     */
    public ItemBgAdapter(Context context, int size, boolean colorsOnly, OnBackgroundSelectedListener onBackgroundSelectedListener) {
        this.listener = onBackgroundSelectedListener;
        fullItems = new ArrayList();
        defaultItems = new ArrayList();
        displayedItems = new ArrayList();
        // fullItems starts with two null slots, defaultItems and displayedItems with one, so
        // fullItems differs in length from the others; the swap methods compare lengths.
        fullItems.add(null);
        fullItems.add(null);
        defaultItems.add(null);
        displayedItems.add(null);
        if (!colorsOnly) {
            // Saved backgrounds live in a bg_color folder under the app data directory. A missing
            // folder is created and, since it is new, not listed.
            File file = new File(Utils.getAppDataDirectory(context) + "/" + context.getString(R.string.bg_color));
            if (!file.exists()) {
                file.mkdirs();
            } else {
                File[] listFiles = file.listFiles();
                // listFiles returns null on an I/O error or when the path is not a directory, so
                // that case and an empty folder both add nothing.
                if (listFiles != null && listFiles.length > 0) {
                    for (File savedFile : listFiles) {
                        if (savedFile.getName().contains(context.getString(R.string.bg_color) + size)) {
                            ItemBackground itemBackground = new ItemBackground(null, savedFile.getPath());
                            fullItems.add(itemBackground);
                            displayedItems.add(itemBackground);
                        }
                    }
                }
            }
            // Built-in defaults follow the saved files in fullItems and displayedItems but never
            // enter defaultItems.
            for (ItemColorDefault itemColorDefault : ClockUtils.getDefaultColorList()) {
                ItemBackground itemBackground2 = new ItemBackground(itemColorDefault, null);
                fullItems.add(itemBackground2);
                displayedItems.add(itemBackground2);
            }
        }
        // The resource colours are appended last and reach all three lists whatever colorsOnly is,
        // with each list getting its own ItemBackground object.
        for (int color : context.getResources().getIntArray(R.array.colorNumberList)) {
            fullItems.add(new ItemBackground(new ItemColorDefault(color), null));
            defaultItems.add(new ItemBackground(new ItemColorDefault(color), null));
            displayedItems.add(new ItemBackground(new ItemColorDefault(color), null));
        }
    }

    public void addCustomBackground(String str) {
        ItemBackground itemBackground = new ItemBackground(null, str);
        // The new image goes to index 2 in both lists: right after the picker and add slots in
        // fullItems, and after whatever sits at index 1 in displayedItems.
        displayedItems.add(2, itemBackground);
        fullItems.add(2, itemBackground);
        notifyDataSetChanged();
    }

    public void restoreFullList() {
        // Only the sizes are compared, so a displayed list already the same length as fullItems is
        // left untouched.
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
        // Uses the same length-only check as restoreFullList, against defaultItems.
        if (displayedItems.size() != defaultItems.size()) {
            displayedItems.clear();
            displayedItems.addAll(defaultItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ItemBgViewHolder colorViewHolder, int i) {
        ItemBackground imageBackground = displayedItems.get(i);
        // Position 0 always shows the picker icon, whatever item is stored there.
        if (i == 0) {
            colorViewHolder.colorView.setBackgroundColor(Color.TRANSPARENT);
            colorViewHolder.colorView.setImageResource(R.drawable.ic_color);
        } else if (i != 1 || displayedItems.get(i) != null) {
            if (imageBackground.getImage() != null) {
                colorViewHolder.colorView.setBackgroundColor(Color.TRANSPARENT);
                // Image items are loaded by file path through Glide over a transparent background.
                Glide.with(colorViewHolder.colorView.getContext()).load(imageBackground.getImage()).into(colorViewHolder.colorView);
                return;
            } else if (imageBackground.getItemColorDefault().cC == -1 && imageBackground.getItemColorDefault().cE == -1) {
                colorViewHolder.colorView.setImageResource(0);
                colorViewHolder.colorView.setBackgroundColor(imageBackground.getItemColorDefault().cS);
            } else {
                colorViewHolder.colorView.setBackgroundColor(Color.TRANSPARENT);
                Drawable gradient = Utils.createGradientDrawable(imageBackground.getItemColorDefault().cS, imageBackground.getItemColorDefault().cC, imageBackground.getItemColorDefault().cE);
                colorViewHolder.colorView.setImageDrawable(gradient);
            }
        } else {
            colorViewHolder.colorView.setBackgroundColor(Color.TRANSPARENT);
            colorViewHolder.colorView.setImageResource(R.drawable.ic_add_avatar);
        }
    }

    @Override
    public ItemBgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemBgViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color, viewGroup, false));
    }
}
