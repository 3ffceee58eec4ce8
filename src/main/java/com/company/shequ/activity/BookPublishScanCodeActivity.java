/*
 * Looks up a book by the ISBN passed in M_ISBN and fills the detail views once the lookup returns.
 * On submit it hands the whole book JSON, plus the menu and conversation extras, to the publish
 * screen and closes. The response is stored in book, which both the field display and the submit
 * step read. The submit button is made visible only after a body with a title has arrived.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.util.ImageLoaderUtil;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

/**
 * 图书发布：按扫描或输入的 ISBN (M_ISBN) 查出图书，确认后带着这本书进入发布页。
 */
public class BookPublishScanCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a lookup returns a body that has a title; it is assigned only in handleSuccess.
     */
    private JsonObject book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_publish_scan_code);
        onActivityAttached(this);
        setTitleText("图书发布");
        findViewById(R.id.btn_submit).setOnClickListener(this);
        OkGo.<JsonObject>get("https://api.douban.com/v2/book/isbn/" + getIntent().getStringExtra("M_ISBN"))
                .execute(new JsonResponseCallback<JsonObject>(true, this) {
                    @Override
                    public void handleSuccess(JsonObject body) {
                        // A missing body, or one without a title, counts as not found: a
                        // one-button dialog is shown, book stays null and the submit button is not
                        // made visible.
                        if (body == null || !body.has("title")) {
                            showPopupDialog(null).setContent("未找到该ISBN对应的图书").setTwoButtons(false).show();
                            return;
                        }
                        book = body;
                        ((TextView) findViewById(R.id.tv_book_name)).setText(text("title"));
                        ((TextView) findViewById(R.id.tv_publisher)).setText(text("publisher"));
                        ((TextView) findViewById(R.id.tv_price)).setText(text("price"));
                        ((TextView) findViewById(R.id.tv_isbn)).setText(text("isbn13"));
                        ((TextView) findViewById(R.id.tv_content_intro)).setText(text("summary"));
                        ImageLoaderUtil.displayImage2(context, text("image"), (ImageView) findViewById(R.id.img_book));
                        findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                    }
                });
    }

    private String text(String key) {
        // Absent keys and JSON nulls become an empty string, so the text views and the image call
        // never receive null.
        return book.has(key) && !book.get(key).isJsonNull() ? book.get(key).getAsString() : "";
    }

    @Override
    public void onClick(View v) {
        // Forwards the book as its JSON string in M_BOOK, with PAGE_TYPE 1 and M_BOOK_PUBLISH
        // true; M_MENU_ID falls back to 0 when absent. finish() removes this screen, so going back
        // skips it.
        Intent i = new Intent(context, PublishDataActivity.class);
        i.putExtra("M_TITLE", "发布图书");
        i.putExtra("PAGE_TYPE", 1);
        i.putExtra("M_MENU_ID", getIntent().getLongExtra("M_MENU_ID", 0L));
        i.putExtra("M_BOOK_PUBLISH", true);
        i.putExtra("M_BOOK", book.toString());
        i.putExtra("M_TARGET_ID", getIntent().getStringExtra("M_TARGET_ID"));
        i.putExtra("M_CONVERSATION_TYPE", getIntent().getStringExtra("M_CONVERSATION_TYPE"));
        startActivity(i);
        finish();
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
