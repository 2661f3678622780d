/*
 * Builds its whole view tree in code: a white FrameLayout holding a horizontal bar with a back
 * icon and an EditText that takes the remaining width. The searchOpen flag makes showSearch and
 * closeSearch each act once per opening or closing. The setVisibility override keeps that flag
 * false whenever the view is not VISIBLE, which is how closeSearch resets it. Text edits and
 * editor actions are forwarded to the OnQueryTextListener, and either listener may be left null.
 */
package com.torteno.library.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A search bar: a back arrow and a single-line text field, hidden until showSearch. Every text
 * change goes to OnQueryTextListener.onQueryTextChange, the keyboard's search key to
 * onQueryTextSubmit. The back arrow closes the bar and tells SearchViewListener.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText edtSearch;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    /**
     * True from showSearch until the view is next hidden; it is cleared only through
     * setVisibility.
     */
    private boolean searchOpen;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, used for every padding around the icon and the field.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView back = new ImageView(context);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(0xFF5F6368);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> closeSearch());
        bar.addView(back, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        edtSearch = new EditText(context);
        edtSearch.setBackground(null);
        edtSearch.setSingleLine();
        edtSearch.setTextColor(0xFF212121);
        edtSearch.setHintTextColor(0xFF9E9E9E);
        edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edtSearch.setPadding(0, pad, pad, pad);
        // Width 0 with weight 1 lets the field fill whatever width the back icon leaves.
        bar.addView(edtSearch, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including setQuery and the clearing in closeSearch, which
                // reports an empty string.
                if (queryTextListener != null) queryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // actionId is not checked, so any editor action submits; returning true consumes the
        // action.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        // Starts hidden, and the override leaves searchOpen false.
        setVisibility(GONE);
    }

    public void setQuery(CharSequence query, boolean submit) {
        edtSearch.setText(query);
        // Puts the cursor after the new text; this is skipped for null, which leaves the field
        // empty.
        if (query != null) edtSearch.setSelection(edtSearch.length());
        // Submits whatever the field now holds, that is, the query just set.
        if (submit) submit();
    }

    /** Opens the bar (a fade when animate), focuses the field with the keyboard up, then tells the listener. */
    public void showSearch(boolean animate) {
        // A second call while open does nothing, so onSearchViewShown is heard once per opening.
        if (searchOpen) return;
        searchOpen = true;
        setVisibility(VISIBLE);
        if (animate) {
            // Starts transparent and fades in over 200 ms; without animate the bar appears at
            // once.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
        edtSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then the keyboard is simply not requested.
        if (imm != null) imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
        if (searchViewListener != null) searchViewListener.onSearchViewShown();
    }

    private void closeSearch() {
        if (!searchOpen) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the text is cleared and the view is hidden.
        if (imm != null) imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        edtSearch.setText(null);
        edtSearch.clearFocus();
        // This also resets searchOpen through the override, so the next showSearch runs in full.
        setVisibility(GONE);
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }

    private void submit() {
        if (queryTextListener != null) queryTextListener.onQueryTextSubmit(edtSearch.getText().toString());
    }

    /** Hiding the bar from outside (setVisibility) also counts as closing it. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE clears the flag as well as GONE does.
        if (visibility != VISIBLE) searchOpen = false;
    }

    public void setHint(CharSequence hint) {
        edtSearch.setHint(hint);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }
}
