/*
 * HTTP helpers around HttpURLConnection. prepareHttpRequestHeaders sets the method and headers
 * first. Then processGetData (GET) or completeHttpPostRequest (POST with an empty body) sends the
 * request and hands the connection to readResponse. readResponse returns the body as UTF-8 text
 * and disconnects.
 */
package com.talneria.httpcal;

import com.talneria.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHandler {

    // Configures the connection without connecting it; callers may still change timeouts.
    public static HttpURLConnection prepareHttpRequestHeaders(HttpURLConnection connection, String method) throws IOException {
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        // Output is enabled only for POST, so completeHttpPostRequest needs a connection prepared
        // with "POST".
        connection.setDoOutput("POST".equalsIgnoreCase(method));
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Cache-Control", "no-cache");
        // Only the read timeout is set here; processGetData adds the connect timeout.
        connection.setReadTimeout(Utils.connection_timeout);
        return connection;
    }

    // Sends the request with an empty body (the parameters are in the URL) and returns the reply.
    public static String completeHttpPostRequest(HttpURLConnection connection) throws IOException {
        // A fixed length of 0 sends Content-Length: 0 without chunking, and it must be set before
        // getOutputStream.
        connection.setFixedLengthStreamingMode(0);
        OutputStream outputStream = connection.getOutputStream();
        outputStream.close();
        return readResponse(connection);
    }

    public static String processGetData(String url) throws IOException {
        HttpURLConnection connection = prepareHttpRequestHeaders((HttpURLConnection) new URL(url).openConnection(), "GET");
        connection.setConnectTimeout(Utils.connection_timeout);
        return readResponse(connection);
    }

    // Reads the whole reply as UTF-8 text and closes the connection.
    public static String readResponse(HttpURLConnection connection) throws IOException {
        // HttpURLConnection throws IOException here for error statuses (400 and above), so error
        // bodies are not returned.
        InputStream inputStream = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                body.write(buffer, 0, length);
            }
            // All bytes are collected before decoding, so a multi-byte character split across two
            // reads still decodes correctly.
            return body.toString("UTF-8");
        } finally {
            inputStream.close();
            connection.disconnect();
        }
    }
}
