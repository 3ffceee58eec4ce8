/*
 * Shows circle detail content as a multi-type list of UpdateCircleItem rows. Types 0 and 1 share a
 * text layout and type 2 uses an image layout.
 */
package com.company.shequ.activity.circle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.UpdateCircleItem;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class CircleDetailsAdapter extends BaseMultiItemQuickAdapter
{
    public CircleDetailsAdapter( List data )
    {
        super( data );
        this.addItemType( 1, R.layout.item_textview );
        this.addItemType( 0, R.layout.item_textview );
        this.addItemType( 2, R.layout.item_imageview );
    }
    @Override
    protected void convert( BaseViewHolder helper, Object item )
    {
        // Items arrive untyped from the raw adapter, so anything that is not an UpdateCircleItem
        // throws ClassCastException here.
        UpdateCircleItem updateCircleItem = (UpdateCircleItem) item;
        bindItem( helper, updateCircleItem );
    }
    protected void bindItem( BaseViewHolder helper, UpdateCircleItem item ) {
        // Only type 1 gets text; a type 0 row inflates the text layout but nothing is written to
        // it. For type 2 the content string is the image source, and adjustViewBounds lets the
        // view keep the image's aspect ratio.
        if ( item.getItemType() == 1) {
            helper.setText( R.id.textView, item.getContent() );
        } else if ( item.getItemType() == 2 ) {
            ImageView simpleDraweeView = helper.getView( R.id.imageView );
            simpleDraweeView.setAdjustViewBounds( true );
            ImageLoaderUtil.displayImage2( mContext, item.getContent(), simpleDraweeView );
        }
    }
}
