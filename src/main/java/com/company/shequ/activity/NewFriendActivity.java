/*
 * Lists friend and group-join requests through a BaseListFragment with pageType 65 and lets the
 * user answer them. Pressing agree or disagree on a row sends request id 104 with the notice id
 * and the answer. On success the screen broadcasts UPDATE_LIST and UPDATE_UNREAD_MESSAGE; on
 * failure it shows the server's message.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.NewsNotice;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友：好友申请与入群申请，待验证的可同意或拒绝
 */
public class NewFriendActivity extends BaseActivity implements QuickAdapterDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        super.onActivityAttached(this);
        setTitleText("新的朋友");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,
                BaseListFragment.newInstance2("api/newsNotice/getNewsNotice", "post", "", true, 65)).commit();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int type) {
        Object item = adapter.getItem(position);
        // Other child views, and rows that are not a NewsNotice, are ignored.
        if (item instanceof NewsNotice && (view.getId() == R.id.btn_agree || view.getId() == R.id.btn_disagree)) {
            LoadingDialog.showLoading(context);
            // The answer is folded into the id string. For example, notice 42 agreed becomes
            // "42&agree=true", which requestData appends after newsNoticeId=, giving
            // ...?newsNoticeId=42&agree=true.
            startRequestById(((NewsNotice) item).getNewsNoticeId() + "&agree=" + (view.getId() == R.id.btn_agree), 104);
        }
    }

    @Override
    public Object requestData(int what, String params) throws Exception {
        if (what == 104) {
            // params already carries both query values, the notice id and the agree flag.
            return httpClient.request("api/newsNotice/handleNotice?newsNoticeId=" + params, "", Object.class);
        }
        return super.requestData(what, params);
    }

    @Override
    public void onDataUpdate(int what, Object data) {
        if (what == 104) {
            // The dialog is dismissed before the code check, so it also closes on failure.
            LoadingDialog.dismissLoading(context);
            ResultJson result = (ResultJson) data;
            // No row is changed here; the new state of the request has to come from the
            // UPDATE_LIST broadcast.
            if (result.getCode() == 200) {
                LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_LIST");
                LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_UNREAD_MESSAGE");
            } else {
                ToastUtil.showToast(context, result.getMessage());
            }
        }
    }

    @Override
    public List<BaseAdapterModel> getChildren(int type) {
        List<BaseAdapterModel> children = new ArrayList<>();
        // Only the four display fields are bound; the agree and disagree buttons handled above are
        // not part of this list.
        children.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", false));
        children.add(new BaseAdapterModel(R.id.tv_username, "showUser", false));
        children.add(new BaseAdapterModel(R.id.tv_remark, "remark", false));
        children.add(new BaseAdapterModel(R.id.tv_extra_content, "extraContent", false));
        return children;
    }

    @Override
    public int getItemType(int type) {
        return R.layout.item_new_friend;
    }

    @Override
    public String getTitle(int type) {
        // Names the row model, matching the NewsNotice check in onItemChildClick.
        return "NewsNotice";
    }

    @Override
    public String getSubtitle(int type) {
        return null;
    }

    @Override
    public View createHeaderView(int type) {
        return null;
    }

    /**
     * Tapping the body of a row does nothing.
     */
    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int type) {
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
