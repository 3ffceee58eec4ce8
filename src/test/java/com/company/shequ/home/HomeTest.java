/*
 * Exercises MainActivity's home tab for a verified resident of 华景社区: the grid, banners and feed,
 * likes on the feed and on a post's detail, the module picker, switching and binding villages, and
 * the QR scanner. home() is the common start: it registers and logs in the resident, keeps the
 * token for direct server calls, and waits until the feed has items and the header shows the
 * village. The feed is a BaseQuickAdapter list whose row 0 is the grid header, so posts start at
 * row 1. feedItem reads the server's copy of a post, which lets counts shown on screen be checked
 * against the server.
 */
package com.company.shequ.home;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.PersonalHomeActivity;
import com.company.shequ.activity.ScanCodeActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.community.CommunityChoiceActivity;
import com.company.shequ.activity.community.CommunityChoiceInfoActivity;
import com.company.shequ.activity.community.CommunityInformationActivity;
import com.company.shequ.activity.model.ModelActivity;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers ShadowMedia for the whole class, so every MediaStore getBitmap call in these tests
 * goes through it.
 */
@Config(shadows = HomeTest.ShadowMedia.class)
public class HomeTest extends AppTestBase {

    /** Android 9's MediaStore.Images.Media.getBitmap: the host's ImageDecoder cannot read a file, its BitmapFactory can. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        /**
         * Reads the resolver's stream with BitmapFactory. try-with-resources closes the stream,
         * and data that is not an image gives null.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Set by home(). feedItem and the direct calls read it, so home() must run first.
     */
    private String token;

