/*
 * Shows one guide entry in full, reading the title, body and date strings from the Intent extras
 * that GuideToActivity sets when a row is clicked.
 */
package com.company.shequ.activity.guide;

import android.os.Bundle;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;

public class GuideToDatailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_to_datail);


        // The title extra goes to the BaseActivity header, while the body and date go into the
        // layout's TextViews. A missing extra yields null here.
        setTitleText(getIntent().getStringExtra("title"));

        TextView bodyBextView = findViewById(R.id.bodyBextView);

        bodyBextView.setText(getIntent().getStringExtra("body"));

        TextView dataText =findViewById(R.id.dataTime);

        dataText.setText(getIntent().getStringExtra("data"));


    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
