package com.talneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.customcal.CustomCalendarView;
import com.talneria.customcal.DayView;
import com.talneria.fragments.BuyerAgentFragment;
import com.talneria.fragments.BuyerPropertyFragment;
import com.talneria.fragments.DashboardFragment;
import com.talneria.fragments.PropertyFragment;
import com.talneria.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;

/** Row actions of the upcoming-showing lists: approve, poke, view, map, reschedule, decline, complete. */
public class ShowingActionsTest extends AppHarness {

    // Seeded showings, by date: 301 Lisa->Ben pending (+2), 302 confirmed (+3), 303 rescheduled (+4, 77 Lakeview Dr),
    // 304 declined (+5); Lisa buys 308 confirmed (+1) and 309 pending (+6) on 250 Elm St.
    private static final LocalDate TODAY = LocalDate.now();
    private static final String LISA = "listing@talneria.test", BEN = "buyer@talneria.test";

    @Test
    public void approve() {
        MainActivity main = logIn(LISA, "listing123");
        click(action(dashboardRow(main, 2)));
        assertEquals("Showing approved.", lastToast());
        assertEquals("View", text(action(dashboardRow(main, 2))));
    }

    @Test
    public void poke() {
        MainActivity main = logIn(LISA, "listing123");
        click(action(dashboardRow(main, 4)));
        assertEquals("Reminder sent to Ben Buyer.", lastToast());
        assertTrue(StubServer.lastMail.contains("Reminder"));
    }

