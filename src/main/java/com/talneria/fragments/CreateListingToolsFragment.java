/*
 * Drives one form screen that creates a property listing or, when its arguments name a listing
 * source, edits an existing one. onCreateView binds the views, prefills them from a serialized
 * listing model in update mode, starts (when online) five AsyncTasks that fill the spinners, and
 * attaches listeners that keep the approver, notification and combo-box lists matched to their
 * checkboxes. Photos arrive from the camera through onActivityResult or as path lists through
 * getImageData, and an MLS lookup can fill the address and add remote photos. The create button
 * runs checkSubmitList, and only when every check passes does CreateListTask post all fields as
 * one multipart request.
 */
package com.talneria.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talneria.R;
import com.talneria.adapters.CreateListNotificationAdapter;
import com.talneria.adapters.CreateListSpinnerDataAdapter;
import com.talneria.adapters.CreateListToolAdapter;
import com.talneria.adapters.RecyclerView_Adapter;
import com.talneria.httpcal.ServiceHandler;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.ActiveListingsModel;
import com.talneria.model.ClientsModel;
import com.talneria.model.CreateClientModel;
import com.talneria.model.CreateListSpinnerDataModel;
import com.talneria.model.CreateListToolModel;
import com.talneria.model.CreateListingToolsModel;
import com.talneria.model.GalleryImages;
import com.talneria.model.PropertyDetailsModel;
import com.talneria.model.ScheduleDateModel;
import com.talneria.model.User;
import com.talneria.utils.CustomListView;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.MarshMallowPermissions;
import com.talneria.utils.MultiplePhotosDialog;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;
import com.talneria.utils.Validation;
import com.talneria.utils.sharedPreferences;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the dashboard, search and create buttons through its own onClick; every other view gets
 * an anonymous listener set up in onCreateView or intializeView. The host activity must implement
 * CheckPager, because onCreateView casts getActivity() to it.
 */
public class CreateListingToolsFragment extends Fragment implements View.OnClickListener {
    Button dashboardBtn, searchBtn, createListingBtn, attachphotoBtn, listCancelBtn, doneButton;
    View rootView;
    boolean startDateSelected = false;
    boolean checkPropertyOwner = false;
    /**
     * Values for the submit request. checkSubmitList copies the text fields into these right
     * before validation. stateSelected, appointmentType, entryType, hours and notice are written
     * by the spinner listeners and, in update mode, by the prefill, so the spinner tasks can
     * reselect them later. The empty-string defaults matter because checkSubmitList calls
     * equalsIgnoreCase on notice and hours directly.
     */
    String mlsNumber = "";
    String streetAddress = "";
    String listSuitUnit = "";
    String stateSelected = "";
    String zipCode = "";
    String appointmentType = "";
    String entryType = "";
    String designateBoxLocation = "";
    String gate = "";
    String garage = "";
    String pets = "";
    String alarm = "";
    String hours = "";
    String notice = "";
    String city = "";
    String alarmCode = "";
    String entryKeyCode = "";
    String selectFromDate = "";
    String selectToDate = "";
    String displayShowingSchedule = "";
    String additionalInstructions = "";
    String statTime = "";
    String endTime = "";
    int checkboxCount = 0;
    /**
     * Set on Done to selectedItems.toString(), so an empty list yields the text "[]".
     */
    String dayArray = "";
    TextView startDateSpinner, endDateSpinner;
    Spinner stateSpinner, entryTypeSpinner, startTextSpinner, endTextSpinner, appointmentSpinner;
    EditText editTextMls, editTextStreet, editTextSuite, editTextCity, editTextZip, editTextDesignate,
            editTextAlarmCode, editTextGateCode, editTextGarageCode, editTextAdditionalShowings;
    LinearLayout checkboxEntryTypeLayout, petsAlarmLayout;
    /**
     * Absolute file path of the last camera photo, resolved in onActivityResult through the
     * MediaStore DATA column.
     */
    String picturePath = "";
    View child = null;
    Uri fileUri;
    Bitmap photo;
    /**
     * Value of the show_to_buyers_agent part. checkboxDisplay's listener writes "yes" or "no", and
     * update mode loads the stored value first.
     */
    String checkValue = "no";
    String designateValue = "";
    /**
     * Sent as overlapping_appointments; the overlapping checkbox listener keeps it at "yes" or
     * "no" once attached.
     */
    String overlapping_appointments = "no";
    CheckBox checkboxListingAgent, checkboxProperyOwner, checkboxGate, checkboxGarage, checkboxPets,
            checkboxAlarm, checkboxDisplay, checkBoxAgent, checkBoxMail, checkboxOverlapping;
    TextView agentName, textViewNoAvailableCalendar;
    private TextView textAddressId;
    Button autofillAdderessBtn, addAdditionalNotify;
    EditText properEmail, propertyName, propertyNumber,editTextOverlapping;
   /**
    * Owner details and property identity used by CreateListTask. ownerProperty becomes "ok" only
    * after owner approval is ticked and the owner name, email and number pass validation;
    * otherwise the owner-approve part carries whatever it already held, starting from "".
    * propertyID is the pid sent in update mode and the property_id query of GetNotificationTask.
    */
   String propertyID = "", ownerProperty = "", propertyOwnerName = "",
            propertyOwnerMail = "", propertyOwnerNumber = "",designated_hour_notice="";
   /**
    * Loaded in update mode and sent back unchanged as post_status; the create path sends "publish"
    * instead.
    */
   String property_status = "";
    LinearLayout propertyOwnerLayout;
    MarshMallowPermissions marshMallowPermissions;
   /**
    * Labels chosen among Gate, Garage, Pets and Alarm, kept in tick order and sent as
    * combo_box[i]. Removal uses List.remove(Object), which drops the first equal string.
    */
   ArrayList<String> comboBoxList;
   /**
    * Holds "Agent Text" and/or "Agent Email". checkSubmitList refuses to submit while it is empty,
    * and each entry is sent as notification[k].
    */
   ArrayList<String> notificationList;
   /**
    * Read only by Done, where its toString becomes dayArray.
    */
   ArrayList<String> selectedItems;
 CustomListView create_tools_ListView, createNotificationList;
    RecyclerView recycler_view;
    CreateListToolAdapter toolsListAdapter;
    private Spinner agents_spinner;
 private Gson gson;
    private LinearLayout clients_Layout;
    private CreateListingToolsModel createListingToolsModel;
    private ArrayList<ClientsModel> clientsModelArrayList;
   private ArrayList<String> clientsDataArrayList;
   private Dialog addClientDialog;
   /**
    * Clients to notify, added by the add-client dialog and by every output row after the first in
    * GetNotificationTask; each becomes a clients_to_notify_list[j] group in the submit body.
    */
   ArrayList<CreateClientModel> createClientList;
    Button add_new_client_btn;
    LinearLayout gateGarageLayout, appoveShowingLayout;
   /**
    * Approver names, "Listing Agent" and/or "Property Owner", sent as who_approves_showings[k].
    * AppointType replaces it with a new empty list when Appointment is picked while approvers are
    * off.
    */
   ArrayList<String> approveShowingsList;
   /**
    * Connection state of CreateListTask kept in fields, so each run overwrites the previous run's
    * URL, connection and stream.
    */
   DataOutputStream wr;
   HttpURLConnection connection;
   URL url;
    /**
     * Points at the most recently created view of this fragment, reassigned in every onCreateView;
     * public methods such as addDeletedImageId and updateScheduleList are reachable through it.
     */
    public static CreateListingToolsFragment createListingToolsFragmentInstance;

    //CheckPager
    CheckPager checkPager;
    User user;

    /**
     * Request code passed with the camera intent and matched in onActivityResult.
     */
    private static final int SELECT_CAMERA = 2;

    private TextView selectClient_text;
    /**
     * Multipart framing shared by both upload tasks: each part begins with twoHyphens, boundary
     * and end, and the body ends with twoHyphens, boundary, twoHyphens and end. The boundary must
     * equal the one written into the Content-Type header, or the server cannot split the parts.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";
    String approveShowings;
   /**
    * Every entry is built from a JSON string with "id" and "url". An empty id marks an image not
    * yet stored on the server, and a url that Utils.isValidUrl rejects is treated as a local file
    * path.
    */
   ArrayList<GalleryImages> galleryImages;
   /**
    * Rebuilt by CreateListTask on each submit with the images that will be uploaded as file parts.
    */
   private ArrayList<String> finalImageUris;
   Dialog dialog;
   /**
    * Spinner backing lists; each filled list starts with a placeholder at index 0 ("State", "Entry
    * Type", "Appointment Required", "Hours Notice" or "Apt Duration"). checkSubmitList rejects
    * position 0 on the appointment and entry spinners and the placeholder names for notice and
    * hours.
    */
   ArrayList<CreateListSpinnerDataModel> durationSpinnerList, stateSpinnerList, entrySpinnerList, typeSpinnerList, approvalSpinnerList, timeSpinnerList;
   CreateListSpinnerDataModel durationSpinnerDataModel, stateSpinnerDataModel, entrySpinnerDataModel, typeSpinnerDataModel, approvalSpinnerDataModel, timeSpinnerDataModel;
   CreateListSpinnerDataAdapter durationSpinnerAdapter, stateSpinnerDataAdapter, entrySpinnerDataAdapter, typeSpinnerDataAdapter, approvalSpinnerAdapter, timeSpinnerAdapter;
    int agentId;
   /**
    * Availability ranges, one CreateListToolModel per from/to pair, shown in create_tools_ListView
    * and sent as availability_arr[i].
    */
   ArrayList<CreateListToolModel> createToolList;
    CreateListToolModel listToolModel;
   /**
    * Server image ids removed by the user, added through addDeletedImageId and sent as
    * gallery_removed_ids[i] only in update mode.
    */
   ArrayList<String> deletedGalleryImageIds;
    CreateListingToolsModel listModel;

    String userData;
    /**
     * approveShowingsCount moves with the approver checkboxes; the prefill raises it by hand
     * because those listeners are attached after it runs.
     */
    int approveShowingsCount = 0, agents_spinnerPosition, j;

    /**
     * Parsed picker dates; dateSetCal compares them to refuse an end date earlier than the start
     * date.
     */
    Date startDate = null;
    Date endDate = null;
    /**
     * Set when CreateListTask queues a remote image without an id, which is uploaded through a
     * temp file; onPostExecute then empties and removes the temp directory.
     */
    boolean checkImageAvailable = false;

