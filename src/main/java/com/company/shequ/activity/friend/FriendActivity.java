/*
 * Contacts screen: a new-friends row showing an unhandled count passed in by the caller, and the
 * user's friend list. Tapping a friend opens that person's home page with their user id. The list
 * is fetched again with request 105 on every onResume, so returning from another screen reloads
 * it. onDataUpdate then replaces the adapter data on code 200, or toasts the server message.
 */
package com.company.shequ.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.NewFriendActivity;
import com.company.shequ.activity.PersonalHomeActivity;
import com.company.shequ.activity.search.SearchUserAdapter;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.MyFriendBean;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;

/**
 * 通讯录：新的朋友入口（带未处理数）与我的好友
 */
public class FriendActivity extends BaseActivity {

    /**
     * Built with null data; the list fills when the first reply to request 105 arrives.
     */
    private SearchUserAdapter friendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        super.onActivityAttached(this);
        setTitleText("通讯录");
        // "key" is the message centre's unhandled count, "0" when none
        String count = getIntent().getStringExtra("key");
        TextView badge = (TextView) findViewById(R.id.tv_unhandle_msg);
        badge.setText(count);
        // The badge hides when the extra is missing or exactly "0"; any other text, such as "3",
        // is shown.
        badge.setVisibility(count == null || "0".equals(count) ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_new_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, NewFriendActivity.class));
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        friendAdapter = new SearchUserAdapter(null);
        friendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, PersonalHomeActivity.class);
                // Each item is a MyFriendBean, and its user id is passed to the home page as M_ID.
                intent.putExtra("M_ID", ((MyFriendBean) adapter.getItem(position)).getUserId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(friendAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested here rather than in onCreate so the list also reloads after returning, for
        // example from NewFriendActivity.
        startRequest(105);
    }

    @Override
    public Object requestData(int what, String params) throws Exception {
        if (what == 105) {
            // Request 105 returns the friend list with no parameters; other codes go to the base
            // class.
            return httpClient.requestList("api/friend/myFriend", "", MyFriendBean.class);
        }
        return super.requestData(what, params);
    }

    @Override
    public void onDataUpdate(int what, Object data) {
        if (what == 105) {
            ResultListJson<MyFriendBean> result = (ResultListJson<MyFriendBean>) data;
            // On failure, the list already shown stays as it was.
            if (result.getCode() == 200) {
                friendAdapter.setNewData(result.getData());
            } else {
                ToastUtil.showToast(context, result.getMessage());
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
