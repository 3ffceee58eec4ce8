/*
 * Shows assembly-hall posts in three tabs, under a banner slider, with pull-to-refresh and paging
 * of 15 items a page. The category and pageNum fields are shared by the tab listener, refresh,
 * load-more and broadcast paths, and each one sets them before it calls loadList, whose callback
 * either replaces or appends rows. Publishing, praising and commenting require the real-name check
 * CommApplication.code == 1. Likes are applied to the row view locally before the request, and the
 * reply does not change them. An "UPDATE_LIST" local broadcast reloads page 1 of the current tab;
 * it is registered in onCreate and removed in onDestroy.
 */
package com.company.shequ.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.assemblyhall.AssemblyHallAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.AssemblyhallBean;
import com.company.shequ.model.BannerBean;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.TipPopupHelper;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AssemblyHallActivity1 extends BaseActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {


    /**
     * Server category of the current tab. Tab indexes map to categories 0, 2 and 1, so the stored
     * value can differ from the tab index.
     */
    private int category = 0;
    /**
     * Page to request next, 1-based. Refresh paths reset it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int pageNum = 1;
    private SliderLayout bannerSlider;
    private AssemblyHallAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * setupRecycler must run before setupLoadMore and before loadList, because both use the
     * adapter and the refreshLayout it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assembly_hall1);
        super.onActivityAttached(this);

        bannerSlider = (SliderLayout) findViewById(R.id.slider);


        this.setRightText("发布");
        this.rightText.setOnClickListener(this);
        this.setRightTextVisibility(View.VISIBLE);
        this.setTitleText(getIntent().getStringExtra("M_TITLE"));
        QMUITabSegment tabSegment = (QMUITabSegment) findViewById(R.id.tabLayout);
        tabSegment.addTab(new QMUITabSegment.Tab("议题"));
        tabSegment.addTab(new QMUITabSegment.Tab("倡议/公约"));
        tabSegment.addTab(new QMUITabSegment.Tab("项目"));

        // The first tab starts selected, matching the initial loadList(true, 0).
        tabSegment.selectTab(0);
        tabSegment.notifyDataChanged();
        tabSegment.setOnTabClickListener(new QMUITabSegment.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // A tab switch starts again from page 1 of the new category, and the new data
                // replaces the list.
                pageNum = 1;
                //0:议题;1:项目;2:倡议/公约;
                if (index == 0) category = index;
                else if (index == 1) category = 2;
                else category = 1;
                // The category field is stored first, so later load-more and broadcast reloads
                // stay on this tab.
                loadList(true, category);
            }
        });

        setupRecycler();

        this.isFastClick();

        setupLoadMore();

        // Only the initial load shows the loading dialog; tab, refresh and broadcast reloads do
        // not.
        LoadingDialog.showLoading(this);
        loadList(true, 0);

        // Another screen can send "UPDATE_LIST" to make this list reload page 1 of the current
        // category.
        LocalBroadcastHelper.getInstance(this).register("UPDATE_LIST", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pageNum = 1;
                loadList(true, category);
            }
        });
    }

    /**
     * Loads the banner list with banner type 5 for the stored community, whose id defaults to "0",
     * and passes the result to addBanners.
     */
    private void isFastClick() {

        OkGo.<ResponseListJson<BannerBean>>get("https://api.community.example/newapi/api/common/banner/list")
                .params("commonId", SpUtils.getLong(getHostActivity(), "communityId", 0L) + "")
                .params("bannerType", 5)
                .execute(new JsonResponseCallback<ResponseListJson<BannerBean>>(false, this) {
                    @Override
                    public void handleSuccess(ResponseListJson<BannerBean> response) {
                        addBanners((List<BannerBean>) response.getList());
                    }

                });
    }

    /**
     * Also stops the refresh spinner, so an error during a pull-to-refresh does not leave it
     * spinning.
     */
    @Override
    public void showError(String msg) {
        super.showError(msg);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Requests a page of at most 15 items for the given category at the current pageNum. With
     * refresh true the result replaces the list; otherwise it is appended.
     */
    private void loadList(final boolean refresh, int assemblyType) {
        OkGo.<ResultListJson<AssemblyhallBean>>post("https://api.community.example/api/assemblyHall/getAssHall")
                .params("assemblyType", assemblyType)
                .params("pageSize", "15")
                .params("pageNum", pageNum)
                .execute(new JsonResponseCallback<ResultListJson<AssemblyhallBean>>(true, this) {
                    @Override
                    public void handleSuccess(ResultListJson<AssemblyhallBean> response) {
                        if (refresh) {
                            adapter.setNewData(response.getData());
                            // Fewer than 15 items means there are no more pages. For example, 9
                            // items ends load-more, while a full 15 leaves it open. A null list
                            // clears the rows without ending load-more.
                            if (response.getData() != null && response.getData().size() < 15) {
                                adapter.loadMoreEnd();
                            }
                            refreshLayout.setRefreshing(false);
                        } else {
                            // An empty or null page, or a short page, ends load-more. A full page
                            // of 15 allows another load.
                            if (response.getData() != null && response.getData().size() > 0) {
                                adapter.addData(response.getData());
                                if (response.getData().size() < 15) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResultListJson<AssemblyhallBean>> response) {
                        super.onError(response);
                        if (refresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            // Undoes the increment made in onLoadMoreRequested. A failed refresh
                            // leaves pageNum alone.
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }


    /**
     * Registers load-more on the recycler view. It needs the adapter and recyclerView from
     * setupRecycler to exist.
     */
    private void setupLoadMore() {
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNum advances before the request. A failed load rolls it back, so the next
                // attempt asks for the same page again.
                pageNum++;
                loadList(false, category);
            }
        }, this.recyclerView);
    }


    /**
     * Publishing needs a real-name check. The cached CommApplication.code is tried first, and the
     * stored "districtAudit" value (default 0) is read only when the cache is not 1.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == this.rightText.getId()) {
            // The value read from SpUtils is written back to CommApplication.code, so later checks
            // in this class see it.
            if (CommApplication.code != 1) {
                CommApplication.code = SpUtils.getInt(this, "districtAudit", 0);
                if (CommApplication.code != 1) {
                    showError("请先实名认证");
                    return;
                }
            }
            Intent intent = new Intent(this.context, PublishDataActivity.class);
            intent.putExtra("M_TITLE", "发布议事厅");
            intent.putExtra("PAGE_TYPE", 32);
            this.startActivity(intent);
        }
    }

    private void setupRecycler() {
        // Starts with no data; loadList fills it. The empty view shows while the list is empty.
        adapter = new AssemblyHallAdapter(null);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.base_empty, null));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
                // The row item is fetched up front for every child click. The praise branch uses
                // it, and the other branches fetch it again.
                final AssemblyhallBean data2 = (AssemblyhallBean) adapter.getItem(position);
                if (view.getId() == R.id.praise || view.getId() == R.id.gif_praise) {
                    // This check reads only the cached CommApplication.code and does not consult
                    // SpUtils.
                    if (CommApplication.code != 1) {
                        showError("请先实名认证");
                        return;
                    }
                    // The icon and count view are looked up inside the clicked view. If the
                    // clicked view is gif_praise itself, findViewById returns that same view.
                    GifImageView gifImageView = (GifImageView) view.findViewById(R.id.gif_praise);
                    final TextView textView = (TextView) view.findViewById(R.id.praiseCount);
                    // A praise value of 1 means liked, so this tap unlikes.
                    if (data2.getPraise() == 1) {
                        data2.setPraise(0);
                        // The count never goes below 0. For example, 5 becomes 4, and 0 stays 0.
                        data2.setPraiseCount(data2.getPraiseCount() != 0 ? data2.getPraiseCount() - 1 : 0);
                        textView.setText(data2.getPraiseCount() + "");
                        gifImageView.setImageResource(R.mipmap.pic_like_normal);
                        startRequestById(data2.getInfomationPushId() + "", 25);
                        return;
                    } else {
                        if (CommApplication.code != 1) {
                            showError("请先实名认证");
                            return;
                        }
                        // The 0 case gives 1, the same as adding 1. For example, 3 becomes 4.
                        data2.setPraiseCount(data2.getPraiseCount() == 0 ? 1 : data2.getPraiseCount() + 1);
                        textView.setText(data2.getPraiseCount() + "");
                        gifImageView.setImageResource(R.mipmap.pic_like_praise);
                        // The icon scales 1 → 1.5 → 1 on both axes over 1000 ms with a bounce.
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(gifImageView, "scaleX", 1f, 1.5f, 1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(gifImageView, "scaleY", 1f, 1.5f, 1f);
                        AnimatorSet animSet = new AnimatorSet();
                        animSet.play(scaleX).with(scaleY);
                        animSet.setDuration(1000);
                        animSet.setInterpolator(new BounceInterpolator());
                        animSet.start();
                        data2.setPraise(1);
                        new TipPopupHelper().showPopup(AssemblyHallActivity1.this, view);
                        // Code 24 likes and 25 unlikes. The row keeps the values set here, because
                        // onDataUpdate in this class does not revise them.
                        startRequestById(data2.getInfomationPushId() + "", 24);
                    }
                } else if (view.getId() == R.id.ll_comment) {
                    // Opening comments needs the real-name check; a plain row-child tap below does
                    // not.
                    if (CommApplication.code != 1) {
                        showError("请先实名认证");
                        return;
                    }
                    AssemblyhallBean data = (AssemblyhallBean) adapter.getItem(position);
                    Intent intent = new Intent(context, AssemblyHallDetailActivity.class);
                    // Java assertions run only when enabled, so this line does not stop a null
                    // item at runtime.
                    assert data != null;
                    intent.putExtra("M_ID", data.getInfomationPushId());
                    intent.putExtra("M_COMMENT", true);
                    intent.putExtra("url", data.getPhotoUrl());
                    intent.putExtra("urls", data.getHonorUrl());
                    startActivity(intent);
                } else {
                    // Any other child view opens the detail without M_COMMENT.
                    AssemblyhallBean data = (AssemblyhallBean) adapter.getItem(position);
                    Intent intent = new Intent(context, AssemblyHallDetailActivity.class);
                    assert data != null;
                    intent.putExtra("M_ID", data.getInfomationPushId());
                    intent.putExtra("url", data.getPhotoUrl());
                    intent.putExtra("urls", data.getHonorUrl());
                    startActivity(intent);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Pull-to-refresh resets pageNum to 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadList(true, category);
            }
        });
    }


    /**
     * For codes 24 and 25 the reply is only cast to ResultJson, and a failed cast is logged. Code
     * 17 and every other code do nothing, so the like state set on tap stands.
     */
    @Override
    public void onDataUpdate(int requestCode, Object data) {
        if (requestCode != 17) {
            if (requestCode != 25) {
                if (requestCode != 24) {
                    return;
                }
            }

            try {
                final ResultJson resultJson = (ResultJson) data;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * Adds one slide per banner with its name, image and link. The slider settings are applied
     * only when at least one banner arrived.
     */
    private void addBanners(List<BannerBean> banners) {
        if (banners != null && banners.size() > 0) {
            for (BannerBean item : banners) {
                try {
                    DefaultSliderView defaultSliderView = new DefaultSliderView(this.context);
                    defaultSliderView.description(item.getName())
                            .image(item.getFileUrl()).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(this);
                    defaultSliderView.bundle(new Bundle());
                    defaultSliderView.getBundle().putString("extra", item.getLink());
                    // A banner that throws while its slide is built is skipped silently, and the
                    // others are still added.
                    bannerSlider.addSlider( defaultSliderView);
                } catch (Exception ex) {

                }
            }

            bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            bannerSlider.setCustomAnimation(new DescriptionAnimation());
            bannerSlider.setDuration(4000L);
        }
    }


    /**
     * Gives this screen the red title background.
     */
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    /**
     * Removes the "UPDATE_LIST" registration made in onCreate, so the receiver no longer reloads
     * this activity after it is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(this).unregister("UPDATE_LIST");
    }
}
