/*
 * Shows one circle, chosen by the "circleId" intent extra, as a header of circle details above a
 * paged list of posts from the circle's group. loadCircleDetail fetches the circle, and bindDetail
 * fills the header and then calls loadMembers(true) to fetch the first page of posts. Every edit
 * the owner makes (name, group nickname, picture, type, scope) goes through updateCircle, which
 * posts a partial JSON object and then reloads the detail, so the header and the post list are
 * rebuilt after each change. The details field is the state that click handlers share: it is null
 * until the first successful load, and the handlers that need it do nothing before then. A local
 * "QUANZI" broadcast also triggers a reload; the receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.company.shequ.activity.circle;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.PersonalHomeActivity;
import com.company.shequ.activity.circle.adapter.CircleDetailsAdapter;
import com.company.shequ.activity.invite.InviteFriendsActivity;
import com.company.shequ.adapter.NeighborhoodCircleAdapter;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.LChatOwner;
import com.company.shequ.model.NeighborhoodCircleBean;
import com.company.shequ.model.NewCircleBean;
import com.company.shequ.model.UserAndHonor;
import com.company.shequ.model.VillageCommunityInfoBean;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.TipPopupHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 圈子详情
 */

public class CircleDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Last circle bound by bindDetail; null until the first detail request succeeds, and most
     * click handlers return early while it is null.
     */
    private VillageCommunityInfoBean details;
    private ImageView logoImage;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView picturesText;
    private TextView circleTypeText;
    private TextView showScopeText;
    private TextView groupNicknameText;
    /**
     * Lists the circle's content entries inside the header; until content arrives it shows only
     * the placeholder header added in initViews.
     */
    private CircleDetailsAdapter detailsAdapter;

    /**
     * Shown only to members who do not own the circle; opens the group chat.
     */
    private TextView joinText;
    /**
     * Taken from the activity layout rather than the header, and serves as both the join button
     * and the invite button depending on the flags bindDetail reads.
     */
    private TextView invitationText;
    /**
     * Built once on first use and reused, so the category list is read only one time.
     */
    private QMUIBottomSheet.BottomListSheetBuilder circleTypeDialog;
    private NeighborhoodCircleAdapter memberAdapter;
    /**
     * Hidden once the first detail request succeeds.
     */
    private QMUIEmptyView emptyView;
    private View headerView;
    /**
     * Number of the last post page loaded successfully; loadMembers reads it to pick the next page
     * to request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_details);
        setTitleText("圈子详情");

        emptyView = findViewById(R.id.emptyView);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated without a parent because the adapter attaches it as its header.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_circle_details, null);
        memberAdapter = new NeighborhoodCircleAdapter(null, false);
        memberAdapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(this));
        memberAdapter.setHeaderView(headerView);
        // Keeps the header visible when there are no posts, so the circle info still shows beside
        // the empty view.
        memberAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(memberAdapter);
        // initViews must run before loadCircleDetail, because bindDetail writes into the header
        // views that initViews looks up.
        initViews();
        loadCircleDetail();
        // Any local "QUANZI" broadcast reloads the detail, and through bindDetail the post list
        // from page 1.
        LocalBroadcastHelper.getInstance(getHostActivity()).register("QUANZI", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadCircleDetail();
            }
        });

        memberAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Scrolling to the end appends the next page instead of replacing the list.
                loadMembers(false);
            }
        }, recyclerView);

        memberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Any exception from a click on a post item is printed and swallowed, so one bad
                // item cannot crash the screen.
                try {
                    NeighborhoodCircleBean bean = (NeighborhoodCircleBean) baseQuickAdapter.getItem(position);
                    if (bean == null) return;
                    switch (view.getId()) {
                        case R.id.c_img_user_portrait:
                            // Opens a profile only for other users; the item's user id is compared
                            // with the stored "userId", which defaults to 0 when none is stored.
                            if (bean.getUserId() != SpUtils.getLong(getHostActivity(), "userId", 0l)) {
                                Intent intent2 = new Intent(getHostActivity(), PersonalHomeActivity.class);
                                intent2.putExtra("M_ID", bean.getUserId());
                                startActivity(intent2);
                            }
                            break;
                        case R.id.pp_sound_item_view:
                            if (view instanceof CommonSoundItemView) {
                                CommonSoundItemView soundItemView = (CommonSoundItemView) view;
                                soundItemView.togglePlay();
                            }
                            break;
                        case R.id.ll_chat:
                            startChat(bean);
                            break;
                        case R.id.ll_comment:
                            // Opens the post's comment view; M_COMMENT true is passed along with
                            // the post's title, id and push type.
                            Intent intent = new Intent(getHostActivity(), CommListDetailActivity.class);
                            intent.putExtra("M_TITLE", bean.getPushTitle());
                            intent.putExtra("M_ID", bean.getInfomationPushId());
                            intent.putExtra("M_PUSH_TYPE", bean.getPushType());
                            intent.putExtra("M_COMMENT", true);
                            startActivity(intent);
                            break;
                        // Praise is optimistic: the count, icon and flag change locally first and
                        // the request is sent afterwards, and its response value is read but not
                        // used.
                        case R.id.ll_praise:
                            final GifImageView gifImageView = view.findViewById(R.id.gif_praise);
                            final TextView textView = view.findViewById(R.id.tv_praise_num);
                            // Cancelling lowers the count by one but never below zero: 5 becomes
                            // 4, while null or 0 becomes 0.
                            if (bean.isHavePraise()) {
                                if (bean.getPraiseCount() != null && bean.getPraiseCount() != 0)
                                    bean.setPraiseCount(bean.getPraiseCount() - 1);
                                else bean.setPraiseCount(0l);
                                textView.setText("" + bean.getPraiseCount());
                                gifImageView.setImageResource(R.mipmap.pic_like_normal);
                                // The flag is flipped before the request, so "type" carries the
                                // new state, false here, which stands for cancelling.
                                bean.setHavePraise(!bean.isHavePraise());
                                OkGo.<ResultJson<String>>post("https://api.app-server.example/api/praise/praiseOrCancel")
                                        .params("informationId", bean.getInfomationPushId())
                                        .params("type", bean.isHavePraise())
                                        .execute(new JsonResponseCallback<ResultJson<String>>() {
                                            @Override
                                            public void handleSuccess(ResultJson<String> data) {
                                                String msg = data.getData();
                                            }
                                        });
                            } else {
                                // Adding praise treats a null or zero count as no praise yet: null
                                // or 0 becomes 1, and 3 becomes 4.
                                if (bean.getPraiseCount() != null && bean.getPraiseCount() != 0)
                                    bean.setPraiseCount(bean.getPraiseCount() + 1);
                                else bean.setPraiseCount(1L);
                                textView.setText("" + bean.getPraiseCount());
                                gifImageView.setImageResource(R.mipmap.pic_like_praise);
                                // The icon grows to 1.5 times its size and back on both axes
                                // together over 1000 ms, with a bounce at the end.
                                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(gifImageView, "scaleX", 1.0f, 1.5f, 1.0f);
                                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(gifImageView, "scaleY", 1.0f, 1.5f, 1.0f);
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                                animatorSet.setDuration(1000);
                                animatorSet.setInterpolator(new BounceInterpolator());
                                animatorSet.start();
                                // Flipped before the request, so "type" is sent as true.
                                bean.setHavePraise(!bean.isHavePraise());
                                new TipPopupHelper().showPopup(getHostActivity(), view);
                                OkGo.<ResultJson<String>>post("https://api.app-server.example/api/praise/praiseOrCancel")
                                        .params("informationId", bean.getInfomationPushId())
                                        .params("type", bean.isHavePraise())
                                        .execute(new JsonResponseCallback<ResultJson<String>>() {
                                            @Override
                                            public void handleSuccess(ResultJson<String> data) {
                                                String msg = data.getData();
                                            }
                                        });
                            }
                            break;
                        // Opens another instance of this screen for the circle the post belongs
                        // to.
                        case R.id.constraninLayout:
                            startActivity(new Intent(getHostActivity(), CircleDetailsActivity.class)
                                    .putExtra("circleId", bean.getCircleId()));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Looks up the header views once and wires every clickable one to onClick; bindDetail later
     * decides which of them are visible.
     */
    private void initViews() {
        logoImage = headerView.findViewById(R.id.logoImageView);
        avatarImage = headerView.findViewById(R.id.avatarImageView);
        nameText = headerView.findViewById(R.id.nameTextView);

        invitationText =findViewById(R.id.theInvitationView);
        picturesText = headerView.findViewById(R.id.takingPicturesView);
        circleTypeText = headerView.findViewById(R.id.circleTypeNameView);
        showScopeText = headerView.findViewById(R.id.showScopeView);
        groupNicknameText = headerView.findViewById(R.id.groupNicknameTextView);

        joinText = headerView.findViewById(R.id.joinTextView);
       // Held only in a local variable, since nothing but its click listener is needed; bindDetail
       // finds it again by id to change its visibility.
       final  TextView updateTextView =headerView.findViewById(R.id.updateTextView);
        joinText.setOnClickListener(this);
        RecyclerView recyclerView = headerView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailsAdapter = new CircleDetailsAdapter(null);

        recyclerView.setAdapter(detailsAdapter);

        // Placeholder header for the content list; bindDetail removes it once the circle has
        // content entries. Tapping it opens the introduction screen only for the owner (haveFlag
        // 1).
        View members = LayoutInflater.from(this).inflate(R.layout.item_circle_details_heard, null);
        detailsAdapter.addHeaderView(members);
        if (members != null) {
            members.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (details != null && details.getHaveFlag() == 1) {
                        startActivity(new Intent(CircleDetailsActivity.this, CircleIntroductionActivity.class).putExtra("cid", details.getCircleId())
                            .putParcelableArrayListExtra("list",details.getContentList())
                                .putExtra("haveFlag",details.getHaveFlag()));

                    }
                }
            });
        }
        // All these listeners go to onClick, which checks details and haveFlag itself, so wiring
        // them before any data exists is harmless.
        picturesText.setOnClickListener(this);
        invitationText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        groupNicknameText.setOnClickListener(this);
        updateTextView.setOnClickListener(this);
        headerView.findViewById(R.id.view12).setOnClickListener(this);
    }
    /**
     * 获取圈子详情
     */
    private void loadCircleDetail() {
        // The circleId extra is appended to the request path as it is. Only a successful response
        // is handled here, and it hides the empty view and binds the data.
        OkGo.<ResultJson<VillageCommunityInfoBean>>get("https://api.app-server.example/newapi/api/circle/detail/" + getIntent().getStringExtra("circleId"))
                .execute(new JsonResponseCallback<ResultJson<VillageCommunityInfoBean>>(false, this) {
                    @Override
                    public void handleSuccess(ResultJson<VillageCommunityInfoBean> data) {
                        emptyView.hide();
                        bindDetail(data.getData());
                    }

                });
    }
    /**
     * Stores the bean, then sets the header for one of three cases: owner (haveFlag 1), non-member
     * (joinFlag 0) or member. Last, it reloads the posts from page 1.
     */
    private void bindDetail(VillageCommunityInfoBean detail) {
        this.details = detail;
        ImageLoaderUtil.displayImage2(this, detail.getShowImg(), logoImage);

        ImageLoaderUtil.displayImageScaled(this, false, detail.getHeadUrl(), avatarImage);
        nameText.setText(detail.getTitle());
        // Owner case: the invite button, the picture button, the "update introduction" link and an
        // edit icon next to the name are all shown.
        if (detail.getHaveFlag() == 1) {
            invitationText.setVisibility(View.VISIBLE);
            picturesText.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.view2).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.settingView).setOnClickListener(this);
            headerView.findViewById(R.id.view12).setOnClickListener(this);
            invitationText.setText("邀请邻里");
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its own minimum size first.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_xiugai);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, drawable, null);
            headerView.findViewById(R.id.updateTextView).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.updateTextView).setVisibility(View.GONE);
            nameText.setCompoundDrawables(null, null, null, null);
            invitationText.setVisibility(View.GONE);
            picturesText.setVisibility(View.GONE);
            headerView.findViewById(R.id.view).setVisibility(View.GONE);
            headerView.findViewById(R.id.view2).setVisibility(View.GONE);
            // A non-member gets only the join button ("加入圈子"); a member gets the group chat button
            // plus the invite text ("邀请邻里").
            if (detail.getJoinFlag() == 0) {//未加入
                joinText.setVisibility(View.GONE);
                invitationText.setText("加入圈子");
                invitationText.setVisibility(View.VISIBLE);
            } else {//已加入
                joinText.setVisibility(View.VISIBLE);
                invitationText.setVisibility(View.VISIBLE);
                invitationText.setText("邀请邻里");
            }
        }
        // The placeholder header is dropped and the list replaced only when content exists; an
        // empty or null list keeps whatever is shown now.
        if (detail.getContentList() != null && detail.getContentList().size() > 0) {
            detailsAdapter.removeAllHeaderView();
            detailsAdapter.setNewData(detail.getContentList());

        }
        circleTypeText.setText(detail.getCircleTypeName());
        // Maps scope codes to labels: 0 is unlimited, 1 same city, 2 same street, and any other
        // value shows "within the community". These match the tags that showScopeDialog sends.
        if (detail.getShowScope() == 0) {
            showScopeText.setText("不限");
        } else if (detail.getShowScope() == 1) {
            showScopeText.setText("同城");
        } else if (detail.getShowScope() == 2) {
            showScopeText.setText("本街道内");
        } else {
            showScopeText.setText("本小区内");
        }
        groupNicknameText.setText(detail.getGroupName());
        // Has to run after details is assigned above, because loadMembers returns at once when
        // details is null and reads its groupId.
        loadMembers(true);
    }
    @Override
    public void onClick(View v) {
        // Each case except joinTextView returns when details is null; owner-only actions also need
        // haveFlag 1.
        switch (v.getId()) {
            case R.id.groupNicknameTextView:
                if (details == null) return;
                if (details.getHaveFlag() == 1) {
                    showEditDialog(details.getGroupName(), 1);
                }
                break;
            case R.id.nameTextView:
                if (details == null) return;
                if (details.getHaveFlag() == 1) {
                    showEditDialog(details.getTitle(), 0);
                }
                break;
            case R.id.takingPicturesView:
                if (details == null) return;
                // Opens the gallery for exactly one image, cropped to 3:2 and compressed. The
                // result comes back under request code 188 to onActivityResult.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1).minSelectNum(1)
                        .imageSpanCount(3).selectionMode(2)
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(true)
                        .compress(true)
                        .synOrAsy(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(3, 2)
                        .cropCompressQuality(90)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .forResult(188);
                break;
            case R.id.joinTextView:
                if (details != null) {
                    // The numeric group id is turned into the string id that the chat library
                    // expects.
                    RongIM.getInstance().startGroupChat(getHostActivity(), "" + details.getGroupId(), details.getGroupName());
                }
                break;
            case R.id.settingView:
                if (details == null) return;
                if (details.getHaveFlag() == 1) {
                    showScopeDialog();
                }
                break;
            case R.id.view12:
                if (details == null) return;
                if (details.getHaveFlag() == 1) {
                    showCircleTypeDialog();
                }
                break;
            case R.id.updateTextView://修改简介
                if (details == null) return;
                // Opens the introduction screen whatever haveFlag is, passing the flag and the
                // current content list along.
                startActivity(new Intent(this, CircleIntroductionActivity.class).putExtra("cid", details.getCircleId())
                        .putParcelableArrayListExtra("list",details.getContentList())
                        .putExtra("haveFlag",details.getHaveFlag()));
                break;
            case R.id.theInvitationView:
                if (details == null) return;
                // Owners and members go to the invite screen. Anyone else joins through the join
                // request, and the rest of this branch runs after that request succeeds.
                if (details.getHaveFlag() == 1 || details.getJoinFlag() == 1) {
                    startActivityForResult(new Intent(this, InviteFriendsActivity.class).putExtra("bean", details), 10001);
                } else {
                    OkGo.<ResultJson<Object>>post("https://api.app-server.example/newapi/api/circle/join")
                            .params("circleId", details.getCircleId())
                            .params("groupId", details.getGroupId())
                            .execute(new JsonResponseCallback<ResultJson<Object>>(false, this) {
                                @Override
                                public void handleSuccess(ResultJson<Object> data) {
                                    // After joining, the user's display name is fetched so the
                                    // greeting can use it; if the response has no data, the stored
                                    // "realName" is used instead.
                                    OkGo.<ResultJson<UserAndHonor>>post("https://api.app-server.example/api/Honor/getUserHonorsByUserId")
                                            .params("userId", SpUtils.getLong(CircleDetailsActivity.this, "userId", 0l))
                                            .execute(new JsonResponseCallback<ResultJson<UserAndHonor>>() {
                                                @Override
                                                public void handleSuccess(ResultJson<UserAndHonor> data) {
                                                    String realName = SpUtils.getString(CircleDetailsActivity.this, "realName", "");
                                                    if (data.getData() != null) realName = data.getData().getShowUser();
                                                    // Sends the greeting "嗨~ 大家好我是" followed by the name
                                                    // to the group conversation; when it sends
                                                    // successfully, an "UPDATEGROUP" local broadcast
                                                    // goes out.
                                                    TextMessage msg = TextMessage.obtain("嗨~ 大家好我是" + realName);
                                                    Message message = Message.obtain(details.getGroupId(), Conversation.ConversationType.GROUP, msg);
                                                    RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                                                        @Override
                                                        public void onAttached(Message message) {
                                                        }

                                                        @Override
                                                        public void onSuccess(Message message) {
                                                            LocalBroadcastHelper.getInstance(CircleDetailsActivity.this).send("UPDATEGROUP");
                                                        }

                                                        @Override
                                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                        }
                                                    });
                                                }
                                            });
                                    // Hidden straight away, so the join cannot be tapped twice;
                                    // the reload that follows runs bindDetail, which sets it again
                                    // from the new joinFlag.
                                    invitationText.setVisibility(View.GONE);
                                    loadCircleDetail();
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picture picker results (188) are handled; other request codes fall through to the
        // base class.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list.size() > 0) {
                LocalMedia lm = list.get(0);
                final List<String> uploadPaths = new ArrayList<>();
                // Uses the compressed file when the picker made one, and the original path
                // otherwise.
                String url = lm.isCompressed() ? lm.getCompressPath() : lm.getPath();
                uploadPaths.add(url);
                // Upload runs on a worker thread because uploadImages returns its result directly
                // to the caller instead of through a callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> files = null;
                        try {
                            // Builds the file list from the JSON form of the paths; if that fails,
                            // files stays null and is still passed to the uploader.
                            files = JsonUtils.parseList(JsonUtils.toJson(uploadPaths), String.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<String> imgList = OssUploader.uploadImages((CommApplication) getApplication(), files).getData();
                        if (imgList != null && imgList.size() > 0) {
                            // Sends only the first uploaded URL, as the fragment
                            // "showImg":"<url>", which updateCircle wraps in the full object.
                            updateCircle("\"showImg\":\"" + imgList.get(0) + "\"");
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Each item's tag is the category's commSortId as text, and that tag is later sent as the new
     * circle type.
     */
    private void showCircleTypeDialog() {
        if (circleTypeDialog == null) {
            circleTypeDialog = new QMUIBottomSheet.BottomListSheetBuilder(this);
            List<NewCircleBean> circleCategories = AppUtils.getCircleCategories();
            for (NewCircleBean circle : circleCategories) {
                circleTypeDialog.addItem(circle.getImg(), circle.getName(), circle.getCommSortId() + "");
            }
            circleTypeDialog.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                    // The tag goes into the JSON without quotes, so it is sent as a number; for
                    // example tag "4" produces "circleType":4.
                    updateCircle("\"circleType\":" + tag);
                    dialog.dismiss();
                }
            }).build().show();
        } else {
            circleTypeDialog.build().show();
        }
    }
    /**
     * Tags 3 to 0 are the same scope codes that bindDetail turns back into labels, and each is
     * sent without quotes as "showScope".
     */
    private void showScopeDialog() {
        new QMUIBottomSheet.BottomListSheetBuilder(this)
                .addItem("本小区内", "3")
                .addItem("本街道内", "2")
                .addItem("同城", "1")
                .addItem("不限", "0")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        updateCircle("\"showScope\":" + tag);
                        dialog.dismiss();
                    }
                }).build().show();
    }
    /**
     * 显示修改对话框
     */
    private void showEditDialog(String text, final int type) {
        // type 0 edits the circle title and any other value edits the group nickname; the current
        // value is shown as the placeholder, not as text to edit.
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("标题")
                .setPlaceholder(text)
                .setInputType(1)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        // Empty input shows a toast and leaves the dialog open, so no update with
                        // an empty value is sent.
                        if (text != null && text.length() > 0) {
                            if (type == 0) {
                                // JSONObject.quote adds the surrounding quotes and escapes
                                // characters such as quotes and backslashes, so any typed name
                                // stays valid JSON.
                                updateCircle("\"title\":" + JSONObject.quote(text.toString()));
                            } else {
                                updateCircle("\"groupName\":" + JSONObject.quote(text.toString()));
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(CircleDetailsActivity.this, "请填入昵称", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }
    /**
     * 修改圈子
     */
    private void updateCircle(String json) {
        // Joins the circleId extra, unquoted, to one field fragment. For circleId "12" and
        // fragment "showScope":2 the body is {"circleId":12,"showScope":2}, so the id must be
        // numeric text for the body to be valid JSON. On success the detail is reloaded.
        OkGo.<ResultJson<Object>>post("https://api.app-server.example/newapi/api/circle/update")
                .upJson("{\"circleId\":" + getIntent().getStringExtra("circleId") + "," + json + "}")
                .execute(new JsonResponseCallback<ResultJson<Object>>(false, this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> data) {
                        loadCircleDetail();
                    }
                });
    }

    /**
     * 加载圈子动态
     */
    private void loadMembers(final boolean clearData) {
        // Does nothing before a detail has been bound, since the request needs the group id.
        if (details == null) return;
        // 刷新时请求第一页，加载更多时请求下一页
        final int requestPage = clearData ? 1 : page + 1;
        OkGo.<ResponseListJson<NeighborhoodCircleBean>>get("https://api.app-server.example/newapi/api/circle/signPage")
                .params("page", requestPage)
                .params("limit", 10)
                .params("groupIds", details.getGroupId())
                .execute(new JsonResponseCallback<ResponseListJson<NeighborhoodCircleBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<NeighborhoodCircleBean> data) {
                        // page changes only on success, so a failed load-more asks for the same
                        // page again next time.
                        page = requestPage;
                        if (clearData) {
                            memberAdapter.setNewData(data.getList());
                        } else {
                            memberAdapter.addData(data.getList());
                        }
                        // Page size is the same 10 used in "limit". With total 25, page 2 covers
                        // 20 and leaves load-more open, while page 3 covers 30 and ends it.
                        if (data.getTotal() <= page * 10) {
                            memberAdapter.loadMoreEnd();
                        } else {
                            memberAdapter.loadMoreComplete();
                        }
                    }
                });
    }
    /**
     * 开始聊天
     */
    protected void startChat(NeighborhoodCircleBean bean) {
        // Puts the poster's name and photo into the chat library's user cache before the
        // conversation opens. An empty photo URL is passed as null.
        UserInfo userInfo = new UserInfo(bean.getUserId() + "", bean.getShowUser(),
                TextUtils.isEmpty(bean.getPhotoUrl()) ? null : Uri.parse(bean.getPhotoUrl()));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        // Describes the post the chat is about; it is handed to the private conversation in the
        // bundle under "INFO_OWNER".
        LChatOwner chatOwner = new LChatOwner();
        chatOwner.setInformationId(bean.getInfomationPushId());
        // A post with no title is named by its content.
        chatOwner.setName(TextUtils.isEmpty(bean.getPushTitle()) ? bean.getPushContent() : bean.getPushTitle());
        chatOwner.setShowUser(bean.getShowUser());
        String firstImgUrl = "";
        if (!TextUtils.isEmpty(bean.getFileUrls())) {
            // fileUrls is a comma-separated list, and only its first entry is taken.
            String[] fileUrls = bean.getFileUrls().split(",");
            if (fileUrls.length > 0) firstImgUrl = fileUrls[0];
        }
        if (!TextUtils.isEmpty(bean.getPhotoUrl())) {
            chatOwner.setImgUrl(bean.getPhotoUrl());
        }
        chatOwner.setImgUrl(firstImgUrl);
        chatOwner.setShareState(bean.getShareState());
        chatOwner.setPushType(bean.getPushType());
        chatOwner.setDataType(bean.getDataType());
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO_OWNER", chatOwner);
        RongIM.getInstance().startConversation(getHostActivity(), Conversation.ConversationType.PRIVATE,
                bean.getUserId() + "", bean.getShowUser(), bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered under the same "QUANZI" key in onCreate.
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("QUANZI");
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
