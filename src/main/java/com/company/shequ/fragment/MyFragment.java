/*
 * Builds the personal-center screen. initView looks up the views, sets up the horizontal
 * level-icon list, shows or hides the certification entry from the stored "districtAudit" value,
 * and adds a section of menu rows that open other activities or copy the invite code. loadData
 * fetches the user's profile and honors and, separately, their integral level, then fills the
 * avatar, name, honor icon rows, sign-in button, points and invite code. A pull-to-refresh, the
 * "UPDATEMY" local broadcast, a return from the certification screen and a successful sign-in each
 * call loadData again. The invite code and approval status from the profile response are kept for
 * the copy action and saved to preferences.
 */
package com.company.shequ.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.FamilyInviteToStayActivity;
import com.company.shequ.activity.FamilyMemberActivity;
import com.company.shequ.activity.MyPacketActivity;
import com.company.shequ.activity.PersonalDataActivity;
import com.company.shequ.activity.min.MinChamberActivity;
import com.company.shequ.activity.min.MinReportListActivity;
import com.company.shequ.activity.min.MinSharedActivity;
import com.company.shequ.activity.min.ServiceActivitiesActivity;
import com.company.shequ.activity.setting.SettingActivity;
import com.company.shequ.adapter.RegistrationAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.Honor;
import com.company.shequ.model.RegistrationBean;
import com.company.shequ.model.UserAndHonor;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心界面
 * */
public class MyFragment extends BaseHttpFragment implements View.OnClickListener {

    /**
     * Switches between the red, clickable sign-in state and the grey, non-clickable signed-in
     * state. loadData sets it from the profile flag, and onClick sets it after a sign-in succeeds.
     */
    private TextView signInView; //签到
    private TextView userNameView; //用户名
    private TextView integralView; //积分
    private ImageView avatarView; //头像

    private SwipeRefreshLayout refreshLayout;

    /**
     * Honors whose type is 1 go into this row; every other type goes into the second row.
     */
    private LinearLayout honorLayout; //第一行荣誉布局
    private LinearLayout honorLayoutSecond; //第二行荣誉布局

    private QMUICommonListItemView cacheItem; //清空缓存

    private QMUICommonListItemView familyItem;
    /**
     * Kept as a field so loadData can write the fetched invite code and the copy hint into this
     * row's detail text.
     */
    private QMUICommonListItemView inviteCodeItem;

    private RecyclerView registrationList;
    /**
     * Starts with no data; showRegistrationLevels replaces its list with one entry per level icon.
     */
    private RegistrationAdapter registrationAdapter;
    private TextView levelNameView;
    private TextView certificationView; //认证

    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Holds the code from the latest profile response. It is null until that response arrives, and
     * that null is what the copy action passes before then.
     */
    private String inviteCode; //邀请码

    /**
     * Supplies the layout resource id for this fragment rather than a view.
     */
    @Override
    public Object lazyLoad() {
        return R.layout.fragment_mylayout;
    }

