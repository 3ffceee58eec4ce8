package com.company.shequ.activity;


public class MoreMembersActivity extends BaseActivity {
}
