/*
 * Drives the app's main shell activity and its home fragment under Robolectric, with the backend
 * served through AppTestBase, then checks the rule that turns opening-time rows into an Open,
 * Break or Closed status. The helpers openShell, shown, waitWithClock, findText and colour are
 * shared by the tests. Most tests read whichever fragment currently sits in content_frame and poll
 * until navigation settles. Several tests point ServiceConfig.baseUrl at an unused port so that
 * requests fail, and restore it later, so where that swap falls against a launch decides which
 * fetches fail. statusAt injects a calendar and timing rows by reflection and runs each screen's
 * updateOpenStatus directly.
 */
package com.velnovia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orderingdirect.HolcombePizzeria.R;
import com.velnovia.app.account.*;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.model.RestTimingModel;
import com.velnovia.app.order.*;
import com.velnovia.app.utils.SessionManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main shell and home, against the backend stand-in; then the open-status rules. */
@RunWith(RobolectricTestRunner.class)
public class ShellHomeTest extends AppTestBase {

    /** Logs in and starts the app, which lands on the shell; waits until shell and home have the info. */
    static MainHomeAct openShell(String email) throws Exception {
        logIn(email);
        MainHomeAct shell = (MainHomeAct) StartApp.launch();
        // Both fields are polled because the shell and the home fragment each hold their own
        // status. Returning as soon as one was set would hand callers a screen whose other status
        // is still null.
        waitUntil(() -> shell.restStatus != null && ((HomeFragment) shown(shell)).status != null);
        return shell;
    }

    /**
     * content_frame holds the current screen. findFragmentById returns null until a fragment has
     * been placed there, so callers wrap this in waitUntil.
     */
    static Fragment shown(MainHomeAct shell) {
        return shell.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Android's clock moves on too (Picasso's hand-over, snackbars, the drawer's slide, which a frame would step). */
    static void waitWithClock(BooleanSupplier condition) {
        // Each poll first idles the main looper for 100 ms, so delayed posts and animations due in
        // that span run before the condition is checked again.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The TextView showing this text on the screen, or null. */
    static TextView findText(View view, String text) {
        // This is a depth-first search, and the first match in child order wins. A view matches
        // only if it is a TextView, isShown is true for it (it and its ancestors are visible) and
        // its text equals the string exactly.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        // The instanceof test in the loop condition makes leaf views skip the loop, so the
        // ViewGroup casts inside the loop are only reached for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static int colour(View view) {
        // Drops the alpha byte so tests compare RGB only, e.g. an opaque 0xFFB71C1C becomes
        // 0xB71C1C. It throws ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor() & 0xFFFFFF;
    }

    @Test
    public void shellTogglesTheRightDrawerNavigatesAndExitsOnSecondBack() throws Exception {
        MainHomeAct shell = openShell("shell@example.com");
        Toolbar toolbar = shell.findViewById(R.id.toolbar);
        DrawerLayout drawer = shell.findViewById(R.id.drawer_layout);
        SessionManager prefs = SessionManager.getInstance(shell);
        // The toolbar colour and the prefs below come from the info the shell fetched. Joining
        // five stored values with spaces lets one assert check them all.
        assertEquals(0xB71C1C, colour(toolbar));
        assertEquals("Demo Kitchen orders@demo-kitchen.test 10 20 1", String.join(" ", prefs.getString("RestName"),
                prefs.getString("RestEmail"), prefs.getString("MinOrder"), prefs.getString("DelMinOrder"), prefs.getString("BookFlag")));
        // The status string the shell computed is also persisted under restCloseString.
        assertEquals(shell.restStatus, prefs.getString("restCloseString"));
        // The book-table item is visible here; the no-booking test below checks the hidden case.
        assertTrue(MainHomeAct.navigationView.getMenu().findItem(R.id.item_bookTable).isVisible());

        // the toggle sits on the right and opens the drawer at the end; Back closes it
        ImageButton toggle = null;
        // Keeps the last ImageButton among the toolbar's children as the drawer toggle. A left
        // edge past half the toolbar's width shows it sits on the right.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toggle = (ImageButton) toolbar.getChildAt(i);
        }
        assertTrue(toggle.getLeft() > toolbar.getWidth() / 2);
        toggle.performClick();
        // No frames are drawn, so computeScroll steps the drawer's slide on each poll. The drawer
        // opens at END, not START.
        waitWithClock(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(GravityCompat.END); });
        shell.onBackPressed();
        // isDrawerVisible, unlike isDrawerOpen, stays true while the drawer is still sliding out,
        // so this waits until the close has finished.
        waitWithClock(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(GravityCompat.END); });

