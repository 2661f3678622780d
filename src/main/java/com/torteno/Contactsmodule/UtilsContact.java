/*
 * Renders contact avatars and the contact widget bitmaps. getWidgetContactBitmap picks one of
 * three layouts by widget size. Each layout paints a themed background, draws every avatar from
 * getContactBitmap through drawShadowedBitmap, and puts a name label under it with a StaticLayout.
 * It then cuts the corners with a rounded-rect alpha mask. getContactBitmap yields a 286-wide
 * avatar: the contact's photo cropped to a circle, initials on a grey disc, or a bundled
 * placeholder image.
 */
package com.torteno.Contactsmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.torteno.R;
import com.torteno.icon.item.ItemPaths;
import com.torteno.item.ItemWidget;
import com.torteno.utils.ContactUtils;
import com.torteno.utils.Utils;

import java.util.ArrayList;

public class UtilsContact {
    // Draws a radial shadow whose offset and spread depend on the layout type, then the bitmap on top.
    public static void drawShadowedBitmap(Canvas canvas, Bitmap bitmap, int left, int top, int size, int type) {
        int centerX;
        int centerY;
        float shadowRadius;
        int half = size / 2;
        // The shadow centre sits below and to the right of the bitmap centre by a per-type offset.
        // Example: type 2 at size 150 gives half 75, centre left+83, radius 78; type 1 at 286
        // gives centre left+161, radius 150. Any other type, such as the 3 from mGetContactTL,
        // takes the last branch.
        if (type == 2) {
            centerX = left + half + 8;
            centerY = top + half + 8;
            shadowRadius = half + 3;
        } else if (type == 1) {
            centerX = left + half + 18;
            centerY = top + half + 18;
            shadowRadius = half + 7;
        } else {
            centerX = left + half + 12;
            centerY = top + half + 12;
            shadowRadius = half + 4;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Fades from the first colour at the centre to the second at shadowRadius; CLAMP holds the
        // end colour beyond it, and the circle stops there anyway.
        paint.setShader(new RadialGradient(centerX, centerY, shadowRadius, Color.parseColor("#f4000000"), Color.parseColor("#00000000"), Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, shadowRadius, paint);
        // The bitmap is scaled into the size-by-size square at left, top, so the shadow shows only
        // where it extends past the bitmap's opaque pixels.
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + size, top + size), paint);
    }

