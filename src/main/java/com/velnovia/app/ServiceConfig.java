package com.velnovia.app;

/**
 * The settings the app reads: where the restaurant's backend is, its endpoint paths, which
 * restaurant this app is for, the bundle keys of an order's address, and the Stripe keys.
 * The backend is the stand-in on this machine (stubs/backend); a test may point baseUrl and
 * addressLookupUrl at its own port before the screens that read them are loaded.
 */
public class ServiceConfig {

    public static ServiceConfig instance = new ServiceConfig();

    /** Root of every endpoint; ends in "/". */
    public static String baseUrl = System.getProperty("backend.url", "http://127.0.0.1:8080/");
    /** The postcode address lookup (a third-party service, served here by the backend stand-in). */
    public static String addressLookupUrl = baseUrl + "Search/ByPostCode/JSON?username=YOUR_USERNAME&key=YOUR_API_KEY";

    public static String restaurantId = "1";
    public static String restaurantSlug = "pizzeria";

    public static String loginAction = "loginAction";
    public static String signupAction = "signupAction";
    public static String customerOrdersAction = "customerOrdersAction";
    public static String orderDetailAction = "orderDetailAction";
    public static String changePasswordAction = "changePasswordAction";
    public static String profileDetailsAction = "profileDetailsAction";
    public static String updateProfileAction = "updateProfileAction";
    public static String deleteProfileAction = "deleteProfileAction";
    public static String logoutAction = "logoutAction";
    public static String postcodeCheckPath = "/check_postcode";

    public String informationPath = "get_information/";
    public String categoriesPath = "get_categories/";
    public String menuPath = "get_menu/";
    public String tableBookingPath = "table_booking/";
    public String insertOrderPath = "insert_order";
    public String stripeInsertOrderPath = "stripe_insert_order";
    public String shopId = "shop1";

    public static String address1Key = "address1";
    public static String address2Key = "address2";
    public static String cityKey = "city";
    public static String zipcodeKey = "zipcode";
    public static String ADDRESS_LINE1_KEY = "address_line1";
    public static String ADDRESS_LINE2_KEY = "address_line2";
    public static String ADDRESS_LINE3_KEY = "address_line3";
    public static String ADDRESS_LINE4_KEY = "address_line4";

    /** Keys for the Stripe stand-in (stubs/stripe), which checks only their form. */
    public static String stripePublishableKey = "pk_test_local";
    public static String stripeAccountId = null;
}
