// Stand-in for LinearLayoutManager of the support-v7 recyclerview library, bundled into this
// package. The stand-in RecyclerView always lays out a vertical list.
package com.easemob.luckymoneyui.android.support.v7.widget;

import android.content.Context;

/**
 * Vertical list layout; answers which rows are on screen.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /** Position of the last (even partly) visible row, or -1 if none is shown. */
    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.listView.getLastVisiblePosition();
    }
}
