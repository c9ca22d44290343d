/*
 * Stand-in for the support library's LinearLayoutManager: a vertical list whose visible range is
 * read from the RecyclerView's inner ListView.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView.list.getFirstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        return recyclerView.list.getLastVisiblePosition();
    }
}
