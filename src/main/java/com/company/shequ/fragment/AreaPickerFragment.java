/*
 * Shows one level of areas, fetched by parent id, as a list the user can pick from, and reports
 * each pick to a listener together with the type given to newInstance. newInstance stores "pid"
 * and "index" in the arguments. initView builds an empty adapter and the click handler, and
 * loadData fetches the areas and replaces the adapter's data. The click handler tracks the pick
 * through the beans' check flags and selectedPosition: it clears the last clicked bean before
 * checking the new one. A listener set through obtainDialog receives each pick.
 */
package com.company.shequ.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.AreaPickerBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

/**
 * 类描述：选择地域的Fragment
 */
public class AreaPickerFragment extends BaseHttpFragment {

  /**
   * Receives the picked region id and name, plus the "index" argument passed as type to
   * newInstance.
   */
  public interface OnAreaPickedListener {
    public void onAreaPicked(long dn, String name, int type);
  }

  private AreaPickerAdapter adapter;
  private OnAreaPickedListener listener;
  /**
   * Adapter position of the last clicked row, or -1 before the first click.
   */
  private int selectedPosition = -1;

  /**
   * 获取位置.
   *
   * @return 位置
   */
  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * 获取实例.
   *
   * @param parentId 父ID
   * @param type 类别
   * @return 实例
   */
  public static AreaPickerFragment newInstance(long parentId, int type) {
    // The click handler reads "index" and loadData reads "pid" from these arguments.
    AreaPickerFragment fragment = new AreaPickerFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("pid", parentId);
    bundle.putInt("index", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public Object lazyLoad() {
    return R.layout.base_swiperefresh_recyclerview_layout;
  }

  @Override
  protected void initView(View view) {
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    assert getArguments() != null;
    // The adapter starts with no data and an empty selected name, so row colors depend only on the
    // beans' check flags.
    adapter = new AreaPickerAdapter(null, "");
    adapter.openLoadAnimation();
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 2));
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AreaPickerBean bean = (AreaPickerBean) adapter.getData().get(position);
        if (null != listener) {
          // The listener is told about the pick before the check marks change. When no listener is
          // set, the click still updates the check marks.
          listener.onAreaPicked(bean.getRegionId(), bean.getName(), getArguments().getInt("index"));
        }
        // Unchecks the last clicked row and redraws it, so only the clicked row shows the selected
        // colors. Clicking the same row again unchecks it and then checks it again.
        if (selectedPosition != -1) {
          AreaPickerBean lastBean = (AreaPickerBean) adapter.getData().get(selectedPosition);
          lastBean.setCheck(false);
          adapter.notifyItemChanged(selectedPosition);
        }
        bean.setCheck(true);
        adapter.notifyItemChanged(position);
        selectedPosition = position;
      }
    });
  }

  /**
   * 获取地域列表.
   */
  @Override
  protected void loadData() {
    assert getArguments() != null;
    // A missing "pid" argument reads as 0, which the next check treats as top level.
    GetRequest request = OkGo.get("https://api.community.example/newapi/api/area/selectArea").params("pid", getArguments().getLong("pid", 0));
    // 顶级地域不带 pid 参数
    if (getArguments().getLong("pid", 0) == 0) {
      request.removeParam("pid");
    }
    request.execute(new JsonResponseCallback<ResultListJson<AreaPickerBean>>() {

      @Override public void handleSuccess(ResultListJson<AreaPickerBean> response) {
        // Replaces the whole list with the response data. selectedPosition keeps its old value.
        adapter.setNewData(response.getData());
      }
    });
  }

  @Override
  protected void initParams() {
  }

  @Override
  protected void initListener() {
  }

  /**
   * 设置接口.
   *
   * @param listener 接口
   */
  public void obtainDialog(OnAreaPickedListener listener) {
    // Stores the listener that onItemClick notifies; a later call replaces the earlier listener.
    this.listener = listener;
  }
}
