/*
 * Binds each CommunityChoiceBean to one row of a community picker. Each row shows the village
 * name, a review-state label and a check image for the currently selected village. It also has a
 * "more" view whose taps go to the host's child-click listener. The constructor's flag decides
 * whether approved rows hide that view.
 */
package com.company.shequ.activity.community.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.CommunityChoiceBean;

import java.util.List;

public class CommunityChoiceAdapter extends BaseQuickAdapter<CommunityChoiceBean, BaseViewHolder> {
    private String selectedVillageId;
    /**
     * Only compared with 3: in that mode, approved rows hide the more view.
     */
    private int approvedMode = 0;

    public CommunityChoiceAdapter(@Nullable List<CommunityChoiceBean> data, String selectedVillageId, int flag) {
        super(R.layout.item_community_choice_layout, data);
        this.selectedVillageId = selectedVillageId;
        this.approvedMode = flag;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommunityChoiceBean bean) {
        baseViewHolder.setText(R.id.nameTextView, bean.getVillageName());
        int isApproved = bean.getApprovedState();
        // State 1 is approved and 2 is rejected. Any other value, including 0, gets the
        // under-review label. Rejected and under-review rows always show the more view.
        if (isApproved==1){
            baseViewHolder.setGone(R.id.moreAndMoreView, approvedMode == 3);
            baseViewHolder.setText(R.id.typeTextView,"（已通过）");
        }else if (bean.getApprovedState()==2){
            baseViewHolder.setGone(R.id.moreAndMoreView, false);
            baseViewHolder.setText(R.id.typeTextView,"（未通过）");
        }else {
            baseViewHolder.setGone(R.id.moreAndMoreView, false);
            baseViewHolder.setText(R.id.typeTextView,"（审核中）");
        }
        // setVisible hides the image but keeps its space, so names stay aligned whether or not the
        // row is selected.
        baseViewHolder.setVisible(R.id.imageView, bean.getVillageId().equals(selectedVillageId));
        baseViewHolder.addOnClickListener(R.id.moreAndMoreView);
    }
}
