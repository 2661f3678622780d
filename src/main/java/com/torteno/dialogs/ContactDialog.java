/*
 * Non-cancelable loading dialog that shows a message next to an image spinning endlessly. Its
 * views are bound in onCreate, which Dialog runs during the first show, so setMessage before that
 * point does nothing. That is why showWithMessage calls show first.
 */
package com.torteno.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteno.R;

public class ContactDialog extends Dialog {
    public ImageView loadingImage;
    public TextView messageView;

    public ContactDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not close it; only code that calls cancel or dismiss
        // does.
        setCancelable(false);
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
        // After super.show the views are bound; the check skips the animation if the image was not
        // found.
        if (loadingImage != null) {
            // Pivot is the image's own center. It makes one turn every 2 s and repeats forever.
            RotateAnimation rotation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(2000L);
            rotation.setRepeatCount(Animation.INFINITE);
            loadingImage.startAnimation(rotation);
        }
    }

    public void showWithMessage(String message) {
        // show comes first so that onCreate has bound messageView; the reverse order would drop
        // the message on the first showing.
        show();
        setMessage(message);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Only cancel stops the endless rotation; a direct dismiss does not pass through here.
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        messageView = findViewById(R.id.tv_dialog);
        loadingImage = findViewById(R.id.im);
    }
}
