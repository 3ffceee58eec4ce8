/*
 * Form for creating a circle: a name typed into nameEdit, exactly one category chosen from a
 * four-column grid, and a visibility scope chosen from a bottom sheet. Tapping a category records
 * its commSortId in circleTypeId and tracks the checked cell in selectedPosition, so only one
 * stays checked. The next-step button checks the name and category, posts all three values as
 * JSON, and after the user confirms the success alert replaces this screen with
 * CircleDetailsActivity for the id the server returned. The categories are loaded once by
 * isFastClick at the end of onCreate.
 */
package com.company.shequ.activity.circle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.circle.adapter.NewCircleAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.NewCircleBean;
import com.company.shequ.util.ActivityStack;
import com.company.shequ.view.ConfirmDialog;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import org.json.JSONObject;

public class NewCircleActivity extends BaseActivity {

    private NewCircleAdapter circleAdapter;
    private TextView scopeView;

    /**
     * -1 means no category has been picked; the next-step handler refuses to submit while it holds
     * this value.
     */
    private long circleTypeId = -1L;
    /**
     * Starts as "3", the tag of the first sheet item, and is written unquoted into the request, so
     * it must stay a numeric tag.
     */
    private String showScope = "3";
    private EditText nameEdit;
    /**
     * Position of the currently checked cell, or -1 before the first tap.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_circle);
        circleAdapter = new NewCircleAdapter(null);
        setTitleText("创建圈子");
        scopeView = findViewById(R.id.shezhiView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        recyclerView.setAdapter(circleAdapter);
        circleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The previously checked cell is unchecked first, keeping a single selection;
                // tapping the same cell unchecks and rechecks it.
                if(selectedPosition != -1){
                   NewCircleBean item = (NewCircleBean) adapter.getData().get(selectedPosition);
                    item.setCheck(false);
                    adapter.notifyItemChanged(selectedPosition,0);
                }
                NewCircleBean item = (NewCircleBean) adapter.getData().get(position);
                item.setCheck(true);
                adapter.notifyItemChanged(position,0);
                selectedPosition = position;
                // The category id is taken from the tapped item.
                circleTypeId = item.getCommSortId();
            }
        });
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, QMUIDisplayHelper.dpToPx(10),false));
        nameEdit = findViewById(R.id.nameView);

        findViewById(R.id.theNextStepView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is rejected before the category check; the name is not trimmed, so
                // spaces alone pass.
                if(TextUtils.isEmpty(nameEdit.getText().toString())){
                    showError("请输入圈子名称");
                    return;
                }
                if(-1L == circleTypeId){
                    showError("请选择圈子类别");
                    return;
                }

                // JSONObject.quote escapes the name as a JSON string, while circleType and
                // showScope go in as bare numbers. For example: {"title":"Run
                // \"club\"","circleType":5,"showScope":3}.
                OkGo.<ResultJson<String>>post("https://api.community.example/newapi/api/circle/create")
                        .upJson("{\"title\":"+ JSONObject.quote(nameEdit.getText().toString()) +",\"circleType\":"+circleTypeId+",\"showScope\":"+showScope+"}")
                        .execute(new JsonResponseCallback<ResultJson<String>>(NewCircleActivity.this){
                            @Override
                            public void handleSuccess(ResultJson<String> data){
                                showAlertWithCallback("创建成功", new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog, boolean positive) {
                                        ActivityStack.remove(NewCircleActivity.this);
                                        finish();
                                        // finish() is called before startActivity; the new screen
                                        // still opens, receiving the server's string id as the
                                        // circleId extra.
                                        startActivity(new Intent(NewCircleActivity.this, CircleDetailsActivity.class)
                                                .putExtra("circleId",data.getData()));
                                    }
                                });

                            }
                        });
            }
        });

        // The row with id view opens the scope picker; scopeView only shows the chosen label.
        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScopeDialog();
            }
        });

        isFastClick();
    }

    /**
     * Loads the category grid; setNewData replaces any existing items.
     */
    private void isFastClick() {
        OkGo.<ResultListJson<NewCircleBean>>get("https://api.community.example/newapi/api/commsort/list")
                .execute(new JsonResponseCallback<ResultListJson<NewCircleBean>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<NewCircleBean> result) {

                        circleAdapter.setNewData(result.getData());
                    }
                });

    }
    private void showScopeDialog(){
        QMUIBottomSheet.BottomListSheetBuilder dialog = new QMUIBottomSheet.BottomListSheetBuilder(this);
        // Each item carries its scope value as its tag, in order "3", "2", "1", "0", which is what
        // ends up in showScope.
        dialog.addItem("本小区内","3")
                .addItem("本街道内","2")
                .addItem("同城","1")
                .addItem("不限","0")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet sheet, View view, int which, String tag) {
                        // The tag is stored and the label is chosen from the item's index, so the
                        // two stay in step only while the switch order matches the addItem order.
                        showScope = tag;
                        switch (which) {
                            case 0:
                                scopeView.setText("本小区内");
                                break;
                            case 1:
                                scopeView.setText("本街道内");

                                break;
                            case 2:
                                scopeView.setText("同城");
                                break;
                            case 3:
                                scopeView.setText("不限");
                                break;

                            default:
                                break;
                        }
                        sheet.dismiss();
                    }
                })
                .build().show();
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
