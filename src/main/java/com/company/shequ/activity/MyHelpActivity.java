package com.company.shequ.activity;


public class MyHelpActivity extends BaseActivity {
}
