/*
 * Loads one report by the id passed under "key" and shows its author, text, pictures, audio and
 * handling timeline, plus action buttons chosen by user type and current handling status. onCreate
 * fills disposeBeans with five placeholder steps before initViews wraps that array for
 * disposeAdapter; loadDetail then fetches the report, and bindReportInfo writes the server's steps
 * into the same slots. reportInfo is set only by bindReportInfo, and onClick and disposeReport
 * read it to choose the next handling type. Each successful handling post, and each activity
 * result with code 106, calls loadDetail again so the buttons follow the new status. onCreate also
 * clears the unread state of system conversations whose target id is "-7".
 */
package com.company.shequ.activity.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.activity.evaluation.ReportTheEvaluationActivity;
import com.company.shequ.activity.report.adapter.OneClickReportInfoAdapter;
import com.company.shequ.adapter.ImageNineAdapter;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.OneClickReportInfoBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.view.ConfirmDialog;
import com.lzy.okgo.OkGo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一键上报详情页
 */
public class OneClickReportInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView headImageView;
    private TextView nameTextView;
    private TextView reportTimeTextView;
    private TextView contentTextView;
    private TextView typeNameTextView;
    private TextView addressTextView;
    private TextView acceptTextView;
    private TextView dealWithTextView;
    private TextView evaluationTextView;
    private CommonSoundItemView soundItemView;
    private ImageNineAdapter imageAdapter;
    private OneClickReportInfoAdapter disposeAdapter;
    /**
     * Fixed five-slot timeline; the slot order is the display order, and each slot keeps either a
     * placeholder or the latest server step for its status.
     */
    private OneClickReportInfoBean.ReportDisposeDTOListBean[] disposeBeans;

    /**
     * Null until the first detail response arrives; onClick dereferences it, and disposeReport
     * returns early while it is still null.
     */
    private OneClickReportInfoBean reportInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_click_report_info);
        // The array must exist and be filled before initViews, because the timeline adapter is
        // built from it there.
        disposeBeans = new OneClickReportInfoBean.ReportDisposeDTOListBean[5];
        initDisposeBeans();

        initViews();
        loadDetail();
        setTitleText("详情");
        //清除系统消息会话的未读状态
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {//所有会话列表的回调
                // The callback receives an untyped Object, which is cast to the conversation list
                // requested for the SYSTEM type.
                clearSystemUnread((List<Conversation>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            public void clearSystemUnread(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation conversation : conversations) {
                        // Only conversations with target id "-7" have their unread status cleared;
                        // all other system conversations are left unchanged.
                        if ("-7".equals(conversation.getTargetId())) {
                            RongIM.getInstance().clearMessagesUnreadStatus(
                                    conversation.getConversationType(),
                                    conversation.getTargetId(),
                                    null);
                        }
                    }
                }
            }
        }, Conversation.ConversationType.SYSTEM);

    }

    private void initDisposeBeans() {
        // Slot-to-status placeholders: slot 0 holds status 0, slot 1 status 2, slot 2 status 3,
        // slot 3 status 1 and slot 4 status 4, each with an empty remark and an empty time.
        for (int i = 0; i < 5; i++) {
            OneClickReportInfoBean.ReportDisposeDTOListBean dto =
                    new OneClickReportInfoBean.ReportDisposeDTOListBean();
            dto.setDisposeRemark("");
            switch (i) {
                case 0:
                    dto.setDisPoseStatus(0);
                    break;
                case 1:
                    dto.setDisPoseStatus(2);
                    break;
                case 2:
                    dto.setDisPoseStatus(3);
                    break;
                case 3:
                    dto.setDisPoseStatus(1);
                    break;
                case 4:
                    dto.setDisPoseStatus(4);
                    break;
            }
            dto.setDisPoseTime("");
            disposeBeans[i] = dto;
        }
    }

    private void initViews() {
        // Arrays.asList wraps the array without copying, so the list reflects later writes to
        // disposeBeans.
        disposeAdapter = new OneClickReportInfoAdapter(Arrays.asList(disposeBeans));
        soundItemView = (CommonSoundItemView) findViewById(R.id.pp_sound_item_view);
        headImageView = (ImageView) findViewById(R.id.logoView);
        nameTextView = (TextView) findViewById(R.id.nameView);
        reportTimeTextView = (TextView) findViewById(R.id.reportTimeView);
        contentTextView = (TextView) findViewById(R.id.contentView);
        typeNameTextView = (TextView) findViewById(R.id.typeNameView);
        RecyclerView gridView = (RecyclerView) findViewById(R.id.imageView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(disposeAdapter);
        addressTextView = (TextView) findViewById(R.id.addressView);
        acceptTextView = (TextView) findViewById(R.id.acceptView);
        acceptTextView.setOnClickListener(this);
        dealWithTextView = (TextView) findViewById(R.id.dealWithView);
        dealWithTextView.setOnClickListener(this);
        //加载图片
        imageAdapter = new ImageNineAdapter(R.layout.item_image_layout, null);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setAdapter(imageAdapter);
        evaluationTextView = (TextView) findViewById(R.id.evaluationTextView);
        evaluationTextView.setOnClickListener(this);
    }

    private void loadDetail() {
        OkGo.<ResultJson<OneClickReportInfoBean>>get(
                "https://api.community.example/newapi/api/report/getReportDetail")
                .params("reportId", getIntent().getLongExtra("key", 0))
                .execute(new JsonResponseCallback<ResultJson<OneClickReportInfoBean>>(true, this) {
                    @Override
                    public void handleSuccess(ResultJson<OneClickReportInfoBean> resultJson) {
                        bindReportInfo(resultJson.getData());
                    }
                });
    }

    private void bindReportInfo(OneClickReportInfoBean reportInfo) {
        this.reportInfo = reportInfo;
        // Anonymous reports show the default head image and the 匿名 label instead of the author's
        // avatar and name.
        if (!reportInfo.isAnonymous()) {
            ImageLoaderUtil.displayImageScaled(this, false, reportInfo.getHeadUrl(), headImageView);
            nameTextView.setText(reportInfo.getUserName());
        } else {
            headImageView.setImageResource(R.mipmap.pic_heads_def);
            nameTextView.setText("匿名");
        }
        reportTimeTextView.setText(reportInfo.getReportTime());
        contentTextView.setText(reportInfo.getContent());
        typeNameTextView.setText(reportInfo.getTypeName());
        addressTextView.setText(reportInfo.getAddress());

        //上报图片显示
        String pictures[] = null;
        List<String> picList = null;
        // fileUrls is one comma-separated string; for example "a.jpg,b.jpg" becomes two grid
        // entries, while a null value leaves picList null.
        if (reportInfo.getFileUrls() != null) {
            pictures = reportInfo.getFileUrls().split(",");
            if (pictures.length > 0) {
                picList = new ArrayList<String>(Arrays.asList(pictures));
            }
        }
        imageAdapter.setNewData(picList);
        //Item点击监听器
        final String finalPictures[] = pictures;
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(context, PictureViewSeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PICTURES", finalPictures);
                intent.putExtras(bundle);
                intent.putExtra("INDEX", i);
                context.startActivity(intent);
            }
        });
        String audioUrl = reportInfo.getAudioUrl();
        // The audio row is shown only for a non-empty URL; otherwise it is removed from the layout
        // with GONE.
        if (!TextUtils.isEmpty(audioUrl)) {
            soundItemView.setVisibility(View.VISIBLE);
            AudioEntity entity = new AudioEntity();
            entity.setUrl(audioUrl);
            soundItemView.setSoundData(entity);
        } else {
            soundItemView.setVisibility(View.GONE);
        }
        if ((int) SpUtils.get(this, "userType", 0) == 6) {//如果是网格员
            // Status 0 offers both the accept and handle buttons, 1 hides both, 2 relabels accept
            // as 立即处理 on red, and 3 relabels it as 完成 on blue; any other status leaves the buttons
            // as they were.
            switch (reportInfo.getCurrentDisPoseStatus()) {
                case 0:
                    acceptTextView.setVisibility(View.VISIBLE);
                    evaluationTextView.setVisibility(View.GONE);
                    dealWithTextView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    acceptTextView.setVisibility(View.GONE);
                    dealWithTextView.setVisibility(View.GONE);
                    break;
                case 2:
                    acceptTextView.setVisibility(View.VISIBLE);
                    acceptTextView.setText("立即处理");
                    dealWithTextView.setVisibility(View.GONE);
                    evaluationTextView.setVisibility(View.GONE);
                    acceptTextView.setBackgroundResource(R.drawable.bg_title_red_radius3);
                    break;
                case 3:
                    acceptTextView.setText("完成");
                    acceptTextView.setVisibility(View.VISIBLE);
                    evaluationTextView.setVisibility(View.GONE);
                    dealWithTextView.setVisibility(View.GONE);
                    acceptTextView.setBackgroundResource(R.drawable.bg_title_blue_radius3);
                    break;
            }
        } else {//如果是普通用户
            if (reportInfo.getCurrentDisPoseStatus() == 1) {
                if (!reportInfo.isEvaluationFlag()) {//未评价，且是自己的上报时才显示
                    // The stored userId is a long (default 0L) turned into a string, so a stored
                    // 123 matches only a report userId of "123".
                    if (reportInfo.getUserId().equals(String.valueOf(SpUtils.get(this, "userId", 0L)))) {
                        evaluationTextView.setVisibility(View.VISIBLE);
                    } else {
                        evaluationTextView.setVisibility(View.GONE);
                    }
                } else {//已评价
                    evaluationTextView.setVisibility(View.GONE);
                }
            } else {
                evaluationTextView.setVisibility(View.GONE);
            }
        }
        //处理过程
        for (int i = 0; i < reportInfo.getReportDisposeDTOList().size(); i++) {
            switch (reportInfo.getReportDisposeDTOList().get(i).getDisPoseStatus()) {
                case 0:
                    disposeBeans[0] = reportInfo.getReportDisposeDTOList().get(i);
                    break;
                case 1:
                    disposeBeans[3] = reportInfo.getReportDisposeDTOList().get(i);
                    break;
                case 2:
                    disposeBeans[1] = reportInfo.getReportDisposeDTOList().get(i);
                    break;
                case 3:
                    disposeBeans[2] = reportInfo.getReportDisposeDTOList().get(i);
                    break;
                case 6:
                    disposeBeans[4] = reportInfo.getReportDisposeDTOList().get(i);
                    break;
            }
        }
        // A fresh list over the same array is passed so the adapter redraws all five slots.
        disposeAdapter.setNewData(Arrays.asList(disposeBeans));
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.acceptView) {//网格受理
            if (CommApplication.code == 1) {
                String title = "";
                // The accept button maps status to the next handling type: from 0 it posts type 2,
                // from 2 it posts 3 and from 3 it posts 4 (status + 1), each after a confirmation.
                if (reportInfo.getCurrentDisPoseStatus() == 0) {
                    title = "您确认要受理并处理么？";
                    showConfirmDialog(title, 2);
                }else {
                    title = reportInfo.getCurrentDisPoseStatus() == 2 ?
                            "确认处理上报？" : "确认完成上报?";
                    showConfirmDialog(title, reportInfo.getCurrentDisPoseStatus() + 1);
                }
            } else {
                showError("请先实名认证");
            }
        } else if (v.getId() == R.id.dealWithView) {
            if (CommApplication.code == 1) {
                String title = "您确认要受理该上报？";
                // The separate handle button always posts type 1.
                showConfirmDialog(title, 1);
            } else {
                showError("请先实名认证");
            }
        } else if (v.getId() == R.id.evaluationTextView) {//评价
            if (CommApplication.code == 1) {
                startActivityForResult(new Intent(this, ReportTheEvaluationActivity.class)
                        .putExtra("msgUid", reportInfo.getReportId()), 10086);
            } else {
                showError("请先实名认证");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 106 triggers a reload; the request code is not checked.
        if (resultCode == 106) {
            loadDetail();
        }
    }

    private void disposeReport(int type) {
        if (reportInfo == null) {
            return;
        }
        OkGo.<ResultJson<Object>>post("https://api.community.example/newapi/api/report/disposeReport").
                upJson("{\"reportId\": " + reportInfo.getReportId() + "," +
                        "\"type\": " + type + "}")
                .execute(new JsonResponseCallback<ResultJson<Object>>(true, this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> resultJson) {
                        // Reloading after success refreshes reportInfo, so the next click reads
                        // the new status.
                        loadDetail();
                    }
                });
    }

    private void showConfirmDialog(String title, final int type) {
        showPopupDialog(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean isLeft) {
                // The handling request is posted only when the listener reports the left button;
                // either button dismisses the dialog.
                if (isLeft) {
                    disposeReport(type);
                }
                dialog.dismiss();
            }
        }).setTwoButtons(true)
                .setContent(title + "?")
                .show();
    }
}
