/*
 * Civility star ranking screen: one request fetches the integral ranking, the first three entries
 * fill a podium header, and the remaining entries fill the list below it. A pull to refresh
 * repeats the same request, and the refresh spinner is stopped on success, on finish and on error.
 */
package com.company.shequ.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.adapter.CommunityAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.CommunityStarBean;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.util.DensityUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

/**
 * 文明之星
 */
public class CommunityStarActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private CommunityAdapter adapter;
    /**
     * Podium header holding three avatar, name and integral views; fillTopThree writes into it on
     * every load.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_list);

        // Starts with no data; rows arrive from loadRank.
        adapter = new CommunityAdapter(null);
        headerView = LayoutInflater.from(this).inflate(R.layout.head_comm_star, null);
        adapter.addHeaderView(headerView);

        setTitleText("文明之星");

        initEmpty();

        refreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = findViewById(R.id.base_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        recyclerView.setBackgroundColor(Color.parseColor("#FFf4f4f4"));

        adapter.setEmptyView(EmptyViewFactory.createEmptyView(this, new View[]{headerView, getToolbar()}));

        // A second header, a 10 dp grey spacer, sits under the podium.
        View header = new View(this);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 10)));
        header.setBackgroundColor(Color.parseColor("#FFf4f4f4"));
        adapter.addHeaderView(header);
        // Keeps the headers visible while the empty view is shown, so the podium still appears
        // when three or fewer people are ranked.
        adapter.setHeaderAndEmpty(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRank();
            }
        });

        // Initial load, made after the adapter and both headers are in place.
        loadRank();
    }

    @Override
    public void showError(String errorMsg) {
        // Errors also stop the pull to refresh spinner.
        super.showError(errorMsg);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Fetches the ranking list; onFinish clears the spinner even when handleSuccess is not
     * reached.
     */
    private void loadRank() {
        OkGo.<ResponseListJson<CommunityStarBean>>get("https://api.neighborhood.example/newapi/api/userIntegral/getUserIntegralRank")
                .execute(new JsonResponseCallback<ResponseListJson<CommunityStarBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<CommunityStarBean> result) {
                        refreshLayout.setRefreshing(false);
                        fillTopThree(result.getList());
                        List<CommunityStarBean> list = result.getList();
                        // Rows start at index 3 because indices 0 to 2 sit on the podium: 10
                        // entries give 7 rows, exactly 3 give an empty sublist, and fewer than 3,
                        // or no list, set null.
                        if (list != null && list.size() >= 3) {
                            adapter.setNewData(list.subList(3, list.size()));
                        } else {
                            adapter.setNewData(null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Writes the first three ranked entries into the podium views by slot, index 0 being first
     * place. With two entries, the third slot shows the default avatar, "虚位以待" and no integral; a
     * null or empty list leaves all three slots as they were. Exceptions are printed and
     * swallowed.
     */
    private void fillTopThree(List<CommunityStarBean> starList) {
        try {
            CircleImageView[] headViews = new CircleImageView[3];
            TextView[] nameViews = new TextView[3];
            TextView[] integralViews = new TextView[3];

            headViews[0] = headerView.findViewById(R.id.c_img_star_first);
            headViews[1] = headerView.findViewById(R.id.c_img_star_second);
            headViews[2] = headerView.findViewById(R.id.c_img_star_third);

            nameViews[0] = headerView.findViewById(R.id.tv_username_first);
            nameViews[1] = headerView.findViewById(R.id.tv_username_second);
            nameViews[2] = headerView.findViewById(R.id.tv_username_third);

            integralViews[0] = headerView.findViewById(R.id.tv_integral_first);
            integralViews[1] = headerView.findViewById(R.id.tv_integral_second);
            integralViews[2] = headerView.findViewById(R.id.tv_integral_third);
            if (starList != null && starList.size() > 0) {
                for (int i = 0; i < headViews.length; i++) {
                    if (i < starList.size()) {
                        CommunityStarBean star = starList.get(i);
                        // A missing avatar URL falls back to the default head image.
                        if (TextUtils.isEmpty(star.getHeadUrl())) {
                            headViews[i].setImageResource(R.mipmap.pic_heads_def);
                        } else {
                            ImageLoaderUtil.displayImage2(this, star.getHeadUrl(), headViews[i]);
                        }
                        nameViews[i].setText(star.getShowUser());
                        // A null integral is shown as "0".
                        integralViews[i].setText(star.getIntegral() == null ? "0" : (star.getIntegral()) + "");
                    } else {
                        headViews[i].setImageResource(R.mipmap.pic_heads_def);
                        nameViews[i].setText("虚位以待");
                        integralViews[i].setText("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    private void initEmpty() {

    }
}
