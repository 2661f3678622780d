/*
 * Shows exactly three preview cards, each drawing the same bitmap at a different size, or its own
 * placeholder drawable until a bitmap is set. Because the view type equals the position, positions
 * 0, 1 and 2 each get their own holder class. Each holder sizes its views from the screen width
 * when built and stores the resulting image height in a public field. setBmShow swaps the bitmap
 * and rebinds all three cards.
 */
package com.torteno.W_photo.adpater;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;


public class AdapterPreviewPhoto extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setBmShow is called; while it is null, each card shows its placeholder.
     */
    public Bitmap bmShow;
    /**
     * Each stays 0 until the matching holder has been constructed.
     */
    public int previewHeight1;
    public int previewHeight3;
    public int previewHeight2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false);
        if (viewType == 0)
            return new Holder1(v);
        else if (viewType == 1)
            return new Holder2(v);
        return new Holder3(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so one card's holder is never reused for another,
        // and any type other than 0 or 1 falls to Holder3.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0)
            if (bmShow == null)
                ((Holder1) holder).im.setImageResource(R.drawable.im_preview);
            else
                ((Holder1) holder).im.setImageBitmap(bmShow);
        else if (holder.getItemViewType() == 1)
            if (bmShow == null)
                ((Holder2) holder).im.setImageResource(R.drawable.im_photo_mark2);
            else
                ((Holder2) holder).im.setImageBitmap(bmShow);
        else if (bmShow == null)
            ((Holder3) holder).im.setImageResource(R.drawable.im_photo_mark3);
        else
            ((Holder3) holder).im.setImageBitmap(bmShow);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public void setBmShow(Bitmap bitmap) {
        bmShow = bitmap;
        notifyDataSetChanged();
    }

    public class Holder3 extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder3(View v) {
            super(v);
            int k = (int) v.getResources().getDimension(R.dimen._15dp);
            int wW = v.getResources().getDisplayMetrics().widthPixels;
            // The card is the screen width less one 15dp step and as tall as the image, which is
            // 80% of the screen width. The image sits a tenth of the screen less that step from
            // the left. On a 1080 px screen with the step at 45 px, this gives a 1035 by 864 card,
            // an 864 px image and a 63 px margin.
            int wIm = wW * 8 / 10;
            View view = v.findViewById(R.id.rl);
            ViewGroup.LayoutParams layParam = view.getLayoutParams();
            layParam.width = wW - k;
            layParam.height = wIm;
            view.setLayoutParams(layParam);
            im = v.findViewById(R.id.im_preview);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wIm, wIm);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(wW / 10 - k, 0, 0, 0);
            previewHeight3 = wIm;
            im.setLayoutParams(params);
        }
    }

    public class Holder1 extends RecyclerView.ViewHolder {

        public ImageView im;

        public Holder1(View v) {
            super(v);
            int wW = v.getResources().getDisplayMetrics().widthPixels;
            View view = v.findViewById(R.id.rl);
            ViewGroup.LayoutParams layParam = view.getLayoutParams();
            layParam.width = wW - (int) v.getResources().getDimension(R.dimen._15dp) * 2;
            view.setLayoutParams(layParam);
            im = v.findViewById(R.id.im_preview);
            // The image is 40% of the screen width, and its left margin centres it on the full
            // screen width. On 1080 px, that is a 432 px image with a (1080 - 432) / 2 = 324 px
            // margin.
            int wIm = wW * 4 / 10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wIm, wIm);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((wW - wIm) / 2, 0, 0, 0);
            previewHeight1 = wIm;
            im.setLayoutParams(params);
        }
    }

    public class Holder2 extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder2(View v) {
            super(v);
            int wW = v.getResources().getDisplayMetrics().widthPixels;
            im = v.findViewById(R.id.im_preview);
            int u = wW * 8 / 10;
            // The height keeps a 377:800 ratio to the width, rounded down by integer division; 864
            // px wide gives 864 * 377 / 800 = 407 px high.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(u, u * 377 / 800);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewHeight2 = u * 377 / 800;
            im.setLayoutParams(params);
        }
    }
}
