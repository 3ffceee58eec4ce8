/*
 * Collects a satisfaction rating for a report, using three dictionary-labelled levels, tags for
 * each level and short text, then saves it. onCreate wires the buttons and starts the dictionary
 * load; its success labels the buttons and selects the first level, which builds that level's
 * tags. The click handler keeps a fixed satisfaction word alongside the visual selection.
 * buildReportJson combines that word with the checked tags, the text, the msgUid extra read as a
 * long and the stored userId. A successful save returns result code 106 to the caller and closes
 * the screen.
 */
package com.company.shequ.activity.evaluation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.EvaluationBean;
import com.company.shequ.util.SpUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportTheEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private TextView firstOptionView;
    private TextView secondOptionView;
    private TextView thirdOptionView;
    private EditText contentEdit;
    private CheckBox anonymousCheckBox;
    private List<TextView> optionViews = new ArrayList<>();
    private List<ImageView> optionIcons = new ArrayList<>();
    /**
     * Sent as is. The button handlers set it to one of three fixed words, independent of the
     * labels the server supplies, and it starts at the first word to match the default selection.
     */
    private String satisfaction = "满意";    //满意-满意  满意-一般  满意-不满意
    /**
     * Texts of the checked tags, emptied each time a level's tags are rebuilt.
     */
    private List<String> selectedTags;
    private QMUIFloatLayout tagLayout;
    /**
     * Server dictionary entries indexed like the buttons; null until the load succeeds.
     */
    private List<EvaluationBean> options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_the_evaluation);
        setTitleText("评价");
        firstOptionView = findViewById(R.id.button);
        secondOptionView = findViewById(R.id.button1);
        thirdOptionView = findViewById(R.id.button2);
        contentEdit = findViewById(R.id.editextView);
        anonymousCheckBox = findViewById(R.id.anonymousFlagView);
        findViewById(R.id.pingjiaView).setOnClickListener(this);
        selectedTags = new ArrayList<>();

        // Added in the same order as the buttons, so one index styles both.
        optionIcons.add((ImageView) findViewById(R.id.imageView));
        optionIcons.add((ImageView) findViewById(R.id.imageView1));
        optionIcons.add((ImageView) findViewById(R.id.imageView2));

        optionViews.add(firstOptionView);
        optionViews.add(secondOptionView);
        optionViews.add(thirdOptionView);

        firstOptionView.setOnClickListener(this);
        secondOptionView.setOnClickListener(this);
        thirdOptionView.setOnClickListener(this);

        tagLayout = findViewById(R.id.qmuiFloatLayout);
        // Starts the dictionary load; tags appear only after it succeeds.
        isFastClick();

        // The emoji filter runs before the 80-character cap, so dropped input is never counted.
        contentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(80)});

    }

    /**
     * Always requests the report satisfaction list. Entries after the third all write the third
     * button's label.
     */
    private void isFastClick(){
        OkGo.<ResultListJson<EvaluationBean>>get("https://api.community.example/newapi/api/dict/querycmy")
                .params("type","REPORT_SATISFIED_TYPE")
                .execute(new JsonResponseCallback<ResultListJson<EvaluationBean>>(false, this) {
                    @Override
                    public void handleSuccess(ResultListJson<EvaluationBean> result) {
                        options = result.getData();
                        for (int i = 0; i < result.getData().size(); i++) {
                            if (i == 0) {
                                firstOptionView.setText(result.getData().get(i).getDictLabel());
                            } else if (i == 1) {
                                secondOptionView.setText(result.getData().get(i).getDictLabel());
                            } else {
                                thirdOptionView.setText(result.getData().get(i).getDictLabel());
                            }
                        }
                        // Selecting level 0 here builds its tags. satisfaction already holds the
                        // first word, so nothing else needs resetting.
                        selectOption(0);
                    }
                });
    }

    /**
     * 设置选中的评价等级
     */
    private void selectOption(int option) {
        for (int i = 0; i < optionViews.size(); i++) {
            if (i == option) {
                optionViews.get(i).setTextColor(Color.parseColor("#FFFFFFFF"));
                optionViews.get(i).setBackgroundResource(R.drawable.wangshy_drawable_radius4_orange_ff8d58);
                optionIcons.get(i).setVisibility(View.VISIBLE);
            } else {
                optionViews.get(i).setTextColor(Color.parseColor("#FF333333"));
                optionViews.get(i).setBackgroundResource(R.drawable.wangshy_drawable_radius4_stroke1_bg1);
                optionIcons.get(i).setVisibility(View.GONE);
            }
        }
        // Fewer than three options, or a null value or tag list for the chosen option, keeps the
        // styling but leaves the old tags in place.
        if (options == null || options.size() < 3 || options.get(option).getDictValue() == null
                || options.get(option).getListClass() == null) {
            return;
        }
        // Each comma-separated tag becomes one checkbox; for example, "x,y" gives two. The
        // previous checkboxes and selections are cleared first.
        String[] tags = options.get(option).getListClass().split(",");
        if(selectedTags != null){
            selectedTags.clear();
        }
        tagLayout.removeAllViews();
        for(String tag : tags){
            CheckBox button = (CheckBox)LayoutInflater.from(this).inflate(R.layout.item_evaluation, null);
            button.setText(tag);
            // Adds the trimmed text when checked and removes one matching copy when unchecked.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(selectedTags == null){
                        return;
                    }
                    if(isChecked){
                        selectedTags.add(button.getText().toString().trim());
                    }else{
                        selectedTags.remove(button.getText().toString().trim());
                    }
                }
            });
            tagLayout.addView(button);
        }
    }


    @Override
    public void onClick(View v) {
        // Each level button sets both the styling and the matching word. The order of the two
        // calls does not matter, because selectOption never reads satisfaction.
        switch (v.getId()){
            case R.id.button:
                selectOption(0);
                satisfaction = "满意";
                break;
            case R.id.button1:
                selectOption(1);
                satisfaction = "一般";
                break;
            case R.id.button2:
                satisfaction = "不满意";
                selectOption(2);
                break;
            case R.id.pingjiaView: //提交评价
                submitReport();
                break;
            default:
                break;
        }
    }

    /**
     * 提交举报评价
     */
    private void submitReport(){
        // Saves the rating with a PUT request. On success the caller receives result code 106 in
        // its activity result, and this screen finishes.
        showLoading();
        OkGo.<ResultJson<Object>>put("https://api.community.example/newapi/api/report/reportevaluation/save")
                .upJson(buildReportJson())
                .execute(new JsonResponseCallback<ResultJson<Object>>(this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> result) {
                        setResult(106);
                        finish();
                    }
                });
    }

    /**
     * Joins tags with commas the same way as the comment screen: ["x","y"] gives "x,y". No
     * anonymous flag is sent, and reportId comes from the msgUid extra read as a long, giving 0
     * when the extra is absent.
     */
    private String buildReportJson() {
        StringBuilder commentTypes = new StringBuilder();
        if (selectedTags != null) {
            for (int i = 0; i < selectedTags.size(); i++) {
                if (i != selectedTags.size() - 1) {
                    commentTypes.append(selectedTags.get(i));
                    commentTypes.append(",");
                } else {
                    commentTypes.append(selectedTags.get(i));
                }
            }
        }

        Map<String, Object> params = new HashMap<>(6);
        params.put("satisfaction", satisfaction);
        params.put("content", contentEdit.getText().toString().trim());
        params.put("targs", commentTypes.toString());
        params.put("reportId", getIntent().getLongExtra("msgUid", 0));
        params.put("userId", SpUtils.getLong(this,"userId", 0L));

        return new Gson().toJson(params);
    }

    /**
     * Any match in the inserted text drops the whole insertion by returning ""; otherwise null
     * keeps it.
     */
    InputFilter emojiFilter = new InputFilter() {
        //定义的表情和符号的正则表达式
        Pattern emoji = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);//文本框中的字
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