        // Each row pairs a menu id with the fragment class it must show. Home comes last, so the
        // broadcast and back presses below happen on the home screen.
        Object[][] items = {{R.id.item_my_account, AccountFragment.class}, {R.id.item_order_online, CategoryFragment.class},
                {R.id.item_contactInfo, ContactInfoFragment.class}, {R.id.item_bookTable, BookTableFragment.class},
                {R.id.item_home, HomeFragment.class}};
        for (Object[] item : items) {
            MainHomeAct.navigationView.getMenu().performIdentifierAction((Integer) item[0], 0);
            waitUntil(() -> item[1].equals(shown(shell).getClass()));
            // The Order online screen receives the shell's status, its closed flag and a comeFrom
            // tag of nav_order as arguments.
            if (item[1] == CategoryFragment.class) {
                assertEquals(shell.restStatus, shown(shell).getArguments().getString("RestString"));
                assertEquals(shell.restaurantClosed, shown(shell).getArguments().getBoolean("RestOpenorNot"));
                assertEquals("nav_order", shown(shell).getArguments().getString("comeFrom"));
            }
        }

        // A local broadcast with action notification makes the shell show an AlertDialog. The
        // title is sent as well, but only the message text is checked.
        LocalBroadcastManager.getInstance(shell).sendBroadcast(new Intent("notification")
                .putExtra("title", "Order ready").putExtra("message", "Your order is on its way"));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your order is on its way", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        // On home, the first Back only shows a toast and leaves the activity running; the second
        // one finishes it.
        shell.onBackPressed();
        assertEquals("Please click BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(shell.isFinishing());
        shell.onBackPressed();
        assertTrue(shell.isFinishing());
    }

    @Test
    public void shellOffersRetryWhenItsInfoCannotBeHad() throws Exception {
        // The app is launched once before logging in so its start-up work has run. The shell under
        // test is built by hand below.
        StartApp.launch(); // starts the app's providers (Picasso's) as the launcher does
        logIn("retry@example.com");
        // ServerSocket(0) binds a free port and the try block closes it again, so the URL points
        // at a local port with nothing listening and requests fail to connect.
        String backendUrl = ServiceConfig.baseUrl;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            ServiceConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // the backend can't be reached at the start: the shell's request fails, then home's,
        // whose bar hides the shell's
        ActivityController<MainHomeAct> controller = Robolectric.buildActivity(MainHomeAct.class).create();
        // Only onCreate has run. Waiting for a child in snackbar5 shows the shell's own request
        // has failed before home is started and resumed.
        ViewGroup shellBar = controller.get().findViewById(R.id.snackbar5);
        waitUntil(() -> shellBar.getChildCount() > 0);
        MainHomeAct shell = controller.start().postCreate(null).resume().visible().get();
        View home = shown(shell).getView();
        waitWithClock(() -> findText(home, "Retry") != null);
        // The real URL comes back only after home shows Retry, so both first requests have failed
        // while the Retry below can reach the backend.
        ServiceConfig.baseUrl = backendUrl;
        assertNotNull(findText(home, "Sorry! Please check your internet connection and try again."));
        assertNull(shell.restStatus);
        // the one Retry on screen loads both, and Order online then has the status
        findText(shell.getWindow().getDecorView(), "Retry").performClick();
        waitUntil(() -> shell.restStatus != null && ((HomeFragment) shown(shell)).status != null);
        // The toolbar colour after the retry shows the shell applied the info it refetched.
        assertEquals(0xB71C1C, colour(shell.findViewById(R.id.toolbar)));
        MainHomeAct.navigationView.getMenu().performIdentifierAction(R.id.item_order_online, 0);
        waitUntil(() -> shown(shell) instanceof CategoryFragment);
        assertEquals(shell.restStatus, shown(shell).getArguments().getString("RestString"));
    }

