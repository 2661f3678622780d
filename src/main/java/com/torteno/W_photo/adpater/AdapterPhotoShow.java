/*
 * Shows photos in a grid and lets the user toggle a selection by tapping them. arrPhoto supplies
 * the path for each position. arrChoose records the selected paths and is shared by binding, which
 * draws the check mark for any selected path, and by the click listener, which adds or removes the
 * tapped path. After every tap, PickResult gets the new selection size, and getArrChoose returns
 * the live list itself.
 */
package com.torteno.W_photo.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

public class AdapterPhotoShow extends RecyclerView.Adapter<AdapterPhotoShow.Holder> {

    public final ArrayList<String> arrChoose;
    public final ArrayList<String> arrPhoto;
    public final PickResult pickResult;

    public AdapterPhotoShow(ArrayList<String> arrPhoto, PickResult pickResult) {
        this.arrPhoto = arrPhoto;
        arrChoose = new ArrayList<>();
        this.pickResult = pickResult;
    }

    /**
     * Starts with the given paths already selected; the ArrayList is a copy, so later taps never
     * write into chooseStr.
     */
    public AdapterPhotoShow(ArrayList<String> arrPhoto, String[] chooseStr, PickResult pickResult) {
        this.arrPhoto = arrPhoto;
        arrChoose = new ArrayList<>(Arrays.asList(chooseStr));
        this.pickResult = pickResult;
    }

    public ArrayList<String> getArrChoose() {
        return arrChoose;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_show, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String item = arrPhoto.get(position);
        Glide.with(holder.im.getContext()).load(item).into(holder.im);
        // The mark is hidden first because a recycled holder may still show a previous row's
        // selection.
        holder.imChoose.setVisibility(View.GONE);
        for (String u : arrChoose) {
            if (u.equals(item)) {
                holder.imChoose.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrPhoto.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        public ImageView im;
        public ImageView imChoose;

        public Holder(View view) {
            super(view);
            im = view.findViewById(R.id.im_item_photo);
            // three square cells per row, separated by 1dp gaps
            int w = (int) ((view.getContext().getResources().getDisplayMetrics().widthPixels - view.getContext().getResources().getDimension(R.dimen._1dp) * 4) / 3);
            // For example, a 1080 px screen where the dimension resolves to 3 px gives (1080 - 12)
            // / 3 = 356 px per side, and the cast drops any fraction.
            im.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
            imChoose = view.findViewById(R.id.im_item_choose);
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChoose = false;
                    // Matching is by string equality on the path, so a path listed twice in
                    // arrPhoto shares one selection state.
                    for (String s : arrChoose) {
                        if (s.equals(arrPhoto.get(getLayoutPosition()))) {
                            isChoose = true;
                            imChoose.setVisibility(View.GONE);
                            // The removal happens inside the for-each loop, which is why the loop
                            // breaks straight after it.
                            arrChoose.remove(s);
                            break;
                        }
                    }
                    if (!isChoose) {
                        imChoose.setVisibility(View.VISIBLE);
                        arrChoose.add(arrPhoto.get(getLayoutPosition()));
                    }
                    pickResult.onPick(arrChoose.size());
                }
            });
        }
    }

    public interface PickResult {
        void onPick(int count);
    }
}
