/*
 * Drives a list of upcoming property showings, with a header row at position 0 and one row per
 * DashboardUpcomingShowModel after it, each row colored and labeled by the user's role and the
 * showing's status. getView builds the rows and wires their buttons: the action button and dialog
 * buttons start GetStatus_Approve, the map icon starts GetLat_Lang, and the edit button opens a
 * full-screen reschedule dialog. That dialog runs ScheduleShow to load blocked dates and gallery
 * images, and DisabledColorDecorator colors calendar days from those dates. Picking a day runs
 * GetTime to fill the time spinner, and the schedule button posts through
 * AsyncHttpPost_RescheduleShowing. Row views, the current model, blocked dates, the picked date
 * and time and raw responses live in shared adapter fields, so each step reads what the previous
 * one left there. After a successful action the host is asked to refresh through CheckPager, or
 * PropertyFragment reloads its list.
 */
package com.talneria.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.customcal.CalendarListener;
import com.talneria.customcal.CalendarUtils;
import com.talneria.customcal.CustomCalendarView;
import com.talneria.customcal.DayDecorator;
import com.talneria.customcal.DayView;
import com.talneria.fragments.BuyerAgentFragment;
import com.talneria.fragments.BuyerPropertyFragment;
import com.talneria.fragments.DashboardFragment;
import com.talneria.fragments.ListingAgentFragment;
import com.talneria.fragments.PropertyFragment;
import com.talneria.httpcal.ServiceHandler;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.DashboardModel;
import com.talneria.model.DashboardUpcomingShowModel;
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
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view this adapter creates uses the stored context, and the reschedule dialog is reused
 * through a single field. For that reason, at most one edit dialog exists per adapter at a time.
 */
public class UpComingShowsAdapter extends BaseAdapter {
    /**
     * These pieces build the multipart/form-data bodies sent by AsyncHttpPost_RescheduleShowing
     * and GetTime. Each part opens with twoHyphens + boundary + end, and the body ends with
     * twoHyphens + boundary + twoHyphens + end. boundary must equal the value placed in the
     * Content-Type header, or the server cannot split the parts.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";
    /**
     * This is the backing data for the rows. List position p shows element p - 1 because position
     * 0 is the header, so every handler here subtracts one from the position stored in a view tag.
     */
    ArrayList<DashboardUpcomingShowModel> showModelList;
    /**
     * Holds the model of the row getView is currently filling. The default branches of
     * getSellerButtonColors and getBuyerColors read its button text, so it has to be assigned
     * before those helpers run.
     */
    private DashboardUpcomingShowModel showModel;
    private ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel;
    Context context;
    Fragment fromFragment;
    /**
     * statusImage, textActionApprove and textShowTime always point at the views of the row most
     * recently built. The color helpers write to whatever row these fields hold at the moment they
     * are called.
     */
    ImageView statusImage;
    TextView textActionApprove;
    private TextView textShowTime;
    private TextView textAddressId;
    private TextView textYear;
    private LinearLayout calendarLayout;
    private RelativeLayout dateSpinnerLayout;
    private LinearLayout checkBoxLayout;
    private Button button_complete_showing;
    CheckPager checkPager;
    private LinearLayout imageLayout;
    ImageView closeIcon;
    TextView textDateAndTime;
    TextView textAddressName;
    ImageView addressImage;
    RelativeLayout relativeImageview;
    ImageView previous;
    TextView textMonth;
    ImageView next;
    Spinner time_duration_spinner;
    TextView textAddressProperty;
    Spinner date_duration_spinner;
    ArrayList<CharSequence> spinnerList1;
    Gallery textBuyerPropertyImage;
    ArrayList<CharSequence> spinnerList;
    LinearLayout ll_imageCount;
    TextView textViewScheduleDate;
    String address = "";
    String mlsi = "";
    String scheduleFrom = "";
    String scheduleTo = "";
    String startTime = "";
    String endTime = "";
    String hoursNotice = "";
    String date;
    String aptDuration = "";
    LinearLayout dashBoardLayout;
    /**
     * Holds the picked day as MM/dd/yyyy. It is set only when a non-past, non-blocked, non-Sunday
     * day is chosen, and the reschedule post sends it. Until the first such pick it stays empty,
     * and afterwards it keeps the last valid pick.
     */
    String sendDate = "";
    String name = "";
    String mail = "";
    String number = "";
    CustomCalendarView calendarView;
    /**
     * These hold the year, the 1-based month and the day parsed from the showing's date in
     * openViewEditDialog. The calendar and its date header open on this day.
     */
    int scheduleFromYear;
    int scheduleFromMonth;
    int scheduleFromDay;
    /**
     * Property id that ScheduleShow sends as pid. It is assigned right before that task starts.
     */
    String selectedpropertyId = "";
    /**
     * Label last chosen in the time spinner that GetTime installs. It is trimmed and posted as
     * sch_time when the schedule button is pressed.
     */
    String Time = "";
    /**
     * Number of gallery images, set by ScheduleShow. setAlphabetPanel draws one indicator view per
     * image.
     */
    private int mDotsCount;
    private TextView textViewIdicator;
    /**
     * Raw response text shared by ScheduleShow and GetTime. GetTime clears it in onPreExecute, so
     * a failed time request returns an empty string rather than an older body.
     */
    String scheduleResult;
    Button button_cancel;
    /**
     * The reschedule dialog. It is non-null while open, and openViewEditDialog builds a dialog
     * only when this is null, so an edit tap while a dialog is held does nothing. dismissDialog
     * resets it to null.
     */
    private Dialog customDialog = null;
    /**
     * Holds the showing's show_id, not the property id; the decline request sends it.
     */
    String show_pid = "";
    String userId = "";
    /**
     * Body returned by the latest GetStatus_Approve request. That task writes this adapter field,
     * not a field of its own.
     */
    String response;
    TextView textMlsNumber;
    /**
     * Holds, in dd-MM-yyyy form, a date from the month the calendar last displayed. The month
     * listener and the next and previous buttons keep it current.
     */
    String monthyear;
    /**
     * The calendar the dialog opens on. The next and previous buttons hand it to the calendar view
     * and then read month and year back from it to rebuild the title.
     */
    Calendar currentCalendar;
    SubGaladapter galadapter;
    HashSet<String> hashSet;
    ArrayList<String> galleryImages;

    /**
     * Blocked dates as MM/dd/yyyy strings from ScheduleShow. It is null until the first fetch
     * finishes and empty when the server lists none. The day decorator and the date listener both
     * read it and treat null the same as empty.
     */
    ArrayList<String> scheduleDates;

    /**
     * Stores the list, the context and the hosting fragment. The fragment's type later decides
     * which navigation targets and refresh paths apply. The context must implement CheckPager, or
     * the cast below throws ClassCastException while the adapter is being built.
     */
    public UpComingShowsAdapter(Context activity, ArrayList<DashboardUpcomingShowModel> upcomingShowModel, Fragment fragment) {
        context = activity;
        showModelList = upcomingShowModel;
        fromFragment = fragment;

        checkPager = (CheckPager) context;
        // Replaces the calling thread's StrictMode thread policy with one that permits every
        // operation, so StrictMode reports no thread-policy violations on that thread from then
        // on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

    }

    @Override
    public int getCount() {
        // Adds one row for the header, so an empty list still yields a count of 1 and shows only
        // the column titles.
        return showModelList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return showModelList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return showModelList.hashCode();
    }

