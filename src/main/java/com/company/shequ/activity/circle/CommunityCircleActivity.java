/*
 * Shows the interest categories fetched by isFastClick in a three-column grid and drives one
 * bottom button from the adapter's getList(). When that list is empty the button is grey,
 * unclickable and shows a prompt. When it has entries, a tap joins their commSortIds with commas
 * and opens VillageTypeIdsActivity with them under the "key" extra.
 */
package com.company.shequ.activity.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.InterestAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.NewCircleBean;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lzy.okgo.OkGo;

public class CommunityCircleActivity extends BaseActivity {

    private InterestAdapter interestAdapter;
    /**
     * The same view (R.id.textView) is used as the button whose look updateTextView changes and as
     * the target of the click listener set later.
     */
    private TextView nextButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_circle);
        setTitleText("选择兴趣圈");
        nextButton = findViewById(R.id.textView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Three columns with 17dp spacing; the final false keeps spacing off the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 17), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter starts with no data and is filled by isFastClick. updateTextView overrides
        // an adapter hook to restyle the button from getList().
        interestAdapter = new InterestAdapter(null){
            @Override
            public void updateTextView() {

                // Guards calls made before both fields are set: for example a call during the
                // adapter's construction, when interestAdapter is still null.
                if(nextButton == null || interestAdapter == null){
                    return;
                }else{

                    if(interestAdapter.getList().size() == 0){
                        nextButton.setBackgroundColor(Color.parseColor("#FF7B7A7A"));
                        nextButton.setClickable(false);
                        nextButton.setText("至少选择一个圈子");
                    }else if(interestAdapter.getList().size() > 0){
                        nextButton.setBackgroundResource(R.drawable.bg_title_red);
                        nextButton.setClickable(true);
                        nextButton.setText("下一步");
                    }
                }
            }
        };
        recyclerView.setAdapter(interestAdapter);

        // Requests the category list; the grid stays empty until the response arrives.
        isFastClick();

        findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder stringBuilder=new StringBuilder();
                if (interestAdapter == null) {
                    return;
                } else {
                    // The click handler checks the list again, so an empty list shows an error
                    // even if the button is still clickable.
                    if (interestAdapter.getList().size() == 0) {
                        showError("必须选择一个圈子哦！");
                        return;
                    } else {
                        // Ids are joined with commas and no trailing separator: entries with ids
                        // 4, 7 and 9 produce "4,7,9".
                        for (int i = 0;i<interestAdapter.getList().size();i++){
                            NewCircleBean newCircleBean=(NewCircleBean) interestAdapter.getList().get(i);
                            if (i == 0){
                                stringBuilder.append(newCircleBean.getCommSortId());
                            }else
                                stringBuilder.append(",").append(newCircleBean.getCommSortId());
                        }

                        startActivity(new Intent(CommunityCircleActivity.this,VillageTypeIdsActivity.class).putExtra("key",stringBuilder.toString()));
                    }
                }
            }
        });
    }

    /**
     * Fetches the category list and replaces the adapter data with it on success.
     */
    private void isFastClick() {
        OkGo.<ResultListJson<NewCircleBean>>get("https://api.community.example/newapi/api/commsort/list")
                .execute(new JsonResponseCallback<ResultListJson<NewCircleBean>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<NewCircleBean> result) {
                        interestAdapter.setNewData(result.getData());
                    }
                });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