    /**
     * Reads the response line by line and joins the lines with no separator, so line breaks
     * vanish; for JSON replies this only drops whitespace between tokens, since JSON strings
     * cannot hold raw line breaks. The stream is closed here, and callers close it again.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result = result + line;

        inputStream.close();
        return result;

    }

    /**
     * Inflation and intializeView come first because everything below touches bound views. The
     * order then matters: lists are created before the prefill adds to them, the prefill runs
     * before the checkbox listeners are attached, and the spinner tasks start after the prefill
     * has stored the values they reselect.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_listing_tools, container, false);
        intializeView();
        // Throws ClassCastException if the host activity does not implement CheckPager.
        checkPager = (CheckPager) getActivity();
        // Replaces the calling thread's StrictMode policy with one that permits everything, so
        // disk or network access done on the main thread is not flagged.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Fresh lists on every view creation, so a recreated view does not keep selections from an
        // earlier one.
        createToolList = new ArrayList<>();
        galleryImages = new ArrayList<>();
        deletedGalleryImageIds = new ArrayList<>();
        marshMallowPermissions = new MarshMallowPermissions(getActivity());
        stateSpinnerList = new ArrayList<>();
        entrySpinnerList = new ArrayList<>();
        typeSpinnerList = new ArrayList<>();
        approvalSpinnerList = new ArrayList<>();
        timeSpinnerList = new ArrayList<>();
        durationSpinnerList = new ArrayList<>();
        selectedItems = new ArrayList<>();
        notificationList = new ArrayList<>();
        comboBoxList = new ArrayList<>();
        approveShowingsList = new ArrayList<>();
        clientsModelArrayList = new ArrayList<>();
        createClientList = new ArrayList<>();
        dashboardBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        createListingBtn.setOnClickListener(this);
        create_tools_ListView.setVisibility(View.GONE);
        textViewNoAvailableCalendar.setVisibility(View.GONE);
        // Publishes this instance through the static field before any async work starts.
        createListingToolsFragmentInstance = CreateListingToolsFragment.this;
        // Asks for external storage access as soon as the screen opens if it is not yet granted;
        // the gallery button checks again before picking.
        if (!marshMallowPermissions.checkPermissionForExternalStorage()) {
            marshMallowPermissions.requestPermissionForExternalStorage();
        }
        // Cancel only calls checkPager with index 1; nothing typed is saved.
        listCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPager.checkPager("true", 1);
            }
        });

        // A null argument bundle throws on getString; the empty catch below swallows it, leaving
        // the form in create mode with from at its initial empty string. The same catch ends the
        // prefill early if any loaded value used below is null where equalsIgnoreCase is called on
        // it.
        try {
            Bundle bundle = getArguments();
            // from selects the mode for the rest of the fragment; CreateListTask reads it again to
            // pick the edit or the create endpoint.
            from = bundle.getString("from");
            if (from != null) {
                // Update mode from the listing list. The MLS field and autofill button are
                // disabled, so post_title stays the loaded title and no lookup can replace the
                // address or photos.
                if (from.equalsIgnoreCase("ListingAgentAdapter")) {
                    textAddressId.setText("Update Listing");
                    final ActiveListingsModel obj = (ActiveListingsModel) bundle.getSerializable("CreateListData");
                    if (obj != null) {
                        editTextMls.setText(obj.getTitle());
                        editTextMls.setEnabled(false);
                        autofillAdderessBtn.setEnabled(false);
                        editTextStreet.setText(obj.getAddress());
                        editTextSuite.setText(obj.getSuite_unit());
                        editTextCity.setText(obj.getCity());
                        editTextZip.setText(obj.getPostcode());
                        editTextAdditionalShowings.setText(obj.getAdditional_showing_instructions());
                        createListingBtn.setText("UPDATE");
                        // State, appointment, entry, duration and notice are kept in fields
                        // instead of applied to spinners here, because the spinners have no
                        // adapters until their AsyncTasks finish; each task's onPostExecute
                        // searches its list for the stored value and selects it.
                        stateSelected = obj.getState();

                        propertyID = obj.getProperty_id();
                        appointmentType = obj.getAppointment_type();
                        property_status = obj.getProperty_status();
                        // For the Appointment type, each stored approver ticks its box. The
                        // checkbox listeners are not attached yet, so ticking does not add the
                        // names again; the list is taken from the model and the count is raised by
                        // hand. Owner approval also fills the owner fields.
                        if (appointmentType.equalsIgnoreCase("Appointment")) {

                            appoveShowingLayout.setVisibility(View.GONE);
                            approveShowingsList.clear();
                            if (obj.getWho_approves_showings() != null) {
                                approveShowingsList = obj.getWho_approves_showings();
                                if (approveShowingsList.size() > 0) {
                                    for (String approve : approveShowingsList) {
                                        if (approve.equalsIgnoreCase("Listing Agent")) {
                                            approveShowingsCount++;
                                            checkboxListingAgent.setChecked(true);

                                        } else if (approve.equalsIgnoreCase("Property Owner")) {
                                            checkPropertyOwner = true;
                                            approveShowingsCount++;
                                            checkboxProperyOwner.setChecked(true);
                                            propertyOwnerLayout.setVisibility(View.VISIBLE);

                                            propertyOwnerNumber = obj.getProperty_owner_number();
                                            propertyOwnerMail = obj.getProperty_owner_mail();
                                            propertyOwnerName = obj.getProperty_owner_name();
                                            propertyNumber.setText(propertyOwnerNumber);
                                            propertyName.setText(propertyOwnerName);
                                            properEmail.setText(propertyOwnerMail);
                                        }
                                    }
                                    // In this branch the approvers flag turns on only when the
                                    // loaded list has at least one name; an empty list leaves it
                                    // false, so AppointType's listener starts a new list when it
                                    // reselects Appointment.
                                    checkApproveShowings = true;

                                }
                            }
                        } else {
                            // Other types clear any owner details, so submit sends empty owner
                            // fields and skips approver checks.
                            propertyOwnerLayout.setVisibility(View.GONE);
                            propertyOwnerNumber = "";
                            propertyOwnerMail = "";
                            propertyOwnerName = "";
                            appoveShowingLayout.setVisibility(View.GONE);
                            checkApproveShowings = false;
                        }
                        // Any entry type other than "none", in any case, shows the designate field
                        // and sets checkDesignate, which makes checkSubmitList demand a box
                        // location.
                        entryType = obj.getEntry_type();

                        if (!entryType.equalsIgnoreCase("none")) {
                            editTextDesignate.setVisibility(View.VISIBLE);
                            editTextDesignate.setText(obj.getDesignate_box_location());
                            checkDesignate = true;

                        } else {
                            editTextDesignate.setVisibility(View.GONE);
                            checkDesignate = false;
                        }
                        displayShowingSchedule = obj.getShow_to_buyers_agent();
                        listCancelBtn.setVisibility(View.VISIBLE);
                        // checkValue is sent as show_to_buyers_agent, so the loaded value goes
                        // back unchanged unless the display box is toggled.
                        checkValue = obj.getShow_to_buyers_agent();
                        gate = obj.getGate_code();
                        garage = obj.getGarage_code();
                        alarm = obj.getAlarm_code();
                        hours = obj.getAppt_duration();
                        notice = obj.getHours_notice();
                        designated_hour_notice = obj.getDesignated_hour_notice();
                        overlapping_appointments = obj.getOverlapping_appointments();
                        // The overlapping listener is attached later, so this only sets the box;
                        // the field already holds the loaded value.
                        if (overlapping_appointments.equalsIgnoreCase("yes")) {
                            checkboxOverlapping.setChecked(true);
                        } else {
                            checkboxOverlapping.setChecked(false);
                        }
                        // A loaded notice of "Other" means the hours notice is free text, shown in
                        // editTextOverlapping from designated_hour_notice.
                        if (notice != null) {
                            if (notice.equalsIgnoreCase("Other")) {
                                editTextOverlapping.setVisibility(View.VISIBLE);
                                editTextOverlapping.setText(designated_hour_notice);
                            } else {
                                editTextOverlapping.setVisibility(View.GONE);
                            }
                        }
                        // A non-empty gate code ticks the box, shows and fills its field, and adds
                        // "Gate" to comboBoxList directly because the Gate listener is not
                        // attached yet; both conditions test the same thing, non-empty text.
                        // Garage and Alarm below follow the same steps.
                        if (!gate.equalsIgnoreCase("") && gate.length() > 0) {
                            gateGarageLayout.setVisibility(View.VISIBLE);
                            checkboxGate.setChecked(true);
                            editTextGateCode.setVisibility(View.VISIBLE);
                            editTextGateCode.setText(gate);
                            comboBoxList.add("Gate");

                        }
                        if (!garage.equalsIgnoreCase("") && garage.length() > 0) {
                            gateGarageLayout.setVisibility(View.VISIBLE);
                            editTextGarageCode.setVisibility(View.VISIBLE);
                            checkboxGarage.setChecked(true);
                            editTextGarageCode.setText(garage);
                            comboBoxList.add("Garage");

                        }

                        if (!alarm.equalsIgnoreCase("") && alarm.length() > 0) {
                            petsAlarmLayout.setVisibility(View.VISIBLE);
                            editTextAlarmCode.setVisibility(View.VISIBLE);
                            checkboxAlarm.setChecked(true);
                            editTextAlarmCode.setText(alarm);
                            comboBoxList.add("Alarm");
                        }

                        // checkboxDisplay's listener is already attached in intializeView, so a
                        // state change here also rewrites checkValue to "yes" or "no"; when the
                        // box is already unchecked, setChecked(false) fires nothing and checkValue
                        // keeps the loaded value, even null.
                        if (checkValue != null) {
                            if (checkValue.equalsIgnoreCase("yes")) {

                                checkboxDisplay.setChecked(true);

                            } else if (checkValue.equalsIgnoreCase("no")) {
                                checkboxDisplay.setChecked(false);
                            }
                        } else {
                            checkboxDisplay.setChecked(false);
                        }
                        // Labels are trimmed and compared ignoring case, then stored in canonical
                        // form, so " agent text " becomes "Agent Text"; other labels are ignored.
                        // The two checkbox listeners are attached later, which keeps these adds
                        // from being doubled.
                        ArrayList<String> notification = obj.getNotification();
                        if (notification != null) {

                            for (int i = 0; i < notification.size(); i++) {

                                if (notification.get(i).trim().equalsIgnoreCase("Agent Text")) {
                                    checkBoxAgent.setChecked(true);
                                    notificationList.add("Agent Text");
                                } else if (notification.get(i).trim().equalsIgnoreCase("Agent Email")) {
                                    checkBoxMail.setChecked(true);
                                    notificationList.add("Agent Email");
                                }
                            }
                        }
                        ArrayList<String> who_approve_Showings = obj.getWho_approves_showings();

                        // Server images replace the empty list and are drawn at once.
                        if (obj.getGallery_image_ids() != null) {
                            galleryImages = obj.getGallery_image_ids();
                            showImages();
                        }
                        // Only the first approver name is kept in approveShowings.
                        if (who_approve_Showings != null && who_approve_Showings.size() > 0) {
                            approveShowings = who_approve_Showings.get(0);
                        }

                        // Started after propertyID is set, because the request sends it as
                        // property_id. Its result may tick or untick the notification boxes and
                        // appends client rows to createClientList.
                        new GetNotificationTask().execute();
                        // Converts each stored schedule into a CreateListToolModel row. The
                        // adapter is created only when there is at least one row, which Done
                        // relies on when it decides whether to create the adapter or only notify
                        // it.
                        ArrayList<ScheduleDateModel> scheduleDateModelArrayList = obj.getScheduleDateList();
                        if (scheduleDateModelArrayList != null) {
                            if (scheduleDateModelArrayList.size() > 0) {
                                create_tools_ListView.setVisibility(View.VISIBLE);
                                textViewNoAvailableCalendar.setVisibility(View.GONE);
                                for (int i = 0; i < scheduleDateModelArrayList.size(); i++) {
                                    CreateListToolModel listToolModel = new CreateListToolModel();
                                    listToolModel.setFromDate(scheduleDateModelArrayList.get(i).getSchedule_from());
                                    listToolModel.setToDate(scheduleDateModelArrayList.get(i).getSchedule_to());
                                    createToolList.add(listToolModel);
                                }
                                toolsListAdapter = new CreateListToolAdapter(getActivity(), createToolList,"true");
                                create_tools_ListView.setAdapter(toolsListAdapter);
                                create_tools_ListView.setExpanded(true);
                                toolsListAdapter.notifyDataSetChanged();
                            } else {
                                create_tools_ListView.setVisibility(View.GONE);
                                textViewNoAvailableCalendar.setVisibility(View.GONE);
                            }
                        } else {
                            create_tools_ListView.setVisibility(View.GONE);
                            textViewNoAvailableCalendar.setVisibility(View.GONE);
                        }
                    }
                } else if (from.equalsIgnoreCase("DashboardAgentAdapter")) {
                    // Update mode from the dashboard, following the branch above with a
                    // PropertyDetailsModel; the MLS text comes from getMlsi and the cancel button
                    // is shown first.
                    textAddressId.setText("Update Listing");
                    final PropertyDetailsModel obj = (PropertyDetailsModel) bundle.getSerializable("CreateListData");
                    if (obj != null) {
                        listCancelBtn.setVisibility(View.VISIBLE);
                        editTextMls.setText(obj.getMlsi());
                        autofillAdderessBtn.setEnabled(false);
                        editTextMls.setEnabled(false);
                        editTextStreet.setText(obj.getAddress());
                        editTextSuite.setText(obj.getSuite_unit());
                        editTextCity.setText(obj.getCity());

                        editTextZip.setText(obj.getPostcode());
                        editTextAdditionalShowings.setText(obj.getAdditional_showing_instructions());
                        createListingBtn.setText("UPDATE");
                        stateSelected = obj.getState();
                        propertyID = obj.getProperty_id();
                        appointmentType = obj.getAppointment_type();
                        property_status = obj.getProperty_status();

                        // Unlike the branch above, the approver layout is shown and
                        // checkApproveShowings is set whenever the type is Appointment, even with
                        // an empty list. A null list from getWho_approves_showings throws on
                        // size() and the outer catch ends the prefill.
                        if (appointmentType.equalsIgnoreCase("Appointment")) {
                            appoveShowingLayout.setVisibility(View.VISIBLE);
                            approveShowingsList.clear();
                            approveShowingsList = obj.getWho_approves_showings();
                            if (approveShowingsList.size() > 0) {
                                for (String approve : approveShowingsList) {
                                    if (approve.equalsIgnoreCase("Listing Agent")) {
                                        approveShowingsCount++;
                                        checkboxListingAgent.setChecked(true);
                                    } else if (approve.equalsIgnoreCase("Property Owner")) {
                                        approveShowingsCount++;
                                        checkboxProperyOwner.setChecked(true);
                                        checkPropertyOwner = true;
                                        propertyOwnerLayout.setVisibility(View.VISIBLE);
                                        propertyOwnerNumber = obj.getProperty_owner_number();
                                        propertyOwnerMail = obj.getProperty_owner_mail();
                                        propertyOwnerName = obj.getProperty_owner_name();
                                        propertyNumber.setText(propertyOwnerNumber);
                                        propertyName.setText(propertyOwnerName);
                                        properEmail.setText(propertyOwnerMail);
                                    }
                                }
                            }
                            checkApproveShowings = true;

                        } else {
                            propertyOwnerLayout.setVisibility(View.GONE);
                            propertyOwnerNumber = "";
                            propertyOwnerMail = "";
                            propertyOwnerName = "";
                            appoveShowingLayout.setVisibility(View.GONE);
                            checkApproveShowings = false;
                        }
                        // Same entry, notice, code, display and notification restore as the branch
                        // above; the listeners for these boxes are still unattached here, except
                        // checkboxDisplay's.
                        entryType = obj.getEntry_type();

                        if (!entryType.equalsIgnoreCase("none")) {
                            editTextDesignate.setVisibility(View.VISIBLE);
                            editTextDesignate.setText(obj.getDesignate_box_location());
                            checkDesignate = true;

                        } else {
                            editTextDesignate.setVisibility(View.GONE);
                            checkDesignate = false;
                        }
                        displayShowingSchedule = obj.getShow_to_buyers_agent();
                        checkValue = obj.getShow_to_buyers_agent();
                        gate = obj.getGate_code();
                        garage = obj.getGarage_code();
                        alarm = obj.getAlarm_code();
                        hours = obj.getAppt_duration();
                        notice = obj.getHours_notice();
                        designated_hour_notice = obj.getDesignated_hour_notice();
                        overlapping_appointments = obj.getOverlapping_appointments();
                        if (overlapping_appointments.equalsIgnoreCase("yes")) {
                            checkboxOverlapping.setChecked(true);
                        } else {
                            checkboxOverlapping.setChecked(false);
                        }
                        if (notice != null) {
                            if (notice.equalsIgnoreCase("Other")) {
                                editTextOverlapping.setVisibility(View.VISIBLE);
                                editTextOverlapping.setText(designated_hour_notice);
                            } else {
                                editTextOverlapping.setVisibility(View.GONE);
                            }
                        }

                        if (!gate.equalsIgnoreCase("") && gate.length() > 0) {
                            gateGarageLayout.setVisibility(View.VISIBLE);
                            checkboxGate.setChecked(true);
                            editTextGateCode.setVisibility(View.VISIBLE);
                            editTextGateCode.setText(gate);
                            comboBoxList.add("Gate");
                        }

                        if (!garage.equalsIgnoreCase("") && garage.length() > 0) {
                            gateGarageLayout.setVisibility(View.VISIBLE);
                            editTextGarageCode.setVisibility(View.VISIBLE);
                            checkboxGarage.setChecked(true);
                            editTextGarageCode.setText(garage);
                            comboBoxList.add("Garage");
                        }

                        if (!alarm.equalsIgnoreCase("") && alarm.length() > 0) {
                            petsAlarmLayout.setVisibility(View.VISIBLE);
                            editTextAlarmCode.setVisibility(View.VISIBLE);
                            checkboxAlarm.setChecked(true);
                            editTextAlarmCode.setText(alarm);
                            comboBoxList.add("Alarm");
                        }

                        if (checkValue != null) {
                            if (checkValue.equalsIgnoreCase("yes")) {
                                checkboxDisplay.setChecked(true);

                            } else if (checkValue.equalsIgnoreCase("no")) {
                                checkboxDisplay.setChecked(false);
                            }
                        } else {
                            checkboxDisplay.setChecked(false);
                        }

                        ArrayList<String> notification = obj.getNotification();
                        if (notification != null) {
                            for (int i = 0; i < notification.size(); i++) {
                                if (notification.get(i).trim().equalsIgnoreCase("Agent Text")) {
                                    checkBoxAgent.setChecked(true);
                                    notificationList.add("Agent Text");

                                } else if (notification.get(i).trim().equalsIgnoreCase("Agent Email")) {
                                    checkBoxMail.setChecked(true);
                                    notificationList.add("Agent Email");

                                }
                            }
                        }

                        if (obj.getGallery_image_ids() != null) {
                            galleryImages = obj.getGallery_image_ids();
                            showImages();
                        }

                        new GetNotificationTask().execute();

                        ArrayList<ScheduleDateModel> scheduleDateModelArrayList = obj.getScheduleDateList();
                        if (scheduleDateModelArrayList != null) {
                            if (scheduleDateModelArrayList.size() > 0) {
                                create_tools_ListView.setVisibility(View.VISIBLE);
                                textViewNoAvailableCalendar.setVisibility(View.GONE);
                                for (int i = 0; i < scheduleDateModelArrayList.size(); i++) {
                                    CreateListToolModel listToolModel = new CreateListToolModel();
                                    listToolModel.setFromDate(scheduleDateModelArrayList.get(i).getSchedule_from());
                                    listToolModel.setToDate(scheduleDateModelArrayList.get(i).getSchedule_to());
                                    createToolList.add(listToolModel);
                                }
                                toolsListAdapter = new CreateListToolAdapter(getActivity(), createToolList,"true");
                                create_tools_ListView.setAdapter(toolsListAdapter);
                                create_tools_ListView.setExpanded(true);
                                toolsListAdapter.notifyDataSetChanged();
                            } else {
                                create_tools_ListView.setVisibility(View.GONE);
                                textViewNoAvailableCalendar.setVisibility(View.GONE);
                            }
                        } else {
                            create_tools_ListView.setVisibility(View.GONE);
                            textViewNoAvailableCalendar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any other source is create mode: no cancel button and a new-listing title.
                    listCancelBtn.setVisibility(View.GONE);
                    textAddressId.setText("Create a New Listing");
                }

            }
        } catch (Exception e) {

        }
        // Each lookup fills one spinner when its response reaches onPostExecute on the main
        // thread. Offline, no lookup starts, the spinners stay without adapters, and only a toast
        // is shown.
        if (Utils.isOnline(getActivity())) {
            new AppointType().execute();
            new EntryType().execute();
            new StateData().execute();
            new GetTimeData().execute();
            new GetTimeDuration().execute();

        } else {
            Utils.showToast(getActivity(), "Please check your internet connection once");
        }
        // From here on, checkboxes keep their lists in step. Ticking adds the label and unticking
        // removes one equal string, so a label added by the prefill is removed by the first
        // untick.
        checkboxListingAgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    approveShowingsList.add("Listing Agent");
                    approveShowingsCount++;
                } else {
                    approveShowingsList.remove("Listing Agent");
                    approveShowingsCount--;
                }

            }
        });

        // Unticking owner approval also empties and hides the three owner fields, so stale owner
        // details are neither validated nor copied on submit.
        checkboxProperyOwner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkPropertyOwner = true;
                    propertyOwnerLayout.setVisibility(View.VISIBLE);
                    approveShowingsList.add("Property Owner");
                    approveShowingsCount++;
                } else {
                    checkPropertyOwner = false;
                    propertyName.setText("");
                    properEmail.setText("");
                    propertyNumber.setText("");
                    propertyOwnerLayout.setVisibility(View.GONE);
                    approveShowingsList.remove("Property Owner");
                    approveShowingsCount--;
                }

            }
        });
        // Agent text and email choices; at least one must remain for checkSubmitList to submit.
        checkBoxAgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    notificationList.add("Agent Text");
                } else {
                    notificationList.remove("Agent Text");
                }
            }
        });
        checkBoxMail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    notificationList.add("Agent Email");
                } else {
                    notificationList.remove("Agent Email");
                }
            }
        });
        // Gate and garage share gateGarageLayout, which hides only when neither box is ticked;
        // ticking focuses the code field for typing.
        checkboxGate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    gateGarageLayout.setVisibility(View.VISIBLE);
                    editTextGateCode.setVisibility(View.VISIBLE);
                    editTextGateCode.requestFocus();
                    comboBoxList.add("Gate");
                } else {
                    comboBoxList.remove("Gate");
                    editTextGateCode.setVisibility(View.GONE);
                    if (!checkboxGarage.isChecked()) {
                        gateGarageLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        checkboxGarage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    gateGarageLayout.setVisibility(View.VISIBLE);
                    editTextGarageCode.setVisibility(View.VISIBLE);
                    editTextGarageCode.requestFocus();
                    comboBoxList.add("Garage");
                } else {
                    comboBoxList.remove("Garage");
                    editTextGarageCode.setVisibility(View.GONE);
                    if (!checkboxGate.isChecked()) {
                        gateGarageLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Pets adds a label only, with no code field; it shares petsAlarmLayout with the alarm
        // box, which hides only when both are off.
        checkboxPets.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    petsAlarmLayout.setVisibility(View.VISIBLE);
                    comboBoxList.add("Pets");
                } else {
                    comboBoxList.remove("Pets");
                    if (!checkboxAlarm.isChecked()) {
                        petsAlarmLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        checkboxAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    petsAlarmLayout.setVisibility(View.VISIBLE);
                    editTextAlarmCode.setVisibility(View.VISIBLE);
                    editTextAlarmCode.requestFocus();
                    comboBoxList.add("Alarm");
                } else {
                    comboBoxList.remove("Alarm");
                    editTextAlarmCode.setVisibility(View.GONE);
                    if (!checkboxPets.isChecked()) {
                        petsAlarmLayout.setVisibility(View.GONE);
                    }
                }
            }

        });
        checkboxOverlapping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    overlapping_appointments = "yes";
                } else {
                    overlapping_appointments = "no";
                }
            }
        });
        // Both date fields open the same picker; startDateSelected tells the shared dateSetCal
        // listener which field to fill. getSpinnerDateText does not read its argument, so passing
        // startDateSpinner from the end field changes nothing.
        startDateSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDateSelected = true;
                getSpinnerDateText(startDateSpinner);
            }
        });


        endDateSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDateSelected = false;
                getSpinnerDateText(startDateSpinner);
            }
        });

        // Adds a from/to range once both fields show a picked date instead of the "Select Date"
        // placeholder. The stored range comes from selectFromDate and selectToDate, not from the
        // field texts, and those two values survive the text reset below.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayArray = selectedItems.toString();
                if (startDateSpinner.getText().toString().equalsIgnoreCase("Select Date") || startDateSpinner.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(), "Please select start date", Toast.LENGTH_SHORT).show();
                } else {
                    if (endDateSpinner.getText().toString().equalsIgnoreCase("Select Date") || endDateSpinner.getText().toString().length() <= 0) {
                        Toast.makeText(getActivity(), "Please select end date", Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-empty list means the adapter already exists, from the prefill or
                        // an earlier Done, so a notify is enough; the first range creates the
                        // adapter and attaches it instead.
                        if (createToolList.size() > 0) {
                            create_tools_ListView.setVisibility(View.VISIBLE);
                            textViewNoAvailableCalendar.setVisibility(View.GONE);
                            listToolModel = new CreateListToolModel();
                            listToolModel.setFromDate(selectFromDate);
                            listToolModel.setToDate(selectToDate);
                            createToolList.add(listToolModel);
                            toolsListAdapter.notifyDataSetChanged();
                            startDateSpinner.setText("Select Date");
                            endDateSpinner.setText("Select Date");

                        } else {
                            create_tools_ListView.setVisibility(View.VISIBLE);
                            textViewNoAvailableCalendar.setVisibility(View.GONE);
                            listToolModel = new CreateListToolModel();
                            listToolModel.setFromDate(selectFromDate);
                            listToolModel.setToDate(selectToDate);
                            createToolList.add(listToolModel);
                            toolsListAdapter = new CreateListToolAdapter(getActivity(), createToolList,"true");
                            create_tools_ListView.setAdapter(toolsListAdapter);
                            create_tools_ListView.setExpanded(true);
                            toolsListAdapter.notifyDataSetChanged();
                            startDateSpinner.setText("Select Date");
                            endDateSpinner.setText("Select Date");
                        }
                    }
                }
            }
        });

        attachphotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhotos();
            }
        });


        // Loads the signed-in user's clients; with none, GetClientsData opens the add-client
        // dialog itself.
        selectClient_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetClientsData("").execute();
            }
        });

        addAdditionalNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAddClientDialog();
            }
        });

        // The lookup needs a connection and an MLS of at least six characters; "12345" is rejected
        // as invalid, while an empty field gets its own message.
        autofillAdderessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = editTextMls.getText().toString();
                if (Utils.isOnline(getActivity())) {
                    if (!s.equals("")) {
                        if (s.length() >= 6) {
                            new GetFullAddress(editTextMls.getText().toString()).execute();
                        } else {
                            Utils.showToast(getActivity(), "Please enter valid MLS number");
                        }
                    } else {
                        Utils.showToast(getActivity(), "Please enter MLS number");
                    }
                } else {
                    Utils.showToast(getActivity(), "Please check your internet connection once");
                }
            }
        });


        return rootView;
    }

    /**
     * Bottom-anchored dialog offering camera, gallery or cancel. Touching outside does not close
     * it; cancel, back or either choice does.
     */
    private void getPhotos() {
        dialog = new Dialog(getActivity());
        dialog.setTitle("Add Images");
        dialog.setContentView(R.layout.image_sharing_layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        Button cameraButton = (Button) dialog.findViewById(R.id.cameraButton);
        Button galleryButton = (Button) dialog.findViewById(R.id.galleryButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.imageCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // Consumes only the back key; other keys return false and reach the dialog's default
        // handling.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // On M and later, a missing camera permission is only requested; the user must
                    // tap the camera choice again after granting it. Earlier releases grant
                    // permissions at install, so the camera opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!marshMallowPermissions.checkPermissionForCamera()) {
                            marshMallowPermissions.requestPermissionForCamera();
                        } else {
                            clickpic();
                        }
                    } else {
                        clickpic();

                    }


                } catch (Exception e) {

                }

            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // The gallery needs both write and read storage permission, asked for one per
                    // tap; pickPhoto runs only when both are granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!marshMallowPermissions.checkPermissionForExternalStorage()) {
                            marshMallowPermissions.requestPermissionForExternalStorage();
                        } else {
                            if (!marshMallowPermissions.checkPermissionForReadStorage()) {
                                marshMallowPermissions.requestPermissionForReadExternal();
                            } else {
                                pickPhoto();
                            }
                        }
                    } else {
                        pickPhoto();

                    }
                } catch (Exception e) {

                }
            }
        });

    }


    /**
     * Hands picking to MultiplePhotosDialog along with this fragment; chosen paths enter the
     * gallery through the public getImageData.
     */
    private void pickPhoto() {
        MultiplePhotosDialog profileDialog = new MultiplePhotosDialog(getActivity(), getActivity(), this);
        profileDialog.getPhotoDetails();
    }


    /**
     * Launches the system camera under SELECT_CAMERA; onActivityResult takes the picture from the
     * result's "data" extra rather than from fileUri.
     */
    private void clickpic() {
        Intent data = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        data.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(data, SELECT_CAMERA);
    }

    /**
     * Opens the picker on today's date with a Holo light theme. The minimum is one second before
     * now, which keeps today selectable and blocks earlier days. The chosen date goes to
     * dateSetCal.
     */
    private void getSpinnerDateText(final TextView startDateSpinner) {

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog= new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog,
                dateSetCal, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // Search and dashboard first call checkPager with index 1 or 0, then attach a fresh
        // fragment through FragmentReplacing; create runs validation.
        switch (view.getId()) {
            case R.id.searchBtn:
                checkPager.checkPager("true", 1);
                ListingAgentFragment listingAgentFragment = new ListingAgentFragment();
                FragmentReplacing.attachFragment(getFragmentManager(), listingAgentFragment);
                break;
            case R.id.dashboardBtn:
                checkPager.checkPager("true", 0);
                DashboardFragment dashboardFragment = new DashboardFragment();
                FragmentReplacing.attachFragment(getFragmentManager(), dashboardFragment);
                break;
            case R.id.createListingBtn:
                checkSubmitList();
                break;
            default:
                break;
        }

    }

    /**
     * Binds every view field from rootView, so it must run right after inflation and before any
     * listener or prefill touches a view.
     */
    private void intializeView() {
        //Buttons
        dashboardBtn = (Button) rootView.findViewById(R.id.dashboardBtn);
        searchBtn = (Button) rootView.findViewById(R.id.searchBtn);
        createListingBtn = (Button) rootView.findViewById(R.id.createListingBtn);
        attachphotoBtn = (Button) rootView.findViewById(R.id.attachphotoBtn);

        //ListView
        create_tools_ListView = (CustomListView) rootView.findViewById(R.id.create_tools_ListView);

        //Spinners
        stateSpinner = (Spinner) rootView.findViewById(R.id.stateSpinner);
        appointmentSpinner = (Spinner) rootView.findViewById(R.id.appointmentSpinner);
        entryTypeSpinner = (Spinner) rootView.findViewById(R.id.entryTypeSpinner);

        startDateSpinner = (TextView) rootView.findViewById(R.id.startDateSpinner);
        checkboxListingAgent = (CheckBox) rootView.findViewById(R.id.checkboxListingAgent);
        checkboxProperyOwner = (CheckBox) rootView.findViewById(R.id.checkboxProperyOwner);
        checkboxOverlapping = (CheckBox) rootView.findViewById(R.id.checkboxOverlapping);
        endTextSpinner = (Spinner) rootView.findViewById(R.id.endTextSpinner);
        startTextSpinner = (Spinner) rootView.findViewById(R.id.startTextSpinner);
        endDateSpinner = (TextView) rootView.findViewById(R.id.endDateSpinner);

        autofillAdderessBtn = (Button) rootView.findViewById(R.id.autofillAdderessBtn);
        agentName = (TextView) rootView.findViewById(R.id.agentName);
        addAdditionalNotify = (Button) rootView.findViewById(R.id.addAdditionalNotify);

        //LinearLayout
        appoveShowingLayout = (LinearLayout) rootView.findViewById(R.id.appoveShowingLayout);

        //EditText
        editTextMls = (EditText) rootView.findViewById(R.id.editTextMls);
        editTextOverlapping=(EditText) rootView.findViewById(R.id.editTextOverlapping);
        editTextStreet = (EditText) rootView.findViewById(R.id.editTextStreet);
        editTextSuite = (EditText) rootView.findViewById(R.id.editTextSuite);
        editTextZip = (EditText) rootView.findViewById(R.id.editTextZip);
        editTextCity = (EditText) rootView.findViewById(R.id.editTextCity);
        editTextDesignate = (EditText) rootView.findViewById(R.id.editTextDesignate);
        editTextAlarmCode = (EditText) rootView.findViewById(R.id.editTextAlarmCode);
        editTextGateCode = (EditText) rootView.findViewById(R.id.editTextGateCode);
        editTextGarageCode = (EditText) rootView.findViewById(R.id.editTextGarageCode);
        gateGarageLayout = (LinearLayout) rootView.findViewById(R.id.gateGarageLayout);
        petsAlarmLayout = (LinearLayout) rootView.findViewById(R.id.petsAlarmLayout);
        editTextAdditionalShowings = (EditText) rootView.findViewById(R.id.editTextAdditionalShowings);

        //CheckBox
        checkboxAlarm = (CheckBox) rootView.findViewById(R.id.checkboxAlarm);
        checkboxGate = (CheckBox) rootView.findViewById(R.id.checkboxGate);
        checkboxGarage = (CheckBox) rootView.findViewById(R.id.checkboxGarage);
        checkboxPets = (CheckBox) rootView.findViewById(R.id.checkboxPets);
        checkboxDisplay = (CheckBox) rootView.findViewById(R.id.checkboxDisplay);

        createNotificationList = (CustomListView) rootView.findViewById(R.id.createNotificationList);
        checkBoxAgent = (CheckBox) rootView.findViewById(R.id.checkboxAgentText);
        checkBoxMail = (CheckBox) rootView.findViewById(R.id.checkboxAgentMail);
        textAddressId = (TextView) rootView.findViewById(R.id.textAddressId);
        listCancelBtn = (Button) rootView.findViewById(R.id.listCancelBtn);
        textViewNoAvailableCalendar = (TextView) rootView.findViewById(R.id.textViewNoAvailableCalendar);
        propertyOwnerLayout = (LinearLayout) rootView.findViewById(R.id.propertyOwnerLayout);
        propertyName = (EditText) rootView.findViewById(R.id.propertyNameText);
        properEmail = (EditText) rootView.findViewById(R.id.propertyEmailText);
        propertyNumber = (EditText) rootView.findViewById(R.id.propertyNumberText);
        checkboxEntryTypeLayout = (LinearLayout) rootView.findViewById(R.id.checkboxEntryTypeLayout);

        doneButton = (Button) rootView.findViewById(R.id.doneButton);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The image strip stays hidden until showImages has something to draw.
        recycler_view.setVisibility(View.GONE);
        // Attached here, earlier than the other checkbox listeners, so the prefill's setChecked
        // calls on checkboxDisplay pass through it and update checkValue.
        checkboxDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkValue = "yes";
                } else {
                    checkValue = "no";

                }
            }
        });

        selectClient_text = (TextView) rootView.findViewById(R.id.selectClient_text);
        clients_Layout = (LinearLayout) rootView.findViewById(R.id.clients_Layout);
        agents_spinner = (Spinner) rootView.findViewById(R.id.agents_spinner);
        add_new_client_btn = (Button) rootView.findViewById(R.id.add_new_client_btn);
    }

    /**
     * Shared by both date fields. The picker gives a zero-based month, so one is added: day 7 with
     * month index 2 becomes "7/3/" plus the year, is parsed as dd/MM/yyyy, and is shown as
     * "03/07/" plus the year in MM/dd/yyyy.
     */
    DatePickerDialog.OnDateSetListener dateSetCal = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            try {
                // SimpleDateFormat accepts single-digit day and month numbers when parsing dd and
                // MM, so the unpadded string parses.
                String selecteddate = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);
                // The start date is stored as picked; only the end date is checked against it.
                if (startDateSelected) {
                    String fromdate = selecteddate;
                    SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        startDate = sdfSource.parse(fromdate);
                    } catch (Exception e) {
                        Log.e("TAG", "onClick: ");
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "MM/dd/yyyy");
                    // A failed parse leaves startDate at an older value or null; null throws here,
                    // the outer catch prints the trace, and the field keeps its text.
                    fromdate = dateFormat.format(startDate);
                    startDateSpinner.setText(fromdate);
                    selectFromDate = startDateSpinner.getText().toString();
                } else {
                    String enddate = selecteddate;
                    SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        endDate = sdfSource.parse(enddate);
                    } catch (Exception e) {
                        Log.e("TAG", "onClick: ");
                    }
                    // An end date needs a start date first; selectFromDate is empty only before
                    // any start date was picked, since Done does not clear it.
                    if (!selectFromDate.equalsIgnoreCase(" ")) {
                        if (selectFromDate.length() > 0) {
                            SimpleDateFormat disSdf = new SimpleDateFormat("MM/dd/yyyy");
                            // An end before the start is refused with a toast and the field keeps
                            // its text; the same day is allowed, so a one-day range is valid.
                            if (startDate.compareTo(endDate) < 0) {
                                enddate = disSdf.format(endDate);
                                endDateSpinner.setText(enddate);
                                selectToDate = endDateSpinner.getText().toString();
                            } else if (startDate.compareTo(endDate) > 0) {
                                Utils.showToast(getActivity(), "Please select end date greater than start date");
                            } else {
                                enddate = disSdf.format(endDate);
                                endDateSpinner.setText(enddate);
                                selectToDate = endDateSpinner.getText().toString();
                            }
                        } else {
                            Utils.showToast(getActivity(), "Please select start date");
                        }
                    } else {
                        Utils.showToast(getActivity(), "Please select start date");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * from stays "" until onCreateView reads the arguments, and "" or null means create mode.
     * checkApproveShowings turns on approver validation and indexed approver parts; checkDesignate
     * turns on the box-location check. Both are set by the prefill and by the appointment and
     * entry spinner listeners.
     */
    String from = "";
    boolean checkApproveShowings = false;
    boolean checkDesignate = false;

    /**
     * Copies the text fields into the submit fields, then checks in a fixed order and stops at the
     * first failure with a toast: MLS, address, zip, a notification choice, appointment and entry
     * types, connectivity, approvers and owner details, box location, and finally hours notice and
     * duration. Only a pass through all of them starts CreateListTask.
     */
    private void checkSubmitList() {
        mlsNumber = editTextMls.getText().toString();
        streetAddress = editTextStreet.getText().toString();
        listSuitUnit = editTextSuite.getText().toString();
        zipCode = editTextZip.getText().toString();
        city = editTextCity.getText().toString();
        designateBoxLocation = editTextDesignate.getText().toString();
        alarmCode = editTextAlarmCode.getText().toString();
        // entryKeyCode and gate both take the gate code text.
        entryKeyCode = editTextGateCode.getText().toString();
        additionalInstructions = editTextAdditionalShowings.getText().toString();
        // Overwrites the loaded codes with what the fields hold now; a hidden field still
        // contributes whatever text it keeps.
        gate = editTextGateCode.getText().toString();
        garage = editTextGarageCode.getText().toString();
        alarmCode = editTextAlarmCode.getText().toString();
        // The agent spinner position is only stored here.
        agents_spinnerPosition = agents_spinner.getSelectedItemPosition();
        // Each pair of conditions tests for an empty string, so whitespace passes; an MLS of " "
        // is accepted.
        if (mlsNumber.equalsIgnoreCase("") && mlsNumber.length() <= 0) {
            Utils.showToast(getActivity(), "Please enter MLS number");
        } else if (streetAddress.equalsIgnoreCase("") && streetAddress.length() <= 0) {
            Utils.showToast(getActivity(), "Please enter address");
        } else if (zipCode.equalsIgnoreCase("") && zipCode.length() <= 0) {
            Utils.showToast(getActivity(), "Please enter zipcode ");

        } else if (notificationList.size() > 0) {
            // Position 0 is the placeholder row, so a real appointment type and entry type must be
            // chosen.
            if (appointmentSpinner.getSelectedItemPosition() != 0) {
                if (entryTypeSpinner.getSelectedItemPosition() != 0) {
                    if (Utils.isOnline(getActivity())) {
                        // With approvers on, at least one approver must be ticked.
                        if (checkApproveShowings) {
                            if (approveShowingsList.size() > 0) {
                                // Owner approval requires a name, an email accepted by
                                // Validation.isEmailAddress on the email field, and a number,
                                // checked in that order.
                                if (checkPropertyOwner) {
                                    ownerProperty = "ok";
                                    propertyOwnerName = propertyName.getText().toString();
                                    propertyOwnerMail = properEmail.getText().toString();
                                    propertyOwnerNumber = propertyNumber.getText().toString();
                                    if (propertyOwnerName.equalsIgnoreCase("") && propertyOwnerName.length() <= 0) {
                                        Utils.showToast(getActivity(), "Please enter valid property owner Name");
                                    } else if (!Validation.isEmailAddress(properEmail, true)) {
                                        Utils.showToast(getActivity(), "Please enter valid property owner mail");
                                    } else if (propertyOwnerNumber.equalsIgnoreCase("") && propertyOwnerNumber.length() <= 0) {
                                        Utils.showToast(getActivity(), "Please enter valid property owner number");
                                    } else {
                                        // The box-location test relies on designateBoxLocation,
                                        // read from the same field at the top; designateValue is
                                        // only compared with a single space.
                                        if (checkDesignate) {
                                            designateValue = editTextDesignate.getText().toString();
                                            if (!designateValue.equalsIgnoreCase(" ") && designateBoxLocation.length() > 0) {
                                                // Notice rules, repeated in each branch below. A
                                                // notice other than "Other" must not be the "Hours
                                                // Notice" placeholder, the duration must not be "Apt
                                                // Duration", and designated_hour_notice is cleared.
                                                // With "Other", the free-text notice must be
                                                // non-empty and becomes designated_hour_notice, and
                                                // a duration must still be chosen.
                                                if(!notice.equalsIgnoreCase("Other")){
                                                    editTextOverlapping.setVisibility(View.GONE);
                                                    if (notice.equalsIgnoreCase("Hours Notice") || hours.equalsIgnoreCase("Apt Duration")) {
                                                        Utils.showToast(getActivity(), "Please Select Hours Notice and Apt Duration");
                                                    } else {
                                                        designated_hour_notice="";
                                                        new CreateListTask().execute();
                                                    }
                                                }else {
                                                    // Keeps the free-text field visible so the user can
                                                    // fill it if the check below fails.
                                                    editTextOverlapping.setVisibility(View.VISIBLE);
                                                    designated_hour_notice=editTextOverlapping.getText().toString();
                                                    if ( designated_hour_notice.equalsIgnoreCase("") || designated_hour_notice.length()<=0) {
                                                        Utils.showToast(getActivity(), "Please enter required notice");
                                                    } else {
                                                        if(hours.equalsIgnoreCase("Apt Duration")){
                                                            Utils.showToast(getActivity(), "Please Select Apt Duration");
                                                        }else {
                                                            new CreateListTask().execute();
                                                        }

                                                    }
                                                }
                                            } else {
                                                Utils.showToast(getActivity(), "Please enter designate box location");
                                            }
                                        } else {
                                            // Same notice rules without a box-location check,
                                            // since the entry type is "none".
                                            if(!notice.equalsIgnoreCase("Other")){
                                                if (notice.equalsIgnoreCase("Hours Notice") || hours.equalsIgnoreCase("Apt Duration")) {
                                                    Utils.showToast(getActivity(), "Please Select Hours Notice and Apt Duration");
                                                } else {
                                                    designated_hour_notice="";
                                                    new CreateListTask().execute();
                                                }
                                            }else {
                                                designated_hour_notice=editTextOverlapping.getText().toString();
                                                if ( designated_hour_notice.equalsIgnoreCase("") || designated_hour_notice.length()<=0) {
                                                    Utils.showToast(getActivity(), "Please enter required notice");
                                                } else {
                                                    if(hours.equalsIgnoreCase("Apt Duration")){
                                                        Utils.showToast(getActivity(), "Please Select Apt Duration");
                                                    }else {
                                                        new CreateListTask().execute();
                                                    }
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    // Approvers chosen without the owner: the owner checks are
                                    // skipped and ownerProperty keeps its previous value.
                                    if(checkDesignate){
                                        designateValue = editTextDesignate.getText().toString();
                                        if (!designateValue.equalsIgnoreCase(" ") && designateBoxLocation.length() > 0) {
                                            if(!notice.equalsIgnoreCase("Other")){
                                                editTextOverlapping.setVisibility(View.GONE);
                                                if (notice.equalsIgnoreCase("Hours Notice") || hours.equalsIgnoreCase("Apt Duration")) {
                                                    Utils.showToast(getActivity(), "Please Select Hours Notice and Apt Duration");
                                                } else {
                                                    designated_hour_notice="";
                                                    new CreateListTask().execute();
                                                }
                                            }else {
                                                editTextOverlapping.setVisibility(View.VISIBLE);
                                                designated_hour_notice=editTextOverlapping.getText().toString();
                                                if ( designated_hour_notice.equalsIgnoreCase("") || designated_hour_notice.length()<=0) {
                                                    Utils.showToast(getActivity(), "Please enter required notice");
                                                } else {
                                                    if(hours.equalsIgnoreCase("Apt Duration")){
                                                        Utils.showToast(getActivity(), "Please Select Apt Duration");
                                                    }else {
                                                        new CreateListTask().execute();
                                                    }
                                                }
                                            }
                                        } else {
                                            Utils.showToast(getActivity(), "Please enter designate box location");
                                        }
                                    }else {
                                        if(!notice.equalsIgnoreCase("Other")){
                                            if (notice.equalsIgnoreCase("Hours Notice") || hours.equalsIgnoreCase("Apt Duration")) {
                                                Utils.showToast(getActivity(), "Please Select Hours Notice and Apt Duration");
                                            } else {
                                                designated_hour_notice="";
                                                new CreateListTask().execute();
                                            }
                                        }else {
                                            designated_hour_notice=editTextOverlapping.getText().toString();
                                            if ( designated_hour_notice.equalsIgnoreCase("") || designated_hour_notice.length()<=0) {
                                                Utils.showToast(getActivity(), "Please enter required notice");
                                            } else {
                                                if(hours.equalsIgnoreCase("Apt Duration")){
                                                    Utils.showToast(getActivity(), "Please Select Apt Duration");
                                                }else {
                                                    new CreateListTask().execute();
                                                }
                                            }
                                        }

                                    }

                                }
                            } else {
                                Utils.showToast(getActivity(), "Please select atleast one approveshowings");
                            }


                        } else {
                            // Types other than Appointment skip approver checks and go straight to
                            // the box-location and notice rules.
                            if(checkDesignate){
                                designateValue = editTextDesignate.getText().toString();
                                if (!designateValue.equalsIgnoreCase(" ") && designateBoxLocation.length() > 0) {
                                    if(!notice.equalsIgnoreCase("Other")){
                                        if (notice.equalsIgnoreCase("Hours Notice") || hours.equalsIgnoreCase("Apt Duration")) {
                                            Utils.showToast(getActivity(), "Please Select Hours Notice and Apt Duration");
                                        } else {
                                            designated_hour_notice="";
                                            new CreateListTask().execute();
                                        }
                                    }else {
                                        designated_hour_notice=editTextOverlapping.getText().toString();
                                        if ( designated_hour_notice.equalsIgnoreCase("") || designated_hour_notice.length()<=0) {
                                            Utils.showToast(getActivity(), "Please enter required notice");
                                        } else {
                                            if(hours.equalsIgnoreCase("Apt Duration")){
                                                Utils.showToast(getActivity(), "Please Select Apt Duration");
                                            }else {
                                                new CreateListTask().execute();
                                            }
                                        }
                                    }
                                } else {
                                    Utils.showToast(getActivity(), "Please enter designate box location");
                                }
                            }else {
                                if(!notice.equalsIgnoreCase("Other")){
                                    if (notice.equalsIgnoreCase("Hours Notice") || hours.equalsIgnoreCase("Apt Duration")) {
                                        Utils.showToast(getActivity(), "Please Select Hours Notice and Apt Duration");
                                    } else {
                                        designated_hour_notice="";
                                        new CreateListTask().execute();
                                    }
                                }else {
                                    designated_hour_notice=editTextOverlapping.getText().toString();
                                    if ( designated_hour_notice.equalsIgnoreCase("") || designated_hour_notice.length()<=0) {
                                        Utils.showToast(getActivity(), "Please enter required notice");
                                    } else {
                                        if(hours.equalsIgnoreCase("Apt Duration")){
                                            Utils.showToast(getActivity(), "Please Select Apt Duration");
                                        }else {
                                            new CreateListTask().execute();
                                        }
                                    }
                                }
                            }

                        }

                    } else {
                        Utils.showToast(getActivity(), "Please check your internet connection once");
                    }

                } else {
                    Utils.showToast(getActivity(), "Please select atleast one entry type");
                }
            } else {
                Utils.showToast(getActivity(), "Please  select atleast one appointment type");

            }
        } else {
            Utils.showToast(getActivity(), "Please select type of notification options");
        }

    }

    /**
     * Handles only successful camera results. The previous bitmap is recycled first, the bitmap in
     * the "data" extra is saved to MediaStore to get a content Uri, and that Uri is resolved to a
     * file path that enters galleryImages with an empty id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_CAMERA && resultCode == Activity.RESULT_OK) {
            try {
                if (photo != null) {
                    photo.recycle();
                    photo = null;
                }
                photo = (Bitmap) data.getExtras().get("data");
                Uri tempUri = getImageUri(getActivity(), photo);
                picturePath = getRealPathFromURI(tempUri);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", "");
                jsonObject.put("url", picturePath);
                // The stored path is not a URL, so CreateListTask reads it with a FileInputStream
                // instead of downloading it.
                galleryImages.add(new GalleryImages(jsonObject.toString()));
                showImages();
            } catch (Exception e) {
                Log.e("TAG", "onActivityResult: " + e);
            }
        }
    }

    //Shows the gallery images in a horizontal list
    private void showImages() {
        // The adapter is rebuilt over the whole list on each call, so any change to galleryImages
        // appears only after calling this again.
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerView_Adapter adapter = new RecyclerView_Adapter(getActivity(), galleryImages);
        recycler_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the bitmap into the device image store under the title "Title" and parses the returned
     * string into a Uri. If insertImage returns null, Uri.parse throws and onActivityResult logs
     * the error.
     */
    public Uri getImageUri(Activity inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row; an empty cursor makes getString throw, which
     * onActivityResult logs.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }


    /**
     * Reuses one JSONObject for every path, which works because toString captures the current
     * "url" before the next put; two paths give two entries, each with id "". A failure stops the
     * loop, but images added so far are still shown.
     */
    public void getImageData(ArrayList<String> listPhotos) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < listPhotos.size(); i++) {
                jsonObject.put("id", "");
                jsonObject.put("url", listPhotos.get(i));
                galleryImages.add(new GalleryImages(jsonObject.toString()));
            }
        } catch (Exception e) {
            Log.e("TAG", "getImageData: " + e);
        }
        showImages();

    }

    /**
     * Builds a title-less, full-width dialog that only its buttons can close.
     */
    public void createAddClientDialog() {
        addClientDialog = new Dialog(getActivity());
        addClientDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addClientDialog.setContentView(R.layout.add_client_layout);
        addClientDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addClientDialog.setCancelable(false);
        final EditText client_email_id = (EditText) addClientDialog.findViewById(R.id.client_email_id);
        final EditText client_name = (EditText) addClientDialog.findViewById(R.id.client_name);
        final EditText client_mobile_number = (EditText) addClientDialog.findViewById(R.id.client_mobile_number);
        Button create_client = (Button) addClientDialog.findViewById(R.id.create_client);
        Button cancelBtn = (Button) addClientDialog.findViewById(R.id.cancelBtn);
        create_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String agent_email = client_email_id.getText().toString();
                String agent_name = client_name.getText().toString();
                String agent_mobile = client_mobile_number.getText().toString();
                // A name plus a mobile number or an email is required; a name with only an email
                // passes.
                if (!TextUtils.isEmpty(agent_name)) {
                    if (TextUtils.isEmpty(agent_mobile) && TextUtils.isEmpty(agent_email)) {
                        Utils.showToast(getActivity(), "Please enter mail or mobile number");
                    } else {
                        // The client joins createClientList and the visible list before the server
                        // call, so it is listed and later submitted even if that call fails.
                        addClientDialog.dismiss();
                        CreateClientModel createClientModel = new CreateClientModel();
                        createClientModel.setAgent_mobile(agent_mobile);
                        createClientModel.setAgent_name(agent_name);
                        createClientModel.setUser_email(agent_email);
                        // The parent is the signed-in user id from shared preferences.
                        createClientModel.setParent_user_id(sharedPreferences.getUSERID(getActivity()));
                        createClientList.add(createClientModel);
                        CreateListNotificationAdapter notificationAdapter = new CreateListNotificationAdapter(getActivity(), createClientList);
                        createNotificationList.setAdapter(notificationAdapter);
                        createNotificationList.setExpanded(true);
                        notificationAdapter.notifyDataSetChanged();
                        new AsyncHttpPost_CreateNewClient(createClientModel).execute();
                    }
                } else {
                    Utils.showToast(getActivity(), "Please enter name");
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addClientDialog.isShowing()) {
                    addClientDialog.dismiss();
                }
            }
        });
        addClientDialog.show();
    }

    /**
     * Appends a server image id for removal; duplicates are kept, and CreateListTask sends the
     * list only in update mode.
     */
    public void addDeletedImageId(String id) {
        deletedGalleryImageIds.add(id);
    }

    /**
     * Replaces the list that CreateListTask posts and notifies the current adapter;
     * toolsListAdapter must already exist, or this throws NullPointerException.
     */
    public void updateScheduleList(ArrayList<CreateListToolModel> createToolList) {
        this.createToolList = createToolList;
        toolsListAdapter.notifyDataSetChanged();
    }

    /**
     * Posts one new client as multipart form data with six parts while a blocking progress dialog
     * shows. The dialog is built when the task is constructed, so the task must be created while
     * the fragment is attached.
     */
    private class AsyncHttpPost_CreateNewClient extends AsyncTask<String, String, String> {
        private String response;
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        CreateClientModel createClientModel;

        public AsyncHttpPost_CreateNewClient(CreateClientModel createClientModel) {
            this.createClientModel = createClientModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(ServiceUrls.CREATE_NEW_CLIENT);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + boundary);
                connection.setDoInput(true);
                connection.setConnectTimeout(Utils.connection_timeout);
                // Read timeout in milliseconds; the connect timeout comes from Utils.
                connection.setReadTimeout(2000000);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps only the low eight bits of each char, so only agent_name,
                // written as UTF-8 bytes, carries non-ASCII text intact. A null field value throws
                // here, and the catch turns the request into a null result.
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"user_email\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(createClientModel.getUser_email());
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"agent_name\"" + end);
                wr.writeBytes(end);
                wr.write(createClientModel.getAgent_name().getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"agent_mobile\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(createClientModel.getAgent_mobile());
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"notification_sms\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(createClientModel.getNotification_sms());
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"notification_email\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(createClientModel.getNotification_email());
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"parent_user_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(createClientModel.getParent_user_id());
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();
                // An HTTP error status makes getInputStream throw, so the task returns null.
                InputStream is = connection.getInputStream();
                response = convertInputStreamToString(is);
                connection.getResponseCode();
                is.close();
                return response;
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                // Reads the response field, which holds a body only after a successful read; a
                // null result shows nothing. "oksuccess", "ok" and "success" count as success, and
                // either way the server's message is shown.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    String result, message;
                    if (jsonObject.isNull("result")) {
                        result = "";
                    } else {
                        result = jsonObject.getString("result");
                    }
                    if (jsonObject.isNull("message")) {
                        message = "";
                    } else {
                        message = jsonObject.getString("message");
                    }
                    if (result.equalsIgnoreCase("oksuccess") || result.equalsIgnoreCase("ok") || result.equalsIgnoreCase("success")) {
                        Utils.showToast(getActivity(), message);
                        addClientDialog.dismiss();
                    } else {
                        Utils.showToast(getActivity(), message);
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "onPostExecute: " + e);
            }
        }
    }

    /**
     * Fetches the user's clients through CreateListingToolsModel in the background and, on the
     * main thread, either fills agents_spinner with their names or, with none, opens the
     * add-client dialog.
     */
    private class GetClientsData extends AsyncTask<Void, Void, Void> {
        boolean isExecuted;
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String agentName;

        public GetClientsData(String agentName) {
            this.agentName = agentName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            createListingToolsModel = new CreateListingToolsModel();
            // The stored user id must parse as an int; otherwise Integer.parseInt throws
            // NumberFormatException inside doInBackground.
            createListingToolsModel.getClientsData(Integer.parseInt(sharedPreferences.getUSERID(getActivity())));
            isExecuted = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (isExecuted) {
                clientsModelArrayList = createListingToolsModel.getClientsModelArrayList();
                if (clientsModelArrayList.size() > 0) {
                    clients_Layout.setVisibility(View.VISIBLE);
                    selectClient_text.setVisibility(View.GONE);
                    clientsDataArrayList = new ArrayList<>();
                    for (int i = 0; i < clientsModelArrayList.size(); i++) {
                        clientsDataArrayList.add(clientsModelArrayList.get(i).getAgent_user_name());
                    }
                    ArrayAdapter<String> agents_spinnerAdapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_expandable_list_item_1, clientsDataArrayList);
                    agents_spinner.setAdapter(agents_spinnerAdapter);
                    // With a non-empty agentName, the matching name is selected; the click handler
                    // passes "", so that path never preselects.
                    if (!agentName.equals("")) {
                        for (String name : clientsDataArrayList) {
                            if (agentName.equals(name)) {
                                agents_spinner.setSelection(clientsDataArrayList.indexOf(name));
                            }
                        }
                    }
                } else {
                    clients_Layout.setVisibility(View.GONE);
                    createAddClientDialog();
                }
            }
        }
    }

    /**
     * Looks up an address and photos by MLS number with a GET request, appending the number to the
     * mls query parameter as typed.
     */
    private class GetFullAddress extends AsyncTask<String, Void, String> {
        String addressResult = "";
        String mlsNum = "";

        public GetFullAddress(String mlsnumber) {
            mlsNum = mlsnumber;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                addressResult = ServiceHandler.processGetData(ServiceUrls.GET_FULL_ADDRESS + "?mls=" + mlsNum);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return addressResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.hideSoftKeyboard(rootView, getActivity());
            if (s != null) {
                try {
                    // An empty body or null shows nothing; a JSON error, including a missing
                    // address key, shows the not-found toast.
                    if (s.length() > 0) {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                            // Removes remote images from an earlier lookup while keeping local
                            // picks; k-- revisits the slot shifted left by remove. For [url, path,
                            // url]: k 0 removes, back to 0 keeps path, 1 removes, leaving [path].
                            if (galleryImages.size() > 0) {
                                for (int k = 0; k < galleryImages.size(); k++) {
                                    if (Utils.isValidUrl(galleryImages.get(k).getUrl())) {
                                        galleryImages.remove(galleryImages.get(k));
                                        k--;
                                    }
                                }
                            }
                            JSONObject addressObj = jsonObject.getJSONObject("address");
                            String streetName = addressObj.getString("streetName");
                            String state = addressObj.getString("state");
                            String unit = addressObj.getString("unit");
                            String city = addressObj.getString("city");
                            String postalCode = addressObj.getString("postalCode");

                            // Each returned photo is added with an empty id unless the gallery
                            // already holds that URL, compared ignoring case. The inner loop
                            // resets the flag whenever the gallery is non-empty, and it starts
                            // false, so the first photo into an empty gallery is added.
                            boolean checkGalleryImage = false;
                            if (!jsonObject.isNull("photos")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("photos");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("id", "");
                                    jsonObject1.put("url", jsonArray.get(i).toString());
                                    if (galleryImages.size() > 0) {
                                        for (int k = 0; k < galleryImages.size(); k++) {
                                            if (galleryImages.get(k).getUrl().equalsIgnoreCase(jsonArray.get(i).toString())) {
                                                checkGalleryImage = true;
                                                break;
                                            } else {
                                                checkGalleryImage = false;

                                            }
                                        }
                                    }

                                    if (!checkGalleryImage) {
                                        galleryImages.add(new GalleryImages(jsonObject1.toString()));
                                    }
                                }
                                showImages();
                            }

                            editTextStreet.setText(streetName);
                            editTextCity.setText(city);
                            editTextSuite.setText(unit);
                            editTextZip.setText(postalCode);

                            // Selects the state whose name matches ignoring case; with no break,
                            // the last match wins. If the state list has not loaded, nothing is
                            // selected and stateSelected stays as it was.
                            if (stateSpinnerList.size() > 0) {
                                for (int i = 0; i < stateSpinnerList.size(); i++) {
                                    if (stateSpinnerList.get(i).getName().equalsIgnoreCase(state)) {
                                        stateSpinner.setSelection(i);
                                    }
                                }
                            }
                        } else {
                            // A non-ok status must carry an "error" string; without it the
                            // JSONException path shows the not-found toast.
                            String errorMsg = jsonObject.getString("error");
                            Utils.showToast(getActivity(), errorMsg);

                        }
                    }

                } catch (JSONException e) {

                    Utils.showToast(getActivity(), "Adress not found please try another");

                }

            }
        }
    }


    /**
     * Fills the hours-notice spinner, startTextSpinner, from the "hours" array after a "Hours
     * Notice" placeholder, and sets notice on every selection.
     */
    private class GetTimeDuration extends AsyncTask<String, Void, String> {
        String durationResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                durationResult = ServiceHandler.processGetData(ServiceUrls.DURATION_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return durationResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The placeholder is appended even when the request fails, but the adapter is set
                // only on an "ok" status; any exception is swallowed.
                durationSpinnerDataModel = new CreateListSpinnerDataModel();
                durationSpinnerDataModel.setName("Hours Notice");
                durationSpinnerList.add(durationSpinnerDataModel);
                if (s != null && s.length() > 0) {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("ok")) {
                        JSONArray hourArray = jsonObject.getJSONArray("hours");
                        for (int i = 0; i < hourArray.length(); i++) {
                            durationSpinnerDataModel = new CreateListSpinnerDataModel();
                            String hoursNotice = hourArray.getString(i);
                            durationSpinnerDataModel.setName(hoursNotice);
                            durationSpinnerList.add(durationSpinnerDataModel);
                        }
                        durationSpinnerAdapter = new CreateListSpinnerDataAdapter(getActivity(), durationSpinnerList);
                        startTextSpinner.setAdapter(durationSpinnerAdapter);
                        startTextSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                Utils.hideSoftKeyboard(rootView, getActivity());
                                notice = durationSpinnerList.get(position).getName();
                                // Choosing "Other" reveals the free-text notice field that
                                // checkSubmitList then requires.
                                if(notice.equalsIgnoreCase("Other")){
                                    editTextOverlapping.setVisibility(View.VISIBLE);
                                }else {
                                    editTextOverlapping.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // Runs in the same main-thread call as setAdapter, before any selection
                        // callback can run, so notice still holds the loaded value; the first
                        // case-insensitive match is selected.
                        if (notice != null) {
                            for (int i = 0; i < durationSpinnerList.size(); i++) {
                                if (durationSpinnerList.get(i).getName().equalsIgnoreCase(notice)) {
                                    startTextSpinner.setSelection(i);
                                    break;
                                }
                            }

                        }
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Fills the duration spinner, endTextSpinner, from the "duration" array after an "Apt
     * Duration" placeholder; selection updates hours, and a loaded hours value is reselected by
     * the first case-insensitive match.
     */
    private class GetTimeData extends AsyncTask<String, Void, String> {
        String timeResult = "";

        @Override
        protected String doInBackground(String... strings) {
            try {
                timeResult = ServiceHandler.processGetData(ServiceUrls.TIME_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return timeResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                timeSpinnerDataModel = new CreateListSpinnerDataModel();
                timeSpinnerDataModel.setName("Apt Duration");
                timeSpinnerList.add(timeSpinnerDataModel);
                if (s != null && s.length() > 0) {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("ok")) {
                        JSONArray durationArray = jsonObject.getJSONArray("duration");
                        for (int i = 0; i < durationArray.length(); i++) {
                            timeSpinnerDataModel = new CreateListSpinnerDataModel();
                            String duration = durationArray.getString(i);
                            timeSpinnerDataModel.setName(duration);
                            timeSpinnerList.add(timeSpinnerDataModel);
                        }
                        timeSpinnerAdapter = new CreateListSpinnerDataAdapter(getActivity(), timeSpinnerList);
                        endTextSpinner.setAdapter(timeSpinnerAdapter);
                        endTextSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                Utils.hideSoftKeyboard(rootView, getActivity());
                                hours = timeSpinnerList.get(position).getName();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        if (hours != null) {
                            for (int i = 0; i < timeSpinnerList.size(); i++) {
                                if (timeSpinnerList.get(i).getName().equalsIgnoreCase(hours)) {
                                    endTextSpinner.setSelection(i);
                                    break;
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Fills stateSpinner from the "states" array; unlike the two tasks above, the "State"
     * placeholder is added only on an "ok" status.
     */
    private class StateData extends AsyncTask<String, Void, String> {
        String stateTypeResult = "";

        @Override
        protected String doInBackground(String... strings) {
            try {
                stateTypeResult = ServiceHandler.processGetData(ServiceUrls.STATE_TYPE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stateTypeResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    if (s.length() > 0) {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("ok")) {
                            JSONArray stateArray = jsonObject.getJSONArray("states");

                            stateSpinnerDataModel = new CreateListSpinnerDataModel();
                            stateSpinnerDataModel.setName("State");
                            stateSpinnerList.add(stateSpinnerDataModel);
                            for (int i = 0; i < stateArray.length(); i++) {
                                stateSpinnerDataModel = new CreateListSpinnerDataModel();
                                String stateName = stateArray.getString(i);
                                stateSpinnerDataModel.setName(stateName);
                                stateSpinnerList.add(stateSpinnerDataModel);
                            }
                            stateSpinnerDataAdapter = new CreateListSpinnerDataAdapter(getActivity(), stateSpinnerList);
                            stateSpinner.setAdapter(stateSpinnerDataAdapter);
                            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    Utils.hideSoftKeyboard(rootView, getActivity());
                                    stateSelected = stateSpinnerList.get(position).getName();

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            // stateSelected starts as "", which matches no row unless a state name
                            // is empty, so create mode keeps the placeholder until a state is
                            // picked or the MLS lookup selects one.
                            if (stateSelected != null) {
                                for (int i = 0; i < stateSpinnerList.size(); i++) {
                                    if (stateSpinnerList.get(i).getName().equalsIgnoreCase(stateSelected)) {
                                        stateSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }


                        }

                    }
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Fills entryTypeSpinner from the "entries" array after an "Entry Type" placeholder.
     */
    private class EntryType extends AsyncTask<String, Void, String> {
        String entryTypeResult = "";

        @Override
        protected String doInBackground(String... strings) {
            try {
                entryTypeResult = ServiceHandler.processGetData(ServiceUrls.ENTRY_TYPE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entryTypeResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    if (s.length() > 0) {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("ok")) {
                            JSONArray entryArray = jsonObject.getJSONArray("entries");

                            entrySpinnerDataModel = new CreateListSpinnerDataModel();
                            entrySpinnerDataModel.setName("Entry Type");
                            entrySpinnerList.add(entrySpinnerDataModel);
                            for (int i = 0; i < entryArray.length(); i++) {
                                entrySpinnerDataModel = new CreateListSpinnerDataModel();
                                String entryName = entryArray.getString(i);
                                entrySpinnerDataModel.setName(entryName);
                                entrySpinnerList.add(entrySpinnerDataModel);
                            }
                            entrySpinnerDataAdapter = new CreateListSpinnerDataAdapter(getActivity(), entrySpinnerList);
                            entryTypeSpinner.setAdapter(entrySpinnerDataAdapter);
                            entryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    Utils.hideSoftKeyboard(rootView, getActivity());
                                    entryType = entrySpinnerList.get(position).getName();
                                    // The "Entry Type" placeholder is not "none", so while it is
                                    // selected the designate field shows and checkDesignate is
                                    // true.
                                    if (!entryType.equalsIgnoreCase("none")) {

                                        editTextDesignate.setVisibility(View.VISIBLE);
                                        checkDesignate = true;
                                    } else {

                                        editTextDesignate.setVisibility(View.GONE);
                                        checkDesignate = false;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            // Row names are trimmed before comparing, so a loaded "none" matches a
                            // row sent as " none ".
                            if (entryType != null) {
                                for (int i = 0; i < entrySpinnerList.size(); i++) {
                                    if (entrySpinnerList.get(i).getName().trim().equalsIgnoreCase(entryType)) {
                                        entryTypeSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }


                        }
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Loads the notification settings of the property in propertyID. The first output row
     * describes the listing agent and sets the agent label and the two notification boxes; every
     * later row is a client appended to createClientList.
     */
    private class GetNotificationTask extends AsyncTask<String, Void, String> {
        String notificationResult = "";

        @Override
        protected String doInBackground(String... strings) {
            try {
                notificationResult = ServiceHandler.processGetData(ServiceUrls.NOTIFICATION_OPTIONS_LIST + "?property_id=" + propertyID);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return notificationResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null && s.length() > 0) {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("status");
                    if (statusCode.equalsIgnoreCase("ok") || statusCode.equalsIgnoreCase("success")) {
                        if (!jsonObject.isNull("output")) {
                            JSONArray outputArray = jsonObject.getJSONArray("output");
                            for (int i = 0; i < outputArray.length(); i++) {
                                JSONObject jsonObject1 = outputArray.getJSONObject(i);
                                if (i == 0) {
                                    String agentname, text_notify, email_notify;
                                    if (jsonObject1.isNull("person")) {
                                        agentname = "";
                                    } else {
                                        agentname = jsonObject1.getString("person");
                                    }
                                    if (jsonObject1.isNull("text_notify")) {
                                        text_notify = "";
                                    } else {
                                        text_notify = jsonObject1.getString("text_notify");
                                    }
                                    if (jsonObject1.isNull("email_notify")) {
                                        email_notify = "";
                                    } else {
                                        email_notify = jsonObject1.getString("email_notify");
                                    }
                                    agentName.setText(agentname);

                                    // Those box listeners are attached by now, so a state change
                                    // adds or removes "Agent Text" or "Agent Email"; matching the
                                    // prefilled state changes nothing, which avoids duplicates.
                                    if (text_notify.equalsIgnoreCase("on")) {
                                        checkBoxAgent.setChecked(true);
                                    } else {
                                        checkBoxAgent.setChecked(false);
                                    }
                                    if (email_notify.equalsIgnoreCase("on")) {
                                        checkBoxMail.setChecked(true);
                                    } else {
                                        checkBoxMail.setChecked(false);
                                    }


                                } else {
                                    // Missing client fields become "", which CreateListTask turns
                                    // into "off" for the matching notification flag.
                                    String agentname, agetnmail, agentnumber;
                                    CreateClientModel createClientModel = new CreateClientModel();
                                    if (jsonObject1.isNull("client_name")) {
                                        agentname = "";
                                    } else {
                                        agentname = jsonObject1.getString("client_name");
                                    }
                                    if (jsonObject1.isNull("client_email")) {
                                        agetnmail = "";
                                    } else {
                                        agetnmail = jsonObject1.getString("client_email");
                                    }
                                    if (jsonObject1.isNull("cl_mobile")) {
                                        agentnumber = "";
                                    } else {
                                        agentnumber = jsonObject1.getString("cl_mobile");
                                    }
                                    createClientModel.setAgent_mobile(agentnumber);
                                    createClientModel.setAgent_name(agentname);
                                    createClientModel.setUser_email(agetnmail);
                                    createClientList.add(createClientModel);

                                }
                            }
                            // The list view is rebuilt over the whole createClientList, including
                            // clients added earlier.
                            CreateListNotificationAdapter notificationAdapter = new CreateListNotificationAdapter(getActivity(), createClientList);
                            createNotificationList.setAdapter(notificationAdapter);
                            createNotificationList.setExpanded(true);
                            notificationAdapter.notifyDataSetChanged();
                        }
                    }

                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Fills appointmentSpinner from the "appointment" array after an "Appointment Required"
     * placeholder; its listener shows or hides the approver section.
     */
    private class AppointType extends AsyncTask<String, Void, String> {
        String appointmentTypeResult = "";

        @Override
        protected String doInBackground(String... strings) {
            try {
                appointmentTypeResult = ServiceHandler.processGetData(ServiceUrls.APPOINTMENT_TYPE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appointmentTypeResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    if (s.length() > 0) {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("ok")) {
                            JSONArray appointmentArray = jsonObject.getJSONArray("appointment");

                            typeSpinnerDataModel = new CreateListSpinnerDataModel();
                            typeSpinnerDataModel.setName("Appointment Required");
                            typeSpinnerList.add(typeSpinnerDataModel);
                            for (int i = 0; i < appointmentArray.length(); i++) {
                                typeSpinnerDataModel = new CreateListSpinnerDataModel();
                                String appointmentName = appointmentArray.getString(i);
                                typeSpinnerDataModel.setName(appointmentName);
                                typeSpinnerList.add(typeSpinnerDataModel);
                            }
                            typeSpinnerDataAdapter = new CreateListSpinnerDataAdapter(getActivity(), typeSpinnerList);
                            appointmentSpinner.setAdapter(typeSpinnerDataAdapter);
                            appointmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    Utils.hideSoftKeyboard(rootView, getActivity());
                                    appointmentType = typeSpinnerList.get(position).getName();
                                    // Choosing Appointment shows the approvers; a new empty list
                                    // starts only when approvers were off, so a loaded or
                                    // already-built list survives reselection.
                                    if (appointmentType.equalsIgnoreCase("Appointment")) {
                                        if (!checkApproveShowings) {
                                            approveShowingsList = new ArrayList<>();
                                        }
                                        appoveShowingLayout.setVisibility(View.VISIBLE);
                                        checkApproveShowings = true;
                                    } else {
                                        // Any other type, placeholder included, unticks any ticked
                                        // approver box, whose listener then removes the name and
                                        // lowers the count, and clears the owner details.
                                        propertyOwnerLayout.setVisibility(View.GONE);
                                        checkboxListingAgent.setChecked(false);
                                        checkboxProperyOwner.setChecked(false);

                                        propertyOwnerNumber = "";
                                        propertyOwnerMail = "";
                                        propertyOwnerName = "";
                                        appoveShowingLayout.setVisibility(View.GONE);
                                        checkApproveShowings = false;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            // Row names are trimmed before matching the stored type; selecting a
                            // row fires the listener above, so in update mode Appointment is
                            // reapplied with checkApproveShowings already set.
                            if (appointmentType != null) {
                                for (int i = 0; i < typeSpinnerList.size(); i++) {
                                    if (typeSpinnerList.get(i).getName().trim().equalsIgnoreCase(appointmentType)) {
                                        appointmentSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }


                        }
                    }
                } catch (Exception e) {

                }


            }
        }
    }

    /**
     * Builds the multipart body field by field while the progress dialog blocks the screen, posts
     * it and parses the JSON reply. On success it clears temp images, confirms, and calls
     * checkPager with index 1.
     */
    private class CreateListTask extends AsyncTask<String, Void, String> {

        String createListREsult = "";
        private FileInputStream fis;
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String jsonObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Update mode posts pid, post_title, post_status and removed image ids to
                // CREATE_LIST_EDIT_PROPERTY. Any other non-null from posts post_title and
                // post_status "publish" to CREATE_LIST_URL; a null from posts only post_title
                // there.
                if (from != null) {
                    if (from.equalsIgnoreCase("ListingAgentAdapter") || from.equalsIgnoreCase("DashboardAgentAdapter")) {
                        url = new URL(ServiceUrls.CREATE_LIST_EDIT_PROPERTY);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Cache-Control", "no-cache");
                        connection.setRequestProperty("Content-Type",
                                "multipart/form-data;boundary=" + boundary);
                        connection.setDoInput(true);
                        connection.setConnectTimeout(Utils.connection_timeout);
                        connection.setReadTimeout(2000000);
                        wr = new DataOutputStream(connection.getOutputStream());
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"pid\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(String.valueOf(propertyID));
                        wr.writeBytes(end);
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"post_title\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(String.valueOf(mlsNumber));
                        wr.writeBytes(end);
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"post_status\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(String.valueOf(property_status));
                        wr.writeBytes(end);
                        // Removed ids go as gallery_removed_ids[0], [1] and so on; with none, one
                        // empty gallery_removed_ids[] part is still sent.
                        if (deletedGalleryImageIds != null) {
                            if (deletedGalleryImageIds.size() > 0) {
                                for (int i = 0; i < deletedGalleryImageIds.size(); i++) {
                                    wr.writeBytes(twoHyphens + boundary + end);
                                    wr.writeBytes("Content-Disposition: form-data; name=\"gallery_removed_ids[" + i + "]\"" + end);
                                    wr.writeBytes(end);
                                    wr.writeBytes(String.valueOf(deletedGalleryImageIds.get(i)));
                                    wr.writeBytes(end);
                                }
                            } else {
                                wr.writeBytes(twoHyphens + boundary + end);
                                wr.writeBytes("Content-Disposition: form-data; name=\"gallery_removed_ids[]\"" + end);
                                wr.writeBytes(end);
                                wr.writeBytes("");
                                wr.writeBytes(end);

                            }
                        } else {
                            wr.writeBytes(twoHyphens + boundary + end);
                            wr.writeBytes("Content-Disposition: form-data; name=\"gallery_removed_ids[]\"" + end);
                            wr.writeBytes(end);
                            wr.writeBytes("");
                            wr.writeBytes(end);
                        }
                    } else {
                        url = new URL(ServiceUrls.CREATE_LIST_URL);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Cache-Control", "no-cache");
                        connection.setRequestProperty("Content-Type",
                                "multipart/form-data;boundary=" + boundary);
                        connection.setDoInput(true);
                        connection.setConnectTimeout(Utils.connection_timeout);
                        connection.setReadTimeout(2000000);
                        wr = new DataOutputStream(connection.getOutputStream());
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"post_title\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(String.valueOf(mlsNumber));
                        wr.writeBytes(end);
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"post_status\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes("publish");
                        wr.writeBytes(end);
                    }
                } else {
                    url = new URL(ServiceUrls.CREATE_LIST_URL);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(Utils.connection_timeout);
                    connection.setReadTimeout(2000000);
                    wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"post_title\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(String.valueOf(mlsNumber));
                    wr.writeBytes(end);
                }
                // Parts common to every mode follow. Values that may hold non-ASCII text go
                // through getBytes("UTF-8"); the rest use writeBytes, which keeps only the low
                // byte of each char.
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"post_author\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sharedPreferences.getUSERID(getActivity())));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"address\"" + end);
                wr.writeBytes(end);
                wr.write(String.valueOf(streetAddress).getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"suite_unit\"" + end);
                wr.writeBytes(end);
                wr.write(String.valueOf(listSuitUnit).getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"city\"" + end);
                wr.writeBytes(end);
                wr.write(String.valueOf(city).getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"state\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(stateSelected));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"postcode\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(zipCode);
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                // Carries ownerProperty, which is "ok" once owner details have passed validation.
                wr.writeBytes("Content-Disposition: form-data; name=\"owner-approve\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(ownerProperty);
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"owner_email\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(propertyOwnerMail);
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"owner_name\"" + end);
                wr.writeBytes(end);
                wr.write(propertyOwnerName.getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"owner_phone\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(propertyOwnerNumber);
                wr.writeBytes(end);

                // Each range becomes availability_arr[i][schedule_from] and
                // availability_arr[i][schedule_to]; two ranges give four parts indexed 0 and 1.
                for (int i = 0; i < createToolList.size(); i++) {
                    CreateListToolModel createListToolModel = createToolList.get(i);
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"availability_arr[" + i + "][schedule_from]\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(createListToolModel.getFromDate());
                    wr.writeBytes(end);
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"availability_arr[" + i + "][schedule_to]\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(createListToolModel.getToDate());
                    wr.writeBytes(end);


                }

                if (createClientList.size() > 0) {
                    for (int j = 0; j < createClientList.size(); j++) {
                        CreateClientModel createClientModel = createClientList.get(j);
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"clients_to_notify_list[" + j + "][client_name]\"" + end);
                        wr.writeBytes(end);
                        wr.write(String.valueOf(createClientModel.getAgent_name()).getBytes("UTF-8"));
                        wr.writeBytes(end);

                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"clients_to_notify_list[" + j + "][cl_mobile]\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(String.valueOf(createClientModel.getAgent_mobile()));
                        wr.writeBytes(end);

                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"clients_to_notify_list[" + j + "][client_email]\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(String.valueOf(createClientModel.getUser_email()));
                        wr.writeBytes(end);

                        // A client's email flag is "on" when the email is neither empty nor a
                        // single space, else "off"; the sms flag follows the mobile number the
                        // same way.
                        if (!createClientModel.getUser_email().equalsIgnoreCase(" ") && createClientModel.getUser_email().length() > 0) {
                            wr.writeBytes(twoHyphens + boundary + end);
                            wr.writeBytes("Content-Disposition: form-data; name=\"clients_to_notify_list[" + j + "][notification_email]\"" + end);
                            wr.writeBytes(end);
                            wr.writeBytes("on");
                            wr.writeBytes(end);


                        } else {
                            wr.writeBytes(twoHyphens + boundary + end);
                            wr.writeBytes("Content-Disposition: form-data; name=\"clients_to_notify_list[" + j + "][notification_email]\"" + end);
                            wr.writeBytes(end);
                            wr.writeBytes("off");
                            wr.writeBytes(end);
                        }
                        if (!createClientModel.getAgent_mobile().equalsIgnoreCase(" ") && createClientModel.getAgent_mobile().length() > 0) {
                            wr.writeBytes(twoHyphens + boundary + end);
                            wr.writeBytes("Content-Disposition: form-data; name=\"clients_to_notify_list[" + j + "][notification_sms]\"" + end);
                            wr.writeBytes(end);
                            wr.writeBytes("on");
                            wr.writeBytes(end);
                        } else {
                            wr.writeBytes(twoHyphens + boundary + end);
                            wr.writeBytes("Content-Disposition: form-data; name=\"clients_to_notify_list[" + j + "][notification_sms]\"" + end);
                            wr.writeBytes(end);
                            wr.writeBytes("off");
                            wr.writeBytes(end);
                        }

                    }
                } else {
                    // With no clients, one clients_to_notify_list part carries the text "[]".
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"clients_to_notify_list\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(Arrays.toString(createClientList.toArray()));
                    wr.writeBytes(end);

                }

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_to_buyers_agent\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(checkValue);
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"appointment_type\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(appointmentType));
                wr.writeBytes(end);
                // Approvers are indexed only when approvers are on and the list is non-empty;
                // otherwise one who_approves_showings part carries the list's text form, such as
                // "[]".
                if (checkApproveShowings) {
                    if (approveShowingsList.size() > 0) {
                        for (int k = 0; k < approveShowingsList.size(); k++) {
                            wr.writeBytes(twoHyphens + boundary + end);
                            wr.writeBytes("Content-Disposition: form-data; name=\"who_approves_showings[" + k + "]\"" + end);
                            wr.writeBytes(end);
                            wr.writeBytes(approveShowingsList.get(k));
                            wr.writeBytes(end);
                        }
                    } else {
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"who_approves_showings\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(Arrays.toString(approveShowingsList.toArray()));
                        wr.writeBytes(end);
                    }

                } else {
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"who_approves_showings\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(Arrays.toString(approveShowingsList.toArray()));
                    wr.writeBytes(end);
                }

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"entry_type\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(entryType));
                wr.writeBytes(end);

                // Both branches send the same designate_box_location part.
                if (checkDesignate) {
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"designate_box_location\"" + end);
                    wr.writeBytes(end);
                    wr.write(String.valueOf(designateBoxLocation).getBytes("UTF-8"));
                    wr.writeBytes(end);
                } else {
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"designate_box_location\"" + end);
                    wr.writeBytes(end);
                    wr.write(String.valueOf(designateBoxLocation).getBytes("UTF-8"));
                    wr.writeBytes(end);
                }

                // Gate and Alarm ticked give combo_box[0] Gate and combo_box[1] Alarm; none ticked
                // gives one combo_box part with "[]".
                if (comboBoxList.size() > 0) {
                    for (int m = 0; m < comboBoxList.size(); m++) {
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"combo_box[" + m + "]\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(comboBoxList.get(m));
                        wr.writeBytes(end);
                    }
                } else {
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"combo_box\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(Arrays.toString(comboBoxList.toArray()));
                    wr.writeBytes(end);
                }

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"gate_code\"" + end);
                wr.writeBytes(end);
                wr.write(String.valueOf(gate).getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"garage_code\"" + end);
                wr.writeBytes(end);
                wr.write(String.valueOf(garage).getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"alarm_code\"" + end);
                wr.writeBytes(end);
                wr.write(String.valueOf(alarmCode).getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"overlapping_appointments\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(overlapping_appointments));
                wr.writeBytes(end);

                // checkSubmitList starts this task only with a non-empty list, so indexed
                // notification parts are what the submit button produces.
                if (notificationList.size() > 0) {
                    for (int k = 0; k < notificationList.size(); k++) {
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"notification[" + k + "]\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes(notificationList.get(k));
                        wr.writeBytes(end);
                    }
                } else {
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"notification\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes(Arrays.toString(notificationList.toArray()));
                    wr.writeBytes(end);
                }

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"additional_showing_instructions\"" + end);
                wr.writeBytes(end);
                wr.write(String.valueOf(additionalInstructions).getBytes("UTF-8"));
                wr.writeBytes(end);

                // Local paths are always uploaded; remote URLs only when their id is empty,
                // meaning they came from the MLS lookup. Remote images already stored, with an id,
                // are skipped.
                finalImageUris = new ArrayList<>();
                for (int counter = 0; counter < galleryImages.size(); counter++) {
                    if (!Utils.isValidUrl(galleryImages.get(counter).getUrl())) {
                        finalImageUris.add(galleryImages.get(counter).getUrl());
                    } else {
                        if (galleryImages.get(counter).getId().equalsIgnoreCase("")) {
                            checkImageAvailable = true;
                            finalImageUris.add(galleryImages.get(counter).getUrl());
                        }
                    }
                }

                if (finalImageUris != null) {
                    if (finalImageUris.size() > 0) {

                        for (int k = 0; k < finalImageUris.size(); k++) {
                            wr.writeBytes(twoHyphens + boundary + end);

                            // Each image is a file part named gallery_image_ids[k], with a
                            // filename taken after the last slash: "a/b/c.jpg" gives "c.jpg".
                            wr.writeBytes("Content-Disposition: form-data; name=\"gallery_image_ids[" + k + "]\"; filename=\"" + finalImageUris.get(k).substring(finalImageUris.get(k).lastIndexOf("/") + 1) + "\"" + end);
                            wr.writeBytes(end);
                            if (!Utils.isValidUrl(finalImageUris.get(k))) {

                                // Local files are streamed as they are, without recompression.
                                fis = new FileInputStream(finalImageUris.get(k));


                            } else {

                                // Remote images are downloaded into a temporary file before upload
                                String root = Environment.getExternalStorageDirectory().toString();
                                // Temp files live in a hidden .temp folder under external storage;
                                // if it cannot be created, the task returns null and onPostExecute
                                // shows the error toast.
                                File myDir = new File(root + "/.temp");
                                if (!myDir.exists()) {
                                    if (!myDir.mkdirs()) {
                                        return null;
                                    }
                                }

                                // One file per index, tempFile0.jpg, tempFile1.jpg and so on,
                                // recompressed as JPEG at quality 90; a later upload overwrites
                                // them.
                                String fname = "tempFile" + k + ".jpg";
                                File file = new File(myDir, fname);
                                Bitmap bitmap = Utils.getBitmapFromURL(finalImageUris.get(k));
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                fis = new FileInputStream(file);


                            }
                            // Copies in 8192-byte chunks until read returns -1, then ends the part
                            // with CRLF.
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = fis.read(buffer)) != -1) {
                                wr.write(buffer, 0, count);
                            }
                            fis.close();
                            wr.writeBytes(end);
                        }
                    } else {
                        wr.writeBytes(twoHyphens + boundary + end);
                        wr.writeBytes("Content-Disposition: form-data; name=\"gallery_image_ids[]\"" + end);
                        wr.writeBytes(end);
                        wr.writeBytes("");
                        wr.writeBytes(end);

                    }
                } else {
                    wr.writeBytes(twoHyphens + boundary + end);
                    wr.writeBytes("Content-Disposition: form-data; name=\"gallery_image_ids[]\"" + end);
                    wr.writeBytes(end);
                    wr.writeBytes("");
                    wr.writeBytes(end);

                }

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"designated_hour_notice\"" + end);
                wr.writeBytes(end);
                wr.write(designated_hour_notice.getBytes("UTF-8"));
                wr.writeBytes(end);

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"appt_duration\"" + end);
                wr.writeBytes(end);
                // hours and notice go through writeBytes, so a null value throws and the catch
                // returns the empty result.
                wr.writeBytes(hours);
                wr.writeBytes(end);

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"hours_notice\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(notice);
                wr.writeBytes(end);
                // The closing delimiter adds two hyphens after the boundary.
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);

                wr.flush();
                wr.close();
                Log.e("TAG", "outputstream: " + wr);
                // An HTTP error status makes getInputStream throw, leaving the result empty, which
                // onPostExecute reports as an error.
                InputStream is = connection.getInputStream();
                createListREsult = convertInputStreamToString(is);
                Log.e("TAG", "createListResult: " + createListREsult);
                connection.getResponseCode();
                is.close();


            } catch (Exception e) {
                Log.e("TAG", "CreateListTask_doInBackground: " + e);
            }
            return createListREsult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or null result shows "Error occurred"; a reply with status "error" shows
            // its "error" text; any other status only closes the dialog.
            Utils.hideSoftKeyboard(rootView, getActivity());
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(result);
                        String statusCode = jsonObject.getString("status");
                        if (statusCode.equalsIgnoreCase("ok") || statusCode.equalsIgnoreCase("success")) {
                            if (from != null && (from.equalsIgnoreCase("ListingAgentAdapter") || from.equalsIgnoreCase("DashboardAgentAdapter"))) {
                                // Deletes every file in the .temp folder and then the folder, only
                                // when checkImageAvailable was set by a remote image queued for
                                // upload.
                                if (checkImageAvailable) {
                                    String root = Environment.getExternalStorageDirectory().toString();
                                    File myDir = new File(root + "/.temp");

                                    if (myDir.exists()) {

                                        String[] myFiles = myDir.list();
                                        if (myFiles != null) {
                                            if (myFiles.length > 0) {
                                                for (int i = 0; i < myFiles.length; i++) {
                                                    File myFile = new File(myDir, myFiles[i]);
                                                    myFile.delete();
                                                }
                                                myDir.delete();
                                            }
                                        }

                                    }
                                }
                                Utils.showToast(getActivity(), "Updated Successfully");
                            } else {
                                if (checkImageAvailable) {
                                    String root = Environment.getExternalStorageDirectory().toString();
                                    File myDir = new File(root + "/.temp");
                                    if (myDir.exists()) {

                                        String[] myFiles = myDir.list();
                                        if (myFiles != null) {
                                            if (myFiles.length > 0) {
                                                for (int i = 0; i < myFiles.length; i++) {
                                                    File myFile = new File(myDir, myFiles[i]);
                                                    myFile.delete();
                                                }
                                                myDir.delete();
                                            }
                                        }

                                    }
                                }
                                // New listings get a confirmation dialog and updates get a toast;
                                // both then call checkPager with index 1.
                                Utils.showAlertDialog1(getActivity(), "Congratulations!", "Your listing is active");
                            }
                            checkPager.checkPager("true", 1);
                        } else if (statusCode.equalsIgnoreCase("error")) {
                            String errormsg = jsonObject.getString("error");
                            Utils.showToast(getActivity(), errormsg);
                        }
                    } else {
                        progressDialog.dismiss();
                        Utils.showToast(getActivity(), "Error occurred");
                    }

                } else {
                    progressDialog.dismiss();
                    Utils.showToast(getActivity(), "Error occurred");
                }
            } catch (JSONException e) {

            }
        }
    }

}
