/*
 * Shows a circle's detail image, fetched by the "circleId" extra, and closes itself when a local
 * "deleteGroup" broadcast arrives. The receiver is registered in onCreate and removed by the same
 * name in onDestroy, so the two calls must stay paired. initViews gives the image list an empty
 * adapter, and showInfo fills only the single image view.
 */
package com.company.shequ.activity.villagecommunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.ImageNineAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.model.VillageCommunityInfoBean;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.lzy.okgo.OkGo;

public class VillageCommunityInfoActivity extends BaseActivity {

    private ImageView imageView;
    private RecyclerView imageListView;
    private ImageNineAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_community_info);
        initViews();
        loadDetail();
        setTitleText("圈子详情");
        LocalBroadcastHelper.getInstance(getHostActivity()).register("deleteGroup", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any deleteGroup broadcast closes this screen; the contents of the intent are not
                // checked.
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("deleteGroup");
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        imageListView = (RecyclerView) findViewById(R.id.imageLayout);
        imageListView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data, so the list stays empty until items are set on the adapter.
        imageAdapter = new ImageNineAdapter(R.layout.item_autowidthimageview, null);
        imageListView.setAdapter(imageAdapter);
    }

    private void loadDetail() {
        // The circle id from the extra is the final path segment of the detail request.
        String url = "https://api.community-app.example/newapi/api/circle/detail/" + getIntent().getStringExtra("circleId");
        OkGo.<ResultJson<VillageCommunityInfoBean>>get(url)
                .execute(new JsonResponseCallback<ResultJson<VillageCommunityInfoBean>>() {
                    @Override
                    public void handleSuccess(ResultJson<VillageCommunityInfoBean> data) {
                        showInfo(data.getData());
                    }
                });
    }

    private void showInfo(VillageCommunityInfoBean data) {
        // A null payload leaves the image view as it was.
        if (data != null) {
            ImageLoaderUtil.displayImage2(this, data.getShowImg(), imageView);

        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
