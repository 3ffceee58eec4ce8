/*
 * Builds and publishes one post. On creation it shows the share or activity field groups by
 * pushType, pre-fills title and summary from an M_BOOK JSON, may open the picture picker at once,
 * and asks for the category list that fills the spinner (request 1). Submitting checks the text
 * and assembles an InfomationPush into the param field. It then chains background requests through
 * onDataUpdate: 3 uploads the pictures, 4 saves param with the returned paths, and 93 fetches a
 * share card for savedId, which sendCard posts into the chat. Any non-200 reply or exception stops
 * the chain, hides the loading dialog and shows a toast.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter.CommCommentAdapter;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.model.InfomationPush;
import com.company.shequ.model.Menu;
import com.company.shequ.model.paramter.InformationSaveParam;
import com.company.shequ.model.paramter.MenuParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.PictureSelectorHelper;
import com.company.shequ.util.ScheduleData;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Publishes a post of the section PAGE_TYPE names (1 共享, 2 相约, 3 互助, 4 话题, 28 社群活动, 32 议事厅) in the
 * category picked (preset by INDEX); "type" is its dataType.
 * Pictures picked here (at once when PictureSelectorHelper2 opens it) are uploaded first (code 3), then
 * the post is saved (code 4). M_MENU_ID with M_BOOK_PUBLISH publishes a book of that category
 * (M_BOOK: the book found by its ISBN). Opened from a chat (M_TARGET_ID, M_CONVERSATION_TYPE), the
 * post's card is then sent into that chat (code 93).
 */
