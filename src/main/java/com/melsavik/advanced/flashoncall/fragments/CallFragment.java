/*
 * Settings screen for call flashing: on view creation it opens the private "FlashOnCall"
 * preferences, looks up its views, and loadSettings copies stored values into two checkboxes and
 * three seek bars before attaching their listeners. Checkbox changes are written back here.
 * Seek-bar changes go through DelayListener, IntervalListener and SecondsListener, which reach
 * into this fragment's package-private editor, value and label fields. The test button starts
 * FlashServices and shows a non-cancelable dialog whose only button stops it again through
 * StopServiceListener. When ALL_ALERTS is false, the test button, both checkboxes and all three
 * seek bars are disabled.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.services.FlashServices;

public class CallFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Application context, set in onCreateView; StopServiceListener reads it to stop the service.
     */
    Context context;
    private Button testButton;
    private CheckBox incomingCheckBox, outgoingCheckBox;
    private SeekBar delaySeekBar, intervalSeekBar, secondsSeekBar;
    TextView delayText, intervalText, secondsText;
    /**
     * Current seek-bar values in steps; the listeners never store less than 1, and the delay and
     * interval labels show these values times 25.
     */
    int delayBetweenFlashes, intervalIncludedFlashes, flashSeconds;
    private Intent serviceIntent;
    private SharedPreferences preferences;
    /**
     * Package-private so the seek-bar listeners can commit through it; onCheckedChanged replaces
     * it with a fresh editor, and from then on the listeners use that one.
     */
    SharedPreferences.Editor editor;

    private void loadSettings() {

        // Missing keys fall back to incoming on, outgoing off and alerts enabled, which is also
        // what appears after a reset clears the file.
        final boolean incoming = preferences.getBoolean("INCOMING_CALL", true);
        final boolean outGoing = preferences.getBoolean("OUT_GOING_CALL", false);
        boolean allAlerts = preferences.getBoolean("ALL_ALERTS", true);
        if (allAlerts){
            incomingCheckBox.setEnabled(true);
            testButton.setEnabled(true);
            outgoingCheckBox.setEnabled(true);
            delaySeekBar.setEnabled(true);
            intervalSeekBar.setEnabled(true);
            secondsSeekBar.setEnabled(true);
        }
        else if (!allAlerts){
            incomingCheckBox.setEnabled(false);
            testButton.setEnabled(false);
            outgoingCheckBox.setEnabled(false);
            delaySeekBar.setEnabled(false);
            intervalSeekBar.setEnabled(false);
            secondsSeekBar.setEnabled(false);
        }

        // States are set before the listeners are attached below, so loading does not fire
        // onCheckedChanged and rewrite the same values.
        if (incoming){
            incomingCheckBox.setChecked(true);
            incomingCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        else{
            incomingCheckBox.setChecked(false);
            incomingCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
        }

        if (outGoing){
            outgoingCheckBox.setChecked(true);
            outgoingCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        else {
            outgoingCheckBox.setChecked(false);
            outgoingCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
        }

        testButton.setOnClickListener(this);
        incomingCheckBox.setOnCheckedChangeListener(this);
        outgoingCheckBox.setOnCheckedChangeListener(this);

        // Example: the default 10 puts the bar at 10 and the label at 250; the listener is
        // attached after setProgress, so loading does not commit anything.
        delayBetweenFlashes = preferences.getInt("DELAY_BETWEEN_FLASHES", 10);
        delaySeekBar.setProgress(delayBetweenFlashes);
        delayText.setText(String.valueOf(delayBetweenFlashes * 25));
        delaySeekBar.setOnSeekBarChangeListener(new DelayListener(this));

        intervalIncludedFlashes = preferences.getInt("INTERVAL_INCLUDED_FLASHES", 3);
        intervalSeekBar.setProgress(intervalIncludedFlashes);
        intervalText.setText(String.valueOf(intervalIncludedFlashes * 25));
        intervalSeekBar.setOnSeekBarChangeListener(new IntervalListener(this));

        // Seconds are shown exactly as stored, with no scaling.
        flashSeconds = preferences.getInt("SECOND_FLASHES", 5);
        secondsSeekBar.setProgress(flashSeconds);
        secondsText.setText(String.valueOf(flashSeconds));
        secondsSeekBar.setOnSeekBarChangeListener(new SecondsListener(this));

    }

    private void bindViews(View view) {

        // Uses context, so onCreateView must set it before calling this.
        serviceIntent = new Intent(context, FlashServices.class);
        testButton = (Button) view.findViewById(R.id.testFlashOnCall);
        incomingCheckBox = (CheckBox) view.findViewById(R.id.callOnOffCheckBox);
        outgoingCheckBox = (CheckBox) view.findViewById(R.id.out_going_call_checkbox);
        delaySeekBar = (SeekBar) view.findViewById(R.id.timeBetweenFlickerSB);
        intervalSeekBar = (SeekBar) view.findViewById(R.id.timeFlickerSB);
        secondsSeekBar = (SeekBar) view.findViewById(R.id.timeFlashSecondsSB);
        delayText = (TextView) view.findViewById(R.id.timeBetweenFlashTV);
        intervalText = (TextView) view.findViewById(R.id.countFlashesIncludedTV);
        secondsText = (TextView) view.findViewById(R.id.timeCallSecondsTV);
    }

    private void showFlashDialog() {
        try {
            // Non-cancelable, so the dialog stays until its positive button stops the service; any
            // exception while building or showing it is printed and ignored.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setIcon(android.R.drawable.btn_star_big_on)
                    .setTitle(context.getString(R.string.flash_dialog_title))
                    .setMessage(context.getString(R.string.flash_dialog_msg))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.flash_dialog_finish),
                            new StopServiceListener(this))
                    .create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.callOnOffCheckBox:
                if (isChecked) {
                    incomingCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Each change commits at once through a new editor, and the text color follows
                    // the same checked-accent, unchecked-white rule as loadSettings.
                    editor = preferences.edit();
                    editor.putBoolean("INCOMING_CALL", true);
                    editor.commit();
                } else {
                    incomingCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
                    editor = preferences.edit();
                    editor.putBoolean("INCOMING_CALL", false);
                    editor.commit();
                }
                break;

            case R.id.out_going_call_checkbox:
                if (isChecked) {
                    outgoingCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
                    editor = preferences.edit();
                    editor.putBoolean("OUT_GOING_CALL", true);
                    editor.commit();
                } else {
                    outgoingCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
                    editor = preferences.edit();
                    editor.putBoolean("OUT_GOING_CALL", false);
                    editor.commit();
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.testFlashOnCall:
                // Started before the dialog opens, and the dialog's finish button stops the same
                // service class.
                context.startService(new Intent(getActivity(), FlashServices.class));
                showFlashDialog();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_frag_layout, container, false);
        // This context must be set before bindViews, which builds the service intent from it, and
        // before the preferences are opened.
        context = getActivity().getApplicationContext();
        preferences = context.getSharedPreferences("FlashOnCall", android.content.Context.MODE_PRIVATE);
        editor = preferences.edit();
        bindViews(view);
        loadSettings();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
