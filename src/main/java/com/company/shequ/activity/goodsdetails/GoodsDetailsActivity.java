package com.company.shequ.activity.goodsdetails;

import com.company.shequ.activity.BaseActivity;

public class GoodsDetailsActivity extends BaseActivity {
}
