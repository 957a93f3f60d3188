/*
 * Stand-in for the restaurant's backend, which can't be had here (used by the tests and the
 * start command): orders. Cash and card orders are checked against the menu and stored with the
 * next order number; a customer's history (newest first, 20 a page) and an order's details are
 * answered from what was stored.
 */
package com.velnovia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.velnovia.backend.BackendStub.field;
import static com.velnovia.backend.BackendStub.reply;
import static com.velnovia.backend.BackendStub.str;

public class OrderApi {

    public static final int PAGE_SIZE = 20;

    /** The fields of a cash order; "dishes" is checked on its own. */
    static final String[] ORDER_FIELDS = {"fname", "lname", "email", "phone", "orderType", "addressline1",
            "addressline2", "city", "postalcode", "instructions", "admin_email", "rest_name", "total_price",
            "discount", "payment_type", "collectionTime", "deliverymethod", "coupon", "deliveryCharge",
            "customer_id", "paymentMethodId", "paymentIntentId", "already_confirmed", "rest_id", "deliveryTime"};
    /** The three more fields of a card order. */
    static final String[] CARD_FIELDS = {"stripeToken", "save_card", "use_save_card"};

    /** One dish entry: "id,count,(-1)" or "id,count,(Name1, Name2)", entries joined by "_". */
    private static final Pattern DISH = Pattern.compile("(\\w+),(-?\\d+),\\((.*?)\\)(?=_\\w+,-?\\d+,\\(|$)");

    private final BackendStub stub;

    OrderApi(BackendStub stub) {
        this.stub = stub;
    }

    /** POST insert_order: a cash (or other non-card) order. Code 200 + "Success" + Order_Number, or 201. */
    public JsonObject insertOrder(Map<String, String> form) {
        String error = check(form, ORDER_FIELDS);
        if (error != null) return reply("code", "201", "message", error, "Order_Number", "");
        return store(form, null);
    }

    /** POST stripe_insert_order: a card order paid through a payment intent this server made. */
    public JsonObject stripeInsertOrder(Map<String, String> form) {
        String error = check(form, ORDER_FIELDS);
        if (error == null) error = check(form, CARD_FIELDS);
        if (error != null) return reply("code", "201", "message", error, "Order_Number", "");
        JsonObject intent = stub.paymentApi.intent(field(form, "paymentIntentId"));
        if (intent == null) return reply("code", "100", "message", "Payment not found for this order", "Order_Number", "");
        if (!str(intent, "order_id").isEmpty()) {
            return reply("code", "100", "message", "This payment has already been used for an order", "Order_Number", "");
        }
        return store(form, intent);
    }

