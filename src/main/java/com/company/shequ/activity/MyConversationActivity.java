package com.company.shequ.activity;

import com.company.shequ.model.DetailsOfThePublicBean;

public class MyConversationActivity extends BaseActivity {
    public DetailsOfThePublicBean conversationBean;
}
