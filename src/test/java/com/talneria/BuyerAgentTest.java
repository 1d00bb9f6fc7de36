/*
 * Drives the buyer side of the app through Robolectric. Each test logs in through the harness,
 * finds a page fragment or the fragment in the frame container, then reads or clicks views built
 * from list adapters. It compares texts, visibilities, toasts, dialogs and started intents with
 * what the test server holds. Server-side steps such as completing, approving or booking a showing
 * go through the harness before logging in, or are followed by a pull to refresh, so the pages
 * load the changed data. Row views are built fresh from the adapter on each call, so a click only
 * shows in a row built afterwards. Dates are computed from today and moved off Sundays, which the
 * scheduling calendar refuses.
 */
package com.talneria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.adapters.SubGaladapter;
import com.talneria.customcal.CustomCalendarView;
import com.talneria.customcal.DayView;
import com.talneria.fragments.BuyerAgentFragment;
import com.talneria.fragments.BuyerPropertyFragment;
import com.talneria.fragments.CalendarFragment;
import com.talneria.fragments.DashboardFragment;
import com.talneria.fragments.ListingAgentFragment;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.ServiceUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The buyer agent's page, feedback, another agent's listing, contact, scheduling and calculators. */
public class BuyerAgentTest extends AppHarness {
    /**
     * Credentials of the buyer account most tests log in with; the seller and listing-agent
     * accounts are written inline where they are used.
     */
    static final String BUYER = "buyer@talneria.test", BUYER_PW = "buyer123";
    /**
     * Day format that upcoming rows print: zero-padded month and day with a two-digit year; rowOn
     * matches a row's day text against it.
     */
    static final DateTimeFormatter ROW_DAY = DateTimeFormatter.ofPattern("MM/dd/yy");

