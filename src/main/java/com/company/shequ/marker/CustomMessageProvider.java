/*
 * Renders custom community-notice chat messages in the conversation list and handles taps on them.
 * newView inflates the item layout and stores a holder of its child views as the view's tag, and
 * bindCustomView reads that tag back, so it only works on views made by newView. The message type
 * code picks the icon and a category label, both when binding and when building the list preview.
 * A tap first checks the cached real-name audit status. It then either joins a circle and posts a
 * greeting (type "13") or fetches the item's details and opens the matching detail screen, showing
 * a loading dialog meanwhile.
 */
package com.company.shequ.marker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.AssemblyHallDetailActivity;
import com.company.shequ.activity.CommListBookDetailActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.circle.CircleDetailsActivity;
import com.company.shequ.activity.report.OneClickReportInfoActivity;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemRightView;
import com.company.shequ.base.LoadingView;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.message.IMyCustomClickListener;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.model.InfomationPush;
import com.company.shequ.model.UserAndHonor;
import com.company.shequ.view.AutoWidthImageView;
import com.company.shequ.view.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Registers this provider for MyCustomMessage content and turns off the kit's progress and
 * send-warning indicators for these items.
 */
@ProviderTag(messageContent = MyCustomMessage.class, showProgress = false, showWarning = false)
public class CustomMessageProvider extends IContainerItemProvider.MessageProvider<MyCustomMessage> implements LoadingView {

    /**
     * When non-null, this is told about every tap before the audit check runs, so it fires even
     * when the tap is then refused.
     */
    private IMyCustomClickListener recommendListener;

    /**
     * The list adapter supplies a view created by newView, whose tag holds the CustomViewHolder.
     */
    @Override
    public void bindView(View v, int position, MyCustomMessage content, UIMessage data) {
        bindCustomView(v, position, content, data);
    }

    @Override
    public Spannable getContentSummary(Context context, MyCustomMessage data) {
        return buildSummary(context, data);
    }

    @Override
    public Spannable getContentSummary(MyCustomMessage data) {
        return buildSummaryFallback(data);
    }

    @Override
    public void onItemClick(View view, int position, MyCustomMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        // Inflating with a null parent means the root's layout attributes are not resolved against
        // the list container when the view is created.
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_message_custom, null);

        // Caching the child lookups lets recycled views be rebound without searching the view tree
        // again.
        CustomViewHolder viewHolder = new CustomViewHolder();
        viewHolder.imgLeft = (ImageView) view.findViewById(R.id.img_left);
        viewHolder.imgRight = (ImageView) view.findViewById(R.id.img_right);
        viewHolder.textView = (TextView) view.findViewById(R.id.tv_text);
        viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        viewHolder.audioView = (CommonSoundItemRightView) view.findViewById(R.id.audio_view);
        viewHolder.addressSort = (TextView) view.findViewById(R.id.tv_address_sort);
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.imgUrl = (AutoWidthImageView) view.findViewById(R.id.img_url);
        viewHolder.imgLayout = (LinearLayout) view.findViewById(R.id.ll_img);
        viewHolder.classifyView = (TextView) view.findViewById(R.id.tv_classify);

        // bindCustomView casts this tag back, so the holder type here and there must match.
        view.setTag(viewHolder);