    /** A first run whose restaurant info never came: started while the backend was down, which is then back. */
    private static MainHomeAct firstRun(String email) throws Exception {
        // The user is logged in before the URL is broken, so the launch runs with a session but
        // both fetches fail. The real URL is restored once home shows Retry, so statuses stay
        // unset while later requests work.
        logIn(email);
        String backendUrl = ServiceConfig.baseUrl;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            ServiceConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        MainHomeAct shell = (MainHomeAct) StartApp.launch();
        View home = shown(shell).getView();
        waitWithClock(() -> findText(home, "Retry") != null);
        ServiceConfig.baseUrl = backendUrl;
        return shell;
    }

    @Test
    public void orderOnlineWithNoStatusYetOpensTheMenu() throws Exception {
        MainHomeAct shell = firstRun("nostatus@example.com");
        View home = shown(shell).getView();
        // neither home nor the shell has a status: each Order online opens the menu as not shut
        home.findViewById(R.id.orderonline).performClick();
        waitUntil(() -> shown(shell) instanceof CategoryFragment);
        shell.onBackPressed();
        waitUntil(() -> shown(shell) instanceof HomeFragment);
        MainHomeAct.navigationView.getMenu().performIdentifierAction(R.id.item_order_online, 0);
        waitUntil(() -> shown(shell) instanceof CategoryFragment);
        assertFalse(shown(shell).getArguments().getBoolean("RestOpenorNot"));
    }

