/*
 * Shows selectable circle cards and keeps the user's picks in a list owned by the adapter. Each
 * bind loads the picture and name and sets the check from that list. A tap on the check area flips
 * the check, adds the bean to the list or removes it, plays a short scale animation on the picture
 * and then calls the abstract updateTextView so the subclass can refresh its own views. getList
 * gives callers the current picks.
 */
package com.company.shequ.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.NewCircleBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class InterestAdapter extends BaseQuickAdapter<NewCircleBean, BaseViewHolder> {

    public InterestAdapter(@Nullable List<NewCircleBean> data) {
        super(R.layout.item_terest_layout, data);
    }

    /**
     * Returns the field itself, not a copy, so changes made by a caller also change what each bind
     * shows as checked.
     */
    public List<NewCircleBean> getList() {
        return list;
    }

    /**
     * Selection state lives here rather than in the views. contains and remove rely on
     * NewCircleBean.equals to find a bean again.
     */
    private List<NewCircleBean> list = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, final NewCircleBean item) {
        final ImageView ivPicture = helper.getView(R.id.iv_picture);
        ImageLoaderUtil.displayImageScaled(mContext, false, item.getImgUrl(), ivPicture);
        helper.setText(R.id.nameView, item.getName());
        LinearLayout llCheck = helper.getView(R.id.ll_check);
        final TextView check = helper.getView(R.id.check);
        // Restoring the check from the list on every bind keeps recycled rows from showing another
        // card's state. It also means the add branch runs only for beans not yet in the list, so
        // none is added twice.
        check.setSelected(list.contains(item));
        llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting grows the picture back from 0.99 to 1.0 over 450 ms. Selecting
                // shrinks it from 1.0 to 0.99, so a chosen card stays slightly smaller.
                if (check.isSelected()) {
                    //加个缩放动画
                    AnimatorSet as = new AnimatorSet();
                    as.playTogether(ObjectAnimator.ofFloat(ivPicture, "scaleX", 0.99f, 1.0f),
                            ObjectAnimator.ofFloat(ivPicture, "scaleY", 0.99f, 1.0f));
                    as.setDuration(450).start();
                    check.setSelected(false);
                    list.remove(item);
                    updateTextView();
                } else {
                    check.setSelected(true);
                    //加个缩放动画
                    AnimatorSet as = new AnimatorSet();
                    as.playTogether(ObjectAnimator.ofFloat(ivPicture, "scaleX", 1.0f, 0.99f),
                            ObjectAnimator.ofFloat(ivPicture, "scaleY", 1.0f, 0.99f));
                    as.setDuration(450).start();
                    list.add(item);
                    updateTextView();
                }
            }
        });
    }

    public abstract void updateTextView();
}
