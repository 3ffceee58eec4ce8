/*
 * Shows the companies in the union as a list loaded once from the company page endpoint. Tapping a
 * row opens a detail screen that shows the company's introduction and name. onCreate builds the
 * RecyclerView and adapter before it calls loadData, because the request callback writes its
 * result straight into the adapter field.
 */
package com.company.shequ.activity.redaalliance;

import com.company.shequ.activity.guide.GuideToDatailActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.UnionMembersBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;

public class UnionMembersActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private UnionMembersAdapter adapter;

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_members);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, 3));
        // The adapter starts with no data, and BaseQuickAdapter treats null as an empty list, so
        // the empty view set below shows until the request returns.
        adapter = new UnionMembersAdapter(null);
        recyclerView.setAdapter(adapter);
        setTitleText("");
        View emptyView = LayoutInflater.from(this).inflate(R.layout.base_empty, null);
        adapter.setEmptyView(emptyView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list directly, and this list has no
                // header to offset it.
                UnionMembersBean item = (UnionMembersBean) adapter.getData().get(position);
                // The detail screen receives the company introduction under "body" and the company
                // name under "title".
                startActivity(new Intent(UnionMembersActivity.this, GuideToDatailActivity.class)
                        .putExtra("body", item.getIntroduction()).putExtra("title", item.getCompanyName()));
            }
        });
        // This runs last because the success callback depends on the adapter created above.
        loadData();
    }

    private void loadData() {
        // A single GET with no page or limit parameters, so setNewData replaces the whole list
        // with whatever one response holds.
        OkGo.<ResponseListJson<UnionMembersBean>>get("https://api.service.example/newapi/api/company/page").execute(new JsonResponseCallback<ResponseListJson<UnionMembersBean>>(
                true, this) {
            @Override
            public void handleSuccess(ResponseListJson<UnionMembersBean> responseFieldList) {
                adapter.setNewData(responseFieldList.getList());
            }
        });
    }

}
