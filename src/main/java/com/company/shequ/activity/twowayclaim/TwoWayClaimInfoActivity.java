/*
 * Shows one demand or resource record, identified by the "key" extra, and lets the user claim it.
 * onCreate shows the image and time straight from intent extras, then loadInfo fetches the rest.
 * showInfo fills the text and reveals the claim button only when that response arrives. Claiming
 * posts the same id and, on success, switches the button to its claimed state without reloading.
 */
package com.company.shequ.activity.twowayclaim;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.model.TwoWayClaimInfoBean;
import com.lzy.okgo.OkGo;

public class TwoWayClaimInfoActivity extends BaseActivity {

    private TextView claimButton;
    private TextView remarkView;
    private TextView titleView;
    private TextView timeView;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_way_claim_info);

        claimButton = (TextView) findViewById(R.id.toClaimView);
        remarkView = (TextView) findViewById(R.id.bodyBextView);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        imageView = (ImageView) findViewById(R.id.imageView);

        loadInfo();
        ImageLoaderUtil.displayImage2(context, getIntent().getStringExtra("url"), imageView);
        timeView.setText(getIntent().getStringExtra("time"));

        // A missing "type" extra defaults to 0 and gives the demand title; any other value gives
        // the resource title.
        if (getIntent().getIntExtra("type", 0) == 0) {
            setTitleText("需求详情");
        } else {
            setTitleText("资源详情");
        }
    }

    private void loadInfo() {
        // The id from the "key" extra is appended as the last path segment.
        String url = "https://api.community-app.example/newapi/api/need/info/" + getIntent().getStringExtra("key");
        OkGo.<ResultJson<TwoWayClaimInfoBean>>get(url)
                .execute(new JsonResponseCallback<ResultJson<TwoWayClaimInfoBean>>(true, this) {
                    @Override
                    public void handleSuccess(ResultJson<TwoWayClaimInfoBean> data) {
                        showInfo(data.getData());
                    }
                });
    }

    private void showInfo(TwoWayClaimInfoBean data) {
        remarkView.setText(data.getNeedRemark());
        titleView.setText(data.getCompanyName());
        claimButton.setVisibility(View.VISIBLE);

        // Status 1 gets the claimed text, a gray background and no clicks. Any other status keeps
        // the button clickable, with a listener that calls claimNeed.
        if (data.getNeedStatus() == 1) {
            claimButton.setText("已认领");
            claimButton.setClickable(false);
            claimButton.setBackgroundColor(getResources().getColor(R.color.text_color_deep_gray));
        } else {
            claimButton.setText("认领");
            claimButton.setClickable(true);
            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claimNeed();
                }
            });
        }
    }

    /**
     * Sends the same "key" id as the needId form field; the button changes only inside
     * handleSuccess.
     */
    private void claimNeed() {
        String url = "https://api.community-app.example/newapi/api/need/updateStatus";
        OkGo.<ResultJson<Object>>post(url)
                .params("needId", getIntent().getStringExtra("key"))
                .execute(new JsonResponseCallback<ResultJson<Object>>() {
                    @Override
                    public void handleSuccess(ResultJson<Object> data) {
                        claimButton.setText("已认领");
                        claimButton.setBackgroundColor(getResources().getColor(R.color.text_color_deep_gray));
                        claimButton.setClickable(false);
                    }
                });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
