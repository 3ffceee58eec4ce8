/*
 * Shows the stored user's family health records in a refreshable list and lets the user pick one
 * record, or the user's own header, as the subject of a consultation that is then sent into a new
 * RongIM discussion with the target user. onCreate binds the views, wires up the list and loads
 * it. Tapping a record or the header sets ageInfo, which is appended to the outgoing text. Sending
 * is one callback chain: createDiscussion2, two notices, sendTextMessage, sendImageMessages,
 * uploadImages on a worker thread, and saveMessage calls to the server, ending in
 * openConversation, which opens the chat and closes this screen. The photoUris, ageInfo and
 * discussionName fields carry state between these steps.
 */
package com.company.shequ.activity.archives;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.archives.adapter.HealthRecordsAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.HealthRecordsBean;
import com.company.shequ.util.ActivityStack;
import com.company.shequ.util.IdCardParser;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.SpUtils;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.wangshy.DateUtils;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;

import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as click listener for the header layout and for textView1, which starts a send; onClick
 * tells them apart by view id.
 */
public class HealthRecordsActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView;
    private ImageView checkImageView;
    private HealthRecordsAdapter adapter;
    /**
     * Adapter index of the checked record, or -1 when none is checked; kept in step with row
     * removals and cleared by a header tap.
     */
    private int selectedPosition = -1;
    /**
     * Images passed in the "image" extra; isFastClick replaces this empty list and may leave it
     * null, in which case tapping textView1 does nothing.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Id of the other discussion member, read from the "userId" extra and also sent as toUserId
     * when messages are saved.
     */
    private String userId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Uri> photoUris;
    /**
     * Sex and age text for the chosen subject, appended in parentheses to the outgoing text; set
     * from a record or from the ID card, and it can stay null if no ID card or name is stored.
     */
    private String ageInfo;
    /**
     * Title given to the discussion when it is created; reused as the conversation title and as
     * workerType in saved messages.
     */
    private String discussionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_layout);
        setTitleText("健康档案");
        userId = getIntent().getStringExtra("userId");
        // Binds the views first; swipeRefreshLayout is used on the next lines and would still be
        // null without this call.
        isFastClick();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFamilyList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; loadFamilyList fills it.
        adapter = new HealthRecordsAdapter(null);
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_addhealth_records_layout, null);
        adapter.addFooterView(footerView);
        adapter.setFooterViewAsFlow(true);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthRecordsActivity.this, AddHealthRecordsActivity.class);
                // Request code 1002 is not checked on return; onActivityResult reacts to the
                // result code alone.
                startActivityForResult(intent, 1002);
            }
        });
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Read before any removal, because the delete request below still needs this
                // record's id.
                final HealthRecordsBean healthRecordsBean = (HealthRecordsBean) adapter.getItem(position);
                if (view.getId() == R.id.right) {
                    // The row is removed locally before the server call, and selectedPosition is
                    // then shifted so it keeps pointing at the same record: with 5 checked and row
                    // 2 deleted it becomes 4, and deleting the checked row clears it to -1.
                    adapter.remove(position);
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else if (selectedPosition > position) {
                        selectedPosition--;
                    }
                    // The success handler is empty, and nothing in this class reloads the list or
                    // restores the row after the request.
                    OkGo.<ResultJson<Object>>delete("https://api.community.example/newapi/api/user/family/delete")
                            .params("id", healthRecordsBean.getId())
                            .isSpliceUrl(true)
                            .execute(new JsonResponseCallback<ResultJson<Object>>(false, HealthRecordsActivity.this) {
                                @Override
                                public void handleSuccess(ResultJson<Object> data) {

                                }
                            });
                } else {
                    // Tapping the row that is already checked does nothing; otherwise the old row
                    // is unchecked and both rows are refreshed with a payload.
                    if (selectedPosition != position) {
                        if (selectedPosition != -1) {
                            ((HealthRecordsBean) adapter.getItem(selectedPosition)).setCheck(false);
                            adapter.notifyItemChanged(selectedPosition, 0);
                        }
                        healthRecordsBean.setCheck(true);
                        // The header icon switches to ic_xuanze1 while a record, rather than the
                        // header, is the subject.
                        checkImageView.setImageResource(R.drawable.ic_xuanze1);
                        selectedPosition = position;
                        adapter.notifyItemChanged(position, 0);
                        // Sex 1 gives 男 and any other value 女, so a sex-1 record for which
                        // DateUtils.getAge returns 30 yields " 男, 30 岁 ".
                        ageInfo = healthRecordsBean.getSex() == 1 ? " 男, " : " 女, ";
                        ageInfo += DateUtils.getAge(healthRecordsBean.getBrithDate()) + " 岁 ";
                    }
                }
            }
        });
        // The header is filled without waiting for the list request to answer.
        loadFamilyList();
        fillUserHeader();
    }

    /**
     * Looks up views and reads the "image" extra; it must run before anything touches
     * swipeRefreshLayout, nameView or checkImageView.
     */
    private void isFastClick() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        nameView = (TextView) findViewById(R.id.ageView);
        // Hides the right-hand title view; only textView1 and the header layout get this activity
        // as their click listener.
        findViewById(R.id.right).setVisibility(View.GONE);
        findViewById(R.id.textView1).setOnClickListener(this);
        findViewById(R.id.constraninLayout).setOnClickListener(this);
        checkImageView = (ImageView) findViewById(R.id.imageView1);
        checkImageView.setImageResource(R.drawable.ic_xuanze);
        mediaList = getIntent().getParcelableArrayListExtra("image");
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    /**
     * Shows the stored user as the default subject; returns without any change when the stored ID
     * card or real name is empty, so ageInfo keeps whatever value it had.
     */
    private void fillUserHeader() {
        final String idCard = SpUtils.getString(this, "idCard", "");
        if (TextUtils.isEmpty(idCard)) {
            return;
        }
        String name = SpUtils.getString(this, "realName", "");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // The name step below needs an ID card of at least 17 characters with a digit at index 16.
        // A name of several characters becomes its first character plus 女士 or 先生, so a digit of 3
        // gives 先生; a one-character name is kept as it is.
        ageInfo = IdCardParser.parseIdCard(idCard);
        // the 17th digit of the ID card number is even for women
        name = name.length() > 1 ? name.substring(0, 1) + ((Integer.valueOf(idCard.substring
                (16, 17)) % 2 == 0) ? "女士" : "先生") : name;
        // The header shows ageInfo and then the name, inside full-width parentheses.
        nameView.setText("（" + ageInfo + name + "）");
    }

    private void loadFamilyList() {
        // Replaces the adapter data with the server list each time it runs, both at start and on
        // pull to refresh.
        OkGo.<ResultListJson<HealthRecordsBean>>get("https://api.community.example/newapi/api/user/family/list")
                .execute(new JsonResponseCallback<ResultListJson<HealthRecordsBean>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<HealthRecordsBean> data) {
                        // Refreshing is also stopped in onFinish, which covers requests that never
                        // reach handleSuccess.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        adapter.setNewData(data.getData());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only on result code 10001, whatever the request code; any other result leaves
        // the list unchanged.
        if (resultCode == 10001) {
            loadFamilyList();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the header unchecks the selected record and resets the header icon.
        // selectedPosition is cleared and ageInfo returns to the header's value.
        if (v.getId() == R.id.constraninLayout) {
            if (selectedPosition != -1) {
                ((HealthRecordsBean) adapter.getItem(selectedPosition)).setCheck(false);
                adapter.notifyItemChanged(selectedPosition, 0);
            }
            // ageInfo is cleared before fillUserHeader so it stays null when no ID card or name is
            // stored.
            selectedPosition = -1;
            ageInfo = null;
            fillUserHeader();
            checkImageView.setImageResource(R.drawable.ic_xuanze);
        } else {
            if (mediaList != null) {
                // The dialog is dismissed in openConversation or in the error callbacks further
                // down the chain.
                LoadingDialog.showLoading(this);
                photoUris = new ArrayList<>();
                List<String> urls = new ArrayList<>();
                for (LocalMedia media : mediaList) {
                    Uri uri;
                    if (!TextUtils.isEmpty(media.getCompressPath())) {
                        uri = Uri.parse("file://" + media.getCompressPath());
                        photoUris.add(uri);
                        urls.add(media.getCompressPath());
                    } else {
                        uri = Uri.parse("file://" + media.getPath());
                        photoUris.add(uri);
                        urls.add(media.getPath());
                    }
                }
                createDiscussion2(urls);
            }
        }
    }

    /**
     * The member list holds the stored user's id (0 when none is stored) and userId, and the name
     * includes the stored nickname. On success the first notice is sent, and then a second one
     * once the first succeeds; an error at any step hides the loading dialog and ends the chain.
     */
    private void createDiscussion2(final List<String> urls) {
        List<String> mSelectedData = new ArrayList<>();
        mSelectedData.add(String.valueOf(SpUtils.getLong(this, "userId", 0l)));
        mSelectedData.add(userId);
        discussionName = "家庭医生--" + SpUtils.getString(this, "nickname", "") + "-的咨询";
        RongIM.getInstance().createDiscussion(discussionName, mSelectedData, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(final String s) {
                InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage("医生回复仅为建议，具体诊疗请前往医院进行");
                RongIM.getInstance().sendMessage(Message.obtain(s, Conversation.ConversationType.DISCUSSION, informationNotificationMessage), "通知", "通知", new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage("24小时后对话关闭");
                        RongIM.getInstance().sendMessage(Message.obtain(s, Conversation.ConversationType.DISCUSSION, informationNotificationMessage), "通知", "通知", new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                                // The text starts once the second notice is attached locally,
                                // without waiting for that notice to be delivered.
                                sendTextMessage(s, urls);
                            }

                            @Override
                            public void onSuccess(Message message) {
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                LoadingDialog.dismissLoading(HealthRecordsActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        LoadingDialog.dismissLoading(HealthRecordsActivity.this);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed creation is logged with its error code, and no message is sent.
                Logger.log("------", "-----" + errorCode);
                LoadingDialog.dismissLoading(HealthRecordsActivity.this);
            }
        });
    }

    /**
     * Runs on a new thread because OssUploader.uploadImages returns its result directly. paths is
     * copied through a JSON round trip, and if that throws, arrays stays null and is passed on
     * anyway. Only a non-empty result list goes on to sendUploadedImages, which therefore runs on
     * this worker thread.
     */
    private void uploadImages(final List<String> paths, final String discussionId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> arrays = null;
                try {
                    arrays = JsonUtils.jsonToList(JsonUtils.toJson(paths), String.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ResultListJson<String> resultListJson = OssUploader.uploadImages((CommApplication) getApplication(), arrays);
                List<String> urls = resultListJson.getData();
                if (urls != null && urls.size() > 0) {
                    sendUploadedImages(urls, discussionId);
                }
            }
        }).start();

    }

    private void sendTextMessage(final String discussionId, final List<String> list) {

        // The text is the "text" extra followed by ageInfo in parentheses: text "头痛" with ageInfo
        // " 男, 30 岁 " gives "头痛( 男, 30 岁 )". Any mention taken from RongMentionManager is
        // attached.
        TextMessage myMessageContent = TextMessage.obtain(getIntent().getStringExtra("text") + "(" + ageInfo + ")");
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            myMessageContent.setMentionedInfo(mentionedInfo);
        }
        Message myMessage = Message.obtain(discussionId, Conversation.ConversationType.DISCUSSION, myMessageContent);

        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // Images start once the text is attached locally, without waiting for the text to
                // be delivered.
                sendImageMessages(discussionId, list);
            }

            @Override
            public void onSuccess(Message message) {
                // Records the text on the server as type "1"; with no photos, the success handler
                // of saveMessage then opens the conversation.
                saveMessage(getIntent().getStringExtra("text") + "(" + ageInfo + ")", discussionId, "RC:TxtMsg", "1");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LoadingDialog.dismissLoading(HealthRecordsActivity.this);
            }
        });

    }

    /**
     * Sends each stored URI that has a non-empty path as an image message, and does nothing when
     * photoUris is null or empty. uploaded is a one-element array so that the anonymous callbacks,
     * which can only capture effectively final locals, can still set it.
     */
    private void sendImageMessages(final String discussionId, final List<String> urls) {
        if (photoUris != null && photoUris.size() > 0) {
            final boolean[] uploaded = {false};
            for (Uri uri : photoUris) {
                if (!TextUtils.isEmpty(uri.getPath())) {
                    ImageMessage imageMessage = ImageMessage.obtain(uri, uri, true);
                    RongIM.getInstance().sendImageMessage(Conversation.ConversationType.DISCUSSION, discussionId, imageMessage, null,
                            null, new RongIMClient.SendImageMessageCallback() {
                                @Override
                                public void onAttached(Message message) {
                                    Logger.print("保存数据库成功");
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    Logger.print("发送失败" + errorCode);
                                    LoadingDialog.dismissLoading(HealthRecordsActivity.this);
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    Logger.print("图片消息发送成功");
                                    // The whole urls list is uploaded once, on the first image
                                    // that sends successfully.
                                    if (!uploaded[0]) {
                                        uploaded[0] = true;
                                        uploadImages(urls, discussionId);
                                    }
                                }

                                @Override
                                public void onProgress(Message message, int i) {
                                    Logger.print("图片消息发送进度" + i);
                                }
                            });
                }
            }
        }
    }

    /**
     * Saves each uploaded URL as an image message of type "2" and then opens the conversation; the
     * save requests are started but not awaited before openConversation runs.
     */
    private void sendUploadedImages(List<String> urls, final String discussionId) {
        for (String url : urls) {
            saveMessage(url, discussionId, "RC:ImgMsg", "2");
        }
        openConversation(discussionId);
    }

    private void openConversation(final String discussionId) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                .appendPath("myConversation")
                .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", discussionId)
                .appendQueryParameter("title", discussionName)
                .build();
        LoadingDialog.dismissLoading(this);
        startActivity(new Intent("android.intent.action.VIEW", uri));
        // DesciptionActivity, if ActivityStack finds it, is finished along with this screen.
        DesciptionActivity desciptionActivity = ActivityStack.getActivity(DesciptionActivity.class);
        if (desciptionActivity != null) {
            desciptionActivity.finish();
        }
        finish();
    }

    /**
     * Sends one message record as JSON in a PUT request; msgUid carries the discussion id and
     * workerType carries the discussion name. userType is added only for text messages (type "1")
     * and defaults to 0 when the extra is missing.
     */
    private void saveMessage(String content, final String discussionId, String objectName, String type) {
        Map<String, Object> params = new HashMap<>(6);
        params.put("content", content);
        params.put("fromUserId", String.valueOf(SpUtils.getLong(this, "userId", 0l)));
        params.put("toUserId", userId);
        params.put("msgUid", discussionId);
        params.put("workerType", discussionName);
        params.put("type", type);
        if ("1".equals(type)) {
            params.put("userType", getIntent().getIntExtra("userType", 0));
        }
        params.put("objectName", objectName);
        OkGo.<ResultJson<Object>>put("https://api.community.example/newapi/api/ry/message/insert")
                .upJson(new Gson().toJson(params))
                .execute(new JsonResponseCallback<ResultJson<Object>>(false, this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> data) {
                        // Opens the conversation here only when no photos were sent; with photos,
                        // sendUploadedImages opens it after the upload.
                        if (photoUris == null || photoUris.size() == 0) {
                            openConversation(discussionId);
                        }
                    }
                });
    }
}
