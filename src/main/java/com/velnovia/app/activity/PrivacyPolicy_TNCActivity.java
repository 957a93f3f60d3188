/*
 * Picks the title and body strings from the "comeFrom" extra, and closes when the back arrow is
 * tapped.
 */
package com.velnovia.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orderingdirect.HolcombePizzeria.R;

/** Shows the terms and conditions ("comeFrom" = "TNC") or the privacy policy ("Privacy Policy"). */
public class PrivacyPolicy_TNCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_tnc);
        // Calling equals on the literal keeps a missing extra from throwing; any value but "TNC",
        // including none, shows the privacy policy.
        boolean terms = "TNC".equals(getIntent().getStringExtra("comeFrom"));
        ((TextView) findViewById(R.id.tv_header)).setText(terms ? R.string.terms_title : R.string.privacy_title);
        ((TextView) findViewById(R.id.policy_text)).setText(terms ? R.string.terms_text : R.string.privacy_text);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
