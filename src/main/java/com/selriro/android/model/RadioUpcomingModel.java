/*
 * A holder for one program's title, start time and end time that exposes only getters.
 * RadioScheduleEvent extends it with a show id and a url.
 */
package com.selriro.android.model;

/**
 * One entry of the upcoming programs list.
 */
public class RadioUpcomingModel {

    private String showTitle;
    private String showTime;
    private String showTimeEnd;

    public String getShowTitle() {
        return showTitle;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }
}
