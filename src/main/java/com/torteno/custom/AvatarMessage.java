package com.torteno.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torteno.utils.Utils;

/**
 * A round contact avatar: the contact's photo when its uri loads, otherwise the name's initials
 * (Utils.getInitials) in white on a circle whose colour follows the name.
 */
public class AvatarMessage extends View {
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA,
            0xFFFB8C00, 0xFF00897B, 0xFF3949AB, 0xFF6D4C41};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private String initials = "#";
    private int circleColor = COLORS[0];
    private float textSize;
    private Bitmap photo;

    private final CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(256, 256) {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            photo = resource;
            invalidate();
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            photo = null;
            invalidate();
        }
    };

    public AvatarMessage(Context context) {
        this(context, null);
    }

    public AvatarMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setAvatar(String photoUri, String name) {
        initials = Utils.getInitials(name);
        circleColor = COLORS[Math.abs((name == null ? "" : name).hashCode() % COLORS.length)];
        photo = null;
        if (photoUri == null || photoUri.isEmpty()) {
            Glide.with(getContext()).clear(target);
        } else {
            Glide.with(getContext()).asBitmap().load(Uri.parse(photoUri)).into(target);
        }
        invalidate();
    }

    /** Text size of the initials in pixels; without it the initials take 40% of the diameter. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2f;
        if (r <= 0) return;
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        if (photo != null) {
            BitmapShader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 2 * r / Math.min(photo.getWidth(), photo.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(cx - photo.getWidth() * scale / 2f, cy - photo.getHeight() * scale / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setShader(null);
        } else {
            paint.setColor(circleColor);
            canvas.drawCircle(cx, cy, r, paint);
            textPaint.setTextSize(textSize > 0 ? textSize : r * 0.8f);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(initials, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
