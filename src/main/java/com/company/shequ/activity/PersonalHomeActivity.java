/*
 * Shows a member's profile page. The member id, group id, owner flag and manager flag come from
 * the launching intent. A list fragment of the member's posts is placed under an inflated header
 * view, which this class returns through createHeaderView. Profile data and honors are fetched as
 * request state 94 through the base class's startRequest, requestData and onDataUpdate cycle. A
 * bottom menu deletes the friend, toggles the blacklist (states 101 to 103) or toggles the group
 * manager through a direct POST. Each success updates isFriend, isBlack or manageFlag, and the
 * next showMoreMenu reads those fields to build its options.
 */
package com.company.shequ.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter.UserHonorAdapter;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.adapter2.RangeListener;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.Honor;
import com.company.shequ.model.UserAndHonor;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.FastBlur;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.BottomPhotoTypeDialog;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */

public class PersonalHomeActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate,RangeListener {
    /**
     * Member whose profile is shown, read from the "M_ID" extra; 0 means the extra was missing and
     * onCreate closes the page. It is boxed, so comparisons with 0 and with the stored user id
     * unbox it.
     */
    private Long memberId;
    /**
     * Sent only in the group manager request of menu option 4.
     */
    private long groupId;
    /**
     * Passed to the menu to decide whether the manager option is offered.
     */
    private boolean groupOwner;
    /**
     * 0 means the member is not a manager; the option 4 request sends setManageFlag 1 when it is 0
     * and 2 otherwise, and success flips it between 0 and 1.
     */
    private int manageFlag;
    private boolean firstLoad = true;
    private UserHonorAdapter honorAdapter;
    /**
     * Inflated with no parent, so header widgets must be looked up through this view, not through
     * the activity's findViewById.
     */
    View headerView;
    private GridView honorGridView;
    private LinearLayout honorLayout;
    private LinearLayout seeMoreHonorLayout;
    private LinearLayout noDataHonorLayout;
    private TextView addFriendText;
    private TextView moreText;
    private BottomPhotoTypeDialog morePopupMenu;
    private boolean isFriend;//是否是个人的好友 true是  false 否
    private boolean isBlack;//是否已经加入黑名单 true是   false 否
    private LinearLayout toolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home);
        setTitleText("");
        super.onActivityAttached(this);
        // Missing extras default to 0 or false, so a launch without "M_ID" ends at the check
        // below.
        memberId=getIntent().getLongExtra("M_ID",0);
        groupId=getIntent().getLongExtra("groupId",0);
        groupOwner = getIntent().getBooleanExtra("groupOwner",false);
        manageFlag = getIntent().getIntExtra("manageFlag",0);
        if (memberId==0){
            ToastUtil.showToast(context,"参数错误");
            finish();
            return;
        }
        // The add-friend button below lives in the activity layout, while the honor widgets live
        // in this header.
        headerView= LayoutInflater.from(context).inflate(R.layout.head_personal_home,null);
        addFriendText=(TextView)findViewById(R.id.btn_add_friend);
        seeMoreHonorLayout=(LinearLayout) headerView.findViewById(R.id.ll_see_more_honor);
        honorLayout=(LinearLayout)headerView.findViewById(R.id.ll_honor);
        noDataHonorLayout=(LinearLayout)headerView.findViewById(R.id.ll_no_data_honor);
        // Start in the empty state until the profile arrives; the add-friend button also stays
        // hidden until showUserInfo knows the relationship.
        honorLayout.setVisibility(View.GONE);
        noDataHonorLayout.setVisibility(View.VISIBLE);
        addFriendText.setVisibility(View.GONE);
        addFriendText.setOnClickListener(this);
        seeMoreHonorLayout.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.custom_btn_left)).setOnClickListener(this);
        // Sets up the transparent toolbar that onRangeChanged later fades in.
        isFastClick();
        initHonorGrid(headerView);
        if (firstLoad) {
            loadInfoFragment();
            firstLoad = false;
        }
        // Starts state 94; its result reaches onDataUpdate, which passes a successful result to
        // showUserInfo.
        loadUserHonors();

        moreText=(TextView)findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
    }

    /**
     * 初始化勋章GridView
     * @param view
     */
    private void initHonorGrid(View view){
        honorGridView = (GridView) view.findViewById(R.id.grid_view);
        honorAdapter = new UserHonorAdapter(this);
        honorGridView.setAdapter(honorAdapter);
    }

    /**
     * 获取用户勋章
     */
    private void loadUserHonors() {
        startRequest(94);
    }

    /**
     * Maps each request state to an endpoint. State 94 builds its query from memberId; states 101
     * to 103 take the friend id from parameter, which the menu sets to memberId as a string. Other
     * states fall through to the base class.
     */
    @Override
    public Object requestData(int state, String parameter) throws Exception {
        if (state == 94){
            return httpClient.request("api/Honor/getUserHonorsByUserId?userId=" + memberId, "", UserAndHonor.class);
        }else if(state == 101){
            return httpClient.request("api/friend/deleteFriend?friendUserId="+parameter, "", Object.class);
        }else if(state == 102){
            return httpClient.request("api/friend/addBlacklist?friendUserId="+parameter, "", Object.class);
        }else if(state == 103){
            return httpClient.request("api/friend/removeBlacklist?friendUserId="+parameter, "", Object.class);
        }
        return super.requestData(state,parameter);
    }

    /**
     * State 94 with code 200 hands off to showUserInfo, which dismisses the loading dialog itself.
     * Every other path dismisses it here, including the catch, which is reached for example when
     * msg is not a ResultJson.
     */
    @Override
    public void onDataUpdate(int t, Object msg) {
        try {
            if (t == 94){
                ResultJson result=(ResultJson)msg;
                if (result.getCode()==200){
                    showUserInfo((UserAndHonor) result.getData());
                }else{
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context,result.getMessage());
                }
            }else if(t == 101||t == 102||t == 103){
                ResultJson result=(ResultJson)msg;
                if (result.getCode()==200){
                    LoadingDialog.dismissLoading(context);
                    // Sent after each successful friend or blacklist change; a successful delete
                    // also sends "FRIEND".
                    LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_FRIEND_LIST");
                    if (t == 101){
                        isFriend=false;
                        ToastUtil.showToast(context,"删除成功");
                        LocalBroadcastHelper.getInstance(context).sendBroadcast("FRIEND");
                        // After a delete the member is no longer a friend, so the add-friend
                        // button comes back.
                        addFriendText.setVisibility(View.VISIBLE);
                    }else{
                        // State 102 adds to the blacklist and 103 removes, so after 103 isBlack is
                        // false and the next menu offers adding again.
                        isBlack=t==102;
                        ToastUtil.showToast(context,isBlack?"加入黑名单成功":"已从黑名单移除");
                    }
                }else{
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context,result.getMessage());
                }
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
        }
    }

    /**
     * 显示用户信息
     * @param user
     */
    private void showUserInfo(UserAndHonor user) {
        try {
            if (headerView == null) {
                LoadingDialog.dismissLoading(context);
                return;
            }
            if (user == null) {
                LoadingDialog.dismissLoading(context);
                return;
            }
            ImageView blurredBGImage = (ImageView) headerView.findViewById(R.id.blurred_image);
            CircleImageView userPortraitImage = (CircleImageView) headerView.findViewById(R.id.c_img_user_portrait);
            loadAvatarAndBackground(user.getPhotoUrl(), blurredBGImage, userPortraitImage);
            TextView nickNameText = (TextView) headerView.findViewById(R.id.tv_username);
            TextView integralText = (TextView) headerView.findViewById(R.id.tv_integral);
            TextView declarationText = (TextView) headerView.findViewById(R.id.tv_declaration);
            // Compares with the signed-in id stored in preferences. On one's own page both buttons
            // are hidden and isFriend is left unchanged; a friend sees only "more"; anyone else
            // sees both "more" and add-friend.
            if (user.isFriend()||memberId == SpUtils.getLong(this, "userId", 0L)){
                addFriendText.setVisibility(View.GONE);
                if(memberId == SpUtils.getLong(this, "userId", 0L)){
                    moreText.setVisibility(View.GONE);
                }else{
                    isFriend=true;
                    moreText.setVisibility(View.VISIBLE);
                }
            }else{
                isFriend=false;
                moreText.setVisibility(View.VISIBLE);
                addFriendText.setVisibility(View.VISIBLE);
            }
            // Read before the menu is opened, so showMoreMenu offers the right blacklist option.
            isBlack=user.isBlack();
            nickNameText.setText(user.getShowUser());
            // A null integral shows as "0".
            integralText.setText(user.getIntegral() == null ? "0" : user.getIntegral()+"");
            // An empty or null declaration shows the placeholder text instead.
            declarationText.setText(TextUtils.isEmpty(user.getDeclaration()) ? "暂无签名" : user.getDeclaration());
            showHonors(user.getHonors());
            LoadingDialog.dismissLoading(context);
        }catch (Exception e){
            LoadingDialog.dismissLoading(context);
        }

    }

    /**
     * 加载用户的资讯数据
     */
    private void loadInfoFragment(){
        // The post list is keyed by the same memberId as the profile request.
        String url = "api/InformationPush/getInfoByUser?userId="+memberId;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        BaseListFragment fragment = BaseListFragment.newInstance2(url, "post", "", true, 62);
        // Replaces whatever fragment_content holds, so a repeated call leaves one list.
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 展示勋章列表
     * @param honors
     */
    private void showHonors(List<Honor> honors){
        // A null or empty list shows only the no-data panel. With 5 or more honors the see-more
        // link appears, so 4 honors hide it and 5 show it.
        if (honors == null || honors.size() == 0){
            seeMoreHonorLayout.setVisibility(View.GONE);
            honorLayout.setVisibility(View.GONE);
            noDataHonorLayout.setVisibility(View.VISIBLE);
        }else {
            if (honors.size() >= 5){
                seeMoreHonorLayout.setVisibility(View.VISIBLE);
            }else{
                seeMoreHonorLayout.setVisibility(View.GONE);
            }
            honorAdapter.setData(honors);
            honorLayout.setVisibility(View.VISIBLE);
            noDataHonorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position,
                                 int viewType) {
        try {
            // Only the sound view reacts; the view itself toggles between playing and stopped.
            if (view.getId() == R.id.pp_sound_item_view_yue_ba) { // 点击播放声音
                CommonSoundItemView yuebaView = (CommonSoundItemView) view;
                yuebaView.togglePlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int viewType) {
        try {
            // Items with no book id open the plain detail page and the rest open the book detail;
            // both get the push id and push type. A failed cast or a null item is caught and only
            // logged.
            CommExtend item = (CommExtend)adapter.getItem(position);
            Intent intent=null;
            if (item.getBookId() == null) {
                intent = new Intent(context, CommListDetailActivity.class);
            } else {
                intent = new Intent(context, CommListBookDetailActivity.class);
            }
            intent.putExtra("M_ID", item.getInfomationPushId());
            intent.putExtra("M_PUSH_TYPE", item.getPushType());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same layout whatever its position.
        return R.layout.item_personal_home;
    }

    @Override
    public View createHeaderView(int position) {
        return headerView;
    }

    @Override
    public String getTitle(int position) {
        return "CommExtend";
    }

    @Override
    public String getSubtitle(int position) {
        return null;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int position) {
        // Each model pairs a view id in the row layout with a field name of the item, as the names
        // are spelled.
        List<BaseAdapterModel> models = new ArrayList<>();
        models.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
        models.add(new BaseAdapterModel(R.id.tv_date, "pushDate", false));
        models.add(new BaseAdapterModel(R.id.tv_scan_num, "sacnCount", false));
        models.add(new BaseAdapterModel(R.id.tv_comment_num, "commentCount", false));
        return models;
    }
    /**
     * 初始化透明标题栏
     */
    public void isFastClick() {
        toolbarLayout = (LinearLayout) findViewById(R.id.custom_ll_toolbar);
        toolbarLayout.setBackgroundResource(R.drawable.bg_title_red);
        // 初始时透明度为0
        toolbarLayout.getBackground().mutate().setAlpha(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above the toolbar is padded down by the status bar height.
            toolbarLayout.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }else{
            toolbarLayout.setPadding(0,0, 0, 0);
        }
    }
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Alpha is taken from maxRange and clamped to 0 to 255, so 120 gives 120, 300 gives 255 and -5
     * gives 0. Any failure is only logged.
     */
    @Override
    public void onRangeChanged(int range, int maxRange) {
        try {
            if (maxRange <= 0) {
                // 设置透明度为 0%
                toolbarLayout.getBackground().mutate().setAlpha(0);
            } else {
                if (maxRange >= 255) {
                    toolbarLayout.getBackground().mutate().setAlpha(255);
                }else{
                    toolbarLayout.getBackground().mutate().setAlpha(maxRange);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载头像和背景
     * @param photoUrl
     * @param blurredBGImage
     * @param userPortraitImage
     */
    private void loadAvatarAndBackground(String photoUrl,final ImageView blurredBGImage, CircleImageView userPortraitImage) {
        if (!TextUtils.isEmpty(photoUrl) && blurredBGImage != null && userPortraitImage != null) {
            ImageLoader.getInstance().displayImage(photoUrl, userPortraitImage);
            ImageLoader.getInstance().displayImage(photoUrl, blurredBGImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Waits for the next pre-draw so the view is laid out and its drawing cache
                    // holds the loaded image. The listener removes itself first, so the blur runs
                    // only once per load.
                    blurredBGImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            blurredBGImage.getViewTreeObserver().removeOnPreDrawListener(this);
                            blurredBGImage.buildDrawingCache();
                            Bitmap bmp = blurredBGImage.getDrawingCache();
                            applyBlurredBackground(bmp, blurredBGImage);
                            return true;
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }else {
            userPortraitImage.setImageResource(R.mipmap.pic_heads_def);
            blurredBGImage.setImageResource(R.color.no_img_default);
        }
    }

    /**
     * Shrinks the view's image, blurs the small copy and puts it back on the view; setBackground
     * needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyBlurredBackground(Bitmap bitmap, View view) {
        float scaleFactor = 8;
        float radius = 2;
        // With scale 8, a 1080 by 600 view gives a 135 by 75 overlay, so the blur works on one
        // sixty-fourth of the pixels.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Offsets by the view's position and scales by one eighth, so the full-size bitmap lands
        // exactly on the small overlay.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Filtering smooths the downscaled pixels before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        overlay = FastBlur.fastBlur(overlay, (int) radius, true);
        // An ImageView shows the result as its image; any other view gets it as its background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(overlay);
        } else {
            view.setBackground(new BitmapDrawable(getResources(), overlay));
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_add_friend){
            // The add-friend button does nothing without a valid member id.
            if(memberId==null||memberId==0){
                return;
            }
            openFriendValidate(memberId);
        }else if(v.getId()==R.id.ll_see_more_honor){
            Intent intent = new Intent(context,UserHonorActivity.class);
            intent.putExtra("M_ID",memberId);
            startActivity(intent);
        }else if(v.getId()==R.id.custom_btn_left){
            finish();
        }else if(v.getId()==R.id.tv_more){
            showMoreMenu();
        }
    }

    /**
     * 显示更多的操作
     */
    private void showMoreMenu(){
        // Any menu still showing is closed first, so only one is on screen.
        if(morePopupMenu!=null&&morePopupMenu.isShowing()){
            morePopupMenu.dismiss();
        }
        // The options shown depend on the current isFriend, groupOwner, manageFlag and isBlack
        // values.
        morePopupMenu=new BottomPhotoTypeDialog(context,menuListener).setShowDeleteFriend(isFriend).setShowManage(groupOwner)
                .setRole(manageFlag).setShowBlacklist(!isBlack);
        morePopupMenu.show();
    }
    private BottomPhotoTypeDialog.OnActionSelectListener menuListener = new BottomPhotoTypeDialog.OnActionSelectListener() {
        @Override public void onActionSelected(Dialog dialog, int which) {
            // Option 1 deletes or adds the friend, 2 toggles the blacklist and 4 toggles the group
            // manager. Only the default branch dismisses the dialog here.
            switch (which) {
                case 1:
                    //删除好友，非好友时申请添加
                    if (memberId == null || memberId == 0) {
                        return;
                    }
                    // Only a friend is deleted through state 101; a non-friend gets the add-friend
                    // flow instead.
                    if(isFriend){
                        LoadingDialog.showLoading(context);
                        startRequestById("" + memberId, 101);
                    }else{
                        openFriendValidate(memberId);
                    }
                    break;
                case 2:
                    //加入黑名单
                    if (memberId == null || memberId == 0) {
                        return;
                    }
                    // The blacklist state picks the request: 102 adds and 103 removes.
                    if(!isBlack) {
                        LoadingDialog.showLoading(context);
                        startRequestById("" + memberId, 102);
                    }else{
                        //移除黑名单
                        LoadingDialog.showLoading(context);
                        startRequestById("" + memberId, 103);
                    }
                    break;
                case 4:
                    // 设置或取消群管理员
                    ((PostRequest) OkGo.post("https://api.app.example/newapi/api/userGroup/setGroupManage").upJson("{\n" +
                            "\"userId\":" + memberId + ",\n" +
                            "\"groupId\":" + groupId + ",\n" +
                            "\"setManageFlag\":" + (manageFlag == 0 ? "1" : "2") + "\n" +
                            "}")).execute(new JsonResponseCallback<ResultJson<Object>>() {
                        @Override
                        public void handleSuccess(ResultJson<Object> objectResultJson) {
                            LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_GROUP_MEMBERS");
                            // Flips the local flag only after the server reports success.
                            if (manageFlag == 0) {
                                manageFlag = 1;
                            } else {
                                manageFlag = 0;
                            }
                            morePopupMenu.setRole(manageFlag == 0 ? 1 : 0);
                        }
                    });

                    break;
                default:
                    dialog.dismiss();
                    break;
            }
        }
    };
}
