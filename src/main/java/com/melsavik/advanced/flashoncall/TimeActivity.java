/*
 * Builds schedule entries from four picks (a time range and a date range) and lists the stored
 * entries. onClick records which end is being picked in pickingTimeFrom or pickingDateFrom and
 * opens the matching picker. The shared onTimeSet and onDateSet callbacks read that flag, format
 * the value, commit it to the FlashOnCall preferences and mark it as set. Once the fourth value is
 * set, an entry is built from the stored preference strings and written through DatabaseHelper,
 * and the activity restarts so onCreate reloads the list. Row taps go to TimeItemClickListener,
 * which offers deletion.
 */
package com.melsavik.advanced.flashoncall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.adapter.ScheduleAdapter;
import com.melsavik.advanced.flashoncall.adapter.ItemClickListener;
import com.melsavik.advanced.flashoncall.database.DatabaseHelper;
import com.melsavik.advanced.flashoncall.model.FlashProfile;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * NewApi lint warnings are suppressed for the whole class, so API-level checks are not flagged for
 * any call in it.
 */
@SuppressLint("NewApi")
public class TimeActivity extends AppCompatActivity implements
        View.OnClickListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Entries as returned by loadEntries in onCreate, ids included; in this code,
     * DeleteConfirmListener is the only reader, to find the id at a tapped position.
     */
    List<FlashProfile> items;
    ScheduleAdapter adapter;
    /**
     * Holds the picked strings under TIME_FROM, TIME_TO, DATE_FROM and DATE_TO; they persist past
     * this activity, and the entry insert reads them back from here.
     */
    SharedPreferences prefs;
    /**
     * Reassigned from prefs.edit() before every write, so it never carries changes between picks.
     */
    SharedPreferences.Editor prefsEditor;
    FABToolbarLayout fabToolbar;
    private View fab;
    private TextView timeFromView, timeToView, dateFromView, dateToView;
    private String timeFrom, timeTo, dateFrom, dateTo;

    /**
     * Each flag turns true only after its value has been committed to prefs. The flags are not put
     * into the saved-state bundle, so a recreated screen starts with all four false and needs all
     * four picked again.
     */
    private boolean timeFromSet = false;
    private boolean timeToSet = false;
    private boolean dateFromSet = false;
    private boolean dateToSet = false;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Tells the shared picker callbacks which end to fill: true for the "from" value, false for
     * the "to" value. onClick sets these just before a picker opens, and a recreated screen keeps
     * them for a picker still open.
     */
    private boolean pickingTimeFrom,pickingDateFrom;
    /**
     * The adapter's backing list; in this class it is filled only by loadSavedItems during
     * onCreate, so a newly inserted entry shows up only after the restart.
     */
    private ArrayList<FlashProfile> timeList;
    DatabaseHelper timeStore;

    /**
     * Counts for the life of the activity and is never reset, so only the first press is
     * intercepted and every later press goes back.
     */
    int backPressCount= 0;

    /**
     * Created with the instance and attached to the adapter in onCreate; it receives row taps with
     * their adapter position.
     */
    ItemClickListener itemClickListener = new TimeItemClickListener(this);


    /**
     * Fills timeList from the database. Only the times and dates are copied, not the id, so
     * deletion looks entries up in items instead.
     */
    private void loadSavedItems()
    {
        // This is a second loadEntries call, separate from the one that fills items in onCreate.
        List<FlashProfile> entries = timeStore.loadEntries();

        for(int i = 0; i< entries.size(); i++)
        {
            FlashProfile item = entries.get(i);
            String  savedTimeFrom = item.getTimeFrom();
            String  savedTimeTo = item.getTimeTo();
            String savedDateFrom = item.getDateFrom();
            String savedDateTo = item.getDateTo();

            // Copy each entry into the list shown by the adapter
            FlashProfile copy = new FlashProfile();
            copy.setTimeFrom(savedTimeFrom);
            copy.setTimeTo(savedTimeTo);
            copy.setDateFrom(savedDateFrom);
            copy.setDateTo(savedDateTo);
            timeList.add(copy);
        }
    }

    /**
     * Shows the time picker dialog from which the user will select the time
     */
    private void showTimePicker() {
        // Opens at the current hour and minute, with the final false argument selecting 12-hour
        // mode.
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );
        // The cancel listener only logs, so cancelling leaves every value and flag as it was.
        tpd.setOnCancelListener(new PickerCancelListener(this));
        tpd.setThemeDark(true);

        // pickingTimeFrom has just been set by onClick, so the title names the end the result will
        // fill.
        if(pickingTimeFrom)
            tpd.setTitle(getString(R.string.time_from));
        else
            tpd.setTitle(getString(R.string.time_to));
        // Hours and minutes step by 1 and seconds by 5; onTimeSet ignores the second value.
        tpd.setTimeInterval(1, 1, 5);
        tpd.setOkText(R.string.set_time);
        // onResume looks the picker up by this same tag, so both strings must match for a reopened
        // screen to get the result.
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Shows the date picker dialog from which the user will select the date
     */
    private void showDatePicker() {
        // Opens on today's date.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setThemeDark(true);
        if(pickingDateFrom)
            dpd.setTitle(getString(R.string.date_from));
        else
            dpd.setTitle(getString(R.string.date_to));
        dpd.setOkText(R.string.set_date);
        // Must match the tag that onResume searches for.
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Callback received when the user selects a date in the date picker dialog
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Only one of the two blocks runs, because pickingDateFrom is not changed inside this
        // method.
        if(pickingDateFrom) {
            // monthOfYear is zero-based, hence the +1, and nothing is zero-padded: monthOfYear 0
            // and dayOfMonth 7 give the year followed by "-1-7".
            dateFrom = year + "-" + ( monthOfYear + 1)+"-"+ dayOfMonth;
            prefsEditor = prefs.edit();
            prefsEditor.putString("DATE_FROM", dateFrom);
            // The commit happens before the flag is set, so the insert below can read this value
            // back from prefs.
            prefsEditor.commit();
            dateFromSet = true;

            // Multi-line mode lets the <br> in the HTML below show as two lines, a label and the
            // coloured value.
            dateFromView.setSingleLine(false);
            dateFromView.setText(Html.fromHtml("Date From" + "<br>" + "<font color='"+ getResources().getColor(R.color.main_light_dark)+"'>"+dateFrom+"</font>"));


            // Whichever picker supplies the fourth value runs the insert; the four copies of this
            // block are the same.
            if(timeFromSet && timeToSet && dateFromSet && dateToSet)
            {
                // Every value read here was committed in this instance before its flag turned
                // true, so the entry holds this session's picks, and the "" defaults are not used.
                timeStore.insertEntry(new FlashProfile(prefs.getString("TIME_FROM",""),prefs.getString("TIME_TO",""),prefs.getString("DATE_FROM",""),prefs.getString("DATE_TO","")));
                // timeList has not changed at this point; the new row appears because the restart
                // reloads from the database.
                adapter.notifyDataSetChanged();
                timeFromSet = false;
                timeToSet = false;
                dateFromSet = false;
                dateToSet = false;
                // finish and then startActivity with the same intent replaces this screen with a
                // new instance, whose onCreate lists the new entry.
                finish();
                startActivity(getIntent());
            }


        }
        // Handles the "to" end of the date range, with the same store, display and completion
        // steps.
        if(!pickingDateFrom) {
            dateTo = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
            prefsEditor = prefs.edit();
            prefsEditor.putString("DATE_TO", dateTo);
            prefsEditor.commit();
            dateToSet= true;
            dateToView.setSingleLine(false);
            dateToView.setText(Html.fromHtml("Date TO" + "<br>" + "<font color='"+ getResources().getColor(R.color.main_light_dark)+"'>"+dateTo+"</font>"));

            if(timeFromSet && timeToSet && dateFromSet && dateToSet)
            {
                timeStore.insertEntry(new FlashProfile(prefs.getString("TIME_FROM",""),prefs.getString("TIME_TO",""),prefs.getString("DATE_FROM",""),prefs.getString("DATE_TO","")));
                adapter.notifyDataSetChanged();
                timeFromSet = false;
                timeToSet = false;
                dateFromSet = false;
                dateToSet = false;
                finish();
                startActivity(getIntent());
            }
        }
    }

    /**
     * Callback received when the user selects a time in the time picker dialog
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String minuteString;


        // Formats the value and stores it under TIME_FROM.
        if(pickingTimeFrom) {
            //Set each time to proper format and store in prefs
            // Minutes below 10 get a leading zero, e.g. 5 becomes "05".
            minuteString = minute < 10 ? "0" + minute : "" + minute;
            //Handle pm am cases and store in prefs
            if (hourOfDay >= 12) {
                // Hours from 12 get PM and hours above 12 lose 12, e.g. 14 and 5 give "2:05 PM" and
                // 12 and 30 give "12:30 PM". Other hours keep their value with AM, e.g. 9 and 30
                // give "9:30 AM", but hour 0 is written as 12, e.g. "12:15 AM".
                int hour = hourOfDay > 12 ? hourOfDay - 12 : hourOfDay;
                timeFrom = hour + ":" + minuteString+" PM";
                prefsEditor = prefs.edit();
                prefsEditor.putString("TIME_FROM", timeFrom);
                prefsEditor.commit();
            }
            else {
                timeFrom = (hourOfDay == 0 ? 12 : hourOfDay) + ":" + minuteString+" AM";
                prefsEditor = prefs.edit();
                prefsEditor.putString("TIME_FROM", timeFrom);
                prefsEditor.commit();
            }
            // The flag is set only after one of the two branches above has committed TIME_FROM.
            timeFromSet = true;
            timeFromView.setSingleLine(false);
            timeFromView.setText(Html.fromHtml("Time From" + "<br>" + "<font color='"+ getResources().getColor(R.color.main_light_dark)+"'>"+timeFrom+"</font>"));


            // Same completion check as in onDateSet, so a time picked last can also finish the
            // entry.
            if(timeFromSet && timeToSet && dateFromSet && dateToSet)
            {
                timeStore.insertEntry(new FlashProfile(prefs.getString("TIME_FROM",""),prefs.getString("TIME_TO",""),prefs.getString("DATE_FROM",""),prefs.getString("DATE_TO","")));
                adapter.notifyDataSetChanged();
                timeFromSet = false;
                timeToSet = false;
                dateFromSet = false;
                dateToSet = false;
                finish();
                startActivity(getIntent());
            }
        }
        // Handles the "to" end of the time range.
        if(!pickingTimeFrom) {
            //Set each time to proper format and store in prefs
            // Same formatting as the "from" branch, stored under TIME_TO.
            minuteString = minute < 10 ? "0" + minute : "" + minute;

            //Handle pm am cases and store in prefs
            if (hourOfDay >= 12) {
                int hour = hourOfDay > 12 ? hourOfDay - 12 : hourOfDay;
                timeTo = hour + ":" + minuteString+" PM";
                prefsEditor = prefs.edit();
                prefsEditor.putString("TIME_TO", timeTo);
                prefsEditor.commit();
            }
            else {
                timeTo = (hourOfDay == 0 ? 12 : hourOfDay) + ":" + minuteString+" AM";
                prefsEditor = prefs.edit();
                prefsEditor.putString("TIME_TO", timeTo);
                prefsEditor.commit();
            }
            // Set only after TIME_TO has been committed above.
            timeToSet = true;
            timeToView.setSingleLine(false);
            timeToView.setText(Html.fromHtml("Time TO" + "<br>" + "<font color='"+ getResources().getColor(R.color.main_light_dark)+"'>"+timeTo+"</font>"));

            // Completion check for when the "to" time is the last of the four values picked.
            if(timeFromSet && timeToSet && dateFromSet && dateToSet)
            {
                timeStore.insertEntry(new FlashProfile(prefs.getString("TIME_FROM",""),prefs.getString("TIME_TO",""),prefs.getString("DATE_FROM",""),prefs.getString("DATE_TO","")));
                adapter.notifyDataSetChanged();
                timeFromSet = false;
                timeToSet = false;
                dateFromSet = false;
                dateToSet = false;
                finish();
                startActivity(getIntent());
            }
        }

    }




    @Override
    public void onBackPressed() {

        backPressCount ++;
        // The first press hides the toolbar and shows a hint instead of leaving.
        if(backPressCount < 2) {
            fabToolbar.hide();
            Toast.makeText(this,R.string.press_again_back,Toast.LENGTH_SHORT).show();
        }
        else
            super.onBackPressed();
    }


    @Override
    public void onClick(View view) {

        // Only the four setter views are wired to this listener; any other id matches no case and
        // does nothing.
        switch(view.getId())
        {
            case R.id.time_from_setter:

                pickingTimeFrom = true;

                showTimePicker();

                break;

            case R.id.time_to_setter:

                pickingTimeFrom = false;

                showTimePicker();

                break;


            case R.id.date_from_setter:

                pickingDateFrom = true;

                showDatePicker();

                break;

            case R.id.date_to_setter:

                pickingDateFrom = false;

                showDatePicker();

                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_setting_layout);

        // The same private preferences file "FlashOnCall" holds the picked values across restarts.
        prefs = getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Restores which end a still-open picker will fill; with no saved bundle both flags
        // default to false.
        pickingTimeFrom = savedInstanceState != null && savedInstanceState.getBoolean("pickingTimeFrom");
        pickingDateFrom = savedInstanceState != null && savedInstanceState.getBoolean("pickingDateFrom");


        //Setting up database and its arraylist
        timeStore = new DatabaseHelper(this);
        // items keeps the full entries, ids included. DeleteConfirmListener indexes it by
        // adapter position, so its order has to match timeList.
        items = timeStore.loadEntries();
        timeList = new ArrayList<>();


        //Setting up the Recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.cardList);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // setHasFixedSize(true) tells RecyclerView that item changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // If copying throws, the stack trace is printed and the adapter still gets whatever
        // entries were copied before the failure.
        try {
            loadSavedItems();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        adapter = new ScheduleAdapter(this, timeList);
        recyclerView.setAdapter(adapter);
        // Attached after the adapter is built, so row taps reach TimeItemClickListener.
        adapter.setItemClickListener(itemClickListener);

        fabToolbar = (FABToolbarLayout) findViewById(R.id.fabtoolbar);
        fab = findViewById(R.id.fabtoolbar_fab);

        timeFromView = (TextView) findViewById(R.id.time_from_setter);
        timeToView = (TextView) findViewById(R.id.time_to_setter);
        dateFromView = (TextView) findViewById(R.id.date_from_setter);
        dateToView = (TextView) findViewById(R.id.date_to_setter);

        // The fab uses its own listener and does not go through this activity's onClick.
        fab.setOnClickListener(new RetryClickListener(this));
        timeFromView.setOnClickListener(this);
        timeToView.setOnClickListener(this);
        dateFromView.setOnClickListener(this);
        dateToView.setOnClickListener(this);
        // Swipe refresh colors and listener
        swipeRefresh.setColorScheme(R.color.status_red, R.color.colorLightDark, R.color.colorPrimaryDark, R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the two picking flags that onCreate reads back after recreation.
        super.onSaveInstanceState(outState);
        outState.putBoolean("pickingTimeFrom", pickingTimeFrom);
        outState.putBoolean("pickingDateFrom", pickingDateFrom);
    }

    @Override
    protected void onResume() {
        // A picker shown before recreation survives in the fragment manager but still calls the
        // old instance.
        super.onResume();

        // Retrieve the already created picker dialogs and reset their listeners
        final TimePickerDialog tpd =
                (TimePickerDialog)getFragmentManager().
                        findFragmentByTag("Timepickerdialog");
        final DatePickerDialog dpd =
                (DatePickerDialog)getFragmentManager().
                        findFragmentByTag("Datepickerdialog");

        // Reattaches this instance as the result listener for any picker found under its tag, so a
        // pending pick updates the current screen.
        if(tpd != null) tpd.setOnTimeSetListener(TimeActivity.this);
        if(dpd != null) dpd.setOnDateSetListener(TimeActivity.this);
    }

}
