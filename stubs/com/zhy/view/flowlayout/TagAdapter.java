// Stand-in for the hongyangAndroid flowlayout library (not served by Maven Central): only the members this app calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Makes the tag view for each item of the list. */
public abstract class TagAdapter<T> {
    /**
     * Never read here, unlike the library's getCount and getItem.
     */
    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
