/*
 * Seeds a share item and a help post for one resident, plus another resident's event that the
 * first one joins. It then logs in as the first resident and opens three entries of the personal
 * tab. The share list must drop a deleted item, the activities list must open the joined event
 * with its id as the key extra, and the help list must show the help post.
 */
package com.company.shequ.mine;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.min.MinSharedActivity;
import com.company.shequ.activity.min.ServiceActivitiesActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** My shared items, my activities and my help posts, from the personal tab. */
@Config(qualifiers = "h2000dp")
public class MyPostsTest extends AppTestBase {

    @Test
    public void sharesActivitiesAndHelpPostsAreListed() throws Exception {
        String me = registerResident("13900000001", "pass001", "小明"), other = registerResident("13900000002", "pass002", "小红");
        publish(me, "{\"pushType\":1,\"dataType\":0,\"pushTitle\":\"自行车\",\"pushContent\":\"旧自行车\",\"valuation\":100}");
        publish(me, "{\"pushType\":3,\"pushTitle\":\"搬家\",\"pushContent\":\"求助搬家\"}");
        // publish returns the new post's id. That id is used both to join the event and to check
        // the key extra when its row is opened.
        long event = publish(other, "{\"pushType\":8,\"pushTitle\":\"读书会\",\"pushContent\":\"周末读书会\",\"address\":\"华景图书室\","
                + "\"activityStartTime\":\"2024-01-01 09:00:00\",\"activityEndTime\":\"2099-01-01 12:00:00\"}");
        call("POST", "/api/InformationPush/attendActivity?infomationPushId=" + event, null, me);
        MainActivity main = loginAs("13900000001", "pass001");
        openMine(main, "共享");
        MinSharedActivity shares = follow(main, MinSharedActivity.class);
        waitText(shares, "旧自行车");
        shares.findViewById(R.id.deleteView).performClick();
        confirm();
        // Removal comes after the confirmation dialog, so it is polled rather than asserted once.
        waitFor("deleted", () -> find(screen(shares), "旧自行车") == null);

        openMine(main, "活动");
        MinSharedActivity activities = follow(main, MinSharedActivity.class);
        row(screen(activities), "华景图书室").performClick();
        ActivityActivity reading = followActivity(activities);
        assertEquals(event, reading.getIntent().getLongExtra("key", 0));
        waitText(reading, "读书会");

        openMine(main, "互助");
        ServiceActivitiesActivity help = follow(main, ServiceActivitiesActivity.class);
        waitText(help, "求助搬家");
    }
}
