/*
 * Stand-in for the restaurant's backend, which can't be had here (used by the tests and the
 * start command): accounts. Sign-up, log-in with the stored password, profile, password change,
 * log-out and profile deletion.
 */
package com.velnovia.backend;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import static com.velnovia.backend.BackendStub.field;
import static com.velnovia.backend.BackendStub.reply;
import static com.velnovia.backend.BackendStub.str;

public class AccountApi {

    private static final String[] PROFILE_KEYS = {"name", "address", "address2", "city", "postcode", "phone",
            "notification_is_push", "notification_is_sms", "notification_is_email"};

    private final BackendStub stub;
    private int lastCustomerId;

    AccountApi(BackendStub stub) {
        this.stub = stub;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    /** Creates an account (as signupAction does) and returns it; null if the email is taken. */
    public synchronized JsonObject addAccount(String name, String email, String password) {
        if (stub.accounts.containsKey(key(email))) return null;
        JsonObject account = new JsonObject();
        account.addProperty("customer_id", String.valueOf(++lastCustomerId));
        account.addProperty("name", name.trim());
        account.addProperty("email", email.trim());
        account.addProperty("password", password);
        for (String k : PROFILE_KEYS) {
            if (!account.has(k)) account.addProperty(k, k.startsWith("notification_") ? "0" : "");
        }
        account.addProperty("deviceToken", "");
        stub.accounts.put(key(email), account);
        return account;
    }

    /** signupAction: name, email, deviceType, deviceToken, type ("1" = social, no password), password. */
    public JsonObject signup(Map<String, String> form) {
        String name = field(form, "name").trim();
        String email = field(form, "email").trim();
        String password = field(form, "password");
        if (name.isEmpty() || email.isEmpty()) return reply("status", 0, "message", "Please enter your name and email");
        if (!email.contains("@")) return reply("status", 0, "message", "Please enter a valid email");
        if (!field(form, "type").equals("1") && password.isEmpty()) return reply("status", 0, "message", "Please enter a password");
        JsonObject account = addAccount(name, email, password);
        if (account == null) return reply("status", 0, "message", "This email is already registered");
        account.addProperty("deviceToken", field(form, "deviceToken"));
        return reply("status", 1, "message", "Registration successful", "customer_id", str(account, "customer_id"));
    }

    /** loginAction: email, password, deviceType, deviceToken. */
    public JsonObject login(Map<String, String> form) {
        JsonObject account = stub.accounts.get(key(field(form, "email")));
        if (account == null) return reply("status", 0, "message", "No account with this email");
        if (!str(account, "password").equals(field(form, "password")) || field(form, "password").isEmpty()) {
            return reply("status", 0, "message", "Incorrect password");
        }
        account.addProperty("deviceToken", field(form, "deviceToken"));
        return reply("status", 1, "message", "Login successful", "customer_id", str(account, "customer_id"));
    }

    /** profileDetailsAction: user_id. */
    public JsonObject profile(Map<String, String> form) {
        JsonObject account = stub.accountById(field(form, "user_id"));
        if (account == null) return reply("status", 0, "message", "User not found");
        JsonObject profile = new JsonObject();
        profile.addProperty("email", str(account, "email"));
        for (String k : PROFILE_KEYS) profile.addProperty(k, str(account, k));
        return reply("status", 1, "message", "Success", "profile_data", profile);
    }

    /** updateProfileAction: user_id, name, address, address2, postcode, phone, city, notification_is_push/sms/email. */
    public JsonObject updateProfile(Map<String, String> form) {
        JsonObject account = stub.accountById(field(form, "user_id"));
        if (account == null) return reply("status", 0, "message", "User not found");
        if (field(form, "name").trim().isEmpty()) return reply("status", 0, "message", "Please enter your name");
        for (String k : PROFILE_KEYS) {
            if (form.containsKey(k)) account.addProperty(k, form.get(k));
        }
        return reply("status", 1, "message", "Profile updated successfully");
    }

    /** changePasswordAction: userId, oldPassword, newPassword. */
    public JsonObject changePassword(Map<String, String> form) {
        JsonObject account = stub.accountById(field(form, "userId"));
        if (account == null) return reply("status", 0, "message", "User not found");
        if (!str(account, "password").equals(field(form, "oldPassword"))) {
            return reply("status", 0, "message", "Old password is incorrect");
        }
        if (field(form, "newPassword").isEmpty()) return reply("status", 0, "message", "Please enter a new password");
        account.addProperty("password", field(form, "newPassword"));
        return reply("status", 1, "message", "Password changed successfully");
    }

    /** deleteProfileAction: userId. */
    public JsonObject deleteProfile(Map<String, String> form) {
        JsonObject account = stub.accountById(field(form, "userId"));
        if (account == null) return reply("status", 0, "message", "User not found");
        stub.accounts.remove(key(str(account, "email")));
        return reply("status", 1, "message", "Profile deleted successfully");
    }

    /** logoutAction: email. */
    public JsonObject logout(Map<String, String> form) {
        JsonObject account = stub.accounts.get(key(field(form, "email")));
        if (account == null) return reply("status", 0, "message", "No account with this email");
        account.addProperty("deviceToken", "");
        return reply("status", 1, "message", "Logged out successfully");
    }
}
