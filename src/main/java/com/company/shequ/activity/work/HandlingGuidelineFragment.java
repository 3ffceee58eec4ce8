/*
 * Shows one tab of guideline bulletins as a pull-to-refresh list. newInstance stores the tab's
 * data type in the fragment arguments. initView wires up the list, the refresh gesture and item
 * taps. loadData posts a request with that type and replaces the list with the result. A tap on a
 * row opens the detail screen with the item's push id and push type.
 */
package com.company.shequ.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.BulletinBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

public class HandlingGuidelineFragment extends BaseHttpFragment {
    private SwipeRefreshLayout refreshLayout;
    private HandlingGuidelineAdapter adapter;

    /**
     * The type is stored under "key" in the arguments, and loadData reads it back through
     * getArguments(). A fragment built without this method has no arguments, and getArguments()
     * would then be null when loading.
     */
    public static HandlingGuidelineFragment newInstance(int type) {
        HandlingGuidelineFragment fragment = new HandlingGuidelineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object lazyLoad() {
        return R.layout.fragment_association;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // The adapter starts with no data. Rows appear only after loadData hands it a result
        // through setNewData.
        adapter = new HandlingGuidelineAdapter(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getHostActivity(), 1));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the bean from the adapter passed to the callback, which holds the rows on
                // screen, so position indexes the current data.
                BulletinBean item = (BulletinBean) adapter.getData().get(position);
                Intent intent = new Intent(getHostActivity(), CommListDetailActivity.class);
                intent.putExtra("M_ID", item.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", item.getPushType());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void loadData() {
        // Every request asks for push type 6 and sort type 1, and only dataType changes between
        // tabs. Each call fetches the whole list in one request, with no page parameter.
        PostRequest<ResultListJson<BulletinBean>> request = OkGo.<ResultListJson<BulletinBean>>post("https://api.community.example/api/InformationPush/getPushList")
                .params("pushType", "6")
                .params("sortType", "1")
                .params("dataType", getArguments().getInt("key"));
        // Success clears the refresh spinner here, a refusal clears it in showError, and onFinish
        // also clears it after a network error.
        request.execute(new JsonResponseCallback<ResultListJson<BulletinBean>>(this) {
            @Override
            public void handleSuccess(ResultListJson<BulletinBean> bean) {
                refreshLayout.setRefreshing(false);
                // setNewData replaces the earlier rows rather than appending to them, so a
                // pull-to-refresh shows only the latest result.
                adapter.setNewData(bean.getData());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void initListener() {

    }
}
