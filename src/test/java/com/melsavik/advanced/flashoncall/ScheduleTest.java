/*
 * Robolectric tests of TimeActivity, the schedule screen for quiet windows. Each pick is made by
 * tapping a field and then calling onTimeSet or onDateSet directly, as the picker would. The last
 * tapped field decides which preference is written. The fourth pick saves one window to timeStore
 * and restarts the activity. Other tests check the stored order, deleting a card by its id through
 * a confirm dialog, the refresh-driven restart, and the fab toolbar with the double-back exit.
 */
package com.melsavik.advanced.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.model.FlashProfile;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * setup runs create, start and resume, and idling then runs posted work so the card list is
     * laid out.
     */
    private static TimeActivity open(Intent intent) {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class, intent).setup().get();
        AppHarness.idle();
        return activity;
    }

    /** Taps a field and returns its picker's OK text. */
    private static String tap(TimeActivity activity, int field, String tag) {
        activity.findViewById(field).performClick();
        AppHarness.idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return ((Button) picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok)).getText().toString();
    }

    private static String text(TimeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the start time varies between windows, so the stored order can be read from
     * getTimeFrom.
     */
    private static FlashProfile window(String timeFrom) {
        return new FlashProfile(timeFrom, "5:00 PM", "2026-3-5", "2026-3-6");
    }

    @Test
    public void fourPicksSaveOneWindowListedAsACard() {
        TimeActivity activity = open(null);
        // Compared upper-cased, so the button's letter case does not decide the result.
        assertEquals("Set time".toUpperCase(), tap(activity, R.id.time_from_setter, "Timepickerdialog").toUpperCase());
        assertEquals("Time from", ((TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog")).getTitle());
        // Hour 9 with minute 30 is written as "9:30 AM".
        activity.onTimeSet(null, 9, 30, 0);
        assertTrue(text(activity, R.id.time_from_setter).contains("9:30 AM"));
        tap(activity, R.id.time_to_setter, "Timepickerdialog");
        activity.onTimeSet(null, 14, 5, 0);
        assertTrue(text(activity, R.id.time_to_setter).contains("2:05 PM"));
        assertEquals("Set date".toUpperCase(), tap(activity, R.id.date_from_setter, "Datepickerdialog").toUpperCase());
        // The month is zero-based: 2 becomes "3", and the yyyy-M-d style drops padding, giving
        // "2026-3-5".
        activity.onDateSet(null, 2026, 2, 5);
        assertTrue(text(activity, R.id.date_from_setter).contains("2026-3-5"));
        // Three picks save nothing; a window is stored only when the fourth pick arrives.
        assertEquals(0, activity.timeStore.loadEntries().size());

        tap(activity, R.id.date_to_setter, "Datepickerdialog");
        activity.onDateSet(null, 2026, 2, 6);
        // The fourth pick saves the window and restarts the screen, so the card is checked on the
        // restarted activity.
        assertTrue(activity.isFinishing());
        TimeActivity restarted = open(shadowOf(activity).getNextStartedActivity());
        RecyclerView list = restarted.findViewById(R.id.cardList);
        assertEquals(1, list.getAdapter().getItemCount());
        // The card prefixes the start time with "Time: ", while the end date is shown bare.
        assertEquals("Time: 9:30 AM", ((TextView) list.getChildAt(0).findViewById(R.id.time_from)).getText().toString());
        assertEquals("2026-3-6", ((TextView) list.getChildAt(0).findViewById(R.id.date_to)).getText().toString());
    }

    @Test
    public void timesAreWrittenOnATwelveHourClock() {
        TimeActivity activity = open(null);
        activity.findViewById(R.id.time_from_setter).performClick();
        // Worked cases: 12:30 becomes 12:30 PM, 14:05 becomes 2:05 PM with the minute padded, and
        // 0:15 becomes 12:15 AM.
        int[][] picks = { { 9, 30 }, { 12, 30 }, { 14, 5 }, { 0, 15 } };
        String[] written = { "9:30 AM", "12:30 PM", "2:05 PM", "12:15 AM" };
        for (int i = 0; i < picks.length; i++) {
            activity.onTimeSet(null, picks[i][0], picks[i][1], 0);
            assertEquals(written[i], activity.prefs.getString("TIME_FROM", ""));
        }
        // After tapping the end field, the same call writes TIME_TO instead of TIME_FROM.
        activity.findViewById(R.id.time_to_setter).performClick();
        activity.onTimeSet(null, 0, 15, 0);
        assertEquals("12:15 AM", activity.prefs.getString("TIME_TO", ""));
    }

    @Test
    public void tappedCardIsDeletedByItsStoredIdOnDeleteAndKeptOnCancel() {
        TimeActivity first = open(null);
        for (String time : new String[]{ "1:00 AM", "2:00 AM", "3:00 AM" }) {
            first.timeStore.insertEntry(window(time));
        }
        SQLiteDatabase db = first.timeStore.getWritableDatabase();
        // loadEntries closes the database it read from, as the next assert shows, and lists the
        // newest insert first.
        List<FlashProfile> entries = first.timeStore.loadEntries();
        assertFalse(db.isOpen());
        assertEquals("3:00 AM", entries.get(0).getTimeFrom());
        assertEquals("1:00 AM", entries.get(2).getTimeFrom());
        // Deleting the 1:00 AM entry before the second screen opens leaves two cards, 3:00 and
        // then 2:00.
        first.timeStore.deleteEntry(entries.get(2));

        TimeActivity activity = open(null);
        RecyclerView list = activity.findViewById(R.id.cardList);
        // Child 1 is the 2:00 AM card; the negative button keeps it.
        list.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertEquals(2, activity.timeStore.loadEntries().size());

        list.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        entries = activity.timeStore.loadEntries();
        assertEquals(1, entries.size());
        assertEquals("3:00 AM", entries.get(0).getTimeFrom());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshRestartsTheFabOpensTheToolbarAndBackClosesItThenLeaves() {
        TimeActivity activity = open(null);
        // Set by hand so the test can see the refresh clear it.
        activity.swipeRefresh.setRefreshing(true);
        new RefreshListener(activity).onRefresh();
        // The restart runs after a delay, so 2.5 seconds of looper time are run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(activity.isFinishing());
        assertFalse(activity.swipeRefresh.isRefreshing());
        assertEquals(TimeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = open(null);
        // The toolbar is the first child of fabToolbar; the fab swaps places with it.
        View toolbar = activity.fabToolbar.getChildAt(0);
        View fab = activity.findViewById(R.id.fabtoolbar_fab);
        fab.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.GONE, fab.getVisibility());
        // The first back only closes the toolbar and warns with a toast; the second back leaves.
        activity.onBackPressed();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
