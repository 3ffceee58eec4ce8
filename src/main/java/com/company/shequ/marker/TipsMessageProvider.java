/*
 * Renders MyTipsMessage items as plain text in a chat bubble and uses the message content as the
 * list preview. It reuses the text-message layout ids, caching them in a holder tag in newView
 * that bindTipsView reads back. Unlike the text provider, it sets the text at once and installs no
 * link handling.
 */
package com.company.shequ.marker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.message.MyTipsMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Registers this provider for MyTipsMessage, with the progress indicator off and read state shown.
 */
@ProviderTag(messageContent = MyTipsMessage.class, showProgress = false, showReadState = true)
public class TipsMessageProvider extends IContainerItemProvider.MessageProvider<MyTipsMessage> {

    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void bindView(View v, int position, MyTipsMessage content, UIMessage data) {
        bindTipsView(v, position, content, data);
    }

    @Override
    public Spannable getContentSummary(Context context, MyTipsMessage data) {
        return buildSummary(context, data);
    }

    @Override
    public Spannable getContentSummary(MyTipsMessage data) {
        return buildSummaryFallback(data);
    }

    @Override
    public void onItemClick(View view, int position, MyTipsMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        // This layout is the same one the plain text provider inflates, so both rely on
        // text_layout and text_message.
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_message, null);

        TipsViewHolder viewHolder = new TipsViewHolder();
        viewHolder.container = (LinearLayout) view.findViewById(R.id.text_layout);
        viewHolder.textView = (AutoLinkTextView) view.findViewById(R.id.text_message);

        view.setTag(viewHolder);

        return view;
    }

    public void bindTipsView(View v, int position, MyTipsMessage data, UIMessage message) {
        TipsViewHolder viewHolder = (TipsViewHolder) v.getTag();

        final TextView textView = viewHolder.textView;
        // These bubble drawables are specific to tips, while the text colour is the same for both
        // directions.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.container.setBackgroundResource(R.drawable.bubble_right);
            textView.setTextColor(Color.parseColor("#4C4C4C"));
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.bubble_left);
            viewHolder.textView.setTextColor(Color.parseColor("#4C4C4C"));
        }
        // The whole content is set immediately, however long it is.
        viewHolder.textView.setText(data.getMsgContent());
    }

    public Spannable buildSummary(Context context, MyTipsMessage data) {
        // The preview is the full content with no length cap, unlike the 100-character cut for
        // plain text.
        return new SpannableString(data.getMsgContent());
    }

    public Spannable buildSummaryFallback(MyTipsMessage data) {
        // The context-free summary is always null.
        return null;
    }

    /**
     * Taps on tip items do nothing.
     */
    public void handleItemClick(View view, int position, MyTipsMessage content, UIMessage message) {

    }

    /**
     * Holds the bubble container and text view looked up once in newView.
     */
    private static class TipsViewHolder {
        LinearLayout container;
        AutoLinkTextView textView;
    }
}