    /** Nor are its discounts, minimum order and service charge: a category's menu and an order go on without them. */
    @Test
    public void aFirstRunOrdersWithoutTheRestaurantsSettings() throws Exception {
        MainHomeAct shell = firstRun("nosettings@example.com");
        shown(shell).getView().findViewById(R.id.orderonline).performClick();
        waitUntil(() -> shown(shell) instanceof CategoryFragment);
        RecyclerView categories = shell.findViewById(R.id.rv_theseitems);
        // The waits expect the backend data to yield three categories, and two items in the first
        // one.
        waitUntil(() -> categories.getChildCount() == 3);
        categories.getChildAt(0).performClick();
        waitUntil(() -> shown(shell) instanceof OrderOnlineFragment && ((ListView) shell.findViewById(R.id.theseitems)).getChildCount() == 2);
        // The notice area stays GONE when the restaurant's settings were never loaded.
        assertEquals(View.GONE, shown(shell).getView().findViewById(R.id.notificationTextArea).getVisibility());
        ((ListView) shell.findViewById(R.id.theseitems)).getChildAt(0).findViewById(R.id.addBtn).performClick();
        shell.onBackPressed();
        waitUntil(() -> shown(shell) instanceof CategoryFragment && shell.findViewById(R.id.orderTotalPricebtn) != null);
        // Adding one item gives £3.50. The same figure must reach confirm and payment, so no
        // minimum-order or service-charge step changes or blocks it.
        assertEquals("£3.50", ((TextView) shell.findViewById(R.id.orderTotalPricebtn)).getText().toString());
        shell.findViewById(R.id.gotoDetails3211).performClick();
        waitUntil(() -> shown(shell) instanceof DeliveryOrderFragment);
        // Choosing delivery leads to the address screen. Back returns to the order screen, and
        // choosing collection instead goes straight to checkout details.
        shell.findViewById(R.id.ll_delivery).performClick();
        shell.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> shown(shell) instanceof DeliveryAddressFragment);
        shell.onBackPressed();
        waitUntil(() -> shown(shell) instanceof DeliveryOrderFragment && shown(shell).getView() != null);
        shell.findViewById(R.id.ll_collection).performClick();
        shell.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> shown(shell) instanceof CheckoutDetailsFragment);
        ((TextView) shell.findViewById(R.id.fName)).setText("Ada");
        ((TextView) shell.findViewById(R.id.lName)).setText("Lovelace");
        ((TextView) shell.findViewById(R.id.cellName)).setText("07700 900001");
        shell.findViewById(R.id.gotoConfirm).performClick();
        waitUntil(() -> shown(shell) instanceof ConfirmOrderFragment && shown(shell).getView() != null);
        assertEquals("£3.50", ((TextView) shell.findViewById(R.id.totalPrice)).getText().toString());
        shell.findViewById(R.id.gotoPaymentScr).performClick();
        waitUntil(() -> shown(shell) instanceof PaymentFragment && shown(shell).getView() != null);
        assertEquals("£3.50", ((TextView) shell.findViewById(R.id.totalPrice1)).getText().toString());
    }

    @Test
    public void homeShowsTheRestaurantAndItsButtonsOpenTheirScreens() throws Exception {
        MainHomeAct shell = openShell("home@example.com");
        HomeFragment home = (HomeFragment) shown(shell);
        View view = home.getView();
        ImageView banner = view.findViewById(R.id.imageView2);
        ImageView logo = view.findViewById(R.id.imageView3);
        // Banner and logo load through Picasso, whose results are delivered on the main looper, so
        // the clock must move for them to appear.
        waitWithClock(() -> banner.getDrawable() != null && logo.getDrawable() != null);
        assertEquals(0xFFFFFF, colour(view.findViewById(R.id.ll_logo)));
        assertEquals(0xB71C1C, colour(view.findViewById(R.id.relativeLayout2)));
        assertEquals(0xF57C00, colour(view.findViewById(R.id.book)));
        // Any of the three words is accepted because the status depends on the real time the test
        // runs.
        assertTrue(List.of("Open", "Break", "Closed").contains(home.status));

        view.findViewById(R.id.orderonline).performClick();
        waitUntil(() -> shown(shell) instanceof CategoryFragment);
        assertEquals(home.status, shown(shell).getArguments().getString("RestString"));
        assertEquals(home.restaurantClosed, shown(shell).getArguments().getBoolean("RestOpenorNot"));
        // Opening the menu from home also records the status in the SessionStore singleton.
        assertEquals(home.status, SessionStore.getInstance().getRestaurantStatus());
        shell.onBackPressed();
        // Back must return the same home instance, with its view rebuilt.
        waitUntil(() -> shown(shell) == home && home.getView() != null);

        home.getView().findViewById(R.id.contactinfo).performClick();
        waitUntil(() -> shown(shell) instanceof ContactInfoFragment);
        shell.onBackPressed();
        waitUntil(() -> shown(shell) == home && home.getView() != null);
        // shown again, home reads today's rows afresh rather than adding them to the old ones
        String today = new java.text.SimpleDateFormat("EEEE").format(new java.util.Date());
        // If re-showing home appended rows instead of replacing them, the counts would differ,
        // e.g. two rows for today would become 4 against the shell's 2. The always-true wait is
        // one more pass before the final check.
        waitUntil(() -> home.filterTimingsByDay(today).size() == shell.getTimingsForDay(today).size());
        waitUntil(() -> true);
        assertEquals(shell.getTimingsForDay(today).size(), home.filterTimingsByDay(today).size());

        home.getView().findViewById(R.id.bookatable).performClick();
        waitUntil(() -> shown(shell) instanceof BookTableFragment);
    }

    @Test
    public void withoutTableBookingHomeHidesBookingAndSaysSo() throws Exception {
        // Edits the shared backend data before launch so the info reports no table booking. The
        // finally block restores "1" so later tests see booking enabled.
        backend.data.getAsJsonObject("info").addProperty("table_booking", "0");
        try {
            MainHomeAct shell = openShell("nobooking@example.com");
            View view = shown(shell).getView();
            assertEquals(View.GONE, view.findViewById(R.id.book).getVisibility());
            assertFalse(MainHomeAct.navigationView.getMenu().findItem(R.id.item_bookTable).isVisible());
            assertEquals("0", SessionManager.getInstance(shell).getString("BookFlag"));
            view.findViewById(R.id.bookatable).performClick();
            // The tap stays on home and shows the tableBookError text somewhere in its view.
            waitUntil(() -> findText(view, shell.getString(R.string.tableBookError)) != null);
            assertTrue(shown(shell) instanceof HomeFragment);
        } finally {
            backend.data.getAsJsonObject("info").addProperty("table_booking", "1");
        }
    }

    /** Runs the screen's own status rule at a chosen time of a Wednesday on the given rows (day, open, close). */
    private static String statusAt(Object screen, String rowsField, int hour, int minute, String... rows) throws Exception {
        Calendar now = Calendar.getInstance();
        // Pins the screen's calendar to the given hour and minute, with seconds at 30, on one
        // fixed day, so the result no longer depends on the real clock.
        now.set(2024, Calendar.MAY, 15, hour, minute, 30);
        ReflectionHelpers.setField(screen, "calendar", now);
        // Clears the screen's row list first, so rows from the fetch or from earlier calls do not
        // mix in.
        ReflectionHelpers.<List<?>>getField(screen, rowsField).clear();
        // Rows come in triples of day number, opening time and closing time. toDayName turns the
        // number into the name stored on the row.
        for (int i = 0; i < rows.length; i += 3) {
            RestTimingModel row = new RestTimingModel();
            row.day = row.toDayName(Integer.parseInt(rows[i]));
            row.openingTime = rows[i + 1];
            row.closingTime = rows[i + 2];
            // getMethod only finds public methods, so addTiming and updateOpenStatus must be
            // public on both screen classes.
            screen.getClass().getMethod("addTiming", RestTimingModel.class).invoke(screen, row);
        }
        screen.getClass().getMethod("updateOpenStatus").invoke(screen);
        // MainHomeAct and HomeFragment keep the result in differently named fields, so each is
        // read by its type.
        boolean shut = screen instanceof MainHomeAct ? ((MainHomeAct) screen).restaurantClosed : ((HomeFragment) screen).restaurantClosed;
        String status = screen instanceof MainHomeAct ? ((MainHomeAct) screen).restStatus : ((HomeFragment) screen).status;
        SessionManager prefs = SessionManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The rule must also persist the same status and closed flag in prefs. Concatenating them
        // lets one assert compare both.
        assertEquals(status + shut, prefs.getString("restCloseString") + prefs.getBoolean("restClosedOpen"));
        // For example, 12:30 inside an 11:00 AM to 10:00 PM row for today gives "Open/orderable".
        return status + (shut ? "/shut" : "/orderable");
    }

    @Test
    public void openStatusFollowsTodaysOpeningTimes() throws Exception {
        MainHomeAct shell = openShell("status@example.com");
        // The same cases run against the shell's completeTimes and home's timings, so both copies
        // of the rule must agree.
        for (Object[] screen : new Object[][]{{shell, "completeTimes"}, {shown(shell), "timings"}}) {
            String list = (String) screen[1];
            String[] oneWindow = {"3", "11:00 AM", "10:00 PM", "4", "09:00 AM", "11:00 PM"};
            // The asserts treat the rows for day 3 as today's. At 9:00, before today's 11:00 AM
            // opening, the result is Break; the 09:00 AM row for day 4 is ignored.
            assertEquals("Break/shut", statusAt(screen[0], list, 9, 0, oneWindow));
            assertEquals("Open/orderable", statusAt(screen[0], list, 12, 30, oneWindow));
            assertEquals("Closed/shut", statusAt(screen[0], list, 22, 15, oneWindow));
            String[] twoWindows = {"3", "12:00 PM", "03:00 PM", "3", "05:00 PM", "10:00 PM"};
            assertEquals("Open/orderable", statusAt(screen[0], list, 13, 0, twoWindows)); // inside the first window
            // 16:00 falls in the gap between today's two windows, and this counts as Closed rather
            // than Break.
            assertEquals("Closed/shut", statusAt(screen[0], list, 16, 0, twoWindows));
            assertEquals("Open/orderable", statusAt(screen[0], list, 18, 0, twoWindows));
            assertEquals("Closed/shut", statusAt(screen[0], list, 23, 0, twoWindows));
            // Only another day has a row, so at 12:30 today has no window and the result is
            // Closed.
            assertEquals("Closed/shut", statusAt(screen[0], list, 12, 30, "4", "11:00 AM", "10:00 PM"));
        }
    }
}
