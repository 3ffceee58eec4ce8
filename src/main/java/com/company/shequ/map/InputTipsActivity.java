/*
 * Lets the user type a place and returns it to the caller. Each text change with any text sends an
 * asynchronous AMap input-tip query with PoiType.CODE as the city, so an empty code searches
 * nationwide. Each successful answer replaces both the stored Tip list and the adapter's names.
 * Tapping a row returns that Tip, and the search button returns whatever text is typed. Both then
 * finish.
 */
package com.company.shequ.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.map.constant.PoiType;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点输入提示：输入时列出高德的提示地点；选中一条以结果码 101 带回 ExtraTip，按“搜索”以结果码 100 带回关键字 KeyWord
 */
public class InputTipsActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener {

    private EditText keywordEdit;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in step with the adapter: row n shows tips.get(n)'s name, so the click position indexes
     * this list directly.
     */
    private List<Tip> tips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_tips);
        super.onActivityAttached(this);
        setTitleText("搜索地点");
        keywordEdit = (EditText) findViewById(R.id.edit_search);
        keywordEdit.addTextChangedListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.list_tips);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tip is Parcelable, so the whole tip object goes back in the Intent.
                setResult(101, new Intent().putExtra("ExtraTip", tips.get(position)));
                finish();
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is sent as typed and may be an empty string.
                setResult(100, new Intent().putExtra("KeyWord", keywordEdit.getText().toString()));
                finish();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text sends no query, so clearing the field leaves the last tips on screen.
        if (s.length() > 0) {
            // A new Inputtips object per change; each reply comes back through onGetInputtips on
            // this activity.
            Inputtips inputtips = new Inputtips(this, new InputtipsQuery(s.toString(), PoiType.CODE));
            inputtips.setInputtipsListener(this);
            inputtips.requestInputtipsAsyn();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // 1000 is AMap's success code; any other code leaves the current list and rows unchanged.
        if (rCode == 1000) {
            tips = list;
            // Clearing and then adding names in list order keeps row positions aligned with tips.
            adapter.clear();
            for (Tip tip : list) {
                adapter.add(tip.getName());
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
