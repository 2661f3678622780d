/*
 * Gson-mapped album entry: an album name plus its photo path or URI strings, started by the
 * constructor with one photo and grown by addItem.
 */
package com.torteno.W_photo.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemAlbum {
    
    @SerializedName("album")
    public String album;

    @SerializedName("itemPhotoShows")
    public ArrayList<String> itemPhotoShows;

    public String getAlbum() {
        return album;
    }

    public ArrayList<String> getItemPhotoShows() {
        return itemPhotoShows;
    }

    public ItemAlbum(String album, String photo) {
        this.album = album;
        if (this.itemPhotoShows == null) {
            this.itemPhotoShows = new ArrayList<>();
        }
        this.itemPhotoShows.add(photo);
    }

    /**
     * Duplicates are kept and order of addition is preserved; the list must not be null here.
     */
    public void addItem(String photo) {
        this.itemPhotoShows.add(photo);
    }
}
