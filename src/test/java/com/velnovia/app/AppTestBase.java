package com.velnovia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;
import com.velnovia.backend.BackendStub;

import java.io.IOException;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** The backend stand-in on a free port for every job test, and waiting for its answers. */
public abstract class AppTestBase {

    protected static BackendStub backend;
    private JsonElement savedTimings;

    @Before
    public void pointAppAtBackend() throws IOException {
        // The app reads opening times against the local clock: run every test at 13:xx there,
        // whatever the hour, so no test meets an opening or closing time or midnight.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(13 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
        if (backend == null) {
            backend = BackendStub.start(0);
        }
        ServiceConfig.baseUrl = backend.baseUrl();
        ServiceConfig.addressLookupUrl = backend.baseUrl() + "Search/ByPostCode/JSON?username=YOUR_USERNAME&key=YOUR_API_KEY";
        SessionStore.getInstance().clearCartItems();
    }

    /** The stand-in's opening times: all day on every day, or on every day but today (closed). */
    protected void openAllDay(boolean today) {
        if (savedTimings == null) {
            savedTimings = backend.data.get("timings");
        }
        JsonArray rows = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            if (today || day != LocalDate.now().getDayOfWeek().getValue()) {
                JsonObject row = new JsonObject();
                row.addProperty("dayid", String.valueOf(day));
                row.addProperty("wortim_openingtime", "12:00 AM");
                row.addProperty("wortim_closingtime", "11:59 PM");
                rows.add(row);
            }
        }
        backend.data.add("timings", rows);
    }

    @After
    public void restoreTimings() {
        TimeZone.setDefault(null);
        if (savedTimings != null) {
            backend.data.add("timings", savedTimings);
            savedTimings = null;
        }
    }

    /** Runs the main looper until the condition holds; Volley answers on its own threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An account on the stand-in, logged in as sign-up and log-in leave it. */
    protected static JsonObject logIn(String email) {
        JsonObject account = backend.accounts.get(email.toLowerCase());
        if (account == null) {
            account = backend.accountApi.addAccount("Test User", email, "secret123");
        }
        SessionManager prefs = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("isLogin", true);
        prefs.putString("login_id", email);
        prefs.putString("login_password", AppUtils.hashPassword(email, account.get("password").getAsString()));
        prefs.putString("customID", account.get("customer_id").getAsString());
        return account;
    }
}
