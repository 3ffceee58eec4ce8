/*
 * Loads one assembly-hall item by the id passed in the launching Intent, binds it into a header
 * view, and lets the user vote for or against it, like it and comment on it. Each request the
 * activity starts goes through startRequestById with a numeric type; requestData builds the HTTP
 * call for that type and onDataUpdate dispatches the reply, so a successful vote (51/52) triggers
 * a fresh detail load (50) that rebinds the header and locks the vote buttons. The current detail
 * object is kept as the tag of dataView: loadDetail clears it, showDetail and bindVoteInfo set it,
 * and the click handlers read it. The comment list fragment is attached after the first successful
 * detail load, and picked images returned to onActivityResult go to the comment dialog opened
 * last.
 */
package com.company.shequ.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter.ImageAdapter;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.AssemblyHallExtend;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.CommentExtend;
import com.company.shequ.model.LInfoUpdate;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ActivityLayoutFixer;
import com.company.shequ.util.AppEventUtil;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CommentDialog;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AssemblyHallDetailActivity extends BaseActivity implements
        View.OnClickListener, QuickAdapterDelegate {
    private View rootView;
    /**
     * Item id from the "M_ID" extra; 0 means the extra was missing, and onCreate then closes the
     * screen instead of loading.
     */
    private Long infoId;
    /**
     * From the "M_COMMENT" extra; when true, the comment dialog is opened each time a detail reply
     * is bound, not only the first time.
     */
    private boolean showComment;
    /**
     * Holds the most recently opened comment dialog so onActivityResult can add picked images to
     * it; stays null until a dialog has been shown.
     */
    private CommentDialog commentDialog;
    private TextView supportCountView;
    private TextView oppositionCountView;
    private View headerView;
    private TextView auditTextView;
    private GifImageView likeImage;
    private LinearLayout commentLayout;
    private TextView scanCountView;
    /**
     * Its tag carries the currently bound AssemblyHallExtend, which acts as the screen's shared
     * state; a null tag means no detail is loaded yet.
     */
    private View dataView;
    /**
     * Guards showCommentList so the comment fragment is added only once, even though each vote
     * reloads the detail through showDetail.
     */
    private boolean firstLoad = true;
    private LinearLayout bottomLayout;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_assembly_hall_detail, null);
        setContentView(rootView);
        ActivityLayoutFixer.assistActivity(this);
        super.onActivityAttached(this);
        setTitleText("详情");

        isFastClick();
        // 接收系统运行时Intent传入参数
        infoId = getIntent().getLongExtra("M_ID", 0);
        showComment = getIntent().getBooleanExtra("M_COMMENT", false);
        String targetId = getIntent().getStringExtra("M_TARGET_ID");
        if (!TextUtils.isEmpty(targetId)) {
            AppEventUtil.handleTargetId(targetId);
        }

        // 如果未接收到参数，则报错关闭
        if (infoId == 0) {
            ToastUtil.showToast(context, "请求参数错误");
            // finish() does not stop onCreate, so the rest of the setup is kept in the else branch
            // to avoid touching views or requests with id 0.
            finish();
        } else {
            bottomLayout=(LinearLayout)findViewById(R.id.ll_bottom);

            // 访问后台，获取浏览数
            startRequestById(infoId + "", 16);

            // Inflated without a parent; it is returned from createHeaderView, and every header
            // widget below is looked up in this view rather than in the activity layout.
            headerView = LayoutInflater.from(context).inflate(
                    R.layout.head_assembly_hall_detail, null);

            ImageView more = (ImageView) super.findViewById(R.id.img_more);
            more.setImageResource(R.mipmap.icon_share_right);

            setMoreLayoutVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(this);
            supportCountView = headerView.findViewById(R.id.tv_support_count);
            oppositionCountView = headerView.findViewById(R.id.tv_opposition_count);
            auditTextView = headerView.findViewById(R.id.auditView);

            RecyclerView recyclerView = headerView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            honorAdapter = new ImageAdapter(null);
            recyclerView.setAdapter(honorAdapter);


            // Two-letter label whose first character and second character get separate colors
            // through the two spans, ranges 0-1 and 1-2.
            SpannableString styledText=new SpannableString("PK");
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff603f")),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#3e66fb")),1,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            pkTextView = headerView.findViewById(R.id.pk);
            supportLayout = headerView.findViewById(R.id.supportLayout);
            againstLayout = headerView.findViewById(R.id.againstLayout);
            supportView = headerView.findViewById(R.id.supportView);
            againstView = headerView.findViewById(R.id.againstView);
            supportCountTextView = headerView.findViewById(R.id.supperCountTextView);
            supportTextView = headerView.findViewById(R.id.supperTextView);
            againstCountTextView = headerView.findViewById(R.id.againstCountTextView);
            againstTextView = headerView.findViewById(R.id.againstTextView);
            supportLayout.setOnClickListener(this);
            againstLayout.setOnClickListener(this);
            pkTextView.setText(styledText);

            // Started last so all header fields above are assigned before the reply to type 50
            // reaches bindVoteInfo and bindHeader.
            loadDetail();
        }
    }

    /**
     * 初始化点赞、评论栏
     */
    private void isFastClick() {
        dataView = findViewById(R.id.view_data);

        // 绑定事件
        LinearLayout praiseLayout = (LinearLayout) findViewById(R.id.ll_praise);
        likeImage = (GifImageView) findViewById(R.id.gif_pic_like);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);

        likeImage.setImageResource(R.mipmap.pic_like_normal);

        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
    }

    private int pageIndex = 0;
    private int pageSize = 0;
    private ImageAdapter honorAdapter;

    @Override
    public Object requestData(int type, String param) throws Exception {
        if (type == 50) {
            return httpClient.request("api/assemblyHall/getAssHallInfo?infomationPushId=" + param, "", AssemblyHallExtend.class);
        } else if (type == 51 || type == 52) {
            // voteAgreen is true only for type 51; for example param "12" with type 52 gives
            // "?infomationPushId=12&voteAgreen=false".
            String url = "?infomationPushId=" + param + "&voteAgreen=" + (type == 51);
            return httpClient.request("api/assemblyHall/vote" + url, "", Object.class);
        } else if (type == 15) {
            String url = "api/InformationPush/infoDetails?infomationPushId=" + infoId;
            return httpClient.request(url, "", CommExtend.class);
        }
        return super.requestData(type, param);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDataUpdate(int type, Object object) {
        try {
            if (type == 50) {
                ResultJson<AssemblyHallExtend> resultJson = (ResultJson<AssemblyHallExtend>) object;
                if (resultJson.getCode() == 200) {
                    showDetail(resultJson.getData());
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } else if (type == 51 || type == 52) {
                ResultJson<Object> resultJson = (ResultJson<Object>) object;
                if (resultJson.getCode() == 200) {
                    // A successful vote does not patch the view locally; it reloads the whole
                    // detail, whose bindVoteInfo then shows the vote state and locks the buttons.
                    startRequestById(infoId + "", 50);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } else if (type == 16) {
                // Reply to the type 16 request started in onCreate; on success the count is
                // wrapped with the item id and broadcast as JSON under "SCAN_RECORD".
                ResultJson<Integer> resultJson = (ResultJson<Integer>) object;
                if (resultJson.getCode() == 200) {
                    LInfoUpdate lInfoUpdate = new LInfoUpdate();
                    lInfoUpdate.setInfoId(infoId);
                    lInfoUpdate.setScanCount(resultJson.getData());

                    if (scanCountView != null) {
                        scanCountView.setText("" + (resultJson.getData() != null ? resultJson.getData().intValue() : 0));
                    }
                    // 广播浏览记录更新
                    LocalBroadcastHelper.getInstance(context).sendWithData("SCAN_RECORD",
                            JsonUtils.toJson(lInfoUpdate));
                }
            } else if (type == 24 || type == 25) {
                ResultJson<Integer> resultJson = (ResultJson<Integer>) object;
                if (resultJson.getCode() == 200) {
                    // 停止等待
                    LoadingDialog.dismissLoading(context);

                    // 从详情中获取对象
                    Object tag = dataView.getTag();
                    if (tag instanceof AssemblyHallExtend) {
                        AssemblyHallExtend detail = (AssemblyHallExtend) tag;
                        // Type 24 marks the item as liked and 25 as unliked, and the server's
                        // reply data becomes the new like count.
                        detail.setPraise(type == 24);
                        detail.setPraiseCount(resultJson.getData());

                        if (detail != null) {
                            if (type == 25)  // 取消赞
                            {
                                updatePraise(false,
                                        detail.isPraise(), detail.getPraiseCount());
                            } else                                 // 添加赞，动画执行完才更新
                            {
                                // The like animation started in onClick runs for 1000 ms, so the
                                // icon and count are refreshed only after the same delay to avoid
                                // interrupting it; an unlike has no animation and updates at once.
                                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePraise(false,
                                                detail.isPraise(), detail.getPraiseCount());
                                    }
                                }, 1000);
                            }
                        }

                        // Notifies other local listeners that the list data changed, then stores
                        // the updated object back as the current detail.
                        LocalBroadcastHelper.getInstance(context).send("UPDATE_LIST");
                        dataView.setTag(detail);
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    /**
     * 绑定详情到界面展示
     */
    private void showDetail(AssemblyHallExtend detail) {
        dataView.setTag(detail);
        try {
            if (detail == null) {
                LoadingDialog.dismissLoading(context);
                ToastUtil.showToast(context, "不存在的议事厅或已被删除");
                finish();
            } else {
                bindHeader(detail);
                bindVoteInfo(detail);

                if (firstLoad) {
                    showCommentList();
                    firstLoad = false;
                }
                if (showComment) {
                    // Called on every successful detail load while showComment is true, so a vote
                    // reload opens the dialog again.
                    showCommentDialog(false, null, infoId, null, null, null);
                }
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
        }
    }

    @SuppressLint("Range")
    private void bindVoteInfo(AssemblyHallExtend detail) {
        supportCountTextView.setText(detail.getSupportCount() == null ? "0" : detail.getSupportCount() + "");
        againstCountTextView.setText(detail.getOppositionCount() == null ? "0" : detail.getOppositionCount() + "");
        // Both bars use width 0 with count + 1 as layout weight, so they split the row by votes;
        // for example 3 supports and 0 against gives weights 4 and 1, an 80/20 split, and a null
        // or zero count still leaves a visible bar.
        supportView.setLayoutParams(new LinearLayout.LayoutParams(0, QMUIDisplayHelper.dpToPx(10),
                detail.getSupportCount() == null ? 1 : detail.getSupportCount() + 1));
        againstView.setLayoutParams(new LinearLayout.LayoutParams(0, QMUIDisplayHelper.dpToPx(10),
                detail.getOppositionCount() == null ? 1 : detail.getOppositionCount() + 1));
        dataView.setTag(detail);
        // A non-null userVote means the user already voted: true marks support, false marks
        // opposition, and either case disables both buttons.
        if (detail.getUserVote() != null) {
            if (detail.getUserVote()) {
                supportTextView.setText("已支持");
                lockVote();
            } else {
                againstTextView.setText("已反对");
                lockVote();
            }
        }
        // Exam state 0 shows the pending badge and hides the bottom bar, 1 hides the badge and
        // shows the bar, any other value shows the rejected badge and hides the bar; a null state
        // hides the badge and leaves the bar as it was.
        if (detail.getExamState() != null) {
            auditTextView.setVisibility(View.VISIBLE);
            if (detail.getExamState() == 0) {
                auditTextView.setText("待审核");
                auditTextView.setBackgroundResource(R.drawable.wangshy_bg_location_orange);
                bottomLayout.setVisibility(View.GONE);
            } else if (detail.getExamState() == 1) {
                auditTextView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                auditTextView.setText("审核未通过");
                auditTextView.setBackgroundResource(R.drawable.wangshy_drawable_radius2_bg);
            }
        } else {
            auditTextView.setVisibility(View.GONE);
        }
    }

    private RelativeLayout supportLayout, againstLayout;
    private View supportView, againstView;
    private TextView supportCountTextView, againstCountTextView;
    private TextView supportTextView, againstTextView;
    private TextView pkTextView;

    @SuppressLint("Range")
    private void lockVote() {
        supportLayout.setBackgroundResource(R.drawable.ic_round_ff603f1);
        supportView.setBackgroundColor(Color.parseColor("#FF9883"));
        pkTextView.setAlpha(0.5f);
        againstLayout.setBackgroundResource(R.drawable.ic_round_3e66fb1);
        againstView.setBackgroundColor(Color.parseColor("#85A5F2"));
        supportLayout.setClickable(false);
        againstLayout.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.supportLayout || v.getId() == R.id.againstLayout) {
                // The tag is null while a detail request is in flight because loadDetail clears
                // it, so a vote click at that time only shows an error.
                AssemblyHallExtend b = (AssemblyHallExtend) dataView.getTag();
                if (b == null) {
                    ToastUtil.showToast(context, "参数错误");
                    return;
                }
                if (b.getUserVote() != null) {
                    ToastUtil.showToast(context, "您已投票");
                    return;
                }

                if (CommApplication.code != 1) {
                    showError("请先实名认证");
                    return;
                }

                String testString;
                if (v.getId() == R.id.supportLayout) {
                    testString = "是否确认投票支持";

                } else {
                    testString = "是否确认投票反对";
                }

                // The vote request is sent only after the user confirms; the clicked view's id
                // decides between type 51 (support) and 52 (against).
                showPopupDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean confirmed) {
                        if (confirmed) {
                            if (v.getId() == R.id.supportLayout) {
                                LoadingDialog.showLoading(context);
                                startRequestById(b.getInfomationPushId() + "", 51);
                            } else {
                                LoadingDialog.showLoading(context);
                                startRequestById(b.getInfomationPushId() + "", 52);
                            }
                        }
                    }
                }).setContent(testString).setTwoButtons(true).show();
            } else if (v.getId() == R.id.ll_comment) {
                if (CommApplication.code != 1) {
                    showError("请先实名认证");
                    return;
                }
                // 评论
                showCommentDialog(false, null, infoId, null, null, null);
            } else if (v.getId() == R.id.ll_praise ||
                    v.getId() == R.id.ll_praise_b) {
                if (CommApplication.code != 1) {
                    showError("请先实名认证");
                    return;
                }

                // Whether the tap likes or unlikes is decided from the isPraise flag of the
                // current detail, not from the icon on screen.
                Object tag = dataView.getTag();
                if (tag != null) {
                    if (tag instanceof AssemblyHallExtend) {
                        // 取消点赞
                        if (((AssemblyHallExtend) tag).isPraise()) {
                            startRequestById(infoId + "", 25);
                        } else    // 点赞
                        {
                            // Starts the like animation before the request so feedback is
                            // immediate; the count is updated later by the type 24 reply.
                            updatePraise(true, false, 0);
                            startRequestById(infoId + "", 24);
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "请求参数错误");
                }
            } else if (v.getId() == R.id.ll_more) {
                // Passes the item id to the share screen under the same "M_ID" key this activity
                // reads.
                Intent agentDetail = new Intent(context, SelectShareTypeActivity.class);
                agentDetail.putExtra("M_ID", infoId);
                startActivityForResult(agentDetail, 211);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示评论列表
     */
    private void showCommentList() {
        FragmentManager manager = getSupportFragmentManager();// 获取fragment管理者
        FragmentTransaction transaction = manager.beginTransaction();// 开启事务
        String url = "api/InformationPush/commmentReply?infomationPushId=" + infoId;
        transaction.replace(R.id.fragment_content, BaseListFragment.newInstance2(url, "post", "", true, 52));
        transaction.commit();
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int viewType) {
        try {
            if (CommApplication.code != 1) {
                showError("请先实名认证");
                return;
            }
            CommentExtend detail = (CommentExtend) adapter.getItem(position);

            // Replies are grouped under the top-level comment: replying to comment 7 whose main
            // comment is 3 gives subId 3, and replying to top-level comment 3 (main id null) also
            // gives 3.
            Long subId = detail.getMainCommentId() == null ?
                    detail.getCommentId() : detail.getMainCommentId();
            showCommentDialog(true, detail.getShowUser(), infoId, detail.getUserId(), detail.getCommentId(), subId);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int viewType) {

    }

    @Override
    public View createHeaderView(int viewType) {
        return headerView;
    }

    @Override
    public int getItemType(int position) {
        return R.layout.item_comm_list_detail_comment;
    }

    @Override
    public String getTitle(int viewType) {
        return "CommentExtend";
    }

    @Override
    public String getSubtitle(int viewType) {
        return null;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int itemType) {
        List<BaseAdapterModel> children = new ArrayList<>();
        children.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", true));
        children.add(new BaseAdapterModel(R.id.tv_username, "showUser", false));
        children.add(new BaseAdapterModel(R.id.ll_img, "fileUrls", false));
        children.add(new BaseAdapterModel(R.id.tv_comment_date, "commentDate", false));
        return children;
    }

    /**
     * 开始加载
     */
    private void loadDetail() {
        dataView.setTag(null);
        LoadingDialog.showLoading(context);

        // 访问后台，获取详情
        startRequestById(infoId + "", 50);
    }

    /**
     * 绑定头部
     */
    private void bindHeader(AssemblyHallExtend detail) {
        TextView title = (TextView) headerView.findViewById(R.id.tv_title);
        TextView nickname = (TextView) headerView.findViewById(R.id.tv_nickname);
        TextView pushDate = (TextView) headerView.findViewById(R.id.tv_push_date);
        TextView content = (TextView) headerView.findViewById(R.id.tv_content);
        LinearLayout images = (LinearLayout) headerView.findViewById(R.id.ll_img);
        LinearLayout soundItem = (LinearLayout) headerView.findViewById(R.id.ll_voice);

        CommonSoundItemView soundItemView = (CommonSoundItemView) headerView.findViewById(R.id.pp_sound_item_view);

        String honorUrl = detail.getHonorUrl();
        if (honorUrl != null) {
            // The comma-separated string becomes one entry per image, so "a.png,b.png" gives two
            // items; a string of only commas splits to zero pieces and clears the adapter.
            String[] honors = honorUrl.split(",");
            if(honors.length>0) {
                ArrayList<String> honorArray = new ArrayList<>(Arrays.asList(honors));
                honorAdapter.setNewData(honorArray);
            }else{
                honorAdapter.setNewData(null);
            }
        }

        // The voice row is hidden when there is no audio URL; otherwise a new AudioEntity with
        // that URL is handed to the sound view.
        if (TextUtils.isEmpty(detail.getAudioUrl())) {
            soundItem.setVisibility(View.GONE);
        } else {
            AudioEntity audioEntity = new AudioEntity();
            audioEntity.setUrl(detail.getAudioUrl());
            soundItemView.setSoundData(audioEntity);
            soundItem.setVisibility(View.VISIBLE);
        }
        ImageLoaderUtil.displayImage2(this, detail.getPhotoUrl(),
                (ImageView) headerView.findViewById(R.id.imageView));

        title.setText(detail.getPushTitle());
        nickname.setText(detail.getCommunityName());
        pushDate.setText(AppUtils.formatTimeAgo(detail.getPushDate()));
        content.setText(detail.getPushContent());
        // Attached image URLs are comma-separated and displayed starting at index 0; the image row
        // is only made visible when the string is not empty.
        if (!TextUtils.isEmpty(detail.getFileUrls())) {
            String[] urls = detail.getFileUrls().split(",");
            if (urls != null && urls.length > 0) {
                images.setVisibility(View.VISIBLE);
                displayImages(images, urls, 0);
            }
        }
        updatePraise(false, detail.isPraise(), detail.getPraiseCount());
        showCommentCount(detail.getCommentCount());

        LoadingDialog.dismissLoading(context);
    }

    /**
     * 显示评论数量
     */
    @SuppressLint("SetTextI18n")
    private void showCommentCount(Integer commentCount) {
        // A null count is shown as 0, giving the text "评论(0)".
        TextView textView = (TextView) findViewById(R.id.tv_comment_num_show);
        textView.setText("评论(" + (commentCount == null ? 0 : commentCount.intValue()) + ")");
    }

    /**
     * 更新赞
     *
     * @param isAnim     是否需要动画
     * @param isPraise   是否赞
     * @param praiseCount 赞数量
     */
    @SuppressLint("SetTextI18n")
    private void updatePraise(boolean isAnim, boolean isPraise, Integer praiseCount) {
        // With animation only the icon is set to the liked image and scaled 1 to 1.5 and back over
        // 1000 ms with a bounce; the counters are left untouched in this branch.
        if (isAnim) {
            likeImage.setImageResource(R.mipmap.pic_like_praise);
            // 添加动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeImage, "scaleX", 1f, 1.5f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeImage, "scaleY", 1f, 1.5f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.play(scaleX).with(scaleY);
            set.setDuration(1000);
            set.setInterpolator(new BounceInterpolator());
            set.start();
        } else {
            // Without animation the icon follows isPraise and both counters show the count, with
            // null treated as 0; the first in parentheses, for example "(5)", the second as a bare
            // "5".
            if (isPraise) {
                likeImage.setImageResource(R.mipmap.pic_like_praise);
            } else {
                likeImage.setImageResource(R.mipmap.pic_like_normal);
            }
            TextView praiseCountView = (TextView) findViewById(R.id.tv_praise_num);
            TextView praiseCountViewB = (TextView) findViewById(R.id.tv_praise_num_b);

            if (praiseCountView != null) {
                praiseCountView.setText("(" + (praiseCount == null ? 0 : praiseCount.intValue()) + ")");
            }
            if (praiseCountViewB != null) {
                praiseCountViewB.setText("" + (praiseCount == null ? 0 : praiseCount.intValue()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 评论
        if (requestCode == 209 && resultCode == 209) {
            try {
                Object tag = dataView.getTag();
                if (tag instanceof AssemblyHallExtend) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 如果是选择图片
        else if (requestCode == 1010 &&
                data != null) {
            try {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                List<String> uriList = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    // Uses the compressed file when the picker produced one, otherwise the
                    // original path, keeping the selection order.
                    if (localMedia.isCompressed()) {
                        uriList.add(localMedia.getCompressPath());
                    } else {
                        uriList.add(localMedia.getPath());
                    }
                }

                // Images are dropped when no comment dialog has been opened yet.
                if (commentDialog != null) {
                    commentDialog.addImages(uriList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCommentDialog(boolean isReply, String nickName,
                                   Long infoId, Long replyId, Long parentId, Long subId) {
        commentDialog = new CommentDialog(this.rootView, this.context, this,
                isReply, nickName, infoId, replyId, parentId, subId);
        commentDialog.show();
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
