/*
 * Lets a person or a script drive the app by hand: it opens LoginActivity in Robolectric with the
 * harness's stub backend and reads one command per line. After each command it idles the main
 * looper and calls follow(), which moves activity to any screen of the app that was just started.
 * Commands find views by id name, by #number or by shown text, looking in the topmost open dialog
 * before the activity window. dump prints the visible view tree and shot writes a PNG. A command
 * that throws is printed and the loop goes on; a line "quit" or the end of input stops it.
 */
package com.talneria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app as its launcher would: the stub backend, then LoginActivity in Robolectric, and
 * reads commands (see README) from the file named by -Dapp.script or from standard input.
 * Not a test: its name keeps a plain `mvn test` from running it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppHarness {
    /**
     * The screen that commands act on; follow() replaces it when the app starts another of its
     * activities.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        // The thread copies the wall clock into Android's SystemClock every 50 ms, so time-based
        // code in the app sees real time passing while it waits for input.
        Thread clock = new Thread(() -> {   // Android's clock keeps to the real one, as on a device
            try {
                while (true) {
                    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // the run is over
            }
        });
        // As a daemon, the clock thread doesn't keep the JVM running after the loop ends.
        clock.setDaemon(true);
        clock.start();
        // An ACTION_MAIN intent starts the app the way a launcher does.
        activity = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        // a device has the framework preloaded: one picker built now lets the app build its first within the second its minimum date allows
        new DatePickerDialog(activity, android.R.style.Theme_Holo_Light_Dialog, null, 2026, 0, 1);
        String script = System.getProperty("app.script");
        // Commands come from the file named by app.script when that property is set, and from
        // standard input otherwise.
        BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            try {
                // The line is split into at most three parts so the third keeps its spaces: "type
                // editName Lea Lane" gives the text "Lea Lane".
                command(line.trim().split("\\s+", 3));
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            // Idling and following run even after a failed command, so work the command left
            // queued still finishes.
            idle();
            follow();
        }
    }

    private void command(String[] c) throws Exception {
        switch (c[0]) {
            case "type":
                ((TextView) find(c[1], 1)).setText(c.length > 2 ? c[2] : "");
                break;
            case "click":
                // For a plain view the number picks the n-th shown view with that id. For an
                // AdapterView it picks the first view and clicks its row n, so "click list 2"
                // clicks child index 1 at position 1.
                int n = c.length > 2 ? Integer.parseInt(c[2]) : 1;
                View view = find(c[1], c.length > 2 && !(find(c[1], 1) instanceof AdapterView) ? n : 1);
                if (view instanceof AdapterView && c.length > 2) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    list.performItemClick(list.getChildAt(n - 1), n - 1, list.getItemIdAtPosition(n - 1));
                } else {
                    view.performClick();
                }
                break;
            case "select":
                choose((Spinner) find(c[1], 1), Integer.parseInt(c[2]));
                break;
            case "press":
                // The split parts are joined again, and a trailing number is read as a count:
                // "press Save 2" clicks the second "Save", while "press OK" clicks the first "OK".
                String text = c.length > 2 ? c[1] + " " + c[2] : c[1];
                Matcher counted = Pattern.compile("(.+) (\\d+)").matcher(text);
                if (counted.matches()) pressText(counted.group(1), Integer.parseInt(counted.group(2)));
                else pressText(text, 1);
                break;
            case "date":
                pickDate(find(c[1], 1), LocalDate.parse(c[2]));
                break;
            case "back":
                Dialog dialog = openDialog();
                // Back goes to an open dialog first, so it closes the dialog before it leaves the
                // screen.
                if (dialog != null) dialog.onBackPressed(); else activity.onBackPressed();
                break;
            case "dump":
                System.out.println("activity: " + activity.getClass().getSimpleName());
                dump(activity.getWindow().getDecorView(), "");
                if (openDialog() != null) {
                    System.out.println("dialog:");
                    dump(openDialog().getWindow().getDecorView(), "");
                }
                System.out.println("last toast: " + lastToast());
                break;
            case "shot":
                View root = activity.getWindow().getDecorView();
                // The bitmap is sized to the decor view and drawn from it, using the native
                // graphics mode set on the class.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(c[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot -> " + c[1]);
                break;
            default:
                System.out.println("unknown command: " + c[0]);
        }
    }

    /** Moves to an activity the app started, as Android would; other intents are only printed. */
    private void follow() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one started intent is taken per command; none means the screen stays.
        if (next == null) return;
        // Only components in the app's own package are built as activities; any other intent, such
        // as a web link, is only printed.
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                idle();
                System.out.println("now showing " + type.getSimpleName());
            } catch (ClassNotFoundException e) {
                System.out.println("no activity " + next.getComponent());
            }
        } else {
            System.out.println("started intent: " + next);
        }
    }

    /** The topmost dialog still showing. */
    private Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is scanned from its end, so the most recently shown dialog that is still
        // showing wins.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The N-th shown view with that id (the app's, else Android's, or #N as dump prints it), the open dialog first. */
    private View find(String idName, int n) {
        // "#123" is taken as a raw id, as dump prints it; otherwise the name is looked up in the
        // app's ids, then in Android's. n counts from 1.
        int id = idName.startsWith("#") ? Integer.parseInt(idName.substring(1))
                : activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android");
        List<View> found = shown(id, null);
        if (found.size() < n) throw new IllegalArgumentException("no visible view " + idName + " #" + n);
        return found.get(n - 1);
    }

    /** Clicks the N-th shown view whose text is TEXT, the open dialog first. */
    private void pressText(String text, int n) {
        // With text set, collect ignores the id, so the 0 passed here is not used.
        List<View> found = shown(0, text);
        if (found.size() < n) throw new IllegalArgumentException("no visible text \"" + text + "\" #" + n);
        found.get(n - 1).performClick();
    }

    private List<View> shown(int id, String text) {
        List<View> found = new ArrayList<>();
        // The dialog's views are listed before the activity's, so with n of 1 a match in the
        // dialog wins.
        if (openDialog() != null) collect(openDialog().getWindow().getDecorView(), id, text, found);
        collect(activity.getWindow().getDecorView(), id, text, found);
        return found;
    }

    private static void collect(View view, int id, String text, List<View> found) {
        // A view that isn't shown is skipped with all its children.
        if (!view.isShown()) return;
        // With no text the id is matched; with text, only a TextView whose text is exactly equal
        // matches.
        if (text == null ? view.getId() == id : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, text, found);
    }

    private static void dump(View view, String indent) {
        if (!view.isShown()) return;
        String id = "";
        try {
            // Ids that have no resource entry make getResourceEntryName throw, and they are
            // printed as #number, which find accepts.
            if (view.getId() > 0) id = " @" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only views with an id, a text or a list adapter are printed, but every shown child is
        // still visited, two spaces deeper for each level.
        if (!id.isEmpty() || !text.isEmpty() || view instanceof AdapterView)
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
