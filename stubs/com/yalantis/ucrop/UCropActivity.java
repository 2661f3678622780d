/*
 * Replacement for uCrop: the crop screen, without a screen. It decodes the source image, keeps
 * the largest centred region of the asked aspect ratio, scales it down to the maximum size,
 * writes it (PNG for a .png destination, else JPEG) and returns RESULT_OK with the output uri, or
 * RESULT_CANCELED when any step fails. Written from the app's calls, not from the library.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri src = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri dst = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int maxW = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), maxH = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        try {
            // Bounds first, so a large photo is decoded at a power-of-two reduction that still
            // covers the maximum size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream is = getContentResolver().openInputStream(src)) {
                BitmapFactory.decodeStream(is, null, opts);
            }
            int limit = Math.max(maxW, maxH);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            while (limit > 0 && Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= limit) {
                opts.inSampleSize *= 2;
            }
            Bitmap bm;
            try (InputStream is = getContentResolver().openInputStream(src)) {
                bm = BitmapFactory.decodeStream(is, null, opts);
            }
            if (bm == null) throw new IllegalArgumentException("not an image: " + src);

            int w = bm.getWidth(), h = bm.getHeight(), cw = w, ch = h;
            if (ax > 0 && ay > 0) {
                float ratio = ax / ay;
                if ((float) w / h > ratio) cw = Math.max(1, Math.round(h * ratio));
                else ch = Math.max(1, Math.round(w / ratio));
            }
            float scale = 1f;
            if (maxW > 0) scale = Math.min(scale, (float) maxW / cw);
            if (maxH > 0) scale = Math.min(scale, (float) maxH / ch);
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            Bitmap out = Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, cw, ch, m, true);

            boolean png = dst.toString().toLowerCase().endsWith(".png");
            try (OutputStream os = getContentResolver().openOutputStream(dst)) {
                out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dst));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
