/*
 * Collects a name, email and password, checks them locally, then POSTs a sign-up form with Volley;
 * when the server returns a status of 1 it stores the login state and opens the home screen.
 * onCreate must run first: it compiles the email pattern that validateFields reads, creates the
 * session and preference helpers, and binds the views so that onClick receives taps. The create
 * button runs validateFields and then registerUser. Both Volley listeners run later and both
 * release the progress dialog and the touch block that registerUser sets up. onResume refreshes
 * the device token that getParams reads when the request body is built.
 */
package com.velnovia.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orderingdirect.HolcombePizzeria.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One click listener serves the login link, the create button and both password icons; onClick
 * tells them apart by view id.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    TextView termsAndPrivacyText;
    TextView loginText;
    TextView createUserText;

    EditText emailInput;
    EditText nameInput;
    EditText passwordInput;
    ImageView hidePasswordIcon;
    ImageView showPasswordIcon;
    /**
     * Compiled once in onCreate, so it is null until onCreate has run.
     */
    private Pattern emailPattern;
    /**
     * Replaced on each validateFields call with a matcher over the current email text.
     */
    private Matcher emailMatcher;

    /* Progress dialog*/
    ProgressDialog progressDialog;
    /**
     * Overwritten in each onResume with the Firebase token, which can be null; getParams then
     * sends an empty string instead.
     */
    String deviceToken = "";
    AppUtils preferenceManager;
    SessionManager sessionManager;

    /* Sends the sign-up request to the server*/

    private void registerUser(String emailTxt, String name, String type) {
        Log.e("EMAIL", "@@@@@@@" + emailTxt);
        if (AppUtils.isNetworkAvailable(SignUpActivity.this)) {
            try {
                // A new dialog is created on each call, and the window stops taking touches so
                // that a second tap cannot start a parallel request until a listener clears the
                // flag.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                final String postUrl = ServiceConfig.baseUrl + ServiceConfig.signupAction;
                StringRequest signUP = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("Saffron", response.toString());
                        if (response != null) {
                            try {
                                // The dialog and the touch block are released before parsing, so a
                                // malformed body that lands in the catch below still leaves the
                                // screen usable.
                                if (progressDialog != null) progressDialog.dismiss();
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                JSONObject obj = new JSONObject(response);
                                // Only a status of 1 counts as success; any other value shows the
                                // server's message and keeps the user on this screen. A missing
                                // "status", "message" or "customer_id" key throws a JSONException
                                // into the catch below.
                                if (obj.getInt("status") == 1) {
                                    preferenceManager.setBoolean("isLogin", true);
                                    AppUtils.showMessage(obj.getString("message"), SignUpActivity.this);
                                    // The login id and the password hash are read from the fields
                                    // when the answer arrives, not taken from the values that were
                                    // sent.
                                    sessionManager.putString("login_id", emailInput.getText().toString());
                                    sessionManager.putString("login_password", AppUtils.hashPassword(emailInput.getText().toString(), passwordInput.getText().toString()));
                                    sessionManager.putString("customID", obj.getString("customer_id"));
                                    Intent i = new Intent(SignUpActivity.this, MainHomeAct.class);
                                    startActivity(i);
                                    // finish removes the sign-up screen, so pressing Back from the
                                    // home screen does not return here.
                                    finish();
                                } else {
                                    AppUtils.showMessage(obj.getString("message"), SignUpActivity.this);
                                }
                            } catch (Exception e) {
                                if (progressDialog != null) progressDialog.dismiss();
                                Log.i("Saffron", "error----" + e.getMessage());
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showMessage(getResources().getString(R.string.no_response), SignUpActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Saffron", "error----" + error.getMessage());
                        // onDestroy clears the field when the screen goes before the answer comes
                        if (progressDialog != null) progressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                        // When there is no HTTP response, only a timeout shows a message; other
                        // transport failures just dismiss the dialog. Any response that carries an
                        // error code shows the server-error message.
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                AppUtils.showMessage(getResources().getString(R.string.no_response), SignUpActivity.this);
                            }
                        } else {
                            AppUtils.showMessage(getResources().getString(R.string.server_error), SignUpActivity.this);
                        }

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name);
                        params.put("email", emailTxt);
                        params.put("deviceType", "android");
                        if (deviceToken != null)
                            params.put("deviceToken", deviceToken);
                        else
                            params.put("deviceToken", "");
                        params.put("type", type);
                        // With type "1" an empty password is sent; any other type sends the
                        // field's text.
                        if (type.equalsIgnoreCase("1")) {
                            params.put("password", "");
                        } else {
                            params.put("password", passwordInput.getText().toString());
                        }

                        // The password is kept out of the log
                        Map<String, String> loggedParams = new HashMap<String, String>(params);
                        // The removal works on the copy, so the map that is returned still carries
                        // the password.
                        loggedParams.remove("password");
                        Log.d("@#@#@", "params" + loggedParams);
                        return params;
                    }
                };
                // A 50 000 ms timeout with zero retries means the POST is sent at most once. A
                // server that answers after 50 s produces a TimeoutError and the no-response
                // message.
                signUP.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                VolleyApplication.getInstance().getRequestQueue().add(signUP);
            } catch (Exception e) {
                e.printStackTrace();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            AppUtils.showMessage(getResources().getString(R.string.no_internet), SignUpActivity.this);
        }

    }

    /**
     * Builds "By creating account, you agree to our\n Terms and Conditions and Privacy Policy"
     * with two tappable ranges. Both open the same policy screen, each with a different "comeFrom"
     * extra.
     */
    private void applyClickableTerms(TextView termsAndPrivacyText) {
        SpannableStringBuilder spanText = new SpannableStringBuilder("By creating account, you agree to our\n ");
        spanText.append("Terms and Conditions");
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SignUpActivity.this, PrivacyPolicy_TNCActivity.class);
                intent.putExtra("comeFrom", "TNC");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, spanText.length() - "Terms and Conditions".length(), spanText.length(), 0);
        spanText.append(" and");
        spanText.append(" Privacy Policy");
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignUpActivity.this, PrivacyPolicy_TNCActivity.class);
                intent.putExtra("comeFrom", "Privacy Policy");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, spanText.length() - " Privacy Policy".length(), spanText.length(), 0);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        termsAndPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndPrivacyText.setText(spanText);
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of the package named here. If that
     * package is not installed, the exception is swallowed and nothing is logged.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.example.orderapp", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
    }


    /**
     * Must run after setContentView, because findViewById looks up ids in the inflated layout.
     */
    public void bindViews() {
        termsAndPrivacyText = findViewById(R.id.tv_terms_and_privacy);
        loginText = findViewById(R.id.tv_login);
        createUserText = findViewById(R.id.tv_create_new_user);

        emailInput = findViewById(R.id.et_email);
        nameInput = findViewById(R.id.et_name);
        passwordInput = findViewById(R.id.et_password_hide);

        showPasswordIcon = findViewById(R.id.iv_show);
        hidePasswordIcon = findViewById(R.id.iv_hide);

        applyClickableTerms(termsAndPrivacyText);

        loginText.setOnClickListener(this);
        createUserText.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
    }

    public boolean validateFields() {
        String emailVal = emailInput.getText().toString();
        emailMatcher = emailPattern.matcher(emailVal);
        boolean validated = true;
        try {
            if (nameInput.getText().toString().equalsIgnoreCase("")
                    && emailInput.getText().toString().equalsIgnoreCase("")
                    && passwordInput.getText().toString().equalsIgnoreCase("")) {
                AppUtils.showMessage(getResources().getString(R.string.blank_fields), SignUpActivity.this);
                nameInput.requestFocus();
                validated = false;
            } else if (nameInput.getText().toString().equalsIgnoreCase("")) {
                AppUtils.showMessage(getResources().getString(R.string.name_val), SignUpActivity.this);
                nameInput.requestFocus();
                validated = false;

            } else if (emailInput.getText().toString().equalsIgnoreCase("")) {
                AppUtils.showMessage(getResources().getString(R.string.email_blank_val), SignUpActivity.this);
                emailInput.requestFocus();
                validated = false;
            } else if (!emailMatcher.matches()) {
                AppUtils.showMessage(getResources().getString(R.string.email_val), SignUpActivity.this);
                emailInput.requestFocus();
                validated = false;
            } else if (passwordInput.getText().toString().equalsIgnoreCase("")) {
                AppUtils.showMessage(getResources().getString(R.string.password_val), SignUpActivity.this);
                validated = false;
            } else if (passwordInput.length() < 8 || passwordInput.length() > 16) {
                AppUtils.showMessage(getResources().getString(R.string.pass_length_val), SignUpActivity.this);
                passwordInput.requestFocus();
                validated = false;
            }
        } catch (Exception error) {
            error.printStackTrace();
            Log.i("RCA", "error----" + error.getMessage());

        }
        return validated;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_create_new_user:
                boolean isValidated = validateFields();
                if (isValidated) {
                    // Name and email are passed as they stand, without trimming, so an email with
                    // surrounding spaces fails the pattern check before this point.
                    registerUser(emailInput.getText().toString(), nameInput.getText().toString(), "0");
                }
                break;
            case R.id.tv_login:
                // finish drops this screen, so pressing Back from the login screen does not return
                // here.
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                finish();
                break;
            // Tapping iv_show masks the password and swaps in iv_hide; tapping iv_hide shows plain
            // text and swaps back, so the two icons alternate.
            case R.id.iv_show:
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordIcon.setVisibility(View.GONE);
                hidePasswordIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_hide:
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordIcon.setVisibility(View.VISIBLE);
                hidePasswordIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        sessionManager = SessionManager.getInstance(SignUpActivity.this);
        // Accepts a local part of letters, digits, _, - and + with optional dotted parts, then a
        // domain whose last label has two or more letters.
        emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        preferenceManager = new AppUtils(this);
        bindViews();
        printKeyHash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a token that becomes available later is picked up before the
        // next request; the same value, possibly null, is stored under "token".
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        sessionManager.putString("token", deviceToken);

    }
}
