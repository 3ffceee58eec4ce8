/*
 * Shows a confirmation screen for an Item passed in the launching intent under "bean". It fills an
 * image, name, counts, unit and take time from that item. It then counts down 30 seconds, showing
 * the seconds left, and closes itself when the count ends.
 */
package com.company.shequ.activity.history;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.model.Item;
import com.company.shequ.util.ImageLoaderUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class Main2Activity extends BaseActivity {
    private QMUIRadiusImageView logoImageView;
    private TextView successText;
    private TextView countdownView;
    private TextView timeView;
    private TextView typeView;
    private CountDownTimer countDownTimer;

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        setTitleText("领取成功");

        // The screen requires this extra; the views below read the item without a null check.
        Item item = getIntent().getParcelableExtra("bean");
        logoImageView = findViewById(R.id.logoView);
        successText = findViewById(R.id.chenggong);
        ImageLoaderUtil.displayImageScaled(this,false,item.getPicUrl(),logoImageView);
        successText.setText(item.getTakeUserCount());
        timeView = findViewById(R.id.timeTextView);
        countdownView = findViewById(R.id.textView1);
        typeView = findViewById(R.id.typeView);

        timeView.setText("领取时间："+item.getTakeTime());
        TextView nameView = findViewById(R.id.nameTextView);
        TextView remainView = findViewById(R.id.numberTextView1);
        TextView numberView = findViewById(R.id.numberTextView);
        nameView.setText(item.getName());
        remainView.setText("剩余："+item.getNumber());
        numberView.setText(""+item.getGetNum());
        // An empty or null unit shows as blank text instead of a null.
        typeView.setText(TextUtils.isEmpty(item.getUnit()) ? "" : item.getUnit());
        // Ticks each second. The label shows whole seconds by integer division, e.g. 12,400 ms
        // left shows as 12, and onFinish closes the screen.
        countDownTimer = new CountDownTimer(30*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownView.setText("" +millisUntilFinished / 1000 +"秒后自动返回");
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and the finish call once the screen is destroyed, for
        // example after the user leaves early.
        countDownTimer.cancel();
        countDownTimer = null;
        super.onDestroy();
    }
}
