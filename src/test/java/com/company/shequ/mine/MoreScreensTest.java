/*
 * Drives several secondary screens from start to finish. It picks a searched place on the map and
 * passes it to the agreed-place screen, submits an invite code into household verification,
 * chooses association sorts one screen per sort, pages through report pictures and opens a service
 * guide. Most tests first seed the server with call or registerResident, then walk the UI, and
 * some end by reading server state back. Each follow takes the screen started by the click before
 * it, so the order of steps mirrors the app's navigation.
 */
package com.company.shequ.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.ActiveAddressActivity;
import com.company.shequ.activity.AgreedPlaceActivity;
import com.company.shequ.activity.AssociationActivity;
import com.company.shequ.activity.FamilyInviteToStayActivity;
import com.company.shequ.activity.InviteCodeActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.activity.SelectCommSortActivity;
import com.company.shequ.activity.guide.GuideToActivity;
import com.company.shequ.activity.guide.GuideToDatailActivity;
import com.company.shequ.activity.min.MinReportListActivity;
import com.company.shequ.map.InputTipsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite code, association sorts, places on the map, pictures, service guides. */
@Config(qualifiers = "h2000dp")
public class MoreScreensTest extends AppTestBase {

    /**
     * The address chosen in the tips screen must come back to the map, then leave it as result
     * code 214 with the address and latitude. That address is fed into the agreed-place screen,
     * which must return it in its own result.
     */
    @Test
    public void placeIsPickedBySearchOnTheMap() {
        ActiveAddressActivity map = launch(ActiveAddressActivity.class);
        click(map, R.id.search);
        InputTipsActivity tips = follow(map, InputTipsActivity.class);
        type(tips, R.id.edit_search, "华景");
        ListView list = tips.findViewById(R.id.list_tips);
        // The list fills after the typed query, so the test waits for exactly three tips before
        // clicking position 1, the second tip.
        waitFor("tips", () -> list.getCount() == 3);
        shadowOf(list).performItemClick(1);
        back(map, tips);
        waitFor("address", () -> "广东省广州市天河区华景路28号".equals(text(map, R.id.edit_search)));
        map.findViewById(R.id.text_right).performClick();
        assertEquals(214, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("广东省广州市天河区华景路28号", result.getStringExtra("mPoiResult"));
        // The latitude is compared within 1e-9, and the default 0 would fail the check if the
        // extra were missing.
        assertEquals(23.134, result.getDoubleExtra("lat", 0), 1e-9);

        AgreedPlaceActivity agreed = launch(AgreedPlaceActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgreedPlaceActivity.class)
                .putExtra("address", result.getStringExtra("mPoiResult")));
        agreed.findViewById(R.id.text_right).performClick();
        // The result intent is read only once the screen is finishing, which is polled rather than
        // asserted once.
        waitFor("agreed", agreed::isFinishing);
        assertEquals("广东省广州市天河区华景路28号", shadowOf(agreed).getResultIntent().getStringExtra("address"));
    }

    /**
     * An empty submit must raise the prompt toast. Only with the server-issued code typed does
     * submit reach verification, which must carry that code and show the mobile given to the
     * invite screen.
     */
    @Test
    public void inviteCodeIsCheckedBeforeHouseholdVerification() throws Exception {
        String code = call("POST", "/api/user/getInviteCode", null, registerResident("13900000001", "pass001", "小明")).get("data").getAsString();
        InviteCodeActivity invite = launch(InviteCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), InviteCodeActivity.class)
                .putExtra("mobile", "13900000009"));
        click(invite, R.id.btn_submit);
        assertEquals("请输入邀请码", latestToast());
        type(invite, R.id.edit_invite_code, code);
        click(invite, R.id.btn_submit);
        FamilyInviteToStayActivity verify = follow(invite, FamilyInviteToStayActivity.class);
        assertEquals(code, verify.getIntent().getStringExtra("inviteCode"));
        assertEquals("13900000009", text(verify, R.id.tv_mobile));
    }

    /**
     * A group under sort 22 is created before login so the first sort screen has a row to list.
     * Add must be refused with nothing selected. After both rows are tapped, one screen per sort
     * follows in tap order, and the server must hold [22,23].
     */
    @Test
    public void associationSortsArePickedInTurn() throws Exception {
        String token = registerResident("13900000001", "pass001", "小明");
        call("POST", "/api/Group/createGroup", "{\"name\":\"读书小组\",\"commSortId\":22}", token);
        loginAs("13900000001", "pass001");
        AssociationActivity association = launch(AssociationActivity.class);
        waitText(association, "华景社区小区");
        waitText(association, "运动");
        click(association, R.id.btn_add);
        assertEquals("需要选择小区社群", latestToast());
        tapRow(screen(association), "阅读");
        tapRow(screen(association), "运动");
        click(association, R.id.btn_add);
        SelectCommSortActivity reading = follow(association, SelectCommSortActivity.class);
        waitText(reading, "读书小组");
        assertEquals("下一步", text(reading, R.id.btn_submit));
        click(reading, R.id.btn_submit);
        SelectCommSortActivity sport = follow(reading, SelectCommSortActivity.class);
        assertEquals("运动", text(sport, R.id.tv_title));
        click(sport, R.id.btn_submit);
        follow(sport, MainActivity.class);
        assertEquals("登录成功", latestToast());
        assertEquals("[22,23]", call("POST", "/api/user/selectUserById", null, token).getAsJsonObject("data").get("commSortIds").toString());
    }

    @Test
    public void reportPicturesAreViewedOneByOne() throws Exception {
        call("POST", "/api/report/save", "{\"infomationPush\":{\"pushType\":7,\"pushContent\":\"路灯坏了\"},\"filePaths\":[\""
                + server.baseUrl() + "/files/a.png\",\"" + server.baseUrl() + "/files/b.png\"]}", registerResident("13900000001", "pass001", "小明"));
        MainActivity main = loginAs("13900000001", "pass001");
        openMine(main, "一键上报");
        MinReportListActivity reports = follow(main, MinReportListActivity.class);
        waitText(reports, "路灯坏了");
        ((ViewGroup) reports.findViewById(R.id.imageView)).getChildAt(1).performClick();
        PictureViewSeeActivity pictures = follow(reports, PictureViewSeeActivity.class);
        TextView index = pictures.findViewById(R.id.text_pic);
        assertEquals("2/2", index.getText().toString());
        ((ViewPager) pictures.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertEquals("1/2", index.getText().toString());
        ((ViewPager) pictures.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        assertTrue(pictures.isFinishing());
    }

    /**
     * The guide list needs no login or seeding. After idle() the row is found by its title, and
     * the detail screen must repeat that title and show a body starting with 主管部门.
     */
    @Test
    public void serviceGuideOpensItsText() {
        GuideToActivity guides = launch(GuideToActivity.class);
        idle();
        row(screen(guides), "婚姻登记档案查询").performClick();
        GuideToDatailActivity detail = follow(guides, GuideToDatailActivity.class);
        assertEquals("婚姻登记档案查询", text(detail, R.id.tv_title));
        assertTrue(text(detail, R.id.bodyBextView).startsWith("主管部门"));
    }
}
