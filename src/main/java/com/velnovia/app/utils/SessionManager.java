package com.velnovia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences store: the login, the user's profile and address, and the
 * restaurant's settings. Screens read and write it under several verbs (getString/getValue/get,
 * putString/setValue/put/putValue), which all mean the same thing here. A key never written reads
 * as "" (or false).
 */
public class SessionManager {

    static final String PREFS_NAME = "restaurant_prefs";

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A view of the store; every view reads and writes the same preferences file. */
    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /** The stored value, or unset when the key was never written. */
    public String getString(String key, String unset) {
        return prefs.getString(key, unset);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String get(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setValue(String key, String value) {
        putString(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Forgets the logged-in user and everything stored with them. */
    public void clearSession() {
        prefs.edit().clear().apply();
    }
}
