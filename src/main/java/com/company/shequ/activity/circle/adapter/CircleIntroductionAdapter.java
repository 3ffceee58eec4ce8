/*
 * Binds a draggable list of circle introduction items, each either a text block or an image, into
 * one row layout that shows an EditText or an ImageView. editMode 1 shows the delete view and
 * enables editing. Typed text is written back into the item through a TextWatcher, so the data
 * list holds the edited content. Delete and image taps are registered as child clicks for the host
 * to handle.
 */
package com.company.shequ.activity.circle.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.UpdateCircleItem;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class CircleIntroductionAdapter extends BaseItemDraggableAdapter<UpdateCircleItem, BaseViewHolder>
{
    /**
     * Only the value 1 makes rows editable; any other value leaves them read-only with the delete
     * view gone.
     */
    private int editMode = 0;//1 表示可编辑
    public CircleIntroductionAdapter( List<UpdateCircleItem> data, int editMode ) {
        super( R.layout.item_circleint_editext, data );
        this.editMode = editMode;
    }
    @Override
    protected void convert( BaseViewHolder helper, final UpdateCircleItem item ) {

        bindItem( helper, item );
    }
    protected void bindItem( BaseViewHolder helper, final UpdateCircleItem item ) {
        ImageView photoview = helper.getView( R.id.imageView );
        final EditText editText = helper.getView( R.id.editext );
        helper.setGone( R.id.deleteView, editMode == 1 );
        editText.setEnabled( editMode == 1 );
        if ( item.getItemType() == 1){
            helper.setText( R.id.type, "文字" );
            photoview.setVisibility( View.GONE );
            editText.setVisibility( View.VISIBLE );
            // Each bind adds a new watcher tied to this item, so text rows are kept out of
            // recycling; a reused holder would otherwise carry a watcher that writes into an
            // earlier item.
            helper.setIsRecyclable( false );
            TextWatcher textWatcher = new TextWatcher()
            {
                @Override
                public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }
                @Override
                public void onTextChanged( CharSequence s, int start, int before, int count ) { }
                @Override
                public void afterTextChanged( Editable s ) {
                    item.setContent( editText.getText().toString() );
                }
            };
            editText.addTextChangedListener( textWatcher );
            editText.setTag( textWatcher );
            // Setting the text after the watcher is attached fires afterTextChanged once, which
            // writes the same content back into the item.
            editText.setText( item.getContent() );
            helper.addOnClickListener( R.id.deleteView );

        } else {
            helper.setText( R.id.type, "图片" );
            editText.setVisibility( View.GONE );
            photoview.setVisibility( View.VISIBLE );
            // An image row with empty content shows the placeholder icon until a picture is
            // chosen.
            if ( TextUtils.isEmpty( item.getContent() ) ) {
                photoview.setImageResource( R.mipmap.icon_picture );
            } else {
                ImageLoaderUtil.displayImage2( mContext, item.getContent(), photoview );
            }
            helper.addOnClickListener( R.id.imageView );
            helper.addOnClickListener( R.id.deleteView );
        }
    }
}
