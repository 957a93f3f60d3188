/*
 * Stand-in for the restaurant's backend, which can't be had here (used by the tests and the
 * start command): the restaurant's own data. Information, opening times, categories, menus,
 * table bookings, coupons, delivery postcodes, the third-party postcode address lookup (served
 * here too) and the banner and logo images. All answers come from restaurant.json and the request.
 */
package com.velnovia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static com.velnovia.backend.BackendStub.field;
import static com.velnovia.backend.BackendStub.reply;
import static com.velnovia.backend.BackendStub.str;

public class RestaurantApi {

    private final BackendStub stub;

    RestaurantApi(BackendStub stub) {
        this.stub = stub;
    }

    private boolean isRestaurant(String id) {
        return str(stub.data, "restaurant_id").equals(id);
    }

    /** GET get_information/{id}[/android/{token}/{customID}]: rst_info, timing and postal_code. */
    public JsonObject information(String restaurantId, String token, String customId) {
        if (!isRestaurant(restaurantId)) return reply("code", "201", "message", "Restaurant not found");
        if (token != null && !token.equals("null")) {
            JsonObject account = stub.accountById(customId);
            if (account != null) account.addProperty("deviceToken", token);
        }
        JsonObject info = stub.data.getAsJsonObject("info").deepCopy();
        for (String key : new String[]{"rest_banner_url", "rest_logo_url"}) {
            String url = str(info, key);
            if (!url.isEmpty() && !url.startsWith("http")) info.addProperty(key, stub.baseUrl() + url);
        }
        JsonArray rstInfo = new JsonArray();
        rstInfo.add(info);
        JsonObject data = new JsonObject();
        data.add("rst_info", rstInfo);
        data.add("timing", stub.data.get("timings").deepCopy());
        data.add("postal_code", stub.data.get("postcodes").deepCopy());
        return reply("code", "200", "message", "Success", "data", data);
    }

    /** GET get_opening_closing_timing/{id}: data = the timing rows. */
    public JsonObject timings(String restaurantId) {
        if (!isRestaurant(restaurantId)) return reply("code", "201", "message", "Restaurant not found", "data", new JsonArray());
        return reply("code", "200", "message", "Success", "data", stub.data.get("timings").deepCopy());
    }

    /** GET get_categories/{id}: data = [{cat_id, cat_name, description}]. */
    public JsonObject categories(String restaurantId) {
        JsonArray list = new JsonArray();
        if (isRestaurant(restaurantId)) {
            for (JsonElement e : stub.data.getAsJsonArray("categories")) {
                JsonObject category = e.getAsJsonObject();
                list.add(reply("cat_id", str(category, "cat_id"), "cat_name", str(category, "cat_name"),
                        "description", str(category, "description")));
            }
        }
        if (list.size() == 0) return reply("code", "201", "message", "No categories found", "data", list);
        return reply("code", "200", "message", "Success", "data", list);
    }

