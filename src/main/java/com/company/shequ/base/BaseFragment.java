/*
 * Base fragment that runs subclass init hooks once per created view and calls loadData once per
 * view, after the view exists and the fragment is visible. viewCreated and dataLoaded are set in
 * onViewCreated and lazyLoad and cleared in onDestroyView. visible follows setUserVisibleHint and
 * onHiddenChanged. Subclasses supply initParams, initView, initListener and loadData, called in
 * that order.
 */
package com.company.shequ.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected boolean viewCreated;
    protected boolean dataLoaded;
    protected boolean visible;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook gets the saved state bundle, which is null on first creation.
        parseArguments(savedInstanceState);
    }

    protected void parseArguments(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init steps run on each view creation (a view destroyed in a pager is made anew).
        if (!viewCreated) {
            initParams();
            initView(view);
            initListener();
        }
        viewCreated = true;
        // Covers visibility that was set before the view existed.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.visible = !hidden;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next view rerun init and reload data once visible.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onDestroy() {
        rootView = null;
        super.onDestroy();
    }

    /**
     * Loads data once per view, only after the view exists and the fragment is visible; visibility
     * may come from setUserVisibleHint or onHiddenChanged in either order.
     */
    private void lazyLoad() {
        if (visible && viewCreated && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    protected abstract void initView(View rootView);

    protected abstract void initParams();

    protected abstract void initListener();

    protected abstract void loadData();
}
