// Stand-in for material's TabLayout: a row of equal tabs (text or a custom view) in a HorizontalScrollView; the
// first tab added is selected, a tap selects a tab, listeners hear unselected/selected/reselected, and a line
// under the selected tab marks it (theme's accent colour; other tabs in the secondary text colour).
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final int textColor;
    private final int selectedTextColor;
    private Tab selectedTab;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Colours come only from the theme's secondary text and accent colours. The library reads
        // tabTextColor, tabSelectedTextColor and tabIndicatorColor from the layout attributes.
        // This stub ignores those attributes, and ignores tabMode and tabGravity too, always
        // giving each tab an equal share of the width.
        TypedArray a = context.obtainStyledAttributes(
                new int[]{android.R.attr.textColorSecondary, android.R.attr.colorAccent});
        textColor = a.getColor(0, Color.GRAY);
        selectedTextColor = a.getColor(1, Color.WHITE);
        a.recycle();
        indicatorPaint.setColor(selectedTextColor);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new FrameLayout(getContext());
        tab.view.setOnClickListener(v -> selectTab(tab));
        return tab;
    }

    /**
     * Accepts a tab made by any TabLayout; the library throws IllegalArgumentException for a tab
     * created by a different TabLayout.
     */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (tabs.size() == 1) {
            selectTab(tab);
        } else {
            tab.updateView();
        }
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        for (Tab tab : tabs) {
            tab.position = -1;
        }
        tabs.clear();
        selectedTab = null;
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void selectTab(Tab tab) {
        Tab old = selectedTab;
        if (old == tab) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        if (old != null) {
            old.updateView();
        }
        tab.updateView();
        invalidate();
        if (old != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedTab != null && selectedTab.view.getParent() == strip) {
            float height = 2 * getResources().getDisplayMetrics().density;
            View v = selectedTab.view;
            // The line jumps to the new tab on the next draw, while the library slides the
            // indicator across with an animation.
            canvas.drawRect(v.getLeft(), getHeight() - height, v.getRight(), getHeight(), indicatorPaint);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private TabLayout parent;
        private FrameLayout view;
        private CharSequence text;
        private View customView;
        private int position = -1;

        public Tab setText(CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        public Tab setText(int resId) {
            return setText(parent.getResources().getText(resId));
        }

        public Tab setCustomView(View view) {
            customView = view;
            updateView();
            return this;
        }

        public int getPosition() {
            return position;
        }

        private void updateView() {
            boolean selected = parent.selectedTab == this;
            View content = customView;
            if (content == null) {
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, 0, padding, 0);
                textView.setText(text);
                textView.setTextColor(selected ? parent.selectedTextColor : parent.textColor);
                content = textView;
            }
            if (content.getParent() != view) {
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                view.removeAllViews();
                view.addView(content, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            view.setSelected(selected);
        }
    }
}
