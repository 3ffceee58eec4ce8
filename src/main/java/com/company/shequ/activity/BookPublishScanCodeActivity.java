package com.company.shequ.activity;


public class BookPublishScanCodeActivity extends BaseActivity {
}
