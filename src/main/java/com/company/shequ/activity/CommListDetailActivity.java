/*
 * Shows one posted item, either a community post or an activity, as a header over a comment list,
 * with a bottom bar for like, comment, chat and a submit button whose meaning depends on the item
 * type. onCreate reads the id and push type from the starting intent, inflates one of two header
 * layouts and calls loadDetail. loadDetail picks request code 53, 78 or 15 by push type,
 * requestData maps each code to an endpoint, and the parsed reply comes back to onDataUpdate under
 * the same code. The fetched model is kept as the tag of dataView, and the click handlers,
 * response branches and activity results read and update it there, so that tag is the state the
 * methods share. The header is handed to the embedded comment list fragment through the
 * QuickAdapterDelegate callbacks, and that fragment's getSubtitle calls after the first one reload
 * the detail.
 */
package com.company.shequ.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter.JoinActivityMemberAdapter;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ActivityLayoutFixer;
import com.company.shequ.util.AppEventUtil;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.TipPopupHelper;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.CanBorrow;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.CommentExtend;
import com.company.shequ.model.HomeActiveDetailModel;
import com.company.shequ.model.LChatOwner;
import com.company.shequ.model.LInfoUpdate;
import com.company.shequ.model.ShareBorrow;
import com.company.shequ.model.UserJoinActivity;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.CommentDialog;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * Besides click handling, it acts as the QuickAdapterDelegate for the comment list: it supplies
 * the header view, the comment item layout, the view-to-field bindings and the item click
 * handling.
 */
public class CommListDetailActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate {

    //信息ID
    private Long infoId;

    //推送类型
    private Integer pushType;

    //是否显示评论框
    private boolean showComment;

    //目标ID
    private String targetId;

    /**
     * The inflated content view, kept so CommentDialog can be anchored to it.
     */
    private View rootView;

    /**
     * Like count in the normal bottom bar, shown as "(n)". It is only assigned when the push type
     * is not 9, so it stays null on bulletin pages.
     */
    private TextView praiseCountView;
    /**
     * Like count in the bulletin bottom bar, shown as a plain number. showPraiseState looks it up
     * again on each non-animated call, and onClick uses it as the anchor for the like tip popup.
     */
    TextView praiseCountBottom;

    /**
     * Scope or address label in the community header. It is only assigned for non-activity push
     * types.
     */
    private TextView addressView;

    /**
     * Author block of the community header. Push type 6 hides it, both in onCreate and after every
     * bindCommHeader run.
     */
    private LinearLayout normalHeadLayout;

    /**
     * Scan count in the header. It is assigned when the detail is bound, so a scan reply that
     * arrives earlier skips it through the null check.
     */
    private TextView scanNumView;
    /**
     * Scan count in the bulletin bottom bar. It is only assigned for push type 9.
     */
    private TextView scanNumBottom;

    /**
     * Context-dependent action button: sign up, borrow, return, or help. Its text and background
     * are set by the update*Button methods.
     */
    private Button submitButton;
    /**
     * Opens a private chat with the poster. It is hidden for activities, for the poster's own
     * items and for several push types.
     */
    private Button chatButton;

    /**
     * Tapping it opens a new top-level comment. onCreate also passes it to onClick to open the
     * comment dialog right away.
     */
    private LinearLayout commentLayout;

    /**
     * Like icon in whichever bottom bar is active. It switches between the normal and liked images
     * and runs the bounce animation.
     */
    private GifImageView likeImage;

    /**
     * True until the comment fragment first calls getSubtitle. While true, loadDetail shows the
     * loading dialog and the show*Detail methods add the comment fragment, so both happen only on
     * the first load.
     */
    private boolean firstLoad = true;

    /**
     * Its tag holds the current model, a CommExtend or a HomeActiveDetailModel. loadDetail clears
     * it, so handlers see null until a detail reply arrives.
     */
    private View dataView;

    /**
     * Member grid adapter. It is only created for push types 8 and 5, the activity header.
     */
    private JoinActivityMemberAdapter memberAdapter;

    //来自举报页面
    private boolean reportFlag;

    private View locationView;
    private LinearLayout numLayout;
    private LinearLayout bottomLayout;
    private View headerView;
    private LinearLayout contentLayout;
    private WebView webView;

    /**
     * The most recently opened comment dialog. Image picks returned with request code 1010 are
     * added to it.
     */
    private CommentDialog imagePicker;

    /**
     * Current text of the show-more toggle in the activity header. The click handler compares it
     * to the two labels to decide whether to expand or collapse, then writes it to the toggle.
     */
    private static String showMoreLabel = "显示更多";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks views up on the activity.
        rootView = View.inflate(this, R.layout.activity_comm_list_detail, null);
        setContentView(rootView);

        onActivityAttached(this);

        //设置布局顶起
        ActivityLayoutFixer.assistActivity(this);

        // Both the id and the push type default to 0 when the extra is absent; either one being 0
        // ends the screen below.
        infoId = getIntent().getLongExtra("M_ID", 0L);
        pushType = getIntent().getIntExtra("M_PUSH_TYPE", 0);
        showComment = getIntent().getBooleanExtra("M_COMMENT", false);
        targetId = getIntent().getStringExtra("M_TARGET_ID");
        reportFlag = getIntent().getBooleanExtra("report", false);

        // The target id is tracked only when it is present.
        if (!TextUtils.isEmpty(targetId)) {
            AppEventUtil.track(targetId);
        }

