/*
 * Shows a horizontal list of filters and applies the tapped one to the concat video layer of the
 * EditorLayerWrapper given through setLayer. Row titles and icons come from the manager's title
 * and icon arrays, while the filter objects come from its filter list, so one position indexes
 * both and they must line up. A tap highlights the row, sets the filter and records the position
 * on the wrapper. Close removes the filter and resets the stored position to 0, while confirm just
 * dismisses. setLayer must be called before any tap or close, because both handlers dereference
 * the layer.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.bean.EditorFilterBean;
import com.bridatix.common.bean.EditorLayerWrapper;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorFilterAdapter;
import com.bridatix.editvideo.util.EditorEditIconManager;
import com.lansosdk.box.videoEditor.LSOEditPlayer;

import java.util.ArrayList;
import java.util.List;

public class EditorFilterDialog extends EditorBaseDialog {
    List<EditorFilterBean> mList;
    RecyclerView rvFilter = findViewById(R.id.rv_filter);
    EditorFilterAdapter mAdapter;
    EditorLayerWrapper commonLayer;
    ImageView iv_close = findViewById(R.id.iv_close);
    ImageView iv_confirm = findViewById(R.id.iv_confirm);
    List<EditorFilterBean> filters;

    public EditorFilterDialog(Activity context, boolean cancelable, int resId) {
        super(context, cancelable, resId);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null removes the filter, and position 0 is recorded, the same row that
                // initRvData highlights.
                commonLayer.getLsoConcatVideoLayer().setFilter(null);
                commonLayer.setFilterPosition(0);
                dismiss();
            }
        });

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A copy of the manager's filter list, indexed by the same positions as the rows.
        filters = new ArrayList<>();
        filters.addAll(EditorEditIconManager.getInstance(mActivity).getFilters());
        initRv();
        initRvData();
    }

    private void initRv() {
        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        rvFilter.setLayoutManager(manager);
        mAdapter = new EditorFilterAdapter(R.layout.editor_dialog_filter_item, mList);
        rvFilter.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Moves the highlight before the filter changes. filters.get(position) throws if
                // the filter list is shorter than the title array.
                mAdapter.refreshItem(position);
                commonLayer.getLsoConcatVideoLayer().setFilter(filters.get(position).getFilter());
                commonLayer.setFilterPosition(position);
            }
        });
    }

    public void setLayer(EditorLayerWrapper layer) {
        this.commonLayer = layer;
    }

    private void initRvData() {
        // Builds one row per title and reads the icon array at the same index, so the icon array
        // must be at least as long as the title array.
        for (int i = 0; i < EditorEditIconManager.getInstance(mActivity).getFilterTitle().length; i++) {
            mList.add(new EditorFilterBean(EditorEditIconManager.getInstance(mActivity).getFilterTitle()[i],
                    EditorEditIconManager.getInstance(mActivity).getFilterIcon()[i]));
        }
        mAdapter.replaceData(mList);
        // Highlights row 0 at start, whatever filter position the layer already holds.
        mAdapter.refreshItem(0);
    }

    LSOEditPlayer editPlayer;

    public void setEditPlayer(LSOEditPlayer editPlayer) {
        this.editPlayer = editPlayer;
    }
}
