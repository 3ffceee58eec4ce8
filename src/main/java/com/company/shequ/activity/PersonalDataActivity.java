package com.company.shequ.activity;


public class PersonalDataActivity extends BaseActivity {
}
