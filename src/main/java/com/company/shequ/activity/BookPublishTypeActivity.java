/*
 * Lets the user choose between two ways of publishing a book, and forwards the menu id and the
 * chat target extras it was started with. The normal option opens PublishDataActivity directly.
 * The scan option opens ScanCodeActivity, but on API 23 and above it first needs the camera
 * permission. When that permission has to be requested, onRequestPermissionsResult opens the
 * scanner with the same extras once the grant arrives. A menu id of 0 blocks both options.
 */
package com.company.shequ.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.company.shequ.R;
import com.company.shequ.util.ToastUtil;

public class BookPublishTypeActivity extends BaseActivity implements View.OnClickListener{

    //普通发布layout
    private LinearLayout normalShareLayout;
    //扫描码发布layout
    private LinearLayout scanCodeShareLayout;
    //菜单id
    private Long menuId;

    /**
     * 界面初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_publish_type);
        onActivityAttached(this);
        // A missing M_MENU_ID extra yields 0, which onClick treats as having no book category and
        // refuses to continue.
        this.menuId = getIntent().getLongExtra("M_MENU_ID", 0L);
        //设置标题
        setTitleText("图书发布");
        // Binds the two option layouts and registers this activity as their click listener; it
        // must run after setContentView or findViewById has no views to return.
        isFastClick();
    }

    /**
     * 初始化方法
     */
    private void isFastClick(){
        normalShareLayout = (LinearLayout)findViewById(R.id.ll_normal_share);
        scanCodeShareLayout = (LinearLayout)findViewById(R.id.ll_scan_code_share);
        normalShareLayout.setOnClickListener(this);
        scanCodeShareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checked before the view id, so both options are blocked while menuId is 0; the Long is
        // unboxed for the comparison.
        if(menuId == 0){
            showPopupDialog(null).setContent("不存在图书的分类，请联系后台管理员添加！").setBackgroundRes(R.mipmap.background_pop).show();
            return;
        }
        if(v.getId() == R.id.ll_normal_share){
            Intent i = new Intent(context, PublishDataActivity.class);
            i.putExtra("M_TITLE", "发布图书");
            i.putExtra("PAGE_TYPE", 1);
            i.putExtra("M_MENU_ID", menuId);
            i.putExtra("M_BOOK_PUBLISH", true);
            // M_TARGET_ID and M_CONVERSATION_TYPE are copied unchanged from this activity's own
            // intent, and are forwarded as null when absent.
            i.putExtra("M_TARGET_ID", getIntent().getStringExtra("M_TARGET_ID"));
            i.putExtra("M_CONVERSATION_TYPE", getIntent().getStringExtra("M_CONVERSATION_TYPE"));
            startActivity(i);
        }else if(v.getId() == R.id.ll_scan_code_share){
            // Runtime permissions exist only from API 23; below that the scanner opens at once.
            if (Build.VERSION.SDK_INT >= 23) {
                int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    // Returns without opening the scanner; request code 101 lets
                    // onRequestPermissionsResult resume this same launch after the user answers.
                    ActivityCompat.requestPermissions(BookPublishTypeActivity.this, new String[]{Manifest.permission.CAMERA}, 101);
                    return;
                }
            }
            Intent i = new Intent(context, ScanCodeActivity.class);
            i.putExtra("SCAN_TYPE", 2);
            i.putExtra("M_MENU_ID", menuId);
            i.putExtra("M_TARGET_ID", getIntent().getStringExtra("M_TARGET_ID"));
            i.putExtra("M_CONVERSATION_TYPE", getIntent().getStringExtra("M_CONVERSATION_TYPE"));
            startActivity(i);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry ends here with a toast, so the scanner opens only when every requested
        // permission was granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(context, "权限不足");
                return;
            }
        }
        if (requestCode == 101) {
            // Builds the same intent as the scan branch of onClick; keep the two in step when the
            // extras change.
            Intent i = new Intent(context, ScanCodeActivity.class);
            i.putExtra("SCAN_TYPE", 2);
            i.putExtra("M_MENU_ID", menuId);
            i.putExtra("M_TARGET_ID", getIntent().getStringExtra("M_TARGET_ID"));
            i.putExtra("M_CONVERSATION_TYPE", getIntent().getStringExtra("M_CONVERSATION_TYPE"));
            startActivity(i);
        }
    }

    /**
     * 界面样式
     * @return
     */
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