    @Override
    protected void initParams() {
        // Any sender of the "UPDATEMY" local broadcast can force a reload. onDestroy unregisters
        // the same key, so the two must stay paired.
        LocalBroadcastHelper.getInstance(getHostActivity()).register("UPDATEMY", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData();
            }
        });

    }

    @SuppressLint("CutPasteId")
    @Override
    protected void initView(View view) {
        // The toolbar container; further down it gets top padding so its content sits below the
        // status bar.
        ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.custom_ll_toolbar);

        signInView = view.findViewById(R.id.signinView);
        certificationView = view.findViewById(R.id.certificationView);
        userNameView = view.findViewById(R.id.uaseName);
        integralView = view.findViewById(R.id.integralView);
        avatarView = view.findViewById(R.id.imageView);

        refreshLayout = view.findViewById(R.id.swipeLayout);
        registrationList = view.findViewById(R.id.recyclerView);
        levelNameView = view.findViewById(R.id.levelNameView);

        // Level icons are laid out in a single horizontal row.
        registrationList.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false));
        registrationAdapter = new RegistrationAdapter(null);
        registrationList.setAdapter(registrationAdapter);

        // Tapping the profile header block is handled in onClick, which opens
        // PersonalDataActivity.
        view.findViewById(R.id.constraninLayout).setOnClickListener(this);

        honorLayout = view.findViewById(R.id.ll_honor);
        honorLayoutSecond = view.findViewById(R.id.ll_honor1);
        // Clears any icons that come from the layout file, so only icons added by loadData appear.
        honorLayout.removeAllViews();
        honorLayoutSecond.removeAllViews();

        // Handled in onClick, which posts the sign-in request.
        signInView.setOnClickListener(this);


        // Reads the last approval status saved by loadData into the shared CommApplication.code,
        // with 0 if none is stored yet. The visibility check below depends on it.
        CommApplication.code = SpUtils.getInt(getHostActivity(), "districtAudit", 0);

        // Every nested branch ends the same way: the certification entry is shown unless the
        // status is 1 or -1, when it is hidden. For example, a stored 0 shows it and a stored 1
        // hides it. In this class the visibility is set only here, so a status change from
        // loadData takes effect the next time the view is built.
        if (CommApplication.code != 1 && CommApplication.code != -1) {
            if (CommApplication.code == -1) {
                if (CommApplication.code != 1 && CommApplication.code != -1) {
                    certificationView.setVisibility(View.VISIBLE);
                } else {
                    certificationView.setVisibility(View.GONE);
                }
            } else {
                certificationView.setVisibility(View.VISIBLE);
            }
        } else {
            certificationView.setVisibility(View.GONE);
        }

        // From API 19 the toolbar's top padding equals the status bar height; older versions get
        // no padding.
        if (Build.VERSION.SDK_INT >= 19) {
            layout.setPadding(0, AppUtils.getStatusBarHeight(getHostActivity()), 0, 0);
        } else {
            layout.setPadding(0, 0, 0, 0);
        }

        view.findViewById(R.id.settingView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getHostActivity(), SettingActivity.class));
            }
        });

        // The on-screen order follows the section's addItemView calls below, not the order of
        // creation here, so the activity row ends up last.
        QMUIGroupListView groupListView = view.findViewById(R.id.groupListView);
        familyItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.jiatingchengyuan), "家庭成员", null, QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // This row has no chevron because tapping it copies the code instead of opening a screen.
        inviteCodeItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.invitecode),
                "我的邀请码", null, QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        QMUICommonListItemView wallerItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.qianbao), "我的钱包", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView shareItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.shared), "共享", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView helpeachotherItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.helpeachother), "互助", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView aboutItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.about), "相约", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView activityItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.activity1), "活动", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.volunteer), "志愿服务", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView chamberItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.chamber), "议事厅", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView reportItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.report), "一键上报", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.icon_advice), "意见与反馈", null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        try {
            cacheItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.icon_cache), "清空缓存", null,
                    QMUICommonListItemView.HORIZONTAL,
                    QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        QMUIGroupListView.newSection(getHostActivity())
                .addItemView(familyItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getHostActivity(), FamilyMemberActivity.class));
                    }
                })
                .addItemView(inviteCodeItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the invite code last stored by loadData to the clipboard under a
                        // fixed label, then confirms with a toast.
                        clipboardManager = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipData = ClipData.newPlainText("Label", inviteCode);
                        clipboardManager.setPrimaryClip(clipData);
                        ToastUtil.show(getHostActivity(), "复制成功");
                    }
                })
                .addItemView(wallerItem, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getHostActivity(), MyPacketActivity.class));
            }
        })
                .addItemView(shareItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getHostActivity(), MinSharedActivity.class));
                    }
                })
                .addItemView(helpeachotherItem, new View.OnClickListener() {
                    // The help and appointment rows open the same activity and differ only in the
                    // pushType extra: 3 here and 2 for the next row.
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getHostActivity(), ServiceActivitiesActivity.class)
                                .putExtra("pushType", 3));
                    }
                })
                .addItemView(aboutItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getHostActivity(), ServiceActivitiesActivity.class)
                                .putExtra("pushType", 2));
                    }
                })
                .addItemView(chamberItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getHostActivity(), MinChamberActivity.class));
                    }
                })
                .addItemView(reportItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getHostActivity(), MinReportListActivity.class));
                    }
                })
                .addItemView(activityItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the same activity as the share row but adds type 1; the share row
                        // sends no type extra.
                        startActivity(new Intent(getHostActivity(), MinSharedActivity.class)
                                .putExtra("type", 1));
                    }
                }).addTo(groupListView);


        // A pull reloads everything; the profile request's callbacks stop the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        certificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onActivityResult checks for request code 1001 to reload after this screen
                // closes.
                startActivityForResult(new Intent(getHostActivity(), FamilyInviteToStayActivity.class)
                        .putExtra("main", 1), 1001);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, so backing out of the certification screen also refreshes.
        if (requestCode == 1001) {
            loadData();
        }
    }

    /**
     * Sends three independent requests: user and honors, level, and invite code. Only the first
     * one stops the refresh spinner, when it finishes, and the order in which they finish is not
     * fixed.
     */
    @Override
    protected void loadData() {

        // This is the profile request. Its onFinish below stops the spinner whether or not the
        // request succeeds.
        OkGo.<ResultJson<UserAndHonor>>post("https://api.neighborhood.example/newapi/api/Honor/getUserHonors").execute(new JsonResponseCallback<ResultJson<UserAndHonor>>(false, this) {
            @Override
            public void handleSuccess(ResultJson<UserAndHonor> resultJson) {
                refreshLayout.setRefreshing(false);
                // Both rows are cleared first, so repeated loads replace the icons instead of
                // appending to them.
                honorLayout.removeAllViews();
                honorLayoutSecond.removeAllViews();
                if(avatarView!=null){
                    ImageLoaderUtil.displayImageScaled(getHostActivity(),false,resultJson.getData().getPhotoUrl(),avatarView);

                }
                userNameView.setText(resultJson.getData().getShowUser());

                // Each honor becomes a 15dp square image. An icon gets a 5dp left margin when it
                // is not first in the list, or when it is first and of type 2. For example, types
                // [1, 1, 2] put two icons in row one, the second with a margin, and one icon with
                // a margin in row two.
                List<Honor> resultJsonData = resultJson.getData().getHonors();
                if (resultJsonData != null && resultJsonData.size() > 0) {
                    for (int i = 0; i < resultJsonData.size(); i++) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                (int) getHostActivity().getResources().getDimension(R.dimen.dp_15),
                                (int) getHostActivity().getResources().getDimension(R.dimen.dp_15));
                        if (i != 0) {
                            layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp_5), 0, 0, 0);
                        }
                        if (i == 0 && resultJsonData.get(i).getHonorType() == 2) {
                            layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp_5), 0, 0, 0);
                        }
                        ImageView imageView = new ImageView(getHostActivity());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoaderUtil.displayImage2(getHostActivity(), resultJsonData.get(i).getImgUrl(), imageView);
                        imageView.setLayoutParams(layoutParams);
                        if (resultJsonData.get(i).getHonorType() == 1) {
                            honorLayout.addView(imageView);
                        } else {
                            honorLayoutSecond.addView(imageView);
                        }
                    }
                    honorLayout.setVisibility(View.VISIBLE);
                } else {
                    honorLayout.setVisibility(View.GONE);
                }

                // A flag of 0 shows the red, clickable sign-in button. Any other value shows the
                // grey signed-in state and blocks further taps.
                if (resultJson.getData().getFlagSignIn() == 0) {
                    signInView.setText("签到");
                    signInView.setBackgroundResource(R.drawable.wangshy_drawable_bgred_radius45);
                    signInView.setClickable(true);
                } else {
                    signInView.setText("已签到");
                    signInView.setBackgroundResource(R.drawable.wangshy_drawable_bggray_radius45);
                    signInView.setClickable(false);
                }

                // A null integral shows as "0 "; the trailing space is kept in both cases.
                integralView.setText(resultJson.getData().getIntegral() == null ? "0 " : resultJson.getData().getIntegral() + " ");

                inviteCodeItem.setDetailText(resultJson.getData().getInviteCode() + "  复制");
                // Kept for the clipboard copy in the invite-code row.
                inviteCode = resultJson.getData().getInviteCode();

                // The approval status becomes the shared CommApplication.code and is saved under
                // "districtAudit". initView reads that value the next time the view is built to
                // decide whether to show the certification entry.
                CommApplication.code = resultJson.getData().getUserApprovalStatus();

                SpUtils.putInt(getHostActivity(), "districtAudit", CommApplication.code);


            }

            // Runs after success or failure, so the spinner stops even when handleSuccess is never
            // reached.
            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.setRefreshing(false);
            }
        });

        // 加载等级信息
        OkGo.<ResultJson<RegistrationBean>>get("https://api.neighborhood.example/newapi/api/userIntegral/getIntegralLevel")
                .execute(new JsonResponseCallback<ResultJson<RegistrationBean>>() {
                    @Override
                    public void handleSuccess(ResultJson<RegistrationBean> resultJson) {
                        // The level response fills the icon row and the level name; an empty name
                        // is shown as blank text.
                        showRegistrationLevels(resultJson.getData().getLevel());

                        if (levelNameView != null) {
                            levelNameView.setText(TextUtils.isEmpty(resultJson.getData().getLevelName()) ? "" :
                                    resultJson.getData().getLevelName());
                        }
                    }
                });

        //邀请码
        OkGo.<ResultJson<String>>post("https://api.neighborhood.example/api/user/getInviteCode").execute(new JsonResponseCallback<ResultJson<String>>() {
            @Override
            public void handleSuccess(ResultJson<String> resultJson) {

            }
        });
    }

    /**
     * 显示等级信息
     **/
    private void showRegistrationLevels(int level) {
        // Splits the level into counts of three icon kinds, like digits in base 4: type 1 for
        // ones, type 2 for fours and type 3 for sixteens. A level below 4 gives that many type 1
        // icons, exactly 4 gives one type 2, and exactly 16 gives one type 3.
        int levelOne = level < 4 ? level : 0;
        int levelTwo = level == 4 ? 1 : 0;
        int levelThree = level == 16 ? 1 : 0;

        try {
            // Between 5 and 15, for example 9: two type 2 icons (9 / 4) and one type 1 icon (9 %
            // 4).
            if (level > 4 && level < 16) {
                levelTwo = level / 4;
                levelOne = level % 4;
            }

            // Above 16, for example 21: the remainder 5 gives one type 1 and one type 2 icon, and
            // 21 / 16 gives one type 3 icon.
            if (level > 16) {
                levelOne = (level % 16) % 4;
                levelTwo = (level % 16) / 4;
                levelThree = level / 16;
            }

            // Icons are listed ones first, then fours, then sixteens. A level of 0 or below adds
            // nothing and yields an empty list.
            List<RegistrationBean> registrationBeanList = new ArrayList<>();
            for (int i = 0; i < levelOne; i++) {
                registrationBeanList.add(new RegistrationBean(1));
            }
            for (int i = 0; i < levelTwo; i++) {
                registrationBeanList.add(new RegistrationBean(2));
            }
            for (int i = 0; i < levelThree; i++) {
                registrationBeanList.add(new RegistrationBean(3));
            }

            // Replaces the adapter's whole list on every call.
            registrationAdapter.setNewData(registrationBeanList);
        } catch (NullPointerException e) {
            // A NullPointerException inside this block shows a service-error toast instead of
            // propagating.
            ToastUtil.showToast(getHostActivity(), "服务异常");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signinView:
                OkGo.<ResultJson<Object>>post("https://api.neighborhood.example/newapi/api/userSignIn/save")
                        .execute(new JsonResponseCallback<ResultJson<Object>>(this) {
                            @Override
                            public void handleSuccess(ResultJson<Object> resultJson) {
                                // The button switches to signed-in right away, then loadData
                                // fetches the fresh points and status from the server.
                                signInView.setBackgroundResource(R.drawable.wangshy_drawable_bggray_radius45);
                                signInView.setClickable(false);
                                signInView.setText("已签到");
                                // Here showError only shows the success message; the override at
                                // the end of the class also stops the refresh spinner.
                                showError("签到成功");
                                loadData();
                            }
                        });
                break;
            case R.id.constraninLayout:
                startActivity(new Intent(getHostActivity(), PersonalDataActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initParams under the same key.
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("UPDATEMY");
    }

    /**
     * Whenever an error or message is shown this way, the pull-to-refresh also ends.
     */
    @Override
    public void showError(String errorMsg) {
        super.showError(errorMsg);
        refreshLayout.setRefreshing(false);
    }
}
