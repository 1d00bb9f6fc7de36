/*
 * Fetches property listings from two remote endpoints and keeps the parsed entries in one shared
 * list. getProperty sends a hand-built multipart form POST, and getDashboardProperty sends the id
 * as a query parameter through ServiceHandler; each wraps its request in a Callable passed to
 * Utils.startNewThread. The reply string is parsed into PropertyDetailsModel objects, stored in
 * propertyDetailsModelArrayList, and also returned raw. Both fetches overwrite the same list, so
 * the getter reflects whichever fetch ran last and is null before either has run.
 */
package com.talneria.model;

import android.util.Log;

import com.talneria.httpcal.ServiceHandler;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleModel {

    public static String end = "\r\n";

    public static String twoHyphens = "--";
    /**
     * Boundary token sent in the Content-Type header and repeated in every delimiter line of the
     * body; the two must match for the server to split the fields.
     */
    public static String boundary = "******";
    private ArrayList<PropertyDetailsModel> propertyDetailsModelArrayList;

    /**
     * Sends property_id as the search field and address as the address field, fills the shared
     * list from the reply's "results" array, then returns the unparsed reply.
     */
    public String getProperty(String property_id, String address) throws Exception {
        AsyncHttpPost_GetProperty newPost = new AsyncHttpPost_GetProperty(property_id, address);
        String post_result_string = Utils.startNewThread(newPost);
        fillInArrayList_PropertyDetails(post_result_string);
        return post_result_string;
    }

    private class AsyncHttpPost_GetProperty implements Callable<String> {
        String response;
        HttpURLConnection connection;
        String property_id, address;

        public AsyncHttpPost_GetProperty(String property_id, String address) {
            this.property_id = property_id;
            this.address = address;
        }

        @Override
        public String call() throws Exception {
            URL url = new URL(ServiceUrls.PROPERTY_SEARCH);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            connection.setDoInput(true);
            connection.setConnectTimeout(Utils.connection_timeout);
            connection.setReadTimeout(2000000);

            // Each field part is a delimiter line "--" plus boundary, a Content-Disposition line,
            // a blank line, the value, and CR LF; a final delimiter with two trailing hyphens
            // closes the form.
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());

            // search field
            wr.writeBytes(twoHyphens + boundary + end);
            wr.writeBytes("Content-Disposition: form-data; name=\"search\""
                    + end);
            wr.writeBytes(end);
            // writeBytes keeps only the low byte of each char, so the search value passes
            // unchanged only for characters up to U+00FF; a null property_id goes out as the text
            // "null".
            wr.writeBytes(String.valueOf(property_id));
            wr.writeBytes(end);

            // address field
            wr.writeBytes(twoHyphens + boundary + end);
            wr.writeBytes("Content-Disposition: form-data; name=\"address\""
                    + end);
            wr.writeBytes(end);
            // The address is encoded to UTF-8 bytes first, so any Unicode text is sent intact.
            wr.write(String.valueOf(address).getBytes("UTF-8"));
            wr.writeBytes(end);
            wr.writeBytes(twoHyphens + boundary + twoHyphens + end);

            // Reading the input stream sends the body and waits for the reply; an HTTP error
            // status makes getInputStream throw an IOException out of call().
            InputStream is = connection.getInputStream();

            response = convertInputStreamToString(is);

            connection.getResponseCode();
            is.close();
            return response;
        }
    }

    /**
     * Sends property_id as the id query parameter and fills the shared list from the reply's
     * "property_data" array instead of "results".
     */
    public String getDashboardProperty(String property_id) throws Exception {
        AsyncHttpPost_GetDashboardProperty newPost = new AsyncHttpPost_GetDashboardProperty(property_id);
        String post_result_string = Utils.startNewThread(newPost);
        fillInArrayList_DashboardPropertyDetails(post_result_string);
        return post_result_string;
    }

    private class AsyncHttpPost_GetDashboardProperty implements Callable<String> {
        String response;
        HttpURLConnection connection;
        String property_id;

        public AsyncHttpPost_GetDashboardProperty(String property_id) {
            this.property_id = property_id;
        }

        @Override
        public String call() throws Exception {
            // URLEncoder keeps the id inside one parameter, e.g. "12 A&B" becomes "12+A%26B".
            URL url = new URL(ServiceUrls.GET_PROPERTY + "?id=" + URLEncoder.encode(String.valueOf(property_id), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection = ServiceHandler.prepareHttpRequestHeaders(connection, "POST");
            connection.setConnectTimeout(Utils.connection_timeout);
            response = ServiceHandler.completeHttpPostRequest(connection);
            return response;
        }
    }

    /**
     * Starts from a fresh empty list, so a reply that is not JSON or lacks "results" leaves the
     * list empty rather than holding the previous fetch's entries.
     */
    private void fillInArrayList_PropertyDetails(String post_result_string) {
        propertyDetailsModelArrayList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(post_result_string);
            if (!object.isNull("status")) {
                object.getString("status");
            }
            JSONArray requiredArray = object.getJSONArray("results");
            for (int i = 0; i < requiredArray.length(); i++) {
                // Each element is re-serialized with toString() into JSON text that
                // PropertyDetailsModel parses itself.
                propertyDetailsModelArrayList.add(new PropertyDetailsModel(requiredArray.get(i).toString()));
            }
        } catch (Exception e) {
            Log.e("TAG", "listing data : " + e.getMessage());
        }
    }

    /**
     * Same parsing keyed on "property_data", but failures are not logged, so a bad reply shows
     * only as an empty or short list.
     */
    private void fillInArrayList_DashboardPropertyDetails(String post_result_string) {
        propertyDetailsModelArrayList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(post_result_string);
            if (!object.isNull("status")) {
                object.getString("status");
            }
            JSONArray requiredArray = object.getJSONArray("property_data");
            for (int i = 0; i < requiredArray.length(); i++) {
                propertyDetailsModelArrayList.add(new PropertyDetailsModel(requiredArray.get(i).toString()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live list, so changes made by callers change the model's state.
     */
    public ArrayList<PropertyDetailsModel> getPropertyDetailsModelArrayList() {
        return propertyDetailsModelArrayList;
    }

    public void setPropertyDetailsModelArrayList(ArrayList<PropertyDetailsModel> propertyDetailsModelArrayList) {
        this.propertyDetailsModelArrayList = propertyDetailsModelArrayList;
    }

    /**
     * readLine strips line breaks and the lines are joined with nothing between them, so a body of
     * lines "ab" and "cd" becomes "abcd"; bytes are decoded with the platform default charset.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        String line = "", result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        inputStream.close();
        return result;

    }

}