    /** A verified resident of 华景 logged in, with the home tab loaded. */
    private MainActivity home() throws Exception {
        token = registerResident("13900000001", "pass001", "小明");
        MainActivity main = loginAs("13900000001", "pass001");
        // Waiting for both the posts and the village name avoids acting on a half-loaded tab.
        waitFor("feed", () -> !feed(main).isEmpty() && "华景社区".equals(text(main, R.id.tv_comm_name)));
        return main;
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.rv_list);
    }

    private static List<?> feed(Activity a) {
        // getData is the adapter's backing list, so its size counts loaded posts without laying
        // out any rows.
        return ((BaseQuickAdapter<?, ?>) rows(a).getAdapter()).getData();
    }

    private JsonObject feedItem(long id) throws Exception {
        // Only the first page of 15 posts is searched; a post further down counts as missing.
        for (JsonElement e : call("GET", "/newapi/api/common/queryIndexPage?page=1&limit=15", null, token).getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("infomationPushId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        // Thrown as an AssertionError so that a missing post fails the test like an assertion
        // would.
        throw new AssertionError("no post " + id);
    }

    @Test
    public void homeShowsVillageGridBannersAndFeed() throws Exception {
        // The worker's post, with one picture served by the test server, is added before the
        // resident logs in. It is therefore in the first feed load as the newest post, at row 1.
        String worker = user("13800000001", "worker001").get("token").getAsString();
        call("POST", "/api/InformationPush/saveInformation", "{\"filePaths\":[\"" + server.baseUrl() + "/files/drill.png\"],"
                + "\"infomationPush\":{\"pushType\":1,\"pushTitle\":\"电钻出借\",\"pushContent\":\"可借一周\"}}", worker);
        MainActivity main = home();
        // Row 0 is the grid header: the module names plus the resident's own name.
        assertTrue(texts(row(rows(main), 0)).containsAll(Arrays.asList("共享", "相约", "互助", "社区圈子", "共治", "一键上报", "公告", "更多", "小明")));
        SliderLayout slider = main.findViewById(R.id.slider);
        // Either banner may be the current one, since the slider moves on its own.
        assertTrue(slider.getCurrentSlider().getDescription().matches("欢迎来到华景社区|社区议事厅开放啦"));
        // The banner URL must serve a decodable image, because ImageIO.read returns null for data
        // it cannot read.
        assertNotNull("the banner's picture", ImageIO.read(new URL(slider.getCurrentSlider().getUrl())));
        assertTrue(texts(row(rows(main), 1)).containsAll(Arrays.asList("电钻出借", "可借一周")));
        // The post's picture list holds exactly the one uploaded file.
        assertEquals(1, ((RecyclerView) row(rows(main), 1).findViewById(R.id.imageView)).getAdapter().getItemCount());
        assertFalse(texts(row(rows(main), 1)).contains("参与活动"));
        assertTrue(texts(row(rows(main), 2)).contains("周末亲子运动会"));
        assertTrue(texts(row(rows(main), 4)).contains("关于小区停水的通知"));
        touch(rows(main), "关于小区停水的通知");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("M_ID", 0));

        tap(row(rows(main), 0), "活动");
        // The 活动 tab filters the feed down to the single activity. Row 0 is still the grid, so the
        // activity sits at row 1.
        waitFor("activity tab", () -> feed(main).size() == 1);
        assertEquals(Arrays.asList("周末亲子运动会", "-", "华景社区广场", "参与活动"), texts(row(rows(main), 1)));
        touch(row(rows(main), 1), "参与活动");
        Intent activity = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("周末亲子运动会", activity.getStringExtra("M_TITLE"));
        // 4 is the weekend sports day's post id.
        assertEquals(4L, activity.getLongExtra("key", 0));
    }

    /**
     * Row 3 is the water notice, post 1, because without the worker's post the feed has one post
     * fewer than in the first test. The first tap adds a like and the second takes it back, and
     * both are checked on the server and on the label.
     */
    @Test
    public void likeOnTheFeedIsCountedAndTakenBack() throws Exception {
        MainActivity main = home();
        row(rows(main), 3).findViewById(R.id.ll_praise).performClick();
        // Polls the server because the like request runs asynchronously; the label is read only
        // after that.
        waitFor("like counted", () -> feedItem(1).get("praiseCount").getAsInt() == 1);
        assertEquals("1", ((TextView) row(rows(main), 3).findViewById(R.id.tv_praise_num)).getText().toString());

        row(rows(main), 3).findViewById(R.id.ll_praise).performClick();
        waitFor("like taken back", () -> feedItem(1).get("praiseCount").getAsInt() == 0);
        assertEquals("0", ((TextView) row(rows(main), 3).findViewById(R.id.tv_praise_num)).getText().toString());
    }

    /**
     * The detail keeps its own counter in the _b views, which starts at the server's 0.
     */
    @Test
    public void likeOnThePostDetailGoesThroughCodes24And25() throws Exception {
        MainActivity main = home();
        row(rows(main), 3).performClick();
        CommListDetailActivity detail = follow(main, CommListDetailActivity.class);
        waitFor("notice shown", () -> "0".equals(text(detail, R.id.tv_praise_num_b)));
        click(detail, R.id.ll_praise_b);
        // the count settles after the one-second animation
        waitFor("like shown", () -> {
            // Advances the main looper 200 ms on every poll so the animation can run; without that
            // the paused looper would keep showing the old count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "1".equals(text(detail, R.id.tv_praise_num_b));
        });
        assertEquals(1, feedItem(1).get("praiseCount").getAsInt());
        click(detail, R.id.ll_praise_b);
        waitFor("like taken back", () -> "0".equals(text(detail, R.id.tv_praise_num_b)));
        assertEquals(0, feedItem(1).get("praiseCount").getAsInt());
    }

    /**
     * The picker lists ten department modules, and in edit mode the grid's choice can hold seven
     * at most.
     */
    @Test
    public void moduleGridSavesTheChosenModules() throws Exception {
        MainActivity main = home();
        tap(row(rows(main), 0), "更多");
        ModelActivity model = follow(main, ModelActivity.class);
        RecyclerView dept = model.findViewById(R.id.recyclerView1);
        waitFor("department modules", () -> dept.getAdapter().getItemCount() == 10);
        click(model, R.id.text_right);
        idle();
        // seven modules at most
        touch(row(dept, 7).findViewById(R.id.deleteView));
        // The grid already holds seven modules (共享 through 公告), so the touch on row 7 is refused.
        assertEquals("最多添加7个模块儿", latestToast());
        // Deleting the seventh chosen module, 公告 according to the reload check, leaves six and
        // makes room.
        touch(row(model.findViewById(R.id.recyclerView), 6).findViewById(R.id.deleteView));
        // a chosen module stays checked after another is deleted: tapping it takes it out
        touch(row(dept, 1).findViewById(R.id.deleteView));
        // Row 1 was already chosen, so the touch above took it out and left five; adding row 7 now
        // makes six.
        touch(row(dept, 7).findViewById(R.id.deleteView));
        click(model, R.id.text_right);
        // 12 is the picker's result after saving. It is replayed to main afterwards so the grid
        // reloads.
        waitFor("saved", () -> shadowOf(model).getResultCode() == 12);
        // The ids are kept in server order, so this assertion pins the order as well as the set.
        assertEquals("[1,3,5,6,7,12]", ids(call("GET", "/newapi/api/function/list", null, token)));

        shadowOf(main).receiveResult(new Intent(main, ModelActivity.class), 12, null);
        // 议事厅 is the module just added, and 公告 is the one removed.
        waitFor("grid reloaded", () -> texts(row(rows(main), 0)).contains("议事厅") && !texts(row(rows(main), 0)).contains("公告"));
    }

    /**
     * Builds a bracketed, comma-separated list of the data array's ids: ids 1 and 3 give "[1,3]",
     * while an empty array gives only "]".
     */
    private static String ids(JsonObject res) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : res.getAsJsonArray("data")) {
            out.append(out.length() == 0 ? "[" : ",").append(e.getAsJsonObject().get("id").getAsLong());
        }
        return out.append("]").toString();
    }

    private CommunityChoiceActivity villages(MainActivity main) {
        // The header's left button opens the village chooser and passes "311" under the extra
        // name.
        click(main, R.id.custom_btn_left);
        CommunityChoiceActivity choice = follow(main, CommunityChoiceActivity.class);
        assertEquals("311", choice.getIntent().getStringExtra("name"));
        waitText(choice, "华景社区");
        return choice;
    }

    @Test
    public void switchingTheVillageReloadsTheHomeTab() throws Exception {
        MainActivity main = home();
        // A second binding is made through the API, so the chooser lists both villages.
        call("POST", "/newapi/api/userVillage/saveUserVillage", "{\"villageId\":411,\"detachedWing\":\"2栋\",\"houseNumber\":\"302\",\"household\":1}", token);
        CommunityChoiceActivity choice = villages(main);
        tap(choice, "西湖社区");
        waitFor("switch asked", () -> dialogTexts().contains("确定切换到西湖社区？"));
        tapInDialog("确定");
        // 101 is the chooser's result after a switch. Replaying it to main with the same name
        // extra reloads the tab, and the new village's feed is empty.
        waitFor("switched", () -> shadowOf(choice).getResultCode() == 101);
        shadowOf(main).receiveResult(new Intent(main, CommunityChoiceActivity.class).putExtra("name", "311"), 101, null);
        waitFor("home shows the new village", () -> "西湖社区".equals(text(main, R.id.tv_comm_name)) && feed(main).isEmpty());
    }

    @Test
    public void aNewVillageIsBoundForApproval() throws Exception {
        CommunityChoiceActivity choice = villages(home());
        click(choice, R.id.textView);
        CommunityInformationActivity info = follow(choice, CommunityInformationActivity.class);
        click(info, R.id.commnuityView);
        // The region dialog is answered level by level: province, city, district, then street.
        tapInDialog("广东省", "广州市", "越秀区", "北京街道");
        click(info, R.id.unitNameView);
        tapInDialog("西湖社区");
        type(info, R.id.unitNoView, "2栋");
        type(info, R.id.roomNumberView, "302");
        tap(info, "户主");
        click(info, R.id.submitAuditView);
        tapInDialog("确定");
        // The form's result is read right after confirming, then replayed to the chooser so the
        // chooser reloads its list.
        assertEquals(102, shadowOf(info).getResultCode());

        shadowOf(choice).receiveResult(new Intent(choice, CommunityInformationActivity.class), 102, null);
        RecyclerView list = choice.findViewById(R.id.recyclerView);
        waitFor("new village listed", () -> list.getAdapter().getItemCount() == 2);
        // The new binding is row 1, after 华景社区, and carries its approval label.
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("西湖社区", "（已通过）")));
        row(list, 1).findViewById(R.id.moreAndMoreView).performClick();
        CommunityChoiceInfoActivity details = follow(choice, CommunityChoiceInfoActivity.class);
        waitFor("details", () -> texts(screen(details)).containsAll(Arrays.asList("西湖社区", "北京街道", "2栋  302")));
        // The 户主 choice made on the form shows up checked in the details.
        assertTrue(owner(details));

        // the profile's binding (户主 there), refused meanwhile, opens for editing and keeps 户主 when saved unchanged
        call("POST", "/newapi/api/user/perfectUserInfoStepTwo", "{\"idCard\":\"1\",\"realName\":\"小明\",\"household\":true}", token);
        shadowOf(choice).receiveResult(new Intent(choice, CommunityInformationActivity.class), 102, null);
        waitText(choice, "（未通过）");
        tapRow(screen(choice), "华景社区");
        CommunityChoiceInfoActivity edit = follow(choice, CommunityChoiceInfoActivity.class);
        // The editable form is prefilled with the stored building, 1栋, and with 户主.
        waitFor("editable details", () -> "1栋".equals(text(edit, R.id.unitNoView)) && owner(edit));
        click(edit, R.id.submitAuditView);
        waitFor("saved", () -> shadowOf(edit).getResultCode() == 102);
        back(choice, edit);
        tapRow(screen(choice), "华景社区");
        CommunityChoiceInfoActivity again = follow(choice, CommunityChoiceInfoActivity.class);
        // The details are opened a second time so that owner reads what was saved, not the form
        // that was just edited.
        waitFor("saved details", () -> owner(again));
    }

    private static boolean owner(Activity details) {
        // True when the 户主 radio button on the screen is the checked choice.
        return ((RadioButton) find(screen(details), "户主")).isChecked();
    }

    /** Picks a QR code of the content from the album on the home tab's scanner. */
    private ScanCodeActivity scan(MainActivity main, String content) throws Exception {
        click(main, R.id.custom_btn_right);
        ScanCodeActivity scanner = follow(main, ScanCodeActivity.class);
        click(scanner, R.id.text_right);
        // The album intent the scanner started is reused as the request, so receiveResult matches
        // it to the scanner's request code.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // The content is encoded as a 300 by 300 QR code and drawn into a PNG temp file. The file
        // is handed back as the picked Uri, so the scanner decodes a real image.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set modules are drawn black (0) and the rest white.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return scanner;
    }

    @Test
    public void qrCodesAreRoutedByCodeType() throws Exception {
        MainActivity main = home();
        // the first tap asks for the camera; once it is allowed the scanner opens
        click(main, R.id.custom_btn_right);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting alone does not call the activity back, so its last request is answered by hand,
        // echoing its own code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        follow(main, ScanCodeActivity.class);
        // codeType 0 is a person's code: it opens that person's page with the id as M_ID.
        ScanCodeActivity scanner = scan(main, "{\"code\":\"u3\",\"codeType\":0,\"id\":3}");
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("M_ID", 0));

        // a group's code (2) opens its data screen (GroupsTest); any other type signs in to the post: refused before signing up, then accepted
        scan(main, "{\"code\":\"INFO5\",\"codeType\":1,\"id\":5}");
        // The 签到 refusal comes back as a dialog, not a toast.
        waitFor("refusal", () -> dialogTexts().contains("您还没有报名该活动"));
        // Signing up through the API in between changes the answer to the same code.
        call("POST", "/newapi/api/Volunteer/signUp?infomationPushId=5", null, token);
        scan(main, "{\"code\":\"INFO5\",\"codeType\":1,\"id\":5}");
        waitFor("signed in", () -> dialogTexts().contains("签到成功"));

        scan(main, "hello, neighbours");
        // Text that is not in the JSON form is refused with a toast.
        waitFor("plain text refused", () -> "未识别到有效数据".equals(latestToast()));
    }
}
