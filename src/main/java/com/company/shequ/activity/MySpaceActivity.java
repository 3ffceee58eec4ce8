package com.company.shequ.activity;


public class MySpaceActivity extends BaseActivity {
}
