/*
 * Backs a list of completed property showings. Position 0 is a caption header, and each later
 * position shows the arrayList entry at position minus one. Each data row formats the show date
 * and time from the server. It then shows either the buyer's feedback with a Shown/Hidden badge or
 * a Poke button. Clicks on a row start one of three AsyncTasks: a status dialog whose submit posts
 * the new feedback visibility, a poke post, and an email lookup that opens a mail composer. Each
 * task keeps a non-cancellable progress dialog up from onPreExecute to onPostExecute.
 */
package com.talneria.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.fragments.PropertyFragment;
import com.talneria.httpcal.ServiceHandler;
import com.talneria.model.PropertiesCompletedShowingsModel;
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
import java.util.Date;

import org.json.JSONObject;

public class PropertiesCompletedShowingAdapter extends BaseAdapter {
    /**
     * These three strings are shared by both multipart posting tasks. Each part opens with
     * twoHyphens+boundary+end, and the body closes with twoHyphens+boundary+twoHyphens+end, so
     * boundary must stay identical to the value written into the Content-Type header.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";
    private Context context;
    private ArrayList<PropertiesCompletedShowingsModel> arrayList;
    /**
     * Overwritten on every data-row getView call with that row's entry. Click handlers don't read
     * it; they look the entry up again from arrayList by the view tag, because by click time this
     * field may hold another row.
     */
    private PropertiesCompletedShowingsModel showModel;
    /**
     * Held as a plain Fragment. Only the feedback-status task uses it, and it checks for
     * PropertyFragment before asking it to reload the list.
     */
    Fragment fromFragment;
    private Dialog customDialog = null;

    public PropertiesCompletedShowingAdapter(Context context, ArrayList<PropertiesCompletedShowingsModel> arrayList, PropertyFragment fromFragment) {
        this.context = context;
        this.arrayList = arrayList;
        this.fromFragment = fromFragment;
    }


