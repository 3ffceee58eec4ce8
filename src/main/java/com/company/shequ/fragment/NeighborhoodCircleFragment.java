/*
 * Shows a pull-to-refresh list of posts that loads 10 posts per page. Above the posts sits a
 * horizontal header strip of the user's circles, which ends in an add entry. loadData fetches the
 * circles and reloads page 1. The load-more callback raises pageIndex and appends the next page,
 * while pull-to-refresh and the "deleteGroup" local broadcast reset pageIndex to 1 and call
 * loadData. Child-view clicks on a post open a profile, play audio, start a private chat, open
 * comments, toggle a like with an immediate local update, or open a circle once real-name status
 * is confirmed.
 */
package com.company.shequ.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.company.shequ.R;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.PersonalHomeActivity;
import com.company.shequ.activity.circle.CircleDetailsActivity;
import com.company.shequ.activity.circle.NewCircleActivity;
import com.company.shequ.activity.villagecommunity.VillageCommunityAdapter;
import com.company.shequ.adapter.NeighborhoodCircleAdapter;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.LChatOwner;
import com.company.shequ.model.NeighborhoodCircleBean;
import com.company.shequ.model.VillageCommunityBean;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.TipPopupHelper;
import com.company.shequ.util.DensityUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import pl.droidsonroids.gif.GifImageView;

