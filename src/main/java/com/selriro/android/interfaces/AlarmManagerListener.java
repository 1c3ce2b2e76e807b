package com.selriro.android.interfaces;

/**
 * Sets and cancels show reminders, by show id or by the alarm's stored id.
 */
public interface AlarmManagerListener {

    void setAlarm(String showId, String time, String dayString, String showName);

    void setAlarm(int alarmId, String time, String dayString, String showName);

    void cancelAlarm(String showId);

    void cancelAlarm(int alarmId);
}
