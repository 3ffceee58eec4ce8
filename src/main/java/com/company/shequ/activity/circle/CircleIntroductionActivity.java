/*
 * Lets the user view and, when the intent's haveFlag is 1, edit a circle's introduction as an
 * ordered list of text rows (type 1) and image rows (type 2) held by CircleIntroductionAdapter.
 * Image rows are filled by the picture picker: imagePosition remembers which row asked, and
 * onActivityResult writes the chosen path back into that row. Saving runs in two stages.
 * isFastClick collects local image paths and hands them to startRequestById with id 3, requestData
 * uploads them through OssUploader, and onDataUpdate passes the returned list to saveIntroduction.
 * saveIntroduction posts every non-empty row, in list order, under the intent's cid. When there
 * are no images, isFastClick calls saveIntroduction(null) directly.
 */
package com.company.shequ.activity.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.circle.adapter.CircleIntroductionAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.CircleBean;
import com.company.shequ.model.CireleList;
import com.company.shequ.model.UpdateCircleBean;
import com.company.shequ.model.UpdateCircleItem;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ActivityStack;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.OssUploader;
import com.company.shequ.view.ConfirmDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class CircleIntroductionActivity extends BaseActivity implements OnItemDragListener  {


    /**
     * Owns the row data for the whole screen: the save code, the delete handler and the picker
     * result all read or change introAdapter.getData().
     */
    private CircleIntroductionAdapter introAdapter;
    /**
     * Index of the row whose image child was tapped, or -1 before any tap; onActivityResult only
     * writes back when it is not -1.
     */
    private  int imagePosition=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_introduction);
        setTitleText("圈子介绍");

        // haveFlag 1 turns on editing: the save button is shown, a footer with add buttons is
        // attached, and the flag is also passed to the adapter; any other value, including the
        // default 0, leaves it hidden.
        int haveFlag = getIntent().getIntExtra("haveFlag",0);
        findViewById(R.id.baocun).setVisibility(haveFlag == 1?View.VISIBLE:View.GONE);

        ArrayList<UpdateCircleItem> list = getIntent().getParcelableArrayListExtra("list");
        final RecyclerView recyclerView =  findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        introAdapter = new CircleIntroductionAdapter(list,haveFlag);
        // The drag-and-swipe callback is built from the adapter, so touch gestures are handled by
        // the adapter's own data operations.
        final ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(introAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        if(haveFlag == 1){
            // The footer is inflated without a parent and then attached with addFooterView, so it
            // follows the last row.
            View view = LayoutInflater.from(this).inflate(R.layout.item_hollor,null);
            introAdapter.addFooterView(view);
            view.findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 is the text row; saveIntroduction reads its getContent().
                    UpdateCircleItem updateCircleItem = new UpdateCircleItem(1);
                    introAdapter.addData(updateCircleItem);
                }
            });
            view.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 is the image row; it starts with no image, so it is skipped at save
                    // time until a picture is chosen.
                    UpdateCircleItem updateCircleItem = new UpdateCircleItem(2);
                    introAdapter.addData(updateCircleItem);
                }
            });

        }
        recyclerView.setAdapter(introAdapter);
        introAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child with id imageView opens the picker; a click on any other child
                // view registered with the adapter goes to the delete branch.
                int viewId = view.getId();
                if(viewId == R.id.imageView){
                    // Stored before launching the picker because the result comes back later, in
                    // onActivityResult, without the position.
                    imagePosition = position;
                    // Picks exactly one image (min and max are both 1), cropped to 3:2 and
                    // compressed; request code 188 is the one onActivityResult checks.
                    PictureSelector.create(CircleIntroductionActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .imageSpanCount(3)
                            .selectionMode(2)
                            .previewImage(true)
                            .previewVideo(true)
                            .isCamera(true)
                            .isZoomAnim(true)
                            .enableCrop(true)
                            .compress(true)
                            .synOrAsy(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(3,2)
                            .cropCompressQuality(90)
                            .minimumCompressSize(100)
                            .rotateEnabled(true)
                            .scaleEnabled(true)
                            .forResult(188);
                }else{

                    // The row's server id goes in the query string. The row is only removed
                    // locally once the server reports success.
                    OkGo.<ResultJson<Object>>delete("https://api.community.example/newapi/api/circle/deleteContent?id="+((UpdateCircleItem)adapter.getData().get(position)).getId())
                            .execute(new JsonResponseCallback<ResultJson<Object>>(){

                                @Override
                                public void handleSuccess(ResultJson<Object> data){
                                    // Removes by the position captured at click time, then
                                    // refreshes the whole list and broadcasts "QUANZI" so
                                    // receivers registered for that action can react.
                                    adapter.remove(position);
                                    adapter.notifyDataSetChanged();
                                    LocalBroadcastHelper.getInstance(CircleIntroductionActivity.this.context).sendBroadcast("QUANZI");
                                }

                            });
                }
            }
        });
        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Loading is shown first; every path in isFastClick that stops early or fails
                // calls hideLoading.
                showLoading();
                isFastClick();

            }
        });


    }

    /**
     * Collects the non-empty image paths of type 2 rows in list order and chooses the save path
     * from them. For rows [text, image A, text, image B] it sends ["A","B"] for upload. For rows
     * with no image set it calls saveIntroduction(null).
     */
    private void isFastClick() {


        List<String> images = new ArrayList<>();

        List<UpdateCircleItem> contentList = introAdapter.getData();

        // An empty list shows the error prompt and ends the save before any request is made.
        if(contentList.size() == 0){
            showError("填写介绍");
            hideLoading();
            return;
        }

        for (UpdateCircleItem updateCircleItem : contentList) {
            if (updateCircleItem.getItemType() == 2) {
                if (!TextUtils.isEmpty(updateCircleItem.getImage())) {
                    images.add(updateCircleItem.getImage());
                }
            }
        }
        // The try also covers JsonUtils.toJson, so a serialization failure hides loading instead
        // of leaving it on screen.
        try {
            if (images.size() > 0) {

                startRequestById(JsonUtils.toJson(images),3);

            } else {
                saveIntroduction(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }


    /**
     * Handles request id 3 from isFastClick: the JSON list of paths is parsed back into strings
     * and uploaded, and the uploader's result is returned for onDataUpdate. Any other id returns
     * null.
     */
    @Override
    public Object requestData(int requestId, String json) throws Exception {
        if(requestId == 3){
            List<String> data = JsonUtils.parseList(json,String.class);
            return OssUploader.uploadImages((CommApplication) getApplication(), data);
        }
        return null;
    }

    @Override
    public void onDataUpdate(int requestId, Object response) {
        // Only id 3 is handled; its response is cast to ResultListJson<String>, and the uploaded
        // addresses are passed on in the same order as the paths sent.
        if(requestId == 3){
            ResultListJson<String> result = (ResultListJson<String>) response;
            List<String> images = result.getData();
            saveIntroduction(images);
        }
    }

    /**
     * Builds one CircleBean per non-empty row, keeping row order, and posts them all with the
     * circle id. With images null, only text rows are included. Otherwise each image row takes the
     * next uploaded entry in turn.
     */
    private void saveIntroduction(List<String> images){


        List<UpdateCircleItem> contentList = introAdapter.getData();
        List<CircleBean> list = new ArrayList<>();
        CireleList cireleList = new CireleList();

        // The null case comes from isFastClick finding no image path, so type 2 rows here carry
        // nothing to send and only text rows are kept.
        if(images == null){
            for (UpdateCircleItem updateCircleItem : contentList) {
                if (updateCircleItem.getItemType() == 1) {
                    if(!TextUtils.isEmpty(updateCircleItem.getContent())) {
                        CircleBean circleBean = new CircleBean();
                        circleBean.setType(1);
                        circleBean.setContent(updateCircleItem.getContent());
                        circleBean.setId(updateCircleItem.getId() == 0? null : updateCircleItem.getId());
                        list.add(circleBean);
                    }
                }
            }
        }else {
            // 在这里将本地图片与远程图片对应起来
            int k = 0;
            for (UpdateCircleItem updateCircleItem : contentList) {
                CircleBean circleBean;
                // Rows with id 0 get a plain CircleBean; rows with a non-zero id get an
                // UpdateCircleBean carrying that id.
                if(updateCircleItem.getId() == 0){
                    circleBean = new CircleBean();
                }else{
                    circleBean = new UpdateCircleBean();
                    ((UpdateCircleBean)circleBean).setId(updateCircleItem.getId());
                }
                if (updateCircleItem.getItemType() == 2) {
                    if (!TextUtils.isEmpty(updateCircleItem.getImage())) {
                        circleBean.setType(2);
                        circleBean.setContent(images.get(k));
                        k++;
                        // An id of 0 is sent as null rather than 0.
                        circleBean.setId(updateCircleItem.getId() == 0? null : updateCircleItem.getId());
                        list.add(circleBean);
                    }
                } else {
                    // Every row whose type is not 2 is treated as text here.
                    if(!TextUtils.isEmpty(updateCircleItem.getContent())){
                        circleBean.setType(1);
                        circleBean.setContent(updateCircleItem.getContent());
                       circleBean.setId(updateCircleItem.getId());
                        circleBean.setId(updateCircleItem.getId() == 0? null : updateCircleItem.getId());
                        list.add(circleBean);
                    }
                }
            }
        }

        // All rows being blank ends the save with the same prompt as an empty list.
        if(list.size() <=0){
            showError("填写介绍");
            hideLoading();
            return;
        }

        // The circle id comes from the intent's cid extra and defaults to 0 when absent.
        cireleList.setCid(getIntent().getLongExtra("cid",0));

        cireleList.setContentList(list);
        try {
            OkGo.<ResultJson<Object>>post("https://api.community.example/newapi/api/circle/addOrUpdateContent")
                    .upJson(JsonUtils.toJson(cireleList))
                    .execute(new JsonResponseCallback<ResultJson<Object>>(false,this){

                        @Override
                        public void handleSuccess(ResultJson<Object> data){

                            showAlertWithCallback("保存成功", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, boolean positive) {
                                    // The activity is removed from ActivityStack and finished only
                                    // after the user confirms the success alert; the "QUANZI"
                                    // broadcast follows.
                                    ActivityStack.remove(CircleIntroductionActivity.this);
                                    finish();
                                    LocalBroadcastHelper.getInstance(CircleIntroductionActivity.this.context).sendBroadcast("QUANZI");
                                }
                            });
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 188 is handled; a cancelled pick changes
        // nothing.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 188 ){
                List<LocalMedia> imgList = PictureSelector.obtainMultipleResult(data);
                if(imgList.size() > 0){
                    String imagePath ;
                    LocalMedia media = imgList.get(0);
                    // The compressed file is preferred when the picker produced one; otherwise the
                    // original path is used.
                    if(media.isCompressed()){
                        imagePath = media.getCompressPath();
                    }else{
                        imagePath = media.getPath();
                    }
                  if(imagePosition != -1){
                      UpdateCircleItem item = introAdapter.getData().get(imagePosition);
                      item.setContent("file://" + imagePath);
                      item.setImage(imagePath);
                      // A non-null payload asks the adapter for a partial update of only that row.
                      introAdapter.notifyItemChanged(imagePosition, 0);
                  }

                }
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

    }
}
