// Stand-in for androidx.recyclerview's GridLayoutManager: a vertical grid of spanCount equal columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    @Override
    int getSpanCount() {
        return spanCount;
    }
}
