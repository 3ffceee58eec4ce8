/*
 * Hosts a list screen whose data source, row layout and post button depend on the integer
 * PAGE_TYPE extra: 33 loads a push list with report-style rows, any other value loads the
 * assembly-hall list. The screen is a BaseListFragment placed in R.id.fragment_content. This
 * activity supplies the adapter delegate callbacks: the row layout, the view-to-field bindings, a
 * header with a banner slider, and the handling of item and child taps. A like tap saves the
 * adapter and row position in fields. onDataUpdate later reads them to apply the server's 24 or 25
 * reply to that same row.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.BannerBean;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

/**
 * 事项列表
 */

public class AssemblyHallActivity2 extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate, BaseSliderView.OnSliderClickListener {

    /**
     * Created in createHeaderView and filled later by showBanners when the banner request
     * succeeds.
     */
    private SliderLayout bannerSlider;
    private BaseListFragment listFragment;
    private int pageType;
    private View headView;
    /**
     * adapter and adapterPosition are written only by an ll_like tap and read by the like/unlike
     * reply in onDataUpdate.
     */
    private BaseQuickAdapter adapter;
    private int adapterPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assembly_hall);
        super.onActivityAttached(this);
        // Falls back to 0 when no extra is given; 0 matches neither 32 nor 33 in the checks below.
        pageType = getIntent().getIntExtra("PAGE_TYPE", 0);
        setRightText("\u53d1\u5e03");
        rightText.setOnClickListener(this);
        setRightTextVisibility(View.VISIBLE);
        setTitleText(getIntent().getStringExtra("M_TITLE"));
        // The dialog shown here is dismissed at the end of initListFragment, in the same call
        // chain.
        LoadingDialog.showLoading(AssemblyHallActivity2.this);
        initListFragment();
    }

    private void initListFragment() {
        // Only 33 selects the push-list URL; 32, 0 and every other value use the assembly-hall
        // URL.
        String url = pageType == 33 ? "api/InformationPush/getPushList?pushType=7&sortType=1"
                : "api/assemblyHall/getAssHall";
        listFragment = BaseListFragment.newInstance2(url, "post", "", true, pageType);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_content, listFragment);
        // commit() only schedules the replace, so the dismissal below runs before the fragment has
        // loaded anything.
        transaction.commit();
        if (LoadingDialog.isLoading()) {
            LoadingDialog.dismissLoading(this);
        }
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
    }


    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {
        // banner clicks are not handled here
    }

    @Override
    public void onClick(View view) {
        // rightText is the title-bar text set up in onCreate. For 33 it opens ReportActivity;
        // otherwise PublishDataActivity is opened with PAGE_TYPE fixed at 32, whatever this
        // screen's own type is.
        if (view.getId() == rightText.getId()) {
            if (pageType == 33) {
                Intent intent = new Intent(context, ReportActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, PublishDataActivity.class);
                intent.putExtra("M_TITLE", "\u53d1\u5e03\u8bae\u4e8b\u5385");
                intent.putExtra("PAGE_TYPE", 32);
                startActivity(intent);
            }
        }
    }

    /**
     * Dispatches on the tapped child's id. The three ids checked here are the ones getChildren
     * marks with true.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int type) {
        try {
            if (view.getId() == R.id.ll_like) {
                this.adapter = adapter;
                this.adapterPosition = position;
                Object obj = adapter.getItem(position);
                // A null item shows an error toast. A non-null item that is not a CommExtend is
                // skipped without a request.
                if (null != obj) {
                    if (obj instanceof CommExtend) {
                        CommExtend data_ = (CommExtend) obj;
                        // Only an item not yet praised is flagged with setClick(true) and redrawn
                        // before the request. onDataUpdate clears the flag when a successful reply
                        // arrives.
                        if (!data_.isPraise()) {
                            data_.setClick(true);
                            adapter.setData(position, data_);
                        }
                        // A praised item sends the unlike request (25), any other the like request
                        // (24); onDataUpdate tells the replies apart by the same codes. The loading
                        // dialog keeps a second tap away until the reply has found this row.
                        LoadingDialog.showLoading(context);
                        if (data_.isPraise()) {
                            startRequestById("" + data_.getInfomationPushId(), 25);
                        } else {
                            startRequestById("" + data_.getInfomationPushId(), 24);
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "\u8bf7\u6c42\u53c2\u6570\u9519\u8bef");
                }
            } else if (view.getId() == R.id.ll_comment) {
                // type comes from the caller. 32 opens the assembly-hall detail and 33 the push
                // detail, both with M_COMMENT true. Other types do nothing.
                if (type == 32) {
                    CommExtend data_ = (CommExtend) adapter.getItem(position);
                    Intent intent = new Intent(context, AssemblyHallDetailActivity.class);
                    intent.putExtra("M_ID", data_.getInfomationPushId());
                    intent.putExtra("M_COMMENT", true);
                    startActivity(intent);
                } else if (type == 33) {
                    CommExtend data_ = (CommExtend) adapter.getItem(position);
                    Intent intent = new Intent(context, CommListDetailActivity.class);
                    intent.putExtra("M_ID", data_.getInfomationPushId());
                    intent.putExtra("M_PUSH_TYPE", data_.getPushType());
                    intent.putExtra("M_COMMENT", true);
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.ll_chat) {
                CommExtend data_ = (CommExtend) adapter.getItem(position);
                startChatFromPush(data_);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same routing as the ll_comment branch, without M_COMMENT. The 33 detail gets a "report" flag
     * set to true.
     */
    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int type) {
        try {
            if (type == 32) {
                CommExtend data_ = (CommExtend) adapter.getItem(position);
                Intent intent = new Intent(context, AssemblyHallDetailActivity.class);
                intent.putExtra("M_ID", data_.getInfomationPushId());
                startActivity(intent);
            } else if (type == 33) {
                CommExtend data_ = (CommExtend) adapter.getItem(position);
                Intent intent = new Intent(context, CommListDetailActivity.class);
                intent.putExtra("M_ID", data_.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", data_.getPushType());
                intent.putExtra("report", true);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createHeaderView(int type) {
        // Inflated with no parent view and returned at once. The banners arrive later through the
        // asynchronous callback.
        headView = LayoutInflater.from(context).inflate(R.layout.head_assembly_hall, null);
        try {
            //banner
            if (headView != null) {
                TextView tvShow = (TextView) headView.findViewById(R.id.tv_show);
                // bannerType is "5" only when type is 32 and "4" otherwise. The header label is
                // picked by the same check.
                String bannerType = "4";
                if (type == 32) { // 33 举报列表
                    tvShow.setText("\u6240\u6709\u4e8b\u9879");
                    bannerType = "5";
                } else {
                    tvShow.setText("\u5c0f\u533a\u4e8b\u9879");
                }
                bannerSlider = (SliderLayout) headView.findViewById(R.id.slider);
                // The community id is read from SharedPreferences through SpUtils, with 0 when
                // none is stored.
                OkGo.<ResponseListJson<BannerBean>>get("https://api.neighborhood.example/newapi/api/common/banner/list")
                        .params("commonId", SpUtils.getLong(getHostActivity(), "communityId", (long) 0) + "")
                        .params("bannerType", bannerType)
                        .execute(new JsonResponseCallback<ResponseListJson<BannerBean>>(false, this) {
                            @Override
                            public void handleSuccess(ResponseListJson<BannerBean> response) {
                                List<BannerBean> list = response.getList();
                                showBanners(list);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headView;
    }

    @Override
    public int getItemType(int position) {
        // The layout depends only on pageType, so every position gets the same row type. A
        // pageType of 0 gets the report row.
        if (pageType == 32) {
            return R.layout.item_assembly_hall;
        } else {
            return R.layout.wangshy_item_report;
        }
    }

    @Override
    public String getTitle(int position) {
        // The same constant is returned for every position.
        return "CommExtend";
    }

    @Override
    public String getSubtitle(int position) {
        return null;
    }


    /**
     * Each model binds a view id to a field key of the row item. The third argument is true only
     * for the three tap targets that onItemChildClick handles. For pageType 32, a row shows the
     * image, title, content and four counters. Any other type shows just the second name and the
     * content.
     */
    @Override
    public List<BaseAdapterModel> getChildren(int position) {
        List<BaseAdapterModel> models = new ArrayList<>();
        if (pageType == 32) {
            models.add(new BaseAdapterModel(R.id.img_url, "fileUrls", false));
            models.add(new BaseAdapterModel(R.id.tv_title, "pushTitle", false));
            models.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
            models.add(new BaseAdapterModel(R.id.tv_praise_num, "praiseCount", false));
            models.add(new BaseAdapterModel(R.id.tv_chat_num, "chatCount", false));
            models.add(new BaseAdapterModel(R.id.tv_comment_num, "commentCount", false));
            models.add(new BaseAdapterModel(R.id.tv_scan_num, "sacnCount", false));
            models.add(new BaseAdapterModel(R.id.ll_like, "", true));
            models.add(new BaseAdapterModel(R.id.ll_comment, "", true));
            models.add(new BaseAdapterModel(R.id.ll_chat, "", true));
        } else {
            models.add(new BaseAdapterModel(R.id.tv_second, "secondName", false));
            models.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
        }
        return models;
    }

    @Override
    public void onDataUpdate(int code, Object data) {
        // Code 17 is accepted and ignored. Codes other than 17, 24 and 25 are ignored too.
        if (code == 17) {

        } else if (code == 25 || code == 24) { //点赞
            try {
                ResultJson response = (ResultJson) data;
                // On a non-200 reply the dialog is closed and the server message is shown. The row
                // keeps the click flag that may have been set at tap time.
                if (response.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // adapter and adapterPosition are set by the ll_like tap this reply answers
                    // (its loading dialog held off other taps); the bound check stops a shrunken
                    // list from throwing.
                    if (null != adapter && adapterPosition < adapter.getItemCount()) {
                        Object obj = adapter.getItem(adapterPosition);
                        if (obj instanceof CommExtend) {
                            CommExtend extend = (CommExtend) obj;
                            // Example: liking an unpraised row 3 sends 24. A 200 reply with data
                            // 12 sets praise to true, the count to 12 and the click flag to false,
                            // then redraws row 3 after 1000 ms. Unliking sends 25 and sets praise
                            // to false.
                            extend.setPraise(code == 24);
                            // The reply's data must be an Integer holding the new count. Any other
                            // type throws, and the catch below swallows the exception with the
                            // dialog already closed.
                            extend.setPraiseCount((Integer) response.getData());
                            extend.setClick(false);
                            if (code == 25) {
                                adapter.setData(adapterPosition, extend); //取消点赞立即取消，不需要延迟
                            } else {
                                // Liking applies the returned count and state at once but delays
                                // the redraw by one second; unliking (code 25) redraws at once.
                                // The delayed task uses the adapter and position saved now, and
                                // only if the same item still sits at that position.
                                final BaseQuickAdapter likedAdapter = adapter;
                                final int likedPosition = adapterPosition;
                                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The identity check skips the redraw if the list was
                                        // reloaded or reordered during the delay.
                                        if (likedAdapter.getItem(likedPosition) == extend) likedAdapter.setData(likedPosition, extend);
                                    }
                                }, 1000);
                            }
                        }
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showBanners(List<BannerBean> banners) {
        // A null or empty list leaves the slider untouched, with no slides and default settings.
        if (null != banners && banners.size() > 0) {
            for (BannerBean banner : banners) {
                try {
                    // Each banner gets its own slide with its name as caption, its image cropped
                    // to fill, and this activity as click listener.
                    DefaultSliderView textSliderView = new DefaultSliderView(context);
                    // initialize a slider view
                    textSliderView
                            .description(banner.getName())
                            .image(banner.getFileUrl())
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .setOnSliderClickListener(this);
                    //add your extra information
                    textSliderView.bundle(new Bundle());
                    // The banner link is kept in the slide's bundle under "extra"; onSliderClick
                    // does not read it.
                    textSliderView.getBundle().putString("extra", banner.getLink());
                    bannerSlider.addSlider(textSliderView);
                } catch (Exception e) {
                }
            }
            // These settings are applied once, after all slides are added. The animation duration
            // is 4000 ms.
            bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

            bannerSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
            bannerSlider.setDuration(4000);
        }
    }


}
