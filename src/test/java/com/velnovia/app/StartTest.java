package com.velnovia.app;

import static org.junit.Assert.assertEquals;

import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.activity.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the splash, which hands on to sign-up or, once logged in, the shell. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void aNewUserLandsOnSignUp() throws Exception {
        assertEquals(SignUpActivity.class, StartApp.launch().getClass());
    }

    @Test
    public void aLoggedInUserLandsOnTheShell() throws Exception {
        logIn("returning@example.com");
        assertEquals(MainHomeAct.class, StartApp.launch().getClass());
    }
}
