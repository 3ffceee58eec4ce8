/*
 * Lets the user choose community groups (CommSort) for the community id stored in preferences,
 * shown in a three-column grid, and go on to SelectCommSortActivity with the chosen ones. On
 * create, the list is loaded with OkGo and the group whose id is 1 starts checked. The community
 * name comes from preferences, or is fetched and cached when it is absent. Each tap toggles an
 * item and recolors the add button by whether anything is selected. requestData and onDataUpdate
 * also handle option codes 19, 69 and 64 through the base class's request path.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.company.shequ.R;
import com.company.shequ.adapter.AssociationAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.CommSort;
import com.company.shequ.model.LCommAndStreet;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class AssociationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from preferences key "communityId" with a default of 0; it is sent with the group-list
     * request.
     */
    private Long communityId;

    private TextView titleText2;
    private Button addButton;

    private AssociationAdapter commAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_association);
        super.onActivityAttached(this);
        setTitleText("小区社群");
        // initViews must run before isFastClick, which sets a click listener on addButton.
        initViews();

        isFastClick();
        // Read after the list is set up and before loadCommunity, which sends it with the request.
        communityId = SpUtils.getLong(this, "communityId", 0L);
        loadCommunity();
        setRightText("切换账号");
        // The "switch account" text sends a "COMM_EXIT" local broadcast; what follows depends on
        // whoever receives it.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出
                LocalBroadcastHelper.getInstance(getHostActivity()).sendBroadcast("COMM_EXIT");
            }
        });
        setRightTextVisibility(View.VISIBLE);

    }

    private  void isFastClick(){
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts empty and is filled when the group list arrives.
        commAdapter = new AssociationAdapter(null, 0x1D);
        commAdapter.removeAllFooterView();
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Toggles the tapped group and writes it back at the same position so its row
                    // redraws.
                    Object item = commAdapter.getItem(position);
                    if (item instanceof CommSort) {
                        //选择
                        CommSort data = (CommSort) item;
                        data.setChecked(!data.isChecked());
                        commAdapter.setData(position, data);
                    }
                    // After each tap, the button background is recomputed: the red drawable when
                    // at least one group is selected, grey otherwise.
                    if (commAdapter.getSelectedData(commAdapter.getData()).size() > 0) {
                        //有选中项
                        addButton.setBackgroundResource(R.drawable.bg_title_red);

                    } else {
                        //无选中项
                        addButton.setBackgroundColor(Color.parseColor("#FFDBDFE2"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CommSort> list = (List) commAdapter.getData();
                // With at least one group selected, the selected groups are passed as a
                // Serializable ArrayList under "commSort", with "INDEX" set to 0; with none
                // selected, only a toast is shown.
                if (commAdapter != null && commAdapter.getSelectedData(list) != null && commAdapter.getSelectedData(list).size() >= 1) {
                    List<CommSort> commSorts = commAdapter.getSelectedData(list);
                    Intent intent = new Intent(context,SelectCommSortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("commSort", (ArrayList<CommSort>) commSorts);
                    intent.putExtras(bundle);
                    intent.putExtra("INDEX",0);
                    startActivity(intent);
                }else {
                    ToastUtil.showToast(context,"需要选择小区社群");
                }

            }
        });
        rvList.setAdapter(commAdapter);
    }
    private void initViews(){
        titleText2 = (TextView) findViewById(R.id.tv_comm_name);
        addButton = (Button) findViewById(R.id.btn_add);
        // The grey start matches the initial state before any selection is counted.
        addButton.setBackgroundColor(Color.parseColor("#FFDBDFE2"));
    }


    /** 加载小区信息 */
    private void loadCommunity() {
        ///加载小区菜单
        OkGo.<ResultListJson<CommSort>>post("https://api.community-app.example/api/menu/listCommSortOther")
                .params("communityId", communityId.longValue())
                .execute(new JsonResponseCallback<ResultListJson<CommSort>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<CommSort> body) {
                        // Groups with commSortId 1 are checked before display, so that group
                        // starts selected.
                        List<CommSort> listData = body.getData();
                        for (int i = 0; i < listData.size(); i++) {
                            if (listData.get(i).getCommSortId() == 1) {
                                listData.get(i).setChecked(true);
                            }
                        }
                        commAdapter.setNewData((List) listData);
                    }
                });
        // The name is cached under "CommAndName"; when it is empty it is fetched, and both the
        // name and the street name are stored, so later opens skip the request.
        String name = SpUtils.getString(this, "CommAndName", "");
        if (TextUtils.isEmpty(name)) {
            OkGo.<ResultJson<LCommAndStreet>>post("https://api.community-app.example/api/community/getCNameAndSName")
                    .execute(new JsonResponseCallback<ResultJson<LCommAndStreet>>(AssociationActivity.this) {
                        @Override
                        public void handleSuccess(ResultJson<LCommAndStreet> body) {
                            SpUtils.putString(AssociationActivity.this, "CommAndName", body.getData().getName());
                            SpUtils.putString(AssociationActivity.this, "CommAndStreetName", body.getData().getStreetName());
                            setCommunityTitle(body.getData().getName());
                        }
                    });
        } else {
            setCommunityTitle(name);
        }
    }



    /** 设置小区标题 */
    private void setCommunityTitle(String communityAndName) {
        // Appends the suffix "小区", so "X" is shown as "X小区".
        titleText2.setText(communityAndName+"小区");
    }

    /**
     * 请求数据
     */
    @Override
    public Object requestData(int options, String param) throws Exception {
        /// 列表
        if (options == 19) {

            return httpClient.requestList("api/menu/listCommSortOther" + "?communityId="
                    + communityId, "", CommSort.class);
        } else if (options == 69){
            return httpClient.requestObject("api/user/getCommSort" + "?commSortIds=" + param, "", CommSort.class);
        }



        return super.requestData(options, param);
    }

    /**
     * 更新界面数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onDataUpdate(int options, Object data) {
        try {
            if (options == 19) {
                ResultListJson list = (ResultListJson) data;
                List<CommSort> listData = list.getData();
                // Uses the same pre-check rule as loadCommunity: the group with id 1 starts
                // checked.
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getCommSortId() == 1) {
                        listData.get(i).setChecked(true);
                    }
                }

                commAdapter.setNewData((List) listData);
            } else if (options == 69) {
                ResultJson data1 = (ResultJson) data;
                // On code 200 the loading dialog closes, MainActivity opens and a success toast is
                // shown; any other code shows the server message.
                if (data1.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    startActivity(new Intent(context,MainActivity.class));
                    ToastUtil.showToast(context,"登录成功");
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context,data1.getMessage());
                }
            } else if (options == 64) {
                //加载小区和街道
                ResultJson result = (ResultJson) data;
                if (result.getCode() == 200) {
                    SpUtils.putString(this, "CommAndName", ((LCommAndStreet)result.getData()).getName());
                    SpUtils.putString(this, "CommAndStreetName", ((LCommAndStreet)result.getData()).getStreetName());
                    setCommunityTitle(((LCommAndStreet)result.getData()).getName());
                }
            }
        } catch (Exception e) {

            // Any failure, such as a cast of an unexpected result, closes the loading dialog and
            // shows the error.
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
            ToastUtil.showError(context, e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected int getTitleBackground() {
        return com.company.shequ.R.drawable.bg_title_red;
    }

}
