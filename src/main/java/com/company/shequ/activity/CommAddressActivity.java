package com.company.shequ.activity;


public class CommAddressActivity extends BaseActivity {
}
