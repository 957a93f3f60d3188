/*
 * Stand-in for the restaurant's backend, which can't be had here. Used by the tests (started
 * in-process on a free port) and by the README's start command. It keeps what users create in
 * memory and reads the restaurant's own data from one file, stubs/backend/restaurant.json.
 */
package com.velnovia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The HTTP server: routing, request parsing, JSON replies and the state tests may read. */
public class BackendStub {

    /** The restaurant's data (restaurant.json); a test may change it while the server runs. */
    public JsonObject data;

    /** Accounts by lower-case email: customer_id, name, email, password, profile fields, deviceToken. */
    public final Map<String, JsonObject> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Table bookings, in the order made: the form fields plus booking_id. */
    public final List<JsonObject> bookings = Collections.synchronizedList(new ArrayList<>());
    /** Orders, in the order placed: the form fields plus order_id, order_date and items. */
    public final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
    /** Payment intents: id, client_secret, amount, email, customer_id, payment_method, order_id. */
    public final List<JsonObject> paymentIntents = Collections.synchronizedList(new ArrayList<>());
    /** Saved cards by lower-case email: email, customer_id, paymentMethodId, last4. */
    public final Map<String, JsonObject> savedCards = Collections.synchronizedMap(new LinkedHashMap<>());

    public final AccountApi accountApi = new AccountApi(this);
    public final RestaurantApi restaurantApi = new RestaurantApi(this);
    public final OrderApi orderApi = new OrderApi(this);
    public final PaymentApi paymentApi = new PaymentApi(this);

    private final HttpServer server;

    /** One request: its path segments (decoded), query, and form or JSON body fields. */
    static final class Request {
        String method;
        List<String> segments;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
    }

    private BackendStub(int port) throws IOException {
        data = loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 = a free port). */
    public static BackendStub start(int port) throws IOException {
        return new BackendStub(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Reads the data file named by the system property "backend.data". */
    public static JsonObject loadData() throws IOException {
        String path = System.getProperty("backend.data", "stubs/backend/restaurant.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The account with this customer id, or null. */
    public JsonObject accountById(String customerId) {
        synchronized (accounts) {
            for (JsonObject account : accounts.values()) {
                if (account.get("customer_id").getAsString().equals(customerId)) {
                    return account;
                }
            }
        }
        return null;
    }

    /** The stored order with this order number, or null. */
    public JsonObject order(String orderNumber) {
        synchronized (orders) {
            for (JsonObject order : orders) {
                if (order.get("order_id").getAsString().equals(orderNumber)) {
                    return order;
                }
            }
        }
        return null;
    }

    private Object route(Request r) {
        List<String> s = r.segments;
        String first = s.isEmpty() ? "" : s.get(0);
        switch (first) {
            case "loginAction": return accountApi.login(r.form);
            case "signupAction": return accountApi.signup(r.form);
            case "profileDetailsAction": return accountApi.profile(r.form);
            case "updateProfileAction": return accountApi.updateProfile(r.form);
            case "changePasswordAction": return accountApi.changePassword(r.form);
            case "deleteProfileAction": return accountApi.deleteProfile(r.form);
            case "logoutAction": return accountApi.logout(r.form);
            case "get_information":
                if (s.size() == 2) return restaurantApi.information(s.get(1), null, null);
                if (s.size() == 5 && s.get(2).equals("android")) return restaurantApi.information(s.get(1), s.get(3), s.get(4));
                return null;
            case "get_opening_closing_timing": return s.size() == 2 ? restaurantApi.timings(s.get(1)) : null;
            case "get_categories": return s.size() == 2 ? restaurantApi.categories(s.get(1)) : null;
            case "get_menu": return s.size() == 2 ? restaurantApi.menu(s.get(1)) : null;
            case "table_booking": return s.size() == 2 ? restaurantApi.booking(s.get(1), r.form) : null;
            case "verify_coupon": return restaurantApi.verifyCoupon(r.form);
            case "Search": return s.size() == 3 ? restaurantApi.lookup(r.query) : null;
            case "images": return s.size() == 2 ? restaurantApi.image(s.get(1)) : null;
            case "insert_order": return orderApi.insertOrder(r.form);
            case "stripe_insert_order": return orderApi.stripeInsertOrder(r.form);
            case "customerOrdersAction": return orderApi.customerOrders(r.form);
            case "orderDetailAction": return orderApi.orderDetail(r.form);
            case "check_customer": return paymentApi.checkCustomer(r.form);
            case "get_payment_intent": return paymentApi.paymentIntent(r.json);
            default:
                if (s.size() == 4 && s.get(1).equals("check_postcode")) {
                    return restaurantApi.checkPostcode(s.get(0), s.get(2), s.get(3));
                }
                return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Object reply;
            try {
                Request r = parse(exchange);
                synchronized (this) {
                    reply = route(r);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                JsonObject error = new JsonObject();
                error.addProperty("code", "500");
                error.addProperty("message", "Server error: " + e);
                send(exchange, 500, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply == null) {
                JsonObject notFound = new JsonObject();
                notFound.addProperty("code", "404");
                notFound.addProperty("message", "Not found");
                send(exchange, 404, "application/json; charset=utf-8", notFound.toString().getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) reply);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        r.segments = new ArrayList<>();
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) r.segments.add(decode(part.replace("+", "%2B")));
        }
        parseForm(rawQuery, r.query);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            if (!text.isBlank()) {
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonObject()) r.json = element.getAsJsonObject();
            }
        } else {
            parseForm(text, r.form);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A reply object built from key/value pairs (values as given: strings, numbers, JSON). */
    static JsonObject reply(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) o.add(key, (JsonElement) value);
            else if (value instanceof Number) o.addProperty(key, (Number) value);
            else o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    /** A request field, "" when absent. */
    static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    /** A string member of a JSON object, "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = start(port);
        System.out.println(stub.baseUrl());
    }
}
