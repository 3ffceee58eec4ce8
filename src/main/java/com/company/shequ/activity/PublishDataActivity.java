package com.company.shequ.activity;


public class PublishDataActivity extends BaseActivity {
}
