/*
 * Starts a fresh ShopServer before each test and points the "hry.server" system property at it,
 * then stops it after the test. Between those two steps, a test drives the app under Robolectric.
 * It uses await to run the main looper until a result shows up. It uses shownDate, pick and find
 * to reach into the latest picker dialog's views and confirm a chosen moment.
 */
package com.talvonex.hry;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Runs each test against a fresh shop server stand-in on 127.0.0.1, with "hry.server" pointing at
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so url() reports the port actually bound and
        // tests do not clash.
        server = new ShopServer(0);
        System.setProperty("hry.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the main-looper tasks already posted before each check, and the sleep
            // lets work on other threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail throws, which ends the loop, and the deadline is checked only after a failed
            // condition.
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            Thread.sleep(50);
        }
    }

    /** The open picker dialog's date picker. */
    protected static DatePicker shownDate() {
        // Gives null if the dialog holds no DatePicker.
        return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DatePicker.class);
    }

    /** Now plus the given days, at the given hour sharp. */
    protected static Calendar daysAhead(int days, int hour) {
        Calendar moment = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over into the next month or year as needed. Seconds and
        // milliseconds keep their current values, so with days 2 and hour 9 at 14:37:12, the
        // result is two days later at 09:00:12.
        moment.add(Calendar.DAY_OF_MONTH, days);
        moment.set(Calendar.HOUR_OF_DAY, hour);
        moment.set(Calendar.MINUTE, 0);
        return moment;
    }

    /** Chooses the moment in the open picker dialog and confirms it. */
    protected static void pick(Calendar moment) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects.
        shownDate().updateDate(moment.get(Calendar.YEAR), moment.get(Calendar.MONTH), moment.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // A date-only dialog has no TimePicker, so the moment's hour and minute are skipped.
        if (time != null) {
            time.setCurrentHour(moment.get(Calendar.HOUR_OF_DAY));
            time.setCurrentMinute(moment.get(Calendar.MINUTE));
        }
        // Runs the dialog's positive-button listener, and the idle that follows drains the
        // main-looper work it queued.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first, starting with the view itself, and returns the first match or null if
     * there is none.
     */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
