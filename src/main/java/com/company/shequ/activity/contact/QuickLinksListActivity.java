/*
 * Lists the workers for the menu id passed in the type extra, and pull-to-refresh reloads the
 * whole list. Tapping a row's phone child dials the number, and tapping any other child starts a
 * consult. Tapping the row itself opens QuickLinksInfoActivity with the worker's fields as extras.
 * A consult first stops the user from contacting themself, then asks the server for the
 * conversation state. It opens either the conversation URI or DesciptionActivity and closes this
 * screen.
 */
package com.company.shequ.activity.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.archives.DesciptionActivity;
import com.company.shequ.activity.theannouncement.adapter.DetailsOfThePublicAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.DetailsOfThePublicBean;
import com.company.shequ.model.MessageQuerBean;
import com.company.shequ.util.SpUtils;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class QuickLinksListActivity extends BaseActivity {
    /**
     * Shared by both click listeners, which read rows by position from its data list.
     */
    private DetailsOfThePublicAdapter adapter;
    /**
     * Held as a field so that both the success callback and onFinish can stop the spinner.
     */
    private SwipeRefreshLayout refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_links);
        setTitleText(getIntent().getStringExtra("title"));
        refreshLayout = findViewById(R.id.swipeLayout);
        // A refresh reloads the full list; this screen has no paging.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWorkerList();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(adapter = new DetailsOfThePublicAdapter(null,this));
        loadWorkerList();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both branches act on the tapped row's worker. The phone view id selects dialing,
                // and any other child view id selects a consult.
                DetailsOfThePublicBean detailsOfThePublicBean = (DetailsOfThePublicBean) QuickLinksListActivity.this.adapter.getData().get(position);
                if (view.getId() == R.id.phone) {
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + detailsOfThePublicBean.getPhone());
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    String absenteeismUserId = String.valueOf(SpUtils.getLong(getHostActivity(), "userId", 0L));
                    // The self-check applies only when the worker id is non-empty. The stored id
                    // reads "0" when none is saved.
                    if (!TextUtils.isEmpty(detailsOfThePublicBean.getUserId()) && !TextUtils.isEmpty(absenteeismUserId) && detailsOfThePublicBean.getUserId().equals(absenteeismUserId)) {
                        showError("无法咨询自己！");
                        return;
                    }
                    GetRequest<ResultJson<MessageQuerBean>> lrequest = OkGo.<ResultJson<MessageQuerBean>>get("https://api.neighborhood.example/newapi/api/ry/message/query")
                            .params("fromUserId", SpUtils.getLong(getHostActivity(), "userId", 0L))
                            .params("toUserId", detailsOfThePublicBean.getUserId());
                    lrequest.execute(new JsonResponseCallback<ResultJson<MessageQuerBean>>() {
                        @Override
                        public void handleSuccess(ResultJson<MessageQuerBean> exchangeAddressBeanResultJson) {
                            if (exchangeAddressBeanResultJson.getData() != null) {
                                // When overFlag is "0", the conversation URI is opened (discussion
                                // type, msgUid as target, worker type as title). Any other value
                                // opens DesciptionActivity, and null data does nothing.
                                if ("0".equals(exchangeAddressBeanResultJson.getData().getOverFlag())) {
                                    Uri uri = Uri.parse("rong://" +
                                            getApplicationInfo().processName).buildUpon()
                                            .appendPath("myConversation")
                                            .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase(Locale.US))
                                            .appendQueryParameter("targetId", exchangeAddressBeanResultJson.getData().getMsgUid())
                                            .appendQueryParameter("title", exchangeAddressBeanResultJson.getData().getWorkerType()).build();
                                    QuickLinksListActivity.this.startActivity(new Intent("android.intent.action.VIEW", uri));
                                    // The list is closed once the next screen starts, so going
                                    // back skips it.
                                    QuickLinksListActivity.this.finish();
                                } else {
                                    // userId and userType come from the row's bean, while the
                                    // title comes from this screen's own intent.
                                    QuickLinksListActivity.this.startActivity(new Intent(QuickLinksListActivity.this, DesciptionActivity.class)
                                            .putExtra( "titleName", getIntent().getStringExtra("title"))
                                            .putExtra( "userId", detailsOfThePublicBean.getUserId())
                                            .putExtra( "userType", detailsOfThePublicBean.getUserType()));
                                    QuickLinksListActivity.this.finish();
                                }
                            }
                        }
                    });
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailsOfThePublicBean data = (DetailsOfThePublicBean) QuickLinksListActivity.this.adapter.getData().get(position);
                // userId and toUserId both carry the worker id. The info screen loads history by
                // userId and consults by toUserId.
                startActivity(new Intent(QuickLinksListActivity.this,QuickLinksInfoActivity.class)
                .putExtra("userId", data.getUserId())
                .putExtra("postName", data.getPostName())
                .putExtra("realName", data.getRealName())
                .putExtra("askFlag", data.isAskFlag())
                .putExtra("workdec", data.getWorkdec())
                .putExtra("image", data.getPhotoUrl())
                .putExtra("userType", data.getUserType())
                .putExtra("toUserId", data.getUserId())
                .putExtra("title", getIntent().getStringExtra("title"))
                .putExtra("phone",data.getPhone()));
            }
        });
    }


    private void loadWorkerList() {
        // The type extra is sent as menuId. Each successful call replaces the adapter data with
        // the full returned list.
        GetRequest<ResponseListJson<DetailsOfThePublicBean>> request =
                OkGo.<ResponseListJson<DetailsOfThePublicBean>>get("https://api.neighborhood.example/newapi/api/uservillageworker/list")
                        .params("menuId" , getIntent().getStringExtra("type"));
        request.execute(new JsonResponseCallback<ResponseListJson<DetailsOfThePublicBean>>(false,this) {
            @Override
            public void handleSuccess(ResponseListJson<DetailsOfThePublicBean> listResponseInfo) {
                // A successful response stops the refresh spinner here; onFinish also stops it
                // after a failure.
                if (refreshLayout != null){
                    refreshLayout.setRefreshing(false);
                }
                adapter.setNewData(listResponseInfo.getList());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (refreshLayout != null){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
