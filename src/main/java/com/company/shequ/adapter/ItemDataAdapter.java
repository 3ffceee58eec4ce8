/*
 * Binds one row of a BaseQuickAdapter list shared by many screens, choosing behaviour from the
 * layout resource id and an integer pageType given at construction. convert first does the generic
 * work: it hides a top divider on the first row and shows an audio player when the item has an
 * audioUrl. It then walks the BaseAdapterModel list, reading each named field from the item by
 * reflection and pushing the value into the matching view as text or an image. After that, chains
 * of layout and pageType checks call private helpers that cast the item to a concrete model and
 * set labels, visibility, grids of images and click targets. Every visibility a helper may change
 * is set on every path it handles, because holders are recycled between rows.
 */
package com.company.shequ.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.CommGroupInfo;
import com.company.shequ.model.CommentExtend;
import com.company.shequ.model.FriendExtend;
import com.company.shequ.model.HomeActiveDetailModel;
import com.company.shequ.model.InfomationPush;
import com.company.shequ.model.MyJoinInfo;
import com.company.shequ.model.NewsNotice;
import com.company.shequ.model.NicknameCommParam;
import com.company.shequ.model.RecordWalletIntegral;
import com.company.shequ.model.UserInfoParam;
import com.company.shequ.model.VolunteerSignUpList;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ScreenUtils2;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.RoundImageView;
import com.company.shequ.wangshy.DateUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * @Description: 通用列表适配
 */
