/*
 * Exercises the listing agent's page in the pager and the property page opened from it, through
 * the real MainActivity. Tests log in, and some first shape the data by posting straight to the
 * stub backend's routes over HTTP, as another party would. They then check row counts, texts,
 * toasts, alerts, the mail the stub records and the intents the activity starts. The property page
 * is reached by tapping a listing row and taking the fragment placed in the frame container.
 */
package com.talneria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.fragments.ListingAgentFragment;
import com.talneria.fragments.PropertyFragment;
import com.talneria.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Scanner;

/** The listing agent's page 1 and property page: listings, status, messages, report, completed showings. */
public class ListingAgentTest extends AppHarness {

    @Test
    public void activeListings() throws Exception {
        // Creates three listings for author 101, then two showings of property 201 by user 102 ten
        // days from today, all before the agent logs in.
        for (int i = 1; i <= 3; i++)
            stub("listingproperties/create_property?post_author=101&post_title=MLS90000" + i + "&address=" + i + "+Oak+St");
        String day = LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // The + in each time stands for its space, as in a URL query.
        for (String time : new String[]{"10:00+AM", "11:00+AM"})
            stub("listingproperties/schedule_showings_insertion?uid=102&sch_post_id=201&sch_date=" + day + "&sch_time=" + time);
        MainActivity main = logIn("listing@talneria.test", "listing123");
        View page = listingPage(main).getView();
        // Both lists start at 6 entries, each link switches its list to 7, and clicking the
        // listings link again returns it to 6, so each link toggles its list between two lengths.
        assertEquals(6, rows(page, R.id.list_activelisting));
        assertEquals(6, rows(page, R.id.listViewUpcomingListing));
        click(page.findViewById(R.id.textViewListings));
        click(page.findViewById(R.id.textViewShowings));
        assertEquals(7, rows(page, R.id.list_activelisting));
        assertEquals(7, rows(page, R.id.listViewUpcomingListing));
        click(page.findViewById(R.id.textViewListings));
        assertEquals(6, rows(page, R.id.list_activelisting));

        // Cancelling two listings takes the full count of 7 down to the 5 expected after the
        // refresh.
        stub("listingproperties/property_status_selector?property_id=201&status=Cancel");
        stub("listingproperties/property_status_selector?property_id=202&status=Cancel");
        pullToRefresh(page);
        // The listing page is looked up again after the refresh instead of reusing the old view.
        page = listingPage(main).getView();
        assertEquals(5, rows(page, R.id.list_activelisting));
        assertEquals(View.GONE, page.findViewById(R.id.textViewListings).getVisibility());
    }

