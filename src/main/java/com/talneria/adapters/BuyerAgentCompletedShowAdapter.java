/*
 * Adapter for a list of completed showings: position 0 is a header row and each later position
 * shows the show at showModelList[position - 1], with its address, date and time. Rows whose
 * stored feedback is empty offer a Feedback button that opens an edit box, and submitting that box
 * starts AsyncHttpPost_SubmitFeedback, which posts the show id and text as multipart form data. On
 * a success status the task shows the server's message and calls back into the hosting activity
 * through CheckPager. A DayDecorator inner class enables, disables and colours calendar days by
 * comparing each one with today and with the scheduleDates list.
 */
package com.talneria.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.customcal.CalendarUtils;
import com.talneria.customcal.CustomCalendarView;
import com.talneria.customcal.DayDecorator;
import com.talneria.customcal.DayView;
import com.talneria.fragments.BuyerAgentFragment;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.BuyerAgentCompletedShowModel;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row view is built fresh in getView and never recycled, so row state lives only in the
 * views and in the postion field, not in the models.
 */
public class BuyerAgentCompletedShowAdapter extends BaseAdapter {
    Context context;
    /**
     * These three strings frame the multipart body: each part opens with twoHyphens + boundary +
     * end, and the body closes with twoHyphens + boundary + twoHyphens + end. The boundary must
     * equal the one named in the Content-Type header; since the fields are public static, changing
     * one changes every request this class sends.
     */
    public static String twoHyphens = "--";
    public static String end = "\r\n";
    public static String boundary = "******";
    String selectedpropertyId;
    CustomCalendarView calendarView;
    TextView textViewIdicator;
    Calendar currentCalendar;
    Gallery textBuyerPropertyImage;
    SubGaladapter galadapter;
    ArrayList<String> galleryImages;
    ArrayList<String> scheduleDates;
    BuyerAgentFragment buyerAgentFragment;
    /**
     * Holds the text last read from a row's edit box when Submit is tapped; the task receives its
     * own copy through its constructor.
     */
    String feedback = "";
    /**
     * Row position whose feedback editor is drawn already open. For example, 3 opens the editor
     * for showModelList[2]. The value 0 is the header row, which never checks this, so it opens no
     * editor.
     */
    int postion = 0;
    private Spinner time_duration_spinner;
    private TextView textMonth, textYear;
    private String monthyear;
    private Date date;
    private String scheduleResult;
    /**
     * Read by position on every getView call and again by the task when it builds the request, so
     * the list must not lose items while a submit is pending.
     */
    ArrayList<BuyerAgentCompletedShowModel> showModelList;
    private Dialog customDialog = null;
    CheckPager checkPager;

