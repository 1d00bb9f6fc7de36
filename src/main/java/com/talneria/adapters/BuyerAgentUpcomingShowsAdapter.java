package com.talneria.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class BuyerAgentUpcomingShowsAdapter extends BaseAdapter {
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";
    Context context;
    ArrayList<DashboardUpcomingShowModel> showModelList;
    private ArrayList<DashboardUpcomingShowModel> dashboardUpcomingShowModel;
    Fragment fromFragment;
    ArrayList<CharSequence> spinnerList1;
    ArrayList<CharSequence> spinnerList;
    HashSet<String> hashSet;
    CustomCalendarView calendarView;
    CheckPager checkPager;
    ImageView next;
    ImageView previous;
    ImageView closeIcon, addressImage;
    TextView textAddressName, textAddressProperty, textMonth, textDateAndTime;
    TextView textMlsNumber;
    String address = "";
    String mlsi = "";
    LinearLayout imageLayout, ll_imageCount;
    ArrayList<String> scheduleDates;
    String scheduleFrom = "";
    String scheduleTo = "";
    String startTime = "";
    String endTime = "";
    String hoursNotice = "";
    String aptDuration = "";
    String monthyear;
    Spinner date_duration_spinner;
    String sendDate = "";
    String scheduleResult;
    Button button_cancel;
    TextView textViewScheduleDate;
    String name = "";
    String mail = "";
    String number = "";
    String selectedpropertyId = "";
    RelativeLayout relativeImageview, dateSpinnerLayout;
    ArrayList<String> galleryImages;
    Spinner time_duration_spinner;
    Calendar currentCalendar;
    SubGaladapter galadapter;
    String Time = "";
    int scheduleFromYear;
    int scheduleFromMonth;
    int scheduleFromDay;
    String date;
    TextView textActionApprove;
    TextView textShowTime;
    ImageView statusImage;
    private LinearLayout calendarLayout, checkBoxLayout;
    private Button button_complete_showing;
    private TextView textAddressId;
    private Dialog customDialog = null;
    String show_pid = "";
    LinearLayout dashBoardLayout;
    TextView textViewIdicator;
    Gallery textBuyerPropertyImage;
    private DashboardUpcomingShowModel showModel;
    private int mDotsCount;
    String userId = "";
    String response;
    private TextView textYear;

    public BuyerAgentUpcomingShowsAdapter(Context activity, ArrayList<DashboardUpcomingShowModel> upcomingShowModel, Fragment fromFragment) {
        this.context = activity;
        this.showModelList = upcomingShowModel;
        this.fromFragment = fromFragment;

        checkPager = (CheckPager) context;
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    @Override
    public int getCount() {
        return showModelList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return showModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return showModelList.hashCode();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View userJoinedView1 = null;
        if (position == 0) {
            LayoutInflater userJoinInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            userJoinedView1 = userJoinInflater.inflate(R.layout.adapter_upcomingshows_footer_layout, null);
            ImageView sourceImage = (ImageView) userJoinedView1.findViewById(R.id.sourceImage);
            ImageView statusImage = (ImageView) userJoinedView1.findViewById(R.id.statusImage);
            TextView textAddress = (TextView) userJoinedView1.findViewById(R.id.textAddress);
            TextView textShowDay = (TextView) userJoinedView1.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) userJoinedView1.findViewById(R.id.textShowTime);
            TextView textActionApprove = (TextView) userJoinedView1.findViewById(R.id.textActionArrove);
            TextView textActionEdit = (TextView) userJoinedView1.findViewById(R.id.textActionEdit);

            TextView textmls = (TextView) userJoinedView1.findViewById(R.id.textMls);
            TextView textSeller = (TextView) userJoinedView1.findViewById(R.id.textSeller);
            TextView textBuyerAgent = (TextView) userJoinedView1.findViewById(R.id.textBuyerAgent);
            TextView textSourceImage = (TextView) userJoinedView1.findViewById(R.id.textSourceImage);
            TextView textSuiteUnit = (TextView) userJoinedView1.findViewById(R.id.textSuiteUnit);
            sourceImage.setVisibility(View.GONE);
            statusImage.setVisibility(View.INVISIBLE);
            textActionEdit.setVisibility(View.GONE);
            textSourceImage.setVisibility(View.VISIBLE);
            textAddress.setText("ADDRESS");
            textAddress.setTextColor(context.getResources().getColor(R.color.black));
            textShowDay.setText("DATE");
            textShowDay.setTextColor(context.getResources().getColor(R.color.black));
            textShowTime.setText("TIME");
            textShowTime.setTextColor(context.getResources().getColor(R.color.black));
            textActionApprove.setText("");
            textActionApprove.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textActionApprove.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            textActionApprove.setTextColor(context.getResources().getColor(R.color.gray));
            textActionEdit.setText("");
            textmls.setText("MLS");
            textmls.setTextColor(context.getResources().getColor(R.color.black));
            textSeller.setText("SELLERS AGENT");
            textSeller.setTextColor(context.getResources().getColor(R.color.black));
            textBuyerAgent.setText("BUYERS AGENT");
            textBuyerAgent.setTextColor(context.getResources().getColor(R.color.black));
            textSourceImage.setText("SOURCE");
            textSourceImage.setTextColor(context.getResources().getColor(R.color.black));
            textSuiteUnit.setText("UNIT");
            textSuiteUnit.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            LayoutInflater userJoinInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            userJoinedView1 = userJoinInflater.inflate(R.layout.adapter_upcomingshows_footer_layout, null);

            spinnerList1 = new ArrayList<>();
            spinnerList = new ArrayList<>();
            if (position % 2 == 0) {
                userJoinedView1.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                userJoinedView1.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }
            ImageView sourceImage = (ImageView) userJoinedView1.findViewById(R.id.sourceImage);
            statusImage = (ImageView) userJoinedView1.findViewById(R.id.statusImage);


            TextView textAddress = (TextView) userJoinedView1.findViewById(R.id.textAddress);
            TextView textShowDay = (TextView) userJoinedView1.findViewById(R.id.textshowDay);

            textShowTime = (TextView) userJoinedView1.findViewById(R.id.textShowTime);
            textActionApprove = (TextView) userJoinedView1.findViewById(R.id.textActionArrove);
            TextView textActionEdit = (TextView) userJoinedView1.findViewById(R.id.textActionEdit);

            TextView textmls = (TextView) userJoinedView1.findViewById(R.id.textMls);
            TextView textSeller = (TextView) userJoinedView1.findViewById(R.id.textSeller);
            TextView textBuyerAgent = (TextView) userJoinedView1.findViewById(R.id.textBuyerAgent);
            TextView textSuiteUnit = (TextView) userJoinedView1.findViewById(R.id.textSuiteUnit);

            showModel = showModelList.get(position - 1);
            textActionEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textAddress.setText(showModel.getShow_address());
            String showDayStr = showModel.getShow_date();
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date showDate = null;
            try {
                showDate = currentFormat.parse(showDayStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yy");
            String showDay = showDate != null ? requiredFormat.format(showDate) : showDayStr;
            textShowDay.setText(showDay);
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
            String currentTimeStr = showModel.getShow_time();
            Date currentShowTime = null;
            try {
                currentShowTime = currentTimeFormat.parse(currentTimeStr);
            } catch (Exception e) {
            }

            sourceImage.setVisibility(View.VISIBLE);
            if (showModelList.get(position - 1).getShow_source().equalsIgnoreCase("desktop")) {
                sourceImage.setImageResource(R.drawable.pc);
            } else if (showModelList.get(position - 1).getShow_source().equalsIgnoreCase("mobile")) {
                sourceImage.setImageResource(R.drawable.mob);

            }
            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
            String requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;
            textShowTime.setText(requiredTimeFormatStr);
            textActionApprove.setText(showModel.getButton_text());
            textActionApprove.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textActionApprove.setTag(position);
            textActionEdit.setTag(position);
            textmls.setText(showModel.getShow_mls());
            if (showModel.getSuite_unit().equalsIgnoreCase("") || showModel.getSuite_unit().length() <= 0) {
                textSuiteUnit.setText("N/A");
            } else {
                textSuiteUnit.setText(showModel.getSuite_unit());
            }
            textSeller.setText(showModel.getSeller_agent());
            textBuyerAgent.setText(showModel.getBuyer_name());
            userId = sharedPreferences.getUSERID(context);
            String sellerId = showModel.getSeller_id();
            String buyerId = showModel.getBuyer_id();
            if (userId.equalsIgnoreCase(sellerId)) {
                textActionEdit.setText("Decline");
            } else if (userId.equalsIgnoreCase(buyerId)) {
                textActionEdit.setText("Reschedule");
            }
            if (userId.equalsIgnoreCase(sellerId)) {
                getSellerButtonColors(showModel.getStatus());
            }

            if (userId.equalsIgnoreCase(buyerId)) {
                getBuyerColors(showModel.getStatus());
            }
            textActionApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    String url = "";
                    String sellerId = showModelList.get(pos - 1).getSeller_id();
                    String buyerId = showModelList.get(pos - 1).getBuyer_id();
                    if (userId.equalsIgnoreCase(sellerId)) {
                        String status = showModelList.get(pos - 1).getStatus();
                        if (status == null || status.equals("")) {

                        } else {

                            switch (showModelList.get(pos - 1).getStatus()) {
                                case "1":  // Approve

                                    url = ServiceUrls.DASHBOARD_APPROVE_SHOWINGS + "?show_id=" + showModelList.get(pos - 1).getShow_id();
                                    new GetStatus_Approve(url, "Approve").execute();
                                    break;
                                case "3":  // Poke

                                    url = ServiceUrls.DASHBOARD_POKE_LISTING_SHOWINGS + "?show_id=" + showModelList.get(pos - 1).getShow_id() + "&seller_id=" + showModelList.get(pos - 1).getSeller_id() + "&buyer_id=" + showModelList.get(pos - 1).getBuyer_id() + "&property_id=" + showModelList.get(pos - 1).getShow_pid();
                                    new GetStatus_Approve(url, "Poke").execute();
                                    Log.e("TAG", "onClick: " + response);
                                    break;

                                case "2":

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
                                    break;


                            }

                        }

                    } else if (userId.equalsIgnoreCase(buyerId)) {
                        String status = showModelList.get(pos - 1).getStatus();
                        if (status == null || status.equals("")) {

                        } else {

                            switch (status) {
                                case "1":
                                    url = ServiceUrls.DASHBOARD_POKE_BUYER_SHOWINGS + "?show_id=" + showModelList.get(pos - 1).getShow_id() + "&seller_id=" + showModelList.get(pos - 1).getSeller_id() + "&buyer_id=" + showModelList.get(pos - 1).getBuyer_id() + "&property_id=" + showModelList.get(pos - 1).getShow_pid();
                                    new GetStatus_Approve(url, "Poke").execute();
                                    break;
                                case "2":

                                    checkPager.checkPager("false", 0);
                                    BuyerPropertyFragment buyertwoFragment = new BuyerPropertyFragment();
                                    Bundle buyerfrag = new Bundle();
                                    buyerfrag.putString("From", "UpcomingShow");
                                    buyerfrag.putString("Id", showModelList.get(pos - 1).getShow_pid());
                                    buyerfrag.putString("show_id", showModelList.get(pos - 1).getShow_id());
                                    buyerfrag.putString("buyer_id", showModelList.get(pos - 1).getBuyer_id());
                                    buyerfrag.putString("seller_id", showModelList.get(pos - 1).getSeller_id());
                                    buyertwoFragment.setArguments(buyerfrag);
                                    FragmentReplacing.attachFragment(fromFragment.getFragmentManager(), buyertwoFragment);
                                    break;
                                case "3":

                                    url = ServiceUrls.DASHBOARD_APPROVE_SHOWINGS + "?show_id=" + showModelList.get(pos - 1).getShow_id();
                                    new GetStatus_Approve(url, "Approve").execute();
                                    Log.e("TAG", "onClick: " + response);
                                    break;

                            }

                        }

                    }
                }

            });

            textActionEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    openViewEditDialog("Edit", context, pos);
                }
            });
        }
        return userJoinedView1;
    }

    private void getSellerButtonColors(String status) {

        if (status == null || status.equals("")) {

        } else {

            switch (status) {
                case "1":     // Approve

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

    private void getBuyerColors(String status) {
        if (status == null || status.equals("")) {

        } else {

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
        return new CharSequence[0];
    }

    private void openViewEditDialog(final String tag, Context context, final int pos) {

        if (customDialog == null) {

            customDialog = new Dialog(context);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.dialog_calendar_color_layout);
            customDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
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
            final Button button_schedule = (Button) customDialog.findViewById(R.id.button_schedule);
            final Button button_reschedule = (Button) customDialog.findViewById(R.id.button_reschedule);
            final Button button_recancel = (Button) customDialog.findViewById(R.id.button_recancel);
            button_cancel = (Button) customDialog.findViewById(R.id.button_cancel);
            final CheckBox completed_showing_cb = (CheckBox) customDialog.findViewById(R.id.completed_showing_cb);
            LinearLayout dashBoardLayout = (LinearLayout) customDialog.findViewById(R.id.dashBoardLayout);
            LinearLayout buyerRescheduleLayout = (LinearLayout) customDialog.findViewById(R.id.buyerRescheduleLayout);
            LinearLayout sellerRescheduleLayout = (LinearLayout) customDialog.findViewById(R.id.sellerRescheduleLayout);
            ll_imageCount = (LinearLayout) customDialog.findViewById(R.id.ll_imageCount);
            dashBoardLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            textDateAndTime.setVisibility(View.VISIBLE);


            showModelList.get(pos - 1).getShow_date();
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
            if (userId.equalsIgnoreCase(showModelList.get(pos - 1).getSeller_id())) {
                sellerRescheduleLayout.setVisibility(View.VISIBLE);
                buyerRescheduleLayout.setVisibility(View.GONE);

            } else if (userId.equalsIgnoreCase(showModelList.get(pos - 1).getBuyer_id())) {
                sellerRescheduleLayout.setVisibility(View.GONE);
                buyerRescheduleLayout.setVisibility(View.VISIBLE);

            }
            try {
                showDate = currentFormat.parse(showModelList.get(pos - 1).getShow_date());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yyyy");
            String showDay = requiredFormat.format(showDate);
            String[] fromDate = showDay.split("/");
            scheduleFromYear = Integer.parseInt(fromDate[2]);
            scheduleFromDay = Integer.parseInt(fromDate[1]);
            scheduleFromMonth = Integer.parseInt(fromDate[0]);

        /*
         * Setting calendar current Date
         * */
            currentCalendar = Calendar.getInstance(TimeZone.getDefault());
            currentCalendar.set(scheduleFromYear, scheduleFromMonth - 1, scheduleFromDay);
            calendarView.setShowOverflowDate(false);
            List<DayDecorator> decorators = new ArrayList<>();
            decorators.add(new DisabledColorDecorator());
            calendarView.setDecorators(decorators);
            calendarView.refreshCalendar(currentCalendar);
            updateTitle(scheduleFromYear, scheduleFromMonth - 1);
            changeDateMonthYearText(scheduleFromYear, scheduleFromMonth, scheduleFromDay);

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

            calendarView.setCalendarListener(new CalendarListener() {
                @Override
                public void onDateSelected(Date date) {

                    if (tag.equalsIgnoreCase("edit")) {

                        if (!CalendarUtils.isPastDay(date)) {
                            boolean checkValue = false;
                            if (scheduleDates != null) {
                                if (scheduleDates.size() > 0) {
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
                                        String date2 = df.format(dat);
                                        if (date1.equalsIgnoreCase(date2)) {
                                            checkValue = true;
                                            break;
                                        } else {
                                            checkValue = false;
                                        }
                                    }
                                    if (!checkValue) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                        String monthyear = sdf.format(date);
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
                                    } else {
                                        time_duration_spinner.setEnabled(false);
                                        calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                                    }
                                } else {
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                    String monthyear = sdf.format(date);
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
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String monthyear = sdf.format(date);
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
                    } else {
                        calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                        Utils.showToast(context, "Please check complete showings");
                    }

                }

                @Override
                public void onMonthChanged(Date date) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    monthyear = sdf.format(date);
                }


            });

            if (tag.equalsIgnoreCase("view")) {
                relativeImageview.setVisibility(View.GONE);
                textAddressName.setVisibility(View.GONE);
                textAddressId.setVisibility(View.VISIBLE);
                textAddressProperty.setVisibility(View.GONE);
                button_schedule.setVisibility(View.GONE);
                checkBoxLayout.setVisibility(View.VISIBLE);
                next.setVisibility(View.GONE);
                previous.setVisibility(View.GONE);
                textAddressName.setText(showModelList.get(pos - 1).getShow_address());

                textAddressId.setText(showModelList.get(pos - 1).getShow_mls());
                textAddressProperty.setText("View Property Page");
                if (galleryImages != null) {
                    if (galleryImages.size() == 0) {
                        relativeImageview.setVisibility(View.GONE);
                    } else {
                        relativeImageview.setVisibility(View.GONE);
                    }
                } else {
                    relativeImageview.setVisibility(View.GONE);
                }
                date_duration_spinner.setActivated(false);
                time_duration_spinner.setActivated(false);
                button_cancel.setVisibility(View.GONE);
            } else if (tag.equalsIgnoreCase("edit")) {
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

            if (galleryImages != null && galleryImages.size() > 0) {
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

                    }
                });

            }

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        dismissDialog();
                    } catch (Exception e) {

                    }
                }
            });


            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String declineUrl = ServiceUrls.DASHBOARD_DECLINED_SHOWINGS + "?user_id="+sharedPreferences.getUSERID(context)+"&show_id="+show_pid;
                     new GetStatus_Approve(declineUrl, "Decline").execute();

                }
            });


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
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
            String currentTimeStr = showModelList.get(buttonPos - 1).getShow_time();
            Date currentShowTime = null;
            try {
                currentShowTime = currentTimeFormat.parse(currentTimeStr);
            } catch (Exception e) {
            }
            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
            String requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;
            final ArrayList<CharSequence> finalSpinnerList = new ArrayList<>();
            finalSpinnerList.add(requiredTimeFormatStr);
            ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_time_layout, finalSpinnerList) {
            };
            timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            time_duration_spinner.setAdapter(timeAdapter);
            time_duration_spinner.setEnabled(false);
            button_complete_showing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (completed_showing_cb.isChecked()) {
                        String showId = showModelList.get(buttonPos - 1).getShow_id();
                        String url = ServiceUrls.COMPLETED_SHOWING_URL + "?show_id=" + showId + "&user_id=" + sharedPreferences.getUSERID(context);
                        new GetStatus_Approve(url, "Completed").execute();
                    } else {
                        Utils.showToast(context, "Please check complete showings");
                    }


                }
            });


            button_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tag.equalsIgnoreCase("edit")) {
                        String sellerId = showModelList.get(buttonPos - 1).getSeller_id();
                        String buyerId = showModelList.get(buttonPos - 1).getBuyer_id();
                        String showId = showModelList.get(buttonPos - 1).getShow_id();
                        Time = Time.trim();
                        if (userId.equalsIgnoreCase(sellerId)) {
                            AsyncHttpPost_RescheduleShowing rescheduleShowing = new AsyncHttpPost_RescheduleShowing("Reschedule_Seller", showId, sendDate, Time, sellerId, buyerId);
                            rescheduleShowing.execute();
                        } else if (userId.equalsIgnoreCase(buyerId)) {
                            AsyncHttpPost_RescheduleShowing rescheduleShowing = new AsyncHttpPost_RescheduleShowing("Reschedule_Buyer", showId, sendDate, Time, sellerId, buyerId);
                            rescheduleShowing.execute();
                        }
                    }
                }
            });


            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    textMonth.setText("");
                    textYear.setText("");
                    calendarView.nextcal(currentCalendar);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    monthyear = sdf.format(calendarView.getCurrentCalendar().getTime());
                    int month = currentCalendar.get(Calendar.MONTH);
                    int year = currentCalendar.get(Calendar.YEAR);
                    updateTitle(year, month);
                }
            });
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    textMonth.setText(" ");
                    textYear.setText(" ");
                    calendarView.precal(currentCalendar);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    monthyear = sdf.format(calendarView.getCurrentCalendar().getTime());
                    int month = currentCalendar.get(Calendar.MONTH);
                    int year = currentCalendar.get(Calendar.YEAR);
                    updateTitle(year, month);
                }
            });

            customDialog.setCancelable(false);
            customDialog.show();
        }
    }

    private void updateTitle(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        String monthYear = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, context.getResources().getConfiguration().locale) + " " + year;
        changeMonthAndYear(monthYear);
    }

    private void changeMonthAndYear(String monthyear) {
        String[] monthYear = monthyear.split(" ");
        String month = monthYear[0].toUpperCase();
        String year = monthYear[1];
        textMonth.setText(month);
        textYear.setText(year);
    }

    private void changeDateMonthYearText(int newYear, int newmonth, int newday) {

        Calendar cal = Calendar.getInstance();
        cal.set(newYear, newmonth - 1, newday);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String date = sdf.format(cal.getTime());
        String dateMonthYear = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, context.getResources().getConfiguration().locale) + " " + newYear;
        int date1 = cal.get(Calendar.DATE);
        String date02 = String.valueOf(date1);
        String[] monthYear = dateMonthYear.split(" ");
        String monthCal = monthYear[0];
        String yearCal = monthYear[1];
        String finalDate = monthCal + " " + date02 + ", " + yearCal;
        textDateAndTime.setText(finalDate);
    }

    private void getDialog(String errorMessage) {


        Dialog dialog = new Dialog(context);
        dialog.setTitle(errorMessage);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    return true;
                }
                return false;
            }
        });


    }

    private void setAlphabetPanel(int categoryView, LinearLayout ll_imageCount) {
        for (int i = 0; i < mDotsCount; i++) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = layoutInflater.inflate(R.layout.layout_indicator, null);
            textViewIdicator = (TextView) addView.findViewById(R.id.textViewIdicator);
            if (i == 0) {
                textViewIdicator.setTextColor(Color.LTGRAY);
            } else {
                textViewIdicator.setTextColor(Color.BLACK);
            }


            ll_imageCount.addView(addView);

        }
    }

    private void refreshListView(int size, int categoryView, LinearLayout ll_AlphabetScroll) {

        ll_AlphabetScroll.invalidate();
        ll_AlphabetScroll.removeAllViews();
        setAlphabetPanelRef(size, categoryView, ll_AlphabetScroll);

    }

    private void setAlphabetPanelRef(int size, int categoryView, LinearLayout ll_imageCount) {

        for (int i = 0; i < size; i++) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = layoutInflater.inflate(R.layout.layout_indicator, null);
            textViewIdicator = (TextView) addView.findViewById(R.id.textViewIdicator);
            if (i == categoryView) {
                textViewIdicator.setTextColor(Color.LTGRAY);
            } else {
                textViewIdicator.setTextColor(Color.BLACK);
            }


            ll_imageCount.addView(addView);

        }

    }

    private void dismissDialog() {
        if (customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;

        }
    }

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
                        color = Color.parseColor("#757575");
                        dayView.setTextColor(color);
                        break;

                }

            } else {
                if (scheduleDates != null) {
                    if (scheduleDates.size() > 0) {

                        dayView.setEnabled(false);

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
                            String date2 = df.format(dat);
                            if (date1.equalsIgnoreCase(date2)) {
                                int color = Color.parseColor("#ED1C24");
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
                                        color = Color.parseColor("#008000");
                                        dayView.setTextColor(color);
                                        break;

                                }
                            }

                        }

                    } else {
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
                                color = Color.parseColor("#008000");
                                dayView.setTextColor(color);
                                break;

                        }

                    }
                } else {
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
                            color = Color.parseColor("#008000");
                            dayView.setTextColor(color);
                            break;

                    }
                }


            }

            return true;
        }
    }

    private class AsyncHttpPost_RescheduleShowing extends AsyncTask<String, String, String> {
        private String response;
        URL url;
        ProgressDialog progressDialog = new ProgressDialog(context);
        String sellerId;
        String buyerId;
        String showID;
        String timeId;
        String DateId;
        String editUser;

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
                if (editUser.equalsIgnoreCase("Reschedule_Seller")) {
                    url = new URL(ServiceUrls.DASHBOARD_SELLER_RESCHEDULE_SHOWINGS);
                } else if (editUser.equalsIgnoreCase("Reschedule_Buyer")) {
                    url = new URL(ServiceUrls.DASHBOARD_BUYER_RESCHEDULE_SHOWINGS);
                }

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setDoInput(true);
                connection.setConnectTimeout(Utils.connection_timeout);
                connection.setReadTimeout(2000000);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                /**
                 * Show id
                 */
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(showID));
                wr.writeBytes(end);
                /**
                 *  select date
                 */
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_date\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sendDate));
                wr.writeBytes(end);
                /**
                 * Time
                 */


                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_time\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(timeId));
                wr.writeBytes(end);
                /**
                 * Seller id
                 */
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"seller_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sellerId));
                wr.writeBytes(end);
                /**
                 * Buyer id
                 */

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"buyer_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(buyerId));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);

                wr.flush();
                wr.close();

                InputStream is = connection.getInputStream();
                response = convertInputStreamToString(is);
                connection.getResponseCode();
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
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                    String result = jsonObject.isNull("result") ? "" : jsonObject.getString("result");
                    String message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
                    if (result != null) {
                        if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                            dismissDialog();
                            Utils.showAlertDialog1(context, "Get Showing!", message);

                            if (fromFragment instanceof DashboardFragment) {
                                checkPager.checkPager("true", 0);
                            } else if (fromFragment instanceof BuyerAgentFragment) {
                                checkPager.checkPager("true", 2);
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

    private class ScheduleShow extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(context);
        int scheduleposition;

        public ScheduleShow(int buttonPos) {
            this.scheduleposition = buttonPos;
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
                scheduleResult = ServiceHandler.processGetData(ServiceUrls.SCHEDULE_SHOWING + "?uid=" + userId + "&pid=" + selectedpropertyId);

            } catch (Exception e) {
            }
            return scheduleResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            scheduleDates = new ArrayList<>();

            if (result != null) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.getString("status").equalsIgnoreCase("ok")) {
                        JSONObject resultData = resultObj.getJSONObject("result");
                        address = resultData.isNull("address") ? "" : resultData.getString("address");
                        mlsi = resultData.isNull("mlsi") ? "" : resultData.getString("mlsi");
                        if (!resultData.isNull("blocked_dates")) {
                            JSONArray scheduleArray = resultData.getJSONArray("blocked_dates");
                            if (scheduleArray != null && scheduleArray.length() > 0) {
                                for (int i = 0; i < scheduleArray.length(); i++) {
                                    String scheduleData = scheduleArray.get(i).toString();
                                    scheduleDates.add(scheduleData);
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

                        if (!resultData.isNull("gallery_image_urls")) {
                            JSONArray gallery_image_urls = resultData.getJSONArray("gallery_image_urls");
                            if (gallery_image_urls != null && gallery_image_urls.length() > 0) {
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

                        if (galleryImages == null || galleryImages.equals("")) {
                            relativeImageview.setVisibility(View.GONE);
                            textBuyerPropertyImage.setVisibility(View.GONE);
                            addressImage.setVisibility(View.GONE);
                        }
                        if (scheduleDates != null) {
                            if (scheduleDates.size() > 0) {
                                ArrayAdapter<String> adapterDate = new ArrayAdapter<String>(context, R.layout.spinner_time_layout, scheduleDates);
                                adapterDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                date_duration_spinner.setAdapter(adapterDate);


                                String showDayStr = showModelList.get(scheduleposition - 1).getShow_date();
                                SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date showDate = null;
                                try {
                                    showDate = currentFormat.parse(showDayStr);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yy");
                                String showDay = showDate != null ? requiredFormat.format(showDate) : showDayStr;

                                for (int i = 0; i < scheduleDates.size(); i++) {
                                    if (showDay.equalsIgnoreCase(scheduleDates.get(i))) {
                                        date_duration_spinner.setSelection(i);
                                    }
                                }
                                date_duration_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        sendDate = scheduleDates.get(date_duration_spinner.getSelectedItemPosition());
                                        GetTime getTime = new GetTime(sendDate, scheduleposition);
                                        getTime.execute();
                                        String[] fromDate = sendDate.split("/");
                                        int month = Integer.parseInt(fromDate[0]);
                                        int day = Integer.parseInt(fromDate[1]);
                                        int year = Integer.parseInt(fromDate[2]);

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        }

                    }
                } catch (Exception je) {
                    Log.e("TAG", "onPostExecute: " + je);
                }
            }
        }

    }

    private class GetStatus_Approve extends AsyncTask<String, String, String> {
        String customurl;

        String tag;

        ProgressDialog progressDialog = new ProgressDialog(context);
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

            if (tag.equalsIgnoreCase("Completed") || tag.equalsIgnoreCase("Reschedule_Seller")||tag.equalsIgnoreCase("Reschedule_Buyer")||tag.equalsIgnoreCase("Decline")) {
                dismissDialog();
            }
            if (isExecuted) {

                try {
                    if (response != null && !response.equalsIgnoreCase("")) {
                        JSONObject responseObj = new JSONObject(response);
                        String status = responseObj.getString("status");
                        String errorMessage = responseObj.getString("message");
                        if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("ok")) {
                            if(!tag.equalsIgnoreCase("Poke")) {
                                Utils.showToast(context, errorMessage);
                            }
                            switch (tag) {
                                case "Approve":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 2);
                                    }

                                    break;

                                case "Poke":
                                    Utils.showToast(context, errorMessage);
                                    break;
                                case "Reschedule_Seller":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 1);
                                    }
                                    break;

                                case "Reschedule_Buyer":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 2);
                                    }
                                    break;
                                case "Completed":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 2);
                                    }
                                    break;
                                case "Decline":
                                    if (fromFragment instanceof DashboardFragment) {
                                        checkPager.checkPager("true", 0);
                                    } else if (fromFragment instanceof BuyerAgentFragment) {
                                        checkPager.checkPager("true", 2);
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

    private class GetTime extends AsyncTask<String, Void, String> {

        ProgressDialog dialog = new ProgressDialog(context);
        String sendDate1;
        int pos;

        public GetTime(String sendDate, int position) {
            this.sendDate1 = sendDate;
            this.pos = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setDoInput(true);
                connection.setConnectTimeout(Utils.connection_timeout);
                connection.setReadTimeout(2000000);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"pid\"" + end);
                wr.writeBytes(end);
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

                InputStream is = connection.getInputStream();
                scheduleResult = convertInputStreamToString(is);
                connection.getResponseCode();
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
                    hashSet = new HashSet<>();
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    if (status.equalsIgnoreCase("ok")) {
                        JSONArray resultData = resultObj.getJSONArray("times");
                        if (resultData.length() > 0) {
                            for (int i = 0; i < resultData.length(); i++) {

                                spinnerList.add(resultData.get(i).toString());
                            }
                        }
                        String overlapping_appointments = resultObj.isNull("overlapping_appointments") ? "" : resultObj.getString("overlapping_appointments");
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
                            spinnerList1 = new ArrayList<>();
                        }
                        final ArrayList<CharSequence> finalSpinnerList = new ArrayList<>();
                        for (int i = 0; i < spinnerList.size(); i++) {
                            finalSpinnerList.add(spinnerList.get(i));
                        }
                        if (spinnerList1.size() > 0) {
                            for (int j = 0; j < spinnerList1.size(); j++) {
                                finalSpinnerList.add(spinnerList1.get(j));
                            }
                        }

                        ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_time_layout, finalSpinnerList) {
                            @Override
                            public boolean isEnabled(int position) {
                                if (spinnerList1 != null && spinnerList1.size() > 0) {
                                    for (int i = 0; i < spinnerList1.size(); i++) {
                                        if (finalSpinnerList.get(position).equals(spinnerList1.get(i))) {
                                            return false;
                                        }
                                    }
                                }
                                return true;
                            }


                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View mView = super.getDropDownView(position, convertView, parent);
                                TextView mTextView = (TextView) mView;
                                if (!isEnabled(position)) {
                                    //below you can give color to your grey out item
                                    mTextView.setTextColor(Color.LTGRAY);
                                } else {
                                    //here you can set color of other active items
                                    mTextView.setTextColor(Color.BLACK);
                                }
                                return mView;
                            }

                        };
                        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        time_duration_spinner.setAdapter(timeAdapter);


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


                        time_duration_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Time = finalSpinnerList.get(time_duration_spinner.getSelectedItemPosition()).toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    }

                } catch (JSONException te) {
                }

            }
            dialog.dismiss();
        }
    }
}