public class ItemDataAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Layout inflated for every row, kept here so convert and setImgLayout can branch on which row
     * layout is in use.
     */
    private int layoutResId;
    /**
     * Pairs of view id and item field name, plus a click flag, that drive the generic binding loop
     * in convert; when null, convert stops after the audio and divider handling.
     */
    private List<BaseAdapterModel> baseAdapterModels;
    /**
     * Context passed in by the caller, used for inflating, resources and screen-width lookups;
     * image loading and the picture viewer use the base adapter's mContext instead.
     */
    private Context mCustomContext;
    /**
     * Numeric screen code that selects page-specific binding in convert, the date format in
     * getObjectFieldValueByFieldName and the image width type in setImgLayout.
     */
    private int pageType;

    /**
     * The data list is raw so any model type can be supplied; T is expected to match its elements
     * because convert casts items by instanceof or directly.
     */
    public ItemDataAdapter(int layoutResId, @Nullable List data, List<BaseAdapterModel> baseAdapterModels,
                           int pageType, Context context) {
        super(layoutResId, data);
        this.baseAdapterModels = baseAdapterModels;
        this.pageType = pageType;
        this.layoutResId = layoutResId;
        this.mCustomContext = context;
    }

    /**
     * Called once per bound row; the generic field mapping runs before the page-specific blocks,
     * so the helpers can overwrite text or visibility the mapping set.
     */
    @Override
    protected void convert(BaseViewHolder holder, T item) {

        // Optional separator view; only the row at layout position 0 hides it, so the list has no
        // separator above its first item.
        View firstHiddenv = holder.getView(R.id.view_first_hidden);
        if(firstHiddenv!=null){
            if(holder.getLayoutPosition()==0){
                firstHiddenv.setVisibility(View.GONE);
            }else{
                firstHiddenv.setVisibility(View.VISIBLE);
            }
        }
        // The audio row is shown only when the item has a non-empty audioUrl field; the click
        // registration lets the hosting page react to taps on the player.
        View llVoice = holder.getView(R.id.ll_voice);
        if (llVoice != null) {
            CommonSoundItemView commonSoundItemView = (CommonSoundItemView) holder.getView(R.id.pp_sound_item_view);
            Object val = getObjectFieldValueByFieldName("audioUrl", item);
            // A null field value becomes an empty string here, so such items fall into the GONE
            // branch.
            String audioUrl = val == null ? "" : val.toString();
            if (commonSoundItemView != null) {
                if (!TextUtils.isEmpty(audioUrl)) {
                    holder.addOnClickListener(R.id.pp_sound_item_view);
                    llVoice.setVisibility(View.VISIBLE);
                    AudioEntity bean = new AudioEntity();
                    bean.setUrl(audioUrl);
                    commonSoundItemView.setSoundData(bean);
                } else {
                    llVoice.setVisibility(View.GONE);
                }
            }
        }

        // Without a field mapping there is nothing generic to bind, and the early return also
        // skips every page-specific block below.
        if(baseAdapterModels == null){
            return;
        }

        // Models are processed in list order, so if two models target the same view id the later
        // one wins.
        for(int i = 0 ; i < baseAdapterModels.size();i++){
            BaseAdapterModel baseAdapterModel = baseAdapterModels.get(i);
            // Null when the row layout has no view with this id; the branches below tolerate that,
            // because instanceof is false for null.
            View view = holder.getView(baseAdapterModel.getResId());

            // A model with an empty field name binds no data but can still register a click
            // through isOnClick below.
            if(!TextUtils.isEmpty(baseAdapterModel.getFieldName())){
                Object object = getObjectFieldValueByFieldName(baseAdapterModel.getFieldName(),item);
                // fileUrls holds comma-separated image URLs and is treated differently from all
                // other fields.
                if("fileUrls".equals(baseAdapterModel.getFieldName())){
                    if(view instanceof ImageView){
                        if(object != null && !TextUtils.isEmpty(object.toString())) {
                            // For a single ImageView only the first URL is shown, e.g.
                            // "a.jpg,b.jpg" displays a.jpg; an empty value shows the placeholder
                            // colour instead.
                            String[] fileUrls = object==null ? null : object.toString().split(",");
                            if(fileUrls!=null && fileUrls.length>0){
                                ImageLoaderUtil.displayImage2(mContext,fileUrls[0], (ImageView) view);
                            }else{
                                ((ImageView)view).setImageResource(R.color.no_img_default);
                            }
                        }else{
                            ((ImageView)view).setImageResource(R.color.no_img_default);
                        }
                    }else if(view instanceof LinearLayout){
                        // A LinearLayout target rebuilds the image grid inside R.id.ll_img rather
                        // than inside the mapped view itself, hiding that container when there are
                        // no URLs.
                        LinearLayout llImg = (LinearLayout)holder.getView(R.id.ll_img);
                        if(llImg != null){
                            if(object != null && !TextUtils.isEmpty(object.toString())) {
                                setImgLayout(holder,llImg, object.toString().split(","));
                                llImg.setVisibility(View.VISIBLE);
                            }else{
                                llImg.setVisibility(View.GONE);
                            }
                        }
                    }

                }else{
                    // Non-null values go to the view as text or as an image URL;
                    // getObjectFieldValueByFieldName already turns null Integer and Double fields
                    // into 0 and 0.0, so those show "0" rather than the dash.
                    if(view != null){
                        if(object != null){
                            if(view instanceof TextView){
                                ((TextView)view).setText(object.toString());
                            }else if(view instanceof CircleImageView){
                                // The circular and rounded image types are tested before plain
                                // ImageView so each gets its own call.
                                ImageLoaderUtil.displayImage2(mContext,object.toString(),(CircleImageView) view);
                            }else if(view instanceof RoundImageView){
                                ImageLoaderUtil.displayImage2(mContext,object.toString(),(RoundImageView) view);
                            }else if(view instanceof ImageView){
                                ImageLoaderUtil.displayImage2(mContext,object.toString(),(ImageView) view);
                            }
                        }else{
                            // Null values reset the view so a recycled holder does not keep the
                            // previous row's content: text becomes "-", images get a placeholder.
                            if(view instanceof TextView){
                                ((TextView)view).setText("-");
                            }else if(view instanceof CircleImageView){
                                // Only the user portrait id falls back to the default head
                                // picture; other circular images get the neutral placeholder
                                // colour.
                                if(baseAdapterModel.getResId() == R.id.c_img_user_portrait){
                                    ((CircleImageView)view).setImageResource(R.mipmap.pic_heads_def);
                                }else{
                                    ((CircleImageView)view).setImageResource(R.color.no_img_default);
                                }
                            }else if(view instanceof RoundImageView){
                                ((RoundImageView)view).setImageResource(R.color.no_img_default);
                            }else if(view instanceof ImageView){
                                ((ImageView)view).setImageResource(R.color.no_img_default);
                            }
                        }
                    }
                }
            }

            // Click registration is independent of the field value, so it happens even when the
            // value was null or the field name was empty.
            if(baseAdapterModel.isOnClick()){
                holder.addOnClickListener(baseAdapterModel.getResId());
            }
        }

        //各自布局设置各自的数据
        if(layoutResId==R.layout.item_comm_list_one){
            // Title line for the item_comm_list_one layout: hidden when the item's push title is
            // empty, otherwise shown with that title.
            TextView tv_show_title = holder.getView(R.id.tv_show_title);
            if(item instanceof CommExtend && tv_show_title!=null){
                CommExtend commExtend = (CommExtend)item;
                if(TextUtils.isEmpty(commExtend.getPushTitle())){
                    tv_show_title.setVisibility(View.GONE);
                }else{
                    tv_show_title.setVisibility(View.VISIBLE);
                    tv_show_title.setText(commExtend.getPushTitle());
                }
            }
        }

        // The certification badge shows for any approval status other than 1 and hides only when
        // the status equals 1.
        if(item instanceof InfomationPush){
            InfomationPush infomationPush = (InfomationPush)item;
            View certificationView = holder.getView(R.id.certificationView);
            if(certificationView != null){
                // getUserApprovalStatus is compared with != directly, so this line relies on it
                // returning a value that can be compared with the int 1.
                certificationView.setVisibility(infomationPush.getUserApprovalStatus()!=1 ? View.VISIBLE : View.GONE);
            }

        }


        // Personal-space rows split the push date into a month label and a day label; today's
        // posts show the single "今天" label in the day slot instead.
        if(pageType == 11 && layoutResId==R.layout.item_my_space){
            //同城居家我的空间
            Date pushDate = getDateFieldByFieldName("pushDate",item);
            TextView tv_month = holder.getView(R.id.tv_month);
            TextView tv_day = holder.getView(R.id.tv_day);

            if(pushDate == null){
                tv_month.setText("");
                tv_day.setText("");
            }else{
                if(AppUtils.isToday(pushDate.getTime())){
                    tv_day.setText("今天");
                    tv_month.setText("");
                }else{
                    // For example a date of 5 March gives "3月" in the month view and "05" in the
                    // day view, since "dd" pads to two digits.
                    tv_month.setText(AppUtils.formatDate(pushDate,"M月"));
                    tv_day.setText(AppUtils.formatDate(pushDate,"dd"));
                }
            }
        }else if(pageType == 12 && layoutResId==R.layout.item_comm_star){
            //明星小区列表-区分图标
            TextView tv_sort = holder.getView(R.id.tv_sort);
            // The rank text is the raw layout position, so the row at position 5 shows "5".
            tv_sort.setText(holder.getLayoutPosition()+"");
            LinearLayout ll_sort = holder.getView(R.id.ll_sort);
            // Positions 0 to 3 hide the numbered rank block, and only rows from position 4 onward
            // show it.
            if(holder.getLayoutPosition()<4){
                ll_sort.setVisibility(View.GONE);
            }else{
                ll_sort.setVisibility(View.VISIBLE);
            }
        }else if(pageType == 26){
            // In pageType 26, dataType 1 marks a task row with a date and a join button; other
            // rows keep those views INVISIBLE so the layout keeps its spacing.
            TextView tv_date = holder.getView(R.id.tv_date);
            TextView btn_join = holder.getView(R.id.btn_join);

            TextView tv_date_jifen = holder.getView(R.id.tv_date_jifen);
            if(item instanceof CommExtend){
                CommExtend commExtend = (CommExtend) item;
                if(commExtend.getDataType() != null && commExtend.getDataType()==1){
                    tv_date.setVisibility(View.VISIBLE);
                    btn_join.setVisibility(View.VISIBLE);

                    // Text is cleared so the hint is visible; the reward count falls back to 0
                    // when rewardPoints is null.
                    tv_date_jifen.setText("");
                    tv_date_jifen.setHint("奖励正能量"+ (commExtend.getRewardPoints() == null ? 0 : commExtend.getRewardPoints()));
                    tv_date.setText(AppUtils.formatDate(commExtend.getPushDate(),"yyyy-MM-dd"));
                    // isJoinTheActive switches the button between the grey "joined" look and the
                    // red "join task" look.
                    if(commExtend.isJoinTheActive()){
                        btn_join.setText("已参与");
                        btn_join.setBackgroundResource(R.drawable.bg_gray_three);
                    }else{
                        btn_join.setText("参与任务");
                        btn_join.setBackgroundResource(R.drawable.bg_red_three);
                    }
                }else{
                    tv_date.setVisibility(View.INVISIBLE);
                    btn_join.setVisibility(View.INVISIBLE);
                    // Non-task rows reuse the reward view to show the push date as yyyy-MM-dd.
                    tv_date_jifen.setText(AppUtils.formatDate(commExtend.getPushDate(),"yyyy-MM-dd"));
                }
            }
        }else if(pageType == 34){
            // Volunteer rows show attendNum/signInNum, each null count shown as 0, e.g. 12 and
            // null give "12/0".
            TextView tv_join_sign_num = holder.getView(R.id.tv_join_sign_num);
            if(tv_join_sign_num != null && item instanceof VolunteerSignUpList){
                VolunteerSignUpList volunteerSignUpList = (VolunteerSignUpList) item;
                tv_join_sign_num.setText((volunteerSignUpList.getAttendNum() == null ? 0: volunteerSignUpList.getAttendNum()) + "/"
                        + (volunteerSignUpList.getSignInNum() == null ? 0 :volunteerSignUpList.getSignInNum()));
            }
        }else if(pageType == 16 ||pageType == 17){
            //我借用列表，已借出列表
            setLendOrBorrow(holder,item,pageType == 16);
            // For pages 16 and 17 setLendOrBorrow runs first, with isLend true only for 16;
            // setYuebaView then sets the audio and image visibility for the same MyJoinInfo row.
            setYuebaView(holder,item);
        }else if(pageType == 13 || pageType == 14 || pageType == 15 || pageType == 18 || pageType == 19
                || pageType == 20 || pageType == 21 || pageType == 22 || pageType == 23){
            // These pages share the audio and image handling; setDeleteGone decides from pageType
            // alone whether the delete area shows.
            setDeleteGone(holder,item);
            setYuebaView(holder,item);
        }else if(pageType == 62){
            // Page 62 is bound entirely by setPersonalHomeData, which casts the item to CommExtend
            // without an instanceof check.
            setPersonalHomeData(holder,item);
        }else if(pageType == 43 || pageType == 44 || pageType == 45 || pageType == 46 || pageType == 28
                || pageType == 1 || pageType == 2 || pageType == 32 || pageType == 47 || pageType == 48
                || pageType == 4 || pageType == 51 || pageType == 49 || pageType == 50){
            // 点赞页面
            setPraiseImg(holder,item);
        }
        // This layout check runs independently of the pageType chain above, so a new-friend row is
        // bound here whatever its page code.
        if(layoutResId==R.layout.item_new_friend){
            //根据进度状态显示各种状态
            setNewFriendView(holder,item);
        }

        //积分和提现
        if(layoutResId==R.layout.item_integral || layoutResId==R.layout.item_transaction_details){
            // Both the points layout and the transaction layout get the signed amount from
            // setWalletIntegral.
            setWalletIntegral(holder,item);
        }

        // A second pageType chain, evaluated after the first, so a page code can match one branch
        // in each chain.
        if(pageType == 52){
            //评论回复
            setComment(holder,item);
        }else if(pageType == 33){
            setReport(holder,item);
        }else if(pageType == 32){
            // Page 32 also appears in the praise group of the first chain, so its rows get both
            // the praise icon and this date.
            setAssemblyHall(holder,item);
        }else if(pageType == 42){
            // Activity rows show a start-to-end range such as "2023.05.01-2023.05.03" and a
            // joined/max people count, with null counts shown as 0.
            TextView tv_activity_time = holder.getView(R.id.tv_activity_time);
            TextView tv_people = holder.getView(R.id.tv_people);
            if(item instanceof HomeActiveDetailModel){
                HomeActiveDetailModel homeActiveDetailModel = (HomeActiveDetailModel)item;
                if(tv_activity_time!=null){
                    tv_activity_time.setText(AppUtils.formatDate(homeActiveDetailModel.getActivityStartTime(),"yyyy.MM.dd") +
                            "-" + AppUtils.formatDate(homeActiveDetailModel.getActivityEndTime(),"yyyy.MM.dd"));
                }
                if(tv_people!=null){
                    tv_people.setText((homeActiveDetailModel.getJoinPeopleNum() == null ? 0 : homeActiveDetailModel.getJoinPeopleNum())+ "/"
                            + (homeActiveDetailModel.getMaxPeopleNum() == null ? 0 : homeActiveDetailModel.getMaxPeopleNum()));
                }
            }

        }else if(pageType == 55){
            //显示群主、管理员
            TextView tv_type = holder.getView(R.id.tv_type);
            // Group owner takes precedence over the manager flag; a member who is neither gets an
            // empty, hidden label.
            if(tv_type!=null && item instanceof UserInfoParam){
                UserInfoParam userInfoParam = (UserInfoParam)item;
                if(userInfoParam.isGroupOwner()){
                    tv_type.setText("群主");
                    tv_type.setVisibility(View.VISIBLE);
                }else if(userInfoParam.getIfManage() == 1){
                    tv_type.setText("管理员");
                    tv_type.setVisibility(View.VISIBLE);
                }else{
                    tv_type.setText("");
                    tv_type.setVisibility(View.GONE);
                }
            }
        }

        //群信息与加入按钮
        if(layoutResId==R.layout.item_association_my){
            TextView tv_group_info = holder.getView(R.id.tv_group_info);
            Button btn_join = holder.getView(R.id.btn_join);
            if(item instanceof CommGroupInfo){
                CommGroupInfo commGroupInfo = (CommGroupInfo)item;
                if(tv_group_info!=null){
                    // The group_info string resource is filled with the max member count (0 when
                    // null) and the current nickname, in that order.
                    tv_group_info.setText(String.format(mCustomContext.getResources().getString(R.string.group_info),
                            commGroupInfo.getMaxPeople()==null ? 0 : commGroupInfo.getMaxPeople(),commGroupInfo.getCurrentNickname()));
                }

                if(btn_join!=null){
                    // The join button shows only for groups the user has not joined.
                    if(commGroupInfo.isGroupJoin()){
                        //已加入，则不显示加入按钮
                        btn_join.setVisibility(View.GONE);
                    }else{
                        btn_join.setVisibility(View.VISIBLE);
                    }

                }
            }

        }

        if(pageType == 47 || pageType == 48){
            // Pages 47 and 48 are also in the praise group above, so these rows get the praise
            // icon and up to two reply lines.
            setHelpEachOther(holder,item);
        }

        //小区可见度设置
        TextView tv_village_setting = holder.getView(R.id.tv_village_setting);
        // The visibility label is driven by the numeric commSetting field: 1, 2, 3 and 4 each map
        // to their own label, and any other number leaves the view's current text unchanged.
        if(tv_village_setting != null){
            String visibility ="";
            Object tag = getObjectFieldValueByFieldName("commSetting", item);
            if (tag != null) {
                // The reflected value is converted through its string form, so an Integer field
                // that was null arrives here as 0 and matches none of the branches.
                Integer setting = Integer.parseInt(tag.toString());
                if (setting == null) {
                    visibility = "本小区内";
                    tv_village_setting.setText(visibility);
                }
                if (setting == 1) {
                    visibility = "不限";
                    tv_village_setting.setText(visibility);
                } else if (setting == 2) {
                    visibility = "支持同城";
                    tv_village_setting.setText(visibility);
                } else if (setting == 3) {
                    visibility = "本小区内";
                    tv_village_setting.setText(visibility);
                } else if (setting == 4) {
                    visibility = "本街道内";
                    tv_village_setting.setText(visibility);
                }
            }else{
                // An item without a commSetting value gets an empty label, so a recycled row does
                // not keep old text.
                tv_village_setting.setText("");
            }
        }
    }

    /**
     * 设置是否有点赞功能
     *
     * @param holder
     * @param item
     */
    private void setPraiseImg(BaseViewHolder holder, T item) {
        // isClick marks a row that was just liked: it shows the liked icon and plays a one-second
        // bounce that scales the icon 1 to 1.5 to 1 on both axes. Otherwise the stored praise flag
        // picks the liked or normal icon without animation, and any exception is only printed.
        try {
            GifImageView img_d_praise = holder.getView(R.id.gif_praise);
            if (item instanceof CommExtend) {
                CommExtend commExtend = (CommExtend) item;
                if (img_d_praise != null) {
                    if (commExtend.isClick()) {
                        img_d_praise.setImageResource(R.mipmap.pic_like_praise);
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_d_praise, "scaleX", 1f, 1.5f, 1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_d_praise, "scaleY", 1f, 1.5f, 1f);
                        AnimatorSet animSet = new AnimatorSet();
                        animSet.play(scaleX).with(scaleY);
                        animSet.setDuration(1000);
                        animSet.setInterpolator(new BounceInterpolator());
                        animSet.start();
                    } else {
                        if (commExtend.isPraise()) {
                            img_d_praise.setImageResource(R.mipmap.pic_like_praise);
                        } else {
                            img_d_praise.setImageResource(R.mipmap.pic_like_normal);
                        }
                    }
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }


    /**
     * 删除按钮，默认是隐藏的，有需求时改为可见
     *
     * @param holder
     * @param item
     */
    private void setDeleteGone(BaseViewHolder holder, T item) {
        try {
            // Pages 13, 15, 18, 20 and 22 show the delete area; the other pages routed here (14,
            // 19, 21, 23) hide it. A missing ll_delete view ends in the catch.
            View ll_delete = holder.getView(R.id.ll_delete);
            if (pageType == 15
                    || pageType == 13
                    || pageType == 18
                    || pageType == 20
                    || pageType == 22
            ) {
                ll_delete.setVisibility(View.VISIBLE);
            } else {
                ll_delete.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 音频和图片的显示
     *
     * @param holder
     * @param item
     */
    private void setYuebaView(BaseViewHolder holder, T item) {
        // Casts the item straight to MyJoinInfo, so any other item type or missing view ends in
        // the catch with the print only.
        try {
            ImageView img_url = holder.getView(R.id.img_url);
            CommonSoundItemView commonSoundItemView = (CommonSoundItemView) holder.getView(R.id.pp_sound_item_view_yue_ba);
            MyJoinInfo myJoinInfo = (MyJoinInfo) item;
            // The player is hidden for an empty audio URL, and otherwise it gets a fresh
            // AudioEntity and becomes visible.
            if (TextUtils.isEmpty(myJoinInfo.getAudioUrl())) {
                commonSoundItemView.setVisibility(View.GONE);
            } else {
                AudioEntity bean = new AudioEntity();
                bean.setUrl(myJoinInfo.getAudioUrl());
                commonSoundItemView.setSoundData(bean);
                commonSoundItemView.setVisibility(View.VISIBLE);
            }

            // Only the visibility of the image view is set here, from whether imgUrl is empty; no
            // image is loaded by this method.
            if (TextUtils.isEmpty(myJoinInfo.getImgUrl())) {
                img_url.setVisibility(View.GONE);
            } else {
                img_url.setVisibility(View.VISIBLE);
            }

            // The player click is registered on every successful path, even when the player is
            // hidden.
            holder.addOnClickListener(R.id.pp_sound_item_view_yue_ba);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Shows the friend date as relative time in friend_date, and only when that view exists and
     * the item is a FriendExtend.
     */
    private void setFriendDateView(BaseViewHolder holder, T item) {
        try {
            TextView friend_date = (TextView) holder.getView(R.id.friend_date);
            if (friend_date != null && item instanceof FriendExtend) {
                FriendExtend baseFriend = (FriendExtend) item;
                friend_date.setText(AppUtils.formatTimeAgo(baseFriend.getFriendDate()));
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }



    /**
     * 我借出的，操作状态：同意、拒绝、已归还
     * 我借用的，未归还、已归还
     *
     * @param holder
     * @param item
     */
    private void setLendOrBorrow(BaseViewHolder holder, T item, boolean isLend) {
        // The item must be a MyJoinInfo, and tv_returned and tv_refuse must exist; ll_return,
        // tv_state and tv_show_hint are used without null checks, and any exception is swallowed
        // silently.
        try {
            LinearLayout ll_return = (LinearLayout) holder.getView(R.id.ll_return);
            TextView tv_returned = (TextView) holder.getView(R.id.tv_returned);
            TextView tv_refuse = (TextView) holder.getView(R.id.tv_refuse);

            TextView tv_state = (TextView) holder.getView(R.id.tv_state);
            TextView tv_show_hint = (TextView) holder.getView(R.id.tv_show_hint);
            if (tv_returned != null && tv_refuse != null && item instanceof MyJoinInfo) {
                // All optional controls start hidden so a recycled holder never shows buttons left
                // over from another row's state.
                tv_returned.setVisibility(View.GONE);
                tv_refuse.setVisibility(View.GONE);
                tv_show_hint.setVisibility(View.GONE);
                ll_return.setVisibility(View.GONE);

                MyJoinInfo myJoinInfo = (MyJoinInfo) item;
                // When the returned flag is true the row shows only the returned label and no
                // buttons, whatever borrowState holds.
                Integer borrowState = myJoinInfo.getBorrowState();
            //borrowState不影响returned的判断
                if (myJoinInfo.getReturned() != null && myJoinInfo.getReturned()) {
                    tv_state.setText("已归还");
                } else {
                    ll_return.setVisibility(View.VISIBLE);
                    tv_state.setText("未归还");
                    // borrowState 1 is a pending return request: the lending side (isLend, page
                    // 16) gets a prompt with agree and refuse buttons, and the other side sees a
                    // grey in-progress button.
                    if (borrowState != null && borrowState == 1) {
                        //已申请归还
                        tv_returned.setVisibility(View.VISIBLE);

                        if (isLend) {
                            tv_show_hint.setVisibility(View.VISIBLE);
                            tv_show_hint.setText("对方申请归还，是否同意？");
                            tv_refuse.setVisibility(View.VISIBLE);
                            tv_returned.setText("同意");
                            tv_refuse.setText("拒绝");
                            tv_returned.setBackgroundResource(R.drawable.bg_red_three);
                        } else {
                            tv_returned.setText("申请归还中");
                            tv_returned.setBackgroundResource(R.drawable.bg_gray_three);
                        }
                    } else {
                        // borrowState 3 shows a grey button on both sides, reading as refused for
                        // the lender and as apply again for the borrower.
                        if (borrowState != null && borrowState == 3) {
                            tv_returned.setVisibility(View.VISIBLE);
                            if (isLend) {
                                tv_returned.setText("已拒绝");
                                tv_returned.setBackgroundResource(R.drawable.bg_gray_three);
                            } else {
                                tv_returned.setText("再次申请归还");
                                tv_returned.setBackgroundResource(R.drawable.bg_gray_three);
                            }
                        } else {
                            // borrowState 0 gives a red apply-for-return button to the non-lending
                            // side only; for other cases, including null, tv_returned stays
                            // hidden.
                            if (borrowState != null && borrowState == 0 && !isLend) {
                                tv_returned.setVisibility(View.VISIBLE);
                                tv_returned.setText("申请归还");
                                tv_returned.setBackgroundResource(R.drawable.bg_red_three);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 助人列表（最多两个回复展示）
     *
     * @param holder
     * @param item
     */
    private void setHelpEachOther(BaseViewHolder holder, T item) {
        // All three reply views are hidden first, and only the first two comments are rendered, so
        // a list of five comments shows two lines.
        try {
            LinearLayout ll_reply = (LinearLayout) holder.getView(R.id.ll_reply);
            TextView tv_reply_first = (TextView) holder.getView(R.id.tv_reply_first);
            TextView tv_reply_second = (TextView) holder.getView(R.id.tv_reply_second);
            ll_reply.setVisibility(View.GONE);
            tv_reply_first.setVisibility(View.GONE);
            tv_reply_second.setVisibility(View.GONE);
            if (item instanceof CommExtend) {
                CommExtend commExtend1 = (CommExtend) item;
                List<NicknameCommParam> nicknameCommParams = commExtend1.getCommentContents();
                if (nicknameCommParams != null && nicknameCommParams.size() > 0) {
                    ll_reply.setVisibility(View.VISIBLE);
                    for (int i = 0; i < nicknameCommParams.size(); i++) {
                        NicknameCommParam nicknameCommParam = nicknameCommParams.get(i);
                        String strReply;

                        // Each line reads "user:content", or "user 回复 replyUser:content" when a
                        // reply target is set.
                        strReply = nicknameCommParam.getShowUser() + (
                                TextUtils.isEmpty(nicknameCommParam.getShowReplyUser()) ? "" : " 回复 " + nicknameCommParam.getShowReplyUser()) + ":" + nicknameCommParam.getCommentContent();

                        if (i == 0) {
                            tv_reply_first.setVisibility(View.VISIBLE);
                            tv_reply_first.setText(strReply);
                        } else if (i == 1) {
                            tv_reply_second.setVisibility(View.VISIBLE);
                            tv_reply_second.setText(strReply);
                        }

                    }


                }


            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * 物业报备状态的显示
     *
     * @param holder
     * @param item
     */
    private void setReport(BaseViewHolder holder, T item) {
        // Fills a report row: a solved or pending state button, a multi-image grid, an optional
        // audio player, the poster name and date, and the avatar.
        try {
            LinearLayout ll_img_report = (LinearLayout) holder.getView(R.id.ll_img_report);
            CommonSoundItemView commonSoundItemView = (CommonSoundItemView) holder.getView(R.id.pp_sound_item_view);
            Button btn_state = (Button) holder.getView(R.id.btn_state);
            if (item instanceof CommExtend) {
                CommExtend commExtend = (CommExtend) item;
                if (btn_state != null) {
                    Boolean state = commExtend.getReportHandleState();
                    // Only a reportHandleState of true shows the solved label; null and false both
                    // show pending.
                    if (state != null && state) {
                        btn_state.setText("已解决");
                        btn_state.setBackgroundResource(R.mipmap.btn_gray_ed);
                    } else {
                        btn_state.setText("待解决");
                        btn_state.setBackgroundResource(R.mipmap.btn_red_ing);
                    }

                }
                if (ll_img_report != null) {
                    //报修多图
                    ll_img_report.setVisibility(View.GONE);
                    // The comma-separated fileUrls are laid out by setImgLayout, and the grid is
                    // hidden when the string is empty.
                    if (!TextUtils.isEmpty(commExtend.getFileUrls())) {
                        setImgLayout(holder,ll_img_report, commExtend.getFileUrls().split(","));
                        ll_img_report.setVisibility(View.VISIBLE);
                    } else {
                        ll_img_report.setVisibility(View.GONE);
                    }
                }

                if (commonSoundItemView != null) {
                    commonSoundItemView.setVisibility(View.GONE);

                    //报修的音频
                    if (!TextUtils.isEmpty(commExtend.getAudioUrl())) {
                        AudioEntity bean = new AudioEntity();
                        bean.setUrl(commExtend.getAudioUrl());
                        commonSoundItemView.setSoundData(bean);
                        commonSoundItemView.setVisibility(View.VISIBLE);
                    }
                }

                //发布人名称与时间，匿名时不显示名称
                holder.setText(R.id.title, (commExtend.getAnonymous() == null || commExtend.getAnonymous()) ?
                        "匿名" : commExtend.getShowUser()).setText(R.id.pushDate, DateUtils.formatChineseDate(commExtend.getPushDate()));

                // A null anonymous flag counts as anonymous both for the name above and for the
                // avatar, so neither the real name nor the real photo is shown.
                CircleImageView circleImageView = holder.getView(R.id.imageView);
                Log.e(TAG, "setReport:" + commExtend.getPhotoUrl());
                // An empty photo URL always gets the default head; otherwise the photo is loaded
                // only for non-anonymous posts.
                if(TextUtils.isEmpty(commExtend.getPhotoUrl())){
                    circleImageView.setImageResource(R.mipmap.pic_heads_def);
                }else{
                    if(commExtend.getAnonymous() == null || commExtend.getAnonymous()){
                        circleImageView.setImageResource(R.mipmap.pic_heads_def);
                    }else{
                        ImageLoaderUtil.displayImage2(mContext,commExtend.getPhotoUrl(),circleImageView);
                    }
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * 集合中心的时间显示
     *
     * @param holder
     * @param item
     */
    private void setAssemblyHall(BaseViewHolder holder, T item) {
        // Shows the push date of CommExtend rows as yyyy.MM.dd when the layout has tv_date; other
        // items are left untouched.
        try {
            if (item instanceof CommExtend) {
                CommExtend commExtend = (CommExtend) item;
                TextView tv_date = (TextView) holder.getView(R.id.tv_date);
                if (tv_date != null) {
                    tv_date.setText(AppUtils.formatDate(commExtend.getPushDate(), "yyyy.MM.dd"));
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Looks up a field declared on the object's class, then on its direct superclass only, and
     * returns its value cast to String. Any failure, including a missing field or a non-String
     * value, returns an empty string.
     */
    private String getFieldValueByFieldName(String fieldName, Object object) {
        try {
            //根据字段名得到字段对象
            Field field = null;
            try {
                field = object.getClass().getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                try {
                    field = object.getClass().getSuperclass().getDeclaredField(fieldName);
                } catch (NoSuchFieldException ex) {
                   ex.printStackTrace();
                }
            }

            //设置对象的访问权限，保证对private的属性的访问
            field.setAccessible(true);
            return (String) field.get(object);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the field's value only when its declared type is exactly java.util.Date, null for
     * any other type. The same class-then-superclass lookup applies, and every exception,
     * including a missing field, also gives null.
     */
    private Date getDateFieldByFieldName(String fieldName, Object object) {
        try {
            //根据字段名得到字段对象
            Field field = null;
            try {
                field = object.getClass().getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                try {
                    field = object.getClass().getSuperclass().getDeclaredField(fieldName);
                } catch (NoSuchFieldException ex) {
                   ex.printStackTrace();
                }
            }
            //设置对象的访问权限，保证对private的属性的访问
            field.setAccessible(true);
            if (field.getGenericType().toString().equals("class java.util.Date")) {
                return (Date) field.get(object);
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The reflective reader used by convert: it searches the class and then the direct superclass,
     * and returns "-" when neither declares the field.
     */
    private Object getObjectFieldValueByFieldName(String fieldName, Object object) {
        Field field = null;
        try {
            //本类中找不到字段时，从父类中获取
            try {
                field = object.getClass().getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                try {
                    field = object.getClass().getSuperclass().getDeclaredField(fieldName);
                } catch (NoSuchFieldException ex) {
                   ex.printStackTrace();
                }
            }
            if (field == null) {
                return "-";
            }


            //设置对象的访问权限，保证对private的属性的访问
            field.setAccessible(true);

            field.setAccessible(true);

            // Type dispatch compares the generic type's string form, so only the exact boxed
            // String, Integer, Double and Boolean classes, primitive boolean and Date are matched;
            // everything else, including primitive int, falls to the raw value at the end.
            if (field.getGenericType().toString().equals("class java.lang.String")) {
                return field.get(object);
            } else if (field.getGenericType().toString().equals("class java.lang.Integer")) {
                // Null Integer and Double values become 0 and 0.0 so the text binding shows a
                // number instead of the dash.
                if(field.get(object) == null){
                    return 0;
                }
                return field.get(object);
            } else if (field.getGenericType().toString().equals("class java.lang.Double")) {
                if(field.get(object) == null){
                    return 0.0;
                }
                return field.get(object);
            } else if (field.getGenericType().toString().equals("class java.lang.Boolean") || field.getGenericType().toString().equals("boolean")) {
                // Boolean fields are read through a public no-argument method named exactly like
                // the field, e.g. field click calls click(); without such a method the
                // NoSuchMethodException path returns "-".
                Method m = (Method) object.getClass().getMethod(field.getName());
                return (Boolean) (m.invoke(object));
            } else if (field.getGenericType().toString().equals("class java.util.Date")) {
                Date object1 = (Date) field.get(object);
                // Dates are turned into display strings here: pages 49, 50, 51 and 4 get yy-MM-dd,
                // e.g. "23-05-01", and all other pages get AppUtils.formatTimeAgo.
                if (pageType == 49 || pageType == 50
                        || pageType == 51 || pageType == 4) {
                    return AppUtils.formatDate(object1, "yy-MM-dd");
                }
                return AppUtils.formatTimeAgo(object1);
            } else {
                return field.get(object);
            }

        } catch (NoSuchMethodException e) {
           e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
           e.printStackTrace();
        }

        // Reached only after a reflection exception was printed, so callers see the same "-" as
        // for a missing field.
        return "-";

    }

    /**
     * 新的朋友，根据进度状态显示
     * @param holder
     * @param item
     */
    private void setNewFriendView(BaseViewHolder holder, T item){
        // The operate buttons are hidden up front and shown only for progress state 5, so recycled
        // rows never keep stale agree or refuse buttons.
        try{
            LinearLayout ll_operate = (LinearLayout) holder.getView(R.id.ll_operate);
            ll_operate.setVisibility(View.GONE);
            if (item instanceof NewsNotice) {
                NewsNotice newsNotice = (NewsNotice) item;
                Integer state = newsNotice.getNoticeProgress();
                TextView tv_friend = (TextView) holder.getView(R.id.tv_friend);
                TextView tv_extra_content = (TextView) holder.getView(R.id.tv_extra_content);
                // The extra-content line shows for any non-null notice type other than 1.
                if(newsNotice.getNoticeType() !=null && newsNotice.getNoticeType() !=1 ){
                    tv_extra_content.setVisibility(View.VISIBLE);
                }else{
                    tv_extra_content.setVisibility(View.GONE);
                }
                tv_friend.setVisibility(View.VISIBLE);
                // Progress 5 swaps the status label for the operate buttons, 4, 3 and 2 each get
                // their own label, and any other value reads as already added.
                if(state == 5){
                    ll_operate.setVisibility(View.VISIBLE);
                    tv_friend.setVisibility(View.GONE);
                }else if(state == 4){
                    tv_friend.setText("等待对方验证");
                }else if(state == 3){
                    tv_friend.setText("对方已拒绝");
                } else if(state == 2){
                    tv_friend.setText("已拒绝");
                } else{
                    tv_friend.setText("已添加");
                }

            }
            // Agree and disagree clicks are registered whatever the item type, so the hosting page
            // receives them through the adapter's child-click callback.
            holder.addOnClickListener(R.id.btn_agree);
            holder.addOnClickListener(R.id.btn_disagree);
        }catch (Exception e){
           e.printStackTrace();
        }

    }

    /**
     * Builds the comment text for page 52 rows whose item is a CommentExtend.
     */
    private void setComment(BaseViewHolder holder, T item) {
        try {
            if (item instanceof CommentExtend) {
                CommentExtend commentExtend = (CommentExtend) item;
                TextView tv_comment = (TextView) holder.getView(R.id.tv_comment);
                //showUser 回复 showReplyUser
                String showUser = commentExtend.getShowUser();
                String showReplyUser = commentExtend.getShowReplyUser();
                String commentContent = commentExtend.getCommentContent();
                // Without a reply target the raw content (empty when null) goes through
                // Html.fromHtml, so any markup in the comment is interpreted too.
                if(TextUtils.isEmpty(showReplyUser)){
                    if(TextUtils.isEmpty(commentContent)){
                        commentContent = "";
                    }
                }else{
                    // With a reply target the text becomes HTML in which both names are coloured
                    // #FF603F and the reply word and content are #333333, e.g. "A回复B:hi".
                    commentContent ="<font color='#FF603F'>" + (TextUtils.isEmpty(showUser) ? "" : showUser)
                            +"</font><font  color='#333333'>回复</font><font  color='#FF603F'>" + ( TextUtils.isEmpty(showReplyUser) ? "" : showReplyUser)
                            + "</font><font  color='#333333'>:"+ (commentContent == null ? "" : commentContent.toString()) + "</font>";
                }

                tv_comment.setText(Html.fromHtml(commentContent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the amount with a sign taken from the record type: type 2 shows "+value", any other
     * type shows "-value".
     */
    private void setWalletIntegral(BaseViewHolder holder, T item) {
        try {
            if (item instanceof RecordWalletIntegral) {
                RecordWalletIntegral recordWalletIntegral = (RecordWalletIntegral) item;
                TextView tv_value = (TextView) holder.getView(R.id.tv_value);
                if(recordWalletIntegral.getRecordType() == 2){
                    tv_value.setText("+" + recordWalletIntegral.getValue());
                }else{
                    tv_value.setText("-" + recordWalletIntegral.getValue());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param llImg
     * @param fileUrls
     * 根据页面类型区分图片显示的宽度
     */
    protected void setImgLayout(BaseViewHolder holder, LinearLayout llImg, String[] fileUrls) {
        // Width type passed to ScreenUtils2.getItemWidth: 1 for page 52, 2 for page 11, 0
        // otherwise.
        int type = 0;
        if (pageType == 52) {
            type = 1;
        } else if (pageType == 11) {
            type = 2;
        }

        // Old image views are removed first because the container is reused across recycled rows.
        llImg.removeAllViews();
        llImg.setVisibility(View.VISIBLE);
        int columCount = 3;
        if (fileUrls == null || fileUrls.length == 0) {
            llImg.setVisibility(View.GONE);
            return;
        }

        // A single image gets one row: the detail-comment layout uses an inflated rounded view of
        // item width by dp_70. Otherwise a plain ImageView is sized compact by dp_86 for reports,
        // item width by dp_70 for my-space, and square for the rest.
        if (fileUrls.length == 1) {
            LinearLayout rowLL = new LinearLayout(mCustomContext);
            rowLL.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLL.setLayoutParams(rowLP);

            if (layoutResId == R.layout.item_comm_list_detail_comment) {
                RoundImageView imageView = (RoundImageView) LayoutInflater.
                        from(mCustomContext).inflate(R.layout.item_round_img, null);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ScreenUtils2.getItemWidth(mCustomContext, type),
                        (int) mCustomContext.getResources().getDimension(R.dimen.dp_70)));
                ImageLoaderUtil.displayImage2(mContext,fileUrls[0], imageView);
                imageView.setTag(fileUrls);
                // The view id is the image's index in the array, and the full URL array is stored
                // as its tag, so a tap can tell which picture it was and see the whole set.
                imageView.setId(0);
                holder.addOnClickListener(imageView.getId());
                setImgOnclickListener(imageView, fileUrls,0);
                rowLL.addView(imageView);
            }else{
                ImageView imageView = new ImageView(mCustomContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (layoutResId == R.layout.item_report) {
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            ScreenUtils2.getCompactItemWidth(mCustomContext),
                            (int) mCustomContext.getResources().getDimension(R.dimen.dp_86)));
                } else if (layoutResId == R.layout.item_my_space ) {
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            ScreenUtils2.getItemWidth(mCustomContext, type),
                            (int) mCustomContext.getResources().getDimension(R.dimen.dp_70)));
                }else {
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            ScreenUtils2.getItemWidth(mCustomContext, type),
                            ScreenUtils2.getItemWidth(mCustomContext, type)));
                }

                ImageLoaderUtil.displayImage2(mContext,fileUrls[0], imageView);
                imageView.setTag(fileUrls);
                imageView.setId(0);
                holder.addOnClickListener(imageView.getId());
                setImgOnclickListener(imageView, fileUrls,0);
                rowLL.addView(imageView);
            }

            llImg.addView(rowLL);
        } else {
            // Multiple images form a grid of three columns, e.g. four URLs give ceil(4/3) = 2
            // rows.
            int rowCount = (int) Math.ceil(fileUrls.length * 1.0 / columCount);
            for (int i = 0; i < rowCount; i++) {
                //每一行
                LinearLayout rowLL = new LinearLayout(mCustomContext);
                rowLL.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rows after the first get a dp_10 top margin so the rows are spaced apart.
                if (i != 0) {
                    rowLP.setMargins(0, (int) mCustomContext.getResources().getDimension(R.dimen.dp_10),
                            0, 0);
                }
                rowLL.setLayoutParams(rowLP);
                for (int j = 0; j < columCount; j++) {
                    //每一列
                    LinearLayout.LayoutParams lp;
                    if (layoutResId == R.layout.item_report) {
                        lp = new LinearLayout.LayoutParams(ScreenUtils2.getCompactItemWidth(mCustomContext),
                                (int) mCustomContext.getResources().getDimension(R.dimen.dp_86));
                    }  else if (layoutResId == R.layout.item_comm_list_detail_comment ||
                            layoutResId == R.layout.item_my_space) {
                        //medium图的时候
                        lp = new LinearLayout.LayoutParams(
                                ScreenUtils2.getItemWidth(mCustomContext, type),
                                (int) mCustomContext.getResources().getDimension(R.dimen.dp_70));
                    }else {
                        lp = new LinearLayout.LayoutParams(ScreenUtils2.getItemWidth(mCustomContext, type),
                                ScreenUtils2.getItemWidth(mCustomContext, type));
                    }

                    // Every column except the last gets a right margin, dp_25 for report rows and
                    // dp_10 for others.
                    if (j != columCount - 1) {
                        if (layoutResId == R.layout.item_report) {
                            lp.setMargins(0, 0, (int) mCustomContext.getResources().getDimension(R.dimen.dp_25), 0);
                        }else{
                            lp.setMargins(0, 0, (int) mCustomContext.getResources().getDimension(R.dimen.dp_10), 0);
                        }
                    }
                    // Index into the URL array; cells past the end are built but never added, so
                    // four URLs give rows of three and one.
                    int position = i * columCount + j;
                    if (layoutResId == R.layout.item_comm_list_detail_comment) {
                        RoundImageView imageView = (RoundImageView) LayoutInflater.
                                from(mCustomContext).inflate(R.layout.item_round_img, null);
                        imageView.setLayoutParams(lp);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (position < fileUrls.length) {
                            // An empty entry, such as one produced by "a.jpg,,b.jpg", shows the
                            // placeholder colour but still opens the viewer at its index.
                            if (!TextUtils.isEmpty(fileUrls[position])) {
                                ImageLoaderUtil.displayImage2(mContext,fileUrls[position], imageView);
                            } else {
                                imageView.setImageResource(R.color.no_img_default);
                            }
                            imageView.setTag(fileUrls);
                            imageView.setId(position);
                            holder.addOnClickListener(imageView.getId());
                            setImgOnclickListener(imageView, fileUrls,position);
                            rowLL.addView(imageView);
                        }
                    } else {
                        ImageView imageView = new ImageView(mCustomContext);
                        imageView.setLayoutParams(lp);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (position < fileUrls.length) {
                            if (!TextUtils.isEmpty(fileUrls[position])) {
                                ImageLoaderUtil.displayImage2(mContext,fileUrls[position], imageView);
                            } else {
                                imageView.setImageResource(R.color.no_img_default);
                            }
                            imageView.setTag(fileUrls);
                            imageView.setId(position);
                            holder.addOnClickListener(imageView.getId());
                            setImgOnclickListener(imageView, fileUrls,position);
                            rowLL.addView(imageView);
                        }
                    }
                }

                llImg.addView(rowLL);

            }


        }

    }

    /**
     * Opens PictureViewSeeActivity with the whole URL array under "PICTURES" and the tapped
     * position under "INDEX", so the viewer can start on that picture.
     */
    private void setImgOnclickListener(final ImageView imageView, final String[] fileUrls, final int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(mContext, PictureViewSeeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PICTURES",fileUrls);
                    intent.putExtras(bundle);
                    intent.putExtra("INDEX",index);
                    mContext.startActivity(intent);

            }
        });
         }

    /**
     * 个人主页
     * @param holder
     * @param item
     */
    @SuppressLint("SetTextI18n")
    private void setPersonalHomeData(BaseViewHolder holder, T item) {
        // No try/catch here: the item is cast straight to CommExtend and the views are used
        // without null checks, so page 62 rows must use a layout that has all of them.
        ImageView img_url = (ImageView) holder.getView(R.id.img_url);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_share_state = (TextView) holder.getView(R.id.tv_share_state);
        LinearLayout ll_see = (LinearLayout) holder.getView(R.id.ll_see);
        CommExtend commExtend = (CommExtend) item;
        CommonSoundItemView commonSoundItemView = (CommonSoundItemView) holder.getView(R.id.pp_sound_item_view_yue_ba);
        if (TextUtils.isEmpty(commExtend.getAudioUrl())) {
            commonSoundItemView.setVisibility(View.GONE);
        } else {
            AudioEntity bean = new AudioEntity();
            bean.setUrl(commExtend.getAudioUrl());
            commonSoundItemView.setSoundData(bean);
            commonSoundItemView.setVisibility(View.VISIBLE);
        }
        // The preview image starts hidden and shows the first comma-separated URL only when that
        // URL is non-empty.
        img_url.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(commExtend.getFileUrls())) {
            String[] fileUrls = commExtend.getFileUrls().split(",");
            if(fileUrls!=null && fileUrls.length>0 && !TextUtils.isEmpty(fileUrls[0])){
                ImageLoaderUtil.displayImage2(mContext,fileUrls[0], img_url);
                img_url.setVisibility(View.VISIBLE);
            }
        }

        // A null valuation is written back to the model as 0.0, so the item itself is changed by
        // binding.
        if(commExtend.getValuation() == null){
            commExtend.setValuation(0.0);
        }

        // A zero valuation hides the price; otherwise it shows as "¥ " plus the double, e.g. "¥
        // 12.5".
        if (commExtend.getValuation() == 0) {
            tv_money.setVisibility(View.GONE);
            tv_money.setText("");
        } else {
            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText("¥ " + commExtend.getValuation());
        }

        tv_share_state.setVisibility(View.GONE);
        ll_see.setVisibility(View.VISIBLE);
        // Only items with pushType 1 and dataType 0 show a share label: shareState 0 reads as
        // borrowable, any other non-null value as lent out, and in both cases ll_see is hidden. A
        // null shareState leaves the label hidden.
        if ((commExtend.getPushType() != null && commExtend.getPushType() ==1) &&
                (commExtend.getDataType()!=null && commExtend.getDataType() == 0)) {
            //可借用模块
            if(commExtend.getShareState() == null){
                tv_share_state.setVisibility(View.GONE);
            }else if (commExtend.getShareState() == 0) {
                tv_share_state.setVisibility(View.VISIBLE);
                ll_see.setVisibility(View.GONE);
                tv_share_state.setText("可借用");
            } else {
                ll_see.setVisibility(View.GONE);
                tv_share_state.setVisibility(View.VISIBLE);
                tv_share_state.setText("已借出");
            }
        }

        // The yue-ba player click is registered even when the player was hidden for an empty audio
        // URL.
        holder.addOnClickListener(R.id.pp_sound_item_view_yue_ba);
    }

}
