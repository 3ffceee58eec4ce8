/*
 * Lets the user pick a category for a new share and sends them to the matching next step. The
 * checked radio button is copied into selectedTypeId once at startup and again on every change,
 * and the next-step button reads that field. The book choice requests the book menu through the
 * base activity's startRequest, requestData and onDataUpdate cycle under action 34, then opens
 * BookPublishTypeActivity with the returned menu id plus the target and conversation extras this
 * screen received. The other choice opens an image picker with a bundle and closes this screen.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.Menu;
import com.company.shequ.util.PictureSelectorHelper2;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.List;

/**
 * 发布共享类型选择页面
 */

public class ShareSelectActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup; //选择项
    private Button nextButton;

    /**
     * Id of the checked radio button (rb_book or rb_other), or null when neither is checked;
     * onClick branches on this value.
     */
    private Integer selectedTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select);
        onActivityAttached(this);
        setTitleText("\u5171\u4eab-\u9009\u62e9\u5206\u7c7b");
        // Binds radioGroup and nextButton; it must run before setupRadioGroup, which reads
        // radioGroup.
        isFastClick();
        setupRadioGroup();
    }

    private void isFastClick() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_publish_select);
        nextButton = (Button) findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
    }

    private void setupRadioGroup() {
        // Seeds the field from the initial checked state, so a button already checked by the
        // layout counts even if the user never touches the group.
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_book) {
            selectedTypeId = R.id.rb_book;
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_other) {
            selectedTypeId = R.id.rb_other;
        } else {
            selectedTypeId = null;
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked id from the outer field instead of using the listener's
                // parameters; the parameter i is unused.
                if (ShareSelectActivity.this.radioGroup.getCheckedRadioButtonId() == R.id.rb_book) {
                    selectedTypeId = R.id.rb_book;
                } else if (ShareSelectActivity.this.radioGroup.getCheckedRadioButtonId() == R.id.rb_other) {
                    selectedTypeId = R.id.rb_other;
                } else {
                    selectedTypeId = null;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_step) {
            if (selectedTypeId == null) {
                ToastUtil.showToast(context, "\u8bf7\u9009\u62e9\u6240\u5c5e\u5206\u7c7b");
            } else if (selectedTypeId == R.id.rb_book) {
                LoadingDialog.showLoading(context);
                // Action 34 goes through requestData and then onDataUpdate, where the loading
                // dialog shown above is dismissed on every path.
                startRequest(34);
            } else if (selectedTypeId == R.id.rb_other) {
                Bundle mBundle = new Bundle();
                mBundle.putString("M_TITLE", "\u53d1\u5e03\u5171\u4eab");
                mBundle.putInt("PAGE_TYPE", 1);
                mBundle.putInt("type", 0);
                openPictureSelector(mBundle);
                // Finishes right after forwarding, so going back from the picker skips this
                // screen.
                finish();
            } else {
                ToastUtil.showToast(context, "\u53c2\u6570\u9519\u8bef");
            }
        }
    }

    @Override
    public Object requestData(int action, String id) throws Exception {
        // Only action 34 is served here; any other action falls through to the base
        // implementation.
        if (action == 34)
            return httpClient.request("api/menu/getBookMenu", "", Menu.class);
        else
            return super.requestData(action, id);
    }

    @Override
    public void onDataUpdate(int action, Object data) {
        if (action == 34) {
            try {
                ResultJson result = (ResultJson) data;
                // Code 200 means success; any other code dismisses the dialog, shows the server's
                // message and keeps the user on this screen.
                if (result.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    Menu menu = (Menu) result.getData();
                    Intent intent = new Intent(context, BookPublishTypeActivity.class);
                    intent.putExtra("M_MENU_ID", menu.getMenuId());
                    // Passes the caller's target and conversation-type extras on unchanged;
                    // getStringExtra gives null for either one the caller did not supply.
                    intent.putExtra("M_TARGET_ID", getIntent().getStringExtra("M_TARGET_ID"));
                    intent.putExtra("M_CONVERSATION_TYPE", getIntent().getStringExtra("M_CONVERSATION_TYPE"));
                    startActivity(intent);
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, result.getMessage());
                }
            } catch (Exception exc) {
                // A failed cast or a missing menu ends up here, so the dialog is still dismissed
                // and the error is shown.
                LoadingDialog.dismissLoading(context);
                exc.printStackTrace();
                ToastUtil.showError(context, exc);
            }
        }
    }

    private void openPictureSelector(Bundle bundle) {
        // Allows 9 images at most and 1 at least, shows 3 per row, crops to 90 by 100 and starts
        // with nothing preselected, since selectionMedia is null.
        PictureSelectorHelper2.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .isGif(true)
                .glideOverride(160, 160)
                .enableCrop(true)
                .selectionMedia((List) null)
                .cropWidth(90)
                .cropHeight(100)
                .forward(bundle);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
