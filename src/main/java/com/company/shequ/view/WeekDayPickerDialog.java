/*
 * A bottom sheet for picking a weekday and a time slot from two grids. onCreate must first bind
 * views, then create adapters, then load data and click handlers, because each step uses what the
 * one before set. A weekday tap only changes the week adapter's state. A time-slot tap changes the
 * time adapter's state and then reports the current selection of both adapters to the listener,
 * which must be non-null because it is called without a check. Cancel dismisses the dialog.
 */
package com.company.shequ.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.adapter.time.TimeAdapter;
import com.company.shequ.adapter.time.WeekAdapter;
import com.company.shequ.model.LTimeQuantum;
import com.company.shequ.model.LWeekDay;
import com.company.shequ.util.ScheduleData;

public class WeekDayPickerDialog extends Dialog {

    private Context context;
    private GridView weekGrid, timeGrid;
    private TextView cancelView;

    private WeekTimeSelectListener listener;

    private WeekAdapter weekAdapter;
    private TimeAdapter timeAdapter;

    public WeekDayPickerDialog(Context context, WeekTimeSelectListener listener) {
        super(context, R.style.BottomDialogFullscreen);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delvery_time);
        setCanceledOnTouchOutside(true);

        // The order matters: initAdapters needs the grids from initViews, and bindData needs the
        // adapters.
        initViews();
        initAdapters();
        bindData();
    }

    private void bindData() {
        // Both grids are filled from ScheduleData when the dialog is created.
        weekAdapter.setData(ScheduleData.getWeekDays());
        timeAdapter.setData(ScheduleData.getTimeQuantums());

        weekGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A weekday tap only changes state and fires no callback, so the weekday is
                // reported with the next time-slot tap.
                weekAdapter.changeState(position);
            }
        });

        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timeAdapter.changeState(position);
                // The listener receives this dialog, so it can dismiss it. The weekday passed is
                // whatever the week adapter holds as selected at the moment of the tap.
                listener.onTimeSelected(WeekDayPickerDialog.this, weekAdapter.getSelectedItem(), timeAdapter.getSelectedItem());
            }
        });
    }

    private void initAdapters() {
        weekAdapter = new WeekAdapter(context);
        timeAdapter = new TimeAdapter(context);

        weekGrid.setAdapter(weekAdapter);
        timeGrid.setAdapter(timeAdapter);
    }

    private void initViews() {
        weekGrid = findViewById(R.id.week_view);
        timeGrid = findViewById(R.id.time_view);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeekDayPickerDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show, once the window exists, to anchor the
        // sheet at the bottom at full width.
        getWindow().setBackgroundDrawableResource(R.drawable.bg_white_zero);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(wl);
    }

    public interface WeekTimeSelectListener {
        void onTimeSelected(Dialog dialog, LWeekDay weekDay, LTimeQuantum timeQuantum);
    }
}
