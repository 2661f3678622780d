package e.a.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * View helpers of the photo adapters: inflating an item layout and building layout params.
 */
public final class a {

    /** Inflates {@code layout} with the parent's context into {@code root}. */
    public static View F(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** Layout params of the given size with one relative-layout rule added. */
    public static RelativeLayout.LayoutParams G(int w, int h, int rule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(rule);
        return params;
    }
}
