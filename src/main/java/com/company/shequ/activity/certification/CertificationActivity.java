/*
 * An activity that only inflates R.layout.activity_certification. It extends AppCompatActivity
 * directly instead of BaseActivity.
 */
package com.company.shequ.activity.certification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.company.shequ.R;

public class CertificationActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
    }



}
