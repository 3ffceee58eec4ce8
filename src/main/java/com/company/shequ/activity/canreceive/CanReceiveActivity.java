/*
 * An activity that only inflates R.layout.activity_can_receive after BaseActivity's onCreate; it
 * has no state or logic of its own.
 */
package com.company.shequ.activity.canreceive;

import android.os.Bundle;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;

public class CanReceiveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_receive);
    }
}
