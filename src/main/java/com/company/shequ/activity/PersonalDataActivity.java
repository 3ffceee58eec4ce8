/*
 * Shows the signed-in user's portrait, nickname and signature, and lets the user edit the last
 * two. On creation it shows a loading dialog and sends request 28 with the stored user id.
 * onDataUpdate then fills the three views from the returned User, or toasts the server message.
 * Tapping either row opens the editor for a result. onActivityResult writes the edited text into
 * the matching view and into the stored preferences, then broadcasts UPDATEMY.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.User;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.LoadingDialog;

/**
 * 个人资料：头像、昵称和个性签名；昵称与签名在 PublicDeclarationActivity 中修改
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView portraitView;
    private TextView nicknameView, declarationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // Registers this activity with the base class after the layout is set, before any view
        // lookups or requests.
        super.onActivityAttached(this);
        setTitleText("个人资料");
        portraitView = (CircleImageView) findViewById(R.id.c_img_user_portrait);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        declarationView = (TextView) findViewById(R.id.tv_declaration);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_declaration).setOnClickListener(this);
        LoadingDialog.showLoading(context);
        // The id is sent as its decimal string, so a missing stored id goes out as "0". The reply
        // comes back through onDataUpdate with type 28.
        startRequestById(SpUtils.getLong(this, "userId", 0L) + "", 28);
    }

    @Override
    public void onClick(View v) {
        // PublicDeclarationActivity 按标题区分：“个性签名”改签名（结果 202），其他标题改昵称（结果 203）
        startActivityForResult(new Intent(context, PublicDeclarationActivity.class)
                .putExtra("M_TITLE", v.getId() == R.id.ll_declaration ? "个性签名" : "昵称"), 201);
    }

    @Override
    public void onDataUpdate(int type, Object data) {
        // Only request 28 is handled here; the loading dialog is dismissed on both success and
        // failure.
        if (type == 28) {
            LoadingDialog.dismissLoading(context);
            ResultJson json = (ResultJson) data;
            // Any code other than 200 leaves the views as they are and shows the server message
            // instead.
            if (json.getCode() == 200) {
                User user = (User) json.getData();
                ImageLoaderUtil.displayImage2(this, user.getPhotoUrl(), portraitView);
                nicknameView.setText(user.getNickname());
                declarationView.setText(user.getDeclaration());
            } else {
                ToastUtil.showToast(context, json.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked, so any result of 202 or 203 that carries data counts.
        // For example, 202 reads DECLARATION into the signature view and stores it under
        // "declaration", while 203 does the same with NICKNAME and "nickname". A cancel with no
        // data changes nothing.
        if (data != null && (resultCode == 202 || resultCode == 203)) {
            String value = data.getStringExtra(resultCode == 202 ? "DECLARATION" : "NICKNAME");
            (resultCode == 202 ? declarationView : nicknameView).setText(value);
            // Keeps the stored value in step with the screen, so later reads of the preference see
            // the edit without a reload.
            SpUtils.put(this, resultCode == 202 ? "declaration" : "nickname", value);
            // 个人中心收到后重新加载
            LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATEMY");
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
