/*
 * Home screen of a neighbourhood app: a swipe-refreshable feed list whose header holds a banner
 * slider, a three-slot star ranking, two tabs and a grid of function entries. The no-argument
 * loadData builds that header, the feed adapter and the refresh and scroll listeners, then
 * requests the feed, the current village and the function list, and uploads device push info. The
 * village reply stores the village id in preferences and chains the banner request for that id.
 * The tab choice is kept in category and the feed page in pageNum. List requests are tagged with
 * the fragment so a newer load cancels an older one. A local "UPDATE_HOME" broadcast and results
 * from the community chooser trigger reloads.
 */
package com.company.shequ.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.AssemblyHallActivity1;
import com.company.shequ.activity.AssemblyHallDetailActivity;
import com.company.shequ.activity.CommListActivity;
import com.company.shequ.activity.CommListBookDetailActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.CommunityStarActivity;
import com.company.shequ.activity.GovernTogetherActivity;
import com.company.shequ.activity.PersonalHomeActivity;
import com.company.shequ.activity.ScanCodeActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.community.CommunityChoiceActivity;
import com.company.shequ.activity.merchants.MerchantsOfCivilization1Activity;
import com.company.shequ.activity.model.ModelActivity;
import com.company.shequ.activity.redalliance.RedAllianceActivity;
import com.company.shequ.activity.report.OneClickReportActivity;
import com.company.shequ.activity.report.OneClickReportInfoActivity;
import com.company.shequ.activity.theannouncement.TheAnnouncementActivity;
import com.company.shequ.activity.villagecommunity.VillageCommunityActivity;
import com.company.shequ.adapter.HomeDataAdapter;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.fragment.adapter.HomeAdapter;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.manager.SmoothScrollLayoutManager;
import com.company.shequ.model.BannerBean;
import com.company.shequ.model.CommunityStarBean;
import com.company.shequ.model.HomeActiveModel;
import com.company.shequ.model.HomeBean;
import com.company.shequ.model.InformationPublishForApi;
import com.company.shequ.model.LChatOwner;
import com.company.shequ.model.LCommAndStreet;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.util.TipPopupHelper;
import com.company.shequ.view.BannerSlideView;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.ConfirmDialog;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页
 */
public class HomeFragment extends BaseHttpFragment implements View.OnClickListener, com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener {
    /**
     * Selects which list loadData fetches: 10 loads the activity list, any other value (0 at
     * start, 9 after the first tab is clicked) loads the paged feed.
     */
    private int category;
    private SliderLayout sliderLayout;
    /**
     * Sent as the feed's limit and also used by refreshList as the threshold below which no
     * further page is expected.
     */
    private int pageSize = 15;
    /**
     * One-based feed page: loadData(true) resets it to 1 and loadData(false) increments it before
     * the request.
     */
    private int pageNum = 1;
    private LinearLayout leftButton;
    /**
     * Kept as a field so the scroll listener can ask it for the first visible position.
     */
    private SmoothScrollLayoutManager layoutManager;
    /**
     * Shows the current village name; loadCurrentVillageInfo also stores the village id as this
     * view's tag.
     */
    private TextView communityNameView;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Floating back-to-top control; the scroll listener shows it once the list has moved past
     * position 0 and hides it at the top.
     */
    private TextView backToTopView;
    private HomeDataAdapter homeDataAdapter;
    /**
     * Adapter of the four-column function grid in the header; once loadFunctionList has answered,
     * its last entry is the synthetic "更多" item, and the click handler relies on that.
     */
    private HomeAdapter functionAdapter;

    private RelativeLayout[] functionViews = new RelativeLayout[8];
    private View headerView;
    /**
     * Index i of portraitIds and nameIds belongs to rank i + 1; initHeaderView resolves both
     * arrays into starPortraitViews and starNameViews, which showStarRank fills.
     */
    private int[] portraitIds = new int[]{R.id.c_img_user_portrait_first, R.id.c_img_user_portrait_second, R.id.c_img_user_portrait_third};
    private int[] nameIds = new int[]{R.id.tv_username_first, R.id.tv_username_second, R.id.tv_username_third};
    private TextView[] starNameViews = new TextView[3];
    private CircleImageView[] starPortraitViews = new CircleImageView[3];

    /**
     * Returns the home layout resource id, typed as Object.
     */
    @Override
    public Object lazyLoad() {
        return R.layout.fragment_home;
    }

