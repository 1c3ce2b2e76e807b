package com.selriro.android.model;

import java.util.List;

/**
 * Reply of /app/radyo3: whether the service is public, its stream url and the stations.
 */
public class RadioURLResponse {

    private boolean isPublic;
    private String url;
    private List<RadioURLModel> lists;

    public boolean isPublic() {
        return isPublic;
    }

    public String getUrl() {
        return url;
    }

    public List<RadioURLModel> getLists() {
        return lists;
    }
}
