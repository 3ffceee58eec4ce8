/*
 * Builds a bottom-sheet picker for a chain of regions, with one list page per level shown in a
 * ViewPager and a tab for each page. titles, pids and pageViews are parallel lists indexed by
 * page. Each page's RecyclerView loads its children from the selectArea endpoint using that page's
 * pid, and falls back to selectStreet when none come back. Picking a row on a non-final page trims
 * the later pages and appends a new page for the picked id. Picking on a street page, or reaching
 * an id with no children, passes the chosen chain to OnAreaSelectedListener and dismisses.
 * createDialog must run before any page's request returns, because the callbacks use tabSegment
 * and viewPager, and reach dialog through selectArea.
 */
package com.company.shequ.dialog;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lzy.okgo.request.GetRequest;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器弹窗
 * 包含市区级联
 */
public class AreaPickerDialog {
    private List<String> titles; //选中地址的title
    private List<Long> pids; //选中地址的pid
    private List<RecyclerView> pageViews; //显示地址内容的view
    private BaseActivity activity;
    private TestAdapter adapter;
    private ViewPager viewPager;
    private QMUITabSegment tabSegment;
    private com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog;
    /**
     * The preset chain passed in; selectArea replaces it with the chain it hands to the listener.
     */
    private List<BottomBean> items;
    /**
     * When this is null, a final pick does nothing, because selectArea only finishes while it is
     * set.
     */
    private OnAreaSelectedListener callback;
    private boolean streetLevel = false; //是否为街道级别的数据

    /**
     * A null datas is treated as empty, which opens the picker at the top level. Pages and their
     * requests are created here, before createDialog.
     */
    public AreaPickerDialog(BaseActivity activity, List<BottomBean> datas) {
        this.activity = activity;
        titles = new ArrayList<>();
        pageViews = new ArrayList<>();
        pids = new ArrayList<>();
        if (datas == null) {
            datas = new ArrayList<>();
        }
        this.items = datas;
        initFirstLevel();
    }

    public AreaPickerDialog setCallback(OnAreaSelectedListener callback) {
        this.callback = callback;
        return this;
    }

