/*
 * Shows one goods item and lets the user put a quantity of it into the energy cart. On creation it
 * fetches the item by the "id" extra and fills the picture and text views from it. The submit
 * button posts goodsId and cartNum as JSON. Both requests use JsonResponseCallback built with true
 * and this, and override only handleSuccess. A successful save shows a toast, broadcasts
 * getOngoing, sets result 100 and closes the screen.
 */
package com.company.shequ.activity.goodsdetails;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.Item;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

/**
 * 物品详情：按 "id" 查物品，选好数量放进能量车充能，成功后以结果 100 返回。
 */
public class GoodsDetailsActivity extends BaseActivity {

    /**
     * The quantity is sent as the typed string without being parsed.
     */
    private EditText cartNumEdit;

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        setTitleText("物品详情");
        cartNumEdit = findViewById(R.id.cartNumView);
        findViewById(R.id.submitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCart();
            }
        });
        OkGo.<ResultJson<Item>>get("https://api.neighborhood.example/newapi/api/goods/info")
                .params("id", getIntent().getStringExtra("id"))
                .execute(new JsonResponseCallback<ResultJson<Item>>(true, this) {
                    @Override
                    public void handleSuccess(ResultJson<Item> result) {
                        Item item = result.getData();
                        // A success reply with no item shows the message through showError and
                        // leaves the detail views unfilled.
                        if (item == null) {
                            showError(result.getMessage());
                            return;
                        }
                        ImageLoaderUtil.displayImageScaled(context, false, item.getPicUrl(), (ImageView) findViewById(R.id.logoImageView));
                        ((TextView) findViewById(R.id.nameTextView)).setText(item.getName());
                        ((TextView) findViewById(R.id.sponsorshipView)).setText("赞助单位：" + item.getShopName());
                        ((TextView) findViewById(R.id.numberTextView)).setText("剩余：" + item.getNumber() + " " + item.getUnit());
                        ((TextView) findViewById(R.id.integralTextView)).setText("每" + item.getUnit() + "所需能量：" + item.getIntegralNum() + "g");
                        ((TextView) findViewById(R.id.timeTextView)).setText("领取时间：" + item.getStartTime() + "--" + item.getEndTime());
                        ((TextView) findViewById(R.id.addressTextView)).setText("领取地点：" + item.getGetAddr());
                    }
                });
    }

    private void saveCart() {
        // Both values are strings: goodsId from the same extra used for the lookup, and cartNum as
        // typed. Gson turns the map into a body such as {"goodsId":"12","cartNum":"2"}, with key
        // order not fixed.
        Map<String, Object> cart = new HashMap<>();
        cart.put("goodsId", getIntent().getStringExtra("id"));
        cart.put("cartNum", cartNumEdit.getText().toString());
        OkGo.<ResultJson<Object>>post("https://api.neighborhood.example/newapi/api/cart/save")
                .upJson(new Gson().toJson(cart))
                .execute(new JsonResponseCallback<ResultJson<Object>>(true, this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> result) {
                        ToastUtil.showToast(context, "已放入能量车");
                        // 文明商家页据此刷新进行中的物品
                        LocalBroadcastHelper.getInstance(context).sendBroadcast("getOngoing");
                        // Result 100 lets the caller tell a completed add from a back press.
                        setResult(100);
                        finish();
                    }
                });
    }
}
