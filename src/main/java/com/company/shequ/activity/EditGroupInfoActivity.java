/*
 * Shows the activity_edit_groupinfo layout and does nothing else, with no title or listeners.
 */
package com.company.shequ.activity;

import android.os.Bundle;

import com.company.shequ.R;

public class EditGroupInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_groupinfo);
	}
}
