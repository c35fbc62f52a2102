// Stand-in for androidx.recyclerview's RecyclerView: a ViewGroup that creates one row per adapter item, binds it,
// lays the rows out through its LinearLayoutManager/GridLayoutManager, rebinds on the adapter's notify calls
// (at the next measure, as the library does at its next layout pass) and scrolls with scrollToPosition.
// No recycling: every row keeps its own holder.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean dataSetChanged;
    private final TreeSet<Integer> changedPositions = new TreeSet<>();
    private int pendingScrollPosition = -1;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        dataSetChanged = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    /**
     * Ignores the animator, so rows change at once; the library animates adds, removes, moves and
     * changes through it.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Scrolls as little as needed for the row at {@code position} to show, at the next layout. */
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    void onDataSetChanged() {
        dataSetChanged = true;
        requestLayout();
    }

    void onItemChanged(int position) {
        changedPositions.add(position);
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void syncRows() {
        if (adapter == null) {
            return;
        }
        if (dataSetChanged) {
            int count = adapter.getItemCount();
            while (holders.size() > count) {
                removeViewInLayout(holders.remove(holders.size() - 1).itemView);
            }
            for (int i = 0; i < holders.size(); i++) {
                bind(holders.get(i), i);
            }
            for (int i = holders.size(); i < count; i++) {
                // viewType is always 0 here, since this stub's Adapter has no getItemViewType; the
                // library passes getItemViewType(position), which itself defaults to 0.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, params != null ? params : generateDefaultLayoutParams(), true);
                bind(holder, i);
            }
        } else {
            for (int position : changedPositions) {
                if (position >= 0 && position < holders.size()) {
                    bind(holders.get(position), position);
                }
            }
        }
        dataSetChanged = false;
        changedPositions.clear();
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        syncRows();
        if (layoutManager == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        int[] content = layoutManager.measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                resolveSize(content[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(content[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager == null) {
            return;
        }
        layoutManager.placeRows(this);
        boolean vertical = layoutManager.isVertical();
        int viewport = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int scroll = vertical ? getScrollY() : getScrollX();
        if (pendingScrollPosition >= 0 && pendingScrollPosition < getChildCount()) {
            View row = getChildAt(pendingScrollPosition);
            int start = (vertical ? row.getTop() - getPaddingTop() : row.getLeft() - getPaddingLeft());
            int end = start + (vertical ? row.getHeight() : row.getWidth());
            if (start < scroll) {
                scroll = start;
            } else if (end > scroll + viewport) {
                scroll = end - viewport;
            }
        }
        pendingScrollPosition = -1;
        int extent = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            extent = Math.max(extent, vertical ? row.getBottom() - getPaddingTop() : row.getRight() - getPaddingLeft());
        }
        scroll = Math.max(0, Math.min(scroll, extent - viewport));
        // Scrolls with View.scrollTo, so getScrollX and getScrollY change. The library's
        // RecyclerView ignores scrollTo and scrolls by moving its children, so those values stay
        // 0.
        scrollTo(vertical ? 0 : scroll, vertical ? scroll : 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView view : recyclerViews) {
                view.onDataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : recyclerViews) {
                view.onItemChanged(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was last bound to. */
        @Deprecated
        public final int getPosition() {
            return position;
        }
    }

    /** Places the rows; the library's one is LinearLayoutManager (and its GridLayoutManager). */
    public abstract static class LayoutManager {
        abstract boolean isVertical();

        /** Measures every row and answers the content's width and height. */
        abstract int[] measureRows(RecyclerView parent, int widthSpec, int heightSpec);

        abstract void placeRows(RecyclerView parent);
    }

    public abstract static class ItemAnimator {
    }
}
