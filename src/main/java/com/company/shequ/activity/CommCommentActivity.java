package com.company.shequ.activity;


public class CommCommentActivity extends BaseActivity {
}