        return view;
    }

    /**
     * 展示内容
     */
    public void bindCustomView(View view, int position, final MyCustomMessage myMessage, final UIMessage message) {

        // A view not produced by newView would have a different tag and make this cast throw
        // ClassCastException.
        CustomViewHolder viewHolder = (CustomViewHolder) view.getTag();
        ImageView imgLeft = viewHolder.imgLeft;
        ImageView imgRight = viewHolder.imgRight;
        TextView textView = viewHolder.textView;
        CommonSoundItemRightView audioView = viewHolder.audioView;
        TextView titleView = viewHolder.titleView;
        LinearLayout imgLayout = viewHolder.imgLayout;
        AutoWidthImageView imgUrl = viewHolder.imgUrl;
        TextView addressSort = viewHolder.addressSort;
        TextView classifyView = viewHolder.classifyView;

        // Recycled views may still show audio or a range from an earlier message, so both start
        // hidden and are reopened below only when this message has them.
        audioView.setVisibility(View.GONE);
        addressSort.setVisibility(View.GONE);

        // An unlisted type code leaves the label empty, and no icon is set for it.
        String type = "";

        // Several codes share a look. "2" and "20" get the same icon and label, "5" and "8" share
        // the activity icon and label, and "6" and "13" share the guide icon. For example, "8"
        // shows the activity icon with label "活动".
        if ("1".equals(myMessage.getMsgType())) {
            imgLeft.setImageResource(R.mipmap.icon_share_circle_chat);
            imgRight.setImageResource(R.mipmap.icon_share_circle_chat);
            type = "共享";
        } else if ("3".equals(myMessage.getMsgType())) {
            imgLeft.setImageResource(R.mipmap.icon_help_circle_chat);
            imgRight.setImageResource(R.mipmap.icon_help_circle_chat);
            type = "互助";
        } else if ("2".equals(myMessage.getMsgType())) {
            imgLeft.setImageResource(R.mipmap.icon_yueba_circle_chat);
            imgRight.setImageResource(R.mipmap.icon_yueba_circle_chat);
            type = "找人玩";
        } else if ("20".equals(myMessage.getMsgType())) {
            type = "找人玩";
            try {
                imgLeft.setImageResource(R.mipmap.icon_yueba_circle_chat);
                imgRight.setImageResource(R.mipmap.icon_yueba_circle_chat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("5".equals(myMessage.getMsgType())) {
            type = "活动";
            imgLeft.setImageResource(R.mipmap.icon_circle_active_chat);
            imgRight.setImageResource(R.mipmap.icon_circle_active_chat);
        } else if ("7".equals(myMessage.getMsgType())) {
            type = "上报";
            imgLeft.setImageResource(R.mipmap.icon_reported);
            imgRight.setImageResource(R.mipmap.icon_reported);
        } else if ("8".equals(myMessage.getMsgType())) {
            type = "活动";
            imgLeft.setImageResource(R.mipmap.icon_circle_active_chat);
            imgRight.setImageResource(R.mipmap.icon_circle_active_chat);
        } else if ("9".equals(myMessage.getMsgType())) {
            type = "公告公示";
            imgLeft.setImageResource(R.mipmap.icon_notice);
            imgRight.setImageResource(R.mipmap.icon_notice);
        } else if ("12".equals(myMessage.getMsgType())) {
            type = "议事厅";
            imgLeft.setImageResource(R.mipmap.icon_taiking);
            imgRight.setImageResource(R.mipmap.icon_taiking);
        } else if ("6".equals(myMessage.getMsgType())) {
            type = "办事指南";
            imgLeft.setImageResource(R.mipmap.guide);
            imgRight.setImageResource(R.mipmap.guide);
        } else if ("13".equals(myMessage.getMsgType())) {
            type = "圈子邀请";
            imgLeft.setImageResource(R.mipmap.guide);
            imgRight.setImageResource(R.mipmap.guide);
        }

        // The range text is shown only when present, for example a distance or area string from
        // the message.
        if (!TextUtils.isEmpty(myMessage.getRange())) {
            addressSort.setText(myMessage.getRange());
            addressSort.setVisibility(View.VISIBLE);
        }

        // The audio URL is wrapped in an AudioEntity so the sound view can play it, and the view
        // is shown only when a URL exists.
        if (!TextUtils.isEmpty(myMessage.getAudioUrl())) {
            AudioEntity audioEntity = new AudioEntity();
            audioEntity.setUrl(myMessage.getAudioUrl());
            audioView.setSoundData(audioEntity);
            audioView.setVisibility(View.VISIBLE);
        }

        // A title that arrived as the literal text "null" is treated the same as an empty one and
        // hides the title view.
        if (!TextUtils.isEmpty(myMessage.getMsgTitle()) && !"null".equals(myMessage.getMsgTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(myMessage.getMsgTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Only the first comma-separated URL is displayed, so "a.jpg,b.jpg" shows a.jpg. For a
        // value such as ",b.jpg" the first entry is empty, and the image layout's visibility is
        // left as it was.
        if (TextUtils.isEmpty(myMessage.getFileUrls())) {
            imgLayout.setVisibility(View.GONE);
        } else {
            String[] fileUrls = myMessage.getFileUrls().split(",");
            if (fileUrls != null && fileUrls.length > 0 && !TextUtils.isEmpty(fileUrls[0])) {
                imgLayout.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage2(view.getContext(), fileUrls[0], imgUrl);
            }
        }

        // A classify value sent with the message takes precedence over the label derived from the
        // type code.
        if (TextUtils.isEmpty(myMessage.getClassify())) {
            classifyView.setText(type);
        } else {
            classifyView.setText(myMessage.getClassify());
        }

        textView.setText(myMessage.getMsgContent());

        // Direction picks the left or right bubble background. The icon visibility set here is the
        // same for both directions.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            viewHolder.contentLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            imgLeft.setVisibility(View.VISIBLE);
            imgRight.setVisibility(View.GONE);
        } else {
            viewHolder.contentLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            imgLeft.setVisibility(View.VISIBLE);
            imgRight.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the conversation-list preview from the type code. Codes "5", "8" and "7" get longer
     * labels than in the bound view; for example "8" yields "[社区活动信息]". An unknown code yields
     * "[信息]".
     */
    public Spannable buildSummary(Context context, MyCustomMessage myMessage) {

        String type = "";
        if ("1".equals(myMessage.getMsgType())) {
            type = "共享";
        } else if ("3".equals(myMessage.getMsgType())) {
            type = "互助";
        } else if ("2".equals(myMessage.getMsgType())) {
            type = "找人玩";
        } else if ("20".equals(myMessage.getMsgType())) {
            type = "找人玩";
        } else if ("5".equals(myMessage.getMsgType())) {
            type = "社群活动";
        } else if ("8".equals(myMessage.getMsgType())) {
            type = "社区活动";
        } else if ("7".equals(myMessage.getMsgType())) {
            type = "一键上报";
        } else if ("9".equals(myMessage.getMsgType())) {
            type = "公告公示";
        } else if ("12".equals(myMessage.getMsgType())) {
            type = "议事厅";
        } else if ("6".equals(myMessage.getMsgType())) {
            type = "办事指南";
        } else if ("13".equals(myMessage.getMsgType())) {
            type = "圈子邀请";
        }

        String summary = "[" + type + "信息]";
        SpannableString spannableString = new SpannableString(summary);
        return spannableString;
    }

    /**
     * Every tap goes through a chain of checks. The listener runs, then the audit check, and then
     * one of two asynchronous request chains, each of which ends by opening a screen or showing a
     * message.
     */
    public void handleItemClick(final View view, int position, final MyCustomMessage customMessage, final UIMessage uiMessage) {

        if (recommendListener != null) {
            recommendListener.onRecommendClick(view, customMessage);
        }

        try {
            // From here on, every path must dismiss the loading dialog. The type-13 join callback
            // that fails before its own dismiss leaves it showing.
            LoadingDialog.showLoading(view.getContext());

            // The value -1 means the audit status has not been loaded yet. It is read once from
            // preferences under "districtAudit" (default 0) and kept in the static field, so later
            // taps skip the read.
            if (CommApplication.code == -1) {
                CommApplication.code = SpUtils.get(view.getContext(), "districtAudit", 0);
            }

            // Only status 1 may continue, so the default 0 or any other value shows the
            // verification toast and stops here.
            if (CommApplication.code != 1) {
                ToastUtil.show(view.getContext(), "请先实名认证！");
                LoadingDialog.dismissLoading(view.getContext());
                return;
            }

            // Type "13" chains two requests. First the user's honors are looked up with the userId
            // from preferences (default 0L), and then the circle join is posted inside that
            // success callback.
            if (customMessage.getMsgType().equals("13")) {
                OkGo.<ResultJson<UserAndHonor>>post("https://api.community.example/api/Honor/getUserHonorsByUserId?userId=" + SpUtils.get(view.getContext(), "userId", 0L)).execute(new JsonResponseCallback<ResultJson<UserAndHonor>>() {
                    @Override
                    public void handleSuccess(final ResultJson<UserAndHonor> jsonResult) {

                        // The join posts informationPushId as circleId and extra as groupId. The
                        // same extra value is used below as the group conversation target for the
                        // greeting.
                        PostRequest add = (PostRequest) (((PostRequest) OkGo.<ResultJson<Object>>post("https://api.community.example/newapi/api/circle/join").params("circleId", customMessage.getInformationPushId())).params("groupId", customMessage.getExtra()));
                        add.execute(new JsonResponseCallback<ResultJson<Object>>() {
                            @Override
                            public void handleSuccess(ResultJson<Object> joinResult) {

                                // The greeting name is showUser from the honor lookup when it
                                // returned data; otherwise it falls back to realName from
                                // preferences, which defaults to empty.
                                String realName = SpUtils.get(view.getContext(), "realName", "");
                                String showUser = jsonResult.getData() == null ? realName : jsonResult.getData().getShowUser();
                                TextMessage textMessage = TextMessage.obtain("嗨~ 大家好我是" + showUser);
                                // The greeting goes to a GROUP conversation whose target id is the
                                // message's extra field.
                                io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(customMessage.getExtra(), Conversation.ConversationType.GROUP, textMessage);


                                //底层 API 调用方式
                                RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(io.rong.imlib.model.Message message) {

                                    }

                                    @Override
                                    public void onSuccess(io.rong.imlib.model.Message message) {
                                        LocalBroadcastHelper.getInstance(view.getContext()).sendAction("UPDATEGROUP");
                                    }

                                    @Override
                                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                                // The dialog is dismissed and the circle screen opened right after
                                // the send is queued, without waiting for its result. The NEW_TASK
                                // flag lets startActivity work even when the view's context is not
                                // an Activity.
                                LoadingDialog.dismissLoading(view.getContext());
                                view.getContext().startActivity(new Intent(view.getContext(), CircleDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("circleId", customMessage.getInformationPushId()));

                            }

                            @Override
                            public void onError(Response<ResultJson<Object>> response) {
                                super.onError(response);
                                LoadingDialog.dismissLoading(view.getContext());
                                if (response.getException() instanceof IllegalAccessException) {
                                    view.getContext().startActivity(new Intent(view.getContext(), CircleDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("circleId", customMessage.getInformationPushId()));
                                } else {
                                    view.getContext().startActivity(new Intent(view.getContext(), CircleDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("circleId", customMessage.getInformationPushId()));
                                }
                            }
                        });

                    }
                });


            } else {
                // All other types fetch the item's basic record by informationPushId, and its
                // firstType then chooses the detail screen.
                OkGo.<ResultJson<InfomationPush>>post("https://api.community.example/api/InformationPush/getPublishBasicInfo?infomationPushId=" + customMessage.getInformationPushId()).execute(new JsonResponseCallback<ResultJson<InfomationPush>>() {
                    @Override
                    public void handleSuccess(ResultJson<InfomationPush> jsonResult) {
                        InfomationPush pushInfo = jsonResult.getData();

                        // A null data field means the record is missing or deleted. The loading
                        // dialog is dismissed before returning on this path.
                        if (pushInfo == null) {
                            ToastUtil.showToast(view.getContext(), "该信息不存在或已被删除");
                            LoadingDialog.dismissLoading(view.getContext());
                            return;
                        }

                        // firstType is a boxed Integer, so it is null-checked before == unboxes
                        // it. 7 opens the report screen with "key", 5 opens the activity screen
                        // with title and key, and 12 opens the assembly hall. Any other value
                        // opens the list detail when bookId is null, or the book detail otherwise.
                        Intent intent;
                        if (pushInfo.getFirstType() != null && pushInfo.getFirstType() == 7) {//上报
                            intent = new Intent(view.getContext(), OneClickReportInfoActivity.class);
                            intent.putExtra("key", pushInfo.getInfomationPushId());
                        } else if (pushInfo.getFirstType() != null && pushInfo.getFirstType() == 5) {//活动详情
                            intent = new Intent(view.getContext(), ActivityActivity.class);
                            intent.putExtra("M_TITLE", pushInfo.getPushTitle());
                            intent.putExtra("key", pushInfo.getInfomationPushId());
                        } else if (pushInfo.getFirstType() != null && pushInfo.getFirstType() == 12) {//议事厅
                            intent = new Intent(view.getContext(), AssemblyHallDetailActivity.class);
                        } else if (pushInfo.getBookId() == null) {
                            intent = new Intent(view.getContext(), CommListDetailActivity.class);
                        } else {
                            intent = new Intent(view.getContext(), CommListBookDetailActivity.class);
                        }

                        // These extras go on every target chosen above, so each detail screen
                        // receives M_ID and M_PUSH_TYPE.
                        intent.putExtra("M_ID", pushInfo.getInfomationPushId());
                        intent.putExtra("M_PUSH_TYPE", pushInfo.getPushType());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // For message type "5" this replaces any M_TITLE set earlier from
                        // pushTitle. An empty message title falls back to "活动详情".
                        if ("5".equals(customMessage.getMsgType())) {
                            intent.putExtra("M_TITLE", TextUtils.isEmpty(customMessage.getMsgTitle()) ? "活动详情" : customMessage.getMsgTitle());
                        }
                        LoadingDialog.dismissLoading(view.getContext());
                        view.getContext().startActivity(intent);
                    }

                    @Override
                    public void handleRefusal(ResultJson<InfomationPush> body, String refusal) {
                        super.handleRefusal(body, refusal);
                        LoadingDialog.dismissLoading(view.getContext());
                    }
                });

            }
        } catch (Exception e) {
            // Only exceptions thrown on this thread while the requests are being set up land here.
            // Failures inside the asynchronous callbacks never reach this block.
            LoadingDialog.dismissLoading(view.getContext());

            e.printStackTrace();
        }

    }

    /**
     * Returning null here means the context-free summary is always empty.
     */
    public Spannable buildSummaryFallback(MyCustomMessage data) {
        return null;
    }

    /**
     * The LoadingView methods are empty, because the dialog is driven through LoadingDialog's
     * static calls instead.
     */
    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public FragmentActivity getHostActivity() {
        // No host activity is exposed, so callers of this LoadingView get null.
        return null;
    }

    /**
     * Holds the child views looked up once in newView, so bindCustomView can reach them through
     * the view's tag.
     */
    private static class CustomViewHolder {
        ImageView imgLeft;

        ImageView imgRight;
        TextView textView;
        LinearLayout contentLayout;
        CommonSoundItemRightView audioView;
        TextView addressSort;

        TextView titleView;
        AutoWidthImageView imgUrl;
        LinearLayout imgLayout;
        TextView classifyView;
    }

}
