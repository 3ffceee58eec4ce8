/*
 * Displays one community activity, identified by the long Intent extra "key", with a two-tab pager
 * holding comments and rich-text details. onCreate builds the pager and details fragment, wires
 * views in isFastClick, then fetches data with loadDetail. showDetail fills the header, sign-up
 * button, member grid and like icon, and stores the model in detail; click handlers check that
 * field before acting. Sign-up, share and member-list actions open other screens. Returning from
 * sign-up (request 215) reloads the detail, and picked pictures (request 1010) go to the open
 * comment dialog. CommentFragment calls showCommentDialog to start a reply.
 */
package com.company.shequ.activity.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.MoreMembersActivity;
import com.company.shequ.activity.SelectShareTypeActivity;
import com.company.shequ.activity.SignUpActivity;
import com.company.shequ.activity.activity.adapter.ActivityDetailsFragment;
import com.company.shequ.activity.activity.adapter.MemberAdapter;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.HomeActiveDetailModel;
import com.company.shequ.util.ActivityLayoutFixer;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.util.TipPopupHelper;
import com.company.shequ.view.CommentDialog;
import com.company.shequ.view.CustomViewPager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ActivityActivity extends BaseActivity implements View.OnClickListener {

    private TextView activeTimeText;
    private TextView addressText;
    private TextView titleText4;
    private ImageView coverImage;

    // 报名人数
    private TextView signUpPersonText;

    /**
     * Created in onCreate before getFragments runs, because the same instance is both the pager's
     * second page and the target of loadHtml in showDetail.
     */
    private ActivityDetailsFragment detailsFragment;
    private GifImageView likeImage;
    private TextView praiseCountText;

    private MemberAdapter memberAdapter;
    private Button submitButton;
    private CommentDialog commentDialog;
    private View rootView;
    /**
     * Null until the first detail response arrives; while it is null, the submit, share and
     * member-list clicks return without acting.
     */
    private HomeActiveDetailModel detail;
    private CustomViewPager viewPager;
    private View detailLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because every CommentDialog is built with it.
        rootView = View.inflate(this, R.layout.activity_activity, null);
        setContentView(rootView);
        super.onActivityAttached(this);
        ActivityLayoutFixer.assistActivity(this);
        viewPager = findViewById(R.id.viewpager);
        detailsFragment = new ActivityDetailsFragment();
        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), getFragments()));
        viewPager.setScanScroll(false);

        // Starts empty; showDetail supplies the joined users through setNewData.
        memberAdapter = new MemberAdapter(null);
        setTitleText("活动详情");
        isFastClick();
        loadDetail();
    }

    /**
     * Binds views and listeners. It must run after viewPager is assigned in onCreate, because the
     * tab segment is linked to the pager here.
     */
    private void isFastClick() {
        activeTimeText = (TextView) findViewById(R.id.tv_active_time);
        titleText4 = (TextView) findViewById(R.id.tv_title1);
        addressText = (TextView) findViewById(R.id.tv_address);
        coverImage = (ImageView) findViewById(R.id.img_url);
        likeImage = findViewById(R.id.gif_pic_like);

        RecyclerView registeredView = (RecyclerView) findViewById(R.id.registeredView);
        registeredView.setLayoutManager(new GridLayoutManager(this, 4));
        registeredView.setAdapter(memberAdapter);

        QMUITabSegment tabSegment = findViewById(R.id.tab);
        tabSegment.addTab(new QMUITabSegment.Tab("评论"));
        tabSegment.addTab(new QMUITabSegment.Tab("详情"));
        tabSegment.setupWithViewPager(viewPager, false);
        detailLayout = findViewById(R.id.include);
        findViewById(R.id.btn_chat).setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.ll_comment).setOnClickListener(this);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.ll_sign_up_all).setOnClickListener(this);
        signUpPersonText = findViewById(R.id.tv_sign_up_person);
        praiseCountText = findViewById(R.id.dianzan);
        moreLayout.setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.img_more);
        imageView.setImageResource(R.mipmap.icon_share_right);
        setMoreLayoutVisibility(View.VISIBLE);


        // Index 0 is the comments tab; the included layout is shown only there and hidden on the
        // details tab.
        tabSegment.setOnTabClickListener(new QMUITabSegment.OnTabClickListener() {
            @Override
            public void onTabClick(int i) {
                if (i == 0) {
                    detailLayout.setVisibility(View.VISIBLE);
                } else {
                    detailLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadDetail() {
        // Sends the intent's "key" extra, or 0 if it is absent. Only success is handled, so after
        // a failed request the screen and detail keep their previous state.
        OkGo.<ResultJson<HomeActiveDetailModel>>post("https://api.community-app.example/api/InformationPush/infoDetailsForActive")
                .params("infomationPushId", getIntent().getLongExtra("key", 0))
                .execute(new JsonResponseCallback<ResultJson<HomeActiveDetailModel>>() {
                    @Override
                    public void handleSuccess(ResultJson<HomeActiveDetailModel> resultJson) {
                        showDetail(resultJson.getData());
                    }


                });
    }

    @SuppressLint("SetTextI18n")
    private void showDetail(HomeActiveDetailModel data) {
        this.detail = data;
        // Start and end times use the same pattern and are joined by a hyphen.
        activeTimeText.setText(AppUtils.formatDate(data.getActivityStartTime(), "MM月dd日 HH:mm:ss")
                + "-" + AppUtils.formatDate(data.getActivityEndTime(), "MM月dd日 HH:mm:ss"));
        addressText.setText(data.getAddress());
        titleText4.setText(data.getPushTitle());
        ImageLoaderUtil.displayImage2(context, data.getImgUrl(), coverImage);
        // A null join count is shown as 0 rather than "null".
        signUpPersonText.setText("已报名(" + (data.getJoinPeopleNum() == null ? 0 : data.getJoinPeopleNum()) + ")");
        Date endTime = data.getActivityEndTime();
        boolean joinActive = data.isJoinActive();
        // Compares the current time with the end time inclusively. If the end time is null, the
        // check is false and the button shows the ended state.
        if (isBeforeDeadline(new Date(), endTime, false)) { // 未到活动结束时间
            if (joinActive) {
                submitButton.setText("已报名");
                submitButton.setBackgroundResource(R.drawable.bg_gray);
                submitButton.setClickable(false);
            } else {
                submitButton.setText("立即报名");
                submitButton.setBackgroundResource(R.drawable.bg_help);
                submitButton.setClickable(true);
            }
        } else { // 已到活动结束时间
            submitButton.setText("报名已结束");
            submitButton.setBackgroundResource(R.drawable.bg_gray);
            submitButton.setClickable(false);
        }
        memberAdapter.setNewData(data.getJoinUsers());
        updateLikeImage(data.isPraise());
        // Hands the HTML body to the details tab.
        detailsFragment.loadHtml(data.getPushContent());
    }

    /**
     * Order matters: index 0 is the comment list and index 1 the details, matching the tab labels
     * and the visibility rule in the tab click listener.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CommentFragment.newInstance(getIntent().getLongExtra("key", 0)));
        fragments.add(detailsFragment);
        return fragments;
    }

    /**
     * 判断当前时间是否在截止时间之前
     *
     * @param nowTime          当前时间
     * @param deadline         截止时间
     * @param nearestDayBefore 是否截止最近那天
     */
    private boolean isBeforeDeadline(Date nowTime, Date deadline, boolean nearestDayBefore) {
        // If either date is missing, the time counts as not before the deadline.
        if (nowTime == null || deadline == null) {
            return false;
        }
        try {
            if (nearestDayBefore) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                Date time = calendar.getTime();
                if (time.getTime() >= deadline.getTime()) {
                    return true;
                }
            } else {
                // Inclusive bound: with a deadline of 10:00:00.000, a now of exactly that instant
                // returns true and one millisecond later returns false.
                if (nowTime.getTime() <= deadline.getTime()) {
                    return true;
                }
            }
            return false;

        } catch (Exception ex) {
        }
        // An exception during the comparison also yields false.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The joined and deadline rules from showDetail are checked again here against the current
        // time, since the deadline can pass while the screen stays open.
        if (v.getId() == R.id.btn_submit) {
            if (detail == null) {
                return;
            }

            if (detail.isJoinActive()) {
                return;
            }

            if (isBeforeDeadline(new Date(), detail.getActivityEndTime(), false)) {
                Intent intent = new Intent(context, SignUpActivity.class);
                intent.putExtra("M_ID", detail.getInfomationPushId());
                // Request code 215 makes onActivityResult reload the detail when the sign-up
                // screen returns.
                startActivityForResult(intent, 215);
            } else {
                ToastUtil.showToast(context, "活动已结束，不能报名");
            }
        } else if (v.getId() == R.id.ll_comment) {
            // Opens a top-level comment dialog; every reply field is null.
            showCommentDialog(false, null, null, null, null);

        } else if (v.getId() == R.id.ll_praise) {
            // The icon changes at once. detail's praise flag flips only when the server returns
            // non-null data, so the request always sends the state wanted relative to the last
            // confirmed flag.
            if (detail != null) {
                if (detail.isPraise()) {
                    likeImage.setImageResource(R.mipmap.pic_like_normal);
                } else {
                    TipPopupHelper tipPopup = new TipPopupHelper();
                    tipPopup.showPopup(this, praiseCountText);
                    likeImage.setImageResource(R.mipmap.pic_like_praise);
                    // Both axes scale from 1 to 1.5 and back, played together over 1000 ms with a
                    // bounce interpolator.
                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(likeImage, "scaleX", 1f, 1.5f, 1f);
                    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(likeImage, "scaleY", 1f, 1.5f, 1f);
                    AnimatorSet animatorSet = new AnimatorSet();

                    animatorSet.play(objectAnimatorX).with(objectAnimatorY);
                    animatorSet.setDuration(1000);
                    animatorSet.setInterpolator(new BounceInterpolator());


                    animatorSet.start();

                }

                OkGo.<ResultJson<String>>post("https://api.community-app.example/api/praise/praiseOrCancel")
                        .params("informationId", detail.getInfomationPushId())
                        .params("type", !detail.isPraise())
                        .execute(new JsonResponseCallback<ResultJson<String>>() {
                            @Override
                            public void handleSuccess(ResultJson<String> resultJson) {
                                if (resultJson.getData() != null) {
                                    detail.setPraise(!detail.isPraise());
                                }
                            }

                        });
            }
        } else if (v.getId() == moreLayout.getId()) {
            if (detail == null) {
                return;
            }
            Intent intent = new Intent(context, SelectShareTypeActivity.class);
            intent.putExtra("M_ID", detail.getInfomationPushId());
            startActivityForResult(intent, 211);
        } else {
            // The only other listener registered in isFastClick is ll_sign_up_all, so this branch
            // opens the member list.
            if (detail == null) {
                return;
            }
            Intent intent = new Intent(context, MoreMembersActivity.class);
            intent.putExtra("M_TITLE", "活动成员");
            intent.putExtra("M_ID", detail.getInfomationPushId());
            intent.putExtra("M_MEMBER_TYPE", 2);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1010, each picked item contributes its compressed path when one exists,
        // otherwise its original path. Images reach the dialog only if one has been opened;
        // exceptions are printed and ignored.
        if (requestCode == 1010 && null != data) {
            try {
                List<LocalMedia> photos = PictureSelector.obtainMultipleResult(data);
                ArrayList<String> paths = new ArrayList<>();
                for (LocalMedia localMedia : photos) {
                    if (localMedia.isCompressed()) {
                        paths.add(localMedia.getCompressPath());
                    } else {
                        paths.add(localMedia.getPath());
                    }
                }
                if (commentDialog != null) {
                    commentDialog.addImages(paths);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == 215) { // 报名
            // Reloads whatever the result code, so leaving sign-up without completing it also
            // refetches.
            loadDetail();
        }
    }

    private void updateLikeImage(boolean like) {
        if (like) { // 已点赞
            likeImage.setImageResource(R.mipmap.pic_like_praise);
        } else {
            likeImage.setImageResource(R.mipmap.pic_like_normal);
        }
    }

    public void showCommentDialog(boolean isReply, String receiptPersonNameText, Long replyUserId, Long commentId, Long mainCommentId) {
        // Before the detail loads, this falls back to the intent's "key" extra, the same id that
        // loadDetail sends.
        Long infoPushId = detail != null ? detail.getInfomationPushId() : getIntent().getLongExtra("key", 0);
        // Each call replaces commentDialog, so images from onActivityResult go to the most
        // recently created dialog.
        commentDialog = new CommentDialog(rootView, context, this, isReply, receiptPersonNameText, infoPushId
                , replyUserId, commentId, mainCommentId);
        commentDialog.show();
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
