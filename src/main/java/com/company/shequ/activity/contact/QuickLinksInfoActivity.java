/*
 * Shows one worker's profile in a list header and pages through that worker's message history
 * below it. The profile fields come from intent extras. History is fetched ten rows per page:
 * first as a full load, then appended as the user scrolls. A consult button is active only when
 * the work-time check passes. It asks the server for the conversation state, then opens either a
 * conversation URI or DesciptionActivity. The page field is shared by the load-more listener and
 * the request callbacks.
 */
package com.company.shequ.activity.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.archives.DesciptionActivity;
import com.company.shequ.activity.contact.adapter.QuicklinksInfoAdapter;
import com.company.shequ.activity.msg.MessageListActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.MessageQuerBean;
import com.company.shequ.model.QuickLinksInfoBean;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.wangshy.DateUtils;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.company.shequ.widget.ExpandableTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class QuickLinksInfoActivity extends BaseActivity {

    private QuicklinksInfoAdapter adapter;
    /**
     * 1-based index of the last requested history page. It is incremented before each load-more
     * and rolled back if that load fails.
     */
    private int page = 1;
    /**
     * Stays false if the work-time check throws. The consult button then stays gray and gets no
     * click listener.
     */
    private boolean consultEnabled;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_links_info);
        setTitleText(getIntent().getStringExtra("title"));
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this,2,false));
        // The adapter starts with no data; the loadHistory(true) call at the end of initViews
        // fills it.
        recyclerView.setAdapter(adapter = new QuicklinksInfoAdapter(null));
        View header = LayoutInflater.from(this).inflate(R.layout.head_quick_links_layout, null);
        adapter.setHeaderView(header);
        adapter.setEmptyView(EmptyViewFactory.createEmptyView(this, header, getToolbar()));
        // Keeps the profile header visible above the empty view when the worker has no history.
        adapter.setHeaderAndEmpty(true);
        if (header != null){
            try {
                consultEnabled = DateUtils.isWorkTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView fenGong = header.findViewById(R.id.fengong);
            // userType 6 and 7 relabel the first header field. Every other value, including a
            // missing extra (read as 0), uses the default label.
            if (getIntent().getIntExtra("userType", 0) == 6) {
                fenGong.setText("办公地址: ");
            } else if (getIntent().getIntExtra("userType", 0) == 7) {
                fenGong.setText("医生擅长: ");
            } else {
                fenGong.setText("条线分工: ");
            }
            TextView realNameView = header.findViewById(R.id.realName);
            TextView postNameView = header.findViewById(R.id.postName);
            TextView phoneView = header.findViewById(R.id.phone);
            ImageView imageView = header.findViewById(R.id.headPortraitView);
            ExpandableTextView ecTextView = header.findViewById(R.id.bodyBextView);
            realNameView.setText(getIntent().getStringExtra("realName"));
            postNameView.setText(getIntent().getStringExtra("postName"));
            phoneView.setText(getIntent().getStringExtra("phone"));
            ImageLoaderUtil.displayImageScaled(context, false, getIntent().getStringExtra("image"), imageView);
            // A null or empty workdec becomes an empty string, since concatenating null would
            // display the word null. A newline is always appended.
            ecTextView.setText((TextUtils.isEmpty(getIntent().getStringExtra("workdec")) ? "" : getIntent().getStringExtra("workdec")) + "\n", new SparseBooleanArray(), 0);
            TextView consulting = header.findViewById(R.id.consulting);
            consulting.setBackgroundResource(consultEnabled ? R.drawable.wangshy_drawable_bgred_radius45 : R.drawable.wangshy_drawable_bggray_radius45);
            if (consultEnabled){
                // 咨询
                consulting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When no id is stored, this reads "0" rather than an empty string.
                        String absenteeismUserId = String.valueOf(SpUtils.getLong(getHostActivity(), "userId", 0L));
                        if (!TextUtils.isEmpty(absenteeismUserId) && absenteeismUserId.equals(getIntent().getStringExtra("toUserId"))) {
                            showError("无法咨询自己！");
                            return;
                        }
                        // fromUserId is the stored long id, and toUserId is the string extra
                        // supplied by the list screen.
                        GetRequest<ResultJson<MessageQuerBean>> lrequest = OkGo.<ResultJson<MessageQuerBean>>get("https://api.neighborhood.example/newapi/api/ry/message/query")
                                .params("fromUserId", SpUtils.getLong(getHostActivity(), "userId", 0L))
                                .params("toUserId", getIntent().getStringExtra("toUserId"));
                        lrequest.execute(new JsonResponseCallback<ResultJson<MessageQuerBean>>() {
                            @Override
                            public void handleSuccess(ResultJson<MessageQuerBean> exchangeAddressBeanResultJson) {
                                // A null data payload ends the click with no navigation and no
                                // message.
                                if (exchangeAddressBeanResultJson.getData() != null) {
                                    // When overFlag is "0", a URI naming the discussion type, with
                                    // msgUid as target and the worker type as title, is passed to
                                    // a VIEW intent. Any other value, including null, opens
                                    // DesciptionActivity with the worker id, user type and screen
                                    // title.
                                    if ("0".equals(exchangeAddressBeanResultJson.getData().getOverFlag())) {
                                        Uri uri = Uri.parse("rong://" +
                                                getApplicationInfo().processName).buildUpon()
                                                .appendPath("myConversation")
                                                .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase(Locale.US))
                                                .appendQueryParameter("targetId", exchangeAddressBeanResultJson.getData().getMsgUid())
                                                .appendQueryParameter("title", exchangeAddressBeanResultJson.getData().getWorkerType()).build();
                                        QuickLinksInfoActivity.this.startActivity(new Intent("android.intent.action.VIEW", uri));
                                    } else {
                                        QuickLinksInfoActivity.this.startActivity(new Intent(QuickLinksInfoActivity.this, DesciptionActivity.class)
                                                .putExtra("userId", getIntent().getStringExtra("toUserId"))
                                                .putExtra("userType", getIntent().getIntExtra("userType", 0))
                                                .putExtra("titleName", getIntent().getStringExtra("title")));
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem yields null when the position lies outside the loaded data; such taps do
                // nothing.
                QuickLinksInfoBean item = (QuickLinksInfoBean) QuickLinksInfoActivity.this.adapter.getItem(position);
                if (item == null){
                    return;
                }
                // Passes the worker's userId and image from this screen's extras, together with
                // the tapped item's msgUid.
                startActivity(new Intent(QuickLinksInfoActivity.this, MessageListActivity.class)
                        .putExtra("id", item.getMsgUid())
                        .putExtra("userId", getIntent().getStringExtra("userId"))
                        .putExtra("image", getIntent().getStringExtra("image"))
                        .putExtra("userType",getIntent().getIntExtra("userType",0)));

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request so that loadHistory sends the next page
                // number; onError undoes it.
                page++;
                loadHistory(false);
            }
        }, recyclerView);
        loadHistory(true);
    }

    private void loadHistory(boolean isAll) {
        // page is read when the request is built, so it must already hold the wanted page.
        GetRequest<ResponseListJson<QuickLinksInfoBean>> request = OkGo.<ResponseListJson<QuickLinksInfoBean>>get("https://api.neighborhood.example/newapi/api/ry/message/historyPage")
                .params("userId",getIntent().getStringExtra("userId"))
                .params("page",page)
                .params("limit","10");
        request.execute(new JsonResponseCallback<ResponseListJson<QuickLinksInfoBean>>() {
            @Override
            public void handleSuccess(ResponseListJson<QuickLinksInfoBean> responseListJson) {
                // isAll replaces the list on the first load; otherwise the returned page is
                // appended.
                if (isAll){
                    adapter.setNewData(responseListJson.getList());
                }else {
                    adapter.addData(responseListJson.getList());
                }
                // Loading continues while total reaches page*10. For example, with total 25: page
                // 1 (25>=10) and page 2 (25>=20) complete, and page 3 (25<30) ends loading.
                if (responseListJson.getTotal() >= page*10){
                    adapter.loadMoreComplete();
                }else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Response<ResponseListJson<QuickLinksInfoBean>> response) {
                super.onError(response);
                // Only a failed load-more is rolled back; a failed first load leaves page at 1.
                if (!isAll) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
