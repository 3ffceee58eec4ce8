/*
 * Shows a QR code for a member or group together with an avatar, name and hint. onCreate reads the
 * title, id, code type, code text, avatar URL and name from the launching Intent. initViews fills
 * the header views, then serializes a QrCode of code, type and id to JSON and starts request 1005.
 * requestData encodes that JSON into a bitmap kept in qrBitmap and returns a "SUCCESS" marker, and
 * onDataUpdate puts the bitmap on screen when it sees the marker.
 */
package com.company.shequ.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.util.QrCodeEncoder;
import com.company.shequ.model.QrCode;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.LoadingDialog;

/**
 * 二维码显示界面
 */
public class QrCodeActivity extends BaseActivity {

    private ImageView qrImageView;
    private CircleImageView headerImage;
    private TextView nameText;
    private TextView hintText;

    private int codeType;
    private String codeContent;
    private String imageUrl;
    private String userName;
    private Long memberId;
    /**
     * Written by requestData and read by onDataUpdate; this field is how the bitmap reaches the
     * screen, since requestData returns only a marker string.
     */
    Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        onActivityAttached(this);
        setTitleText(getIntent().getStringExtra("M_TITLE"));
        // Missing extras give 0 for the id and type and null for the strings.
        memberId = getIntent().getLongExtra("M_ID", 0);
        codeType = getIntent().getIntExtra("codeType", 0);
        codeContent = getIntent().getStringExtra("code");
        imageUrl = getIntent().getStringExtra("imgUrl");
        userName = getIntent().getStringExtra("name");
        // An empty code text or an id of 0 is treated as bad input and reported with a toast
        // before the page is finished.
        if (TextUtils.isEmpty(codeContent) || memberId == 0) {
            ToastUtil.showToast(context, "参数错误");
            this.finish();
        }
        initViews();
        onSetup();
    }

    // 组件的初始化
    public void initViews() {
        qrImageView = (ImageView) findViewById(R.id.img_qr_code);
        headerImage = (CircleImageView) findViewById(R.id.c_img_header);
        nameText = (TextView) findViewById(R.id.tv_name);
        hintText = (TextView) findViewById(R.id.tv_show_hint);

        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderUtil.displayImage2(context, imageUrl, headerImage);
        } else {
            // Without an avatar URL, type 0 gets the default head picture and any other type a
            // plain placeholder color.
            headerImage.setImageResource(codeType == 0 ? R.mipmap.pic_heads_def : R.color.no_img_default);
        }
        nameText.setText(userName);
        // Only types 0 and 2 set a hint; for other types the hint view keeps its layout text.
        if (codeType == 0) {
            hintText.setText("扫一扫二维码加好友。");
        } else if (codeType == 2) {
            hintText.setText("扫一扫二维码，加入群聊。");
        }

        QrCode qrCode = new QrCode();
        qrCode.setCode(codeContent);
        qrCode.setCodeType(codeType);
        qrCode.setId(memberId);
        try {
            String data = JsonUtils.toJson(qrCode);
            LoadingDialog.showLoading(context);
            // The whole JSON string, not just the code text, is what gets encoded into the
            // picture.
            startRequestById(data, 1005);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showError(context, e);
        }
    }

    private void onSetup() {

    }

    @Override
    public Object requestData(int apiId, String query) throws Exception {
        if (apiId == 1005) {
            // Encodes the JSON query into a 400 by 400 bitmap using the colors #000000 and
            // #ffffff; any other id returns null.
            qrBitmap = QrCodeEncoder.createQrCodeBitmap(query, 400, 400, null, Color.parseColor("#000000"), Color.parseColor("#ffffff"));
            return "SUCCESS";
        }
        return null;
    }

    @Override
    public void onDataUpdate(int apiId, Object data) {
        try {
            // apiId is not checked here; any result other than the SUCCESS marker, null included,
            // shows the failure toast, and a marker with no bitmap just closes the dialog.
            if (data != null && "SUCCESS".equals(data.toString())) {
                if (qrBitmap != null) {
                    qrImageView.setImageBitmap(qrBitmap);
                }
                LoadingDialog.dismissLoading(context);
            } else {
                LoadingDialog.dismissLoading(context);
                ToastUtil.showToast(context, "生成二维码失败");
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
