/*
 * Hosts a MyJoinFragment in the star_content container and serves as the delegate that tells the
 * list adapter which layout, field bindings and header each numeric item type uses, and what each
 * tap does. Item taps open a detail screen or a private chat. Button taps ask for confirmation and
 * then call startRequestById with a request type. The adapter and row of the last button tap are
 * kept in fields, so onDataUpdate can patch or remove that row when the matching result arrives.
 * requestData builds the HTTP calls for types 88 and 92 and passes every other type to the base
 * class.
 */
package com.company.shequ.activity.participate;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.CommListBookDetailActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.CommunityHousingMyActivity;
import com.company.shequ.activity.SystematicRemindingActivity;
import com.company.shequ.activity.theannouncement.TheAnnouncementActivity;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.fragment.MyJoinFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.FriendExtend;
import com.company.shequ.model.LCommAndStreet;
import com.company.shequ.model.MyJoinInfo;
import com.company.shequ.model.UnreadMessage;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ParticipateActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate {

    /**
     * Unread badge in the type-24 header. It stays null until createHeaderView builds that header,
     * and it starts out INVISIBLE.
     */
    private TextView sysUnreadView;
    /**
     * Set by onItemChildClick and read by onDataUpdate. Only one pending row is tracked, so a
     * later button tap overwrites it before an earlier response comes back.
     */
    private BaseQuickAdapter adapter;
    /**
     * Index into adapter of the row whose request is pending. onDataUpdate checks it against
     * getItemCount before using it.
     */
    private int position;
    private TextView bulletinUnreadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate);
        setTitleText("我的参与");

        // replace, rather than add, leaves star_content holding only this fragment, also when
        // onCreate runs again after recreation.
        MyJoinFragment bulletinManageFragment = new MyJoinFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.star_content, bulletinManageFragment);
        transaction.commit();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int type) {
        // Any exception, such as a ClassCastException when an item is not a MyJoinInfo, is printed
        // and swallowed, so a bad row never crashes the tap.
        try {
            // These types share the delete button. Confirming sends request 92 with the push id,
            // and a 200 result removes the remembered row in onDataUpdate.
            if (type == 13 || type == 15 || type == 18|| type == 20|| type == 22) {
                final MyJoinInfo joinInfo = (MyJoinInfo) adapter.getItem(position);
                this.adapter = adapter;
                this.position = position;
                if (view.getId() == R.id.btn_publish_delete) {
                    showPopupDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean delete) {
                            if (delete) {
                                LoadingDialog.showLoading(context);
                                // The id is concatenated to a String because requestData appends
                                // it to the delete URL's query string.
                                startRequestById(joinInfo.getInfomationPushId() + "", 92);
                            }
                        }
                    }).setContent("是否确认删除该条发布信息？").setTwoButtons(true).show();
                }
            } else if (type == 16) {
                // The audio view is handled before the item is read, so audio taps leave adapter
                // and position untouched.
                if (view.getId() == R.id.pp_sound_item_view_yue_ba) {
                    CommonSoundItemView commonSoundItemView = (CommonSoundItemView) view;
                    commonSoundItemView.togglePlay();
                    return;
                }
                final MyJoinInfo joinInfo = (MyJoinInfo) adapter.getItem(position);
                this.adapter = adapter;
                this.position = position;
                // Type-16 rows react only when borrow state is 1. A null state or any other value
                // ignores the tap. Agreeing sends 74, which later sets state 2; refusing sends 75,
                // which later sets state 3.
                if (joinInfo.getBorrowState() == null || joinInfo.getBorrowState() != 1) {
                    return;
                }
                if (view.getId() == R.id.tv_returned) {
                    showPopupDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean delete) {
                            if (delete) {
                                LoadingDialog.showLoading(context);
                                startRequestById(joinInfo.getBorrowId() + "", 74);
                            }
                        }
                    }).setContent("是否同意对方归还？").setTwoButtons(true).show();
                } else if (view.getId() == R.id.tv_refuse) {
                    showPopupDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean delete) {
                            if (delete) {
                                LoadingDialog.showLoading(context);
                                startRequestById(joinInfo.getBorrowId() + "", 75);
                            }
                        }
                    }).setContent("是否拒绝对方归还？").setTwoButtons(true).show();
                }
            } else if (type == 17) {
                if (view.getId() == R.id.pp_sound_item_view_yue_ba) {
                    CommonSoundItemView commonSoundItemView = (CommonSoundItemView) view;
                    commonSoundItemView.togglePlay();
                    return;
                }
                final MyJoinInfo joinInfo = (MyJoinInfo) adapter.getItem(position);
                this.adapter = adapter;
                this.position = position;
                // Type-17 rows react only when borrow state is 0. A successful request 73 sets
                // state 1, so another tap on the same row is then ignored.
                if (joinInfo.getBorrowState() == null || joinInfo.getBorrowState() != 0) {
                    return;
                }
                if (view.getId() == R.id.tv_returned) {
                    showPopupDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean delete) {
                            if (delete) {
                                LoadingDialog.showLoading(context);
                                startRequestById(joinInfo.getBorrowId() + "", 73);
                            }
                        }
                    }).setContent("是否申请归还？").setTwoButtons(true).show();
                }
            }else{
                // Remaining types, including 14, 19, 21 and 23, have no button actions, so only
                // audio playback is toggled.
                if (view.getId() == R.id.pp_sound_item_view_yue_ba) {
                    CommonSoundItemView commonSoundItemView = (CommonSoundItemView) view;
                    commonSoundItemView.togglePlay();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int type) {
        try {
            // This check is not exclusive with the next one, but 24 is absent from that list, so a
            // friend row only opens a chat.
            if (type == 24) {
                FriendExtend friendExtend = (FriendExtend) adapter.getItem(position);
                if (friendExtend != null) {
                    openPrivateChat(friendExtend);
                }
            }
            // Rows of these types open a detail screen. A null book id picks
            // CommListDetailActivity and any book id picks CommListBookDetailActivity. Both
            // receive the push id as M_ID and the push type as M_PUSH_TYPE.
            if (type == 13 || type == 15 || type == 18|| type == 20
                    || type == 22|| type == 14|| type == 19|| type == 21
                    || type == 23) {
                MyJoinInfo myJoinExtend = (MyJoinInfo) adapter.getItem(position);
                Intent intent ;
                if(myJoinExtend.getBookId()==null){
                    intent  = new Intent(context, CommListDetailActivity.class);
                }else {
                    intent  = new Intent(context, CommListBookDetailActivity.class);
                }
                intent.putExtra("M_ID",myJoinExtend.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE",myJoinExtend.getPushType());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPrivateChat(FriendExtend f) {
        // An empty or null photo URL becomes a null Uri rather than a parsed empty string.
        UserInfo userInfo = new UserInfo(f.getFriendUserId() + "", f.getShowUser(), TextUtils.isEmpty(f.getPhotoUrl()) ? null : Uri.parse(f.getPhotoUrl()));
        // The cache is refreshed first so the chat opened next has this name and avatar for the
        // user id.
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        RongIM.getInstance().startPrivateChat(context, userInfo.getUserId(), userInfo.getName());
    }

    @Override
    public View createHeaderView(int type) {
        // Only the friend list (type 24) gets a header. Its three rows send taps to onClick, and
        // both badges start hidden until something makes them visible.
        if (type == 24) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.head_item_friend, null);
            RelativeLayout rlTask = (RelativeLayout) headerView.findViewById(R.id.rl_task);
            RelativeLayout rlSystemMsg = (RelativeLayout) headerView.findViewById(R.id.rl_system_msg);
            RelativeLayout rlCommunity= (RelativeLayout) headerView.findViewById(R.id.rl_community);
            rlTask.setOnClickListener(this);
            rlSystemMsg.setOnClickListener(this);
            rlCommunity.setOnClickListener(this);

            bulletinUnreadView = (TextView) headerView.findViewById(R.id.text_bulletin_unread_view);
            bulletinUnreadView.setVisibility(View.INVISIBLE);
            sysUnreadView = (TextView) headerView.findViewById(R.id.text_sys_unread_view);
            sysUnreadView.setVisibility(View.INVISIBLE);
            return headerView;
        } else {
            return null;
        }
    }

    @Override
    public List<BaseAdapterModel> getChildren(int type) {
        // Each BaseAdapterModel pairs a view id with the item field bound into it. Entries with an
        // empty field name and true are the button ids that onItemChildClick checks.
        List<BaseAdapterModel> array = new ArrayList<>();
        if (type == 24) {
            // Friend rows bind only the portrait and nickname.
            array.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", false));
            array.add(new BaseAdapterModel(R.id.tv_username, "newNickname", false));
        } else {
            array.add(new BaseAdapterModel(R.id.img_url, "imgUrl", false));
            array.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
            array.add(new BaseAdapterModel(R.id.tv_scan_num, "sacnCount", false));
            array.add(new BaseAdapterModel(R.id.tv_comment_num, "commentCount", false));
            array.add(new BaseAdapterModel(R.id.btn_publish_delete, "", true));
            // Type 16 gets both the return and refuse buttons, and type 17 only the return button,
            // matching the branches in onItemChildClick.
            if (type == 16) {
                array.add(new BaseAdapterModel(R.id.tv_returned, "", true));
                array.add(new BaseAdapterModel(R.id.tv_refuse, "", true));
            } else if (type == 17) {
                array.add(new BaseAdapterModel(R.id.tv_returned, "", true));
            }
        }
        return array;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_task) {
            Intent intent = new Intent(context, TheAnnouncementActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_system_msg) {
            Intent intent = new Intent(context, SystematicRemindingActivity.class);
            startActivity(intent);
        } else if(v.getId() == R.id.rl_community){
            Intent intent = new Intent(context, CommunityHousingMyActivity.class);
            // PAGE_TYPE 30 is passed to CommunityHousingMyActivity along with the launch.
            intent.putExtra("PAGE_TYPE",30);
            startActivity(intent);
        }
    }

    @Override
    public Object requestData(int type, String str) throws Exception {
        // Type 88 fetches unread counts as UnreadMessage. Type 92 deletes a published item whose
        // id arrives in str.
        if (type == 88) {
            return httpClient.request("api/userMessage/unreadMessage", "", UnreadMessage.class);
        } else if(type == 92){
            return httpClient.request("api/InformationPush/deleteMyPublishData?infomationPushId=" + str, "", Object.class);
        }
        // Other request types, including the borrow actions 73 to 75, are built by the base class.
        return super.requestData(type, str);
    }

    @Override
    public void onDataUpdate(int type, Object object) {
        try {
            // A 200 result for type 64 stores the community name and street name in preferences
            // under CommAndName and CommAndStreetName.
            if (type == 64) {
                ResultJson resultJson = (ResultJson) object;
                if (resultJson.getCode() == 200) {
                    LCommAndStreet commAndStreet = (LCommAndStreet) resultJson.getData();
                    SpUtils.putString(this, "CommAndName", commAndStreet.getName());
                    SpUtils.putString(this, "CommAndStreetName", commAndStreet.getStreetName());
                }
            } else if (type == 73 || type == 74 || type == 75) {
                ResultJson resultJson = (ResultJson) object;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // The bounds check skips patching if the list shrank since the tap. Otherwise
                    // the row is edited in place: 73 sets state 1, 74 sets state 2 with returned
                    // true, and 75 sets state 3 with returned false.
                    if (adapter != null && position < adapter.getItemCount()) {
                        MyJoinInfo review = (MyJoinInfo) adapter.getItem(position);
                        if (type == 73) {
                            review.setBorrowState(1);
                            adapter.setData(position, review);
                            ToastUtil.showToast(context, "申请成功");
                        } else if (type == 74) {
                            review.setBorrowState(2);
                            review.setReturned(true);
                            adapter.setData(position, review);
                            ToastUtil.showToast(context, "归还成功");
                        } else if (type == 75) {
                            review.setBorrowState(3);
                            review.setReturned(false);
                            adapter.setData(position, review);
                            ToastUtil.showToast(context, "归还失败");
                        }
                    }
                }else{
                    // Any non-200 code dismisses the loader and shows the server's message,
                    // leaving the row unchanged.
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context,resultJson.getMessage());
                }
            } else if (type == 88) {
                ResultJson resultJson = (ResultJson) object;
                if (resultJson.getCode() == 200) {
                    // For 88, success only closes the loader, and the badge views are not updated
                    // here.
                    LoadingDialog.dismissLoading(context);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context,resultJson.getMessage());
                }
            }else if (type == 92) {
                ResultJson resultJson = (ResultJson) object;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // position > -1 together with the upper bound keeps remove within the current
                    // list.
                    if (adapter != null && position > -1 && position<adapter.getItemCount()) {
                        adapter.remove(position);
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context,resultJson.getMessage());
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unexpected result class, still closes the loader so it never
            // stays on screen, and the exception message is shown.
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
            ToastUtil.showToast(context,e.getMessage());
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public int getItemType(int type) {
        // Type 24 uses the friend layout, 16 and 17 use the share layout, and the other types from
        // 13 to 23 use item_my_yue_ba. Any other type returns 0.
        if (type == 24) {
            return R.layout.item_friend;
        } else if (type == 13) {
            return R.layout.item_my_yue_ba;
        } else if (type == 14) {
            return R.layout.item_my_yue_ba;
        } else if (type == 15) {
            return R.layout.item_my_yue_ba;
        } else if (type == 16) {
            return R.layout.item_my_share;
        } else if (type == 17) {
            return R.layout.item_my_share;
        }else if (type == 18) {
            return R.layout.item_my_yue_ba;
        }else if (type == 19) {
            return R.layout.item_my_yue_ba;
        }else if (type == 20) {
            return R.layout.item_my_yue_ba;
        }else if (type == 21) {
            return R.layout.item_my_yue_ba;
        }else if (type == 22) {
            return R.layout.item_my_yue_ba;
        } else if (type == 23) {
            return R.layout.item_my_yue_ba;
        }
        return 0;
    }

    @Override
    public String getTitle(int type) {
        // The names match the classes that the click handlers cast items to: FriendExtend for type
        // 24 and MyJoinInfo otherwise.
        if (type == 24) {
            return "FriendExtend";
        }
        return "MyJoinInfo";
    }

    @Override
    public String getSubtitle(int type) {
        return null;
    }

}
