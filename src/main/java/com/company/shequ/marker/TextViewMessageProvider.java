/*
 * Renders TextViewMessage items in RongCloud's conversation list as a single text view, with the
 * layout flags set in ProviderTag. newView inflates the layout and stores a ViewHolder as its tag,
 * and bindView, through updateView, reads the holder back to set the message text. Each summary
 * override delegates to a buildSummary overload: the one with a Context returns the message text,
 * and the one without returns null. Clicks are passed to handleItemClick, whose body is empty.
 */
package com.company.shequ.marker;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.message.TextViewMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * No portrait, warning or progress is shown. The item is centered horizontally and shows its read
 * state.
 */
@ProviderTag(messageContent = TextViewMessage.class, showWarning = false, showProgress = false, showReadState = true, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class TextViewMessageProvider extends IContainerItemProvider.MessageProvider<TextViewMessage> {

  @Override public void bindView(View v, int position, TextViewMessage content, UIMessage message) {
    updateView(v, position, content, message);
  }

  @Override
  public Spannable getContentSummary(TextViewMessage data) {
    return buildSummary(data);
  }

  @Override
  public Spannable getContentSummary(Context context, TextViewMessage data) {
    return buildSummary(context, data);
  }

  @Override
  public void onItemClick(View view, int position, TextViewMessage content, UIMessage message) {
    handleItemClick(view, position, content, message);
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    // Inflated with a null parent, so the root element's layout_ attributes are not applied
    // against the group.
    View convertView = LayoutInflater.from(context).inflate(R.layout.textview_message_layout, null);
    ViewHolder holder = new ViewHolder();
    holder.textView = (TextView) convertView.findViewById(R.id.textMessageView);
    // The holder is stored as the tag so updateView can reach the TextView without looking it up
    // again.
    convertView.setTag(holder);
    return convertView;
  }

  /**
   * <p>更新界面</p>
   *
   * @param view 用于显示信息的view
   * @param position 信息在列表中的位置
   * @param message 文本消息实体类
   * @param uiMessage RongCloud SDK中的消息实体类
   */
  public void updateView(View view, int position, TextViewMessage message, UIMessage uiMessage) {
    ViewHolder viewHolder = (ViewHolder) view.getTag();
    // A view without the holder tag is left unchanged.
    if (null == viewHolder) {
      return;
    }
    viewHolder.textView.setText(message.getMsgContent());
  }

  /**
   * <p>生成一段描述来代表这条消息</p>
   *
   * @param context 上下文
   * @param message 文本消息实体类
   * @return 消息内容
   */
  public Spannable buildSummary(Context context, TextViewMessage message) {
    // Wraps the plain message text without adding any spans.
    return new SpannableString(message.getMsgContent());
  }

  /**
   * <p>不提供摘要</p>
   *
   * @param message 文本消息实体类
   * @return null
   */
  public Spannable buildSummary(TextViewMessage message) {
    return null;
  }

  /**
   * <p>点击消息回调</p>
   *
   * @param view 点击的View
   * @param position 信息在列表中的位置
   * @param message 文本消息实体类
   * @param uiMessage RongCloud SDK中的消息实体类
   */
  public void handleItemClick(View view, int position, TextViewMessage message, UIMessage uiMessage) {

  }

  /**
   * Holds the single TextView found in the inflated layout.
   */
  private class ViewHolder {
    TextView textView;
  }
}
