/*
 * Shows the sub-categories layout and nothing else; it holds no state and wires up no views or
 * listeners.
 */
package com.velnovia.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.orderingdirect.HolcombePizzeria.R;

public class SubCategoriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);

    }
}
