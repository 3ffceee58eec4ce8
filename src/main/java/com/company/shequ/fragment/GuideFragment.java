/*
 * Builds one page of a three-page intro sequence: newInstance stores the page index in the
 * fragment arguments, and initView reads it back to pick the heading, body text and image. Only
 * the last page shows the button that moves on to the login screen and closes the host activity.
 */
package com.company.shequ.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.base.BaseViewFragment;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class GuideFragment extends BaseViewFragment {
    /**
     * Use this factory rather than the constructor, since initView reads the "index" argument and
     * expects it to be set.
     */
    public static Fragment newInstance(int index) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public Object lazyLoad() {
        // lazyLoad is typed Object; this fragment returns a layout id, while other fragments here
        // return a view built in code.
        return R.layout.guide_layout;
    }

    @Override
    protected void initView(View view) {
        // Called before any view setup: the activity gets dark status-bar icons (QMUIStatusBarHelper.setStatusBarLightMode).
        QMUIStatusBarHelper.setStatusBarLightMode(getActivity());

        TextView tv_name = (TextView) view.findViewById(R.id.name);
        TextView body = (TextView) view.findViewById(R.id.body);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        View immediatelyView = view.findViewById(R.id.immediatelyView);
        // Index 1 and 2 hide the button; any other value, including 0 when the key is absent,
        // falls through to the final page.
        if (getArguments().getInt("index") == 1) {
            tv_name.setText("议 事 厅");
            body.setText("民主议事 ， 科学议事 ， 和谐议事");
            imageView.setImageResource(R.mipmap.guide_1);
            immediatelyView.setVisibility(View.GONE);
        } else if (getArguments().getInt("index") == 2) {
            tv_name.setText("共 享 互 助");
            body.setText("用心互助 ， 用爱互帮 ， 用情互享");
            imageView.setImageResource(R.mipmap.guide_2);
            immediatelyView.setVisibility(View.GONE);
        } else {
            immediatelyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the host removes the guide from the back stack, so pressing back
                    // on the login screen does not return here.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            });
            immediatelyView.setVisibility(View.VISIBLE);
            tv_name.setText("邻 里 约 吧");
            body.setText("相伴而\"行\" ， 相聚而\"食\" ， 相约而\"动\"");
            imageView.setImageResource(R.mipmap.guide_3);
        }
    }

    @Override
    protected void loadData() {

    }
}
