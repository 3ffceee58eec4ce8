/*
 * Community group home screen: two tabs switch between a fragment of community groups and a
 * fragment listing community activity posts. The header shows the community and street names, read
 * from preferences or fetched with request 64 when either is missing. Taps on the two header rows
 * request a community (35) or street (36) chat room and open it through RongIM. As the
 * QuickAdapterDelegate of the list fragments, it supplies the row layout and field bindings and
 * handles row and child clicks, dispatching on the request type, 27 or 28, that each fragment was
 * created with. A praise tap stores the adapter and row in fields and sends request 24 or 25, and
 * onDataUpdate writes the server's count back into that row.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.fragment.AssociationFragment;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.CommSort;
import com.company.shequ.model.LChatRoom;
import com.company.shequ.model.LCommAndStreet;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区社群首页
 */
public class CommunityHousingActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate {

    /**
     * Set from the launching intent; true opens the activities tab (index 1) instead of the groups
     * tab.
     */
    private boolean chatFlag;
    private TextView communityNameView;
    private TextView streetNameView;
    /**
     * Tab order must match the fragments list order: index 0 is the groups fragment, index 1 the
     * activities list.
     */
    private String[] tabTitles = {"小区社群", "社群活动"};
    /**
     * Fragment currently shown; the next switchFragment call hides it before adding or showing
     * another.
     */
    private Fragment currentFragment;
    /**
     * Filled once by initFragments; its indices line up with tabTitles and with the tag prefix
     * used in switchFragment.
     */
    final List<Fragment> fragments = new ArrayList<>();
    /**
     * Adapter of the last praise tap, kept so the asynchronous reply in onDataUpdate can update
     * the same list.
     */
    private BaseQuickAdapter adapter;
    /**
     * Row whose praise request is in flight; onDataUpdate reads it back, and the loading dialog
     * shown on the tap stays until the reply, so no second praise tap can retarget it.
     */
    private int adapterPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_housing);
        super.onActivityAttached(this);

        setTitleText("小区社群");

        chatFlag = getIntent().getBooleanExtra("chatFlag", false);
        // Order matters: the views must exist before the names are set below, and the fragments
        // must be in the list before initTabs switches to one.
        initViews();
        initFragments();
        initTabs();

        // Both cached names must be present to skip the network; if either is empty, request 64
        // fetches them and onDataUpdate fills both views and dismisses the dialog.
        String commMemberName = SpUtils.get(this, "CommAndName", "");
        String commAndStreetName = SpUtils.get(this, "CommAndStreetName", "");
        if (TextUtils.isEmpty(commMemberName) || TextUtils.isEmpty(commAndStreetName)) {
            LoadingDialog.showLoading(context);
            startRequest(64);
        } else {
            communityNameView.setText(commMemberName);
            streetNameView.setText(commAndStreetName);
        }
    }

    private void initViews() {
        LinearLayout ll_chat_chrm_Lchrmember = findViewById(R.id.ll_chat_room_community);
        communityNameView = findViewById(R.id.tv_community_name);
        LinearLayout ll_chat_chrm_Lcommand = findViewById(R.id.ll_chat_room_street);
        streetNameView = findViewById(R.id.tv_street_name);

        ll_chat_chrm_Lchrmember.setOnClickListener(this);
        ll_chat_chrm_Lcommand.setOnClickListener(this);
    }

    private void initTabs() {
        final TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(context).inflate(R.layout.item_tab_bottom, null);
            TextView titleTv = view.findViewById(R.id.tab_tv);
            titleTv.setTextColor(getResources().getColor(R.color.tab_text_color_comm_house));
            titleTv.setText(tabTitles[i]);
            tab.setCustomView(view);
            if (i == 0) {
                tab.select();
            }
            tabLayout.addTab(tab);
        }
        // Registered before the chatFlag branch, so selecting tab 1 below runs switchFragment(1)
        // through this listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchFragment(tab.getPosition(), fragments);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // When chatFlag is false, no selection change follows the registration, so fragment 0 is
        // attached by a direct call instead.
        if (chatFlag) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            tab.select();
        } else {
            switchFragment(0, fragments);
        }
    }

    private void initFragments() {
        // The community id comes from preferences and defaults to 0; 27 is the request type this
        // fragment reports back in onItemClick2.
        Fragment fragment0 = AssociationFragment.newInstance(Long.valueOf(SpUtils.get(this, "communityId", 0L)), 27);
        fragments.add(fragment0);
        // Activity push list; 28 is the request type used to route its clicks and to pick its row
        // title in getTitle.
        fragments.add(BaseListFragment.newInstance2("api/InformationPush/getPushList?pushType=5&sortType=1", "post", "", true, 28));
    }

    /**
     * Shows the fragment at index. Tags are the index plus "fragment", for example "1fragment", so
     * a fragment the FragmentManager already holds under that tag is reused before the method
     * falls back to the list.
     */
    public void switchFragment(int index, List<Fragment> fragments) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        Fragment fragment = fm.findFragmentByTag(index + "fragment");
        if (fragment == null) {
            fragment = fragments.get(index);
        }
        // A fragment not yet added is added to the content container with its tag; later switches
        // only hide and show it instead of recreating it.
        if (!fragment.isAdded()) {
            ft.add(R.id.fragment_content, fragment, index + "fragment");
        } else {
            ft.show(fragment);
        }
        ft.commit();
        ft.show(fragment);
        // Remembered so the next switch hides it.
        currentFragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position, int requestType) {
        try {
            if (view instanceof CommonSoundItemView) {
                ((CommonSoundItemView) view).onItemClicked();
            }
            if (view.getId() == R.id.ll_praise) {
                // Saved before the request so onDataUpdate can find the row again when the reply
                // arrives.
                this.adapter = adapter;
                this.adapterPosition = position;
                Object o = adapter.getItem(position);
                if (o != null) {
                    if (!(o instanceof CommExtend)) {
                        return;
                    }
                    final CommExtend l = (CommExtend) o;
                    LoadingDialog.showLoading(context);
                    // A row that is already praised sends 25 to withdraw the praise; otherwise the
                    // row is marked clicked and redrawn, and 24 is sent to praise it.
                    if (l.isPraise()) {
                        startRequestById("" + (l.getInfomationPushId()), 25);
                    } else {
                        l.setClick(true);
                        adapter.setData(position, l);
                        startRequestById("" + (l.getInfomationPushId()), 24);
                    }
                } else {
                    ToastUtil.showToast(context, "请求参数错误");
                }
            } else if (view.getId() == R.id.ll_comment) {//评论
                Object o = adapter.getItem(position);
                if (o != null && o instanceof CommExtend) {
                    CommExtend l = (CommExtend) o;
                    // Opens the post's detail screen with its id, its push type and the M_COMMENT
                    // flag set.
                    Intent intent = new Intent(context, CommListDetailActivity.class);
                    intent.putExtra("M_ID", l.getInfomationPushId());
                    intent.putExtra("M_PUSH_TYPE", l.getPushType());
                    intent.putExtra("M_COMMENT", true);
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.ll_chat) {//聊天室
                Object o = adapter.getItem(position);
                if (o != null && o instanceof CommExtend) {
                    CommExtend topic = (CommExtend) o;
                    startChatFromPush(topic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int requestType) {
        try {
            if (requestType == 27) {
                Object obj = adapter.getItem(position);
                // Opens the neighbour circle screen with PAGE_TYPE 53 and the chosen sort's id and
                // name.
                if (obj instanceof CommSort) {
                    CommSort l = (CommSort) obj;
                    Intent intent = new Intent(context, CommunityHousingMyActivity.class);
                    intent.putExtra("PAGE_TYPE", 53);
                    intent.putExtra("commSortId", l.getCommSortId());
                    intent.putExtra("M_TITLE", l.getName());
                    startActivity(intent);
                }
            } else if (requestType == 28) {
                // Rows of type 28 are cast directly; an item of another type throws, and the catch
                // below handles it.
                CommExtend commExtend = (CommExtend) adapter.getItem(position);
                Intent intent;
                // A null book id means an activity post, titled by its push title or by "活动详情"
                // when that is empty; otherwise the book detail screen is opened without a title.
                if (commExtend.getBookId() == null) {//活动
                    intent = new Intent(context, CommListDetailActivity.class);
                    String title = TextUtils.isEmpty(commExtend.getPushTitle()) ? "活动详情" : commExtend.getPushTitle();
                    intent.putExtra("M_TITLE", title);
                } else {//新书
                    intent = new Intent(context, CommListBookDetailActivity.class);
                }
                intent.putExtra("M_ID", commExtend.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", commExtend.getPushType());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getTitle(int position) {
        if (position == 28) {
            return "CommExtend";
        } else {
            return null;
        }
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same layout, whatever the position.
        return R.layout.item_comm_list_one;
    }

    @Override
    public String getSubtitle(int position) {
        return null;
    }

    @Override
    public View createHeaderView(int position) {
        return null;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int viewType) {
        List<BaseAdapterModel> models = new ArrayList<>();
        models.add(new BaseAdapterModel(R.id.tv_type_title, "pushContent", false));
        models.add(new BaseAdapterModel(R.id.tv_push_date, "pushDate", false));
        models.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", false));
        models.add(new BaseAdapterModel(R.id.tv_praise_num, "praiseCount", false));
        models.add(new BaseAdapterModel(R.id.tv_chat_num, "chatCount", false));
        models.add(new BaseAdapterModel(R.id.tv_comment_num, "commentCount", false));
        models.add(new BaseAdapterModel(R.id.tv_scan_num, "sacnCount", false));
        models.add(new BaseAdapterModel(R.id.ll_img, "fileUrls", false));
        models.add(new BaseAdapterModel(R.id.tv_user_info, "showUser", false));
        models.add(new BaseAdapterModel(R.id.ll_comment, "", true));
        models.add(new BaseAdapterModel(R.id.ll_chat, "", true));
        models.add(new BaseAdapterModel(R.id.ll_praise, "", true));
        return models;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_chat_room_community) {
            LoadingDialog.showLoading(context);
            startRequest(35);
        } else if (v.getId() == R.id.ll_chat_room_street) {
            LoadingDialog.showLoading(context);
            startRequest(36);
        }
    }

    @Override
    public Object requestData(int requestType, String body) throws Exception {
        // Chat room requests map 35 to type 10 and 36 to type 20; every other request type, such
        // as 24, 25 and 64, goes to the base implementation.
        if (requestType == 35 || requestType == 36) {
            String t = requestType == 35 ? "10"       //社区聊天室类型
                    : "20";     //街道聊天室类型
            return httpClient.request("api/ChatRoom/addChatRoom?type=" + t, "", LChatRoom.class);
        }
        return super.requestData(requestType, body);
    }

    @Override
    public void onDataUpdate(int requestType, Object result) {
        try {
            if (requestType == 35 || requestType == 36) {
                ResultJson jsonResult = (ResultJson) result;
                // Code 200 with room data opens a RongIM chat room conversation titled with the
                // room name plus "聊天室"; missing data or another code shows a toast.
                if (jsonResult.getCode() == 200) {
                    LChatRoom lChatRoom = (LChatRoom) jsonResult.getData();
                    if (lChatRoom == null) {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, "加入聊天室失败");
                    } else {
                        LoadingDialog.dismissLoading(context);
                        RongIM.getInstance().startConversation(context, Conversation.ConversationType.CHATROOM, lChatRoom.getChrmId(), lChatRoom.getName() + "聊天室");
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, jsonResult.getMessage());
                }
            } else if (requestType == 64) {
                ResultJson jsonResult = (ResultJson) result;
                if (jsonResult.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // The reply's data is read as an LCommAndStreet for both the community name
                    // and the street name.
                    communityNameView.setText(((LCommAndStreet) jsonResult.getData()).getName());
                    streetNameView.setText(((LCommAndStreet) jsonResult.getData()).getStreetName());
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "获取社区资料失败");
                }
            } else if (requestType == 25 || requestType == 24) {//点赞，取消点赞
                ResultJson jsonResult = (ResultJson) result;
                if (jsonResult.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // The bounds check skips the update if the list has shrunk below the stored
                    // row since the tap.
                    if (adapter != null && adapterPosition < adapter.getItemCount()) {
                        Object obj = adapter.getItem(adapterPosition);
                        if (obj instanceof CommExtend) {
                            final CommExtend l2 = (CommExtend) obj;
                            // 24 means the row is now praised and 25 that it no longer is; the
                            // count comes from the reply data as an Integer, and the clicked mark
                            // set on the tap is cleared.
                            l2.setPraise(requestType == 24);
                            l2.setPraiseCount((Integer) jsonResult.getData());
                            l2.setClick(false);
                            // A withdrawn praise redraws the row at once.
                            if (requestType == 25) {
                                if (l2 != null) {
                                    adapter.setData(adapterPosition, l2);
                                }
                            } else {
                                // A praise redraws after 1000 ms, using local copies of the row
                                // and adapter so a later tap cannot change them; the redraw is
                                // skipped if that row no longer holds the same object.
                                final int position = adapterPosition;
                                final BaseQuickAdapter praiseAdapter = adapter;
                                Handler handler = new Handler(Looper.myLooper());
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (l2 != null && praiseAdapter.getItem(position) == l2) {
                                            praiseAdapter.setData(position, l2);
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, jsonResult.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
