/*
 * Holds the saved settings of one widget, which Gson reads and writes under the annotated keys.
 * Several fields carry more than one meaning: count is both the photo index and the countdown
 * flag, watchUiId decides the contact theme, quote and author also serve as the two avatars, and
 * arrIcon is the contact list. The photo, clock and color collections start null and are created
 * when a getter or setter first touches them.
 */
package com.torteno.item;

import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.icon.item.ItemPaths;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ItemWidget {

    @SerializedName("watchColorId")
    public int watchColorId = -1;

    /**
     * 0 means the contact theme is on; see getTheme and setThemeContact.
     */
    @SerializedName("watchUiId")
    public int watchUiId = 0;

    @SerializedName("idWidget")
    public int idWidget;

    @SerializedName("mapColor")
    public HashMap<String, Integer> mapColor;

    @SerializedName("colorText")
    public int colorText;

    @SerializedName("colorClockStyle")
    public int colorClockStyle;

    @SerializedName("colorBgClockTop")
    public int colorBgClockTop;

    @SerializedName("colorBgClockCen")
    public int colorBgClockCen;

    @SerializedName("colorBgClockBot")
    public int colorBgClockBot;

    @SerializedName("quoteIndex")
    public int quoteIndex = -1;

    @SerializedName("time")
    public long time;

    /**
     * Shared by the countdown flag and the photo index. setCount(2) also makes checkCountdownEna
     * return false, and setCountdownEna(false) sets the photo index to 1.
     */
    @SerializedName("count")
    public int count;

    @SerializedName("arrPhoto")
    public ArrayList<String> arrPhoto;

    @SerializedName("arrClock")
    public ArrayList<ItemTimeShow> arrClock;

    /**
     * Also reached as the contact list through getContacts and setContacts.
     */
    @SerializedName("arrIcon")
    public ArrayList<ItemPaths> arrIcon;

    @SerializedName("title")
    public String title;

    @SerializedName("avatar")
    public String avatar;

    /**
     * Also written by setAvatar1 and read by getAvatar1, so a quote and a first avatar overwrite
     * each other.
     */
    @SerializedName("quote")
    public String quote;

    /**
     * Likewise shared with setAvatar2 and getAvatar2.
     */
    @SerializedName("author")
    public String author;

    @SerializedName("content")
    public String content;

    @SerializedName("bgImage")
    public String bgImage;

    @SerializedName("size")
    public int size;

    @SerializedName("type")
    public int type;

    @SerializedName("font")
    public String font;

    @SerializedName("fontTvDay")
    public String fontTvDay;

    /**
     * A count of 0 here means the countdown starts enabled and the photo index starts at 0.
     */
    public ItemWidget() {
        this.type = 0;
        this.size = 1;
        this.idWidget = 0;
        this.count = 0;
    }

    /**
     * type and count keep Java's default of 0, so this also starts with the countdown enabled;
     * watchColorId and quoteIndex still get -1.
     */
    public ItemWidget(int size) {
        this.size = size;
        this.idWidget = 0;
    }

    public ArrayList<ItemPaths> getContacts() {
        return arrIcon;
    }

    /**
     * Any watchUiId other than 0, not just 1, reads as false.
     */
    public boolean getTheme() {
        return watchUiId == 0;
    }

    public void setThemeContact(boolean enable) {
        this.watchUiId = enable ? 0 : 1;
    }

    // count doubles as the countdown flag: 0 means enabled
    public void setCountdownEna(boolean enable) {
        this.count = enable ? 0 : 1;
    }

    public boolean checkCountdownEna() {
        return count == 0;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setQuoteIndex(int quoteIndex) {
        this.quoteIndex = quoteIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContacts(ArrayList<ItemPaths> arrIcon) {
        this.arrIcon = arrIcon;
    }

    public void setAvatar1(String avatar) {
        this.quote = avatar;
    }

    public void setAvatar2(String avatar) {
        this.author = avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public int getIdWidget() {
        return idWidget;
    }

    public void setIdWidget(int idWidget) {
        this.idWidget = idWidget;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<String> getArrPhoto() {
        // Creates and stores the list on the first call, then returns the stored list itself, so
        // adding to it changes this widget.
        if (arrPhoto == null) {
            arrPhoto = new ArrayList<>();
        }
        return arrPhoto;
    }

    public int getCount() {
        // An index past the end wraps to 0 and is stored; with 3 photos, a count of 3 returns 0.
        // The stored 0 also reads as countdown enabled. No photo list counts as an empty one.
        if (arrPhoto == null || count >= arrPhoto.size()) count = 0;
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getQuoteIndex() {
        return quoteIndex;
    }

    public void removePhoto(int index) {
        // A missing list or an index at or past the end is ignored; with 2 photos, index 2 does
        // nothing.
        if (arrPhoto != null && arrPhoto.size() > index) arrPhoto.remove(index);
    }

    public void setArrIcon(ArrayList<ItemPaths> arrIcon) {
        this.arrIcon = arrIcon;
    }

    /**
     * Replaces the photos rather than appending: 3 stored then 2 passed leaves 2. count is not
     * reset, but getCount wraps it to 0 if it no longer fits.
     */
    public void addPhoto(String[] arrPhoto) {
        if (this.arrPhoto == null) {
            this.arrPhoto = new ArrayList<>();
        } else {
            this.arrPhoto.clear();
        }
        Collections.addAll(this.arrPhoto, arrPhoto);
    }

    /**
     * Copies into a new array, so changes to the array don't reach arrClock. With no clocks, it
     * creates the list and returns an empty array.
     */
    public ItemTimeShow[] timeWidgets() {
        if (arrClock == null) {
            arrClock = new ArrayList<>();
        }
        ItemTimeShow[] clocks = new ItemTimeShow[arrClock.size()];
        for (int i = 0; i < arrClock.size(); i++) {
            clocks[i] = arrClock.get(i);
        }
        return clocks;
    }

    public void setArrClock(ItemTimeShow[] clocks) {
        if (this.arrClock == null) {
            this.arrClock = new ArrayList<>();
        } else {
            this.arrClock.clear();
        }

        // Null entries are dropped, so an array of 3 with one null stores 2 clocks.
        for (ItemTimeShow clock : clocks) {
            if (clock != null) this.arrClock.add(clock);
        }
    }

    public void setClock(ItemTimeShow show) {
        if (this.arrClock == null) {
            this.arrClock = new ArrayList<>();
        } else {
            this.arrClock.clear();
        }
        // Leaves exactly one clock, which getItemTimeShow then returns.
        this.arrClock.add(show);
    }

    public void setClock(ArrayList<ItemTimeShow> arr) {
        if (this.arrClock == null) {
            this.arrClock = new ArrayList<>();
        } else {
            this.arrClock.clear();
        }
        // Copies arr's elements, so later changes to arr don't affect this list.
        this.arrClock.addAll(arr);
    }

    public ArrayList<ItemTimeShow> getArrClock() {
        if (arrClock == null) {
            arrClock = new ArrayList<>();
        }
        return arrClock;
    }

    /**
     * Never returns null, unlike getTitleCountdown, which returns the raw field.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTitleCountdown() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar1() {
        return quote;
    }

    public String getAvatar2() {
        return author;
    }

    public String getQuote() {
        return quote;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        // A null content reads as an empty string.
        return content == null ? "" : content;
    }

    public ArrayList<ItemPaths> getArrIcon() {
        return arrIcon;
    }

    public void putColor(String key, int value) {
        if (mapColor == null) mapColor = new HashMap<>();
        mapColor.put(key, value);
    }

    /**
     * Falls back to defaultValue when the key was never put. getColor("a", 5) on a fresh widget
     * returns 5 and leaves an empty map created.
     */
    public int getColor(String key, int defaultValue) {
        if (mapColor == null) mapColor = new HashMap<>();
        Integer value = mapColor.get(key);

        return value == null ? defaultValue : value;
    }

    public int getSize() {
        return size;
    }

    public String getFont() {
        return font;
    }

    public int getType() {
        return type;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWatchColorId() {
        return watchColorId;
    }

    public void setWatchColorId(int watchColorId) {
        this.watchColorId = watchColorId;
    }

    public int getWatchUiId() {
        return watchUiId;
    }

    public void setWatchUiId(int watchUiId) {
        this.watchUiId = watchUiId;
    }

    public ItemTimeShow getItemTimeShow() {
        // Returns the first clock or null, and unlike getArrClock it never creates the list.
        if (this.arrClock != null && this.arrClock.size() > 0) {
            return this.arrClock.get(0);
        }
        return null;
    }

    public String getFontTvDay() {
        return fontTvDay;
    }

    public void setFontTvDay(String fontTvDay) {
        this.fontTvDay = fontTvDay;
    }

    public int getColorText() {
        return colorText;
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
    }

    public int getColorClockStyle() {
        return colorClockStyle;
    }

    public void setColorClockStyle(int colorClockStyle) {
        this.colorClockStyle = colorClockStyle;
    }

    public int getColorBgClockTop() {
        return colorBgClockTop;
    }

    public void setColorBgClockTop(int colorBgClockTop) {
        this.colorBgClockTop = colorBgClockTop;
    }

    public int getColorBgClockCen() {
        return colorBgClockCen;
    }

    public void setColorBgClockCen(int colorBgClockCen) {
        this.colorBgClockCen = colorBgClockCen;
    }

    public int getColorBgClockBot() {
        return colorBgClockBot;
    }

    public void setColorBgClockBot(int colorBgClockBot) {
        this.colorBgClockBot = colorBgClockBot;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }
}
