/*
 * Records the Application as a static instance in onCreate. It also lazily builds one Volley
 * request queue from the application context, which every caller shares.
 */
package com.velnovia.app;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The application: keeps itself and the one Volley queue that every screen sends through. */
public class VolleyApplication extends Application {

    private static VolleyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until the framework has run onCreate.
     */
    public static synchronized VolleyApplication getInstance() {
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
}
