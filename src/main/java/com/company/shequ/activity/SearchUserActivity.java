/*
 * Lists neighbours from a paged server endpoint, lets the user search them by phone number, step
 * through result pages and open a profile. isFastClick sends one GET with currentPage, a page size
 * of 10 and the search box text, then recomputes totalPages and replaces the adapter's data. A
 * valid 11-character entry, the batch button and the clear button each set or advance currentPage
 * before calling it. The QuickAdapterDelegate methods supply an item layout, field bindings and a
 * click route for UserSearch items.
 */
package com.company.shequ.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.search.SearchUserAdapter;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.MyFriendBean;
import com.company.shequ.model.UserSearch;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseActivity implements QuickAdapterDelegate {

    private SearchUserAdapter userAdapter;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private String keyword;
    private TextView batchButton, clearButton;
    // 当前页
    private int currentPage = 1;
    // 总页数
    private int totalPages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_user);
        super.onActivityAttached(this);

        setTitleText("添加邻居");
        // The views must exist before isFastClick runs, because it reads the search box and fills
        // the adapter.
        initViews();
        isFastClick();
    }

    private void isFastClick() {
        // The page size of 10 must match the divisor used for totalPages below.
        OkGo.<ResponseListJson<MyFriendBean>>get("https://api.community.example/newapi/api/friend/neighbors")
                .params("page", currentPage)
                .params("limit", "10")
                .params("keyWord", searchEdit.getText().toString())
                .execute(new JsonResponseCallback<ResponseListJson<MyFriendBean>>() {
                    @Override
                    public void handleSuccess(ResponseListJson<MyFriendBean> responseListJson) {
                        // Ceiling division: a total of 25 gives 2, plus 1 for the remainder, so 3
                        // pages; a total of 0 gives 0 pages.
                        totalPages = responseListJson.getTotal() / 10;
                        if (responseListJson.getTotal() % 10 != 0) {
                            ++totalPages;
                        }
                        // Replaces the data rather than appending, so each page is shown on its
                        // own.
                        userAdapter.setNewData(responseListJson.getList());
                    }
                });
    }

    private void initViews() {
        searchEdit = findViewById(R.id.search_edit);
        recyclerView = findViewById(R.id.recyclerView);
        batchButton = findViewById(R.id.inABatchTextView);
        clearButton = findViewById(R.id.clear_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the first response fills it.
        userAdapter = new SearchUserAdapter(null);
        userAdapter.openLoadAnimation();
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MyFriendBean myFriendBean = (MyFriendBean) baseQuickAdapter.getItem(i);
                if (null == myFriendBean) return;
                Intent in = new Intent(context, PersonalHomeActivity.class);
                in.putExtra("M_ID", myFriendBean.getUserId());
                startActivity(in);
            }
        });
        recyclerView.setAdapter(userAdapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Queries only at exactly 11 characters, so other lengths, including
                    // deletions, send nothing.
                    if (s.length() == 11) {
                        keyword = s.toString().trim();
                        // An invalid number shows a toast and sends no request.
                        if (!AppUtils.isValidPhone(keyword)){
                            ToastUtil.showToast(context,"手机号输入错误");
                            return;
                        }
                        hideKeyboard();
                        currentPage=1;
                        isFastClick();
                    }
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through pages and wraps to 1 after the last, e.g. with 3 pages it goes 1,
                // 2, 3, 1; with totalPages 0 the equality never holds and currentPage keeps
                // rising.
                if (totalPages == currentPage) {
                    currentPage = 1;
                } else {
                    ++currentPage;
                }
                isFastClick();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Reloads page 1 with whatever text the search box holds.
                currentPage=1;
                isFastClick();
            }
        });
    }


    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int flag) {
        try {
            // Only this flag with a UserSearch item opens a profile; any other flag or item type
            // does nothing.
            if (flag == 58) {// 查看用户
                Object object = adapter.getItem(position);
                if (object instanceof UserSearch) {
                    UserSearch userSearch = (UserSearch) object;
                    Intent in = new Intent(context, PersonalHomeActivity.class);
                    in.putExtra("M_ID", userSearch.getUserId());
                    startActivity(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds tv_user_info to showUser and the portrait to photoUrl, whatever the item type.
     */
    @Override
    public List<BaseAdapterModel> getChildren(int arg0) {
        List<BaseAdapterModel> mChildrenList = new ArrayList<>();
        mChildrenList.add(new BaseAdapterModel(R.id.tv_user_info, "showUser", false));
        mChildrenList.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", false));
        return mChildrenList;
    }

    @Override
    public View createHeaderView(int arg0) {
        return null;
    }

    @Override
    public int getItemType(int arg0) {
        return R.layout.item_search_user;
    }

    @Override
    public String getSubtitle(int arg0) {
        // Adds the search text as a param suffix when the box is not empty, otherwise returns an
        // empty string.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())){
            return "&param="+searchEdit.getText().toString();
        }
        return "";
    }

    @Override
    public String getTitle(int arg0) {
        return "UserSearch";
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int flag) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item hides the keyboard and closes the screen before the default handling
        // runs.
        hideKeyboard();
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    /**
     * Hides the keyboard only when the input method is active and a focused view with a window
     * token exists.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