    /**
     * 获取小区信息
     */
    private void loadCurrentVillageInfo() {
        // On success the service phone and village id go to preferences under "Phone" and
        // "communityId", the name view gets the village name with the id as its tag, and the
        // banners for that village are requested, so banners load only after the village is known.
        // The data object of the reply is dereferenced without a null check.
        OkGo.<ResultJson<LCommAndStreet>>get("https://api.neighborhood.example/newapi/api/userVillage/getCurrentVillageInfo").execute(new JsonResponseCallback<ResultJson<LCommAndStreet>>(false, this) {
            @Override
            public void handleSuccess(ResultJson<LCommAndStreet> body) {
                // The "communityId" saved here is the value the left toolbar button later passes
                // to the community chooser.
                SpUtils.putString(getHostActivity(), "Phone", body.getData().getServicePhone());
                SpUtils.putLong(getHostActivity(), "communityId", body.getData().getVillageId());

                communityNameView.setText(body.getData().getName());
                communityNameView.setTag(body.getData().getVillageId());
                loadBanners(body.getData().getVillageId());
                //小米推送
                com.xiaomi.mipush.sdk.MiPushClient.subscribe(getHostActivity(), "" + body.getData().getVillageId(), null);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered under the "UPDATE_HOME" key for the fragment's whole life and
        // removed under the same key in onDestroy; each broadcast reloads the first feed page.
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver("UPDATE_HOME", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData(true);
            }
        });
    }

    /**
     * Binds toolbar, refresh layout, list and buttons; refreshLayout must be set here before
     * loadData runs, because initSlider and the list loads call it.
     */
    @Override
    public void initView(View rootView) {
        leftButton = (LinearLayout) rootView.findViewById(R.id.custom_btn_left);
        QMUIStatusBarHelper.setStatusBarLightMode(getHostActivity());
        LinearLayout toolbarLayout = (LinearLayout) rootView.findViewById(R.id.custom_ll_toolbar);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        layoutManager = new SmoothScrollLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);

        communityNameView = (TextView) rootView.findViewById(R.id.tv_comm_name);
        ImageView settingImg = (ImageView) rootView.findViewById(R.id.custom_btn_right);
        settingImg.setOnClickListener(this);
        //设置状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            toolbarLayout.setPadding(0, AppUtils.getStatusBarHeight(getHostActivity()), 0, 0);
        } else {
            toolbarLayout.setPadding(0, 0, 0, 0);
        }

