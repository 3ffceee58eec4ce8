/*
 * Fragment base whose content view comes from the subclass's lazyLoad(). That method returns
 * either a ready View or an Integer layout resource id to inflate.
 */
package com.company.shequ.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = createContentView(container);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private View createContentView(ViewGroup container) {
        Object layout = lazyLoad();
        View view = null;
        if (layout instanceof View) {
            view = (View) layout;
        }
        else if (layout instanceof Integer) {
            // Inflated without attaching, since the fragment manager adds the returned view to the
            // container.
            view = getLayoutInflater().inflate((Integer) layout, container, false);
        }
        if (view == null) {
            // Any other return, including null, fails view creation with IllegalArgumentException.
            throw new IllegalArgumentException("请提供布局！！！");
        }
        return view;
    }



    public abstract Object lazyLoad();
}