    public static Bitmap getContactBitmap(Context context, ItemPaths contact) {
        // A null contact gives the placeholder asset; only its width is checked, and any other
        // width is scaled to 286 by 286 without filtering.
        if (contact == null) {
            Bitmap bitmap = Utils.mGetfromAssets(context, "image/im_no_contact.png");
            return bitmap.getWidth() != 286 ? Bitmap.createScaledBitmap(bitmap, 286, 286, false) : bitmap;
        } else if (contact.data == null || contact.data.isEmpty()) {
            Bitmap bitmap2 = Bitmap.createBitmap(286, 286, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmap2);
            String name = contact.opacity;
            if (name == null || name.isEmpty()) {
                // Recursing with null reaches the placeholder branch, so the result is still 286
                // wide.
                return getContactBitmap(context, null);
            }
            paint.setStyle(Paint.Style.FILL);
            // Vertical gradient across the full 286 height; the radius-143 circle at 143,143 fills
            // the square edge to edge, leaving only the corners transparent.
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 286.0f, Color.parseColor("#a2a6b2"), Color.parseColor("#8a8e98"), Shader.TileMode.CLAMP));
            canvas.drawCircle(143.0f, 143.0f, 143.0f, paint);
            paint.setShader(null);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(150.0f);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SpotMono_0.otf"));
            // The baseline at y 183 is 40 below the centre, which brings the 150-pixel text toward
            // the middle of the disc; Align.CENTER centres it horizontally.
            canvas.drawText(Utils.getInitials(name), 143.0f, 183.0f, paint);
            return bitmap2;
        } else {
            String photoUri = contact.data;
            String name = contact.opacity;
            Bitmap photo = ContactUtils.loadContactPhoto(context, photoUri);
            if (photo == null) {
                // No photo at this uri: draw again from a new ItemPaths carrying the name.
                return getContactBitmap(context, new ItemPaths("", name, null));
            }
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setColor(Color.WHITE);
            Bitmap rimg = Bitmap.createBitmap(286, 286, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(rimg);
            // An opaque white disc is drawn first, then SRC_IN keeps photo pixels only where the
            // disc is, cropping the photo to a circle. The photo is stretched to 286 square
            // whatever its aspect ratio.
            canvas2.drawCircle(143.0f, 143.0f, 143.0f, paint2);
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas2.drawBitmap(photo, null, new Rect(0, 0, 286, 286), paint2);
            return rimg;
        }
    }

    public static Bitmap getWidgetContactBitmap(Context context, ItemWidget mItemWidget) {
        // Size 1 shows only the first contact, or the placeholder and unknown label when the list
        // is null or empty; size 2 goes to mGetContactSL, and any other size to mGetContactTL.
        if (mItemWidget.getSize() == 1) {
            return mGetContactFL(context, mItemWidget.getContacts() != null && mItemWidget.getContacts().size() > 0 ? mItemWidget.getContacts().get(0) : null, mItemWidget.getTheme());
        }
        if (mItemWidget.getSize() == 2) {
            return mGetContactSL(context, mItemWidget.getContacts(), mItemWidget.getTheme());
        }
        return mGetContactTL(context, mItemWidget.getContacts(), mItemWidget.getTheme());
    }

    /**
     * 512x512 tile. The 286 avatar at x 113 is centred (113+286+113=512), and so is the 452-wide
     * name box at x 30. A null contact, or one without a name, shows the unknown string. A
     * contact with an empty name prints nothing here, unlike the other layouts.
     */
    public static Bitmap mGetContactFL(Context context, ItemPaths itemPaths, boolean theme) {
        // spacing here is used only as the text size, 40.
        int size = 512;
        int spacing = 40;
        int startx = 113;
        int starty = 71;
        int textX = 30;
        Bitmap bmp1 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp1);
        TextPaint txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextSize(spacing);
        txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Paint paint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint0.setStyle(Paint.Style.FILL);
        int textColor = Color.BLACK;
        // theme true gives a light background with black text, false a dark one with white text;
        // all three layouts use the same scheme.
        if (theme) {
            canvas.drawColor(Color.parseColor("#f9ffffff"));
        } else {
            textColor = Color.WHITE;
            canvas.drawColor(Color.parseColor("#f9121212"));
        }
        txtPaint.setColor(textColor);
        // The avatar covers y 71 to 357 with the type 1 shadow; the label starts at y 405, below
        // it.
        drawShadowedBitmap(canvas, getContactBitmap(context, itemPaths), startx, starty, 286, 1);
        String label = itemPaths == null || itemPaths.opacity == null ? context.getString(R.string.unknown) : itemPaths.opacity;
        // The StaticLayout wraps a long name onto more lines inside the 452 box instead of cutting
        // it.
        StaticLayout staticLayout = new StaticLayout(label, txtPaint, 452, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(textX, 405.0f);
        staticLayout.draw(canvas);
        canvas.restore();
        // Mask bitmap: a radius-60 rounded rect drawn with paint0, whose alpha of 255 is all that
        // matters, so ARGB_4444 is enough.
        Bitmap bmp2 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        Canvas canvas2 = new Canvas(bmp2);
        paint0.setAlpha(255);
        canvas2.drawRoundRect(0.0f, 0.0f, size, size, 60, 60, paint0);
        // DST_IN keeps the tile only where the mask is opaque, so the four corners outside the
        // rounded rect turn transparent. The xfermode is set after the mask is drawn, so the mask
        // itself draws normally.
        paint0.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmp2, 0.0f, 0.0f, paint0);
        return bmp1;
    }

    public static Bitmap mGetContactSL(Context context, ArrayList<ItemPaths> arrayList, boolean theme) {
        // Four columns fit the 800 width: 4 avatars of 150 plus 5 gaps of 40 is exactly 800.
        int width = 800;
        int height = 377;
        int spacing = 40;
        int font = 30;
        Paint paint0;
        TextPaint txtPaint;

        Bitmap bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp1);
        txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextSize(font);
        txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint0.setStyle(Paint.Style.FILL);
        int textColor = Color.BLACK;
        if (theme) {
            canvas.drawColor(Color.parseColor("#f9ffffff"));
        } else {
            textColor = Color.WHITE;
            canvas.drawColor(Color.parseColor("#f9121212"));
        }
        txtPaint.setColor(textColor);
        // A null or empty list skips the loop and returns just the background with rounded
        // corners.
        if (arrayList != null && arrayList.size() > 0) {
            int i = 0;
            while (true) {
                if (i >= arrayList.size()) {
                    break;
                }
                // Column x for index i: 0 gives 40, 1 gives 230, 2 gives 420, 3 gives 610, the
                // last avatar ending at 760.
                int avatarX = (i * 150) + (spacing * (i + 1));
                drawShadowedBitmap(canvas, getContactBitmap(context, arrayList.get(i)), avatarX, 85, 150, 2);
                // Unlike mGetContactFL, a null contact and an empty name both fall back to the
                // unknown string.
                String label = context.getString(R.string.unknown);
                if (arrayList.get(i) != null) {
                    String name = arrayList.get(i).opacity;
                    if (name != null && !name.isEmpty()) {
                        label = arrayList.get(i).opacity;
                    }
                }
                StaticLayout staticLayout = new StaticLayout(label, txtPaint, 160, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                canvas.save();
                // The 160-wide label box starts 10 left of the 150 avatar, at y 265, below avatars
                // spanning y 85 to 235.
                canvas.translate(avatarX - 10, 265.0f);
                staticLayout.draw(canvas);
                canvas.restore();
                // At most four contacts fit in this layout.
                if (i >= 3) {
                    break;
                }
                i++;
            }
            Bitmap bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas2 = new Canvas(bmp2);
            paint0.setAlpha(255);
            canvas2.drawRoundRect(0.0f, 0.0f, width, height, 60, 60, paint0);
            paint0.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bmp2, 0.0f, 0.0f, paint0);
            return bmp1;
        }
        Bitmap bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas2 = new Canvas(bmp2);
        paint0.setAlpha(255);
        canvas2.drawRoundRect(0.0f, 0.0f, width, height, 60, 60, paint0);
        paint0.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmp2, 0.0f, 0.0f, paint0);
        return bmp1;
    }

    public static Bitmap mGetContactTL(Context context, ArrayList<ItemPaths> arrayList, boolean theme) {
        // Three columns of 208 with 44 gaps: 3*208 + 4*44 = 800, the full width.
        int width = 800;
        int height = 800;
        int spacing = 44;
        int font = 30;
        int startx1 = 80;
        int starty1 = 436;
        int width1 = 208;
        // 3 matches no case in drawShadowedBitmap, so the default offset 12 and radius half+4
        // apply: for 208, centre start+116, radius 108.
        int shadowradius1 = 3;
        Bitmap bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp1);
        TextPaint txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextSize(font);
        txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Paint paint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint0.setStyle(Paint.Style.FILL);
        int textColor = Color.BLACK;
        if (theme) {
            canvas.drawColor(Color.parseColor("#f9ffffff"));
        } else {
            textColor = Color.WHITE;
            canvas.drawColor(Color.parseColor("#f9121212"));
        }
        txtPaint.setColor(textColor);
        if (arrayList != null && arrayList.size() > 0) {
            int i = 0;
            while (i < arrayList.size()) {
                // Indexes 0 to 2 go in the row at y 80 (startx1 is used as that y), and every
                // later index goes at y 436; the column repeats through i % 3.
                int starty = i > 2 ? starty1 : startx1;
                // Columns: i % 3 of 0, 1, 2 gives x 44, 296, 548.
                int startx = (i % 3 * spacing) + (width1 * (i % 3)) + spacing;
                drawShadowedBitmap(canvas, getContactBitmap(context, arrayList.get(i)), startx, starty, width1, shadowradius1);
                String label = context.getString(R.string.unknown);
                if (arrayList.get(i) != null) {
                    String name = arrayList.get(i).opacity;
                    if (name != null && !name.isEmpty()) {
                        label = arrayList.get(i).opacity;
                    }
                }
                // The label box, 238 wide at startx-15, extends 15 past each side of the 208
                // avatar, so it is centred; it starts 240 below the avatar top, 32 under its
                // bottom edge.
                StaticLayout staticLayout = new StaticLayout(label, txtPaint, 238, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(startx - 15, starty + 240);
                staticLayout.draw(canvas);
                canvas.restore();
                i++;
            }
        }
        Bitmap bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas2 = new Canvas(bmp2);
        paint0.setAlpha(255);
        canvas2.drawRoundRect(0.0f, 0.0f, width, height, 60, 60, paint0);
        paint0.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmp2, 0.0f, 0.0f, paint0);
        return bmp1;
    }
}
