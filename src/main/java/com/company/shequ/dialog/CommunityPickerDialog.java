/*
 * Puts AreaPickerDialog2 under community names. The constructor passes its arguments straight
 * through. setOnCommunitySelectedListener adapts the area listener, so a pick arrives as
 * onCommunitySelected with the same region id, tab titles and bean.
 */
package com.company.shequ.dialog;

import android.app.Dialog;

import com.company.shequ.activity.BaseActivity;
import com.company.shequ.model.BottomBean;

import java.util.List;

/**
 * Community (village) picker: the village list of one street, as AreaPickerDialog2 shows it,
 * under the names the family check-in screen calls.
 */
public class CommunityPickerDialog extends AreaPickerDialog2 {

    public CommunityPickerDialog(BaseActivity activity, BottomBean community, long streetId) {
        super(activity, community, streetId);
    }

    public CommunityPickerDialog setOnCommunitySelectedListener(final OnCommunitySelectedListener listener) {
        // Replaces any area listener set earlier and returns this, so the call can chain into
        // build().
        setOnAreaSelectedListener(new OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(long regionId, List<String> tabTitles, BottomBean bean) {
                listener.onCommunitySelected(regionId, tabTitles, bean);
            }
        });
        return this;
    }

    public Dialog build() {
        return create();
    }

    public interface OnCommunitySelectedListener {
        void onCommunitySelected(long id, List<String> selectedNames, BottomBean bean);
    }
}
