/*
 * Shows the list of workers for one menu id and lets the user call a worker, start a consultation
 * or open that worker's detail page. The id arrives in the fragment arguments set by newInstance,
 * loadData fetches the list for it, and the adapter is filled through setNewData. A swipe refresh
 * repeats that same request, and every outcome of a request turns the refresh spinner off. Child
 * clicks on a row go one of three ways: the phone button leads to a confirm dialog, a permission
 * request and a direct call; the consulting button leads to a message query that opens either a
 * chat or a description page; any other child opens a detail activity.
 */
package com.company.shequ.activity.theannouncement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.archives.DesciptionActivity;
import com.company.shequ.activity.contact.QuickLinksInfoActivity;
import com.company.shequ.activity.theannouncement.adapter.DetailsOfThePublicAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.DetailsOfThePublicBean;
import com.company.shequ.model.MessageQuerBean;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.SpUtils;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.functions.Consumer;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class DetailsOfThePublicFragment extends BaseHttpFragment {

    private DetailsOfThePublicAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The id is stored under "key" and read back in loadData as menuId, so the fragment needs its
     * arguments set through this factory.
     */
    public static Fragment newInstance(long id) {
        DetailsOfThePublicFragment fragment = new DetailsOfThePublicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("key", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Supplies the layout resource whose recyclerView and swipeLayout views initView looks up.
     */
    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initView(View view) {
        // The adapter starts with no rows; each successful list request replaces its data.
        adapter = new DetailsOfThePublicAdapter(null, getHostActivity());
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
        // ARGB colour with full alpha, set on the list behind the rows.
        recyclerView.setBackgroundColor(0xfff4f4f4);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which holds the beans loaded by
                // loadData.
                DetailsOfThePublicBean bean = (DetailsOfThePublicBean) adapter.getData().get(position);
                if (view.getId() == R.id.phone) {
                    // The call is confirmed in a dialog first, and only the confirm action goes on
                    // to the permission request.
                    new QMUIDialog.MessageDialogBuilder(getHostActivity()).setTitle("提示")
                            .setMessage("是否拨打电话" + bean.getPhone() + "?")
                            .addAction(0, "取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                                @SuppressLint("CheckResult")
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // The dialog is dismissed before the permission prompt
                                    // appears, and the permission is requested at the moment of
                                    // calling rather than when the fragment opens.
                                    dialog.dismiss();
                                    RxPermissions rxPermissions = new RxPermissions(getHostActivity());
                                    rxPermissions.request(android.Manifest.permission.CALL_PHONE)
                                            .subscribe(new Consumer() {

                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    // The Consumer is raw, so the emitted value arrives
                                                    // as Object and is cast back to the Boolean grant
                                                    // result.
                                                    onPermissionResult((Boolean) o);
                                                }

                                                private void onPermissionResult(Boolean granted) {
                                                    if (granted) {
                                                        // ACTION_CALL places the call directly, which
                                                        // requires the CALL_PHONE permission that was just
                                                        // granted.
                                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                                        Uri data = Uri.parse("tel:" + bean.getPhone());
                                                        intent.setData(data);
                                                        startActivity(intent);
                                                    } else {
                                                        // The overridden showError also stops the refresh
                                                        // spinner.
                                                        showError("请允许拨打电话权限");
                                                    }
                                                }
                                            });
                                }
                            }).create(R.style.QMUI_Dialog).show();
                } else if (view.getId() == R.id.consulting) {
                    // The stored user id defaults to 0 and is turned into text so it can be
                    // compared with the bean's userId; for example, a stored 42 becomes "42" and
                    // matches a row whose userId is "42", so that row cannot be consulted.
                    final String uid = String.valueOf(SpUtils.get(getHostActivity(), "userId", 0L));
                    if (!TextUtils.isEmpty(uid) && uid.equals(bean.getUserId())) {
                        showError("无法咨询自己！");
                        return;
                    }

                    // The query uses the current user as sender and the row's worker as receiver;
                    // when the response carries no data, nothing opens.
                    OkGo.<ResultJson<MessageQuerBean>>get("https://api.community.example/newapi/api/ry/message/query")
                            .params("fromUserId", SpUtils.get(getHostActivity(), "userId", 0L))
                            .params("toUserId", bean.getUserId())
                            .execute(new JsonResponseCallback<ResultJson<MessageQuerBean>>() {
                                @Override
                                public void handleSuccess(ResultJson<MessageQuerBean> response) {
                                    if (response.getData() != null) {
                                        // overFlag "0" opens the chat directly, otherwise the description page is shown
                                        if ("0".equals(response.getData().getOverFlag())) {
                                            Uri uri = Uri.parse("rong://" + getHostActivity().getApplicationInfo().processName).buildUpon()
                                                    .appendPath("myConversation").appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase(Locale.US))
                                                    .appendQueryParameter("targetId", response.getData().getMsgUid()).appendQueryParameter("title", response.getData().getWorkerType()).build();
                                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        } else {
                                            // Passes the worker's id, user type and the menu name,
                                            // which is shown as the title.
                                            startActivity(new Intent(getHostActivity(), DesciptionActivity.class).putExtra("userId", bean.getUserId())
                                                    .putExtra("userType", bean.getUserType())
                                                    .putExtra("titleName", bean.getMenuName()));
                                        }
                                    }
                                }
                            });
                } else {
                    if (bean == null) {
                        return;
                    }

                    // The worker's userId is passed twice, as userId and as toUserId, together
                    // with the row's display fields and askFlag.
                    startActivity(new Intent(getHostActivity(), QuickLinksInfoActivity.class)
                            .putExtra("userId", bean.getUserId())
                            .putExtra("postName", bean.getPostName())
                            .putExtra("realName", bean.getRealName())
                            .putExtra("askFlag", bean.isAskFlag())
                            .putExtra("workdec", bean.getWorkdec())
                            .putExtra("image", bean.getPhotoUrl())
                            .putExtra("userType", bean.getUserType())
                            .putExtra("toUserId", bean.getUserId())
                            .putExtra("title", bean.getMenuName())
                            .putExtra("phone", bean.getPhone()));
                }
            }
        });
        // Shown by the adapter whenever the list is empty, including after a response with no
        // rows.
        adapter.setEmptyView(EmptyViewFactory.createEmptyViewWithHeight(getHostActivity(), 250));
        // Pulling down reloads the same menuId that loadData read from the arguments.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        assert getArguments() != null;
        // Reads the menu id written by newInstance; the same id is sent on every refresh.
        long menuId = getArguments().getLong("key");
        OkGo.<ResponseListJson<DetailsOfThePublicBean>>get("https://api.community.example/newapi/api/uservillageworker/list")
                .params("menuId", menuId)
                .execute(new JsonResponseCallback<ResponseListJson<DetailsOfThePublicBean>>(false, this) {
                    @Override
                    public void handleSuccess(ResponseListJson<DetailsOfThePublicBean> response) {
                        // The refresh spinner is stopped on success here, on a refusal in
                        // showError, and after a network error in onFinish.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        // setNewData replaces all rows rather than appending to them.
                        adapter.setNewData(response.getList());
                    }

                    @Override
                    public void onFinish() {
                        // The base class's finish handling runs first, then the spinner is
                        // stopped.
                        super.onFinish();
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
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
}
