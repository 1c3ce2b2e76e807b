package com.selriro.android.interfaces;

/**
 * Sets and cancels show reminders, by show id or by the alarm's stored id.
 */
public interface AlarmManagerListener {

    void setAlarm(String showId, String time, String showName, String dayString);

    void setAlarm(int alarmId, String time, String showName, String dayString);

    void cancelAlarm(String showId);

    void cancelAlarm(int alarmId);
}
