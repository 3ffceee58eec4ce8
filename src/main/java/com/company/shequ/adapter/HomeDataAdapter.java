/*
 * Binds a mixed feed of plain Object items into the item_home row, which holds an activity section
 * and a news section; convert shows the activity section for HomeActiveModel items and the news
 * section for anything else, then fills it through setHomeActiveData or setHomeNewsData. The news
 * path builds two nested lists per row: a three-column picture grid and a horizontal honor strip.
 * Tapping a picture opens PictureViewSeeActivity with the URL array and the tapped index. Praise
 * taps go to the abstract updateText that a subclass supplies, and the child views registered with
 * addOnClickListener report to the host's item child click listener. imageWidth is computed once
 * from the screen width and sizes the picture grid and its cells.
 */
package com.company.shequ.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.model.HomeActiveModel;
import com.company.shequ.model.InformationPublishForApi;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ScreenUtils2;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.wangshy.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public abstract class HomeDataAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private Context mContext;

    /**
     * Usable picture width in pixels, set once in the constructor; the grid gets all of it or a
     * third of it, and HomeImageAdapter makes each cell a third of it.
     */
    private int imageWidth = 0;

    public HomeDataAdapter(Context context, @Nullable List data) {
        super(R.layout.item_home, data);
        mContext = context;
        // Screen width minus 36 dp. For example, a 1080 px screen at density 3 gives 1080 - 108 =
        // 972 px, so each grid cell is 324 px.
        imageWidth = (com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenWidth(mContext) - com.qmuiteam.qmui.util.QMUIDisplayHelper.dpToPx(36));
    }

    /**
     * The API 24 requirement matches setHomeNewsData's, which convert calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void convert(final BaseViewHolder helper, final Object item) {
        // Any exception while binding is caught and printed, so a bad item leaves this row partly
        // bound instead of stopping the list.
        try {
            LinearLayout homeActiveLayout = helper.getView(R.id.ll_layout_home_active);
            LinearLayout llLayoutHomeNews = helper.getView(R.id.ll_layout_home_news);
            // Only HomeActiveModel takes the activity path. Every other object is cast to
            // InformationPublishForApi in setHomeNewsData, and a failed cast lands in the catch
            // below.
            if (item instanceof HomeActiveModel) {
                llLayoutHomeNews.setVisibility(View.GONE);
                homeActiveLayout.setVisibility(View.VISIBLE);
                setHomeActiveData(helper, item);
            } else {
                llLayoutHomeNews.setVisibility(View.VISIBLE);
                homeActiveLayout.setVisibility(View.GONE);
                setHomeNewsData(helper, item);
                //点赞点击
                helper.setOnClickListener(R.id.ll_praise, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set again on every bind, so it always refers to the item
                        // currently in this row. The instanceof check guards the cast. The row's
                        // own praise icon and count view are handed to updateText, so the subclass
                        // can update them in place.
                        if (item instanceof InformationPublishForApi) {
                            updateText(helper.getView(R.id.gif_praise), helper.getView(R.id.tv_praise_num),
                                    (InformationPublishForApi) item);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setHomeActiveData(BaseViewHolder helper, final Object item) {
        try {
            // Callers reach this only for HomeActiveModel items, so the cast holds; it has its own
            // catch, so a failure here still leaves the layout switch done in convert.
            HomeActiveModel model = (HomeActiveModel) item;
            TextView tv_type_title = helper.getView(R.id.tv_type_title_active);
            TextView tv_activity_time = helper.getView(R.id.tv_activity_time);
            ImageView img = helper.getView(R.id.img);
            // The join button reports through the host's item child click listener, not through a
            // listener in this adapter.
            helper.addOnClickListener(R.id.tv_join_activity);
            tv_type_title.setText(model.getActivityTitle());
            // Start and end times are each converted by DateUtils and shown as start-end, joined
            // by a hyphen.
            String startDate = DateUtils.convertDateFormat(model.getActivityStartTime(), "");
            String endDate = DateUtils.convertDateFormat(model.getActivityEndTime(), "");
            tv_activity_time.setText(startDate + "-" + endDate);
            // A null or empty image URL shows the no_img_default color instead of loading.
            if (!TextUtils.isEmpty(model.getImgUrl())) {
                ImageLoaderUtil.displayImage2(mContext, model.getImgUrl(), img);
            } else {
                img.setImageResource(R.color.no_img_default);
            }
            //活动地点
            helper.setText(R.id.addressTextView, model.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setHomeNewsData(final BaseViewHolder helper, final Object item) {
        // Anonymous posts show an empty name, the default portrait, no house address and no honor
        // strip. All of these rules come from getAnonymous in the steps below.
        final InformationPublishForApi informationPublishForApi = (InformationPublishForApi) item;
        //用户信息
        String showName = !informationPublishForApi.getAnonymous() ?
                informationPublishForApi.getName() : "";
        helper.setText(R.id.tv_user_info, showName);

        CircleImageView c_img_user_portrait = helper.getView(R.id.c_img_user_portrait);
        // The portrait loads only when a URL exists and the post is not anonymous. In every other
        // case it shows the default head picture, which also clears any image left over from a
        // recycled row.
        if (!TextUtils.isEmpty(informationPublishForApi.getPhotoUrl()) &&
                !informationPublishForApi.getAnonymous()) {
            ImageLoaderUtil.displayImage2(mContext, informationPublishForApi.getPhotoUrl(), c_img_user_portrait);
        } else {
            c_img_user_portrait.setImageResource(R.mipmap.pic_heads_def);
        }


        // The title is shown when it is non-empty and the push type is not 7; in
        // BaseViewHolder.setGone a true flag shows the view and false hides it.
        if (!TextUtils.isEmpty(informationPublishForApi.getPushTitle()) &&
                informationPublishForApi.getPushType() != 7) {
            helper.setGone(R.id.tv_show_title, true);
            // Type 12 prefixes the title with its assembly description and " | ". The span offsets
            // assume a two-character description: with "AB" the text is "AB | T", so 0-2 colors
            // and bolds "AB" and 3-4 colors the bar.
            if (informationPublishForApi.getPushType() == 12) {
                SpannableString sp = new SpannableString(informationPublishForApi.getAssemblyTypeDec() + " | " + informationPublishForApi.getPushTitle());
                //字体颜色
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
                sp.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置字体粗细
                StyleSpan stylespan = new StyleSpan(Typeface.BOLD);
                sp.setSpan(stylespan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new ForegroundColorSpan(Color.parseColor(""));
                sp.setSpan(span, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // When the description is null or empty the plain title is used, so the spans
                // never show on a bare " | title" string.
                helper.setText(R.id.tv_show_title, TextUtils.isEmpty(informationPublishForApi.getAssemblyTypeDec()) ?
                        informationPublishForApi.getPushTitle() : sp);
            } else {
                helper.setText(R.id.tv_show_title, informationPublishForApi.getPushTitle());
            }
        } else {
            helper.setGone(R.id.tv_show_title, false);
        }

        //是否置顶
        helper.setGone(R.id.top, informationPublishForApi.getIsTop() == 1 ? true : false);
        //点赞
        final GifImageView gif_praise = helper.getView(R.id.gif_praise);
        // isClick marks a fresh praise. The liked icon is shown and scaled to 1.5x and back over 1
        // s with a bounce, and then the flag is cleared.
        if (informationPublishForApi.isClick()) {
            gif_praise.setImageResource(R.mipmap.pic_like_praise);
            //点赞动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(gif_praise, "scaleX", 1.0f, 1.5f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(gif_praise, "scaleY", 1.0f, 1.5f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(scaleX).with(scaleY);
            animSet.setDuration(1000);
            animSet.setInterpolator(new BounceInterpolator());
            animSet.start();
            // Clearing the flag makes the animation play on one bind only; binding the row again,
            // for example after scrolling, takes the static branch.
            informationPublishForApi.setClick(false);
        } else {
            // Without a fresh click the icon only reflects the stored praised state.
            if (informationPublishForApi.isHavePraise()) {
                gif_praise.setImageResource(R.mipmap.pic_like_praise);
            } else {
                gif_praise.setImageResource(R.mipmap.pic_like_normal);
            }
        }
        // Null counts show as "0"; any other value is shown as its string form.
        helper.setText(R.id.tv_scan_num,
                informationPublishForApi.getSacnCount() == null ? "0" : informationPublishForApi.getSacnCount() + "");
        helper.setText(R.id.tv_comment_num, informationPublishForApi.getCommentCount() == null ?
                "0" : informationPublishForApi.getCommentCount() + "");
        helper.setText(R.id.tv_praise_num, informationPublishForApi.getPraiseCount() == null ?
                "0" : informationPublishForApi.getPraiseCount() + "");
        helper.setText(R.id.tv_chat_num, informationPublishForApi.getChatCount() == null ?
                "0" : informationPublishForApi.getChatCount() + "");


        //是否认证
        helper.setGone(R.id.certificationView, informationPublishForApi.getUserApprovalStatus() != 1);

        // The house address shares the tv_push_date view and is shown only for posts that are not
        // anonymous.
        helper.setText(R.id.tv_push_date, informationPublishForApi.getHouseAddr()).
                setGone(R.id.tv_push_date, !informationPublishForApi.getAnonymous());

        //播放声音
        CommonSoundItemView p_sound_item_view = helper.getView(R.id.pp_sound_item_view);
        String audioUrl = informationPublishForApi.getAudioUrl();

        // The sound view is bound only when it is found. A non-empty audio URL shows it with a new
        // AudioEntity; otherwise it is hidden.
        if (p_sound_item_view != null) {
            if (!TextUtils.isEmpty(audioUrl)) {
                p_sound_item_view.setVisibility(View.VISIBLE);
                AudioEntity entity = new AudioEntity();
                entity.setUrl(audioUrl);
                p_sound_item_view.setSoundData(entity);
            } else {
                p_sound_item_view.setVisibility(View.GONE);
            }
        }
        //发布日期
        helper.setText(R.id.pushDateStrView, informationPublishForApi.getPushDateStr());

        //图片九宫格
        RecyclerView imageView = helper.getView(R.id.imageView);
        // A new three-column grid manager and adapter are made on every bind, so a recycled row
        // never keeps the previous post's pictures.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        imageView.setLayoutManager(gridLayoutManager);
        List<String> mData = null;
        String[] fileUrls = null;
        // The picture URLs are split on commas. A string of only commas, such as ",,", splits to
        // an empty array, so mData stays null just as it does when getFileUrls is null.
        if (informationPublishForApi.getFileUrls() != null) {
            fileUrls = informationPublishForApi.getFileUrls().split(",");
            if (fileUrls.length > 0) {
                mData = new ArrayList<>(Arrays.asList(fileUrls));
            }
        }
        // The adapter starts empty and gets its URLs from setNewData once the grid width is set.
        final HomeImageAdapter adapter = new HomeImageAdapter(imageWidth, null);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width rule: no pictures gives width 0, two or more give the full imageWidth, and one
        // picture gives a third of it. With imageWidth 972, a single picture gets a 324 px grid,
        // exactly one cell wide.
        if (mData == null) {
            layoutParams.width = 0;
        } else {
            if (mData.size() >= 2) {
                layoutParams.width = imageWidth;
            } else {
                int count = mData.size();
                layoutParams.width = (imageWidth / 3);
            }

        }
        imageView.setLayoutParams(layoutParams);

        adapter.setNewData(mData);
        // The listener keeps the whole split array. Grid positions line up with array indexes
        // because mData was built from the same array in the same order.
        final String[] finalFileUrl = fileUrls;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The viewer gets the full URL array under "PICTURES" and the tapped position
                // under "INDEX".
                Intent intent = new Intent(mContext, PictureViewSeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PICTURES", finalFileUrl);
                intent.putExtras(bundle);
                intent.putExtra("INDEX", position);
                mContext.startActivity(intent);
            }
        });
        imageView.setAdapter(adapter);
        // Type 9 posts hide both the picture grid and the content text. All other types show the
        // content in tv_type_title and hide tv_webview_title.
        if (informationPublishForApi.getPushType() == 9) {
            imageView.setVisibility(View.GONE);
            helper.setGone(R.id.tv_type_title, false);
        } else {
            imageView.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_type_title, informationPublishForApi.getPushContent());
            helper.setGone(R.id.tv_webview_title, false);
            helper.setGone(R.id.tv_type_title, true);
        }
        //荣誉墙
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The honor strip is rebuilt for posts that are not anonymous: a horizontal list gets a
        // new ImageAdapter fed from the comma-split honor URLs. A null value or a string of only
        // commas leaves it empty.
        if (!informationPublishForApi.getAnonymous()) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            ImageAdapter imageAdapter = new ImageAdapter(null);
            recyclerView.setAdapter(imageAdapter);
            if (informationPublishForApi.getHonorUrl() != null) {
                String[] finalHonorUrl = informationPublishForApi.getHonorUrl().split(",");
                if (finalHonorUrl.length > 0) {
                    List<String> honorList = new ArrayList<>(Arrays.asList(finalHonorUrl));
                    imageAdapter.setNewData(honorList);
                } else {
                    imageAdapter.setNewData(null);
                }
            } else {
                imageAdapter.setNewData(null);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        //聊天点击量
        boolean isSessionTypeView = ((informationPublishForApi.getPushType() != null)
                && (informationPublishForApi.getPushType() == 7
                || informationPublishForApi.getPushType() == 9
                || informationPublishForApi.getPushType() == 12));
        //公告title显示逻辑
        helper.setText(R.id.typeView, getTypeText(informationPublishForApi.getPushType()))
                .setGone(R.id.ll_chat, !isSessionTypeView);

        // Type 7 posts hide the comment and praise blocks. Together with the chat rule above,
        // which shows ll_chat only for types 7, 9 and 12, a type 7 row keeps chat as its only
        // action.
        if (informationPublishForApi.getPushType() == 7) {
            helper.setGone(R.id.ll_comment, false).setGone(R.id.ll_praise,
                    false);
        } else {
            helper.setGone(R.id.ll_comment, true).setGone(R.id.ll_praise,
                    true);
        }

        // Each bind registers these child views again, so taps on the portrait, sound, comment,
        // praise, chat and grid reach the host's item child click listener with this row's
        // position.
        helper.addOnClickListener(R.id.c_img_user_portrait);
        helper.addOnClickListener(R.id.pp_sound_item_view);
        helper.addOnClickListener(R.id.ll_comment);
        helper.addOnClickListener(R.id.ll_praise);
        helper.addOnClickListener(R.id.ll_chat);
        helper.addOnClickListener(R.id.imageView);

    }

    //公告title显示逻辑
    private String getTypeText(Integer typeInteger) {
        // A null type returns before the switch, because switching on a null Integer would throw
        // when it is unboxed. Types 1-12 each have a case, and any other value falls to the
        // default.
        if (typeInteger == null) {
            return "";
        }
        switch (typeInteger) {
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
                return "";
            case 10:
                return "";
            case 11:
                return "";
            case 12:
                return "";
            default:
                return "";
        }
    }

    /**
     * Called from the praise click listener with this row's praise icon, its count view and the
     * bound item. The subclass decides what changes and how the views are updated.
     */
    public abstract void updateText(final GifImageView gifImageView,
                                    final TextView textView, InformationPublishForApi informationPublishForApi);


    /**
     * Rebuilds imgLayout from scratch each call: old children are removed first, and a null or
     * empty array hides the layout. Each picture becomes a square ImageView sized by ScreenUtils2.
     * The views are placed in rows of three, and each filled cell opens the viewer at its own
     * index.
     */
    protected void setImgLayout(BaseViewHolder helper, LinearLayout imgLayout, final String[] images) {
        imgLayout.removeAllViews();
        imgLayout.setVisibility(View.VISIBLE);
        if (null == images || images.length == 0) {
            imgLayout.setVisibility(View.GONE);
            return;
        }
        if (images.length == 1) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setLayoutParams(
                    new LinearLayout.LayoutParams(ScreenUtils2.getItemWidth(mContext, 0),
                            ScreenUtils2.getItemWidth(mContext, 0)));
            ImageLoaderUtil.displayImage2(mContext, images[0], img);
            img.setTag(images);
            img.setId(0);
            helper.addOnClickListener(img.getId());
            setImgOnclickListener(img, images, 0);
            linearLayout.addView(img);
            imgLayout.addView(linearLayout);
        } else {
            double numDouble = (double) images.length;
            // Row count is the ceiling of count / 3. For example, 7 pictures give 3 rows.
            int rowNumber = (int) Math.ceil(numDouble * 1.0 / 3);
            for (int m = 0; m < rowNumber; m++) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rows after the first get a dp_10 top gap, and within a row only columns 0 and 1
                // get a dp_10 right gap, so the last column sits flush.
                if (m != 0) {
                    layoutParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.dp_10), 0, 0);
                }
                linearLayout.setLayoutParams(layoutParams);
                for (int n = 0; n < 3; n++) {
                    ImageView img = new ImageView(mContext);
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ScreenUtils2.getItemWidth(mContext, 0), ScreenUtils2.getItemWidth(mContext, 0));
                    if (n != 2) {
                        imgParams.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.dp_10), 0);
                    }
                    // Flat index of this cell, for example row 1, column 2 gives 1 * 3 + 2 = 5.
                    int xb = m * 3 + n;
                    img.setLayoutParams(imgParams);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Cells past the last picture stay blank but are still added, so a short last
                    // row keeps the same column positions. With 5 pictures, index 5 is an empty
                    // sixth cell.
                    if (xb < images.length) {
                        ImageLoaderUtil.displayImage2(mContext, images[xb], img);
                        img.setTag(images);
                        img.setId(xb);
                        helper.addOnClickListener(img.getId());
                        setImgOnclickListener(img, images, xb);
                    }
                    linearLayout.addView(img);
                }
                imgLayout.addView(linearLayout);
            }
        }
    }

    /**
     * Uses the same "PICTURES" and "INDEX" extras as the grid listener in setHomeNewsData, so the
     * viewer gets the same keys from both paths.
     */
    private void setImgOnclickListener(ImageView img, final String[] images, final int index) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PictureViewSeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PICTURES", images);
                intent.putExtras(bundle);
                intent.putExtra("INDEX", index);
                mContext.startActivity(intent);
            }
        });
    }
}
