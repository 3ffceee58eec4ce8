/*
 * Shows a list page that serves two kinds of content, picked by the PAGE_TYPE extra: a 33 page
 * lists report/repair pushes, and any other value lists assembly-hall posts. A BaseListFragment
 * loads and shows the rows, and it calls back into this activity, as a QuickAdapterDelegate, for
 * the row layout, the field bindings, the header view and click handling. Like taps update the row
 * before the request goes out, and onDataUpdate applies the server reply to the row saved at tap
 * time. The header holds a banner slider that fills in asynchronously from the banner list
 * endpoint.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class AssemblyHallActivity extends BaseActivity implements View.OnClickListener , QuickAdapterDelegate, BaseSliderView.OnSliderClickListener {
    /**
     * Read once in onCreate from the PAGE_TYPE extra, defaulting to 0. The background, endpoint,
     * row layout and bindings all branch on it.
     */
    private int pageType;
    private SliderLayout bannerSlider;
    private LinearLayout contentLayout;

    /**
     * Layout and onActivityAttached run before the title-bar calls, which use rightText.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assembly_hall);
        super.onActivityAttached(this);
        this.pageType = getIntent().getIntExtra("PAGE_TYPE", 0);
        this.setRightText("发布");
        this.rightText.setOnClickListener(this);
        this.setRightTextVisibility(View.VISIBLE);
        this.setTitleText(getIntent().getStringExtra("M_TITLE"));

        this.contentLayout = (LinearLayout)this.findViewById(R.id.ll_main_out);
        // Only 33 gets the gray-white background; 32, 0 or any other value gets white.
        if (pageType == 33){
            contentLayout.setBackgroundResource(R.color.bg_window_gray_white);
        }else {
            contentLayout.setBackgroundResource(R.color.bg_window_white);
        }

        // Attaches the list fragment last, after pageType has been read, because the fragment is
        // built from it.
        this.isFastClick();
    }

    /**
     * Builds the list fragment from pageType and puts it into fragment_content. It replaces any
     * fragment already there, so calling it again reloads the list.
     */
    private void isFastClick() {
        // A 33 page requests pushType 7 with sortType 1; every other value, 32 included, uses the
        // assembly-hall list endpoint. The request is a POST, and pageType is passed on as the
        // fragment's type.
        listFragment = BaseListFragment.newInstance2(pageType == 33 ? "api/InformationPush/getPushList?pushType=7&sortType=1" :"api/assemblyHall/getAssHall", "post", "", true, pageType);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, listFragment);
        transaction.commit();
    }

    public void onClick(View view) {
        // The only click registered here is the title bar's right text, the publish action. A 33
        // page opens the report form; any other page opens the publisher with PAGE_TYPE 32.
        if (view.getId() == this.rightText.getId()) {
            // 发布
            if (pageType == 33){// 报事报修
                this.startActivity(new Intent(context, ReportActivity.class));
            }else {
                Intent intent = new Intent(this.context, PublishDataActivity.class);
                intent.putExtra("M_TITLE", "发布议事厅");
                intent.putExtra("PAGE_TYPE", 32);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Written only by a like tap and read by onDataUpdate, so they always point at the most recent
     * tap.
     */
    private BaseQuickAdapter adapter;
    private int itemPosition;

    /**
     * The adapter and position are saved before the like request so onDataUpdate can find the same
     * row when the reply arrives. The loading dialog shown with the request keeps a second tap
     * away until then.
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position, final int type) {
        try {
            if (view.getId() == R.id.ll_like) {
                this.adapter = adapter;
                this.itemPosition = position;
                // A null item shows a parameter-error toast and sends no request.
                Object object = adapter.getItem(position);
                if (object == null) {
                    ToastUtil.showToast(this.context, "请求参数错误");
                } else {
                    // Rows that are not CommExtend are ignored silently, before any dialog is
                    // shown.
                    if(!(object instanceof CommExtend)) return;
                    final CommExtend extend = (CommExtend) object;
                    final boolean  isPraise = extend.isPraise();
                    // A like (not yet praised) marks the row as clicked and redraws it at once. An
                    // unlike does not touch the row until the reply arrives.
                    if (!isPraise){
                        extend.setClick(true);
                        adapter.setData(position, extend);
                    }

                    // Code 25 clears a praise and 24 sets one, matching setPraise(requestCode ==
                    // 24) in onDataUpdate.
                    LoadingDialog.showLoading(this.context);
                    if (isPraise){
                        this.startRequestById("" + extend.getInfomationPushId(), 25);
                    }else{
                        this.startRequestById("" + extend.getInfomationPushId(), 24);
                    }
                }
            }else if(view.getId() == R.id.ll_comment){
                // Comment taps open a different screen for each row type. Only 32 and 33 are
                // handled, and any other type does nothing.
                if (type == 32) {// 议事厅 评价
                    CommExtend data = (CommExtend) adapter.getItem(position);
                    Intent intent = new Intent(this.context, AssemblyHallDetailActivity.class);
                    intent.putExtra("M_ID", data.getInfomationPushId());
                    intent.putExtra("M_COMMENT", true);
                    this.startActivity(intent);
                }else if (type == 33){
                    // 其他评价
                    CommExtend data = (CommExtend) adapter.getItem(position);
                    Intent intent = new Intent(this.context, CommListDetailActivity.class);
                    intent.putExtra("M_ID", data.getInfomationPushId());
                    intent.putExtra("M_PUSH_TYPE", data.getPushType());
                    intent.putExtra("M_COMMENT", true);
                    this.startActivity(intent);
                }
            }else if(view.getId() == R.id.ll_chat){
                // 私聊
                CommExtend data = (CommExtend) adapter.getItem(position);
                // Private chat is started from the row's push data by the base activity.
                this.startChatFromPush(data);

            }

        } catch (Exception e) {
            // Any failure here, such as a failed cast of the row item, is only logged and the tap
            // has no effect.
            e.printStackTrace();
        }

    }

    /**
     * Row taps open the same detail screens as comment taps, but without M_COMMENT, so the detail
     * opens normally.
     */
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int type) {
        try {
            if (type == 32) {
                // 议事厅
                CommExtend data = (CommExtend)adapter.getItem(position);
                Intent intent = new Intent(this.context, AssemblyHallDetailActivity.class);
                intent.putExtra("M_ID", data.getInfomationPushId());
                this.startActivity(intent);
            }else if (type == 33){
                // 报事报修
                CommExtend data = (CommExtend)adapter.getItem(position);
                Intent intent = new Intent(this.context, CommListDetailActivity.class);
                intent.putExtra("M_ID", data.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", data.getPushType());
                // The report flag is set only for 33 rows.
                intent.putExtra("report", true);
                this.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View headerView;
    /**
     * Builds the list header for the fragment. It also keeps the slider reference that addBanners
     * fills later, so a second call replaces that reference.
     */
    public View createHeaderView(int type) {
        headerView = LayoutInflater.from(this.context).inflate(R.layout.head_assembly_hall, null);
        try {
            if (headerView != null){
                TextView title = (TextView)headerView.findViewById(R.id.tv_show);
                String bannerType;
                // Type 32 shows the all-items title and banner type "5". Any other type shows the
                // community title and banner type "4".
                if (type == 32){
                    title.setText("所有事项");
                    bannerType = "5";
                }else {
                    title.setText("小区事项");
                    bannerType = "4";
                }
                bannerSlider = (SliderLayout)headerView.findViewById(R.id.slider);
                // Starts the banner fetch. The header is returned straight away, and the slides
                // arrive later.
                loadBanners(bannerType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headerView;
    }

    /**
     * Fetches banners for the current community and passes the list to addBanners on success.
     */
    private void loadBanners(String type){
        // The community id comes from SpUtils with a default of 0, so with nothing stored the
        // request carries commonId "0".
        OkGo.<ResponseListJson<BannerBean>>get("https://api.community.example/newapi/api/common/banner/list")
                .params("commonId",SpUtils.getLong(getHostActivity(), "communityId", 0L)+"")
                .params("bannerType",type)
                .execute(new JsonResponseCallback<ResponseListJson<BannerBean>>(false,this) {
                    @Override
                    public void handleSuccess(ResponseListJson<BannerBean> response) {
                        addBanners((List<BannerBean>)response.getList());
                    }

                });
    }


    private BaseListFragment listFragment;

    /**
     * The type argument is ignored. Only pageType 32 gets the assembly-hall row; every other
     * value, 33 and 0 included, gets the report row.
     */
    public int getItemType(int type) {
        if (pageType == 32){
            return R.layout.item_assembly_hall;
        }else {
            return R.layout.item_report;
        }

    }

    /**
     * Each model pairs a view id in the row layout with a field name of the row bean. The three
     * entries flagged true are exactly the ids that onItemChildClick handles, and their field name
     * is empty.
     */
    public List<BaseAdapterModel> getChildren(int type) {
        List<BaseAdapterModel> list = new ArrayList<>();
        if (pageType == 32){
            list.add(new BaseAdapterModel(R.id.img_url, "fileUrls", false));
            list.add(new BaseAdapterModel(R.id.tv_title, "pushTitle", false));
            list.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
            list.add(new BaseAdapterModel(R.id.tv_praise_num, "praiseCount", false));
            list.add(new BaseAdapterModel(R.id.tv_chat_num, "chatCount", false));
            list.add(new BaseAdapterModel(R.id.tv_comment_num, "commentCount", false));
            list.add(new BaseAdapterModel(R.id.tv_scan_num, "sacnCount", false));
            list.add(new BaseAdapterModel(R.id.ll_like, "", true));
            list.add(new BaseAdapterModel(R.id.ll_comment, "", true));
            list.add(new BaseAdapterModel(R.id.ll_chat, "", true));
        }else {
            // Report rows bind only two text fields and register no clickable children.
            list.add(new BaseAdapterModel(R.id.tv_second, "secondName", false));
            list.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
        }
        return list;
    }


    /**
     * Applies a like (24) or unlike (25) reply to the row saved by onItemChildClick.
     */
    public void onDataUpdate(int requestCode, Object data) {
    // Only codes 24 and 25 reach the body. Code 17 skips it as well, and every other code returns.
    if (requestCode != 17) {
        if (requestCode != 25) {
            if (requestCode != 24) {
                return;
            }
        }

        try {
            final ResultJson resultJson = (ResultJson) data;
            // Both branches dismiss the loading dialog, so a second like tap is possible again
            // only after a reply.
            if (resultJson.getCode() == 200) {
                LoadingDialog.dismissLoading(this.context);
                // The bounds check guards against a list that shrank, for example after a refresh,
                // between the tap and the reply.
                if (this.adapter != null && itemPosition < this.adapter.getItemCount()) {
                    Object object = this.adapter.getItem(itemPosition);
                    if (object instanceof CommExtend) {
                        final CommExtend extend = (CommExtend) object;
                        extend.setPraise(requestCode == 24);
                        // The server's data is taken as the new praise count and must be an
                        // Integer. Anything else throws, and the catch below only logs it, leaving
                        // the row unchanged.
                        extend.setPraiseCount((Integer) resultJson.getData());
                        extend.setClick(false);
                        // An unlike (25) redraws the row at once. A like redraws it after 1000 ms,
                        // using the adapter and position saved now, and only if the same item
                        // still sits at that position.
                        if (requestCode == 25) {
                            if (extend != null) this.adapter.setData(itemPosition, extend);
                        } else {
                            final BaseQuickAdapter likedAdapter = this.adapter;
                            final int likedPosition = itemPosition;
                            // Looper.myLooper() is the looper of the thread delivering the reply.
                            // The identity check (==) skips the redraw if the list was reloaded in
                            // the meantime.
                            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    if (extend != null && likedAdapter.getItem(likedPosition) == extend) likedAdapter.setData(likedPosition, extend);

                                }
                            }, 1000L);
                        }
                    }
                }
            } else {
                // On failure the row keeps any clicked state set at tap time, and the server's
                // message is shown.
                LoadingDialog.dismissLoading(this.context);
                ToastUtil.showToast(this.context, resultJson.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    }

    /**
     * Slide taps do nothing, although each slide carries its link in the "extra" bundle entry.
     */
    public void onSliderClick(BaseSliderView baseSliderView) {
    }

    /**
     * Adds one slide per banner. A null or empty list leaves the slider untouched and
     * unconfigured.
     */
    private void addBanners(List<BannerBean> banners){
        if (banners != null && banners.size() > 0) {
            for (BannerBean item : banners){
                // Each banner is wrapped on its own, so one banner that throws is skipped while
                // the others are still added.
                try {
                    DefaultSliderView defaultSliderView = new DefaultSliderView(this.context);
                    defaultSliderView.description(item.getName())
                            .image(item.getFileUrl()).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(this);
                    defaultSliderView.bundle(new Bundle());
                    // The banner link is stored under "extra" in the slide's bundle for
                    // slide-click handling.
                    defaultSliderView.getBundle().putString("extra", item.getLink());
                    bannerSlider.addSlider(defaultSliderView);
                } catch (Exception ex){

                }
            }

            // Transformer, indicator, animation and the 4000 ms duration are set once, after all
            // slides are added.
            bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            bannerSlider.setCustomAnimation(new DescriptionAnimation());
            bannerSlider.setDuration(4000L);
        }
    }


    /**
     * Gives this screen the red title background.
     */
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }


    /**
     * Returns the same fixed string for every type.
     */
    @Override
    public String getTitle(int type) {
        return "CommExtend";
    }

    /**
     * No subtitle for any type.
     */
    @Override
    public String getSubtitle(int type) {
        return null;
    }
}
