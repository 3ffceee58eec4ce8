/*
 * Binds each book entry to a row that shows its cover image and name, and falls back to a default
 * colour when the image URL is empty.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.BookExtend;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class BookAdapter extends BaseQuickAdapter<BookExtend, BaseViewHolder> {
    private int pageType;

    public BookAdapter(@Nullable List data, int pageType) {
        super(R.layout.item_book, data);
        this.pageType = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookExtend item) {
        try {
            ImageView imgUrl = helper.getView(R.id.img_url);
            TextView tvName = helper.getView(R.id.tv_book_name);
            // TextUtils.isEmpty treats both null and "" as missing, so either case sets the
            // placeholder colour instead of calling the loader. Setting the colour explicitly also
            // replaces a cover left behind by a recycled row.
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoaderUtil.displayImage2(mContext, item.getImgUrl(), imgUrl);
            }else {
                imgUrl.setImageResource(R.color.no_img_default);
            }
            tvName.setText(item.getName());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
