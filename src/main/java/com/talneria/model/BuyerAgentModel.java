/*
 * Fetches three lists for a buyer from the server and keeps them in this object, along with the
 * last status string read. Each public fetch method gives a Callable to Utils.startNewThread,
 * takes the response text it returns, and passes it to a private fill method that rebuilds one
 * list from a JSON array. The upcoming and to-do request classes log and rethrow request failures.
 * The completed-showings request class logs and returns an empty string instead. The status field
 * is shared: only the upcoming and to-do parsers write it, so after a completed-showings fetch it
 * still holds an earlier value or null.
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
import org.json.JSONObject;

public class BuyerAgentModel {
    private ArrayList<DashboardUpcomingShowModel> upcomingShowingsModelArrayList;
    private ArrayList<TodoListModel> todoListModelArrayList;
    private ArrayList<BuyerAgentCompletedShowModel> completedShowModelArrayList;
    /**
     * Set from the "status" key of upcoming or to-do responses, or to "" when that key is absent
     * or JSON null.
     */
    private String status;

    public ArrayList<DashboardUpcomingShowModel> getUpcomingShowingsModelArrayList() {
        return upcomingShowingsModelArrayList;
    }

    public void setUpcomingShowingsModelArrayList(ArrayList<DashboardUpcomingShowModel> upcomingShowingsModelArrayList) {
        this.upcomingShowingsModelArrayList = upcomingShowingsModelArrayList;
    }
    // method get data from server for Buyer Upcoming showings
    public void getUpcomingShowings(int userId) throws Exception {
        // Parsing runs only after startNewThread has returned the response string, so the list is
        // never read half-built from this path.
        String jsonString = Utils.startNewThread(new AsyncHttpPost_UpcomingShowings(userId));
        fillInArrayListUpcomingShowings(jsonString);
    }

    private void fillInArrayListUpcomingShowings(String jsonString) {
        // The list is replaced before the null check, so a null response leaves an empty list
        // rather than the previous results.
        upcomingShowingsModelArrayList = new ArrayList<DashboardUpcomingShowModel>();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                // If "upcoming_showings" is missing, getJSONArray throws. The catch below then
                // leaves the list empty while status has already been updated.
                JSONArray requiredArray = jsonObject.getJSONArray("upcoming_showings");
                for (int i = 0; i < requiredArray.length(); i++) {
                    // Each array element is turned back into JSON text for
                    // DashboardUpcomingShowModel's string constructor. If element 3 of 5 throws,
                    // elements 0 to 2 stay in the list.
                    upcomingShowingsModelArrayList.add(new DashboardUpcomingShowModel(requiredArray.getJSONObject(i).toString()));
                }
            } catch (Exception exp) {
                Log.e("TAG", "fillInArrayListUpcomingShowings: " + exp.getMessage());
            }

        }
    }

    public void getBuyerToolsTodoLists(int userid) throws Exception {
        String jsonString = Utils.startNewThread(new AsyncHttpPost_BuyerToolsTodoList(userid));
        fillInArrayListBuyerToolsTodoList(jsonString);
    }

    private void fillInArrayListBuyerToolsTodoList(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            todoListModelArrayList = new ArrayList<TodoListModel>();
            status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
            JSONArray requiredArray = jsonObject.getJSONArray("todolist_showings");
            for (int i = 0; i < requiredArray.length(); i++) {
                todoListModelArrayList.add(new TodoListModel(requiredArray.getJSONObject(i).toString()));
            }

        } catch (Exception parseExp) {
            Log.e("TAG", "fillInArrayListBuyerToolsTodoList: ", parseExp);
        }
    }

    /**
     * Catches any failure from both the request and the parse and only logs it, so callers cannot
     * tell a failed fetch from an empty result.
     */
    public void getBuyerToolsCompltedShowings(int userId) {
        try {
            String jsonString = Utils.startNewThread(new AsyncHttpPost_CompletedShowings(userId));
            fillInArrayListBuyerToolsCompletedShowings(jsonString);
        } catch (Exception exp) {
            Log.e("TAG", "getBuyerToolsUpcomingShowings: " + exp);
        }
    }

    private void fillInArrayListBuyerToolsCompletedShowings(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            completedShowModelArrayList = new ArrayList<BuyerAgentCompletedShowModel>();
            if (!jsonObject.isNull("status")) {
                jsonObject.getString("status");
            }
            // A missing or JSON-null "completed_showings" key yields an empty list instead of an
            // exception.
            if (!jsonObject.isNull("completed_showings")) {
                JSONArray requiredArray = jsonObject.getJSONArray("completed_showings");
                for (int i = 0; i < requiredArray.length(); i++) {
                    // get(i).toString() accepts any element type. A non-object element reaches
                    // BuyerAgentCompletedShowModel as plain text.
                    completedShowModelArrayList.add(new BuyerAgentCompletedShowModel(requiredArray.get(i).toString()));
                }
            } else {

                completedShowModelArrayList = new ArrayList<BuyerAgentCompletedShowModel>();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public ArrayList<TodoListModel> getTodoListModelArrayList() {
        return todoListModelArrayList;
    }

    public void setTodoListModelArrayList(ArrayList<TodoListModel> todoListModelArrayList) {
        this.todoListModelArrayList = todoListModelArrayList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<BuyerAgentCompletedShowModel> getCompletedShowModelArrayList() {
        return completedShowModelArrayList;
    }

    public void setCompletedShowModelArrayList(ArrayList<BuyerAgentCompletedShowModel> completedShowModelArrayList) {
        this.completedShowModelArrayList = completedShowModelArrayList;
    }

    /**
     * Builds the upcoming-showings URL by formatting userid into the URL template and opens a
     * connection. ServiceHandler then prepares it as a POST, a connect timeout is applied, and
     * completeHttpPostRequest's response text is returned.
     */
    private class AsyncHttpPost_UpcomingShowings implements Callable<String> {
        int userid;
        HttpURLConnection urlConnection;
        String result = "";

        public AsyncHttpPost_UpcomingShowings(int userId) {
            userid = userId;
        }

        @Override
        public String call() throws Exception {
            try {
                //create connection
                URL url = new URL(String.format(ServiceUrls.UPCOMING_SHOWINGS_BUYINGS, userid));
                urlConnection = (HttpURLConnection) url.openConnection();
                // The connection returned by the helper replaces the field. The timeout is set on
                // that returned object, before the request is completed.
                urlConnection = ServiceHandler.prepareHttpRequestHeaders(urlConnection, "POST");
                urlConnection.setConnectTimeout(Utils.connection_timeout);
                //read server response
                result = ServiceHandler.completeHttpPostRequest(urlConnection);
            } catch (Exception exp) {
                Log.e("TAG", "AsyncHttpPost_UpcomingShowings implements: " + exp.toString());
                // Rethrowing after logging lets the failure reach getUpcomingShowings, which
                // declares Exception, instead of returning the "" default.
                throw exp;
            }
            return result;
        }
    }

    /**
     * Same request sequence as the upcoming-showings class, but it formats userid into the to-do
     * list URL template.
     */
    private class AsyncHttpPost_BuyerToolsTodoList implements Callable<String> {
        HttpURLConnection urlConnection;
        String result = "";
        int userid;

        public AsyncHttpPost_BuyerToolsTodoList(int userId) {
            userid = userId;
        }

        @Override
        public String call() throws Exception {
            try {
                URL url = new URL(String.format(ServiceUrls.BUYERS_AGENT_TODO_LIST, userid));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection = ServiceHandler.prepareHttpRequestHeaders(urlConnection, "POST");
                urlConnection.setConnectTimeout(Utils.connection_timeout);
                //read server response
                result = ServiceHandler.completeHttpPostRequest(urlConnection);
            } catch (Exception exp) {
                Log.e("TAG", "AsyncHttpPost_UpcomingShowings implements: " + exp.toString());
                throw exp;
            }
            return result;
        }
    }

    /**
     * Same request sequence for completed showings, except that failures are logged and not
     * rethrown. For example, a timeout returns "". new JSONObject("") then throws in the fill
     * method, and the list keeps its old value.
     */
    private class AsyncHttpPost_CompletedShowings implements Callable<String> {
        HttpURLConnection urlConnection;
        String result = "";
        int userid;

        public AsyncHttpPost_CompletedShowings(int userId) {
            userid = userId;
        }

        @Override
        public String call() throws Exception {
            try {
                URL url = new URL(String.format(ServiceUrls.BUYER_AGENT_COMPLETED_SHOWINGS, userid));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection = ServiceHandler.prepareHttpRequestHeaders(urlConnection, "POST");
                urlConnection.setConnectTimeout(Utils.connection_timeout);
                //read server response
                result = ServiceHandler.completeHttpPostRequest(urlConnection);
            } catch (Exception exp) {
                Log.e("TAG", "AsyncHttpPost_CompletedShowings implements: " + exp.toString());
            }
            return result;
        }
    }
}
