/*
 * Shows one event's details in a list header and its comments as a paged list below. The event id,
 * title and cover image URL arrive as intent extras. The id is used for the detail, comment, join
 * and comment-save requests. The detail request fills the header via showActivity and enables or
 * disables sign-up depending on whether the event has ended. Comments page ten at a time with the
 * same refresh and load-more scheme as the events list. Posting a comment goes through
 * CommentDialog2 and then reloads the list.
 */
package com.company.shequ.activity.launchevent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter2.TextCallback;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.LaunchEventBean;
import com.company.shequ.model.LaunchEventInfoBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.view.AutoWidthImageView;
import com.company.shequ.view.CommentDialog2;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.wangshy.DateUtils;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchEventInfoActivity extends BaseActivity {

    /**
     * The inflated root is kept so showCommentDialog can hand it to CommentDialog2.
     */
    private View rootView;
    private AutoWidthImageView coverImage;
    private TextView titleView, timeView, addressView, contentView, showMoreView, signUpView, commentButton;
    private ImageView shadowView;
    private LinearLayout contentLayout;
    private CommentDialog2 commentDialog;
    private LaunchEventInfoAdapter commentAdapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Static, so the expand/collapse label persists across instances of this screen, not per
     * instance.
     */
    private static String expandTag = "";
    /**
     * 1-based page of comments most recently requested; refresh resets it, load-more increments it
     * and a failed load-more rolls it back.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_launch_event_info, null);
        setContentView(rootView);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new LaunchEventInfoAdapter(null);
        recyclerView.setAdapter(commentAdapter);
        signUpView = (TextView) findViewById(R.id.toSignUpView);
        commentButton = (TextView) findViewById(R.id.commentsView);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadComments(true);
            }
        });
        // The event details live in an adapter header so they scroll together with the comments.
        // Their views are therefore found on headView, not on the activity layout.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_hander_commlist_layout, null);
        commentAdapter.setHeaderView(headView);
        coverImage = (AutoWidthImageView) headView.findViewById(R.id.img_url);
        titleView = (TextView) headView.findViewById(R.id.tv_title);
        timeView = (TextView) headView.findViewById(R.id.tv_active_time);
        addressView = (TextView) headView.findViewById(R.id.tv_address);
        contentLayout = (LinearLayout) headView.findViewById(R.id.layoutView);
        contentView = (TextView) headView.findViewById(R.id.tv_content);
        shadowView = (ImageView) headView.findViewById(R.id.img_shadow);
        showMoreView = (TextView) headView.findViewById(R.id.tv_content_show_more);

        // Listeners are attached before the detail request returns; showActivity later overrides
        // sign-up clickability once the end time is known.
        bindClickListeners();
        loadActivityInfo();
        setTitleText(getIntent().getStringExtra("title"));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this,2));
        loadComments(true);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadComments(false);
            }
        }, recyclerView);
        // The cover is drawn from the URL passed in by the list screen, so it appears before the
        // detail request completes.
        ImageLoaderUtil.displayImage2(context, getIntent().getStringExtra("imageUrl"), coverImage);

    }

    private void bindClickListeners() {
        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The join body is built by concatenation, placing the id extra unquoted so it is
                // sent as a JSON number. Success only shows a popup; the button state is not
                // changed.
                OkGo.<ResultJson<Object>>post("https://api.neighborhood.example/newapi//api/activity/join").upJson("{\"activityId\": " + getIntent().getStringExtra("") + "}")
                        .execute(new JsonResponseCallback<ResultJson<Object>>(true, LaunchEventInfoActivity.this) {
                            @Override
                            public void handleSuccess(ResultJson<Object> objectResultJson) {

                                showPopupDialog((ConfirmDialog.ConfirmListener) null)
                                        .setContent("")
                                        .setBackgroundRes(R.mipmap.background_pop)
                                        .show();
                            }
                        });
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Long.valueOf throws NumberFormatException if the id extra is missing or not
                // numeric.
                showCommentDialog(Long.valueOf(getIntent().getStringExtra("")));
            }
        });
    }

    private void loadActivityInfo() {
        // The event id is appended as a path segment; the returned bean goes straight to
        // showActivity on success.
        OkGo.<ResultJson<LaunchEventBean>>get("https://api.neighborhood.example/newapi/api/activity/info/" + getIntent().getStringExtra(""))
                .execute(new JsonResponseCallback<ResultJson<LaunchEventBean>>() {
                    @Override
                    public void handleSuccess(ResultJson<LaunchEventBean> objectResultJson) {
                        showActivity(objectResultJson.getData());
                    }
                });
    }

    /**
     * Requests ten comments of the current page for this event. A refresh replaces the adapter
     * data and stops the spinner; otherwise the results are appended.
     */
    private void loadComments(final boolean refresh) {
        OkGo.<ResponseListJson<LaunchEventInfoBean>>get("https://api.neighborhood.example/newapi//api/activity/comment/page")
                .params("page", page)
                .params("limit", "10")
                .params("activityId", getIntent().getStringExtra(""))
                .execute(new JsonResponseCallback<ResponseListJson<LaunchEventInfoBean>>(false, this) {
                    @Override
                    public void handleSuccess(ResponseListJson<LaunchEventInfoBean> numberResponseListJson) {
                        if (refresh) {
                            commentAdapter.setNewData(numberResponseListJson.getList());
                            swipeLayout.setRefreshing(false);
                        } else {
                            commentAdapter.addData(numberResponseListJson.getList());
                        }
                        // Paging ends only when page * 10 exceeds the total. For example, with
                        // total 25, page 3 gives 30, which is more than 25, so it ends. With total
                        // 20, page 2 gives 20, which is not more than 20, so load-more stays open.
                        if (page * 10 > numberResponseListJson.getTotal())
                            commentAdapter.loadMoreEnd();
                        else commentAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Response<ResponseListJson<LaunchEventInfoBean>> response) {
                        super.onError(response);
                        if (refresh) {
                            swipeLayout.setRefreshing(false);
                        } else {
                            // Undoes the load-more increment so a retry requests the same page.
                            page--;
                            commentAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void showActivity(LaunchEventBean activity) {
        contentView.setText(activity.getRemark());
        titleView.setText(activity.getActivityName());
        timeView.setText(activity.getStartTime());
        // Now is formatted in the same yyyy-MM-dd HH:mm:ss pattern as the string handed to
        // DateUtils.isBefore, so both times are compared in one format.
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        if (DateUtils.isBefore(activity.getEndTime(), nowTime)) {
           signUpView.setText("");
            signUpView.setBackgroundColor(Color.parseColor(""));
            // setOnClickListener in bindClickListeners marks the view clickable, so this must run
            // after it. It does, because showActivity is only reached from the network callback.
            signUpView.setClickable(false);
        } else {
           signUpView.setText("");
            signUpView.setBackgroundResource(R.drawable.bg_title_red);
            signUpView.setClickable(true);
        }
        addressView.setText(activity.getAddress());
        // Deferred with post because getLayout is null, and ellipsis counts are unknown, until the
        // TextView has been laid out with the new text.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Show the "more" toggle only when the last line is ellipsized
                Layout layout = contentView.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    if (lineCount > 0) {
                        if (layout.getEllipsisCount(lineCount - 1) > 0) {
                            showMoreView.setVisibility(View.VISIBLE);
                            shadowView.setVisibility(View.VISIBLE);
                        } else {
                            showMoreView.setVisibility(View.GONE);
                            shadowView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });
        // Reassigned on each showActivity call, replacing any earlier listener. The two branches
        // either cap the description at 10 lines and show the shadow overlay, or lift the cap with
        // Integer.MAX_VALUE and hide the overlay. requestLayout makes the header re-measure to the
        // new height.
        showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandTag == "") {
                    contentView.setMaxLines(10);
                    contentView.requestLayout();
                    expandTag = "";
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.requestLayout();
                    expandTag = "";
                    shadowView.setVisibility(View.GONE);
                }
                showMoreView.setText(expandTag);
            }
        });
    }

    /**
     * A new dialog is built per tap; its text callback dismisses it before submitting so the
     * dialog is gone while the request runs.
     */
    private void showCommentDialog(Long id) {
        commentDialog = new CommentDialog2(rootView, context, this, false, null, id,
                null, null, null, new TextCallback() {

            @Override
            public void onText(String text) {
                commentDialog.dismiss();
                submitComment(text);
            }
        });
        commentDialog.show();
    }

    /**
     * The activity id is put as a JSON string here, unlike the numeric id in the join body. A
     * JSONException only stops the request and is logged, with no user feedback.
     */
    private void submitComment(String s) {
        JSONObject request = new JSONObject();
        try {
            request.put("activityId", getIntent().getStringExtra(""));
            request.put("content", s);
            OkGo.<ResultJson<Object>>post("https://api.neighborhood.example/newapi//api/activity/comment/save").upJson(request.toString())
                    .execute(new JsonResponseCallback<ResultJson<Object>>(true, this) {
                        @Override
                        public void handleSuccess(final ResultJson<Object> resultJson) {
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            // Reloads with refresh so the newly saved comment replaces the list
                            // content rather than being appended.
                            loadComments(true);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
