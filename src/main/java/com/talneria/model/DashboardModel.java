/*
 * Fetches a user's upcoming and completed showings over HTTP and turns the JSON replies into lists
 * of DashboardUpcomingShowModel and DashboardCompletedShowingModel items. Each public fetch method
 * hands a private Callable to Utils.startNewThread and takes the response string it returns. It
 * then passes that string to a fill method that rebuilds the matching list field, so the getters
 * reflect only the latest fetch. The upcoming fetch also records the reply's top-level status.
 * getActionStatus posts to a URL the caller supplies and returns the raw reply without parsing it.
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

public class DashboardModel {

    /**
     * Replaced by a new list on every getUpcomingShowings call and null until the first one.
     */
    private ArrayList<DashboardUpcomingShowModel> upcomingShowingsModelArrayList;
    /**
     * Written only by the upcoming-showings parse; the completed-showings parse leaves it as it
     * was.
     */
    private String status;
    private ArrayList<DashboardCompletedShowingModel> completedShowingModelArrayList;


    public ArrayList<DashboardUpcomingShowModel> getUpcomingShowingsModelArrayList() {
        return upcomingShowingsModelArrayList;
    }

    public void setUpcomingShowingsModelArrayList(ArrayList<DashboardUpcomingShowModel> upcomingShowingsModelArrayList) {
        this.upcomingShowingsModelArrayList = upcomingShowingsModelArrayList;
    }


    public void getUpcomingShowings(int userid) throws Exception {

        String jsonString = Utils.startNewThread(new AsyncHttpPost_UpcomingShowings(userid));
        fillInArrayListUpcomingShowings(jsonString);
    }


    private void fillInArrayListUpcomingShowings(String jsonString) {
        // A fresh list is created before parsing, so a failed parse leaves an empty or partly
        // filled list, never the previous one.
        upcomingShowingsModelArrayList = new ArrayList<>();
        try {

            if (jsonString != null) {

                JSONObject object = new JSONObject(jsonString);
                // isNull is true both for a missing key and for a JSON null, so either case gives
                // "" rather than null.
                if (!object.isNull("status")) {
                    status = object.getString("status");
                } else {
                    status = "";
                }

                // Trace: for {"status":"ok"} with no "upcoming_showings" key, status becomes "ok",
                // then getJSONArray throws JSONException, the catch logs it and the list stays
                // empty. An empty reply string fails in the JSONObject constructor instead, so
                // status keeps its earlier value.
                JSONArray jsonArray = object.getJSONArray("upcoming_showings");


                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into text because the item model parses its own
                    // string; that constructor logs its own errors, so a bad element still adds an
                    // item.
                    upcomingShowingsModelArrayList.add(new DashboardUpcomingShowModel(jsonArray.getJSONObject(i).toString()));
                }


            }
        } catch (JSONException e) {
            Log.e("TAG", "fillInArrayListUpcomingShowings: " + e.getMessage());
        }
    }


    public void getCompletedShowings(int userid) throws Exception {

        // Same flow as getUpcomingShowings, but against the completed-showings URL and list.
        String jsonString = Utils.startNewThread(new AsyncHttpPost_CompletedShowings(userid));
        fillInArrayListCompletedShowings(jsonString);
    }

    private void fillInArrayListCompletedShowings(String jsonString) {

        try {
            completedShowingModelArrayList = new ArrayList<>();
            // There is no null check here, but the catch takes any Exception, so a null or
            // malformed reply is logged and leaves the list empty.
            JSONObject jsonObject = new JSONObject(jsonString);


            if (!jsonObject.isNull("status")) {
                jsonObject.getString("status");
            }
            // The array key here is "completed_showings_listings", not "upcoming_showings".
            JSONArray jsonArray = jsonObject.getJSONArray("completed_showings_listings");

            for (int i = 0; i < jsonArray.length(); i++) {
                // get(i).toString() yields the JSON text for an object element, which the item
                // constructor then parses.
                completedShowingModelArrayList.add(new DashboardCompletedShowingModel(jsonArray.get(i).toString()));
            }

        } catch (Exception e) {
            Log.e("TAG", "fillInArrayListCompletedShowings: " + e.getMessage());
        }
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Posts to the URL exactly as passed, with no user id added, and returns the response string
     * without parsing it.
     */
    public String getActionStatus(String requiredUrl) throws Exception {
        return Utils.startNewThread(new AsyncHttpPost_getActionStatus(requiredUrl));
    }

    public ArrayList<DashboardCompletedShowingModel> getCompletedShowingModelArrayList() {
        return completedShowingModelArrayList;
    }

    public void setCompletedShowingModelArrayList(ArrayList<DashboardCompletedShowingModel> completedShowingModelArrayList) {
        this.completedShowingModelArrayList = completedShowingModelArrayList;
    }


    /**
     * No catch and no default response, so any failure in call() leaves as an exception and
     * reaches Utils.startNewThread.
     */
    private class AsyncHttpPost_getActionStatus implements Callable<String> {

        HttpURLConnection conn;
        String response, requredUrl;

        public AsyncHttpPost_getActionStatus(String url) {
            requredUrl = url;
        }

        @Override
        public String call() throws Exception {


            URL url = new URL(requredUrl);
            conn = (HttpURLConnection) url.openConnection();
            // The connection returned by prepareHttpRequestHeaders replaces the opened one, so the
            // timeout and the request both act on it.
            conn = ServiceHandler.prepareHttpRequestHeaders(conn, "POST");
            conn.setConnectTimeout(Utils.connection_timeout);
            response = ServiceHandler.completeHttpPostRequest(conn);

            return response;
        }
    }


    /**
     * Fills the user id into ServiceUrls.DASHBOARD_COMPLETED_SHOWINGS and posts to it. Any
     * exception is logged, and the initial "" is returned in place of a body.
     */
    private class AsyncHttpPost_CompletedShowings implements Callable<String> {

        HttpURLConnection conn;
        String response = "";
        int userid;

        public AsyncHttpPost_CompletedShowings(int userid) {
            this.userid = userid;
        }

        @Override
        public String call() throws Exception {
            try {

                // String.format fills the template's placeholder with userid; a format error also
                // lands in the catch below.
                URL url = new URL(String.format(ServiceUrls.DASHBOARD_COMPLETED_SHOWINGS, userid));

                conn = (HttpURLConnection) url.openConnection();
                conn = ServiceHandler.prepareHttpRequestHeaders(conn, "POST");
                conn.setConnectTimeout(Utils.connection_timeout);

                response = ServiceHandler.completeHttpPostRequest(conn);
            } catch (Exception exc) {
                Log.e("TAG", "AsyncHttpPost_CompletedShowings implements: " + exc.toString());
            }
            return response;
        }


    }

    private class AsyncHttpPost_UpcomingShowings implements Callable<String> {

        HttpURLConnection conn;
        /**
         * The initial "" is what call() returns after a logged failure, and it then fails JSON
         * parsing, leaving the upcoming list empty.
         */
        String response = "";
        int userid;

        public AsyncHttpPost_UpcomingShowings(int userid) {
            this.userid = userid;
        }

        @Override
        public String call() throws Exception {

            try {

                URL url = new URL(String.format(ServiceUrls.UPCOMING_SHOWINGS, userid));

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
