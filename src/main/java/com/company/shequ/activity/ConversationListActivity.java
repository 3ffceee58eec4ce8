/*
 * Shows the activity_conversationlist layout and adds nothing beyond what BaseActivity provides.
 */
package com.company.shequ.activity;

import android.os.Bundle;

import com.company.shequ.R;

public class ConversationListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversationlist);
    }
}
