/*
 * Drives the dashboard page through the real MainActivity under Robolectric. Each test logs in as
 * one of the seeded accounts, finds the live dashboard view and acts on it with clicks, typed text
 * and taps. It then checks list counts, row texts, view visibility, toasts, dialogs and the
 * fragment placed in the frame container. Some tests shape the stub server's state before logging
 * in, either by calling its routes or by emptying one of its static stores by reflection, so that
 * the page shows the effect. Row views are built afresh from each list's adapter, and the
 * dashboard view is looked up again after any reload.
 */
package com.talneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.fragments.BuyerPropertyFragment;
import com.talneria.fragments.DashboardFragment;
import com.talneria.fragments.PropertyFragment;
import com.talneria.fragments.ScheduleShowingFragment;
import com.talneria.model.PropertyDetailsModel;
import com.talneria.stub.StubServer;
import com.talneria.utils.ServiceUrls;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard (page 0): its lists, sort, to-do feedback, search and tool buttons. */
public class DashboardTest extends AppHarness {

    /**
     * Fixes the screen at 360 by 640 dp so that the row wrapping, and with it the list's height,
     * comes out the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as on a device, so that rows wrap
    public void upcomingShowings() throws Exception {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        ListView list = dashboard(main).findViewById(R.id.listViewUpcomingsView);
        assertEquals(7, list.getAdapter().getCount());
        // The list is as tall as its rows wrapped at the screen's width: the last one is laid out whole.
        View last = list.getChildAt(list.getChildCount() - 1);
        // A last visible position of 6 is the count of 7 minus one, so the list's height takes in
        // every entry instead of cutting off the wrapped rows.
        assertEquals(6, list.getLastVisiblePosition());
        // Being shown and ending at or above the list's bottom edge means the last child is drawn
        // whole, not clipped.
        assertTrue(last.findViewById(R.id.textAddress).isShown() && last.getBottom() <= list.getHeight());
        assertEquals("250 Elm St", text(last, R.id.textAddress));
        // Lisa sells 201/202 and buys on 204: the label follows her side and the status.
        assertEquals("View", text(row(list, 1), R.id.textActionArrove));     // buyer, confirmed
        assertEquals("Approve", text(row(list, 2), R.id.textActionArrove));  // seller, pending
        assertEquals("Poke", text(row(list, 4), R.id.textActionArrove));     // seller, rescheduled
        assertEquals("Declined", text(row(list, 5), R.id.textActionArrove));
        assertEquals("Poke", text(row(list, 6), R.id.textActionArrove));     // buyer, pending

        // Emptying the shows store and refreshing makes the page reload from nothing, which must
        // swap the list for its empty text.
        clearStore("shows");
        pullToRefresh(dashboard(main));
        assertEquals(View.VISIBLE, dashboard(main).findViewById(R.id.textViewNoUpcomingShow).getVisibility());
        assertEquals(View.GONE, dashboard(main).findViewById(R.id.listViewUpcomingsView).getVisibility());
    }

    @Test
    public void sortUpcomingShowings() {
        View page = dashboard(logIn("listing@talneria.test", "listing123"));
        click(page.findViewById(R.id.sortButton));
        // The sort choices live in the dialog that the sort button opens, so it is picked up as
        // the latest dialog.
        Dialog sort = ShadowDialog.getLatestDialog();
        ((Spinner) sort.findViewById(R.id.spinnerSortName)).setSelection(2);  // ADDRESS
        ((Spinner) sort.findViewById(R.id.spinnerButton)).setSelection(1);    // DESC
        click(sort.findViewById(R.id.dialog_ok));
        // Pressing OK both applies the sort and dismisses the dialog.
        assertFalse(sort.isShowing());
        ListView list = page.findViewById(R.id.listViewUpcomingsView);
        // The expected rows follow text order, descending by their first characters 7, 4 and 2,
        // not the numeric order of the house numbers.
        assertEquals("77 Lakeview Dr", text(row(list, 1), R.id.textAddress));
        assertEquals("4810 Maple Ave", text(row(list, 2), R.id.textAddress));
        assertEquals("250 Elm St", text(row(list, 6), R.id.textAddress));
    }

    @Test
    public void toDoListFeedback() throws Exception {
        MainActivity main = logIn("buyer@talneria.test", "buyer123");
        ListView todo = dashboard(main).findViewById(R.id.listviewBuyerTodo);
        // The buyer account's to-do list holds two adapter entries, and the entry at position 1
        // carries the feedback action.
        assertEquals(2, todo.getAdapter().getCount());
        TextView feedback = row(todo, 1).findViewById(R.id.textActionFeedBack);
        assertEquals("Feedback", feedback.getText().toString());
        click(feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting while the box is still empty is refused with a toast; the feedback text is
        // typed only after this check.
        click(dialog.findViewById(R.id.update_feedback));
        assertEquals("Please provide feedback", lastToast());
        ((EditText) dialog.findViewById(R.id.feedback_edit_text)).setText("Café-sized kitchen, bright rooms.");
        // A request that fails says so and keeps the dialog with the typed feedback.
        serverDown(() -> click(dialog.findViewById(R.id.update_feedback)));
        assertEquals("Error occurred", lastToast());
        assertTrue(dialog.isShowing());
        // The same click, now with the server up, sends the text typed before the failure, so that
        // text had to survive in the open dialog.
        click(dialog.findViewById(R.id.update_feedback));
        // The reload shows its own progress dialog after the server's message.
        boolean thanked = false;
        // Every shown dialog is scanned because later dialogs cover the alert; the |= keeps the
        // flag true once any alert matches, and String.valueOf turns a null message into the text
        // "null" instead of throwing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            thanked |= shown instanceof AlertDialog && "Thanks for your feedback".equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()));
        }
        assertTrue(thanked);
        // Reads account 102's completed showings straight from the server, with the id formatted
        // into the route, to confirm that the text was stored and not only shown.
        JSONArray completed = new JSONObject(server(String.format(ServiceUrls.BUYER_AGENT_COMPLETED_SHOWINGS, 102))).getJSONArray("completed_showings");
        assertEquals("Café-sized kitchen, bright rooms.", completed.getJSONObject(2).getString("feedback"));   // 306, the latest

        // The page reloads and the to-do list is now empty: its text shows.
        TextView empty = dashboard(main).findViewById(R.id.textViewNoActiveTodoList);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No Upcoming Showings Scheduled", empty.getText().toString());
    }

    @Test
    public void toDoListReadsNoonAsPm() throws Exception {
        // Ben's showing of 77 Lakeview Dr moved to noon and completed: it waits for his feedback.
        String day = LocalDate.now().plusDays(4).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // Reschedules the showing to noon four days from today, as the buyer's side would, before
        // anyone logs in; the + stands for the space in 12:00 PM, as in a URL query.
        server(ServiceUrls.DASHBOARD_BUYER_RESCHEDULE_SHOWINGS + "?show_id=303&sch_date=" + day + "&sch_time=12:00+PM");
        // Completing the showing puts it on the buyer's to-do list, where it waits for feedback.
        server(ServiceUrls.COMPLETED_SHOWING_URL + "?show_id=303");
        ListView todo = dashboard(logIn("buyer@talneria.test", "buyer123")).findViewById(R.id.listviewBuyerTodo);
        // Noon is the hour where converting a 24-hour time can flip PM to AM; the showing
        // rescheduled above is the row at position 2.
        assertEquals("12:00 PM", text(row(todo, 2), R.id.textShowTime));
    }

    @Test
    public void propertyOwnerShowings() {
        // An owner account gets the property list in place of the upcoming-showings list, which
        // the last check shows hidden.
        View page = dashboard(logIn("owner@talneria.test", "owner123"));
        ListView list = page.findViewById(R.id.propertyListview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("4810 Maple Ave", text(row(list, 1), R.id.textAddress));
        assertEquals("Ben Buyer", text(row(list, 1), R.id.textBuyerAgent));
        assertEquals("Pending", text(row(list, 1), R.id.textActionArrove));
        assertEquals(View.GONE, page.findViewById(R.id.listViewUpcomingsView).getVisibility());
    }

    @Test
    public void completedShowings() throws Exception {
        // bookNoon yields the id of a showing booked at noon, and completing it through the server
        // before login adds it to the completed list.
        server(ServiceUrls.COMPLETED_SHOWING_URL + "?show_id=" + bookNoon());
        MainActivity main = logIn("listing@talneria.test", "listing123");
        ListView done = dashboard(main).findViewById(R.id.listViewCompletedShow);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(6, done.getAdapter().getCount());
        assertEquals("12:00 PM", text(row(done, 5), R.id.textShowTime));   // the server's "12:00:00"
        // rowShowing finds the first row whose action is visible, so the test does not hard-code
        // that showing's position; clicking the freshly built row's view still runs its listener.
        click(rowShowing(done, R.id.textActionEdit).findViewById(R.id.textActionEdit));   // she sold 306, no feedback yet
        assertEquals("Feedback reminder sent to Ben Buyer.", lastToast());
        click(rowShowing(done, R.id.feedBackLayout).findViewById(R.id.feedbackText));   // she bought 310, owes feedback
        Dialog editor = ShadowDialog.getLatestDialog();
        // Empty feedback is refused first, the same as on the to-do list.
        click(editor.findViewById(R.id.update_feedback));
        assertEquals("Please provide feedback", lastToast());
        ((TextView) editor.findViewById(R.id.feedback_edit_text)).setText("Bright rooms, café nearby.");
        click(editor.findViewById(R.id.update_feedback));
        assertEquals("Thanks for your feedback", lastToast());
        // The stored record for account 101 must contain the exact JSON pair, accented letter
        // included, so the text reached the server unchanged.
        assertTrue(server(String.format(ServiceUrls.BUYER_AGENT_COMPLETED_SHOWINGS, 101)).contains("\"feedback\":\"Bright rooms, café nearby.\""));
        // The page reloads after the feedback is sent, so the list is fetched again instead of
        // reading the old adapter.
        done = dashboard(main).findViewById(R.id.listViewCompletedShow);
        // No row shows the feedback layout any more, so the owed feedback is cleared; rowShowing
        // returns null when no row matches.
        assertNull(rowShowing(done, R.id.feedBackLayout));
        View first = row(done, 1);
        assertEquals("4810 Maple Ave", text(first, R.id.textAddress));
        click(first.findViewById(R.id.textActionArrove));   // "View" opens her property
        Fragment page = frame(main);
        assertTrue(page instanceof PropertyFragment);
        // The opened page learns which property to show from its PropertyID argument, which is a
        // string.
        assertEquals("201", page.getArguments().getString("PropertyID"));
    }

    @Test
    public void localAreaNews() {
        // The news list is read from position 0, unlike the showing lists, whose checks start at
        // position 1.
        ListView news = dashboard(logIn("listing@talneria.test", "listing123")).findViewById(R.id.listViewLocalArea);
        assertEquals(3, news.getAdapter().getCount());
        View first = row(news, 0);
        assertEquals("New park opens downtown", text(first, R.id.text_localNewsTitle));
        // Tapping the article link opens a dialog that repeats the title.
        click(first.findViewById(R.id.text_localNewsArticle));
        Dialog article = ShadowDialog.getLatestDialog();
        assertTrue(article.isShowing());
        assertEquals("New park opens downtown", ((TextView) article.findViewById(R.id.newsTitle)).getText().toString());
    }

    @Test
    public void searchByMlsOrAddress() {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        View page = dashboard(main);
        // The page that opens follows the match: the exact number of one of the agent's own
        // listings gives the property page, the other agent's address gives the buyer-side page,
        // and a partial number with several matches gives the schedule screen's grid.
        search(page, "MLS100201", "");
        assertTrue(frame(main) instanceof PropertyFragment);
        search(page, "", "250 Elm");
        assertTrue(frame(main) instanceof BuyerPropertyFragment);
        search(page, "MLS1002", "");
        assertTrue(frame(main) instanceof ScheduleShowingFragment);
        GridView grid = frame(main).getView().findViewById(R.id.propertiesGrid);
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 0);   // her own 4810 Maple Ave
        assertTrue(frame(main) instanceof PropertyFragment);
    }

    @Test
    public void searchFromTheScheduleScreen() {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        // The back arrow leads to a page that holds the schedule button, and that button puts the
        // schedule screen in the frame container.
        click(main.findViewById(R.id.backArrow));
        click(frame(main).getView().findViewById(R.id.scheduleBtn));
        View schedule = frame(main).getView();
        ((EditText) schedule.findViewById(R.id.editTextMls)).setText("MLS1002");
        click(schedule.findViewById(R.id.searchBtn));
        GridView grid = schedule.findViewById(R.id.propertiesGrid);
        assertEquals(3, grid.getAdapter().getCount());
        // Schedule is offered only on the other agent's published listing (250 Elm St).
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.schedulAppointMent).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.schedulAppointMent).getVisibility());
        tap(grid, 2);
        assertTrue(frame(main) instanceof BuyerPropertyFragment);

        // An empty search leaves the grid as it was; her own 77 Lakeview Dr opens with its own listing.
        click(main.findViewById(R.id.backArrow));
        click(frame(main).getView().findViewById(R.id.scheduleBtn));
        schedule = frame(main).getView();
        ((EditText) schedule.findViewById(R.id.editTextMls)).setText("MLS1002");
        click(schedule.findViewById(R.id.searchBtn));
        // The first click searches; the toast shows that the second click finds the field empty,
        // and the grid from the first search stays in place for the tap below.
        click(schedule.findViewById(R.id.searchBtn));
        assertEquals("Please enter a search query either mls or address", lastToast());
        tap((GridView) schedule.findViewById(R.id.propertiesGrid), 1);
        assertTrue(frame(main) instanceof PropertyFragment);
        // The listing travels as a serialized PropertyDetailsModel under CreateListData, and its
        // id tells which of the grid's listings was opened.
        assertEquals("202", ((PropertyDetailsModel) frame(main).getArguments().getSerializable("CreateListData")).getProperty_id());
    }

    @Test
    public void listingAndBuyerToolsAndCalculators() {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        ViewPager pager = main.findViewById(R.id.vpPager);
        // The listing-tools and buyer-tools buttons move the pager to pages 1 and 2, and the
        // dashboard is looked up afresh before each click.
        click(dashboard(main).findViewById(R.id.button_listingTools));
        assertEquals(1, pager.getCurrentItem());
        click(dashboard(main).findViewById(R.id.button_buyyerTools));
        assertEquals(2, pager.getCurrentItem());
        // Each calculator starts an activity whose data is that calculator's URL;
        // getNextStartedActivity takes the intent off Robolectric's queue, so each check sees its
        // own launch.
        click(dashboard(main).findViewById(R.id.amortization_layout));
        assertEquals(ServiceUrls.AMORTIZATION_CALCULATOR, shadowOf(main).getNextStartedActivity().getDataString());
        click(dashboard(main).findViewById(R.id.insurance_layout));
        assertEquals(ServiceUrls.TITLE_INSURANCE_CALCULATOR, shadowOf(main).getNextStartedActivity().getDataString());

        // A buyer account, logged in afresh, is offered an upgrade instead of the listing tools:
        // the positive button opens the membership URL and the pager stays on page 0.
        main = logIn("buyer@talneria.test", "buyer123");
        click(dashboard(main).findViewById(R.id.button_listingTools));
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        click(upgrade.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(ServiceUrls.BUYER_ZEEDLE_MEMBER_SHIP, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vpPager)).getCurrentItem());
    }

    @Test
    public void searchChecksAndServerError() {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        View page = dashboard(main);
        // Both fields empty is refused with a toast; a query that matches nothing also toasts and
        // puts nothing in the frame container, so frame returns null.
        search(page, "", "");
        assertEquals("Please enter a search query either mls or address", lastToast());
        search(page, "MLS999", "Nowhere Rd");
        assertEquals("No property found", lastToast());
        assertNull(frame(main));
    }

    @Test
    public void emptyListsShowTheirTexts() throws Exception {
        // Clearing the seeded shows and news before login leaves every list on the page empty, so
        // each list hides behind its text, and the owner's property list is emptied along with the
        // shows.
        clearStore("shows");
        clearStore("news");
        View page = dashboard(logIn("listing@talneria.test", "listing123"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewNoCompleteShow).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listViewCompletedShow).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewNoLocalArea).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listViewLocalArea).getVisibility());
        page = dashboard(logIn("owner@talneria.test", "owner123"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewNoPropertyText).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.propertyListview).getVisibility());
    }

    /** The view of the live DashboardFragment in the pager. */
    private static View dashboard(MainActivity main) {
        // Takes the first DashboardFragment that is both added and has a view, so a fragment the
        // manager still holds but that is detached or viewless is passed over.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashboardFragment && f.isAdded() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no dashboard");
    }