        backToTopView = (TextView) rootView.findViewById(R.id.textView);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommApplication.code of -1 means the verification state has not been read yet;
                // it is then loaded once from the "districtAudit" preference (default 0), and only
                // the value 1 lets the user continue.
                if (CommApplication.code == -1) {
                    CommApplication.code = SpUtils.getInt(getHostActivity(), "districtAudit", 0);
                }
                if (CommApplication.code != 1) {
                    showError("请先实名认证");
                    return;
                }
                // The current village id travels as text under the "name" extra with request code
                // 101; onActivityResult reacts to result code 101, not the request code.
                startActivityForResult(new Intent(getHostActivity(), CommunityChoiceActivity.class)
                        .putExtra("name", SpUtils.getLong(getHostActivity(), "communityId", 0L) + ""), 101);
            }
        });
    }

    /**
     * Result code 101 reloads feed, star ranking, village info (and through it the banners) and
     * function list; result code 12 reloads only the function list. Other result codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            loadData(true);
            loadStarRank();
            loadCurrentVillageInfo();
            loadFunctionList();
        } else if (resultCode == 12) {
            loadFunctionList();
        }
    }

    /**
     * Each reply gets a synthetic "更多" entry with id -1 appended at its end; a null data list
     * yields a grid holding only that entry. For example, 7 server functions become 8 entries, and
     * a tap on position 7 opens the function editor instead of a function.
     */
    private void loadFunctionList() {
        OkGo.<ResultListJson<HomeBean>>get("https://api.neighborhood.example/newapi/api/function/list").execute(new JsonResponseCallback<ResultListJson<HomeBean>>() {
            @Override
            public void handleSuccess(ResultListJson<HomeBean> body) {
                HomeBean homeBean = new HomeBean();
                homeBean.setName("更多");
                homeBean.setId(-1L);
                if (body.getData() != null) {
                    body.getData().add(homeBean);
                    functionAdapter.setNewData(body.getData());
                } else {
                    List<HomeBean> homeBeans = new ArrayList<>();
                    homeBeans.add(homeBean);
                    functionAdapter.setNewData(homeBeans);
                }
            }
        });
    }

    /**
     * The order matters: initHeaderView creates headerView and functionAdapter, setupAdapter
     * attaches that header to a new feed adapter, and only then may loadData(true) and
     * loadFunctionList deliver results into those adapters.
     */
    @Override
    protected void loadData() {
        initHeaderView();
        setupAdapter();
        setupRefresh();
        setupScrollListener();
        loadData(true);
        loadCurrentVillageInfo();
        loadFunctionList();

        // Registers this device's push id with the server as a JSON body; the success handler
        // ignores the reply.
        OkGo.<ResultJson<Object>>put("https://api.neighborhood.example/newapi/api/user/userdevice/save ").upJson(getDeviceInfoJson()).execute(new JsonResponseCallback<ResultJson<Object>>() {
            @Override
            public void handleSuccess(ResultJson<Object> body) {
            }
        });
    }

    /**
     * Builds a JSON object with keys deviceNum and deviceType. For the manufacturer strings
     * "Xiaomi" and "HUAWEI" (exact match) deviceNum is the "PushRegId" preference, empty if never
     * stored; for every other manufacturer it is the JPush registration id. deviceType is the raw
     * manufacturer string.
     */
    public String getDeviceInfoJson() {
        Map<String, String> params = new HashMap<>();

        switch (Build.MANUFACTURER) {
            case "Xiaomi":
            case "HUAWEI":
                params.put("deviceNum", SpUtils.getString(getHostActivity(), "PushRegId", ""));
                break;
            default:
                params.put("deviceNum", JPushInterface.getRegistrationID(getHostActivity()));
                break;
        }

        params.put("deviceType", Build.MANUFACTURER);
        return new Gson().toJson(params);
    }

    /**
     * Position 0 of the list is the header view, so the back-to-top control appears only once the
     * first visible item is a feed row.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                    if (backToTopView.getVisibility() == View.GONE) {
                        // While the control is hidden every scroll callback posts another delayed
                        // show; the visibility check inside the runnable makes only the first one
                        // that runs animate it in, 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (backToTopView.getVisibility() == View.GONE) {
                                    backToTopView.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), R.anim.mainactivity_push_bottom_in));
                                    backToTopView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 500);
                    }
                } else {
                    // Hiding is immediate, without delay, and only when the control is currently
                    // visible, so the out animation does not replay on each scroll event at the
                    // top.
                    if (backToTopView.getVisibility() == View.VISIBLE) {
                        backToTopView.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), R.anim.mainactivity_push_bottom_out));
                        backToTopView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads feed page 1, the star ranking and the village info, which also
     * reloads banners; the function grid is not reloaded here.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
                loadStarRank();
                loadCurrentVillageInfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any earlier adapter first gives up the header, because the same headerView is attached to
     * the new adapter and a view can have only one parent.
     */
    private void setupAdapter() {
        if (null != homeDataAdapter) {
            homeDataAdapter.removeAllHeaderView();
        }

        homeDataAdapter = new HomeDataAdapter(getContext(), null) {
            @Override
            public void updateText(final GifImageView iv, final TextView textView, final InformationPublishForApi information) {
                if (CommApplication.code != 1) {
                    if (information.getPushType() == 7 || information.getPushType() == 12) {
                        showError("请先实名认证");
                        return;
                    }
                }
                //没有点赞加1，已经点赞减1
                if (!information.isHavePraise()) {
                    Integer count = information.getPraiseCount();
                    if (count == null || count <= 0) {
                        information.setPraiseCount(1);
                    } else {
                        information.setPraiseCount(count + 1);
                    }
                    //点赞加1
                    new TipPopupHelper().showPopup(getHostActivity(), textView);//显示1+
                    iv.setImageResource(R.mipmap.pic_like_praise);
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(iv, "scaleX", 1.0F, 1.5F, 1.0F);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv, "scaleY", 1.0F, 1.5F, 1.0F);
                    AnimatorSet set = new AnimatorSet();
                    set.play(animatorX).with(animatorY);
                    set.setDuration(1000);
                    set.setInterpolator(new BounceInterpolator());
                    set.start();
                } else {
                    iv.setImageResource(R.mipmap.pic_like_normal);
                    Integer count = information.getPraiseCount();
                    if (count != null && count > 0) {
                        information.setPraiseCount(count - 1);
                    } else {
                        information.setPraiseCount(0);
                    }
                }
                information.setHavePraise(!information.isHavePraise());
                textView.setText(information.getPraiseCount() + "");

                // The type parameter is the flag after flipping, so true asks the server to praise
                // and false to cancel; on success the text is set again from the local count.
                OkGo.<ResultJson<String>>post("https://api.neighborhood.example/api/praise/praiseOrCancel?informationId=" + information.getInfomationPushId() + "&type=" + information.isHavePraise()).execute(new JsonResponseCallback<ResultJson<String>>() {
                    @Override
                    public void handleSuccess(ResultJson<String> body) {
                        if (body.getData() == null) {
                            return;
                        }
                        textView.setText(information.getPraiseCount() + "");
                    }
                });
            }
        };

        homeDataAdapter.addHeaderView(headerView);
        homeDataAdapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getActivity()));
        // With this flag the header (slider, ranking, tabs, grid) stays on screen when the feed is
        // empty, above the empty view.
        homeDataAdapter.setHeaderAndEmpty(true);
        homeDataAdapter.openLoadAnimation(1);
        // Reaching the list end calls loadData(false), which advances pageNum before requesting.
        homeDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        }, recyclerView);
        // Feed items route by push type: 7 opens the report detail, 12 the assembly hall detail
        // with photo and honor URLs, and any other type opens the book detail when bookId is set
        // or the list detail with its title otherwise, both with id and push type. Activity items
        // open the activity page with title and id.
        homeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object obj = adapter.getItem(position);
                if (obj instanceof InformationPublishForApi) {
                    InformationPublishForApi item = (InformationPublishForApi) obj;
                    if (item.getPushType() == 7) {//一键上报
                        startActivity(new Intent(getHostActivity(), OneClickReportInfoActivity.class).putExtra("key", item.getInfomationPushId()));
                    } else if (item.getPushType() == 12) {
                        Intent intent = new Intent(getHostActivity(), AssemblyHallDetailActivity.class);
                        intent.putExtra("M_ID", item.getInfomationPushId());
                        intent.putExtra("url", item.getPhotoUrl());
                        intent.putExtra("urls", item.getHonorUrl());
                        startActivity(intent);
                    } else {
                        Intent intent = null;
                        if (item.getBookId() == null) {
                            intent = new Intent(getContext(), CommListDetailActivity.class);
                            intent.putExtra("M_TITLE", item.getPushTitle());
                        } else {
                            intent = new Intent(getContext(), CommListBookDetailActivity.class);
                        }
                        intent.putExtra("M_ID", item.getInfomationPushId());
                        intent.putExtra("M_PUSH_TYPE", item.getPushType());
                        startActivity(intent);
                    }
                } else if (obj instanceof HomeActiveModel) {
                    HomeActiveModel item = (HomeActiveModel) adapter.getItem(position);
                    Intent intent = new Intent(getContext(), ActivityActivity.class);
                    intent.putExtra("M_TITLE", item.getActivityTitle());
                    intent.putExtra("key", item.getInfomationPushId());
                    startActivity(intent);
                }
            }
        });

        homeDataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The casts below assume the row's model matches the clicked child; any exception,
                // including a ClassCastException, is only printed.
                try {
                    if (view.getId() == R.id.tv_join_activity) {//立即加入
                        HomeActiveModel item = (HomeActiveModel) adapter.getItem(position);

                        Intent intent = new Intent(getContext(), ActivityActivity.class);
                        intent.putExtra("M_TITLE", item.getActivityTitle());
                        intent.putExtra("key", item.getInfomationPushId());
                        startActivity(intent);
                    } else if (view.getId() == R.id.c_img_user_portrait) {//用户个人主页
                        InformationPublishForApi item = (InformationPublishForApi) adapter.getItem(position);
                        // Tapping a portrait opens a personal page only when the poster is not the
                        // user stored under "userId".
                        if (item.getUserId() != SpUtils.getLong(getHostActivity(), "userId", 0L)) {
                            Intent intent = new Intent(getContext(), PersonalHomeActivity.class);
                            intent.putExtra("M_ID", item.getUserId());
                            startActivity(intent);
                        }
                    } else if (view.getId() == R.id.pp_sound_item_view) { //播放状态
                        if (view instanceof CommonSoundItemView) {
                            ((CommonSoundItemView) view).togglePlay();
                        }
                    } else if (view.getId() == R.id.ll_chat) { //聊天
                        InformationPublishForApi item = (InformationPublishForApi) adapter.getItem(position);
                        startChat(item);
                    } else if (view.getId() == R.id.ll_comment) { //评论
                        // Comment taps reuse the detail routing, except that type 7 gets no
                        // special page and type 12 opens the assembly hall only when bookId is
                        // null; every target also receives M_COMMENT true so it can open at the
                        // comments.
                        InformationPublishForApi item = (InformationPublishForApi) adapter.getItem(position);
                        Intent intent = null;
                        if (item.getBookId() == null) {
                            if (item.getPushType() == 12) {
                                intent = new Intent(getHostActivity(), AssemblyHallDetailActivity.class);
                                intent.putExtra("M_ID", item.getInfomationPushId());
                                intent.putExtra("url", item.getPhotoUrl());
                                intent.putExtra("urls", item.getHonorUrl());
                            } else {
                                intent = new Intent(getContext(), CommListDetailActivity.class);
                                intent.putExtra("M_TITLE", item.getPushTitle());
                            }
                        } else {
                            intent = new Intent(getContext(), CommListBookDetailActivity.class);
                        }
                        intent.putExtra("M_ID", item.getInfomationPushId());
                        intent.putExtra("M_PUSH_TYPE", item.getPushType());
                        intent.putExtra("M_COMMENT", true);
                        startActivity(intent);
                    } else if (view.getId() == R.id.ll_praise) { //点赞
                    } else if (view.getId() == R.id.imageView) {
                        Logger.log("-------");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(homeDataAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate under the same key.
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver("UPDATE_HOME");
    }


    /**
     * The header is inflated without a parent because setupAdapter hands it to the feed adapter.
     * The three star views must be bound before loadStarRank can fill them, and initSlider needs
     * refreshLayout from initView.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_home, null);
        for (int i = 0; i < 3; i++) {
            starNameViews[i] = (TextView) headerView.findViewById(nameIds[i]);
            starPortraitViews[i] = (CircleImageView) headerView.findViewById(portraitIds[i]);
        }

        initSlider(headerView);
        LinearLayout llStar = (LinearLayout) headerView.findViewById(R.id.ll_star);
        llStar.setOnClickListener(this);
        loadStarRank();
        initTabs(headerView);
        onPageReady();
    }

    /**
     * Loads the feed or activity list. Without a network connection it stops the spinner, shows a
     * toast and returns before pageNum changes. A pull-down resets pageNum to 1 and disables
     * load-more until refreshList runs; a load-more advances pageNum.
     */
    private void loadData(final boolean pulldown) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            refreshLayout.setRefreshing(false);
            ToastUtil.showToast(getContext(), "网络不可用");
            return;
        }

        if (pulldown) {
            refreshLayout.setRefreshing(true);
            pageNum = 1;
            if (null != homeDataAdapter) {
                homeDataAdapter.setEnableLoadMore(false);
            }
        } else {
            pageNum++;
        }
        // Any list request still tagged with this fragment is dropped first, so a slow reply for
        // an old page or tab cannot land after a newer one. Only the feed and activity list
        // requests carry the tag.
        OkGo.getInstance().cancelTag(this);
        // The spinner is cleared right after a pull-down turned it on; the feed callback clears it
        // again on success.
        refreshLayout.setRefreshing(false);

        // The activity request sends no page or limit and its reply always replaces the whole
        // list, so a load-more on this tab advances pageNum without affecting what is shown.
        if (category == 10) {
            OkGo.<ResponseListJson<HomeActiveModel>>get("https://api.neighborhood.example/newapi/api/info/activity/queryActivityPage").tag(this).execute(new JsonResponseCallback<ResponseListJson<HomeActiveModel>>() {
                @Override
                public void handleSuccess(ResponseListJson<HomeActiveModel> body) {
                    refreshList(true, body.getList());
                }
            });
        } else {
            OkGo.<ResponseListJson<InformationPublishForApi>>get("https://api.neighborhood.example/newapi/api/common/queryIndexPage")
                    .params("page", pageNum)
                    .params("limit", pageSize)
                    .tag(this)
                    .execute(new JsonResponseCallback<ResponseListJson<InformationPublishForApi>>(false, this) {
                        @Override
                        public void handleSuccess(ResponseListJson<InformationPublishForApi> body) {
                            refreshLayout.setRefreshing(false);
                            refreshList(pulldown, body.getList());
                        }
                    });
        }

    }

    /**
     * Applies one page of results. A null list counts as 0 items; a refresh replaces the data,
     * while a load-more appends only non-empty pages. Fewer than pageSize items ends load-more,
     * passing refresh as the flag of loadMoreEnd, otherwise more is allowed. Example with pageSize
     * 15: a page of 15 keeps loading on, a page of 9 ends it, and a last page of exactly 15 leads
     * to one more request that returns 0 and ends it.
     */
    private void refreshList(boolean refresh, List list) {
        int totalCount = 0;
        if (list == null) {
            totalCount = 0;
        } else {
            totalCount = list.size();
        }
        if (refresh) {
            homeDataAdapter.setNewData(list);
        } else {
            if (totalCount > 0) {
                homeDataAdapter.addData(list);
            }
        }

        if (totalCount < pageSize) {
            homeDataAdapter.loadMoreEnd(refresh);
        } else {
            homeDataAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The slider exists only once initHeaderView has run, hence the null check; its auto-cycle
        // runs only between onStart and onStop.
        if (sliderLayout != null) {
            sliderLayout.startAutoCycle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
        }
    }

    private void initSlider(View headerView) {
        sliderLayout = (SliderLayout) headerView.findViewById(R.id.slider);
        // Turns the spinner on while the header is built; loadData and its callbacks turn it off
        // again.
        refreshLayout.setRefreshing(true);

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
        // Each slide stays for 3000 ms before the slider moves on.
        sliderLayout.setDuration(3000);
    }

    /**
     * 获取banner
     */
    private void loadBanners(Long commonId) {
        // commonId is the village id from loadCurrentVillageInfo; bannerType is fixed at 1.
        OkGo.<ResponseListJson<BannerBean>>get("https://api.neighborhood.example/newapi/api/common/banner/list")
                .params("commonId", commonId)
                .params("bannerType", 1)
                .execute(new JsonResponseCallback<ResponseListJson<BannerBean>>() {
                    @Override
                    public void handleSuccess(ResponseListJson<BannerBean> body) {
                        showBanners(body.getList());
                    }
                });
    }

    /**
     * 显示banner
     */
    private void showBanners(List<BannerBean> list) {
        // Existing slides are removed first, so a null or empty reply leaves the slider empty
        // rather than showing banners of a previous village.
        if (sliderLayout == null) return;
        sliderLayout.removeAllSliders();
        if (list != null && list.size() > 0) {
            int count = 0;
            for (BannerBean bannerBean : list) {
                BannerSlideView sliderView = new BannerSlideView(getActivity());
                sliderView.description(bannerBean.getName()).image(bannerBean.getFileUrl()).setOnSliderClickListener(this);

                Bundle extra = new Bundle();
                // Each slide's bundle holds its index under "key" plus the banner's link, forward
                // flag and link type, which the click listener reads back.
                extra.putInt("key", count++);
                sliderView.bundle(extra);
                sliderView.getBundle().putString("extra", bannerBean.getLink());
                sliderView.getBundle().putBoolean("forwardFlag", bannerBean.isForwardFlag());
                sliderView.getBundle().putString("linkKeyType", bannerBean.getLinkKeyType());
                // This listener replaces the fragment listener set a few lines above. Clicks act
                // only when forwardFlag is true: link type "2" opens the assembly hall list (page
                // type 32), "3" opens announcements, and "1" or any other value does nothing.
                sliderView.setOnSliderClickListener(new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
                        if (slider.getBundle().getBoolean("forwardFlag", false)) {
                            String type = slider.getBundle().getString("linkKeyType");
                            if (!TextUtils.isEmpty(type) && "1".equals(type)) {
                            } else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
                                Intent intent = new Intent(getHostActivity(), AssemblyHallActivity1.class);
                                intent.putExtra("PAGE_TYPE", 32);
                                intent.putExtra("M_TITLE", "议事厅");
                                startActivity(intent);
                            } else if (!TextUtils.isEmpty(type) && "3".equals(type)) {
                                startActivity(new Intent(getHostActivity(), TheAnnouncementActivity.class));
                            }
                        }
                    }
                });
                sliderLayout.addSlider(sliderView);
            }
        }
    }

    /**
     * Tab 0 sets category 9 and goes through loadData(true). Tab 1 sets category 10 and requests
     * the activity list directly, without the network check, pageNum reset or load-more disabling
     * that loadData performs; cancelling the tag first still drops any pending feed reply.
     */
    private void initTabs(View headerView) {
        QMUITabSegment segment = headerView.findViewById(R.id.tabs);
        segment.addTab(new QMUITabSegment.Tab("最新"));
        segment.addTab(new QMUITabSegment.Tab("活动"));
        segment.selectTab(0);
        segment.notifyDataChanged();
        segment.setOnTabClickListener(new QMUITabSegment.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                if (index == 0) {
                    category = 9;
                    loadData(true);
                } else {
                    category = 10;
                    OkGo.getInstance().cancelTag(HomeFragment.this);
                    OkGo.<ResponseListJson<HomeActiveModel>>get("https://api.neighborhood.example/newapi/api/info/activity/queryActivityPage").tag(HomeFragment.this).execute(new JsonResponseCallback<ResponseListJson<HomeActiveModel>>() {
                        @Override
                        public void handleSuccess(ResponseListJson<HomeActiveModel> body) {
                            refreshList(true, body.getList());
                        }
                    });
                }
            }
        });

        // This local list is the header's function grid, not the feed list field of the same name.
        RecyclerView recyclerView = headerView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), 4));
        functionAdapter = new HomeAdapter(null);
        recyclerView.setAdapter(functionAdapter);
        functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last position is the "更多" entry added by loadFunctionList; it opens the
                // function editor with the whole list, extra entry included, under request code
                // 12. The cast requires the adapter's data to be an ArrayList of Parcelable items.
                if (position == (functionAdapter.getData().size() - 1)) {
                    startActivityForResult(new Intent(getHostActivity(), ModelActivity.class)
                            .putParcelableArrayListExtra("menu", (ArrayList<? extends Parcelable>) functionAdapter.getData()), 12);

                } else {
                    onFunctionClick(functionAdapter.getData().get(position));
                }
            }
        });
    }

    /**
     * Dispatches on the entry's actionUrl; a null actionUrl makes the String switch throw
     * NullPointerException. Codes 1 to 3 open the shared list with matching page type and title,
     * e.g. "2" gives PAGE_TYPE 2 and title "相约". Code 4 reaches the list with a title and type 0,
     * and 8, 10, 11 and 13 with type 0 and an empty title. Other listed codes open their own
     * screens, and unknown codes show the "模块待开发" dialog.
     */
    private void onFunctionClick(HomeBean item) {
        if (item == null) return;
        Intent intent = null;

        int type = 0;
        String title = "";
        switch (item.getActionUrl()) {
            case "1":
                title = "共享";
                type = 1;
                break;
            case "2":
                title = "相约";
                type = 2;
                break;
            case "3":
                title = "互助";
                type = 3;
                break;
            case "4":
                title = "小区圈子";
                break;
            case "5":
                startActivity(new Intent(getHostActivity(), VillageCommunityActivity.class));
                return;
            case "6":
                startActivity(new Intent(getHostActivity(), GovernTogetherActivity.class));
                return;
            case "7":
                intent = new Intent(getHostActivity(), OneClickReportActivity.class);
                intent.putExtra("PAGE_TYPE", 33);
                intent.putExtra("M_TITLE", "一键上报");
                startActivityForResult(intent, 1008);
                return;
            case "8":
                break;
            case "9":
                startActivity(new Intent(getHostActivity(), TheAnnouncementActivity.class));
                return;
            case "10":
            case "11":
                break;
            case "12":
                intent = new Intent(getHostActivity(), AssemblyHallActivity1.class);
                intent.putExtra("PAGE_TYPE", 32);
                intent.putExtra("M_TITLE", "议事厅");
                startActivity(intent);
                return;
            case "13":
                break;
            case "14":
                startActivity(new Intent(getHostActivity(), RedAllianceActivity.class));
                return;
            case "15":
                // Same lazy verification check as the toolbar buttons: -1 loads "districtAudit"
                // once, and anything other than 1 blocks the merchants page.
                if (CommApplication.code == -1) {
                    CommApplication.code = SpUtils.getInt(getHostActivity(), "districtAudit", 0);
                }
                if (CommApplication.code != 1) {
                    ToastUtil.showToast(getHostActivity(), "请先实名认证！");
                    return;
                }
                intent = new Intent(getHostActivity(), MerchantsOfCivilization1Activity.class);
                startActivity(intent);
                return;
            default:
                obtainDialog(null).setContent("模块待开发").setTwoButtons(false).setBackgroundRes(R.mipmap.background_pop).show();
                return;
        }
        intent = new Intent(getHostActivity(), CommListActivity.class);
        intent.putExtra("PAGE_TYPE", type);
        intent.putExtra("M_TITLE", title);

        startActivity(intent);
    }

    /**
     * The right toolbar button opens the code scanner (SCAN_TYPE 4) only for verified users; on
     * API 23 and above a missing camera permission is requested with code 101 and the scanner is
     * opened later from onRequestPermissionsResult. The star header opens the ranking page.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.custom_btn_right == id) {
            if (CommApplication.code == -1) {
                CommApplication.code = SpUtils.getInt(getHostActivity(), "districtAudit", 0);
            }
            if (CommApplication.code != 1) {
                ToastUtil.showToast(getHostActivity(), "请先实名认证！");
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 101);
                    return;
                }
            }

            Intent intent = new Intent(getContext(), ScanCodeActivity.class);
            intent.putExtra("SCAN_TYPE", 4);
            startActivity(intent);
            return;
        } else if (view.getId() == R.id.ll_star) {
            startActivity(new Intent(getContext(), CommunityStarActivity.class));
            return;
        }

        // Any other clicked view opens the shared list with its tag as page type; the tag must be
        // integer text or parseInt throws, and a missing tag gives type 0.
        Object tag = view.getTag();
        int type = tag != null ? Integer.parseInt(tag.toString()) : 0;

        Intent intent = new Intent(getContext(), CommListActivity.class);
        intent.putExtra("PAGE_TYPE", type);
        intent.putExtra("M_TITLE", "");
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acceptance means no entry was denied, so an empty grantResults array counts as accepted.
        boolean accept = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                accept = false;
                break;
            }
        }

        if (!accept) {
            ToastUtil.showToast(getActivity(), "权限不足");
            return;
        }
        // Only request code 101, the camera request from onClick, continues to the scanner.
        if (requestCode == 101) {
            Intent intent = new Intent(getContext(), ScanCodeActivity.class);
            intent.putExtra("SCAN_TYPE", 4);
            startActivity(intent);
        }
    }

    /**
     * 获取社区之星排行榜
     */
    private void loadStarRank() {
        OkGo.<ResponseListJson<CommunityStarBean>>get("https://api.neighborhood.example/newapi/api/userIntegral/getUserIntegralRank").execute(new JsonResponseCallback<ResponseListJson<CommunityStarBean>>(false, this) {
            @Override
            public void handleSuccess(ResponseListJson<CommunityStarBean> body) {
                // A failure while reading or showing the ranking is printed and shown as an error
                // toast instead of propagating.
                try {
                    List<CommunityStarBean> list = body.getList();
                    showStarRank(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showError(getContext(), e);
                }
            }
        });
    }

    /**
     * 显示社区之星排行榜
     */
    private void showStarRank(List<CommunityStarBean> list) {
        // All three slots are reset to the "虚位以待" placeholder and default portrait before filling,
        // so slots left over from a longer earlier ranking are cleared. At most three entries are
        // shown: a list of 2 fills slots 0 and 1 and leaves slot 2 as placeholder, and an empty or
        // null list leaves all three as placeholders.
        for (int i = 0; i < 3; i++) {
            starNameViews[i].setText("虚位以待");
            starPortraitViews[i].setImageResource(R.mipmap.pic_heads_def);
        }
        if (list == null || list.size() <= 0) return;

        if (list.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                CommunityStarBean bean = list.get(i);
                starNameViews[i].setText(bean.getShowUser());
                // An entry without a head URL gets the default portrait rather than an empty image
                // view.
                if (!TextUtils.isEmpty(bean.getHeadUrl())) {
                    ImageLoaderUtil.displayImage2(getHostActivity(), bean.getHeadUrl(), starPortraitViews[i]);
                } else {
                    starPortraitViews[i].setImageResource(R.mipmap.pic_heads_def);
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                CommunityStarBean bean = list.get(i);
                if (i >= 3) break;
                starNameViews[i].setText(bean.getShowUser());
                if (!TextUtils.isEmpty(bean.getHeadUrl())) {
                    ImageLoaderUtil.displayImage2(getHostActivity(), bean.getHeadUrl(), starPortraitViews[i]);
                } else {
                    starPortraitViews[i].setImageResource(R.mipmap.pic_heads_def);
                }
            }

        }
    }

    @Override
    public ConfirmDialog obtainDialog(ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(getHostActivity(), listener);
        dialog.setTitleVisible(false);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Opens a private chat with the poster. The poster's id as text, name and photo URI (null when
     * empty) are pushed into the RongIM user cache first so the conversation can show them. An
     * LChatOwner describing the post is passed in the bundle under "INFO_OWNER": its name is the
     * title, or the content when the title is empty.
     */
    protected void startChat(InformationPublishForApi item) {
        UserInfo userInfo = new UserInfo(item.getUserId() + "", item.getShowUser(), TextUtils.isEmpty(item.getPhotoUrl()) ? null : Uri.parse(item.getPhotoUrl()));
        RongIM.getInstance().refreshUserInfoCache(userInfo);

        LChatOwner owner = new LChatOwner();
        owner.setInformationId(item.getInfomationPushId());
        owner.setName(TextUtils.isEmpty(item.getPushTitle()) ? item.getPushContent() : item.getPushTitle());
        owner.setShowUser(item.getShowUser());

        String imageUrl = "";
        if (!TextUtils.isEmpty(item.getFileUrls())) {
            // The first comma-separated entry of fileUrls is taken, e.g. "a.jpg,b.jpg" gives
            // "a.jpg"; an empty fileUrls leaves imageUrl as "".
            String[] strings = item.getFileUrls().split(",");
            if (strings.length > 0) {
                imageUrl = strings[0];
            }
        }
        if (!TextUtils.isEmpty(item.getPhotoUrl())) {
            owner.setImgUrl(item.getPhotoUrl());
        }
        owner.setImgUrl(imageUrl);
        owner.setShareState(item.getShareState());
        owner.setPushType(item.getPushType());
        owner.setDataType(item.getDataType());
        owner.setValuation(item.getValuation());
        Bundle bun = new Bundle();
        // The owner goes into the bundle through putSerializable, so LChatOwner must be
        // Serializable.
        bun.putSerializable("INFO_OWNER", owner);

        RongIM.getInstance().startConversation(getHostActivity(), Conversation.ConversationType.PRIVATE, item.getUserId() + "", item.getShowUser(), bun);
    }

    @Override
    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Called at the end of initHeaderView; the body is empty here.
     */
    public void onPageReady() {

    }
}
