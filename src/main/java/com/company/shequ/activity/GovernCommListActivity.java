/*
 * Shows a paged, pull-to-refresh list of volunteer sign-up entries, fetched by POST ten at a time,
 * and opens the detail screen for a tapped row. The pageNum counter is shared by the initial load,
 * pull-to-refresh, load-more and the request itself. Refresh resets it to 1, load-more advances it
 * before requesting, and a failed load-more steps it back so the same page is asked for again.
 * When the intent's PAGE_TYPE is 34, a title-bar button launches the code scanner, first asking
 * for camera permission on Android 6.0 and up. The QuickAdapterDelegate callbacks pick the row
 * layout from pageType and give bound fields and click handling for item types 34 and 35.
 */
package com.company.shequ.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.adapter.GovernCommListAdapter;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.VolunteerSignUpList;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class GovernCommListActivity extends BaseActivity implements QuickAdapterDelegate {

    private RecyclerView recyclerView;

    /**
     * 1-based page index sent as "pageNum". It must stay in step with what the adapter holds: 1
     * after a refresh, one higher per load-more, and rolled back when a load-more fails.
     */
    private int pageNum = 1;

    private GovernCommListAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Value of the PAGE_TYPE extra, 0 when absent. 34 turns on the scan button below, and
     * getItemType chooses the row layout from it.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh_recyclerview_layout);
        onActivityAttached(this);
        setTitleText(getIntent().getStringExtra("M_TITLE"));

        pageType = getIntent().getIntExtra("PAGE_TYPE", 0);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        if (pageType == 34) {
            setRightTextVisibility(View.VISIBLE);
            setRightText("签到");
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A runtime camera check is made only on API 23 and up. When the permission is
                    // missing, the request goes out with code 101 and the click returns;
                    // onRequestPermissionsResult then opens the scanner itself, so the user does
                    // not have to tap again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                                PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(GovernCommListActivity.this, new String[]{Manifest.permission.CAMERA}, 101);
                            return;
                        }
                    }
                    Intent intent = new Intent(context, ScanCodeActivity.class);
                    // Same SCAN_TYPE value as the launch in onRequestPermissionsResult; both paths
                    // should open the scanner the same way.
                    intent.putExtra("SCAN_TYPE", 3);
                    startActivity(intent);
                }
            });
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data and is filled by the first loadList(true) through
        // setNewData. The field is assigned inline so loadList and the listeners below can use it.
        recyclerView.setAdapter(adapter = new GovernCommListAdapter(null));

        loadList(true);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, and onError undoes it. Example: page 2
                // fails, so pageNum returns to 1 and the next load-more asks for 2 again.
                pageNum++;
                loadList(false);
            }
        }, recyclerView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadList(true);
            }
        });
    }

    /**
     * Posts the current pageNum with a fixed page size of 10. isRefresh chooses between replacing
     * the rows and stopping the spinner, or appending the rows. The row click listener is
     * installed again on every call.
     */
    private void loadList(final boolean isRefresh) {
        PostRequest<ResultListJson<VolunteerSignUpList>> request = OkGo.<ResultListJson<VolunteerSignUpList>>post("https://api.neighborhood.example/api/Volunteer/getVolunteerList")
                .params("pageNum", pageNum)
                .params("pageSize", "10");

        request.execute(new JsonResponseCallback<ResultListJson<VolunteerSignUpList>>(this) {
            @Override
            public void handleSuccess(ResultListJson<VolunteerSignUpList> responses) {
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.setNewData(responses.getData());
                } else {
                    adapter.addData(responses.getData());
                }

                // End of data is taken to be a page shorter than 10 or a null list, and
                // loadMoreEnd stops further paging; a full page of 10 keeps load-more open.
                // Example: with 23 entries the pages hold 10, 10 and 3, and the third ends paging.
                if (responses.getData() != null) {
                    if (responses.getData().size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Response<ResultListJson<VolunteerSignUpList>> response) {
                super.onError(response);
                // A failed refresh only stops the spinner and keeps the current rows. A failed
                // load-more rolls pageNum back and calls loadMoreFail so the same page can be
                // retried.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    pageNum--;
                    adapter.loadMoreFail();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VolunteerSignUpList signUpList = (VolunteerSignUpList) adapter.getItem(position);
                // Skips the click when the adapter has no item at that position.
                if (signUpList == null) return;
                Intent intent = new Intent(context, ActivityActivity.class);
                intent.putExtra("M_TITLE", signUpList.getPushTitle());
                intent.putExtra("key", signUpList.getInfomationPushId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int itemType) {
        // Type 34 rows ignore child clicks; only type 35 rows, whose getChildren entries include
        // btn_visit and btn_donation, act on them.
        if (itemType == 34) {

        } else if (itemType == 35) {
            // The cast to CommExtend and the getter call run inside the try, so a row whose item
            // is not a CommExtend, or is null, is logged instead of crashing.
            try {
                CommExtend communityCare = (CommExtend) adapter.getItem(position);
                if (view.getId() == R.id.btn_visit) {
                    // go visit
                    Intent intent = new Intent(context, VisitOrDonationActivity.class);
                    intent.putExtra("M_TITLE", "预约看望");
                    // Both buttons open the same screen with the item's id; M_VISIT_TYPE tells it
                    // which button was used: 1 here, 2 for donation and 3 from onItemClick2.
                    intent.putExtra("M_VISIT_TYPE", 1);
                    intent.putExtra("M_ID", communityCare.getInfomationPushId());
                    startActivity(intent);
                } else if (view.getId() == R.id.btn_donation) {
                    Intent intent = new Intent(context, VisitOrDonationActivity.class);
                    intent.putExtra("M_TITLE", "捐助");
                    intent.putExtra("M_VISIT_TYPE", 2);
                    intent.putExtra("M_ID", communityCare.getInfomationPushId());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int itemType) {
        // go detail
        try {
            // Type 34 rows open CommListDetailActivity with the push id and push type. Type 35
            // rows open VisitOrDonationActivity with visit type 3. Other types do nothing.
            if (itemType == 34) {
                VolunteerSignUpList signUpList = (VolunteerSignUpList) adapter.getItem(position);
                Intent intent = new Intent(context, CommListDetailActivity.class);
                intent.putExtra("M_ID", signUpList.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", signUpList.getPushType());
                startActivity(intent);
            } else if (itemType == 35) {
                CommExtend communityCare = (CommExtend) adapter.getItem(position);
                Intent intent = new Intent(context, VisitOrDonationActivity.class);
                intent.putExtra("M_TITLE", "详情");
                intent.putExtra("M_VISIT_TYPE", 3);
                intent.putExtra("M_ID", communityCare.getInfomationPushId());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public int getItemType(int type) {
        // Chosen by pageType, not by the type argument, so every row on one screen uses the same
        // layout; pageType values other than 34 and 35 fall back to the third layout.
        if (pageType == 34) {
            return R.layout.item_volunteer;
        } else if (pageType == 35) {
            return R.layout.item_community_care;
        } else {
            return R.layout.item_civilization;
        }
    }

    @Override
    public List<BaseAdapterModel> getChildren(int type) {
        // Pairs a view id with the field name bound to it for row types 34 and 35. Any other type
        // gets an empty list.
        List<BaseAdapterModel> list = new ArrayList<>();
        if (type == 34) {
            list.add(new BaseAdapterModel(R.id.img_url, "fileUrls", false));
            list.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", false));
            list.add(new BaseAdapterModel(R.id.tv_title, "pushTitle", false));
            list.add(new BaseAdapterModel(R.id.tv_scan_num, "sacnCount", true));
            list.add(new BaseAdapterModel(R.id.tv_user_info, "showUser", true));
        } else if (type == 35) {
            list.add(new BaseAdapterModel(R.id.img_url, "helperPhotoUrl", false));
            list.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
            list.add(new BaseAdapterModel(R.id.tv_content, "pushContent", false));
            list.add(new BaseAdapterModel(R.id.tv_user_info, "showUser", true));
            list.add(new BaseAdapterModel(R.id.btn_visit, "", true));
            list.add(new BaseAdapterModel(R.id.btn_donation, "", true));
        }
        return list;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry shows a toast and stops. Only when no entry is denied and the request
        // code is 101 does the scanner open, with the same extras as the button click.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(context, "权限不足");
                return;
            }
        }
        if (requestCode == 101) {
            Intent intent = new Intent(context, ScanCodeActivity.class);
            intent.putExtra("SCAN_TYPE", 3);
            startActivity(intent);
        }
    }

    @Override
    public View createHeaderView(int type) {
        return null;
    }

    @Override
    public String getTitle(int type) {
        // Returns the model class name for types 34 and 35, and null for other types.
        if (type == 34) {
            return "VolunteerSignUpList";
        } else if (type == 35) {
            return "CommExtend";
        }
        return null;
    }

    @Override
    public String getSubtitle(int type) {
        return null;
    }
}
