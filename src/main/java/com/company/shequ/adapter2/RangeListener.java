/*
 * Callback told the start and end of a changed range.
 */
package com.company.shequ.adapter2;

public interface RangeListener {
    void onRangeChanged(int start, int end);
}
