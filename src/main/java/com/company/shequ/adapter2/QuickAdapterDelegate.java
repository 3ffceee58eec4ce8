/*
 * Supplies a BaseQuickAdapter-based list with per-position data and header views, and receives its
 * clicks. The data is an item type, children, title and subtitle for each position. A click
 * arrives as a position or group id plus a child id.
 */
package com.company.shequ.adapter2;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.model.adapter.BaseAdapterModel;

import java.util.List;

public interface QuickAdapterDelegate {
    int getItemType(int position);
    List<BaseAdapterModel> getChildren(int position);
    String getTitle(int position);
    String getSubtitle(int position);
    View createHeaderView(int type);

    void onItemClick2(BaseQuickAdapter adapter, View view, int position, int childId);
    void onItemChildClick(BaseQuickAdapter adapter, View view, int groupId, int childId);
}
