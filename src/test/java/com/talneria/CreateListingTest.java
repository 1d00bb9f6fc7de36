/*
 * Drives the listing form in CreateListingToolsFragment through Robolectric, as a listing agent or
 * a seller. Tests fill fields, spinners, date ranges, photos and clients, submit, then check
 * toasts and alert dialogs. What was saved is checked by reading the test server's JSON API
 * directly through stub and stubProperty. The main field is set by logIn or openNewListing and
 * must be set before any instance helper runs, because frame, v, text, type and pick all resolve
 * views inside the fragment in the frame container. Validation is exercised in the order the form
 * checks its fields, with one toast per submit.
 */
package com.talneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.fragments.CreateListingToolsFragment;
import com.talneria.fragments.ListingAgentFragment;
import com.talneria.fragments.PropertyFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Scanner;

/** Listing a new property, editing a listing and the clients to notify (CreateListingToolsFragment). */
public class CreateListingTest extends AppHarness {

    /**
     * Full-year date format used for availability ranges, both on screen and in the saved
     * schedule.
     */
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * Activity of the current test, reassigned on each login; the instance helpers read it.
     */
    MainActivity main;

    @Test
    public void listANewProperty() throws Exception {
        // Grants storage and camera permissions and opens a blank listing form.
        openNewListing("listing@talneria.test", "listing123");
        type(R.id.editTextMls, "MLS700100");
        // Autofill looks up the MLS number and fills in the street field.
        click(v(R.id.autofillAdderessBtn));
        assertEquals("12 Birch Ln", text(R.id.editTextStreet));
        pick(R.id.appointmentSpinner, 2);   // Go and Show
        pick(R.id.entryTypeSpinner, 1);     // none
        pick(R.id.startTextSpinner, 3);     // 24 hours notice
        pick(R.id.endTextSpinner, 2);       // 30 minutes
        click(v(R.id.checkboxAgentText));
        click(v(R.id.checkboxAlarm));
        type(R.id.editTextAlarmCode, "4321");
        LocalDate day = LocalDate.now().plusDays(1);
        // Adds one availability range, from tomorrow to a week after.
        range(day, day.plusDays(7));
        // Saves one image into the media store so the gallery picker has an item to pick.
        photosOnDevice("garden.jpg");
        click(v(R.id.attachphotoBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryButton));
        // Root of the picker dialog's content: child 1 is the image grid, and child 2 is the
        // button bar whose child 1 is OK.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) picker.getChildAt(1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(((ViewGroup) picker.getChildAt(2)).getChildAt(1));   // OK
        assertEquals(3, ((RecyclerView) v(R.id.recycler_view)).getAdapter().getItemCount());
        // With an empty mobile number the client is notified by e-mail only, as the saved options
        // below show (email on, sms off).
        addClient("Nina New", "nina@talneria.test", "");
        type(R.id.editTextAdditionalShowings, "Key at the café next door");
        click(v(R.id.createListingBtn));

        // Creating the listing shows a Congratulations! alert and adds the listing to the active
        // list, which now has five rows.
        assertEquals("Your listing is active", shadowOf(alert("Congratulations!")).getMessage().toString());
        ListView list = (ListView) listingPage().findViewById(R.id.list_activelisting);
        assertEquals(5, list.getAdapter().getCount());
        // Reads the new listing back from the server by its MLS number to check each saved field.
        JSONObject made = stubProperty("MLS700100");
        JSONObject c = made.getJSONObject("property_content");
        assertEquals("12 Birch Ln", c.getString("address"));
        assertEquals("4321", c.getString("alarm_code"));
        assertEquals("Key at the café next door", c.getString("additional_showing_instructions"));
        // Spinner choices are saved as numbers: position 3 of the notice spinner becomes 24, and
        // position 2 of the duration spinner becomes 30.
        assertEquals("24", c.getString("hours_notice"));
        assertEquals("30", c.getString("appt_duration"));
        assertEquals(3, c.getJSONArray("gallery_image_urls").length());
        // The start of the range is saved in MM/dd/yyyy form.
        assertEquals(day.format(MDY), made.getJSONArray("Schedule_details").getJSONObject(0).getString("schedule_from"));
        // Client notification options are stored per property; index 1 is the client just added.
        JSONObject nina = stub("listingproperties/notification_options_list/?property_id=" + made.getString("property_id"))
                .getJSONArray("output").getJSONObject(1);
        assertEquals("on", nina.getString("notification_email"));
        assertEquals("off", nina.getString("notification_sms"));
    }

