package com.selriro.android.model;

/**
 * One show of a day: its title, start and end ("HH:mm") as an upcoming program has them, plus its
 * id and the stream url while it runs.
 */
public class RadioScheduleEvent extends RadioUpcomingModel {

    private String showId;
    private String url;

    public String getShowId() {
        return showId;
    }

    public String getUrl() {
        return url;
    }
}
