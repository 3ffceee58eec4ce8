/*
 * Runs the main screen: a row of seven text tabs, built in code, switches between fragments that
 * are created on first selection and afterwards only hidden and shown. It also acts as list
 * delegate for the friend and participation lists inside its tabs, choosing row layouts and field
 * bindings by list type. It carries out the delete and borrow-return actions those rows offer.
 * Each action passes through a confirm dialog, remembers its adapter and row, and updates that row
 * when the matching response reaches onDataUpdate. Permission results, and the unread count
 * reported by the message tab, are routed through here as well.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.IndexCallback;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.CenterFragment;
import com.company.shequ.fragment.HomeFragment;
import com.company.shequ.fragment.MessageFragment;
import com.company.shequ.fragment.MineFragment;
import com.company.shequ.fragment.MyFragment;
import com.company.shequ.fragment.RedAllianceHomeFragment;
import com.company.shequ.fragment.ReleaseFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.FriendExtend;
import com.company.shequ.model.MyJoinInfo;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * 主界面：底部标签切换首页、红心联盟、中心、发布、消息、个人中心和我的
 */
public class MainActivity extends BaseActivity implements IndexCallback, QuickAdapterDelegate {

    /**
     * The tab order fixes the indexes used throughout: createFragment's cases, MESSAGE_TAB and the
     * child positions in tabLayout all follow this array.
     */
    private static final String[] TITLES = {"首页", "联盟", "中心", "发布", "消息", "个人", "我的"};
    private static final int MESSAGE_TAB = 4;

