/*
 * Fetches the signed-in user's extended profile and shows the registered address on two lines. The
 * first is the province-to-community chain; the second is the building wing followed by the house
 * number.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.UserExtend;
import com.lzy.okgo.OkGo;

/**
 * 常用地址：本人实名入住登记的地址（省市区、街道、小区，楼栋和门牌）
 */
public class CommAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_address);
        super.onActivityAttached(this);
        setTitleText("常用地址");
        OkGo.<ResultJson<UserExtend>>get("https://api.neighborhood.example/newapi/api/user/getPerfectUserInfo")
                .execute(new JsonResponseCallback<ResultJson<UserExtend>>(this) {
                    @Override
                    public void handleSuccess(ResultJson<UserExtend> json) {
                        // The parts are joined with no separators, so for example wing "B" and
                        // number "1203" display as "B1203".
                        UserExtend user = json.getData();
                        ((TextView) findViewById(R.id.tv_address)).setText(user.getProvinceName() + user.getCityName() + user.getRegionName()
                                + user.getStreetName() + user.getCommunityName());
                        ((TextView) findViewById(R.id.tv_house)).setText(user.getDetachedWing() + user.getHouseNumber());
                    }
                });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
