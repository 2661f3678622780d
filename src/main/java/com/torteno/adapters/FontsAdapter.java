/*
 * Lists every file in the app's fonts asset folder as a row showing the same title text in that
 * font, and reports the tapped font's file name to the listener. The names are read once in the
 * constructor. The text is set when each holder is created, so binding only swaps the typeface.
 */
package com.torteno.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;

import java.io.IOException;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.FontViewHolder> {
    public final OnFontSelectedListener listener;
    public final String title;
    public String[] fontNames;

    public FontsAdapter(Context context, String title, OnFontSelectedListener onFontSelectedListener) {
        listener = onFontSelectedListener;
        this.title = title;
        try {
            // The names are relative to the folder, so binding adds the fonts/ prefix back. If
            // listing fails, the adapter simply has no rows.
            fontNames = context.getAssets().list("fonts");
        } catch (IOException e) {
            fontNames = new String[0];
        }
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int index) {
        TextView textView = holder.textView;
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + fontNames[index]));
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fonts, viewGroup, false));
    }

    public interface OnFontSelectedListener {
        void onFontSelected(String font);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FontViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_font);
            textView.setText(title);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the bare file name, without the fonts/ prefix, for the holder's
                    // current layout position.
                    listener.onFontSelected(fontNames[getLayoutPosition()]);
                }
            });
        }
    }
}
