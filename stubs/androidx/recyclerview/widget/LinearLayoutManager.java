// Stand-in for androidx.recyclerview's LinearLayoutManager: places the rows one after another, vertically or
// horizontally (and, for GridLayoutManager, spanCount to a line), honouring the rows' margins.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import static android.view.View.MeasureSpec;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    /**
     * reverseLayout is ignored here, so rows always run from the start edge; the library lays them
     * out from the end when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSmoothScrollbarEnabled(boolean enabled) {
    }

    @Deprecated
    public void setAutoMeasureEnabled(boolean enabled) {
    }

    int getSpanCount() {
        return 1;
    }

    @Override
    boolean isVertical() {
        return orientation == RecyclerView.VERTICAL;
    }

    /**
     * Every row is measured here, unlike the library, which with a bounded size lays out only the
     * rows needed to fill it.
     */
    @Override
    int[] measureRows(RecyclerView parent, int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int span = getSpanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding(parent));
        int mainSize = Math.max(0, MeasureSpec.getSize(mainSpec) - (vertical
                ? parent.getPaddingTop() + parent.getPaddingBottom() : parent.getPaddingLeft() + parent.getPaddingRight()));
        // Each grid cell gets crossSize / span with the remainder dropped (width 100, span 3:
        // three cells of 33). The library spreads such leftover pixels over the spans.
        int cellSpec = span == 1 ? MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.getMode(crossSpec))
                : MeasureSpec.makeMeasureSpec(crossSize / span, MeasureSpec.EXACTLY);
        int main = 0;
        int cross = span == 1 ? 0 : crossSize;
        int line = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int childCross = ViewGroup.getChildMeasureSpec(cellSpec, crossMargins, vertical ? lp.width : lp.height);
            int childMain = scrollingSpec(mainSize, MeasureSpec.getMode(mainSpec), vertical ? lp.height : lp.width);
            if (vertical) {
                row.measure(childCross, childMain);
            } else {
                row.measure(childMain, childCross);
            }
            if (i % span == 0) {
                main += line;
                line = 0;
            }
            line = Math.max(line, (vertical ? row.getMeasuredHeight() : row.getMeasuredWidth()) + mainMargins);
            if (span == 1) {
                cross = Math.max(cross, (vertical ? row.getMeasuredWidth() : row.getMeasuredHeight()) + crossMargins);
            }
        }
        main += line;
        return vertical ? new int[]{cross, main} : new int[]{main, cross};
    }

    @Override
    void placeRows(RecyclerView parent) {
        boolean vertical = isVertical();
        int span = getSpanCount();
        int cell = ((vertical ? parent.getWidth() : parent.getHeight()) - crossPadding(parent)) / span;
        int main = 0;
        int line = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            if (i % span == 0) {
                main += line;
                line = 0;
            }
            int crossStart = (i % span) * cell + (vertical ? lp.leftMargin : lp.topMargin);
            int mainStart = main + (vertical ? lp.topMargin : lp.leftMargin);
            int left = parent.getPaddingLeft() + (vertical ? crossStart : mainStart);
            int top = parent.getPaddingTop() + (vertical ? mainStart : crossStart);
            row.layout(left, top, left + row.getMeasuredWidth(), top + row.getMeasuredHeight());
            line = Math.max(line, vertical ? row.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : row.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
    }

    private int crossPadding(RecyclerView parent) {
        return isVertical() ? parent.getPaddingLeft() + parent.getPaddingRight()
                : parent.getPaddingTop() + parent.getPaddingBottom();
    }

    /** The library's rule for the scrolling direction: a fixed size, the parent's size for match_parent, else any. */
    private static int scrollingSpec(int parentSize, int parentMode, int dimension) {
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        if (dimension == ViewGroup.LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(parentSize, parentMode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
}
