package com.company.shequ.start;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.shequ.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

/** Taps rows of the area and community pickers (bottom-sheet dialogs) as they load. */
abstract class PickerTestBase extends AppTestBase {

    /** Waits for a row showing the text in the dialog on screen and taps it. */
    static void pick(String text) {
        View[] row = new View[1];
        waitFor("row " + text, () -> (row[0] = row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        row[0].performClick();
    }

    private static View row(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            return v.getParent() instanceof RecyclerView ? v : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
