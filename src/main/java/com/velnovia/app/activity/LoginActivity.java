/*
 * Logs the user in with email and password by POSTing a form to the login endpoint through Volley.
 * onCreate compiles the email pattern, binds the views and logs the signing-certificate hashes.
 * onResume refreshes the Firebase device token that the request sends. A tap on the login button
 * runs validateInputs and, only if it passes, attemptLogin. On a status of 1 the session values
 * are saved and MainHomeAct replaces this screen; other outcomes show a message and leave the user
 * here. The two eye icons switch the password field between masked and plain text, and Back moves
 * to SignUpActivity.
 */
package com.velnovia.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnovia.app.ServiceConfig;
import com.velnovia.app.VolleyApplication;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orderingdirect.HolcombePizzeria.R;

import com.android.volley.TimeoutError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    //Email address validation
    private Pattern emailPattern;
    /**
     * A new matcher is created from emailPattern on each validateInputs call, so no match state is
     * carried between attempts.
     */
    private Matcher emailMatcher;
    EditText emailField, passwordField;
    AppUtils utils;
    TextView loginButton;
    ImageView showPasswordIcon, hidePasswordIcon;
    SessionManager prefManager;
    ProgressDialog progressDialog;
    /**
     * Refreshed on every onResume and may become null when Firebase has no token yet; getParams
     * sends an empty string in that case.
     */
    String deviceToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*"
                + "@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$");
        utils = new AppUtils(this);
        // The same SessionManager instance is used to store the token here and the login values
        // after a successful response.
        prefManager = SessionManager.getInstance(this);
        // Runs on every creation of the screen; it only writes to the log and has no other effect
        // on login.
        printHashKey(this);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched in onResume, not onCreate, so returning to the screen picks up a token that
        // arrives later; it is also stored under "token".
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        prefManager.putString("token", deviceToken);
    }

    /* Logs the Base64 SHA hash of each certificate the app is signed with. */

    public static void printHashKey(Context pContext) {
        try {
            // GET_SIGNATURES returns the certificates the package is signed with; each one is
            // hashed separately below.
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // The algorithm name "SHA" means SHA-1 in the Java security providers, and
                // Base64.DEFAULT ends the encoded text with a newline.
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("@@", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("@@", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("@@", "printHashKey()", e);
        }
    }

    /**
     * Makes no request when there is no network and shows the no_internet message instead.
     */
    private void attemptLogin() {
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);

                // FLAG_NOT_TOUCHABLE blocks touches on the whole window while the request runs;
                // the success, parse-failure, error and setup-failure paths each clear it.
                this.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                StringRequest volleyRequest = new StringRequest(Request.Method.POST, ServiceConfig.baseUrl + ServiceConfig.loginAction, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("Saffron", response.toString());
                        if (response != null) {
                            try {
                                progressDialog.dismiss();
                                LoginActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                JSONObject jObj = new JSONObject(response);
                                // Only a status of exactly 1 counts as success; any other value
                                // shows the server's message and keeps the user on this screen.
                                if (jObj.getInt("status") == 1) {
                                    utils.saveBoolean("isLogin", true);
                                    AppUtils.showMessage(jObj.getString("message"), LoginActivity.this);
                                    prefManager.putString("login_id", emailField.getText().toString());
                                    // Stores the result of AppUtils.hashPassword, computed from
                                    // the email and password as they are when the response
                                    // arrives, not the raw password.
                                    prefManager.putString("login_password", AppUtils.hashPassword(emailField.getText().toString(), passwordField.getText().toString()));
                                    prefManager.putString("customID", jObj.getString("customer_id"));
                                    Intent intent = new Intent(LoginActivity.this, MainHomeAct.class);
                                    startActivity(intent);
                                    // finish removes the login screen, so Back from MainHomeAct
                                    // does not return here.
                                    finish();
                                } else {
                                    AppUtils.showMessage(jObj.getString("message"), LoginActivity.this);
                                }
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                Log.i("Saffron", "error----" + e.getMessage());
                                LoginActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                e.printStackTrace();
                                AppUtils.showMessage(LoginActivity.this.getResources().getString(R.string.server_error), LoginActivity.this);
                            }
                        } else {
                            AppUtils.showMessage(LoginActivity.this.getResources().getString(R.string.no_response), LoginActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Saffron", "error----" + error.getMessage());
                        progressDialog.dismiss();
                        LoginActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // A response carrying an HTTP status shows server_error, and a timeout
                        // shows no_response; any other VolleyError shows no message.
                        if (error.networkResponse != null) {
                            AppUtils.showMessage(LoginActivity.this.getResources().getString(R.string.server_error), LoginActivity.this);
                        } else if (error.getClass().equals(TimeoutError.class)) {
                            AppUtils.showMessage(LoginActivity.this.getResources().getString(R.string.no_response), LoginActivity.this);
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("email", emailField.getText().toString());

                        params.put("deviceType", "android");
                        params.put("deviceToken", (deviceToken == null ? "" : deviceToken));
                        params.put("password", passwordField.getText().toString());

                        return params;
                    }
                };
                // 50-second timeout and no retries, so a POST is never sent twice.
                volleyRequest
                        .setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
                VolleyApplication.getInstance().getRequestQueue().add(volleyRequest);
            } catch (Exception e) {
                e.printStackTrace();
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressDialog.dismiss();
            }
        } else {
            AppUtils.showMessage(LoginActivity.this.getResources().getString(R.string.no_internet), LoginActivity.this);
        }
    }

    private void bindViews() {
        emailField = (EditText) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_password_hide);
        loginButton = (TextView) findViewById(R.id.tv_login);
        showPasswordIcon = (ImageView) findViewById(R.id.iv_show);
        hidePasswordIcon = (ImageView) findViewById(R.id.iv_hide);
        loginButton.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
    }

    /**
     * Checks the rules in a fixed order and reports only the first one that fails: both fields
     * empty, email empty, email format, password empty, then password length.
     */
    public boolean validateInputs() {
        String email = emailField.getText().toString();
        emailMatcher = emailPattern.matcher(email);
        boolean result = true;
        try {
            if (emailField.getText().toString().equalsIgnoreCase("") && passwordField.getText().toString().equalsIgnoreCase("")) {
                AppUtils.showMessage(this.getResources().getString(R.string.blank_fields), LoginActivity.this);
                result = false;
                emailField.requestFocus();
            } else if (emailField.getText().toString().equalsIgnoreCase("")) {
                AppUtils.showMessage(this.getResources().getString(R.string.email_blank_val), LoginActivity.this);
                result = false;
                emailField.requestFocus();
            } else if (!emailMatcher.matches()) {
                AppUtils.showMessage(this.getResources().getString(R.string.email_val), LoginActivity.this);
                result = false;
                emailField.requestFocus();
            } else if (passwordField.getText().toString().equalsIgnoreCase("")) {
                AppUtils.showMessage(this.getResources().getString(R.string.password_val), LoginActivity.this);
                result = false;
            } else if (!(passwordField.length() >= 8 && passwordField.length() <= 16)) {
                AppUtils.showMessage(this.getResources().getString(R.string.pass_length_val), LoginActivity.this);
                result = false;
                passwordField.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("RCA", "error----" + e.getMessage());
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the login button and both password-visibility icons, told apart by
        // view id.
        switch (v.getId()) {
            case R.id.tv_login:
                if (validateInputs()) {
                    AppUtils.hideKeyboard(this);
                    attemptLogin();
                }
                break;
            case R.id.iv_hide:
                // Tapping the iv_hide icon shows the password as plain text and swaps it for
                // iv_show, which masks it again.
                passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordIcon.setVisibility(View.VISIBLE);
                hidePasswordIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_show:
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordIcon.setVisibility(View.GONE);
                hidePasswordIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The base method finishes this screen; SignUpActivity is then opened as the next screen.
        super.onBackPressed();
        startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
        finish();
    }
}