    /**
     * Inflates a fresh view on every call and ignores convertView. Position 0 gets the header
     * layout, relabeled as column titles. Any other position gets the row layout for element
     * position - 1, which is filled, colored by role and status, and given click handlers. Those
     * handlers read the row index back from view tags, so they stay correct after later calls
     * reassign the shared fields.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        ImageView mapview;
        // Position 0 is the column header row
        if (position==0){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header reuses the row layout's view ids. It hides the source icon and the edit
            // action, blanks the action texts and writes black column titles in place of data.
            convertView = inflater.inflate(R.layout.fragment_upcoming_showing_map_layout, null);

            ImageView sourceImage2 = (ImageView) convertView.findViewById(R.id.sourceImage);
            ImageView statusImage2 = (ImageView) convertView.findViewById(R.id.statusImage);
            TextView textAddress2 = (TextView) convertView.findViewById(R.id.textAddress);
            TextView textShowDay2 = (TextView) convertView.findViewById(R.id.textshowDay);
            TextView textShowTime2 = (TextView) convertView.findViewById(R.id.textShowTime);
            TextView textActionApprove2 = (TextView) convertView.findViewById(R.id.textActionArrove);
            TextView textActionEdit2 = (TextView) convertView.findViewById(R.id.textActionEdit);
            TextView textmls2 = (TextView) convertView.findViewById(R.id.textMls);
            TextView textSeller2 = (TextView) convertView.findViewById(R.id.textSeller);
            TextView textBuyerAgent2 = (TextView) convertView.findViewById(R.id.textBuyerAgent);
            TextView textSourceImage2 = (TextView) convertView.findViewById(R.id.textSourceImage);
            TextView textSuiteUnit2 = (TextView) convertView.findViewById(R.id.textSuiteUnit);
            // The source column shows the text label SOURCE instead of an icon. The status icon is
            // made invisible rather than gone, so the remaining columns keep their positions.
            sourceImage2.setVisibility(View.GONE);
            statusImage2.setVisibility(View.INVISIBLE);
            textActionEdit2.setVisibility(View.GONE);
            textSourceImage2.setVisibility(View.VISIBLE);
            textAddress2.setText("ADDRESS");
            textAddress2.setTextColor(context.getResources().getColor(R.color.black));
            textShowDay2.setText("DATE");
            textShowDay2.setTextColor(context.getResources().getColor(R.color.black));
            textShowTime2.setText("TIME");
            textShowTime2.setTextColor(context.getResources().getColor(R.color.black));
            textActionApprove2.setText("");
            textActionApprove2.setGravity(Gravity.CENTER);
            textActionApprove2.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            textActionApprove2.setTextColor(context.getResources().getColor(R.color.gray));

            textActionEdit2.setText("");
            textmls2.setText("MLS");
            textmls2.setTextColor(context.getResources().getColor(R.color.black));
            textSeller2.setText("SELLERS AGENT& LICENCE NUMBER");
            textSeller2.setTextColor(context.getResources().getColor(R.color.black));
            textBuyerAgent2.setText("BUYERS AGENT& LICENCE NUMBER");
            textBuyerAgent2.setTextColor(context.getResources().getColor(R.color.black));
            textSourceImage2.setText("SOURCE");
            textSourceImage2.setTextColor(context.getResources().getColor(R.color.black));
            textSuiteUnit2.setText("UNIT");
            textSuiteUnit2.setTextColor(context.getResources().getColor(R.color.black));
            return convertView;


        }else {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_upcoming_showing_map_footer_layout, null);

            spinnerList1 = new ArrayList<CharSequence>();
            spinnerList = new ArrayList<CharSequence>();

            // Alternates row backgrounds by position parity. Because the header is at 0, the first
            // data row (position 1) is light gray, the second white, and so on.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }
            ImageView sourceImage = (ImageView) convertView.findViewById(R.id.sourceImage);
            // These views go into fields rather than locals, so that getSellerButtonColors and
            // getBuyerColors, called further down, reach this row's views.
            statusImage = (ImageView) convertView.findViewById(R.id.statusImage);

            TextView textAddress = (TextView) convertView.findViewById(R.id.textAddress);
            TextView textShowDay = (TextView) convertView.findViewById(R.id.textshowDay);
            textShowTime = (TextView) convertView.findViewById(R.id.textShowTime);
            textActionApprove = (TextView) convertView.findViewById(R.id.textActionArrove);
            TextView textActionEdit = (TextView) convertView.findViewById(R.id.textActionEdit);
            TextView textmls = (TextView) convertView.findViewById(R.id.textMls);
            TextView textSeller = (TextView) convertView.findViewById(R.id.textSeller);
            TextView textBuyerAgent = (TextView) convertView.findViewById(R.id.textBuyerAgent);
            TextView textSuiteUnit = (TextView) convertView.findViewById(R.id.textSuiteUnit);
             mapview = (ImageView) convertView.findViewById(R.id.viewMap);

            // The tag carries the list position, so the click handler finds its own row even after
            // other rows have been built.
            mapview.setTag(position);
            showModel = showModelList.get(position - 1);
            // The logged-in user id is compared case-insensitively with the seller and buyer ids
            // to decide the user's role for this row.
            userId = sharedPreferences.getUSERID(context);

            // The edit button reads Decline for the seller and Reschedule for the buyer. A user
            // matching neither id keeps the layout's own text. Whatever the label, a tap opens the
            // same dialog with tag Edit.
            if (userId.equalsIgnoreCase(showModel.getSeller_id())) {
                textActionEdit.setText("Decline");

            } else if (userId.equalsIgnoreCase(showModel.getBuyer_id())) {
                textActionEdit.setText("Reschedule");
            }

            // Looks up the row from the tag and requests coordinates for its property id, passing
            // the address along so it becomes the map query.
            mapview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos=(Integer)v.getTag();
                    GetLat_Lang getlatlong=new GetLat_Lang(ServiceUrls.MAP_URL + "?pid="+
                            showModelList.get(pos-1).getShow_pid(),showModelList.get(pos-1).getShow_address());
                    getlatlong.execute();

                }
            });
            textActionEdit.setGravity(Gravity.CENTER);
            textAddress.setText(showModel.getShow_address());
            String showDayStr = showModel.getShow_date();

            // Server dates arrive as yyyy-MM-dd and are shown as MM/dd/yy, dropping the century
            // digits of the year. If parsing fails, the stack trace is printed and the day cell
            // stays empty.
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
            String showDay = "";
            Date showDate = null;
            try {
                showDate = currentFormat.parse(showDayStr);
                SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yy");
                showDay = requiredFormat.format(showDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            textShowDay.setText(showDay);

            String currentTimeStr = null;
            Date currentShowTime = null;
            String requiredTimeFormatStr = "";
            // Server times arrive as HH:mm:ss and are shown as hh:mm a, so 14:30:00 becomes 02:30
            // PM in an English locale. If parsing fails, the raw string is shown unchanged.
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
            currentTimeStr = showModel.getShow_time();
            try {
                currentShowTime = currentTimeFormat.parse(currentTimeStr);

            } catch (Exception e) {
            }

            sourceImage.setVisibility(View.VISIBLE);
            // The sources desktop and mobile, matched case-insensitively, pick an icon. Any other
            // source leaves the layout's own image showing.
            if (showModelList.get(position - 1).getShow_source().equalsIgnoreCase("desktop")) {

                sourceImage.setImageResource(R.drawable.pc);
            } else if (showModelList.get(position - 1).getShow_source().equalsIgnoreCase("mobile")) {
                sourceImage.setImageResource(R.drawable.mob);
            }
            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
            requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;

            textShowTime.setText(requiredTimeFormatStr);
            // Starts from the server's button label. The color helpers overwrite the text for
            // statuses 1, 2, 3 and 6 and keep it for any other status.
            textActionApprove.setText(showModel.getButton_text());
            textActionApprove.setGravity(Gravity.CENTER);
            textActionApprove.setTag(position);
            textActionEdit.setTag(position);
            textmls.setText(showModel.getShow_mls());
            // An empty suite unit is shown as N/A, so the column never appears blank.
            if (!showModel.getSuite_unit().equalsIgnoreCase("") && showModel.getSuite_unit().length() > 0) {
                textSuiteUnit.setText(showModel.getSuite_unit());
            } else {
                textSuiteUnit.setText("N/A");
            }
            // A non-empty license number is appended in parentheses right after the agent name,
            // with no space between them; without one, only the name is shown.
            if (showModel.getSeller_license_number() != null && !showModel.getSeller_license_number().equalsIgnoreCase("")) {
                textSeller.setText(showModel.getSeller_agent() + "(" + showModel.getSeller_license_number() + ")");
            } else {
                textSeller.setText(showModel.getSeller_agent());
            }

            if (showModel.getBuyer_license_number() != null && !showModel.getBuyer_license_number().equalsIgnoreCase("")) {
                textBuyerAgent.setText(showModel.getBuyer_name() + "(" + showModel.getBuyer_license_number() + ")");
            } else {
                textBuyerAgent.setText(showModel.getBuyer_name());
            }

            String sellerId = showModel.getSeller_id();
            String buyerId = showModel.getBuyer_id();

            // The two role checks are independent. If the user matches both ids, the buyer colors
            // are applied second and overwrite the seller colors.
            if (userId.equalsIgnoreCase(sellerId)) {
                String status = showModel.getStatus();
                getSellerButtonColors(status);

            }

            if (userId.equalsIgnoreCase(buyerId)) {
                String status = showModel.getStatus();
                getBuyerColors(status);

            }

            // Reads the row back from the tag and branches on role and status. For the seller, 1
            // approves, 2 opens the property page and 3 pokes. For the buyer, 1 pokes, 2 opens the
            // buyer property page and 3 approves. Any other status, including 6, and a null or
            // empty status do nothing.
            textActionApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (Integer) v.getTag();
                    String sellerId = showModelList.get(pos - 1).getSeller_id();
                    String buyerId = showModelList.get(pos - 1).getBuyer_id();
                    if (userId.equalsIgnoreCase(sellerId)) {
                        String status = showModelList.get(pos - 1).getStatus();
                        if (status != null && !status.equals("")) {
                            switch (showModelList.get(pos - 1).getStatus()) {
                                case "1":

                                    GetStatus_Approve getStatus_approve = new GetStatus_Approve(ServiceUrls.DASHBOARD_APPROVE_SHOWINGS + "?show_id=" + showModelList.get(pos - 1).getShow_id(), "Approve");
                                    getStatus_approve.execute();
                                    break;
                                case "2":
                                    // Status 2 navigates only when the host is DashboardFragment
                                    // or ListingAgentFragment; from any other host the click has
                                    // no effect.
                                    if (fromFragment instanceof DashboardFragment || fromFragment instanceof ListingAgentFragment) {
                                        // The host is notified through CheckPager with false and
                                        // index 0 before the fragment swap; the buyer branch below
                                        // does the same.
                                        checkPager.checkPager("false", 0);

                                        PropertyFragment propertyFragment = new PropertyFragment();
                                        Bundle buyerFrag = new Bundle();
                                        buyerFrag.putString("From", "ListingUpcomingShow");
                                        buyerFrag.putString("PropertyID", showModelList.get(pos - 1).getShow_pid());
                                        buyerFrag.putString("isCompleted", "");
                                        buyerFrag.putString("show_id", showModelList.get(pos - 1).getShow_id());
                                        propertyFragment.setArguments(buyerFrag);
                                        FragmentReplacing.attachFragment(fromFragment.getFragmentManager(), propertyFragment);
                                    }
                                    break;
                                case "3":
                                    // The query string is built by plain concatenation of show,
                                    // seller, buyer and property ids, so the values go into the
                                    // URL exactly as stored.
                                    String pokeUrl = ServiceUrls.DASHBOARD_POKE_LISTING_SHOWINGS + "?show_id=" +
                                            showModelList.get(pos - 1).getShow_id() + "&seller_id=" + showModelList.get(pos - 1).getSeller_id() +
                                            "&buyer_id=" + showModelList.get(pos - 1).getBuyer_id() + "&property_id=" + showModelList.get(pos - 1).getShow_pid();
                                    GetStatus_Approve getStatus_approve2 = new GetStatus_Approve(pokeUrl, "Poke");
                                    getStatus_approve2.execute();
                                    Log.e("TAG", "onClick: " + response);
                                    break;
                            }
                        }

                    } else if (userId.equalsIgnoreCase(buyerId)) {
                        String status = showModelList.get(pos - 1).getStatus();
                        if (status != null && !status.equals("")) {
                            switch (status) {
                                case "1":
                                    GetStatus_Approve getStatus_approve = new GetStatus_Approve(ServiceUrls.DASHBOARD_POKE_BUYER_SHOWINGS + "?show_id=" +
                                            showModelList.get(pos - 1).getShow_id() + "&seller_id=" + showModelList.get(pos - 1).getSeller_id() +
                                            "&buyer_id=" + showModelList.get(pos - 1).getBuyer_id() + "&property_id=" + showModelList.get(pos - 1).getShow_pid(), "Poke");
                                    getStatus_approve.execute();
                                    break;
                                case "2":
                                    // Buyer navigation happens only from a DashboardFragment host.
                                    // The bundle carries the property id under the key Id,
                                    // together with the show, buyer and seller ids.
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("false", 0);
                                        BuyerPropertyFragment buyerPropertyFragment = new BuyerPropertyFragment();
                                        Bundle buyerFrag = new Bundle();
                                        buyerFrag.putString("From", "UpcomingShow");
                                        buyerFrag.putString("Id", showModelList.get(pos - 1).getShow_pid());
                                        buyerFrag.putString("show_id", showModelList.get(pos - 1).getShow_id());
                                        buyerFrag.putString("buyer_id", showModelList.get(pos - 1).getBuyer_id());
                                        buyerFrag.putString("seller_id", showModelList.get(pos - 1).getSeller_id());

                                        buyerPropertyFragment.setArguments(buyerFrag);
                                        FragmentReplacing.attachFragment(fromFragment.getFragmentManager(), buyerPropertyFragment);
                                    }
                                    break;
                                case "3":

                                    // The buyer's approve calls the same approve endpoint as the
                                    // seller's status 1, with only the show id.
                                    String approveUrl = ServiceUrls.DASHBOARD_APPROVE_SHOWINGS + "?show_id=" + showModelList.get(pos - 1).getShow_id();
                                    GetStatus_Approve getStatus_approve2 = new GetStatus_Approve(approveUrl, "Approve");
                                    getStatus_approve2.execute();
                                    Log.e("TAG", "onClick: " + response);
                                    break;
                            }
                        }


                    }


                }
            });
            // Opens the dialog with tag Edit for every role; the dialog itself picks the seller or
            // buyer button row.
            textActionEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    openViewEditDialog("Edit", context, pos);
                }
            });
        }

        return convertView;
    }

    /**
     * Colors the current row for the seller. Status 1 shows Approve, 2 shows View, 3 shows Poke
     * and 6 shows Declined, each with its own button, icon and time colors. Any other non-empty
     * status keeps the server's label and chooses colors by matching that label. A null or empty
     * status leaves the layout's defaults untouched.
     */
    private void getSellerButtonColors(String status) {
        if (status != null && !status.equals("")) {
            switch (status) {
                case "1":
                    textActionApprove.setText("Approve");
                    textActionApprove.setBackgroundColor(Color.parseColor("#39B54A"));
                    statusImage.setColorFilter(Color.parseColor("#ED1C24"));
                    textShowTime.setTextColor(Color.parseColor("#ED1C24"));

                    break;
                case "2":
                    textActionApprove.setText("View");
                    textActionApprove.setBackgroundColor(Color.parseColor("#A7A9AC"));
                    statusImage.setColorFilter(Color.parseColor("#39B54A"));
                    textShowTime.setTextColor(Color.parseColor("#39B54A"));

                    break;
                case "3":
                    textActionApprove.setText("Poke");
                    textActionApprove.setBackgroundColor(Color.parseColor("#FCB040"));
                    statusImage.setColorFilter(Color.parseColor("#FCB040"));
                    textShowTime.setTextColor(Color.parseColor("#FCB040"));
                    break;
                case "6":
                    textActionApprove.setText("Declined");
                    textActionApprove.setBackgroundColor(Color.parseColor("#A7A9AC"));
                    statusImage.setColorFilter(Color.parseColor("#A7A9AC"));
                    textShowTime.setTextColor(Color.parseColor("#ED1C24"));


                    break;
                default:
                    // For an unknown status, the colors follow the label, so Approve, View and
                    // Poke look the same as when the status names them directly. Any other label
                    // leaves the colors unchanged.
                    if (showModel.getButton_text().equalsIgnoreCase("Approve")) {

                        textActionApprove.setBackgroundColor(Color.parseColor("#39B54A"));
                        statusImage.setColorFilter(Color.parseColor("#ED1C24"));
                        textShowTime.setTextColor(Color.parseColor("#ED1C24"));

                    } else if (showModel.getButton_text().equalsIgnoreCase("View")) {
                        textActionApprove.setBackgroundColor(Color.parseColor("#A7A9AC"));
                        statusImage.setColorFilter(Color.parseColor("#39B54A"));
                        textShowTime.setTextColor(Color.parseColor("#39B54A"));

                    } else if (showModel.getButton_text().equalsIgnoreCase("Poke")) {
                        textActionApprove.setBackgroundColor(Color.parseColor("#FCB040"));
                        statusImage.setColorFilter(Color.parseColor("#FCB040"));
                        textShowTime.setTextColor(Color.parseColor("#FCB040"));

                    }
                    break;
            }
        }
    }

