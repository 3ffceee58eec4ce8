/*
 * Shows an energy-pool screen with a category tab pager, a floating water-ball view and a card for
 * the current cart item whose progress bar fills as balls are collected. onCreate binds views and
 * wires listeners, then isFastClick loads the categories (one fragment per tab), the water balls
 * and, through loadCartInfo, the cart item and user totals. Collecting a ball calls
 * onWaterBallCollected. It may offer a dialog when the bar would be full, then posts the ball to
 * the recharge endpoint and reloads the cart info on success. The same reload runs whenever a
 * local broadcast named getOngoing arrives; that receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.company.shequ.activity.merchants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.goodsdetails.GoodsDetailsActivity;
import com.company.shequ.activity.history.HistoryToReceiveActivity;
import com.company.shequ.activity.rules.TheRulesActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.fragment.MerchantsOfCivilizationFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.BaseInfoBean;
import com.company.shequ.model.Item;
import com.company.shequ.model.TypeBean;
import com.company.shequ.model.WaterBallBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.view.AntForestView;
import com.company.shequ.wangshy.DateUtils;
import com.company.shequ.widget.MyView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantsOfCivilization1Activity extends BaseActivity implements  View.OnClickListener, AntForestView.OnStopAnimateListener {

    private FrameLayout toolbarContainer;
    private View emptyView;
    private View contentLayout;
    private TextView nameText, sponsorText,remainingText,
                takeTotalText,timeText,energyText,integralTotalText,rechargeButton;
    private ImageView logoImage,avatarImage,backgroundImage,backImage;
    private   QMUITabSegment tabSegment;
    private ViewPager viewPager;
    private  List<Fragment> fragments = new ArrayList<>();
    private AntForestView antForestView;
    /**
     * Holds the cart item from the last response that had data; set in loadCartInfo and read by
     * the recharge button. A later response with no data leaves the previous item in place.
     */
    private Item item;
    private  AppBarLayout appBarLayout;
    private  TextView titleText5;
    /**
     * Its max is integralNum times cartNum and its progress is cnum; onWaterBallCollected reads
     * both to tell whether a collected ball fills the bar.
     */
    private MyView progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_of_civilization1);
        setupImmersionBar();
        ImmersionBar.with(this).init();
        Toolbar t_test_title = (Toolbar)findViewById(R.id.t_test_title);
        toolbarContainer = (FrameLayout)findViewById(R.id.tb_test_a_bar);
        antForestView = findViewById(R.id.antforestView);
        appBarLayout = findViewById(R.id.abl_test_bar);
        titleText5 = findViewById(R.id.custom_tv_title);
        backImage = (ImageView)findViewById(R.id.lefImageView);
        backgroundImage =(ImageView)findViewById(R.id.bg_imageView);
        integralTotalText = findViewById(R.id.textViewe);
        emptyView = findViewById(R.id.viewBottom);
        avatarImage = findViewById(R.id.qmuiInamgeView);
        energyText = (TextView)findViewById(R.id.textView);
        contentLayout = findViewById(R.id.constraninLayout);
        takeTotalText = findViewById(R.id.takeTotalNumTextView);
        nameText =findViewById(R.id.nameTextView);
        sponsorText =   findViewById(R.id.sponsorshipView);
        remainingText = findViewById(R.id.theRemainingView);
        timeText = (TextView)findViewById(R.id.timeTextView);
        logoImage = (ImageView)findViewById(R.id.logoImageView);
        rechargeButton = findViewById(R.id.chongnengliang);
        progressBar =  findViewById(R.id.progressBarView);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is only assigned when the cart list returns data. A tap before that, or
                // after an empty response, does nothing while item is still null.
                if (item == null) {
                    return;
                }
                startActivityForResult(new Intent(getHostActivity(), GoodsDetailsActivity.class).putExtra("id",item.getId()),100);
            }
        });

        // Both toolbars get status-bar padding so their content sits below the immersive status
        // bar.
        ImmersionBar.setTitleBar(this, t_test_title);
        ImmersionBar.setTitleBar(this, toolbarContainer);
        tabSegment = findViewById(R.id.qmuiTableSegment);
        // Picks the daytime illustration when DateUtils.isBetween6And18 is true, otherwise the
        // other one; any exception leaves the image from the layout.
        try {
            if (DateUtils.isBetween6And18()){
                backgroundImage.setImageResource(R.mipmap.illustrations_baitian);
            }else{
                backgroundImage.setImageResource(R.mipmap.illustrations);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        viewPager = findViewById(R.id.viewpager);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener(){

             @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is zero when the bar is fully expanded and grows negative as it
                // collapses, so its absolute value is used directly as an alpha. For example, 120
                // px of scroll gives alpha 120 of 255, and 255 px or more shows the toolbar fully
                // opaque.
                int totalScrollRange = Math.abs(verticalOffset);
                // At zero offset the toolbar is hidden and transparent and the status bar uses
                // light mode; mutate() keeps the alpha change from spreading to other views that
                // share the same background drawable.
                if (totalScrollRange <= 0){
                 //设置透明度
                    toolbarContainer.getBackground().mutate().setAlpha(0);
                    toolbarContainer.setVisibility(View.GONE);
                    titleText5.setTextColor(Color.argb(0, 255, 255, 255));
                    backImage.setImageAlpha(0);
                    QMUIStatusBarHelper.setStatusBarLightMode(MerchantsOfCivilization1Activity.this);
                }else if(totalScrollRange >= 255){
                    toolbarContainer.getBackground().setAlpha(255);
                    titleText5.setTextColor(Color.argb(255, 255, 255, 255));
                    backImage.setImageAlpha(255);
                    // 滑动到 255时显示
                    toolbarContainer.setVisibility(View.VISIBLE);
                }else{
                    // Between 1 and 254 the offset is the alpha and the status bar switches to
                    // dark mode; the fully collapsed branch does not touch the mode, so it keeps
                    // whatever was set on the way up.
                    QMUIStatusBarHelper.setStatusBarDarkMode(MerchantsOfCivilization1Activity.this);
                    toolbarContainer.getBackground().mutate().setAlpha(totalScrollRange);
                    toolbarContainer.setVisibility(View.VISIBLE);
                    titleText5.setTextColor(Color.argb(totalScrollRange, 255, 255, 255));
                    backImage.setImageAlpha(totalScrollRange);
                }
            }
        });
        // The activity receives the collect and tip callbacks from antForestView.
        antForestView.setOnStopAnimateListener(this);
        // Starts the initial requests; it must run after every view above is bound, because its
        // callbacks write into those fields.
        isFastClick();
        findViewById(R.id.custom_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        findViewById(R.id.linearLayoutssss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any local broadcast named getOngoing reloads the cart item and totals; onDestroy removes
        // the receiver by the same name.
        com.company.shequ.server.broadcast.LocalBroadcastHelper.getInstance(this).register("getOngoing", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadCartInfo();
            }
        });
        findViewById(R.id.itemsView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MerchantsOfCivilization1Activity.this, HistoryToReceiveActivity.class));
            }
        });
        findViewById(R.id.TheRulesActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MerchantsOfCivilization1Activity.this, TheRulesActivity.class));
            }
        });
      }
    /**
     * Fires the category and water-ball requests, then calls loadCartInfo; the requests run
     * asynchronously, so their callbacks can arrive in any order.
     */
    private void isFastClick() {
            //类型列表
        OkGo.<ResultListJson<TypeBean>>get("https://api.neighborhood.example/newapi//api/goods/categoryList").execute(new JsonResponseCallback<ResultListJson<TypeBean>>() {
            @Override
            public void handleSuccess(ResultListJson<TypeBean> json)
            {
                // A fixed first tab with an empty category id comes before one tab per returned
                // category, so tab i and fragments.get(i) line up: three categories give four tabs
                // and four fragments.
                tabSegment.addTab(new QMUITabSegment.Tab("全部"));
                fragments.add(MerchantsOfCivilizationFragment.newInstance(""));
                for (TypeBean item : json.getData()){
                    tabSegment.addTab(new QMUITabSegment.Tab(item.getName()));
                    fragments.add(MerchantsOfCivilizationFragment.newInstance(item.getId()));
                }
                viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), fragments));
                // Passing false tells QMUITabSegment not to take its titles from the pager
                // adapter, so the tabs added above stay.
                tabSegment.setupWithViewPager(viewPager,false);

            }
        });
        OkGo.<ResultListJson<WaterBallBean>>get("https://api.neighborhood.example/newapi/api/eneraypool/list")
                .execute(new JsonResponseCallback<ResultListJson<WaterBallBean>>() {
                    @Override
                    public void handleSuccess(ResultListJson<WaterBallBean> response) {
                        // A null response, a null list or an empty list all fall back to one
                        // default ball with -1 as the second argument; otherwise the view gets the
                        // whole list.
                        if (response == null || response.getData()== null) {
                            antForestView.addWaterBall(antForestView.getDefaultWaterBallBean(),-1);
                        }else if (response.getData().size()==0){
                            antForestView.addWaterBall(antForestView.getDefaultWaterBallBean(),-1);
                        }else{
                            antForestView.setData(response.getData());
                        }
                    }
                });
        loadCartInfo();
    }
    /**
     * Requests the current cart item and the user's base totals in parallel. It also runs after
     * each successful recharge and on each getOngoing broadcast, so it is called repeatedly over
     * the activity's life.
     */
    private void loadCartInfo() {
        OkGo.<ResultJson<Item>>get("https://api.neighborhood.example/newapi/api/cart/list")
                .execute(new JsonResponseCallback<ResultJson<Item>>() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void handleSuccess(ResultJson<Item> response) {
                        // A non-null item makes the content card visible, fades it in and binds
                        // its fields; a null item shows the empty view instead.
                        if (response.getData() != null) {
                            emptyView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            contentLayout.animate().alpha(1.0f).setDuration(500).start();
                            emptyView.animate().alpha(0.0f).setDuration(500).start();
                            item = response.getData();
                            nameText.setText(item.getName());
                            sponsorText.setText("赞助单位："+item.getShopName());
                            remainingText.setText(item.getNumber()+" "+item.getUnit());
                            timeText.setText("领取时间："+item.getStartTime()+"--"+item.getEndTime());
                            ImageLoaderUtil.displayImageScaled(MerchantsOfCivilization1Activity.this.context, false, item.getPicUrl(), logoImage);
                            rechargeButton.setText("进行中");
                            rechargeButton.setBackgroundResource(R.drawable.bg_67db50_radius4);

                            // The bar max equals integralNum times cartNum. For example, 50 per
                            // unit and 2 units give a max of 100 and the label 100g; the progress
                            // is set to cnum.
                            progressBar.setMax(item.getIntegralNum() * item.getCartNum());
                            energyText.setText(item.getIntegralNum() * item.getCartNum() + "g");
                            progressBar.setProgress(item.getCnum());

                            // The card views are handed to antForestView only while an item is
                            // shown; the empty branch sets both targets to null.
                            antForestView.setTargetView(progressBar);
                            antForestView.setTargetView1(contentLayout);

                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);

                            antForestView.setTargetView(null);
                            antForestView.setTargetView1(null);

                            contentLayout.animate().alpha(0.0f).setDuration(500).start();
                            emptyView.animate().alpha(1.0f).setDuration(500).start();
                        }
                    }
                });
        OkGo.<ResultJson<BaseInfoBean>>get("https://api.neighborhood.example/newapi/api/eneraypool/baseInfo")
                .execute(new JsonResponseCallback<ResultJson<BaseInfoBean>>(false, this) {
                    @Override
                    public void handleSuccess(ResultJson<BaseInfoBean> response) {
                        // Fills the avatar, the total integral with a g suffix, and the take count
                        // from the same base-info data.
                        ImageLoaderUtil.displayImageScaled(MerchantsOfCivilization1Activity.this, false, response.getData().getHeadUrl(), avatarImage);
                        integralTotalText.setText(response.getData().getIntegralTotalNum() + "g");
                        takeTotalText.setText(response.getData().getTakeTotalNum() + "");
                    }
                });
    }
    @Override
    protected boolean hasTitleBar() {
        return false;
    }
    /**
     * Returns ImmersionBar.with(this) configured for dark status-bar font and keyboard handling;
     * onCreate calls it just before init().
     */
    private ImmersionBar setupImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true);
    }

    @Override
    protected void onDestroy() {
        // Removes the getOngoing receiver registered in onCreate, so a later broadcast cannot
        // reload views of this finished activity.
        com.company.shequ.server.broadcast.LocalBroadcastHelper.getInstance(this).unregister("getOngoing");
        super.onDestroy();
    }

    @Override
    public void onWaterBallCollected(WaterBallBean bean) {
        if (progressBar!=null){
            if (contentLayout.getVisibility()==View.VISIBLE){
                 // An empty integral counts as 0; a non-numeric one makes Integer.valueOf throw.
                 int jifen  =  Integer.valueOf(TextUtils.isEmpty(bean.getIntegral()) ? "0" : bean.getIntegral());
                int diji = progressBar.getProgress();
                int yuezhi  = progressBar.getMax();
                // Only an exact match shows the dialog: with progress 80, a ball of 20 and a max
                // of 100 it appears, while a ball of 30 giving 110 does not.
                if ((diji+jifen) == yuezhi){
                    new QMUIDialog.MessageDialogBuilder(this)
                            .setTitle("提示")
                            .setMessage("能量已充满，是否去领取？")
                            .setCancelable(false)
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            }).addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            startActivity(new Intent(  MerchantsOfCivilization1Activity.this, HistoryToReceiveActivity.class));
                        }
                    }).create(R.style.QMUI_Dialog).show();
                }
            }
        }
        // The progress on screen is not changed locally; it changes only when loadCartInfo reloads
        // the cart after this request succeeds.
        OkGo.<ResultJson<Object>>post("https://api.neighborhood.example/newapi/api/cart/recharge")
                .upJson(buildRechargeJson(bean))
                .execute(new JsonResponseCallback<ResultJson<Object>>(false, this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> response) {
                        loadCartInfo();
                    }
                });
    }

    /**
     * Serializes a map with the keys id and integralNum, for example {"id":<ball
     * id>,"integralNum":"20"}; the integral keeps the string form returned by getIntegral.
     */
    private String buildRechargeJson(WaterBallBean bean) {
        Map<String, Object> rechargeMap = new HashMap<>();
        rechargeMap.put("id", bean.getId());
        rechargeMap.put("integralNum", bean.getIntegral());
        return new Gson().toJson(rechargeMap);
    }

    @Override
    public void onCollectTip(String tip) {
        ToastUtil.show(this, tip + "后可以收取");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
