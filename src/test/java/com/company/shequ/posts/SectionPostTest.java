/*
 * Covers posts inside a section: publishing from the list's popup menu, liking, comments with
 * pictures, paging and search, and a meet-up whose card goes into a group chat. Server state is
 * read back through call(), and chat messages through ChatServer's stored conversations. Lists
 * whose rows may not be laid out yet are read through scrolledDown(). That helper walks the view
 * tree, scrolls every RecyclerView to its last item and idles the looper, so a next page can load
 * before text is searched. openSection and postId keep the intent extras and the newest-post
 * lookup in one place.
 */
package com.company.shequ.posts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommListActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.activity.PublishDataActivity;
import com.company.shequ.util.SpUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import chatserver.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SectionPostTest extends AppTestBase {

    @Test
    public void publishedShareShowsInListAndDetailTakesLikeAndComment() throws Exception {
        registerResident("13900000011", "pass123", "小王");
        loginAs("13900000011", "pass123");
        CommListActivity list = openSection(1, "共享");
        list.findViewById(R.id.text_right).performClick();
        // The popup opened from the title bar's right text is reached through the application
        // shadow. Clicking item position 1, the second entry, must start the publish screen.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        PublishDataActivity publish = follow(list, PublishDataActivity.class);
        // One picture is attached here, which is why the picture viewer later shows "1/1".
        pickPicture(publish);
        type(publish, R.id.edit_title, "电钻");
        type(publish, R.id.edit_content, "家用电钻，可借用一周");
        type(publish, R.id.edit_valuation, "50");
        click(publish, R.id.btn_submit);
        // The publish screen finishing is taken as the sign that the post was saved.
        waitFor("published", publish::isFinishing);
        tapRow(screen(list), "家用电钻，可借用一周");
        CommListDetailActivity detail = follow(list, CommListDetailActivity.class);
        // The valuation typed as "50" must appear on the detail screen as "50.0元".
        waitText(detail, "50.0元");
        click(detail, R.id.ll_praise);
        // The like is first checked on the server. postId() takes the first post in the list,
        // which is the one just published.
        waitFor("like counted", () -> call("POST", "/api/InformationPush/infoDetails?infomationPushId=" + postId(), null, null)
                .getAsJsonObject("data").get("praiseCount").getAsInt() == 1);
        // Each poll advances the main looper's clock by one second, so the like animation can
        // finish before the "(1)" count is read.
        waitFor("like shown after its 1 s animation", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "(1)".equals(text(detail, R.id.dianzan));
        });
        ((ViewGroup) detail.findViewById(R.id.ll_img)).getChildAt(0).performClick();
        PictureViewSeeActivity picture = follow(detail, PictureViewSeeActivity.class);
        assertEquals("1/1", text(picture, R.id.text_pic));
    }

    @Test
    public void commentWithPictureShowsUnderPostAndEmptyOneIsRefused() throws Exception {
        long id = publish(registerResident("13900000012", "pass123", "老李"), "{\"pushType\":1,\"dataType\":0,\"pushTitle\":\"梯子\",\"pushContent\":\"铝合金梯子\",\"valuation\":30}");
        registerResident("13900000011", "pass123", "小王");
        loginAs("13900000011", "pass123");
        CommListDetailActivity detail = openDetail(id, 1);
        click(detail, R.id.ll_comment);
        // The comment input is a dialog, so its views are found on the latest dialog and not on
        // the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_send).performClick();
        // Sending with nothing typed must be refused with a toast, and nothing reaches the server,
        // since the later check reads comment 0 as the one with the picture.
        assertEquals("请输入评论或回复内容", latestToast());
        dialog.findViewById(R.id.ll_picture).performClick();
        // The picture result is delivered to the detail activity, because the dialog belongs to
        // it.
        pickPicture(detail);
        ((EditText) dialog.findViewById(R.id.edit_send_comment)).setText("周末能借吗？");
        dialog.findViewById(R.id.btn_send).performClick();
        waitFor("comment row", () -> find(scrolledDown(detail), "周末能借吗？") != null);
        // Reads the first entry of the post's comment list and checks that it came from the
        // commenter. Its picture URL must point under the test server's /files/ path.
        JsonObject comment = call("POST", "/api/InformationPush/commmentReply?infomationPushId=" + id, null, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("小王", comment.get("showUser").getAsString());
        assertTrue(comment.get("fileUrls").getAsString().startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void sectionListPagesByFifteenAndSearches() throws Exception {
        String token = registerResident("13900000012", "pass123", "老李");
        // The plumbing post is published first, then 15 moving posts, 16 in all. With 15 rows a
        // page, it can only appear after scrolling loads a second page of one row, followed by the
        // 没有更多数据 footer.
        publish(token, "{\"pushType\":3,\"pushContent\":\"水管漏水求修\"}");
        for (int i = 1; i <= 15; i++) publish(token, "{\"pushType\":3,\"pushContent\":\"帮忙搬家第" + i + "批\"}");
        registerResident("13900000011", "pass123", "小王");
        loginAs("13900000011", "pass123");
        CommListActivity list = openSection(3, "互助");
        waitFor("second page", () -> find(scrolledDown(list), "水管漏水求修") != null && find(screen(list), "没有更多数据") != null);
        EditText search = (EditText) list.findViewById(R.id.edit_search);
        search.setText("水管");
        // The search runs from the keyboard's search action, not from a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After the search, no row in the scrolled list may start with 帮忙搬家, and the plumbing post
        // must still be shown.
        waitFor("search result", () -> texts(scrolledDown(list)).stream().noneMatch(t -> t.startsWith("帮忙搬家")) && find(screen(list), "水管漏水求修") != null);
    }

    @Test
    public void meetUpPublishedFromGroupChatSendsItsCardThere() throws Exception {
        String token = registerResident("13900000011", "pass123", "小王");
        // Joining the circle returns group ids, and the first one is used as the chat target for
        // the meet-up.
        String group = call("POST", "/api/circle/joinmore?circleIds=1", null, token).getAsJsonArray("data").get(0).getAsString();
        loginAs("13900000011", "pass123");
        // The publish screen is started the way a group chat would start it: the group id as
        // M_TARGET_ID, the conversation type "group" and PAGE_TYPE 2.
        PublishDataActivity publish = launch(PublishDataActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublishDataActivity.class)
                .putExtra("M_TITLE", "发布相约").putExtra("PAGE_TYPE", 2).putExtra("M_TARGET_ID", group).putExtra("M_CONVERSATION_TYPE", "group"));
        type(publish, R.id.edit_title, "周六晨跑");
        type(publish, R.id.edit_content, "华景公园集合");
        click(publish, R.id.btn_submit);
        // Submitting without a start time must be refused with the toast that shows the expected
        // time format.
        assertEquals("请输入开始时间，如 2025-05-01 09:00", latestToast());
        type(publish, R.id.edit_start_time, "2030-05-04 07:00");
        click(publish, R.id.btn_submit);
        waitFor("card sent", publish::isFinishing);
        // The sender's id is read from the app's stored preferences, with 0 if none was stored. It
        // keys the conversation in ChatServer.
        String me = String.valueOf(SpUtils.getLong(publish, "userId", 0L));
        List<ChatServer.Stored> messages = ChatServer.conversation(me, "GROUP", group).messages;
        // The card is taken to be the newest stored message, so any message sent after it would
        // break this check.
        ChatServer.Stored card = messages.get(messages.size() - 1);
        assertEquals("app:CustomInfoMsg", card.objectName);
        // The card's payload bytes are decoded as UTF-8 and must contain the meet-up title.
        assertTrue(new String(card.data, "UTF-8").contains("周六晨跑"));
    }

    /**
     * Starts the section list with the PAGE_TYPE and M_TITLE extras it reads.
     */
    private CommListActivity openSection(int pageType, String title) {
        return launch(CommListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommListActivity.class)
                .putExtra("PAGE_TYPE", pageType).putExtra("M_TITLE", title));
    }

    /** Id of the newest post in the store. */
    private long postId() throws Exception {
        // Relies on getPushList returning the newest post first. An empty list makes get(0) throw.
        return call("POST", "/api/InformationPush/getPushList?pushType=1", null, null).getAsJsonArray("data").get(0).getAsJsonObject().get("infomationPushId").getAsLong();
    }

    /** The activity's view tree with every list scrolled to its last row. */
    private static View scrolledDown(Activity activity) {
        // Scrolls, then idles so that adapters can bind and load the rows the scroll brought into
        // view before the tree is returned.
        View root = screen(activity);
        scroll(root);
        idle();
        return root;
    }

    /**
     * Depth-first walk. A RecyclerView with an adapter is scrolled to its last item, and its
     * children are not visited, so lists nested inside it stay where they are. A RecyclerView
     * without an adapter is treated as a plain ViewGroup.
     */
    private static void scroll(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
        }
    }
}
