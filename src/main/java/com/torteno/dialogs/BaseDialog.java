/*
 * Abstract dialog that builds a title-less window with a transparent background, inflates a layout
 * holding a content container, a cancel view and a mask view, and animates the panel and mask in
 * on creation. Subclasses fill contentContainer through addTextItem and addDivider after calling
 * super.onCreate, because the container is only bound there and earlier calls would throw a
 * NullPointerException. Every click on an added item, the cancel view or the mask goes through
 * onClick, which starts the hide and fade-out animations. When the fade-out ends, the clicked
 * view's id goes to onItemSelected and the dialog is cancelled.
 */
package com.torteno.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteno.R;
import com.torteno.utils.Utils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    public LinearLayout dialogLayout;
    public LinearLayout contentContainer;
    public View maskView;

    /**
     * Receives the id of the clicked view. That is either an id given to addTextItem or the id of
     * the cancel or mask view. It runs after the fade-out ends and before the dialog is cancelled.
     */
    public abstract void onItemSelected(int itemId);

    public BaseDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        // The title bar has to be turned off before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, hence the check. The transparent background lets the inflated
        // layout's own background show.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void addDivider() {
        // The divider is a full-width line one pixel high.
        contentContainer.addView(createDivider(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The id becomes the view's id and later the argument to onItemSelected. Items stack in the
     * order of the calls.
     */
    public void addTextItem(int id, String text, int color) {
        contentContainer.addView(createTextItem(id, text, color), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // Items, the cancel view and the mask all land here, and the view id is what tells them
        // apart.
        dismissWithAnimation(v.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ios);

        // This binding must happen before a subclass adds items in its own onCreate.
        contentContainer = findViewById(R.id.ll_add);
        dialogLayout = findViewById(R.id.ll_dialog);

        findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);

        maskView = findViewById(R.id.v_dialog);
        maskView.setOnClickListener(this);

        // The panel and the mask start animating in together.
        Utils.startViewAnimation(dialogLayout, R.anim.show_dialog, false);
        Utils.startViewAnimation(maskView, R.anim.fade_in, false);
    }

    private TextView createTextItem(int id, String text, int color) {
        TextView item = new TextView(getContext());
        item.setTypeface(item.getTypeface(), Typeface.BOLD);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setId(id);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

        // The dimension is converted to pixels and truncated to an int.
        int padding = (int)getContext().getResources().getDimension(R.dimen._8dp);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(this);
        return item;
    }

    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.mtxtColor50));
        return divider;
    }

    private void dismissWithAnimation(int itemId) {
        // The panel hides while the mask fades out. Only the fade-out has a listener, so the
        // timing of the callback follows that animation.
        Utils.startViewAnimation(dialogLayout, R.anim.hide_dialog, true);
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOut.setAnimationListener(new FadeOutListener(itemId));
        maskView.startAnimation(fadeOut);
    }

    public class FadeOutListener implements Animation.AnimationListener {
        /**
         * Captured at click time so that the id is still known when the animation ends.
         */
        public final int itemId;

        public FadeOutListener(int id) {
            itemId = id;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Order matters: the callback runs first, then the mask is hidden, then the dialog is
            // cancelled.
            BaseDialog.this.onItemSelected(itemId);
            BaseDialog.this.maskView.setVisibility(View.GONE);
            BaseDialog.this.cancel();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
