/*
 * Shows one property to a buyer's agent and drives the follow-up actions on it. Depending on the
 * "From" argument, the property JSON is either parsed from a string handed over by the previous
 * screen or fetched by GetBuyerPropertyData. Both paths fill the same views and set shared fields
 * such as property_id, show_id, address and the gallery URLs. Once property_id is known, separate
 * AsyncTasks load booked and completed showings. For an upcoming showing, a dialog with a
 * decorated calendar lets the user pick a free date and time and then reschedule or decline; other
 * actions go through the hosting activity's CheckPager or launch mail, dialer and map intents.
 */
package com.talneria.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.adapters.BuyerPropertyBookingAdapter;
import com.talneria.adapters.BuyerPropertyCompletedAdapter;
import com.talneria.adapters.PropertyShowingScheduleAdapter;
import com.talneria.adapters.SubGaladapter;
import com.talneria.customcal.CalendarListener;
import com.talneria.customcal.CalendarUtils;
import com.talneria.customcal.CustomCalendarView;
import com.talneria.customcal.DayDecorator;
import com.talneria.customcal.DayView;
import com.talneria.httpcal.ServiceHandler;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.BookedModel;
import com.talneria.model.CreateListToolModel;
import com.talneria.model.DashboardModel;
import com.talneria.model.GalleryImages;
import com.talneria.model.PropertyListModel;
import com.talneria.model.UpcomingShowModel;
import com.talneria.utils.CustomListView;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;
import com.talneria.utils.sharedPreferences;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerPropertyFragment extends Fragment implements View.OnClickListener {
    /**
     * Pieces of the hand-built multipart/form-data bodies. end is the CRLF line break, and
     * twoHyphens prefixes each boundary line; appended a second time, it marks the closing
     * boundary. The same boundary string is sent in each request's Content-Type header, so the
     * header and the body lines must use the identical value.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";
    ImageView propertyImage, checkGateImage, checkGarageImage, checkPetsImage, checkAlarmImage;
    private ImageView next, previous, closeIcon, addressImage;
    /**
     * Hosting activity, cast in showBuyerPropertyDetails. Every return to the pager goes through
     * its checkPager(String, int) method, so the activity has to implement that interface.
     */
    CheckPager checkPager;
    Button backtoDashboard, dashboardBtn, listingtoolsBtn, scheduleBtn, scheduleBuyerBtn, scheduleShow, btnContactAgentMail,
            buyerPropertyComplete, btnContactAgentPhone, button_cancel;
    private Button button_complete_showing;
    /**
     * Root of the inflated page layout. intializeView looks up every page view from it, while the
     * dialog views are looked up from customDialog instead.
     */
    View rootView;
    private Spinner time_duration_spinner;
    CustomListView listviewBuyerSchedule, listviewBuyerBooked, listviewBuyerCompleted;
    /**
     * Per-load collections. showBuyerPropertyDetails recreates them at the start of every load and
     * swipe refresh, so the booked, completed and schedule lists are refilled from empty rather
     * than appended to.
     */
    ArrayList<UpcomingShowModel> upcomingShowModel;
    PropertyShowingScheduleAdapter toolsListAdapter;
    ArrayList<CreateListToolModel> createToolList;
    CreateListToolModel listToolModel;
    TextView textEditProperty, textPropertyContract;
    TextView textPropertyCode, textPropertyGateText, textPropertyGateCode, textStreetAddress, textAppointment,
            textPropertyGarageText, textPropertyGarageCode, textPropertyPetsCode, textPropertyPetsText,
            textDallas, textPropertyLocation, textPropertyAlarmText, textPropertyAlarmCode,
            textEntry, additionalInstructionText, completedShowingText, bookedShowingText,
            noBookedShowingText, noCompletedShowingsText, textmlsNumber, textContactAgentName,
            textMLSNumber, textSuite, textViewIdicator, scheduleText, textSuiteUnit, textbookedCount;
    private TextView textCompletedCount;

    ScrollView rootScroolView;
    LinearLayout scheduleLayout;
    LinearLayout dashboardLayout, scheduleLayout2;
    TextView textBuyerPropertyText;
    /**
     * Property and showing identifiers and contact data shared by every parser, task and click
     * handler. They start as empty strings and are overwritten by whichever parser ran last. Later
     * requests such as the map lookup, the booked-showings post and the reschedule post read
     * whatever values were stored most recently.
     */
    String property_id = "", show_to_buyers_agnet = "", seller_id = "", buyer_id = "", address = "", mlsi = "", show_id = "",
            agentName = "", agentNumber = "", agentMail = "", state = "", postcode = "";
    private Gallery textBuyerPropertyImage;
    private LinearLayout imageLayout;
    LinearLayout completedLayout;
    TextView textTimeDate;
    LinearLayout contactInfoLayout;
    private LinearLayout checkBoxLayout;
    private LinearLayout ll_imageCount;
    LinearLayout ll_imageCount1;
    /**
     * Number of gallery images, assigned just before each setAlphabetPanel call, which uses it as
     * its loop bound. The page gallery and the dialog gallery share this one field, so it holds
     * the count from the most recent of the two.
     */
    private int mDotsCount;
    private RelativeLayout relativeImageview;
    RelativeLayout relativeImageview1;
    /**
     * Filled by GetTime. spinnerList holds the free times and spinnerList1 the excluded ones. The
     * spinner adapter lists free times first, so a selected position can index spinnerList
     * directly.
     */
    private ArrayList<CharSequence> spinnerList, spinnerList1;
    /**
     * Reschedule dialog. It is non-null from the moment openViewEditDialog builds it until
     * dismissDialog clears it, which makes the next opening build a fresh dialog.
     */
    Dialog customDialog = null;
    ArrayList<GalleryImages> galleryImages;
    CustomCalendarView calendarView;
    /**
     * Month shown by the dialog calendar, first set to the showing's date. The arrow handlers hand
     * it to the calendar view to move by a month and then read its year and month back for the
     * title.
     */
    Calendar currentCalendar;
    private TextView textMonth, textAddressName, textAddressId, textYear,
            textAddressProperty, textDateAndTime;
    private SwipeRefreshLayout swipeLayout;
    private SubGaladapter galadapter;
    /**
     * Image URLs of the current property, replaced by whichever of the detail parsers or
     * ScheduleShow ran last. openViewEditDialog wires the dialog gallery's indicator listener only
     * if this list is non-empty at the moment the dialog is built.
     */
    ArrayList<String> galleryImagesStr;
    /**
     * Fragment arguments, kept so the schedule buttons in onClick can forward the original
     * ListData and ListPosition to CalendarFragment.
     */
    private Bundle bundle;
    /**
     * Value of the "From" argument. It selects the layout mode in showBuyerPropertyDetails and
     * decides which arguments onClick passes on to CalendarFragment.
     */
    String fromResult = "";
    ArrayList<PropertyListModel> propertylist;
    /**
     * Flags read from property_content. The schedule controls are shown only when the first equals
     * "show" and the status equals "publish", both compared ignoring case. A status of "suspend"
     * makes textPropertyContract visible.
     */
    private String schcedule_button_show_or_hide, property_status;
    ArrayList<BookedModel> bookedPropertylist;
    ArrayList<BookedModel> completedPropertyList;
    LinearLayout completed_showings_buyer_tools;
    Gallery gallery;
    SubGaladapter subAdapter;
    ImageView viewMapIcon;
    String show_pid = "";
    /**
     * Date the user last accepted in the dialog calendar, formatted MM/dd/yyyy. GetTime and the
     * reschedule request post it as sch_date. It stays an empty string until a date is accepted,
     * and refused taps leave it unchanged.
     */
    String sendDate = "";
    /**
     * Written as dd-MM-yyyy whenever the dialog calendar changes month or an arrow is pressed.
     */
    private String monthyear;
    /**
     * Set from the fetched showing as yyyy-MM-dd, then overwritten in MM/dd/yyyy form when a date
     * is accepted. openViewEditDialog accepts either form: the first pattern is tried, and if it
     * does not parse the raw string is split on slashes.
     */
    private String showing_date;
    /**
     * Year, 1-based month and day of the showing, split from showing_date. The month is reduced by
     * one wherever it is given to Calendar, whose months start at zero.
     */
    int scheduleFromYear, scheduleFromMonth, scheduleFromDay;
    /**
     * Blocked dates from ScheduleShow, kept as raw strings and parsed as MM/dd/yyyy when compared.
     * The field is null until the first ScheduleShow finishes. The decorator and the date listener
     * treat null like an empty list, so every future day counts as free.
     */
    private ArrayList<String> scheduleDates;
    /**
     * Raw response shared by ScheduleShow and GetTime. GetTime clears it to an empty string before
     * its request, so after a failed request it holds an empty body that fails JSON parsing.
     */
    private String scheduleResult;
    /**
     * Either the showing time as the server sends it (parsed as HH:mm:ss for display) or the raw
     * value last chosen in the time spinner. It is trimmed and posted as sch_time on reschedule.
     */
    private String showing_time;
    /**
     * Raw JSON last fetched by GetBuyerPropertyData. In UpcomingShow mode it is forwarded to
     * CalendarFragment as ListData instead of the bundle's own ListData.
     */
    String buyerPropertyResult = "";


    /**
     * Sizes a ListView so all rows show at once inside a scrolling parent. Each row is created
     * through the adapter and measured with unspecified specs (0, 0). The row heights are summed,
     * and one divider is added between each pair of rows. Nothing happens when the list has no
     * adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listadp = listView.getAdapter();
        if (listadp != null) {
            int totalHeight = 0;
            for (int i = 0; i < listadp.getCount(); i++) {
                // Passing null as convertView makes the adapter create a fresh row for every
                // index, so each measurement comes from a new row.
                View listItem = listadp.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight = totalHeight + listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Worked example: three rows of 100 px with a 2 px divider give 300 + 2 × (3 − 1) =
            // 304 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listadp.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_buyer_property_layout, container, false);
        // Keeps the soft keyboard hidden while this page is showing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // intializeView must bind every view first, because showBuyerPropertyDetails immediately
        // sets visibility and text on those fields.
        intializeView();
        showBuyerPropertyDetails();
        // A swipe reruns the whole load. scroolToTop, called at the end of the loaders, turns the
        // refresh indicator off again.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showBuyerPropertyDetails();
            }
        });
        return rootView;
    }


    /**
     * Loads and shows the property according to the "From" argument. The three list modes parse
     * the JSON already in ListData synchronously, while UpcomingShow starts GetBuyerPropertyData
     * instead. The lists are recreated first, so a refresh starts empty, and the click listeners
     * are rebound on every call. The completed-showings request starts after the mode branch so
     * that property_id is already set: in the list modes by displayPropertiesData, and in
     * UpcomingShow straight from the bundle.
     */
    public void showBuyerPropertyDetails() {
        // The four access codes stay hidden unless the UpcomingShow branch below makes them
        // visible again.
        textPropertyGateCode.setVisibility(View.GONE);
        textPropertyGarageCode.setVisibility(View.GONE);
        textPropertyAlarmCode.setVisibility(View.GONE);
        textPropertyPetsCode.setVisibility(View.GONE);
        // A hosting activity that does not implement CheckPager makes this cast throw
        // ClassCastException.
        checkPager = (CheckPager) getActivity();
        propertylist = new ArrayList<>();
        createToolList = new ArrayList<>();
        upcomingShowModel = new ArrayList<>();
        bookedPropertylist = new ArrayList<>();
        completedPropertyList = new ArrayList<>();
        checkPager = (CheckPager) getActivity();
        Utils.hideSoftKeyboard(rootView, getActivity());
        bundle = getArguments();
        // Completing a showing asks for confirmation first. On Yes, a GET carrying show_id and the
        // stored user id is sent, and GetCompletedTask returns to pager page 0 on success. The
        // button is visible only in UpcomingShow mode, where show_id has been read from the
        // bundle.
        buyerPropertyComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("Are you sure, you would like to complete this showing");
                builder1.setCancelable(true);
                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Both values are concatenated into the query as they are, without
                                // URL encoding.
                                String url = ServiceUrls.COMPLETED_SHOWING_URL + "?show_id=" + show_id + "&user_id=" + sharedPreferences.getUSERID(getActivity());
                                new GetCompletedTask(url, "Completed").execute();
                            }
                        });

                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
        // Modes are matched ignoring case. An unrecognised value leaves the layout as inflated and
        // loads nothing except completed showings. Bundle.getString returns null for an absent
        // key, so the arguments must contain "From" for the calls below to work.
        fromResult = bundle.getString("From");
        if (!fromResult.equalsIgnoreCase("")) {
            // Dashboard mode: ListData holds the property, and the empty position makes
            // displayPropertiesData read index 0. When isCompleted is "Completed" the scheduling
            // controls are hidden here. displayPropertiesData runs next, however, and sets
            // scheduleLayout2 and scheduleShow again from the show/publish flags, so those two
            // views end up following the property data.
            if (fromResult.equalsIgnoreCase("Dashboard")) {
                String listResult = bundle.getString("ListData");
                String isCompleted = bundle.getString("isCompleted");
                backtoDashboard.setVisibility(View.VISIBLE);
                dashboardLayout.setVisibility(View.GONE);
                contactInfoLayout.setVisibility(View.VISIBLE);
                textTimeDate.setVisibility(View.GONE);
                textEditProperty.setVisibility(View.GONE);
                buyerPropertyComplete.setVisibility(View.GONE);
                if (isCompleted.equalsIgnoreCase("Completed")) {
                    scheduleLayout.setVisibility(View.GONE);
                    scheduleLayout2.setVisibility(View.GONE);
                    scheduleShow.setVisibility(View.GONE);
                } else {
                    scheduleLayout.setVisibility(View.GONE);
                    scheduleLayout2.setVisibility(View.VISIBLE);
                    scheduleShow.setVisibility(View.VISIBLE);
                }
                displayPropertiesData(listResult, "");
            } else if (fromResult.equalsIgnoreCase("ScheduleShowing")) {
                String listResult = bundle.getString("ListData");
                String position = bundle.getString("ListPosition");
                String isCompleted = bundle.getString("isCompleted");
                backtoDashboard.setVisibility(View.VISIBLE);
                dashboardLayout.setVisibility(View.GONE);
                contactInfoLayout.setVisibility(View.VISIBLE);
                scheduleLayout.setVisibility(View.GONE);
                scheduleLayout2.setVisibility(View.VISIBLE);
                textTimeDate.setVisibility(View.GONE);
                textEditProperty.setVisibility(View.GONE);
                buyerPropertyComplete.setVisibility(View.GONE);
                // These modes also hide the schedule heading and list; displayPropertiesData keeps
                // them hidden while it fills the list.
                scheduleText.setVisibility(View.GONE);
                listviewBuyerSchedule.setVisibility(View.GONE);


                if (isCompleted.equalsIgnoreCase("Completed")) {
                    scheduleLayout.setVisibility(View.GONE);
                    scheduleLayout2.setVisibility(View.GONE);
                    scheduleShow.setVisibility(View.GONE);
                } else {
                    scheduleLayout.setVisibility(View.GONE);
                    scheduleLayout2.setVisibility(View.VISIBLE);
                    scheduleShow.setVisibility(View.VISIBLE);
                }
                displayPropertiesData(listResult, String.valueOf(position));
            } else if (fromResult.equalsIgnoreCase("ScheduleFragment")) {
                String listResult = bundle.getString("ListData");
                String position = bundle.getString("ListPosition");
                String isCompleted = bundle.getString("isCompleted");
                backtoDashboard.setVisibility(View.VISIBLE);
                dashboardLayout.setVisibility(View.GONE);
                contactInfoLayout.setVisibility(View.VISIBLE);
                scheduleLayout.setVisibility(View.GONE);
                scheduleLayout2.setVisibility(View.VISIBLE);
                textTimeDate.setVisibility(View.GONE);
                textEditProperty.setVisibility(View.GONE);
                scheduleText.setVisibility(View.GONE);
                buyerPropertyComplete.setVisibility(View.GONE);
                listviewBuyerSchedule.setVisibility(View.GONE);
                if (isCompleted.equalsIgnoreCase("Completed")) {
                    scheduleLayout.setVisibility(View.GONE);
                    scheduleLayout2.setVisibility(View.GONE);
                    scheduleShow.setVisibility(View.GONE);
                } else {
                    scheduleLayout.setVisibility(View.GONE);
                    scheduleLayout2.setVisibility(View.VISIBLE);
                    scheduleShow.setVisibility(View.VISIBLE);
                }
                displayPropertiesData(listResult, String.valueOf(position));

            } else if (fromResult.equalsIgnoreCase("UpcomingShow")) {
                textPropertyGateCode.setVisibility(View.VISIBLE);
                textPropertyGarageCode.setVisibility(View.VISIBLE);
                textPropertyAlarmCode.setVisibility(View.VISIBLE);
                textPropertyPetsCode.setVisibility(View.VISIBLE);
                property_id = bundle.getString("Id");
                show_id = bundle.getString("show_id");
                buyer_id = bundle.getString("buyer_id");
                seller_id = bundle.getString("seller_id");
                backtoDashboard.setVisibility(View.VISIBLE);
                dashboardLayout.setVisibility(View.GONE);
                contactInfoLayout.setVisibility(View.VISIBLE);
                scheduleLayout.setVisibility(View.GONE);
                scheduleLayout2.setVisibility(View.VISIBLE);
                textTimeDate.setVisibility(View.VISIBLE);
                textEditProperty.setVisibility(View.VISIBLE);
                scheduleText.setVisibility(View.GONE);
                listviewBuyerSchedule.setVisibility(View.GONE);
                buyerPropertyComplete.setVisibility(View.VISIBLE);
                new GetBuyerPropertyData(ServiceUrls.BUYER_UPCOMING_SHOW_VIEW + "?id=" + property_id + "&show_id=" + show_id).execute();
            }
        }
        // All these buttons route to onClick below, which switches on the clicked view's id.
        dashboardBtn.setOnClickListener(this);
        scheduleBtn.setOnClickListener(this);
        scheduleBuyerBtn.setOnClickListener(this);
        listingtoolsBtn.setOnClickListener(this);
        btnContactAgentMail.setOnClickListener(this);
        btnContactAgentPhone.setOnClickListener(this);
        textEditProperty.setOnClickListener(this);
        backtoDashboard.setOnClickListener(this);
        scheduleShow.setOnClickListener(this);
        // Completed showings are requested in every mode once property_id is known. When offline,
        // only a toast appears and the completed section keeps its inflated state.
        if (Utils.isOnline(getActivity()))
            new AsyncHttpPost_CompletedShows().execute();
        else
            Utils.showToast(getActivity(), "please check your internet connection once");
        // Redraws the indicator row under the page gallery so the dot at the selected index is
        // highlighted.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                refreshView(gallery.getCount(), position, ll_imageCount);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds and shows the full-screen reschedule dialog for the current upcoming showing. It
     * needs showing_date and showing_time, which only GetBuyerPropertyData sets, so it is reached
     * through the edit link in UpcomingShow mode after that load. It opens the calendar on the
     * showing's month, starts ScheduleShow to fetch blocked dates, and lists the current time in a
     * disabled spinner until a new date is accepted.
     */
    private void openViewEditDialog() {
        // customDialog is non-null only while a dialog built earlier is still referenced, so this
        // guard keeps a second dialog from stacking on the first.
        if (customDialog == null) {
            customDialog = new Dialog(getActivity());
            // The title bar must be removed before setContentView, which is why
            // requestWindowFeature comes first.
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.dialog_calendar_color_layout);
            customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeImageview1 = (RelativeLayout) customDialog.findViewById(R.id.relativeImageview);
            textAddressName = (TextView) customDialog.findViewById(R.id.textAddressName);
            button_cancel = (Button) customDialog.findViewById(R.id.button_cancel);
            textAddressId = (TextView) customDialog.findViewById(R.id.textAddressId);
            textAddressProperty = (TextView) customDialog.findViewById(R.id.textAddressProperty);
            previous = (ImageView) customDialog.findViewById(R.id.previous);
            textMonth = (TextView) customDialog.findViewById(R.id.textMonth);
            textYear = (TextView) customDialog.findViewById(R.id.textYear);
            next = (ImageView) customDialog.findViewById(R.id.next);
            time_duration_spinner = (Spinner) customDialog.findViewById(R.id.time_duration_spinner);
            closeIcon = (ImageView) customDialog.findViewById(R.id.closeIcon);
            imageLayout = (LinearLayout) customDialog.findViewById(R.id.closeImageLayout);
            textDateAndTime = (TextView) customDialog.findViewById(R.id.textDateAndTime);
            textBuyerPropertyImage = (Gallery) customDialog.findViewById(R.id.textBuyerPropertyImage);
            addressImage = (ImageView) customDialog.findViewById(R.id.addressImage);
            checkBoxLayout = (LinearLayout) customDialog.findViewById(R.id.checkBoxLayout);
            button_complete_showing = (Button) customDialog.findViewById(R.id.button_complete_showing);
            calendarView = (CustomCalendarView) customDialog.findViewById(R.id.calendar_view);
            Button button_schedule = (Button) customDialog.findViewById(R.id.button_schedule);
            CheckBox box = (CheckBox) customDialog.findViewById(R.id.completed_showing_cb);
            LinearLayout dashBoardLayout = (LinearLayout) customDialog.findViewById(R.id.dashBoardLayout);
            ll_imageCount1 = (LinearLayout) customDialog.findViewById(R.id.ll_imageCount);
            // The dialog layout also contains a dashboard section; it is hidden here so only the
            // calendar, times and buttons remain.
            dashBoardLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            textDateAndTime.setVisibility(View.VISIBLE);
            // A date stored from the server is yyyy-MM-dd and is reformatted to MM/dd/yyyy. A
            // value already in MM/dd/yyyy fails this parse and is used unchanged. Either way, the
            // split below needs three slash-separated numbers with the month first.
            SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = fmt1.parse(showing_date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            SimpleDateFormat fmt2 = new SimpleDateFormat("MM/dd/yyyy");
            String newDate = date != null ? fmt2.format(date) : showing_date;
            String[] fromDate = newDate.split("/");
            // Indexes follow MM/dd/yyyy: 0 is the month, 1 the day and 2 the year.
            scheduleFromYear = Integer.parseInt(fromDate[2]);
            scheduleFromDay = Integer.parseInt(fromDate[1]);
            scheduleFromMonth = Integer.parseInt(fromDate[0]);
            currentCalendar = Calendar.getInstance(TimeZone.getDefault());
            // Calendar months are zero-based, so a stored month of 3 becomes 2 here.
            // changeDateMonthYearText below receives the 1-based value and subtracts one itself.
            currentCalendar.set(scheduleFromYear, scheduleFromMonth - 1, scheduleFromDay);
            calendarView.setShowOverflowDate(false);
            List<DayDecorator> decorators = new ArrayList<>();
            // The decorator is installed before the first refresh, while scheduleDates may still
            // be null or left from an earlier fetch. ScheduleShow installs it again and refreshes
            // once the blocked dates arrive.
            decorators.add(new BuyerPropertyFragment.DisabledColorDecorator());
            calendarView.setDecorators(decorators);
            calendarView.refreshCalendar(currentCalendar);
            // updateTitle takes the zero-based month, hence the same subtraction as for
            // Calendar.set above.
            updateTitle(scheduleFromYear, scheduleFromMonth - 1);
            changeDateMonthYearText(scheduleFromYear, scheduleFromMonth, scheduleFromDay);
            // ScheduleShow fills the blocked dates, address, MLS id and dialog gallery. When
            // offline, the calendar keeps its first decoration.
            if (Utils.isOnline(getActivity())) {
                try {
                    ScheduleShow scheduleShow = new ScheduleShow();
                    scheduleShow.execute();
                } catch (Exception e1) {
                    Log.e("TAG", "openViewEditcustomDialog: " + e1.getCause());
                }
            } else {
                Utils.showToast(getActivity(), "Please check your internet connection once");
            }
            // The current time is shown as 12-hour text; for example, 14:30:00 becomes 02:30
            // followed by the locale's PM marker. If the value does not parse as HH:mm:ss, it is
            // shown raw.
            Date parseTime = null;
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
            try {
                parseTime = currentTimeFormat.parse(showing_time);
            } catch (Exception e1) {
            }
            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
            String timeAm = parseTime != null ? requiredTimeFormat.format(parseTime) : showing_time;
            // A one-entry list holding only the current time; GetTime replaces this adapter after
            // a date is accepted.
            ArrayList<CharSequence> finalSpinnerList = new ArrayList<>();
            finalSpinnerList.add(timeAm);
            ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_time_layout, finalSpinnerList) {
            };
            timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            time_duration_spinner.setAdapter(timeAdapter);
            // Disabled so the current time cannot be changed until GetTime supplies times for a
            // newly accepted date.
            time_duration_spinner.setEnabled(false);
            // Tap handling. Days reported as past are only marked. A future day is refused if it
            // matches a blocked date or falls on a Sunday; otherwise it becomes the new date and
            // its free times are fetched. The three acceptance branches below repeat the same
            // steps for a non-empty, an empty and a null list of blocked dates.
            calendarView.setCalendarListener(new CalendarListener() {
                @Override
                public void onDateSelected(Date date) {
                    if (!CalendarUtils.isPastDay(date)) {
                        boolean checkValue = false;
                        if (scheduleDates != null) {
                            if (scheduleDates.size() > 0) {
                                // Both sides are normalised to dd/MM/yyyy before comparing. The
                                // tapped day is formatted directly, and each blocked string is
                                // parsed as MM/dd/yyyy, falling back to the raw string if parsing
                                // fails. The loop stops at the first match.
                                for (String str : scheduleDates) {
                                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                                    String date1 = df.format(date);
                                    Date dat = null;
                                    try {
                                        dat = sdf.parse(str);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    String date2 = dat != null ? df.format(dat) : str;
                                    if (date1.equalsIgnoreCase(date2)) {
                                        checkValue = true;
                                        break;
                                    } else {
                                        checkValue = false;
                                    }
                                }
                                // A day that matches no blocked date is then checked by weekday.
                                // The weekday name is formatted in the default locale and compared
                                // with "SUNDAY" ignoring case, and such days are refused like
                                // blocked ones.
                                if (!checkValue) {
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                                    String monthyear = sdf1.format(date);
                                    SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
                                    String dayName = outFormat.format(date);
                                    if (!dayName.equalsIgnoreCase("SUNDAY")) {
                                        // monthyear is dd-MM-yyyy, so the split yields day, month
                                        // and year, and the call passes them in reversed order as
                                        // year, 1-based month and day.
                                        String[] datemonthYear = monthyear.split("-");
                                        changeDateMonthYearText(Integer.parseInt(datemonthYear[2]), Integer.parseInt(datemonthYear[1]), Integer.parseInt(datemonthYear[0]));
                                        // Marks the tap with the colour string the decorator uses
                                        // for blocked days, then stores the date as MM/dd/yyyy in
                                        // both showing_date and sendDate; the latter is posted as
                                        // sch_date by GetTime and the reschedule request.
                                        calendarView.markDayAsSelectedDay(date, "#ED1C24");
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                        showing_date = simpleDateFormat.format(date);
                                        sendDate = simpleDateFormat.format(date);
                                        // GetTime loads the free and excluded times for this date
                                        // and re-enables the spinner.
                                        new GetTime(showing_date).execute();
                                    } else {
                                        // Refused taps disable the spinner so no time can be
                                        // picked for them; sendDate keeps the last accepted date.
                                        time_duration_spinner.setEnabled(false);
                                        calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                                    }
                                } else {
                                    time_duration_spinner.setEnabled(false);
                                    calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                                }
                            } else {
                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                                String monthyear = sdf1.format(date);
                                SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
                                String dayName = outFormat.format(date);
                                if (!dayName.equalsIgnoreCase("SUNDAY")) {
                                    String[] datemonthYear = monthyear.split("-");
                                    changeDateMonthYearText(Integer.parseInt(datemonthYear[2]), Integer.parseInt(datemonthYear[1]), Integer.parseInt(datemonthYear[0]));
                                    calendarView.markDayAsSelectedDay(date, "#ED1C24");
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                    showing_date = simpleDateFormat.format(date);
                                    sendDate = simpleDateFormat.format(date);
                                    new GetTime(showing_date).execute();
                                } else {
                                    time_duration_spinner.setEnabled(false);
                                    calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                                }
                            }
                        } else {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                            String monthyear = sdf1.format(date);
                            SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
                            String dayName = outFormat.format(date);
                            if (!dayName.equalsIgnoreCase("SUNDAY")) {
                                String[] datemonthYear = monthyear.split("-");
                                changeDateMonthYearText(Integer.parseInt(datemonthYear[2]), Integer.parseInt(datemonthYear[1]), Integer.parseInt(datemonthYear[0]));
                                calendarView.markDayAsSelectedDay(date, "#ED1C24");
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                showing_date = simpleDateFormat.format(date);
                                sendDate = simpleDateFormat.format(date);
                                new GetTime(showing_date).execute();
                            } else {
                                time_duration_spinner.setEnabled(false);
                                calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                            }
                        }
                    } else {
                        // Past days are only marked; nothing is stored and no times are fetched.
                        calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                    }
                }

                @Override
                public void onMonthChanged(Date date) {
                    // Only monthyear changes here; the month title is redrawn by the arrow
                    // handlers instead.
                    monthyear = new SimpleDateFormat("dd-MM-yyyy").format(date);
                }
            });
            // The dialog hides the address line and the property link, shows only the MLS id, and
            // relabels its schedule button "Reschedule". ScheduleShow's response can later replace
            // the address and MLS text set here.
            relativeImageview1.setVisibility(View.GONE);
            textAddressName.setVisibility(View.GONE);
            textAddressId.setVisibility(View.VISIBLE);
            textAddressProperty.setVisibility(View.GONE);
            button_schedule.setText("Reschedule");
            checkBoxLayout.setVisibility(View.GONE);
            textAddressName.setText(address);
            textAddressId.setText(mlsi);
            textAddressProperty.setText("View Property Page");
            button_cancel.setVisibility(View.VISIBLE);
            // The indicator listener is attached only if gallery URLs are already known when the
            // dialog is built. Exceptions while redrawing the indicators are ignored.
            if (galleryImagesStr != null)
                if (galleryImagesStr.size() > 0) {
                    textBuyerPropertyImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                refreshView(textBuyerPropertyImage.getCount(), position, ll_imageCount1);
                            } catch (Exception e) {
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            // The close icon is one of the few ways out, because the dialog is made non-cancelable
            // below.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            // Cancel declines the showing with a GET carrying the user id and show_id.
            // GetStatus_Approve closes the dialog and, on success, returns to pager page 0.
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String declineUrl = ServiceUrls.DASHBOARD_DECLINED_SHOWINGS + "?user_id=" + sharedPreferences.getUSERID(getActivity()) + "&show_id=" + show_id;
                    new GetStatus_Approve(declineUrl, "Decline").execute();
                }
            });
            // Posts the current sendDate and showing_time. sendDate holds the last accepted date
            // and stays empty if none has been accepted since the fragment was created.
            button_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field itself is trimmed, so the label written after a successful
                    // reschedule shows the trimmed time too.
                    showing_time = showing_time.trim();
                    new AsyncHttpPost_RescheduleShowing("Reschedule_Buyer", show_id, sendDate, showing_time, seller_id, buyer_id).execute();
                }
            });
            // The arrows move currentCalendar through the calendar view, then read its year and
            // zero-based month back, which is the form updateTitle expects.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textMonth.setText("");
                    textYear.setText("");
                    calendarView.nextcal(currentCalendar);
                    monthyear = new SimpleDateFormat("dd-MM-yyyy").format(calendarView.getCurrentCalendar().getTime());
                    int month = currentCalendar.get(Calendar.MONTH);
                    int year = currentCalendar.get(Calendar.YEAR);
                    updateTitle(year, month);
                }
            });
            // Mirror of the next handler, stepping one month back.
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textMonth.setText(" ");
                    textYear.setText(" ");
                    calendarView.precal(currentCalendar);
                    monthyear = new SimpleDateFormat("dd-MM-yyyy").format(calendarView.getCurrentCalendar().getTime());
                    int month = currentCalendar.get(Calendar.MONTH);
                    int year = currentCalendar.get(Calendar.YEAR);
                    updateTitle(year, month);
                }
            });
            // Not cancelable, so back presses and outside taps are ignored. The dialog closes only
            // through the close icon or a finished decline or reschedule request.
            customDialog.setCancelable(false);
            customDialog.show();
        }
    }

    /**
     * Fills the page from property JSON handed over by the previous screen. The top-level array
     * comes from "results", or from "property_data" when that key is missing. An empty position
     * means index 0; otherwise position is parsed as a decimal index. Each branch ends by
     * requesting booked showings when show_to_buyers_agent is "yes". A JSONException stops the
     * fill at that point and is only logged, leaving the views filled so far.
     */
    private void displayPropertiesData(String listResult, String position) {
        JSONObject property_content;
        // The two branches differ only in which array entry they read and in a few fields they
        // keep; see the second branch.
        if (position.equalsIgnoreCase("")) {
            try {
                JSONObject resultData = new JSONObject(listResult);
                JSONArray resultArray = null;
                try {
                    // getJSONArray throws when the key is absent, which is what switches to the
                    // alternative key. If both keys are missing, the outer catch logs the error
                    // and nothing is shown.
                    resultArray = resultData.getJSONArray("results");
                } catch (Exception e) {
                    resultArray = resultData.getJSONArray("property_data");
                }
                // Only the first entry is read in this branch, even if the array holds more.
                JSONObject resultProperty = resultArray.getJSONObject(0);
                // JSON null values become empty strings throughout, so later checks only need to
                // test for empty text. A key that is missing entirely, unlike a null one, makes
                // getString throw and ends the fill.
                property_id = resultProperty.isNull("property_id") ? "" : resultProperty.getString("property_id");
                property_content = resultProperty.getJSONObject("property_content");
                mlsi = property_content.isNull("mlsi") ? "" : property_content.getString("mlsi");
                seller_id = property_content.isNull("seller_id") ? "" : property_content.getString("seller_id");
                // agentName and agentMail are both read from seller_email. The mail button uses
                // agentMail, and the name label shows the same address.
                agentName = property_content.isNull("seller_email") ? "" : property_content.getString("seller_email");
                agentMail = property_content.isNull("seller_email") ? "" : property_content.getString("seller_email");
                agentNumber = property_content.isNull("seller_contact") ? "" : property_content.getString("seller_contact");
                address = property_content.isNull("address") ? "" : property_content.getString("address");
                String suite_unit = property_content.isNull("suite_unit") ? "" : property_content.getString("suite_unit");
                postcode = property_content.isNull("postcode") ? "" : property_content.getString("postcode");
                String appointment_type = property_content.isNull("appointment_type") ? "" : property_content.getString("appointment_type");
                String entry_type = property_content.isNull("entry_type") ? "" : property_content.getString("entry_type");
                String designate_box_location = property_content.isNull("designate_box_location") ? "" : property_content.getString("designate_box_location");
                show_to_buyers_agnet = property_content.isNull("show_to_buyers_agent") ? "" : property_content.getString("show_to_buyers_agent");
                String gate_code = property_content.isNull("gate_code") ? "" : property_content.getString("gate_code");
                String garage_code = property_content.isNull("garage_code") ? "" : property_content.getString("garage_code");
                String alarm_code = property_content.isNull("alarm_code") ? "" : property_content.getString("alarm_code");
                String additional_showing_instructions = property_content.isNull("additional_showing_instructions") ? "" : property_content.getString("additional_showing_instructions");
                state = property_content.isNull("state") ? "" : property_content.getString("state");
                // The key keeps the server's spelling "schcedule_button_show_or_hide"; the lookup
                // must match it exactly.
                schcedule_button_show_or_hide = property_content.isNull("schcedule_button_show_or_hide") ? "" : property_content.getString("schcedule_button_show_or_hide");
                property_status = property_content.isNull("property_status") ? "" : property_content.getString("property_status");
                textContactAgentName.setText(agentName);
                // Scheduling is offered only when the flag is "show" and the status is "publish".
                // This overrides the visibility chosen earlier from isCompleted.
                if (schcedule_button_show_or_hide.equalsIgnoreCase("show") && property_status.equalsIgnoreCase("publish")) {
                    scheduleLayout2.setVisibility(View.VISIBLE);
                    scheduleShow.setVisibility(View.VISIBLE);
                } else {
                    scheduleLayout2.setVisibility(View.GONE);
                    scheduleShow.setVisibility(View.GONE);
                }
                if (property_status.equalsIgnoreCase("suspend")) {
                    textPropertyContract.setVisibility(View.VISIBLE);
                } else textPropertyContract.setVisibility(View.GONE);
                // A null Schedule_details becomes an empty array, so the list branch below depends
                // only on the array's length.
                JSONArray scheduleArray = null;
                if (!resultProperty.isNull("Schedule_details"))
                    scheduleArray = resultProperty.getJSONArray("Schedule_details");
                else
                    scheduleArray = new JSONArray();
                // With a unit, both unit views read "Unit# " followed by the unit. Without one,
                // the extra line is hidden and textSuite reads "Unit# N/A".
                if (!suite_unit.equalsIgnoreCase("")) {
                    textSuiteUnit.setVisibility(View.VISIBLE);
                    textSuiteUnit.setText("Unit# " + suite_unit);
                    textSuite.setText("Unit# " + suite_unit);
                } else {
                    textSuiteUnit.setVisibility(View.GONE);
                    textSuite.setText("Unit# N/A");
                }
                textMLSNumber.setText("MLS " + mlsi);
                textmlsNumber.setText(mlsi);
                textStreetAddress.setText(address);
                textBuyerPropertyText.setText(address);
                textmlsNumber.setText(mlsi);
                textPropertyGateText.setText("Gate");
                textPropertyGarageText.setText("Garage");
                textPropertyPetsText.setText("Pets");
                // Location and the entry and appointment labels are written even when their values
                // are empty, giving, for example, "Location: " on its own.
                textPropertyLocation.setText("Location: " + designate_box_location);
                textPropertyAlarmText.setText("Alarm");
                textPropertyPetsCode.setText("");
                textPropertyAlarmCode.setText(alarm_code);
                textEntry.setText("Entry:" + entry_type);
                textAppointment.setText("Type:" + appointment_type);
                // The state/postcode line is written only when at least one of them is non-empty;
                // otherwise the view keeps its earlier text. With only a state it ends in a
                // trailing comma, as "<state>,".
                if (state.length() > 0 || postcode.length() > 0) {
                    textDallas.setText(state + "," + postcode);
                }
                textPropertyGateCode.setText(gate_code);
                textPropertyGarageCode.setText(garage_code);
                additionalInstructionText.setText(additional_showing_instructions);
                textPropertyCode.setText("Text Code");
                // Each check image shows the correct drawable when its code text is non-empty and
                // the wrong drawable otherwise.
                if (!gate_code.equalsIgnoreCase("") && gate_code.length() > 0) {
                    checkGateImage.setImageResource(R.drawable.correct);
                } else checkGateImage.setImageResource(R.drawable.wrong);
                if (!alarm_code.equalsIgnoreCase("") && alarm_code.length() > 0) {
                    checkAlarmImage.setImageResource(R.drawable.correct);
                } else checkAlarmImage.setImageResource(R.drawable.wrong);

                if (!garage_code.equalsIgnoreCase("") && garage_code.length() > 0) {
                    checkGarageImage.setImageResource(R.drawable.correct);
                } else checkGarageImage.setImageResource(R.drawable.wrong);
                // No pets field is read, so in this method the pets image is set to the wrong
                // drawable and its code text is cleared.
                checkPetsImage.setImageResource(R.drawable.wrong);
                // Each gallery entry is an object whose "url" field is taken. With at least one
                // URL, the gallery and its indicator row replace the single placeholder image;
                // with none, only the placeholder shows.
                if (!property_content.isNull("gallery_image_urls")) {
                    galleryImagesStr = new ArrayList<String>();
                    JSONArray gallery_image_urls = property_content.getJSONArray("gallery_image_urls");
                    if (gallery_image_urls != null && gallery_image_urls.length() > 0) {
                        relativeImageview.setVisibility(View.VISIBLE);
                        gallery.setVisibility(View.VISIBLE);
                        propertyImage.setVisibility(View.GONE);
                        galleryImages = new ArrayList<GalleryImages>();
                        galleryImagesStr = new ArrayList<String>();
                        for (int i = 0; i < gallery_image_urls.length(); i++) {
                            galleryImagesStr.add(gallery_image_urls.getJSONObject(i).getString("url"));
                        }
                        // A new adapter is built on every load rather than updating the old one,
                        // so the gallery always reflects the latest URL list.
                        subAdapter = new SubGaladapter(getActivity(), galleryImagesStr);
                        gallery.setAdapter(subAdapter);
                        subAdapter.notifyDataSetChanged();
                        mDotsCount = gallery.getAdapter().getCount();
                        // setAlphabetPanel loops over the mDotsCount field, so the field must be
                        // assigned first; one indicator per image is appended.
                        setAlphabetPanel(mDotsCount, ll_imageCount);
                    } else {
                        relativeImageview.setVisibility(View.GONE);
                        gallery.setVisibility(View.GONE);
                        propertyImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    relativeImageview.setVisibility(View.GONE);
                    gallery.setVisibility(View.GONE);
                    propertyImage.setVisibility(View.VISIBLE);
                }
                if (scheduleArray != null) {
                    if (scheduleArray.length() > 0) {
                        String schedule_from, schedule_to, start, end;
                        // Each entry's schedule_from and schedule_to go into a new
                        // CreateListToolModel appended to createToolList. Because
                        // showBuyerPropertyDetails recreates that list per load, a refresh does
                        // not duplicate rows.
                        for (int i = 0; i < scheduleArray.length(); i++) {
                            JSONObject scheduleObject = scheduleArray.getJSONObject(i);
                            schedule_from = scheduleObject.isNull("schedule_from") ? "" : scheduleObject.getString("schedule_from");
                            schedule_to = scheduleObject.isNull("schedule_to") ? "" : scheduleObject.getString("schedule_to");
                            start = scheduleObject.isNull("start") ? "" : scheduleObject.getString("start");
                            end = scheduleObject.isNull("end") ? "" : scheduleObject.getString("end");
                            listToolModel = new CreateListToolModel();
                            listToolModel.setFromDate(schedule_from);
                            listToolModel.setToDate(schedule_to);
                            createToolList.add(listToolModel);
                        }
                        // The adapter is attached and the list expanded while the list and its
                        // heading stay hidden in every branch of this block.
                        scheduleText.setVisibility(View.GONE);
                        listviewBuyerSchedule.setVisibility(View.GONE);
                        toolsListAdapter = new PropertyShowingScheduleAdapter(getActivity(), createToolList, "false");
                        listviewBuyerSchedule.setAdapter(toolsListAdapter);
                        listviewBuyerSchedule.setExpanded(true);
                    } else {
                        scheduleText.setVisibility(View.GONE);
                        listviewBuyerSchedule.setVisibility(View.GONE);
                    }
                } else {
                    scheduleText.setVisibility(View.GONE);
                    listviewBuyerSchedule.setVisibility(View.GONE);
                }
                // Booked showings are requested only when show_to_buyers_agent is "yes", compared
                // ignoring case; otherwise the heading, list, empty text and count of the booked
                // section are all hidden.
                if (show_to_buyers_agnet.equalsIgnoreCase("yes"))
                    new AsyncHttpPost_BookedShows().execute();
                else {
                    bookedShowingText.setVisibility(View.GONE);
                    listviewBuyerBooked.setVisibility(View.GONE);
                    noBookedShowingText.setVisibility(View.GONE);
                    textbookedCount.setVisibility(View.GONE);
                }
            } catch (JSONException je) {
                Log.e("Image", "TAG", je);
            }
        } else {
            // Same fill for the entry chosen by position. This branch does not read seller_id,
            // keeps state and postcode in local variables rather than the fields, and writes
            // "Entry: " and "Type: " with a space after the colon.
            try {
                JSONObject resultData = new JSONObject(listResult);
                JSONArray resultArray = null;
                try {
                    resultArray = resultData.getJSONArray("results");
                } catch (Exception e) {
                    resultArray = resultData.getJSONArray("property_data");
                }
                // A position outside the array makes getJSONObject throw a JSONException, which
                // the catch at the end logs before any view is changed.
                JSONObject resultProperty = resultArray.getJSONObject(Integer.parseInt(position));
                property_id = resultProperty.isNull("property_id") ? "" : resultProperty.getString("property_id");
                property_content = resultProperty.getJSONObject("property_content");
                mlsi = property_content.isNull("mlsi") ? "" : property_content.getString("mlsi");
                agentName = property_content.isNull("seller_email") ? "" : property_content.getString("seller_email");
                agentMail = property_content.isNull("seller_email") ? "" : property_content.getString("seller_email");
                agentNumber = property_content.isNull("seller_contact") ? "" : property_content.getString("seller_contact");
                address = property_content.isNull("address") ? "" : property_content.getString("address");
                String suite_unit = property_content.isNull("suite_unit") ? "" : property_content.getString("suite_unit");
                String postcode = property_content.isNull("postcode") ? "" : property_content.getString("postcode");
                String appointment_type = property_content.isNull("appointment_type") ? "" : property_content.getString("appointment_type");
                String entry_type = property_content.isNull("entry_type") ? "" : property_content.getString("entry_type");
                String designate_box_location = property_content.isNull("designate_box_location") ? "" : property_content.getString("designate_box_location");
                String gate_code = property_content.isNull("gate_code") ? "" : property_content.getString("gate_code");
                String garage_code = property_content.isNull("garage_code") ? "" : property_content.getString("garage_code");
                String alarm_code = property_content.isNull("alarm_code") ? "" : property_content.getString("alarm_code");
                show_to_buyers_agnet = property_content.isNull("show_to_buyers_agent") ? "" : property_content.getString("show_to_buyers_agent");
                String additional_showing_instructions = property_content.isNull("additional_showing_instructions") ? "" : property_content.getString("additional_showing_instructions");
                String state = property_content.isNull("state") ? "" : property_content.getString("state");
                schcedule_button_show_or_hide = property_content.isNull("schcedule_button_show_or_hide") ? "" : property_content.getString("schcedule_button_show_or_hide");
                property_status = property_content.isNull("property_status") ? "" : property_content.getString("property_status");
                textContactAgentName.setText(agentName);
                if (schcedule_button_show_or_hide.equalsIgnoreCase("show") && property_status.equalsIgnoreCase("publish")) {
                    scheduleLayout2.setVisibility(View.VISIBLE);
                    scheduleShow.setVisibility(View.VISIBLE);
                } else {
                    scheduleLayout2.setVisibility(View.GONE);
                    scheduleShow.setVisibility(View.GONE);
                }
                if (property_status.equalsIgnoreCase("suspend")) {
                    textPropertyContract.setVisibility(View.VISIBLE);
                } else textPropertyContract.setVisibility(View.GONE);
                JSONArray scheduleArray = null;
                if (!resultProperty.isNull("Schedule_details"))
                    scheduleArray = resultProperty.getJSONArray("Schedule_details");
                else
                    scheduleArray = new JSONArray();
                if (!suite_unit.equalsIgnoreCase("")) {
                    textSuiteUnit.setVisibility(View.VISIBLE);
                    textSuiteUnit.setText("Unit# " + suite_unit);
                    textSuite.setText("Unit# " + suite_unit);
                } else {
                    textSuiteUnit.setVisibility(View.GONE);
                    textSuite.setText("Unit# N/A");
                }
                textMLSNumber.setText("MLS " + mlsi);
                textmlsNumber.setText(mlsi);
                textStreetAddress.setText(address);
                textmlsNumber.setText(mlsi);
                textBuyerPropertyText.setText(address);
                textPropertyGateText.setText("Gate");
                textPropertyGarageText.setText("Garage");
                textPropertyPetsText.setText("Pets");
                textPropertyLocation.setText("Location: " + designate_box_location);
                textPropertyAlarmText.setText("Alarm");
                textPropertyPetsCode.setText("");
                textPropertyAlarmCode.setText(alarm_code);
                textEntry.setText("Entry: " + entry_type);
                textAppointment.setText("Type: " + appointment_type);
                if (state.length() > 0 || postcode.length() > 0) {
                    textDallas.setText(state + "," + postcode);
                }
                textPropertyGateCode.setText(gate_code);
                textPropertyGarageCode.setText(garage_code);
                additionalInstructionText.setText(additional_showing_instructions);
                textPropertyCode.setText("Text Code");
                if (!gate_code.equalsIgnoreCase("") && gate_code.length() > 0) {
                    checkGateImage.setImageResource(R.drawable.correct);
                } else checkGateImage.setImageResource(R.drawable.wrong);
                if (!alarm_code.equalsIgnoreCase("") && alarm_code.length() > 0) {
                    checkAlarmImage.setImageResource(R.drawable.correct);
                } else checkAlarmImage.setImageResource(R.drawable.wrong);
                if (!garage_code.equalsIgnoreCase("") && garage_code.length() > 0) {
                    checkGarageImage.setImageResource(R.drawable.correct);
                } else checkGarageImage.setImageResource(R.drawable.wrong);
                checkPetsImage.setImageResource(R.drawable.wrong);
                // Here galleryImagesStr is replaced only when the array has entries, so an empty
                // array leaves the previous URL list in place.
                if (!property_content.isNull("gallery_image_urls")) {
                    JSONArray gallery_image_urls = property_content.getJSONArray("gallery_image_urls");
                    if (gallery_image_urls != null && gallery_image_urls.length() > 0) {
                        relativeImageview.setVisibility(View.VISIBLE);
                        gallery.setVisibility(View.VISIBLE);
                        propertyImage.setVisibility(View.GONE);
                        galleryImagesStr = new ArrayList<String>();
                        for (int i = 0; i < gallery_image_urls.length(); i++) {
                            galleryImagesStr.add(gallery_image_urls.getJSONObject(i).getString("url"));
                        }
                        subAdapter = new SubGaladapter(getActivity(), galleryImagesStr);
                        gallery.setAdapter(subAdapter);
                        subAdapter.notifyDataSetChanged();
                        mDotsCount = gallery.getAdapter().getCount();
                        setAlphabetPanel(mDotsCount, ll_imageCount);
                    } else {
                        relativeImageview.setVisibility(View.GONE);
                        gallery.setVisibility(View.GONE);
                        propertyImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    relativeImageview.setVisibility(View.GONE);
                    gallery.setVisibility(View.GONE);
                    propertyImage.setVisibility(View.VISIBLE);
                }
                if (scheduleArray != null) {
                    if (scheduleArray.length() > 0) {
                        String schedule_from, schedule_to, start, end;
                        for (int i = 0; i < scheduleArray.length(); i++) {
                            JSONObject scheduleObject = scheduleArray.getJSONObject(i);
                            schedule_from = scheduleObject.isNull("schedule_from") ? "" : scheduleObject.getString("schedule_from");
                            schedule_to = scheduleObject.isNull("schedule_to") ? "" : scheduleObject.getString("schedule_to");
                            start = scheduleObject.isNull("start") ? "" : scheduleObject.getString("start");
                            end = scheduleObject.isNull("end") ? "" : scheduleObject.getString("end");
                            listToolModel = new CreateListToolModel();
                            listToolModel.setFromDate(schedule_from);
                            listToolModel.setToDate(schedule_to);
                            createToolList.add(listToolModel);
                        }
                        scheduleText.setVisibility(View.GONE);
                        listviewBuyerSchedule.setVisibility(View.GONE);
                        toolsListAdapter = new PropertyShowingScheduleAdapter(getActivity(), createToolList, "false");
                        listviewBuyerSchedule.setAdapter(toolsListAdapter);
                        listviewBuyerSchedule.setExpanded(true);
                    } else {
                        scheduleText.setVisibility(View.GONE);
                        listviewBuyerSchedule.setVisibility(View.GONE);
                    }
                } else {
                    scheduleText.setVisibility(View.GONE);
                    listviewBuyerSchedule.setVisibility(View.GONE);
                }
                // Same booked-showings rule as the first branch.
                if (show_to_buyers_agnet.equalsIgnoreCase("yes"))
                    new AsyncHttpPost_BookedShows().execute();
                else {
                    bookedShowingText.setVisibility(View.GONE);
                    listviewBuyerBooked.setVisibility(View.GONE);
                    noBookedShowingText.setVisibility(View.GONE);
                    textbookedCount.setVisibility(View.GONE);
                }
            } catch (JSONException je) {
                Log.e("Image", "TAG", je);
            }
        }
    }

    // Builds one indicator per image; the first one is highlighted.
    private void setAlphabetPanel(int position, LinearLayout ll_imageCount) {
        // The loop bound is the mDotsCount field, not the first parameter, so callers assign
        // mDotsCount before calling. Views are appended without clearing the row; refreshView
        // clears it before rebuilding.
        for (int i = 0; i < mDotsCount; i++) {
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the indicator's root layout parameters come from the
            // LinearLayout when addView attaches it.
            View addView = li.inflate(R.layout.layout_indicator, null);
            textViewIdicator = (TextView) addView.findViewById(R.id.textViewIdicator);
            if (i == 0) {
                textViewIdicator.setTextColor(Color.LTGRAY);
            } else {
                textViewIdicator.setTextColor(Color.BLACK);
            }
            ll_imageCount.addView(addView);
        }
    }

    /**
     * Rebuilds an indicator row for a gallery selection: every child is removed, then count new
     * indicators are added with the one at position highlighted. For count 4 and position 2, the
     * third indicator is light grey and the other three are black.
     */
    private void refreshView(int count, int position, LinearLayout ll_AlphabetScroll) {
        ll_AlphabetScroll.invalidate();
        ll_AlphabetScroll.removeAllViews();
        setAlphabetPanelRef(count, position, ll_AlphabetScroll);
    }


    /**
     * Variant of setAlphabetPanel that takes its count as a parameter and highlights the given
     * position instead of index 0.
     */
    private void setAlphabetPanelRef(int count, int position, LinearLayout ll_imageCount) {
        for (int i = 0; i < count; i++) {
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = li.inflate(R.layout.layout_indicator, null);
            textViewIdicator = (TextView) addView.findViewById(R.id.textViewIdicator);
            if (i == position) {
                textViewIdicator.setTextColor(Color.LTGRAY);
            } else {
                textViewIdicator.setTextColor(Color.BLACK);
            }
            ll_imageCount.addView(addView);
        }
    }

    /**
     * Binds every page view to its field and must run before any other method touches those
     * fields. Only the map icon gets its click listener here; the remaining listeners are attached
     * in showBuyerPropertyDetails.
     */
    private void intializeView() {
        dashboardBtn = (Button) rootView.findViewById(R.id.dashboardBtn);
        scheduleBtn = (Button) rootView.findViewById(R.id.scheduleBtn);
        scheduleBuyerBtn = (Button) rootView.findViewById(R.id.scheduleBuyerBtn);
        listviewBuyerSchedule = (CustomListView) rootView.findViewById(R.id.listviewBuyerSchedule);
        listviewBuyerBooked = (CustomListView) rootView.findViewById(R.id.listviewBuyerBooked);
        listviewBuyerCompleted = (CustomListView) rootView.findViewById(R.id.listviewBuyerCompleted);
        listingtoolsBtn = (Button) rootView.findViewById(R.id.listingtoolsBtn);
        textmlsNumber = (TextView) rootView.findViewById(R.id.textmlsNumber);
        textPropertyCode = (TextView) rootView.findViewById(R.id.textPropertyCode);
        textPropertyGateText = (TextView) rootView.findViewById(R.id.textPropertyGateText);
        scheduleText = (TextView) rootView.findViewById(R.id.scheduleText);
        textPropertyGateCode = (TextView) rootView.findViewById(R.id.textPropertyGateCode);
        textStreetAddress = (TextView) rootView.findViewById(R.id.textStreetAddress);
        textAppointment = (TextView) rootView.findViewById(R.id.textAppointment);
        textPropertyGarageText = (TextView) rootView.findViewById(R.id.textPropertyGarageText);
        textPropertyGarageCode = (TextView) rootView.findViewById(R.id.textPropertyGarageCode);
        textSuite = (TextView) rootView.findViewById(R.id.textSuite);
        textEntry = (TextView) rootView.findViewById(R.id.textEntry);
        textPropertyPetsText = (TextView) rootView.findViewById(R.id.textPropertyPetsText);
        textPropertyPetsCode = (TextView) rootView.findViewById(R.id.textPropertyPetsCode);
        textDallas = (TextView) rootView.findViewById(R.id.textDallas);
        textPropertyLocation = (TextView) rootView.findViewById(R.id.textPropertyLocation);
        textPropertyAlarmText = (TextView) rootView.findViewById(R.id.textPropertyAlarmText);
        textPropertyAlarmCode = (TextView) rootView.findViewById(R.id.textPropertyAlarmCode);
        additionalInstructionText = (TextView) rootView.findViewById(R.id.additionalInstructionText);
        checkGateImage = (ImageView) rootView.findViewById(R.id.checkGateImage);
        checkGarageImage = (ImageView) rootView.findViewById(R.id.checkGarageImage);
        checkPetsImage = (ImageView) rootView.findViewById(R.id.checkPetsImage);
        checkAlarmImage = (ImageView) rootView.findViewById(R.id.checkAlarmImage);
        // The page gallery uses the same view id as the dialog gallery; each is looked up in its
        // own layout, rootView here and customDialog in openViewEditDialog.
        gallery = (Gallery) rootView.findViewById(R.id.textBuyerPropertyImage);
        ll_imageCount = (LinearLayout) rootView.findViewById(R.id.ll_imageCount);
        propertyImage = (ImageView) rootView.findViewById(R.id.propertyImage);
        relativeImageview = (RelativeLayout) rootView.findViewById(R.id.relativeImageview);
        noBookedShowingText = (TextView) rootView.findViewById(R.id.noBookedShowingsText);
        noCompletedShowingsText = (TextView) rootView.findViewById(R.id.noCompletedShowingsText);
        bookedShowingText = (TextView) rootView.findViewById(R.id.bookedShowingText);
        completedShowingText = (TextView) rootView.findViewById(R.id.completedShowingText);
        completed_showings_buyer_tools = (LinearLayout) rootView.findViewById(R.id.completed_showings_buyer_tools);
        scheduleLayout = (LinearLayout) rootView.findViewById(R.id.scheduleLayout);
        scheduleLayout2 = (LinearLayout) rootView.findViewById(R.id.scheduleLayout2);
        textBuyerPropertyText = (TextView) rootView.findViewById(R.id.textBuyerPropertyText);
        textSuiteUnit = (TextView) rootView.findViewById(R.id.textSuiteUnit);
        rootScroolView = (ScrollView) rootView.findViewById(R.id.scrollView);
        dashboardLayout = (LinearLayout) rootView.findViewById(R.id.dashboardLayout);
        backtoDashboard = (Button) rootView.findViewById(R.id.backtoDashboard);
        completedLayout = (LinearLayout) rootView.findViewById(R.id.completedLayout);
        textTimeDate = (TextView) rootView.findViewById(R.id.textTimeDate);
        contactInfoLayout = (LinearLayout) rootView.findViewById(R.id.contactInfoLayout);
        textContactAgentName = (TextView) rootView.findViewById(R.id.textContactAgentName);
        btnContactAgentMail = (Button) rootView.findViewById(R.id.btnContactAgentMail);
        btnContactAgentPhone = (Button) rootView.findViewById(R.id.btnContactAgentPhone);
        textMLSNumber = (TextView) rootView.findViewById(R.id.textMLSNumber);
        textEditProperty = (TextView) rootView.findViewById(R.id.textEditProperty);
        textbookedCount = (TextView) rootView.findViewById(R.id.textbookedCount);
        scheduleShow = (Button) rootView.findViewById(R.id.scheduleShow);
        buyerPropertyComplete = (Button) rootView.findViewById(R.id.buyerPropertyComplete);
        textPropertyContract = (TextView) rootView.findViewById(R.id.textPropertyContract);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        textCompletedCount = (TextView) rootView.findViewById(R.id.textCompletedCount);
        // The map icon's listener is set here once, so it stays bound across refreshes.
        viewMapIcon = (ImageView) rootView.findViewById(R.id.viewMap);
        viewMapIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dashboardBtn:
                checkPager.checkPager("true", 0);
                break;
            case R.id.listingtoolsBtn:
                checkPager.checkPager("true", 1);
                break;
            case R.id.viewMap:
                // The map lookup needs a property id; without one the tap does nothing. The
                // response is handled in GetLat_Lang.onPostExecute.
                if (property_id != null && !property_id.equalsIgnoreCase("")) {
                    new GetLat_Lang(ServiceUrls.MAP_URL + "?pid=" + property_id, address).execute();
                }
                break;
            case R.id.textEditProperty:
                openViewEditDialog();
                break;
            case R.id.scheduleShow:
                // In UpcomingShow mode, CalendarFragment receives the ids from this page and the
                // JSON fetched by GetBuyerPropertyData. In other modes it receives the ListData
                // this page was opened with.
                if (fromResult.equalsIgnoreCase("UpcomingShow")) {
                    checkPager.checkPager("false", 0);
                    CalendarFragment scheduleFragment = new CalendarFragment();
                    Bundle args = new Bundle();
                    args.putString("PropertyID", property_id);
                    args.putString("show_id", show_id);
                    args.putString("buyer_id", buyer_id);
                    args.putString("seller_id", seller_id);
                    args.putString("From", fromResult);
                    args.putString("ListData", buyerPropertyResult);
                    scheduleFragment.setArguments(args);
                    FragmentReplacing.attachFragment(getFragmentManager(), scheduleFragment);
                } else {
                    checkPager.checkPager("false", 0);
                    CalendarFragment scheduleFragment = new CalendarFragment();
                    Bundle args = new Bundle();
                    args.putString("PropertyID", property_id);
                    args.putString("From", fromResult);
                    // Only the two schedule modes carry a ListPosition; Dashboard data always uses
                    // index 0, so none is forwarded.
                    if (fromResult.equalsIgnoreCase("ScheduleShowing") || fromResult.equalsIgnoreCase("ScheduleFragment"))
                        args.putString("ListPosition", bundle.getString("ListPosition"));
                    args.putString("ListData", bundle.getString("ListData"));
                    scheduleFragment.setArguments(args);
                    FragmentReplacing.attachFragment(getFragmentManager(), scheduleFragment);
                }
                break;
            case R.id.scheduleBtn:
                if (fromResult.equalsIgnoreCase("UpcomingShow")) {
                    checkPager.checkPager("false", 0);
                    CalendarFragment scheduleFragment = new CalendarFragment();
                    Bundle args = new Bundle();
                    args.putString("PropertyID", property_id);
                    args.putString("show_id", show_id);
                    args.putString("buyer_id", buyer_id);
                    args.putString("seller_id", seller_id);
                    args.putString("From", fromResult);
                    args.putString("ListData", buyerPropertyResult);
                    scheduleFragment.setArguments(args);
                    FragmentReplacing.attachFragment(getFragmentManager(), scheduleFragment);
                } else {
                    checkPager.checkPager("false", 0);
                    CalendarFragment scheduleFragment = new CalendarFragment();
                    Bundle args = new Bundle();
                    args.putString("PropertyID", property_id);
                    args.putString("From", fromResult);
                    if (fromResult.equalsIgnoreCase("ScheduleShowing") || fromResult.equalsIgnoreCase("ScheduleFragment"))
                        args.putString("ListPosition", bundle.getString("ListPosition"));
                    args.putString("ListData", bundle.getString("ListData"));
                    scheduleFragment.setArguments(args);
                    FragmentReplacing.attachFragment(getFragmentManager(), scheduleFragment);
                }
                break;
            case R.id.btnContactAgentMail:
                try {
                    // A single space or an empty string counts as no address. Exceptions, such as
                    // having no app for the send intent, are caught and ignored.
                    if (!agentMail.equalsIgnoreCase(" ") && agentMail.length() > 0) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type sets which apps are offered for the send intent; the address
                        // goes in EXTRA_EMAIL as a one-element array.
                        shareIntent.setType("text/email");
                        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                agentMail});
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Agent");
                        startActivity(shareIntent);
                    } else {
                        Utils.showToast(getActivity(), "Email not found please contact through phone");
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.btnContactAgentPhone:
                if (!agentNumber.equalsIgnoreCase(" ") && agentNumber.length() > 0) {
                    // ACTION_DIAL only opens the dialer with the number filled in; no call is
                    // placed, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", agentNumber, null));
                    startActivity(intent);
                } else {
                    Utils.showToast(getActivity(), "Phone Number not found please contact through mail");
                }
                break;
            case R.id.scheduleBuyerBtn:
                if (fromResult.equalsIgnoreCase("UpcomingShow")) {
                    checkPager.checkPager("false", 0);
                    CalendarFragment scheduleFragment = new CalendarFragment();
                    Bundle args = new Bundle();
                    args.putString("PropertyID", property_id);
                    args.putString("show_id", show_id);
                    args.putString("buyer_id", buyer_id);
                    args.putString("seller_id", seller_id);
                    args.putString("From", fromResult);
                    args.putString("ListData", buyerPropertyResult);
                    scheduleFragment.setArguments(args);
                    FragmentReplacing.attachFragment(getFragmentManager(), scheduleFragment);
                } else {
                    checkPager.checkPager("false", 0);
                    CalendarFragment scheduleFragment = new CalendarFragment();
                    Bundle args = new Bundle();
                    args.putString("PropertyID", property_id);
                    args.putString("From", fromResult);
                    if (fromResult.equalsIgnoreCase("ScheduleShowing") || fromResult.equalsIgnoreCase("ScheduleFragment"))
                        args.putString("ListPosition", bundle.getString("ListPosition"));
                    args.putString("ListData", bundle.getString("ListData"));
                    scheduleFragment.setArguments(args);
                    FragmentReplacing.attachFragment(getFragmentManager(), scheduleFragment);
                }
                break;
            case R.id.backtoDashboard:
                // Same pager call as the dashboard button.
                checkPager.checkPager("true", 0);
                break;
        }
    }

    /**
     * Reads the whole stream as text and joins its lines with no separator, since readLine drops
     * line endings. A body of "{", "\"status\":\"ok\"" and "}" on three lines comes back as
     * {"status":"ok"}. The stream is closed before returning, and an IOException propagates to the
     * caller.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // String concatenation in a loop rebuilds the string per line, which is fine for the short
        // JSON bodies read here.
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        inputStream.close();
        return result;
    }

    /**
     * Writes the dialog calendar title from a zero-based month. Day 1 is set so a current day such
     * as the 31st cannot roll the month over. The locale's long month name is joined to the year,
     * and changeMonthAndYear splits the pair again. Month 0 in an English locale gives JANUARY
     * above the year.
     */
    private void updateTitle(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        String monthYear = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, getActivity().getResources().getConfiguration().locale) + " " + year;
        changeMonthAndYear(monthYear);
    }

    /**
     * Expects "<month> <year>" separated by one space; the month is shown upper-cased in textMonth
     * and the year in textYear.
     */
    private void changeMonthAndYear(String monthYear) {
        String[] monthyear = monthYear.split(" ");
        String month = monthyear[0];
        month = month.toUpperCase();
        String year = monthyear[1];
        textMonth.setText(month);
        textYear.setText(year);
    }

    /**
     * Writes the selected date under the calendar as "<Month> <day>,<year>", using the locale's
     * long month name with no space after the comma. For example, month 3 and day 7 give "March
     * 7," followed by the year in an English locale. month is 1-based and converted to Calendar's
     * zero-based form.
     */
    private void changeDateMonthYearText(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy");
        String dateFormat = fmt.format(cal.getTime());
        String dateMonthYear = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, getActivity().getResources().getConfiguration().locale) + " " + year;
        int date1 = cal.get(Calendar.DAY_OF_MONTH);
        String date02 = String.valueOf(date1);
        String[] monthYear = dateMonthYear.split(" ");
        String monthCal = monthYear[0];
        String yearCal = monthYear[1];
        String finalDate = monthCal + " " + date02 + "," + yearCal;
        textDateAndTime.setText(finalDate);
    }

    /**
     * Closes the reschedule dialog and clears customDialog so the next opening builds a new one.
     * It expects customDialog to be non-null; its callers are the dialog's close icon and tasks
     * started from the dialog's buttons. A dialog that is not showing is left referenced.
     */
    private void dismissDialog() {
        if (customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;
        }
    }


    /**
     * Fetches one upcoming showing's property by GET and fills the page as displayPropertiesData
     * does, plus the showing date and time. The raw body is kept in buyerPropertyResult for
     * CalendarFragment. A non-cancelable progress dialog covers the request, and scroolToTop at
     * the end also stops the swipe refresh indicator.
     */
    private class GetBuyerPropertyData extends AsyncTask<String, Void, String> {
        /**
         * Built with the activity when the task is constructed, so the task must be created while
         * the fragment is attached.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String url;

        public GetBuyerPropertyData(String buyerurl) {
            this.url = buyerurl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // On failure the exception is dropped and the previous buyerPropertyResult is
                // returned. That value starts as an empty string, which fails JSON parsing in
                // onPostExecute and is only logged.
                buyerPropertyResult = ServiceHandler.processGetData(url);
            } catch (Exception e) {

            }
            return buyerPropertyResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Only a null result is skipped; an empty body reaches the parser and ends in the
            // JSONException catch.
            if (result != null) {
                try {
                    JSONObject resultData = new JSONObject(result);
                    JSONArray resultArray = null;
                    try {
                        resultArray = resultData.getJSONArray("results");
                    } catch (Exception e) {
                        resultArray = resultData.getJSONArray("property_data");
                    }
                    // Only the first property of the response is shown.
                    JSONObject resultProperty = resultArray.getJSONObject(0);
                    property_id = resultProperty.isNull("property_id") ? "" : resultProperty.getString("property_id");
                    JSONObject property_content = resultProperty.getJSONObject("property_content");
                    mlsi = property_content.isNull("mlsi") ? "" : property_content.getString("mlsi");
                    seller_id = property_content.isNull("seller_id") ? "" : property_content.getString("seller_id");
                    agentName = property_content.isNull("seller_email") ? "" : property_content.getString("seller_email");
                    agentMail = property_content.isNull("seller_email") ? "" : property_content.getString("seller_email");
                    agentNumber = property_content.isNull("seller_contact") ? "" : property_content.getString("seller_contact");
                    address = property_content.isNull("address") ? "" : property_content.getString("address");
                    String suite_unit = property_content.isNull("suite_unit") ? "" : property_content.getString("suite_unit");
                    String postcode = property_content.isNull("postcode") ? "" : property_content.getString("postcode");
                    String appointment_type = property_content.isNull("appointment_type") ? "" : property_content.getString("appointment_type");
                    String entry_type = property_content.isNull("entry_type") ? "" : property_content.getString("entry_type");
                    String designate_box_location = property_content.isNull("designate_box_location") ? "" : property_content.getString("designate_box_location");
                    show_to_buyers_agnet = property_content.isNull("show_to_buyers_agent") ? "" : property_content.getString("show_to_buyers_agent");
                    String gate_code = property_content.isNull("gate_code") ? "" : property_content.getString("gate_code");
                    String garage_code = property_content.isNull("garage_code") ? "" : property_content.getString("garage_code");
                    String alarm_code = property_content.isNull("alarm_code") ? "" : property_content.getString("alarm_code");
                    String additional_showing_instructions = property_content.isNull("additional_showing_instructions") ? "" : property_content.getString("additional_showing_instructions");
                    String state = property_content.isNull("state") ? "" : property_content.getString("state");
                    // showing_time and showing_date are top-level keys of the response, not part
                    // of property_content. getString throws if either is missing, which ends the
                    // fill here. These are the two fields openViewEditDialog later needs.
                    showing_time = resultData.getString("showing_time");
                    showing_date = resultData.getString("showing_date");
                    schcedule_button_show_or_hide = property_content.isNull("schcedule_button_show_or_hide") ? "" : property_content.getString("schcedule_button_show_or_hide");
                    property_status = property_content.isNull("property_status") ? "" : property_content.getString("property_status");
                    JSONArray scheduleArray = null;
                    if (!resultProperty.isNull("Schedule_details"))
                        scheduleArray = resultProperty.getJSONArray("Schedule_details");
                    else
                        scheduleArray = new JSONArray();
                    SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
                    Date parseTime = null;
                    try {
                        parseTime = currentTimeFormat.parse(showing_time);
                    } catch (Exception e) {
                    }
                    SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
                    // The label reads "<date> @ <time>", with the date as sent and the time
                    // converted to 12-hour text; for example, 14:30:00 is shown as 02:30 with the
                    // PM marker.
                    String timeAm = parseTime != null ? requiredTimeFormat.format(parseTime) : showing_time;
                    String upCOmingDate = showing_date + " @ " + timeAm;
                    textTimeDate.setText(upCOmingDate);
                    textContactAgentName.setText(agentName);
                    if (!suite_unit.equalsIgnoreCase("")) {
                        textSuiteUnit.setVisibility(View.VISIBLE);
                        textSuiteUnit.setText("Unit# " + suite_unit);
                        textSuite.setText("Unit# " + suite_unit);
                    } else {
                        textSuiteUnit.setVisibility(View.GONE);
                        textSuite.setText("Unit# N/A");
                    }
                    textMLSNumber.setText("MLS " + mlsi);
                    textStreetAddress.setText(address);
                    textBuyerPropertyText.setText(address);
                    textmlsNumber.setText(mlsi);
                    textPropertyGateText.setText("Gate");
                    textPropertyGarageText.setText("Garage");
                    textPropertyPetsText.setText("Pets");
                    textPropertyLocation.setText("Location: " + designate_box_location);
                    textPropertyAlarmText.setText("Alarm");
                    textPropertyPetsCode.setText("");
                    textPropertyAlarmCode.setText(alarm_code);
                    textEntry.setText("Entry:" + entry_type);
                    textAppointment.setText("Type:" + appointment_type);
                    if (state.length() > 0 || postcode.length() > 0) {
                        textDallas.setText(state + "," + postcode);
                    }
                    textPropertyGateCode.setText(gate_code);
                    textPropertyGarageCode.setText(garage_code);
                    additionalInstructionText.setText(additional_showing_instructions);
                    textPropertyCode.setText("Text Code");
                    if (!gate_code.equalsIgnoreCase("") && gate_code.length() > 0) {
                        checkGateImage.setImageResource(R.drawable.correct);
                    } else checkGateImage.setImageResource(R.drawable.wrong);
                    if (!alarm_code.equalsIgnoreCase("") && alarm_code.length() > 0) {
                        checkAlarmImage.setImageResource(R.drawable.correct);
                    } else checkAlarmImage.setImageResource(R.drawable.wrong);
                    if (!garage_code.equalsIgnoreCase("") && garage_code.length() > 0) {
                        checkGarageImage.setImageResource(R.drawable.correct);
                    } else checkGarageImage.setImageResource(R.drawable.wrong);
                    // Same show/publish and suspend rules as in displayPropertiesData, applied
                    // after the views are filled.
                    if (schcedule_button_show_or_hide.equalsIgnoreCase("show") && property_status.equalsIgnoreCase("publish")) {
                        scheduleLayout2.setVisibility(View.VISIBLE);
                        scheduleShow.setVisibility(View.VISIBLE);
                    } else {
                        scheduleLayout2.setVisibility(View.GONE);
                        scheduleShow.setVisibility(View.GONE);
                    }
                    if (property_status.equalsIgnoreCase("suspend")) {
                        textPropertyContract.setVisibility(View.VISIBLE);
                    } else textPropertyContract.setVisibility(View.GONE);
                    checkPetsImage.setImageResource(R.drawable.wrong);
                    // Gallery entries are objects with a "url" field, as in
                    // displayPropertiesData's second branch; an empty array leaves
                    // galleryImagesStr unchanged.
                    if (!property_content.isNull("gallery_image_urls")) {
                        JSONArray gallery_image_urls = property_content.getJSONArray("gallery_image_urls");
                        if (gallery_image_urls != null && gallery_image_urls.length() > 0) {
                            relativeImageview.setVisibility(View.VISIBLE);
                            gallery.setVisibility(View.VISIBLE);
                            propertyImage.setVisibility(View.GONE);
                            galleryImagesStr = new ArrayList<String>();
                            for (int i = 0; i < gallery_image_urls.length(); i++) {
                                galleryImagesStr.add(gallery_image_urls.getJSONObject(i).getString("url"));
                            }
                            subAdapter = new SubGaladapter(getActivity(), galleryImagesStr);
                            gallery.setAdapter(subAdapter);
                            subAdapter.notifyDataSetChanged();
                            mDotsCount = gallery.getAdapter().getCount();
                            setAlphabetPanel(mDotsCount, ll_imageCount);
                        } else {
                            relativeImageview.setVisibility(View.GONE);
                            gallery.setVisibility(View.GONE);
                            propertyImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        relativeImageview.setVisibility(View.GONE);
                        gallery.setVisibility(View.GONE);
                        propertyImage.setVisibility(View.VISIBLE);
                    }
                    if (scheduleArray != null) {
                        if (scheduleArray.length() > 0) {
                            String schedule_from, schedule_to, start, end;
                            for (int i = 0; i < scheduleArray.length(); i++) {
                                JSONObject scheduleObject = scheduleArray.getJSONObject(i);
                                schedule_from = scheduleObject.isNull("schedule_from") ? "" : scheduleObject.getString("schedule_from");
                                schedule_to = scheduleObject.isNull("schedule_to") ? "" : scheduleObject.getString("schedule_to");
                                start = scheduleObject.isNull("start") ? "" : scheduleObject.getString("start");
                                end = scheduleObject.isNull("end") ? "" : scheduleObject.getString("end");
                                listToolModel = new CreateListToolModel();
                                listToolModel.setFromDate(schedule_from);
                                listToolModel.setToDate(schedule_to);
                                createToolList.add(listToolModel);
                            }
                            scheduleText.setVisibility(View.GONE);
                            listviewBuyerSchedule.setVisibility(View.GONE);
                            toolsListAdapter = new PropertyShowingScheduleAdapter(getActivity(), createToolList, "false");
                            listviewBuyerSchedule.setAdapter(toolsListAdapter);
                            listviewBuyerSchedule.setExpanded(true);
                        } else {
                            scheduleText.setVisibility(View.GONE);
                            listviewBuyerSchedule.setVisibility(View.GONE);
                        }
                    } else {
                        scheduleText.setVisibility(View.GONE);
                        listviewBuyerSchedule.setVisibility(View.GONE);
                    }
                    if (show_to_buyers_agnet.equalsIgnoreCase("yes"))
                        new AsyncHttpPost_BookedShows().execute();
                    else {
                        bookedShowingText.setVisibility(View.GONE);
                        listviewBuyerBooked.setVisibility(View.GONE);
                        noBookedShowingText.setVisibility(View.GONE);
                        textbookedCount.setVisibility(View.GONE);
                    }
                    // Scrolls to the top and ends the swipe refresh once the data is shown.
                    scroolToTop();
                } catch (JSONException je) {
                    Log.e("Image", "TAG", je);
                }
            }
        }
    }

    /**
     * Fetches, for the stored user and the current property, the blocked dates plus the address,
     * MLS id and image URLs, and applies them to the open dialog. scheduleDates is recreated empty
     * before parsing, so a failed or non-"ok" response leaves every future day free at the
     * calendar's next redraw. On "ok" the calendar is decorated again and refreshed so blocked
     * days appear.
     */
    private class ScheduleShow extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String userId = sharedPreferences.getUSERID(getActivity());
            try {
                // A failed request returns whatever scheduleResult already held, which is null on
                // first use or the last body from GetTime.
                scheduleResult = ServiceHandler.processGetData(ServiceUrls.SCHEDULE_SHOWING + "?uid=" + userId + "&pid=" + property_id);
            } catch (Exception e) {
            }
            return scheduleResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Recreated before parsing, so results from an earlier opening never mix with this
            // one.
            scheduleDates = new ArrayList<String>();
            try {
                if (result != null) {
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    // The dialog is updated only for an "ok" status; other statuses leave it as
                    // built.
                    if (status.equalsIgnoreCase("ok")) {
                        JSONObject resultData = resultObj.getJSONObject("result");
                        // These overwrite the fragment's address and mlsi fields, which the map
                        // lookup also reads.
                        address = resultData.isNull("address") ? "" : resultData.getString("address");
                        mlsi = resultData.isNull("mlsi") ? "" : resultData.getString("mlsi");
                        JSONArray scheduleArray = null;
                        if (!resultData.isNull("blocked_dates")) {
                            scheduleArray = resultData.getJSONArray("blocked_dates");
                            if (scheduleArray != null) {
                                if (scheduleArray.length() > 0) {
                                    String scheduleData;
                                    for (int i = 0; i < scheduleArray.length(); i++) {
                                        // Each entry is kept in its string form; the decorator and
                                        // the date listener parse it as MM/dd/yyyy.
                                        scheduleData = scheduleArray.get(i).toString();
                                        scheduleDates.add(scheduleData);
                                    }
                                }
                            }
                        }
                        // Installing a new decorator list and refreshing repaints every day
                        // against the blocked dates just loaded.
                        List<DayDecorator> decorators = new ArrayList<>();
                        decorators.add(new BuyerPropertyFragment.DisabledColorDecorator());
                        calendarView.setDecorators(decorators);
                        calendarView.refreshCalendar(currentCalendar);
                        if (address != null)
                            textAddressName.setText(address);
                        if (mlsi != null)
                            textAddressId.setText(mlsi);
                        // With URLs present, the dialog gallery is shown and the single address
                        // image hidden. Without the key, only the address image shows; with an
                        // empty array, neither does.
                        if (!resultData.isNull("gallery_image_urls")) {
                            JSONArray gallery_image_urls = resultData.getJSONArray("gallery_image_urls");
                            if (gallery_image_urls != null && gallery_image_urls.length() > 0) {
                                relativeImageview1.setVisibility(View.GONE);
                                textBuyerPropertyImage.setVisibility(View.VISIBLE);
                                addressImage.setVisibility(View.GONE);
                                galleryImagesStr = new ArrayList<String>();
                                for (int i = 0; i < gallery_image_urls.length(); i++) {
                                    // Here each gallery entry is a plain string, whereas the
                                    // property detail responses use objects with a "url" field.
                                    galleryImagesStr.add(gallery_image_urls.get(i).toString());
                                }
                                galadapter = new SubGaladapter(getActivity(), galleryImagesStr);
                                textBuyerPropertyImage.setAdapter(galadapter);
                                galadapter.notifyDataSetChanged();
                                mDotsCount = textBuyerPropertyImage.getAdapter().getCount();
                                // mDotsCount was just set from the dialog adapter, so the dialog's
                                // indicator row gets one indicator per image.
                                setAlphabetPanel(mDotsCount, ll_imageCount1);
                            } else {
                                relativeImageview1.setVisibility(View.GONE);
                                textBuyerPropertyImage.setVisibility(View.GONE);
                                addressImage.setVisibility(View.GONE);
                            }
                        } else {
                            relativeImageview1.setVisibility(View.GONE);
                            textBuyerPropertyImage.setVisibility(View.GONE);
                            addressImage.setVisibility(View.VISIBLE);
                        }
                        if (galleryImagesStr != null) {
                            if (galleryImagesStr.equals("")) {
                                relativeImageview1.setVisibility(View.GONE);
                                textBuyerPropertyImage.setVisibility(View.GONE);
                                addressImage.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception je) {
                Log.e("TAG", "onPostExecute: " + je);
            }
        }
    }

    /**
     * Colours and enables each calendar day. Days that CalendarUtils.isPastDay reports get a
     * transparent background and a fixed text colour and are disabled. A future day matching any
     * entry of scheduleDates is disabled and painted in the blocked colour. Every other future day
     * is enabled and painted in the free colour. Each case of every tag switch sets the same
     * colour, so the result never depends on the tag.
     */
    private class DisabledColorDecorator implements DayDecorator {
        @Override
        public boolean decorate(DayView dayView) {
            int color = Color.parseColor("#757575");
            // Past days are handled first, so they stay disabled even if they appear in
            // scheduleDates.
            if (CalendarUtils.isPastDay(dayView.getDate())) {
                dayView.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
                dayView.setTextColor(color);
                dayView.setEnabled(false);
                switch (dayView.getTag().toString()) {
                    case "dayOfMonthText1":
                        dayView.setTextColor(color);
                        break;
                    case "dayOfMonthText8":
                        dayView.setTextColor(color);
                        break;
                    case "dayOfMonthText15":
                        dayView.setTextColor(color);
                        break;
                    case "dayOfMonthText22":
                        dayView.setTextColor(color);
                        break;
                    case "dayOfMonthText29":
                        dayView.setTextColor(color);
                        break;
                    case "dayOfMonthText36":
                        dayView.setTextColor(color);
                        break;
                    default:
                        color = Color.parseColor("#757575");
                        dayView.setTextColor(color);
                        break;
                }
            } else {
                // Null and empty blocked-date lists both lead to the free colour further down.
                if (scheduleDates != null) {
                    if (scheduleDates.size() > 0) {
                        dayView.setEnabled(false);
                        // Each non-matching blocked date sets the free colour and enables the day,
                        // while a match sets the blocked colour, disables the day and breaks. The
                        // final state is therefore blocked if any entry matches and free
                        // otherwise; the dates are compared as dd/MM/yyyy strings, as in the date
                        // listener.
                        for (String str : scheduleDates) {
                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            String date1 = df.format(dayView.getDate());
                            Date dat = null;
                            try {
                                dat = sdf.parse(str);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String date2 = dat != null ? df.format(dat) : str;
                            if (date1.equalsIgnoreCase(date2)) {
                                color = Color.parseColor("#ED1C24");
                                dayView.setEnabled(false);
                                switch (dayView.getTag().toString()) {
                                    case "dayOfMonthText1":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText8":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText15":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText22":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText29":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText36":
                                        dayView.setTextColor(color);
                                        break;
                                    default:
                                        color = Color.parseColor("#ED1C24");
                                        dayView.setTextColor(color);
                                        break;
                                }
                                break;
                            } else {
                                // Re-enables the day that was disabled before the loop, so a day
                                // only stays disabled when a match ends the scan.
                                dayView.setEnabled(true);
                                color = Color.parseColor("#008000");
                                switch (dayView.getTag().toString()) {
                                    case "dayOfMonthText1":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText8":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText15":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText22":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText29":
                                        dayView.setTextColor(color);
                                        break;
                                    case "dayOfMonthText36":
                                        dayView.setTextColor(color);
                                        break;
                                    default:
                                        color = Color.parseColor("#008000");
                                        dayView.setTextColor(color);
                                        break;
                                }
                            }
                        }
                    } else {
                        // Empty list: no date can be blocked, so the day is enabled with the free
                        // colour.
                        color = Color.parseColor("#008000");
                        dayView.setEnabled(true);
                        switch (dayView.getTag().toString()) {
                            case "dayOfMonthText1":
                                dayView.setTextColor(color);
                                break;
                            case "dayOfMonthText8":
                                dayView.setTextColor(color);
                                break;
                            case "dayOfMonthText15":
                                dayView.setTextColor(color);
                                break;
                            case "dayOfMonthText22":
                                dayView.setTextColor(color);
                                break;
                            case "dayOfMonthText29":
                                dayView.setTextColor(color);
                                break;
                            case "dayOfMonthText36":
                                dayView.setTextColor(color);
                                break;
                            default:
                                color = Color.parseColor("#008000");
                                dayView.setTextColor(color);
                                break;
                        }
                    }
                } else {
                    // scheduleDates is null until ScheduleShow first finishes, and then the day is
                    // treated as free.
                    color = Color.parseColor("#008000");
                    dayView.setEnabled(true);
                    switch (dayView.getTag().toString()) {
                        case "dayOfMonthText1":
                            dayView.setTextColor(color);
                            break;
                        case "dayOfMonthText8":
                            dayView.setTextColor(color);
                            break;
                        case "dayOfMonthText15":
                            dayView.setTextColor(color);
                            break;
                        case "dayOfMonthText22":
                            dayView.setTextColor(color);
                            break;
                        case "dayOfMonthText29":
                            dayView.setTextColor(color);
                            break;
                        case "dayOfMonthText36":
                            dayView.setTextColor(color);
                            break;
                        default:
                            color = Color.parseColor("#008000");
                            dayView.setTextColor(color);
                            break;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Sends an action as a GET and reports the JSON status. For the Completed, Reschedule_Seller,
     * Reschedule_Buyer and Decline tags, the reschedule dialog is closed first. On "success" the
     * message is toasted except for the Poke tag, Reschedule_Buyer hides the edit link, and
     * Decline returns to pager page 0; on "fail" the message is toasted. In this fragment it is
     * started only with the Decline tag.
     */
    private class GetStatus_Approve extends AsyncTask<String, String, String> {
        String status = "", response = "", customurl, tag;
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        boolean isExecuted = false;

        public GetStatus_Approve(String url, String tag) {
            this.customurl = url;
            this.tag = tag;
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
        protected String doInBackground(String... params) {
            DashboardModel dashboadModel = new DashboardModel();
            try {
                response = dashboadModel.getActionStatus(customurl);
                // isExecuted records that getActionStatus returned without throwing; when it stays
                // false, onPostExecute shows a generic error toast instead of parsing.
                isExecuted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // The dialog closes before the response is checked, so it is gone even when the action
            // failed.
            if (tag.equalsIgnoreCase("Completed") || tag.equalsIgnoreCase("Reschedule_Seller") || tag.equalsIgnoreCase("Reschedule_Buyer") || tag.equalsIgnoreCase("Decline")) {
                dismissDialog();
            }

            if (isExecuted) {
                if (response != null) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String status = responseObj.getString("status");
                        String errorMessage = responseObj.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            // A "success" message is toasted for every tag except Poke.
                            if (!tag.equalsIgnoreCase("Poke")) {
                                Utils.showToast(getActivity(), errorMessage);
                            }
                            if (tag.equalsIgnoreCase("Reschedule_Buyer")) {
                                textEditProperty.setVisibility(View.GONE);
                            }
                            // A declined showing returns to pager page 0 through CheckPager.
                            if (tag.equalsIgnoreCase("Decline")) {
                                checkPager.checkPager("true", 0);
                            }
                        } else if (status.equalsIgnoreCase("fail")) {
                            Utils.showToast(getActivity(), errorMessage);
                        }
                    } catch (Exception je) {
                        Log.e("TAG", "GetStatus_Approve: " + je);
                    }
                }
            } else {
                // Shown when the request threw; a null response after a successful call shows
                // nothing.
                Utils.showToast(getActivity(), "Error occurred");
            }
        }
    }

    /**
     * Posts the property id and accepted date as multipart form data and fills the time spinner
     * from the response. Free times come from "times". Unless overlapping_appointments is "no",
     * the times in "excludeTimesformated" are appended after them and shown disabled. The request
     * body reads property_id and the fragment's sendDate field, which the date listener sets to
     * the same date it passes in here.
     */
    private class GetTime extends AsyncTask<String, Void, String> {
        int pos;
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String sendDate1;

        public GetTime(String date) {
            this.sendDate1 = date;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the shared scheduleResult means a failed request returns an empty body.
            // That body fails JSON parsing in onPostExecute, which disables the spinner and shows
            // a connection toast.
            scheduleResult = "";
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Opened fresh for each request; no connection state is kept between calls.
                URL url = new URL(ServiceUrls.TIME_SHOWING);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                // The Content-Type names the boundary that separates the parts; it must match the
                // boundary lines written into the body below.
                con.setRequestProperty(
                        "Cache-Control", "no-cache");
                con.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + boundary);
                con.setDoInput(true);
                con.setConnectTimeout(Utils.connection_timeout);
                // The read timeout is in milliseconds: 2,000,000 ms is about 33 minutes.
                con.setReadTimeout(2000000);
                // Each part is a boundary line, a Content-Disposition header, a blank line, the
                // value and a line break; the last boundary has two extra hyphens. writeBytes
                // keeps only the low eight bits of each char, so values must be ASCII to arrive
                // intact.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"pid\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(property_id));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_date\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sendDate));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();
                InputStream is = con.getInputStream();
                // The body is read before the response code. getInputStream throws for HTTP error
                // statuses, which lands in the empty catch and leaves scheduleResult empty.
                scheduleResult = convertInputStreamToString(is);
                int status = con.getResponseCode();
                is.close();
            } catch (Exception e) {
            }
            return scheduleResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    time_duration_spinner.setEnabled(true);
                    spinnerList = new ArrayList<>();
                    spinnerList1 = new ArrayList<>();
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    // Only an "ok" status replaces the spinner contents; any other status keeps
                    // the previous adapter.
                    if (status.equalsIgnoreCase("ok")) {
                        JSONArray resultData = resultObj.getJSONArray("times");
                        if (resultData.length() > 0) {
                            for (int i = 0; i < resultData.length(); i++) {
                                spinnerList.add(resultData.get(i).toString());
                            }
                        }

                        String overlapping_appointments = resultObj.isNull("overlapping_appointments") ? "" : resultObj.getString("overlapping_appointments");
                        // When overlapping appointments are "no", no times are excluded, so every
                        // listed time can be selected.
                        if (overlapping_appointments.equalsIgnoreCase("no")) {
                            spinnerList1 = new ArrayList<>();
                        } else {
                            if (!resultObj.isNull("excludeTimesformated")) {
                                JSONArray excludeTimesformatedArray = resultObj.getJSONArray("excludeTimesformated");
                                if (excludeTimesformatedArray.length() > 0) {
                                    for (int j = 0; j < excludeTimesformatedArray.length(); j++) {
                                        spinnerList1.add(excludeTimesformatedArray.get(j).toString());
                                    }
                                }
                            }
                        }

                        // Free times come first and excluded times after, so any index below
                        // spinnerList's size refers to the same entry in both lists, which the
                        // selection listener relies on.
                        final ArrayList<CharSequence> finalSpinnerList = new ArrayList<CharSequence>();
                        for (int i = 0; i < spinnerList.size(); i++) {
                            finalSpinnerList.add(spinnerList.get(i));
                        }
                        if (spinnerList1.size() > 0) {
                            for (int i = 0; i < spinnerList1.size(); i++) {
                                finalSpinnerList.add(spinnerList1.get(i));
                            }
                        }
                        ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_time_layout, finalSpinnerList) {
                            // An entry is disabled when its text equals any excluded time, so a
                            // time that appears in both lists is disabled at both positions.
                            @Override
                            public boolean isEnabled(int position) {
                                if (spinnerList1 != null && spinnerList1.size() > 0)
                                    for (int i = 0; i < spinnerList1.size(); i++) {
                                        if (finalSpinnerList.get(position).equals(spinnerList1.get(i))) {
                                            return false;
                                        }
                                    }
                                return true;
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View mView = super.getDropDownView(position, convertView, parent);
                                TextView mTextView = (TextView) mView;
                                // Disabled entries are drawn light grey and enabled ones black.
                                // The cast assumes the dropdown row's root is a TextView, as it is
                                // for simple_spinner_dropdown_item.
                                mTextView.setTextColor(isEnabled(position) ? Color.BLACK : Color.LTGRAY);
                                return mView;
                            }
                        };
                        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        time_duration_spinner.setAdapter(timeAdapter);
                        time_duration_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The chosen time is stored raw, without the 12-hour conversion
                                // used for display, and becomes the sch_time of the reschedule
                                // request.
                                showing_time = spinnerList.get(position).toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                } catch (JSONException je) {
                    // Any parse failure, including the empty body left by a failed request,
                    // disables the spinner so no stale time can be chosen.
                    time_duration_spinner.setEnabled(false);
                    Utils.showToast(getActivity(), "Please check your internet connection once");
                }
            }
            // The progress dialog is dismissed on every path, including a null result.
            dialog.dismiss();
        }
    }

    /**
     * Posts show_id, sch_date, sch_time, seller_id and buyer_id as multipart form data to
     * reschedule a showing. The dialog is closed before the response is examined. On an "ok" or
     * "success" status, the edit link is hidden and the time label shows the new date and time;
     * otherwise the server message is toasted.
     */
    private class AsyncHttpPost_RescheduleShowing extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String showID, DateId, timeId, sellerId, buyerId, editUser;
        URL url;
        private String response;

        public AsyncHttpPost_RescheduleShowing(String reschedule_user, String showId, String sendDate, String time, String sellerId, String buyerId) {
            this.sellerId = sellerId;
            this.buyerId = buyerId;
            this.showID = showId;
            this.timeId = time;
            this.DateId = sendDate;
            this.editUser = reschedule_user;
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
                // Same multipart layout as GetTime, with five parts.
                url = new URL(ServiceUrls.DASHBOARD_BUYER_RESCHEDULE_SHOWINGS);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty(
                        "Cache-Control", "no-cache");
                con.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + boundary);
                con.setDoInput(true);
                con.setConnectTimeout(Utils.connection_timeout);
                con.setReadTimeout(2000000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(showID));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_date\"" + end);
                wr.writeBytes(end);
                // sch_date reads the fragment's sendDate field; the button passed that same field
                // as DateId, so both carry the accepted date.
                wr.writeBytes(String.valueOf(sendDate));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_time\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(timeId));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"seller_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sellerId));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"buyer_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(buyerId));
                wr.writeBytes(end);
                // Closing boundary with the trailing two hyphens ends the form.
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();
                InputStream is = con.getInputStream();
                response = convertInputStreamToString(is);
                int status = con.getResponseCode();
                is.close();
                return response;
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                // dismissDialog runs first, so the dialog closes whether or not the reschedule
                // succeeded.
                dismissDialog();
                // response is the field written in doInBackground, so after a failed request it
                // stays null and only the dialog close and the scroll happen.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                    String result = jsonObject.isNull("result") ? "" : jsonObject.getString("result");
                    String message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
                    if (result != null) {
                        if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                            textEditProperty.setVisibility(View.GONE);
                            // The new label combines showing_date, which an accepted date
                            // reformats to MM/dd/yyyy, with the raw spinner time.
                            textTimeDate.setText(showing_date + " @ " + showing_time);
                        } else {
                            Utils.showToast(getActivity(), message);
                        }
                    }
                }
                scroolToTop();
            } catch (Exception e) {
                Log.e("TAG", "onPostExecute: " + e);
            }
        }
    }

    /**
     * Posts the stored user id and property id and lists the property's booked showings. Every
     * entry of "Booked_showings" becomes a BookedModel appended to bookedPropertylist. A count
     * line and either the list or the empty text are shown. A non-"ok" status shows the server's
     * "error" text, and a failed request shows a count of 0.
     */
    private class AsyncHttpPost_BookedShows extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(ServiceUrls.PROPERTY_BOOKED_SHOWINGS);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty(
                        "Cache-Control", "no-cache");
                con.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + boundary);
                con.setDoInput(true);
                con.setConnectTimeout(Utils.connection_timeout);
                con.setReadTimeout(2000000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sharedPreferences.getUSERID(getActivity())));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"pid\"" + end);
                wr.writeBytes(end);
                // property_id must be set before this task starts; each caller starts it only
                // after a parser has stored the id.
                wr.writeBytes(property_id);
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();
                InputStream is = con.getInputStream();
                response = convertInputStreamToString(is);
                int status = con.getResponseCode();
                is.close();
                return response;
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            progressDialog.dismiss();
            if (response != null) {
                try {
                    JSONObject subObject = new JSONObject(response);
                    String status = subObject.getString("status");
                    // Each entry's JSON null fields become empty strings before they are copied
                    // into the model.
                    if (status.equalsIgnoreCase("ok")) {
                        JSONArray bookedArray = subObject.getJSONArray("Booked_showings");
                        if (bookedArray.length() > 0) {
                            for (int i = 0; i < bookedArray.length(); i++) {
                                JSONObject bookedData = bookedArray.getJSONObject(i);
                                BookedModel bookedModel = new BookedModel();
                                String show_id, seller_id, seller_agent, buyer_name, buyer_id, show_date, show_time, show_address, show_pid,
                                        show_mls, show_source, created_date, modified_date, s;
                                show_id = bookedData.isNull("show_id") ? "" : bookedData.getString("show_id");
                                seller_id = bookedData.isNull("seller_id") ? "" : bookedData.getString("seller_id");
                                seller_agent = bookedData.isNull("seller_agent") ? "" : bookedData.getString("seller_agent");
                                buyer_name = bookedData.isNull("buyer_name") ? "" : bookedData.getString("buyer_name");
                                buyer_id = bookedData.isNull("buyer_id") ? "" : bookedData.getString("buyer_id");
                                show_date = bookedData.isNull("show_date") ? "" : bookedData.getString("show_date");
                                show_time = bookedData.isNull("show_time") ? "" : bookedData.getString("show_time");
                                show_address = bookedData.isNull("show_address") ? "" : bookedData.getString("show_address");
                                show_pid = bookedData.isNull("show_pid") ? "" : bookedData.getString("show_pid");
                                show_mls = bookedData.isNull("show_mls") ? "" : bookedData.getString("show_mls");
                                show_source = bookedData.isNull("show_source") ? "" : bookedData.getString("show_source");
                                created_date = bookedData.isNull("created_date") ? "" : bookedData.getString("created_date");
                                modified_date = bookedData.isNull("modified_date") ? "" : bookedData.getString("modified_date");
                                s = bookedData.isNull("status") ? "" : bookedData.getString("status");

                                bookedModel.setShow_id(show_id);
                                bookedModel.setSeller_id(seller_id);
                                bookedModel.setSeller_agent(seller_agent);
                                bookedModel.setBuyer_name(buyer_name);
                                bookedModel.setBuyer_id(buyer_id);
                                bookedModel.setShow_date(show_date);
                                bookedModel.setShow_time(show_time);
                                bookedModel.setShow_address(show_address);
                                bookedModel.setShow_pid(show_pid);
                                bookedModel.setShow_mls(show_mls);
                                bookedModel.setShow_source(show_source);
                                bookedModel.setCreated_date(created_date);
                                bookedModel.setModified_date(modified_date);
                                bookedModel.setBookedStatus(s);
                                bookedPropertylist.add(bookedModel);
                            }
                        }
                        // The list is always shown with its count, including when there are no
                        // entries, in which case the count reads 0.
                        if (bookedPropertylist.size() > 0) {
                            textbookedCount.setVisibility(View.VISIBLE);
                            bookedShowingText.setVisibility(View.VISIBLE);
                            String first = "Total Number Of Future Showings: ";
                            String next = String.valueOf(bookedPropertylist.size());
                            textbookedCount.setText(first + next);
                            // The second setText with BufferType.SPANNABLE makes getText return a
                            // Spannable, which the cast below needs; it replaces the text of the
                            // first call. The prefix is 33 characters long, so with 12 showings
                            // the colour span covers characters 33 to 35.
                            textbookedCount.setText(first + next, TextView.BufferType.SPANNABLE);
                            Spannable s = (Spannable) textbookedCount.getText();
                            int start = first.length();
                            int end = start + next.length();
                            s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            bookedShowingText.setVisibility(View.VISIBLE);
                            listviewBuyerBooked.setVisibility(View.VISIBLE);
                            noBookedShowingText.setVisibility(View.GONE);
                            BuyerPropertyBookingAdapter bookingAdapter = new BuyerPropertyBookingAdapter(getActivity(), bookedPropertylist);
                            listviewBuyerBooked.setAdapter(bookingAdapter);
                            listviewBuyerBooked.setExpanded(true);
                        } else {
                            textbookedCount.setVisibility(View.VISIBLE);
                            bookedShowingText.setVisibility(View.VISIBLE);
                            String first = "Total Number Of Future Showings: ";
                            String next = "0";
                            textbookedCount.setText(first + next);
                            textbookedCount.setText(first + next, TextView.BufferType.SPANNABLE);
                            Spannable s = (Spannable) textbookedCount.getText();
                            int start = first.length();
                            int end = start + next.length();
                            s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            bookedShowingText.setVisibility(View.VISIBLE);
                            listviewBuyerBooked.setVisibility(View.GONE);
                            noBookedShowingText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        textbookedCount.setVisibility(View.VISIBLE);
                        bookedShowingText.setVisibility(View.VISIBLE);
                        String first = "Total Number Of Future Showings: ";
                        String next = "0";
                        textbookedCount.setText(first + next);
                        textbookedCount.setText(first + next, TextView.BufferType.SPANNABLE);
                        Spannable s = (Spannable) textbookedCount.getText();
                        int start = first.length();
                        int end = start + next.length();
                        s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        bookedShowingText.setVisibility(View.VISIBLE);
                        listviewBuyerBooked.setVisibility(View.GONE);
                        noBookedShowingText.setVisibility(View.VISIBLE);
                        // getString throws when "error" is absent; the empty catch then keeps the
                        // count and the empty text set just above.
                        String error = subObject.getString("error");
                        bookedShowingText.setVisibility(View.VISIBLE);
                        listviewBuyerBooked.setVisibility(View.GONE);
                        noBookedShowingText.setVisibility(View.VISIBLE);
                        noBookedShowingText.setText(error);
                    }
                } catch (JSONException je) {

                }
            } else {
                // A null response, meaning the request failed, shows the section with a count of 0
                // and the default empty text.
                textbookedCount.setVisibility(View.VISIBLE);
                bookedShowingText.setVisibility(View.VISIBLE);
                String first = "Total Number Of Future Showings: ";
                String next = "0";
                textbookedCount.setText(first + next);
                textbookedCount.setText(first + next, TextView.BufferType.SPANNABLE);
                Spannable s = (Spannable) textbookedCount.getText();
                int start = first.length();
                int end = start + next.length();
                s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                bookedShowingText.setVisibility(View.VISIBLE);
                listviewBuyerBooked.setVisibility(View.GONE);
                noBookedShowingText.setVisibility(View.VISIBLE);
            }
            // Runs after every response, parsed or not, which also ends a swipe refresh.
            scroolToTop();
        }
    }

    /**
     * Same request shape as the booked-showings task, sent to the completed-showings service. Only
     * entries of "completed_showings_buyings" whose status field equals "5" are listed and
     * counted, together with their feedback. scroolToTop is called only inside the parsing branch.
     */
    private class AsyncHttpPost_CompletedShows extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(ServiceUrls.PROPERTY_COMPLETED_SHOWINGS);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty(
                        "Cache-Control", "no-cache");
                con.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + boundary);
                con.setDoInput(true);
                con.setConnectTimeout(Utils.connection_timeout);
                con.setReadTimeout(2000000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sharedPreferences.getUSERID(getActivity())));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"pid\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(property_id);
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();
                InputStream is = con.getInputStream();
                response = convertInputStreamToString(is);
                int status = con.getResponseCode();
                is.close();
                return response;
            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            progressDialog.dismiss();
            if (response != null) {
                try {
                    JSONObject completedObj = new JSONObject(response);
                    String status = completedObj.getString("status");
                    if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                        // A "status" of either "ok" or "success" counts as success here.
                        JSONArray completedArray = completedObj.getJSONArray("completed_showings_buyings");
                        if (completedArray.length() > 0) {
                            for (int i = 0; i < completedArray.length(); i++) {
                                JSONObject completedData = completedArray.getJSONObject(i);
                                BookedModel completedModel = new BookedModel();
                                String show_id, seller_id, seller_agent, buyer_name, buyer_id, show_date, show_time, show_address, show_pid,
                                        show_mls, show_source, created_date, modified_date, s, feedback;
                                show_id = completedData.isNull("show_id") ? "" : completedData.getString("show_id");
                                seller_id = completedData.isNull("seller_id") ? "" : completedData.getString("seller_id");
                                seller_agent = completedData.isNull("seller_agent") ? "" : completedData.getString("seller_agent");
                                buyer_name = completedData.isNull("buyer_name") ? "" : completedData.getString("buyer_name");
                                buyer_id = completedData.isNull("buyer_id") ? "" : completedData.getString("buyer_id");
                                show_date = completedData.isNull("show_date") ? "" : completedData.getString("show_date");
                                show_time = completedData.isNull("show_time") ? "" : completedData.getString("show_time");
                                show_address = completedData.isNull("show_address") ? "" : completedData.getString("show_address");
                                show_pid = completedData.isNull("show_pid") ? "" : completedData.getString("show_pid");
                                show_mls = completedData.isNull("show_mls") ? "" : completedData.getString("show_mls");
                                show_source = completedData.isNull("show_source") ? "" : completedData.getString("show_source");
                                created_date = completedData.isNull("created_date") ? "" : completedData.getString("created_date");
                                modified_date = completedData.isNull("modified_date") ? "" : completedData.getString("modified_date");
                                s = completedData.isNull("status") ? "" : completedData.getString("status");
                                feedback = completedData.isNull("feedback") ? "" : completedData.getString("feedback");
                                // Entries with any other status are skipped and do not affect the
                                // count.
                                if (s.equalsIgnoreCase("5")) {
                                    completedModel.setShow_id(show_id);
                                    completedModel.setSeller_id(seller_id);
                                    completedModel.setSeller_agent(seller_agent);
                                    completedModel.setBuyer_name(buyer_name);
                                    completedModel.setBuyer_id(buyer_id);
                                    completedModel.setShow_date(show_date);
                                    completedModel.setShow_time(show_time);
                                    completedModel.setShow_address(show_address);
                                    completedModel.setShow_pid(show_pid);
                                    completedModel.setShow_mls(show_mls);
                                    completedModel.setShow_source(show_source);
                                    completedModel.setCreated_date(created_date);
                                    completedModel.setModified_date(modified_date);
                                    completedModel.setBookedStatus(s);
                                    completedModel.setFeedback(feedback);
                                    completedPropertyList.add(completedModel);
                                }
                            }
                        }
                        // The count prefix is 36 characters long, so a count of 3 is coloured over
                        // characters 36 to 37.
                        if (completedPropertyList.size() > 0) {
                            textCompletedCount.setVisibility(View.VISIBLE);
                            String first = "Total Number Of Completed Showings: ";
                            String next = String.valueOf(completedPropertyList.size());
                            textCompletedCount.setText(first + next);
                            textCompletedCount.setText(first + next, TextView.BufferType.SPANNABLE);
                            Spannable s = (Spannable) textCompletedCount.getText();
                            int start = first.length();
                            int end = start + next.length();
                            s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            completedShowingText.setVisibility(View.VISIBLE);
                            listviewBuyerCompleted.setVisibility(View.VISIBLE);
                            noCompletedShowingsText.setVisibility(View.GONE);
                            BuyerPropertyCompletedAdapter completedAdapter = new BuyerPropertyCompletedAdapter(getActivity(), completedPropertyList);
                            listviewBuyerCompleted.setAdapter(completedAdapter);
                            listviewBuyerCompleted.setExpanded(true);
                            completedAdapter.notifyDataSetChanged();
                        } else {
                            textCompletedCount.setVisibility(View.VISIBLE);
                            String first = "Total Number Of Completed Showings: ";
                            String next = "0";
                            textCompletedCount.setText(first + next);
                            textCompletedCount.setText(first + next, TextView.BufferType.SPANNABLE);
                            Spannable s = (Spannable) textCompletedCount.getText();
                            int start = first.length();
                            int end = start + next.length();
                            s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            completedShowingText.setVisibility(View.VISIBLE);
                            listviewBuyerCompleted.setVisibility(View.GONE);
                            noCompletedShowingsText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        textCompletedCount.setVisibility(View.VISIBLE);
                        String first = "Total Number Of Completed Showings: ";
                        String next = "0";
                        textCompletedCount.setText(first + next);
                        textCompletedCount.setText(first + next, TextView.BufferType.SPANNABLE);
                        Spannable s = (Spannable) textCompletedCount.getText();
                        int start = first.length();
                        int end = start + next.length();
                        s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // getString throws when "error" is absent, and the empty catch then skips
                        // the scroll below.
                        String error = completedObj.getString("error");
                        completedShowingText.setVisibility(View.VISIBLE);

                        listviewBuyerCompleted.setVisibility(View.GONE);

                        noCompletedShowingsText.setVisibility(View.VISIBLE);
                        noCompletedShowingsText.setText(error);
                    }
                    // Reached only after a successful parse.
                    scroolToTop();
                } catch (JSONException je) {

                }
            } else {
                textCompletedCount.setVisibility(View.VISIBLE);
                String first = "Total Number Of Completed Showings: ";
                String next = "0";
                textCompletedCount.setText(first + next);
                textCompletedCount.setText(first + next, TextView.BufferType.SPANNABLE);
                Spannable s = (Spannable) textCompletedCount.getText();
                int start = first.length();
                int end = start + next.length();
                s.setSpan(new ForegroundColorSpan(Color.GREEN), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                completedShowingText.setVisibility(View.VISIBLE);
                listviewBuyerCompleted.setVisibility(View.GONE);
                noCompletedShowingsText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the complete-showing GET. On "success" or "ok" it returns to pager page 0 through
     * CheckPager; any other status toasts the server message. Missing keys and unparsable bodies
     * are ignored silently.
     */
    private class GetCompletedTask extends AsyncTask<String, String, String> {
        String response = "", customurl, tag;
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        boolean isExecuted = false;

        public GetCompletedTask(String url, String tag) {
            this.customurl = url;
            this.tag = tag;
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
        protected String doInBackground(String... params) {
            DashboardModel dashboadModel = new DashboardModel();
            try {
                response = dashboadModel.getActionStatus(customurl);
                isExecuted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                // A failed request leaves response as its initial empty string, so parsing throws
                // and nothing is shown.
                if (response != null) {
                    JSONObject responseObj = new JSONObject(response);
                    String status = responseObj.getString("status");
                    String errorMessage = responseObj.getString("message");
                    if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("ok")) {
                        checkPager.checkPager("true", 0);
                    } else {
                        Utils.showToast(getActivity(), errorMessage);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up the property's coordinates by GET and opens them in the map app. The geo URI reads
     * "geo:<lat>,<long>?q=<address>,<state>,<postcode>", taking the address from the constructor
     * and state and postcode from the fragment's fields. No progress dialog is shown, and failures
     * are silently ignored.
     */
    public class GetLat_Lang extends AsyncTask<String, String, String> {
        String latLongUrl = "", response = "", address = "";

        public GetLat_Lang(String url, String address) {
            latLongUrl = url;
            this.address = address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            try {
                url = new URL(latLongUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // A GET with a JSON content type; no body is written, so setDoOutput has no effect
                // on what is sent.
                con.setRequestMethod("GET");
                con.setDoOutput(true);
                con.setRequestProperty(
                        "Cache-Control", "no-cache");
                con.setRequestProperty(
                        "Content-Type", "application/json");
                con.setDoInput(true);
                con.setConnectTimeout(Utils.connection_timeout);
                con.setReadTimeout(2000000);
                InputStream is = con.getInputStream();
                response = convertInputStreamToString(is);
                int responseCode = con.getResponseCode();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // An empty body, including the one left by a failed request, is skipped before
                // parsing.
                if (response != null && response.length() > 0) {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusCode = jsonObject.getString("status");
                    if (statusCode.equalsIgnoreCase("ok") || statusCode.equalsIgnoreCase("success")) {
                        String latitude = jsonObject.isNull("lat") ? "" : jsonObject.getString("lat");
                        String lang = jsonObject.isNull("long") ? "" : jsonObject.getString("long");
                        // A null lat or long becomes an empty string, giving a URI that starts
                        // "geo:,?q=" and carries only the address query.
                        String mapUrl = "geo:" + latitude + "," + lang + "?q=" + address + "," + state + "," + postcode;
                        Uri gmmIntentUri = Uri.parse(mapUrl);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // setPackage limits the intent to one map application. If it is not
                        // installed, startActivity throws and the catch below drops the error.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scrolls the page to the top and stops the swipe refresh indicator.
     */
    public void scroolToTop() {
        rootScroolView.requestFocus();
        rootScroolView.fullScroll(ScrollView.FOCUS_UP);
        // fullScroll acts on the current layout. The posted scrollTo(0, 0) runs after layout work
        // already queued, so content filled just before still ends at the top.
        rootScroolView.post(new Runnable() {
            @Override
            public void run() {
                rootScroolView.scrollTo(0, 0);
            }
        });
        // This is where every loader that calls scroolToTop ends a pull-to-refresh.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }
}
