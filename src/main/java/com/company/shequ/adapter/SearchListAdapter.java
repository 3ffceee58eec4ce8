/*
 * Lists location search results with a name and an address, colouring the first case-insensitive
 * match of the current keyword in each. Rows read the keyword when they bind, so setKeyword should
 * be called before the list is shown or refreshed. Rows already on screen keep their old colouring
 * until they are bound again.
 */
package com.company.shequ.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.SearchLocationInfo;

import java.util.List;

/**
 * 搜索地址
 */

public class SearchListAdapter extends BaseQuickAdapter<SearchLocationInfo, BaseViewHolder> {
    /**
     * The search text is set from outside and stays null until setKeyword is called. While it is
     * null, the lower-casing in both highlight helpers throws for every row.
     */
    private String keyword;

    public SearchListAdapter(@Nullable List<SearchLocationInfo> data) {
        super(R.layout.item_location_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchLocationInfo item) {
        try {
            TextView name = (TextView) helper.getView(R.id.search_name);
            TextView address = (TextView) helper.getView(R.id.search_address);
            // Plain texts first, so a row keeps its own texts when the highlighting below throws.
            name.setText(item.getName());
            address.setText(item.getAddress());
            setLocationTitle(name, item.getName(), keyword);
            setLocationAddress(address, item.getAddress(), keyword);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lower-cases both strings to find the first match, then sets a colour span as long as the
     * keyword at that index on the original-case title. For example, title "Park Road" with
     * keyword "road" gives index 5 and a span from 5 to 9. With no match, the plain title is set.
     */
    private void setLocationTitle(TextView textView, String title, String keyword) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        SpannableStringBuilder ssTitle = new SpannableStringBuilder(title);
        int fIdx = title.toLowerCase().indexOf(keyword.toLowerCase());
        if (fIdx >= 0) {
            ssTitle.setSpan(new ForegroundColorSpan(Color.parseColor("")), fIdx, keyword.length() + fIdx,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssBuilder.append(ssTitle);
            textView.setText(ssBuilder);
        } else {
            textView.setText(title);
        }
    }

    /**
     * Uses the same matching and span rule as setLocationTitle, applied to the address string with
     * its own match index.
     */
    private void setLocationAddress(TextView textView, String address, String keywords) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        SpannableStringBuilder ssAddress = new SpannableStringBuilder(address);
        int fIdx = address.toLowerCase().indexOf(keywords.toLowerCase());
        if (fIdx >= 0) {
            ssAddress.setSpan(new ForegroundColorSpan(Color.parseColor("")), fIdx, keywords.length() + fIdx,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssBuilder.append(ssAddress);
            textView.setText(ssBuilder);
            textView.setText(ssBuilder);
        } else {
            textView.setText(address);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only stores the value, with no redraw. Call notifyDataSetChanged afterwards if rows already
     * bound should pick up the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
