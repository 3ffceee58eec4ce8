/*
 * Covers sharing a book and browsing the book list. The first test checks that the other-goods
 * choice leads to the general publish form, which starts a content picker. It then publishes a
 * book by typing its ISBN and finds the book in the list and its detail. The second test posts
 * sixteen books and scrolls to the end of the list to load the next page.
 */
package com.company.shequ.posts;

import android.Manifest;
import android.content.Intent;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.BookPublishScanCodeActivity;
import com.company.shequ.activity.BookPublishTypeActivity;
import com.company.shequ.activity.CommListBookDetailActivity;
import com.company.shequ.activity.CommSubListActivity;
import com.company.shequ.activity.InputIsbnActivity;
import com.company.shequ.activity.PublishDataActivity;
import com.company.shequ.activity.ScanCodeActivity;
import com.company.shequ.activity.ShareSelectActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.company.shequ.adapter.BookAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BookTest extends AppTestBase {

    @Test
    public void bookSharedByIsbnShowsInBookListAndDetail() throws Exception {
        registerResident("13900000011", "pass123", "小王");
        loginAs("13900000011", "pass123");
        ShareSelectActivity other = launch(ShareSelectActivity.class);
        click(other, R.id.rb_other);
        click(other, R.id.next_step);
        PublishDataActivity goods = follow(other, PublishDataActivity.class);
        assertEquals("发布共享", text(goods, R.id.tv_title));
        // The goods form starts a GET_CONTENT picker by itself, so the started intent is checked
        // rather than a view.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(goods).getNextStartedActivityForResult().intent.getAction());

        ShareSelectActivity select = launch(ShareSelectActivity.class);
        click(select, R.id.rb_book);
        click(select, R.id.next_step);
        BookPublishTypeActivity type = follow(select, BookPublishTypeActivity.class);
        // Camera permission is granted before the scan option is clicked, so the scan screen is
        // reached directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(type, R.id.ll_scan_code_share);
        ScanCodeActivity scan = follow(type, ScanCodeActivity.class);
        click(scan, R.id.tv_input_isbn);
        InputIsbnActivity input = follow(scan, InputIsbnActivity.class);
        type(input, R.id.edit_isbn, "9787020002207");
        click(input, R.id.btn_submit);
        BookPublishScanCodeActivity found = follow(input, BookPublishScanCodeActivity.class);
        waitText(found, "人民文学出版社");
        click(found, R.id.btn_submit);
        PublishDataActivity publish = follow(found, PublishDataActivity.class);
        // The title must already hold the book name found from the ISBN, without any typing.
        assertEquals("红楼梦", ((android.widget.EditText) publish.findViewById(R.id.edit_title)).getText().toString());
        type(publish, R.id.edit_valuation, "20");
        click(publish, R.id.btn_submit);
        waitFor("published", publish::isFinishing);

        // Launched with category 101, the list's title and page type 1. The second test posts its
        // books under the same secondType 101.
        CommSubListActivity books = launch(CommSubListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommSubListActivity.class)
                .putExtra("M_ID", 101L).putExtra("M_TITLE", "图书").putExtra("PAGE_TYPE", 1));
        tapRow(screen(books), "红楼梦");
        CommListBookDetailActivity detail = follow(books, CommListBookDetailActivity.class);
        waitText(detail, "9787020002207");
    }

    @Test
    public void bookListLoadsItsNextPage() throws Exception {
        String token = registerResident("13900000012", "pass123", "小李");
        for (int i = 1; i <= 16; i++) {
            call("POST", "/api/InformationPush/saveInformation", "{\"infomationPush\":{\"pushType\":1,\"secondType\":101,\"pushTitle\":\"书" + i
                    + "\"},\"book\":{\"title\":\"书" + i + "\"}}", token);
        }
        loginAs("13900000012", "pass123");
        CommSubListActivity books = launch(CommSubListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommSubListActivity.class)
                .putExtra("M_ID", 101L).putExtra("M_TITLE", "图书").putExtra("PAGE_TYPE", 1));
        waitFor("first page", () -> find(screen(books), "书16") != null);
        View row = find(screen(books), "书16");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView shown = (RecyclerView) row;
        // Scrolls to the last loaded row, after which the adapter must hold all 16 posted books.
        shown.scrollToPosition(shown.getAdapter().getItemCount() - 1);
        waitFor("second page", () -> ((BookAdapter) shown.getAdapter()).getData().size() == 16);
    }
}