    /**
     * Same mapping as the seller helper with statuses 1 and 3 swapped: for the buyer, 1 shows Poke
     * and 3 shows Approve. Each label gets the same colors in both helpers, so a button's look
     * depends only on its text.
     */
    private void getBuyerColors(String status) {
        if (status != null && !status.equals("")) {
            switch (status) {
                case "1":
                    textActionApprove.setText("Poke");
                    textActionApprove.setBackgroundColor(Color.parseColor("#FCB040"));
                    statusImage.setColorFilter(Color.parseColor("#FCB040"));
                    textShowTime.setTextColor(Color.parseColor("#FCB040"));
                    break;
                case "2":
                    textActionApprove.setText("View");
                    textActionApprove.setBackgroundColor(Color.parseColor("#A7A9AC"));
                    statusImage.setColorFilter(Color.parseColor("#39B54A"));
                    textShowTime.setTextColor(Color.parseColor("#39B54A"));
                    break;
                case "3":
                    textActionApprove.setText("Approve");
                    textActionApprove.setBackgroundColor(Color.parseColor("#39B54A"));
                    statusImage.setColorFilter(Color.parseColor("#ED1C24"));
                    textShowTime.setTextColor(Color.parseColor("#ED1C24"));

                    break;
                case "6":
                    textActionApprove.setText("Declined");
                    textActionApprove.setBackgroundColor(Color.parseColor("#A7A9AC"));
                    statusImage.setColorFilter(Color.parseColor("#A7A9AC"));
                    textShowTime.setTextColor(Color.parseColor("#ED1C24"));
                    break;
                default:

                    if (showModel.getButton_text().equalsIgnoreCase("Approve")) {
                        statusImage.setColorFilter(Color.parseColor("#ED1C24"));
                        textShowTime.setTextColor(Color.parseColor("#ED1C24"));

                        textActionApprove.setBackgroundColor(Color.parseColor("#39B54A"));

                    } else if (showModel.getButton_text().equalsIgnoreCase("View")) {
                        statusImage.setColorFilter(Color.parseColor("#39B54A"));
                        textShowTime.setTextColor(Color.parseColor("#39B54A"));
                        textActionApprove.setBackgroundColor(Color.parseColor("#A7A9AC"));
                    } else if (showModel.getButton_text().equalsIgnoreCase("Poke")) {
                        statusImage.setColorFilter(Color.parseColor("#FCB040"));
                        textShowTime.setTextColor(Color.parseColor("#FCB040"));

                        textActionApprove.setBackgroundColor(Color.parseColor("#FCB040"));
                    }

                    break;
            }
        }
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // Offers no autofill options by returning an empty array rather than null.
        return new CharSequence[0];
    }

