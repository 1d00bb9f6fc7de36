/*
 * Backs a dashboard list of completed showings, where row zero is a header of column captions and
 * each later row shows one showing. Data rows pick their buttons and colours from two things:
 * whether the logged-in user id matches the showing's seller or buyer, and the showing's status
 * code. Button clicks start one of three background tasks. One fetches property details and opens
 * a seller or buyer property fragment, one posts a poke as a multipart form, and one posts
 * feedback typed into a dialog. The tasks share adapter fields (the property list, the schedule
 * model and the feedback dialog) and report to the host activity through its CheckPager cast.
 */
package com.talneria.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.fragments.BuyerPropertyFragment;
import com.talneria.fragments.DashboardFragment;
import com.talneria.fragments.PropertyFragment;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.DashboardCompletedShowingModel;
import com.talneria.model.PropertyDetailsModel;
import com.talneria.model.ScheduleModel;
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
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardCompletedShowingAdapter extends BaseAdapter {
    /**
     * The caller's list is held as given, not copied; adapter row n reads index n - 1 because row
     * 0 is the header.
     */
    ArrayList<DashboardCompletedShowingModel> showModelList;
    /**
     * Reassigned on every data-row bind, so after a list pass it holds whichever row was bound
     * last; the click handlers therefore look rows up by tag instead of reading this field.
     */
    private DashboardCompletedShowingModel showModel;
    /**
     * Reset to an empty list before each property fetch, replaced from the schedule model in the
     * background, then checked for size on the UI thread.
     */
    private ArrayList<PropertyDetailsModel> propertyDetailsModelArrayList;
    Context context;
    DashboardFragment dashboardFragment;
    /**
     * Set by each feedback click and dismissed by the feedback task when it finishes, so the task
     * assumes a dialog was shown first.
     */
    private Dialog feedbackDialog;
    /**
     * Created fresh on each property fetch; it performs the request and then exposes the parsed
     * property list.
     */
    private ScheduleModel scheduleModel;
    /**
     * Set to the context cast to CheckPager; it is told "false" before navigating away and "true"
     * after feedback succeeds.
     */
    CheckPager checkPager;
    //Static declaration
    public static String end = "\r\n";
    /**
     * These build the multipart framing: each part opens with "--" plus the boundary plus CRLF,
     * and the body ends with "--" plus the boundary plus "--" plus CRLF. The same boundary also
     * goes into the Content-Type header, so both stay in step.
     */
    public static String twoHyphens = "--";
    public static String boundary = "******";

    /**
     * The activity must implement CheckPager, or the cast below throws ClassCastException while
     * the adapter is being built.
     */
    public DashboardCompletedShowingAdapter(FragmentActivity activity, ArrayList<DashboardCompletedShowingModel> upcomingShowModel, DashboardFragment dashboardFragment) {
        this.context = activity;
        this.showModelList = upcomingShowModel;
        this.dashboardFragment = dashboardFragment;
        checkPager = (CheckPager) context;
    }

    /**
     * Concatenates lines with no separator, so a body of "a", newline, "b" comes back as "ab". It
     * decodes with the platform default charset and closes the stream before returning.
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

    @Override
    public int getCount() {
        // One extra row for the header: three showings give four rows, and an empty list still
        // shows the header alone.
        return showModelList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Rows are resolved by position inside getView, not through getItem or getItemId.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The header row inflates the same layout as the data rows, then overwrites the fields
        // with captions and hides the action controls.
        if ((position == 0)) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call and the passed-in view is replaced, so no state
            // from a recycled row carries over.
            view = mInflater.inflate(R.layout.adapter_upcomingshows_footer_layout, null);
            final ImageView sourceImage = (ImageView) view.findViewById(R.id.sourceImage);
            ImageView statusImage = (ImageView) view.findViewById(R.id.statusImage);
            final TextView textAddress = (TextView) view.findViewById(R.id.textAddress);
            final TextView textShowDay = (TextView) view.findViewById(R.id.textshowDay);
            final TextView textShowTime = (TextView) view.findViewById(R.id.textShowTime);
            final TextView textActionApprove = (TextView) view.findViewById(R.id.textActionArrove);
            final TextView textActionPoke = (TextView) view.findViewById(R.id.textActionEdit);
            final TextView textmls = (TextView) view.findViewById(R.id.textMls);
            final TextView textSeller = (TextView) view.findViewById(R.id.textSeller);
            final TextView textBuyerAgent = (TextView) view.findViewById(R.id.textBuyerAgent);
            final TextView textSourceImage = (TextView) view.findViewById(R.id.textSourceImage);

            // The header shows a text SOURCE caption where data rows show the source icon, and it
            // hides the poke button.
            sourceImage.setVisibility(View.GONE);
            statusImage.setVisibility(View.INVISIBLE);
            textActionPoke.setVisibility(View.GONE);
            textSourceImage.setVisibility(View.VISIBLE);

            textAddress.setText("ADDRESS");
            textAddress.setTextColor(context.getResources().getColor(R.color.black));
            textShowDay.setText("DATE");
            textShowDay.setTextColor(context.getResources().getColor(R.color.black));
            textShowTime.setText("TIME");
            textShowTime.setTextColor(context.getResources().getColor(R.color.black));
            textActionApprove.setText("");
            textActionApprove.setGravity(Gravity.CENTER);
            textActionApprove.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            textActionApprove.setTextColor(context.getResources().getColor(R.color.gray));
            textActionPoke.setText("");
            textmls.setText("MLS");
            textmls.setTextColor(context.getResources().getColor(R.color.black));
            textSeller.setText("SELLERS AGENT");
            textSeller.setTextColor(context.getResources().getColor(R.color.black));
            textBuyerAgent.setText("BUYERS AGENT");
            textBuyerAgent.setTextColor(context.getResources().getColor(R.color.black));
            textSourceImage.setText("SOURCE");
            textSourceImage.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // Each data row gets its own inflated view, so visibility changes below never leak
            // into other rows.
            view = mInflater.inflate(R.layout.adapter_upcomingshows_footer_layout, null);
            // Alternating stripes: positions 1 and 3 get light gray, position 2 gets white.
            if (position % 2 == 0) {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }
            final ImageView sourceImage = (ImageView) view.findViewById(R.id.sourceImage);
            ImageView statusImage = (ImageView) view.findViewById(R.id.statusImage);
            final TextView textAddress = (TextView) view.findViewById(R.id.textAddress);
            final TextView textShowDay = (TextView) view.findViewById(R.id.textshowDay);
            final TextView textShowTime = (TextView) view.findViewById(R.id.textShowTime);
            final TextView textActionApprove = (TextView) view.findViewById(R.id.textActionArrove);
            final TextView textActionPoke = (TextView) view.findViewById(R.id.textActionEdit);
            TextView textmls = (TextView) view.findViewById(R.id.textMls);
            final TextView textSeller = (TextView) view.findViewById(R.id.textSeller);
            final TextView textBuyerAgent = (TextView) view.findViewById(R.id.textBuyerAgent);
            final TextView feedbackBtn = (TextView) view.findViewById(R.id.feedbackText);
            LinearLayout action_edit_layout = (LinearLayout) view.findViewById(R.id.action_edit_layout);
            LinearLayout feedBackLayout = (LinearLayout) view.findViewById(R.id.feedBackLayout);
            // Maps the adapter position to the list index, so position 1 reads index 0.
            showModel = showModelList.get(position - 1);
            textAddress.setText(showModel.getShow_address());

            // The current user id comes from shared preferences and is compared case-insensitively
            // against the showing's seller and buyer ids.
            String userid = sharedPreferences.getUSERID(context);
            String status = showModel.getStatus();

            // The adapter position is stored on each clickable view so the click handlers can find
            // their row; each handler subtracts 1.
            textActionApprove.setTag(position);
            textActionPoke.setTag(position);
            feedbackBtn.setTag(position);

            // The seller check comes first, so a user who matches both ids gets the seller layout.
            // Statuses other than "4" and "5", or a user who matches neither id, keep the
            // visibilities from the inflated layout.
            if (userid.equalsIgnoreCase(showModel.getSeller_id())) {
                // Switching on a String needs a non-null status.
                switch (status) {
                    // For the seller, status "4" shows only a Poke button, with the time and
                    // status icon tinted in the poke colour.
                    case "4":
                        feedBackLayout.setVisibility(View.GONE);
                        action_edit_layout.setVisibility(View.VISIBLE);
                        textActionPoke.setVisibility(View.VISIBLE);
                        textActionApprove.setVisibility(View.GONE);
                        textActionPoke.setText("Poke");
                        textShowTime.setTextColor(context.getResources().getColor(R.color.pokeBtnColor));
                        statusImage.setColorFilter(context.getResources().getColor(R.color.pokeBtnColor));
                        textActionPoke.setBackgroundColor(context.getResources().getColor(R.color.pokeBtnColor));
                        break;
                    // For the seller, status "5" shows a View button that opens the property
                    // details.
                    case "5":
                        action_edit_layout.setVisibility(View.VISIBLE);
                        feedBackLayout.setVisibility(View.GONE);
                        textActionPoke.setVisibility(View.GONE);
                        textActionApprove.setVisibility(View.VISIBLE);
                        textActionApprove.setText("View");
                        textShowTime.setTextColor(context.getResources().getColor(R.color.approveBtnColor));
                        statusImage.setColorFilter(context.getResources().getColor(R.color.approveBtnColor));
                        textActionApprove.setBackgroundColor(context.getResources().getColor(R.color.viewBtnColor));
                        break;
                }
            } else if (userid.equalsIgnoreCase(showModel.getBuyer_id())) {
                // For the buyer, status "4" hides the action area and shows a red Feedback button;
                // status "5" shows the same View button as the seller.
                switch (status) {
                    case "4":
                        feedBackLayout.setVisibility(View.VISIBLE);
                        action_edit_layout.setVisibility(View.GONE);
                        textActionApprove.setVisibility(View.GONE);
                        textActionPoke.setVisibility(View.GONE);
                        feedbackBtn.setText("Feedback");
                        textShowTime.setTextColor(context.getResources().getColor(R.color.statusRedColor));
                        statusImage.setColorFilter(context.getResources().getColor(R.color.statusRedColor));
                        feedbackBtn.setBackgroundColor(context.getResources().getColor(R.color.statusRedColor));
                        break;
                    case "5":
                        action_edit_layout.setVisibility(View.VISIBLE);
                        textActionPoke.setVisibility(View.GONE);
                        textActionApprove.setVisibility(View.VISIBLE);
                        feedBackLayout.setVisibility(View.GONE);
                        textActionApprove.setText("View");
                        textShowTime.setTextColor(context.getResources().getColor(R.color.approveBtnColor));
                        statusImage.setColorFilter(context.getResources().getColor(R.color.approveBtnColor));
                        textActionApprove.setBackgroundColor(context.getResources().getColor(R.color.viewBtnColor));
                        break;
                }
            }


            // Reformats the date from yyyy-MM-dd to MM/dd/yy; if parsing throws ParseException,
            // the raw string is shown unchanged.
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


            // Reformats 24-hour time to 12-hour time, so "14:30:00" becomes "02:30 PM" in an
            // English locale. Any exception from parsing leaves the raw time string in place.
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
            String currentTimeStr = showModel.getShow_time();
            Date currentShowTime = null;
            try {
                currentShowTime = currentTimeFormat.parse(currentTimeStr);
            } catch (Exception e) {

            }
            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
            String requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;

            textShowTime.setText(requiredTimeFormatStr);
            textActionApprove.setGravity(Gravity.CENTER);
            textmls.setText(showModel.getShow_mls());
            textSeller.setText(showModel.getSeller_agent());
            textBuyerAgent.setText(showModel.getBuyer_name());
            // The icon is made visible here; a source other than desktop or mobile keeps the
            // layout's default drawable.
            sourceImage.setVisibility(View.VISIBLE);

            // The source value must be non-null for equalsIgnoreCase; matching ignores case, so
            // "Desktop" also picks the pc icon.
            if (showModelList.get(position - 1).getShow_source().equalsIgnoreCase("desktop"))
                sourceImage.setImageResource(R.drawable.pc);
            else if (showModelList.get(position - 1).getShow_source().equalsIgnoreCase("mobile"))
                sourceImage.setImageResource(R.drawable.mob);

            // Sends the show id, property id, seller id and buyer id of the tagged row, in the
            // order the poke task's constructor expects.
            textActionPoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    new AsyncHttpPost_CompletedPoke(showModelList.get(pos - 1).getShow_id(), showModelList.get(pos - 1).getShow_pid(), showModelList.get(pos - 1).getSeller_id(), showModelList.get(pos - 1).getBuyer_id()).execute();
                }
            });

            // Reads the ids and the current user id when the click happens, not when the row was
            // bound, then starts the property fetch.
            textActionApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();

                    String userId = sharedPreferences.getUSERID(context);
                    String sellerId = showModelList.get(pos - 1).getSeller_id();
                    String buyerId = showModelList.get(pos - 1).getBuyer_id();
                    String property_id = showModelList.get(pos - 1).getShow_pid();

                    getPropertyDetails(property_id, sellerId, buyerId, userId);

                }
            });

            // Each click builds a new dialog and stores it in the shared field, replacing the
            // reference to any earlier dialog.
            feedbackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (Integer) v.getTag();
                    feedbackDialog = new Dialog(context);
                    feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    feedbackDialog.setContentView(R.layout.provide_feedback_layout);
                    // The window size is set after the content view so the dialog spans the screen
                    // width and wraps its height.
                    feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    final EditText feedback_edit_text = (EditText) feedbackDialog.findViewById(R.id.feedback_edit_text);
                    Button update_feedback = (Button) feedbackDialog.findViewById(R.id.update_feedback);

                    update_feedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an empty field is rejected with a toast; text made of spaces
                            // passes and is sent as is.
                            if (!feedback_edit_text.getText().toString().equalsIgnoreCase("")) {
                                String feedback = feedback_edit_text.getText().toString();

                                // The final pos captured from the outer click picks the showing
                                // whose id goes with the feedback.
                                new AsyncHttpPost_SubmitFeedback(showModelList.get(pos - 1).getShow_id(), feedback).execute();
                            } else
                                Utils.showToast(context, "Please provide feedback");
                        }
                    });
                    feedbackDialog.show();
                }
            });
        }
        return view;
    }

    /**
     * Starts the fetch; navigation happens later on the UI thread when the task finishes.
     */
    private void getPropertyDetails(String property_id, String sellerId, String buyerId, String userid) {
        new AsyncHttpPost_GetProperty(property_id, sellerId, buyerId, userid).execute();
    }

    /**
     * Fetches one property through ScheduleModel, then opens the seller or buyer property screen
     * depending on which id matches the current user.
     */
    private class AsyncHttpPost_GetProperty extends AsyncTask<String, Void, String> {
        String property_id = "", sellerid = "", buyerid = "", userid = "";

        public AsyncHttpPost_GetProperty(String property_id, String sellerId, String buyerId, String user_id) {
            this.property_id = property_id;
            this.sellerid = sellerId;
            this.buyerid = buyerId;
            this.userid = user_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the shared list on the UI thread so a failed fetch leaves it empty, which
            // leads to the error-toast path.
            propertyDetailsModelArrayList = new ArrayList<>();
        }

        String result;

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Any exception is logged and leaves result null, so the post-execute step then
                // does nothing visible.
                scheduleModel = new ScheduleModel();
                result = scheduleModel.getDashboardProperty(property_id);
                propertyDetailsModelArrayList = scheduleModel.getPropertyDetailsModelArrayList();
            } catch (Exception e) {
                Log.e("TAG", "onCreateView: " + e.getMessage());
            }

            // The post-execute step reads this same field rather than its parameter; both hold the
            // same value.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (result != null) {
                    // The parsed object is serialized again so the buyer screen can receive the
                    // whole response as a string.
                    JSONObject object = new JSONObject(result);
                    String objectResult = object.toString();
                    if (!object.isNull("status")) {
                        object.getString("status");
                    }

                    // A non-empty list means the property was found. If the user matches neither
                    // the seller nor the buyer, no screen opens.
                    if (propertyDetailsModelArrayList.size() > 0) {
                        if (userid.equalsIgnoreCase(sellerid)) {
                            // The pager is told "false" before the fragment is attached through
                            // the dashboard fragment's manager.
                            checkPager.checkPager("false", 0);
                            PropertyFragment propertyFragment = new PropertyFragment();
                            Bundle args = new Bundle();
                            args.putString("From", "DashboardFrag");
                            // The seller screen receives only the first property's id and looks up
                            // the rest itself.
                            args.putString("PropertyID", propertyDetailsModelArrayList.get(0).getProperty_id());
                            args.putString("isCompleted", "Completed");
                            propertyFragment.setArguments(args);
                            FragmentReplacing.attachFragment(dashboardFragment.getFragmentManager(), propertyFragment);
                        } else if (userid.equalsIgnoreCase(buyerid)) {
                            checkPager.checkPager("false", 0);
                            BuyerPropertyFragment buyerPropertyFragment = new BuyerPropertyFragment();
                            Bundle args = new Bundle();
                            args.putString("From", "Dashboard");
                            args.putString("ListPosition", "");
                            // The buyer screen receives the full JSON response and an empty list
                            // position instead of an id.
                            args.putString("ListData", objectResult);
                            args.putString("isCompleted", "Completed");
                            buyerPropertyFragment.setArguments(args);
                            FragmentReplacing.attachFragment(dashboardFragment.getFragmentManager(), buyerPropertyFragment);
                        }
                    } else {
                        // With no properties, the server's error text is shown, or an empty toast
                        // if no error field exists.
                        String statusResult = "";
                        if (object.isNull("error")) {
                        } else {
                            statusResult = object.getString("error");
                        }
                        Utils.showToast(context, statusResult);
                    }
                }

            } catch (Exception e) {
                // Catches JSON parse failures and any failure during navigation; both are only
                // logged.
                Log.e("TAG", "listing data : " + e.getMessage());
            }
        }
    }

    /**
     * Posts a poke for a completed showing as four multipart fields and shows the server's
     * message.
     */
    private class AsyncHttpPost_CompletedPoke extends AsyncTask<String, String, String> {

        URL url;
        /**
         * Built when the task is constructed inside the click handler, so it uses the adapter's
         * context on the UI thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        String sellerId, buyerId, showID, propertyId;

        public AsyncHttpPost_CompletedPoke(String showId, String propertyId, String sellerId, String buyerid) {
            this.sellerId = sellerId;
            this.buyerId = buyerid;
            this.showID = showId;
            this.propertyId = propertyId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        String response;

        @Override
        protected String doInBackground(String... params) {


            try {
                // Connects using a shared timeout from Utils and a fixed read timeout of 2000000
                // milliseconds.
                url = new URL(ServiceUrls.DASHBOARD_BUYER_COMPLETED_POKE);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                urlConnection.setDoInput(true);
                urlConnection.setConnectTimeout(Utils.connection_timeout);
                urlConnection.setReadTimeout(2000000);

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
                // String.valueOf turns a null id into the text "null" instead of throwing, and
                // writeBytes keeps only the low byte of each char, which suits ASCII ids.
                wr.writeBytes(String.valueOf(showID));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"property_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(propertyId));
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
                // The closing delimiter adds "--" after the boundary to end the body.
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();
                // A non-2xx status makes getInputStream throw IOException, which is caught below;
                // the task then returns null and shows "Error Occurred".
                InputStream is = urlConnection.getInputStream();
                response = convertInputStreamToString(is);
                urlConnection.getResponseCode();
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
            // The progress dialog is dismissed before parsing, so it closes on success, on error
            // and on a parse exception.
            progressDialog.dismiss();
            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = "";
                    // A missing or null status, result or message becomes an empty string rather
                    // than throwing.
                    if (jsonObject.isNull("status")) {

                    } else {
                        status = jsonObject.getString("status");
                    }

                    String result = "";
                    if (jsonObject.isNull("result")) {

                    }else {
                        result = jsonObject.getString("result");
                    }

                    String message = "";
                    if (jsonObject.isNull("message")) {

                    } else {
                        message = jsonObject.getString("message");
                    }
                    if (result != null) {
                        // Both branches show the server's message, so success and failure look the
                        // same to the user.
                        if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                            Utils.showToast(context, message);
                        } else {
                            Utils.showToast(context, message);
                        }
                    }
                } else
                    Utils.showToast(context, "Error Occurred");
            } catch (Exception e) {
                Log.e("TAG", "onPostExecute: " + e);
            }
        }
    }

    /**
     * Posts the show id and free-text feedback, then closes the feedback dialog and refreshes the
     * pager on success.
     */
    private class AsyncHttpPost_SubmitFeedback extends AsyncTask<String, String, String> {
        /**
         * Like the poke task's dialog, this is created on the UI thread when the task is
         * constructed.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        private String response;
        String feedback, show_id;

        public AsyncHttpPost_SubmitFeedback(String show_id, String feedback) {
            this.feedback = feedback;
            this.show_id = show_id;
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

            try {
                URL url = new URL(ServiceUrls.DASHBOARD_PROVIDE_FEEDBACK);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                urlConnection.setDoInput(true);
                urlConnection.setConnectTimeout(Utils.connection_timeout);
                urlConnection.setReadTimeout(2000000);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
                // The show id is written as raw bytes; a null id here would make writeBytes throw,
                // and that is caught and logged.
                wr.writeBytes(show_id);
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"feedback\"" + end);
                wr.writeBytes(end);
                // Feedback is encoded as UTF-8 bytes so non-ASCII text survives, unlike the other
                // fields, which go through writeBytes.
                wr.write(feedback.getBytes("UTF-8"));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();

                // As with the poke, a non-2xx status throws from getInputStream and leads to a
                // null response.
                InputStream is = urlConnection.getInputStream();
                response = convertInputStreamToString(is);
                urlConnection.getResponseCode();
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
            // Dismisses the dialog from the most recent feedback click, whether or not the post
            // succeeded.
            feedbackDialog.dismiss();

            if (response != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A missing status makes getString throw JSONException, which is caught
                    // without a toast.
                    String status = jsonObject.getString("status");

                    // equalsIgnoreCase already matches "Success", so either test alone accepts
                    // both spellings; only success shows the message and notifies the pager.
                    if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("Success")) {
                        String message = jsonObject.getString("message");
                        Utils.showToast(context, message);
                        // The instanceof test passes whenever dashboardFragment is non-null, so
                        // the pager then receives "true" with 0.
                        if (dashboardFragment instanceof DashboardFragment)
                            checkPager.checkPager("true", 0);
                    }
                } catch (JSONException e) {

                }
            } else
                Utils.showToast(context, "Error Occurred");
        }
    }
}