    /** The reason an order's fields are refused, or null. */
    private String check(Map<String, String> form, String[] keys) {
        for (String k : keys) {
            if (!form.containsKey(k)) return "Missing field " + k;
        }
        if (keys != ORDER_FIELDS) return null;
        for (String k : new String[]{"fname", "email", "phone"}) {
            if (field(form, k).trim().isEmpty()) return "Missing " + k;
        }
        String type = field(form, "orderType");
        if (!type.equals("0") && !type.equals("1")) return "Unknown order type";
        if (type.equals("0") && (field(form, "addressline1").trim().isEmpty() || field(form, "postalcode").trim().isEmpty())) {
            return "A delivery order needs an address and postcode";
        }
        try {
            if (Double.parseDouble(field(form, "total_price")) <= 0) return "Invalid total";
        } catch (NumberFormatException e) {
            return "Invalid total";
        }
        if (!str(stub.data, "restaurant_id").equals(field(form, "rest_id"))) return "Unknown restaurant";
        try {
            parseDishes(field(form, "dishes"));
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        return null;
    }

    /**
     * Parses "dishes" against the menu: one item per entry with dishid, dish, quantity,
     * menu_price, price (the line: quantity x (dish + extras)), sub_extra (the names) and, for an
     * item with extras, combined_extra (the chosen extras from the menu).
     */
    public JsonArray parseDishes(String dishes) {
        if (dishes.isEmpty()) throw new IllegalArgumentException("The order has no dishes");
        JsonArray items = new JsonArray();
        Matcher m = DISH.matcher(dishes);
        int at = 0;
        while (at < dishes.length()) {
            if (at > 0) {
                if (dishes.charAt(at) != '_') throw new IllegalArgumentException("Bad dishes text at " + at);
                at++;
            }
            if (!m.find(at) || m.start() != at) throw new IllegalArgumentException("Bad dishes text at " + at);
            at = m.end();
            JsonObject dish = stub.restaurantApi.dish(m.group(1));
            if (dish == null) throw new IllegalArgumentException("Unknown dish " + m.group(1));
            int quantity = Integer.parseInt(m.group(2));
            if (quantity < 1) throw new IllegalArgumentException("Invalid quantity for " + str(dish, "menu_name"));
            double unit = Double.parseDouble(str(dish, "menu_price"));
            JsonArray chosen = new JsonArray();
            String names = m.group(3);
            if (!names.equals("-1")) {
                for (String name : names.split(", ")) {
                    JsonObject extra = extra(dish, name.trim());
                    if (extra == null) throw new IllegalArgumentException("Unknown extra " + name + " for " + str(dish, "menu_name"));
                    chosen.add(extra);
                    unit += Double.parseDouble(str(extra, "price"));
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("dishid", str(dish, "menuid"));
            item.addProperty("dish", str(dish, "menu_name"));
            item.addProperty("quantity", String.valueOf(quantity));
            item.addProperty("menu_price", str(dish, "menu_price"));
            item.addProperty("price", String.format(Locale.ROOT, "%.2f", unit * quantity));
            item.addProperty("sub_extra", names.equals("-1") ? "" : names);
            if (chosen.size() > 0) item.add("combined_extra", chosen);
            items.add(item);
        }
        return items;
    }

    /** The dish's extra (a choice inside one of its groups, or a group) with this name, flat. */
    private static JsonObject extra(JsonObject dish, String name) {
        for (JsonElement g : dish.getAsJsonArray("extra")) {
            JsonObject group = g.getAsJsonObject();
            for (JsonElement s : group.getAsJsonArray("sub_extra")) {
                if (str(s.getAsJsonObject(), "name").equals(name)) return flat(s.getAsJsonObject());
            }
            if (str(group, "name").equals(name)) return flat(group);
        }
        return null;
    }

    private static JsonObject flat(JsonObject extra) {
        return reply("id", str(extra, "id"), "name", str(extra, "name"), "price", str(extra, "price"),
                "min_option", str(extra, "min_option"), "max_option", str(extra, "max_option"), "sub_extra", new JsonArray());
    }

    private JsonObject store(Map<String, String> form, JsonObject intent) {
        JsonObject order = new JsonObject();
        synchronized (stub.orders) {
            int number = stub.data.get("first_order_number").getAsInt();
            for (JsonObject o : stub.orders) number = Math.max(number, o.get("order_id").getAsInt() + 1);
            order.addProperty("order_id", String.valueOf(number));
            order.addProperty("order_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            form.forEach(order::addProperty);
            order.add("items", parseDishes(field(form, "dishes")));
            if (intent != null) {
                intent.addProperty("order_id", str(order, "order_id"));
                order.addProperty("paid_amount", str(intent, "amount"));
            }
            stub.orders.add(order);
        }
        return reply("code", "200", "message", "Success", "Order_Number", str(order, "order_id"));
    }

    /** POST customerOrdersAction: emailID, restaurantID, page (1-based). status, total, data (20 a page). */
    public JsonObject customerOrders(Map<String, String> form) {
        String email = field(form, "emailID").trim();
        List<JsonObject> mine = new ArrayList<>();
        synchronized (stub.orders) {
            for (JsonObject o : stub.orders) {
                if (!email.isEmpty() && str(o, "email").trim().equalsIgnoreCase(email)
                        && str(o, "rest_id").equals(field(form, "restaurantID"))) {
                    mine.add(o);
                }
            }
        }
        mine.sort((a, b) -> Integer.compare(b.get("order_id").getAsInt(), a.get("order_id").getAsInt()));
        if (mine.isEmpty()) return reply("status", "0", "message", "No orders found", "total", 0, "data", new JsonArray());
        int page;
        try {
            page = Math.max(1, Integer.parseInt(field(form, "page").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            JsonObject o = mine.get(i);
            data.add(reply("order_id", str(o, "order_id"), "order_date", str(o, "order_date"),
                    "total_price", str(o, "total_price"), "order_type", str(o, "orderType"),
                    "payment_type", str(o, "payment_type")));
        }
        return reply("status", "1", "message", "Success", "total", mine.size(), "page", page, "data", data);
    }

    /** POST orderDetailAction: OrderID. status, order_data {order: [the order], order_extras: [its items]}. */
    public JsonObject orderDetail(Map<String, String> form) {
        JsonObject o = stub.order(field(form, "OrderID").trim());
        if (o == null) return reply("status", 0, "message", "Order not found");
        JsonArray order = new JsonArray();
        order.add(reply("order_id", str(o, "order_id"), "order_date", str(o, "order_date"),
                "total_price", str(o, "total_price"), "discount", str(o, "discount"),
                "deliveryCharge", str(o, "deliveryCharge"), "order_type", str(o, "orderType"),
                "payment_type", str(o, "payment_type"), "coupon", str(o, "coupon")));
        JsonObject orderData = new JsonObject();
        orderData.add("order", order);
        orderData.add("order_extras", o.getAsJsonArray("items").deepCopy());
        return reply("status", 1, "message", "Success", "order_data", orderData);
    }
}
