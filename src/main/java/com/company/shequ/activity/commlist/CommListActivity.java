/*
 * Shows the activity_comm_list2 layout through BaseActivity; nothing is loaded, bound or listened
 * to beyond that.
 */
package com.company.shequ.activity.commlist;

import android.os.Bundle;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;

public class CommListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_list2);

    }
}