    /**
     * Checks the buyer page's first counts and layout on a fixed small screen, then completes show
     * 302 on the server and pulls to refresh.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // rows wrap as on a device
    public void seeTheShowingsIBooked() throws Exception {
        MainActivity main = logIn(BUYER, BUYER_PW);
        View page = page(main, BuyerAgentFragment.class).getView();
        ListView upcoming = list(page, R.id.listviewBuyerUpcomingshow);
        assertEquals(5, upcoming.getAdapter().getCount());
        assertEquals(4, upcoming.getLastVisiblePosition());   // every row laid out whole in the page
        // The last laid-out child's bottom edge must not pass the list's height; this holds only
        // if the rows wrap as they would on the configured 360x640dp screen.
        assertTrue(upcoming.getChildAt(upcoming.getChildCount() - 1).getBottom() <= upcoming.getHeight());
        ListView completed = list(page, R.id.listviewBuyerCompleted);
        assertEquals(4, completed.getAdapter().getCount());
        // Row 2 already has feedback and shows its text; row 3 has none and offers the Feedback
        // link instead.
        assertEquals("Lovely kitchen, the yard is small.", text(row(completed, 2), R.id.textPropertyFeedBack));
        assertEquals("Feedback", text(row(completed, 3), R.id.feedbackText));
        // With only four completed rows the show-more toggle is hidden; the next test makes it
        // appear with seven.
        assertEquals(View.GONE, page.findViewById(R.id.textViewBuyerFeedback).getVisibility());

        // Completing show 302 for user 101 on the server moves it from upcoming to completed, but
        // the page only sees this after the refresh below.
        server(ServiceUrls.COMPLETED_SHOWING_URL + "?show_id=302&user_id=101");
        pullToRefresh(page);
        // Looks the page up again after the refresh and expects one showing moved: upcoming goes 5
        // to 4 and completed goes 4 to 5.
        page = page(main, BuyerAgentFragment.class).getView();
        assertEquals(4, list(page, R.id.listviewBuyerUpcomingshow).getAdapter().getCount());
        assertEquals(5, list(page, R.id.listviewBuyerCompleted).getAdapter().getCount());
    }

    @Test
    public void bookedShowingsShowMoreOrLessAndTheirEmptyTexts() throws Exception {
        // Completes three more showings on the server before login, giving seven completed rows (4
        // + 3).
        for (String id : new String[]{"301", "302", "303"})
            server(ServiceUrls.COMPLETED_SHOWING_URL + "?show_id=" + id + "&user_id=101");
        View page = page(logIn(BUYER, BUYER_PW), BuyerAgentFragment.class).getView();
        ListView completed = list(page, R.id.listviewBuyerCompleted);
        // The completed list starts collapsed at six of its seven rows; the first toggle click
        // expands it to seven and the second collapses it back to six.
        assertEquals(6, completed.getAdapter().getCount());
        click(page.findViewById(R.id.textViewBuyerFeedback));
        assertEquals(7, completed.getAdapter().getCount());
        click(page.findViewById(R.id.textViewBuyerFeedback));
        assertEquals(6, completed.getAdapter().getCount());

        // The seller account has no booked showings, so both lists are hidden and their
        // empty-state texts show instead.
        page = page(logIn("seller@talneria.test", "seller123"), BuyerAgentFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewNoUpcomingshow).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listviewBuyerUpcomingshow).getVisibility());
        assertEquals("You will provide showing feedback here", text(page, R.id.textViewNoCompleteShow));
        assertEquals(View.GONE, page.findViewById(R.id.listviewBuyerCompleted).getVisibility());
    }

    @Test
    public void giveFeedbackOnACompletedShowing() throws Exception {
        // bookNoon's result is used as the show id, so a noon showing is booked and then completed
        // on the server before login.
        server(ServiceUrls.COMPLETED_SHOWING_URL + "?show_id=" + bookNoon());
        MainActivity main = logIn(BUYER, BUYER_PW);
        ListView completed = list(page(main, BuyerAgentFragment.class).getView(), R.id.listviewBuyerCompleted);
        assertEquals("12:00 PM", text(row(completed, 4), R.id.textShowTime));   // the server's "12:00:00"
        // Clicks the Feedback link on row 3, the row that has no feedback yet.
        click(row(completed, 3).findViewById(R.id.feedbackText));
        // row builds a new view from the adapter, so the editor being visible here shows the click
        // was kept in the adapter's state and not only in the clicked view.
        View editor = row(completed, 3);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editPropertyFeedBackLayout).getVisibility());
        click(editor.findViewById(R.id.textPropertySubmitFeedback));
        assertEquals("Please enter feedback", lastToast());

        ((EditText) ((ViewGroup) editor.findViewById(R.id.editPropertyFeedBackLayout)).getChildAt(0)).setText("Bright rooms, old roof, café nearby.");
        // The text includes a non-ASCII character; the saved feedback read back below must match
        // it exactly.
        click(editor.findViewById(R.id.textPropertySubmitFeedback));
        // The confirmation comes as a dialog, not a toast, so it is looked for among the shown
        // dialogs' messages.
        assertTrue(messages().contains("Thanks for your feedback"));
        // Reloads the list from the page so that row 3 is rebuilt from the saved data.
        completed = list(page(main, BuyerAgentFragment.class).getView(), R.id.listviewBuyerCompleted);
        assertEquals("Bright rooms, old roof, café nearby.", text(row(completed, 3), R.id.textPropertyFeedBack));
    }

    @Test
    public void lookAtAnotherAgentsListing() throws Exception {
        // bookNoon runs first, so its showing is among the listing's future showings below, as the
        // 12:00 PM time in row 3.
        bookNoon();
        View page = search(logIn(BUYER, BUYER_PW), "MLS100201").getView();
        assertEquals("4810 Maple Ave", text(page, R.id.textStreetAddress));
        assertEquals("MLS MLS100201", text(page, R.id.textMLSNumber));
        // Photo URLs are the test server's root, taken from the talneria.server system property,
        // followed by the images path.
        String root = System.getProperty("talneria.server");
        assertEquals(Arrays.asList(root + "images/201.png", root + "images/202.png"), photos(page));
        // The listing belongs to another agent: the buyer sees its counts and booked rows, gets no
        // contract link, and is offered scheduling.
        assertEquals("Total Number Of Future Showings: 3", text(page, R.id.textbookedCount));
        assertEquals("Ben Buyer", text(row(list(page, R.id.listviewBuyerBooked), 1), R.id.textBuyer));
        assertEquals("12:00 PM", text(row(list(page, R.id.listviewBuyerBooked), 3), R.id.textShowTime));
        assertEquals("Total Number Of Completed Showings: 2", text(page, R.id.textCompletedCount));
        assertEquals("Lovely kitchen, the yard is small.", text(row(list(page, R.id.listviewBuyerCompleted), 1), R.id.textcompleteDescription));
        assertEquals(View.GONE, page.findViewById(R.id.textPropertyContract).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.scheduleShow).getVisibility());
    }

    @Test
    public void listingPageFromAShowingAndItsHiddenParts() throws Exception {
        // Property 201 is set to Suspend on the server before login; the page opened from the
        // showing then shows the contract link and hides scheduling.
        server(ServiceUrls.LISTING_PROPERTY_STATUS_CHANGE_URL + "?property_id=201&status=Suspend");
        MainActivity main = logIn(BUYER, BUYER_PW);
        ListView upcoming = list(page(main, BuyerAgentFragment.class).getView(), R.id.listviewBuyerUpcomingshow);
        // The action on upcoming row 2 opens that showing's listing page in the frame container.
        click(row(upcoming, 2).findViewById(R.id.textActionArrove));
        View page = framed(main).getView();
        // LocalDate's toString gives the ISO year-month-day form, so the page must print the date
        // that way, followed by the time.
        assertEquals(LocalDate.now().plusDays(3) + " @ 11:00 AM", text(page, R.id.textTimeDate));
        assertEquals(View.VISIBLE, page.findViewById(R.id.textPropertyContract).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.scheduleShow).getVisibility());
        assertEquals(2, photos(page).size());

        // Searching MLS100202 gives a listing that has a suite unit and no booked-count line.
        page = search(main, "MLS100202").getView();
        assertEquals(View.GONE, page.findViewById(R.id.textbookedCount).getVisibility());
        assertEquals("Unit# 4B", text(page, R.id.textSuiteUnit));

        // A showing booked on the web for noon and confirmed: the server's 24-hour time reads 12:00 PM.
        LocalDate day = LocalDate.now().plusDays(7);
        // The calendar refuses Sundays, so a Sunday is moved to the following Monday.
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        // The booking date goes into the query as MM/dd/yyyy, and the space in the time is encoded
        // as %20.
        server(ServiceUrls.SCHEDULE_INSERTION + "?uid=102&sch_post_id=204&sch_time=12:00%20PM&sch_date=" + day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        // Approving show 1000 confirms the booking; the fresh login below loads both changes.
        server(ServiceUrls.DASHBOARD_APPROVE_SHOWINGS + "?show_id=1000");
        main = logIn(BUYER, BUYER_PW);
        // rowOn finds the showing by its day and address, not by its position in the list.
        click(rowOn(list(page(main, BuyerAgentFragment.class).getView(), R.id.listviewBuyerUpcomingshow), day).findViewById(R.id.textActionArrove));
        page = framed(main).getView();
        assertEquals(day + " @ 12:00 PM", text(page, R.id.textTimeDate));
        // The edit link opens a dialog whose time spinner must preselect the booked time in
        // 12-hour form.
        click(page.findViewById(R.id.textEditProperty));
        assertEquals("12:00 PM", ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.time_duration_spinner)).getSelectedItem());
    }

    @Test
    public void contactTheListingAgent() {
        MainActivity main = logIn(BUYER, BUYER_PW);
        View page = search(main, "MLS100204").getView();
        // The mail button starts a send intent addressed to the listing agent's e-mail; the phone
        // button starts a dial intent with a tel: URI.
        click(page.findViewById(R.id.btnContactAgentMail));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"seller@talneria.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(page.findViewById(R.id.btnContactAgentPhone));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0104", dial.getDataString());
    }

    @Test
    public void contactButtonsSayWhenTheAgentLeftNoEmailOrPhone() {
        MainActivity main = logIn(BUYER, BUYER_PW);
        // The property page is built by hand with an empty property_content, so the listing has
        // neither an e-mail nor a phone number.
        BuyerPropertyFragment property = new BuyerPropertyFragment();
        Bundle args = new Bundle();
        args.putString("From", "Dashboard");
        args.putString("ListData", "{\"status\":\"ok\",\"results\":[{\"property_id\":\"204\",\"property_content\":{}}]}");
        args.putString("isCompleted", "NotCompleted");
        property.setArguments(args);
        // Attaches the fragment through FragmentReplacing, then idles so that its view exists
        // before the clicks.
        FragmentReplacing.attachFragment(main.getSupportFragmentManager(), property);
        idle();
        click(property.getView().findViewById(R.id.btnContactAgentMail));
        assertEquals("Email not found please contact through phone", lastToast());
        click(property.getView().findViewById(R.id.btnContactAgentPhone));
        assertEquals("Phone Number not found please contact through mail", lastToast());
        // Neither button started an activity; each one only showed a toast.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scheduleAShowing() {
        MainActivity main = logIn(BUYER, BUYER_PW);
        click(search(main, "MLS100204").getView().findViewById(R.id.scheduleShow));
        View page = framed(main).getView();
        assertEquals("250 Elm St", text(page, R.id.textAddressName));
        // Two days ahead, moved off a Sunday, is a day the calendar accepts.
        LocalDate day = LocalDate.now().plusDays(2);
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        // day turns the calendar's months as needed and returns the cell, which is then clicked.
        click(day(page, day));
        Spinner times = page.findViewById(R.id.time_duration_spinner);
        // Position 0 is a placeholder, so real times start at position 1; picking position 2 books
        // the slot that the row below reads as 09:30 AM.
        assertEquals("Select Time", times.getAdapter().getItem(0));
        assertEquals("9:00 AM", times.getAdapter().getItem(1));
        select(times, 2);
        click(page.findViewById(R.id.button_schedule));
        assertEquals("Successfully Scheduled", lastToast());
        // After a successful booking, the main pager is shown again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.vpPager).getVisibility());

        // The buyer's row for the new booking offers Poke, while the seller, logging in against
        // the same data, sees Approve on that day's dashboard row.
        View mine = rowOn(list(page(main, BuyerAgentFragment.class).getView(), R.id.listviewBuyerUpcomingshow), day);
        assertEquals("Poke", text(mine, R.id.textActionArrove));
        assertEquals("09:30 AM", text(mine, R.id.textShowTime));
        View theirs = rowOn(list(page(logIn("seller@talneria.test", "seller123"), DashboardFragment.class).getView(),
                R.id.listViewUpcomingsView), day);
        assertEquals("Approve", text(theirs, R.id.textActionArrove));
    }

    @Test
    public void calendarRefusesPastSundayAndBlockedDaysAndAsksForATime() throws Exception {
        MainActivity main = logIn(BUYER, BUYER_PW);
        click(search(main, "MLS100204").getView().findViewById(R.id.scheduleShow));
        View page = framed(main).getView();
        click(page.findViewById(R.id.button_schedule));   // no day and no time chosen yet
        assertEquals("Please select time to schedule", lastToast());
        // The header text is saved so the test can prove that clicking refused days leaves it
        // unchanged.
        String shown = text(page, R.id.textDateAndTime);
        // sunday is the first Sunday after today; blocked lies 41 days out and is moved off
        // Sunday, so its refusal cannot come from the Sunday rule.
        LocalDate today = LocalDate.now(), sunday = today.plusDays(1), blocked = today.plusDays(41);
        while (sunday.getDayOfWeek() != DayOfWeek.SUNDAY) sunday = sunday.plusDays(1);
        if (blocked.getDayOfWeek() == DayOfWeek.SUNDAY) blocked = blocked.plusDays(1);
        for (LocalDate refused : new LocalDate[]{today.minusDays(1), sunday, blocked})
            click(day(page, refused));
        Spinner times = page.findViewById(R.id.time_duration_spinner);
        // The time spinner still has no adapter, so none of the three clicks selected a day.
        assertNull(times.getAdapter());
        assertEquals(shown, text(page, R.id.textDateAndTime));

        // The Monday after that Sunday is a free day.
        LocalDate free = sunday.plusDays(1);
        click(day(page, free));
        // The regex drops everything up to and including the first space, leaving the day of the
        // month, a comma and the year.
        assertEquals(free.getDayOfMonth() + ", " + free.getYear(), text(page, R.id.textDateAndTime).replaceAll("^\\S+ ", ""));
        // Position 0 is the Select Time placeholder, which still counts as no time chosen.
        select(times, 0);
        click(page.findViewById(R.id.button_schedule));
        assertEquals("Please select time to schedule", lastToast());

        // A time is chosen, then the next day's times can't be loaded: the time of the first day is not sent for it.
        select(times, 2);
        // serverDown runs the click while the server can't be reached, so loading the next day's
        // times fails.
        serverDown(() -> click(day(page, free.plusDays(1))));
        assertEquals("Please check your internet connection once", lastToast());
        // The spinner stays disabled after the failed load.
        assertFalse(times.isEnabled());
        click(page.findViewById(R.id.button_schedule));
        assertEquals("Please select time to schedule", lastToast());
    }

    @Test
    public void turningThePhoneWhileThePagesLoad() throws Exception {
        // Builds the main activity from the intent the login screen started, rather than using
        // logIn, so the controller is at hand for the rotation below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(submitLogin(BUYER, BUYER_PW)).getNextStartedActivity()).setup();
        idle();
        List<Runnable> fetches = new ArrayList<>();   // the pages' fetches, still on their way
        // AsyncTasks are collected in the list instead of run, so the refresh's fetches are still
        // pending when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        pullToRefresh(page(main.get(), BuyerAgentFragment.class).getView());
        // Adds the landscape qualifier and recreates the activity through configurationChange.
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange();
        // Restores inline execution, then runs the held fetches, which now finish after the
        // recreation.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Runnable fetch : new ArrayList<>(fetches)) fetch.run();
        idle();
        // The page is looked up on main.get(), which is the recreated activity, and it must show
        // the same counts as at login.
        View page = page(main.get(), BuyerAgentFragment.class).getView();
        assertEquals(5, list(page, R.id.listviewBuyerUpcomingshow).getAdapter().getCount());
        assertEquals(4, list(page, R.id.listviewBuyerCompleted).getAdapter().getCount());
    }

    @Test
    public void cancelSchedulingReturnsToTheListingPage() {
        MainActivity main = logIn(BUYER, BUYER_PW);
        click(search(main, "MLS100204").getView().findViewById(R.id.scheduleShow));
        // Cancel on the scheduling page returns to the listing page of the same property.
        click(framed(main).getView().findViewById(R.id.button_cancel));
        assertEquals("250 Elm St", text(framed(main).getView(), R.id.textStreetAddress));

        View dash = page(main, DashboardFragment.class).getView();
        ((EditText) dash.findViewById(R.id.editTextMls)).setText("MLS1002");
        // A partial MLS number lists several properties in a grid.
        click(dash.findViewById(R.id.searchBtn));
        AdapterView<?> grid = framed(main).getView().findViewById(R.id.propertiesGrid);
        // Grid item views are built fresh from the adapter; the schedule button of item 2 opens
        // scheduling for the property used above.
        click(grid.getAdapter().getView(2, null, grid).findViewById(R.id.schedulAppointMent));
        assertEquals("250 Elm St", text(framed(main).getView(), R.id.textAddressName));
        // Cancel from here also returns to that property's page, not to the grid.
        click(framed(main).getView().findViewById(R.id.button_cancel));
        assertEquals("250 Elm St", text(framed(main).getView(), R.id.textStreetAddress));
    }

    @Test
    public void calculatorTilesOpenTheirPages() {
        MainActivity main = logIn(BUYER, BUYER_PW);
        // The same calculator tiles are checked on the buyer page and on the listing agent's page.
        assertCalculators(main, page(main, BuyerAgentFragment.class).getView());
        main = logIn("listing@talneria.test", "listing123");
        assertCalculators(main, page(main, ListingAgentFragment.class).getView());
    }

    /**
     * Each tile starts an activity whose data is the matching ServiceUrls calculator URL;
     * getNextStartedActivity consumes each intent, so the two checks read in click order.
     */
    private static void assertCalculators(MainActivity main, View page) {
        click(page.findViewById(R.id.amortization_layout));
        assertEquals(ServiceUrls.AMORTIZATION_CALCULATOR, shadowOf(main).getNextStartedActivity().getDataString());
        click(page.findViewById(R.id.insurance_layout));
        assertEquals(ServiceUrls.TITLE_INSURANCE_CALCULATOR, shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Returns the first fragment of the given type among the activity's support fragments, or
     * fails the test.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The fragment currently in the frame container, or null if there is none.
     */
    private static Fragment framed(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Types the MLS number on the dashboard and searches; the cast fails if the frame holds a
     * different page.
     */
    private static BuyerPropertyFragment search(MainActivity main, String mls) {
        View dash = page(main, DashboardFragment.class).getView();
        ((EditText) dash.findViewById(R.id.editTextMls)).setText(mls);
        click(dash.findViewById(R.id.searchBtn));
        return (BuyerPropertyFragment) framed(main);
    }

    private static ListView list(View page, int id) {
        return page.findViewById(id);
    }

    /**
     * Builds a new row view with no recycled view, so separate calls never share views.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row of the showing of 250 Elm St on the day. */
    private static View rowOn(ListView list, LocalDate day) {
        // Starts at position 1, so position 0 is never matched.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Matches both the day in ROW_DAY form and the address, so another property's showing
            // on the same day is skipped.
            if (text(row, R.id.textshowDay).equals(day.format(ROW_DAY)) && text(row, R.id.textAddress).equals("250 Elm St")) return row;
        }
        throw new AssertionError("no showing on " + day);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> messages() {
        List<String> all = new ArrayList<>();
        // Collects the message text of every dialog shown so far, in the order they were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            all.add(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return all;
    }

    private static List<?> photos(View page) throws Exception {
        // Reads SubGaladapter's private images field by reflection from the gallery's adapter;
        // getDeclaredField throws if the field does not exist.
        Field images = SubGaladapter.class.getDeclaredField("images");
        images.setAccessible(true);
        return (List<?>) images.get(((Gallery) page.findViewById(R.id.textBuyerPropertyImage)).getAdapter());
    }

    /** Picks a spinner entry and lets the layout pass report it. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // A spinner reports its selection through a task posted to the main looper; advancing that
        // looper by 100 ms runs the task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The calendar's cell of the day, turning the months as a user would. */
    private static DayView day(View page, LocalDate date) {
        CustomCalendarView calendar = page.findViewById(R.id.calendar_view);
        Calendar shown = calendar.getCurrentCalendar();
        // Months from the shown month to the target. Calendar months count from 0 and LocalDate
        // months from 1, hence the -1. For example, with December (11) shown and a February target
        // in the next year: 12 + 2 - 1 - 11 = 2 clicks on next.
        int months = (date.getYear() - shown.get(Calendar.YEAR)) * 12 + date.getMonthValue() - 1 - shown.get(Calendar.MONTH);
        for (; months > 0; months--) click(page.findViewById(R.id.next));
        for (; months < 0; months++) click(page.findViewById(R.id.previous));
        // Children 1 to 6 are the week rows; child 0 is not searched.
        for (int w = 1; w <= 6; w++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(w);
            for (int d = 0; d < 7; d++) {
                DayView cell = (DayView) week.getChildAt(d);
                // Only visible cells count, and each cell's Date is converted in the system zone
                // before it is compared.
                if (cell.getVisibility() == View.VISIBLE
                        && cell.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(date)) return cell;
            }
        }
        throw new AssertionError("no cell for " + date);
    }
}
