package com.company.shequ.activity;


public class NewFriendActivity extends BaseActivity {
}
