/*
 * Fetches a user's upcoming showings and active property listings and parses the JSON replies into
 * DashboardUpcomingShowModel and ActiveListingsModel lists. Each fetch passes a private Callable
 * to Utils.startNewThread, then a fill method replaces the matching list field with a list built
 * from the returned string. The upcoming fetch picks a user-wide or a single-property URL from the
 * pid argument and records the reply's status. The listings fetch records message_output and
 * message_url. Upcoming errors are logged here, while listing errors are thrown to the caller.
 */
package com.talneria.model;

import android.util.Log;

import com.talneria.httpcal.ServiceHandler;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingModel {
    private ArrayList<DashboardUpcomingShowModel> upcomingShowingsModelArrayList;
    private String status;
    private ArrayList<ActiveListingsModel> activeListingsModelArrayList;
    /**
     * Both come from the listings reply and become "" when the key is missing or null; they keep
     * earlier values when the reply string is null.
     */
    private String message_url,message_output;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<DashboardUpcomingShowModel> getUpcomingShowingsModelArrayList() {
        return upcomingShowingsModelArrayList;
    }

    public void setUpcomingShowingsModelArrayList(ArrayList<DashboardUpcomingShowModel> upcomingShowingsModelArrayList) {
        this.upcomingShowingsModelArrayList = upcomingShowingsModelArrayList;
    }

    public ArrayList<ActiveListingsModel> getActiveListingsModelArrayList() {
        return activeListingsModelArrayList;
    }

    public void setActiveListingsModelArrayList(ArrayList<ActiveListingsModel> activeListingsModelArrayList) {
        this.activeListingsModelArrayList = activeListingsModelArrayList;
    }


    /**
     * Pass "" as pid to query all of the user's showings, or a property id to query that one
     * property.
     */
    public void getUpcomingShowings(int userid,String pid) throws Exception {

        String jsonString = Utils.startNewThread(new AsyncHttpPost_UpcomingShowings(userid,pid));
        fillInArrayListUpcomingShowings(jsonString);
    }


    private void fillInArrayListUpcomingShowings(String jsonString) {
        // As in DashboardModel, the list is replaced before parsing, and a null reply leaves it
        // empty with status unchanged.
        upcomingShowingsModelArrayList = new ArrayList<>();
        try {

            if (jsonString != null) {

                JSONObject object = new JSONObject(jsonString);
                if (!object.isNull("status")) {
                    status = object.getString("status");
                } else {
                    status = "";
                }

                JSONArray jsonArray = object.getJSONArray("upcoming_showings");


                for (int i = 0; i < jsonArray.length(); i++) {
                    upcomingShowingsModelArrayList.add(new DashboardUpcomingShowModel(jsonArray.getJSONObject(i).toString()));
                }


            }
        } catch (JSONException e) {
            Log.e("TAG", "fillInArrayListUpcomingShowings: " + e.getMessage());
        }
    }

    /**
     * Unlike getUpcomingShowings, neither request errors nor JSON errors are caught in this class,
     * so both reach the caller.
     */
    public void getActiveListings(int userid) throws Exception {
        // The raw Callable returns Object, hence the cast to the response string.
        String jsonString = (String) Utils.startNewThread(new AsyncHttpPost_GetPropertyList(userid));
        fillInArrayListActiveListings(jsonString);
    }

    private void fillInArrayListActiveListings(String jsonString) throws Exception {
        activeListingsModelArrayList = new ArrayList<>();

        if (jsonString != null) {

            // Malformed text or a missing "properties" key throws JSONException before the loop,
            // so the exception propagates and the list stays empty.
            JSONObject jsonObject = new JSONObject(jsonString);
            message_output=(jsonObject.isNull("message_output")) ? "" : jsonObject.getString("message_output");
            message_url=(jsonObject.isNull("message_url")) ? "" : jsonObject.getString("message_url");
            JSONArray objects = jsonObject.getJSONArray("properties");
            for (int i = 0; i < objects.length(); i++) {
                activeListingsModelArrayList.add(new ActiveListingsModel(objects.getJSONObject(i).toString()));
            }
        }
    }

    public String getMessage_url() {
        return message_url;
    }

    public void setMessage_url(String message_url) {
        this.message_url = message_url;
    }

    public String getMessage_output() {
        return message_output;
    }

    public void setMessage_output(String message_output) {
        this.message_output = message_output;
    }

    /**
     * Raw Callable whose catch only rethrows, so every failure leaves call() as an exception
     * rather than a default value.
     */
    private class AsyncHttpPost_GetPropertyList implements Callable {
        HttpURLConnection conn;
        String response;
        int userId;

        public AsyncHttpPost_GetPropertyList(int userid) {
            this.userId = userid;
        }


        @Override
        public Object call() throws Exception {


            try {

                // Fills the user id into the ServiceUrls.ACTIVE_LISTINGS template.
                URL url = new URL(String.format(ServiceUrls.ACTIVE_LISTINGS, userId));

                conn = (HttpURLConnection) url.openConnection();
                conn = ServiceHandler.prepareHttpRequestHeaders(conn, "POST");
                conn.setConnectTimeout(Utils.connection_timeout);
                response = ServiceHandler.completeHttpPostRequest(conn);


            } catch (Exception e) {
                throw e;
            }

            return response;
        }
    }

    private class AsyncHttpPost_UpcomingShowings implements Callable<String> {

        HttpURLConnection conn;
        /**
         * Starts as "", so a logged failure returns an empty string, which then fails JSON parsing
         * and leaves the list empty.
         */
        String response = "";
        int userid;
        String pid;

        public AsyncHttpPost_UpcomingShowings(int userid,String pid) {
            this.userid = userid;
            this.pid=pid;
        }

        @Override
        public String call() throws Exception {

            try {
                URL url;
                // Without a property id all of the user's listings are queried
                if(pid.equalsIgnoreCase(""))
                {
                     // Only an exactly empty pid reaches this branch. A null pid throws at the
                     // check above, is logged by the catch, and "" is returned.
                     url = new URL(String.format(ServiceUrls.UPCOMING_SHOWINGS_LISTINGS, userid));

                }else {
                     // Builds the query by concatenation: userid 7 and pid "12" give the base URL
                     // followed by "?uid=7&pid=12", with pid inserted as given.
                     url = new URL(ServiceUrls.lISTING_PROPERTY_UPCOMING_SHOWINGS + "?uid="+userid+"&pid="+pid);

                }


                conn = (HttpURLConnection) url.openConnection();
                conn = ServiceHandler.prepareHttpRequestHeaders(conn, "POST");
                conn.setConnectTimeout(Utils.connection_timeout);
                response = ServiceHandler.completeHttpPostRequest(conn);

            } catch (Exception exc) {
                Log.e("TAG", "AsyncHttpPost_UpcomingShowings implements: " + exc.toString());
            }
            return response;
        }


    }


}
