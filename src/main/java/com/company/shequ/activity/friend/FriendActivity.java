package com.company.shequ.activity.friend;

import com.company.shequ.activity.BaseActivity;

public class FriendActivity extends BaseActivity {
}
