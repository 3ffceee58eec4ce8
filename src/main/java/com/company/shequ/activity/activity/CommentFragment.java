/*
 * Shows a paged comment list for one activity, whose id is stored in the fragment arguments under
 * "key". lazyLoad builds the RecyclerView and adapter, loadData fetches page 1, and the adapter's
 * load-more callback fetches later pages. An "UPDATE_LIST" local broadcast, registered in
 * initListener and unregistered in onDestroy, restarts the list from page 1. Tapping a comment
 * asks the host ActivityActivity to open a reply dialog.
 */
package com.company.shequ.activity.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.activity.adapter.CommentAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.CommentExtend;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.EmptyViewFactory;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class CommentFragment extends BaseHttpFragment {

    private CommentAdapter commentAdapter;
    /**
     * The 1-based number of the page last requested. loadComments moves it before each request,
     * and onError moves it back after a failed load-more.
     */
    private int pageNum = 1;

    /**
     * Stores the id in the arguments so it survives fragment recreation; passing a null Long fails
     * when it is unboxed for putLong.
     */
    public static Fragment newInstance(Long key) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object lazyLoad() {
        RecyclerView rootView = new RecyclerView(getHostActivity());
        rootView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        commentAdapter = new CommentAdapter(null);
        commentAdapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getActivity()));
        commentAdapter.setHeaderAndEmpty(true);
        commentAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadComments(false);
            }
        }, rootView);
        rootView.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A comment with no mainCommentId is top-level, so its own id becomes the thread
                // root; replies keep their thread's root.
                CommentExtend commentExtend = (CommentExtend) adapter.getItem(position);
                Long mainCommentId;
                mainCommentId = commentExtend.getMainCommentId();
                if (mainCommentId == null) {
                    mainCommentId = commentExtend.getCommentId();
                }
                if (getHostActivity() != null) {
                    // The cast requires the host to be ActivityActivity; any other host throws
                    // ClassCastException.
                    ActivityActivity activity = (ActivityActivity) getHostActivity();
                    // 回复评论
                    activity.showCommentDialog(true, commentExtend.getShowUser(), commentExtend.getUserId(), commentExtend.getCommentId(), mainCommentId);
                }
            }
        });
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initListener() {
        LocalBroadcastHelper.getInstance(getHostActivity()).register("UPDATE_LIST", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pageNum = 1;
                loadComments(true);
            }
        });
    }

    @Override
    protected void loadData() {
        loadComments(true);

    }

    /**
     * With refresh true, the list restarts at page 1 and is replaced; with false, the next page is
     * requested and appended. For example, after pages 1 and 2 have loaded, a load-more sends
     * pageNum 3.
     */
    private void loadComments(boolean refresh) {
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum = pageNum + 1;
        }
        OkGo.<ResultListJson<CommentExtend>>post("https://api.community-app.example/api/InformationPush/commmentReply")
                .params("pageNum", pageNum)
                .params("pageSize", 10)
                .params("infomationPushId", getArguments().getLong("key"))
                .execute(new JsonResponseCallback<ResultListJson<CommentExtend>>() {
                    @Override
                    public void handleSuccess(ResultListJson<CommentExtend> response) {
                        if (refresh) {
                            commentAdapter.setNewData(response.getData());
                        } else {
                            commentAdapter.addData(response.getData());
                            commentAdapter.loadMoreComplete();
                        }
                        // A page with fewer than 10 items, the requested page size, ends paging so
                        // load-more stops firing. If the last page is exactly full, one further
                        // empty request is needed to reach the end.
                        if (response.getData() != null && response.getData().size() < 10) {
                            commentAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<ResultListJson<CommentExtend>> response) {
                        super.onError(response);
                        if (!refresh) {
                            // A failed load-more steps pageNum back so a retry requests the same
                            // page. A failed refresh leaves the list as it was.
                            pageNum = pageNum - 1;
                            commentAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("UPDATE_LIST");
    }
}
