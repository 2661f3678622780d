/*
 * Callback that a row uses to report the type of a clicked cell.
 */
package com.torteno.layout;

public interface RowClickListener {
    void onRowClick(int position);
}
