/*
 * Stand-in for Google Mobile Ads: MediaView. It shows the media of a stand-in native ad as a plain
 * solid block.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent mediaContent) {
        setBackgroundColor(mediaContent != null ? 0xFF90A4AE : 0);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
