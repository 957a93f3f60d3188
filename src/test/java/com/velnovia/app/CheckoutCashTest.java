/*
 * Walks the checkout from a basket to a stored cash order. startOrder fills the shared basket and
 * opens the delivery or collection choice. deliverTo goes through the postcode lookup popup to the
 * details form, and fillDetailsAndConfirm reaches the order summary. Later tests check prices on
 * the summary and payment screens, coupon checks against the shared backend, the stored order, and
 * how summary and receipt behave when their views are made again. screen, view and text read
 * whatever fragment is in the content frame, so each is called only after a wait has shown the
 * expected screen.
 */
package com.velnovia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orderingdirect.HolcombePizzeria.R;
import com.velnovia.app.account.HomeFragment;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.model.ExtraItemModel;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.CheckoutDetailsFragment;
import com.velnovia.app.order.ConfirmOrderFragment;
import com.velnovia.app.order.DeliveryAddressFragment;
import com.velnovia.app.order.DeliveryOrderFragment;
import com.velnovia.app.order.FinalSummaryFragment;
import com.velnovia.app.order.PaymentFragment;
import com.velnovia.app.utils.SessionManager;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Delivery or collection, checkout details and summary, payment and the cash order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCashTest extends AppTestBase {

    /**
     * Set by openShell, which every test calls first; all screen lookups go through it.
     */
    private MainHomeAct shell;

    /** Open all day, so the order screens don't depend on the clock. */
    @Before
    public void openAllDay() {
        openAllDay(true);
    }

    /** A logged-in user's basket (garlic bread, maybe a large margherita with cheese) taken from the categories to "Start your order". */
    private void startOrder(String email, int breads, boolean pizza) throws Exception {
        openShell(email);
        // The basket is the app's shared cart list, filled directly rather than through the menu;
        // minOrder holds the bread count, so three breads are 3 × 3.50 = 10.50.
        ArrayList<MenuItemModel> basket = SessionStore.getInstance().getCartItems();
        basket.add(new MenuItemModel("101", "Garlic Bread", "3.50", true, "Starters", 0, 0));
        basket.get(0).minOrder = breads;
        if (pizza) {
            ArrayList<ExtraItemModel> extras = new ArrayList<>();
            // Each row is id, name and price of one extra; the large pizza comes to 8.50 + 2.50 +
            // 1.00 = 12.00, so three breads and a pizza make the 22.50 subtotal the later asserts
            // use.
            for (String[] e : new String[][] {{"12", "Large", "2.50"}, {"21", "Extra Cheese", "1.00"}}) {
                ExtraItemModel extra = new ExtraItemModel();
                extra.id = e[0];
                extra.name = e[1];
                extra.price = e[2];
                extras.add(extra);
            }
            basket.add(new MenuItemModel("201", "Margherita", "8.50", true, extras, 1, 1));
        }
        // Order online opens the categories; the wait is for their Details button, since the new
        // fragment's view comes on a later pass.
        shell.findViewById(R.id.orderonline).performClick();
        waitUntil(() -> screen() != null && shell.findViewById(R.id.gotoDetails3211) != null);
        shell.findViewById(R.id.gotoDetails3211).performClick();
        waitUntil(() -> screen() instanceof DeliveryOrderFragment);
    }

    /** The app started by a logged-in user, once home has saved the restaurant's settings. */
    private SessionManager openShell(String email) throws Exception {
        logIn(email);
        shell = (MainHomeAct) StartApp.launch();
        SessionManager prefs = SessionManager.getInstance(shell);
        // DelMinOrder is one of the settings home saves, so waiting for it keeps the order screens
        // from opening before those settings exist.
        waitUntil(() -> !prefs.getString("DelMinOrder").isEmpty());
        return prefs;
    }

    private Fragment screen() {
        return shell.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private <T extends View> T view(int id) {
        // requireView throws when the current fragment has no view, so a wrong wait fails with an
        // exception instead of a null later.
        return screen().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The shown dialog that holds this view. */
    private static Dialog popup(int id) {
        // Scans every dialog shown so far, not just the latest, and keeps one still showing that
        // holds the view, so a later progress dialog or an earlier dismissed popup does not hide
        // it; null when none shows.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** A row of the address popup, laid out. */
    private static View row(Dialog popup, int row) {
        RecyclerView list = popup.findViewById(R.id.RecyclerAddress);
        // A RecyclerView only creates row views during layout, so the dialog's list is measured
        // and laid out at 600 by 1000 before getChildAt can return a row.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1000);
        return list.getChildAt(row);
    }

    /** The text of the snackbar shown on the current screen, or null. */
    private String snackbar() {
        // An always-true wait, used only for the main-thread work waitUntil lets run, so a
        // snackbar posted by the last click exists before it is looked up.
        waitUntil(() -> true);
        // Looked up in the current fragment's view; null when no snackbar is there, which the
        // postcode test's wait relies on.
        TextView t = screen().requireView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** Delivery to the row'th address found for the postcode, up to the checkout details. */
    private void deliverTo(String postcode, int row) {
        // Delivery is chosen and saved, then the postcode's address list opens; a row's
        // main_layout must be tapped before OK takes it.
        view(R.id.ll_delivery).performClick();
        view(R.id.saveBtn).performClick();
        waitUntil(() -> screen() instanceof DeliveryAddressFragment);
        type(R.id.et_postal_code, postcode);
        view(R.id.rl_continue).performClick();
        waitUntil(() -> popup(R.id.RecyclerAddress) != null);
        Dialog popup = popup(R.id.RecyclerAddress);
        row(popup, row).findViewById(R.id.main_layout).performClick();
        popup.findViewById(R.id.dialogButtonOK).performClick();
        waitUntil(() -> screen() instanceof CheckoutDetailsFragment);
    }

    private void fillDetailsAndConfirm() {
        type(R.id.fName, "Ada");
        type(R.id.lName, "Lovelace");
        type(R.id.cellName, "07700 900001");
        // The confirm button shows only once the required details are filled; the summary test
        // sees it hidden beforehand.
        assertEquals(View.VISIBLE, view(R.id.gotoConfirm).getVisibility());
        view(R.id.gotoConfirm).performClick();
        waitUntil(() -> screen() instanceof ConfirmOrderFragment);
    }

    @Test
    public void deliveryToAnAddressPickedFromThePostcodeLookup() throws Exception {
        startOrder("j12d@example.com", 3, false);
        // The delivery slot selected by default is read before going on and must arrive unchanged
        // as the details screen's deliveryTime.
        String slot = String.valueOf(((Spinner) view(R.id.reqDelTime)).getSelectedItem());
        deliverTo("SP1 1AA", 1);
        assertEquals(slot, ((CheckoutDetailsFragment) screen()).deliveryTime);
        assertEquals("3 Market Street", text(R.id.address_1));
        assertEquals("Springfield", text(R.id.city));
        assertEquals("SP1 1AA", text(R.id.postalcode));
        // Choosing a delivery address saves its charge; collection leaves it empty, as the next
        // test shows.
        assertEquals("2.50", SessionManager.getInstance(shell).getString("delivery_price"));
    }

    @Test
    public void collectionBelowTheDeliveryMinimum() throws Exception {
        // One bread, 3.50, is below the 10 pound delivery minimum, so delivery is refused with a
        // snackbar and the screen stays; collection still goes on with the same basket.
        startOrder("j12c@example.com", 1, false);
        view(R.id.ll_delivery).performClick();
        view(R.id.saveBtn).performClick();
        assertEquals("Delivery cannot be provided because your order is less than £ 10", snackbar());
        String slot = String.valueOf(((Spinner) view(R.id.allTimesSpin)).getSelectedItem());
        view(R.id.ll_collection).performClick();
        view(R.id.saveBtn).performClick();
        waitUntil(() -> screen() instanceof CheckoutDetailsFragment);
        assertEquals("COLLECTION", ((TextView) shell.findViewById(R.id.tv_header)).getText().toString());
        // Collection needs no address, so the address field is hidden and the slot read from
        // allTimesSpin is carried over as collectionTime.
        assertEquals(View.GONE, view(R.id.address_1).getVisibility());
        assertEquals(slot, ((CheckoutDetailsFragment) screen()).collectionTime);
        assertEquals("", SessionManager.getInstance(shell).getString("delivery_price"));
    }

    @Test
    public void postcodesTheStandInDoesNotKnowOrDeliverTo() throws Exception {
        startOrder("j12x@example.com", 3, false);
        // The delivery screen has its own postcode check; a postcode with no addresses gives a
        // toast and no popup.
        type(R.id.postalcodetxt, "XX1 1XX");
        view(R.id.checkAvbtn).performClick();
        waitUntil(() -> "Please Enter Valid Postal Code".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.postalcodetxt, "SP1 1AA");
        view(R.id.checkAvbtn).performClick();
        waitUntil(() -> popup(R.id.RecyclerAddress) != null);
        Dialog popup = popup(R.id.RecyclerAddress);
        row(popup, 1).findViewById(R.id.main_layout).performClick();
        popup.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("3 Market Street", text(R.id.addr1txt));
        type(R.id.postalcodetxt, "SP2 4BB"); // one address: OK takes it
        view(R.id.checkAvbtn).performClick();
        waitUntil(() -> popup(R.id.RecyclerAddress) != null);
        popup = popup(R.id.RecyclerAddress);
        // The row joins street, area, town and postcode into one line; OK alone fills addr1txt and
        // addr3txt, with no row tapped.
        assertEquals("12 Hill Road Northfield Springfield,SP2 4BB", ((TextView) row(popup, 0).findViewById(R.id.address2)).getText().toString());
        popup.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("12 Hill Road", text(R.id.addr1txt));
        assertEquals("Springfield", text(R.id.addr3txt));
        view(R.id.ll_delivery).performClick();
        view(R.id.saveBtn).performClick();
        waitUntil(() -> screen() instanceof DeliveryAddressFragment);
        // This postcode is refused for delivery: a snackbar on the address screen, and no address
        // popup opens.
        type(R.id.et_postal_code, "ZZ9 9ZZ");
        view(R.id.rl_continue).performClick();
        waitUntil(() -> snackbar() != null);
        assertEquals("The postcode is not available for delivery!", snackbar());
        assertNull(popup(R.id.RecyclerAddress));
    }

    @Test
    public void detailsAreCheckedAndTheSummaryListsItemsDiscountChargeAndTotal() throws Exception {
        startOrder("j13@example.com", 3, true);
        deliverTo("SP1 1AA", 0);
        // The email field starts with the logged-in user's email, yet the confirm button stays
        // hidden until the other details are filled.
        assertEquals("j13@example.com", text(R.id.emailName));
        assertEquals(View.GONE, view(R.id.gotoConfirm).getVisibility());
        // The email is checked as the text changes, so the message shows without a button press.
        type(R.id.emailName, "not-an-email");
        assertEquals("Entered email is Invalid", text(R.id.emailvalidator));
        type(R.id.emailName, "ada@pizza-example.com");
        fillDetailsAndConfirm();
        // The typed email, not the login one, is saved as tempEmailAdd.
        assertEquals("ada@pizza-example.com", SessionManager.getInstance(shell).getString("tempEmailAdd"));
        android.widget.ListView items = view(R.id.allitems);
        assertEquals(2, items.getAdapter().getCount());
        // Counts onChanged calls; a one-element array because the anonymous observer can only
        // capture effectively final locals.
        int[] changes = {0};
        items.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        View pizzaRow = items.getAdapter().getView(1, null, items);
        assertEquals(0, changes[0]); // drawing a row changes no data, so it asks for no new layout
        assertEquals("Large, Extra Cheese", ((TextView) pizzaRow.findViewById(R.id.itemExt1)).getText().toString());
        // Subtotal 22.50 is over the 20 pound delivery minimum, so 10 percent, 2.25, comes off and
        // 2.50 delivery is added: 22.50 − 2.25 + 2.50 = 22.75.
        assertEquals("£22.50", text(R.id.subtotalDisp));
        assertEquals("-£2.25", text(R.id.discountTxt));
        assertEquals("£2.50", text(R.id.deliveryChargeTxt));
        assertEquals("£22.75", text(R.id.totalPrice));
    }

    @Test
    public void aCashCollectionOrderIsStoredAndTheReceiptShowsItsNumber() throws Exception {
        startOrder("j14@example.com", 3, true);
        view(R.id.ll_collection).performClick();
        view(R.id.saveBtn).performClick();
        waitUntil(() -> screen() instanceof CheckoutDetailsFragment);
        fillDetailsAndConfirm();
        view(R.id.gotoPaymentScr).performClick();
        waitUntil(() -> screen() instanceof PaymentFragment);
        assertEquals("£21.88", text(R.id.totalPrice1)); // 22.50 - 5% (1.12) + service 0.50
        JsonElement coupons = backend.data.remove("coupons"); // the coupon check fails on the server
        // finally puts the coupons back even if the wait fails, because the backend data is shared
        // with later steps and tests.
        try {
            type(R.id.editTextCoupanCode, "SAVE10");
            view(R.id.buttonCheck).performClick();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && "Sorry! Please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend.data.add("coupons", coupons);
        }
        // A delivery-only coupon is refused for collection with a dialog, dismissed so the next
        // message read is the new one.
        type(R.id.editTextCoupanCode, "DELIVERY15");
        view(R.id.buttonCheck).performClick();
        waitUntil(() -> message().equals("This coupon is only valid for Delivery"));
        ShadowDialog.getLatestDialog().dismiss();
        type(R.id.editTextCoupanCode, "SAVE10");
        view(R.id.buttonCheck).performClick();
        waitUntil(() -> message().startsWith("Your Coupon is valid"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(R.id.totalPrice1).equals("£19.63")); // less 10% of 22.50
        // Cash is offered for collection; choosing it turns Next into PLACE ORDER, which stores
        // the order here instead of opening a card screen.
        assertEquals(View.VISIBLE, view(R.id.cashLL).getVisibility());
        view(R.id.paybtn).performClick();
        assertEquals("PLACE ORDER", text(R.id.tv_next));
        // Counted first so the new order can be read at that index.
        int before = backend.orders.size();
        view(R.id.gotoFinalSummary).performClick();
        waitUntil(() -> screen() instanceof FinalSummaryFragment && !text(R.id.tv_orderNumber).isEmpty());
        assertEquals(before + 1, backend.orders.size());
        JsonObject order = backend.orders.get(before);
        assertEquals(order.get("order_id").getAsString(), text(R.id.tv_orderNumber));
        // orderType "1" is collection; dishes lists the bread line then the pizza with its extras,
        // each line joined by an underscore.
        assertEquals("1", order.get("orderType").getAsString());
        assertEquals("19.63", order.get("total_price").getAsString());
        assertEquals("SAVE10", order.get("coupon").getAsString());
        assertEquals("101,3,(-1)_201,1,(Large, Extra Cheese)", order.get("dishes").getAsString());
        // The stored discount adds both: the 5 percent 1.12 and the coupon's 2.25 make 3.37, and
        // 22.50 − 3.37 + 0.50 = 19.63.
        assertEquals("3.37", order.get("discount").getAsString());
        assertFalse(order.get("collectionTime").getAsString().isEmpty());
        // A full back press, down then up, goes from the receipt to home and leaves the basket
        // empty.
        shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> screen() instanceof HomeFragment);
        assertTrue(SessionStore.getInstance().getCartItems().isEmpty());
    }

    /** The summary's discount needs a subtotal above the type's minimum; summary and payment add the delivery charge to delivery only, payment the service charge once; a comma locale changes no price. */
    @Test
    public void chargesDiscountsAndTotals() throws Exception {
        SessionManager prefs = openShell("rules@example.com");
        // Set directly, since no address lookup runs in this test.
        prefs.putString("delivery_price", "2.50");
        summary("0", "20.00"); // the delivery minimum itself: no discount
        assertEquals("0%", text(R.id.discountTxt));
        // 20.00 plus 2.50 delivery; payment then adds the 0.50 service charge once, giving 23.00.
        assertEquals("£22.50", text(R.id.totalPrice));
        view(R.id.gotoPaymentScr).performClick();
        waitUntil(() -> screen() instanceof PaymentFragment);
        assertEquals("£23.00", text(R.id.totalPrice1));
        summary("0", "25.00").price = "15.00"; // 10% off 25.00, then the basket edited below the minimum
        // Remaking the view recomputes from the edited dish: 15.00 is below 20, so no discount,
        // and 15.00 + 2.50 = 17.50.
        remake(screen());
        assertEquals("£17.50", text(R.id.totalPrice));
        int heard = ShadowLog.getLogsForTag("receiver").size();
        // sendBroadcastSync delivers before it returns, so the receiver log count can be compared
        // at once.
        LocalBroadcastManager.getInstance(shell).sendBroadcastSync(new Intent("cart-Fragment"));
        assertEquals(heard + 1, ShadowLog.getLogsForTag("receiver").size()); // the summary on screen, once
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            summary("1", "15.50"); // no delivery charge; over the collection minimum (15): 5% = 0.775, cut to 0.77
            assertEquals("-£0.77", text(R.id.discountTxt));
            // 15.50 − 0.77 = 14.73, with no delivery charge for collection.
            assertEquals("£14.73", text(R.id.totalPrice));
            view(R.id.gotoPaymentScr).performClick();
            waitUntil(() -> screen() instanceof PaymentFragment);
            // The payment total, 14.73 + 0.50, is written with the decimal comma; remaking the
            // view must show the same 15,23.
            assertEquals("£15,23", text(R.id.totalPrice1));
            remake(screen());
            assertEquals("£15,23", text(R.id.totalPrice1));
        } finally {
            // The default locale is global to the JVM, so it is put back even if an assert fails.
            Locale.setDefault(locale);
        }
    }

    /** The receipt sends its order once, with the total it was made with, and takes a reply that comes after it has gone (a rotation). */
    @Test
    public void aReceiptSendsItsOwnTotalAndTakesALateReply() throws Exception {
        openShell("late@example.com");
        MenuItemModel dish = new MenuItemModel("101", "Garlic Bread", "3.50", true, "Starters", 0, 0);
        dish.minOrder = 2;
        SessionStore.getInstance().getCartItems().add(dish);
        // Made with a total of 7.5; the stored order must carry that argument, not the static
        // totalAmount cleared on the next line.
        FinalSummaryFragment receipt = FinalSummaryFragment.newInstance(new ArrayList<>(SessionStore.getInstance().getCartItems()),
                "1", "", "18:30", "", "", "", "", "", "Ann", "Lee", "late@example.com", "07700900000",
                "0", 7.5, "0", "", "", "", "", "", "", "", "", "", "", null);
        FinalSummaryFragment.totalAmount = 0; // as after the app's process was restarted
        int before = backend.orders.size();
        shell.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, receipt).commitNow();
        // Counted after the first placement; the same count after remake shows the order was not
        // sent a second time.
        int shown = ShadowDialog.getShownDialogs().size();
        remake(receipt); // its view made again, as on coming back to it: the order is not placed again
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Removed while the order reply is still pending; the reply still empties the cart, and
        // the stored order holds 7.5.
        shell.getSupportFragmentManager().beginTransaction().remove(receipt).commitNow(); // before the reply
        waitUntil(() -> SessionStore.getInstance().getCartItems().isEmpty());
        assertEquals("7.5", backend.orders.get(before).get("total_price").getAsString());
    }

    /** The order summary of one dish at this price, for this order type; the dish. */
    private MenuItemModel summary(String orderType, String price) {
        // minOrder 1 makes one line at the given price; orderType "0" adds the delivery charge and
        // "1" does not.
        MenuItemModel dish = new MenuItemModel("203", "Vegetable Pizza", price, true, "Pizzas", 0, 0);
        dish.minOrder = 1;
        ArrayList<MenuItemModel> items = new ArrayList<>();
        items.add(dish);
        // Added to the back stack with commit, which runs on a later pass, so the wait checks both
        // the fragment and its view.
        shell.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ConfirmOrderFragment.newInstance("", items,
                orderType, "", "", "", "1 Market Street", "", "Springfield", "SP1 1AA", "Ada", "Lovelace", "a@example.com", "07700 900001"))
                .addToBackStack(null).commit();
        waitUntil(() -> screen() instanceof ConfirmOrderFragment && screen().getView() != null);
        return dish;
    }

    /** Makes the fragment's view again, as going back to it does. */
    private void remake(Fragment fragment) {
        // Detaching destroys the fragment's view and attaching creates it again, keeping the same
        // instance and arguments; commitNow finishes each step before the next.
        shell.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        shell.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    private static String message() {
        // A dialog with no message view gives an empty string, so waits keep polling instead of
        // throwing.
        TextView m = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }
}