    @Override
    public int getCount() {
        // One extra row for the header at position 0, so three showings give a count of four, and
        // data positions 1..n map to arrayList indexes 0..n-1.
        return arrayList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView;
        // Position 0 builds the caption header from the same layout as data rows. It hides the
        // status image and most action views and reuses the approve TextView as the "ACTION"
        // caption. convertView is ignored, so every call inflates a fresh row and no visibility or
        // color set for one position carries over to another.
        if (position == 0) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.property_completed_layout, null);
            ImageView statusImage = (ImageView) rowView.findViewById(R.id.statusImage);
            TextView textShowDay = (TextView) rowView.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) rowView.findViewById(R.id.textShowTime);
            TextView textActionApprove = (TextView) rowView.findViewById(R.id.textActionArrove);
            TextView textBuyerAgent = (TextView) rowView.findViewById(R.id.textBuyerAgent);
            TextView textActionEdit = (TextView) rowView.findViewById(R.id.textActionEdit);
            TextView textActionEmail = (TextView) rowView.findViewById(R.id.textActionEmail);
            TextView textActionShowHide = (TextView) rowView.findViewById(R.id.textShowHide);
            TextView textPhoneAgent = (TextView) rowView.findViewById(R.id.textPhoneAgent);
            TextView feedBackText = (TextView) rowView.findViewById(R.id.feedBackText);

            statusImage.setVisibility(View.INVISIBLE);
            textActionEdit.setVisibility(View.GONE);
            feedBackText.setVisibility(View.GONE);
            textActionShowHide.setVisibility(View.GONE);
            textActionEmail.setVisibility(View.GONE);
            textActionApprove.setVisibility(View.VISIBLE);

            textShowDay.setText("DATE");
            textShowDay.setTextColor(context.getResources().getColor(R.color.black));
            textShowTime.setText("TIME");
            textShowTime.setTextColor(context.getResources().getColor(R.color.black));
            textActionApprove.setText("ACTION");
            textActionApprove.setGravity(Gravity.CENTER);
            textActionApprove.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            textActionApprove.setTextColor(context.getResources().getColor(R.color.gray));
            textBuyerAgent.setText("BUYERS AGENT");
            textBuyerAgent.setTextColor(context.getResources().getColor(R.color.black));
            textPhoneAgent.setText("CONTACT");
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.property_completed_layout, null);

            // Stripes start with the first data row: position 1 is odd and gets light gray,
            // position 2 gets white, and so on.
            if (position % 2 == 0) {
                rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else
                rowView.setBackgroundColor(context.getResources().getColor(R.color.lightgray));


            ImageView statusImage = (ImageView) rowView.findViewById(R.id.statusImage);
            final TextView textShowDay = (TextView) rowView.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) rowView.findViewById(R.id.textShowTime);
            TextView textActionPoke = (TextView) rowView.findViewById(R.id.textActionArrove);
            TextView textActionEdit = (TextView) rowView.findViewById(R.id.textActionEdit);
            TextView textBuyerAgent = (TextView) rowView.findViewById(R.id.textBuyerAgent);
            TextView textActionEmail = (TextView) rowView.findViewById(R.id.textActionEmail);
            TextView textActionHideShow = (TextView) rowView.findViewById(R.id.textShowHide);
            LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.action_edit_layout);
            TextView textPhoneAgent = (TextView) rowView.findViewById(R.id.textPhoneAgent);

            TextView feedBackText = (TextView) rowView.findViewById(R.id.feedBackText);
            // Each action view carries its adapter position as a tag. The per-row listeners read
            // it back on click and subtract one for the header to reach the list entry.
            textActionEmail.setTag(position);
            textActionPoke.setTag(position);
            textActionEdit.setTag(position);
            textActionHideShow.setTag(position);
            textActionEdit.setGravity(Gravity.CENTER);
            textActionHideShow.setGravity(Gravity.CENTER);
            textActionEmail.setGravity(Gravity.CENTER);
            textActionPoke.setGravity(Gravity.CENTER);
            textActionEdit.setBackgroundColor(context.getResources().getColor(R.color.red));
            textActionEmail.setBackgroundColor(context.getResources().getColor(R.color.approveBtnColor));

       /* SHOW DATE*/
            showModel = arrayList.get(position - 1);
            String showDayStr = showModel.getShow_date();
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date showDate = null;
            // If the string doesn't match yyyy-MM-dd, the stack trace is printed and showDate
            // stays null, so the raw server string is displayed instead of the MM/dd/yy form.
            try {
                showDate = currentFormat.parse(showDayStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yy");
            String showDay = showDate != null ? requiredFormat.format(showDate) : showDayStr;
            textShowDay.setText(showDay);

        /* SHOW TIME*/
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
            String currentTimeStr = showModel.getShow_time();
            Date currentShowTime = null;
            // Same fallback for the time. A value such as "14:30:00" becomes "02:30 PM" (AM/PM
            // text follows the default locale), while an unparsable or null value is swallowed and
            // the raw string is shown.
            try {
                currentShowTime = currentTimeFormat.parse(currentTimeStr);
            } catch (Exception e) {

            }
            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");
            String requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;
            textShowTime.setText(requiredTimeFormatStr);


            Log.e("TAG", "getView: " + showModel.getBuyer_name());
            textBuyerAgent.setText(showModel.getBuyer_name());
            textPhoneAgent.setText(showModel.getBuyer_contact());

            // A non-empty feedback string selects the feedback state: the text is shown, time and
            // icon take the approve color, Poke is hidden, and the badge reads "Shown" only when
            // feedback_status equals "1" ignoring case. getFeedback is dereferenced here, so it
            // must not be null.
            if (showModel.getFeedback().length() > 0) {
                feedBackText.setVisibility(View.VISIBLE);
                feedBackText.setText(showModel.getFeedback());
                textShowTime.setTextColor(context.getResources().getColor(R.color.approveBtnColor));
                statusImage.setColorFilter(context.getResources().getColor(R.color.approveBtnColor));

                textActionPoke.setVisibility(View.GONE);
                textActionHideShow.setVisibility(View.VISIBLE);
                if (showModel.getFeedback_status().equalsIgnoreCase("1")) {
                    textActionHideShow.setBackgroundColor(context.getResources().getColor(R.color.approveBtnColor));
                    textActionHideShow.setText("Shown");
                } else {
                    textActionHideShow.setBackgroundColor(context.getResources().getColor(R.color.red));
                    textActionHideShow.setText("Hidden");
                }
            } else {
                // Without feedback the row offers Poke instead, tinting the time, icon and button
                // with the poke color.
                feedBackText.setVisibility(View.GONE);
                textActionHideShow.setVisibility(View.GONE);
                textActionPoke.setVisibility(View.VISIBLE);
                textActionPoke.setText("Poke");
                textShowTime.setTextColor(context.getResources().getColor(R.color.pokeBtnColor));
                statusImage.setColorFilter(context.getResources().getColor(R.color.pokeBtnColor));
                textActionPoke.setBackgroundColor(context.getResources().getColor(R.color.pokeBtnColor));
            }
            textActionEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a task that fetches the email address for this row's buyer id and
                    // then opens a mail composer.
                    int pos = (int) v.getTag();
                    new Mail_NotificationTask(arrayList.get(pos - 1).getBuyer_id()).execute();
                }
            });

            textActionEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (int) v.getTag();
                    // A fresh dialog is built on every tap. Its radio preselection mirrors the
                    // row's current feedback_status, where "1" means show and anything else means
                    // hide.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.feedback_status_layout);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);

                    final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_sort);
                    final RadioButton showBtn = (RadioButton) dialog.findViewById(R.id.feedbackShow);
                    final RadioButton hideBtn = (RadioButton) dialog.findViewById(R.id.feedbackHide);
                    final Button cancelStatus = (Button) dialog.findViewById(R.id.cancelButton);
                    final Button submitStatus = (Button) dialog.findViewById(R.id.buttonSubmit);
                    final ImageView closeIcon = (ImageView) dialog.findViewById(R.id.closeIcon);

                    if (arrayList.get(pos - 1).getFeedback_status().equalsIgnoreCase("1")) {
                        showBtn.setChecked(true);
                        hideBtn.setChecked(false);
                    } else {
                        showBtn.setChecked(false);
                        hideBtn.setChecked(true);
                    }
                    closeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });
                    submitStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes before the request starts. The switch sends "1"
                            // for show and "0" for hide; if neither radio is checked, no request
                            // is made.
                            dialog.dismiss();

                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case R.id.feedbackShow:
                                    new AsyncHttpPost_EditFeedbackStatus(arrayList.get(pos - 1).getShow_id(), "1").execute();
                                    break;

                                case R.id.feedbackHide:
                                    new AsyncHttpPost_EditFeedbackStatus(arrayList.get(pos - 1).getShow_id(), "0").execute();
                                    break;
                            }
                        }
                    });

                    cancelStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Window attributes are copied after setContentView and before show, and only
                    // width and height are replaced. The dialog then spans the screen width and is
                    // as tall as its content.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    lp.copyFrom(window.getAttributes());
                    //This makes the dialog take up the full width
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    dialog.show();
                }
            });
            textActionPoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    // Passes the tapped row's show, property, seller and buyer ids in the order
                    // the constructor expects: showId, propertyId, sellerId, buyerid.
                    new AsyncHttpPost_CompletedPoke(arrayList.get(pos - 1).getShow_id(), arrayList.get(pos - 1).getShow_pid(),
                            arrayList.get(pos - 1).getSeller_id(), arrayList.get(pos - 1).getBuyer_id()).execute();
                }
            });
        }
        return rowView;
    }


    /**
     * Posts a show id and the new feedback visibility ("1" or "0") as hand-built multipart form
     * data. On success it shows the server's reply and reloads the fragment's list.
     */
    private class AsyncHttpPost_EditFeedbackStatus extends AsyncTask<String, String, String> {
        private String response;
        URL url;
        /**
         * Built with the adapter's context when the task is constructed, which happens on the UI
         * thread inside a click handler.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        String feedback_status = "";
        String showID;

        public AsyncHttpPost_EditFeedbackStatus(String showId, String feedback_status) {

            this.feedback_status = feedback_status;
            this.showID = showId;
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
                url = new URL(ServiceUrls.LISTING_AGENT_FEEDBACK_EDIT);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setDoInput(true);
                connection.setConnectTimeout(Utils.connection_timeout);
                // 200 * 10000 is 2,000,000 milliseconds, roughly 33 minutes of allowed read time.
                connection.setReadTimeout(200 * 10000);

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                // writeBytes writes only the low eight bits of each char, so the ids and status go
                // out intact only as plain ASCII. A null showID is written as the text "null" by
                // String.valueOf.
                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(showID));
                wr.writeBytes(end);

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"feedback_status\"" + end);
                wr.writeBytes(end);
                wr.writeBytes(String.valueOf(feedback_status));
                wr.writeBytes(end);
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                // The body is flushed and closed before getInputStream, so the whole request is
                // sent before the reply is read.
                wr.flush();
                wr.close();

                //Read the response
                InputStream is = connection.getInputStream();
                response = convertInputStreamToString(is);
                connection.getResponseCode();
                is.close();

            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e);
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                // Reads the response field, which holds the same value as s. The user-facing text
                // comes from "respond". Missing or null keys become empty strings, so a non-ok
                // status can show an empty toast.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = "";
                    String message = "";

                    if (jsonObject.isNull("status")) {
                        status = "";
                    } else {
                        status = jsonObject.getString("status");
                    }
                    if (jsonObject.isNull("respond")) {
                        message = "";
                    } else {
                        message = jsonObject.getString("respond");
                    }
                    if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                        // On success the fragment reloads its data so the row's Shown/Hidden badge
                        // reflects the new value.
                        Utils.showAlertDialog(context, message);
                        if (fromFragment instanceof PropertyFragment) {
                            ((PropertyFragment) fromFragment).getListData();
                        }
                    } else {
                        Utils.showToast(context, message);
                    }
                } else
                    Utils.showToast(context, "Error Occurred");
            } catch (Exception e) {
                // A JSON error, such as a non-JSON body, is only logged. The user sees nothing
                // beyond the progress dialog closing.
                Log.e("TAG", "onPostExecute: " + e);
            }
        }
    }

    /**
     * Posts four ids for a completed showing that has no feedback yet, using the same multipart
     * layout as the feedback task. Unlike that task, it does not reload the list afterwards.
     */
    private class AsyncHttpPost_CompletedPoke extends AsyncTask<String, String, String> {
        private String response;
        URL url;
        ProgressDialog progressDialog = new ProgressDialog(context);
        String buyerId, sellerId, propertyId, showID;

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

        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL(ServiceUrls.DASHBOARD_BUYER_COMPLETED_POKE);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setDoInput(true);
                connection.setConnectTimeout(Utils.connection_timeout);
                // Same read timeout as the feedback task: 2,000,000 milliseconds.
                connection.setReadTimeout(200 * 10000);

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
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
                // Closing delimiter: the boundary followed by two hyphens ends the body after the
                // fourth part.
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);


                wr.flush();
                wr.close();

                //Read the response
                InputStream is = connection.getInputStream();
                response = convertInputStreamToString(is);
                connection.getResponseCode();
                is.close();

            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e);
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = "", result = "", message = "";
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
                    // result is set to a string on every path above, so only status chooses
                    // between the alert and the toast. The text here comes from "message", not
                    // "respond".
                    if (result != null) {
                        if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                            Utils.showAlertDialog(context, message);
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
     * Joins all lines with their line breaks dropped. For example, "{" and "\"status\":\"ok\"}"
     * become one string that still parses as JSON, since those breaks were only whitespace. The
     * stream is closed here as well.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

   
    /**
     * Looks up a buyer's email address by buyer id and, when a usable one comes back, opens a send
     * intent addressed to it.
     */
    private class Mail_NotificationTask extends AsyncTask<String, String, String> {
        private String response;
        URL url;
        ProgressDialog progressDialog = new ProgressDialog(context);
        String buyerId;

        public Mail_NotificationTask(String buyerid) {
            this.buyerId = buyerid;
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
                // The buyer id is appended as a query parameter without URL encoding, so it must
                // already be URL-safe.
                url = new URL(ServiceUrls.INDIVIDUAL_BUYER_PROPERTY_MAIL + "?buyer_id=" + buyerId);
                HttpURLConnection connection = ServiceHandler.prepareHttpRequestHeaders((HttpURLConnection) url.openConnection(), "POST");
                connection.setConnectTimeout(Utils.connection_timeout);
                response = ServiceHandler.completeHttpPostRequest(connection);
            } catch (Exception e) {
                // After an exception response keeps its initial null, so onPostExecute only
                // dismisses the progress dialog and shows nothing else.
                Log.e("TAG", "doInBackground: " + e);
            }
            return response;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the progress dialog closes even when the body is not
            // JSON.
            progressDialog.dismiss();
            try {
                if (response != null) {
                    JSONObject jobj = new JSONObject(response);
                    String status = "";
                    String result = "";
                    String message = "";

                    if (jobj.isNull("status")) {
                        status = "";
                    } else {
                        status = jobj.getString("status");
                    }

                    if (jobj.isNull("result")) {
                        result = "";
                    } else {
                        result = jobj.getString("result");
                    }

                    if (!jobj.isNull("message")) {
                        message = jobj.getString("message");
                    }

                    // result is never null at this point, so status alone decides whether an
                    // address is used or "No Email Found" is shown.
                    if (result != null) {
                        if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                            // Only a single space in result counts as "no address". Any other
                            // value, including an empty string from a missing key, goes into
                            // EXTRA_EMAIL. If no app handles the intent, startActivity throws and
                            // the catch below only logs it.
                            if (!result.equalsIgnoreCase(" ")) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/email");
                                shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{result});
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Buyer");
                                context.startActivity(shareIntent);
                            } else
                                Utils.showToast(context, "No Email Found");

                        } else {
                            Utils.showToast(context, "No Email Found");
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "onPostExecute: " + e);
            }
        }
    }

    private void dismissDialog() {
        if (customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;
        }
    }
}
