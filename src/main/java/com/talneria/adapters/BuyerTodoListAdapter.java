/*
 * Fills a list view with a header row and one row per to-do showing, and lets each row send
 * written feedback to the server. Position 0 carries column titles, and every later position reads
 * the entry at position - 1. A tap on a row's feedback view opens a dialog, and non-empty text
 * starts AsyncHttpPost_SubmitFeedback with that show's id. The task posts a multipart form off the
 * UI thread, then on the UI thread closes the dialog held in feedbackDialog. On a success status
 * it also shows the server's message and calls checkPager on the hosting activity.
 */
package com.talneria.adapters;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.fragments.DashboardFragment;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.TodoListModel;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BuyerTodoListAdapter extends BaseAdapter {
    /**
     * These three build the multipart body. The boundary named in the Content-Type header must
     * match the delimiter lines written between parts. Each part opens with twoHyphens + boundary
     * + end, and the body closes with twoHyphens + boundary + twoHyphens + end.
     */
    public static String twoHyphens = "--";
    public static String boundary = "******";
    public static String end="\r\n";
    Context context;
    ArrayList<TodoListModel> showModelList;
    /**
     * Only checked for being non-null before the pager callback runs after a successful
     * submission.
     */
    DashboardFragment agentFrag;
    CheckPager checkPager;
    /**
     * Set by each feedback click and dismissed by the submit task when the server answers, so it
     * refers to the dialog opened most recently.
     */
    Dialog feedbackDialog;

    public BuyerTodoListAdapter(FragmentActivity fragmentActivity, ArrayList<TodoListModel> upcomingShowModel, DashboardFragment ref) {
        context = fragmentActivity;
        showModelList = upcomingShowModel;
        agentFrag = ref;
        // The activity must implement CheckPager, or this cast throws ClassCastException when the
        // adapter is built.
        checkPager = (CheckPager) context;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so positions 1 to size map to list indexes 0 to size - 1.
        return showModelList.size() + 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View userJoinedView = null;
        // The header reuses the data row layout with black titles. feedBackLayout is INVISIBLE
        // rather than GONE, so it still takes its space, while the buyer agent column, action
        // layout and source icon are removed. The SOURCE label stands where the icon goes.
        if (position == 0) {
            LayoutInflater userJoinInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            userJoinedView = userJoinInflater.inflate(
                    R.layout.adapter_todo_list_header, null);
            ImageView sourceImage = (ImageView) userJoinedView.findViewById(R.id.sourceImage);
            ImageView statusImage = (ImageView) userJoinedView.findViewById(R.id.statusImage);
            TextView textAddress = (TextView) userJoinedView.findViewById(R.id.textAddress);
            TextView textShowDay = (TextView) userJoinedView.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) userJoinedView.findViewById(R.id.textShowTime);
            TextView textActionApprove = (TextView) userJoinedView.findViewById(R.id.textActionArrove);
            TextView textActionEdit = (TextView) userJoinedView.findViewById(R.id.textActionEdit);
            TextView textmls = (TextView) userJoinedView.findViewById(R.id.textMls);
            TextView textSeller = (TextView) userJoinedView.findViewById(R.id.textSeller);
            TextView textBuyerAgent = (TextView) userJoinedView.findViewById(R.id.textBuyerAgent);
            TextView textSourceImage = (TextView) userJoinedView.findViewById(R.id.textSourceImage);
            TextView textContactPhone = (TextView) userJoinedView.findViewById(R.id.textContactPhone);
            LinearLayout textactionLayout = (LinearLayout) userJoinedView.findViewById(R.id.textactionLayout);
            LinearLayout feedBackLayout = (LinearLayout) userJoinedView.findViewById(R.id.feedBackLayout);
            textactionLayout.setVisibility(View.GONE);
            sourceImage.setVisibility(View.GONE);
            statusImage.setVisibility(View.INVISIBLE);
            textActionEdit.setVisibility(View.GONE);
            textSourceImage.setVisibility(View.VISIBLE);
            feedBackLayout.setVisibility(View.INVISIBLE);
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
            textActionEdit.setText("");
            textmls.setText("MLS");
            textmls.setTextColor(context.getResources().getColor(R.color.black));
            textmls.setVisibility(View.VISIBLE);
            textSeller.setText("SELLERS AGENT");
            textSeller.setTextColor(context.getResources().getColor(R.color.black));
            textBuyerAgent.setText("BUYERS AGENT");
            textBuyerAgent.setTextColor(context.getResources().getColor(R.color.black));
            textBuyerAgent.setVisibility(View.GONE);
            textSourceImage.setText("SOURCE");
            textSourceImage.setTextColor(context.getResources().getColor(R.color.black));
            textSourceImage.setVisibility(View.VISIBLE);
            textContactPhone.setText("CONTACT");
            textContactPhone.setTextColor(context.getResources().getColor(R.color.black));
            textContactPhone.setVisibility(View.VISIBLE);
        } else {
            LayoutInflater userJoinInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            userJoinedView = userJoinInflater.inflate(R.layout.adapter_todo_list_header, null);

            // Shading is set on the whole row and counts the header as position 0, so the first
            // showing (position 1) is light gray.
            if (position % 2 == 0) {
                userJoinedView.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                userJoinedView.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }

            ImageView sourceImage = (ImageView) userJoinedView.findViewById(R.id.sourceImage);
            ImageView statusImage = (ImageView) userJoinedView.findViewById(R.id.statusImage);
            TextView textAddress = (TextView) userJoinedView.findViewById(R.id.textAddress);
            TextView textShowDay = (TextView) userJoinedView.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) userJoinedView.findViewById(R.id.textShowTime);
            TextView textActionApprove = (TextView) userJoinedView.findViewById(R.id.textActionArrove);
            TextView textActionEdit = (TextView) userJoinedView.findViewById(R.id.textActionEdit);
            TextView textmls = (TextView) userJoinedView.findViewById(R.id.textMls);
            TextView textSeller = (TextView) userJoinedView.findViewById(R.id.textSeller);
            TextView textContactPhone = (TextView) userJoinedView.findViewById(R.id.textContactPhone);
            TextView textBuyerAgent = (TextView) userJoinedView.findViewById(R.id.textBuyerAgent);
            LinearLayout textactionLayout = (LinearLayout) userJoinedView.findViewById(R.id.textactionLayout);
            LinearLayout feedBackLayout = (LinearLayout) userJoinedView.findViewById(R.id.feedBackLayout);
            TextView textActionFeedBack=(TextView)userJoinedView.findViewById(R.id.textActionFeedBack);
            // The buyer agent column and the approve/edit action layout are hidden in data rows
            // too, which leaves the feedback view as the only action shown.
            textBuyerAgent.setVisibility(View.GONE);
            textactionLayout.setVisibility(View.GONE);
            feedBackLayout.setVisibility(View.VISIBLE);
            sourceImage.setVisibility(View.VISIBLE);

            // The match ignores case; a source other than desktop or mobile leaves whatever image
            // the layout defines.
            if (showModelList.get(position - 1).getShow_source().equalsIgnoreCase("desktop")) {
                sourceImage.setImageResource(R.drawable.pc);
            } else if (showModelList.get(position - 1).getShow_source().equalsIgnoreCase("mobile")) {
                sourceImage.setImageResource(R.drawable.mob);
            }

            // Position 1 reads index 0, and getCount being size + 1 keeps position - 1 in range.
            TodoListModel showModel = showModelList.get(position - 1);
            textAddress.setText(showModel.getShow_address());

            String showDayStr = showModel.getShow_date();
            textContactPhone.setText(showModel.getBuyer_contact());

            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date showDate = null;
            try {
                showDate = currentFormat.parse(showDayStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yy");

            // An unparsable date leaves showDate null, and the raw string is shown.
            String showDay = showDate != null ? requiredFormat.format(showDate) : showDayStr;

            textShowDay.setText(showDay);

            // The time is on the 24-hour clock. For example, "12:30:00" is shown as "12:30 PM".
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");

            String currentTimeStr = showModel.getShow_time();

            Date currentShowTime = null;
            try {
                // Any exception is swallowed and leaves currentShowTime null, so the raw time
                // string is displayed.
                currentShowTime = currentTimeFormat.parse(currentTimeStr);
            } catch (Exception e) {

            }

            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");

            String requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;

            textShowTime.setText(requiredTimeFormatStr);
            // The approve text is set but its view is hidden; the same button text appears on
            // textActionFeedBack, which is the visible action.
            textActionApprove.setText(showModel.getButton_text());
            textActionApprove.setGravity(Gravity.CENTER);
            textActionApprove.setVisibility(View.GONE);
            textActionFeedBack.setText(showModel.getButton_text());
            textActionFeedBack.setGravity(Gravity.CENTER);
            textmls.setText(showModel.getShow_mls());
            textSeller.setText(showModel.getSeller_agent());
            textBuyerAgent.setText(showModel.getBuyer_name());
            // The row position travels in the tag, and the click handler reads it back and
            // subtracts one, as getView does, to find the list entry.
            textActionFeedBack.setTag(position);
            textActionFeedBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos=(int)v.getTag();
                  // A new dialog is built on each tap and stored in the field, replacing the
                  // reference to any earlier one, so the submit task dismisses the latest.
                  feedbackDialog = new Dialog(context);
                    feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    feedbackDialog.setContentView(R.layout.provide_feedback_layout);
                    // Full screen width, with the height sized to the dialog's content.
                    feedbackDialog.getWindow()
                            .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                    final EditText feedback_edit_text=(EditText) feedbackDialog.findViewById(R.id.feedback_edit_text);
                    Button update_feedback=(Button)feedbackDialog.findViewById(R.id.update_feedback);
                    update_feedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an empty string is refused with a toast; whitespace-only text
                            // passes this test and is sent.
                            if(!feedback_edit_text.getText().toString().equalsIgnoreCase("")) {
                                String feedback = feedback_edit_text.getText().toString();
                                // The show id is read from the list when the button is pressed,
                                // using the position stored at bind time minus one.
                                new AsyncHttpPost_SubmitFeedback(showModelList.get(pos - 1).getShow_id(), feedback).execute();
                            }else{
                                Utils.showToast(context,"Please provide feedback");
                            }
                        }
                    });

                    feedbackDialog.show();
                }
            });



            // Colours are applied only when the model has both colours. Color.parseColor
            // accepts forms such as "#RRGGBB" and throws IllegalArgumentException on anything it
            // cannot read.
            if (!showModel.getButton_color().equals("") && !showModel.getColor().equals("")) {
                // getColor tints both the status icon and the time text, while getButton_color
                // fills the feedback view behind its text.
                statusImage.setColorFilter(Color.parseColor(showModel.getColor()));
                textShowTime.setTextColor(Color.parseColor(showModel.getColor()));
                textActionFeedBack.setBackgroundColor(Color.parseColor(showModel.getButton_color()));
            }

        }
        return userJoinedView;
    }

    /**
     * One task instance posts one feedback entry and, as with any AsyncTask, can be executed once.
     * The progress dialog is built with the adapter's context when the task is created, shown in
     * onPreExecute and closed in onPostExecute. show_id and feedback come through the constructor,
     * and execute is called with no arguments.
     */
    private class AsyncHttpPost_SubmitFeedback extends AsyncTask<String,String,String> {
        /**
         * Stays null unless the body is sent and the reply read, and onPostExecute treats null as
         * failure.
         */
        private String response;
        ProgressDialog progressDialog=new ProgressDialog(context);
        String feedback,show_id;

        public AsyncHttpPost_SubmitFeedback(String show_id,String feedback){
            this.feedback=feedback;
            this.show_id=show_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            // Not cancelable, so the back key cannot close it while the request is in flight;
            // onPostExecute closes it.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            InputStream is;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(ServiceUrls.DASHBOARD_PROVIDE_FEEDBACK);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setConnectTimeout(Utils.connection_timeout);
                // The read timeout is in milliseconds, so 2000000 ms is about 33 minutes.
                httpURLConnection.setReadTimeout(2000000);


                // Each part is written as a delimiter line, a Content-Disposition header, a blank
                // line, the value, then CRLF.
                DataOutputStream wr = new DataOutputStream(
                        httpURLConnection.getOutputStream());

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"show_id\"" + end);
                wr.writeBytes(end);
                // writeBytes keeps only the low eight bits of each char, which is enough for an
                // ASCII id. String.valueOf turns a null id into the text null.
                wr.writeBytes(String.valueOf(show_id));
                wr.writeBytes(end);

                wr.writeBytes(twoHyphens + boundary + end);
                wr.writeBytes("Content-Disposition: form-data; name=\"feedback\"" + end);
                wr.writeBytes(end);
                // The feedback is encoded as UTF-8 bytes, so non-ASCII text survives, unlike the
                // writeBytes call used for the id.
                wr.write(String.valueOf(feedback).getBytes("UTF-8"));
                wr.writeBytes(end);
                // The closing delimiter has two hyphens after the boundary and ends the form.
                wr.writeBytes(twoHyphens + boundary + twoHyphens + end);
                wr.flush();
                wr.close();

                is = httpURLConnection.getInputStream();
                response = convertInputStreamToString(is);
                httpURLConnection.getResponseCode();

                is.close();

            } catch (Exception e) {
                // Any failure is logged here; response keeps what was assigned before it, which is
                // null when the body was not read.
                progressDialog.dismiss();
                Log.e("TAG", "doInBackground: " + e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // Both dialogs close once the server answers. A null response (the request failed)
            // shows an error and keeps the feedback dialog, with its text, open.
            if(response!=null){
                // The feedback dialog closes before the JSON is checked. A reply that fails to
                // parse or lacks status still closes it, and the empty catch shows nothing.
                feedbackDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("status");
                    // Both tests ignore case, so any casing of success passes; any other status
                    // closes the dialogs without a message.
                    if(status.equalsIgnoreCase("success") || status.equalsIgnoreCase("Success")) {
                        String message = jsonObject.getString("message");
                        Utils.showAlertDialog(context,message);
                        // agentFrag is declared as DashboardFragment, so this passes whenever it
                        // is non-null, and the activity then gets checkPager("true", 0).
                        if(agentFrag instanceof DashboardFragment){
                            checkPager.checkPager("true",0);
                        }
                    }
                } catch (JSONException e) {

                }
            } else {
                Utils.showToast(context, "Error occurred");
            }
        }
    }

    /**
     * Lines are joined with no separator, so a reply split as {"status":\n"success"} becomes one
     * string; in JSON the lost line breaks were only whitespace. The reader decodes with the
     * platform default charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        inputStream.close();
        return result;

    }
}
