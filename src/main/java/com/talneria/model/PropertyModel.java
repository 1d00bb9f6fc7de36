/*
 * Fetches the completed showings for one user and property. getCompletedShowings hands a callable
 * to Utils.startNewThread, takes its String result and parses it into
 * completedShowingModelArrayList, which callers then read through the getter. Each call replaces
 * the list.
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

public class PropertyModel {

    private ArrayList<PropertiesCompletedShowingsModel> completedShowingModelArrayList;

    public ArrayList<PropertiesCompletedShowingsModel> getCompletedShowingModelArrayList() {
        return completedShowingModelArrayList;
    }

    public void setCompletedShowingModelArrayList(ArrayList<PropertiesCompletedShowingsModel> completedShowingModelArrayList) {
        this.completedShowingModelArrayList = completedShowingModelArrayList;
    }

    public void getCompletedShowings(int userId, String property_id) throws Exception {
        AsyncHttpPost_CompletedShowings asCompletedShowings = new AsyncHttpPost_CompletedShowings(userId, property_id);
        // The result is whatever call() returned, which is null when the request failed.
        String response = (String) Utils.startNewThread(asCompletedShowings);
        Log.e("TAG", "getCompletedShowings: " + response );
        fillInArrayListCompletedShowings(response);
    }

        private void fillInArrayListCompletedShowings(String response) {
            try {
                // The list is recreated before parsing, so a parse failure leaves it empty or
                // holding only the entries read before the error.
                completedShowingModelArrayList = new ArrayList<>();
                JSONObject  jsonObject = new JSONObject(response);
                if(!jsonObject.isNull("status")) {
                    jsonObject.getString("status");
                }
                // getJSONArray throws when completed_showings_listings is missing, which is caught
                // below and leaves the list empty.
                JSONArray  requiredArray = jsonObject.getJSONArray("completed_showings_listings");
                for (int i = 0; i < requiredArray.length(); i++) {
                    completedShowingModelArrayList.add(new PropertiesCompletedShowingsModel(requiredArray.get(i).toString()));
                }
            } catch (Exception e) {
                Log.e("TAG", "fillInArrayListCompletedShowings: " + e.getMessage());
            }
    }

        /**
         * Raw Callable, so call() returns Object and the caller has to cast the response.
         */
        private class AsyncHttpPost_CompletedShowings implements Callable {
        			int userId;String propertyid;
                    private String response;
                    private HttpURLConnection connection;

        			public AsyncHttpPost_CompletedShowings(int userId, String propertyid) {
        				super();
        				this.userId =userId;
        				this.propertyid =propertyid;
        			}

                    @Override
                    public Object call() throws Exception {
                        try {
                            // The ids go into the query string; userId 7 and propertyid "12" give
                            // "?uid=7&&pid=12" after the base URL.
                            URL url = new URL(ServiceUrls.PROPERTY_DETAILS_COMPLETED_SHOWINGS + "?uid=" + userId + "&&pid=" + propertyid);
                            connection = (HttpURLConnection) url
                                    .openConnection();
                            connection = ServiceHandler.prepareHttpRequestHeaders(connection,"POST");
                            connection.setConnectTimeout(Utils.connection_timeout);
                            response = ServiceHandler.completeHttpPostRequest(connection);
                        } catch (Exception exc) {
                            Log.e("TAG", "AsyncHttpPost_CompletedShowings implements: " +  exc.toString());
                        }
                        // Request errors are logged rather than thrown, so response stays null if
                        // anything failed before it was assigned.
                        return response;
                    }
        			
                }
}