    /**
     * Builds and shows the full-screen reschedule dialog for row pos, but only when customDialog
     * is null. It binds the dialog's views to fields, opens the calendar on the showing's date and
     * starts ScheduleShow for blocked dates and images. It then installs listeners for day picks,
     * month paging, schedule, cancel, complete and close. The dialog is non-cancelable, so back
     * and outside taps do not close it; it closes only through dismissDialog.
     */
    private void openViewEditDialog(String tag, Context context, int pos) {

        if (customDialog == null) {
            customDialog = new Dialog(context);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.dialog_calendar_color_layout);
            customDialog.getWindow().setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT);

            relativeImageview = (RelativeLayout) customDialog.findViewById(R.id.relativeImageview);
            textAddressName = (TextView) customDialog.findViewById(R.id.textAddressName);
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
            calendarLayout = (LinearLayout) customDialog.findViewById(R.id.calendarLayout);
            dateSpinnerLayout = (RelativeLayout) customDialog.findViewById(R.id.dateSpinnerLayout);
            date_duration_spinner = (Spinner) customDialog.findViewById(R.id.date_duration_spinner);
            textViewScheduleDate = (TextView) customDialog.findViewById(R.id.textView);
            calendarView = (CustomCalendarView) customDialog.findViewById(R.id.calendar_view);
            textAddressName.setVisibility(View.GONE);
            textBuyerPropertyImage.setVisibility(View.GONE);
            // The role-specific reschedule and cancel buttons simply click the shared schedule and
            // cancel buttons, so each action has a single handler.
            final Button button_schedule = (Button) customDialog.findViewById(R.id.button_schedule);
            Button button_reschedule = (Button) customDialog.findViewById(R.id.button_reschedule);
            Button button_recancel = (Button) customDialog.findViewById(R.id.button_recancel);
            button_cancel = (Button) customDialog.findViewById(R.id.button_cancel);
            final CheckBox completed_showing_cb = (CheckBox) customDialog.findViewById(R.id.completed_showing_cb);
            LinearLayout dashBoardLayout = (LinearLayout) customDialog.findViewById(R.id.dashBoardLayout);
            LinearLayout buyerRescheduleLayout = (LinearLayout) customDialog.findViewById(R.id.buyerRescheduleLayout);
            LinearLayout sellerRescheduleLayout = (LinearLayout) customDialog.findViewById(R.id.sellerRescheduleLayout);
            ll_imageCount = (LinearLayout) customDialog.findViewById(R.id.ll_imageCount);
            dashBoardLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            textDateAndTime.setVisibility(View.VISIBLE);
            String showDayStr = showModelList.get(pos - 1).getShow_date();
            // Stores the show id, which the decline handler later sends as show_id.
            show_pid = showModelList.get(pos - 1).getShow_id();
            final int buttonPos = pos;

            calendarLayout.setVisibility(View.VISIBLE);
            dateSpinnerLayout.setVisibility(View.GONE);


            textViewScheduleDate.setText("Select Showing Date and Time");
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The calendar opens on today when the showing's date can't be read.
            Date showDate = new Date();

