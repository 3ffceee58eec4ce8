/*
 * Shows the activity_edition layout under a fixed title on the red title background, with no
 * requests or input handling.
 */
package com.company.shequ.activity;

import android.os.Bundle;

import com.company.shequ.R;

public class EditionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edition);
		super.onActivityAttached(this);
		setTitleText("版本");

	}

	@Override
	protected int getTitleBackground() {
		return R.drawable.bg_title_red;
	}

}
