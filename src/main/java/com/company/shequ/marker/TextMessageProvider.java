/*
 * Renders plain TextMessage items with a direction-dependent bubble, link-aware text and a
 * truncated preview. newView caches the bubble container and text view in a holder stored as the
 * tag. bindTextView records which message the holder shows, sets the text, deferring very long
 * text briefly, and installs a link handler. The link handler lets the kit's registered listeners
 * claim a link first and opens web links itself otherwise. Taps on the item itself do nothing.
 */
package com.company.shequ.marker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Registers this provider for TextMessage, aligned to its side rather than centered, with the
 * sender's portrait and read state shown.
 */
@ProviderTag(centerInHorizontal = false, messageContent = TextMessage.class, showPortrait = true, showReadState = true)
public class TextMessageProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage data) {
        bindTextView(v, position, content, data);
    }

    @Override
    public Spannable getContentSummary(Context context, TextMessage data) {
        return buildSummary(context, data);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return buildSummaryFallback(data);
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        // The holder below looks up these ids, so the layout must contain text_layout and
        // text_message.
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_message, null);

        TextViewHolder viewHolder = new TextViewHolder();
        viewHolder.container = (LinearLayout) view.findViewById(R.id.text_layout);
        viewHolder.textView = (AutoLinkTextView) view.findViewById(R.id.text_message);

        view.setTag(viewHolder);

        return view;
    }

    public Spannable buildSummary(Context context, TextMessage data) {

        // Null data or null content yields no preview. Longer content is cut to 100 characters, so
        // a 250-character message previews its first 100, and AndroidEmoji.ensure prepares emoji
        // for display.
        if (data == null)
            return null;

        String content = data.getContent();
        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }

            SpannableString spannable = new SpannableString(AndroidEmoji.ensure(content));
            return spannable;
        } else {
            return null;
        }
    }

    public void bindTextView(View v, int position, TextMessage data, UIMessage message) {
        final TextViewHolder viewHolder = (TextViewHolder) v.getTag();
        // This records the message currently bound to the recycled view, and the delayed task
        // below compares against it.
        viewHolder.boundMessage = message;
        final TextView textView = viewHolder.textView;
        // Both directions use the same text colour; only the bubble drawable changes.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.container.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            textView.setTextColor(Color.parseColor("#4C4C4C"));
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            viewHolder.textView.setTextColor(Color.parseColor("#4C4C4C"));
        }
        final AutoLinkTextView autoLinkView = viewHolder.textView;

        if (message.getTextMessageContent() != null) {
            int messageLength = message.getTextMessageContent().length();

            // Text over 500 characters is set 50 ms later on the view's handler. A detached view
            // has no handler, so a 600-character message then has its text set immediately.
            if (v.getHandler() != null && messageLength > 500) {
                // The delayed task captures this message. If the view is recycled within 50 ms,
                // the task skips setting the text, so the newer item's text is kept.
                v.getHandler().postDelayed(new Runnable() {
                    public void run() {
                        if (viewHolder.boundMessage == message) {
                            autoLinkView.setText(message.getTextMessageContent());
                        }
                    }
                }, 50);

            } else
                autoLinkView.setText(message.getTextMessageContent());
        }

        // A new movement method is installed on each bind so that its listener captures the
        // message now bound.
        viewHolder.textView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                // The behavior listener takes priority, and the click listener is asked only when
                // no behavior listener exists. A true result from either ends the handling.
                boolean result = false;
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                RongIM.ConversationClickListener clickListener = RongContext.getInstance().getConversationClickListener();
                if (listener != null) {
                    result = listener.onMessageLinkClick(v.getContext(), link);
                } else if (clickListener != null) {
                    result = clickListener.onMessageLinkClick(v.getContext(), link, message.getMessage());
                }
                if ((listener != null || clickListener != null) && result)
                    return true;
                // The prefix check is case-insensitive, and any link starting with "http", which
                // includes "https", is sent to the kit's webview action restricted to this app's
                // package.
                String str = link.toLowerCase();
                if (str.startsWith("http") || str.startsWith("https")) {
                    Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                    intent.setPackage(v.getContext().getPackageName());
                    intent.putExtra("url", link);
                    v.getContext().startActivity(intent);
                    return true;
                }
                // Returning false leaves the link to default handling, for example for mail or
                // phone links.
                return false;
            }
        }));

    }

    /**
     * The context-free summary is always null.
     */
    public Spannable buildSummaryFallback(TextMessage data) {
        return null;
    }

    /**
     * Taps are left to the kit; only links inside the text react.
     */
    public void handleItemClick(View view, int position, TextMessage content, UIMessage message) {

    }

    /**
     * boundMessage changes on every bind, which is what the delayed text task checks.
     */
    private static class TextViewHolder {
        LinearLayout container;
        AutoLinkTextView textView;
        UIMessage boundMessage;
    }
}
