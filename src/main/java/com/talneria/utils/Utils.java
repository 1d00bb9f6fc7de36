/*
 * Static helpers shared across screens: a blocking worker-thread call, toast and alert helpers
 * that return when context is null, keyboard hiding, a connectivity check, a URL check and a
 * bitmap download. connection_timeout is the shared timeout the network code reads.
 */
package com.talneria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

    /**
     * In milliseconds (20 s); used as the connect timeout and as ServiceHandler's read timeout.
     */
    public static final int connection_timeout = 20000;

    // Runs the task on a worker thread and waits for its result.
    public static <T> T startNewThread(Callable<T> task) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(task).get();
        } finally {
            // shutdown lets the single worker thread end once the task is done.
            executor.shutdown();
        }
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideSoftKeyboard(View view, Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view's window is preferred; the given view is used only when nothing has
        // focus.
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else if (imm != null && view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showAlertDialog(Context context, String message) {
        // A null title leaves the dialog without a title area.
        showAlertDialog1(context, null, message);
    }

    public static void showAlertDialog1(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        // The OK button has no listener, so it only dismisses.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * Blocks on the network. decodeStream returns null when the data is not an image.
     */
    public static Bitmap getBitmapFromURL(String src) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
        connection.setConnectTimeout(connection_timeout);
        connection.setDoInput(true);
        InputStream input = connection.getInputStream();
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
            connection.disconnect();
        }
    }

    /**
     * Only informs the user; no request is made.
     */
    public static void getApproveButtonDialog(Context context) {
        showAlertDialog1(context, "Approve", "Approve this showing from the showing details.");
    }

    /**
     * Only shows the message; nothing is sent from here.
     */
    public static void getPokeButtonDialog(Context context) {
        showAlertDialog1(context, "Poke", "A reminder will be sent for this showing.");
    }
}
