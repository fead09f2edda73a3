// Stand-in for the RecyclerView of the support-v7 recyclerview library, bundled into this package.
// It keeps only the members the UI calls and shows the rows in a platform ListView.
package com.easemob.luckymoneyui.android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list: a ListView fed by {@link Adapter} through a BaseAdapter bridge. Scroll and item
 * touch events are passed on to the added listeners.
 */
public class RecyclerView extends FrameLayout {

    final ListView listView;
    private final ListBridge bridge = new ListBridge();
    private Adapter adapter;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;
    // true while the ListView lays out; scroll callbacks from layout report no movement
    private boolean inLayout;
    private int lastFirst, lastTop, lastHeight;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context) {
            @Override
            protected void layoutChildren() {
                inLayout = true;
                try {
                    super.layoutChildren();
                } finally {
                    inLayout = false;
                }
            }
        };
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The ListView's idle/touch/fling states have the same values as RecyclerView's.
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollStateChanged(RecyclerView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                View top = listView.getChildAt(0);
                int topY = top == null ? 0 : top.getTop();
                int height = top == null ? 0 : top.getHeight();
                int dy = 0;
                if (!inLayout) {
                    // How far the content moved up, from the first row's position before and now.
                    dy = lastTop - topY;
                    if (first > lastFirst) {
                        dy += (first - lastFirst) * lastHeight;
                    } else if (first < lastFirst) {
                        dy -= (lastFirst - first) * height;
                    }
                }
                lastFirst = first;
                lastTop = topY;
                lastHeight = height;
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only a size hint; the ListView sizes itself. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        // The layout manager is only linked here and places nothing; the rows always form a
        // vertical ListView, unlike RecyclerView, which lays them out through it.
        layout.recyclerView = this;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        listView.setAdapter(adapter == null ? null : bridge);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** Returns the row under the point (in this view's coordinates), or null. */
    public View findChildViewUnder(float x, float y) {
        float listX = x - listView.getLeft();
        float listY = y - listView.getTop();
        for (int i = listView.getChildCount() - 1; i >= 0; i--) {
            View child = listView.getChildAt(i);
            if (listX >= child.getLeft() && listX <= child.getRight()
                    && listY >= child.getTop() && listY <= child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** Returns the adapter position of a row, or -1 if the view is not a row. */
    public int getChildAdapterPosition(View child) {
        // Unlike RecyclerView, which throws for a view that is not its child, this gives -1.
        return listView.getPositionForView(child);
    }

    /** Scrolls the list content, as RecyclerView does, instead of this view. */
    @Override
    public void scrollBy(int x, int y) {
        listView.scrollListBy(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
        }
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                activeTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (activeTouchListener == null) {
            return super.onTouchEvent(e);
        }
        activeTouchListener.onTouchEvent(this, e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activeTouchListener = null;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : touchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /** Shows the adapter's rows in the ListView; holders are kept as the row views' tags. */
    private class ListBridge extends BaseAdapter {

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * RecyclerView takes any int as a view type; here a type outside 0 to 3 fails inside the
         * ListView.
         */
        @Override
        public int getViewTypeCount() {
            // the adapters use view types 0 to 3
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = adapter.onCreateViewHolder(parent, getItemViewType(position));
                holder.itemView.setTag(holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    /** Supplies the rows: creates a holder per view type and binds data to it. */
    public static abstract class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bridge.notifyDataSetChanged();
            }
        }

        /**
         * Both item notices rebind every row as notifyDataSetChanged does, with no item animation,
         * unlike RecyclerView.
         */
        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    /** Holds a row view and its child views. */
    public static abstract class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Receives scroll state changes and scrolls (dy > 0 when the content moves up). */
    public static abstract class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Sees touch events before the rows do and may take over the gesture. */
    public interface OnItemTouchListener {

        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    /** Places the rows; set on a RecyclerView, which it then reads positions from. */
    public static abstract class LayoutManager {

        RecyclerView recyclerView;
    }
}
