/*
 * Shows a rules page. onCreate sets the title and sends one GET request whose JSON result carries
 * an HTML string. On success that HTML is rendered into a TextView, with URLImageGetter resolving
 * embedded images against that view. Until the request succeeds, the text view shows nothing from
 * the server.
 */
package com.company.shequ.activity.rules;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.URLImageGetter;
import com.lzy.okgo.OkGo;

public class TheRulesActivity extends BaseActivity {

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_rules);
        setTitleText("能量规则");
        final TextView textView = findViewById(R.id.dataView);
        OkGo.<ResultJson<String>>get("https://api.service-host.example/newapi/api/common/getGuize")
                .execute(new JsonResponseCallback<ResultJson<String>>() {
                    @Override
                    public void handleSuccess(ResultJson<String> dataResultJson) {
                        // The movement method lets the TextView scroll its own text when the
                        // rendered rules are longer than the view.
                        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        textView.setText(Html.fromHtml(dataResultJson.getData(), new URLImageGetter(textView, context), null));
                    }
                });
    }
}
