// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Rows of the conversation list, built in code: title and time, then last message summary and unread badge. */
public class ConversationListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UIConversation> mList = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mList.clear();
    }

    public void addCollection(Collection<UIConversation> collection) {
        mList.addAll(collection);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    /**
     * Rows have no portrait and no inflated kit layout; only four text views exist, and the row's
     * tag holds them in the order bindView indexes.
     */
    protected View newView(Context context, int position, ViewGroup group) {
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setSingleLine(true);
        TextView time = new TextView(context);
        time.setTextSize(12);
        time.setTextColor(Color.GRAY);
        TextView content = new TextView(context);
        content.setTextColor(Color.GRAY);
        content.setSingleLine(true);
        TextView unread = new TextView(context);
        unread.setTextColor(Color.RED);
        LinearLayout top = new LinearLayout(context);
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        top.addView(time);
        LinearLayout bottom = new LinearLayout(context);
        bottom.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(unread);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.addView(top);
        row.addView(bottom);
        row.setTag(new TextView[]{title, time, content, unread});
        return row;
    }

    /** The badge shows the count, only a dot (REMIND_ONLY), or nothing (NO_REMIND or none unread). */
    protected void bindView(View v, int position, UIConversation data) {
        TextView[] views = (TextView[]) v.getTag();
        views[0].setText(data.getUIConversationTitle());
        views[1].setText(data.getUIConversationTime() == 0 ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(data.getUIConversationTime())));
        views[2].setText(data.getConversationContent());
        int count = data.getUnReadMessageCount();
        boolean show = count > 0 && data.getUnReadType() != UIConversation.UnreadRemindType.NO_REMIND;
        views[3].setVisibility(show ? View.VISIBLE : View.GONE);
        views[3].setText(data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_ONLY ? "●" : count > 99 ? "99+" : String.valueOf(count));
    }
}
