/*
 * Lets the user write a post, attach picked pictures or videos, and publish it to their space.
 * onCreate builds the text box and a three-column grid over selectedMedia. In the grid, the delete
 * control removes an entry, any other child tap opens the gallery, and the gallery result replaces
 * the selection. Submitting checks the text, then either saves at once or first sends the
 * compressed media paths as request 3 for upload and saves with the upload result as request 20.
 * The id passed to startRequestById selects the matching branch in requestData and onDataUpdate,
 * and selectedMedia is the state carried along this path.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter.CommCommentAdapter;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.OssUploader;
import com.company.shequ.util.PictureSelectorHelper;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.MySpaceDataExtend;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.view.SpacesItemDecoration;
import com.company.shequ.view.LoadingDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PublishMySpaceActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;  //发布内容

    //选择的图片或者视频
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Grid adapter over the picked media. The click callback reaches it through the outer class,
     * because the callback's own parameter is also named adapter.
     */
    private CommCommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_my_space);
        super.onActivityAttached(this);
        setTitleText("发布空间");
        initViews();
        initRecyclerView();
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.edit_content);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // Three spans per row, so the picked media lay out as a 3-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spacingInPixels = (int) getResources().getDimensionPixelSize(R.dimen.dp_5);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, spacingInPixels, 4));
        recyclerView.setHasFixedSize(true);

        //压入选择图片的图片
        adapter = new CommCommentAdapter(selectedMedia, 9);
        adapter.setVoice(false);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the delete control removes that entry from the adapter's list and
                // redraws the whole grid; every other child view opens the gallery instead.
                if (view.getId() == R.id.img_delete) {
                    PublishMySpaceActivity.this.adapter.getData().remove(position);
                    PublishMySpaceActivity.this.adapter.notifyDataSetChanged();
                } else {
                    // Re-created when null so the gallery helper is never handed a null list.
                    if (selectedMedia == null) {
                        selectedMedia = new ArrayList<>();
                    }
                    new PictureSelectorHelper().openGallery4(PublishMySpaceActivity.this, selectedMedia);
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for PictureConfig.CHOOSE_REQUEST is handled; a cancelled pick or any
        // other request leaves the current selection as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);

                    // selectedMedia is reassigned to the new pick list rather than appended to,
                    // and the grid is given that list, so the next submit works from the latest
                    // pick.
                    adapter.setNewData(selectedMedia);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            //提交前验证
            if (!validateContent()) {
                return;
            }
            // In this class the loading dialog is closed only by saveSpace's failure path or by
            // the request-20 and exception branches of onDataUpdate.
            LoadingDialog.showLoading(context);
            // The worker thread only posts submitWithImages back through runOnUiThread, so the
            // submit steps themselves run on the main thread.
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            submitWithImages();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Only a zero-length post is rejected, so text made only of spaces counts as content; a toast
     * names the problem and false stops the submit.
     */
    private boolean validateContent() {

        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入内容");
            return false;
        }

        return true;
    }

    private void submitWithImages() {
        try {
            // With no picked media the upload step is skipped and saveSpace gets null, so the
            // saved record carries no file list.
            if (selectedMedia != null && selectedMedia.size() > 0) {
                //压缩图片的数据
                List<String> paths = new ArrayList<>();
                for (LocalMedia selectMedia : selectedMedia) {
                    // Compressed paths are collected, not the originals; e.g. two picks give a
                    // JSON array of their two compress paths, which requestData parses back under
                    // request 3.
                    paths.add(selectMedia.getCompressPath());
                }
                startRequestById(JsonUtils.toJson(paths), 3);
            } else {
                saveSpace(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the post from the stored userId (0 when none is stored), the current text and the
     * given file list, and sends it as JSON under id 20. Any failure while building or sending
     * closes the loading dialog and toasts the exception message.
     */
    private void saveSpace(List<String> files) {
        try {
            MySpaceDataExtend mySpace = new MySpaceDataExtend();
            mySpace.setUserId(SpUtils.getLong(PublishMySpaceActivity.this, "userId", 0l));
            mySpace.setContent(contentEdit.getText().toString());
            mySpace.setFiles(files);
            startRequestById(JsonUtils.toJson(mySpace), 20);
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
            ToastUtil.showToast(context, e.getMessage());
        }
    }


    @Override
    public Object requestData(int apiId, String query) throws Exception {
        // Request 3 turns the JSON path list back into strings and hands them to
        // OssUploader.uploadImages; request 20 posts the post JSON to the save endpoint through
        // httpClient.a; other ids go to the base class.
        if (apiId == 3) {//上传图片
            List<String> imagePaths = JsonUtils.parseList(query, String.class);
            return OssUploader.uploadImages((CommApplication) getApplication(), imagePaths);
        } else if (apiId == 20) {
            return httpClient.a("api/MySpaceData/saveMySpaceData", query, Object.class);
        }
        return super.requestData(apiId, query);
    }


    @Override
    public void onDataUpdate(int apiId, Object data) {
        try {
            if (apiId == 3) {//上传图片
                // The list carried by the ResultListJson becomes the post's file list, chaining
                // the upload straight into request 20.
                saveSpace(((ResultListJson) data).getData());
            } else if (apiId == 20) {
                // Only code 200 counts as saved: the page sends UPDATE_LIST through
                // LocalBroadcastHelper and closes. Any other code keeps the page open with a
                // failure toast.
                if (((ResultJson) data).getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "保存成功");
                    LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_LIST");
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "保存失败");
                }
            }
        } catch (Exception e) {
            // A failed cast or a null result ends up here and still closes the loading dialog.
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
