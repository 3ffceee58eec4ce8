// Stand-in for the Android-PickerView library (not served by Maven Central): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * A wheel (NumberPicker) per shown column with its label, under a bar with cancel, title and submit.
 * In dialog mode it shows in a Dialog, otherwise over the activity's content.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final PickerOptions options;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar selected = Calendar.getInstance();
    private Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        if (options.date != null) selected.setTimeInMillis(options.date.getTimeInMillis());
        rootView = new FrameLayout(options.context);
        contentContainer = new LinearLayout(options.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        contentContainer.addView(createBar());
        contentContainer.addView(createWheels());
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.isDialog) {
            dialog = new Dialog(options.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
        } else {
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private View createBar() {
        LinearLayout bar = new LinearLayout(options.context);
        TextView cancel = barText(options.textContentCancel, options.textSizeSubmitCancel);
        TextView title = barText(options.textContentTitle, options.textSizeTitle);
        TextView submit = barText(options.textContentConfirm, options.textSizeSubmitCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    private TextView barText(String text, int sizeSp) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private View createWheels() {
        LinearLayout row = new LinearLayout(options.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) continue;
            wheels[i] = new NumberPicker(options.context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final int index = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(index, newVal);
                }
            });
            row.addView(wheels[i]);
            TextView label = new TextView(options.context);
            label.setText(options.labels[i]);
            row.addView(label);
        }
        updateWheels();
        return row;
    }

    private void setField(int index, int wheelValue) {
        if (FIELDS[index] == Calendar.MONTH) wheelValue -= 1;
        // Keeps the day inside the month when the year or month changes.
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(FIELDS[index], wheelValue);
        if (FIELDS[index] != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        updateWheels();
    }

    private void updateWheels() {
        int startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        int[] min = {startYear, 1, 1, 0, 0, 0};
        // Only the year wheel honours startDate and endDate; the library also limits the months
        // and days in the first and last year, where here an out-of-range pick is only clamped on
        // submit.
        int[] max = {endYear, 12, selected.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) continue;
            int value = selected.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheels[i].setMinValue(min[i]);
            wheels[i].setMaxValue(max[i]);
            wheels[i].setValue(Math.max(min[i], Math.min(max[i], value)));
            wheels[i].setWrapSelectorWheel(options.cyclic);
        }
    }

    /** Hands the chosen time, kept within the range, to the listener. */
    private void returnData() {
        Calendar result = (Calendar) selected.clone();
        if (options.startDate != null && result.before(options.startDate)) result.setTimeInMillis(options.startDate.getTimeInMillis());
        if (options.endDate != null && result.after(options.endDate)) result.setTimeInMillis(options.endDate.getTimeInMillis());
        // The clicked view is passed as null; the library hands over the view that was clicked.
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(result.getTime(), null);
    }

    /**
     * Appears at once; outside dialog mode the library slides the panel in from the bottom.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null) {
            // The overlay goes into android.R.id.content; the library adds it to the window's
            // decor view instead.
            ViewGroup content = ((Activity) options.context).getWindow().getDecorView().findViewById(android.R.id.content);
            content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Removes the panel at once; the library plays its out animation first and removes the panel
     * when it ends.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** The Dialog in dialog mode, else null. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The panel holding the bar and the wheels; it sits in a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
