/*
 * Shows albums in a RecyclerView, one row per ItemAlbum with its name, its photo count and its
 * first photo as thumbnail. Rows are inflated from item_album and bound from arrAlbum by position.
 * A tap on a row passes its layout position to the AlbumItemClick given at construction, so the
 * caller can index back into the same list.
 */
package com.torteno.W_photo.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_photo.item.ItemAlbum;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.Holder> {

    /**
     * Kept by reference without copying, so the caller's later changes appear once the adapter is
     * notified.
     */
    public final ArrayList<ItemAlbum> arrAlbum;
    public final AlbumItemClick albumItemClick;

    public AdapterAlbum(ArrayList<ItemAlbum> arrAlbum, AlbumItemClick albumItemClick) {
        this.arrAlbum = arrAlbum;
        this.albumItemClick = albumItemClick;
    }

    @Override
    public int getItemCount() {
        return arrAlbum.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemAlbum item = arrAlbum.get(position);
        // Rows whose item is null or has no photos are left unbound, which also keeps get(0) below
        // from running on an empty list.
        if (item != null && item.getItemPhotoShows().size() > 0) {
            holder.tvName.setText(item.getAlbum());
            // The photo count fills the images_count format string; for example, an album of 12
            // photos passes 12.
            holder.tvNum.setText(String.format(holder.tvName.getContext().getString(R.string.images_count), item.getItemPhotoShows().size()));
            Glide.with(holder.imThumb.getContext()).load(item.getItemPhotoShows().get(0)).into(holder.imThumb);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView imThumb;
        public TextView tvName;
        public TextView tvNum;

        public Holder(View view) {
            super(view);
            imThumb = view.findViewById(R.id.im_thumb);
            tvName = view.findViewById(R.id.tv_name_album);
            tvNum = view.findViewById(R.id.tv_num_album);
            // Holder is an inner class, so this listener can reach the adapter's albumItemClick.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    albumItemClick.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface AlbumItemClick {
        void onItemClick(int position);
    }

}
