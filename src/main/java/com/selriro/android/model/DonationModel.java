package com.selriro.android.model;

/**
 * One entry of /app/alerts: its name, date (ISO 8601) and the page it links to.
 */
public class DonationModel {

    private String name;
    private String date;
    private String url;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
