/*
 * General settings screen: it opens the shared "FlashOnCall" preferences and binds normal, vibrate
 * and silent checkboxes, a flash-time toggle, a reset button and a row that opens TimeActivity,
 * then loads the stored values into them. Each checkbox or toggle change is committed immediately
 * under its own key and recolors its label. Reset asks for confirmation, then ResetListener clears
 * the whole preference file, including CallFragment's keys, and restarts MainFragmentActivity.
 * When ALL_ALERTS is false, the checkboxes and toggle are disabled, but the reset button and the
 * timing row stay clickable.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.MainFragmentActivity;
import com.melsavik.advanced.flashoncall.TimeActivity;

public class GeneralFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    Context context;
    private CheckBox normalCheckBox, vibrateCheckBox, silentCheckBox;
    private Button resetButton;
    private ToggleButton flashTimeToggle;
    private TextView flashTimeText;
    private LinearLayout timingLayout;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ImageView normalIcon, vibrateIcon, silentIcon;

    private void bindViews(View view) {
        normalCheckBox = (CheckBox) view.findViewById(R.id.checkBoxNormal);
        vibrateCheckBox = (CheckBox) view.findViewById(R.id.checkBoxVibrate);
        silentCheckBox = (CheckBox) view.findViewById(R.id.checkBoxSilent);
        resetButton = (Button) view.findViewById(R.id.reset_all_settings);
        flashTimeToggle = (ToggleButton) view.findViewById(R.id.flashTimeToggleButton);
        flashTimeText = (TextView) view.findViewById(R.id.flashTimeTextView);
        timingLayout = (LinearLayout) view.findViewById(R.id.flashTimingSetting);
        // These are built from context, so bindViews must run after onCreateView sets it.
        normalIcon = new ImageView(context);
        vibrateIcon = new ImageView(context);
        silentIcon = new ImageView(context);

        // Listeners are attached before loadSettings runs, so any setChecked there that changes a
        // box's state fires onCheckedChanged, which recolors the box and commits the same value
        // again.
        normalCheckBox.setOnCheckedChangeListener(this);
        vibrateCheckBox.setOnCheckedChangeListener(this);
        silentCheckBox.setOnCheckedChangeListener(this);
        resetButton.setOnClickListener(this);
        flashTimeToggle.setOnCheckedChangeListener(this);
        timingLayout.setOnClickListener(this);

    }

    private void loadSettings(){

        // Missing keys default to normal and vibrate on, silent off, the time toggle on and alerts
        // enabled; after a reset these defaults are what the screen shows.
        final boolean normal = preferences.getBoolean("NormalMode", true);
        final boolean vibrate = preferences.getBoolean("VibrateMode", true);
        final boolean silent = preferences.getBoolean("SilentMode", false);
        final boolean timeToggle = preferences.getBoolean("TIME_TOGGLE", true);
        boolean allAlerts = preferences.getBoolean("ALL_ALERTS", true);
        if (allAlerts){
            normalCheckBox.setEnabled(true);
            vibrateCheckBox.setEnabled(true);
            silentCheckBox.setEnabled(true);
            flashTimeToggle.setEnabled(true);
        }
        else if (!allAlerts){
            normalCheckBox.setEnabled(false);
            vibrateCheckBox.setEnabled(false);
            silentCheckBox.setEnabled(false);
            flashTimeToggle.setEnabled(false);
        }

        // Checked boxes get the accent color and unchecked ones white, the same rule
        // onCheckedChanged applies.
        if (normal){
            normalCheckBox.setChecked(true);
            normalCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        else if (!normal){
            normalCheckBox.setChecked(false);
            normalCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
        }
        if (vibrate){
            vibrateCheckBox.setChecked(true);
            vibrateCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        else if (!vibrate){
            vibrateCheckBox.setChecked(false);
            vibrateCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
        }
        if (silent){
            silentCheckBox.setChecked(true);
            silentCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        else if (!silent){
            silentCheckBox.setChecked(false);
            silentCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
        }
        if (timeToggle){
            flashTimeToggle.setChecked(true);
            flashTimeText.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        else if (!timeToggle){
            flashTimeToggle.setChecked(false);
            flashTimeText.setTextColor(getResources().getColor(R.color.whiteTextColor));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case opens a new editor and commits synchronously; the flash-time toggle recolors
        // its separate text view rather than itself.
        switch (buttonView.getId()){
            case R.id.checkBoxNormal:
                if (isChecked){
                    normalCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
                    editor = preferences.edit();
                    editor.putBoolean("NormalMode", true);
                    editor.commit();
                }
                else{
                    normalCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
                    editor = preferences.edit();
                    editor.putBoolean("NormalMode", false);
                    editor.commit();
                }
                break;

            case R.id.checkBoxVibrate:
                if (isChecked){
                    vibrateCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
                    editor = preferences.edit();
                    editor.putBoolean("VibrateMode", true);
                    editor.commit();
                }
                else{
                    vibrateCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
                    editor = preferences.edit();
                    editor.putBoolean("VibrateMode", false);
                    editor.commit();
                }
                break;

            case R.id.checkBoxSilent:
                if (isChecked){
                    silentCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
                    editor = preferences.edit();
                    editor.putBoolean("SilentMode", true);
                    editor.commit();
                }
                else{
                    silentCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
                    editor = preferences.edit();
                    editor.putBoolean("SilentMode", false);
                    editor.commit();
                }
                break;

            case R.id.flashTimeToggleButton:
                if (isChecked){
                    flashTimeText.setTextColor(getResources().getColor(R.color.colorAccent));
                    editor = preferences.edit();
                    editor.putBoolean("TIME_TOGGLE", true);
                    editor.commit();
                }
                else{
                    flashTimeText.setTextColor(getResources().getColor(R.color.whiteTextColor));
                    editor = preferences.edit();
                    editor.putBoolean("TIME_TOGGLE", false);
                    editor.commit();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reset_all_settings:
                showResetDialog();
                break;

            case R.id.flashTimingSetting:
                startActivity(new Intent(getActivity(), TimeActivity.class));
                break;
        }
    }

    private void showResetDialog() {
        // Cancelable, and "No" has no listener, so both cancelling and "No" only close the dialog
        // and leave preferences untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true)
                .setIcon(android.R.drawable.ic_notification_clear_all)
                .setTitle("Reset to Default")
                .setMessage("Are you sure to Reset Default Values?")
                .setPositiveButton("Yes", new ResetListener(this))
                .setNegativeButton("No", null)
                .create().show();
    }

    /**
     * Clears every key in the file, so later reads fall back to the defaults passed to getBoolean
     * and getInt, for example INCOMING_CALL true and DELAY_BETWEEN_FLASHES 10.
     */
    public void resetSettings(){
        SharedPreferences prefs = context.getSharedPreferences("FlashOnCall", android.content.Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    /**
     * Finishes the host activity and starts a fresh MainFragmentActivity, whose screens then read
     * the cleared preferences; getActivity must still be non-null here.
     */
    public void openMainActivity(){
        getActivity().finish();
        startActivity(new Intent(context, MainFragmentActivity.class));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_frag_layout, container, false);
        // Set before bindViews, which creates ImageViews from this context.
        context = getActivity().getApplicationContext();
        preferences = context.getSharedPreferences("FlashOnCall", android.content.Context.MODE_PRIVATE);
        editor = preferences.edit();
        bindViews(view);
        loadSettings();
        return view;
    }

}