    @Test
    public void listingLimitOffersTheUpgrade() throws Exception {
        // Seven create_property requests go straight to the server API for agent 101 before login,
        // which puts the agent over the listing limit.
        for (int i = 0; i < 7; i++) stub("listingproperties/create_property/?post_author=101&post_title=MLS80000" + i + "&address=" + i + "+Oak+St");
        main = logIn("listing@talneria.test", "listing123");
        click(listingPage().findViewById(R.id.button_listingTools));
        AlertDialog limit = alert("Homestead");
        assertEquals("You have exceeded your limit. \nClick ok to upgrade your membership", shadowOf(limit).getMessage().toString());
        // The form is not opened while the limit alert is showing.
        assertNull(frame());
        // OK on the alert opens the registration page in a browser.
        click(limit.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/registration/"));
    }

    @Test
    public void submitChecksEveryFieldInTurn() {
        openNewListing("listing@talneria.test", "listing123");
        // Each expect clicks Create and reads the toast, so every step below fills in just enough
        // to reach the next check.
        expect("Please enter MLS number");
        type(R.id.editTextMls, "MLS900100");
        expect("Please enter address");
        type(R.id.editTextStreet, "9 Elm Row");
        expect("Please enter zipcode ");
        type(R.id.editTextZip, "75001");
        expect("Please select type of notification options");
        click(v(R.id.checkboxAgentMail));
        expect("Please  select atleast one appointment type");
        pick(R.id.appointmentSpinner, 1);   // Appointment
        expect("Please select atleast one entry type");
        pick(R.id.entryTypeSpinner, 2);     // Lockbox
        // Connectivity is checked between the entry-type check and the approve-showings check; the
        // active network is removed for one submit and then restored.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        expect("Please check your internet connection once");
        shadowOf(cm).setActiveNetworkInfo(online);
        expect("Please select atleast one approveshowings");
        // Choosing the property owner to approve showings makes the owner's name, e-mail and phone
        // required, in that order.
        click(v(R.id.checkboxProperyOwner));
        expect("Please enter valid property owner Name");
        type(R.id.propertyNameText, "Olive Owner");
        expect("Please enter valid property owner mail");
        type(R.id.propertyEmailText, "owner@talneria.test");
        expect("Please enter valid property owner number");
        type(R.id.propertyNumberText, "555-0103");
        expect("Please enter designate box location");
        type(R.id.editTextDesignate, "side door");
        expect("Please Select Hours Notice and Apt Duration");
        // Position 5 (Other) asks for a typed notice, and after that the duration is still
        // required.
        pick(R.id.startTextSpinner, 5);     // Other
        expect("Please enter required notice");
        type(R.id.editTextOverlapping, "3 days");
        expect("Please Select Apt Duration");
        pick(R.id.endTextSpinner, 1);
        click(v(R.id.createListingBtn));
        // With every field filled in, the listing is created.
        alert("Congratulations!");
    }

    @Test
    public void availabilityRangesAreCheckedAddedEditedAndDeleted() {
        openNewListing("listing@talneria.test", "listing123");
        LocalDate day = LocalDate.now().plusDays(2);
        // Done with no dates chosen asks for the start date first.
        click(v(R.id.doneButton));
        assertEquals("Please select start date", lastToast());
        // An end date picked before any start date is refused with the same toast.
        date(v(R.id.endDateSpinner), day);
        assertEquals("Please select start date", lastToast());
        date(v(R.id.startDateSpinner), day.plusDays(3));
        click(v(R.id.doneButton));
        assertEquals("Please select end date", lastToast());
        date(v(R.id.endDateSpinner), day);
        // An end date before the start is refused, and the end field is reset to Select Date.
        assertEquals("Please select end date greater than start date", lastToast());
        assertEquals("Select Date", text(R.id.endDateSpinner));
        // An end date equal to the start date is accepted.
        date(v(R.id.endDateSpinner), day.plusDays(3));
        click(v(R.id.doneButton));
        // These spinner choices must survive adding another range.
        pick(R.id.startTextSpinner, 3);
        pick(R.id.endTextSpinner, 2);
        range(day.plusDays(5), day.plusDays(9));
        assertEquals(3, ((Spinner) v(R.id.startTextSpinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) v(R.id.endTextSpinner)).getSelectedItemPosition());
        ListView ranges = (ListView) v(R.id.create_tools_ListView);
        // Three rows after adding two ranges; row 1 holds the first range, whose start reads back
        // as day + 3.
        assertEquals(3, ranges.getAdapter().getCount());
        click(row(ranges, 1).findViewById(R.id.textActionEdit));
        Dialog edit = ShadowDialog.getLatestDialog();
        // Editing row 1 to end on day + 4 is saved and shown in MDY form.
        date(edit.findViewById(R.id.endDateSpinner), day.plusDays(4));
        click(edit.findViewById(R.id.doneButton));
        assertEquals(day.plusDays(4).format(MDY), ((TextView) row(ranges, 1).findViewById(R.id.endDate)).getText().toString());
        click(row(ranges, 1).findViewById(R.id.textActionEdit));
        Dialog late = ShadowDialog.getLatestDialog();
        // A start of day + 5 falls after the end of day + 4, so it is refused and the start stays
        // day + 3.
        date(late.findViewById(R.id.startDateSpinner), day.plusDays(5));
        assertEquals("Please select start date less than end date", lastToast());
        click(late.findViewById(R.id.doneButton));
        assertEquals(day.plusDays(3).format(MDY), ((TextView) row(ranges, 1).findViewById(R.id.startDate)).getText().toString());
        // Deleting row 2 leaves two rows.
        click(row(ranges, 2).findViewById(R.id.textActionDelete));
        assertEquals(2, ranges.getAdapter().getCount());
    }

    @Test
    public void mlsAutofillChecksTheNumber() {
        openNewListing("listing@talneria.test", "listing123");
        click(v(R.id.autofillAdderessBtn));
        assertEquals("Please enter MLS number", lastToast());
        // A number this short is rejected as invalid before any lookup.
        type(R.id.editTextMls, "MLS1");
        click(v(R.id.autofillAdderessBtn));
        assertEquals("Please enter valid MLS number", lastToast());
        type(R.id.editTextMls, "MLS999999");
        click(v(R.id.autofillAdderessBtn));
        // A well-formed number that the server doesn't know leaves the street field empty.
        assertEquals("MLS not found", lastToast());
        assertEquals("", text(R.id.editTextStreet));
    }

    @Test
    public void cameraPhotoJoinsTheListingPhotos() throws Exception {
        openNewListing("listing@talneria.test", "listing123");
        // The camera's photo is saved into the media store under the next id; the JVM here can't
        // close a real media file descriptor, so that one stream is kept in memory.
        Uri last = photosOnDevice("old.jpg");
        // The next media id is the last one plus 1; for example, a URI ending in id 7 becomes one
        // ending in 8.
        Uri next = Uri.parse(last.toString().replaceAll("\\d+$", "" + (ContentUris.parseId(last) + 1)));
        shadowOf(main.getContentResolver()).registerOutputStream(next, new ByteArrayOutputStream());
        click(v(R.id.attachphotoBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton));
        // The camera button starts an image-capture activity for a result.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Returns a 4x4 bitmap in the data extra, as a camera result, then idles so the form adds
        // the photo.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        idle();
        assertEquals(1, ((RecyclerView) v(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void editAListing() throws Exception {
        main = logIn("listing@talneria.test", "listing123");
        ListView list = (ListView) listingPage().findViewById(R.id.list_activelisting);
        // The action link on row 1 opens the form filled from that listing, with the MLS field
        // locked.
        click(row(list, 1).findViewById(R.id.textListingAction));
        assertEquals("MLS100201", text(R.id.editTextMls));
        assertFalse(v(R.id.editTextMls).isEnabled());
        assertEquals("4810 Maple Ave", text(R.id.editTextStreet));
        assertEquals("Olive Owner", text(R.id.propertyNameText));
        assertEquals("front door", text(R.id.editTextDesignate));
        // Position 3 of the notice spinner is restored from the stored listing.
        assertEquals(3, ((Spinner) v(R.id.startTextSpinner)).getSelectedItemPosition());
        RecyclerView photos = (RecyclerView) v(R.id.recycler_view);
        assertEquals(2, photos.getAdapter().getItemCount());
        // RecyclerView creates view holders only during layout, so it is measured and laid out at
        // 1000x300 before the holder for position 1 is looked up.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1000, 300);
        // Clicking imageName in the second photo removes that photo from the form.
        click(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageName));
        assertEquals(1, photos.getAdapter().getItemCount());
        type(R.id.editTextStreet, "4812 Maple Ave");
        click(v(R.id.createListingBtn));
        assertEquals("Updated Successfully", lastToast());
        JSONObject c = stubProperty("MLS100201").getJSONObject("property_content");
        assertEquals("4812 Maple Ave", c.getString("address"));
        // The saved gallery keeps only the first photo, id 901, and gate_code, which the test
        // never edits, keeps its stored value.
        assertEquals(1, c.getJSONArray("gallery_image_urls").length());
        assertEquals("901", c.getJSONArray("gallery_image_urls").getJSONObject(0).getString("id"));
        assertEquals("1234", c.getString("gate_code"));
    }

    @Test
    public void propertyPageEditLinkOpensTheFilledForm() throws Exception {
        main = logIn("listing@talneria.test", "listing123");
        ListView list = (ListView) listingPage().findViewById(R.id.list_activelisting);
        // Clicking row 2 opens the property page; its edit link then opens the form filled for
        // that listing.
        list.performItemClick(row(list, 2), 2, 2);
        idle();
        assertTrue(frame() instanceof PropertyFragment);
        click(frame().getView().findViewById(R.id.textPropertyEdit));
        assertTrue(frame() instanceof CreateListingToolsFragment);
        assertEquals("MLS100202", text(R.id.editTextMls));
        assertEquals("4B", text(R.id.editTextSuite));
        assertEquals(2, ((Spinner) v(R.id.appointmentSpinner)).getSelectedItemPosition());
        // The suite, the appointment spinner and the overlapping checkbox are all restored from
        // the stored listing.
        assertTrue(((CheckBox) v(R.id.checkboxOverlapping)).isChecked());
        type(R.id.editTextAdditionalShowings, "Call first.");
        click(v(R.id.createListingBtn));
        assertEquals("Updated Successfully", lastToast());
        // Only the edited instructions are checked on the server.
        assertEquals("Call first.", stubProperty("MLS100202").getJSONObject("property_content").getString("additional_showing_instructions"));
    }

    @Test
    public void selectClient() throws Exception {
        openNewListing("listing@talneria.test", "listing123");
        // For the listing agent, the select-client link shows a spinner of existing clients; for
        // the seller it opens the add dialog instead, as the next test shows.
        assertTrue(v(R.id.selectClient_text).isShown());
        click(v(R.id.selectClient_text));
        Spinner clients = (Spinner) v(R.id.agents_spinner);
        assertEquals(View.VISIBLE, v(R.id.clients_Layout).getVisibility());
        assertEquals("Olive Owner", clients.getAdapter().getItem(0));
        // Adding a client shows a toast, closes the dialog and adds the client to the notification
        // list.
        addClient("Nina New", "nina@talneria.test", "555-0199");
        assertEquals("Client added.", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((ListView) v(R.id.createNotificationList)).getAdapter().getCount());
        // The agent's user list on the server now has the new client at index 1.
        JSONArray mine = stub("properties/get_agent_user_list?listing_agent_id=101").getJSONArray("user_id");
        assertEquals("Nina New", mine.getJSONObject(1).getString("agent_user_name"));
    }

    @Test
    public void addClientDialogChecksItsFields() {
        // For the seller, the select-client link opens the add-client dialog directly.
        openNewListing("seller@talneria.test", "seller123");
        assertTrue(v(R.id.selectClient_text).isShown());
        click(v(R.id.selectClient_text));
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add.isShowing());
        // Fields are checked in order: the name, then an e-mail or mobile number, then whether the
        // e-mail is already used.
        click(add.findViewById(R.id.create_client));
        assertEquals("Please enter name", lastToast());
        ((EditText) add.findViewById(R.id.client_name)).setText("Olive Again");
        click(add.findViewById(R.id.create_client));
        assertEquals("Please enter mail or mobile number", lastToast());
        ((EditText) add.findViewById(R.id.client_email_id)).setText("owner@talneria.test");
        click(add.findViewById(R.id.create_client));
        assertEquals("That e-mail address is empty or already used.", lastToast());
    }

    /**
     * Builds a fresh row view from the adapter, with no recycled view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Submits the form and requires this exact toast.
     */
    private void expect(String message) {
        click(v(R.id.createListingBtn));
        assertEquals(message, lastToast());
    }

    /** The shown alert dialog with this title. */
    private static AlertDialog alert(String title) {
        // Only dialogs still showing count; String.valueOf turns a missing title into the text
        // null, which never equals the titles asked for here.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                return (AlertDialog) d;
        throw new AssertionError("no dialog " + title);
    }

    // ---------------------------------------------------------------- helpers

    private void openNewListing(String email, String password) {
        // Sets main, which every instance helper reads.
        main = logIn(email, password);
        // Storage and camera permissions are granted before the form opens, for the photo and
        // camera steps the tests use.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The listing tools button on the agent page opens the form in the frame container.
        click(listingPage().findViewById(R.id.button_listingTools));
        assertTrue(frame() instanceof CreateListingToolsFragment);
    }

    /**
     * Can be null when no page is framed, as after the listing-limit alert.
     */
    private Fragment frame() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Looks the view up in the framed fragment on each call, so it follows whichever form is
     * currently framed.
     */
    private View v(int id) {
        return frame().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) v(id)).setText(text);
    }

    private void pick(int spinnerId, int position) {
        ((Spinner) v(spinnerId)).setSelection(position);
        // Idles so the spinner's selection listener runs before the next step.
        idle();
    }

    private View listingPage() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ListingAgentFragment) return f.getView();
        throw new AssertionError("no listing page");
    }

    /** Picks a day in the date picker that the view opens. */
    private static void date(View field, LocalDate day) {
        // the picker opens on the framework's clock, which lags the real one that the app's minimum date reads; a minute ahead holds on a loaded machine
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
        // Hands the field to the harness's pickDate once the clock has been moved ahead.
        pickDate(field, day);
    }

    /**
     * Adds one availability range: start date, end date, then Done.
     */
    private void range(LocalDate from, LocalDate to) {
        date(v(R.id.startDateSpinner), from);
        date(v(R.id.endDateSpinner), to);
        click(v(R.id.doneButton));
    }

    private void addClient(String name, String email, String mobile) {
        // Opens the add-client dialog and fills in the name, e-mail and mobile fields; an empty
        // string leaves that field blank.
        click(v(R.id.addAdditionalNotify));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.client_name)).setText(name);
        ((EditText) d.findViewById(R.id.client_email_id)).setText(email);
        ((EditText) d.findViewById(R.id.client_mobile_number)).setText(mobile);
        click(d.findViewById(R.id.create_client));
    }

    /** Saves small JPEG files into the device's media store. */
    private Uri photosOnDevice(String... names) throws Exception {
        // Returns the URI of the last image saved, or null when no names are given.
        Uri uri = null;
        for (String name : names) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            // The DATA column gives the file path the media store assigned; its folder is created
            // before the bytes are written.
            Cursor c = main.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File file = new File(c.getString(0));
            c.close();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
            }
        }
        return uri;
    }

    private static JSONObject stub(String route) throws Exception {
        // Builds the URL from the talneria.server property plus api/ and the route, and reads the
        // whole UTF-8 response as one token by using the \A delimiter.
        try (Scanner in = new Scanner(new URL(System.getProperty("talneria.server") + "api/" + route).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static JSONObject stubProperty(String mls) throws Exception {
        // Lists agent 101's properties and returns the one whose property_content mlsi matches, or
        // fails the test.
        JSONArray all = stub("listingproperties/get_properties/?uid=101").getJSONArray("properties");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getJSONObject("property_content").getString("mlsi").equals(mls)) return all.getJSONObject(i);
        throw new AssertionError("no listing " + mls);
    }
}
