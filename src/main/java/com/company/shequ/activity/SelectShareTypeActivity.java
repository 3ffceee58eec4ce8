/*
 * Asks whether an item is shared to a group or to a person, then opens ShareSelectFriendActivity
 * for that choice. The item id arrives as "M_ID", and checkedTypeId follows the radio group's
 * selection from start-up on and decides which extras the next screen gets. When the next screen
 * ends with result 211, this screen passes 211 back to its own caller and closes.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.company.shequ.R;
import com.company.shequ.util.ToastUtil;

public class SelectShareTypeActivity extends BaseActivity {
    private RadioGroup shareRadioGroup;
    private Button nextButton;

    /**
     * Resource id of the checked radio button, or null when neither choice is checked.
     */
    private Integer checkedTypeId;
    private Long shareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_share_type);
        onActivityAttached(this);
        setTitleText("分享");
        setupViews();

        // The views are set up before this check, so they already exist when a missing id finishes
        // the activity.
        shareId = getIntent().getLongExtra("M_ID", 0L);
        if (shareId == 0) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }
        initRadioGroup();
    }

    private void setupViews() {
        shareRadioGroup = (RadioGroup) findViewById(R.id.rg_share_select);
        nextButton = (Button) findViewById(R.id.next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToShareTarget();
            }
        });
    }

    private void goToShareTarget() {
        // Group sharing adds the "group" flag and conversation type "group", while person sharing
        // sends type "private" only. Both use request code 211, which onActivityResult expects.
        if (checkedTypeId == null) {
            ToastUtil.showToast(context, "请选择分享到群或好友");
        } else if (checkedTypeId == R.id.rb_group) {
            Intent intent = new Intent(context, ShareSelectFriendActivity.class);
            intent.putExtra("M_ID", shareId);
            intent.putExtra("group", true);
            intent.putExtra("M_CONVERSATION_TYPE", "group");
            startActivityForResult(intent, 211);
        } else if (checkedTypeId == R.id.rb_person) {
            Intent intent = new Intent(context, ShareSelectFriendActivity.class);
            intent.putExtra("M_ID", shareId);
            intent.putExtra("M_CONVERSATION_TYPE", "private");
            startActivityForResult(intent, 211);
        } else {
            ToastUtil.showToast(context, "参数错误");
        }
    }

    private void initRadioGroup() {
        // Seeds the choice from the layout's initial check state, so a preselected button works
        // without a tap.
        if (shareRadioGroup.getCheckedRadioButtonId() == R.id.rb_group) {
            checkedTypeId = R.id.rb_group;
        } else if (shareRadioGroup.getCheckedRadioButtonId() == R.id.rb_person) {
            checkedTypeId = R.id.rb_person;
        } else {
            checkedTypeId = null;
        }
        shareRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Reads the group's current checked id rather than the callback argument,
                        // and an unchecked group clears the choice.
                        if (shareRadioGroup.getCheckedRadioButtonId() == R.id.rb_group) {
                            checkedTypeId = R.id.rb_group;
                        } else if (shareRadioGroup.getCheckedRadioButtonId() == R.id.rb_person) {
                            checkedTypeId = R.id.rb_person;
                        } else {
                            checkedTypeId = null;
                        }
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result must be 211. Any other return, such as a back
        // press, leaves this screen open so the user can choose again.
        if (requestCode == 211 && resultCode == 211) {
            setResult(211);
            finish();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
