/*
 * Customizes the IM kit's conversation screen with extra toolbar icons, a voice-recording dialog
 * and server-side copies of chat messages. Two icons open a publish page carrying the current
 * target, and one opens a picture selector. Submitting the record dialog stores its values in
 * fields, saves an information push on a worker thread, and then sends a custom IM message built
 * from the saved push. In discussion chats, each sent text, recorded voice clip and picked image
 * is also sent to a server endpoint; images are first uploaded to object storage so their hosted
 * URLs can be sent. initFragment sets conversationType, targetId and sometimes toUserId, and later
 * handlers read these fields.
 */
package com.company.shequ.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.activity.MyConversationActivity;
import com.company.shequ.activity.PublishDataActivity;
import com.company.shequ.activity.evaluation.EvaluationActivity;
import com.company.shequ.audio.RecordAudioView;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.util.OssUploader;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.model.InfomationPush;
import com.company.shequ.model.paramter.InformationSaveParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.server.ApiClient;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.view.VoiceRecordDialog2;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.OkGo;

import io.reactivex.functions.Consumer;
import io.rong.common.FileUtils;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the shared click listener for the toolbar icons, so onClick dispatches on the clicked
 * view's id.
 */
public class CustomConversationFragment extends ConversationFragment implements View.OnClickListener {

    private RongExtension extension;
    private ListView listView;
    private LinearLayout bottomLayout;
    private TextView evaluationView;

    private String targetId;
    private String fromUserId;
    private String toUserId;

    private Conversation.ConversationType conversationType;
    private Conversation.ConversationType extensionType;
    private String extensionTargetId;

    /**
     * These hold the values from the last submitted record dialog. saveInfomationPush and
     * sendPushMessage read them instead of taking parameters.
     */
    private String audioUrl, audioName, subject, content;
    private boolean commEnabled = false;
    /**
     * This is the second-level category, passed unchanged into the saved push.
     */
    private Long secondType;

