package com.selriro.android.model;

import java.util.List;

/**
 * One day of the schedule: an English day name and its shows.
 */
public class RadioScheduleModel {

    private String day;
    private List<RadioScheduleEvent> events;

    public String getDay() {
        return day;
    }

    public List<RadioScheduleEvent> getEvents() {
        return events;
    }
}
