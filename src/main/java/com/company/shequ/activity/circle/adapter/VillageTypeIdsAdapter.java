/*
 * Lists circle types, each with its circles laid out as tappable chips in a QMUIFloatLayout, and
 * tracks which circle ids are selected. Selection lives both in each VillageCommunityBean's check
 * flag and in selectedIds, keyed by circle id, and changes call the abstract onSelectionChanged so
 * the host can react. The first time a type is bound, its first circle is selected automatically.
 * setNewData clears both the selection and that record, and getSelectedIds joins the selected keys
 * with commas.
 */
package com.company.shequ.activity.circle.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.VillageCommunityBean;
import com.company.shequ.model.VillageTypeBean;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class VillageTypeIdsAdapter extends BaseQuickAdapter<VillageTypeBean, BaseViewHolder>
{
    /**
     * Works as a set of circle ids: key and value are the same id, so selecting an id twice keeps
     * a single entry.
     */
    private Map<String, String> selectedIds = new HashMap<>();
    /**
     * Types whose first circle has already been selected automatically.
     */
    private final Set<VillageTypeBean> initialisedTypes = Collections.newSetFromMap( new IdentityHashMap<VillageTypeBean, Boolean>() );
    public VillageTypeIdsAdapter(@Nullable List<VillageTypeBean> data) {
        super(R.layout.item_villagetypeidslayout, data);
    }
    /**
     * Returns the live map, not a copy, so a caller that changes it changes the selection.
     */
    public Map<String, String> getSelectedMap()
    {
        if (selectedIds == null)
        {
            selectedIds = new HashMap<>();
        }
        return selectedIds;
    }
    @Override
    protected void convert(BaseViewHolder helper, VillageTypeBean item) {
        bindItem( helper, item );
    }
    protected void bindItem( BaseViewHolder helper, VillageTypeBean item ) {
        final QMUIFloatLayout qmuiFloatLayout = helper.getView( R.id.qmuiFloatLayout );
        helper.setText( R.id.typeTextView, item.getCircleTypeName() );
        // Chips are rebuilt on every bind because a recycled holder still holds the previous
        // type's chips.
        qmuiFloatLayout.removeAllViews();
        // add returns true only the first time this bean instance is bound, which limits
        // auto-selection to that bind.
        final boolean firstBind = initialisedTypes.add( item );
        if ( item.getCircleList() != null && item.getCircleList().size() > 0 ) {
            for ( int i = 0; i < item.getCircleList().size(); i++ ) {
                final VillageCommunityBean communityBean = item.getCircleList().get( i );
                final View view = LayoutInflater.from( mContext ).inflate(R.layout.item_floatl_ayout, null);
                final TextView textView = view.findViewById(R.id.textView);
                final View linearLayout = view.findViewById(R.id.linearLayout);
                final ImageView imageView = view.findViewById( R.id.imageView );
                textView.setText( communityBean.getTitle() );
                linearLayout.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        // Tapping a checked chip restores the grey style and drops its id; tapping
                        // an unchecked one applies the red style and adds it. The flag is flipped
                        // afterwards, e.g. a chip checked true becomes false with its id removed.
                        if ( communityBean.isCheck() ) {
                            linearLayout.setBackgroundResource( R.drawable.wangshy_drawable_radius45_bg_a2 );
                            imageView.setImageResource( R.mipmap.hashtag );
                            textView.setTextColor( Color.parseColor( "#FF333333" ) );
                            selectedIds.remove( communityBean.getCircleId() );
                            onSelectionChanged();
                        } else {
                            linearLayout.setBackgroundResource( R.drawable.wangshy_drawable_radius45_bg_a1 );
                            imageView.setImageResource( R.mipmap.hashtag_1 );
                            textView.setTextColor( Color.parseColor( "#FFFF603F" ) );
                            selectedIds.put( communityBean.getCircleId(), communityBean.getCircleId() );
                        }
                        communityBean.setCheck( !communityBean.isCheck() );
                        onSelectionChanged();
                    }
                } );
                // The first circle of each type starts out selected; later binds show the kept state
                if ( firstBind && i == 0 ) {
                    communityBean.setCheck( true );
                }
                if ( communityBean.isCheck() ) {
                    linearLayout.setBackgroundResource( R.drawable.wangshy_drawable_radius45_bg_a1 );
                    imageView.setImageResource( R.mipmap.hashtag_1 );
                    textView.setTextColor( Color.parseColor( "#FFFF603F" ) );
                    // Re-adding the id on every bind of a checked chip leaves the map unchanged,
                    // since the key already exists.
                    selectedIds.put( communityBean.getCircleId(), communityBean.getCircleId() );
                    onSelectionChanged();
                }
                qmuiFloatLayout.addView( view );
            }
        }
    }

    public abstract void onSelectionChanged();
    public String getSelectedIds() {
        List<String> ids = new ArrayList<>();
        Iterator<Map.Entry<String, String>> entryIterator = selectedIds.entrySet().iterator();
        while (entryIterator.hasNext()){
            Map.Entry<String, String> entry = entryIterator.next();
            ids.add( entry.getKey() );
        }
        // An empty selection yields null, not an empty string, which is what the activity's
        // isEmpty guard checks for.
        if (ids.size() == 0){
            return null;
        }
        // The order follows HashMap iteration, not the display order: ids 3 and 7 may come out as
        // "3,7" or "7,3", and a single id gets no comma.
        StringBuilder builder = new StringBuilder();
        for ( int i = 0; i < ids.size(); i++ ) {
            if ( i == ids.size() - 1 ) {
                builder.append( ids.get( i ) );
            } else {
                builder.append( ids.get( i ) ).append( "," );
            }
        }
        return builder.toString();
    }

    @Override
    public void setNewData(@Nullable List<VillageTypeBean> data) {
        // Clearing happens before super.setNewData so that the binds triggered by the new data
        // find no stale ids and auto-select afresh.
        selectedIds.clear();
        initialisedTypes.clear();
        super.setNewData(data);
    }
}
