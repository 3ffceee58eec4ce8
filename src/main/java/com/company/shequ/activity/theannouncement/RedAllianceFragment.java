package com.company.shequ.activity.theannouncement;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.bulletin.BulletinAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.BulletinBean;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.view.ConfirmDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Paged list of community bulletins with a join action; also clears unread system notices when it
 * loads.
 */
public class RedAllianceFragment extends BaseHttpFragment {

    private BulletinAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private Long pushId;
    /**
     * One-based page index; reset to 1 on every full refresh and raised by one on each load-more.
     */
    private int pageNum = 1;

    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ends any pending load-more so it cannot append to the list being replaced.
                adapter.loadMoreComplete();
                pageNum = 1;
                loadBulletins(true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new BulletinAdapter(null);
        adapter.setEmptyView(LayoutInflater.from(getHostActivity()).inflate(R.layout.base_empty, null));
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    if (view.getId() == R.id.btn_join) {
                        final BulletinBean bulletin = (BulletinBean) adapter.getItem(position);
                        // Bulletins already joined ignore the tap without asking.
                        if (bulletin.isJoinTheActive()) {
                            return;
                        }
                        obtainDialog(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // The id is stored in a field before the request, so it
                                    // reflects the last bulletin joined.
                                    pushId = bulletin.getInfomationPushId();
                                    OkGo.<ResultJson<Object>>post("https://api.community.example/api/taskJoin/attendTaskJoin")
                                            .params("infomationPushId", pushId)
                                            .execute(new JsonResponseCallback<ResultJson<Object>>(RedAllianceFragment.this) {
                                                @Override
                                                public void handleSuccess(ResultJson<Object> response) {
                                                    // After joining, the list reloads with the current
                                                    // pageNum and replaces the data; pageNum is not
                                                    // reset here.
                                                    loadBulletins(true);
                                                }
                                            });
                                }
                            }
                        }).setContent("是否参与该公告任务？").setTwoButtons(true)
                                .show();
                    } else if (view.getId() == R.id.itme_layout) {
                        BulletinBean bulletinBean = (BulletinBean) adapter.getItem(position);
                        Intent intent = new Intent(getHostActivity(), CommListDetailActivity.class);
                        intent.putExtra("M_ID", bulletinBean.getInfomationPushId());
                        intent.putExtra("M_PUSH_TYPE", bulletinBean.getPushType());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; a failed load-more steps it back, so
                // a retry asks for the same page.
                pageNum ++;
                loadBulletins(false);
            }
        }, recyclerView);
    }

    @Override
    protected void loadData() {
        // Only SYSTEM conversations are fetched; an error leaves unread counts as they are.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                clearUnreadAnnouncements((List<Conversation>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            // system conversations with target "-1" are marked as read
            private void clearUnreadAnnouncements(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation item : conversations) {
                        if ("-1".equals(item.getTargetId())) {
                            RongIM.getInstance().clearMessagesUnreadStatus(item.getConversationType(), item.getTargetId(), null);
                        }
                    }
                }
            }
        }, Conversation.ConversationType.SYSTEM);
        loadBulletins(true);
        // Registered on each loadData call under a fixed name, and removed once in onDestroy.
        LocalBroadcastHelper.getInstance(getHostActivity()).register("UPDATE_LIST", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pageNum = 1;
                loadBulletins(true);
            }
        });
    }

    /**
     * refresh true replaces the list, false appends; both use the shared pageNum.
     */
    private void loadBulletins(final boolean refresh) {
        OkGo.<ResultListJson<BulletinBean>>post("https://api.community.example/api/InformationPush/selectCommunityBulletin")
                .params("pageNum", pageNum)
                .params("pageSize", "15")
                .params("dataType", 0)
                .execute(new JsonResponseCallback<ResultListJson<BulletinBean>>(true, this) {
                    @Override
                    public void handleSuccess(ResultListJson<BulletinBean> response) {
                        if (refresh) {
                            adapter.setNewData(response.getData());
                            refreshLayout.setRefreshing(false);
                            // A page shorter than 15, the requested size, means there are no more
                            // pages. A null result neither ends nor completes load-more.
                            if (response.getData() != null && response.getData().size() < 15) {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            adapter.addData(response.getData());
                            if (response.getData() != null && response.getData().size() < 15) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResultListJson<BulletinBean>> response) {
                        super.onError(response);
                        if (refresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void showError(String error) {
        super.showError(error);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("UPDATE_LIST");
    }
}
