/*
 * Shows a paged, pull-to-refresh list. The request URL and HTTP method come from the arguments;
 * the row model, layout, header, extra query text and click handling come from the hosting
 * activity, which must implement QuickAdapterDelegate. onCreate reads the arguments, onCreateView
 * builds the adapter by reflection and starts the first load, and loadData fetches a page on a
 * worker thread and posts it back through the Handler to showData. The first load waits for
 * visibility through pendingLoad, and an "UPDATE_LIST" local broadcast forces a refresh. A
 * RangeListener host is sent a header alpha from 0 to 255 while scrolling.
 */
package com.company.shequ.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.company.shequ.R;
import com.company.shequ.adapter.ItemDataAdapter;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.adapter2.RangeListener;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.DensityUtil;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.UserExtend;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.server.ApiClient;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.view.CircleImageView;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class BaseListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ItemDataAdapter adapter;
    private Class modelClass;


    /**
     * Page number sent as pageNum. It is reset to 1 on refresh and incremented before a load-more
     * request. It is decremented again if that request fails, so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Rows requested per page; showData also uses it as the threshold, so a page with fewer than
     * 15 rows ends load-more.
     */
    private int pageSize = 15;
    //需要分页
    private boolean isPageLoad = false;
    private boolean isRefresh;
    private String url, requestMethod,adapterClassName, jsonParams;
    private int layoutId;
    /**
     * Host activity cast in onAttach and cleared in onDetach; it supplies the layout, children,
     * header, model name, extra query text and click handling, each keyed by loadDataType.
     */
    private QuickAdapterDelegate itemListener;
    /**
     * Bound to the Looper of the thread that constructs the fragment; worker-thread results are
     * posted through it so views are only touched on that thread.
     */
    protected Handler handler = new Handler();
    /**
     * Set only when the host implements RangeListener; the scroll listener sends it the header
     * alpha.
     */
    private RangeListener headerScrollListener;
    /**
     * True when the view was built while hidden, so the first refresh waits for
     * setUserVisibleHint(true); it is cleared once that refresh starts.
     */
    private boolean pendingLoad = false;
    /**
     * Key passed to every host callback to pick this list's configuration; the value 12 also fills
     * the header's top-three slots in showData.
     */
    private int loadDataType;
    /**
     * Header supplied by the host; when it is null no header is added and the scroll effect is not
     * installed.
     */
    private View headerView;
    /**
     * Packs the configuration into arguments so it is restored when the fragment is recreated; a
     * requestMethod of "post" selects POST, and anything else selects GET.
     */
    public static BaseListFragment newInstance2(String url, String requestMethod, String json, boolean isPageLoad, int loadDataType) {
        BaseListFragment fragment = new BaseListFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("url", url);
        args.putString("requestMethod", requestMethod);
        args.putBoolean("isPageLoad", isPageLoad);
        args.putInt("loadDataType", loadDataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments nothing below runs, leaving url, requestMethod and modelClass null.
        if (getArguments() != null) {
            jsonParams = getArguments().getString("json");
            url = getArguments().getString("url");
            requestMethod = getArguments().getString("requestMethod");
            // loadDataType must be read before getModelClass, which asks the host for the model
            // name using it.
            loadDataType = getArguments().getInt("loadDataType",0);
            modelClass = getModelClass();
            adapterClassName = "com.company.shequ.adapter.ItemDataAdapter";
            // itemListener is already set here because onAttach runs before onCreate; a layout id
            // of 0 from the host falls back to the default row layout.
            layoutId = itemListener.getItemType(loadDataType);
            if (layoutId == 0) {
                layoutId = R.layout.item_home_active;
            }
            isPageLoad = getArguments().getBoolean("isPageLoad");
        }
    }

    /**
     * A refresh resets to page 1 and turns load-more off while it runs; otherwise the next page is
     * requested. Without network it only stops the spinner and shows a toast, leaving pageNum
     * unchanged.
     */
    public void loadData(final boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (!AppUtils.isNetworkConnected(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(getContext(), "网络不可用");
            return;
        }
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(true);
            pageNum = 1;
            if(adapter!=null){
                adapter.setEnableLoadMore(false);
            }
        } else {
            pageNum++;
        }
        // The network call blocks, so it runs on a new thread; both the success and failure paths
        // post back through handler before touching views or the adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = BaseListFragment.this.url;
                    // Paging parameters are joined with ? or & depending on whether the URL
                    // already has a query. For example, "list" at page 2 becomes
                    // "list?pageNum=2&pageSize=15" and "list?a=1" becomes
                    // "list?a=1&pageNum=2&pageSize=15".
                    if(isPageLoad){
                        if(url.contains("?")){
                            url=url+"&pageNum="+pageNum+"&pageSize="+pageSize;
                        }else{
                            url=url+"?pageNum="+pageNum+"&pageSize="+pageSize;
                        }
                    }
                    // The host's text for this loadDataType is appended as is, so it must carry
                    // its own separator, such as a leading "&".
                    if (!TextUtils.isEmpty(getParams(loadDataType))) {
                        url += getParams(loadDataType);
                    }
                    // POST sends jsonParams as the body; GET sends only the URL. Both parse the
                    // response into a list of modelClass.
                    final List dates=requestMethod.equals("post")? ApiClient.getInstance(getContext()).postForList(url,jsonParams,modelClass).getData():
                            ApiClient.getInstance(getContext()).getForList(url,modelClass).getData();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            showData(isRefresh,dates);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            // A failed refresh turns load-more back on when the adapter holds at
                            // most one page. A failed load-more rolls pageNum back and marks the
                            // footer as failed.
                            if (isRefresh) {
                                if (adapter.getData().size() <= pageSize) adapter.setEnableLoadMore(true);
                            } else {
                                pageNum--;
                                adapter.loadMoreFail();
                            }
                            ToastUtil.showError(getContext(), e);
                        }
                    });
                }
            }
        }).start();

    }

    // 通过反射按类名创建适配器
    private Object createAdapter(String className,  int layoutResId,
                                 List data, List<BaseAdapterModel> children,int loadDataType) {
        Class cls = null;
        try {
            // The class needs a public constructor taking (int layout, List data, List children,
            // int loadDataType, Context) in that order; reflection failures are only printed.
            cls = Class.forName(""+className);
            return  cls.getConstructor(int.class,List.class,List.class,int.class,Context.class).newInstance(layoutResId, data, children, loadDataType,getContext());

        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | java.lang.InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return cls;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_list);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Data starts as null; rows arrive later through setNewData in showData.
        adapter = (ItemDataAdapter) createAdapter(adapterClassName, layoutId,null, itemListener.getChildren(loadDataType),loadDataType);
        if (adapter != null) {
            // Child-view clicks and whole-row clicks are both forwarded to the host with
            // loadDataType, so one host can serve several lists.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    itemListener.onItemChildClick(adapter, view, position, loadDataType);
                }
            });
        }
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    itemListener.onItemClick2(adapter, view, position, loadDataType);
                }
            });
        }

        // Clearing headers first leaves the host's header as the only one when the view is
        // rebuilt.
        if(adapter!=null)
        adapter.removeAllHeaderView();
        // Load-more is wired only for paged lists; reaching the footer then calls loadData(false).
        if (isPageLoad&&adapter != null) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadData(false);
                }
            }, recyclerView);
        }
        headerView = itemListener.createHeaderView(loadDataType);
        if (headerView != null) {
            adapter.addHeaderView(headerView);
        }
        // Keeps the header visible alongside the empty view when the list has no rows.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getActivity()));
        recyclerView.setAdapter(adapter);
        // Set before the visibility check: a hidden fragment loads later in setUserVisibleHint,
        // while a visible one loads now and clears the flag.
        pendingLoad = true;
        if (getUserVisibleHint()) {
            loadData(true);
            pendingLoad = false;
        }
        // Any "UPDATE_LIST" local broadcast reloads page 1; onDestroy unregisters the receiver by
        // the same name.
        LocalBroadcastHelper.getInstance(getContext()).register("UPDATE_LIST", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData(true);
                pendingLoad = false;
            }
        });

        // onAttach sets headerScrollListener under the same instanceof check, so it is non-null
        // whenever the listener is installed.
        if (getContext() instanceof RangeListener){
            addScrollListener();
        }
        return view;
    }

    /**
     * Turns the header's scroll offset into an alpha for the host, and installs nothing when the
     * header has no blurred_image view.
     */
    private void addScrollListener() {
        View blurredView =headerView!=null? headerView.findViewById(R.id.blurred_image):null;
        if (blurredView == null){
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentY = 0;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager&&recyclerView.getLayoutManager()!=null ) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    View firstItemView = layoutManager.findViewByPosition(firstItemPosition);
                    // While the header is the first visible item, its top offset is the scrolled
                    // distance. Past the header, the blurred view's height is added, which puts
                    // currentY above maxY and gives alpha 255 whenever dip2px returns a positive
                    // value.
                    if (firstItemPosition == 0) {
                        //滑动的距离
                        currentY = (firstItemView != null ? Math.abs(firstItemView.getTop()) : 0);
                    } else {
                        currentY = (firstItemView != null ? Math.abs(firstItemView.getTop()) + blurredView.getHeight() : 0);
                    }
                }
                // Alpha ramps linearly from 0 at 80px to 255 at maxY. For example, a 600px blurred
                // view with dip2px giving 240 makes maxY 360, so currentY 220 gives
                // (220-80)*255/(360-80) = 127.
                int maxY = blurredView.getHeight() - DensityUtil.dip2px(getContext(), 80);
                int alpha = 0;
                if (currentY <= 80) {
                    alpha = 0;
                } else if (currentY > maxY) {
                    alpha = 255;
                } else {
                    alpha = (currentY - 80) * 255 / (maxY - 80);
                }
                headerScrollListener.onRangeChanged(loadDataType,alpha);
            }
        });
    }

    /**
     * A refresh replaces the rows and a load-more appends them. A page shorter than pageSize ends
     * paging: 15 rows leave load-more open, 9 rows close it.
     */
    private void showData(boolean isRefresh, List dates){
        // null data counts as an empty page.
        int total =dates == null ? 0 : dates.size();
        if (isRefresh) {
            adapter.setNewData(dates);
            // Only for loadDataType 12 with a header present, the first three rows also fill the
            // header's top slots.
            if (loadDataType==12&&headerView!=null){
                fillTopUsers(dates);
            }
        } else {
            if (total > 0)
                adapter.addData(dates);
        }
        if (total < pageSize) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Fills three header slots from the first three rows, read as UserExtend; slots with no row
     * get the default avatar, placeholder name text and a blank score. Any exception, such as rows
     * of another type, is printed and leaves the header partly filled.
     */
    private void fillTopUsers(List dates) {
        try {
            CircleImageView[] userViews = new CircleImageView[3];
            TextView[] titleViews = new TextView[3];
            TextView[] subViews = new TextView[3];
            userViews[0] = (CircleImageView) headerView.findViewById(R.id.c_img_star_first);
            userViews[1] = (CircleImageView) headerView.findViewById(R.id.c_img_star_second);
            userViews[2] = (CircleImageView) headerView.findViewById(R.id.c_img_star_third);
            titleViews[0] = (TextView) headerView.findViewById(R.id.tv_username_first);
            titleViews[1] = (TextView) headerView.findViewById(R.id.tv_username_second);
            titleViews[2] = (TextView) headerView.findViewById(R.id.tv_username_third);
            subViews[0] = (TextView) headerView.findViewById(R.id.tv_integral_first);
            subViews[1] = (TextView) headerView.findViewById(R.id.tv_integral_second);
            subViews[2] = (TextView) headerView.findViewById(R.id.tv_integral_third);
        if (dates != null && dates.size() > 0) {
            for (int i = 0; i < userViews.length; i++) {
                if (i < dates.size()) {
                    UserExtend data = (UserExtend) dates.get(i);
                        // An empty photo URL uses the default avatar instead of loading an image.
                        if (TextUtils.isEmpty(data.getPhotoUrl())) {
                            userViews[i].setImageResource(R.mipmap.pic_heads_def);
                        } else {
                            ImageLoaderUtil.displayImage2(getActivity(), data.getPhotoUrl(), userViews[i]);
                        }
                        titleViews[i].setText(data.getShowUser());
                        // A null integral is shown as "0".
                        subViews[i].setText(data.getIntegral() == null ? "0" : data.getIntegral()+"");
                    }else {
                        userViews[i].setImageResource(R.mipmap.pic_heads_def);
                        titleViews[i].setText("虚位以待");
                        subViews[i].setText("");
                    }

            }

        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement QuickAdapterDelegate or attaching fails with a RuntimeException;
        // RangeListener is optional.
        if (context instanceof QuickAdapterDelegate) {
            itemListener = (QuickAdapterDelegate) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        try {
            if (context instanceof RangeListener){
                headerScrollListener = (RangeListener) context;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Host references are released so the fragment holds no activity after detach.
        itemListener = null;
        headerScrollListener = null;
    }

    @Override
    public void onRefresh() {
        loadData(true);

    }

    /**
     * Runs a deferred first load when the fragment becomes visible; pendingLoad stays false until
     * onCreateView runs, so no load starts before the views exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (pendingLoad && isVisibleToUser) {
            loadData(true);
            pendingLoad = false;
        }
    }

    /**
     * Returns the host's extra query text for this list, which loadData appends to the URL.
     */
    public String getParams(int loadDataType) {
        return itemListener.getSubtitle(loadDataType);
    }

    /**
     * Resolves the row model as a class in the model package named by the host's title for
     * loadDataType, or "User" when the title is null; an unknown name is printed and yields null.
     */
    public Class getModelClass() {
        Class modelClass = null;
        try {
            modelClass = Class.forName("com.company.shequ.model."+(itemListener.getTitle(loadDataType)==null?"User":itemListener.getTitle(loadDataType)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return modelClass;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(getContext()).unregister("UPDATE_LIST");
    }
}
