/*
 * Shows books in a three-column grid with pull-to-refresh and load-more, fetched by POST from a
 * fixed book endpoint. The request is filtered by menuId plus extra query text from the host
 * activity. onCreate reads the arguments from newInstance, and onCreateView builds the grid and
 * adapter and starts the first load if the fragment is visible. loadData runs the request on a
 * worker thread and posts the result through handler to showData. Item clicks go to the host,
 * which must implement QuickAdapterDelegate.
 */
package com.company.shequ.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.company.shequ.R;
import com.company.shequ.adapter.BookAdapter;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.BookExtend;
import com.company.shequ.server.ApiClient;

import java.util.List;

public class BookFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BookAdapter adapter;

    /**
     * Category filter; 0 means no filter and is sent as an empty menuId value.
     */
    private Long menuId;
    private boolean isRefresh;
    private QuickAdapterDelegate itemListener;
    protected Handler handler = new Handler();
    /**
     * Reset to 1 on refresh and incremented for load-more; it is decremented after a failed
     * load-more so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * A page with fewer than 15 books ends load-more in showData.
     */
    private int pageSize = 15;
    private int loadDataType;
    /**
     * True while the first refresh waits for the fragment to become visible.
     */
    private boolean pendingLoad = false;
    public BookFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        initViews(view);
        // Set before the check: a hidden fragment loads later in setUserVisibleHint, while a
        // visible one loads now.
        pendingLoad = true;
        if (getUserVisibleHint()) {
            loadData(true);
            pendingLoad = false;
        }
        return view;
    }

    /**
     * menuId is unboxed by putLong, so it must not be null.
     */
    public static BookFragment newInstance(Long menuId, int loadDataType) {
        BookFragment fragment = new BookFragment();
        Bundle args = new Bundle();
        args.putLong("menuId", menuId);
        args.putInt("loadDataType", loadDataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            menuId = getArguments().getLong("menuId", 0);
            loadDataType = getArguments().getInt("loadDataType",0);
        }
    }


    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Three books per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAdapter() {
        adapter = new BookAdapter(null,loadDataType);
        adapter.removeAllFooterView();
        // Each load-more request calls loadData(false), which advances pageNum.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        }, recyclerView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row clicks go to the host together with loadDataType.
                itemListener.onItemClick2(adapter, view, position, loadDataType);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Without network it only stops the spinner and shows a toast, leaving pageNum unchanged.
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
            if (adapter != null) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            pageNum++;
        }
         new Thread(new Runnable() {

             @Override
             public void run() {
                 try {
                     // For example, page 1 with menuId 5 gives
                     // "api/Book/getBooks?pageNum=1&pageSize=15&menuId=5", while menuId 0 gives
                     // "&menuId=" with no value; the host's text is appended after it as is.
                     String url = "api/Book/getBooks?pageNum="+pageNum+"&pageSize="+pageSize+"&menuId="+((menuId!=null&&menuId==0)?"":menuId);

                     if (!TextUtils.isEmpty(getParams(loadDataType))) {
                         url+=getParams(loadDataType);
                     }
                     // Sent as POST with an empty body; the query string carries all parameters.
                     final ResultListJson<BookExtend> resultListJson= ApiClient.getInstance(getContext()).postForList(url,"",BookExtend.class);
                     handler.post(new Runnable() {
                         @Override
                         public void run() {
                             swipeRefreshLayout.setRefreshing(false);
                             showData(isRefresh,resultListJson.getData());
                         }
                     });
                 } catch (final Exception e) {
                     handler.post(new Runnable() {
                         @Override
                         public void run() {
                             swipeRefreshLayout.setRefreshing(false);
                             // A failed refresh turns load-more back on when at most one page is
                             // shown. A failed load-more rolls pageNum back and marks the footer
                             // as failed.
                             if (isRefresh) {
                                 if (adapter.getData().size() <= pageSize) adapter.setEnableLoadMore(true);
                             } else {
                                 pageNum--;
                                 adapter.loadMoreFail();
                             }
                             ToastUtil.showError(getActivity(), e);
                         }
                     });
                 }
             }
         }).start();
    }


    /**
     * A refresh replaces the books and a load-more appends them; fewer than pageSize results, null
     * included, end load-more.
     */
    private void showData(boolean isRefresh, List data){
        int total = data == null ? 0 : data.size();
        if (isRefresh) {
            adapter.setNewData(data);
        } else {
            if (total > 0)
                adapter.addData(data);
        }
        if (total < pageSize) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement QuickAdapterDelegate or attaching fails with a RuntimeException.
        if (context instanceof QuickAdapterDelegate) {
            itemListener = (QuickAdapterDelegate) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        itemListener = null;
    }

    public String getParams(int loadDataType) {
        return itemListener.getSubtitle(loadDataType);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the deferred first load once visible; pendingLoad is false until onCreateView runs,
        // so no load starts before the views exist.
        if (pendingLoad && isVisibleToUser) {
            loadData(true);
            pendingLoad = false;
        }
    }
}
