/*
 * Builds a single-list form of the energy-pool screen: a RecyclerView whose header is an inflated
 * AntForestView and whose rows come from MerchantsOfCivilizationAdapter. onCreate pads the custom
 * toolbar below the status bar, attaches the header and adds a scroll listener that fades the
 * toolbar in as the list moves. isFastClick then loads the water balls into the header and appends
 * one category row to the adapter's data. Collect tips from the header view are shown as toasts.
 */
package com.company.shequ.activity.merchants;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.MerchantsOfCivilizationAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.Item;
import com.company.shequ.model.TypeBean;
import com.company.shequ.model.WaterBallBean;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.DensityUtil;
import com.company.shequ.view.AntForestView;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

public class MerchantsOfCivilizationActivity extends BaseActivity implements AntForestView.OnStopAnimateListener {
    private LinearLayout toolbarLayout;
    private RecyclerView recyclerView;
    private AntForestView antForestView;
    private MerchantsOfCivilizationAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView titleText6;
    private ImageView backImage;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_of_civilization);
        titleText6   = findViewById(R.id.custom_tv_title);
        backImage = (ImageView)findViewById(R.id.lefImageView);
        toolbarLayout = (LinearLayout) findViewById(R.id.custom_ll_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The header layout is inflated here only to reach its antforestView; the whole view
        // becomes the adapter's header at setHeaderView.
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.head_antforest_layout, null);
        antForestView = view.findViewById(R.id.antforestView);
        adapter = new MerchantsOfCivilizationAdapter(null, this, toolbarLayout);
        // On API 19 and above, the toolbar is padded by the status-bar height so it sits under the
        // status bar; below that it gets no padding.
        if (Build.VERSION.SDK_INT >= 19) {
            toolbarLayout.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        } else {
            toolbarLayout.setPadding(0, 0, 0, 0);
        }
        antForestView.setOnStopAnimateListener(this);
        adapter.setHeaderView(view);
        // Lets the header show together with the adapter's empty view while the list has no rows.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @SuppressLint("Range")
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll distance is the first visible row's top offset; once the header has
                // scrolled off, the header height is added to approximate the total distance.
                int totalScrollRange = 0;
                if (layoutManager != null) {
                    LinearLayoutManager manager = layoutManager;
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    View itemView = manager.findViewByPosition(firstVisibleItem);
                    if (firstVisibleItem == 0) {
                        totalScrollRange = Math.abs(itemView.getTop());
                    } else {
                        totalScrollRange = Math.abs(itemView.getTop()) + antForestView.getHeight();
                    }
                }
                // The fade ends 80dp before the header bottom. For example, with a 600 px header
                // and 80dp = 240 px, col is 360: a scroll of 80 or less gives alpha 0, 220 gives
                // (220-80)*255/(360-80) = 127, and anything above 360 gives 255.
                int col =antForestView.getHeight() - DensityUtil.dp2px(getHostActivity(), 80);

                int alpha = totalScrollRange <= 80 ? 0 : (totalScrollRange > col ? 255 : (totalScrollRange - 80) * 255 / (col - 80));
                // Alpha 0 hides the toolbar and sets a light status bar; values from 1 to 254 show
                // it partly faded and switch the status bar to dark mode.
                if (alpha<=0){
                    //设置透明度
                    toolbarLayout.getBackground().mutate().setAlpha(0);
                    toolbarLayout.setVisibility(View.GONE);
                    titleText6.setTextColor(Color.argb(0, 255, 255, 255));
                    backImage.setImageAlpha(0);
                    QMUIStatusBarHelper.setStatusBarLightMode(getHostActivity());
                }else if (alpha>=255  && alpha<300){
                    toolbarLayout.getBackground().mutate().setAlpha(255);
                    titleText6.setTextColor(Color.argb(255, 255, 255, 255));
                    // 滑动到 255时显示
                    toolbarLayout.setVisibility(View.VISIBLE);
                    backImage.setImageAlpha(alpha);
                }else{
                    QMUIStatusBarHelper.setStatusBarDarkMode(getHostActivity());
                    toolbarLayout.getBackground().mutate().setAlpha(alpha);
                    toolbarLayout.setVisibility(View.VISIBLE);
                    titleText6.setTextColor(Color.argb(alpha, 255, 255, 255));
                    backImage.setImageAlpha(alpha);
                }
            }
        });
        isFastClick();
    }
    /**
     * Runs the water-ball and category requests; both callbacks touch the header view and adapter
     * created in onCreate, which is why onCreate calls this last.
     */
    private void isFastClick() {
        {
            OkGo.<ResultListJson<WaterBallBean>>get("https://api.neighborhood.example/newapi/api/eneraypool/list")
                    .execute(new JsonResponseCallback<ResultListJson<WaterBallBean>>() {
                        @Override
                        public void handleSuccess(ResultListJson<WaterBallBean> response) {
                            // The list is passed to the view as received; when it is empty, one
                            // default ball is added with 0 as the second argument.
                            antForestView.setData(response.getData());
                            if (response.getData().size() ==0 ){
                                antForestView.addWaterBall(antForestView.getDefaultWaterBallBean(),0);
                            }
                        }
                    });
            //类型列表
            OkGo.<ResultListJson<TypeBean>>get("https://api.neighborhood.example/newapi//api/goods/categoryList").execute(new JsonResponseCallback<ResultListJson<TypeBean>>() {
                @Override
                public void handleSuccess(ResultListJson<TypeBean> result) {
                    // The categories are wrapped in one Item of type 1 and appended to the
                    // adapter's current list, so this row follows any rows already present.
                    Item item = new Item();
                    item.setType(1);
                    item.setList(result.getData());
                    List<Item> mData = adapter.getData();
                    mData.add(item);
                    adapter.setNewData(mData);
                }
            });
        }
    }

    @Override
    public void onWaterBallCollected(WaterBallBean bean) {

    }

    @Override
    public void onCollectTip(String tip) {
        ToastUtil.show(this, tip + "后可以收取");
    }
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    public void setHeaderVisible(boolean visible) {
    }
}