    /**
     * The order of entries matters: both voice permission checks read entries 0, 1 and 2 by
     * position, and the same array is requested with code 103.
     */
    String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Bound to the looper of the thread that constructs the fragment; saveInfomationPush posts its
     * failure runnable here to leave its worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Defaults to 3 when nothing is stored; sendMessageToServer sets askUserFlag to true exactly
     * when this equals 3.
     */
    private int userType = 3;
    private ImageView voiceButton;

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        try {
            toUserId = getActivity().getIntent().getStringExtra("userId");
            // The stored id defaults to 0, so with no saved id this becomes the string "0" rather
            // than null.
            fromUserId = String.valueOf(SpUtils.getLong(getActivity(), "userId", 0L));
            userType = SpUtils.getInt(getActivity(), "userType", 3);

            evaluationView = (TextView) view.findViewById(R.id.evaluationFragmentView);

            voiceButton = (ImageView) view.findViewById(R.id.custom_voice_yueba);
            extension = (RongExtension) view.findViewById(R.id.rc_extension);
            bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
            // The message list sits inside the kit's message layout, so it is found in two steps;
            // the toggle handlers scroll it.
            listView = (ListView) findViewById(findViewById(view, R.id.rc_layout_msg_list), R.id.rc_list);

            // On API 23 and above, this checks entries 0 to 2 of permissions, which are audio
            // recording, storage write and phone state. If any is missing, it requests all three
            // with code 103 and returns, and onRequestPermissionsResult opens the dialog later.
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        int WRITE_EXTERNAL_STORAGE_PERMISSION = ContextCompat.checkSelfPermission(getContext(), permissions[0]);
                        int READ_EXTERNAL_STORAGE_PERMISSION = ContextCompat.checkSelfPermission(getContext(), permissions[1]);
                        int READ_PHONE_STATE = ContextCompat.checkSelfPermission(getContext(), permissions[2]);
                        if (WRITE_EXTERNAL_STORAGE_PERMISSION != PackageManager.PERMISSION_GRANTED || READ_EXTERNAL_STORAGE_PERMISSION != PackageManager.PERMISSION_GRANTED || READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, 103);
                            return;
                        }
                    }
                    showRecordDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView icon_picture_module = (ImageView) view.findViewById(R.id.icon_picture_module);
        ImageView icon_together_plugin = (ImageView) view.findViewById(R.id.icon_together_plugin);
        ImageView custom_voice_yueba = (ImageView) view.findViewById(R.id.custom_voice_yueba);
        ImageView icon_help_plugin = (ImageView) view.findViewById(R.id.icon_help_plugin);

        if (icon_picture_module != null) {
            icon_picture_module.setOnClickListener(this);
        }
        if (icon_together_plugin != null) {
            icon_together_plugin.setOnClickListener(this);
        }
        // custom_voice_yueba is the same view as voiceButton, so this call replaces the anonymous
        // listener set above, and clicks reach onClick's custom_voice_yueba case, which runs the
        // same permission check.
        if (custom_voice_yueba != null) {
            custom_voice_yueba.setOnClickListener(this);
        }
        if (icon_help_plugin != null) {
            icon_help_plugin.setOnClickListener(this);
        }

        initPlugins();

        return view;
    }

    private void showRecordDialog() {
        VoiceRecordDialog2 voiceDialog = new VoiceRecordDialog2(getContext(), getActivity(), new VoiceRecordDialog2.VoiceSubmitListener() {
            @Override
            public void onVoiceSubmit(Dialog dialog, String _content, String _audioUrl, String _audioName, String _subject, boolean _commEnabled, Long _secondType, int id) {
                // Only the send button triggers a save; any other id leaves the fields unchanged
                // and the dialog open.
                if (id == R.id.btn_send) {
                    // The fields are assigned before saveInfomationPush runs, because that method
                    // and sendPushMessage read them.
                    audioUrl = _audioUrl;
                    audioName = _audioName;
                    content = _content;
                    subject = _subject;
                    commEnabled = _commEnabled;
                    secondType = _secondType;

                    saveInfomationPush();

                    // Dismissing fires the dismiss listener below, which brings back the input
                    // bar.
                    dialog.dismiss();
                }
            }
        });
        RecordAudioView audioView = voiceDialog.getRecordView();
        // The extension bar is hidden while the dialog shows and restored on dismiss; the recorder
        // view is stopped only inside that restore branch, that is, when the bar was hidden.
        voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 显示rong_extension
                if (null != mRongExtension &&
                        mRongExtension.getVisibility() == View.GONE) {
                    mRongExtension.setVisibility(View.VISIBLE);
                    if (null != audioView) {
                        audioView.stopped = true;
                        audioView.stop();
                    }
                }
            }
        });
        voiceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 隐藏rong_extension
                if (null != mRongExtension &&
                        mRongExtension.getVisibility() == View.VISIBLE) {
                    mRongExtension.setVisibility(View.GONE);
                }
            }
        });
        voiceDialog.show();
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);

        // With a null uri nothing below runs, and conversationType stays null.
        if (uri != null) {
            // The last path segment names the type, so ".../discussion" uppercases to DISCUSSION;
            // a segment that matches no enum constant makes valueOf throw
            // IllegalArgumentException.
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));

            // Private chats hide the voice button, discussions hide the custom bottom layout, and
            // every other type shows the voice button.
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                voiceButton.setVisibility(View.GONE);
            } else if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.GONE);

                    if (extension != null &&
                            conversationType.equals(Conversation.ConversationType.DISCUSSION)){
                        if (null != extension.mPluginToggle) {
                            // In discussions the plugin toggle gets the picture icon, which
                            // matches onPluginToggleClick opening the picture selector for this
                            // type.
                            extension.mPluginToggle.setImageResource(R.mipmap.rc_icon_picture_module);
                        }
                    }
                }

                if (extension != null) {
                    EditText editText = extension.getInputEditText();
                    if (editText != null) {
                        // setFilters replaces the whole filter array, so the edit text keeps only
                        // the emoji filter.
                        editText.setFilters(new InputFilter[]{emojiFilter});
                    }
                }
            } else {
                voiceButton.setVisibility(View.VISIBLE);
            }

            targetId = uri.getQueryParameter("targetId");
            fromUserId = String.valueOf(SpUtils.getLong(getActivity(), "userId", 0l));
            // Requested for every conversation type, with targetId used as the discussion id;
            // onError is empty, so nothing below runs on failure.
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    Discussion discussion = (Discussion) o;
                    // Only when the current user created the discussion does the evaluation entry
                    // become visible and clickable.
                    if (discussion.getCreatorId().equals(fromUserId) && evaluationView != null) {
                        evaluationView.setVisibility(View.VISIBLE);
                        evaluationView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyConversationActivity conversationActivity = ((MyConversationActivity) getActivity());
                                startActivity(new Intent(getActivity(), EvaluationActivity.class)
                                        .putExtra("msgUid", targetId)
                                        .putExtra("userType", conversationActivity == null || conversationActivity.conversationBean == null ? 0 : conversationActivity.conversationBean.getUserType())
                                        .putExtra("name", getActivity().getIntent().getStringExtra("name"))
                                        .putExtra("image", getActivity().getIntent().getStringExtra("image"))
                                );
                            }
                        });
                    }

                    // When the intent carried no userId, a partner is taken from the members. Each
                    // non-self id overwrites toUserId, so the last one wins: members [A, me, B]
                    // give B.
                    if (TextUtils.isEmpty(toUserId) && fromUserId != null && discussion != null && discussion.getMemberIdList() != null) {
                        for (String userId : discussion.getMemberIdList()) {
                            if (!fromUserId.equals(userId)) {
                                toUserId = userId;
                            }
                        }

                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }


    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        super.onVoiceInputToggleTouch(v, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }

    private void sendPushMessage(InfomationPush pushData) {
        // Without a target there is no conversation to send to, so this returns before building
        // anything.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }

        // This is the logged-in IM user's name, or an empty string when the cache has no entry; it
        // is used in both the message and the notification text.
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId());
        String currentUserName = info == null ? "" : info.getName();

        String nickname = "";
        String url = "";
        String content = "";
        // The local variable content is an empty string that shadows the field, so the recorded
        // text is read through CustomConversationFragment.this. The push id and type go in as
        // strings, and the title joins a fixed label, "-" and the dialog subject.
        MyCustomMessage message = MyCustomMessage.obtain(pushData.getInfomationPushId() + "", pushData.getPushType() + "", CustomConversationFragment.this.content, RongIMClient.getInstance().getCurrentUserId(), currentUserName, "", audioUrl, url, nickname, content, "找人玩" + "-" + subject, "0");
        // The notification text is formatted from a string resource with the sender name and a
        // bracketed label.
        String pushContent = String.format(RongContext.getInstance().getResources().getString(R.string.message_clause_to_me), currentUserName, "[找人玩]");
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, message),
                pushContent, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        LoadingDialog.dismissLoading(getContext());
                        // On success, a local broadcast asks listeners to refresh the chat's top
                        // message.
                        LocalBroadcastHelper.getInstance(getContext()).send("UPDATE_CHAT_TOP_MESSAGE");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        LoadingDialog.dismissLoading(getContext());
                        ToastUtil.showToast(getContext(), "发送失败");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);

        // The loop stops at the first denied entry. An empty grantResults array leaves isGranted
        // true, so request 103 would still open the dialog.
        boolean isGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            } else {
                isGranted = true;
            }
        }
        if (!isGranted) {
            ToastUtil.showToast(getContext(), "权限不足");
            return;
        }

        // 103 is the request code that both voice permission checks use.
        if (requestCode == 103) {
            showRecordDialog();
        }
    }

    private void saveInfomationPush() {
        // This check runs before the loading dialog is shown, so the early return has nothing to
        // dismiss.
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtil.showToast(getContext(), "没有可以上传的音频文件，请重新上传");
            return;
        }
        try {
            LoadingDialog.showLoading(getContext());

            InformationSaveParam p = new InformationSaveParam();
            InfomationPush ip = new InfomationPush();
            // These values are fixed for every saved push; only secondType, content, commSetting,
            // user, chat and audio vary.
            ip.setRewardSetting(1);
            ip.setFirstType(2L);
            ip.setPushType(2);
            ip.setDataType(1);
            ip.setSecondType(secondType);
            ip.setPushContent(content);
            // commSetting is 3 when comments are off and 4 when they are on.
            ip.setCommSetting(false == commEnabled ? 3 : 4);
            ip.setUserId(SpUtils.getLong(getActivity(), "userId", 0l));
            if (!TextUtils.isEmpty(targetId) && conversationType != null) {
                // targetId must be numeric. A value like "abc" throws NumberFormatException, and
                // the outer catch then dismisses loading and toasts the exception message.
                Long chatId = Long.parseLong(targetId);
                // GROUP maps to 1, PRIVATE to 2 and CHATROOM to 3. Any other type, such as
                // DISCUSSION, leaves chatType null while chatId is still set.
                Integer chatType = null;
                if (conversationType == Conversation.ConversationType.GROUP) {
                    chatType = 1;
                } else if (conversationType == Conversation.ConversationType.PRIVATE) {
                    chatType = 2;
                } else if (conversationType == Conversation.ConversationType.CHATROOM) {
                    chatType = 3;
                }
                ip.setChatId(chatId);
                ip.setChatType(chatType);
            }
            if (!TextUtils.isEmpty(audioUrl)) {
                ip.setAudioUrl(audioUrl);
            }
            p.setInfomationPush(ip);

            // The network call runs off the main thread. The outer catch only covers building the
            // request; failures inside the thread dismiss the loading dialog and show a toast on
            // the main thread.
            final Runnable saveFailed = new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismissLoading(getContext());
                    ToastUtil.showToast(getContext(), "保存失败");
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A blocking JSON post on this worker thread, with the response data
                        // parsed as InfomationPush.
                        ResultJson result = ApiClient.getInstance(getContext()).postJson("api/InformationPush/saveInformation", JsonUtils.toJson(p), InfomationPush.class);
                        if (result.getCode() == 200) {
                            // sendPushMessage is called from this worker thread, and the loading
                            // dialog stays up until its send callback dismisses it.
                            sendPushMessage((InfomationPush) result.getData());
                        } else {
                            handler.post(saveFailed);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        handler.post(saveFailed);
                    }
                }
            }).start();
        } catch (Exception e) {
            LoadingDialog.dismissLoading(getContext());
            e.printStackTrace();
            ToastUtil.showToast(getContext(), e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until an IM user id is available.
        if (RongIM.getInstance() == null || TextUtils.isEmpty(RongIM.getInstance().getCurrentUserId())) {
            return;
        }
        Intent intent = new Intent(getActivity(), PublishDataActivity.class);
        if (mRongExtension != null) {
            // Read again on each click, so the publish page gets the extension's current target.
            extensionType = mRongExtension.getConversationType();
            extensionTargetId = mRongExtension.getTargetId();

            switch (view.getId()) {
                case R.id.icon_together_plugin:
                    // 共享
                    intent.putExtra("M_TITLE", "发布共享");
                    // PAGE_TYPE 1 here and 3 for the help icon select the publish page's mode;
                    // M_TITLE sets its title.
                    intent.putExtra("PAGE_TYPE", 1);
                    intent.putExtra("M_TARGET_ID", extensionTargetId);
                    // The target id and the conversation type name tell the publish page which
                    // chat it belongs to.
                    intent.putExtra("M_CONVERSATION_TYPE", mRongExtension.getConversationType().getName());
                    getActivity().startActivity(intent);
                    break;

                case R.id.custom_voice_yueba:

                    // Requests the microphone, storage and phone state permissions before recording.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int WRITE_EXTERNAL_STORAGE_PERMISSION = ContextCompat.checkSelfPermission(getContext(), permissions[0]);
                        int READ_EXTERNAL_STORAGE_PERMISSION = ContextCompat.checkSelfPermission(getContext(), permissions[1]);
                        int READ_PHONE_STATE = ContextCompat.checkSelfPermission(getContext(), permissions[2]);
                        if (WRITE_EXTERNAL_STORAGE_PERMISSION != PackageManager.PERMISSION_GRANTED || READ_EXTERNAL_STORAGE_PERMISSION != PackageManager.PERMISSION_GRANTED || READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, 103);
                            return;
                        }
                    }
                    showRecordDialog();
                    break;
                case R.id.icon_help_plugin:
                    // 互助
                    intent.putExtra("M_TITLE", "发布互助");
                    intent.putExtra("PAGE_TYPE", 3);
                    intent.putExtra("M_TARGET_ID", extensionTargetId);
                    intent.putExtra("M_CONVERSATION_TYPE", mRongExtension.getConversationType().getName());
                    getActivity().startActivity(intent);
                    break;

                // The picture icon goes through the same permission and selector path as the
                // discussion plugin toggle.
                case R.id.icon_picture_module:
                    openPictureSelector();
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // conversationType is null if initFragment got no uri, and this line would then throw. Any
        // non-discussion chat passes the result to super.
        if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            if (data != null) {
                List<String> mUrlItemList = data.getStringArrayListExtra("mUrlItemList");
                if (mUrlItemList != null) {
                    for (String imgPath : mUrlItemList) {
                        Uri path = Uri.parse("file://" + imgPath);
                        if (!TextUtils.isEmpty(path.getPath())) {
                            ImageMessage mImageMessage = ImageMessage.obtain(path, path, true);
                            // Each image is sent through the IM kit, and the callbacks only log
                            // the outcome and progress.
                            RongIM.getInstance().sendImageMessage(Conversation.ConversationType.DISCUSSION, targetId, mImageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                                @Override
                                public void onAttached(Message message) {
                                    Logger.log((Object) "保存数据库成功");
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    Logger.log((Object) ("发送失败" + errorCode));
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    Logger.log((Object) "图片消息发送成功");
                                }

                                @Override
                                public void onProgress(Message message, int i) {
                                    Logger.log((Object) ("图片消息发送进度" + i));
                                }
                            });

                        }
                    }

                    // After the IM sends begin, the same list is uploaded separately so the server
                    // copy gets hosted URLs.
                    uploadImages(mUrlItemList);
                }
            } else {
                // With no result data, the result goes to the kit's default handling.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup pluginGroup) {
        // Discussions reuse the plugin toggle as a picture button; other types toggle the kit's
        // plugin board.
        if (conversationType != null && conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            openPictureSelector();
        } else {
            if (extension != null) {
                extension.setPluginBoard();
            }
            // If the board is now closed, the list scrolls to its end 100 ms later. The index is
            // count minus footers minus headers, so 20 rows with one header give 19.
            if (!extension.isExtensionExpanded()) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.requestFocusFromTouch();
                        listView.setSelection(listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount());
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup emoticonGroup) {
        // Applies the same delayed scroll to the end as the plugin toggle does.
        if (!extension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount());
                }
            }, 100);
        }
    }

    private void openPictureSelector() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // If any storage or camera permission is missing, they are requested through RxPermissions
        // and the selector opens from the request callback; otherwise it opens at once. Both paths
        // use request code 1001.
        boolean checkPermissions = PermissionCheckUtil.checkPermissions(getActivity(), permissions);
        if (!checkPermissions) {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {

                @Override
                public void accept(Boolean permission) throws Exception {

                    Intent intent = new Intent(getActivity(), PictureSelectorActivity.class);
                    startActivityForResult(intent, 1001);

                }

            });
        }else {
            Intent intent = new Intent(getActivity(), PictureSelectorActivity.class);
            startActivityForResult(intent, 1001);
        }

    }

    private void uploadImages(final List<String> mUrlItemList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A JSON round trip produces a new list of strings; if it throws, urlItems stays
                // null and is still passed to the uploader.
                List<String> urlItems = null;
                try {
                    String data = JsonUtils.toJson(mUrlItemList);
                    urlItems = JsonUtils.fromJsonList(data, String.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The upload blocks on this worker thread, and the cast requires the application
                // object to be a CommApplication.
                ResultJson<List<String>> resultJson = OssUploader.uploadImages((CommApplication) getActivity().getApplication(), urlItems);
                List<String> imgUrls = resultJson.getData();
                // A null or empty upload result sends nothing to the server.
                if (imgUrls != null && imgUrls.size() > 0) {
                    sendImageUrls(imgUrls);
                }
            }
        }).start();
    }

    private void sendImageUrls(List<String> imgUrls) {
        for (String url : imgUrls) {
            // Each hosted URL is sent as its own image-type request.
            sendMessageToServer(url, "RC:ImgMsg");
        }
    }

    private void sendMessageToServer(String content, String type) {
        // Only discussion chats are sent to the server; every other type skips the request.
        if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            Map<String, Object> params = new HashMap<>(5);
            params.put("content", content);
            params.put("fromUserId", fromUserId);
            // toUserId may be the partner that initFragment picked from the discussion members.
            params.put("toUserId", toUserId);
            params.put("msgUid", targetId);
            params.put("objectName", type);
            params.put("type", 2);
            // askUserFlag is true when userType is 3, which is also the default when none is
            // stored.
            params.put("askUserFlag", userType == 3);

            // The parameters go out as a JSON body with PUT; the success handler is empty, so the
            // response is not used.
            OkGo.<ResultJson<Object>>put("https://api.app.example/newapi/api/ry/message/insert").
                    upJson(new Gson().toJson(params)).execute(new JsonResponseCallback<ResultJson<Object>>() {
                @Override
                public void handleSuccess(ResultJson<Object> objectResultJson) {

                }
            });
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // super sends the text through the IM kit first, and the same text is then sent to the
        // server.
        super.onSendToggleClick(v, text);
        sendMessageToServer(text, "RC:TxtMsg");
    }

    /**
     * 语音消息：将音频内容以Base64上报
     */
    @Override
    public void audioPath(Uri mUri) {
        super.audioPath(mUri);
        if (mUri != null) {
            // The whole recorded file is read into memory, and NO_WRAP keeps the Base64 string on
            // one line with no line breaks.
            byte content[] = FileUtils.getByteFromUri(mUri);
            String base64 = Base64.encodeToString(content, Base64.NO_WRAP);
            sendMessageToServer(base64, "RC:VcMsg");
        }
    }

    private void initPlugins() {
    }

    InputFilter emojiFilter = new InputFilter() {
        // A set of character ranges treated as emoji; a match anywhere in the inserted text
        // counts.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            // One match rejects the whole inserted chunk by returning "", so pasting "hi" with one
            // matching character inserts nothing. Returning null keeps the source as typed.
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };
}
