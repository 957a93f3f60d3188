/*
 * Wraps the preferences store for boolean flags. Also offers static helpers for connectivity,
 * toasts, password hashing, hiding the keyboard and the closed-restaurant dialog.
 */
package com.velnovia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** Small helpers the screens share: login flags, connectivity, messages, the closed notice. */
public class AppUtils {

    private final SessionManager preferences;

    public AppUtils(Context context) {
        preferences = SessionManager.getInstance(context);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key);
    }

    public void setBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }

    /**
     * Same write as setBoolean.
     */
    public void saveBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }

    /**
     * Returns false when there is no connectivity service or no active network, and also when the
     * active network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A short message that stays up when the screen that showed it closes. */
    public static void showMessage(String message, Activity activity) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /** The password as the phone keeps it ("login_password"): a PBKDF2 hash salted with the login email. */
    public static String hashPassword(String email, String password) {
        try {
            // 10000 iterations of HMAC-SHA1 yield 256 bits (32 bytes), which Base64 without line
            // breaks turns into a 44-character string. The email's UTF-8 bytes are the salt, so
            // the same password under a differently cased email hashes differently. A null email
            // or password throws NullPointerException.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), email.getBytes(StandardCharsets.UTF_8), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a bad key spec surfaces as an unchecked exception; no hash is
            // returned.
            throw new IllegalStateException(e);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Tells the user that the restaurant takes no orders now. */
    public static void showClosedDialog(Activity activity) {
        // The OK button has no listener; tapping it just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Restaurant closed")
                .setMessage("Sorry, the restaurant is closed now. Please order during opening hours.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Like showClosedMessage and showStoreClosedDialog, this only forwards to showClosedDialog, so
     * all three show the same dialog.
     */
    public static void showRestaurantClosed(Activity activity) {
        showClosedDialog(activity);
    }

    public static void showClosedMessage(Activity activity) {
        showClosedDialog(activity);
    }

    public static void showStoreClosedDialog(Activity activity) {
        showClosedDialog(activity);
    }
}
