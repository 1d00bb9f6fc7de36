/*
 * Blocking download helper that streams an HTTP body into a local file through a 4 KB buffer.
 */
package com.talneria.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    // Copies the body at fileUrl into the file; failures are only logged.
    public static void downloadFile(String fileUrl, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(Utils.connection_timeout);
            InputStream inputStream = connection.getInputStream();
            // Creates the file or overwrites an existing one.
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
            inputStream.close();
            connection.disconnect();
        } catch (IOException e) {
            Log.e("TAG", "downloadFile: " + e);
        }
    }
}
