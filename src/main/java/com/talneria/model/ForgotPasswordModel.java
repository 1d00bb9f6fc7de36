/*
 * The three public methods differ only in field names and values. Each passes parallel name and
 * value arrays to post. post writes one multipart part per pair in order, ends the body with the
 * closing boundary and reads the reply through ServiceHandler.readResponse.
 */
package com.talneria.model;

import android.util.Log;

import com.talneria.httpcal.ServiceHandler;
import com.talneria.utils.Utils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The three forgot-password requests: send the code, verify it, set the new password. Each posts
 * multipart/form-data fields and returns the response body, or null when the request fails.
 */
public class ForgotPasswordModel {

    /**
     * Public and mutable: the Content-Type header and the part separators both read boundary, so
     * they stay in step as long as it is not changed mid-request.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String boundary = "******";

    public String postEmailAddress(String url, String userLogin) {
        return post(url, new String[]{"user_login"}, new String[]{userLogin});
    }

    public String postVerificationCode(String url, String code, String email) {
        return post(url, new String[]{"code", "email"}, new String[]{code, email});
    }

    public String postPasswordRequest(String url, String email, String password, String confirmPassword) {
        return post(url, new String[]{"email", "password", "confirm_password"},
                new String[]{email, password, confirmPassword});
    }

    /**
     * names and values must have the same length; a shorter values array throws inside the try and
     * yields null.
     */
    private String post(String requestUrl, String[] names, String[] values) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Cache-Control", "no-cache");
            // The boundary declared here must be the same one that starts each part below.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            conn.setDoInput(true);
            conn.setConnectTimeout(Utils.connection_timeout);
            conn.setReadTimeout(2000000);

            DataOutputStream request = new DataOutputStream(conn.getOutputStream());
            for (int i = 0; i < names.length; i++) {
                // Each part is "--" plus the boundary, a Content-Disposition line, a blank line,
                // then the value followed by CRLF.
                request.writeBytes(twoHyphens + boundary + end);
                // writeBytes keeps only the low byte of each char, so field names must be ASCII.
                request.writeBytes("Content-Disposition: form-data; name=\"" + names[i] + "\"" + end);
                request.writeBytes(end);
                // Values are UTF-8 encoded; a null value is written as the text "null".
                request.write(String.valueOf(values[i]).getBytes("UTF-8"));
                request.writeBytes(end);
            }
            // "--" + boundary + "--" closes the multipart body.
            request.writeBytes(twoHyphens + boundary + twoHyphens + end);
            request.flush();
            request.close();

            return ServiceHandler.readResponse(conn);
        } catch (Exception e) {
            Log.e("TAG", "ForgotPasswordModel: " + e);
            return null;
        }
    }
}
