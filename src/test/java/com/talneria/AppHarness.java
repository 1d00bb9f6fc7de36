package com.talneria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.talneria.httpcal.ServiceHandler;
import com.talneria.stub.StubServer;
import com.talneria.utils.ServiceUrls;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against the stub backend: one stub server per sandbox, its store
 * seeded anew before each test, and the app's AsyncTasks run in line so that idling the main
 * looper finishes every started job.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /** Each Robolectric sandbox (one for each graphics mode) loads these classes anew, and with them its own stub. */
    static final String SERVER = "http://127.0.0.1:" + StubServer.start(0) + "/";

    @Before
    public void startClean() {
        System.setProperty("talneria.server", SERVER);
        StubServer.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Touches the spinner, as a finger does (its list stays closed), and picks the item. */
    protected static void choose(Spinner spinner, int position) {
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(position);
        idle();
    }

    /** Taps the date field, sets the day in the picker that it opens and presses OK. */
    protected static void pickDate(View field, LocalDate day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Pulls the page's swipe layout down as a user would: its refresh listener runs. */
    protected static void pullToRefresh(View page) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipeLayout))).onRefresh();
        idle();
    }

    /** The server can't be reached while the steps run; then it is back, seeded anew. */
    protected static void serverDown(Runnable steps) throws Exception {
        Field field = StubServer.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer server = (HttpServer) field.get(null);
        int port = server.getAddress().getPort();
        server.stop(0);
        try {
            steps.run();
        } finally {
            field.set(null, null);
            StubServer.start(port);
            StubServer.reset();
        }
    }

    /** Calls the stub backend directly, as another user would; returns its reply. */
    protected static String server(String url) throws Exception {
        return ServiceHandler.processGetData(url);
    }

    /** Books 4810 Maple Ave for Ben at noon a week ahead, as the server keeps it ("12:00:00"); returns the showing's id. */
    protected static String bookNoon() throws Exception {
        String day = LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        return new JSONObject(server(ServiceUrls.SCHEDULE_INSERTION + "?uid=102&sch_post_id=201&sch_date=" + day + "&sch_time=12:00+PM")).getString("show_id");
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the account into the log-in form and clicks Login; returns the log-in screen. */
    protected static LoginActivity submitLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, password);
        click(login.findViewById(R.id.login_btn));
        return login;
    }

    /** Logs in as a user would and opens the MainActivity that log-in starts. */
    protected static MainActivity logIn(String email, String password) {
        Intent started = shadowOf(submitLogin(email, password)).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        idle();
        return main;
    }
}
