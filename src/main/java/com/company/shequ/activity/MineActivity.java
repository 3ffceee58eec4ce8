/*
 * Fills the user's profile page with avatar, nickname, points, honor badges and the size of local
 * cache folders, and routes the menu entries to their screens. Work is started by integer type
 * through startRequest: requestData returns the result for type 11 (profile and honors), 1002
 * (cache size) or 1003 (cache deletion), and onDataUpdate applies each result to the views.
 * Clearing the cache chains straight into a new 1002 measurement, and returning from the personal
 * data screen reloads the profile.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.FileUtils2;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.Honor;
import com.company.shequ.model.UserAndHonor;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

import java.io.File;
import java.util.List;

public class MineActivity extends BaseActivity implements View.OnClickListener {


    private CircleImageView portraitView;// 头像
    private TextView usernameView;// 用户名
    private TextView integralView;// 积分
    private TextView cacheNumView;// 缓存
    private LinearLayout honorLayout;// 荣誉布局

    // 系统菜单
    private LinearLayout[] menuItems = new LinearLayout[11];
    /**
     * initViews walks these ids with the same index it uses for menuItems, so this list may not be
     * longer than that array's 11 slots; every entry gets this activity as click listener.
     */
    private int[] menuIds = {R.id.ll_my_space, R.id.ll_star, R.id.ll_integration, R.id.ll_packet
            , R.id.ll_place, R.id.ll_family, R.id.ll_approve, R.id.ll_cache, R.id.ll_advice, R.id.ll_help_perple
            , R.id.ll_edition};
    private Button exitButton;// 退出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        super.onActivityAttached(this);
        setTitleText("我的");

        initViews();

        // 加载用户信息
        LoadingDialog.showLoading(context);
        // The loading dialog shown above is closed when the type 11 result reaches onDataUpdate.
        startRequest(11);
        // 统计缓存数据
        startRequest(1002);
    }

    private void initViews() {


        // 系统菜单
        for (int i = 0; i < menuIds.length; i++) {
            menuItems[i] = (LinearLayout) findViewById(menuIds[i]);
            menuItems[i].setOnClickListener(this);
        }

        portraitView = (CircleImageView) findViewById(R.id.c_img_user_portrait);
        usernameView = (TextView) findViewById(R.id.tv_username);
        integralView = (TextView) findViewById(R.id.tv_integral);
        cacheNumView = (TextView) findViewById(R.id.tv_cache_num);
        exitButton = (Button) findViewById(R.id.btn_exit);
        honorLayout = (LinearLayout) findViewById(R.id.ll_honor);
        // Cleared so that only badges added in onDataUpdate appear.
        honorLayout.removeAllViews();

        exitButton.setOnClickListener(this);
        portraitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_my_space) {// 我的空间
            startActivity(new Intent(context, MySpaceActivity.class));
        } else if (v.getId() == R.id.ll_star) {// 小区之星
            startActivity(new Intent(context, CommunityStarActivity.class));
        } else if (v.getId() == R.id.ll_integration) {// 积分
            startActivity(new Intent(context, IntegralActivity.class));
        } else if (v.getId() == R.id.ll_packet) {// 我的红包
            startActivity(new Intent(context, MyPacketActivity.class));
        } else if (v.getId() == R.id.ll_place) {// 常用地址
            startActivity(new Intent(context, CommAddressActivity.class));
        } else if (v.getId() == R.id.ll_family) {// 家庭成员
            // The household key is written at login as true when getHouseholdUser() is 0; when
            // true, the family member screen is blocked with a message.
            boolean household = SpUtils.get(this, "household", false);
            if (household) {
                showPopupDialog(null).setContent("您不是该户户主，不能查看家庭成员").show();
                return;
            }
            startActivity(new Intent(context, FamilyMemberActivity.class));
        } else if (v.getId() == R.id.ll_approve) {// 绑定审核
        } else if (v.getId() == R.id.ll_cache) {// 清除缓存
            // 清除缓存
            LoadingDialog.showLoading(context);
            // On success, onDataUpdate issues type 1002 to refresh the displayed size and only
            // then closes the dialog.
            startRequest(1003);
        } else if (v.getId() == R.id.ll_advice) {// 意见及建议
            startActivity(new Intent(context, SuggestionsActivity.class));
        } else if (v.getId() == R.id.ll_help_perple) {// 帮助求求我
            startActivity(new Intent(context, MyHelpActivity.class));
        } else if (v.getId() == R.id.ll_edition) {// 版本说明
            startActivity(new Intent(context, EditionActivity.class));
        } else if (v.getId() == R.id.btn_exit) {// 退出
            showPopupDialog(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, boolean isOk) {
                    if (isOk) {
                        // Only a confirmed dialog sends the COMM_EXIT local broadcast; the dialog
                        // is dismissed in both cases.
                        LocalBroadcastHelper.getInstance(context).sendBroadcast("COMM_EXIT");
                    }
                    dialog.dismiss();
                }
            }).setTwoButtons(true).setContent("您确认退出？").show();
        } else if (v.getId() == R.id.c_img_user_portrait) {// 头像
            // Request code 204 makes onActivityResult reload the profile when this screen returns,
            // whatever its result code.
            startActivityForResult(new Intent(context, PersonalDataActivity.class), 204);
        }
    }

    @Override
    public Object requestData(int type, String requestKey) throws Exception {
        if (type == 11) {// 获取用户信息
            // The returned object is cast to ResultJson in onDataUpdate.
            return httpClient.request("api/Honor/getUserHonors", "", UserAndHonor.class);
        } else if (type == 1002) {// 统计缓存数据
            // Shown as-is when the measured total is zero.
            String cacheNum = "0KB";

            // 缓存信息
            File file = MineActivity.this.getFilesDir();
            File cacheFile = MineActivity.this.getCacheDir();
            // Sums the internal files and cache directories, then adds the external cache
            // directory on SDK 8 and later.
            long cacheTotalSize = FileUtils2.getFolderSize(file) + FileUtils2.getFolderSize(cacheFile);
            // 这是SDK8以后增加的一个缓存文件夹
            if (Build.VERSION.SDK_INT >= 8) {
                cacheTotalSize += FileUtils2.getFolderSize(this.getExternalCacheDir());
            }

            // JCamera 缓存目录，只统计不计入总大小
            File clip = new File(Environment.getExternalStorageDirectory().getPath()
                    + File.separator
                    + "JCamera"
            );
            FileUtils2.getFolderSize(clip);

            // For example, a total of 0 keeps "0KB", while any positive total is turned into text
            // by formatSize.
            if (cacheTotalSize > 0) {// 获取缓存整体大小，如果缓存总大小大于0时，格式缓存数据
                cacheNum = FileUtils2.formatSize(cacheTotalSize);
            }
            return cacheNum;
        } else if (type == 1003) {// 清除缓存
            // 缓存信息
            File file = MineActivity.this.getFilesDir();
            File cacheFile = MineActivity.this.getCacheDir();

            // 删除文件夹
            FileUtils2.deleteFolder(file.getPath(), false);
            FileUtils2.deleteFolder(cacheFile.getPath(), false);

            // 这是SDK8以后增加的一个缓存文件夹
            if (Build.VERSION.SDK_INT >= 8 && this.getExternalCacheDir() != null) {
                FileUtils2.deleteFolder(this.getExternalCacheDir().getPath(), false);
            }

            // JCamera 缓存目录
            FileUtils2.deleteFolder(Environment.getExternalStorageDirectory().getPath()
                    + File.separator
                    + "JCamera", true);
            // onDataUpdate compares against this exact string to treat the clear as successful.
            return "SUCCESS";
        }

        // Any other type is left to the base implementation.
        return super.requestData(type, requestKey);
    }

    @Override
    public void onDataUpdate(int type, Object requestResult) {

        try {
            if (type == 11) {
                ResultJson json = (ResultJson) requestResult;
                // Only code 200 fills the views; any other code closes the dialog and shows the
                // server message.
                if (json.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);

                    UserAndHonor userInfo = (UserAndHonor) json.getData();
                    if (!TextUtils.isEmpty(userInfo.getPhotoUrl())) {
                        ImageLoaderUtil.displayImage2(this, userInfo.getPhotoUrl(), portraitView);
                    } else {
                        portraitView.setImageResource(R.mipmap.pic_heads_def);
                    }


                    usernameView.setText(userInfo.getNewNickname());
                    // A null integral is shown as 0.
                    integralView.setText(userInfo.getIntegral() == null ? "0" : userInfo.getIntegral() + "");

                    List<Honor> honors = userInfo.getHonors();
                    // Cleared again so that a reload after returning from the personal data screen
                    // replaces the badges instead of appending to them.
                    honorLayout.removeAllViews();
                    if (honors != null && honors.size() > 0) {

                        for (int i = 0; i < honors.size(); i++) {
                            // Each badge is a dp_20 square, and every badge after the first gets a
                            // dp_10 left margin, so n badges span n widths plus n minus 1 gaps.
                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_20),
                                            (int) getResources().getDimension(R.dimen.dp_20));
                            if (i != 0) {
                                layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp_10), 0, 0, 0);
                            }
                            ImageView imageView = new ImageView(context);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            ImageLoaderUtil.displayImage2(this, honors.get(i).getImgUrl(), imageView);
                            imageView.setLayoutParams(layoutParams);
                            honorLayout.addView(imageView);
                        }
                    }

                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            } else if (type == 1002) {
                // A null result shows "0KB" and a toast; either way the dialog is closed.
                if (requestResult != null) {
                    LoadingDialog.dismissLoading(context);
                    String cacheNumString = requestResult.toString();
                    cacheNumView.setText(cacheNumString);
                } else {
                    LoadingDialog.dismissLoading(context);
                    cacheNumView.setText("0KB");
                    ToastUtil.showToast(context, "获取缓存数据出错");
                }
            } else if (type == 1003) {// 清除缓存
                // On success the dialog stays open for the 1002 request, whose result closes it.
                if ("SUCCESS".equals(requestResult)) {
                    startRequest(1002);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "清除缓存失败");
                }
            }
        } catch (Exception e) {
            // Any exception while applying a result, such as a failed cast, closes the dialog and
            // shows the error.
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 204) {
            try {
                // The dialog is shown again because the type 11 result path is what closes it.
                LoadingDialog.showLoading(context);
                startRequest(11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
