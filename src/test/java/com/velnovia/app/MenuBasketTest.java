package com.velnovia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J9 categories, J10 a category's menu, J11 the basket; then the basket's total and count rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MenuBasketTest extends AppTestBase {

    private JsonElement timings;

    /** Open all day, every day, unless a test says otherwise. */
    @Before
    public void openAllDay() {
        timings = backend.data.get("timings");
        JsonArray rows = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            JsonObject row = new JsonObject();
            row.addProperty("dayid", String.valueOf(day));
            row.addProperty("wortim_openingtime", "12:00 AM");
            row.addProperty("wortim_closingtime", "11:59 PM");
            rows.add(row);
        }
        backend.data.add("timings", rows);
    }

    @After
    public void restoreTimings() {
        backend.data.add("timings", timings);
    }

    private static Fragment shown(FragmentActivity activity) {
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
        waitUntil(() -> home.restaurantClosed != null);
        return shell;
    }

    /** Then "Order online": the categories. */
    private static MainHomeAct openCategories(String email) throws Exception {
        MainHomeAct shell = openShell(email);
        shown(shell).getView().findViewById(R.id.orderonline).performClick();
        CategoryFragment categories = (CategoryFragment) shown(shell);
        RecyclerView list = categories.getView().findViewById(R.id.rv_theseitems);
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        return shell;
    }

    @Test
    public void categories() throws Exception {
        MainHomeAct shell = openCategories("categories@example.com");
        View view = shown(shell).getView();
        RecyclerView list = view.findViewById(R.id.rv_theseitems);
        assertEquals("Starters", text(list.getChildAt(0), R.id.tv_main_cate));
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
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("Contact Us", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(notice);
        assertFalse(allergy.isShowing());
        assertTrue(shown(shell) instanceof ContactInfoFragment);
        shell.getSupportFragmentManager().popBackStack();

        // A dish added in a category shows on the cart bar back on the categories.
        list = shown(shell).getView().findViewById(R.id.rv_theseitems);
        list.getChildAt(0).performClick();
        OrderOnlineFragment menu = (OrderOnlineFragment) shown(shell);
        ListView dishes = menu.getView().findViewById(R.id.theseitems);
        waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() == 2);
        dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.addBtn).performClick();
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
    }

    /** The category's dishes once its menu has come. */
    private static ListView dishes(Fragment menu, int count) {
        ListView dishes = menu.getView().findViewById(R.id.theseitems);
        waitUntil(() -> dishes.getAdapter() != null && dishes.getChildCount() == count);
        return dishes;
    }

    /** A list's row as shown now (rows are made again after every change). */
    private static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    /** Ticks an option in the extras popup. */
    private static void pick(Dialog popup, String option) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = popup.findViewById(R.id.allExtrasRV);
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton button = options.getChildAt(i).findViewById(R.id.rb_extraItems);
            if (button.getText().toString().startsWith(option)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Chooses a dish with extras: its options page by page, then ADD TO BASKET. */
    private static void addWithExtras(ListView dishes, int position, String... pages) {
        row(dishes, position).findViewById(R.id.addBtn1).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        for (String page : pages) {
            for (String option : page.split(",")) {
                pick(popup, option);
            }
            popup.findViewById(R.id.btn_addCartExtra).performClick();
        }
        assertFalse(popup.isShowing());
    }

    private static String extras(MenuItemModel item) {
        StringBuilder names = new StringBuilder();
        for (ExtraItemModel extra : item.extraList) {
            names.append(names.length() == 0 ? "" : ",").append(extra.name);
        }
        return names.toString();
    }

    @Test
    public void aCategorysMenu() throws Exception {
        openShell("menu@example.com");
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
        assertEquals("2", text(view, R.id.tv_itemCount));
        assertEquals("£18.00", text(view, R.id.orderTotalPricebtn));

        // A dish with extras: two of them, Large, with Extra Cheese and Mushrooms.
        row(dishes, 0).findViewById(R.id.addBtn1).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Size", text(popup.getWindow().getDecorView(), R.id.text_choose_name));
        pick(popup, "Large");
        popup.findViewById(R.id.btn_extraAdd).performClick();
        popup.findViewById(R.id.btn_extraAdd).performClick();
        popup.findViewById(R.id.btn_extraDel).performClick();
        assertEquals("2", text(popup.getWindow().getDecorView(), R.id.qty_quantityText));
        popup.findViewById(R.id.btn_addCartExtra).performClick();
        assertEquals("Toppings", text(popup.getWindow().getDecorView(), R.id.text_choose_name));
        pick(popup, "Extra Cheese");
        pick(popup, "Mushrooms");
        popup.findViewById(R.id.btn_addCartExtra).performClick();
        assertFalse(popup.isShowing());
        assertEquals("4", text(view, R.id.tv_itemCount));
        assertEquals("£43.60", text(view, R.id.orderTotalPricebtn));

        // Closing the popup adds nothing.
        row(dishes, 1).findViewById(R.id.addBtn1).performClick();
        popup = ShadowDialog.getLatestDialog();
        pick(popup, "Stuffed");
        popup.findViewById(R.id.closeNotificBtn).performClick();
        assertFalse(popup.isShowing());
        assertEquals("4", text(view, R.id.tv_itemCount));

        ArrayList<MenuItemModel> basket = SessionStore.getInstance().getCartItems();
        assertEquals(2, basket.size());
        assertEquals(2, basket.get(0).minOrder);
        assertEquals(2, basket.get(1).quantity);
        assertEquals("Large,Extra Cheese,Mushrooms", extras(basket.get(1)));

        view.findViewById(R.id.orderBtnContainer).performClick();
        assertTrue(shown(activity) instanceof CartFragment);
    }

    @Test
    public void theBasket() throws Exception {
        MainHomeAct shell = openCategories("basket@example.com");
        RecyclerView categories = shown(shell).getView().findViewById(R.id.rv_theseitems);
        categories.getChildAt(0).performClick();
        ListView dishes = dishes(shown(shell), 2);
        row(dishes, 0).findViewById(R.id.addBtn).performClick();
        row(dishes, 1).findViewById(R.id.addBtn).performClick();
        shell.getSupportFragmentManager().popBackStack();
        categories = shown(shell).getView().findViewById(R.id.rv_theseitems);
        RecyclerView pizzas = categories;
        waitUntil(() -> pizzas.getChildCount() == 3);
        pizzas.getChildAt(1).performClick();
        dishes = dishes(shown(shell), 3);
        addWithExtras(dishes, 1, "Stuffed");
        shown(shell).getView().findViewById(R.id.orderBtnContainer).performClick();

        CartFragment cart = (CartFragment) shown(shell);
        View view = cart.getView();
        ListView rows = view.findViewById(R.id.cartItemsList);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("£11.00", text(row(rows, 2), R.id.thisCartPrice1).replace(" ", ""));
        assertEquals("Stuffed", text(row(rows, 2), R.id.cartExtraName));
        assertEquals("£18.75", text(view, R.id.tv_subtotal));

        // + and - on Garlic Bread; delete the soup (plain) and the pizza (with extras).
        row(rows, 0).findViewById(R.id.iv_plus).performClick();
        assertEquals("2", text(row(rows, 0), R.id.thisCartQuantity));
        assertEquals("£22.25", text(view, R.id.tv_subtotal));
        row(rows, 0).findViewById(R.id.iv_minus).performClick();
        assertEquals("1", text(row(rows, 0), R.id.thisCartQuantity));
        assertEquals("£18.75", text(view, R.id.tv_subtotal));
        row(rows, 1).findViewById(R.id.thisCartDelBtn).performClick();
        row(rows, 1).findViewById(R.id.thisCartDelBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("£3.50", text(view, R.id.tv_subtotal));
        assertEquals(1, SessionStore.getInstance().getCartItems().size());

        // A used coupon is refused (nothing offered); SAVE10 takes 10% off.
        EditText code = view.findViewById(R.id.et_promo_code);
        code.setText("USED20");
        view.findViewById(R.id.tv_check_promoCode).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> !((android.app.ProgressDialog) before).isShowing());
        assertEquals("£3.50", text(view, R.id.totalPrice));
        code.setText("SAVE10");
        view.findViewById(R.id.tv_check_promoCode).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-£0.35", text(view, R.id.tv_discount));
        assertEquals("£3.15", text(view, R.id.totalPrice));

        view.findViewById(R.id.saveBtn).performClick();
        assertTrue(shown(shell) instanceof DeliveryOrderFragment);
    }
}
