/*
 * Plain mutable holder with setters only. id and index default to 0 and the listener to null until
 * set.
 */
package com.company.shequ.model;

import com.company.shequ.fragment.AreaPickerFragment;

/**
 * One page of the area picker: parent region id, page index and the listener told about the pick.
 */
public class AreaAdapterBean {

    private long id;
    private int index;
    /**
     * Held by reference, so whoever reads this bean calls back the same listener object that was
     * set.
     */
    private AreaPickerFragment.OnAreaPickedListener onItemCheck;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public AreaPickerFragment.OnAreaPickedListener getOnItemCheck() {
        return onItemCheck;
    }

    public void setOnItemCheck(AreaPickerFragment.OnAreaPickedListener onItemCheck) {
        this.onItemCheck = onItemCheck;
    }
}
