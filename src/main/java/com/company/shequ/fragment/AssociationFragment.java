/*
 * Loads a community's category menu on a background thread and shows it in a three-column grid.
 * onCreate reads the community id and loadDataType from the arguments written by newInstance.
 * onCreateView builds the views and starts the first fetch, and pull-to-refresh repeats the fetch
 * when it is enabled. The worker thread passes the result back through the shared Handler, which
 * replaces the adapter data and stops the refresh spinner. Item clicks and child-view clicks are
 * sent, together with loadDataType, to the hosting context, which onAttach requires to implement
 * QuickAdapterDelegate.
 */
package com.company.shequ.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.company.shequ.R;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.adapter.AssociationAdapter;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.CommSort;
import com.company.shequ.server.ApiClient;

import java.util.List;

/**
 * 按小区加载分类菜单的网格列表
 */
public class AssociationFragment extends Fragment {

  /**
   * Host set in onAttach and cleared in onDetach. The click handlers call it without checking for
   * null.
   */
  private QuickAdapterDelegate listener;
  private RecyclerView recyclerView;
  private View footerView;
  /**
   * Read in onCreate; it becomes 0 when newInstance was given null. fetchData compares it with 0L.
   */
  private Long communityId;
  /**
   * Bound to the looper of the thread that creates the fragment. The worker thread posts its
   * results here so the views are updated on that thread.
   */
  protected Handler handler = new Handler();
  private SwipeRefreshLayout swipeLayout;
  private AssociationAdapter adapter;

  public AssociationFragment() {
    // Required empty public constructor
  }

  /**
   * A null communityId leaves out the "xiaoquId" key. onCreate then reads the id as 0, and
   * fetchData sends an empty communityId value.
   */
  public static AssociationFragment newInstance(Long communityId, int type) {
    AssociationFragment fragment = new AssociationFragment();
    Bundle args = new Bundle();
    if (communityId != null) {
      args.putLong("xiaoquId", communityId);
    }
    args.putInt("loadDataType", type);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * 加载数据的类型.
   */
  private int loadDataType;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View root = inflater.inflate(R.layout.fragment_association, container, false);
    initViews(root);
    // The fetch runs after initViews because fetchData uses swipeLayout and, through showData, the
    // adapter.
    fetchData(true);
    return root;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Missing keys default to 0 for both values.
      communityId = getArguments().getLong("xiaoquId", 0L);
      loadDataType = getArguments().getInt("loadDataType", 0);
    }
  }

  /**
   * Initial the components.
   */
  public void initViews(View root) {
    recyclerView = (RecyclerView) root.findViewById(R.id.rv_list);
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        fetchData(true);
      }
    });
    // Only type 27 allows the pull gesture. For every type, fetchData still shows and hides the
    // spinner in code.
    if (loadDataType == 27) {
      swipeLayout.setEnabled(true);
    } else {
      swipeLayout.setEnabled(false);
    }
    setupAdapter();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void setupAdapter() {
    adapter = new AssociationAdapter(null, loadDataType);
    adapter.removeAllFooterView();
    // Whole-item clicks arrive through a touch listener on the RecyclerView, and child-view clicks
    // arrive through the adapter. Both send the position and loadDataType to the host.
    recyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        listener.onItemClick2(baseQuickAdapter, view, i, loadDataType);
      }
    });

    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
        listener.onItemClick2(adapter1, view, position, loadDataType);
      }
    });
    // Only type 29 gets a footer, whose add button starts MainActivity.
    if (loadDataType == 29) {
      footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_add, null);
      ((Button) footerView.findViewById(R.id.btn_add))
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(getContext(), MainActivity.class);
            startActivity(intent);
          }
        });
      adapter.addFooterView(footerView);
    }
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void fetchData(final boolean showDialog) {
    // With no network, the method stops the spinner, shows a toast and returns, leaving the
    // current data as it is.
    if (!AppUtils.isNetworkConnected(getActivity())) {
      swipeLayout.setRefreshing(false);
      ToastUtil.showToast(getContext(), "网络不可用");
      return;
    }
    // The spinner is hidden again on both the success path and the failure path.
    if (showDialog) {
      swipeLayout.setRefreshing(true);
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          final List list;
          // For example, communityId 5 gives
          // "api/menu/listCommSortOther?communityId=5&limitSize=11", and 0 gives
          // "communityId=&limitSize=11".
          final String url =
            "api/menu/listCommSortOther?communityId=" + (communityId == 0L ? "" : communityId)
              + "&limitSize=11";
          ResultListJson<CommSort> json =
            ApiClient.getInstance(getContext()).requestList(url, "", CommSort.class);
          list = json.getData();
          // 满 11 项时末尾追加“添加”入口
          if (list != null && list.size() > 0 && list.size() == 11) {
            list.add("添加");
          }
          // The views are touched only inside posted Runnables, never on the worker thread.
          handler.post(new Runnable() {
            @Override
            public void run() {
              showData(list);
              swipeLayout.setRefreshing(false);
            }
          });
        } catch (Exception e1) {
          // Copied into a final local so the posted Runnable can capture it.
          final Exception e = e1;
          handler.post(new Runnable() {
            @Override
            public void run() {
              swipeLayout.setRefreshing(false);
              ToastUtil.showError(getActivity(), e);
            }
          });
        }
      }
    }).start();
  }

  private void showData(List parnters) {
    // Replaces all adapter data with the fetched list.
    adapter.setNewData(parnters);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host that does not implement QuickAdapterDelegate makes attachment fail with a
    // RuntimeException.
    if (context instanceof QuickAdapterDelegate) {
      listener = (QuickAdapterDelegate) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the fragment stops referring to the host after it detaches.
    listener = null;
  }
}
