/*
 * Shows the activity_civilization_to_create layout through BaseActivity and adds no listeners,
 * data loading or other behavior of its own.
 */
package com.company.shequ.activity.civilization;

import android.os.Bundle;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;

public class CivilizationToCreateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_civilization_to_create);
    }
}