    @Test
    public void view() {
        MainActivity main = logIn(LISA, "listing123");
        click(action(dashboardRow(main, 3)));
        PropertyFragment page = (PropertyFragment) container(main);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.listPropertyComplete).getVisibility());
    }

    @Test
    public void map() {
        MainActivity main = logIn(LISA, "listing123");
        click(dashboardRow(main, 2).findViewById(R.id.viewMap));
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals("geo:32.8079,-96.8003?q=4810 Maple Ave,", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void reschedule() {
        MainActivity main = logIn(LISA, "listing123");
        edit(dashboardRow(main, 4)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("MLS100202", text(dialog.findViewById(R.id.textAddressId)));
        idle();
        LocalDate day = weekday(TODAY.plusDays(8));
        pickDay(dialog, day);
        pickTime(dialog, "12:00 PM");
        click(dialog.findViewById(R.id.button_schedule));
        assertEquals("Showing rescheduled to " + day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " 12:00 PM.",
                alert("Get Showing!"));
        View row = dashboardRow(main, day);
        assertEquals("12:00 PM", text(row.findViewById(R.id.textShowTime)));
        assertEquals("Poke", text(action(row)));
    }

    @Test
    public void rescheduleFromBuyerPropertyPage() throws Exception {
        BuyerPropertyFragment page = openBuyerView(logIn(BEN, "buyer123"));
        click(page.getView().findViewById(R.id.textEditProperty));
        Dialog dialog = ShadowDialog.getLatestDialog();
        LocalDate day = weekday(TODAY.plusDays(9));
        pickDay(dialog, day);
        // Closed and opened again, the dialog starts from the day picked.
        click(dialog.findViewById(R.id.closeIcon));
        click(page.getView().findViewById(R.id.textEditProperty));
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened.isShowing());
        assertEquals(day.format(DateTimeFormatter.ofPattern("MMMM d,yyyy")), text(reopened.findViewById(R.id.textDateAndTime)));
        // The times of another day can't be loaded: the user is told and the old list is closed.
        serverDown(() -> pickDay(reopened, weekday(day.plusDays(1))));
        assertEquals("Please check your internet connection once", lastToast());
        assertFalse(((Spinner) reopened.findViewById(R.id.time_duration_spinner)).isEnabled());
        pickDay(reopened, day);
        pickTime(reopened, "2:00 PM");
        click(reopened.findViewById(R.id.button_schedule));
        assertEquals(View.GONE, page.getView().findViewById(R.id.textEditProperty).getVisibility());
        assertEquals(day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " @ 2:00 PM",
                text(page.getView().findViewById(R.id.textTimeDate)));
    }

    @Test
    public void declineOrCancel() {
        MainActivity main = logIn(LISA, "listing123");
        click(edit(dashboardRow(main, 2)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_recancel));
        assertEquals("Showing declined.", lastToast());
        assertNull(findRow(list(main, DashboardFragment.class, R.id.listViewUpcomingsView), TODAY.plusDays(2)));
        assertEquals("Declined", text(action(buyerRow(logIn(BEN, "buyer123"), 2))));
    }

    @Test
    public void complete() {
        MainActivity main = logIn(LISA, "listing123");
        int before = list(main, DashboardFragment.class, R.id.listViewUpcomingsView).getChildCount();
        click(action(dashboardRow(main, 3)));
        click(container(main).getView().findViewById(R.id.listPropertyComplete));
        confirm();
        assertEquals(before - 1, list(main, DashboardFragment.class, R.id.listViewUpcomingsView).getChildCount());
        assertNull(findRow(list(main, DashboardFragment.class, R.id.listViewUpcomingsView), TODAY.plusDays(3)));
    }

    @Test
    public void buyerAgentPageActsByStatus() {
        MainActivity main = logIn(BEN, "buyer123");
        click(action(buyerRow(main, 4)));
        assertEquals("Showing approved.", lastToast());
        assertEquals("View", text(action(buyerRow(main, 4))));
        click(action(buyerRow(main, 2)));
        assertEquals("Reminder sent to Lisa Lister.", lastToast());
        assertEquals("Poke", text(action(buyerRow(main, 2))));
        BuyerPropertyFragment page = openBuyerView(main);
        assertEquals(TODAY.plusDays(3) + " @ 11:00 AM", text(page.getView().findViewById(R.id.textTimeDate)));
        assertEquals("1234", text(page.getView().findViewById(R.id.textPropertyGateCode)));
    }

    @Test
    public void rescheduleDialogRefusesPastDaysSundaysAndBlockedDates() {
        MainActivity main = logIn(BEN, "buyer123");
        edit(buyerRow(main, 4)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("MLS100202", text(dialog.findViewById(R.id.textAddressId)));
        idle();
        Spinner times = dialog.findViewById(R.id.time_duration_spinner);
        for (LocalDate refused : new LocalDate[]{TODAY.minusDays(1), TODAY.with(TemporalAdjusters.next(DayOfWeek.SUNDAY)),
                weekday(TODAY.plusDays(50))}) {
            pickDay(dialog, refused);
            assertEquals(refused.toString(), 1, times.getCount());
            assertFalse(times.isEnabled());
        }
        LocalDate day = weekday(TODAY.plusDays(8));
        pickDay(dialog, day);
        assertTrue(times.isEnabled());
        pickTime(dialog, "12:00 PM");
        click(dialog.findViewById(R.id.button_reschedule));
        View row = buyerRow(main, day);
        assertEquals("12:00 PM", text(row.findViewById(R.id.textShowTime)));
        assertEquals("Poke", text(action(row)));
    }

    @Test
    public void completeFromDialogNeedsTheCheckboxAndFromBuyerPageMovesToCompleted() {
        MainActivity main = logIn(BEN, "buyer123");
        int completed = list(main, BuyerAgentFragment.class, R.id.listviewBuyerCompleted).getAdapter().getCount();
        click(edit(buyerRow(main, 2)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.button_complete_showing));
        assertEquals("Please check complete showings", lastToast());
        click(dialog.findViewById(R.id.completed_showing_cb));
        click(dialog.findViewById(R.id.button_complete_showing));
        assertEquals("Showing marked as completed.", lastToast());
        assertNull(findRow(list(main, BuyerAgentFragment.class, R.id.listviewBuyerUpcomingshow), TODAY.plusDays(2)));
        BuyerPropertyFragment page = openBuyerView(main);
        click(page.getView().findViewById(R.id.buyerPropertyComplete));
        confirm();
        assertNull(findRow(list(main, BuyerAgentFragment.class, R.id.listviewBuyerUpcomingshow), TODAY.plusDays(3)));
        assertEquals(completed + 2, list(main, BuyerAgentFragment.class, R.id.listviewBuyerCompleted).getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers

    private static BuyerPropertyFragment openBuyerView(MainActivity main) {
        click(action(buyerRow(main, 3)));
        return (BuyerPropertyFragment) container(main);
    }

    private static void confirm() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String alert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return shadowOf((AlertDialog) dialog).getMessage().toString();
            }
        }
        return null;
    }

    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private static ListView list(MainActivity main, Class<? extends Fragment> page, int id) {
        ListView found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                found = f.getView().findViewById(id);
            }
        }
        return found;
    }

    private static View dashboardRow(MainActivity main, int daysAhead) {
        return dashboardRow(main, TODAY.plusDays(daysAhead));
    }

    private static View dashboardRow(MainActivity main, LocalDate day) {
        return row(list(main, DashboardFragment.class, R.id.listViewUpcomingsView), day);
    }

    private static View buyerRow(MainActivity main, int daysAhead) {
        return buyerRow(main, TODAY.plusDays(daysAhead));
    }

    private static View buyerRow(MainActivity main, LocalDate day) {
        return row(list(main, BuyerAgentFragment.class, R.id.listviewBuyerUpcomingshow), day);
    }

    private static View row(ListView list, LocalDate day) {
        View row = findRow(list, day);
        if (row == null) {
            fail("no row on " + day);
        }
        return row;
    }

    private static View findRow(ListView list, LocalDate day) {
        String shown = day.format(DateTimeFormatter.ofPattern("MM/dd/yy"));
        for (int i = 1; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i).findViewById(R.id.textshowDay)).equals(shown)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View action(View row) {
        return row.findViewById(R.id.textActionArrove);
    }

    private static View edit(View row) {
        return row.findViewById(R.id.textActionEdit);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static LocalDate weekday(LocalDate day) {
        return day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.plusDays(1) : day;
    }

    /** Turns the dialog's calendar to the month of the day and taps that day. */
    private static void pickDay(Dialog dialog, LocalDate day) {
        CustomCalendarView calendar = dialog.findViewById(R.id.calendar_view);
        int months;
        while ((months = day.getYear() * 12 + day.getMonthValue() - 1 - calendar.getCurrentCalendar().get(Calendar.YEAR) * 12
                - calendar.getCurrentCalendar().get(Calendar.MONTH)) != 0) {
            click(dialog.findViewById(months > 0 ? R.id.next : R.id.previous));
        }
        for (int week = 1; week < calendar.getChildCount(); week++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++) {
                DayView cell = (DayView) row.getChildAt(i);
                if (cell.getVisibility() == View.VISIBLE
                        && cell.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                    click(cell);
                    return;
                }
            }
        }
        fail("no cell for " + day);
    }

    private static void pickTime(Dialog dialog, String time) {
        Spinner times = dialog.findViewById(R.id.time_duration_spinner);
        for (int i = 0; i < times.getCount(); i++) {
            if (times.getItemAtPosition(i).toString().equals(time)) {
                times.setSelection(i);
                idle();
                return;
            }
        }
        fail("no time " + time);
    }
}
