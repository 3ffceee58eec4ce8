/*
 * Lets the user choose which modules fill their personal grid: the top grid starts from the menu
 * list passed in the launching intent, and the lower grid holds modules fetched from the
 * department list endpoint. Items in the two lists are matched by id, and each item's check flag
 * keeps the lower grid's badges in step with what the top grid holds. The title's right text
 * toggles editState, and each exit from edit mode posts the chosen ids. Taps outside the delete
 * controls go through openModule to the screen for that module.
 */
package com.company.shequ.activity.model;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.AssemblyHallActivity1;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.CommListActivity;
import com.company.shequ.activity.GovernTogetherActivity;
import com.company.shequ.activity.merchants.MerchantsOfCivilization1Activity;
import com.company.shequ.activity.model.adapter.ModelAdapter;
import com.company.shequ.activity.redalliance.RedAllianceActivity;
import com.company.shequ.activity.report.OneClickReportActivity;
import com.company.shequ.activity.theannouncement.TheAnnouncementActivity;
import com.company.shequ.activity.villagecommunity.VillageCommunityActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.HomeBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的模块管理
 */
public class ModelActivity extends BaseActivity {

    /**
     * Kept as a field because the delete handler of the top grid needs it to look up the bound
     * badge view of a lower-grid row.
     */
    private RecyclerView deptRecyclerView;
    private ModelAdapter deptMenuAdapter;
    private ModelAdapter myMenuAdapter;

    /**
     * Also gates the top grid: while editState is 1, taps on a module there only delete and never
     * open it.
     */
    private int editState = 0; //0编辑,1完成

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        setTitleText("我的模块管理");
        setRightText("编辑");
        setRightTextVisibility(View.VISIBLE);

        RecyclerView myRecyclerView = findViewById(R.id.recyclerView);
        deptRecyclerView = findViewById(R.id.recyclerView1);

        //可以添加到我的部门的模块管理
        deptMenuAdapter = new ModelAdapter(null, false);

        // Both grids lay out four modules per row.
        myRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        myMenuAdapter = new ModelAdapter(null, true);
        myRecyclerView.setAdapter(myMenuAdapter);

        deptRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        deptRecyclerView.setAdapter(deptMenuAdapter);
        List<HomeBean> mMenuList = getIntent().getParcelableArrayListExtra("menu");
        if (mMenuList != null && mMenuList.size() > 0) {
            // The last entry of the incoming menu is dropped before display, so a five-entry extra
            // shows four modules; an empty or absent list is left as is.
            mMenuList.remove(mMenuList.size() - 1);
        }
        // Must run before loadDeptList so that markCheckedItems compares the fetched modules
        // against this list.
        myMenuAdapter.setNewData(mMenuList);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0编辑,1完成
                if (editState == 0) {
                    // Entering edit mode: both adapters are switched so their delete badges and
                    // grey backgrounds appear.
                    setRightText("完成");
                    editState = 1;

                    myMenuAdapter.notifyDataSetChanged();
                    myMenuAdapter.setEditable(true);


                    deptMenuAdapter.notifyDataSetChanged();
                    deptMenuAdapter.setEditable(true);

                } else {

                    // Leaving edit mode hides the badges again and then saves the current
                    // selection.
                    setRightText("编辑");

                    //退出编辑状态
                    myMenuAdapter.notifyDataSetChanged();
                    myMenuAdapter.setEditable(false);

                    deptMenuAdapter.notifyDataSetChanged();
                    deptMenuAdapter.setEditable(false);
                    editState = 0;

                    // Runs on every exit from edit mode, even when no module was added or removed.
                    saveMenu();

                }

            }
        });

        loadDeptList();
    }

    /**
     * 保存菜单
     */
    private void saveMenu() {
        // The body is built at call time from the top grid's current data.
        OkGo.<ResultJson<Object>>post("https://api.community.example/newapi/api/function/setUserFunc")
                .upJson(buildMenuIdsJson())
                .execute(new JsonResponseCallback<ResultJson<Object>>() {
                    @Override
                    public void handleSuccess(ResultJson<Object> objectResultJson) {
                        // Result code 12 is set only when the save succeeds; on failure the
                        // caller's result is left unchanged.
                        setResult(12);

                    }
                });
    }

    /**
     * Serialises only the ids, in display order, so modules with ids 3 and 7 produce "[3,7]" and
     * an empty grid produces "[]".
     */
    private String buildMenuIdsJson() {
        List<Long> ids = new ArrayList<>();
        List<HomeBean> data = myMenuAdapter.getData();
        for (HomeBean bean : data) {
            ids.add(bean.getId());
        }
        return new Gson().toJson(ids);
    }

    private void loadDeptList() {
        OkGo.<ResultListJson<HomeBean>>get("https://api.community.example/newapi/api/function/deptList")
                .execute(new JsonResponseCallback<ResultListJson<HomeBean>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<HomeBean> resultJson) {

                        // Fetched modules already in the top grid get their check flag set before
                        // binding, so their badges render selected.
                        deptMenuAdapter.setNewData(markCheckedItems(resultJson.getData()));
                    }
                });
        // Both listeners are registered right away, before the fetch answers, so the top grid is
        // interactive while the lower one is still empty.
        myMenuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A delete tap removes the module from the top grid and clears the check flag of
                // the module with the same id in the lower grid.
                if (view.getId() == R.id.deleteLayout || view.getId() == R.id.deleteView) {
                    //删除
                    HomeBean item = (HomeBean) myMenuAdapter.getData().get(position);
                    List<HomeBean> data = deptMenuAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        HomeBean homeBean = data.get(i);
                        if (homeBean.getId() == item.getId()) {
                            //找出同一模块，取消选中
                            homeBean.setCheck(false);
                            // getViewByPosition returns null for rows not currently bound, hence
                            // the null check; the cleared flag still makes the row render
                            // unselected when it is bound later.
                            TextView deleteView = (TextView) deptMenuAdapter.getViewByPosition(deptRecyclerView, i, R.id.deleteView);
                            if (deleteView != null) {
                                deleteView.setSelected(false);
                            }
                            myMenuAdapter.remove(position);
                        }
                    }

                } else if (editState == 0) { //跳转
                    openModule((HomeBean) myMenuAdapter.getData().get(position));
                }
            }
        });

        deptMenuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the badge area toggles membership; this branch does not look at
                // editState.
                if (view.getId() == R.id.deleteLayout || view.getId() == R.id.deleteView) {
                    //勾选或取消
                    HomeBean bean = (HomeBean) deptMenuAdapter.getData().get(position);
                    TextView deleteView = view.findViewById(R.id.deleteView);
                    if (!bean.isCheck()) { //选中
                        //增加数量限制
                        if (myMenuAdapter.getData().size() >= 7) {
                            ToastUtil.show(ModelActivity.this, "最多添加7个模块儿");
                            return;

                        }
                        bean.setCheck(true);
                        // The same HomeBean object is added to the top grid, so both lists now
                        // share that instance.
                        myMenuAdapter.addData(bean);

                        deleteView.setSelected(true);

                    } else {
                        bean.setCheck(false);


                        //找到我的列表中，同一模块的删除
                        List<HomeBean> data = myMenuAdapter.getData();
                        // Removes every top-grid entry whose id matches the unchecked module.
                        for (int i = 0; i < data.size(); i++) {
                            HomeBean myBean = data.get(i);
                            if (myBean.getId() == bean.getId()) {
                                myMenuAdapter.remove(i);
                            }
                        }
                        deleteView.setSelected(false);

                    }
                } else {
                    // Taps on the rest of a lower-grid item open the module whatever the edit
                    // state.
                    openModule((HomeBean) deptMenuAdapter.getData().get(position));
                }
            }
        });
    }

    /**
     * 打开指定模块
     *
     * @param bean bean
     */
    private void openModule(final HomeBean bean) {
        if (bean == null) {
            return;
        }
        String mTitle = "";//标题
        int pageType = 0;
        // Routing is keyed on the action url string: some values open their own screen and return,
        // while others fall through to the shared list screen below.
        switch (bean.getActionUrl()) {
            case "1":
                mTitle = "共享";
                pageType = 1;
                break;
            case "2":
                mTitle = "相约";
                pageType = 2;
                break;
            case "3":
                mTitle = "互助";
                pageType = 3;
                break;
            case "4":
                // Case 4 sets only a title, so the list screen receives PAGE_TYPE 0.
                mTitle = "小区圈子";
                break;
            case "5": {
                //村社区
                Intent intent = new Intent(this, VillageCommunityActivity.class);
                startActivity(intent);
                return;
            }
            case "6":
                //共同治理
                startActivity(new Intent(this, GovernTogetherActivity.class));

                return;
            case "7": {
                //一键上报
                Intent intent = new Intent(context, OneClickReportActivity.class);
                intent.putExtra("PAGE_TYPE", 33); //页面类型
                intent.putExtra("M_TITLE", "一键上报"); //模块title
                // Started for result with request code 1008, passing page type 33 and its title.
                startActivityForResult(intent, 1008); //启动后的界面有返回值
                return;
            }
            case "8":
            case "10":
            case "11":
            case "13":
                // These values leave both the title and the page type at their defaults, so the
                // list screen opens with an empty title and PAGE_TYPE 0.
                break;
            case "9": {
                //公告栏
                Intent intent = new Intent(getHostActivity(), TheAnnouncementActivity.class);
                startActivity(intent);
                return;
            }
            case "12": {
                //议事厅
                Intent intent = new Intent(getHostActivity(), AssemblyHallActivity1.class);
                intent.putExtra("PAGE_TYPE", 32); //页面类型
                intent.putExtra("M_TITLE", "议事厅"); //模块title
                startActivity(intent);
                return;
            }
            case "14":
                //红盟
                startActivity(new Intent(this, RedAllianceActivity.class));
                return;
            case "15":
                //文明商户
                if (CommApplication.code == -1) {
                    CommApplication.code = SpUtils.getInt(getHostActivity(), "districtAudit", 0);
                }
                if (CommApplication.code != 1) {
                    ToastUtil.show(getHostActivity(), "请先实名认证！");
                    return;
                }
                startActivity(new Intent(this, MerchantsOfCivilization1Activity.class));
                return;
            default:
                //功能优化
                showPopupDialog(null).setContent("模块待开发").setTwoButtons(false).setBackgroundRes(R.mipmap.background_pop).show();
                return;
        }
        // Reached from cases 1 to 4 and 8, 10, 11, 13; for example "2" opens the list screen with
        // PAGE_TYPE 2 and title 相约.
        Intent intent = new Intent(this, CommListActivity.class);
        intent.putExtra("PAGE_TYPE", pageType); //页面类型

        intent.putExtra("M_TITLE", mTitle); //模块title
        startActivity(intent);
    }

    /**
     * 标记已选中
     *
     * @param list list
     * @return List
     */
    private List<HomeBean> markCheckedItems(List<HomeBean> list) {
        // Marks the given list in place and returns the same object, comparing every fetched
        // module with every module in the top grid by id.
        List<HomeBean> myModel = myMenuAdapter.getData();
        for (HomeBean homeBean : list) {
            for (HomeBean bean : myModel) {
                if (homeBean.getId() == bean.getId()) {
                    homeBean.setCheck(true);
                }
            }
        }
        return list;
    }

}
