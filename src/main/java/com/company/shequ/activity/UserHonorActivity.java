/*
 * Lists every honour of the user whose id arrives in "M_ID" in a grid. onCreate rejects a missing
 * id, builds the grid and its adapter, and then starts request 95. onDataUpdate passes a 200
 * result to bindHonors, which gives the list to the adapter and hides the loading dialog.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.company.shequ.R;
import com.company.shequ.adapter.UserHonorAdapter;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.Honor;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import java.util.List;

/**
 * 荣誉Activity
 */
public class UserHonorActivity extends BaseActivity {
    /**
     * 0 is the default when the extra is absent, and onCreate rejects it.
     */
    private Long userId;
    private GridView gridView;
    private UserHonorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_honor);
        this.setTitleText("荣誉");

        super.onActivityAttached(this);

        this.userId = this.getIntent().getLongExtra("M_ID", 0L);

        if (this.userId == null || this.userId == 0) {
            ToastUtil.showToast(this.context, "参数错误");
            finish();
            return;
        }

        // The adapter has to exist before request 95 starts, since bindHonors writes into it when
        // the response comes back.
        isFastClick();
        LoadingDialog.showLoading(this.context);
        this.startRequest(95);
    }

    @Override
    public Object requestData(int id, String params) throws Exception {
        switch (id) {
            case 95:
                // The user id comes from the field, so the params argument plays no part in this
                // request.
                return httpClient.requestList("api/Honor/getUserAllHonorsByUserId?userId=" + userId, "", Honor.class);
            default:
                return super.requestData(id, params);
        }
    }

    @Override
    public void onDataUpdate(int id, Object data) {
        switch (id) {
            case 95:
                try {
                    ResultListJson<Honor> result = (ResultListJson<Honor>) data;
                    if (result.getCode() == 200) {
                        this.bindHonors(result.getData());
                    } else {
                        // A non-200 code only dismisses the loading dialog, leaving the grid empty
                        // with no message.
                        LoadingDialog.dismissLoading(this.context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LoadingDialog.dismissLoading(this.context);
                    ToastUtil.showError(this.context, ex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载荣誉
     */
    private void bindHonors(List<Honor> list) {
        try {
            // If the adapter call throws, the catch still hides the loading dialog.
            adapter.setData(list);
            LoadingDialog.dismissLoading(this.context);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismissLoading(this.context);
        }
    }

    /**
     * 获取控件
     */
    private void isFastClick() {
        gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new UserHonorAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