    public com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet createDialog() {
        dialog = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet(activity);
        View areaView = createContentView();
        dialog.setContentView(areaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    private View createContentView() {
        adapter = new TestAdapter(pageViews, titles);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_area_pickerview, null);
        viewPager = contentView.findViewById(R.id.viewpager);
        tabSegment = contentView.findViewById(R.id.qmuiTableSegment);
        int space = QMUIDisplayHelper.dp2px(activity, 16);
        tabSegment.setHasIndicator(true);
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(space);
        tabSegment.setPadding(space, 0, space, 0);

        //初始化界面
        viewPager.setAdapter(adapter);
        // Tabs are not filled here; each page's load callback rebuilds them from titles.
        tabSegment.setupWithViewPager(viewPager, false);

        return contentView;
    }

    private void initFirstLevel() {
        //初始化itemView
        if (items.size() == 0) {
            // With nothing preset, one placeholder page loads the top level; pid 0 makes its
            // request drop the pid parameter.
            titles.add("请选择");
            pageViews.add(createPageView(0, 0, ""));
            pids.add(0L);
        } else {
            //不包含最后一级
            int length = items.size() > 1 ? items.size() - 1 : 1;
            // Worked: 3 items give pages for items 0 and 1, while 1 item gives one page for item
            // 0, because length never drops below 1.
            for (int i = 0; i < length; i++) {
                titles.add(items.get(i).getName());
                pids.add(items.get(i).getPid());
                pageViews.add(createPageView(i, items.get(i).getPid(), items.get(i).getName()));
            }
        }
    }

    private RecyclerView createPageView(int index, long pid, final String name) {
        // preFlag holds the position last clicked on this page and is -1 until the first click.
        // The one-element arrays let the listener and the callbacks update these per-page values.
        final int[] preFlag = {-1};
        // Whether this page holds street-level data.
        final boolean[] pageStreetLevel = {false};
        final AreaPickerAdapter pageAdapter = new AreaPickerAdapter(null, name);
        pageAdapter.openLoadAnimation();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setTag(pid);
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setId(R.id.recyclerView);
        recyclerView.setAdapter(pageAdapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(activity, 2));
        pageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //处理点击事件
                AreaPickerBean bean = (AreaPickerBean) adapter.getData().get(position);
                // After an earlier pick on this page, a new pick always goes to selectArea with
                // this page's index, and the old row's check is cleared before the new row's is
                // set.
                if (preFlag[0] != -1) {
                    selectArea(bean.getRegionId(), bean.getName(), index);
                    ((AreaPickerBean) adapter.getData().get(preFlag[0])).setCheck(false);
                    bean.setCheck(true);
                    pageAdapter.setSelectedName(bean.getName());
                    adapter.notifyItemChanged(preFlag[0]); //刷新原来的checkbox
                    adapter.notifyItemChanged(position); //刷新新的checkbox
                } else {
                    //点击选择的是街道
                    if (pageStreetLevel[0]) {
                        // On a first pick, a street page ends the selection with index -1; any
                        // other page opens the next level.
                        selectArea(bean.getRegionId(), bean.getName(), -1);
                    } else {
                        selectArea(bean.getRegionId(), bean.getName(), index);
                    }
                    bean.setCheck(true);
                    pageAdapter.setSelectedName(bean.getName());
                    adapter.notifyItemChanged(position);
                }
                preFlag[0] = position;
            }
        });

        // Fetches the children of pid; for pid 0 the parameter is removed, so the endpoint gets no
        // pid.
        GetRequest<ResultListJson<AreaPickerBean>> req = OkGo.<ResultListJson<AreaPickerBean>>get("https://api.community.example/newapi/api/area/selectArea").params("pid", pid);
        if (pid == 0) {
            req.removeParam("pid");
        }
        req.execute(new JsonResponseCallback<ResultListJson<AreaPickerBean>>() {
            @Override
            public void handleSuccess(ResultListJson<AreaPickerBean> listAreaPickerBeanResultListJson) {
                // A non-empty result fills this page and rebuilds every tab from titles, since
                // titles may have changed since the last load.
                if (listAreaPickerBeanResultListJson.getData().size() > 0) {
                    streetLevel = false;
                    pageStreetLevel[0] = false;
                    pageAdapter.setNewData(listAreaPickerBeanResultListJson.getData());
                    pageAdapter.notifyDataSetChanged();
                    //切换页面
                    tabSegment.reset();
                    for (int i = 0; i < titles.size(); i++) {
                        tabSegment.addTab(new QMUITabSegment.Tab(titles.get(i)));
                    }
                    tabSegment.notifyDataChanged();
                    // pageViews.size() is one past the last index; ViewPager clamps it, so this
                    // moves to the last page.
                    viewPager.setCurrentItem(pageViews.size());
                } else {
                    //去请求街道级数据
                    OkGo.<ResultListJson<AreaPickerBean>>get("https://api.community.example/newapi/api/area/selectStreet")
                            .params("pid", pid).execute(new JsonResponseCallback<ResultListJson<AreaPickerBean>>() {
                        @Override
                        public void handleSuccess(ResultListJson<AreaPickerBean> listAreaPickerBeanResultListJson) {
                            // A non-empty street list marks this page as street level, so the
                            // first pick on it ends the selection.
                            if (listAreaPickerBeanResultListJson.getData().size() > 0) {
                                streetLevel = true;
                                pageStreetLevel[0] = true;
                                pageAdapter.setNewData(listAreaPickerBeanResultListJson.getData());
                                pageAdapter.notifyDataSetChanged();
                                tabSegment.reset();
                                for (int i = 0; i < titles.size(); i++) {
                                    tabSegment.addTab(new QMUITabSegment.Tab(titles.get(i)));
                                }
                                tabSegment.notifyDataChanged();
                                viewPager.setCurrentItem(pageViews.size());
                            } else {
                                // With neither area nor street children, pid is the last level.
                                // Selection ends with an empty name, which drops this page's
                                // placeholder title without adding one.
                                selectArea(pid, "", -1);
                            }
                        }
                    });
                }
            }
        });
        return recyclerView;
    }

    /**
     * For index other than -1, the loop removes pages after index from back to front so indices
     * stay valid, and the title at index becomes name. A fresh page for pid is then appended with
     * a placeholder title. Example: with 3 pages and index 0, pages 2 and 1 go, title 0 becomes
     * name, and a new page 1 loads pid.
     */
    private void selectArea(long pid, String name, int index) {
        //重新刷新view
        if (index != -1) {
            for (int i = pageViews.size() - 1; i >= 0; i--) {
                if (i > index) {
                    pageViews.remove(i);
                    titles.remove(i);
                    pids.remove(i);
                    adapter.notifyDataSetChanged();
                } else if (index == i) {
                    // Remove-then-add puts name at the end; that end is position index only
                    // because this descending loop has already removed every later title.
                    titles.remove(i);
                    titles.add(name);
                }
            }
            pageViews.add(createPageView(pageViews.size(), pid, ""));
            titles.add("请选择");
            pids.add(pid);
            adapter.notifyDataSetChanged();
        } else {
            if (callback != null) {
                // Drops the last page's placeholder title, then adds name if one was given. The
                // pairing loop runs over titles, so with an empty name the last pid is left out.
                titles.remove(titles.size() - 1);
                if (!TextUtils.isEmpty(name)) {
                    titles.add(name);//插入最后一个选中的地点
                }
                // items is rebuilt by pairing each page's load pid with that page's title, then
                // passed to the listener along with the picked pid.
                items = new ArrayList<>();
                for(int i = 0; i < titles.size(); i++) {
                    items.add(new BottomBean(pids.get(i), titles.get(i)));
                }
                callback.onAreaSelected(pid, titles, items);
                dialog.dismiss();
            }
        }
    }


    public interface OnAreaSelectedListener {
        //最终层级才会调用这个方法
        //区被点击时才调用这个方法，市被点击时创建一个新区的view
        void onAreaSelected(long pid, List<String> formerNames, List<BottomBean> list);
    }
}
