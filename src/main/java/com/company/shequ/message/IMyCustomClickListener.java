/*
 * Callback that receives the clicked view and its MyCustomMessage.
 */
package com.company.shequ.message;

import android.view.View;

/**
 * 点击事件的接口
 */
public interface IMyCustomClickListener {
    void onRecommendClick(View view, MyCustomMessage message);
}
