package com.selriro.android.model;

/**
 * One show of a day: its id, title, start and end ("HH:mm") and the stream url while it runs.
 */
public class RadioScheduleEvent {

    private String showId;
    private String showTitle;
    private String showTime;
    private String showTimeEnd;
    private String url;

    public String getShowId() {
        return showId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    public String getUrl() {
        return url;
    }
}