public class PublishDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Section code from convertWeekCode. A value of 1 selects the share fields, and 2 or 5 the
     * activity fields. It is also sent as the post's pushType and, when menuId is 0, used as the
     * category query id.
     */
    private int pushType;
    /**
     * Non-zero only when publishing into a fixed parent category. It then becomes secondType, and
     * the spinner's choice becomes typeId.
     */
    private long menuId;
    /**
     * Chat id. When it is set, the post records the chat and its card is sent there after saving;
     * the value is parsed as a long.
     */
    private String targetId;
    /**
     * Categories in spinner order. Entries dropped in onDataUpdate are also left out of the
     * spinner names, so index i of the spinner is menus.get(i).
     */
    private List<Menu> menus = new ArrayList<>();
    /**
     * Picked pictures. The adapter is built on this same list; a picker result replaces both the
     * field and the adapter data.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private CommCommentAdapter adapter;
    private Spinner menuSpinner;
    private EditText titleEdit, contentEdit, valuationEdit, rentEdit, pointEdit, timeEdit, addressEdit, startEdit, endEdit, numEdit;
    /**
     * Built on submit and kept across requests 3 and 4, because the uploaded paths must be
     * attached before the save is sent.
     */
    private InformationSaveParam param;
    /**
     * Id returned by the save and used in the request 93 query.
     */
    private Long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_data);
        onActivityAttached(this);
        setTitleText(getIntent().getStringExtra("M_TITLE"));
        // PAGE_TYPE defaults to 0 when absent, before conversion.
        pushType = ScheduleData.convertWeekCode(getIntent().getIntExtra("PAGE_TYPE", 0));
        menuId = getIntent().getLongExtra("M_MENU_ID", 0L);
        targetId = getIntent().getStringExtra("M_TARGET_ID");
        menuSpinner = (Spinner) findViewById(R.id.sp_menu);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        valuationEdit = (EditText) findViewById(R.id.edit_valuation);
        rentEdit = (EditText) findViewById(R.id.edit_rent);
        pointEdit = (EditText) findViewById(R.id.edit_delivery_point);
        timeEdit = (EditText) findViewById(R.id.edit_delivery_time);
        addressEdit = (EditText) findViewById(R.id.edit_address);
        startEdit = (EditText) findViewById(R.id.edit_start_time);
        endEdit = (EditText) findViewById(R.id.edit_end_time);
        numEdit = (EditText) findViewById(R.id.edit_people_num);
        findViewById(R.id.ll_share).setVisibility(pushType == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_activity).setVisibility(pushType == 2 || pushType == 5 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        String book = getIntent().getStringExtra("M_BOOK");
        // Pre-fills the form from the book JSON: its title always, and its summary when present,
        // otherwise empty content.
        if (book != null) {
            JsonObject b = new JsonParser().parse(book).getAsJsonObject();
            titleEdit.setText(b.get("title").getAsString());
            contentEdit.setText(b.has("summary") ? b.get("summary").getAsString() : "");
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CommCommentAdapter(selectedMedia, 9);
        adapter.setVoice(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // In this library the adapter keeps the list it is given, so removing here also
                // removes the picture from selectedMedia, and the upload later skips it.
                if (view.getId() == R.id.img_delete) {
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                } else if (position == adapter.getData().size()) {
                    new PictureSelectorHelper().openGallery4(PublishDataActivity.this, selectedMedia);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // opened by PictureSelectorHelper2: pick the pictures first
        if (savedInstanceState == null && getIntent().getIntExtra("PICK_MAX", 0) > 0) {
            new PictureSelectorHelper().openGallery2(this, null, PictureConfig.CHOOSE_REQUEST, getIntent().getIntExtra("PICK_MAX", 0));
        }

        // 图书发布时取图书的子类别，否则取本栏目的类别
        MenuParam menuParam = new MenuParam();
        // For example, menuId 7 queries id 7 with menuType 1, while menuId 0 with pushType 3
        // queries id 3 with menuType 0.
        menuParam.setQueryId(menuId != 0 ? menuId : (long) pushType);
        menuParam.setMenuType(menuId != 0 ? 1L : 0L);
        // If serialising fails, the error is only logged, and the spinner stays empty.
        try {
            startRequestById(JsonUtils.toJson(menuParam), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CHOOSE_REQUEST returning RESULT_OK replaces the pictures; cancelling the picker
        // keeps the current list.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            adapter.setNewData(selectedMedia);
        }
    }

    @Override
    public void onClick(View v) {
        // Every post needs content; input made only of whitespace trims to empty and is rejected.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "请输入内容");
            return;
        }
        boolean bookPublish = getIntent().getBooleanExtra("M_BOOK_PUBLISH", false);
        // Publishing a book also needs a title, which is copied into the book JSON below.
        if (bookPublish && TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtil.showToast(context, "请输入书名");
            return;
        }
        InfomationPush push = new InfomationPush();
        push.setPushType(pushType);
        push.setDataType(getIntent().getIntExtra("type", 0));
        push.setPushTitle(titleEdit.getText().toString().trim());
        push.setPushContent(content);
        push.setUserId(SpUtils.getLong(this, "userId", 0L));
        // An empty spinner reports -1, so chosen is null then, as it is for any index outside
        // menus.
        int index = menuSpinner.getSelectedItemPosition();
        Long chosen = index < 0 || index >= menus.size() ? null : menus.get(index).getMenuId();
        // With a fixed menuId of 7 and a spinner choice of 12, secondType is 7 and typeId is 12.
        // Without a fixed menuId, secondType is 12 and typeId is null.
        push.setSecondType(menuId != 0 ? Long.valueOf(menuId) : chosen);
        push.setTypeId(menuId != 0 ? chosen : null);
        if (pushType == 1) {
            // Blank or non-numeric fields become null. free is true when rent is null or 0, so a
            // rent of "0" or a blank rent is free, and "5" is not.
            Double rent = number(rentEdit);
            push.setValuation(number(valuationEdit));
            push.setRent(rent);
            push.setFree(rent == null || rent == 0);
            push.setDeliveryPoint(pointEdit.getText().toString());
            push.setDeliveryTime(timeEdit.getText().toString());
        } else if (pushType == 2 || pushType == 5) {
            // The start time is required in the form yyyy-MM-dd HH:mm. The end time, address and
            // people count may be left unreadable and then go out as null or as typed.
            Date start = date(startEdit);
            if (start == null) {
                ToastUtil.showToast(context, "请输入开始时间，如 2025-05-01 09:00");
                return;
            }
            push.setActivityStartTime(start);
            push.setActivityEndTime(date(endEdit));
            push.setAddress(addressEdit.getText().toString());
            Double num = number(numEdit);
            // The count is parsed as a double and truncated, so "10.7" is stored as 10.
            push.setMaxPeopleNum(num == null ? null : num.intValue());
        }
        if (!TextUtils.isEmpty(targetId)) {
            Conversation.ConversationType type = conversationType();
            // The chat type maps GROUP to 1, PRIVATE to 2 and CHATROOM to 3; any other type is
            // sent as null.
            push.setChatId(Long.parseLong(targetId));
            push.setChatType(type == Conversation.ConversationType.GROUP ? Integer.valueOf(1) : type == Conversation.ConversationType.PRIVATE ? Integer.valueOf(2)
                    : type == Conversation.ConversationType.CHATROOM ? Integer.valueOf(3) : null);
        }
        param = new InformationSaveParam();
        param.setInfomationPush(push);
        if (bookPublish) {
            String book = getIntent().getStringExtra("M_BOOK");
            // The book JSON is reused, or created empty, and its title is overwritten with the
            // edited one, so the saved book matches the post.
            JsonObject b = book == null ? new JsonObject() : new JsonParser().parse(book).getAsJsonObject();
            b.addProperty("title", push.getPushTitle());
            param.setBook(b);
        }
        LoadingDialog.showLoading(context);
        // A compressed picture uploads its compressed file. An empty list still goes through
        // request 3, and whatever paths it returns are attached.
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : selectedMedia) {
            paths.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
        }
        try {
            startRequestById(JsonUtils.toJson(paths), 3);
        } catch (IOException e) {
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }
    }

    /**
     * Returns null for any text Double.valueOf rejects, including a blank field.
     */
    private static Double number(EditText edit) {
        try {
            return Double.valueOf(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Uses a new formatter on each call. The default parse is lenient, so out-of-range fields roll
     * over instead of failing, and text after the pattern is ignored.
     */
    private static Date date(EditText edit) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(edit.getText().toString().trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Matches M_CONVERSATION_TYPE to an enum name regardless of case, so "group" becomes GROUP.
     */
    private Conversation.ConversationType conversationType() {
        return Conversation.ConversationType.valueOf(getIntent().getStringExtra("M_CONVERSATION_TYPE").toUpperCase(Locale.US));
    }

    /**
     * Handles requests 3, 4 and 93 here; every other code, including 1 for the categories, goes to
     * the base class.
     */
    @Override
    public Object requestData(int requestCode, String params) throws Exception {
        if (requestCode == 3) {
            // The result's data is read in onDataUpdate as the list of uploaded paths.
            return OssUploader.uploadImages((CommApplication) getApplication(), JsonUtils.parseList(params, String.class));
        } else if (requestCode == 4) {
            return httpClient.postJson("api/InformationPush/saveInformation", params, InfomationPush.class);
        } else if (requestCode == 93) {
            // savedId is set from the save reply before request 93 is started.
            return httpClient.request("api/InformationPush/getInfoForShare?informationPushId=" + savedId, "", MyCustomMessage.class);
        }
        return super.requestData(requestCode, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataUpdate(int requestCode, Object data) {
        try {
            if (requestCode == 1) {
                ResultListJson<Menu> result = (ResultListJson<Menu>) data;
                if (result.getCode() == 200 && result.getData() != null) {
                    // A failed or empty reply keeps the earlier list, which starts empty, so the
                    // spinner is still built.
                    menus = result.getData();
                }
                List<String> names = new ArrayList<>();
                // Loops over a copy so that removing from menus does not disturb the iteration,
                // and names stays index-aligned with menus.
                for (Menu menu : new ArrayList<>(menus)) {
                    // 图书另走图书发布，物品共享不列出
                    if (pushType == 1 && menuId == 0 && "图书".equals(menu.getName())) {
                        menus.remove(menu);
                    } else {
                        names.add(menu.getName());
                    }
                }
                menuSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item, names));
                // INDEX: the category tab the publish button was pressed on
                int index = getIntent().getIntExtra("INDEX", 0);
                // An INDEX of 0 or one outside the filtered names leaves the first entry selected.
                if (index > 0 && index < names.size()) {
                    menuSpinner.setSelection(index);
                }
                return;
            }
            ResultJson result = (ResultJson) data;
            // For requests 3, 4 and 93, a non-200 code ends the chain here.
            if (result.getCode() != 200) {
                LoadingDialog.dismissLoading(context);
                ToastUtil.showToast(context, result.getMessage());
            } else if (requestCode == 3) {
                param.setFilePaths((List<String>) result.getData());
                // The save is sent only after the upload succeeds, with param now carrying the
                // paths.
                startRequestById(JsonUtils.toJson(param), 4);
            } else if (requestCode == 4) {
                ToastUtil.showToast(context, "发布成功");
                LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_LIST");
                savedId = ((InfomationPush) result.getData()).getInfomationPushId();
                // Without a chat the flow ends here. With a chat, the dialog stays up until the
                // card has been sent.
                if (TextUtils.isEmpty(targetId)) {
                    LoadingDialog.dismissLoading(context);
                    finish();
                } else {
                    startRequest(93);
                }
            } else if (requestCode == 93) {
                sendCard((MyCustomMessage) result.getData());
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }
    }

    private void sendCard(MyCustomMessage card) {
        // Notification text built from the card's sender name and this screen's title.
        String pushContent = String.format(getString(R.string.message_clause_to_me), card.getSendUserName(), getIntent().getStringExtra("M_TITLE"));
        // The activity closes whether sending succeeds or fails; only a success refreshes the chat
        // top message.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType(), card), pushContent, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                LoadingDialog.dismissLoading(context);
                LocalBroadcastHelper.getInstance(context).send("UPDATE_CHAT_TOP_MESSAGE");
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LoadingDialog.dismissLoading(context);
                ToastUtil.showToast(context, "发送失败");
                finish();
            }
        });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
