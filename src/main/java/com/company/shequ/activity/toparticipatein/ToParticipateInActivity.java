/*
 * Shows a fixed layout and adds no loading, listeners or state of its own beyond what BaseActivity
 * provides.
 */
package com.company.shequ.activity.toparticipatein;

import android.os.Bundle;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;

public class ToParticipateInActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_participate_in);
    }
}
