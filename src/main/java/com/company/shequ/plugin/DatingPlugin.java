/*
 * Adds a "相约" button to the RongIM chat extension bar that opens PublishDataActivity to publish
 * for the current conversation. The screen receives a title, page type 2, the conversation's
 * target id and its conversation type name. Nothing happens when RongIM has no instance or no
 * current user id.
 */
package com.company.shequ.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.company.shequ.R;
import com.company.shequ.activity.PublishDataActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;

public class DatingPlugin implements IPluginModule {
    private Context activity;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.icon_yueba_plugin);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        activity = fragment.getActivity();
        targetId = rongExtension.getTargetId();
        // This check keeps the publish screen from opening when no user is logged in to RongIM.
        if (RongIM.getInstance() == null || TextUtils.isEmpty(RongIM.getInstance().getCurrentUserId())) {
            return;
        }
        Intent intent = new Intent(activity, PublishDataActivity.class);
        intent.putExtra("M_TITLE", "发布相约");
        intent.putExtra("PAGE_TYPE", 2);
        intent.putExtra("M_TARGET_ID", targetId);
        intent.putExtra("M_CONVERSATION_TYPE", rongExtension.getConversationType().getName());
        activity.startActivity(intent);
    }

    @Override
    public String obtainTitle(Context context) {
        return "相约";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
