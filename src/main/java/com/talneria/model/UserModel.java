/*
 * Fetches a user's upcoming showings and keeps them as UserDetailsModel entries. getUserData sends
 * the id as the author_id query parameter through ServiceHandler inside a Callable passed to
 * Utils.startNewThread, parses the reply's "owner_upcoming_showings" array into userDetailList,
 * and returns the raw reply.
 */
package com.talneria.model;

import com.talneria.httpcal.ServiceHandler;
import com.talneria.utils.ServiceUrls;
import com.talneria.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserModel {

    private ArrayList<UserDetailsModel> userDetailList;

    /**
     * The list is rebuilt on every call, so getUserDetailList reflects only the last reply and is
     * null before the first call.
     */
    public String getUserData(String userId) throws Exception {
        AsyncHttp_GetUserData newPost = new AsyncHttp_GetUserData(userId);
        String post_result_string = Utils.startNewThread(newPost);
        fillUserData(post_result_string);
        return post_result_string;
    }

    private class AsyncHttp_GetUserData implements Callable<String> {
        String response, userId;
        HttpURLConnection connection;

        public AsyncHttp_GetUserData(String userId) {
            this.userId = userId;
        }

        @Override
        public String call() throws Exception {
            // URLEncoder keeps the id inside one parameter, e.g. "a b&c" becomes "a+b%26c"; a null
            // userId is sent as "null".
            URL url = new URL(ServiceUrls.LOGGED_USER_ROLE + "?author_id=" + URLEncoder.encode(String.valueOf(userId), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection = ServiceHandler.prepareHttpRequestHeaders(connection, "POST");
            connection.setConnectTimeout(Utils.connection_timeout);
            response = ServiceHandler.completeHttpPostRequest(connection);
            return response;
        }
    }

    /**
     * Any failure, such as text that is not JSON or a missing "owner_upcoming_showings" key, is
     * swallowed, leaving the list empty or holding only the entries added before the error.
     */
    private void fillUserData(String post_result_string) {
        userDetailList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(post_result_string);
            JSONArray requiredArray = object.getJSONArray("owner_upcoming_showings");
            for (int i = 0; i < requiredArray.length(); i++) {
                userDetailList.add(new UserDetailsModel(requiredArray.get(i).toString()));
            }
        } catch (Exception e) {

        }
    }

    public ArrayList<UserDetailsModel> getUserDetailList() {
        return userDetailList;
    }

    public void setUserDetailList(ArrayList<UserDetailsModel> userDetailList) {
        this.userDetailList = userDetailList;
    }

}
