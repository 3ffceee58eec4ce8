/*
 * Collects a consultation request (symptom text, optional photos, and voice input turned into
 * text) addressed to the user whose id arrives in the "userId" extra. When "userType" is 7 the
 * text and photos are handed to HealthRecordsActivity; any other type creates a two-member RongIM
 * discussion. The discussion gets a notice, then the text, then the photos, and each send starts
 * the next from its onAttached callback. The text and the uploaded image URLs are also recorded on
 * the server through saveMessage, and then the discussion screen is opened. The imageUris field,
 * filled on submit, decides which step opens that screen.
 */
package com.company.shequ.activity.archives;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.CommCommentAdapter;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.AudioPlayer;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ActivityStack;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.PictureSelectorHelper;
import com.company.shequ.util.SpUtils;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.view.VoiceRecordDialog;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DesciptionActivity extends BaseActivity {


    private EditText contentEdit;

    /**
     * Built from the user type and stored nickname at the end of onCreate; reused as the
     * discussion name, the title query parameter of the conversation URI and the "workerType"
     * field sent to the server.
     */
    private String discussionTitle;
    /**
     * Null until submit; sendImageMessages and the saveMessage success callback both read it, so
     * an empty list routes the conversation opening through saveMessage instead of the image
     * upload.
     */
    private List<Uri> imageUris;

    private RecyclerView recyclerView;
    /**
     * Shared with the adapter at creation, then replaced by the picker's result list in
     * onActivityResult, which is also given to the adapter.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private CommCommentAdapter adapter;
    /**
     * Order matters: the click handler checks these by index 0, 1 and 2, and requests all three at
     * once.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,};
    private String soundPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desciption);

        setTitleText("咨询");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three-column grid of thumbnails plus the add and record tiles.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CommCommentAdapter(selectedMedia, 3);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_delete) {
                    // Removes the tapped entry from the adapter's data and redraws the whole grid.
                    DesciptionActivity.this.adapter.getData().remove(position);
                    DesciptionActivity.this.adapter.notifyDataSetChanged();
                } else {
                    // View type 2 opens a full-screen preview at the tapped position, type 3
                    // starts voice recording, and any other type opens the gallery picker.
                    if (adapter.getItemViewType(position) == 2) {
                        PictureSelector.create(DesciptionActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, DesciptionActivity.this.selectedMedia);
                    }else if (adapter.getItemViewType(position)==3){
                        // Before Android 6.0 permissions are granted at install, so the check runs
                        // only on newer versions; if any of the three is missing this tap only
                        // requests them and shows no dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int recod = ContextCompat.checkSelfPermission(context, permissions[0]);
                            int write = ContextCompat.checkSelfPermission(context, permissions[1]);
                            int contacts = ContextCompat.checkSelfPermission(context, permissions[2]);
                            if (recod != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED || contacts != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(DesciptionActivity.this, permissions, 103);
                                return;
                            }
                        }
                        showVoiceRecordDialog();
                    }else {
                        if (selectedMedia == null)
                            selectedMedia = new ArrayList<>();
                        if (adapter.getItemViewType(position) == 2) {
                            PictureSelector.create(DesciptionActivity.this)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, DesciptionActivity.this.selectedMedia);
                        } else {
                            if (selectedMedia == null)
                                selectedMedia = new ArrayList<>();
                            (new PictureSelectorHelper()).openGallery3(DesciptionActivity.this, selectedMedia, 3);
                        }
                    }
                }
            }
        });


        // The stored id defaults to 0L and is compared as a string, so a target "userId" extra
        // equal to the current user's id shows a popup whose confirm button closes the screen.
        // Setup below still runs in that case.
        String id = String.valueOf(SpUtils.get(this, "userId", 0L));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userId")) && getIntent().getStringExtra("userId").equals(id)) {

            showPopupMessage("自己无法咨询自己", true, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                    DesciptionActivity.this.finish();
                }
            });
        }


        contentEdit = (EditText) findViewById(R.id.editextView);

        // Receives the recorded audio path in the "String" extra. A clip whose duration is 0 or
        // less is deleted and ignored; otherwise it is sent for recognition under request id 56,
        // which onDataUpdate handles.
        LocalBroadcastHelper.getInstance(this).register("AUDIO_FINISH", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String audiopath = intent.getStringExtra("String");
                if (!TextUtils.isEmpty(audiopath)) {
                    AudioEntity audioEntity = new AudioEntity();
                    audioEntity.setUrl(audiopath);
                    int duration = AudioPlayer.getDuration(audiopath);
                    if (duration <= 0) {
                        Log.d("PUBLISH", "duration <= 0");
                        File file = new File(audiopath);
                        if (file.exists()) {
                            file.delete();
                        }
                        return;
                    }
                    // Integer division truncates, so a duration of 4500 becomes 4.
                    audioEntity.setDuration(duration / 1000);
                    soundPath = audiopath;
                    LoadingDialog.showLoading(DesciptionActivity.this.context, "识别中...");
                    startRequestById(soundPath, 56);
                    Log.d("soundPath", "soundPath:" + audiopath);
                }
            }
        });



        findViewById(R.id.netView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentEdit == null) {
                    return;
                }

                // The text is the only required input; photos may be empty.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    showError("请填写症状");
                    return;
                }



                // Type 7 never creates a discussion here; the text, target id, title, type and
                // selected media go to HealthRecordsActivity instead.
                if(getIntent().getIntExtra("userType", 0)==7){
                    //跳转到家庭医生档案页面
                    Intent intent=new Intent(DesciptionActivity.this,HealthRecordsActivity.class);
                    intent.putExtra("text",contentEdit.getText().toString());
                    intent.putExtra("userId",getIntent().getStringExtra("userId"));
                    intent.putExtra("titleName",
                            getIntent().getStringExtra("titleName"));
                    intent.putExtra("userType", getIntent().getIntExtra("userType", 0));
                    intent.putParcelableArrayListExtra("image", (ArrayList) selectedMedia);
                    startActivity(intent);
                }else {
                    if (selectedMedia != null) {
                        LoadingDialog.showLoading(DesciptionActivity.this);
                        imageUris = new ArrayList<>();
                        List<String> images = new ArrayList<>();
                        for (LocalMedia media : selectedMedia) {
                            if (!TextUtils.isEmpty(media.getCompressPath())) {
                                Uri uri = Uri.parse("file://" + media.getCompressPath());
                                imageUris.add(uri);
                                images.add(media.getCompressPath());
                            } else {
                                Uri uri = Uri.parse("file://" + media.getPath());
                                imageUris.add(uri);
                                images.add(media.getPath());
                            }
                        }
                        createDiscussion(images);
                    }

                }


            }
        });

        // Type 7 gets the family-doctor title and hint, 6 the property title, 4 or 5 the
        // residents' committee title, and any other value the generic one; the nickname defaults
        // to an empty string.
        int userType = getIntent().getIntExtra("userType", 0);
        if (userType==7) {
            discussionTitle = "家庭医生--" + SpUtils.get(this, "nickname", "") + "-的咨询";
            contentEdit.setHint("请详细描述您的症状，疾病和身体状况，以便您获得医生的更详细的解答...");
        } else if (userType==6) {
            discussionTitle = "物业--" + SpUtils.get(this, "nickname", "") + "-的咨询";
            contentEdit.setHint("请详细描述您所要咨询的问题....");
        } else if (userType==4|| userType==5) {
            discussionTitle = "居委会--" + SpUtils.get(this, "nickname", "") + "-的咨询";
            contentEdit.setHint("请详细描述您所要咨询的问题....");
        } else {
            discussionTitle = "其他--" + SpUtils.get(this, "nickname", "") + "-的咨询";
            contentEdit.setHint("请详细描述您所要咨询的问题....");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the receiver registered under the same key in onCreate.
        LocalBroadcastHelper.getInstance(this).unregister("AUDIO_FINISH");
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Replaces the field with the picker's list and gives that same list to the
                    // adapter, so later removals and submits act on it. Other request codes and
                    // cancelled results leave the selection unchanged.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    adapter.setNewData(selectedMedia);
                    break;
            }
        }


    }

    private void showVoiceRecordDialog() {
        VoiceRecordDialog voiceRecordDialog = new VoiceRecordDialog(context, this);
        voiceRecordDialog.show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDataUpdate(int requestId, Object object) {
        super.onDataUpdate(requestId, object);
        // Only the voice recognition request is handled. On code 200 the recognised string is
        // appended to the existing text; the loading dialog is dismissed whatever the code.
        if (requestId == 56) {
            ResultJson resultJson = (ResultJson) object;
            if (resultJson.getCode() == 200) {
                String text = (String) resultJson.getData();
                contentEdit.setText(contentEdit.getText() + text);
            }
            LoadingDialog.dismissLoading(getHostActivity());

        }

    }

    private void createDiscussion(final List<String> images) {
        // The discussion has two members: the current user (stored id, default 0) and the target
        // user from the intent.
        final List<String> userIds = new ArrayList<String>();
        userIds.add(String.valueOf(SpUtils.get(this, "userId", 0L)));
        userIds.add(getIntent().getStringExtra("userId"));
        RongIM.getInstance().createDiscussion(discussionTitle, userIds, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String o) {
                onDiscussionCreated(o);
            }

            // Plain helper inside the callback, not an override; the notice about the 24-hour
            // close is sent first, and the text message starts from its onAttached without waiting
            // for delivery.
            public void onDiscussionCreated(final String targetId) {
                InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage("24小时后对话关闭");
                // The notice's push content and push data are both the same fixed label.
                RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.DISCUSSION, informationNotificationMessage), "通知", "通知", new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        sendTextMessage(targetId, images);
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // A failed notice dismisses the loading dialog; the text message may
                        // already have started from onAttached.
                        LoadingDialog.dismissLoading(DesciptionActivity.this);
                    }
                });

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LoadingDialog.dismissLoading(DesciptionActivity.this);
            }
        });
    }

    private void sendTextMessage(final String targetId, final List<String> images) {
        // Mentions gathered by RongMentionManager are attached only when it returns some.
        TextMessage contentMessage = TextMessage.obtain(contentEdit.getText().toString());
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            contentMessage.setMentionedInfo(mentionedInfo);
        }
        Message myMessage = Message.obtain(targetId, Conversation.ConversationType.DISCUSSION, contentMessage);
        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // Image sending starts as soon as the text message is attached, in parallel with
                // its delivery.
                sendImageMessages(targetId, images);
            }

            @Override
            public void onSuccess(Message message) {
                // The text is read again from the field at success time, and is recorded as type
                // "1" with object name "RC:TxtMsg".
                saveMessage(contentEdit.getText().toString(), targetId, "RC:TxtMsg", "1");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LoadingDialog.dismissLoading(DesciptionActivity.this);
            }
        });
    }

    private void sendImageMessages(final String targetId, final List<String> images) {
        if (imageUris != null && imageUris.size() > 0) {
            // A one-element array so that every image callback created in the loop shares one
            // flag.
            final boolean[] uploaded = {false};
            for (Uri uri : imageUris) {
                // Entries with an empty path or a file that no longer exists are skipped without
                // any error.
                if (TextUtils.isEmpty(uri.getPath())) {
                    continue;
                }
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    continue;
                }
                // The same local URI serves as thumbnail and image source, and the last argument
                // asks for the full image.
                ImageMessage imageMessage = ImageMessage.obtain(uri, uri, true);
                RongIM.getInstance().sendImageMessage(Conversation.ConversationType.DISCUSSION, targetId, imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        Logger.log("保存数据库成功");

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Logger.log("发送失败" + errorCode);
                        // Any single image failure dismisses the loading dialog, while other
                        // images may still be sending.
                        LoadingDialog.dismissLoading(DesciptionActivity.this);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Logger.log("图片消息发送成功");
                        // The whole images list is uploaded once, on the first image that sends.
                        if (!uploaded[0]) {
                            uploaded[0] = true;
                            uploadImages(images, targetId);
                        }
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                        Logger.log("图片消息发送进度" + i);
                    }
                });
            }
        }
    }

    private void uploadImages(final List<String> images, final String targetId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The JSON round trip builds a new list of the same strings; if it throws, data
                // stays null and is still passed to the uploader.
                List<String> data = null;
                try {
                    data = JsonUtils.toList(JsonUtils.toJson(images), String.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on this worker thread, so the upload does not block the UI thread.
                ResultJson<List<String>> resultJson = OssUploader.uploadImages((CommApplication) getApplication(), data);

                final List<String> result = resultJson.getData();

                // An empty or null result list stops the flow here: nothing is recorded and no
                // conversation is opened.
                if (result != null && result.size() > 0) {
                    sendUploadedImages(result, targetId);
                }

            }
        }).start();


    }

    private void sendUploadedImages(final List<String> images, final String targetId) {
        // Each uploaded URL is recorded as type "2" with "RC:ImgMsg", and the conversation opens
        // right after the calls are made, without waiting for their responses.
        for (String image : images) {
            saveMessage(image, targetId, "RC:ImgMsg", "2");
        }
        openConversation(targetId);
    }

    private void openConversation(final String targetId) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon().appendPath("myConversation").appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase(Locale.US)).appendQueryParameter("targetId", targetId).appendQueryParameter("title", discussionTitle).build();
        LoadingDialog.dismissLoading(this);
        startActivity(new Intent("android.intent.action.VIEW", uri));
        // Also closes another DesciptionActivity instance if ActivityStack finds one, before this
        // one finishes.
        DesciptionActivity desciptionActivity = ActivityStack.findActivity(DesciptionActivity.class);
        if (desciptionActivity != null) {
            desciptionActivity.finish();
        }

        finish();

    }

    /**
     * Sends one message record to the server as JSON through an OkGo PUT; the map holds seven or
     * eight entries, as userType is added only for text (type "1").
     */
    private void saveMessage(String content, final String targetId, String objectName, String type) {
        Map<String, Object> map = new HashMap<>(6);
        map.put("content", content);
        map.put("fromUserId", String.valueOf(SpUtils.get(this, "userId", 0L)));
        map.put("toUserId", getIntent().getStringExtra("userId"));
        map.put("msgUid", targetId);
        map.put("workerType", discussionTitle);
        map.put("type", type);
        if ("1".equals(type)) {
            map.put("userType", getIntent().getIntExtra("userType", 0));
        }
        map.put("objectName", objectName);
        OkGo.<ResultJson<Object>>put("https://api.community.example/newapi/api/ry/message/insert").upJson(new Gson().toJson(map)).execute(new JsonResponseCallback<ResultJson<Object>>(false, this) {
            @Override
            public void handleSuccess(ResultJson<Object> objectResultJson) {
                // With no images this callback is where the conversation opens; with images,
                // sendUploadedImages opens it, so the record saved there does not open it a second
                // time.
                if (imageUris == null || imageUris.size() == 0) {
                    openConversation(targetId);
                }
            }
        });
    }
}
