/*
 * Binds area beans to list rows: each row shows the bean's name and takes one of two color pairs,
 * a selected pair when the bean is checked or its name matches selectedName, and a default pair
 * otherwise.
 */
package com.company.shequ.fragment;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.AreaPickerBean;

import java.util.List;

public class AreaPickerAdapter extends BaseQuickAdapter {

  /**
   * Name matched against each bean's name, used only for beans whose check flag is false; null or
   * empty means no row is picked by name.
   */
  private String selectedName;

  /**
   * Setting this does not redraw any rows; only rows bound afterwards use the new name.
   */
  public void setSelectedName(String selectedName) {
    this.selectedName = selectedName;
  }

  /**
   * 创建对象.
   *
   * @param data 将数组列表传入进来
   */
  public AreaPickerAdapter(@Nullable List<AreaPickerBean> data, String selectedName) {
    super(R.layout.item_villagetypeids_layout, data);
    this.selectedName = selectedName;
  }

  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    // Every item in the list must be an AreaPickerBean, or this cast throws ClassCastException.
    bindItem(helper, (AreaPickerBean) item);
  }

  protected void bindItem(BaseViewHolder helper, final AreaPickerBean bean) {
    // The check flag wins over name matching. For example, with check false, selectedName "A" and
    // bean name "A", the selected pair is used; with selectedName empty, the default pair is used.
    // TextUtils.isEmpty runs first, so equals is never called on a null selectedName.
    helper.setText(R.id.textView, bean.getName())
      .setBackgroundColor(R.id.textView, bean.isCheck() ? Color.parseColor("#FFF4F4F4") :
        TextUtils.isEmpty(selectedName) ? Color.parseColor("#FFFFFFFF")
          : (Color.parseColor(selectedName.equals(bean.getName()) ? "#FFF4F4F4" : "#FFFFFFFF")))
      .setTextColor(R.id.textView, bean.isCheck() ? Color.parseColor("#FFE12323") :
        TextUtils.isEmpty(selectedName) ? Color.parseColor("#FF000000"):
          (Color.parseColor(selectedName.equals(bean.getName()) ? "#FFE12323" : "#FF000000")));
  }

}
