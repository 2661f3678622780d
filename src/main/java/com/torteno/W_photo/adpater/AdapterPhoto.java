/*
 * Lists picked photo paths, each in a rounded thumbnail with a remove control and a crop control.
 * Thumbnails are loaded from arrPhoto by position. Taps on either control report the row's layout
 * position to the RemovePhoto callback, and the adapter itself never changes arrPhoto.
 */
package com.torteno.W_photo.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterPhoto extends RecyclerView.Adapter<AdapterPhoto.Holder> {

    public final ArrayList<String> arrPhoto;
    public final RemovePhoto removePhoto;

    public AdapterPhoto(ArrayList<String> arrPhoto, RemovePhoto removePhoto) {
        this.arrPhoto = arrPhoto;
        this.removePhoto = removePhoto;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(holder.im.getContext()).load(arrPhoto.get(position)).into(holder.im);
        // A path containing the text "Cropped Photo" hides the crop control, so no crop tap can
        // come from that row; any other path shows it.
        holder.vCrop.setVisibility(arrPhoto.get(position).contains("Cropped Photo") ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return arrPhoto.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        public RoundedImageView im;
        public View vCrop;

        public Holder(View view) {
            super(view);
            im = view.findViewById(R.id.im_item_photo);
            vCrop = view.findViewById(R.id.im_crop);
            // The remove control is looked up only to attach its listener and is not kept in a
            // field.
            view.findViewById(R.id.im_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePhoto.onRemove(getLayoutPosition());
                }
            });
            vCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePhoto.onCrop(getLayoutPosition());
                }
            });
        }
    }

    public interface RemovePhoto {
        void onRemove(int pos);

        void onCrop(int pos);
    }
}
