/*
 * Shows the friend list by embedding a BaseListFragment child that posts to "api/friend/myFriend".
 * It reloads that child whenever the "UPDATE_FRIEND_LIST" local broadcast arrives; the receiver is
 * registered in loadData and removed in onDestroy.
 */
package com.company.shequ.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.company.shequ.R;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;

/**
 * 好友列表
 * */
public class MyFriendFragment extends BaseHttpFragment {

    private BaseListFragment listFragment;

    @Override
    public Object lazyLoad() {
        return R.layout.fragment_my_friend;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * 显示好友列表
     **/
    private void showFriendList() {
        listFragment = BaseListFragment.newInstance2("api/friend/myFriend", "post", "", false, 24);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_my_friend, listFragment);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(getContext()).unregister("UPDATE_FRIEND_LIST");
    }

    @Override
    protected void loadData() {
        // Each call registers the receiver and replaces the child list with a new instance. The
        // receiver reloads only once listFragment is set, which showFriendList does right after.
        LocalBroadcastHelper.getInstance(getContext()).register("UPDATE_FRIEND_LIST", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listFragment != null) {
                    listFragment.loadData(true);
                }
            }
        });
        showFriendList();
    }
}
