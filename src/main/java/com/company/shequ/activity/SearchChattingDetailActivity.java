/*
 * Shows the messages in one conversation that match a keyword, with the keyword tinted in each
 * row. onCreate reads the keyword and conversation from the Intent, then bindListeners attaches a
 * text watcher, an item click listener and a scroll listener, and finally sets the search text,
 * which fires the watcher and so starts the first search. Each text change runs a per-conversation
 * count query, which fills totalMatchCount, and a first page of up to 50 messages. Scrolling to
 * the bottom fetches further pages using lastMessage's sent time as the cursor. messageList,
 * loadedCount, lastMessage and canLoadMore are shared by the first search, the paging callback and
 * the adapter.
 */
package com.company.shequ.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.model.LSearchConversationResult;
import com.company.shequ.view.CircleImageView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 查找聊天记录界面
 */
public class SearchChattingDetailActivity extends BaseActivity {
    private EditText searchEdit;
    private ListView resultList;
    private SearchResultAdapter resultAdapter;
    private int flag;
    /**
     * Conversation being searched; every query, the click target, the default title and the
     * default avatar come from it, so the Intent must carry it.
     */
    private LSearchConversationResult conversationResult;
    /**
     * Current keyword, kept equal to the search box text by onTextChanged; the adapter reads it
     * for highlighting and loadMoreMessages reads it to notice a changed search.
     */
    private String filterString;
    /**
     * Rows shown by the adapter; a non-empty first page replaces the whole list, and later pages
     * are appended to it in place.
     */
    private List<Message> messageList;
     private List<Message> matchedMessages;
     /**
      * Stops a second page request from starting while one is running; it is cleared when a
      * request starts and set again when that request's success callback runs.
      */
     private boolean canLoadMore;
     /**
      * Match count reported for this conversation by searchConversations; paging continues only
      * while it exceeds loadedCount.
      */
     private int totalMatchCount;
    /**
     * Last message of the most recent non-empty page; its sent time is the cursor for the next
     * page.
     */
    private Message lastMessage;
    /**
     * Number of messages fetched for the current keyword, summed over every page.
     */
    private int loadedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_chatting_detail);
        setTitleText("查找聊天记录");
        Intent intent = getIntent();
        // May be null if the extra is absent; it is overwritten once bindListeners puts text into
        // the box.
        filterString = intent.getStringExtra("filterString");
        conversationResult = intent.getParcelableExtra("searchConversationResult");
        flag = intent.getIntExtra("flag", -1);

        // Finds the views and sets the hint and layout; it must run before bindListeners, which
        // attaches listeners to those same views.
        isFastClick();
        bindListeners();
    }

    private void isFastClick() {
        searchEdit = (EditText) findViewById(R.id.edit_search);

        resultList = (ListView) findViewById(R.id.ac_lv_more_info_list_detail_info);

        searchEdit.setHint("搜索");

        // Full width with wrapping height, replacing the layout params the search box had from its
        // layout file.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchEdit.setLayoutParams(mParams);
    }

    private void bindListeners() {
        // Paging is allowed from the start, because the first page comes from the text watcher
        // rather than from scrolling.
        canLoadMore = true;
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int selStart, int selEnd, int selCount) {

                // Every keystroke starts two independent queries, and their callbacks may arrive
                // in either order.
                filterString = text.toString();
                final Conversation conversation = conversationResult.getConversation();
                // Counts matches per conversation of the same type among text, rich-content and
                // file messages; the result only sets totalMatchCount and may show the list.
                RongIMClient.getInstance().searchConversations(filterString, new Conversation.ConversationType[] { conversation.getConversationType() }, new String[] { "RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg" }, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        List<SearchConversationResult> conversationTitleList = (List<SearchConversationResult>) object;
                        handleConversationResults(conversationTitleList);

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }

                    public void handleConversationResults(List<SearchConversationResult> conversationTitleList) {
                        for (SearchConversationResult result : conversationTitleList) {
                            // Only the entry for this conversation's target id is used; if no
                            // entry matches, totalMatchCount keeps its previous value.
                            if (result.getConversation().getTargetId().equals(conversation.getTargetId())) {
                                totalMatchCount = result.getMatchCount();
                                if (result.getMatchCount() == 0) {
                                    continue;
                                } else {
                                    resultList.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }
                });
                // First page of at most 50 matches, passing 0 as the time cursor, whereas
                // loadMoreMessages passes lastMessage's sent time.
                RongIMClient.getInstance().searchMessages(conversation.getConversationType(), conversation.getTargetId(), filterString, 50, 0, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        List<io.rong.imlib.model.Message> messages = (List<io.rong.imlib.model.Message>) object;
                        handleMessageResults(messages);
                    }

                    public void handleMessageResults(List<io.rong.imlib.model.Message> messages) {
                        // Resets the running count to this page's size, so a new keyword restarts
                        // the paging arithmetic.
                        loadedCount = messages.size();
                        matchedMessages=messages;
                        // An empty result hides the list but leaves the old messageList and
                        // adapter in place.
                        if (matchedMessages.size() == 0) {
                            resultList.setVisibility(View.GONE);
                        } else {
                            resultList.setVisibility(View.VISIBLE);
                            messageList = messages;
                            // A new adapter is made for each search; later pages reuse it through
                            // notifyDataSetChanged.
                            resultAdapter = new SearchResultAdapter();
                            resultList.setAdapter(resultAdapter);
                            // The page's last entry becomes the cursor for the next page.
                            lastMessage = messages.get(messages.size() - 1);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On error only an empty keyword hides the list; any other failure leaves
                        // the previous results on screen.
                        if (filterString.equals("")) {
                            resultList.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // getItem returns null past the end of messageList, so this check also screens out
                // that case.
                if (object instanceof io.rong.imlib.model.Message) {
                    io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) object;
                    Conversation conversation = conversationResult.getConversation();
                    // Opens the conversation at the clicked message's sent time, read from
                    // messageList at the same position the adapter shows.
                    RongIM.getInstance().startConversation(SearchChattingDetailActivity.this, conversation.getConversationType(), conversation.getTargetId(), conversationResult.getTitle(), messageList.get(position).getSentTime());

                }
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible and the list is not empty, e.g. 0 + 10 == 10
                // with 10 rows.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
                    // Example with 120 matches: at 50 loaded a page is requested, at 100 another,
                    // and at 120 the test fails and paging stops.
                    if (totalMatchCount > loadedCount && canLoadMore) {
                        canLoadMore = false;
                        loadMoreMessages();
                    }
                }
            }
        });

        // Runs after the watcher is attached, so putting the passed keyword into the box triggers
        // the first search.
        searchEdit.setText(filterString);
    }

    /**
     * Fetches the next page of up to 50 matches, starting from the sent time of lastMessage.
     */
    private void loadMoreMessages() {
        final Conversation conversation = conversationResult.getConversation();
        // Captured when the request starts so the callback can tell whether the search changed
        // meanwhile; the list is compared by identity, since a new first page replaces it.
        final String keyword = filterString;
        final List<Message> pageList = messageList;
        RongIMClient.getInstance().searchMessages(conversation.getConversationType(), conversation.getTargetId(), filterString, 50, lastMessage.getSentTime(), new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                List<io.rong.imlib.model.Message> messages = (List<io.rong.imlib.model.Message>) object;
                handleMoreMessages(messages);
            }


            public void handleMoreMessages(List<io.rong.imlib.model.Message> messages) {
                // Set again before the staleness check, so even a dropped page lets the next
                // scroll request another page.
                canLoadMore = true;
                // A page requested for an earlier search is dropped.
                if (!keyword.equals(filterString) || pageList != messageList) {
                    return;
                }
                // Counted even when the rows are not added, e.g. 120 matches with 100 loaded and a
                // page of 50 gives 150; 120 >= 150 fails, the rows are skipped and paging ends.
                loadedCount = loadedCount + messages.size();
                if (totalMatchCount >= loadedCount) {
                    messageList.addAll(messages);
                    resultAdapter.notifyDataSetChanged();
                }
                // An empty page keeps the old cursor.
                if (messages.size() > 0) {
                    lastMessage = messages.get(messages.size() - 1);
                }
            }


            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    protected void onResume() {
        // Each time the screen returns to the foreground, the search box takes focus and the soft
        // keyboard is requested.
        searchEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEdit, 0);
        super.onResume();

    }

    @Override
    protected void onPause() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the search box's window token before the activity pauses.
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onPause();
    }

    /**
     * Builds the row text for the three searched message kinds, and any other content gives an
     * empty builder. A rich-content title without the keyword still shows, with the link prefix;
     * text and file messages without it show nothing.
     */
    public SpannableStringBuilder highlightContent(String keyword, MessageContent content) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            String text = textMessage.getContent();
            spannableString = highlightText(keyword, text, 0);
        }

        if (content instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) content;
            String text = richContentMessage.getTitle();
            spannableString = highlightText(keyword, text, 1);
            if (spannableString.length() == 0) {
                spannableString = new SpannableStringBuilder("[链接] ");
                spannableString.append(text);
            }
        }

        if (content instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) content;
            String text = fileMessage.getName();
            spannableString = highlightText(keyword, text, 2);
        }
        return spannableString;
    }

    /**
     * Returns the prefix plus a snippet of about 12 characters around the first case-insensitive
     * match, with the keyword tinted blue, or an empty builder when the text does not match. type
     * 0 adds no prefix, 1 the link prefix and 2 the file prefix.
     */
    private SpannableStringBuilder highlightText(String keyword, String text, int type) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        String lower_keyword = keyword.toLowerCase();
        String lower_texts = text.toLowerCase();
        if (lower_texts.contains(lower_keyword)) {
            int length;
            String content;
            int indexOfKeyWord;
            SpannableStringBuilder rich = new SpannableStringBuilder();
            if (type == 0) {
                // plain text gets no prefix
            } else if (type == 1) {
                rich.append("[链接] ");
            } else if (type == 2) {
                rich.append("[文件] ");
            }
            length = text.length();
            indexOfKeyWord = lower_texts.indexOf(lower_keyword);
            content = text.substring(indexOfKeyWord);
            int contendLength = content != null ? content.length() : 0;
            // Text of 12 characters or fewer is shown whole, e.g. "hello world" with keyword
            // "world" tints 6 to 11.
            if (length <= 12) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0099ff"));
                builder.setSpan(span, indexOfKeyWord, indexOfKeyWord + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return rich.append(builder);
            }
            // The keyword ends within the first 12 characters, so those 12 are shown plus a
            // trailing ellipsis, e.g. a match at 3 with a 4-character keyword (3 + 4 < 12).
            if (indexOfKeyWord + keyword.length() < 12) {
                content = text.substring(0, 12);
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0099ff"));
                builder.setSpan(span, indexOfKeyWord, indexOfKeyWord + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append("...");
                return rich.append(builder);
            }
            // The match starts within the last 12 characters, so the tail is shown after an
            // ellipsis and the keyword is found again in the lowercased tail. Example: length 30
            // with the match at 22 gives the tail 18 to 30, with the keyword at 4.
            if (contendLength < 12) {
                content = text.substring(length - 12, length);
                String subContent = lower_texts.substring(length - 12, length);
                int position = subContent.indexOf(lower_keyword);
                
                SpannableStringBuilder ellipsisFirst = new SpannableStringBuilder("...");
                
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0099ff"));
                builder.setSpan(span, position, position + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ellipsisFirst.append(builder);
                return rich.append(ellipsisFirst);
            }
            // Here at least 12 characters follow the match, so indexOfKeyWord + 7 stays inside the
            // text; e.g. a match at 15 gives substring(10, 22) with the keyword at offset 5.
            int start = Math.max(0, indexOfKeyWord - 5);
            content = text.substring(start, indexOfKeyWord + 7);

            // keyword offset inside the snippet; a long keyword may run past its end
            int position = indexOfKeyWord - start;
            SpannableStringBuilder ellipsisFirst = new SpannableStringBuilder("...");
            

            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0099ff"));
            
            int end = clampLength(content.length(), position + keyword.length());
            
            builder.setSpan(span, position, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ellipsisFirst.append(builder);
            ellipsisFirst.append("...");
            rich.append(ellipsisFirst);
            return rich;
        }
        return result;
    }

    /**
     * Returns offset when it is at least two below length, otherwise length; e.g. with length 12,
     * offset 10 gives 10, while offsets 11 and above give 12.
     */
    private int clampLength(int length, int offset) {
        if (length > offset + 1) {
            return offset;
        }
        return length;
    }

    /**
     * Reads the shared messageList on every call, so appending to that list and calling
     * notifyDataSetChanged is enough to show new pages.
     */
    private class SearchResultAdapter extends BaseAdapter {

        public SearchResultAdapter() {
        }

        @Override
        public int getCount() {
            if (messageList != null)
                return messageList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // A missing list or an out-of-range position gives null instead of an exception.
            if (messageList == null)
                return null;
            if (position >= messageList.size())
                return null;
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = (Message) getItem(position);
            ViewHolder holder = null;

            // View-holder reuse: child views are looked up once at inflation and read back from
            // the tag on recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getBaseContext(), R.layout.item_filter_chatting_records_list, null);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.c_img_user_portrait);
                holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.item_ll_chatting_records_detail);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_tv_chat_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_tv_chatting_records_detail);
                holder.dateView = (TextView) convertView.findViewById(R.id.item_tv_chatting_records_date);
                holder.firstHiddenView = convertView.findViewById(R.id.view_first_hidden);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first row hides this view and every other row shows it; both branches are set
            // because rows are recycled.
            if (position == 0) {
                holder.firstHiddenView.setVisibility(View.GONE);
            } else {
                holder.firstHiddenView.setVisibility(View.VISIBLE);
            }
            // Defaults come from the conversation; the sender's cached user info overrides the
            // portrait and any non-empty name.
            String targetId = conversationResult.getId();
            String name = conversationResult.getTitle();
            String portraitUri = conversationResult.getPortraitUri();

            UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
            if (userInfo != null) {
                if (userInfo.getPortraitUri() != null)
                    portraitUri = userInfo.getPortraitUri().toString();
                if (!TextUtils.isEmpty(userInfo.getName()))
                    name = userInfo.getName();
            }

            if (!TextUtils.isEmpty(conversationResult.getPortraitUri())) {
                ImageLoaderUtil.displayImage2(SearchChattingDetailActivity.this, portraitUri, holder.avatar);
            } else {
                holder.avatar.setImageResource(R.mipmap.pic_heads_def);
            }

            holder.nameView.setText(name);
            // Uses the current keyword, so rows redrawn after a new search are highlighted for it.
            SpannableStringBuilder builder = highlightContent(filterString, message.getContent());
            holder.contentView.setText(builder);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Sent time in milliseconds, formatted in the default time zone with the dashes turned
            // into slashes.
            String date = sdf.format(new Date(message.getSentTime())).replace("-", "/");
            holder.dateView.setText(date);
            return convertView;
        }
    }

    /**
     * Child views of one row, stored as the row view's tag.
     */
    class ViewHolder {
        CircleImageView avatar;
        LinearLayout detailLayout;
        TextView nameView;
        TextView contentView;
        TextView dateView;
        View firstHiddenView;
    }
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
