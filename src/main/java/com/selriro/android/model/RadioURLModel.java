package com.selriro.android.model;

/**
 * One station: its name, stream url, organization, listener stat url ("raport") and website.
 */
public class RadioURLModel {

    private String name;
    private String url;
    private String organization;
    private String raport;
    private String web;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getOrganization() {
        return organization;
    }

    public String getRaport() {
        return raport;
    }

    public String getWeb() {
        return web;
    }
}
