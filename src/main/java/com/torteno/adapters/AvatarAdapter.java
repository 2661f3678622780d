/*
 * Shows a grid of avatar choices read from the avatar folder under the app data directory and
 * reports taps to a listener. The adapter keeps one list of paths whose first entry is an empty
 * string marking a built-in asset picture. The list on screen has one more row than the list: an
 * add tile at position 0, so every row from 1 on reads avatarPaths at pos - 1. Paths are loaded
 * once in the constructor, and addAvatar appends later ones.
 */
package com.torteno.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torteno.R;
import com.torteno.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

    /**
     * Index 0 holds the empty string added by loadAvatars; file paths follow in the order
     * listFiles returned them.
     */
    public final ArrayList<String> avatarPaths = new ArrayList<>();
    public final OnAvatarSelectListener listener;

    public AvatarAdapter(Context context, OnAvatarSelectListener listener) {
        this.listener = listener;
        loadAvatars(context);
    }

    /**
     * A missing folder is created and left with no entries, so a first run yields just the empty
     * entry. Example: a folder with files a and b gives ["", a, b] and four rows: add tile,
     * built-in picture, a, b.
     */
    private void loadAvatars(Context context) {
        if (avatarPaths.size() > 0) {
            avatarPaths.clear();
        }
        File folder = new File(Utils.getAppDataDirectory(context) +
                "/" + context.getString(R.string.avatar));
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            File[] avatar = folder.listFiles();
            if (avatar != null && avatar.length > 0) {
                for (File f : avatar) {
                    avatarPaths.add(f.getPath());
                }
            }
        }
        // Inserted after the scan so it sits at index 0 whatever the folder held.
        avatarPaths.add(0, "");
    }

    /**
     * The new path goes to the end, after the existing files, and the whole list is rebound.
     */
    public void addAvatar(String path) {
        avatarPaths.add(path);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the add tile at position 0, which has no entry in avatarPaths.
        return avatarPaths.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarAdapter.AvatarViewHolder holder,
                                 @SuppressLint("RecyclerView") int pos) {
        if (pos == 0) {
            holder.avatarView.setImageResource(R.drawable.ic_add_avatar);
        } else {
            // The empty entry, shown in row 1, draws an image from the app assets instead of
            // loading a file through Glide.
            if (avatarPaths.get(pos - 1).isEmpty())
                holder.avatarView.setImageBitmap(Utils.mGetfromAssets(holder
                        .avatarView.getContext(), "image/im_phone.png"));
            else Glide.with(holder.avatarView.getContext())
                    .load(avatarPaths.get(pos - 1))
                    .into(holder.avatarView);
        }
    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AvatarViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_avatar, parent, false));
    }

    public interface OnAvatarSelectListener {
        void onAvatarSelected(String path);
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;

        public AvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.im_avatar);
            int margin = (int) itemView.getResources().getDimension(R.dimen.pa_rv);
            // Fits five tiles per screen width. Each tile is a fifth of the width minus its own
            // left and right margins, e.g. 1080 px with a 10 px margin gives 196 px, or 216 px
            // with margins.
            int width = itemView.getResources().getDisplayMetrics().widthPixels / 5 - margin * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(margin, margin, margin, margin);
            avatarView.setLayoutParams(params);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getLayoutPosition();
                    // The add tile reports null, row 1 reports the empty string, and other rows
                    // report a file path.
                    if (pos == 0) {
                        listener.onAvatarSelected(null);
                    } else {
                        listener.onAvatarSelected(avatarPaths.get(pos - 1));
                    }
                }
            });
        }
    }
}