    /** The category with this id, or null. */
    public JsonObject category(String categoryId) {
        for (JsonElement e : stub.data.getAsJsonArray("categories")) {
            if (str(e.getAsJsonObject(), "cat_id").equals(categoryId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The dish with this menu id (any category), or null. */
    public JsonObject dish(String menuId) {
        for (JsonElement c : stub.data.getAsJsonArray("categories")) {
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("dishes")) {
                if (str(d.getAsJsonObject(), "menuid").equals(menuId)) return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET get_menu/{categoryId}: Message, menu = the category's dishes with categoryid. */
    public JsonObject menu(String categoryId) {
        JsonObject category = category(categoryId);
        JsonArray menu = new JsonArray();
        if (category == null) return reply("Message", "Category not found", "menu", menu);
        for (JsonElement d : category.getAsJsonArray("dishes")) {
            JsonObject dish = d.getAsJsonObject().deepCopy();
            dish.addProperty("categoryid", Integer.parseInt(categoryId));
            menu.add(dish);
        }
        return reply("Message", menu.size() == 0 ? "No items in this category" : "Success", "menu", menu);
    }

    /** POST table_booking/{id}: name, email, phone, time, adults, date (yyyy-MM-dd), child, comments, admin_email, rest_name. */
    public JsonObject booking(String restaurantId, Map<String, String> form) {
        if (!isRestaurant(restaurantId)) return reply("code", "201", "message", "Restaurant not found");
        for (String k : new String[]{"name", "email", "phone", "time", "adults", "date"}) {
            if (field(form, k).trim().isEmpty()) return reply("code", "201", "message", "Missing " + k);
        }
        LocalDate date;
        try {
            date = LocalDate.parse(field(form, "date").trim());
        } catch (DateTimeParseException e) {
            return reply("code", "201", "message", "Invalid date");
        }
        if (date.isBefore(LocalDate.now())) return reply("code", "201", "message", "The booking date is in the past");
        String time = field(form, "time").trim().replace("a.m.", "AM").replace("p.m.", "PM").toUpperCase(Locale.ROOT);
        try {
            SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
            format.setLenient(false);
            format.parse(time);
        } catch (ParseException e) {
            return reply("code", "201", "message", "Invalid time");
        }
        JsonObject booking = new JsonObject();
        synchronized (stub.bookings) {
            booking.addProperty("booking_id", String.valueOf(stub.bookings.size() + 1));
            form.forEach(booking::addProperty);
            stub.bookings.add(booking);
        }
        return reply("code", "200", "message", "Success", "booking_id", str(booking, "booking_id"));
    }

    /**
     * POST verify_coupon: coupon_code, and the order type if the request says it ("order_type" or
     * "orderType": "0"/"Delivery" or "1"/"Collection"). Code 200 with data, or 201 with the reason.
     */
    public JsonObject verifyCoupon(Map<String, String> form) {
        String code = field(form, "coupon_code").trim();
        JsonObject coupon = null;
        for (JsonElement e : stub.data.getAsJsonArray("coupons")) {
            if (str(e.getAsJsonObject(), "coupen_code").equalsIgnoreCase(code)) coupon = e.getAsJsonObject();
        }
        if (code.isEmpty() || coupon == null) return reply("code", "201", "message", "Invalid coupon");
        if (str(coupon, "is_deleted").equals("1")) return reply("code", "201", "message", "This coupon is no longer available");
        if (str(coupon, "is_used").equals("1")) return reply("code", "201", "message", "This coupon has already been used");
        LocalDate today = LocalDate.now();
        if (today.isBefore(LocalDate.parse(str(coupon, "valid_from")))) return reply("code", "201", "message", "This coupon is not valid yet");
        if (today.isAfter(LocalDate.parse(str(coupon, "valid_to")))) return reply("code", "201", "message", "This coupon has expired");
        String type = form.containsKey("order_type") ? field(form, "order_type") : field(form, "orderType");
        type = type.equals("0") ? "Delivery" : type.equals("1") ? "Collection" : type;
        String validFor = str(coupon, "valid_for");
        if (!type.isEmpty() && !validFor.equals("Both") && !validFor.equalsIgnoreCase(type)) {
            return reply("code", "201", "message", "This coupon is only valid for " + validFor);
        }
        return reply("code", "200", "message", "Success", "data", coupon.deepCopy());
    }

    private static String normalize(String postcode) {
        return postcode.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
    }

    /** The outward code (the part before the space) of a normalized postcode. */
    private static String outward(String normalized) {
        return normalized.length() >= 5 ? normalized.substring(0, normalized.length() - 3) : normalized;
    }

    /** The delivery postcode row covering this postcode (full code or its outward part), or null. */
    public JsonObject postcode(String postcode) {
        String full = normalize(postcode);
        String outward = outward(full);
        for (JsonElement e : stub.data.getAsJsonArray("postcodes")) {
            String code = normalize(str(e.getAsJsonObject(), "poscod_code"));
            if (code.equals(full) || code.equals(outward)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * GET {shopId}/check_postcode/{postcode}/{total}: 200 + "Success" + price, 200 + the minimum,
     * or 201.
     */
    public JsonObject checkPostcode(String shopId, String postcode, String total) {
        if (!str(stub.data, "shop_id").equals(shopId)) return reply("code", "201", "message", "Shop not found");
        JsonObject row = postcode(postcode);
        if (row == null) return reply("code", "201", "message", "We do not deliver to this postcode");
        double amount;
        try {
            amount = Double.parseDouble(total);
        } catch (NumberFormatException e) {
            return reply("code", "201", "message", "Invalid order total");
        }
        double minimum = Double.parseDouble(str(row, "poscod_minimumorder"));
        String price = str(row, "poscod_deliverycharges");
        if (amount < minimum) {
            return reply("code", "200", "message", String.format(Locale.ROOT,
                    "The minimum order for delivery to this postcode is £%.2f", minimum), "price", price);
        }
        return reply("code", "200", "message", "Success", "price", price);
    }

    /**
     * GET Search/ByPostCode/JSON?username=..&key=..&postcode=X: Summaries = [{StreetAddress,
     * Place, Id}].
     */
    public JsonObject lookup(Map<String, String> query) {
        String wanted = normalize(field(query, "postcode"));
        JsonArray summaries = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : stub.data.getAsJsonObject("addresses").entrySet()) {
            String code = normalize(entry.getKey());
            if (!wanted.isEmpty() && code.equals(wanted)) {
                int i = 0;
                for (JsonElement a : entry.getValue().getAsJsonArray()) {
                    JsonObject address = a.getAsJsonObject().deepCopy();
                    address.addProperty("Id", code + "-" + (++i));
                    summaries.add(address);
                }
            }
        }
        return reply("Summaries", summaries);
    }

    /** GET images/{banner.png|logo.png}: a small PNG in the restaurant's colours. */
    public byte[] image(String name) {
        JsonObject info = stub.data.getAsJsonObject("info");
        if (name.equals("banner.png")) return png(64, 24, Integer.decode(str(info, "nav_color")));
        if (name.equals("logo.png")) return png(24, 24, Integer.decode(str(info, "middle_icon_color")));
        return null;
    }

    /** A PNG of one RGB colour, written by hand (no desktop graphics needed). */
    static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            raw.writeTo(z);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
