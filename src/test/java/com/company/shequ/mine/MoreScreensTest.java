package com.company.shequ.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.ActiveAddressActivity;
import com.company.shequ.activity.AgreedPlaceActivity;
import com.company.shequ.map.InputTipsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 63, 65–68: invite code, association sorts, places on the map, pictures, service guides. */
@Config(qualifiers = "h2000dp")
public class MoreScreensTest extends MineTestBase {

    @Test
    public void placeIsPickedBySearchOnTheMap() {
        ActiveAddressActivity map = launch(ActiveAddressActivity.class);
        click(map, R.id.search);
        InputTipsActivity tips = follow(map, InputTipsActivity.class);
        type(tips, R.id.edit_search, "华景");
        ListView list = tips.findViewById(R.id.list_tips);
        waitFor("tips", () -> list.getCount() == 3);
        shadowOf(list).performItemClick(1);
        back(map, tips);
        waitFor("address", () -> "广东省广州市天河区华景路28号".equals(((TextView) map.findViewById(R.id.edit_search)).getText().toString()));
        map.findViewById(R.id.text_right).performClick();
        assertEquals(214, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("广东省广州市天河区华景路28号", result.getStringExtra("mPoiResult"));
        assertEquals(23.134, result.getDoubleExtra("lat", 0), 1e-9);

        AgreedPlaceActivity agreed = launch(AgreedPlaceActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgreedPlaceActivity.class)
                .putExtra("address", result.getStringExtra("mPoiResult")));
        agreed.findViewById(R.id.text_right).performClick();
        waitFor("agreed", agreed::isFinishing);
        assertEquals("广东省广州市天河区华景路28号", shadowOf(agreed).getResultIntent().getStringExtra("address"));
    }
}
