/*
 * Exercises the menu and basket through the screens. openShell logs in and waits for home,
 * openCategories opens the category list, and openCategory taps one and returns its dish list.
 * Dishes are added by their add buttons, or through the extras popup with addWithExtras and pick.
 * The tests compare the cart bar, the basket screen and the basket list held by SessionStore.
 * shown, row and pick idle the main looper first, because fragment transactions and list rows are
 * made on later main-thread passes. The backend data outlives a test, so restoreData resets the
 * minimum order one test raises.
 */
package com.velnovia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.orderingdirect.HolcombePizzeria.R;
import com.velnovia.app.account.CategoryFragment;
import com.velnovia.app.account.ContactInfoFragment;
import com.velnovia.app.account.HomeFragment;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.activity.OrderOnline;
import com.velnovia.app.model.ExtraItemModel;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.CartFragment;
import com.velnovia.app.order.DeliveryOrderFragment;
import com.velnovia.app.order.OrderOnlineFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Categories, a category's menu, the basket; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MenuBasketTest extends AppTestBase {

    /** Open all day, every day, unless a test says otherwise. */
    @Before
    public void openAllDay() {
        openAllDay(true);
    }

    @After
    public void restoreData() {
        // Resets the minimum order that totalsAndCounts raises to 12.50, since the backend data is
        // kept across tests.
        backend.data.getAsJsonObject("info").addProperty("m_order_value", "10");
    }

    private static Fragment shown(FragmentActivity activity) {
        // commit only posts a transaction, so idling lets it run before the content frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The app started by a logged-in user, home loaded (the restaurant's settings saved). */
    private static MainHomeAct openShell(String email) throws Exception {
        logIn(email);
        MainHomeAct shell = (MainHomeAct) StartApp.launch();
        HomeFragment home = (HomeFragment) shown(shell);
        // restaurantClosed is set once home has loaded, so later screens are not opened before
        // that.
        waitUntil(() -> home.restaurantClosed != null);
        return shell;
    }

    /** Then "Order online": the categories, listed. */
    private static MainHomeAct openCategories(String email) throws Exception {
        MainHomeAct shell = openShell(email);
        shown(shell).getView().findViewById(R.id.orderonline).performClick();
        return shell;
    }

    /** Taps a category; its menu's dishes once they have come. */
    private static ListView openCategory(MainHomeAct shell, int position, int dishCount) {
        RecyclerView list = shown(shell).getView().findViewById(R.id.rv_theseitems);
        // The backend lists three categories; waiting for all three rows means the tapped child
        // exists.
        waitUntil(() -> list.getChildCount() == 3);
        list.getChildAt(position).performClick();
        return dishes(shown(shell), dishCount);
    }

    private static ListView dishes(Fragment menu, int count) {
        ListView dishes = menu.getView().findViewById(R.id.theseitems);
        // getChildCount counts only rows on screen; the tall screen set in @Config lets every dish
        // be laid out, so the count equals the number of dishes.
        waitUntil(() -> dishes.getAdapter() != null && dishes.getChildCount() == count);
        return dishes;
    }

    /** A list's row as shown now (rows are made again after every change). */
    private static View row(ListView list, int position) {
        // A row view kept from before a click may be stale, so callers fetch it again each time
        // rather than hold it.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    /** Ticks an option in the extras popup. */
    private static void pick(Dialog popup, String option) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = popup.findViewById(R.id.allExtrasRV);
        // Matched by prefix, so the option's name is enough even when the button's text goes on
        // after it; an unmatched name fails at once with an AssertionError.
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton button = options.getChildAt(i).findViewById(R.id.rb_extraItems);
            if (button.getText().toString().startsWith(option)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** A dish with extras through its popup: a quantity, one option a page, ADD TO BASKET. */
    private static void addWithExtras(ListView dishes, int position, int quantity, String... pages) {
        row(dishes, position).findViewById(R.id.addBtn1).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup starts at one, so quantity − 1 presses of plus reach the count; each later
        // page takes one pick and then the add button, and after the last page the popup must be
        // closed.
        for (int i = 1; i < quantity; i++) {
            popup.findViewById(R.id.btn_extraAdd).performClick();
        }
        for (String option : pages) {
            pick(popup, option);
            popup.findViewById(R.id.btn_addCartExtra).performClick();
        }
        assertFalse(popup.isShowing());
    }

    private static String extras(MenuItemModel item) {
        StringBuilder names = new StringBuilder();
        for (ExtraItemModel extra : item.extraList) {
            // Names joined by bare commas with no spaces, unlike the summary screen's "Large,
            // Extra Cheese".
            names.append(names.length() == 0 ? "" : ",").append(extra.name);
        }
        return names.toString();
    }

    @Test
    public void categories() throws Exception {
        MainHomeAct shell = openCategories("categories@example.com");
        View view = shown(shell).getView();
        RecyclerView list = view.findViewById(R.id.rv_theseitems);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("Starters", text(list.getChildAt(0), R.id.tv_main_cate));
        // Delivery gets 10 percent over 20 pounds and collection 5 percent over 15; the cart bar
        // stays hidden while the basket is empty.
        assertEquals("10%", text(view, R.id.dicForDelText));
        assertEquals("£20", text(view, R.id.discMinOrderText));
        assertEquals("5%", text(view, R.id.dicForColText));
        assertEquals("£15", text(view, R.id.colMinOrderText));
        assertEquals(View.GONE, view.findViewById(R.id.checkOutContainer).getVisibility());

        // The allergy notice's "Contact Us" link opens contact info.
        view.findViewById(R.id.rl_allergy).performClick();
        Dialog allergy = ShadowDialog.getLatestDialog();
        TextView notice = allergy.findViewById(R.id.tv_desc);
        Spanned spanned = (Spanned) notice.getText();
        // The first clickable span is the link; clicking it must close the notice and open the
        // contact screen, which is popped before going on.
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("Contact Us", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
        link.onClick(notice);
        assertFalse(allergy.isShowing());
        assertTrue(shown(shell) instanceof ContactInfoFragment);
        shell.getSupportFragmentManager().popBackStack();

        // A dish added in a category shows on the cart bar, which opens the basket; "Details" goes on.
        ListView dishes = openCategory(shell, 0, 2);
        // After adding and going back, the cart bar shows one item at 3.50; the bar opens the
        // basket and Details opens the delivery choice.
        row(dishes, 0).findViewById(R.id.addBtn).performClick();
        shell.getSupportFragmentManager().popBackStack();
        view = shown(shell).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.checkOutContainer).getVisibility());
        assertEquals("1", text(view, R.id.tv_itemCount));
        assertEquals("£3.50", text(view, R.id.orderTotalPricebtn));
        view.findViewById(R.id.orderBtnContainer).performClick();
        assertTrue(shown(shell) instanceof CartFragment);
        shell.getSupportFragmentManager().popBackStack();
        shown(shell).getView().findViewById(R.id.gotoDetails3211).performClick();
        assertTrue(shown(shell) instanceof DeliveryOrderFragment);

        // Categories given no status string go on all the same.
        Bundle args = new Bundle();
        args.putBoolean("RestOpenorNot", false);
        Fragment noStatus = new CategoryFragment();
        noStatus.setArguments(args);
        shell.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, noStatus).addToBackStack(null).commit();
        shown(shell).getView().findViewById(R.id.orderBtnContainer).performClick();
        assertTrue(shown(shell) instanceof CartFragment);
        shell.getSupportFragmentManager().popBackStack();
        shown(shell).getView().findViewById(R.id.gotoDetails3211).performClick();
        assertTrue(shown(shell) instanceof DeliveryOrderFragment);
    }

    @Test
    public void aCategorysMenu() throws Exception {
        openShell("menu@example.com");
        // Started with the extras a category tap passes: id, name, description, open flag and
        // status string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderOnline.class)
                .putExtra("RestOpenorNot", false).putExtra("RestString", "Open")
                .putExtra("catgoryId", "2").putExtra("catgoryName", "PIZZAS").putExtra("catgoryDesc", "Stone baked");
        OrderOnline activity = Robolectric.buildActivity(OrderOnline.class, intent).setup().get();
        View view = shown(activity).getView();
        ListView dishes = dishes(shown(activity), 3);
        assertEquals("Pizzas", text(view, R.id.categoryView));
        assertEquals("Vegetable pizza", text(row(dishes, 2), R.id.itemName));

        // A plain dish, twice (its button comes back after 1.5 s).
        row(dishes, 2).findViewById(R.id.addBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        row(dishes, 2).findViewById(R.id.addBtn).performClick();
        // Two of the 9.00 vegetable pizza: count 2 and 18.00.
        assertEquals("2", text(view, R.id.tv_itemCount));
        assertEquals("£18.00", text(view, R.id.orderTotalPricebtn));

        // A dish with extras: two of them, Large, with Extra Cheese and Mushrooms.
        row(dishes, 0).findViewById(R.id.addBtn1).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        View page = popup.getWindow().getDecorView();
        assertEquals("Size", text(page, R.id.text_choose_name));
        pick(popup, "Large");
        // The count starts at one; two plus and one minus leave 2. btn_addCartExtra moves from the
        // Size page to Toppings, then adds and closes on the last page.
        popup.findViewById(R.id.btn_extraAdd).performClick();
        popup.findViewById(R.id.btn_extraAdd).performClick();
        popup.findViewById(R.id.btn_extraDel).performClick();
        assertEquals("2", text(page, R.id.qty_quantityText));
        popup.findViewById(R.id.btn_addCartExtra).performClick();
        assertEquals("Toppings", text(page, R.id.text_choose_name));
        pick(popup, "Extra Cheese");
        pick(popup, "Mushrooms");
        popup.findViewById(R.id.btn_addCartExtra).performClick();
        assertFalse(popup.isShowing());
        // 9.00 x 2 + (8.50 + 2.50 + 1.00 + 0.80) x 2
        assertEquals("4", text(view, R.id.tv_itemCount));
        // 18.00 + (8.50 + 2.50 + 1.00 + 0.80) × 2 = 18.00 + 25.60 = 43.60.
        assertEquals("£43.60", text(view, R.id.orderTotalPricebtn));
        // Another Large one with other toppings is an entry of its own: + 8.50 + 2.50 + 0.70
        addWithExtras(dishes, 0, 1, "Large", "Olives");
        assertEquals("5", text(view, R.id.tv_itemCount));
        // 43.60 + 11.70 = 55.30, and the count rises by one.
        assertEquals("£55.30", text(view, R.id.orderTotalPricebtn));

        // Closing the popup adds nothing; the popup's list holds this dish's extras alone, then none.
        row(dishes, 1).findViewById(R.id.addBtn1).performClick();
        popup = ShadowDialog.getLatestDialog();
        // The adapter's private extrasList holds this dish's three options while its popup is open
        // and is emptied when the popup is closed without adding.
        assertEquals(3, ReflectionHelpers.<List<?>>getField(dishes.getAdapter(), "extrasList").size());
        pick(popup, "Stuffed");
        popup.findViewById(R.id.closeNotificBtn).performClick();
        assertFalse(popup.isShowing());
        assertEquals("5", text(view, R.id.tv_itemCount));
        assertEquals(0, ReflectionHelpers.<List<?>>getField(dishes.getAdapter(), "extrasList").size());

        ArrayList<MenuItemModel> basket = SessionStore.getInstance().getCartItems();
        // Three entries: the plain pizza counts in minOrder (2), the extras lines in quantity, and
        // the two Large lines with different toppings stay apart.
        assertEquals(3, basket.size());
        assertEquals(2, basket.get(0).minOrder);
        assertEquals(2, basket.get(1).quantity);
        assertEquals("Large,Extra Cheese,Mushrooms", extras(basket.get(1)));
        assertEquals("1 Large,Olives", basket.get(2).quantity + " " + extras(basket.get(2)));
        // An entry marked unavailable gets an empty row.
        basket.get(2).available = false;
        view.findViewById(R.id.orderBtnContainer).performClick();
        assertTrue(shown(activity) instanceof CartFragment);
        assertEquals(0, row(shown(activity).getView().findViewById(R.id.cartItemsList), 2).getHeight());
        // Back from the basket comes back to the menu; back from where the basket went on pops the basket too.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof OrderOnlineFragment);
        assertFalse(activity.isFinishing());
        shown(activity).getView().findViewById(R.id.orderBtnContainer).performClick();
        shown(activity).getView().findViewById(R.id.saveBtn).performClick();
        assertTrue(shown(activity) instanceof DeliveryOrderFragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof OrderOnlineFragment);
    }

    /** A menu that could not be fetched is fetched again by Retry (and no status string is needed). */
    @Test
    public void aMenuIsFetchedAgainOnRetry() throws Exception {
        openShell("menuretry@example.com");
        // Kept so the working address can be put back before Retry.
        String backendUrl = ServiceConfig.baseUrl;
        // Binding port 0 picks a free port, and try-with-resources closes the socket at once, so
        // requests to it are refused and the menu fetch fails.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            ServiceConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderOnline.class)
                .putExtra("RestOpenorNot", false).putExtra("catgoryId", "2").putExtra("catgoryName", "PIZZAS");
        OrderOnline activity = Robolectric.buildActivity(OrderOnline.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The wait ends once a view with the Retry text appears.
        ShellHomeTest.waitWithClock(() -> ShellHomeTest.findText(screen, "Retry") != null);
        // Restored before the tap, so Retry's fetch reaches the working backend and the three
        // dishes load.
        ServiceConfig.baseUrl = backendUrl;
        ShellHomeTest.findText(screen, "Retry").performClick();
        ListView dishes = dishes(shown(activity), 3);
        // A dish from the fetched menu reaches the basket although the intent has no status
        // string.
        row(dishes, 2).findViewById(R.id.addBtn).performClick();
        shown(activity).getView().findViewById(R.id.orderBtnContainer).performClick();
        assertTrue(shown(activity) instanceof CartFragment);
    }

    @Test
    public void theBasket() throws Exception {
        MainHomeAct shell = openCategories("basket@example.com");
        ListView dishes = openCategory(shell, 0, 2);
        row(dishes, 0).findViewById(R.id.addBtn).performClick();
        row(dishes, 1).findViewById(R.id.addBtn).performClick();
        shell.getSupportFragmentManager().popBackStack();
        // Two plain starters, then a stuffed pizza from the second category: 3.50 + 4.25 + 11.00 =
        // 18.75, with the pizza line at 9.50 + 1.50.
        addWithExtras(openCategory(shell, 1, 3), 1, 1, "Stuffed");
        shown(shell).getView().findViewById(R.id.orderBtnContainer).performClick();

        View view = shown(shell).getView();
        ListView rows = view.findViewById(R.id.cartItemsList);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("£ 11.00", text(row(rows, 2), R.id.thisCartPrice1));
        assertEquals("Stuffed", text(row(rows, 2), R.id.cartExtraName));
        assertEquals("£18.75", text(view, R.id.tv_subtotal));

        // + and - on the garlic bread; delete the soup (plain) and the pizza (with extras).
        row(rows, 0).findViewById(R.id.iv_plus).performClick();
        assertEquals("2", text(row(rows, 0), R.id.thisCartQuantity));
        assertEquals("£22.25", text(view, R.id.tv_subtotal));
        row(rows, 0).findViewById(R.id.iv_minus).performClick();
        assertEquals("1", text(row(rows, 0), R.id.thisCartQuantity));
        assertEquals("£18.75", text(view, R.id.tv_subtotal));
        // Deleting row 1 twice removes the soup and then the pizza, which has moved up into row 1;
        // only the bread remains, at 3.50.
        row(rows, 1).findViewById(R.id.thisCartDelBtn).performClick();
        row(rows, 1).findViewById(R.id.thisCartDelBtn).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("£3.50", text(view, R.id.tv_subtotal));
        assertEquals(1, SessionStore.getInstance().getCartItems().size());

        // The stand-in refuses a used coupon (nothing is offered); SAVE10 takes 10% off.
        EditText code = view.findViewById(R.id.et_promo_code);
        code.setText("USED20");
        view.findViewById(R.id.tv_check_promoCode).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        // The used coupon's check closes its progress dialog and opens no other, so the latest
        // dialog stays the same and the total is unchanged.
        waitUntil(() -> !checking.isShowing());
        assertSame(checking, ShadowDialog.getLatestDialog());
        assertEquals("£3.50", text(view, R.id.totalPrice));
        code.setText("SAVE10");
        // A check that the server fails (its coupon table gone) closes its dialog and says so.
        JsonElement coupons = backend.data.remove("coupons");
        try {
            view.findViewById(R.id.tv_check_promoCode).performClick();
            Dialog failing = ShadowDialog.getLatestDialog();
            waitUntil(() -> !failing.isShowing());
        } finally {
            backend.data.add("coupons", coupons);
        }
        assertEquals("Sorry! Please try again", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.tv_check_promoCode).performClick();
        // A valid coupon brings an AlertDialog; its positive button applies 10 percent, 3.50 −
        // 0.35 = 3.15.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-£0.35", text(view, R.id.tv_discount));
        assertEquals("£3.15", text(view, R.id.totalPrice));

        view.findViewById(R.id.saveBtn).performClick();
        assertTrue(shown(shell) instanceof DeliveryOrderFragment);
    }

    /** The message of the alert showing now (then closed). */
    private static String alert() {
        // Idles first so an alert posted by the last action is showing; the last still-showing
        // AlertDialog wins and is dismissed, so the next call cannot find it again.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                alert = (AlertDialog) dialog;
            }
        }
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.dismiss();
        return message;
    }

    /** Closed today: the categories, the menu, its basket button and its "Details" say so. */
    @Test
    public void aClosedRestaurantTakesNoOrder() throws Exception {
        // Closed for today from the start; each of the four attempts below shows the same alert.
        openAllDay(false);
        String closed = "Sorry, the restaurant is closed now. Please order during opening hours.";
        MainHomeAct shell = openCategories("closed@example.com");
        assertEquals(closed, alert());
        ListView dishes = openCategory(shell, 0, 2);
        assertEquals(closed, alert());
        row(dishes, 0).findViewById(R.id.addBtn).performClick();
        Fragment menu = shown(shell);
        menu.getView().findViewById(R.id.orderBtnContainer).performClick();
        assertEquals(closed, alert());
        menu.getView().findViewById(R.id.gotoDetails3211).performClick();
        assertEquals(closed, alert());
        // After Details the menu is still the shown fragment, so no order screen opened.
        assertSame(menu, shown(shell));
    }

    /**
     * The same dish with the same extras adds to its count, other extras make a row; the
     * menu, the categories' cart bar and the basket agree on the count and the total (with a
     * minimum order in pounds and pence).
     */
    @Test
    public void totalsAndCounts() throws Exception {
        // A minimum in pounds and pence; restoreData sets it back afterwards.
        backend.data.getAsJsonObject("info").addProperty("m_order_value", "12.50");
        MainHomeAct shell = openCategories("totals@example.com");
        ListView dishes = openCategory(shell, 1, 3);
        // Stuffed once, then three more of the same join that line to make 4; Thin makes a new
        // line; the plain pizza, tapped twice with the 1.5 second wait between, counts 2 in
        // minOrder.
        addWithExtras(dishes, 1, 1, "Stuffed");
        addWithExtras(dishes, 1, 3, "Stuffed");
        addWithExtras(dishes, 1, 1, "Thin");
        row(dishes, 2).findViewById(R.id.addBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        row(dishes, 2).findViewById(R.id.addBtn).performClick();

        ArrayList<MenuItemModel> basket = SessionStore.getInstance().getCartItems();
        assertEquals("4 Stuffed, 1 Thin, 2", basket.get(0).quantity + " " + extras(basket.get(0)) + ", "
                + basket.get(1).quantity + " " + extras(basket.get(1)) + ", " + basket.get(2).minOrder);
        // (9.50 + 1.50) x 4 + 9.50 + 9.00 x 2
        View menu = shown(shell).getView();
        assertEquals("7", text(menu, R.id.tv_itemCount));
        // 4 × 11.00 + 9.50 + 2 × 9.00 = 44.00 + 9.50 + 18.00 = 71.50, for seven items.
        assertEquals("£71.50", text(menu, R.id.orderTotalPricebtn));

        // Back on the categories the cart bar must match the menu's, and the basket's subtotal and
        // total equal it, with no coupon applied.
        shell.getSupportFragmentManager().popBackStack();
        View categories = shown(shell).getView();
        assertEquals("7", text(categories, R.id.tv_itemCount));
        assertEquals("£71.50", text(categories, R.id.orderTotalPricebtn));
        categories.findViewById(R.id.orderBtnContainer).performClick();
        assertEquals("£71.50", text(shown(shell).getView(), R.id.tv_subtotal));
        assertEquals("£71.50", text(shown(shell).getView(), R.id.totalPrice));
    }
}
