package com.selriro.android.model;

import java.util.List;

/**
 * Reply of /app/schedules: the station's week, one entry a day.
 */
public class ScheduleResponse {

    private List<RadioScheduleModel> schedule;

    public List<RadioScheduleModel> getSchedule() {
        return schedule;
    }
}
