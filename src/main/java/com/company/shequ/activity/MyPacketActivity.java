package com.company.shequ.activity;


public class MyPacketActivity extends BaseActivity {
}
