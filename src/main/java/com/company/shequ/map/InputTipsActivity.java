package com.company.shequ.map;

import com.company.shequ.activity.BaseActivity;

public class InputTipsActivity extends BaseActivity {
}
