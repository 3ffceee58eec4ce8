/*
 * Shows the service agreement; agreeing closes the screen and disagreeing leaves it open. The
 * layout id comes from isFastClick, which is protected and so can be overridden by subclasses.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.company.shequ.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private TextView agreeView, disagreeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(isFastClick());
        setTitleText("邻家园服务协议");
        initViews();
    }

    private void initViews() {
        agreeView = (TextView) findViewById(R.id.tv_agree);
        disagreeView = (TextView) findViewById(R.id.tv_disagree);
        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_agree) {
            // Finishes without setting a result, so the caller gets no data back.
            finish();
        } else if (v.getId() == R.id.tv_disagree) {
            // 不同意时停留在当前页面
            return;
        }
    }

    /**
     * Supplies the layout that onCreate passes to setContentView.
     */
    protected int isFastClick() {
        return R.layout.activity_agreement;
    }

}
