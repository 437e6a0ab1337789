/*
 * Counts down a user-picked span of up to 24 hours on screen, then plays a sound, vibrates and
 * shows a popup. The pick button opens a dialog of three number pickers. Its OK handler parses
 * their values through a UTC "HH:mm:ss" formatter into milliseconds and builds a CountDownTimer
 * without starting it. The start button then steps by its own label through Start, Pause and
 * Resume, and cut_time carries the remaining time between timers. When a timer finishes,
 * show_result_reset_all resets both buttons, and the popup's OK button stops the alerts.
 */
package com.bridato.fstopwatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Timer_fragment extends Fragment {


    private TextView result;
    /**
     * Null whenever no countdown is prepared or running; the start button's Start branch reads
     * null as "no time picked yet".
     */
    private CountDownTimer countDownTimer;
    private Button pick,startTimer;
    private View view1;
    private NumberPicker hoursPicker,minutesPicker,secondsPicker;
    private AlertDialog alertDialog;
    Date date;
    SimpleDateFormat sdf;
    private Button okButton;
    String uri;
    Ringtone ringtone;
    Vibrator vibrator;
    String inputString;
    boolean allowed_sound,isAllowed_vibrate;
    ViewGroup rootView;
    PopupWindow popUp;
    Uri notification;
    /**
     * Set from the result view's first layout pass and 0 before it; it sizes the finish popup.
     */
    int resultHeight;
    LayoutInflater layoutInflater;
    private View pop_layout;
    /**
     * Milliseconds left as of the last tick, read by the Resume branch; it is not updated between
     * ticks, so a resume restarts from the last whole-second report.
     */
    private long cut_time;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        //initializing popup variables
        popUp=new PopupWindow(getContext());
        layoutInflater= (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = (ViewGroup) inflater.inflate(
                R.layout.timer, container, false);

        result=rootView.findViewById(R.id.timertime);
        // With the UTC zone set below, a parsed time of day equals its length in milliseconds
        // since the epoch, e.g. "1:30:5" gives 5,405,000.
        sdf = new SimpleDateFormat("HH:mm:ss");

        //initialize resultHeight to set width and height of popup window which is custom dialog
        result.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing itself keeps the height read to the first layout pass; the older
                    // method name covers API levels below 16.
                    result.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    result.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
               resultHeight=result.getHeight();
            }
        });

        //adding UTC timezone to SimpleDateFormat(hh:mm:ss) so we get exactly time in hh:mm:ss
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        date=null;
        pick=rootView.findViewById(R.id.pick);
        startTimer=rootView.findViewById(R.id.starttimer);

       // wrapping buttons with font
        setFont(startTimer);
        setFont(pick);

        startTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's label holds the timer's state: "Resume" after a pause, "Pause"
                // while running, anything else means Start.
                if(startTimer.getText().toString().equalsIgnoreCase("Resume")){

                    countDownTimer=null;
                    // Pause cancels and drops the timer, so Resume builds a new one that counts
                    // down from cut_time.
                    countDownTimer= new CountDownTimer(cut_time, 1000) {
                        public void onTick(long millisUntilFinished) {
                            cut_time=millisUntilFinished;
                            result.setText(msToHMS(millisUntilFinished));
                        }

                        public void onFinish() {
                            show_result_reset_all();
                        }
                    };
                    countDownTimer.start();
                    startTimer.setText("Pause");
                }

                else if(startTimer.getText().toString().equalsIgnoreCase("Pause")){

                    if(countDownTimer!=null) {
                        // Cancelling stops the ticks and leaves cut_time at the last reported
                        // remainder.
                        countDownTimer.cancel();
                    }
                    countDownTimer=null;
                    startTimer.setText("Resume");

                }

                else{

                    // A timer exists here only after the dialog's OK parsed a nonzero time, since
                    // Reset and finishing both null it.
                    if(countDownTimer==null){
                        Toast.makeText(getContext(),"You must pick the time!",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        startTimer.setBackgroundResource(R.drawable.tajmerbg);
                        countDownTimer.start();
                        startTimer.setText("Pause");
                        pick.setText("Reset");
                    }

                }

            }
        });

        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset drops the timer entirely, so a new time must be picked before Start works
                // again.
                if(pick.getText().toString().equalsIgnoreCase("Reset")){
                    if(countDownTimer!=null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer=null;
                    startTimer.setText("Start");
                    startTimer.setBackgroundResource(R.drawable.resclicked);
                    pick.setText("Pick time");
                    result.setText("00:00:00");

                }

                else {


                    //create dialog with set values
                    alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("Pick time");
                    view1 = layoutInflater.inflate(R.layout.timepicker, null);
                    hoursPicker = view1.findViewById(R.id.numberPickerHours);
                    minutesPicker = view1.findViewById(R.id.numberPickerMinutes);
                    secondsPicker = view1.findViewById(R.id.numberPickerSeconds);

                    hoursPicker.setMinValue(0);
                    // Limits of 24 and 60 are allowed here; the listeners below and the OK handler
                    // force the other pickers to 0 so the total stays within 24:00:00.
                    hoursPicker.setMaxValue(24);
                    minutesPicker.setMinValue(0);
                    minutesPicker.setMaxValue(60);
                    secondsPicker.setMinValue(0);
                    secondsPicker.setMaxValue(60);

                    hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                            // At 24 hours the other two pickers go to 0; at 23 hours with 60
                            // minutes, seconds go to 0, as 23:60 already equals 24:00.
                            if (newVal == 24) {
                                minutesPicker.setValue(0);
                                secondsPicker.setValue(0);
                            } else if (newVal == 23 && minutesPicker.getValue() == 60) {
                                secondsPicker.setValue(0);
                            }

                        }
                    });

                    minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                            if (hoursPicker.getValue() == 24) {
                                secondsPicker.setValue(0);
                                minutesPicker.setValue(0);
                            }

                            if (newVal == 60 && hoursPicker.getValue() == 23) {
                                secondsPicker.setValue(0);
                            }

                        }
                    });

                    secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            if (hoursPicker.getValue() == 24) {
                                secondsPicker.setValue(0);
                                minutesPicker.setValue(0);
                            }

                            if (hoursPicker.getValue() == 23 && minutesPicker.getValue() == 60) {
                                secondsPicker.setValue(0);
                            }
                        }
                    });


                    alertDialog.setView(view1);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        // The listeners' rules are applied again before the values are read, so
                        // the read values obey them whatever order the pickers were changed in.
                        public void onClick(DialogInterface dialog, int which) {

                            //if user picks 24 hh, minutes and seconds are reset to 0
                            if (hoursPicker.getValue() == 24) {
                                minutesPicker.setValue(0);
                                secondsPicker.setValue(0);
                            }
                            if (hoursPicker.getValue() == 23 && minutesPicker.getValue() == 60) {
                                secondsPicker.setValue(0);
                            }

                            // Values can exceed a clock's range, e.g. "0:60:0"; the formatter's
                            // default lenient parsing rolls that over to 1:00:00, or 3,600,000 ms.
                            inputString = hoursPicker.getValue() + ":" + minutesPicker.getValue() + ":" + secondsPicker.getValue();
                            try {
                                date = sdf.parse(inputString);
                            } catch (ParseException e) {
                                System.out.println();
                            }
                            // A 0:0:0 pick parses to 0 ms, so no timer is made and the timer field
                            // keeps whatever it held before.
                            if (date.getTime() != 0) {

                                result.setText(msToHMS(date.getTime()));

                                //countdown created, started by the start button
                                countDownTimer = new CountDownTimer(date.getTime(), 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        // Stored on every tick so Pause and Resume can continue
                                        // from this remainder.
                                        cut_time=millisUntilFinished;
                                        result.setText(msToHMS(millisUntilFinished));
                                    }

                                    public void onFinish() {
                                        show_result_reset_all();
                                    }
                                };
                            }
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();

                }
            }
        });
        return rootView;

    }

    /**
     * Called from onFinish of either timer: returns the buttons to their pre-pick labels, plays
     * the alerts that the "option" preferences allow (both default to on), and shows the popup
     * whose OK button stops them.
     */
    private void show_result_reset_all() {
        result.setText("done!");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        startTimer.setText("Start");
        startTimer.setBackgroundResource(R.drawable.resclicked);
        pick.setText("Pick time");

        //ringtone
        try {

            allowed_sound = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE).getBoolean("sound", true);
            isAllowed_vibrate = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE).getBoolean("vib", true);
            if (allowed_sound) {
                // Builds an android.resource URI to the bundled raw sound so RingtoneManager can
                // play it like a system ringtone.
                uri = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.tajmerbro;
                notification = Uri.parse(uri);
                ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
                ringtone.play();
            }

            //vibrate
            if (isAllowed_vibrate) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Only a stored false turns vibration off; the popup shows either way.
                    isAllowed_vibrate = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE)
                            .getBoolean("permission_granted", true);
                }
            }
            if (isAllowed_vibrate) {

                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // The first entry is a wait and the rest alternate on and off durations in ms,
                // 10,100 ms in total; repeat index -1 plays the pattern once.
                long[] pattern = {100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 100};
                vibrator.vibrate(pattern, -1);

            }
        } catch (Exception e) {
            System.out.println("err");
        }

        //counter finished, display OK popup to stop vibrator and ringtone
        pop_layout=layoutInflater.inflate(R.layout.popup,null);
        okButton= pop_layout.findViewById(R.id.buttonok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                startTimer.setEnabled(true);

                if (ringtone != null) {
                    if (ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                }
                if(vibrator!=null){
                    vibrator.cancel();
                }

            }
        });

        popUp.setContentView(pop_layout);
        // Width and height both use resultHeight, giving a square popup as tall as the time
        // display.
        popUp.setWidth(resultHeight);
        popUp.setHeight(resultHeight);
        popUp.showAtLocation(startTimer,Gravity.CENTER,0,0);
        // Start stays disabled until the popup's OK button is pressed, which re-enables it.
        startTimer.setEnabled(false);
    }


    /**
     * The hours are counted apart, as the formatter wraps them at 24, so a 24:00:00 pick
     * (86,400,000 ms) shows as 24:00:00.
     */
    String msToHMS(long time) {
        //formats milliseconds as hh:mm:ss
        return String.format("%02d", time / 3600000) + sdf.format(time).substring(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running countdown would otherwise go on and finish on this dead view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    void setFont(Button b){
        b.setTypeface(Font_manager.get_font("fonts/bat.ttf",getContext()));
    }
}
