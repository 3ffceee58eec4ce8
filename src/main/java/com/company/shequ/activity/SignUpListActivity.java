/*
 * Shows the sign-up list in a BaseListFragment and lets the user open a private chat with a person
 * on it. The activity supplies the row layout, field bindings and click handling through
 * QuickAdapterDelegate. Only the chat button in a row responds, and the current user's own row
 * opens nothing. A fresh profile is built from the row when RongIM has none cached.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.model.JoinAcyivity;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.SpUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名列表
 */
public class SignUpListActivity extends BaseActivity implements QuickAdapterDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_list);
        onActivityAttached(this);
        setTitleText("\u62a5\u540d\u5217\u8868");
        isFastClick();
    }

    @Override
    public View createHeaderView(int type) {
        return null;
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int viewType) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int childPosition, int viewType) {
        try {
            // Only the chat button is handled; other child clicks are ignored, and an error from
            // the cast is only logged.
            if (view.getId() == R.id.btn_chat) {
                JoinAcyivity joinAcyivity = ((JoinAcyivity) adapter.getItem(childPosition));
                startChat(joinAcyivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle(int viewType) {
        // Names the row model class, which matches the JoinAcyivity cast in onItemChildClick.
        return "JoinAcyivity";
    }

    @Override
    public String getSubtitle(int viewType) {
        return null;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int viewType) {
        List<BaseAdapterModel> adapterModels = new ArrayList<>();
        // Binds detailMsg, userName and phone to their text views. The chat button has no property
        // and is the only entry marked true, matching the child-click handling above.
        adapterModels.add(new BaseAdapterModel(R.id.tv_info_detail, "detailMsg", false));
        adapterModels.add(new BaseAdapterModel(R.id.tv_username, "userName", false));
        adapterModels.add(new BaseAdapterModel(R.id.tv_phone, "phone", false));
        adapterModels.add(new BaseAdapterModel(R.id.btn_chat, "", true));
        return adapterModels;
    }

    @Override
    public int getItemType(int viewType) {
        return R.layout.item_sign_up_list;
    }

    private void isFastClick() {
        // Posts to the joins endpoint with pushType=2; 0x41 (65) is the list type handed to the
        // fragment.
        BaseListFragment fragment = BaseListFragment.newInstance2("api/InformationPush/getMyYuebaJoins?pushType=2",
                "post", "", true, 0x41);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    private void startChat(JoinAcyivity joinAcyivity) {
        try {
            // Compares against the logged-in user id saved in preferences; a match means the user
            // tapped their own entry, so no chat opens.
            if (joinAcyivity.getUserId() == SpUtils.getLong(this, "userId", 0L)) {
                return;
            }
            String userId = joinAcyivity.getUserId() + "";
            // Uses the cached RongIM profile when one exists. Otherwise it builds one from the row
            // with no avatar, so the conversation still gets a title.
            UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(userId);
            if (userInfo == null) {
                userInfo = new UserInfo(userId, joinAcyivity.getUserName(), null);
            }
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, userInfo.getUserId(), userInfo.getName());
        } catch (Exception e) {
            // Any failure while opening the chat is only logged.
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
