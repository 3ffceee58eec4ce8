/*
 * Helpers for tests about two residents of one village. twoResidents registers both and logs in as
 * A, and befriend links them on the server using each one's token and user id. Those lookups never
 * cache anything: they ask user(...) again with a password worked out from the phone number.
 * switchTo changes who is logged in on this device, and menu drives the 更多 menu of a person page
 * and then waits for the action's toast.
 */
package com.company.shequ.social;

import android.app.Dialog;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.PersonalHomeActivity;

import org.robolectric.shadows.ShadowDialog;

/** Two residents of one village and the steps their friend and group screens share. */
abstract class SocialTestBase extends AppTestBase {
    static final String A = "13900000001", B = "13900000002";

    /** Registers 张三 (A) and 李四 (B) and logs in as 张三. */
    MainActivity twoResidents() throws Exception {
        registerResident(A, "pass01", "张三");
        registerResident(B, "pass02", "李四");
        return loginAs(A, "pass01");
    }

    /** 张三 and 李四 become friends (set-up: 张三 asks, 李四 accepts). */
    void befriend() throws Exception {
        befriend(token(A), userId(B), token(B));
    }

    /**
     * Each call goes through user(...) with the phone's fixed password, so it returns whatever
     * that lookup gives at that moment.
     */
    String token(String phone) throws Exception {
        return user(phone, password(phone)).get("token").getAsString();
    }

    long userId(String phone) throws Exception {
        return user(phone, password(phone)).get("userId").getAsLong();
    }

    /**
     * Only A and B are known: any phone other than A gets B's password, so a third resident would
     * fail to log in here.
     */
    private static String password(String phone) {
        return A.equals(phone) ? "pass01" : "pass02";
    }

    /** Logs out on this device and logs in as the other resident. */
    static MainActivity switchTo(String phone) {
        return switchTo(phone, password(phone));
    }

    /** Picks an action of a person page's 更多 menu by its label and waits for its toast (if any). */
    static void menu(PersonalHomeActivity home, String label, String toast) {
        click(home, R.id.tv_more);
        Dialog menu = ShadowDialog.getLatestDialog();
        // All three menu rows are compared by their shown label, and each one that matches is
        // clicked. If the label matches no row, nothing is clicked and only the toast wait can
        // reveal it.
        for (int id : new int[]{R.id.text_take_photo, R.id.text_select_photo, R.id.ifManageView}) {
            if (label.equals(((TextView) menu.findViewById(id)).getText().toString())) menu.findViewById(id).performClick();
        }
        // A null toast means the action shows none, so the step only idles the main looper.
        if (toast != null) waitFor(toast, () -> toast.equals(latestToast()));
        idle();
    }
}
