package com.selriro.android.database.model;

import com.selriro.android.model.RadioScheduleEvent;

/**
 * A stored show reminder: its row id, which is also the alarm's request code, and the show's id.
 */
public class Alarm {

    private final int id;
    private final String showId;

    public Alarm(int id, String showId) {
        this.id = id;
        this.showId = showId;
    }

    public int getId() {
        return id;
    }

    public String getShowId() {
        return showId;
    }

    /**
     * An alarm equals another alarm, or a schedule event, of the same show, so a list of events
     * tells whether the alarm's show is still in the schedule.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Alarm) {
            return showId.equals(((Alarm) o).showId);
        }
        if (o instanceof RadioScheduleEvent) {
            return showId.equals(((RadioScheduleEvent) o).getShowId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return showId.hashCode();
    }
}
