/*
 * Robolectric tests that drive the account area of the home activity against the test backend and
 * check what the screens show. Orders are inserted straight into the backend with placeOrder.
 * myAccount logs in, launches the home screen once per test and opens My account from the drawer.
 * The other helpers then click views, answer the latest dialog and wait on the main looper. Tests
 * that need a request to fail call failRequests, then set ServiceConfig.baseUrl back to
 * backend.baseUrl() so later requests succeed. The home field is shared by every helper.
 */
package com.velnovia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.orderingdirect.HolcombePizzeria.R;
import com.suke.widget.SwitchButton;
import com.velnovia.app.account.AccountFragment;
import com.velnovia.app.account.ChangePasswordFragment;
import com.velnovia.app.account.OrderDetailsFragment;
import com.velnovia.app.account.ProfileFragment;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.activity.OrderDetailHistory;
import com.velnovia.app.activity.SignUpActivity;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.CartFragment;
import com.velnovia.app.utils.AppUtils;
import com.velnovia.app.utils.SessionManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order history with paging, order details and reorder, profile, change password. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends AppTestBase {

    /**
     * The toast each test waits for after failRequests, when a request goes to a port where
     * nothing listens.
     */
    private static final String SERVER_ERROR = "Something went wrong on the server. Please try again.";
    /**
     * Null at the start of each test, since JUnit makes a new instance per test; myAccount
     * launches the home screen on its first call, and later calls in the same test reuse it.
     */
    private MainHomeAct home;

    /** Open all day, every day, so that the home screen's status doesn't hang on the clock. */
    @Before
    public void openAllDay() {
        // Runs before any home screen is launched, so a test can still override it, as
        // aClosedRestaurantOffersNoReorder does with openAllDay(false).
        openAllDay(true);
    }

    /** Newest first, 20 a page; scrolling to the end brings the rest; the two tabs. */
    @Test
    public void myAccountListsOrdersPageByPageAndSwitchesTabs() throws Exception {
        String email = "history@example.com";
        // last starts as the first order's number; the loop then adds orders 2 to 25 with totals
        // 2.50 to 25.50, so the newest order, which last ends with, costs £25.50.
        String first = placeOrder(email, "101,1,(-1)", "1.50"), last = first;
        for (int i = 2; i <= 25; i++) last = placeOrder(email, "101,1,(-1)", i + ".50");
        RecyclerView orders = openMyAccount(email);
        // Only the first page of 20 is loaded before any scrolling.
        assertEquals(20, orders.getAdapter().getItemCount());
        assertEquals("[" + today() + "][#" + last + "][£25.50][View][Reorder]", texts(row(orders, 0)));
        showAll(orders);
        assertEquals(25, orders.getAdapter().getItemCount());
        // After all pages are in, row 24 is the oldest order, the one placed first at £1.50.
        assertEquals("[" + today() + "][#" + first + "][£1.50][View][Reorder]", texts(row(orders, 24)));

        home.findViewById(R.id.ll_profile).performClick();
        waitUntil(() -> fragmentIn(R.id.content_order_frame) instanceof ProfileFragment);
        // The profile is shown in content_order_frame, and the order list is hidden while it is.
        assertEquals(View.GONE, orders.getVisibility());
        home.findViewById(R.id.ll_order).performClick();
        assertEquals(View.VISIBLE, orders.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.content_order_frame).getVisibility());
    }

    /** Back while a later page loads; its answer finds the screen gone, and touches come back. */
    @Test
    public void leavingMyAccountWhileAPageLoads() throws Exception {
        String email = "leave@example.com";
        // 21 orders is one more than a page, so reaching the end of the first page asks for a
        // second page holding one order.
        for (int i = 0; i < 21; i++) placeOrder(email, "302,1,(-1)", "1.00");
        RecyclerView orders = openMyAccount(email);
        RequestQueue queue = VolleyApplication.getInstance().getRequestQueue();
        // With the queue stopped, the second page's request stays unanswered and the screen stays
        // in its loading state.
        queue.stop();
        // Position 19 is the last row of the first page, which is what starts the next page's
        // request.
        orders.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(untouchable());
        // The screen is left before the page's answer arrives.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        queue.start();
        // Restarting the queue delivers the late answer; the test passes only once the window's
        // not-touchable flag is cleared, even though My account is gone.
        waitUntil(() -> !untouchable());
    }

    /** A row's "view", then Reorder into the basket; the same from the OrderDetailHistory activity. */
    @Test
    public void orderDetailsAndReorderIntoTheBasket() throws Exception {
        String email = "reorder@example.com";
        // Dishes are separated by "_", each as id, quantity and options in brackets; "(-1)" is
        // used here for dishes shown with no options line. The total, 19.00, matches £7.00 for two
        // Garlic Bread plus £12.00 for the Margherita.
        String id = placeOrder(email, "101,2,(-1)_201,1,(Large, Extra Cheese)", "19.00");
        RecyclerView orders = openMyAccount(email);
        // One item already in the cart, so the test can see it kept when the reorder fails and see
        // the cart replaced when it succeeds.
        SessionStore.getInstance().getCartItems().add(new MenuItemModel("302", "Still Water", "1.00", false, "", 0, 1));
        failRequests(); // a reorder that fails says so, and the cart stays
        row(orders, 0).findViewById(R.id.tv_re_order).performClick();
        answer("Remove existing cart items and reorder this order?", DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // The failed reorder left the cart as it was, still holding only Still Water.
        assertEquals(1, SessionStore.getInstance().getCartItems().size());
        // Requests reach the backend again from here on.
        ServiceConfig.baseUrl = backend.baseUrl();
        row(orders, 0).findViewById(R.id.tv_view).performClick();
        ListView items = waitForDetails();
        int[] changes = {0}; // drawing a row tells the list of no change
        items.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Draws row 1 (the Margherita) without a view to reuse; the observer counts change
        // notices, and there must be none.
        items.getAdapter().getView(1, null, items);
        assertEquals(0, changes[0]);
        String details = "[Garlic Bread x2][£7.00][Margherita x1][£12.00][Large, Extra Cheese]";
        // The header puts three spaces between the order number and the date.
        assertEquals("Order No. " + id + "   " + today(), text(R.id.tv_header));
        assertEquals(details, texts(items));
        assertEquals("£19.00", text(R.id.tv_totalPrice));

        home.findViewById(R.id.tv_re_order).performClick();
        answer("Remove existing cart items and reorder this order?", DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> fragmentIn(R.id.content_frame) instanceof CartFragment);
        String basket = "[Garlic Bread][2][£7.00][Delete][Margherita][1][£ 12.00][Delete][Large, Extra Cheese]";
        assertEquals(basket, texts(home.findViewById(R.id.cartItemsList)));
        assertEquals("£19.00", text(R.id.totalPrice));
        // The basket shows the two reordered dishes, while SessionStore's cart list, which held
        // Still Water, ends empty.
        assertTrue(SessionStore.getInstance().getCartItems().isEmpty());
        home.onBackPressed();
        // Back from the basket returns to the same order's details.
        assertEquals(details, texts(waitForDetails()));

        // The same order opened in its own activity by the "orderID" extra; its reorder prompt
        // uses a different text from the home screen's.
        Intent intent = new Intent(home, OrderDetailHistory.class).putExtra("orderID", id);
        OrderDetailHistory screen = Robolectric.buildActivity(OrderDetailHistory.class, intent).setup().get();
        ListView shown = screen.findViewById(R.id.allitems);
        waitUntil(() -> shown.getAdapter() != null);
        assertEquals(details, texts(shown));
        assertEquals("£19.00", ((TextView) screen.findViewById(R.id.tv_totalPrice)).getText().toString());
        screen.findViewById(R.id.tv_re_order).performClick();
        answer("Are you sure you want to reorder?", DialogInterface.BUTTON_POSITIVE);
        // This activity holds the basket in its own content_frame, not in the home screen's.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CartFragment);
        assertEquals(basket, texts(screen.findViewById(R.id.cartItemsList)));
        // the basket fills the screen, over the details' total and Reorder
        ViewGroup frame = screen.findViewById(R.id.content_frame);
        // Runs the pending layout so that the heights compared below are measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(((View) frame.getParent()).getHeight(), frame.getChildAt(0).getHeight());
    }

    /** Reorder when the home screen found the restaurant closed: the closed notice, no basket. */
    @Test
    public void aClosedRestaurantOffersNoReorder() throws Exception {
        // Overrides the @Before setting before home is launched, so the home screen finds the
        // restaurant closed.
        openAllDay(false);
        String email = "closed@example.com";
        placeOrder(email, "101,1,(-1)", "3.50");
        RecyclerView orders = openMyAccount(email);
        assertEquals("Closed", SessionStore.getInstance().getRestaurantStatus());
        String closed = "Sorry, the restaurant is closed now. Please order during opening hours.";
        row(orders, 0).findViewById(R.id.tv_re_order).performClick();
        // Reorder from the row only shows the closed notice, which OK dismisses.
        answer(closed, DialogInterface.BUTTON_POSITIVE);
        row(orders, 0).findViewById(R.id.tv_view).performClick();
        waitForDetails();
        home.findViewById(R.id.tv_re_order).performClick();
        answer(closed, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        // After the notice, the details stay on screen and no basket opens.
        assertTrue(fragmentIn(R.id.content_frame) instanceof OrderDetailsFragment);
    }

    /** The profile loads, Save checks the fields and stores them; log out, asked first. */
    @Test
    public void profileLoadsSavesAndLogsOut() throws Exception {
        String email = "profile@example.com";
        // The record logIn returns is filled in here, before the profile loads, and read back
        // after Save to see what the backend stored.
        JsonObject account = logIn(email);
        account.addProperty("address", "1 High Street");
        account.addProperty("city", "Townsville");
        account.addProperty("postcode", "AB1 2CD");
        account.addProperty("phone", "01234 567890");
        // Only SMS is set, so the switches should show SMS on and email and push off.
        account.addProperty("notification_is_sms", "1");
        openProfile(email);
        assertEquals("Test User|" + email + "|1 High Street|Townsville|AB1 2CD|01234 567890", text(R.id.et_name) + "|"
                + text(R.id.et_email) + "|" + text(R.id.et_Address) + "|" + text(R.id.et_city) + "|" + text(R.id.et_postcode)
                + "|" + text(R.id.et_phone));
        SwitchButton mail = home.findViewById(R.id.switch_email);
        // The switches are set after the profile's answer arrives, so the test waits for them.
        waitUntil(() -> ((SwitchButton) home.findViewById(R.id.switch_sms)).isChecked()
                && !((SwitchButton) home.findViewById(R.id.switch_push)).isChecked());
        assertFalse(mail.isChecked());

        type(R.id.et_phone, "");
        home.findViewById(R.id.rl_submit).performClick();
        // The toast is read straight after the click, without waiting, so an empty phone is
        // refused before any request is sent.
        assertEquals("Please enter your phone number.", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "07700 900123");
        type(R.id.et_city, "Newtown");
        // Turning email on is what makes the stored flags below read 1 for email.
        mail.setChecked(true);
        waitUntil(mail::isChecked);
        // The first Save fails with the server error and the second, after the URL is restored,
        // succeeds.
        failRequests();
        home.findViewById(R.id.rl_submit).performClick();
        waitUntil(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        ServiceConfig.baseUrl = backend.baseUrl();
        home.findViewById(R.id.rl_submit).performClick();
        waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("07700 900123", account.get("phone").getAsString());
        assertEquals("Newtown", account.get("city").getAsString());
        // Email on, SMS still on, push off.
        assertEquals("1|1|0", account.get("notification_is_email").getAsString() + "|"
                + account.get("notification_is_sms").getAsString() + "|" + account.get("notification_is_push").getAsString());

        home.findViewById(R.id.tv_logout).performClick();
        answer("Are you sure you want to log out?", DialogInterface.BUTTON_POSITIVE);
        // Logging out finishes the home activity; assertSignedOut then checks where it went.
        waitUntil(home::isFinishing);
        assertSignedOut();
    }

    /** The change of password from the profile: the checks in order, then the change; then delete profile, asked first. */
    @Test
    public void changePasswordThenDeleteProfile() throws Exception {
        String email = "password@example.com";
        JsonObject account = logIn(email);
        openProfile(email);
        home.findViewById(R.id.tv_changePassword).performClick();
        waitUntil(() -> fragmentIn(R.id.content_frame) instanceof ChangePasswordFragment);
        assertEquals("CHANGE PASSWORD", text(R.id.tv_header));
        // Each row holds old, new and confirm passwords and the toast it should give, and each row
        // fails one check. The third row's old password differs from the real secret123 only in
        // case, so the check is case-sensitive.
        String[][] cases = {
                {"", "", "", "Please fill in all fields."},
                {"secret123", "secret123", "secret123", "The new password must differ from the old one."},
                {"Secret123", "newpass99", "newpass99", "Please enter correct old password"},
                {"secret123", "short", "short", "The new password must be at least 8 characters."},
                {"secret123", "newpass99", "Newpass99", "The new passwords do not match."}};
        for (String[] c : cases) {
            changePassword(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts changed the stored password.
        assertEquals("secret123", account.get("password").getAsString());
        failRequests();
        changePassword("secret123", "newpass99", "newpass99");
        waitUntil(() -> SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        ServiceConfig.baseUrl = backend.baseUrl();
        changePassword("secret123", "newpass99", "newpass99");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        answer("Password changed successfully", DialogInterface.BUTTON_POSITIVE);
        assertEquals("newpass99", account.get("password").getAsString());
        // Besides the backend change, the session keeps the new password as AppUtils.hashPassword
        // of email and password.
        assertEquals(AppUtils.hashPassword(email, "newpass99"), SessionManager.getInstance(home).getString("login_password"));
        // Confirming the success dialog returns to the account screen.
        waitUntil(() -> fragmentIn(R.id.content_frame) instanceof AccountFragment);

        home.findViewById(R.id.ll_profile).performClick();
        waitUntil(() -> fragmentIn(R.id.content_order_frame) instanceof ProfileFragment);
        home.findViewById(R.id.tv_deletProfile).performClick();
        answer("Are you sure you want to delete Profile?", DialogInterface.BUTTON_POSITIVE);
        waitUntil(home::isFinishing);
        assertSignedOut();
        // Deleting the profile also removes the account from the backend.
        assertFalse(backend.accounts.containsKey(email));
    }

    /** The phone turned while an order's details are due (they fail). */
    @Test
    public void turningThePhoneWhileDetailsAreDue() throws Exception {
        placeOrder("turn@example.com", "302,1,(-1)", "1.00");
        RecyclerView orders = openMyAccount("turn@example.com");
        failRequests();
        // With requests failing, the details' answer is an error that reaches the screen only
        // after the turn.
        turnBeforeTheAnswer(() -> row(orders, 0).findViewById(R.id.tv_view).performClick());
    }

    /** The phone turned while the new password is sent. */
    @Test
    public void turningThePhoneWhileThePasswordIsSent() throws Exception {
        // openProfile logs in, and the account's password is secret123, as the password test
        // asserts.
        openProfile("turned@example.com");
        home.findViewById(R.id.tv_changePassword).performClick();
        waitUntil(() -> fragmentIn(R.id.content_frame) instanceof ChangePasswordFragment);
        turnBeforeTheAnswer(() -> changePassword("secret123", "newpass99", "newpass99"));
    }

    private static String today() {
        // The date pattern rows and headers use; every order in these tests is placed today.
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The paging rule: 20 a page, and every page is asked for whatever the total. */
    @Test
    public void everyOrderIsShownForTotalsAroundThePageSize() throws Exception {
        // 30 ends halfway through a page and 40 ends exactly at a page boundary. Both totals run
        // in one test, so the second pass reuses the same home screen and only logs in as the new
        // email.
        for (int total : new int[]{30, 40}) {
            String email = "pages" + total + "@example.com";
            for (int i = 0; i < total; i++) placeOrder(email, "302,1,(-1)", "1.00");
            RecyclerView orders = openMyAccount(email);
            showAll(orders);
            assertEquals("total " + total, total, orders.getAdapter().getItemCount());
        }
    }

    /**
     * Places an order through the backend's insert call with a filled form and returns the order
     * number from its answer.
     */
    private static String placeOrder(String email, String dishes, String total) {
        Map<String, String> form = new HashMap<>();
        // Each of these fields is sent as an empty string so the form carries all of them.
        for (String k : ("lname addressline1 addressline2 city postalcode instructions admin_email rest_name discount payment_type "
                + "collectionTime deliverymethod coupon deliveryCharge customer_id paymentMethodId paymentIntentId "
                + "already_confirmed deliveryTime").split(" ")) {
            form.put(k, "");
        }
        // Key and value pairs, read two at a time by the loop below.
        String[] values = {"fname", "Test", "email", email, "phone", "07700 900000", "orderType", "1", "total_price", total,
                "rest_id", ServiceConfig.restaurantId, "dishes", dishes};
        for (int i = 0; i < values.length; i += 2) form.put(values[i], values[i + 1]);
        return backend.orderApi.insertOrder(form).get("Order_Number").getAsString();
    }

    /** Logged in as email, the drawer's "My account", once the home screen has its open status. */
    private void myAccount(String email) throws Exception {
        // Logs in on each call, so a second call in the same test switches to the new email.
        logIn(email);
        if (home == null) {
            // Status is cleared first so that the wait below passes only once the freshly launched
            // home screen has stored a non-empty status.
            SessionStore.getInstance().setRestaurantStatus(null);
            home = (MainHomeAct) StartApp.launch();
            waitUntil(() -> !SessionStore.getInstance().getRestaurantStatus().isEmpty());
        }
        // Acts as if the drawer's My account item were tapped; the idle lets the screen open.
        home.navigationView.getMenu().performIdentifierAction(R.id.item_my_account, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView openMyAccount(String email) throws Exception {
        myAccount(email);
        RecyclerView orders = home.findViewById(R.id.rv_order);
        // Waits until orders have loaded and the first row is bound to a view.
        waitUntil(() -> orders.getAdapter().getItemCount() > 0 && row(orders, 0) != null);
        return orders;
    }

    private void openProfile(String email) throws Exception {
        myAccount(email);
        home.findViewById(R.id.ll_profile).performClick();
        // A non-empty name means the profile's answer has arrived and filled the form.
        waitUntil(() -> home.findViewById(R.id.et_name) != null && text(R.id.et_name).length() > 0);
    }

    /** Scrolls to the end until no further page comes. */
    private static void showAll(RecyclerView orders) {
        // shown starts at -1 so the first pass always runs, and the loop ends when a pass leaves
        // the count unchanged. With 25 orders, pass one records 20, scrolls to row 19 and the
        // second page brings 25; pass two records 25, scrolls to row 24, nothing more comes, and
        // the loop stops.
        for (int shown = -1; shown != orders.getAdapter().getItemCount(); ) {
            shown = orders.getAdapter().getItemCount();
            orders.scrollToPosition(shown - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each pass waits until the adapter's last item has view type 0 before the count is
            // compared again.
            waitUntil(() -> orders.getAdapter().getItemViewType(orders.getAdapter().getItemCount() - 1) == 0);
        }
    }

    private static View row(RecyclerView orders, int position) {
        // Scrolls and idles so the row is laid out; null if no view is bound at that position.
        orders.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = orders.findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }

    private ListView waitForDetails() {
        // Waits for the details fragment and its list adapter, then idles so the list's rows are
        // drawn.
        waitUntil(() -> fragmentIn(R.id.content_frame) instanceof OrderDetailsFragment
                && ((ListView) home.findViewById(R.id.allitems)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.allitems);
    }

    /** Asks, turns the phone before the answer, then lets the answer reach the screen that asked. */
    private void turnBeforeTheAnswer(Runnable ask) {
        RequestQueue queue = VolleyApplication.getInstance().getRequestQueue();
        // The stopped queue keeps the request unanswered until after the turn.
        queue.stop();
        ask.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shown while the request waits; after the turn it must close once the answer
        // arrives.
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Recreating the activity acts as turning the phone.
        home.recreate();
        queue.start();
        waitUntil(() -> !waiting.isShowing());
    }

    /** The app's next requests go to a port where nothing listens. */
    private static void failRequests() throws IOException {
        // Port 0 asks for a free port; the socket closes when the try block ends, so requests to
        // that port find nothing listening and fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            ServiceConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    private boolean untouchable() {
        // True while the window carries FLAG_NOT_TOUCHABLE.
        return (home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    private void changePassword(String old, String fresh, String confirm) {
        type(R.id.et_oldPassword, old);
        type(R.id.et_new_password, fresh);
        type(R.id.et_confirm_password, confirm);
        home.findViewById(R.id.rl_submit).performClick();
    }

    private void assertSignedOut() {
        // Signing out should have started SignUpActivity next.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        SessionManager prefs = SessionManager.getInstance(home);
        // The session should no longer be logged in or hold a customer id.
        assertFalse(prefs.getBoolean("isLogin"));
        assertEquals("", prefs.getString("customID"));
    }

    private static void answer(String message, int button) {
        // Checks the latest dialog's exact message, clicks the given button and idles so the
        // click's work runs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragmentIn(int container) {
        return home.getSupportFragmentManager().findFragmentById(container);
    }

    private void type(int id, String text) {
        ((TextView) home.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The non-empty texts under a view, each in brackets. */
    private static String texts(View view) {
        // Walks the view tree depth-first: a TextView adds its text in brackets unless empty, and
        // a ViewGroup adds its children's texts in order. A list adds only the rows it has as
        // child views, so "[Garlic Bread x2][£7.00]" comes from the rows currently drawn.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
