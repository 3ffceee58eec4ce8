/*
 * Adds an "活动" button to the RongIM extension bar that opens PublishDataActivity to publish a
 * community activity in the current conversation. It passes page type 28, the target id and the
 * conversation type name. Unlike DatingPlugin, it does not check for a logged-in user first.
 */
package com.company.shequ.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.company.shequ.R;
import com.company.shequ.activity.PublishDataActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class PublishActivityPlugin implements IPluginModule {
    private Context activity;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.icon_active);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        // Any exception while building or starting the intent is printed and swallowed, so a tap
        // that fails leaves the chat screen as it was.
        try {
            activity = fragment.getActivity();
            targetId = rongExtension.getTargetId();
            Intent intent = new Intent(activity, PublishDataActivity.class);
            intent.putExtra("M_TITLE", "发布社群活动");
            intent.putExtra("PAGE_TYPE", 28);
            intent.putExtra("M_TARGET_ID", targetId);
            intent.putExtra("M_CONVERSATION_TYPE", rongExtension.getConversationType().getName());
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String obtainTitle(Context context) {
        return "活动";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