    /**
     * Filled lazily by selectTab; a null slot means that tab has never been shown.
     */
    private final Fragment[] fragments = new Fragment[TITLES.length];
    private LinearLayout tabLayout;
    /**
     * Stays -1 until the first selectTab call, so nothing is hidden the first time.
     */
    private int current = -1;
    /** 我的参与里正在删除或答复归还的行 */
    private BaseQuickAdapter joinAdapter;
    /**
     * Set together with joinAdapter on each row click. onDataUpdate reads both, so only the most
     * recently clicked row is tracked.
     */
    private int joinPosition;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = (LinearLayout) findViewById(R.id.ll_tabs);
        // Tab views are added in index order, so tabLayout.getChildAt(i) is the tab for TITLES[i].
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, tabLayout, false);
            tab.setText(TITLES[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabLayout.addView(tab);
        }
        selectTab(0);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                // 红心联盟的轮播图按当前社区查询
                Fragment fragment = new RedAllianceHomeFragment();
                Bundle args = new Bundle();
                // The stored community id is passed as text; when none is stored it becomes "0".
                args.putString("id", "" + SpUtils.getLong(this, "communityId", 0));
                fragment.setArguments(args);
                return fragment;
            case 2:
                return new CenterFragment();
            case 3:
                return new ReleaseFragment();
            case MESSAGE_TAB:
                return new MessageFragment();
            case 5:
                return new MyFragment();
            default:
                return new MineFragment();
        }
    }

    public void selectTab(int index) {
        // Re-selecting the visible tab does nothing, so its fragment is not told again that it is
        // visible.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabLayout.getChildAt(current).setSelected(false);
        }
        // Example: the first switch from tab 0 to tab 4 hides fragment 0 and adds a new
        // MessageFragment. Later returns to tab 4 only show the existing fragment, which keeps its
        // state.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.fl_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Committed synchronously and allowing state loss, so the switch is applied even after the
        // activity's state has been saved.
        transaction.commitNowAllowingStateLoss();
        tabLayout.getChildAt(index).setSelected(true);
        current = index;
        // 告诉显示的标签页它已可见（BaseFragment 据此懒加载 loadData）；经消息队列排在其子界面（如消息中心的会话列表）载入之后
        final Fragment shown = fragments[index];
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                shown.setUserVisibleHint(true);
            }
        });
    }

    /**
     * 消息中心回传的未读数
     */
    @Override
    public void onIndex(int index) {
        ((TextView) tabLayout.getChildAt(MESSAGE_TAB)).setText(index > 0 ? TITLES[MESSAGE_TAB] + "(" + index + ")" : TITLES[MESSAGE_TAB]);
    }

    // “我的”标签页（MineFragment）里好友（24）与参与（13–23）列表的行由宿主界面决定（BaseListFragment 的约定），与参与中心相同

    @Override
    public View createHeaderView(int type) {
        return null;
    }

    @Override
    public int getItemType(int type) {
        // Friend lists (type 24) use the friend row, borrow lists 16 and 17 use the share row, and
        // every other participation type uses the default row.
        return type == 24 ? R.layout.item_friend : type == 16 || type == 17 ? R.layout.item_my_share : R.layout.item_my_yue_ba;
    }

    @Override
    public String getTitle(int type) {
        // Names the row model, FriendExtend or MyJoinInfo, matching the casts in onItemClick2 and
        // onItemChildClick.
        return type == 24 ? "FriendExtend" : "MyJoinInfo";
    }

    @Override
    public String getSubtitle(int type) {
        return null;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int type) {
        List<BaseAdapterModel> list = new ArrayList<>();
        if (type == 24) {
            list.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", false));
            list.add(new BaseAdapterModel(R.id.tv_username, "newNickname", false));
        } else {
            list.add(new BaseAdapterModel(R.id.img_url, "imgUrl", false));
            list.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
            list.add(new BaseAdapterModel(R.id.tv_scan_num, "sacnCount", false));
            list.add(new BaseAdapterModel(R.id.tv_comment_num, "commentCount", false));
            // The entries with no field and true are the buttons onItemChildClick reacts to.
            // Delete appears on every participation row, tv_returned on both borrow types, and
            // tv_refuse only on lent rows (16).
            list.add(new BaseAdapterModel(R.id.btn_publish_delete, "", true));
            if (type == 16 || type == 17) {
                list.add(new BaseAdapterModel(R.id.tv_returned, "", true));
            }
            if (type == 16) {
                list.add(new BaseAdapterModel(R.id.tv_refuse, "", true));
            }
        }
        return list;
    }

    /** 与参与中心相同：自己发布的（13、15、18、20、22）可删除（92），借出的（16）在对方申请归还时可同意（74）或拒绝（75），借入的（17）可申请归还（73） */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int type) {
        MyJoinInfo info = (MyJoinInfo) adapter.getItem(position);
        // The adapter and position are kept so the response handler can update or remove this
        // exact row.
        joinAdapter = adapter;
        joinPosition = position;
        // Clicks that match none of these branches, such as delete on a borrow row, do nothing.
        if (view.getId() == R.id.btn_publish_delete && (type == 13 || type == 15 || type == 18 || type == 20 || type == 22)) {
            confirmRequest("是否确认删除该条发布信息？", info.getInfomationPushId() + "", 92);
        } else if (type == 16 && info.getBorrowState() != null && info.getBorrowState() == 1) {
            if (view.getId() == R.id.tv_returned) {
                confirmRequest("是否同意对方归还？", info.getBorrowId() + "", 74);
            } else if (view.getId() == R.id.tv_refuse) {
                confirmRequest("是否拒绝对方归还？", info.getBorrowId() + "", 75);
            }
        } else if (type == 17 && view.getId() == R.id.tv_returned && info.getBorrowState() != null && info.getBorrowState() == 0) {
            confirmRequest("是否申请归还？", info.getBorrowId() + "", 73);
        }
    }

    /**
     * what doubles as the request id. Nothing is sent unless the user confirms, and the loading
     * dialog shown then is dismissed in onDataUpdate.
     */
    private void confirmRequest(String question, final String id, final int what) {
        showPopupDialog(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean confirmed) {
                if (confirmed) {
                    LoadingDialog.showLoading(context);
                    startRequestById(id, what);
                }
            }
        }).setContent(question).setTwoButtons(true).show();
    }

    @Override
    public Object requestData(int type, String str) throws Exception {
        if (type == 92) {
            // Only the delete request is built here; ids 73, 74 and 75 fall through to
            // BaseActivity's requestData.
            return httpClient.request("api/InformationPush/deleteMyPublishData?infomationPushId=" + str, "", Object.class);
        }
        return super.requestData(type, str);
    }

    /** 删除成功去掉该行；申请归还成功后该行的借用状态为 1，归还答复成功后：同意为 2（已归还），拒绝为 3 */
    @Override
    public void onDataUpdate(int type, Object data) {
        // Ids this screen did not start are ignored, and their loading dialog is left untouched.
        if (type != 73 && type != 74 && type != 75 && type != 92) {
            return;
        }
        LoadingDialog.dismissLoading(context);
        ResultJson result = (ResultJson) data;
        // A non-200 result only shows the server's message; the row stays as it was.
        if (result.getCode() != 200) {
            ToastUtil.showToast(context, result.getMessage());
        } else if (type == 92) {
            joinAdapter.remove(joinPosition);
        } else if (type == 73) {
            MyJoinInfo info = (MyJoinInfo) joinAdapter.getItem(joinPosition);
            info.setBorrowState(1);
            joinAdapter.setData(joinPosition, info);
            ToastUtil.showToast(context, "申请成功");
        } else {
            MyJoinInfo info = (MyJoinInfo) joinAdapter.getItem(joinPosition);
            // returned becomes true only for an agreement, and the toast reports which answer was
            // given.
            info.setBorrowState(type == 74 ? 2 : 3);
            info.setReturned(type == 74);
            joinAdapter.setData(joinPosition, info);
            ToastUtil.showToast(context, type == 74 ? "归还成功" : "归还失败");
        }
    }

    /** 首页在扫一扫时经本界面申请相机权限，结果交给各标签页 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment in the manager receives the result, hidden tabs included, so each one
        // must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** 好友进入单聊；参与的信息进入详情（有 bookId 的是图书） */
    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int type) {
        Object item = adapter.getItem(position);
        if (item instanceof FriendExtend) {
            // The friend's user id is passed as text, with showUser as the chat title.
            RongIM.getInstance().startPrivateChat(this, ((FriendExtend) item).getFriendUserId() + "", ((FriendExtend) item).getShowUser());
        } else if (item instanceof MyJoinInfo) {
            MyJoinInfo info = (MyJoinInfo) item;
            // bookId picks the detail screen: null opens the general detail, any value opens the
            // book detail. Both receive the push id and the push type.
            startActivity(new Intent(this, info.getBookId() == null ? CommListDetailActivity.class : CommListBookDetailActivity.class)
                    .putExtra("M_ID", info.getInfomationPushId()).putExtra("M_PUSH_TYPE", info.getPushType()));
        }
    }
}
