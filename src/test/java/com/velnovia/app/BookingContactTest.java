package com.velnovia.app;

import static com.velnovia.app.ShellHomeTest.findText;
import static com.velnovia.app.ShellHomeTest.openShell;
import static com.velnovia.app.ShellHomeTest.shown;
import static com.velnovia.app.ShellHomeTest.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonObject;
import com.orderingdirect.HolcombePizzeria.R;
import com.velnovia.app.account.*;
import com.velnovia.app.activity.ContactInfo;
import com.velnovia.app.activity.MainHomeAct;
import com.velnovia.app.activity.PrivacyPolicy_TNCActivity;
import com.velnovia.app.stripe.CheckViewAni;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Contact info (screen and activity) and table booking, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingContactTest extends AppTestBase {

    /**
     * Casts the view found by id to TextView; a missing id throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The day and the hours in the timing table's child at this index. */
    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }

    /** Address, phones and email as the info gives them, and the timing table's first and last day. */
    private static void assertContactShown(View screen, TableLayout table, int rowStep) {
        assertEquals("1 Market Street, Old Town, Springfield SP1 1AA|01234 567890|07700 900123|orders@demo-kitchen.test",
                String.join("|", text(screen, R.id.completeAddr), text(screen, R.id.telephoneAddr),
                        text(screen, R.id.altTelephoneAddr), text(screen, R.id.emailAddr)));
        assertEquals("Monday 11:00 AM - 11:00 PM", row(table, 0));
        assertEquals("Sunday 12:00 PM - 10:00 PM", row(table, 7 * rowStep));
        TableLayout postal = screen.findViewById(R.id.postaltable); // a header, then each postcode
        assertEquals(3, postal.getChildCount());
        // row(postal, 2) reads the third child, which holds SP2's minimum order.
        assertEquals("Postal Code Min Order|SP2 £ 15", row(postal, 0) + "|" + row(postal, 2));
    }

    /**
     * Native graphics and a fixed 360 by 640 dp screen give real text measurement, which the
     * line-fit check below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void contactInfoShowsAddressPhonesEmailAndOpeningTimes() throws Exception {
        MainHomeAct shell = openShell("contact@example.com");
        MainHomeAct.navigationView.getMenu().performIdentifierAction(R.id.item_contactInfo, 0);
        waitUntil(() -> shown(shell) instanceof ContactInfoFragment && shown(shell).getView() != null);
        View view = shown(shell).getView();
        TableLayout table = view.findViewById(R.id.timingtable);
        // Waits for a full table and a filled address, so the assertions do not run on a
        // half-loaded screen.
        waitUntil(() -> table.getChildCount() == 16 && !text(view, R.id.completeAddr).isEmpty());
        assertEquals("CONTACT INFO", text(shell.findViewById(R.id.toolbar), R.id.tv_header));
        assertContactShown(view, table, 2); // each row is followed by a divider
        // One more idle pass lets layout finish before line positions are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < table.getChildCount(); i += 2) { // on this phone each time reads whole
            TableRow row = (TableRow) table.getChildAt(i);
            TextView time = (TextView) row.getChildAt(1);
            for (int line = 0; line < time.getLineCount(); line++) {
                // Each line of the hours must end inside the row's right padding, so no time is
                // clipped or runs off the row.
                assertTrue(time.getLeft() + time.getLayout().getLineRight(line) <= row.getWidth() - row.getPaddingRight());
            }
        }

        // the activity twin, opened by an intent, shows the same
        ContactInfo activity = Robolectric.buildActivity(ContactInfo.class, new Intent()).setup().get();
        View screen = activity.getWindow().getDecorView();
        TableLayout activityTable = activity.findViewById(R.id.timingtable);
        // The activity's table has 8 children, one per row with no dividers, hence rowStep 1
        // below.
        waitUntil(() -> activityTable.getChildCount() == 8 && !text(screen, R.id.completeAddr).isEmpty());
        assertContactShown(screen, activityTable, 1);
    }

    @Test
    public void contactInfoRetryReloadsWithoutDoublingAndHidesEmptyContacts() throws Exception {
        MainHomeAct shell = openShell("contactretry@example.com");
        JsonObject info = backend.data.getAsJsonObject("info");
        JsonObject saved = info.deepCopy();
        info.remove("alter_contactno"); // an answer the screen can't read
        try {
            MainHomeAct.navigationView.getMenu().performIdentifierAction(R.id.item_contactInfo, 0);
            waitUntil(() -> shown(shell) instanceof ContactInfoFragment && shown(shell).getView() != null);
            View view = shown(shell).getView();
            TableLayout table = view.findViewById(R.id.timingtable);
            // The load fails on the missing field, so a Retry button appears while the timing
            // table still fills.
            waitWithClock(() -> findText(view, "Retry") != null && table.getChildCount() == 16);
            // Saved so a rebuilt table can be told apart: after Retry, the first child must be a
            // different view.
            View firstRow = table.getChildAt(0);
            // An empty alternative phone and email make the answer readable again; their views,
            // and the email label, must then be gone.
            info.addProperty("alter_contactno", "");
            info.addProperty("rest_email", "");
            findText(view, "Retry").performClick();
            waitUntil(() -> !text(view, R.id.completeAddr).isEmpty() && table.getChildAt(0) != firstRow);
            // A condition that holds at once still runs one idle pass of the main looper, letting
            // queued work finish before the counts are checked.
            waitUntil(() -> true);
            // 16, not 32: the reload replaces the first load's rows instead of appending to them.
            assertEquals(16, table.getChildCount()); // the rows of the first load are not shown twice
            assertEquals(3, ((TableLayout) view.findViewById(R.id.postaltable)).getChildCount());
            for (int id : new int[]{R.id.altTelephoneAddr, R.id.emailAddr, R.id.lblEmail}) {
                assertEquals(View.GONE, view.findViewById(id).getVisibility());
            }
            assertEquals(View.VISIBLE, view.findViewById(R.id.telephoneAddr).getVisibility());

            // nor does the activity twin's Retry
            info.remove("alter_contactno");
            // The field was removed again above, so this activity's first load fails and shows
            // Retry.
            ContactInfo activity = Robolectric.buildActivity(ContactInfo.class, new Intent()).setup().get();
            View screen = activity.getWindow().getDecorView();
            TableLayout activityTable = activity.findViewById(R.id.timingtable);
            // Same for the activity: Retry shows with its 8 timing children already present.
            waitWithClock(() -> findText(screen, "Retry") != null && activityTable.getChildCount() == 8);
            View firstActivityRow = activityTable.getChildAt(0);
            info.addProperty("alter_contactno", "");
            findText(screen, "Retry").performClick();
            waitUntil(() -> !text(screen, R.id.completeAddr).isEmpty() && activityTable.getChildAt(0) != firstActivityRow);
            waitUntil(() -> true);
            assertEquals(8, activityTable.getChildCount());
            assertEquals(3, ((TableLayout) screen.findViewById(R.id.postaltable)).getChildCount());
        } finally {
            // Restores the whole info object even when an assertion fails.
            backend.data.add("info", saved);
        }
    }

    /** Opens the booking form from home's "Book a table". */
    private static View openBooking(MainHomeAct shell) {
        ((HomeFragment) shown(shell)).getView().findViewById(R.id.bookatable).performClick();
        // Clicking only starts the switch; the form's view exists once the fragment is shown and
        // created.
        waitUntil(() -> shown(shell) instanceof BookTableFragment && shown(shell).getView() != null);
        return shown(shell).getView();
    }

    /** Types first name, last name, phone, adults, children and comments; the phone field keeps the focus. */
    private static void fill(View form, String... values) {
        // values must hold six entries in this order; fewer throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.firstnameEd, R.id.lastnameEd, R.id.tellEd, R.id.adultsEd, R.id.childEd, R.id.commentsEd};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        // Robolectric's activity reports the focused view only when told
        form.findViewById(R.id.tellEd).requestFocus();
        shadowOf((Activity) form.getContext()).setCurrentFocus(form.findViewById(R.id.tellEd));
    }

    private static Dialog pick(View field) {
        // Remembered so the wait can tell a newly opened picker from one shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        field.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bookingATableIsSentStoredAndConfirmed() throws Exception {
        MainHomeAct shell = openShell("booker@example.com");
        View form = openBooking(shell);
        assertEquals("BOOK A TABLE", text(shell.findViewById(R.id.toolbar), R.id.tv_header));
        assertEquals("booker@example.com", text(form, R.id.emailEd));
        // The form starts with the logged-in email, today's date in ISO form, and a 12-hour time
        // with a two-digit hour and minute.
        assertEquals(LocalDate.now().toString(), text(form, R.id.dateEd));
        assertTrue(text(form, R.id.timeEd).matches("\\d\\d:\\d\\d [AP]M"));

        // the terms link opens the terms
        TextView terms = form.findViewById(R.id.tv_readAgree);
        // Clicks the first clickable span in the agreement text directly.
        ClickableSpan link = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0];
        link.onClick(terms);
        Intent opened = shadowOf(shell).getNextStartedActivity();
        assertEquals(PrivacyPolicy_TNCActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("TNC", opened.getStringExtra("comeFrom"));

        // a touch on the form while no field has the focus only hides the keyboard
        View items = form.findViewById(R.id.allTableBookItems);
        // A down event at (1, 1); false means the listener did not consume it.
        assertFalse(shadowOf(items).getOnTouchListener().onTouch(items, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        fill(form, "Ann", "Lee", "07700 900456", "2", "1", "Window seat please");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog datePicker = (DatePickerDialog) pick(form.findViewById(R.id.dateEd));
        // DatePicker months count from 0, so tomorrow's month value is reduced by one.
        datePicker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) pick(form.findViewById(R.id.timeEd));
        timePicker.updateTime(19, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 19:30 from the picker is shown in 12-hour form as "7:30 PM".
        waitUntil(() -> text(form, R.id.timeEd).equals("7:30 PM"));
        assertEquals(tomorrow.toString(), text(form, R.id.dateEd));

        ((CheckBox) form.findViewById(R.id.cb_readAgree)).setChecked(true);
        int before = backend.bookings.size();
        form.findViewById(R.id.bookBtn).performClick();
        waitUntil(() -> shown(shell) instanceof ConfirmBookingFragment && shown(shell).getView() != null);
        JsonObject booking = backend.bookings.get(before);
        String[] sent = {"name", "Ann Lee", "email", "booker@example.com", "phone", "07700 900456", "date", tomorrow.toString(),
                "time", "7:30 PM", "adults", "2", "child", "1", "comments", "Window seat please",
                "admin_email", "orders@demo-kitchen.test", "rest_name", "Demo Kitchen"};
        // sent holds each key followed by its expected value, and the key doubles as the failure
        // message. admin_email and rest_name come from the restaurant's info, not the form.
        for (int i = 0; i < sent.length; i += 2) assertEquals(sent[i], sent[i + 1], booking.get(sent[i]).getAsString());

        // the confirmation draws its check mark, and "Back to home" goes home
        View confirmation = shown(shell).getView();
        CheckViewAni check = confirmation.findViewById(R.id.check);
        // progress is private, so reflection reads it until the 600 ms animation reaches 1.
        waitWithClock(() -> ReflectionHelpers.<Float>getField(check, "progress") == 1f);
        confirmation.findViewById(R.id.tv_back_home).performClick();
        waitUntil(() -> shown(shell) instanceof HomeFragment);
    }

    @Test
    public void bookingChecksEachRuleBeforeSendingAndReportsARefusal() throws Exception {
        MainHomeAct shell = openShell("bookchecks@example.com");
        View form = openBooking(shell);
        int before = backend.bookings.size();
        // Each case breaks one rule: empty comments, an email missing its domain ending, unticked
        // terms, or yesterday's date.
        String[][] cases = {
                // email, comments, terms ticked, date -> message
                {"bookchecks@example.com", "", "yes", null, "Please complete the Form before submitting!"},
                {"bookchecks@example", "None", "yes", null, "Please enter a valid Email address!"},
                {"bookchecks@example.com", "None", "no", null, "Please read and accept the terms and conditions to proceed for your table booking!"},
                {"bookchecks@example.com", "None", "yes", LocalDate.now().minusDays(1).toString(), "Sorry! There was a problem. Please review and try again!"},
        };
        for (String[] c : cases) {
            fill(form, "Bo", "Check", "07700 900789", "4", "0", c[1]);
            ((EditText) form.findViewById(R.id.emailEd)).setText(c[0]);
            ((CheckBox) form.findViewById(R.id.cb_readAgree)).setChecked(c[2].equals("yes"));
            // A null date keeps the form's default of today.
            if (c[3] != null) ((EditText) form.findViewById(R.id.dateEd)).setText(c[3]);
            form.findViewById(R.id.bookBtn).performClick();
            waitWithClock(() -> findText(form, c[4]) != null);
            // The form stays shown after each refusal.
            assertTrue(shown(shell) instanceof BookTableFragment);
            waitWithClock(() -> findText(form, c[4]) == null); // the snackbar goes before the next try
        }
        assertEquals(before, backend.bookings.size());
    }
}
