/*
 * Builds a bottom-sheet region picker whose pages are lists of areas fetched from the server by
 * parent id. The constructor seeds one tab through initTabs, and each page built by
 * createPickerView starts its own GET request at once. The success callback uses tabSegment and
 * viewPager, which exist only after create() has run, so create() must be called before a response
 * can arrive. Tapping a row reports the region to the listener as a BottomBean and dismisses the
 * sheet.
 */
package com.company.shequ.dialog;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.TestAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.fragment.AreaPickerAdapter;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.AreaPickerBean;
import com.company.shequ.model.BottomBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class AreaPickerDialog2 {
    private BaseActivity activity;
    private com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog;
    private QMUITabSegment tabSegment;
    private ViewPager viewPager;
    /**
     * tabTitles, pageViews and regionIds are filled in step, so index i of each describes the same
     * tab.
     */
    private List<String> tabTitles;
    private List<RecyclerView> pageViews;
    private TestAdapter pagerAdapter;
    private List<Long> regionIds;
    private OnAreaSelectedListener listener;
    private BottomBean parentBean; //父记录
    private long parentId; //得到更多地址信息的时候的pid
    /**
     * Overwritten by every successful response, so it holds the flag from the latest page loaded.
     */
    private boolean cardVerified; //身份证是否通过审核,用于控制用户是否可以发布

    public boolean isCardVerified() {
        return cardVerified;
    }

    /**
     * Returns this so the listener can be set and create() called in one chain.
     */
    public AreaPickerDialog2 setOnAreaSelectedListener(OnAreaSelectedListener tl) {
        listener = tl;
        return this;
    }

    /**
     * Construction already starts a network request through initTabs, before any view or dialog
     * exists.
     */
    public AreaPickerDialog2(BaseActivity activity, BottomBean parentBean, long parentId) {
        this.activity = activity;
        tabTitles = new ArrayList<String>();
        pageViews = new ArrayList<RecyclerView>();
        regionIds = new ArrayList<Long>();
        this.parentBean = parentBean;
        this.parentId = parentId;
        initTabs();//初始化默认的标题
    }

    /**
     * Each call builds a new sheet and replaces the dialog field, which notifySelected later
     * dismisses.
     */
    public com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet create() {
        dialog = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet(activity);
        View contentView = createContentView();
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    private View createContentView() {
        pagerAdapter = new TestAdapter(pageViews, tabTitles);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_area_pickerview, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabSegment = (QMUITabSegment) view.findViewById(R.id.qmuiTableSegment);
        int space = QMUIDisplayHelper.dp2px(activity, 16);
        tabSegment.setHasIndicator(true);
        //设置tab为scroll且不平局 -- Fixed 表示平分 Scrollrable表示非平分
        tabSegment.setMode(0);
        tabSegment.setItemSpaceInScrollMode(space);
        //设置tab距离左右边界的偏移距离
        tabSegment.setPadding(space, 0, space, 0);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are not taken from the adapter here; the success callback adds them from tabTitles.
        tabSegment.setupWithViewPager(viewPager, false);
        return view;
    }

    /**
     * Both branches add one "请选择" tab whose page lists the children of parentId. They differ only
     * in the stored region id (parentBean's pid instead of parentId) and in the name shown as
     * already selected.
     */
    private void initTabs() {
        if (parentBean == null) {
            tabTitles.add("请选择");
            regionIds.add(parentId);
            pageViews.add(createPickerView(parentId, ""));
        } else {
            tabTitles.add("请选择");
            regionIds.add(parentBean.getPid());
            pageViews.add(createPickerView(parentId, parentBean.getName()));
        }
    }

    /**
     * Returns at once with an empty list (the adapter starts with null data), which is filled when
     * the request for children of pid succeeds. The view's tag carries pid.
     */
    private RecyclerView createPickerView(long pid, String selectItem) {
        final AreaPickerAdapter pickerAdapter = new AreaPickerAdapter(null, selectItem);
        pickerAdapter.openLoadAnimation();
        final RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setTag(pid);
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Every page built here gets the same view id.
        recyclerView.setId(R.id.recyclerView);
        recyclerView.setAdapter(pickerAdapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(activity, 2));
        pickerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The listener is notified and the sheet dismissed first, then the row is marked
                // checked and redrawn, so the mark is set even though the sheet is already
                // closing.
                AreaPickerBean bean = (AreaPickerBean) baseQuickAdapter.getData().get(i);
                // Level is always -1 here, and the row's canLogin flag goes in as the cardVerified
                // argument.
                notifySelected(bean.getRegionId(), bean.getName(), -1, bean.isCanLogin());
                bean.setCheck(true);
                pickerAdapter.setSelectedName(bean.getName());
                baseQuickAdapter.notifyItemChanged(i);
            }
        });
        OkGo.<ResultListJson<AreaPickerBean>>get("https://api.community.example/newapi/api/area/selectVilageId")
                .params("pid", pid)
                .execute(new JsonResponseCallback<ResultListJson<AreaPickerBean>>() {
                    @Override
                    public void handleSuccess(ResultListJson<AreaPickerBean> result) {
                        // Replaces the page's rows with the response list.
                        pickerAdapter.setNewData(result.getData());
                        pickerAdapter.notifyDataSetChanged();
                        // The tab bar is rebuilt from tabTitles on every response, so it always
                        // matches the lists.
                        tabSegment.reset();//清空顶部菜单项
                        for (int i = 0; i < tabTitles.size(); i++) {
                            QMUITabSegment.Tab tab = new QMUITabSegment.Tab(tabTitles.get(i));
                            tabSegment.addTab(tab);
                        }
                        tabSegment.notifyDataChanged();//完成创建
                        // pageViews.size() is one past the last index. ViewPager clamps it, so
                        // with a single page (size 1) the pager shows index 0, the last page.
                        viewPager.setCurrentItem(pageViews.size());
                        cardVerified = result.isVerifyCard();
                    }
                });
        return recyclerView;
    }

    /**
     * Does nothing, and does not dismiss, when no listener is set. The dialog field is null until
     * create() runs. The parameter cardVerified shadows the field, so the field's value is read
     * through isCardVerified().
     */
    private void notifySelected(long regionId, String regionName, int level, boolean cardVerified) {
        if (listener != null) {
            listener.onAreaSelected(regionId, tabTitles, new BottomBean(regionId, regionName, isCardVerified(), cardVerified));
            dialog.dismiss();
        }
    }

    /**
     * Receives the chosen region id, the current tab title list and a BottomBean built from the
     * chosen row.
     */
    public interface OnAreaSelectedListener {
        void onAreaSelected(long regionId, List<String> tabTitles, BottomBean bean);
    }
}
