/*
 * Lets a user pick a day and time to view a property and sends that booking to a server. On
 * creation it reads the property id from the fragment arguments and starts ScheduleShow, which
 * fetches the address, MLS number, seller id, photo URLs and blocked dates. The blocked dates then
 * drive both DisabledColorDecorator's colouring of the month grid and the checks in the date
 * listener. Tapping an open future day that is not a Sunday stores it in sendDate and runs
 * GetTime, which fills the time spinner and greys out excluded slots. The schedule button posts
 * the chosen date and time, together with the fields ScheduleShow stored, through Schedule_Submit.
 * All three tasks share the scheduleResult field, and each builds its request from fields the
 * others set.
 */
package com.talneria.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.adapters.SubGaladapter;
import com.talneria.customcal.CalendarListener;
import com.talneria.customcal.CalendarUtils;
import com.talneria.customcal.CustomCalendarView;
import com.talneria.customcal.DayDecorator;
import com.talneria.customcal.DayView;
import com.talneria.httpcal.ServiceHandler;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.CreateListSpinnerDataModel;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search button, schedule button, cancel button and address
 * label, all registered in onCreateView; the month arrows use their own anonymous listeners.
 */
public class CalendarFragment extends Fragment implements View.OnClickListener {
    View rootView;
    CustomCalendarView calendarView;
    Gallery textBuyerPropertyImage;