            button_reschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    button_schedule.performClick();
                }
            });
            button_recancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    button_cancel.performClick();

                }
            });

            // The user's role decides which button row is visible. A user matching neither id
            // leaves both layouts as inflated.
            if (userId.equalsIgnoreCase(showModelList.get(pos - 1).getSeller_id())) {
                sellerRescheduleLayout.setVisibility(View.VISIBLE);
                buyerRescheduleLayout.setVisibility(View.GONE);
            } else if (userId.equalsIgnoreCase(showModelList.get(pos - 1).getBuyer_id())) {
                sellerRescheduleLayout.setVisibility(View.GONE);
                buyerRescheduleLayout.setVisibility(View.VISIBLE);
            }

            // If the stored date cannot be parsed, showDate keeps its initial value of now, and
            // the calendar opens on today.
            try {
                showDate = currentFormat.parse(showModelList.get(pos - 1).getShow_date());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The date is reformatted to MM/dd/yyyy and split on slashes, giving month in index 0,
            // day in index 1 and year in index 2.
            SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yyyy");
            String showDay = requiredFormat.format(showDate);

            String[] fromDate = showDay.split("/");
            scheduleFromYear = Integer.parseInt(fromDate[2]);
            scheduleFromDay = Integer.parseInt(fromDate[1]);
            scheduleFromMonth = Integer.parseInt(fromDate[0]);
            currentCalendar = Calendar.getInstance(TimeZone.getDefault());
            // Calendar months are zero-based, so a stored month of 3 is set as 2.
            currentCalendar.set(scheduleFromYear, scheduleFromMonth - 1, scheduleFromDay);
            calendarView.setShowOverflowDate(false);

            // The decorator is installed before the blocked dates arrive. If scheduleDates is
            // still null, every non-past day is enabled. ScheduleShow later installs a fresh
            // decorator and refreshes the calendar with the fetched dates.
            List<DayDecorator> decorators = new ArrayList<>();
            decorators.add(new DisabledColorDecorator());
            calendarView.setDecorators(decorators);
            calendarView.refreshCalendar(currentCalendar);


            // updateTitle takes a zero-based month while changeDateMonthYearText takes a 1-based
            // one, hence the different month arguments.
            updateTitle(scheduleFromYear, scheduleFromMonth - 1);
            changeDateMonthYearText(scheduleFromYear, scheduleFromMonth, scheduleFromDay);

            // Blocked dates and images are loaded only when Utils reports a connection. Offline, a
            // toast appears and the calendar stays decorated with whatever scheduleDates already
            // holds.
            if (Utils.isOnline(context)) {
                try {
                    selectedpropertyId = showModelList.get(buttonPos - 1).getShow_pid();
                    ScheduleShow scheduleShow = new ScheduleShow(buttonPos);
                    scheduleShow.execute();

                } catch (Exception e) {
                    Log.e("TAG", "openViewEditcustomDialog: " + e.getCause());
                }
            } else {
                Utils.showToast(context, "Please check your internet connection once");
            }
            // The time spinner stays disabled until GetTime succeeds for a picked day.
            time_duration_spinner.setEnabled(false);
            // A past day only gets a #F1F0F0 mark. Any other day is compared with each blocked
            // date, both written as dd/MM/yyyy. A match or a Sunday marks the day #F1F0F0 and
            // disables the time spinner. Otherwise the date header updates, the day is marked
            // #ED1C24, sendDate becomes MM/dd/yyyy and GetTime loads that day's times. A null or
            // empty scheduleDates follows the no-match path.
            calendarView.setCalendarListener(new CalendarListener() {
                @Override
                public void onDateSelected(Date date) {

                    if (!CalendarUtils.isPastDay(date)) {
                        if (scheduleDates != null) {
                            if (scheduleDates.size() > 0) {
                                boolean checkValue = false;
                                for (String str : scheduleDates) {
                                    // Both the picked Date and the stored MM/dd/yyyy string are
                                    // normalized to dd/MM/yyyy, so the comparison is a plain text
                                    // match.
                                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                                    String date1 = df.format(date);
                                    Date dat = null;
                                    try {
                                        dat = sdf.parse(str);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    String date2 = df.format(dat);

                                    if (date1.equalsIgnoreCase(date2)) {
                                        checkValue = true;
                                        break;
                                    }
                                    checkValue = false;
                                }
                                if (!checkValue) {
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                                    String monthyear = sdf1.format(date);
                                    // The day name comes from EEEE in the default locale and is
                                    // compared with SUNDAY ignoring case, so the Sunday rule holds
                                    // where that locale names the day SUNDAY, as English does.
                                    SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
                                    String dayName = outFormat.format(date);
                                    if (!dayName.equalsIgnoreCase("SUNDAY")) {
                                        // This local monthyear is a dd-MM-yyyy string split on
                                        // hyphens. Index 2 is the year, 1 the month and 0 the day,
                                        // matching changeDateMonthYearText's year, 1-based month,
                                        // day order.
                                        String[] datemonthYear = monthyear.split("-");
                                        changeDateMonthYearText(Integer.parseInt(datemonthYear[2]), Integer.parseInt(datemonthYear[1]), Integer.parseInt(datemonthYear[0]));
                                        calendarView.markDayAsSelectedDay(date, "#ED1C24");
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                        sendDate = simpleDateFormat.format(date);
                                        GetTime getTime = new GetTime(sendDate, pos);
                                        getTime.execute();
                                    } else {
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
                                    sendDate = simpleDateFormat.format(date);
                                    GetTime getTime = new GetTime(sendDate, pos);
                                    getTime.execute();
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
                                sendDate = simpleDateFormat.format(date);
                                GetTime getTime = new GetTime(sendDate, pos);
                                getTime.execute();
                            } else {

                                time_duration_spinner.setEnabled(false);

                                calendarView.markDayAsSelectedDay(date, "#F1F0F0");

                            }

                        }


                    } else {
                        calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                    }

                }

                @Override
                public void onMonthChanged(Date date) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                    monthyear = sdf1.format(date);
                }
            });
            // Edit is the only tag used by callers in this class. It shows the MLS number, hides
            // the image area and the completion check box, labels the schedule button Reschedule
            // and makes the cancel button visible.
            if (tag.equalsIgnoreCase("edit")) {

                relativeImageview.setVisibility(View.GONE);
                textAddressName.setVisibility(View.GONE);
                textAddressId.setVisibility(View.VISIBLE);
                textAddressProperty.setVisibility(View.GONE);
                button_schedule.setText("Reschedule");

                checkBoxLayout.setVisibility(View.GONE);
                textAddressName.setText(showModelList.get(pos - 1).getShow_address());
                textAddressId.setText(showModelList.get(pos - 1).getShow_mls());
                textAddressProperty.setText("View Property Page");
                date_duration_spinner.setActivated(true);
                time_duration_spinner.setActivated(true);
                button_cancel.setVisibility(View.VISIBLE);
            }


            // Installed only if galleryImages already holds images when the dialog opens, which
            // happens when an earlier ScheduleShow filled it; the fetch started above finishes
            // later. Each selection rebuilds the dot indicators with the selected one highlighted,
            // and exceptions from that rebuild are ignored.
            if (galleryImages != null) {
                if (galleryImages.size() > 0) {
                    textBuyerPropertyImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            try {
                                refreshListView(textBuyerPropertyImage.getCount(), i, ll_imageCount);


                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // If the gallery loses its selection, the whole dialog is closed.
                            dismissDialog();
                        }
                    });
                }

            }


            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            // Declines the showing with the current user id and the stored show id. The Decline
            // tag makes GetStatus_Approve close the dialog once the request returns, whatever the
            // outcome.
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String declineUrl = ServiceUrls.DASHBOARD_DECLINED_SHOWINGS + "?user_id=" + sharedPreferences.getUSERID(context) + "&show_id=" + show_pid;
                    GetStatus_Approve getStatus_approve = new GetStatus_Approve(declineUrl, "Decline");
                    getStatus_approve.execute();


                }
            });
            // Until a day is picked, the spinner holds only the showing's current time in hh:mm a
            // form and stays disabled.
            String currentTimeStr = null;
            Date currentShowTime = null;
            String requiredTimeFormatStr = "";
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
            currentTimeStr = showModelList.get(buttonPos - 1).getShow_time();
            try {
                currentShowTime = currentTimeFormat.parse(currentTimeStr);
            } catch (Exception e) {
            }
            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
            requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;

            ArrayList<CharSequence> finalSpinnerList = new ArrayList<CharSequence>();
            finalSpinnerList.add(requiredTimeFormatStr);

            ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_time_layout, finalSpinnerList) {
            };
            timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            time_duration_spinner.setAdapter(timeAdapter);
            time_duration_spinner.setEnabled(false);
            // Sends the completion request only when the check box is ticked; otherwise it shows a
            // toast and nothing is sent.
            button_complete_showing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (completed_showing_cb.isChecked()) {
                        final String showId = showModelList.get(buttonPos - 1).getShow_id();
                        String url = ServiceUrls.COMPLETED_SHOWING_URL + "?show_id=" + showId + "&user_id=" + sharedPreferences.getUSERID(context);
                        GetStatus_Approve getStatus_approve1 = new GetStatus_Approve(url, "Completed");
                        getStatus_approve1.execute();


                    } else {

                        Utils.showToast(context, "Please check complete showings");
                    }
                }
            });


            // Posts the reschedule to the seller or the buyer endpoint, depending on which id
            // matches the user, with the values sendDate and Time currently hold from the last day
            // and time picks. A user matching neither id sends nothing. Any tag other than Edit
            // makes this button do nothing.
            button_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tag.equalsIgnoreCase("edit")) {
                        String sellerId = showModelList.get(buttonPos - 1).getSeller_id();
                        String buyerId = showModelList.get(buttonPos - 1).getBuyer_id();
                        String showId = showModelList.get(buttonPos - 1).getShow_id();
                        Time = Time.trim();
                        if (userId.equalsIgnoreCase(sellerId)) {

                            AsyncHttpPost_RescheduleShowing reschedule=new AsyncHttpPost_RescheduleShowing("Reschedule_Seller",showId, sendDate,Time,sellerId,buyerId);
                            reschedule.execute();

                        } else if (userId.equalsIgnoreCase(buyerId)) {
                            AsyncHttpPost_RescheduleShowing reschedule=new AsyncHttpPost_RescheduleShowing("Reschedule_Buyer",showId, sendDate,Time,sellerId,buyerId);
                            reschedule.execute();
                        }
                    }


                }
            });

            // Hands currentCalendar to the calendar view to advance a month, then builds the title
            // from currentCalendar's month and year. monthyear is read from the view's own
            // calendar instead.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textMonth.setText("");
                    textYear.setText("");

                    calendarView.nextcal(currentCalendar);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                    monthyear = sdf1.format(calendarView.getCurrentCalendar().getTime());
                    int month = currentCalendar.get(Calendar.MONTH);
                    int year = currentCalendar.get(Calendar.YEAR);
                    updateTitle(year, month);
                }
            });
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textMonth.setText(" ");
                    textYear.setText(" ");

                    calendarView.precal(currentCalendar);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                    monthyear = sdf1.format(calendarView.getCurrentCalendar().getTime());
                    int month = currentCalendar.get(Calendar.MONTH);
                    int year = currentCalendar.get(Calendar.YEAR);
                    updateTitle(year, month);

                }
            });

            // Non-cancelable, so the dialog can only be closed through the close icon or the task
            // results that call dismissDialog.
            customDialog.setCancelable(false);
            customDialog.show();


        }


    }


    /**
     * Takes a zero-based month. It writes the full month name in the configuration locale followed
     * by the year; for example month 2 yields MARCH as the month label in English, and the year
     * goes to its own label.
     */
    private void updateTitle(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        String monthYear = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, context.getResources().getConfiguration().locale);
        monthYear += " " + Integer.toString(year);
        changeMonthAndYear(monthYear);
    }

    /**
     * Splits on spaces: the first piece becomes the upper-cased month label and the second the
     * year label.
     */
    private void changeMonthAndYear(String monthYear) {
        String month;
        String year;
        String[] monthyear = monthYear.split(" ");
        month = monthyear[0].toUpperCase();
        year = monthyear[1];
        textMonth.setText(month);
        textYear.setText(year);
    }

    /**
     * Takes a 1-based month and writes the month name, the day without a leading zero, a comma and
     * the year. For example month 3 and day 7 give the month name, then 7, a comma and the year,
     * in the configuration locale.
     */
    private void changeDateMonthYearText(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        String date = new SimpleDateFormat("dd MMM yyyy").format(cal.getTime());
        String dateMonthYear = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, context.getResources().getConfiguration().locale);
        String dayOfMonth = "" + cal.get(Calendar.DATE);
        dateMonthYear += " " + Integer.toString(year);
        String[] monthYear = dateMonthYear.split(" ");
        String monthCal = monthYear[0];
        String yearCal = monthYear[1];
        String finalDate = "";
        finalDate = monthCal + " " + dayOfMonth + ", " + yearCal;
        textDateAndTime.setText(finalDate);

    }

    private void getDialog(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(message);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Appends mDotsCount indicator views to ll_imageCount without clearing it first. The first
     * indicator is light gray and the rest are black.
     */
    private void setAlphabetPanel(int position, LinearLayout ll_imageCount) {
        for (int i = 0; i < mDotsCount; i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = inflater.inflate(R.layout.layout_indicator, null);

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
     * Clears the indicators and redraws size of them, with the one at categoryView highlighted, so
     * repeated selections do not pile up views.
     */
    private void refreshListView(int size, int categoryView, LinearLayout ll_AlphabetScroll) {
        ll_AlphabetScroll.invalidate();
        ll_AlphabetScroll.removeAllViews();
        setAlphabetPanelRef(size, categoryView, ll_AlphabetScroll);
    }

    /**
     * Draws one indicator per gallery item, with the one at position in light gray and all others
     * black. For example, size 4 and position 2 give black, black, light gray, black.
     */
    private void setAlphabetPanelRef(int size, int position, LinearLayout ll_imageCount) {
        for (int i = 0; i < size; i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = inflater.inflate(R.layout.layout_indicator, null);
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
     * Dismisses and forgets the dialog only while it is showing, so the next edit tap builds a
     * fresh dialog with fresh listeners.
     */
    private void dismissDialog() {
        if (customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;

        }
    }
    /**
     * Fetches coordinates for one property and, when status is ok or success, builds a geo: URI
     * from lat and long with the address as the q parameter and opens it in the Google Maps app. A
     * null lat or long becomes an empty string. Any exception in onPostExecute is swallowed,
     * including a JSON error or no app to handle the intent, so nothing happens in that case.
     */
    public class GetLat_Lang extends AsyncTask<String, String, String> {
        String latLongUrl = "";
        String response = "";
        String address="";
        public GetLat_Lang(String url,String address) {
            latLongUrl = url;
            this.address=address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL(latLongUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoInput(true);
                conn.setConnectTimeout(Utils.connection_timeout);
                // Read timeout of 2,000,000 ms, which is about 33 minutes.
                conn.setReadTimeout(2000000);

                // On any exception, response keeps its empty default, and onPostExecute then skips
                // it because of the length check.
                InputStream is = conn.getInputStream();

                response = convertInputStreamToString(is);

                int status = conn.getResponseCode();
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

                if (response != null && response.length() > 0) {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusCode = jsonObject.getString("status");

                    if (statusCode.equalsIgnoreCase("ok") || statusCode.equalsIgnoreCase("success")) {

                        String latitude="";
                        String longitude="";

                        if(jsonObject.isNull("lat"))
                        {
                            latitude="";
                        }
                        else
                        {
                            latitude=jsonObject.getString("lat");
                        }
                        if(jsonObject.isNull("long"))
                        {
                            longitude="";
                        }
                        else
                        {
                            longitude=jsonObject.getString("long");
                        }

                        // The address goes into the URI as is, after q= and followed by a trailing
                        // comma.
                        String mapUrl="geo:"+latitude+","+longitude+"?q="+address+",";

                        Uri gmmIntentUri = Uri.parse(mapUrl);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                                gmmIntentUri);
                        // Restricting the intent to the Google Maps package means no other map app
                        // is offered.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        context.startActivity(mapIntent);

                    }
                }


            } catch (Exception e) {

            }
        }


    }
    /**
     * Posts a multipart form with show_id, sch_date, sch_time, seller_id and buyer_id to the
     * seller or buyer reschedule endpoint chosen by editUser, with a blocking progress dialog
     * while it runs. On ok or success it closes the reschedule dialog, shows an alert with the
     * server message and asks the host to refresh. On any other status it closes the dialog and
     * shows the message as a toast.
     */
    private class AsyncHttpPost_RescheduleShowing extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(context);
        private String response;
        URL url;
        String showID;
        String sellerId;
        String buyerId;
        String editUser;
        String DateId;
        String timeId;

        public AsyncHttpPost_RescheduleShowing(String reschedule_user, String showId, String sendDate, String time, String sellerId, String buyerId) {

            this.sellerId=sellerId;
            this.buyerId=buyerId;
            this.showID=showId;
            this.timeId=time;
            this.DateId=sendDate;
            this.editUser=reschedule_user;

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
                // If editUser matches neither tag, url stays null, openConnection throws, and the
                // catch below makes the task return null.
                if (editUser.equalsIgnoreCase("Reschedule_Seller")) {

                    url = new URL(ServiceUrls.DASHBOARD_SELLER_RESCHEDULE_SHOWINGS);

                } else if (editUser.equalsIgnoreCase("Reschedule_Buyer")) {

                    url = new URL(ServiceUrls.DASHBOARD_BUYER_RESCHEDULE_SHOWINGS);
                }

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                conn.setDoInput(true);
                conn.setConnectTimeout(Utils.connection_timeout);
                conn.setReadTimeout(2000000);


                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // Each field is one part: boundary line, Content-Disposition header, blank line,
                // value, CRLF. DataOutputStream.writeBytes keeps only the low eight bits of each
                // char, so every character is sent as one byte.
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(showID));
                wr.writeBytes(end);

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_date\"" + end);
                wr.writeBytes(end);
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
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);

                wr.flush();
                wr.close();


                // The body is read before the response code. For an error status, getInputStream
                // throws, the exception is logged, and the task returns null.
                InputStream is = conn.getInputStream();

                response = convertInputStreamToString(is);

                int status = conn.getResponseCode();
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
            // The progress dialog is dismissed before parsing, so it closes even when the body is
            // null or invalid JSON.
            progressDialog.dismiss();
            try {
                // Reads the response field that doInBackground filled, which holds the same text
                // as s when the request succeeded.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = "";
                    String result = "";
                    String message = "";

                    if (jsonObject.isNull("status")) {
                        status = "";
                    } else {
                        status = jsonObject.getString("status");
                    }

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

                    if (result != null) {
                        if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {

                            dismissDialog();
                            Utils.showAlertDialog1(context, "Get Showing!", message);

                            // Host refresh: DashboardFragment gets index 0, BuyerAgentFragment 2
                            // and ListingAgentFragment 1, while a PropertyFragment reloads its own
                            // list directly.
                            if (fromFragment instanceof DashboardFragment) {
                                checkPager.checkPager("true", 0);
                            } else if (fromFragment instanceof BuyerAgentFragment) {
                                checkPager.checkPager("true", 2);
                            } else if (fromFragment instanceof ListingAgentFragment) {
                                checkPager.checkPager("true", 1);
                            } else if (fromFragment instanceof PropertyFragment) {
                                ((PropertyFragment) fromFragment).getListData();
                            }

                        } else {

                            dismissDialog();
                            Utils.showToast(context, message);

                        }
                    }
                }

            } catch (Exception e) {
                Log.e("TAG", "onPostExecute: " + e);
            }
        }
    }

    /**
     * Colors each calendar day. Past days get #757575 text and are disabled. Days equal to a
     * blocked date get #ED1C24 text and are disabled. Every other day gets #008000 text and is
     * enabled. Each switch on the day's tag sets the same color in every case, so the tag never
     * changes the outcome. The method always returns true.
     */
    private class DisabledColorDecorator implements DayDecorator {

        @Override
        public boolean decorate(DayView dayView) {
            if (CalendarUtils.isPastDay(dayView.getDate())) {
                int color = Color.parseColor("#757575");
                dayView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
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
                        int colorDefault = Color.parseColor("#757575");
                        dayView.setTextColor(colorDefault);
                }
                return true;
            } else {
                if (scheduleDates != null) {
                    if (scheduleDates.size() > 0) {

                        // The day starts disabled and is compared with each blocked date as
                        // dd/MM/yyyy text. A match returns at once, still disabled. Each non-match
                        // re-enables the day and colors it #008000, so a day matching no entry
                        // ends enabled.
                        dayView.setEnabled(false);
                        for (String str : scheduleDates) {
                            int color;
                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            String date1 = df.format(dayView.getDate());
                            Date dat = null;
                            try {
                                dat = sdf.parse(str);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String date2 = df.format(dat);

                            if (date1.equalsIgnoreCase(date2)) {
                                // Blocked date: disabled and shown in red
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
                                        int colorDefault = Color.parseColor("#ED1C24");
                                        dayView.setTextColor(colorDefault);
                                }
                                return true;

                            } else {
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
                                        int colorDefault = Color.parseColor("#008000");
                                        dayView.setTextColor(colorDefault);
                                }
                            }

                        }

                    } else {
                        //No Schedule Date here

                        int color = Color.parseColor("#008000");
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
                                int colorDefault = Color.parseColor("#008000");
                                dayView.setTextColor(colorDefault);
                        }
                    }
                } else {
                    // A null scheduleDates, before any fetch has finished, is treated the same as
                    // an empty list: every non-past day is enabled.
                    int color = Color.parseColor("#008000");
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
                            int colorDefault = Color.parseColor("#008000");
                            dayView.setTextColor(colorDefault);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Loads schedule data for selectedpropertyId behind a blocking progress dialog. On status ok
     * it stores address and mlsi, replaces scheduleDates with blocked_dates, reinstalls the
     * decorator and refreshes the calendar. It also fills the address and MLS texts and sets up
     * the image gallery with its dot indicators. For a null result, another status or a parse
     * error, scheduleDates is still reset to an empty list, but the calendar is not refreshed.
     */
    private class ScheduleShow extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(context);
        int scheduleposition;

        public ScheduleShow(int buttonPos) {

            scheduleposition = buttonPos;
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
        protected String doInBackground(String... arg0) {

            try {

                // The request carries the logged-in user id as uid and the property id as pid.
                String url = ServiceUrls.SCHEDULE_SHOWING + "?uid=" + userId + "&pid=" + selectedpropertyId;
                scheduleResult = ServiceHandler.processGetData(url);


            } catch (Exception e) {

            }

            return scheduleResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Reset before parsing, so blocked dates never carry over from a property shown
            // earlier.
            scheduleDates = new ArrayList<>();
            try {
                if (result != null) {
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");

                    if (status.equalsIgnoreCase("ok")) {
                        JSONObject resultData = resultObj.getJSONObject("result");

                        address = resultData.isNull("address") ? "" : resultData.getString("address");
                        mlsi = resultData.isNull("mlsi") ? "" : resultData.getString("mlsi");

                        if (!resultData.isNull("blocked_dates")) {
                            JSONArray scheduleArray = resultData.getJSONArray("blocked_dates");
                            if (scheduleArray != null) {
                                if (scheduleArray.length() > 0) {
                                    for (int i = 0; i < scheduleArray.length(); i++) {
                                        // Each blocked date is kept in its string form. The
                                        // decorator and the date listener both parse it as
                                        // MM/dd/yyyy.
                                        String scheduleData = scheduleArray.get(i).toString();
                                        scheduleDates.add(scheduleData);

                                    }

                                }
                            }
                        }
                        List<DayDecorator> decorators = new ArrayList<>();
                        decorators.add(new DisabledColorDecorator());
                        calendarView.setDecorators(decorators);
                        calendarView.refreshCalendar(currentCalendar);

                        if (address != null) {
                            textAddressName.setText(address);
                        }
                        if (mlsi != null) {
                            textAddressId.setText(mlsi);
                        }


                        // With at least one image URL, the gallery is shown and the other two
                        // image views are hidden. With none, or when the field is missing or null,
                        // all three image views are hidden.
                        if (!resultData.isNull("gallery_image_urls")) {
                            JSONArray gallery_image_urls = resultData.getJSONArray("gallery_image_urls");
                            if (gallery_image_urls != null) {
                                if (gallery_image_urls.length() > 0) {


                                    relativeImageview.setVisibility(View.GONE);
                                    textBuyerPropertyImage.setVisibility(View.VISIBLE);
                                    addressImage.setVisibility(View.GONE);
                                    galleryImages = new ArrayList<>();


                                    for (int i = 0; i < gallery_image_urls.length(); i++) {

                                        galleryImages.add(gallery_image_urls.get(i).toString());

                                    }
                                    galadapter = new SubGaladapter(context, galleryImages);
                                    textBuyerPropertyImage.setAdapter(galadapter);
                                    galadapter.notifyDataSetChanged();

                                    // The indicator count comes from the new gallery adapter, so
                                    // it equals the number of image URLs received.
                                    mDotsCount = textBuyerPropertyImage.getAdapter().getCount();
                                    setAlphabetPanel(mDotsCount, ll_imageCount);

                                } else {
                                    relativeImageview.setVisibility(View.GONE);
                                    textBuyerPropertyImage.setVisibility(View.GONE);
                                    addressImage.setVisibility(View.GONE);

                                }
                            } else {
                                relativeImageview.setVisibility(View.GONE);
                                textBuyerPropertyImage.setVisibility(View.GONE);
                                addressImage.setVisibility(View.GONE);
                            }
                        } else {
                            relativeImageview.setVisibility(View.GONE);
                            textBuyerPropertyImage.setVisibility(View.GONE);
                            addressImage.setVisibility(View.GONE);
                        }


                        if (galleryImages == null || galleryImages.equals("")) {
                            relativeImageview.setVisibility(View.GONE);
                            textBuyerPropertyImage.setVisibility(View.GONE);
                            addressImage.setVisibility(View.GONE);
                        }


                    }

                }


            } catch (Exception je) {
                Log.e("TAG", "onPostExecute: " + je);
            }

        }

    }

    /**
     * Reads every line and joins them with no separator, so line breaks inside the body are
     * dropped; for example the lines {"a": and 1} become {"a":1}. The reader uses the default
     * charset. The stream is closed here, so callers closing it again is harmless.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        String line = "";

        String str = "";
        while ((line = bufferedReader.readLine()) != null) {
            str += line;
        }

        inputStream.close();
        return str;

    }

    /**
     * Runs one action request through DashboardModel.getActionStatus for customurl behind a
     * progress dialog, then reacts according to its tag. On ok or success, every tag but Poke
     * shows the message before the switch and Poke shows it inside, so the message appears once;
     * then the host is refreshed. On fail the message is shown. If the request threw, Error
     * occurred is shown instead.
     */
    private class GetStatus_Approve extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(context);
        String customurl;
        boolean isExecuted = false;

        String tag;


        public GetStatus_Approve(String url, String tag) {
            customurl = url;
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


                // Writes the adapter-level response field rather than a local. isExecuted becomes
                // true only when getActionStatus returns without throwing.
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

            // Only actions started from the dialog close customDialog, and they do so before the
            // result is checked. Approve and Poke come from list rows and leave any dialog alone.
            if (tag.equalsIgnoreCase("Completed") || tag.equalsIgnoreCase("Reschedule_Seller") || tag.equalsIgnoreCase("Reschedule_Buyer") || tag.equalsIgnoreCase("Decline")) {
                dismissDialog();


            }
            if (isExecuted) {


                try {

                    if (response != null && !response.equalsIgnoreCase("")) {
                        JSONObject responseObj = new JSONObject(response);
                        String status = responseObj.getString("status");
                        // A body without message throws here. The exception is only logged, so
                        // neither a toast nor a refresh follows.
                        String errorMessage = responseObj.getString("message");

                        if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("ok")) {
                            if (!tag.equalsIgnoreCase("Poke")) {
                                Utils.showToast(context, errorMessage);
                            }

                            switch (tag) {
                                // The refresh target follows the host type as in the reschedule
                                // task. The Reschedule_Seller case sends BuyerAgentFragment index
                                // 1, while the other cases send index 2.
                                case "Reschedule_Seller":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 1);
                                    } else if (fromFragment instanceof ListingAgentFragment) {
                                        checkPager.checkPager("true", 1);
                                    } else if (fromFragment instanceof PropertyFragment) {
                                        ((PropertyFragment) fromFragment).getListData();
                                    }
                                    break;
                                case "Reschedule_Buyer":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 2);
                                    } else if (fromFragment instanceof ListingAgentFragment) {
                                        checkPager.checkPager("true", 1);
                                    } else if (fromFragment instanceof PropertyFragment) {
                                        ((PropertyFragment) fromFragment).getListData();
                                    }
                                    break;
                                case "Poke":
                                    Utils.showToast(context, errorMessage);

                                    break;
                                case "Completed":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 2);
                                    } else if (fromFragment instanceof ListingAgentFragment) {
                                        checkPager.checkPager("true", 1);
                                    } else if (fromFragment instanceof PropertyFragment) {
                                        ((PropertyFragment) fromFragment).getListData();
                                    }

                                    break;
                                case "Decline":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 2);
                                    } else if (fromFragment instanceof ListingAgentFragment) {
                                        checkPager.checkPager("true", 1);
                                    } else if (fromFragment instanceof PropertyFragment) {
                                        ((PropertyFragment) fromFragment).getListData();
                                    }
                                    break;
                                case "Approve":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 2);
                                    } else if (fromFragment instanceof ListingAgentFragment) {
                                        checkPager.checkPager("true", 1);
                                    } else if (fromFragment instanceof PropertyFragment) {
                                        ((PropertyFragment) fromFragment).getListData();
                                    }

                                    break;

                            }

                        } else if (status.equalsIgnoreCase("fail")) {

                            Utils.showToast(context, errorMessage);

                        }
                    }
                } catch (Exception je) {
                    Log.e("TAG", "GetStatus_Approve: " + je);
                }
            } else {
                Utils.showToast(context, "Error occurred");
            }


        }
    }

    /**
     * Posts pid and sch_date as a multipart form to fetch the times for a picked day, then
     * rebuilds the time spinner. The server's times list comes first. Unless
     * overlapping_appointments is no, the excludeTimesformated entries are appended after it; the
     * spinner shows those in light gray and will not let them be picked. The entry matching the
     * showing's current time is preselected, and each selection is recorded in Time.
     */
    private class GetTime extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(context);
        String sendDate1;
        int pos;

        public GetTime(String sendDate, int position) {
            this.sendDate1 = sendDate;
            pos = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the shared result first means a failed request returns an empty string
            // rather than an older body.
            scheduleResult = "";
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL(ServiceUrls.TIME_SHOWING);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                conn.setDoInput(true);
                conn.setConnectTimeout(Utils.connection_timeout);
                conn.setReadTimeout(2000000);

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"pid\"" + end);
                wr.writeBytes(end);
                // The property id comes from the row the dialog was opened for, via the same
                // position - 1 offset.
                wr.writeBytes(String.valueOf(showModelList.get(pos - 1).getShow_pid()));
                wr.writeBytes(end);

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_date\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sendDate1));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);

                wr.flush();
                wr.close();
                InputStream is = conn.getInputStream();

                scheduleResult = convertInputStreamToString(is);
                int responseCode = conn.getResponseCode();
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

                    // The spinner is enabled before parsing. An empty or invalid body then throws
                    // a JSONException that is swallowed, so the spinner stays enabled with its
                    // previous items.
                    time_duration_spinner.setEnabled(true);
                    spinnerList = new ArrayList<CharSequence>();
                    spinnerList1 = new ArrayList<CharSequence>();
                    hashSet = new HashSet<String>();
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");

                    if (status.equalsIgnoreCase("ok")) {
                        JSONArray resultData = resultObj.getJSONArray("times");

                        if (resultData.length() > 0) {
                            for (int i = 0; i < resultData.length(); i++) {
                                spinnerList.add(resultData.get(i).toString());


                            }
                        }

                        String overlapping_appointments;
                        if (resultObj.isNull("overlapping_appointments")) {
                            overlapping_appointments = "";
                        } else {
                            overlapping_appointments = resultObj.getString("overlapping_appointments");
                        }
                        // A missing or null overlapping_appointments counts as not no, so
                        // excludeTimesformated is read whenever it is present.
                        if (!overlapping_appointments.equalsIgnoreCase("no")) {
                            if (!resultObj.isNull("excludeTimesformated")) {
                                JSONArray excludeTimesformatedArray = resultObj.getJSONArray("excludeTimesformated");
                                if (excludeTimesformatedArray.length() > 0) {
                                    for (int j = 0; j < excludeTimesformatedArray.length(); j++) {
                                        spinnerList1.add(excludeTimesformatedArray.get(j).toString());
                                    }
                                }
                            }
                        } else {
                            spinnerList1 = new ArrayList<CharSequence>();
                        }


                        final ArrayList<CharSequence> finalSpinnerList = new ArrayList<CharSequence>();

                        for (int i = 0; i < spinnerList.size(); i++) {
                            finalSpinnerList.add(spinnerList.get(i));
                        }
                        if (spinnerList1.size() > 0) {

                            for (int i = 0; i < spinnerList1.size(); i++) {
                                finalSpinnerList.add(spinnerList1.get(i));
                            }

                        }

                        // Excluded (overlapping) times are listed but cannot be picked
                        ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_time_layout, finalSpinnerList) {
                            // An entry is disabled when it equals any excluded time. A label that
                            // appears in both the times list and the excluded list is therefore
                            // disabled at both of its positions.
                            @Override
                            public boolean isEnabled(int position) {
                                if (spinnerList1 != null && spinnerList1.size() > 0) {
                                    for (int j = 0; j < spinnerList1.size(); j++) {
                                        if (finalSpinnerList.get(position).equals(spinnerList1.get(j))) {
                                            return false;
                                        }

                                    }
                                }
                                return true;
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                // Disabled entries are drawn light gray and enabled ones black, so
                                // the dropdown shows at a glance which times can be picked.
                                View mView = super.getDropDownView(position, convertView, parent);
                                TextView mTextView = (TextView) mView;
                                if (!isEnabled(position)) {
                                    mTextView.setTextColor(Color.LTGRAY);
                                } else {
                                    mTextView.setTextColor(Color.BLACK);
                                }
                                return mView;
                            }
                        };
                        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        time_duration_spinner.setAdapter(timeAdapter);
                        // The showing's time is reformatted to h:mm a, with no leading zero, to
                        // compare with the server's labels; for example 09:15:00 becomes 9:15 AM
                        // in an English locale. If several entries match, the last one stays
                        // selected.
                        String timeStr = showModelList.get(pos - 1).getShow_time();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                        Date date2 = null;
                        try {
                            date2 = dateFormat.parse(timeStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
                        String requiredTimeFormatStr = date2 != null ? simpleDateFormat.format(date2) : timeStr;

                        for (int j = 0; j < finalSpinnerList.size(); j++) {

                            if (requiredTimeFormatStr.equalsIgnoreCase(finalSpinnerList.get(j).toString())) {
                                time_duration_spinner.setSelection(j);
                            }

                        }
                        // Time changes only through this listener, so it keeps its earlier value
                        // until the spinner reports a selection.
                        time_duration_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Time = finalSpinnerList.get(time_duration_spinner.getSelectedItemPosition()).toString();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }


                } catch (JSONException e) {

                }


            }

            // The progress dialog is dismissed after all processing, including when the result is
            // null or parsing failed.
            dialog.dismiss();
        }


    }
}
