/*
 * Shows the activity_pop_up layout as this activity's content and adds no behaviour of its own.
 */
package com.velnovia.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.orderingdirect.HolcombePizzeria.R;

public class PopUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up);
    }
}