    /**
     * Hosting activity, cast in onCreateView; it receives checkPager calls with a string flag and
     * index 0 on search, on navigation back and after a successful booking.
     */
    CheckPager checkPager;
    /**
     * Every field here starts as an empty string, so the request bodies and the Time check never
     * meet null for them. address, mlsi and suite_unit are filled by ScheduleShow. sendDate holds
     * the tapped day as MM/dd/yyyy, and Time holds the label chosen in the time spinner.
     */
    String address = "", mlsi = "", suite_unit = "", scheduleFrom = "", scheduleTo = "", startTime = "", endTime = "", hoursNotice = ""
            , aptDuration = "", sendDate = "", name = "", mail = "", number = "",selectedpropertyId="",Time="",listData="";
    TextView textAddressName, textMlsNumber, textSuitUnit, textMonth, textyear, textAddressProperty, textDateAndTime;
    LinearLayout dashBoardLayout, ll_imageCount;
    Button searchBtn, button_schedule, button_cancel;
    EditText nameText, mailText, numberText;
    SubGaladapter galadapter;
    HashSet<String> hashSet;
    ImageView next, previous, addressImage;
    private Bundle bundle;
    /**
     * Set only by ScheduleShow; if that task never parses a reply, this stays null and
     * String.valueOf writes the four-letter text null into the sch_sid part.
     */
    private String seller_id;
    int scheduleFromDay, scheduleFromYear, scheduleFromMonth;
    /**
     * Calendar that the grid and the month title follow; it is created at the current moment and
     * passed to refreshCalendar, precal and nextcal.
     */
    Calendar currentCalendar;
    /**
     * Most recent formatted date string; changeDateMonthYearText writes it as dd MMM yyyy, while
     * the month callback and the arrow handlers write it as dd-MM-yyyy.
     */
    String monthyear;
    /**
     * Blocked days from the server as MM/dd/yyyy strings. It is null until ScheduleShow's
     * onPostExecute runs, which sets a fresh list even when the reply fails to parse.
     */
    ArrayList<String> scheduleDates;
    /**
     * spinnerList holds the spinner labels with the Select Time placeholder at index 0;
     * spinnerList1 holds the excluded labels that the adapter disables.
     */
    ArrayList<CharSequence> spinnerList, spinnerList1;
    /**
     * Number of gallery images, and so of indicator dots, taken from the gallery adapter after
     * ScheduleShow loads the URLs.
     */
    private int mDotsCount;
    /**
     * Pieces of the multipart/form-data body. Each part opens with twoHyphens, boundary and end,
     * and the body closes with twoHyphens, boundary, twoHyphens and end.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";
    /**
     * Response text shared by all three tasks, and each doInBackground returns it. GetTime and
     * Schedule_Submit reset it to an empty string first, so a failed request hands an empty string
     * to onPostExecute.
     */
    String scheduleResult;
    ArrayList<String> galleryImages;
    TextView textViewIdicator;
    String date;
    ArrayList<CreateListSpinnerDataModel> selectedTimeList, excludedTimeList;
    RelativeLayout relativeImageview;
    Spinner time_duration_spinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.calendar_layout, container, false);
        Utils.hideSoftKeyboard(rootView, getActivity());
        calendarView = (CustomCalendarView) rootView.findViewById(R.id.calendar_view);
        checkPager = (CheckPager) getActivity();
        textAddressName = (TextView) rootView.findViewById(R.id.textAddressName);
        textMlsNumber = (TextView) rootView.findViewById(R.id.textAddressId);
        textSuitUnit = (TextView) rootView.findViewById(R.id.textSuitUnit);
        textMonth = (TextView) rootView.findViewById(R.id.textMonth);
        textyear = (TextView) rootView.findViewById(R.id.textYear);
        textAddressProperty = (TextView) rootView.findViewById(R.id.textAddressProperty);
        textDateAndTime = (TextView) rootView.findViewById(R.id.textDateAndTime);
        next = (ImageView) rootView.findViewById(R.id.next);
        previous = (ImageView) rootView.findViewById(R.id.previous);
        searchBtn = (Button) rootView.findViewById(R.id.searchBtn);
        button_schedule = (Button) rootView.findViewById(R.id.button_schedule);
        dashBoardLayout = (LinearLayout) rootView.findViewById(R.id.dashBoardLayout);
        relativeImageview = (RelativeLayout) rootView.findViewById(R.id.relativeImageview);
        textBuyerPropertyImage = (Gallery) rootView.findViewById(R.id.textBuyerPropertyImage);
        ll_imageCount = (LinearLayout) rootView.findViewById(R.id.ll_imageCount);
        addressImage = (ImageView) rootView.findViewById(R.id.addressImage);
        time_duration_spinner = (Spinner) rootView.findViewById(R.id.time_duration_spinner);
        button_cancel = (Button) rootView.findViewById(R.id.button_cancel);
        textDateAndTime.setVisibility(View.VISIBLE);
        bundle = getArguments();
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        selectedpropertyId = bundle.getString("PropertyID");
        listData = bundle.getString("ListData");
        // These are today's fields, and Calendar.MONTH is 0-based. That is why month + 1 goes to
        // changeDateMonthYearText, which expects a 1-based month, while updateTitle takes the
        // 0-based value.
        int day = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int month = currentCalendar.get(Calendar.MONTH);
        int year = currentCalendar.get(Calendar.YEAR);
        updateTitle(year, month);
        changeDateMonthYearText(year, month + 1, day);
        // ScheduleShow runs only when the device is online. Without it scheduleDates stays null,
        // and the decorator paints every future day green and enabled.
        if (Utils.isOnline(getActivity())) {
            try {
                ScheduleShow scheduleShow = new ScheduleShow(selectedpropertyId);
                scheduleShow.execute();
            } catch (Exception e) {
            }
        } else {
            Utils.showToast(getActivity(), "Please check your internet connection once");
        }
        calendarView.setShowOverflowDate(false);
        calendarView.refreshCalendar(currentCalendar);

        // Sets currentCalendar back to today's year, month and day after the first refresh, before
        // the arrow listeners start moving it.
        currentCalendar.set(year, month, day);
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                boolean checkValue = false;
                if (CalendarUtils.isPastDay(date)) {
                    calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                } else {
                    if (scheduleDates != null) {
                        if (scheduleDates.size() > 0) {
                            // Each blocked entry is parsed as MM/dd/yyyy and reformatted as
                            // dd/MM/yyyy, so it compares with the tapped date in the same form. An
                            // entry that fails to parse is compared as its raw text. For example,
                            // an entry with month 04 and day 09 becomes 09/04/yyyy and matches a
                            // tap on 9 April.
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
                                    // The loop stops at the first match, so checkValue is true
                                    // exactly when some entry equals the tapped day.
                                    break;
                                } else {
                                    checkValue = false;
                                }
                            }
                            if (checkValue == false) {
                                // The dd-MM-yyyy text splits into day, month and year at indexes
                                // 0, 1 and 2, which are passed in the order year, month, day. So
                                // 05-03-yyyy becomes (yyyy, 3, 5), with the month 1-based as
                                // changeDateMonthYearText expects.
                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                                String monthyear = sdf1.format(date);
                                // EEEE gives the full weekday name in the default locale, so the
                                // case-insensitive SUNDAY test matches only where the locale
                                // spells that day Sunday.
                                SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
                                String dayName = outFormat.format(date);
                                if (!dayName.equalsIgnoreCase("SUNDAY")) {
                                    String[] datemonthYear = monthyear.split("-");
                                    changeDateMonthYearText(Integer.parseInt(datemonthYear[2]),
                                            Integer.parseInt(datemonthYear[1]), Integer.parseInt(datemonthYear[0]));
                                    calendarView.markDayAsSelectedDay(date, "#ED1C24");
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                    // sendDate must be set before GetTime starts, because its
                                    // doInBackground posts this value as sch_date.
                                    sendDate = simpleDateFormat.format(date);
                                    new GetTime().execute();
                                } else {
                                    // Only the spinner is disabled here; sendDate and Time keep
                                    // whatever values they last held.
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
                                changeDateMonthYearText(Integer.parseInt(datemonthYear[2]),
                                        Integer.parseInt(datemonthYear[1]), Integer.parseInt(datemonthYear[0]));
                                calendarView.markDayAsSelectedDay(date, "#ED1C24");
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                sendDate = simpleDateFormat.format(date);
                                new GetTime().execute();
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
                            changeDateMonthYearText(Integer.parseInt(datemonthYear[2]),
                                    Integer.parseInt(datemonthYear[1]), Integer.parseInt(datemonthYear[0]));
                            calendarView.markDayAsSelectedDay(date, "#ED1C24");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            sendDate = simpleDateFormat.format(date);
                            new GetTime().execute();
                        } else {
                            time_duration_spinner.setEnabled(false);
                            calendarView.markDayAsSelectedDay(date, "#F1F0F0");
                        }
                    }
                }
            }

            @Override
            public void onMonthChanged(Date date) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                // Records the first shown date of the new month as dd-MM-yyyy in monthyear.
                monthyear = sdf1.format(date);
                String[] datemonthYear = monthyear.split("-");
            }
        });
        searchBtn.setOnClickListener(this);
        button_schedule.setOnClickListener(this);
        textAddressProperty.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blanks the title, moves the grid back with precal, then rebuilds the title from
                // currentCalendar as it stands after that call returns.
                textMonth.setText(" ");
                textyear.setText(" ");
                calendarView.precal(currentCalendar);
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                monthyear = sdf1.format(calendarView.getCurrentCalendar().getTime());
                int month = currentCalendar.get(Calendar.MONTH);
                int year = currentCalendar.get(Calendar.YEAR);
                updateTitle(year, month);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the previous arrow, but moves forward with nextcal before the
                // title is read from currentCalendar.
                textMonth.setText("");
                textyear.setText("");
                calendarView.nextcal(currentCalendar);
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                monthyear = sdf1.format(calendarView.getCurrentCalendar().getTime());

                int month = currentCalendar.get(Calendar.MONTH);
                int year = currentCalendar.get(Calendar.YEAR);
                updateTitle(year, month);

            }

        });
        // Installs the decorator before scheduleDates exists, so the first draw greys past days
        // and paints the rest green. ScheduleShow installs it again once the blocked dates arrive.
        List<DayDecorator> decorators = new ArrayList<>();
        decorators.add(new DisabledColorDecorator());
        calendarView.setDecorators(decorators);
        calendarView.refreshCalendar(currentCalendar);
        // Each time the gallery settles on a photo, the dot row is rebuilt with the dot at that
        // position highlighted.
        textBuyerPropertyImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                refreshView(textBuyerPropertyImage.getCount(), position, ll_imageCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return rootView;
    }

    /**
     * Builds a Month year string from a 0-based month, using the configuration locale, and passes
     * it to changeMonthAndYear. Setting day 1 explicitly keeps the month from rolling over, which
     * setting day 31 in a 30-day month would cause.
     */
    private void updateTitle(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        String monthYear = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, getResources().getConfiguration().locale) + " " + year;
        changeMonthAndYear(monthYear);
    }

    private void changeMonthAndYear(String monthYear) {
        // Splits on the single space that updateTitle inserted. Index 0 is the month name, shown
        // upper-cased, and index 1 is the year; this holds as long as the locale's month name is
        // one word.
        String[] monthyear = monthYear.split(" ");
        String month = monthyear[0].toUpperCase();
        String year = monthyear[1];
        textMonth.setText(month);
        textyear.setText(year);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the four views registered in onCreateView reach this
        // method.
        switch (v.getId()) {
            case R.id.searchBtn:
                checkPager.checkPager("true", 0);
                break;
            case R.id.textAddressProperty:

                // Opens BuyerPropertyFragment with the From value copied over. ScheduleShowing and
                // ScheduleFragment origins also pass the list position, and UpcomingShow passes
                // the property, show, buyer and seller ids. If From is absent, the
                // equalsIgnoreCase call on null throws.
                checkPager.checkPager("false", 0);
                BuyerPropertyFragment buyerPropertyFragment = new BuyerPropertyFragment();
                Bundle args = new Bundle();
                args.putString("From", bundle.getString("From"));
                if (bundle.getString("From").equalsIgnoreCase("ScheduleShowing") || bundle.getString("From").equalsIgnoreCase("ScheduleFragment")) {
                    args.putString("ListPosition", bundle.getString("ListPosition"));
                } else if (bundle.getString("From").equalsIgnoreCase("UpcomingShow")) {
                    args.putString("Id", bundle.getString("PropertyID"));
                    args.putString("show_id", bundle.getString("show_id"));
                    args.putString("buyer_id", bundle.getString("buyer_id"));
                    args.putString("seller_id", bundle.getString("seller_id"));
                }
                args.putString("ListData", bundle.getString("ListData"));
                args.putString("isCompleted", "NotCompleted");
                buyerPropertyFragment.setArguments(args);
                FragmentReplacing.attachFragment(getFragmentManager(), buyerPropertyFragment);
                break;

            case R.id.button_schedule:
                // Booking needs a real selection. Time is empty from the moment GetTime starts,
                // and it equals Select Time while the placeholder at index 0 is chosen; both cases
                // show the toast instead.
                if (!Time.equalsIgnoreCase("") && !Time.equalsIgnoreCase("Select Time")) {
                    new Schedule_Submit().execute();
                }else {
                    Utils.showToast(getActivity(),"Please select time to schedule");
                }
                break;

            case R.id.button_cancel:
                // Returns to BuyerPropertyFragment as if coming from ScheduleFragment.
                // ListPosition defaults to 0 when the argument is missing.
                checkPager.checkPager("false", 0);
                BuyerPropertyFragment scheduleFragment1 = new BuyerPropertyFragment();
                Bundle args1 = new Bundle();
                args1.putString("From", "ScheduleFragment");
                args1.putString("ListPosition", bundle.getString("ListPosition", "0"));
                args1.putString("ListData", bundle.getString("ListData"));
                args1.putString("isCompleted", "NotCompleted");
                scheduleFragment1.setArguments(args1);
                FragmentReplacing.attachFragment(getFragmentManager(), scheduleFragment1);
                break;

        }
    }

    /**
     * Appends one indicator view per image and colours the first LTGRAY and the rest black. The
     * container is not cleared first; later redraws go through refreshView, which clears it.
     */
    private void setAlphabetPanel(int position, LinearLayout ll_imageCount) {
        for (int i = 0; i < mDotsCount; i++) {
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * Removes every existing dot before rebuilding, so the row always holds exactly size
     * indicators.
     */
    private void refreshView(int size, int categoryView, LinearLayout ll_AlphabetScroll) {
        ll_AlphabetScroll.invalidate();
        ll_AlphabetScroll.removeAllViews();
        setAlphabetPanelRef(size, categoryView, ll_AlphabetScroll);
    }

    /**
     * Works like setAlphabetPanel, except the highlighted dot is the one at position. For size 4
     * and position 2, the third dot is LTGRAY and the others black.
     */
    private void setAlphabetPanelRef(int size, int position, LinearLayout ll_imageCount) {
        for (int i = 0; i < size; i++) {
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
     * Reads the stream line by line with the platform default charset and joins the lines with no
     * separator, which still yields parseable JSON text. It closes the stream when done, and an
     * IOException during the read propagates to the caller's catch.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

    /**
     * Takes a 1-based month and shows the date as Month day, year in textDateAndTime. It also
     * stores the day number in date and a dd MMM yyyy string in monthyear. For (yyyy, 3, 5) in an
     * English locale the label reads March 5, yyyy, and the day has no leading zero because it
     * comes from cal.get.
     */
    private void changeDateMonthYearText(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Subtracting 1 converts back to the 0-based month that Calendar.set expects.
        cal.set(year, month-1, day);
        monthyear = new SimpleDateFormat("dd MMM yyyy").format(cal.getTime());
        String dateMonthYear = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, getResources().getConfiguration().locale) + " " + year;
        int date1 = cal.get(Calendar.DATE);
        date = String.valueOf(date1);
        String[] monthyear = dateMonthYear.split(" ");
        String monthCal = monthyear[0];
        String yearCal = monthyear[1];
        String finalDate = monthCal + " " + date + ", " + yearCal;
        textDateAndTime.setText(finalDate);
    }

    /*-------------------------------------------------SCHEDULE TIME------------------------------------------------------*/
    private class GetTime extends AsyncTask<String, Void, String> {
        /**
         * GetTime posts the property id and sendDate, then turns the reply into the time spinner.
         * This dialog blocks input from onPreExecute until onPostExecute dismisses it.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing Time here makes the schedule button refuse to book until a time is picked
            // from the new list.
            scheduleResult = "";
            Time = "";
            dialog.setTitle("Loading");
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(ServiceUrls.TIME_SHOWING);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Cache-Control", "no-cache");
                // Multipart body with two parts, pid and sch_date. Each part is a boundary line, a
                // header line, a blank line, the value and a line end.
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setDoInput(true);
                connection.setConnectTimeout(Utils.connection_timeout);
                // The read timeout is in milliseconds: 2000000 divided by 60000 is about 33
                // minutes.
                connection.setReadTimeout(2000000);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"pid\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(selectedpropertyId));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_date\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sendDate));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();
                // Any failure in this block is swallowed, and scheduleResult stays the empty
                // string set in onPreExecute, which makes the JSON parse in onPostExecute throw.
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
            try {
                JSONObject resultObj = null;
                JSONArray resultData;
                // Index 0 of spinnerList is the Select Time placeholder, so server time i sits at
                // spinner position i + 1.
                spinnerList = new ArrayList<>();
                time_duration_spinner.setEnabled(true);
                if (result != null) {
                    spinnerList.add("Select Time");
                    selectedTimeList = new ArrayList<>();
                    excludedTimeList = new ArrayList<>();
                    hashSet = new HashSet<>();
                    resultObj = new JSONObject(result);
                    // A status other than ok leaves the spinner enabled with whatever adapter it
                    // had before.
                    if (resultObj.getString("status").equalsIgnoreCase("ok")) {
                        resultData = resultObj.getJSONArray("times");
                        if (resultData.length() > 0) {
                            for (int i = 0; i < resultData.length(); i++) {
                                spinnerList.add(resultData.get(i).toString());
                            }
                        }
                        spinnerList1 = new ArrayList<>();
                        String overlapping_appointments = "";
                        // A missing or null overlapping_appointments counts as not yes. When the
                        // value is yes, the exclusion list stays empty and every time is
                        // selectable; otherwise each entry in excludeTimesformated is disabled.
                        if (resultObj.isNull("overlapping_appointments")) {
                            overlapping_appointments = "";
                        } else {
                            overlapping_appointments = resultObj.getString("overlapping_appointments");
                        }
                        if (!overlapping_appointments.equalsIgnoreCase("yes")) {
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
                        ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_time_layout, spinnerList) {
                            @Override
                            public boolean isEnabled(int position) {
                                if (spinnerList1 != null && spinnerList1.size() > 0) {
                                    for (int i = 0; i < spinnerList1.size(); i++) {
                                        if (spinnerList.get(position).equals(spinnerList1.get(i))) {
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
                                boolean disabled = !isEnabled(position);
                                if (disabled) {
                                    mTextView.setTextColor(Color.LTGRAY);
                                } else {
                                    mTextView.setTextColor(Color.BLACK);
                                }
                                return mView;
                            }

                        };
                        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        time_duration_spinner.setAdapter(timeAdapter);
                        time_duration_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                // Stores the label of the chosen row. That label is posted as
                                // sch_time, and the schedule button rejects it while it is empty
                                // or the placeholder.
                                Time = spinnerList.get(position).toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    }
                }
            } catch (JSONException e) {
                // Reached when the result is empty or not JSON, as after a failed request.
                time_duration_spinner.setEnabled(false);
                Utils.showToast(getActivity(), "Please check your internet connection once");
            }
            // Dismissed after the try block, so the dialog closes on both the success path and the
            // JSONException path.
            dialog.dismiss();
        }
    }

    private class Schedule_Submit extends AsyncTask<String, Void, String> {
        /**
         * Schedule_Submit posts the booking. Its dialog appears in onPreExecute and is dismissed
         * first thing in onPostExecute.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());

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
        protected String doInBackground(String... strings) {
            try {
                // Seven multipart parts are sent in this order: uid, sch_date, sch_time,
                // sch_post_id, sch_sid, sch_address and sch_mlsi_no.
                URL url = new URL(ServiceUrls.SCHEDULE_INSERTION);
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
                wr.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
                wr.writeBytes(end);
                // uid comes from sharedPreferences. writeBytes keeps only the low byte of each
                // char, so the fields written this way carry ASCII text intact.
                wr.writeBytes(sharedPreferences.getUSERID(getActivity()));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_date\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(sendDate));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_time\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(Time));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_post_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(selectedpropertyId));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_sid\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(seller_id));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_address\"" + end);
                wr.writeBytes(end);
                // The address is encoded as UTF-8 bytes rather than written with writeBytes, so
                // characters beyond ASCII reach the server as multi-byte sequences instead of
                // being cut to one byte.
                wr.write(String.valueOf(address).getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"sch_mlsi_no\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(mlsi));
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
            dialog.dismiss();
            // An empty result from a failed request throws in the JSONObject constructor. That
            // exception is only logged, so the user sees no message.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = "";
                    if (jsonObject.isNull("status")) {
                        status = "";
                    } else {
                        status = jsonObject.getString("status");
                    }
                    // A status of ok shows a success toast and calls checkPager with true. Any
                    // other status shows the server's error text, and a missing error key throws
                    // into the log.
                    if (status.equalsIgnoreCase("ok")) {
                        Utils.showToast(getActivity(),
                                "Successfully Scheduled");
                        checkPager.checkPager("true", 0);
                    } else {
                        Utils.showToast(getActivity(),jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Schedule_Submit_onPostExecute: " + e);
                }
            }
        }
    }

    /*--------------------------------------------------SCHEDULE SHOW---------------------------------------------------*/
    private class ScheduleShow extends AsyncTask<String, Void, String> {
        /**
         * ScheduleShow loads the property details and blocked dates with a GET request, using its
         * own copy of the property id passed to the constructor.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String selectedpropertyId;

        public ScheduleShow(String selectedpropertyId) {
            this.selectedpropertyId = selectedpropertyId;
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
        protected String doInBackground(String... strings) {
            try {
                // uid and pid are appended to the URL as query parameters exactly as they are.
                String getPropertyDetailUrl = ServiceUrls.SCHEDULE_SHOWING + "?uid=" + sharedPreferences.getUSERID(getActivity()) + "&pid=" + selectedpropertyId;
                scheduleResult = ServiceHandler.processGetData(getPropertyDetailUrl);
            } catch (Exception e) {
            }
            return scheduleResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // scheduleDates is replaced with an empty list before parsing. So after any failure,
            // the decorator and the date listener treat no day as blocked.
            scheduleDates = new ArrayList<>();
            try {
                JSONObject resultObj = null;
                JSONObject resultData;
                JSONArray scheduleArray;
                if (result != null) {
                    resultObj = new JSONObject(result);
                    if (resultObj.getString("status").equalsIgnoreCase("ok")) {
                        resultData = resultObj.getJSONObject("result");
                        // A missing or null key becomes an empty string here, keeping the fields
                        // that Schedule_Submit posts non-null.
                        address = resultData.isNull("address") ? "" : resultData.getString("address");
                        mlsi = resultData.isNull("mlsi") ? "" : resultData.getString("mlsi");
                        suite_unit = resultData.isNull("suite_unit") ? "" : resultData.getString("suite_unit");
                        seller_id = resultData.isNull("seller_id") ? "" : resultData.getString("seller_id");
                        // blocked_dates must be present: getJSONArray throws on a missing key, and
                        // the catch below then skips the labels, the decorator refresh and the
                        // gallery.
                        scheduleArray = resultData.getJSONArray("blocked_dates");
                        if (scheduleArray != null && scheduleArray.length() > 0) {
                            for (int i = 0; i < scheduleArray.length(); i++) {
                                String scheduleData = scheduleArray.get(i).toString();
                                scheduleDates.add(scheduleData);
                            }
                        }
                        textAddressName.setText(address);
                        // The unit line is made visible only when a suite number exists; nothing
                        // here hides it again.
                        if (!suite_unit.equalsIgnoreCase("")) {
                            textSuitUnit.setVisibility(View.VISIBLE);
                            textSuitUnit.setText("Unit# " + suite_unit);
                        }
                        textMlsNumber.setText(mlsi);
                        // Reinstalling the decorator and refreshing redraws the grid now that
                        // scheduleDates is filled.
                        List<DayDecorator> decorators = new ArrayList<>();
                        decorators.add(new DisabledColorDecorator());
                        calendarView.setDecorators(decorators);
                        calendarView.refreshCalendar(currentCalendar);

                        // With at least one image URL, the gallery and dot row replace the single
                        // address image. With none, or with the key null, the gallery is hidden
                        // and the address image shown.
                        if (!resultData.isNull("gallery_image_urls")) {
                            JSONArray gallery_image_urls = resultData.getJSONArray("gallery_image_urls");
                            if (gallery_image_urls != null && gallery_image_urls.length() > 0) {
                                relativeImageview.setVisibility(View.VISIBLE);
                                textBuyerPropertyImage.setVisibility(View.VISIBLE);
                                addressImage.setVisibility(View.GONE);
                                galleryImages = new ArrayList<>();
                                for (int i = 0; i < gallery_image_urls.length(); i++) {
                                    galleryImages.add(gallery_image_urls.get(i).toString());
                                }
                                galadapter = new SubGaladapter(getActivity(), galleryImages);
                                textBuyerPropertyImage.setAdapter(galadapter);
                                galadapter.notifyDataSetChanged();
                                // mDotsCount takes the adapter's count, one dot per image, for
                                // setAlphabetPanel.
                                mDotsCount = textBuyerPropertyImage.getAdapter().getCount();
                                setAlphabetPanel(mDotsCount, ll_imageCount);
                            } else {
                                relativeImageview.setVisibility(View.GONE);
                                textBuyerPropertyImage.setVisibility(View.GONE);
                                addressImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            relativeImageview.setVisibility(View.GONE);
                            textBuyerPropertyImage.setVisibility(View.GONE);
                            addressImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Colours and enables each day cell. Past days are grey #757575 and disabled, blocked days red
     * #ED1C24 and disabled, and all other days green #008000 and enabled. Sundays are not checked
     * here; onDateSelected rejects them on tap. Each switch sets the same colour in every branch,
     * and decorate returns true on every path.
     */
    private class DisabledColorDecorator implements DayDecorator {
        @Override
        public boolean decorate(DayView dayView) {
            int color;
            if (CalendarUtils.isPastDay(dayView.getDate())) {
                color = Color.parseColor("#757575");
                // Past cells get a transparent background before their text is greyed and the cell
                // disabled.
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
            } else if (scheduleDates != null) {
                if (scheduleDates.size() > 0) {
                    // The cell starts disabled. The loop either returns on a matching entry with
                    // the cell red and disabled, or each non-matching entry re-enables it and sets
                    // it green, so a day with no match ends enabled and green.
                    dayView.setEnabled(false);
                    for (String str : scheduleDates) {
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        // Uses the same MM/dd/yyyy to dd/MM/yyyy comparison as onDateSelected, so
                        // the grid and the tap handler agree on which days are blocked.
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
                                    return true;

                                case "dayOfMonthText8":
                                    dayView.setTextColor(color);
                                    return true;

                                case "dayOfMonthText15":
                                    dayView.setTextColor(color);
                                    return true;

                                case "dayOfMonthText22":
                                    dayView.setTextColor(color);
                                    return true;

                                case "dayOfMonthText29":
                                    dayView.setTextColor(color);
                                    return true;

                                case "dayOfMonthText36":
                                    dayView.setTextColor(color);
                                    return true;

                                default:
                                    color = Color.parseColor("#ED1C24");
                                    dayView.setTextColor(color);
                                    return true;
                            }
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
                                    color = Color.parseColor("#008000");
                                    dayView.setTextColor(color);
                                    break;
                            }
                        }
                    }
                } else {
                    // With an empty blocked list, as after ScheduleShow's failure path, every
                    // non-past day is green and enabled.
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
                // scheduleDates is null before ScheduleShow's onPostExecute runs, or when the
                // device was offline, so every non-past day is drawn green and enabled.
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
            return true;
        }
    }
}
