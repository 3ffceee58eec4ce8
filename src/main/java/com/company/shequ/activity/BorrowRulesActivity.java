/*
 * Loads the list of borrowing rules with request 67 and shows each rule as a numbered, collapsible
 * item. onDataUpdate passes the list to showRules, which inflates one item view per rule, adds it
 * to the container and then dismisses the loading dialog. A failure at either step also dismisses
 * the dialog.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.BookBorrowRules;
import com.company.shequ.view.LoadingDialog;

import java.util.List;

public class BorrowRulesActivity extends BaseActivity  {


    //借阅规则容器
    private LinearLayout containerLayout2;


    /**
     * 界面初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_rules);
        onActivityAttached(this);
        //设置标题
        setTitleText("借阅规则");
        // The container must be bound before startRequest, because showRules adds the inflated
        // items to it.
        containerLayout2 = (LinearLayout)findViewById(R.id.ll_base_view);
        LoadingDialog.showLoading(context);
        startRequest(67);
    }


    @Override
    public Object requestData(int requestType, String s) throws Exception {
        if(requestType == 67){
            String url = "api/Book/bookBrowse";
            return this.httpClient.requestList(url, "", BookBorrowRules.class);
        }else {
            return super.requestData(requestType, s);
        }
    }

    @Override
    public void onDataUpdate(int requestType, Object data) {
        try {
            if(requestType == 67){
                ResultListJson resultJson = (ResultListJson) data;
                if (resultJson.getCode() == 200) {
                    // The list is cast from the raw ResultListJson data. Any exception in this
                    // method dismisses the loading dialog and shows a message.
                    List<BookBorrowRules> bookBorrowRulesList = (List<BookBorrowRules>) resultJson.getData();
                    showRules(bookBorrowRulesList);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            }
        }catch (Exception e){
            LoadingDialog.dismissLoading(context);
            ToastUtil.showToast(context, "加载失败");
            e.printStackTrace();
        }
    }


    private void showRules(List<BookBorrowRules> bookBorrowRulesList){
        // A null list only dismisses the loading dialog, while an empty list adds nothing and then
        // dismisses it.
        if(bookBorrowRulesList == null ){
            LoadingDialog.dismissLoading(context);
            return;
        }
        try {
            for (int i = 0; i < bookBorrowRulesList.size(); i++) {
                BookBorrowRules rules = bookBorrowRulesList.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.item_book_rules, null);
                LinearLayout titleLayout = (LinearLayout)view.findViewById(R.id.ll_title);
                TextView titleView = (TextView)view.findViewById(R.id.tv_title);
                final TextView contentView = (TextView)view.findViewById(R.id.tv_content);
                final ImageView moreIcon = (ImageView)view.findViewById(R.id.img_more);
                final ImageView lessIcon = (ImageView)view.findViewById(R.id.img_less);
                // Numbering starts at 1, so a first rule titled "A" is shown as "1.A".
                titleView.setText((i + 1) + "." + rules.getRuleTitle());
                contentView.setText(rules.getRuleContent());
                // Only the icons are set here; the content's starting visibility comes from the
                // item layout.
                moreIcon.setVisibility(View.GONE);
                lessIcon.setVisibility(View.VISIBLE);
                titleLayout.setTag(contentView.getVisibility() == View.VISIBLE ? true : false);
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle reads the content's current visibility on each click instead
                        // of keeping its own flag.
                        boolean show = (contentView.getVisibility() == View.VISIBLE ? true : false);
                        if(!show){
                            contentView.setVisibility(View.VISIBLE);
                            moreIcon.setVisibility(View.VISIBLE);
                            lessIcon.setVisibility(View.GONE);
                        }else {
                            contentView.setVisibility(View.GONE);
                            moreIcon.setVisibility(View.GONE);
                            lessIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Because the item was inflated with a null parent, its root layout parameters are
                // dropped and the container applies its defaults.
                containerLayout2.addView(view);
            }
                LoadingDialog.dismissLoading(context);
        }catch (Exception e){
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
        }
    }



    /**
     * 界面样式
     * @return
     */
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