        // The return keeps the rest of setup from running on a finishing activity with no valid
        // id.
        if (infoId == 0L || pushType == 0) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }

        // The scan record request (code 16) is sent only when a non-zero userId is stored. Its
        // reply fills the scan counts and is broadcast.
        if (SpUtils.getLong(this, "userId", 0L) != 0L) {
            startRequestById(infoId + "", 16);
        }

        // Push types 8 and 5 use the activity header with a member grid. initViews must run before
        // chatButton and submitButton are touched, because it assigns them.
        if (pushType == 8 || pushType == 5) {
            headerView = LayoutInflater.from(CommListDetailActivity.this.context).inflate(R.layout.head_activity_detail, null);

            //初始化视图
            initViews();

            chatButton.setVisibility(View.GONE);
            submitButton.setText("立即报名");

            setTitleText(getIntent().getStringExtra("M_TITLE"));

            initMemberGrid(headerView);

            //查看活动全部成员
            headerView.findViewById(R.id.ll_sign_up_all).setOnClickListener(this);
        } else {
            // All other types use the community header. The views taken from it here are later
            // filled or hidden by bindCommHeader and showCommDetail.
            headerView = LayoutInflater.from(CommListDetailActivity.this.context).inflate(R.layout.head_comm_list_detail, null);

            normalHeadLayout = (LinearLayout) headerView.findViewById(R.id.ll_head_normal);
            contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_content);
            locationView = headerView.findViewById(R.id.weizhi);
            addressView = (TextView) headerView.findViewById(R.id.tv_address_show);

            //初始化视图
            initViews();

            setTitleText("详情");
        }

        // This must come after initViews, because loadDetail clears the tag on dataView, which
        // initViews assigns.
        loadDetail();

        moreLayout.setOnClickListener(this);
        ((ImageView) super.findViewById(R.id.img_more)).setImageResource(R.mipmap.icon_share_right);
        setMoreLayoutVisibility(View.VISIBLE);

        // The comment dialog is opened by routing through onClick with commentLayout, whose id is
        // ll_comment or ll_comment_b depending on the layout.
        if (showComment) {
            onClick(commentLayout);
        }

        // Only bulletins (type 9) get a WebView. bindCommHeader loads the bulletin page into it
        // and places it in contentLayout.
        if (pushType == 9) {
            //创建WebView
            createWebView();
        }

        // The normal author block is hidden for type 6 right away; bindCommHeader hides it again
        // after it re-shows it.
        if (pushType == 6 && normalHeadLayout != null) {
            normalHeadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires one of two bottom bars: the bulletin bar (ids ending in _b) for push type 9, or the
     * normal bar otherwise. The views the other bar would fill stay null, and later code
     * null-checks them.
     */
    private void initViews() {
        dataView = findViewById(R.id.view_data);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        LinearLayout normalLayout = (LinearLayout) findViewById(R.id.ll_normal);
        LinearLayout bulletinLayout = (LinearLayout) findViewById(R.id.ll_bulletin);

        // The bottom bar stays hidden until a detail reply has been bound.
        bottomLayout.setVisibility(View.GONE);

        if (pushType == 9) {
            //点赞
            findViewById(R.id.ll_praise_b).setOnClickListener(this);
            likeImage = (GifImageView) findViewById(R.id.gif_pic_like_b);
            commentLayout = (LinearLayout) findViewById(R.id.ll_comment_b);

            normalLayout.setVisibility(View.GONE);
            bulletinLayout.setVisibility(View.VISIBLE);

            scanNumBottom = (TextView) findViewById(R.id.tv_scan_num_b);
        } else {
            //点赞
            findViewById(R.id.ll_praise).setOnClickListener(this);
            likeImage = (GifImageView) findViewById(R.id.gif_pic_like);
            commentLayout = (LinearLayout) findViewById(R.id.ll_comment);

            normalLayout.setVisibility(View.VISIBLE);
            bulletinLayout.setVisibility(View.GONE);
            praiseCountView = (TextView) findViewById(R.id.dianzan);
        }

        // The page starts with the unliked icon; showPraiseState swaps it once the real state is
        // known.
        likeImage.setImageResource(R.mipmap.pic_like_normal);

        chatButton = (Button) findViewById(R.id.btn_chat);
        submitButton = (Button) findViewById(R.id.btn_submit);

        //评论
        commentLayout.setOnClickListener(this);
        //留言
        chatButton.setOnClickListener(this);
        //互助
        submitButton.setOnClickListener(this);

        // Both buttons stay invisible until the detail reply decides which ones this viewer sees.
        submitButton.setVisibility(View.INVISIBLE);
        chatButton.setVisibility(View.INVISIBLE);
    }

    private void initMemberGrid(View rootView) {
        GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);
        memberAdapter = new JoinActivityMemberAdapter(this);
        gridView.setAdapter(memberAdapter);
    }

    /**
     * The loading dialog is dismissed whether or not setting the member data throws.
     */
    private void showMembers(List<UserJoinActivity> members) {
        try {
            LoadingDialog.dismissLoading(context);
            memberAdapter.setData(members);
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
        }
    }

    /**
     * Puts the comment list fragment into fragment_content. It is created with this item's
     * comment-reply URL, the post method and list type 52. It is called only while firstLoad is
     * still true, so reloads do not recreate it.
     */
    private void loadComments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String url = "api/InformationPush/commmentReply?infomationPushId=" + infoId;
        transaction.replace(R.id.fragment_content, BaseListFragment.newInstance2(url, "post", "", true, 52));
        transaction.commit();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int type) {
        try {
            // Tapping a commenter's portrait opens that user's personal page. Any failure, such as
            // an item that is not a CommentExtend, is caught and printed.
            if (view.getId() == R.id.c_img_user_portrait) {
                CommentExtend c = (CommentExtend) adapter.getItem(position);

                Intent i = new Intent(context, PersonalHomeActivity.class);
                i.putExtra("M_ID", c.getUserId());
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping a comment opens a reply dialog. The reply is addressed to the thread's main comment,
     * or to the tapped comment when it has no main comment itself. For example, a reply under main
     * comment 7 gives toId 7, and tapping top-level comment 7 also gives 7.
     */
    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int type) {
        try {
            CommentExtend c = (CommentExtend) adapter.getItem(position);

            Long toId = c.getMainCommentId();
            if (toId == null) {
                toId = c.getCommentId();
            }

            showCommentPopup(true, c.getShowUser(), infoId, c.getUserId(), c.getCommentId(), toId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createHeaderView(int type) {
        // The detail header is returned as the list header, so it scrolls together with the
        // comments.
        return headerView;
    }

    @Override
    public int getItemType(int type) {
        return R.layout.item_comm_list_detail_comment;
    }

    /**
     * Binds comment item views to CommentExtend fields by name: portrait to photoUrl, name to
     * showUser, images to fileUrls and date to commentDate. The third argument is true only for
     * the portrait.
     */
    @Override
    public List<BaseAdapterModel> getChildren(int type) {
        List<BaseAdapterModel> list = new ArrayList<>();
        list.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", true));//头像
        list.add(new BaseAdapterModel(R.id.tv_username, "showUser", false));//用户名字
        list.add(new BaseAdapterModel(R.id.ll_img, "fileUrls", false));//内容图片
        list.add(new BaseAdapterModel(R.id.tv_comment_date, "commentDate", false));//评论时间
        return list;
    }

    @Override
    public String getTitle(int type) {
        return "CommentExtend";
    }

    /**
     * Called by the comment fragment. The first call only clears firstLoad; each later call
     * reloads the detail, so a list refresh also refreshes the header.
     */
    @Override
    public String getSubtitle(int type) {
        if (!firstLoad) {
            loadDetail();
        }
        firstLoad = false;
        return null;
    }

    /**
     * Chooses the detail request by push type: 8 or 5 gives 53 (activity), 11 gives 78
     * (volunteer), and anything else gives 15. Clearing the tag first means handlers see no model
     * while the request is in flight.
     */
    private void loadDetail() {
        dataView.setTag(null);

        if (firstLoad) {
            LoadingDialog.showLoading(context);
        }

        if (pushType == 8 || pushType == 5) {
            startRequest(53);
        } else if (pushType == 11) {
            startRequest(78);
        } else {
            startRequest(15);
        }
    }


    /**
     * Maps a request code to an endpoint and reply model. Codes 15 and 78 parse to CommExtend and
     * 53 to HomeActiveDetailModel, all using infoId. Codes 54, 77 and 79 put urlParams in as the
     * id. Any other code is handled by the superclass.
     */
    @Override
    public Object requestData(int requestCode, String urlParams) throws Exception {
        if (requestCode == 15) {
            String url = "api/InformationPush/infoDetails?infomationPushId=" + infoId;
            return httpClient.request(url, "", CommExtend.class);
        } else if (requestCode == 78) {
            String url = "api/Volunteer/getVolunteerDetail?infomationPushId=" + infoId;
            return httpClient.request(url, "", CommExtend.class);
        } else if (requestCode == 53) {
            String url = "api/InformationPush/infoDetailsForActive?infomationPushId=" + infoId;
            return httpClient.request(url, "", HomeActiveDetailModel.class);
        } else if (requestCode == 54) {
            String url = "api/InformationPush/attendActivity?infomationPushId=" + urlParams;
            return httpClient.request(url, "", Object.class);
        } else if (requestCode == 77) {
            String url = "api/helpJoin/help?infomationPushId=" + urlParams;
            return httpClient.request(url, "", Object.class);
        } else if (requestCode == 79) {
            String url = "api/Volunteer/signUp?infomationPushId=" + urlParams;
            return httpClient.request(url, "", Object.class);
        } else {
            return super.requestData(requestCode, urlParams);
        }
    }


    /**
     * Handles each reply by its request code. The whole switch sits in one try block, so any
     * failure in a branch, such as an unexpected model type in the tag, dismisses the loading
     * dialog and is printed.
     */
    @Override
    public void onDataUpdate(int requestCode, Object response) {
        try {
            switch (requestCode) {
                case 16:
                    //查看扫描信息
                    ResultJson json2 = (ResultJson) response;
                    if (json2.getCode() == 200) {
                        LInfoUpdate t = new LInfoUpdate();
                        t.setInfoId(infoId);
                        t.setScanCount((Integer) json2.getData());

                        //更新扫描数
                        if (scanNumView != null) {
                            scanNumView.setText("" + (json2.getData() == null ? 0 : (Integer) json2.getData()));
                        }

                        if (scanNumBottom != null) {
                            scanNumBottom.setText("" + (json2.getData() == null ? 0 : (Integer) json2.getData()));
                        }

                        LocalBroadcastHelper.getInstance(context).send("SCAN_RECORD", JsonUtils.toJson(t));

                        if (pushType == 9) {
                            //消息未读数
                            LocalBroadcastHelper.getInstance(context).send("UPDATE_UNREAD_MY_MESSAGE");
                        }
                    }
                    break;

                case 15:
                case 78:
                    //信息详情
                    ResultJson json = (ResultJson) response;
                    if (json.getCode() == 200) {
                        CommExtend comm = (CommExtend) json.getData();
                        showCommDetail(comm);
                    } else {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, "该信息不存在或已被删除");
                        finish();
                    }
                    break;

                case 53:
                    //活动详情
                    ResultJson activityJson = (ResultJson) response;
                    if (activityJson.getCode() == 200) {
                        HomeActiveDetailModel activeDetail = (HomeActiveDetailModel) activityJson.getData();
                        showActiveDetail(activeDetail);
                    } else {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, "该信息不存在或已被删除");
                        finish();
                    }
                    break;

                case 54:
                    //参与活动
                    ResultJson resultJson = (ResultJson) response;
                    if (resultJson.getCode() == 200) {
                        ToastUtil.showToast(context, "参与成功");

                        HomeActiveDetailModel activeModel = (HomeActiveDetailModel) dataView.getTag();
                        activeModel.setJoinActive(true);
                        updateActiveButton(activeModel);

                        //重新加载数据
                        loadDetail();
                    } else {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, resultJson.getMessage());
                    }
                    break;

                case 72:
                    // Borrow eligibility reply. Null deposit, valuation or rent count as 0. When
                    // the deposit covers the valuation, a confirm dialog leads straight to request
                    // 87; otherwise the BorrowActivity flow runs. For example, deposit 100 and
                    // valuation 80 gives the dialog, while 50 and 80 goes to BorrowActivity. Both
                    // null gives 0 >= 0, so the dialog is shown.
                    ResultJson json3 = (ResultJson) response;
                    if (json3.getCode() == 200) {
                        CanBorrow canBorrow = (CanBorrow) json3.getData();
                        if (canBorrow.isUsable()) {
                            Double deposit = canBorrow.getDeposit() == null ? 0 : canBorrow.getDeposit();
                            Double valuation = canBorrow.getValuation() == null ? 0 : canBorrow.getValuation();
                            Double rent = canBorrow.getRent() == null ? 0 : canBorrow.getRent();

                            if (deposit >= valuation) {
                                ConfirmDialog dialog = showPopupDialog(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Dialog owner, boolean confirm) {
                                        // The loading dialog shown when the borrow was tapped
                                        // stays up through the confirm dialog. It is dismissed
                                        // here on cancel, or by the 87 reply on confirm.
                                        if (confirm) {
                                            startRequestById(canBorrow.getInfomationPushId() + "", 87);
                                        } else {
                                            LoadingDialog.dismissLoading(context);
                                        }
                                    }
                                });
                                dialog.setContent("确认借用该物品吗？").setTwoButtons(true).show();

                            } else {
                                // The poster's id, name, item text, photo and the full CanBorrow
                                // data are passed on. A result code of 210 comes back to
                                // onActivityResult as a completed borrow.
                                CommExtend c = (CommExtend) dataView.getTag();
                                String userInfo = c.getShowUser();

                                LoadingDialog.dismissLoading(context);

                                Intent i = new Intent(context, BorrowActivity.class);
                                i.putExtra("M_ID", c.getUserId());
                                i.putExtra("USER_INFO", userInfo);
                                i.putExtra("NAME", c.getPushContent());
                                i.putExtra("IMG_URL", c.getPhotoUrl());

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("CAN_BORROW", (Serializable) json3.getData());
                                i.putExtras(bundle);
                                startActivityForResult(i, 210);
                            }
                        } else {
                            //物品不可借用
                            LoadingDialog.dismissLoading(context);

                            ToastUtil.showToast(context, "借用失败");
                        }
                    } else {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, json3.getMessage());
                    }
                    break;

                case 77:
                    // Help reply. On success the model's help state is set and the button turns to
                    // the helped state, without a reload.
                    ResultJson json4 = (ResultJson) response;
                    if (json4.getCode() == 200) {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, "请求成功");

                        Object cc = dataView.getTag();
                        if (cc instanceof CommExtend) {
                            CommExtend c = (CommExtend) cc;
                            c.setHelpState(true);
                            dataView.setTag(c);
                            updateHelpButton(c);
                        }
                    } else {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, json4.getMessage());
                    }
                    break;

                case 79:
                    // Volunteer sign-up reply. The attend count is bumped locally, with null
                    // counted as 0, so null becomes 1. updateSignNum reads it back from the tag,
                    // which is why the tag is written before that call.
                    ResultJson json5 = (ResultJson) response;
                    if (json5.getCode() == 200) {
                        CommExtend c = (CommExtend) dataView.getTag();
                        c.setJoinTheActive(true);

                        Integer attendNum = c.getAttendNum() == null ? 0 : c.getAttendNum();
                        c.setAttendNum(attendNum + 1);

                        dataView.setTag(c);

                        LoadingDialog.dismissLoading(context);
                        updateVolunteerButton(c);

                        //更新报名人数
                        updateSignNum();
                    } else {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, json5.getMessage());
                    }
                    break;

                case 73:
                    // Return request reply. Share state 3 turns the button into the gray
                    // return-requested state.
                    ResultJson json6 = (ResultJson) response;
                    if (json6.getCode() == 200) {
                        LoadingDialog.dismissLoading(context);

                        Object cc = dataView.getTag();
                        if (cc instanceof CommExtend) {
                            CommExtend c = (CommExtend) cc;
                            c.setShareState(3);
                            dataView.setTag(c);
                            updateBorrowButton(c);
                        }

                        ToastUtil.showToast(context, "已申请归还");
                    } else {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, json6.getMessage());
                    }
                    break;

                case 87:
                    // Borrow confirmation reply. Share state 1 offers the return action. When the
                    // server returns a borrow record, its page is opened.
                    ResultJson json7 = (ResultJson) response;
                    if (json7.getCode() == 200) {
                        ShareBorrow borrow = (ShareBorrow) json7.getData();

                        Object cc = dataView.getTag();
                        if (cc instanceof CommExtend) {
                            CommExtend c = (CommExtend) cc;
                            c.setShareState(1);
                            dataView.setTag(c);
                            updateBorrowButton(c);
                        }

                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, "借用成功");

                        if (borrow != null) {
                            //跳转到租借信息
                            Intent i = new Intent(context, BorrowInfoActivity.class);
                            i.putExtra("borrowId", borrow.getBorrowId());
                            startActivity(i);
                        }
                    } else {
                        LoadingDialog.dismissLoading(context);

                        ToastUtil.showToast(context, json7.getMessage());
                    }
                    break;

                case 24:
                case 25:
                    // Like (24) and unlike (25) replies share one path: the liked flag follows the
                    // request code and the count comes from the reply. An unlike is shown at once.
                    // A like is shown after 1000 ms, the length of the bounce animation onClick
                    // already started, so the icon is not reset mid-animation.
                    ResultJson json1 = (ResultJson) response;
                    if (json1.getCode() == 200) {
                        LoadingDialog.dismissLoading(context);

                        Object cc = dataView.getTag();
                        if (cc instanceof CommExtend) {
                            CommExtend c = (CommExtend) cc;
                            c.setPraise(requestCode == 24 ? true : false);
                            c.setPraiseCount((Integer) json1.getData());

                            if (c != null) {
                                if (requestCode == 25) {
                                    showPraiseState(false, c.isPraise(), c.getPraiseCount());
                                } else {
                                    Handler handler = new Handler(Looper.myLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPraiseState(false, c.isPraise(), c.getPraiseCount());
                                        }
                                    }, 1000);
                                }
                            }
                            dataView.setTag(c);
                        } else if (cc instanceof HomeActiveDetailModel) {
                            HomeActiveDetailModel c = (HomeActiveDetailModel) cc;
                            c.setPraise(requestCode == 24 ? true : false);
                            c.setPraiseCount((Integer) json1.getData());
                            if (c != null) {
                                if (requestCode == 25) {
                                    showPraiseState(false, c.isPraise(), c.getPraiseCount());
                                } else {
                                    Handler handler = new Handler(Looper.myLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPraiseState(false, c.isPraise(), c.getPraiseCount());
                                        }
                                    }, 1000);
                                }
                            }
                            dataView.setTag(c);
                        }
                    } else {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, json1.getMessage());
                    }
                    break;
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
        }
    }

    /**
     * Stores the activity model in the tag before binding, so later clicks can read it. The share
     * entry is shown for push types 1, 2, 3, 5, 7, 8 and 9.
     */
    private void showActiveDetail(HomeActiveDetailModel activeDetail) {
        dataView.setTag(activeDetail);

        if (activeDetail.getPushType() != null &&
                (activeDetail.getPushType() == 1 || activeDetail.getPushType() == 2
                        || activeDetail.getPushType() == 3 || activeDetail.getPushType() == 5
                        || activeDetail.getPushType() == 7 || activeDetail.getPushType() == 8 || activeDetail.getPushType() == 9)) {
            moreLayout.setVisibility(View.VISIBLE);
        }

        try {
            if (activeDetail == null) {
                finish();

                ToastUtil.showToast(context, "该信息不存在或已被删除");
            } else {
                bindActiveDetail(activeDetail);

                if (firstLoad) {
                    //加载评论
                    loadComments();
                }
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
        }
    }

    /**
     * The poster sees neither button; other viewers see only the submit button, because chat is
     * invisible for activities either way.
     */
    private void bindActiveDetail(HomeActiveDetailModel activeDetail) {
        if (activeDetail.getUserId() == SpUtils.getLong(this, "userId", 0L)) {
            if (chatButton != null) {
                chatButton.setVisibility(View.INVISIBLE);
            }
            if (submitButton != null) {
                submitButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (chatButton != null) {
                chatButton.setVisibility(View.INVISIBLE);
            }
            if (submitButton != null) {
                submitButton.setVisibility(View.VISIBLE);
            }
        }

        // The scan count view is taken from the activity header here, so scan replies that arrive
        // later update it.
        scanNumView = (TextView) headerView.findViewById(R.id.tv_scan_num);
        ImageView imgUrl = (ImageView) headerView.findViewById(R.id.img_url);
        TextView titleView = (TextView) headerView.findViewById(R.id.tv_title);
        TextView addressView = (TextView) headerView.findViewById(R.id.tv_address);
        TextView timeView = (TextView) headerView.findViewById(R.id.tv_active_time);
        final TextView contentView = (TextView) headerView.findViewById(R.id.tv_content);
        final TextView showMoreView = (TextView) headerView.findViewById(R.id.tv_content_show_more);
        final ImageView shadowView = (ImageView) headerView.findViewById(R.id.img_shadow);
        TextView signUpPerson = (TextView) headerView.findViewById(R.id.tv_sign_up_person);

        if (TextUtils.isEmpty(activeDetail.getImgUrl())) {
            imgUrl.setVisibility(View.GONE);
        } else {
            imgUrl.setVisibility(View.VISIBLE);
            //加载图片
            ImageLoaderUtil.displayImage2(CommListDetailActivity.this, activeDetail.getImgUrl(), imgUrl);
        }
        timeView.setText(AppUtils.formatDate(activeDetail.getActivityStartTime(), "yyyy.MM.dd") + "-" + AppUtils.formatDate(activeDetail.getActivityEndTime(), "yyyy.MM.dd"));

        titleView.setText(activeDetail.getPushTitle());
        addressView.setText(activeDetail.getAddress());
        contentView.setText(activeDetail.getPushContent());


        // The check is posted so it runs after layout, when the TextView has a Layout. Ellipsis on
        // the last visible line means the text was cut at its line limit, so the show-more link
        // and the fade shadow are shown.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = contentView.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    if (lineCount > 0) {
                        int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                        if (ellipsisCount > 0) {
                            showMoreView.setVisibility(View.VISIBLE);
                            shadowView.setVisibility(View.VISIBLE);
                        } else {
                            showMoreView.setVisibility(View.GONE);
                            shadowView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Expanding sets an unlimited line count and hides the shadow. Collapsing goes back to 10
        // lines and shows the shadow again. The label is flipped and written after each tap.
        showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMoreLabel == "收起") {
                    contentView.setMaxLines(10);
                    contentView.requestLayout();

                    showMoreLabel = "显示更多";
                    shadowView.setVisibility(View.VISIBLE);
                } else if (showMoreLabel == "显示更多") {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.requestLayout();

                    showMoreLabel = "收起";
                    shadowView.setVisibility(View.GONE);
                }

                showMoreView.setText(showMoreLabel);
            }
        });

        // A null join count is shown as "已报名(0)".
        signUpPerson.setText("已报名(" + (activeDetail.getJoinPeopleNum() == null ? 0 : activeDetail.getJoinPeopleNum()) + ")");

        // Passing false sets the like icon and counts without the tap animation.
        showPraiseState(false, activeDetail.isPraise(), activeDetail.getPraiseCount());

        bottomLayout.setVisibility(View.VISIBLE);

        showMembers(activeDetail.getJoinUsers());

        updateActiveButton(activeDetail);

        LoadingDialog.dismissLoading(context);
    }

    /**
     * Activity sign-up closes at the activity end time, compared to the millisecond. An open
     * activity shows the joined or sign-up state, and a closed or undated one shows registration
     * ended and hides chat.
     */
    private void updateActiveButton(HomeActiveDetailModel detailModel) {
        Date deadline = detailModel.getActivityEndTime();
        boolean joined = detailModel.isJoinActive();

        if (isWithinDeadline(new Date(), deadline, false)) {
            if (joined) {
                submitButton.setText("已报名");
                submitButton.setBackgroundResource(R.drawable.bg_gray);
            } else {
                submitButton.setText("立即报名");
                submitButton.setBackgroundResource(R.drawable.bg_help);
            }
        } else {
            chatButton.setVisibility(View.INVISIBLE);
            submitButton.setText("报名已结束");
            submitButton.setBackgroundResource(R.drawable.bg_gray);
        }
    }

    /**
     * Applies the same end-time rule as updateActiveButton, but to a volunteer post's join flag.
     */
    private void updateVolunteerButton(CommExtend detailModel) {
        Date deadline = detailModel.getActivityEndTime();
        boolean joined = detailModel.isJoinTheActive();

        if (isWithinDeadline(new Date(), deadline, false)) {
            if (joined) {
                submitButton.setText("已报名");
                submitButton.setBackgroundResource(R.drawable.bg_gray);
            } else {
                submitButton.setText("立即报名");
                submitButton.setBackgroundResource(R.drawable.bg_help);
            }
        } else {
            chatButton.setVisibility(View.INVISIBLE);
            submitButton.setText("报名已结束");
            submitButton.setBackgroundResource(R.drawable.bg_gray);
        }
    }

    /**
     * For dataType 1 the deadline is the push date, open through 23:59:59 of that day. Otherwise
     * it is the activity start time, to the millisecond. For example, a push date of today 09:00
     * is still open at 18:00, while a start of 14:00 is closed at 15:00.
     */
    private void updateSignUpButton(CommExtend detailModel) {
        Date now = new Date();
        boolean joined = detailModel.isJoinTheActive();

        boolean today = true;
        Date deadline;
        if (detailModel.getDataType() != null && detailModel.getDataType() == 1) {
            deadline = detailModel.getPushDate();
            today = true;
        } else {
            deadline = detailModel.getActivityStartTime();
            today = false;
        }

        if (isWithinDeadline(now, deadline, today)) {
            if (joined) {
                submitButton.setText("已报名");
                submitButton.setBackgroundResource(R.drawable.bg_gray);
            } else {
                submitButton.setText("立即报名");
                submitButton.setBackgroundResource(R.drawable.bg_help);
            }
        } else {
            chatButton.setVisibility(View.INVISIBLE);
            submitButton.setText("报名已结束");
            submitButton.setBackgroundResource(R.drawable.bg_gray);
        }
    }

    /**
     * Stores the model in the tag, binds the header, and then sets button visibility. Button
     * visibility uses the intent's push type, while bindCommHeader branches on the model's own
     * push type. The share entry list here also includes type 12.
     */
    private void showCommDetail(CommExtend commExtend) {
        dataView.setTag(commExtend);

        if (commExtend.getPushType() != null &&
                (commExtend.getPushType() == 1 || commExtend.getPushType() == 2
                        || commExtend.getPushType() == 3 || commExtend.getPushType() == 5 || commExtend.getPushType() == 7
                        || commExtend.getPushType() == 8 || commExtend.getPushType() == 12 || commExtend.getPushType() == 9)) {
            moreLayout.setVisibility(View.VISIBLE);
        }

        try {
            if (commExtend == null) {
                ToastUtil.showToast(context, "该信息不存在或已被删除");
                finish();
            } else {
                //绑定头部数据
                bindCommHeader(commExtend);

                // The poster cannot chat with or act on their own post. Types 4, 6, 5 and 7 show
                // no buttons to anyone, and type 3 sets up the help button.
                if (commExtend.getUserId() == SpUtils.getLong(this, "userId", 0L)) {
                    //隐藏按钮
                    if (chatButton != null) {
                        chatButton.setVisibility(View.INVISIBLE);
                    }
                    if (submitButton != null) {
                        submitButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (chatButton != null) {
                        chatButton.setVisibility(View.VISIBLE);
                    }
                    if (submitButton != null) {
                        submitButton.setVisibility(View.VISIBLE);
                    }

                    if (pushType == 4 || pushType == 6 || pushType == 5 || pushType == 7) {
                        if (submitButton != null) {
                            submitButton.setVisibility(View.INVISIBLE);
                        }

                        if (chatButton != null) {
                            chatButton.setVisibility(View.INVISIBLE);
                        }
                    } else if (pushType == 3) {
                        //更新互助按钮状态
                        updateHelpButton(commExtend);
                    }
                }

                // For type 7 the address is shown when present; without one, the name is shown
                // instead, and when the name is empty too the location row is hidden. This runs
                // after bindCommHeader, which assigns numLayout and hides the address for type 7.
                if (pushType == 7) {
                    if (!TextUtils.isEmpty(commExtend.getAddress()) && !"".equals(commExtend.getAddress())) {
                        locationView.setVisibility(View.VISIBLE);
                        addressView.setVisibility(View.VISIBLE);
                        addressView.setText(commExtend.getAddress());
                    } else if (TextUtils.isEmpty(commExtend.getName())) {
                        numLayout.setVisibility(View.GONE);
                        locationView.setVisibility(View.GONE);
                    } else {
                        numLayout.setVisibility(View.VISIBLE);
                        addressView.setVisibility(View.VISIBLE);
                        addressView.setText(commExtend.getName());
                    }
                }

                if (firstLoad) {
                    //加载评论
                    loadComments();
                }
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);

            e.printStackTrace();
        }
    }

    /**
     * Binds the community header. It first hides every optional section, then shows the ones that
     * fit the model's push type. Because it runs again on each reload, the reset keeps sections
     * from an earlier state from lingering.
     */
    private void bindCommHeader(CommExtend commExtend) {
        LinearLayout otherLayout = (LinearLayout) headerView.findViewById(R.id.ll_other);
        normalHeadLayout = (LinearLayout) headerView.findViewById(R.id.ll_head_normal);
        LinearLayout priceLayout = (LinearLayout) headerView.findViewById(R.id.ll_price);
        numLayout = (LinearLayout) headerView.findViewById(R.id.ll_num);
        LinearLayout volunteerLayout = (LinearLayout) headerView.findViewById(R.id.ll_volunteer_show);
        LinearLayout voiceLayout = (LinearLayout) headerView.findViewById(R.id.ll_voice);

        scanNumView = (TextView) headerView.findViewById(R.id.tv_scan_num);
        CommonSoundItemView soundItemView = (CommonSoundItemView) headerView.findViewById(R.id.pp_sound_item_view);
        TextView moneyView = (TextView) headerView.findViewById(R.id.tv_money);

        volunteerLayout.setVisibility(View.GONE);
        normalHeadLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        moneyView.setVisibility(View.GONE);
        numLayout.setVisibility(View.GONE);

        //语音
        if (TextUtils.isEmpty(commExtend.getAudioUrl())) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            AudioEntity audioEntity = new AudioEntity();
            audioEntity.setUrl(commExtend.getAudioUrl());
            soundItemView.setSoundData(audioEntity);
            voiceLayout.setVisibility(View.VISIBLE);
        }

        // Bulletins (9) and volunteer posts (11) use the other-layout block, and volunteer posts
        // also get the sign-up button. Other types use the normal author block, and type 1 with
        // dataType 0 also shows borrow details with null amounts shown as 0.
        if (commExtend.getPushType() == 9) {
            //公告
            otherLayout.setVisibility(View.VISIBLE);
        } else if (commExtend.getPushType() == 11) {
            //义工
            otherLayout.setVisibility(View.VISIBLE);
            volunteerLayout.setVisibility(View.VISIBLE);

            chatButton.setVisibility(View.INVISIBLE);

            updateVolunteerButton(commExtend);
        } else {
            if (commExtend.getPushType() == 1) {
                if (commExtend.getDataType() == 0) {
                    //显示价格标签
                    moneyView.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);

                    LinearLayout deliveryLayout = (LinearLayout) headerView.findViewById(R.id.ll_goods_info);
                    deliveryLayout.setVisibility(View.VISIBLE);

                    TextView deliveryPOint = (TextView) headerView.findViewById(R.id.tv_jiaofudidian);
                    TextView deliveryTime = (TextView) headerView.findViewById(R.id.tv_jiaofushijian);
                    TextView valuation = (TextView) headerView.findViewById(R.id.tv_wupin_yajin);
                    TextView rent = (TextView) headerView.findViewById(R.id.tv_wupinfeiyong);

                    deliveryPOint.setText(commExtend.getDeliveryPoint());
                    deliveryTime.setText(commExtend.getDeliveryTime());
                    valuation.setText((commExtend.getValuation() == null ? "0" : commExtend.getValuation()) + "元");
                    rent.setText((commExtend.getRent() == null ? "0" : commExtend.getRent()) + "元/天");
                }

                normalHeadLayout.setVisibility(View.VISIBLE);
            } else {
                normalHeadLayout.setVisibility(View.VISIBLE);
            }
        }

        // Type 6 never shows the author block, whatever the branches above chose.
        if (pushType == 6) {
            normalHeadLayout.setVisibility(View.GONE);
        }

        // The count row is shown only when the screen was opened from a report, overriding the
        // earlier choices. showCommDetail may still change it for type 7.
        if (reportFlag) {
            numLayout.setVisibility(View.VISIBLE);
        } else {
            numLayout.setVisibility(View.GONE);
        }

        // A second pass by model type sets up the action area. Help posts show the price, lendable
        // goods get the borrow button, other type 1 posts lose the submit button, and type 2 shows
        // its meetup section.
        if (commExtend.getPushType() == 3) {
            //互助
            moneyView.setVisibility(View.VISIBLE);
        } else if (commExtend.getPushType() == 1) {
            if (commExtend.getDataType() != null && commExtend.getDataType() == 0) {
                //更新借用按钮
                updateBorrowButton(commExtend);
            } else {
                submitButton.setVisibility(View.GONE);
            }
        } else if (commExtend.getPushType() == 2) {
            LinearLayout yuebaLayout = (LinearLayout) headerView.findViewById(R.id.ll_yueba);
            yuebaLayout.setVisibility(View.VISIBLE);
            TextView yuebaSort = (TextView) headerView.findViewById(R.id.tv_yueba_sort);
            ImageView yuebaSortImg = (ImageView) headerView.findViewById(R.id.img_yueba_sort);
            TextView yuebaTime = (TextView) headerView.findViewById(R.id.tv_yueba_time);
            TextView yuebaAddress = (TextView) headerView.findViewById(R.id.tv_yueba_address);
            LinearLayout yuebaAddressLayout = (LinearLayout) headerView.findViewById(R.id.ll_yueba_address);

            ImageLoaderUtil.displayImage2(context, commExtend.getSortImg(), yuebaSortImg);
            yuebaSort.setText(commExtend.getShowSort());

            // The date is formatted like "03月15日  下午 02:30", because aa gives the morning or
            // afternoon marker in the zh locale. If anything here throws, such as a null date, the
            // rest of this block, including the button setup, is skipped.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  aa hh:mm", new Locale("zh"));
                Date date = null;

                if (commExtend.getDataType() != null && commExtend.getDataType() == 1) {
                    date = commExtend.getPushDate();
                } else {
                    date = commExtend.getActivityStartTime();
                }

                yuebaTime.setText(formatter.format(date));

                if (commExtend.getDataType() != null && commExtend.getDataType() == 1) {
                    yuebaAddressLayout.setVisibility(View.GONE);
                } else {
                    yuebaAddressLayout.setVisibility(View.VISIBLE);
                }

                yuebaAddress.setText(commExtend.getAddress());

                chatButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);

                //更新报名按钮
                updateSignUpButton(commExtend);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The bottom bar is shown only once a detail has been bound.
        bottomLayout.setVisibility(View.VISIBLE);

        //加载用户头像
        final CircleImageView portrait = (CircleImageView) headerView.findViewById(R.id.c_img_user_portrait);
        TextView userName = (TextView) headerView.findViewById(R.id.tv_user_info);
        TextView pushDate = (TextView) headerView.findViewById(R.id.tv_push_date);
        TextView titleView = (TextView) headerView.findViewById(R.id.tv_title);
        TextView contentView = (TextView) headerView.findViewById(R.id.tv_content);
        TextView nameView = (TextView) headerView.findViewById(R.id.tv_nickname);
        TextView pushDateView = (TextView) headerView.findViewById(R.id.tv_push_date_other);
        LinearLayout contentImagesLayout = (LinearLayout) headerView.findViewById(R.id.ll_img);
        TextView dingjiaView = (TextView) headerView.findViewById(R.id.tv_dingjia);
        TextView yajinView = (TextView) headerView.findViewById(R.id.tv_yajin);

        if (!TextUtils.isEmpty(commExtend.getPhotoUrl())) {
            ImageLoaderUtil.displayImage2(CommListDetailActivity.this, commExtend.getPhotoUrl(), portrait);
        } else {
            portrait.setImageResource(R.mipmap.pic_heads_def);
        }

        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PersonalHomeActivity.class);
                i.putExtra("M_ID", commExtend.getUserId());
                startActivity(i);
            }
        });

        userName.setText(commExtend.getShowUser());
        pushDate.setText(AppUtils.formatTimeAgo(commExtend.getPushDate()));
        moneyView.setText("¥ " + (commExtend.getValuation() == null ? "0" : commExtend.getValuation()));

        titleView.setText(commExtend.getPushTitle());

        if (contentView != null) {
            contentView.setText(commExtend.getPushContent());
        }

        nameView.setText(commExtend.getNickname());

        pushDateView.setText(AppUtils.formatTimeAgo(commExtend.getPushDate()));

        // A null scope setting counts as 3. Values 2, 3 and 4 map to city-wide, this neighbourhood
        // and this street, and any other value shows unrestricted. For example, null shows "本小区内".
        Integer commSetting = commExtend.getCommSetting() == null ? 3 : commExtend.getCommSetting();

        if (commExtend.getPushType() == 7) {
            addressView.setVisibility(View.GONE);
        }

        if (commSetting == 2) {
            addressView.setText("支持同城");
        } else if (commSetting == 3) {
            addressView.setText("本小区内");
        } else if (commSetting == 4) {
            addressView.setText("本街道内");
        } else {
            addressView.setText("不限");
        }

        //显示评论数
        showCommentNum(commExtend.getCommentCount());

        showChatNum(commExtend.getChatCount());

        dingjiaView.setText("定价:" + (commExtend.getValuation() == null ? 0 : commExtend.getValuation()) + "元");
        yajinView.setText("押金" + (commExtend.getValuation() == null ? 0 : commExtend.getValuation()) + "元");

        contentImagesLayout.setVisibility(View.GONE);

        // Images come as one comma-separated URL string; the image row stays hidden when that
        // string is empty.
        if (!TextUtils.isEmpty(commExtend.getFileUrls())) {
            String[] showUrls = commExtend.getFileUrls().split(",");
            if (showUrls != null && showUrls.length > 0) {
                contentImagesLayout.setVisibility(View.VISIBLE);
                //展示图片
                displayImages(contentImagesLayout, showUrls, 2);
            }
        }

        showPraiseState(false, commExtend.isPraise(), commExtend.getPraiseCount());

        showScanNum(commExtend.getSacnCount());

        // Volunteer posts (type 11) show the attend/sign-in count instead of the content text.
        if (pushType == 11) {
            //刷新报名数
            updateSignNum();

            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }

        // The bulletin page is loaded by the post's id into the WebView created in onCreate,
        // replacing whatever contentLayout held.
        if (pushType == 9) {
            contentLayout.removeAllViews();
            webView.loadUrl("https://bulletin.example/contentBulletin?informationId=" + commExtend.getInfomationPushId());
            contentLayout.addView(webView);
        }

        LoadingDialog.dismissLoading(context);
    }

    /**
     * Returns true only if both dates are non-null and the deadline has not passed. If today is
     * false, it compares now to the deadline to the millisecond. If today is true, the check
     * passes while now is at or before 23:59:59 of the deadline's day. For example, a deadline of
     * 10:00 today passes at 20:00, but a deadline of yesterday
     * fails. A null date or any exception gives false, which the callers show as
     * registration closed.
     */
    private boolean isWithinDeadline(Date now, Date deadline, boolean today) {
        if (now != null && deadline != null) {
            try {
                if (today) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(deadline);
                    // Builds 23:59:59 of the deadline's day. The milliseconds are not cleared by
                    // set(), so they keep the deadline's value.
                    c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                    if (now.getTime() <= c.getTime().getTime()) {
                        return true;
                    }
                } else {
                    if (now.getTime() <= deadline.getTime()) {
                        return true;
                    }
                }

                return false;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Maps share state to the borrow button. Null or 0 offers borrowing, 1 offers a return
     * request, 2 means borrowed by someone else, and 3 means a return was already requested; the
     * last two are gray. Any other value leaves the button as it was.
     */
    private void updateBorrowButton(CommExtend c) {
        try {
            if (c.getShareState() == null || c.getShareState() == 0) {
                //申请借用
                submitButton.setText("立即借用");
                submitButton.setBackgroundResource(R.drawable.bg_help);
            } else if (c.getShareState() == 1) {
                submitButton.setText("申请归还");
                submitButton.setBackgroundResource(R.drawable.bg_help);
            } else if (c.getShareState() == 2) {
                submitButton.setText("已被借用");
                submitButton.setBackgroundResource(R.drawable.bg_gray);
            } else if (c.getShareState() == 3) {
                submitButton.setText("已申请归还");
                submitButton.setBackgroundResource(R.drawable.bg_gray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows "attended/signed-in" from the tagged volunteer model, with nulls as 0, for example
     * "3/0". Any failure, such as the tag not holding a CommExtend, shows "0/0".
     */
    private void updateSignNum() {
        TextView joinSignNum = (TextView) headerView.findViewById(R.id.tv_join_sign_num);
        try {
            CommExtend commExtend = (CommExtend) dataView.getTag();
            if (joinSignNum != null && commExtend != null) {
                joinSignNum.setText((commExtend.getAttendNum() == null ? 0 : commExtend.getAttendNum()) + "/" + (commExtend.getSignInNum() == null ? 0 : commExtend.getSignInNum()));
            }
        } catch (Exception e) {
            if (joinSignNum != null) {
                joinSignNum.setText("0" + "/" + "0");
            }
        }
    }

    /**
     * A null count shows 0. Only the views that the current layout assigned are updated.
     */
    private void showScanNum(Integer sacnCount) {
        if (scanNumView != null) {
            scanNumView.setText("" + (sacnCount == null ? 0 : sacnCount));
        }

        if (scanNumBottom != null) {
            scanNumBottom.setText("" + (sacnCount == null ? 0 : sacnCount));
        }
    }

    /**
     * Writes the comment count to the header badge and to the "留言·n" label, with null as 0. Any
     * failure is caught and printed.
     */
    @SuppressLint("SetTextI18n")
    private void showCommentNum(Integer commentCount) {
        try {
            TextView commentNum = (TextView) headerView.findViewById(R.id.tv_comment_num);
            TextView commentNumShow = (TextView) headerView.findViewById(R.id.tv_comment_num_show);
            commentNum.setText(commentCount == null ? "0" : (commentCount + ""));
            commentNumShow.setText("留言·" + (commentCount == null ? 0 : commentCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the parameter name, this shows the chat count. Null shows as 0.
     */
    private void showChatNum(Integer commentCount) {
        try {
            TextView chatNumShow = (TextView) headerView.findViewById(R.id.tv_chat_num);
            chatNumShow.setText(commentCount == null ? "0" : (commentCount + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on help posts (model type 3). Those with dataType 1 get no button; the others show
     * helped (gray) or help now.
     */
    private void updateHelpButton(CommExtend commExtend) {
        if (commExtend.getPushType() == 3) {
            if (commExtend.getDataType() != null && commExtend.getDataType() == 1) {
                //不显示帮助按钮
                submitButton.setVisibility(View.GONE);
            } else {
                if (commExtend.isHelpState()) {
                    submitButton.setText("已被帮助");
                    submitButton.setBackgroundResource(R.drawable.bg_gray);
                } else {
                    submitButton.setText("立即帮助");
                    submitButton.setBackgroundResource(R.drawable.bg_help);
                }
            }
        }
    }

    /**
     * With practice true, the icon plays a bounce from 1x to 1.5x and back over 1000 ms, and the
     * counts are left alone. Otherwise the icon follows isPraise and both count views present are
     * updated, with null shown as 0.
     */
    @SuppressLint("SetTextI18n")
    private void showPraiseState(boolean practice, boolean isPraise, Integer praiseCount) {
        if (practice) {

            likeImage.setImageResource(R.mipmap.pic_like_praise);

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(likeImage, "scaleX", 1f, 1.5f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(likeImage, "scaleY", 1f, 1.5f, 1f);
            AnimatorSet animator = new AnimatorSet();
            animator.play(animator1).with(animator2);
            animator.setDuration(1000);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();

        } else {
            if (isPraise) {
                likeImage.setImageResource(R.mipmap.pic_like_praise);
            } else {
                likeImage.setImageResource(R.mipmap.pic_like_normal);
            }

            //显示点赞数
            TextView praiseNum = (TextView) headerView.findViewById(R.id.tv_praise_num);

            praiseCountBottom = (TextView) findViewById(R.id.tv_praise_num_b);

            if (praiseCountView != null) {
                praiseCountView.setText("(" + (praiseCount == null ? 0 : praiseCount) + ")");
            }

            if (praiseCountBottom != null) {
                praiseCountBottom.setText("" + (praiseCount == null ? 0 : praiseCount));
            }
        }
    }

    /**
     * Dispatches clicks by view id. The whole body is in a try block, so any failure is printed
     * instead of crashing the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.ll_comment || v.getId() == R.id.ll_comment_b) {
                showCommentPopup(false, null, infoId, null, null, null);
            } else if (v.getId() == R.id.ll_praise || v.getId() == R.id.ll_praise_b) {
                //点赞
                Object ccc = dataView.getTag();
                if (ccc != null) {
                    boolean state;
                    if (ccc instanceof CommExtend) {
                        CommExtend c = (CommExtend) ccc;
                        state = c.isPraise();
                    } else if (ccc instanceof HomeActiveDetailModel) {
                        HomeActiveDetailModel c = (HomeActiveDetailModel) ccc;
                        state = c.isPraise();
                    } else {
                        return;
                    }

                    if (state) {
                        startRequestById(infoId + "", 25);
                    } else {
                        showPraiseState(true, false, 0);
                        if (v.getId() == R.id.ll_praise_b) {
                            new TipPopupHelper().showPopup(this, praiseCountBottom);
                        } else {
                            new TipPopupHelper().showPopup(this, praiseCountView);
                        }
                        startRequestById(infoId + "", 24);
                    }
                } else {
                    ToastUtil.showToast(context, "请求参数错误");
                }
            } else if (v.getId() == R.id.btn_chat) {
                //聊天
                Object ccc = dataView.getTag();
                if (ccc != null && ccc instanceof CommExtend) {
                    CommExtend c = (CommExtend) ccc;
                    startChat(c);
                } else {
                    return;
                }
            } else if (v.getId() == R.id.btn_submit) {
                //互助
                Object ccc = dataView.getTag();
                if (ccc != null) {
                    if (ccc instanceof HomeActiveDetailModel) {
                        HomeActiveDetailModel model = (HomeActiveDetailModel) ccc;

                        // A second sign-up is blocked. SignUpActivity is started for result 215,
                        // and onActivityResult reloads the detail when it returns that code.
                        if (model.getPushType() == 8 || pushType == 5) {
                            if (model.isJoinActive()) {
                                //不能重复参与
                                return;
                            }

                            boolean withinDeadline = isWithinDeadline(new Date(), model.getActivityEndTime(), false);
                            if (withinDeadline) {
                                Intent i = new Intent(context, SignUpActivity.class);
                                i.putExtra("M_ID", model.getInfomationPushId());
                                startActivityForResult(i, 215);
                            } else {
                                ToastUtil.showToast(context, "活动已结束，不能报名");
                            }
                        }
                    } else if (ccc instanceof CommExtend) {
                        CommExtend c = (CommExtend) ccc;

                        // Lendable goods: with no share state, or state 0, the eligibility check
                        // (72) starts under a loading dialog. With state 1 and a borrow id, a
                        // confirmed dialog asks to return through 73. Other states do nothing.
                        if (c.getPushType() == 1 && c.getDataType() == 0) {
                            //物品借用
                            if (c.getShareState() == null || c.getShareState() == 0) {
                                //申请借用
                                LoadingDialog.showLoading(context);
                                startRequestById(infoId + "", 72);
                            } else if (c.getShareState() == 1) {
                                if (c.getBorrowId() == null) {
                                    return;
                                }

                                //申请归还
                                showPopupDialog(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Dialog owner, boolean confirm) {
                                        if (confirm) {
                                            LoadingDialog.showLoading(context);
                                            startRequestById(c.getBorrowId() + "", 73);
                                        }
                                    }
                                }).setContent("是否申请归还？").setTwoButtons(true).show();
                            } else {
                                return;
                            }
                        } else if (c.getPushType() == 3) {
                            if (c.isHelpState()) {
                                //不能重复帮助
                                return;
                            }

                            showPopupDialog(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog owner, boolean confirm) {
                                    if (confirm) {
                                        LoadingDialog.showLoading(context);
                                        startRequestById(infoId + "", 77);
                                    }
                                }
                            }).setTwoButtons(true).setContent("是否确认帮助？").show();
                        } else if (c.getPushType() == 11) {
                            if (c.isJoinTheActive()) {
                                //不能重复参与
                                return;
                            }

                            signUpVolunteer(c.getInfomationPushId());
                        } else if (c.getPushType() == 2) {
                            if (c.isJoinTheActive()) {
                                //不能重复参与
                                return;
                            }

                            Date deadline = c.getActivityStartTime();
                            boolean today = false;

                            if (c.getDataType() != null && c.getDataType() == 1) {
                                deadline = c.getPushDate();
                                today = true;
                            }

                            boolean withinDeadline = isWithinDeadline(new Date(), deadline, today);
                            if (withinDeadline) {
                                Intent i = new Intent(context, SignUpActivity.class);
                                i.putExtra("M_ID", c.getInfomationPushId());
                                startActivityForResult(i, 215);
                            } else {
                                ToastUtil.showToast(context, "活动已结束，不能报名");
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "请求参数错误");
                }
            } else if (v.getId() == R.id.ll_sign_up_all) {
                //查看所有活动参与人员
                Intent i = new Intent(context, MoreMembersActivity.class);
                i.putExtra("M_TITLE", "活动成员");
                i.putExtra("M_ID", infoId);
                i.putExtra("M_MEMBER_TYPE", 2);
                startActivity(i);
            } else if (v.getId() == moreLayout.getId()) {
                // Despite its name, this opens the share flow.
                isFastClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs up only when the post's id equals the id this screen was opened with. Long.equals
     * compares values, so 15L matches 15L; a mismatch or a null id shows a parameter error.
     */
    private void signUpVolunteer(Long pushId) {
        if (!infoId.equals(pushId)) {
            ToastUtil.showToast(context, "参数错误");
            return;
        }

        LoadingDialog.showLoading(context);
        startRequestById(infoId + "", 79);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Results are only acted on when the result code equals the request code. For 209, a posted
     * comment, the header shows the stored comment count plus one; for example, a stored 4 shows
     * 5.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 209 && resultCode == 209) {
                //评论成功 更新评论数
                Object ccc = dataView.getTag();
                if (ccc instanceof CommExtend) {
                    CommExtend c = (CommExtend) ccc;
                    Integer commentCount = c.getCommentCount() == null ? 0 : c.getCommentCount();
                    showCommentNum(commentCount + 1);
                } else if (ccc instanceof HomeActiveDetailModel) {
                    HomeActiveDetailModel d = (HomeActiveDetailModel) ccc;
                }
            } else if (requestCode == 210 && resultCode == 210) {
                //借用成功
                Object ccc = dataView.getTag();
                if (ccc instanceof CommExtend) {
                    CommExtend c = (CommExtend) ccc;
                    c.setShareState(1);
                    dataView.setTag(c);
                    updateBorrowButton(c);
                }
            } else if (requestCode == 215 && resultCode == 215) {
                //报名成功
                loadDetail();

                Object ccc = dataView.getTag();
                if (ccc instanceof CommExtend) {
                    CommExtend c = (CommExtend) ccc;
                    c.setJoinTheActive(true);
                    dataView.setTag(c);

                    updateSignUpButton(c);
                } else if (ccc instanceof HomeActiveDetailModel) {
                    HomeActiveDetailModel d = (HomeActiveDetailModel) ccc;
                    d.setJoinActive(true);
                    dataView.setTag(d);

                    updateActiveButton(d);
                }
            }

            // Images picked for a comment come back under 1010. The compressed path is used when
            // one exists, and the list goes to the most recently opened comment dialog.
            if (requestCode == 1010 && data != null) {
                try {
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> list = new ArrayList<>();
                    for (LocalMedia image : images) {
                        if (image.isCompressed()) {
                            list.add(image.getCompressPath());
                        } else {
                            list.add(image.getPath());
                        }
                    }

                    if (this.imagePicker != null) {
                        imagePicker.addImages(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an info card for the chat from the post: the title, or the content when the title is
     * empty; the first image URL; the poster's photo; and the share, type and price fields. It
     * then opens a private conversation with the poster's user id as the target and showUser as
     * the title.
     */
    private void startChat(CommExtend comm) {
        LChatOwner owner = new LChatOwner();
        owner.setInformationId(comm.getInfomationPushId());
        owner.setName(TextUtils.isEmpty(comm.getPushTitle()) ? comm.getPushContent() : comm.getPushTitle());

        owner.setShowUser(comm.getShowUser());

        String imageUrl = "";
        if (!TextUtils.isEmpty(comm.getFileUrls())) {
            String[] shows = comm.getFileUrls().split(",");
            if (shows != null && shows.length > 0) {
                imageUrl = shows[0];
            }
        }

        if (!TextUtils.isEmpty(comm.getPhotoUrl())) {
            owner.setPhotoUrl(comm.getPhotoUrl());
        }

        owner.setImgUrl(imageUrl);

        owner.setShareState(comm.getShareState());
        owner.setPushType(comm.getPushType());
        owner.setDataType(comm.getDataType());

        owner.setValuation(comm.getValuation());

        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO_OWNER", owner);

        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, comm.getUserId() + "", comm.getShowUser(), bundle);
    }

    /**
     * Gates sharing by model type. Community posts of types 1, 2, 3, 5, 6, 7, 8 and 9 and
     * activities of types 1, 2, 3, 5, 7 and 8 open the share picker for result 211. Other or null
     * types get a one-button unsupported dialog.
     */
    public void isFastClick() {
        try {
            Object ccc = dataView.getTag();
            if (ccc instanceof CommExtend) {
                CommExtend c = (CommExtend) ccc;

                if (c.getPushType() == null ||
                        !(c.getPushType() == 1 || c.getPushType() == 2
                                || c.getPushType() == 3 || c.getPushType() == 5 || c.getPushType() == 7
                                || c.getPushType() == 8 || c.getPushType() == 9 || c.getPushType() == 6)) {
                    ConfirmDialog dialog = showPopupDialog(null);
                    dialog.setContent("暂不支持分享该内容").setTwoButtons(false).show();
                    return;
                }

                Intent i = new Intent(context, SelectShareTypeActivity.class);
                i.putExtra("M_ID", infoId);
                startActivityForResult(i, 211);
            } else if (ccc instanceof HomeActiveDetailModel) {
                HomeActiveDetailModel c = (HomeActiveDetailModel) ccc;

                if (c.getPushType() == null ||
                        !(c.getPushType() == 1 || c.getPushType() == 2
                                || c.getPushType() == 3 || c.getPushType() == 5 || c.getPushType() == 7
                                || c.getPushType() == 8)) {
                    ConfirmDialog dialog = showPopupDialog(null);
                    dialog.setContent("暂不支持分享该内容").setTwoButtons(false).show();
                    return;
                }

                Intent i = new Intent(context, SelectShareTypeActivity.class);
                i.putExtra("M_ID", infoId);
                startActivityForResult(i, 211);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is kept in imagePicker so onActivityResult can pass picked images to it.
     */
    private void showCommentPopup(boolean reply, String userName, Long infoId, Long parentId, Long commentId, Long toCommentId) {
        imagePicker = new CommentDialog(rootView, context, this, reply, userName, infoId, parentId, commentId, toCommentId);
        imagePicker.show();
    }

    /**
     * Configures the WebView used for bulletins: JavaScript, DOM storage, geolocation, app cache
     * and multiple windows. The cache mode is chosen once, here, from the network state at
     * creation: online loads normally, offline prefers the cache.
     */
    protected View createWebView() {
        webView = (WebView) LayoutInflater.from(context).inflate(R.layout.web_view, null);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);//允许使用定位服务
        webView.getSettings().setJavaScriptEnabled(true);//允许使用js脚本
        //不显示webview自带的滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setAppCacheEnabled(true);

        //有网络时默认加载，无网络时优先使用缓存
        if (AppUtils.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // When the page finishes loading, the WebView is shown and the loading dialog dismissed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String p1) {
                //显示视图
                CommListDetailActivity.this.webView.setVisibility(View.VISIBLE);

                LoadingDialog.dismissLoading(context);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Asks the user before granting location to the origin. The false value means the
                // grant is not remembered.
                showPopupDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog owner, boolean confirm) {
                        callback.invoke(origin, confirm, false);
                    }
                }).setContent("是否允许 " + origin + " 获取您的位置？").setTwoButtons(true).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // On API 17 and above, media may play without a user gesture.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        return webView;
    }

    /**
     * The WebView is destroyed with the screen, after its child views are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