public class NeighborhoodCircleFragment extends BaseHttpFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NeighborhoodCircleAdapter neighborhoodAdapter;
    private VillageCommunityAdapter myCircleAdapter;

    /**
     * The 1-based page sent to the server. It is shared by load-more, refresh and the broadcast
     * handler, and loadPage also uses it to decide whether more pages exist.
     */
    private int pageIndex = 1;

    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered under the key "deleteGroup", and onDestroy unregisters that
        // same key. Each broadcast resets paging to 1 and reloads the circles and the first page.
        LocalBroadcastHelper.getInstance(getHostActivity()).register("deleteGroup", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pageIndex = 1;
                loadData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("deleteGroup");
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView(View mView) {
        refreshLayout = mView.findViewById(R.id.swipeLayout);
        recyclerView = mView.findViewById(R.id.recyclerView);

        // A tap on a post row opens its detail screen using the post id and push type. The catch
        // covers a bad cast or a null item at that position.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    NeighborhoodCircleBean bean = (NeighborhoodCircleBean) adapter.getItem(position);
                    Intent intent = new Intent(getContext(), CommListDetailActivity.class);
                    intent.putExtra("M_ID", bean.getInfomationPushId());
                    intent.putExtra("M_PUSH_TYPE", bean.getPushType());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        neighborhoodAdapter = new NeighborhoodCircleAdapter(null);
        // Lets the header strip show together with the empty view when there are no posts, so the
        // circles stay reachable.
        neighborhoodAdapter.setHeaderAndEmpty(true);
        neighborhoodAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    NeighborhoodCircleBean bean = (NeighborhoodCircleBean) adapter.getItem(position);
                    if (view.getId() == R.id.c_img_user_portrait) {
                        // Profile navigation is skipped when the post author matches the userId
                        // stored in preferences, which defaults to 0.
                        if (bean.getUserId() != SpUtils.getLong(getHostActivity(), "userId", 0L)) {
                            Intent intent = new Intent(getContext(), PersonalHomeActivity.class);
                            intent.putExtra("M_ID", bean.getUserId());
                            startActivity(intent);
                        }
                    } else if (view.getId() == R.id.pp_sound_item_view) {
                        if (view instanceof CommonSoundItemView) {
                            ((CommonSoundItemView) view).playOrPause();
                        }
                    } else if (view.getId() == R.id.ll_chat) {
                        startChat(bean);
                    } else if (view.getId() == R.id.ll_comment) {
                        Intent intent = new Intent(getContext(), CommListDetailActivity.class);
                        intent.putExtra("M_TITLE", bean.getPushTitle());
                        intent.putExtra("M_ID", bean.getInfomationPushId());
                        intent.putExtra("M_PUSH_TYPE", bean.getPushType());
                        intent.putExtra("M_COMMENT", true);
                        startActivity(intent);
                    } else if (view.getId() == R.id.ll_praise) {

                        // Both views are looked up inside the tapped like container, so only this
                        // row's icon and count change.
                        GifImageView img_praise = view.findViewById(R.id.gif_praise);
                        TextView tv_praise_num = view.findViewById(R.id.tv_praise_num);
                        // The count and icon change locally before the request is sent, and the
                        // flag is flipped before the request, so the request's type carries the
                        // new state (false after un-liking). Example: a count of 3 becomes 2, and
                        // a null or 0 count stays 0.
                        if (bean.isHavePraise()) {
                            bean.setPraiseCount(bean.getPraiseCount() == null || bean.getPraiseCount() == 0 ? 0 : (bean.getPraiseCount() - 1));
                            tv_praise_num.setText("" + bean.getPraiseCount());
                            img_praise.setImageResource(R.mipmap.pic_like_normal);
                            bean.setHavePraise(!bean.isHavePraise());
                            //更新赞
                            OkGo.<ResultJson<String>>post("https://api.community.example/api/praise/praiseOrCancel?informationId=" + bean.getInfomationPushId() + "&type=" + bean.isHavePraise())
                                    .execute(new JsonResponseCallback<ResultJson<String>>() {
                                        @Override
                                        public void handleSuccess(ResultJson<String> responseBean) {
                                            responseBean.getData();
                                        }
                                    });
                        } else {
                            // A null or 0 count becomes 1, and a count of 4 becomes 5.
                            bean.setPraiseCount(bean.getPraiseCount() == null || bean.getPraiseCount() == 0 ? 1 : (bean.getPraiseCount() + 1));
                            tv_praise_num.setText("" + bean.getPraiseCount());
                            img_praise.setImageResource(R.mipmap.pic_like_praise);
                            // Scales the icon from 1.0 to 1.5 and back on both axes together, over
                            // 1000 ms with a bounce.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(img_praise, "scaleX", 1.0f, 1.5f, 1.0f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(img_praise, "scaleY", 1.0f, 1.5f, 1.0f);
                            AnimatorSet set = new AnimatorSet();
                            set.play(anim).with(anim2);
                            set.setDuration(1000);
                            //设置动画
                            set.setInterpolator(new BounceInterpolator());
                            set.start();
                            bean.setHavePraise(!bean.isHavePraise());

                            new TipPopupHelper().showPopup(getHostActivity(), view);

                            //更新赞
                            OkGo.<ResultJson<String>>post("https://api.community.example/api/praise/praiseOrCancel?informationId=" + bean.getInfomationPushId() + "&type=" + bean.isHavePraise())
                                    .execute(new JsonResponseCallback<ResultJson<String>>() {
                                        @Override
                                        public void handleSuccess(ResultJson<String> responseBean) {
                                            responseBean.getData();
                                        }
                                    });
                        }


                    } else if (view.getId() == R.id.constraninLayout) {
                        // When CommApplication.code is -1 it is filled once from the
                        // "districtAudit" preference (default 0). Only a value of 1 lets the user
                        // open the circle, and any other value shows a toast and returns.
                        if (CommApplication.code == -1){
                            CommApplication.code = com.company.shequ.util.SpUtils.getInt(getHostActivity(),"districtAudit",0);
                        }
                        if (CommApplication.code != 1){
                            ToastUtil.showToast(getHostActivity(),"请先实名认证！");
                            return;
                        }
                        startActivity((new Intent(getHostActivity(), CircleDetailsActivity.class)).putExtra("circleId", bean.getCircleId()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        // Adapter for the horizontal circle strip built below, which is used as the list header.
        myCircleAdapter = new VillageCommunityAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging at 1 so that loadData's loadPage(true) replaces the list instead
                // of appending to it.
                pageIndex = 1;
                loadData();
            }
        });
        recyclerView.setAdapter(neighborhoodAdapter);

        RecyclerView myCircleView = new RecyclerView(getHostActivity());
        myCircleView.setBackgroundColor(Color.parseColor("#FFF4F4F4"));
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Leaves a 10dp gap below the circle strip.
        lp.setMargins(0, 0, 0, DensityUtil.dp2px(getHostActivity(), 10));
        myCircleView.setLayoutParams(lp);
        myCircleView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false));
        myCircleView.setAdapter(myCircleAdapter);
        // The same strip view is passed into the empty view factory.
        neighborhoodAdapter.setEmptyView(EmptyViewFactory.createEmptyView(getHostActivity(), myCircleView));

        myCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (CommApplication.code == -1){
                    CommApplication.code = com.company.shequ.util.SpUtils.getInt(getHostActivity(),"districtAudit",0);
                }
                if (CommApplication.code != 1){
                    ToastUtil.showToast(getHostActivity(),"请先实名认证！");
                    return;
                }
                // The last item is always the "+" entry that loadData appends, so tapping it opens
                // circle creation. Any other position opens that circle's details, with the id
                // passed as a string.
                if (position == adapter.getData().size()-1){
                    startActivity((new Intent(getHostActivity(), NewCircleActivity.class)));
                } else {
                    VillageCommunityBean val = (VillageCommunityBean) adapter.getData().get(position);
                    startActivity((new Intent(getHostActivity(), CircleDetailsActivity.class)).putExtra("circleId", val.getCircleId()+""));
                }
            }
        });

        neighborhoodAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, and loadPage(false) then appends the new
                // rows.
                pageIndex++;
                loadPage(false);
            }
        }, recyclerView);

        neighborhoodAdapter.setHeaderView(myCircleView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // Fetches the user's circles for the header. The refresh spinner is stopped both on
        // success and in onFinish.
        OkGo.<ResultListJson<VillageCommunityBean>>get("https://api.community.example/newapi/api/circle/queryMyCircle")
                .execute(new JsonResponseCallback<ResultListJson<VillageCommunityBean>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<VillageCommunityBean> responseBean) {
                        refreshLayout.setRefreshing(false);
                        // Adds a placeholder with title "+" at the end of the returned list, which
                        // is what makes the last position the add entry. This needs getData() to
                        // return a mutable, non-null list.
                        VillageCommunityBean v = new VillageCommunityBean();
                        v.setTitle("+");
                        responseBean.getData().add(v);
                        myCircleAdapter.setNewData(responseBean.getData());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.setRefreshing(false);
                    }
                });
        // Runs right after the circle request is queued, without waiting for it. Passing true
        // makes loadPage replace the adapter data.
        loadPage(true);
    }

    /**
     * isLoadMore true replaces the rows and false appends them. Only loadData passes true, and
     * only the load-more callback passes false.
     */
    private void loadPage(boolean isLoadMore) {
       GetRequest request = OkGo.get("https://api.community.example/newapi/api/circle/signPage")
                .params("page", pageIndex)
                .params("limit", 10);

             request .execute(new JsonResponseCallback<ResponseListJson<NeighborhoodCircleBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<NeighborhoodCircleBean> responseBean) {
                        List<NeighborhoodCircleBean> rows = responseBean.getList();
                        if (isLoadMore) {
                            neighborhoodAdapter.setNewData(rows);
                        } else {
                            neighborhoodAdapter.addData(rows);
                        }

                        // Stops load-more once the pages fetched so far cover the total. Example:
                        // with a total of 25, page 2 covers 20 and allows more, while page 3
                        // covers 30 and ends.
                        if (responseBean.getTotal() <= pageIndex * 10) {
                            neighborhoodAdapter.loadMoreEnd();
                        } else {
                            neighborhoodAdapter.loadMoreComplete();
                        }
                    }

                });
    }

    protected void startChat(NeighborhoodCircleBean bean) {
        // Puts the author's id, name and avatar (null when there is no photo URL) into the chat
        // library's user cache, so the conversation can show them.
        UserInfo userInfo = new UserInfo(bean.getUserId() + "", bean.getShowUser(), TextUtils.isEmpty(bean.getPhotoUrl())?null:Uri.parse(bean.getPhotoUrl()));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        LChatOwner from = new LChatOwner();
        from.setInformationId(bean.getInfomationPushId());
        // Falls back to the post content when the title is empty.
        from.setName(TextUtils.isEmpty(bean.getPushTitle()) ? bean.getPushContent() : bean.getPushTitle());
        from.setShowUser(bean.getShowUser());
        String imgArray = "";
        if (!TextUtils.isEmpty(bean.getFileUrls())) {
            // Keeps only the first of the comma-separated file URLs. For example, "a.jpg,b.jpg"
            // gives "a.jpg", and an empty field leaves "".
            String[] imgs = bean.getFileUrls().split(",");
            if (imgs.length > 0) {
                imgArray = imgs[0];
            }
        }

        if (!TextUtils.isEmpty(bean.getPhotoUrl())) {
            from.setImgUrl(bean.getPhotoUrl());
        }
        from.setImgUrl(imgArray);

        from.setShareState(bean.getShareState());
        from.setPushType(bean.getPushType());
        from.setDataType(bean.getDataType());
        Bundle bundle = new Bundle();
        // The post summary goes to the conversation in the bundle under "INFO_OWNER". The chat
        // target is the author's id as a string.
        bundle.putSerializable("INFO_OWNER", from);
        RongIM.getInstance().startConversation(getHostActivity(), Conversation.ConversationType.PRIVATE, bean.getUserId() + "", bean.getShowUser(), bundle);
    }
}
