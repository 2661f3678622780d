package outline.support.canvas.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Sets the paint's alpha and returns a Canvas that draws into the given bitmap (used to draw the
 * rounded-corner masks of the widgets).
 */
public final class OutlineHelper {

    public static Canvas createCanvas(Bitmap bitmap, Paint paint, int alpha) {
        paint.setAlpha(alpha);
        return new Canvas(bitmap);
    }
}
