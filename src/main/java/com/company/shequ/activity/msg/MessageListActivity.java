package com.company.shequ.activity.msg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.archives.DesciptionActivity;
import com.company.shequ.activity.msg.adapter.MessageListAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.MessageListBean;
import com.company.shequ.model.MessageQuerBean;
import com.company.shequ.util.SpUtils;
import com.company.shequ.wangshy.DateUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class MessageListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    private TextView confirmTextView;
    /**
     * 1-based page index sent as "page". It is incremented on load-more, stepped back when that
     * load fails, and never reset, because the only refresh happens once in onCreate.
     */
    private int pageNo = 1;

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        setTitleText("问题详情");
        confirmTextView = findViewById(R.id.confirmView);
        // If the time check throws, the exception is only printed and the confirm button stays
        // visible.
        try {
            boolean interFlag = DateUtils.isBetween7And18();
            if (!interFlag) confirmTextView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts with no data; the "image" extra is handed to the adapter as the other
        // party's avatar for left-side rows.
        recyclerView.setAdapter(adapter = new MessageListAdapter(null, this, getIntent().getStringExtra("image")));
        // The first page is requested before the load-more listener exists, so the refresh result
        // replaces the adapter data instead of being appended.
        loadMessages(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter moves before the request so the request asks for the next page;
                // onError steps it back if the request fails.
                pageNo++;
                loadMessages(false);
            }
        }, recyclerView);

    }

    private void loadMessages(final boolean isRefresh) {
        // The "limit" of 10 must match the page size of 10 used in the end-of-list test in
        // handleSuccess.
        OkGo.<ResponseListJson<MessageListBean>>get("https://api.community.example/newapi/api/ry/message/historyReplyPage")
                .params("msgUid", getIntent().getStringExtra("id"))
                .params("page", pageNo)
                .params("limit", "10")
                .execute(new JsonResponseCallback<ResponseListJson<MessageListBean>>() {
                    @Override
                    public void handleSuccess(ResponseListJson<MessageListBean> o) {
                        if (isRefresh) {
                            adapter.setNewData(o.getList());
                        } else {
                            adapter.addData(o.getList());
                        }
                        // More pages are assumed while the total reaches the rows requested so
                        // far: with total 25, page 2 gives 25 >= 20 and loading continues, while
                        // page 3 gives 25 >= 30 and the list ends.
                        if (o.getTotal() >= pageNo * 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseListJson<MessageListBean>> response) {
                        super.onError(response);
                        // A failed first load changes nothing; a failed load-more restores the
                        // page number so a retry asks for the same page.
                        if (!isRefresh) {
                            pageNo--;
                            adapter.loadMoreFail();
                        }
                    }
                });

        // With no stored id this is "0"; when the thread's user is the signed-in user, the button
        // is hidden. This check and the listener below run again on every page load.
        String userId = String.valueOf(SpUtils.getLong(this, "userId", 0L));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userId")) && getIntent().getStringExtra("userId").equals(userId)) {
            confirmTextView.setVisibility(View.GONE);
        }
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = String.valueOf(SpUtils.getLong(MessageListActivity.this.getHostActivity(), "userId", 0L));
                // The same self-check is repeated at click time, so the user gets an error message
                // instead of a request.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("userId")) && !TextUtils.isEmpty(userId)  && getIntent().getStringExtra("userId").equals(userId)) {
                    showError("无法咨询自己！");
                } else {
                    // The sender id is sent as the stored long, and the receiver is the "userId"
                    // extra.
                    OkGo.<ResultJson<MessageQuerBean>>get("https://api.community.example/newapi/api/ry/message/query")
                            .params("fromUserId", SpUtils.getLong(MessageListActivity.this.getHostActivity(),  "userId", 0L))
                            .params("toUserId", getIntent().getStringExtra("userId"))
                            .execute(new JsonResponseCallback<ResultJson<MessageQuerBean>>() {
                                @Override
                                public void handleSuccess(ResultJson<MessageQuerBean> o) {
                                    // With no data in the reply, the click does nothing visible.
                                    if (o.getData() != null) {
                                        // Only an overFlag of "0" opens the chat, whose target is
                                        // msgUid and whose title is workerType; the VIEW intent
                                        // goes to whichever activity handles this scheme and path.
                                        if ("0".equals(o.getData().getOverFlag())) {
                                            Uri uri = Uri.parse("rong://" +
                                                    MessageListActivity.this.getApplicationInfo().processName)
                                                    .buildUpon()
                                                    .appendPath("myConversation")
                                                    .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase(Locale.US))
                                                    .appendQueryParameter("targetId", o.getData().getMsgUid())
                                                    .appendQueryParameter("title", o.getData().getWorkerType())
                                                    .build();
                                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                                            MessageListActivity.this.startActivity(intent);
                                        } else {
                                            // Any other flag opens the description screen with the
                                            // thread's title, user id and user type, where the
                                            // type defaults to 0.
                                            MessageListActivity.this.startActivity(new Intent(MessageListActivity.this, DesciptionActivity.class)
                                                    .putExtra("titleName", getIntent().getStringExtra("title"))
                                                    .putExtra("userId", getIntent().getStringExtra("userId"))
                                                    .putExtra("userType", getIntent().getIntExtra("userType", 0))
                                            );
                                        }

                                    }
                                }
                            });
                }
            }
        });
    }
}
