package com.selriro.android.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Counts down from a stored start time and broadcasts the remaining time as HH:mm:ss until it
 * reaches zero.
 */
public class Timer_Service extends Service {

    /**
     * A Handler made here is bound to the service's main thread, so posted work runs there and not
     * on the Timer thread.
     */
    private Handler mHandler = new Handler();
    private Intent intent;
    public static String str_receiver = "com.countdowntimerservice.receiver";
    private Timer mTimer = null;
    public static final long NOTIFY_INTERVAL = 100;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat;
    private SharedPreferences mpref;
    private SharedPreferences.Editor mEditor;
    private String strDate;
    private Date date_current, date_start;

    /**
     * Task scheduled on the Timer that refreshes the current time and
     * recalculates the remaining countdown
     */
    private TimerTask timerTask = new TimeDisplayTimerTask();

    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    // Initialize timer values
    private void initialize() {
        // Both branches make a fresh TimerTask, because a Timer refuses to schedule a task that
        // was already scheduled or cancelled.
        if (mTimer != null) {
            mTimer = null;
            mHandler = new Handler();
            str_receiver = "com.countdowntimerservice.receiver";
            timerTask = new TimeDisplayTimerTask();
        } else {
            mHandler = new Handler();
            str_receiver = "com.countdowntimerservice.receiver";
            timerTask = new TimeDisplayTimerTask();
        }
    }

    /**
     * This is a timer task class that takes the current time and
     * calculates the difference between two dates
     **/
    private class TimeDisplayTimerTask extends TimerTask {
        @Override
        public void run() {

            // hand the work over to the handler's thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // display date in particular format
                    calendar = Calendar.getInstance();
                    simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    strDate = simpleDateFormat.format(calendar.getTime());

                    Log.e("strDate", strDate);

                    // method used for calculating difference between two dates
                    twoDatesBetweenTime();
                }
            });
        }
    }

    // Sets up preferences, date format and starts the countdown timer
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize timer values
        initialize();
        
        mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mEditor = mpref.edit();

        calendar = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        mTimer = new Timer();
        // Runs 5 ms after start, then every 100 ms, so the shown seconds update well within each
        // second.
        mTimer.scheduleAtFixedRate(timerTask, 5, NOTIFY_INTERVAL);
        // Each tick is posted to the main thread, so it cannot run before onCreate returns and
        // this intent exists.
        intent = new Intent(str_receiver);

    }

    /**
     * This method is mainly used to show remaining time between any two dates
     **/
    public String twoDatesBetweenTime() {
        try {
            // A failed parse leaves the previous value, or null on the first tick, which makes the
            // subtraction below throw.
            date_current = simpleDateFormat.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            date_start = simpleDateFormat.parse(mpref.getString("data", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Both times parse as HH:mm:ss on the same base day; a timer started before midnight
            // gives a negative difference, so a day is added.
            long diff = date_current.getTime() - date_start.getTime();
            if (diff < 0)
                diff += TimeUnit.DAYS.toMillis(1);

            int timerMinutes = Integer.valueOf(mpref.getString("hours", ""));
            // The stored "hours" value is converted as minutes: "30" with 10 minutes elapsed
            // leaves 1,200,000 ms, shown as "00:20:00".
            long timeLeft = TimeUnit.MINUTES.toMillis(timerMinutes) - diff;
            long seconds = timeLeft / 1000 % 60;
            long minutes = timeLeft / (60 * 1000) % 60;
            // Hours wrap at 24, so a remaining time of 25 hours shows as 01.
            long hours = timeLeft / (60 * 60 * 1000) % 24;
            if (timeLeft > 0) {
                String str_hour = String.valueOf(hours);
                String str_min = String.valueOf(minutes);
                String str_Sec = String.valueOf(seconds);

                // Pad each field to two digits, so 5 becomes "05".
                if (str_hour.length() == 1)
                    str_hour = "0" + str_hour;

                if (str_min.length() == 1)
                    str_min = "0" + str_min;

                if (str_Sec.length() == 1)
                    str_Sec = "0" + str_Sec;

                broadcastTime(str_hour + ":" + str_min + ":" + str_Sec);
            } else {
                // At zero or below, mark the countdown unfinished and stop both the service and
                // the timer.
                mEditor.putBoolean("finish", false).commit();
                stopSelf();

                timerTask.cancel();
                mTimer.cancel();
            }
        } catch (Exception e) {
            mTimer.cancel();
            mTimer.purge();
            stopSelf();
        }

        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the stored countdown so the next start does not resume from an old time.
        mEditor.putBoolean("finish", false).commit();
        mEditor.putString("data", "").commit();
        mEditor.putString("hours", "").commit();
        mEditor.putString("min", "").commit();
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        Log.e("Service finish", "Finish");
    }

    // Method to update the broadcast data
    private void broadcastTime(String time) {
        intent.putExtra("time", time);
        sendBroadcast(intent);
    }
}
