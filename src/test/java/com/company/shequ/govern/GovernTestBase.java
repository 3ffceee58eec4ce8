package com.company.shequ.govern;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.util.SpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the co-governance tests. */
abstract class GovernTestBase extends AppTestBase {

    /** The shown view with exactly this text under root (null when none). */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the text where the user would: on the nearest view that takes clicks. */
    static void tap(Activity activity, String text) {
        tap(screen(activity), text);
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The row at position of a list. */
    static View row(Activity activity, int list, int position) {
        idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a list showing this text, scrolled into view (null when none). */
    static View row(Activity activity, int list, String text) {
        RecyclerView rows = activity.findViewById(list);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle();
            View view = find(rows, text);
            if (view != null) {
                while (view.getParent() != rows) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }

    /** Confirms the dialog on screen. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submit).performClick();
    }

    /** Opens an entry of the personal centre tab (个人). */
    static void openMine(MainActivity main, String entry) {
        main.selectTab(5);
        idle();
        tap(main, entry);
    }

    /** Logs out as the settings screen does (clears the saved token) and logs in as another user. */
    static MainActivity switchTo(String phone, String password) {
        SpUtils.putString(RuntimeEnvironment.getApplication(), "Token", "");
        return loginAs(phone, password);
    }
}
