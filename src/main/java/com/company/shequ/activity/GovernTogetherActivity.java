/*
 * Builds a feed screen. A header holds four entry tiles and a banner slider, and below it is a
 * paged, pull-to-refresh list of mixed posts loaded 15 at a time by GET. pageNum is shared by
 * pull-to-refresh, load-more and the "UPDATE_LIST" local broadcast, which each reset or advance it
 * before calling loadPage; a failed load-more steps it back. Row child clicks toggle praise, open
 * comments or ask to join a task. onDataUpdate branches on the same type codes that these clicks
 * and the header tiles pass to startRequestById and startRequest. pendingPosition carries the
 * clicked row over to that callback, and the broadcast receiver registered in onCreate is removed
 * in onDestroy.
 */
package com.company.shequ.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.governtogether.GovernTogetherAdapter;
import com.company.shequ.activity.report.OneClickReportActivity;
import com.company.shequ.activity.report.OneClickReportInfoActivity;
import com.company.shequ.activity.theannouncement.TheAnnouncementActivity;
import com.company.shequ.activity.work.HandlingGuidelineActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.AssemblyhallBean;
import com.company.shequ.model.BannerBean;
import com.company.shequ.model.Community;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.TipPopupHelper;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class GovernTogetherActivity extends BaseActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
    private RecyclerView recyclerView;

    private GovernTogetherAdapter adapter;

    /**
     * 1-based page index sent as "page". It is reset to 1 by pull-to-refresh and the UPDATE_LIST
     * broadcast, advanced by load-more, and restored after a failed load-more.
     */
    private int pageNum = 1;

    private SliderLayout bannerSlider;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Filled in createHeaderView in the same order as entryIds. The loop there indexes entryIds up
     * to entryViews.length, so entryIds needs at least that many ids.
     */
    private LinearLayout[] entryViews = new LinearLayout[4];

    private int[] entryIds = {
        R.id.ll_party_building_center,
        R.id.ll_assembly_hall,
        R.id.ll_notice_and_tasks,
        R.id.ll_report};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_govern_together);
        onActivityAttached(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setTitleText("小区知道");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, 2));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // The header is built before setEmptyView because the empty view is made with the header
        // view passed in. setHeaderAndEmpty(true) keeps the header on screen while the list is
        // empty.
        adapter = new GovernTogetherAdapter(null);
        View headView = createHeaderView();
        adapter.addHeaderView(headView);
        adapter.setEmptyView(EmptyViewFactory.createEmptyView(this, headView, getToolbar()));
        adapter.setHeaderAndEmpty(true);

        // Listeners are bound, and the adapter is attached to the RecyclerView, before the first
        // request, so the first page arrives in an adapter that is already on screen.
        bindListeners();
        loadPage(true);

        // Any sender of the UPDATE_LIST local broadcast makes the list reload from page 1.
        // onDestroy unregisters by the same key.
        LocalBroadcastHelper.getInstance(this).register("UPDATE_LIST", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pageNum = 1;
                loadPage(true);
            }
        });
        loadBanners();
    }

    @Override
    public void showError(String errorCode) {
        super.showError(errorCode);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void loadBanners() {
        // Requests banners for the community id stored in preferences, 0 when none is saved, sent
        // as a string, with bannerType 3. The returned list goes to showBanners.
        OkGo.<ResponseListJson<BannerBean>>get("https://api.neighborhood.example/newapi/api/common/banner/list")
            .params("commonId", "" + SpUtils.getLong(getHostActivity(), "communityId", 0L))
            .params("bannerType", 3).execute(new JsonResponseCallback<ResponseListJson<BannerBean>>(false, this) {
            @Override
            public void handleSuccess(ResponseListJson<BannerBean> responses) {
                showBanners(responses.getList());
            }
        });
    }

    private void bindListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadPage(true);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                loadPage(false);
            }
        }, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded on every child click so the type 62 branch of onDataUpdate can find the
                // row the user asked to join.
                pendingPosition = position;
                final AssemblyhallBean hallBean = (AssemblyhallBean) adapter.getData().get(position);
                if (view.getId() == R.id.praise) {
                    pendingPosition = position;
                    // The praise child view is a container; the icon and the count label are
                    // looked up inside it and changed directly, without rebinding the row.
                    GifImageView gifImageView = (GifImageView) view.findViewById(R.id.gif_praise);
                    TextView praiseCount = (TextView) view.findViewById(R.id.praiseCount);
                    // The toggle is applied locally at once, to the bean, the count text and the
                    // icon, and then the request is sent: 25 to remove praise, 24 to add it.
                    // onDataUpdate takes no action on either response.
                    if (hallBean.getPraise() == 1) {
                        hallBean.setPraise(0);
                        // Removing praise never takes the count below zero. Example: 3 becomes 2,
                        // and 0 stays 0.
                        hallBean.setPraiseCount(hallBean.getPraiseCount() != 0 ? hallBean.getPraiseCount() - 1 : 0);
                        praiseCount.setText(hallBean.getPraiseCount() + "");
                        gifImageView.setImageResource(R.mipmap.pic_like_normal);
                        startRequestById(hallBean.getInfomationPushId() + "", 25);
                    } else {
                        // Example: a count of 4 becomes 5, and 0 becomes 1.
                        hallBean.setPraiseCount(hallBean.getPraiseCount() == 0 ? 1 : hallBean.getPraiseCount() + 1);
                        praiseCount.setText(hallBean.getPraiseCount() + "");
                        gifImageView.setImageResource(R.mipmap.pic_like_praise);
                        // Scales the icon 1 to 1.5 and back on both axes together over 1000 ms,
                        // with a bounce at the end.
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(gifImageView, "scaleX", 1f, 1.5f, 1f);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(gifImageView, "scaleY", 1f, 1.5f, 1f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                        animatorSet.setDuration(1000);
                        animatorSet.setInterpolator(new BounceInterpolator());
                        animatorSet.start();
                        hallBean.setPraise(1);
                        new TipPopupHelper().showPopup(GovernTogetherActivity.this, view);
                        startRequestById(hallBean.getInfomationPushId() + "", 24);
                    }
                } else if (view.getId() == R.id.ll_comment) {
                    // open detail
                    Intent intent = new Intent(context, AssemblyHallDetailActivity.class);
                    assert hallBean != null;
                    intent.putExtra("M_ID", hallBean.getInfomationPushId());
                    intent.putExtra("M_COMMENT", true);
                    intent.putExtra("url", hallBean.getPhotoUrl());
                    intent.putExtra("urls", hallBean.getHonorUrl());
                    startActivity(intent);
                } else if (view.getId() == R.id.btn_join) {
                    // Rows already joined ignore the tap. Otherwise, after a confirm dialog, a
                    // loading dialog is shown and request 62 is sent; the type 62 branch of
                    // onDataUpdate dismisses the dialog and marks the row.
                    if (hallBean.isJoinTheActive()) return;
                    showPopupDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean isConform) {
                            if (isConform) {
                                LoadingDialog.showLoading(context);
                                startRequestById(hallBean.getInfomationPushId() + "", 62);
                            }
                        }
                    }).setContent("是否参与该公告任务？").setTwoButtons(true).show();
                }
            }
        });

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AssemblyhallBean hallBean = (AssemblyhallBean) adapter.getItem(position);
                // Dispatches by the row's item type. 6 and 9 open CommListDetailActivity, 7 opens
                // the report detail, 12 opens the assembly hall detail without the comment flag,
                // and any other type is ignored.
                int itemType = hallBean.getItemType();
                switch (itemType) {
                    case 6:
                    case 9:
                        Intent intent = new Intent(context, CommListDetailActivity.class);
                        assert hallBean != null;
                        intent.putExtra("M_ID", hallBean.getInfomationPushId());
                        intent.putExtra("M_PUSH_TYPE", hallBean.getPushType());
                        startActivity(intent);
                        break;
                    case 7:
                        // go to report detail
                        startActivity(new Intent(context, OneClickReportInfoActivity.class)
                            .putExtra("key", hallBean.getInfomationPushId()));
                        break;
                    case 12:
                        // go to assembly hall detail
                        Intent intent1 = new Intent(context, AssemblyHallDetailActivity.class);
                        assert hallBean != null;
                        intent1.putExtra("M_ID", hallBean.getInfomationPushId());
                        intent1.putExtra("url", hallBean.getPhotoUrl());
                        intent1.putExtra("urls", hallBean.getHonorUrl());
                        startActivity(intent1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void loadPage(final boolean isRefresh) {
        // The page size of 15 appears both in the "limit" parameter and in the end-of-data checks
        // below; they must change together.
        OkGo.<ResponseListJson<AssemblyhallBean>>get("https://api.neighborhood.example/newapi/api/common/villageKnowIndex/page")
            .params("limit", "15").params("page", pageNum)
            .execute(new JsonResponseCallback<ResponseListJson<AssemblyhallBean>>(true, this) {
                @Override
                public void handleSuccess(ResponseListJson<AssemblyhallBean> responses) {
                    if (isRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setNewData(responses.getList());
                        // On refresh, the rows are replaced and a page shorter than 15 ends
                        // load-more at once. A null list replaces the rows without ending
                        // load-more. Example: 12 items, so loadMoreEnd is called.
                        if (responses.getList() != null && responses.getList().size() < 15) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // On load-more, a null or empty page ends paging without adding rows. A
                        // short page is appended and then ends paging, and a full page is appended
                        // and leaves load-more open. Example: 33 posts give pages of 15, 15 and 3.
                        if (responses.getList() == null || responses.getList().size() <= 0) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.addData(responses.getList());
                            if (responses.getList().size() < 15) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<ResponseListJson<AssemblyhallBean>> response) {
                    super.onError(response);
                    // Only load-more failures roll back pageNum and mark the footer failed; a
                    // failed refresh keeps the current rows. Its spinner is stopped in onFinish.
                    if (!isRefresh) {
                        pageNum--;
                        adapter.loadMoreFail();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after either success or error, so a refresh spinner stops even
                    // when the request fails.
                    if (isRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
    }

    @Override
    public void onClick(View v) {
        // The first tile opens the guideline list directly and the notice tile opens the
        // announcement screen. The assembly hall and report tiles first show a loading dialog and
        // send requests 80 and 81; navigation waits for onDataUpdate.
        if (v.getId() == R.id.ll_party_building_center) {
            Intent intent = new Intent(this, HandlingGuidelineActivity.class);
            intent.putExtra("PAGE_TYPE", 6);
            intent.putExtra("M_TITLE", "办事指南");
            startActivity(intent);
        } else if (v.getId() == R.id.ll_assembly_hall || v.getId() == R.id.ll_report) {
            LoadingDialog.showLoading(context);
            if (v.getId() == R.id.ll_assembly_hall) {
                startRequest(80);
            } else {
                startRequest(81);
            }

        } else if (v.getId() == R.id.ll_notice_and_tasks) {
            startActivity(new Intent(this, TheAnnouncementActivity.class));
        }
    }

    private View createHeaderView() {
        View view = LayoutInflater.from(context).inflate(R.layout.head_govern_together, null);
        // Any exception while wiring the tiles or finding the slider is logged, and the inflated
        // header is still returned.
        try {
            if (view != null) {
                for (int i = 0; i < entryViews.length; i++) {
                    entryViews[i] = (LinearLayout) view.findViewById(entryIds[i]);
                    entryViews[i].setOnClickListener(this);
                }
            }
            findSlider(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void findSlider(View view) {
        bannerSlider = (SliderLayout) view.findViewById(R.id.slider);
    }

    /**
     * Position of the last child-clicked row, -1 until the first click. Before use, the type 62
     * branch checks it against getItemCount.
     */
    private int pendingPosition = -1;

    @Override
    public void onDataUpdate(final int type, Object data) {
        if (type == 17) {
        } else {
            try {
                if (type == 80) {
                    // For 80 and 81, a code of 200 carries a Community. The matching flag,
                    // discussState or reportState, must be non-null and true to open its screen;
                    // otherwise a one-button dialog is shown. A code other than 200 dismisses the
                    // loading dialog and toasts the server message.
                    ResultJson resultJson = (ResultJson) data;
                    if (resultJson.getCode() == 200) {
                        Community community = (Community) resultJson.getData();
                        LoadingDialog.dismissLoading(context);
                        if (community.getDiscussState() != null && community.getDiscussState()) {
                            Intent intent = new Intent(context, AssemblyHallActivity1.class);
                            intent.putExtra("PAGE_TYPE", 32);
                            intent.putExtra("M_TITLE", "议事厅");
                            startActivity(intent);
                        } else {
                            showPopupDialog(null).setContent("所在小区未开通议事厅功能，请联系小区居委会处理").setTwoButtons(false).show();
                        }
                    } else {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, resultJson.getMessage());
                    }
                } else if (type == 81) {
                    ResultJson resultJson = (ResultJson) data;
                    if (resultJson.getCode() == 200) {
                        Community community = (Community) resultJson.getData();
                        LoadingDialog.dismissLoading(context);
                        if (community.getReportState() != null && community.getReportState()) {
                            Intent intent = new Intent(context, OneClickReportActivity.class);
                            intent.putExtra("PAGE_TYPE", 33);
                            intent.putExtra("M_TITLE", "一键上报");
                            // Started for a result with request code 1008; onActivityResult here
                            // only calls super.
                            startActivityForResult(intent, 1008);
                        } else {
                            showPopupDialog(null).setContent("所在小区未开通一键上报功能，请联系小区居委会处理").setTwoButtons(false).show();
                        }
                    } else {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, resultJson.getMessage());
                    }
                } else if (type == 25 || type == 24) {
                    // ignore
                } else if (type == 62) {
                    ResultJson responseModel = (ResultJson) data;
                    if (responseModel.getCode() == 200) {
                        // The bounds check covers a list that was refreshed or shortened after the
                        // click. On success the bean is flagged as joined and setData redraws that
                        // row, so later btn_join taps on it return early.
                        if (adapter != null && pendingPosition != -1 && pendingPosition < adapter.getItemCount()) {
                            AssemblyhallBean assemblyhallBean = (AssemblyhallBean) adapter.getItem(pendingPosition);
                            if (assemblyhallBean != null) {
                                assemblyhallBean.setJoinTheActive(true);
                                adapter.setData(pendingPosition, assemblyhallBean);
                            }
                        }
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, "参与活动成功");
                    } else {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, responseModel.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showBanners(List<BannerBean> banners) {
        // A null or empty banner list leaves the slider untouched. Each banner becomes a slide
        // with its name as the caption, its image cropped to the center, and its link stored in
        // the slide's bundle under "extra". A banner that throws is skipped without stopping the
        // rest.
        if (banners != null && banners.size() > 0) {
            for (BannerBean banner : banners) {
                try {
                    com.daimajia.slider.library.SliderTypes.DefaultSliderView sliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(context);
                    sliderView.description(banner.getName()).image(banner.getFileUrl()).setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);
                    sliderView.bundle(new Bundle());
                    sliderView.getBundle().putString("extra", banner.getLink());
                    bannerSlider.addSlider(sliderView);
                } catch (Exception e) {
                    // ignore
                }
            }
            // Transformer, indicator, caption animation and the 4000 ms auto-scroll duration are
            // set once, after all slides are added.
            bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            bannerSlider.setCustomAnimation(new DescriptionAnimation());
            bannerSlider.setDuration(4000);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate under the same key, so broadcasts no longer
        // call loadPage on this activity.
        LocalBroadcastHelper.getInstance(this).unregister("UPDATE_LIST");
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
