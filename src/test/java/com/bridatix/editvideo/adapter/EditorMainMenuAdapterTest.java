/*
 * Builds EditorMainMenuAdapter over three menu items inside a horizontal RecyclerView that is 1080
 * px wide. It checks that each item gets one row showing its title, that rows run left to right,
 * and that a click on a row's ll_operate view hands that row's bean to the listener. The test then
 * edits the same list in place and only notifies. Seeing the new titles after relayout shows that
 * the adapter reads the list it was given.
 */
package com.bridatix.editvideo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.EditorMenuBean;
import com.bridatix.editvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorMainMenuAdapterTest {

    @Test
    public void bindsOneRowPerMenuItemAndRebindsOnNotify() {
        Context context = RuntimeEnvironment.getApplication();
        List<EditorMenuBean> menu = new ArrayList<>();
        menu.add(new EditorMenuBean("Split", 1, android.R.drawable.ic_menu_edit));
        menu.add(new EditorMenuBean("Copy", 2, android.R.drawable.ic_menu_add));
        menu.add(new EditorMenuBean("Delete", 3, android.R.drawable.ic_menu_delete));
        EditorMainMenuAdapter adapter = new EditorMainMenuAdapter(menu, context);
        List<EditorMenuBean> clicked = new ArrayList<>();
        // clicked::add records every bean the listener receives, in order. The assertion reads
        // only the first one.
        adapter.setOnClickListener(clicked::add);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        // A RecyclerView creates no child views until it is measured and laid out. Without this
        // call getChildCount would stay 0.
        layOut(list);

        assertEquals(3, list.getChildCount());
        assertEquals("Copy", name(list, 1));
        // Row 1 starting at or past row 0's right edge confirms that the horizontal layout manager
        // places rows side by side.
        assertTrue(list.getChildAt(1).getLeft() >= list.getChildAt(0).getRight());
        list.getChildAt(2).findViewById(R.id.ll_operate).performClick();
        // assertSame requires the listener to get the very bean at position 2, not an equal one.
        assertSame(menu.get(2), clicked.get(0));

        // set replaces position 1 in place, and notifyItemChanged(1) rebinds it. The appended item
        // needs notifyDataSetChanged and a second layOut before a fourth child exists.
        menu.set(1, new EditorMenuBean("Speed", 4, android.R.drawable.ic_menu_rotate));
        adapter.notifyItemChanged(1);
        menu.add(new EditorMenuBean("Volume", 5, android.R.drawable.ic_lock_silent_mode_off));
        adapter.notifyDataSetChanged();
        layOut(list);

        assertEquals(4, list.getChildCount());
        assertEquals("Speed", name(list, 1));
        assertEquals("Volume", name(list, 3));
    }

    private static void layOut(View view) {
        // Width is exactly 1080 and height at most 300, so rows take their own height. layout then
        // uses the measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static String name(RecyclerView list, int row) {
        // The child index equals the adapter position here only because all rows fit without
        // scrolling.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_operate_name)).getText().toString();
    }
}
