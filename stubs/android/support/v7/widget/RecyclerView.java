/*
 * Stand-in for the support library's RecyclerView. A ListView inside it shows, recycles and
 * scrolls the rows; each row view keeps the ViewHolder that was created for it, and the adapter's
 * own view types are mapped to the ListView's small type numbers. Scrolling reaches the scroll
 * listeners as OnScrollListener calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    private static final int TYPE_SLOTS = 8;

    final ListView list;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<Integer> viewTypes = new ArrayList<>();
    private int lastFirst, lastTop;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollStateChanged(RecyclerView.this, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int total) {
                View top = list.getChildAt(0);
                int topOffset = top == null ? 0 : top.getTop();
                int rowHeight = top == null ? 0 : top.getHeight();
                // dy is an estimate that assumes every row has the first row's height: first going
                // from 3 to 5, height 40, old top 0 and new top -10 give 2*40+0+10 = 90, whereas
                // real RecyclerView reports the exact pixel shift.
                int dy = (first - lastFirst) * rowHeight + lastTop - topOffset;
                lastFirst = first;
                lastTop = topOffset;
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        manager.recyclerView = this;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void scrollToPosition(int position) {
        list.setSelection(position);
    }

    public void setAdapter(final Adapter newAdapter) {
        adapter = newAdapter;
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return newAdapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return newAdapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return TYPE_SLOTS;
            }

            @Override
            public int getItemViewType(int position) {
                Integer type = newAdapter.getItemViewType(position);
                if (!viewTypes.contains(type)) {
                    viewTypes.add(type);
                }
                int slot = viewTypes.indexOf(type);
                // Past eight distinct adapter view types, rows get IGNORE_ITEM_VIEW_TYPE and are
                // not recycled; real RecyclerView has no such limit.
                return slot < TYPE_SLOTS ? slot : IGNORE_ITEM_VIEW_TYPE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = newAdapter.onCreateViewHolder(RecyclerView.this, newAdapter.getItemViewType(position));
                    // The holder is stored as the row view's tag, which overwrites any tag the
                    // adapter set on itemView; real RecyclerView keeps the holder in the row's
                    // layout params.
                    holder.itemView.setTag(holder);
                }
                holder.position = position;
                newAdapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                newAdapter.observable.registerObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                newAdapter.observable.unregisterObserver(observer);
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final DataSetObservable observable = new DataSetObservable();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        /**
         * Every notifyItem call here redraws the whole list, as notifyDataSetChanged does, with
         * none of the real class's per-item updates or animations.
         */
        public final void notifyItemInserted(int position) {
            observable.notifyChanged();
        }

        public final void notifyItemRemoved(int position) {
            observable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            observable.notifyChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public void scrollToPosition(int position) {
            recyclerView.scrollToPosition(position);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }
}
