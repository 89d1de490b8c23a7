package com.lormenix.realclass_classic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 수업(쿠폰) 등록 화면. RegisterFragment.startRegisterCouponActivity opens it with no extras.
 */
public class RegisterCouponActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registercoupon_act);
    }
}