    @Test
    public void listingPageWithNothingShowsTheEmptyTexts() throws Exception {
        // Cancels listing 204 and completes showings 308 and 309 for the seller account, so its
        // page has no active listing or upcoming showing and shows both empty texts.
        stub("listingproperties/property_status_selector?property_id=204&status=Cancel");
        stub("listingproperties/completed_showing?show_id=308");
        stub("listingproperties/completed_showing?show_id=309");
        View page = listingPage(logIn("seller@talneria.test", "seller123")).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewNoActivelistText).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewNoUpcomingshow).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.list_activelisting).getVisibility());
    }

    @Test
    public void openAListing() {
        // Opening row 1 gives the property page for MLS100201, with its gallery, showing lists and
        // counts filled from the server.
        View property = openListing(logIn("listing@talneria.test", "listing123"), 1);
        assertEquals("4810 Maple Ave", text(property, R.id.textPropertyAddress));
        assertEquals("MLS100201", text(property, R.id.textmlsNumber));
        assertEquals(2, ((Gallery) property.findViewById(R.id.textBuyerPropertyImage)).getAdapter().getCount());
        assertEquals(2, rows(property, R.id.listviewSchedule));
        assertEquals("Total Number Of Upcoming Showings: 3", text(property, R.id.textShowingCount));
        assertEquals("Total Number Of Completed Showings: 2", text(property, R.id.textCmptdCount));
        assertEquals(3, rows(property, R.id.listviewNotification));
    }

    @Test
    public void refreshingThePropertyPageListsEachEntryOnce() throws Exception {
        View property = openListing(logIn("listing@talneria.test", "listing123"), 1);
        // A refresh must replace the entries rather than append to them, so the counts stay at 2
        // and 3, the same as on first load.
        pullToRefresh(property);
        assertEquals(2, rows(property, R.id.listviewSchedule));
        assertEquals(3, rows(property, R.id.listviewNotification));
    }

    @Test
    public void changeTheListingStatus() throws Exception {
        View property = openListing(logIn("listing@talneria.test", "listing123"), 1);
        Spinner status = property.findViewById(R.id.statusSpinner);
        // Spinner position 2 asks to cancel the listing, and a confirm alert comes up first.
        choose(status, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, you would like to change your property status to Cancel", shadowOf(confirm).getMessage());
        // Declining puts the spinner back on position 0, and the status read directly from the
        // stub stays publish.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(0, status.getSelectedItemPosition());
        assertTrue(stub("listingproperties/get_property?id=201").contains("\"property_status\":\"publish\""));

        // Position 1 confirmed with the positive button goes through: the toast and the stored
        // status both become suspend.
        choose(status, 1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Listing status changed to Suspend", lastToast());
        assertTrue(stub("listingproperties/get_property?id=201").contains("\"property_status\":\"suspend\""));
    }

    @Test
    public void messageTheAgents() {
        View property = openListing(logIn("listing@talneria.test", "listing123"), 1);
        // A lone space counts as no message, so the toast appears and the dialog stays open for
        // another try.
        Dialog dialog = message(property, R.id.textUpcomingNotifyAgents, " ");
        assertEquals("Please enter notification message", lastToast());
        assertTrue(dialog.isShowing());
        message(property, R.id.textUpcomingNotifyAgents, "Open house moved to noon, café after");
        // The stub records the last mail as recipient, subject and body joined by bars, and the
        // subject names the upcoming showing's property and MLS number.
        assertEquals("Notification sent to 1 agent(s)", lastToast());
        assertEquals("MAIL to buyer@talneria.test | Upcoming showing of 4810 Maple Ave (MLS100201) | Open house moved to noon, café after",
                StubServer.lastMail);
        // The completed-showings link sends the mail with a different subject.
        message(property, R.id.textNotifycompleted, "Thanks for the feedback");
        assertTrue(StubServer.lastMail.contains("| Completed showing of 4810 Maple Ave"));
    }

    @Test
    public void emailTheShowingReport() throws Exception {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        // With showings present, the report goes out as a PDF attachment inside a chooser, and the
        // inner send intent sits in EXTRA_INTENT.
        click(openListing(main, 1).findViewById(R.id.textEmailReport));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", email.getType());
        File report = new File(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // ISO-8859-1 maps every byte to one character, so the binary PDF decodes without error and
        // its plain text can be searched.
        assertTrue(new String(Files.readAllBytes(report.toPath()), "ISO-8859-1").contains("Showing report: 4810 Maple Ave"));
    }

    @Test
    public void aListingWithoutShowingsSharesTheReportAsText() {
        MainActivity main = logIn("listing@talneria.test", "listing123");
        // The listing in row 3 has no showings, so its report is shared as plain text through a
        // direct send with no chooser.
        click(openListing(main, 3).findViewById(R.id.textEmailReport));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void completedShowings() throws Exception {
        // Completes showing 302 and a showing booked at noon, so the property page's completed
        // list holds both.
        stub("listingproperties/completed_showing?show_id=302");
        stub("listingproperties/completed_showing?show_id=" + bookNoon());
        MainActivity main = logIn("listing@talneria.test", "listing123");
        ListView completed = openListing(main, 1).findViewById(R.id.listviewPopertyCompletedShow);
        assertEquals("Hidden", text(row(completed, 1), R.id.textShowHide));
        assertEquals("Shown", text(row(completed, 2), R.id.textShowHide));
        assertEquals("12:00 PM", text(row(completed, 4), R.id.textShowTime));   // the server's "12:00:00"

        // The edit dialog's show toggle and its submit button flip row 1 from Hidden to Shown; the
        // row is rebuilt from the adapter, so it reflects the updated data.
        click(row(completed, 1).findViewById(R.id.textActionEdit));
        Dialog edit = ShadowDialog.getLatestDialog();
        click(edit.findViewById(R.id.feedbackShow));
        click(edit.findViewById(R.id.buttonSubmit));
        assertEquals("Feedback status updated", lastAlert());
        assertEquals("Shown", text(row(completed, 1), R.id.textShowHide));

        click(row(completed, 3).findViewById(R.id.textActionArrove));
        // The reminder both raises an alert and mails the buyer, which the stub's last mail
        // confirms.
        assertEquals("Feedback reminder sent to Ben Buyer.", lastAlert());
        assertTrue(StubServer.lastMail.startsWith("MAIL to buyer@talneria.test | Please leave feedback"));

        // The email action starts an intent addressed to the buyer, with EXTRA_EMAIL holding a
        // one-element array.
        click(row(completed, 3).findViewById(R.id.textActionEmail));
        Intent email = shadowOf(main).getNextStartedActivity();
        assertArrayEquals(new String[]{"buyer@talneria.test"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static ListingAgentFragment listingPage(MainActivity main) {
        // Returns the first added ListingAgentFragment; unlike the dashboard lookup, it does not
        // check that the fragment has a view.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ListingAgentFragment && f.isAdded()) return (ListingAgentFragment) f;
        throw new AssertionError("no listing page");
    }

    /** Taps the listing in the given row of page 1 and returns the property page it opens. */
    private static View openListing(MainActivity main, int row) {
        ListView listings = listingPage(main).getView().findViewById(R.id.list_activelisting);
        // Taps the row the adapter builds fresh, passing id 0, then idles so that the property
        // page is in place before the type check.
        listings.performItemClick(listings.getAdapter().getView(row, null, listings), row, 0);
        idle();
        Fragment open = main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertTrue(open instanceof PropertyFragment);
        return open.getView();
    }

    private static Dialog message(View property, int link, String text) {
        // Opens the message dialog through the given link, types the text and sends it; the dialog
        // is returned so the caller can see whether it stayed open.
        click(property.findViewById(link));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextMessage)).setText(text);
        click(dialog.findViewById(R.id.sendMessage));
        return dialog;
    }

    /** The message of the last alert shown, passing over the progress dialogs shown after it. */
    private static String lastAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // ProgressDialog extends AlertDialog, so the second check is what passes over it; the
        // backward scan has no lower bound of its own, so an alert must have been shown.
        for (int i = shown.size() - 1; ; i--)
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
                return shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(View root, int id) {
        // Counts the adapter's entries, not the children laid out on screen.
        return ((ListView) root.findViewById(id)).getAdapter().getCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Calls the stub backend directly, as another user or the server would; returns its reply. */
    private static String stub(String route) throws Exception {
        // The base URL comes from the talneria.server system property and must end with a slash,
        // since api/ is appended directly; the request is a POST with no body, carrying its data
        // in the route's query.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("talneria.server") + "api/" + route).openConnection();
        c.setRequestMethod("POST");
        // The delimiter \A matches only at the start of input, so next() returns the whole reply;
        // an empty reply makes next() throw NoSuchElementException, and an HTTP error status makes
        // getInputStream throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
