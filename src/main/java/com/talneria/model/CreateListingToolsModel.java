/*
 * Fetches the client list for a user and stores it as ClientsModel entries. getClientsData gives a
 * request Callable to Utils.startNewThread, then parses the returned JSON text. Any failure in
 * either step is logged and not thrown, so the list keeps its old value or ends up empty or partly
 * filled. The request class has no catch, so its exceptions go to whoever calls it.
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

public class CreateListingToolsModel {

    /**
     * Null until the first successful parse reaches the point where the list is created.
     */
    private ArrayList<ClientsModel> clientsModelArrayList;

    public ArrayList<ClientsModel> getClientsModelArrayList() {
        return clientsModelArrayList;
    }

    public void setClientsModelArrayList(ArrayList<ClientsModel> clientsModelArrayList) {
        this.clientsModelArrayList = clientsModelArrayList;
    }

    /**
     * Errors are caught here, so callers see only whatever list state the parse left behind.
     */
    public void getClientsData(int userID) {
        try {
            String jsonString = Utils.startNewThread(new AsyncHttpPost_GetClientsData(userID));
            fillInArrayListClientsData(jsonString);
        } catch (Exception exp) {
            Log.e("TAG", "getClientsData: " + exp);
        }
    }

    private void fillInArrayListClientsData(String jsonString) {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (!jsonObject.isNull("status")) {
                jsonObject.getString("status");
            }
            if (!jsonObject.isNull("result")) {
                jsonObject.getString("result");
            }
            // Created only after the JSON text parses. A malformed response keeps the previous
            // list.
            clientsModelArrayList = new ArrayList<ClientsModel>();
            // The clients array is read from the "user_id" key. If that key is missing,
            // getJSONArray throws and the new list stays empty.
            JSONArray requiredArray = jsonObject.getJSONArray("user_id");
            for(int i=0;i<requiredArray.length();i++)
            {
                // Each element is passed to ClientsModel as text. A bad element produces a record
                // with null fields rather than an exception here.
                clientsModelArrayList.add(new ClientsModel(requiredArray.get(i).toString()));
            }
        }
        catch(Exception e){
            Log.e("TAG", "fillInArrayListClientsData: " + e);
        }
    }

    /**
     * Formats userId into the clients URL template, opens a connection, prepares it as a POST with
     * a connect timeout, and returns the response text. There is no catch, so connection or
     * request errors propagate out of call.
     */
    public class AsyncHttpPost_GetClientsData implements Callable<String> {
        int userId;
        private HttpURLConnection urlConnection;
        /**
         * Starts as null and holds the response only after a successful request.
         */
        String result;

        public AsyncHttpPost_GetClientsData(int userID) {
            userId = userID;
        }

        @Override
        public String call() throws Exception {
            //create connection
            URL url = new URL(String.format(ServiceUrls.CREATE_LIST_TOOLS_GET_CLIENTS, userId));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection = ServiceHandler.prepareHttpRequestHeaders(urlConnection, "POST");
            urlConnection.setConnectTimeout(Utils.connection_timeout);
            //read server response
            result = ServiceHandler.completeHttpPostRequest(urlConnection);
            return result;
        }
    }
}
