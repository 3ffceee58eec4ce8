/*
 * Runs the one-key report screen, where the user picks a category, types content and an address,
 * attaches images and an optional voice note, chooses anonymous or real-name, and submits.
 * Categories load through request 1, and the results arrive in onDataUpdate, which adds one tab
 * per menu. A finished recording arrives as a file path on the AUDIO_FINISH local broadcast. That
 * path goes to speech recognition (request 56) and then to audio upload (request 12), and
 * showSound then shows the voice item and the recognized text. On submit, any images are uploaded
 * first (request 3) and the returned keys go into saveReport, which posts the report, notifies
 * other screens and a chat group, then closes. Outside work time the submit button dials the
 * stored property phone number instead.
 */
package com.company.shequ.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter.CommCommentAdapter;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.AudioPlayer;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.model.InfomationPush;
import com.company.shequ.model.Menu;
import com.company.shequ.model.ReportModel;
import com.company.shequ.model.paramter.InformationSaveParam;
import com.company.shequ.model.paramter.MenuParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.PictureSelectorHelper;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.view.SpacesItemDecoration;
import com.company.shequ.view.VoiceRecordDialog;
import com.company.shequ.wangshy.DateUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * desc  :一键上报
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds one tab per menu returned by request 1, each tagged with its Menu, in the same order
     * as the list.
     */
    TabLayout menuTab;
    /**
     * Stays null until menus load; validateInput refuses to submit while it is null, and
     * saveReport reads its pid, id and name.
     */
    private Menu selectedMenu;
    /**
     * Grid adapter showing the selected images plus voice and add cells; built in isFastClick over
     * mediaList.
     */
    private CommCommentAdapter adapter;
    EditText contentEdit;
    EditText addressEdit;
    //录音部分
    private CommonSoundItemView soundView;
    /**
     * Hidden at start and by clearSound; showSound makes it visible once the audio has been
     * uploaded.
     */
    private LinearLayout voiceLayout;
    /**
     * Local path of the latest recording, set by the AUDIO_FINISH receiver, reused for requests 56
     * and 12, and reset to "" at the end of showSound.
     */
    private String soundPath;
    /**
     * Filled by request 56 and written into the content box by showSound; reset to "" for each new
     * recording.
     */
    private String recognizedText;//语音对应文字
    //匿名操作
    private PopupWindow popupWindow;
    /**
     * Indexed by anonymousType, so index 0 is anonymous and index 1 is real-name.
     */
    private  String[] nameOptions = new String[]{"匿名", "实名"};
    /**
     * 0 makes saveReport send anonymous=true; any other value sends false.
     */
    private int anonymousType;
    private TextView nameText;
    private RadioGroup radioGroup;
    /**
     * Server address of the uploaded audio from request 12; saveReport attaches it only when
     * non-empty, and clearSound empties it.
     */
    private String audioUrl;

    /**
     * Shown only when initViews finds the current time outside work time.
     */
    private TextView promptView;
    /**
     * Decided once in initViews and not rechecked while the screen is open.
     */
    private  int submitMode;//0确定 1拨打
    /**
     * onCreate sets menu type 0 and query id 7 before loadMenus serializes it into request 1.
     */
    private MenuParam menuParam =new MenuParam();
    /**
     * Replaced by the "images" intent extra in onCreate and by each picker result, so it can be
     * null until a click handler recreates it.
     */
    private  List<LocalMedia> mediaList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        onActivityAttached(this);
        setTitleText("一键上报");
        initViews();
        setupPopup();
        menuParam.setMenuType(0L);
        menuParam.setQueryId(7L);
        // If the extra is absent this is null; the grid click handler swaps a null list for an
        // empty one before preview or gallery use.
        mediaList = (List<LocalMedia>) getIntent().getSerializableExtra("images");
        loadMenus();
        isFastClick();
        //监听录音完成
        LocalBroadcastHelper.getInstance(this).registerReceiver("AUDIO_FINISH", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getStringExtra returns either a String or null, so the instanceof test only
                // filters out null.
                Object obj = intent.getStringExtra("String");
                if (obj != null && obj instanceof String) {
                    String filePath = (String) obj;
                    AudioEntity audio = new AudioEntity();
                    audio.setUrl(filePath);
                    // Duration comes back in milliseconds; a value of zero or less is treated as a
                    // failed recording, and the file is deleted without updating any state.
                    int duration = AudioPlayer.getDuration(filePath);
                    if (duration <= 0) {
                        Log.d("PUBLISH", "duration <= 0");
                        ToastUtil.showToast(ReportActivity.this, "无权限");
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        return;
                    }
                    // Integer division truncates, so 4500 ms becomes 4 seconds.
                    duration = duration / 1000;
                    audio.setDuration(duration);
                    soundPath = filePath;
                    // Clears the previous recognition and content so old text is not merged with
                    // the new recording.
                    recognizedText = "";
                    contentEdit.setText("");
                    LoadingDialog.showLoading(ReportActivity.this.context, "识别中...");
                    // The loading dialog stays up through recognition and the following upload
                    // (request 12); it closes in the id 12 or 56 branches of onDataUpdate.
                    startRequestById(soundPath, 56);
                    Log.d("soundPath", "soundPath:" + soundPath);
                }
            }
        });
    }

    /**
     * Sets up the three-column attachment grid and its clicks: deleting a cell, previewing an
     * image (view type 2), recording (view type 3), or otherwise opening the gallery.
     */
    private void isFastClick() {
        RecyclerView mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new GridLayoutManager(this, 3));
        int spanCount = 3;
        // The same dimension is passed to the spacing decoration with span count 3, matching the
        // grid's column count.
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_5);
        mRvList.addItemDecoration(new SpacesItemDecoration(0, spacing, spanCount));
        mRvList.setHasFixedSize(true);
        adapter = new CommCommentAdapter(mediaList, 3);
        mRvList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_delete) {
                    // Removes the cell at the tapped position from the adapter's data and redraws
                    // the whole grid.
                    ReportActivity.this.adapter.getData().remove(position);
                    ReportActivity.this.adapter.notifyDataSetChanged();
                } else {
                    if (mediaList == null) {
                        mediaList = new ArrayList<>();
                    }
                    // View type 2 is an image cell; the preview opens on mediaList starting at the
                    // tapped index.
                    if (adapter.getItemViewType(position) == 2) {
                        PictureSelector.create(ReportActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, mediaList);
                    } else if (adapter.getItemViewType(position) == 3) {

                        // Below API 23 permissions are granted at install time, so the recorder
                        // opens directly.
                        if (Build.VERSION.SDK_INT >= 23) { //判断当前系统的SDK版本是否大于等于23
                            // The indexes 0 to 2 follow the order of the permissions field: audio,
                            // storage write, phone state.
                            int checkAudio = ContextCompat.checkSelfPermission(context, permissions[0]); //检测是否有录音的权限
                            int checkWrite = ContextCompat.checkSelfPermission(context, permissions[1]); //检测是否有写SD的权限
                            int checkRead = ContextCompat.checkSelfPermission(context, permissions[2]); //检测是否有读取手机状态的权限
                            if ((checkAudio != PackageManager.PERMISSION_GRANTED) || (checkWrite != PackageManager.PERMISSION_GRANTED) || (checkRead != PackageManager.PERMISSION_GRANTED)) {
                                // Code 103 is handled in onRequestPermissionsResult, which opens
                                // the recorder once every permission is granted.
                                ActivityCompat.requestPermissions(ReportActivity.this, permissions, 103); //申请录音、写SD卡和读取手机状态权限
                                return;
                            }
                        }
                        showRecordDialog();
                    } else {
                        if (mediaList == null) {
                            mediaList = new ArrayList<>();
                        }
                        if (adapter.getItemViewType(position) == 2) {
                            PictureSelector.create(ReportActivity.this)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, mediaList);
                        } else {
                            if (mediaList == null) {
                                mediaList = new ArrayList<>();
                            }
                            // Passes the current list and the count 3 to the helper; the chosen
                            // images come back through onActivityResult.
                            PictureSelectorHelper mSelectorHelper = new PictureSelectorHelper();
                            mSelectorHelper.openGallery3(ReportActivity.this, mediaList, 3);
                        }
                    }
                }
            }
        });
    }


    /**
     * Binds the views, wires the click listeners, and picks the submit mode from the work-time
     * check.
     */
    private void initViews() {
        menuTab = (TabLayout) findViewById(R.id.two_menu_tab);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        addressEdit = (EditText) findViewById(R.id.edit_address);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        LinearLayout llname = (LinearLayout) findViewById(R.id.ll_name);
        nameText = (TextView) findViewById(R.id.tv_name);
        btnSubmit.setOnClickListener(this);
        llname.setOnClickListener(this);
        soundView = (CommonSoundItemView) findViewById(R.id.pp_sound_item_view);
        ImageView abandonImageView = (ImageView) findViewById(R.id.pp_iv_abandon_sound);
        abandonImageView.setOnClickListener(this);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_record_voice);
        voiceLayout.setVisibility(View.GONE);
        promptView = (TextView)findViewById(R.id.promptView);
        // If the work-time check throws, submitMode stays 0 and the button keeps its layout look,
        // so submission stays available.
        try {
            if (!DateUtils.isWorkTime()) {
                promptView.setVisibility(View.VISIBLE);
                btnSubmit.setBackgroundColor(Color.LTGRAY);
                submitMode = 1;
                // The phone number comes from preferences under "Phone", with "" as the default.
                btnSubmit.setText("拨打物业电话:  "+SpUtils.getString(this, "Phone", ""));
            }else {
                // Opaque ARGB colour for the active submit state.
                btnSubmit.setBackgroundColor(0xFFFF603F);
                btnSubmit.setText("确定");
                submitMode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list adds no tabs, leaves the bar as it was and leaves selectedMenu null, so
     * submit stays blocked.
     */
    private void addMenuTabs(final List<Menu> menus) {
        if (menus != null && menus.size() > 0) {
            for (int i = 0; i < menus.size(); i++) {
                TabLayout.Tab tab = menuTab.newTab();
                View view = LayoutInflater.from(context).inflate(R.layout.item_tab_bottom, null);
                TextView tvText = view.findViewById(R.id.tab_tv);
                tvText.setText(menus.get(i).getName());
                tvText.setTextColor(getResources().getColor(R.color.tab_text_color_comm_house));
                tab.setTag(menus.get(i));
                tab.setCustomView(view);
                menuTab.addTab(tab);
            }
            menuTab.setVisibility(View.VISIBLE);
            menuTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab position maps straight to the list index because tabs were added in list
                    // order.
                    selectedMenu = menus.get(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // The listener is added after the tabs exist, so it does not see the initial
            // selection; the first menu is set here to match the first tab.
            selectedMenu = menus.get(0);
        }
    }


    /**
     * Sends menuParam as JSON under request 1; onDataUpdate closes the loading dialog in both the
     * success and failure branches.
     */
    private void loadMenus() {
        try {
            LoadingDialog.showLoading(context);
            startRequestById(JsonUtils.toJson(menuParam), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataUpdate(int requestId, Object result) {
        try {
            if (requestId == 1) {
                ResultListJson<Menu> resultObject = (ResultListJson<Menu>) result;
                if (resultObject.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    addMenuTabs(resultObject.getData());
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultObject.getMessage());
                }
            } else if (requestId == 3) {
                //保存一键上报内容
                ResultListJson<String> resultObject = (ResultListJson<String>) result;
                // The loading dialog shown in onClick stays open here; saveReport closes it on
                // success or error.
                List<String> fileKeys = resultObject.getData();
                saveReport(fileKeys);
            } else if (requestId == 48) {
                ResultJson<ReportModel> resultObject = (ResultJson<ReportModel>) result;
                if (resultObject.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "上报成功");
                    // Tells other screens listening on these keys to refresh before this one
                    // closes.
                    LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_LIST");
                    LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_HOME");
                    sendGroupMessage(resultObject.getData());
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "保存失败");
                }
            } else if (requestId == 12) {
                // 获取语音地址并显示语音
                ResultJson<String> resultObject = (ResultJson<String>) result;
                if (resultObject.getCode() == 200) {
                    // Stores the uploaded address for saveReport, then shows the voice item from
                    // the local file path.
                    audioUrl = resultObject.getData();
                    LoadingDialog.dismissLoading(context);
                    showSound(soundPath);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultObject.getMessage());
                }
            } else if (requestId == 56) {
                ResultJson<String> resultObject = (ResultJson<String>) result;
                if (resultObject.getCode() == 200) {
                    String text = resultObject.getData();
                    if (!TextUtils.isEmpty(text)) {
                        // Drops one trailing full-width comma, so "abc，" becomes "abc"; empty text
                        // leaves recognizedText as the "" set by the receiver.
                        if (text.endsWith("，")) {
                            recognizedText = text.substring(0, text.length() - 1);
                        }else {
                            recognizedText = text;
                        }
                    }
                    // Recognition succeeded, so the same local file is now uploaded under request
                    // 12.
                    startRequestById(soundPath, 12);
                } else {
                    // On recognition failure the user decides: confirm uploads the audio without
                    // text, decline closes the loading dialog and nothing is uploaded.
                    showPopupDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                startRequestById(soundPath, 12);
                            } else {
                                LoadingDialog.dismissLoading(context);
                            }
                        }
                    }).setContent("未识别到有效文字，是否确认上传语音？").setTwoButtons(true).show();
                }
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    adapter.setNewData(mediaList);
                    break;
                default:
                    break;
            }
        }
    }

    //提交按钮  或 拨打电话
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            if (submitMode == 0) {
                if (validateInput()) {
                    LoadingDialog.showLoading(context);
                    submitReport();
                }
            } else {
                //去拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only pre-fills the dialer with "tel:" plus the stored number and
                // does not place the call itself.
                intent.setData(Uri.parse("tel:" +SpUtils.getString(this, "Phone", "")));
                startActivity(intent);
            }
        } else if (view.getId() == R.id.ll_voice) {
            if (Build.VERSION.SDK_INT >= 23) { //判断当前系统的SDK版本是否大于等于23
                int checkAudio = ContextCompat.checkSelfPermission(context, permissions[0]); //检测是否有录音的权限
                int checkWrite = ContextCompat.checkSelfPermission(context, permissions[1]); //检测是否有写SD的权限
                int checkRead = ContextCompat.checkSelfPermission(context, permissions[2]); //检测是否有读取手机状态的权限
                if ((checkAudio != PackageManager.PERMISSION_GRANTED) || (checkWrite != PackageManager.PERMISSION_GRANTED) || (checkRead != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, permissions, 103); //申请录音、写SD卡和读取手机状态权限
                    return;
                }
            }
            showRecordDialog();
        } else if (view.getId() == R.id.ll_name) {
            showPopup(anonymousType);
        } else if (view.getId() == R.id.pp_iv_abandon_sound) {
            clearSound();
        }
    }

    /**
     * With at least one image, the compressed paths are serialized to JSON and uploaded as request
     * 3, and the keys reach saveReport through onDataUpdate; with no images the report is saved
     * straight away with null paths.
     */
    private void submitReport() {
        try {
            if (mediaList != null && mediaList.size()>= 1 ) {
                List<String> picPathList = new ArrayList<>();
                for (LocalMedia info : mediaList) {
                    // Uses each item's compressed copy rather than its original path.
                    picPathList.add(info.getCompressPath());
                }
                String content = JsonUtils.toJson(picPathList);
                startRequestById(content, 3);
            } else {
                saveReport(null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs selectedMenu to be non-null, which validateInput ensures before submitReport runs. The
     * menu's pid becomes the first type, its id the second type, and its name the title; push type
     * is 7, and the user id comes from preferences, defaulting to 0.
     */
    private void saveReport(List<String> fileKeys) {
        try {
            InformationSaveParam param = new InformationSaveParam();
            param.setFilePaths(fileKeys);
            InfomationPush informationPush = new InfomationPush();
            informationPush.setFirstType(selectedMenu.getPid());
            informationPush.setSecondType(selectedMenu.getMenuId());
            informationPush.setPushContent(contentEdit.getText().toString());
            informationPush.setPushTitle(selectedMenu.getName());
            informationPush.setAddress(addressEdit.getText().toString());
            informationPush.setPushType(7);
            // Audio is sent only when request 12 produced an address and clearSound has not
            // emptied it.
            if (!TextUtils.isEmpty(audioUrl)) {
                informationPush.setAudioUrl(audioUrl);
            }
            if (anonymousType == 0) {
                informationPush.setAnonymous(true);
            } else {
                informationPush.setAnonymous(false);
            }
            informationPush.setUserId(SpUtils.getLong(this, "userId", 0L));
            param.setInfomationPush(informationPush);
            OkGo.<ResultJson<ReportModel>>post("https://api.community.example/newapi/api/report/save")
                    .upJson(JsonUtils.toJson(param))
                    .execute(new JsonResponseCallback<ResultJson<ReportModel>>(false, this) {
                        @Override
                        public void handleSuccess(ResultJson<ReportModel> result) {

                            // On success: close loading, broadcast UPDATE_LIST, notify the chat
                            // group, then close the screen.
                            LoadingDialog.dismissLoading(ReportActivity.this.context);
                            ToastUtil.showToast(ReportActivity.this.context, "上报成功");
                            LocalBroadcastHelper.getInstance(ReportActivity.this.context).sendBroadcast("UPDATE_LIST");
                            sendGroupMessage(result.getData());
                            ReportActivity.this.finish();
                        }

                        @Override
                        public void onError(Response<ResultJson<ReportModel>> response) {
                            super.onError(response);
                            // Only closes the loading dialog; the base callback's handling runs
                            // first.
                            LoadingDialog.dismissLoading(ReportActivity.this.context);
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building or sending the request, such as a null selectedMenu.
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    /**
     * Checks run in order (category, content, address), and only the first failure is shown;
     * TextUtils.isEmpty checks length, so whitespace-only text passes.
     */
    private boolean validateInput() {
        if (selectedMenu == null) {
            ToastUtil.showToast(context, "请选择举报类型");
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入上报内容");
            return false;
        }
        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入地址");
            return false;
        }
        return true;
    }

    @Override
    public Object requestData(int requestId, String params) throws Exception {
        if (requestId == 3) {
            // Turns request 3's JSON back into the list of compressed image paths before uploading
            // them.
            List<String> paramList = (List<String>) JsonUtils.parseList(params, String.class);
            return OssUploader.uploadImages((CommApplication) getApplication(), paramList);
        } else if (requestId == 48) {
            return httpClient.request("api/InformationPush/oneKeyReport", params, ReportModel.class);
        }
        return super.requestData(requestId, params);
    }


    /**
     * The order is fixed because the permission checks read indexes 0, 1 and 2 in that sequence.
     */
    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate by the same key.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver("AUDIO_FINISH");
    }

    /*-----------------------------------------录音---------------------------------------------------------*/
    private void showRecordDialog() {
        // A new dialog is built on each call; the recorded file is expected back through the
        // AUDIO_FINISH receiver.
        VoiceRecordDialog voiceRecordDialog = new VoiceRecordDialog(context, this);
        voiceRecordDialog.show();
    }

    /**
     * Builds the anonymity popup with one radio button per option; each button's id and tag equal
     * its index. That lets showPopup check the current choice by id, and lets the confirm button
     * map the tag back into nameOptions. The default is option 0, anonymous.
     */
    private void setupPopup() {
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_bottom_list, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.bg_white_more));
        radioGroup = (RadioGroup) layout.findViewById(R.id.rg_view);
        TextView btnCancle = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView btnSure = (TextView) layout.findViewById(R.id.tv_sure);
        int[] options = new int[]{0, 1};
        // Clears any buttons from the inflated layout so only the two built here remain.
        radioGroup.removeAllViews();
        for (int i : options) {
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_44));
            RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.item_rb, null);
            button.setTag(i);
            button.setText(nameOptions[i]);
            // Using the index as the id lets radioGroup.check(anonymousType) select the matching
            // button.
            button.setId(i);
            radioGroup.addView(button, params);
        }
        anonymousType = options[0];
        nameText.setText(nameOptions[0]);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup and keeps the previous choice.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // showPopup checks a button before showing, so a checked id is present when this
                // runs.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                anonymousType = (int) radioButton.getTag();
                nameText.setText(nameOptions[anonymousType]);
            }
        });

    }

    private void showPopup(int i) {
        if (popupWindow != null) {
            radioGroup.check(i);
            // Anchored at the bottom of the activity's root view with no offset.
            popupWindow.showAtLocation(getRootView(this), Gravity.BOTTOM, 0, 0);
        }
    }

    private static View getRootView(FragmentActivity context) {
        // Returns the first child of the content frame, which is the layout set by setContentView.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Re-reads the duration from the local file in seconds, shows the voice item, disables the
     * voice cell in the grid, and puts the recognized text into the content box. soundPath is
     * cleared afterwards, even if any of that threw.
     */
    private void showSound(String soundPath) {
        try {
            AudioEntity audio = new AudioEntity();
            audio.setUrl(soundPath);
            audio.setDuration(AudioPlayer.getDuration(soundPath) / 1000);
            soundView.setSoundData(audio);
            voiceLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setVoice(false);
                adapter.notifyDataSetChanged();
            }
            contentEdit.setText(recognizedText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.soundPath = "";
    }

    private void clearSound() {
        // Reverses showSound: resets the player view, re-enables the voice cell, hides the layout,
        // and clears both the content and audioUrl so saveReport sends no audio.
        soundView.reset();
        if (adapter != null) {
            adapter.setVoice(true);
            adapter.notifyDataSetChanged();
        }
        voiceLayout.setVisibility(View.GONE);
        contentEdit.setText("");
        audioUrl = "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int grant : grantResults) {
            if (grant != 0) {
                ToastUtil.showToast(context, "权限不足");
                return;
            }
        }
        switch (requestCode) {
            case 103:// 语音
                showRecordDialog();
                break;
        }
    }

    @Override
    protected int getTitleBackground() {
        // Overrides the title bar background with this drawable.
        return R.drawable.bg_title_red;
    }

    /**
     * Does nothing unless the saved report carries a group id, a sender id that is neither empty
     * nor "0", and a custom message. Otherwise it sends that message to the group with a fixed
     * push text, and only a send error is reported to the user.
     */
    private void sendGroupMessage(ReportModel reportModel) {
        if (reportModel == null || TextUtils.isEmpty(reportModel.getGroupId()) ||  TextUtils.isEmpty(reportModel.getSendUserId()) || "0".equals(reportModel.getSendUserId()) || reportModel.getCustomMessage()==null) {
            return;
        }
        final MyCustomMessage item = reportModel.getCustomMessage();
        RongIM.getInstance().sendMessage( Message.obtain(reportModel.getGroupId(), Conversation.ConversationType.GROUP, item), "[一键上报信息]", null , new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtil.showToast(context, "上报失败");
            }
        });

    }
}
