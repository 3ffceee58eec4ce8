// Stand-in for the Android-PickerView library (not served by Maven Central): only the members this app calls.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Shown columns: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean isDialog;
    public boolean cyclic;
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public String textContentTitle;
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public String[] labels = {"", "", "", "", "", ""};
}
