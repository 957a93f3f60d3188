/*
 * Walks the account screens under Robolectric against AppTestBase's backend: sign-up, login, the
 * terms and privacy pages, and the sign-up field checks. Screens hand on to each other through
 * startActivity, so next reads the intent a screen started and builds that activity fully.
 * assertShellLoaded then confirms the shell applied the restaurant info. The tests read the
 * backend's accounts map and the app's SessionManager prefs to check what each step stored. One
 * test swaps ServiceConfig.baseUrl to an unused port so a request fails.
 */
package com.velnovia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import com.google.gson.JsonObject;
import com.orderingdirect.HolcombePizzeria.R;
import com.velnovia.app.activity.LoginActivity;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.activity.PrivacyPolicy_TNCActivity;
import com.velnovia.app.activity.SignUpActivity;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in, terms and privacy, and the sign-up checks, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpLoginTest extends AppTestBase {

    private static SessionManager prefs() {
        // Goes through the application context, so prefs can still be read after the screens have
        // finished.
        return SessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the screen that the finishing one started, as the app hands on to it. */
    private static Activity next(Activity screen) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started screen is handed on once. A null result fails the test.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            // setup() runs the new activity through create, start, resume and visible, with the
            // started intent as its own.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shell has read the restaurant's info from the stand-in: its colour, no error bar. */
    private static void assertShellLoaded(Activity shell) {
        assertEquals(MainHomeAct.class, shell.getClass());
        // restCloseString turning non-empty marks that the shell has computed a status from the
        // fetched info.
        waitUntil(() -> !prefs().getString("restCloseString").isEmpty());
        String navColor = backend.data.getAsJsonObject("info").get("nav_color").getAsString();
        Toolbar toolbar = shell.findViewById(R.id.toolbar);
        // Compares full ARGB, so the toolbar must hold exactly the colour parsed from the
        // backend's nav_color.
        assertEquals(Color.parseColor(navColor), ((ColorDrawable) toolbar.getBackground()).getColor());
        ViewGroup bar = shell.findViewById(R.id.snackbar5);
        // Any Snackbar layout inside snackbar5 counts as a failed fetch.
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertFalse("error bar shown", bar.getChildAt(i) instanceof Snackbar.SnackbarLayout);
        }
    }

    @Test
    public void j2SignUpStoresTheAccountAndRestartsOnTheShell() throws Exception {
        // A fresh launch with no session lands on sign-up.
        Activity signUp = StartApp.launch();
        assertEquals(SignUpActivity.class, signUp.getClass());
        type(signUp, R.id.et_name, "Ann New");
        type(signUp, R.id.et_email, "ann.new@example.com");
        type(signUp, R.id.et_password_hide, "annpass123");
        signUp.findViewById(R.id.tv_create_new_user).performClick();
        // Success finishes the sign-up screen; the backend must then hold the account with the
        // typed name and password.
        waitUntil(signUp::isFinishing);

        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        JsonObject account = backend.accounts.get("ann.new@example.com");
        assertEquals("Ann New", account.get("name").getAsString());
        assertEquals("annpass123", account.get("password").getAsString());
        assertEquals(account.get("customer_id").getAsString(), prefs().getString("customID"));
        // login_password is compared with AppUtils.hashPassword of the email and password, not
        // with the typed text.
        assertEquals(AppUtils.hashPassword("ann.new@example.com", "annpass123"), prefs().getString("login_password")); // never the password itself
        assertShellLoaded(next(signUp));

        // A second launch with the saved session goes straight to the shell.
        assertShellLoaded(StartApp.launch());
    }

    @Test
    public void signUpLeftBeforeItsAnswerComesEndsQuietly() throws Exception {
        String backendUrl = ServiceConfig.baseUrl;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            // Same unused-port trick: the port is released, so requests to this URL fail to
            // connect.
            ServiceConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // On the first pass the click goes to the dead port and fails. The real URL is restored
        // right after it, so the second pass's request reaches the backend.
        for (String email : new String[]{"dee.unsent@example.com", "dee.gone@example.com"}) { // a failure, then an answer
            ActivityController<SignUpActivity> controller = Robolectric.buildActivity(SignUpActivity.class).setup();
            SignUpActivity signUp = controller.get();
            type(signUp, R.id.et_name, "Dee Gone");
            type(signUp, R.id.et_email, email);
            type(signUp, R.id.et_password_hide, "deepass123");
            signUp.findViewById(R.id.tv_create_new_user).performClick();
            ServiceConfig.baseUrl = backendUrl;
            // The screen is destroyed before any answer is handled. The wait then requires
            // FLAG_NOT_TOUCHABLE to be clear again on its window.
            controller.pause().stop().destroy();
            waitUntil(() -> (signUp.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        }
        // The second account still reaches the backend even though its screen was already gone.
        assertNotNull(backend.accounts.get("dee.gone@example.com"));
    }

    @Test
    public void j3LogInRefusesAWrongPasswordThenOpensTheShell() throws Exception {
        // The account is seeded directly on the backend, so only login is exercised.
        JsonObject account = backend.accountApi.addAccount("Bob Old", "bob.old@example.com", "bobpass123");
        Activity signUp = StartApp.launch();
        signUp.findViewById(R.id.tv_login).performClick();
        Activity login = next(signUp);
        assertEquals(LoginActivity.class, login.getClass());
        // Back on login starts sign-up as a new activity, which is then used to reach login again.
        login.onBackPressed();
        signUp = next(login);
        assertEquals(SignUpActivity.class, signUp.getClass());
        signUp.findViewById(R.id.tv_login).performClick();
        login = next(signUp);

        type(login, R.id.et_email, "bob.old@example.com");
        type(login, R.id.et_password_hide, "wrongpass1");
        EditText password = login.findViewById(R.id.et_password_hide);
        // iv_hide shows the password as plain text, and iv_show masks it again.
        login.findViewById(R.id.iv_hide).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.iv_show).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.tv_login).performClick();
        // A wrong password only shows a toast; login stays open and isLogin stays false.
        waitUntil(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("isLogin"));

        type(login, R.id.et_password_hide, "bobpass123");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isLogin"));
        assertEquals(account.get("customer_id").getAsString(), prefs().getString("customID"));
        assertEquals(AppUtils.hashPassword("bob.old@example.com", "bobpass123"), prefs().getString("login_password"));
        assertShellLoaded(next(login));
    }

    @Test
    public void j4TermsAndPrivacyLinksOpenTheirText() throws Exception {
        Activity signUp = StartApp.launch();
        TextView links = signUp.findViewById(R.id.tv_terms_and_privacy);
        // The spans are read in text order, the first for terms and the second for privacy,
        // matching titles and texts by index.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        String[] titles = {"Terms and Conditions", "Privacy Policy"};
        int[] texts = {R.string.terms_text, R.string.privacy_text};
        for (int i = 0; i < 2; i++) {
            // Calling onClick on the span directly starts the policy screen without needing a
            // touch position.
            spans[i].onClick(links);
            Activity policy = next(signUp);
            assertEquals(PrivacyPolicy_TNCActivity.class, policy.getClass());
            assertEquals(titles[i], ((TextView) policy.findViewById(R.id.tv_header)).getText().toString());
            assertEquals(policy.getString(texts[i]), ((TextView) policy.findViewById(R.id.policy_text)).getText().toString());
            policy.findViewById(R.id.iv_back).performClick();
            assertTrue(policy.isFinishing());
        }
    }

    @Test
    public void signUpChecksEachFieldInOrder() throws Exception {
        Activity signUp = StartApp.launch();
        // Only the first failing check's message is shown. For example, an empty name with an
        // email filled reports the name, while the 7-character "short12" and the 17-character
        // password both hit the 8 to 16 length rule.
        String[][] steps = {
                // name, email, password, message
                {"", "", "", "Please fill in all fields."},
                {"", "x@example.com", "", "Please enter your name."},
                {"Cy", "", "", "Please enter your email."},
                {"Cy", "cy@example", "", "Please enter a valid email."},
                {"Cy", "cy@example.com", "", "Please enter your password."},
                {"Cy", "cy@example.com", "short12", "Password must be 8 to 16 characters."},
                {"Cy", "cy@example.com", "seventeen-chars-x", "Password must be 8 to 16 characters."},
        };
        for (String[] step : steps) {
            type(signUp, R.id.et_name, step[0]);
            type(signUp, R.id.et_email, step[1]);
            type(signUp, R.id.et_password_hide, step[2]);
            // Resetting stops a toast left over from the previous step from passing this assert.
            ShadowToast.reset();
            signUp.findViewById(R.id.tv_create_new_user).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // No step passes validation, so sign-up is never left.
        assertFalse(signUp.isFinishing());
    }
}