    private static Fragment frame(MainActivity main) {
        // findFragmentById returns null when nothing has been placed in the container, which
        // searchChecksAndServerError relies on.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** The first data row in which the view with that id shows, or null. */
    private static View rowShowing(ListView list, int id) {
        // Starts at position 1, so position 0 is never checked; a match builds the row once to
        // test it and again to return it, both as fresh adapter views.
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            if (row(list, i).findViewById(id).getVisibility() == View.VISIBLE) return row(list, i);
        return null;
    }

    /** Row view as the list's adapter builds it. */
    private static View row(ListView list, int position) {
        // A null recycled view makes the adapter inflate a new row filled from its current data,
        // not a child the list has laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        // The view with that id must be a TextView; if the id is absent, findViewById gives null
        // and getText throws NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Both fields are set on every call, with an empty string clearing the one not used, so a
     * previous query never carries into the next search.
     */
    private static void search(View page, String mls, String address) {
        ((EditText) page.findViewById(R.id.editTextMls)).setText(mls);
        ((EditText) page.findViewById(R.id.editTextAddress)).setText(address);
        click(page.findViewById(R.id.searchBtn));
    }

    private static void tap(AdapterView<?> grid, int position) {
        // The row view is built fresh and the position doubles as the id; idle lets the click's
        // work finish so that callers see the screen it leads to.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** Empties one of the stub's seeded collections (it is seeded anew before each test). */
    private static void clearStore(String name) throws Exception {
        // The store is looked up by field name, so "shows" and "news" must match StubServer's
        // fields, and get(null) works only because the field is static.
        Field field = StubServer.class.getDeclaredField(name);
        field.setAccessible(true);
        Object store = field.get(null);
        // Handles a Map or a Collection; a field of any other type fails the cast with
        // ClassCastException.
        if (store instanceof Map) {
            ((Map<?, ?>) store).clear();
        } else {
            ((Collection<?>) store).clear();
        }
    }
}