    public BuyerAgentCompletedShowAdapter(FragmentActivity completedBuyerAgentsShowScreen,
                                          ArrayList<BuyerAgentCompletedShowModel> upcomingShowModel, BuyerAgentFragment buyerAgentFragment, int pos) {
        this.context = completedBuyerAgentsShowScreen;
        this.showModelList = upcomingShowModel;
        this.buyerAgentFragment = buyerAgentFragment;
        this.postion = pos;
        // The activity passed in must implement CheckPager, or this cast throws ClassCastException
        // while the adapter is being built.
        checkPager=(CheckPager)context;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty list still shows one row.
        return showModelList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns 0 for every position, so code that needs a show must index showModelList with
        // position - 1 itself.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private LinearLayout checkBoxLayout;
    private String mlsi;
    private ImageView addressImage, closeIcon, previous, next;
    private Button button_complete_showing;
    private LinearLayout ll_imageCount;
    private TextView textAddressId, textAddressName, textAddressProperty, textDateAndTime;
    private String address;
    private LinearLayout imageLayout;
    RelativeLayout relativeImageview;
    private int mDotsCount;


    /**
     * Inflates a new view on every call and ignores convertView, so the tags, listeners and
     * captured holder below belong only to the view returned here.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View userJoinedView1;
        // Row 0 is the column header
        if (position == 0) {
            LayoutInflater userJoinInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, inflate does not apply the layout parameters of the header's
            // root against the list.
            userJoinedView1 = userJoinInflater.inflate(R.layout.adapter_property_completed_header, null);
            TextView textAddress = (TextView) userJoinedView1.findViewById(R.id.textAddress);
            TextView textShowDay = (TextView) userJoinedView1.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) userJoinedView1.findViewById(R.id.textShowTime);
            TextView textActionApprove = (TextView) userJoinedView1.findViewById(R.id.textAction);
            textAddress.setText("ADDRESS");
            textAddress.setTextColor(context.getResources().getColor(R.color.black));
            textShowDay.setText("DATE");
            textShowDay.setTextColor(context.getResources().getColor(R.color.black));
            textShowTime.setText("TIME");
            textActionApprove.setText("");
            textActionApprove.setGravity(Gravity.CENTER);
            textActionApprove.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            textActionApprove.setTextColor(context.getResources().getColor(R.color.gray));

        } else {
            // The holder is a local, not stored as the view's tag; the click listeners below
            // capture it as final to reach this row's views.
            final Viewholder holder = new Viewholder();
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            userJoinedView1 = inflater.inflate(R.layout.adapter_buyer_completed_show_layout, parent, false);
            // Stripes the rows: position 1, the first show, is lightgray, position 2 is white, and
            // so on.
            if (position % 2 == 0) {
                userJoinedView1.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                userJoinedView1.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }
            holder.statusImage = (ImageView) userJoinedView1.findViewById(R.id.statusImage);
            holder.textBuyerAgent = (TextView) userJoinedView1.findViewById(R.id.textBuyerAgent);
            holder.textShowDay = (TextView) userJoinedView1.findViewById(R.id.textshowDay);
            holder.textShowTime = (TextView) userJoinedView1.findViewById(R.id.textShowTime);
            holder.textActionApprove = (TextView) userJoinedView1.findViewById(R.id.textActionPoke);
            holder.textActionView = (TextView) userJoinedView1.findViewById(R.id.textActionView);
            holder.editPropertyFeedBack = (EditText) userJoinedView1.findViewById(R.id.editPropertyFeedBack);
            holder.textActionPoke = (TextView) userJoinedView1.findViewById(R.id.textActionPoke);
            holder.textPropertySubmitFeedback = (TextView) userJoinedView1.findViewById(R.id.textPropertySubmitFeedback);
            holder.editPropertyFeedBackLayout = (LinearLayout) userJoinedView1.findViewById(R.id.editPropertyFeedBackLayout);
            holder.actionLayout = (LinearLayout) userJoinedView1.findViewById(R.id.actionLayout);
            holder.feedbackLayout=(LinearLayout)userJoinedView1.findViewById(R.id.feedBackLayout);
            holder.feedbackText=(TextView)userJoinedView1.findViewById(R.id.feedbackText);
            holder.textPropertyFeedBack=(TextView)userJoinedView1.findViewById(R.id.textPropertyFeedBack);

            // Subtracts one because position 0 is the header.
            BuyerAgentCompletedShowModel showModel = this.showModelList.get(position - 1);
            holder.textPropertySubmitFeedback.setVisibility(View.GONE);
            holder.textBuyerAgent.setText(showModel.getShow_address());

           // The model must return a non-null string here, since equalsIgnoreCase on null throws
           // NullPointerException.
           String textfeedback=showModel.getFeedback();
           // A show that already has feedback shows that text in the approveBtnColor style and
           // hides the Feedback button. An empty string falls to the outer else, which hides
           // actionLayout and shows the Feedback button in statusRedColor.
           if(!textfeedback.equalsIgnoreCase("")){
                  if(textfeedback.length()>0){
                      holder.textPropertyFeedBack.setVisibility(View.VISIBLE);
                      holder.textPropertyFeedBack.setText(textfeedback);
                      holder.feedbackText.setVisibility(View.GONE);
                      holder.textShowTime.setTextColor(context.getResources().getColor(R.color.approveBtnColor));
                      holder.statusImage.setColorFilter(context.getResources().getColor(R.color.approveBtnColor));
                      holder.textActionView.setBackgroundColor(context.getResources().getColor(R.color.viewBtnColor));
                      holder.textActionView.setVisibility(View.GONE);
                  }else {
                      holder.actionLayout.setVisibility(View.GONE);
                      holder.feedbackLayout.setVisibility(View.VISIBLE);
                      holder.feedbackText.setVisibility(View.VISIBLE);
                      holder.textPropertyFeedBack.setVisibility(View.GONE);
                      holder.textShowTime.setTextColor(context.getResources().getColor(R.color.statusRedColor));
                      holder.statusImage.setColorFilter(context.getResources().getColor(R.color.statusRedColor));
                      holder.feedbackText.setText("Feedback");
                      holder.feedbackText.setBackgroundColor(context.getResources().getColor(R.color.statusRedColor));
                  }
           }else {
               // Shows with no feedback yet: the Feedback button becomes the row's only action.
               holder.actionLayout.setVisibility(View.GONE);
               holder.feedbackLayout.setVisibility(View.VISIBLE);
               holder.feedbackText.setVisibility(View.VISIBLE);
               holder.textPropertyFeedBack.setVisibility(View.GONE);
               holder.textShowTime.setTextColor(context.getResources().getColor(R.color.statusRedColor));
               holder.statusImage.setColorFilter(context.getResources().getColor(R.color.statusRedColor));
               holder.feedbackText.setText("Feedback");
               holder.feedbackText.setBackgroundColor(context.getResources().getColor(R.color.statusRedColor));
           }

            // Each control carries its list position as tag so the click handlers can read the row
            // back. The submit handler uses that tag to pick the show (tag - 1).
            holder.textActionApprove.setTag(position);
            holder.textActionView.setTag(position);
            holder.feedbackText.setTag(position);
            holder.textPropertySubmitFeedback.setTag(position);
            holder.editPropertyFeedBack.setTag(position);
            // Replaces the layout id of the edit box with the row position, so a later lookup by
            // R.id.editPropertyFeedBack within this row would not find it.
            holder.editPropertyFeedBack.setId(position);
            holder.feedbackText.setTag(position);

            String showDayStr = showModel.getShow_date();
            // show_date is expected as yyyy-MM-dd and is shown as MM/dd/yy. If parsing fails,
            // showDate stays null and the row shows the date as it came.
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date showDate = null;
            try {
                showDate = currentFormat.parse(showDayStr);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yy");
            String showDay = showDate != null ? requiredFormat.format(showDate) : showDayStr;
            holder.textShowDay.setText(showDay);

            // show_time is expected as HH:mm:ss and is shown as hh:mm a, so "09:30:00" becomes
            // "09:30 AM". Here too a time that fails to parse is shown as it came.
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
            String currentTimeStr = showModel.getShow_time();
            Date currentShowTime = null;
            try {
                // Any exception, including one from a null time string, leaves currentShowTime
                // null, so the raw value is displayed.
                currentShowTime = currentTimeFormat.parse(currentTimeStr);
            } catch (Exception e) {
            }
            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
            String requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;
            holder.textShowTime.setText(requiredTimeFormatStr);
            // Opening the editor here keeps the requested row expanded when the list redraws,
            // since every redraw builds new views that start with the editor hidden.
            if (postion == position) {
                holder.feedbackText.setVisibility(View.GONE);
                holder.editPropertyFeedBackLayout.setVisibility(View.VISIBLE);
                holder.editPropertyFeedBack.setVisibility(View.VISIBLE);
                holder.textPropertySubmitFeedback.setVisibility(View.VISIBLE);
            }
            // The tag was set to this same position above, so the check holds for this view. The
            // click hides the button, shows the edit box and Submit, then passes the row position
            // to the fragment's listviewheight.
            holder.feedbackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (pos == position) {
                        holder.feedbackText.setVisibility(View.GONE);
                        holder.editPropertyFeedBackLayout.setVisibility(View.VISIBLE);
                        holder.editPropertyFeedBack.setVisibility(View.VISIBLE);
                        holder.textPropertySubmitFeedback.setVisibility(View.VISIBLE);
                        buyerAgentFragment.listviewheight(pos);
                    }

                }
            });

            // Reads the edit box at tap time. Empty text only shows a toast; any other text,
            // including text of only spaces since nothing is trimmed, starts a new upload for this
            // row.
            holder.textPropertySubmitFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    feedback = holder.editPropertyFeedBack.getText().toString();
                    if (!feedback.equalsIgnoreCase("")) {
                        if (feedback.length() > 0) {
                            // A new task per tap; its progress dialog is not cancelable, so it
                            // covers the screen until onPostExecute dismisses it.
                            new AsyncHttpPost_SubmitFeedback(pos, feedback).execute();
                        } else
                            Utils.showToast(context, "Please enter feedback");
                    } else
                        Utils.showToast(context, "Please enter feedback");
                }
            });
        }
        return userJoinedView1;
    }

    /**
     * Plain holder of one row's views. textActionApprove and textActionPoke are looked up with the
     * same id, so they refer to the same view.
     */
    public static class Viewholder {
        ImageView statusImage;
        TextView textBuyerAgent, textShowDay;
        TextView textShowTime, edittextfeedback;
        TextView feedbackText;
        TextView textActionView;
        TextView textActionPoke;
        TextView textActionApprove;
        TextView textPropertySubmitFeedback;
        TextView textPropertyFeedBack;
        LinearLayout editPropertyFeedBackLayout, actionLayout, feedbackLayout;
        EditText editPropertyFeedBack;
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so a body of "{"
     * newline "\"status\":\"success\"}" becomes one line; an empty body gives "".
     * InputStreamReader without a charset decodes with the platform default.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;

    }

    /**
     * Runs in three steps: onPreExecute shows a dialog on the UI thread, doInBackground sends the
     * request off the UI thread, and onPostExecute parses the reply on the UI thread. The varargs
     * strings are not read.
     */
    private class AsyncHttpPost_SubmitFeedback extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(context);
        /**
         * Set only when the whole response body has been read. onPostExecute tests this field
         * rather than its argument; both hold the same value.
         */
        private String response;
        String feedback;
        int feedbackpos;
        /**
         * pos is the list position including the header, so the show used is showModelList[pos -
         * 1].
         */
        public AsyncHttpPost_SubmitFeedback(int pos, String feedback) {
            this.feedback=feedback;
            this.feedbackpos=pos;
        }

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
            HttpURLConnection httpURLConnection;
            try {
                URL url = new URL(ServiceUrls.DASHBOARD_PROVIDE_FEEDBACK);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
                // The boundary declared here must match the separators written into the body
                // below.
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                httpURLConnection.setDoInput(true);
                // The read timeout is 2000 * 1000 = 2,000,000 milliseconds; the connect timeout
                // comes from Utils.
                httpURLConnection.setConnectTimeout(Utils.connection_timeout);
                httpURLConnection.setReadTimeout(2000 * 1000);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // For show id 42 this part is written as --******, CRLF, the Content-Disposition
                // line for show_id, CRLF, a blank line, then 42 and CRLF. The feedback part
                // follows in the same shape, and the final separator ends with an extra "--".
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
                // writeBytes keeps only the low byte of each char, so the show id is expected to
                // be plain ASCII.
                wr.writeBytes(showModelList.get(feedbackpos - 1).getShow_id());
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"feedback\"" + end);
                wr.writeBytes(end);
                // The typed text goes as UTF-8, so every char reaches the server unchanged.
                wr.write(feedback.getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();
                // For an HTTP error status such as 404 or 500, getInputStream throws IOException,
                // so the request ends in the catch block and the user sees the error toast.
                InputStream is = httpURLConnection.getInputStream();
                response = convertInputStreamToString(is);
                // The status code is read after the body and its value is discarded; success is
                // judged only from the JSON below.
                httpURLConnection.getResponseCode();
                is.close();
                return response;

            } catch (Exception ex) {
                // On any failure, response keeps its initial null, so onPostExecute dismisses the
                // dialog and says that an error occurred.
                Log.e("TAG", "doInBackground: "+ex );
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the dialog closes whatever the reply holds.
            progressDialog.dismiss();
            if (response != null) {
                try {
                    // The reply must be a JSON object with a "status" key and, on success, a
                    // "message" key. Invalid JSON or a missing key raises JSONException, which
                    // ends handling with nothing shown.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // The comparison ignores case, so "SUCCESS" also passes. Any other status
                    // shows nothing to the user.
                    if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("Success")) {
                        String message = jsonObject.getString("message");
                        Utils.showAlertDialog(context, message);
                        // instanceof is false only when buyerAgentFragment is null, so a null
                        // fragment skips the pager call.
                        if (buyerAgentFragment instanceof BuyerAgentFragment) {
                            checkPager.checkPager("true", 2);
                        }

                    }
                } catch (JSONException e) {
                }
            } else
                Utils.showToast(context, "Error Occurred");
        }
    }

 

    /**
     * Decides for each DayView whether it can be tapped and what colour its text takes. Days
     * before today are disabled, and later days are disabled only when they appear in
     * scheduleDates. The text colour depends on the view's tag: the tags listed in each switch are
     * every seventh, from dayOfMonthText1 to dayOfMonthText36, and take "#ED1C24"; any other tag
     * takes "#757575".
     */
    private class DisabledColorDecorator implements DayDecorator {
        @Override
        public boolean decorate(DayView dayView) {

            // Past days lose their background and are disabled, whether or not they are scheduled.
            if (CalendarUtils.isPastDay(dayView.getDate())) {
                int color = Color.parseColor("#ED1C24");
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
                        int color2 = Color.parseColor("#757575");
                        dayView.setTextColor(color2);
                }
            } else {
                // A null or empty scheduleDates leaves every day from today on enabled.
                if (scheduleDates != null) {
                    if (scheduleDates.size() > 0) {
                        dayView.setEnabled(false);
                        // The first entry that matches the day disables it and returns at once.
                        // Each non-matching entry re-enables the day, so the disable before the
                        // loop lasts only until the first miss. For entries A and B where the day
                        // equals B, A enables the day, then B disables it and returns.
                        for (String str : scheduleDates) {
                            boolean nextline = false;
                            // Entries are expected as MM/dd/yyyy. Both sides are reformatted to
                            // dd/MM/yyyy so that only the calendar day is compared, not the time
                            // of day. An entry that fails to parse is compared as it came.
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
                            // A day that already has a showing scheduled is disabled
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
                                        int color2 = Color.parseColor("#757575");
                                        dayView.setTextColor(color2);
                                }
                                // Returning here stops the loop, so later entries cannot re-enable
                                // a scheduled day.
                                return true;
                            } else {
                                nextline = true;
                            }
                            if (nextline == true) {
                                dayView.setEnabled(true);
                                int color = Color.parseColor("#ED1C24");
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
                                        int color2 = Color.parseColor("#757575");
                                        dayView.setTextColor(color2);
                                }

                            }
                        }

                    } else {
                        int color = Color.parseColor("#ED1C24");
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
                                int color2 = Color.parseColor("#757575");
                                dayView.setTextColor(color2);
                        }

                    }

                } else {

                    int color = Color.parseColor("#ED1C24");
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
                            int color2 = Color.parseColor("#757575");
                            dayView.setTextColor(color2);
                    }

                }
            }

            // The decorator returns true on every path.
            return true;
        }
    }

    /**
     * customDialog must not be null when this is called, since isShowing on null throws
     * NullPointerException. The field is set to null after a dismiss, so a second call also needs
     * a new dialog assigned first.
     */
    private void dismissDialog() {
        if (customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;
        }
    }
}
